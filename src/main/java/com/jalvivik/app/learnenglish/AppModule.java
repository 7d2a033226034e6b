/*
 * Defines the fixed set of app modules, each carrying a display label, a drawable icon resource
 * and a color string. toString returns the label, and getAppModule maps a label back to its
 * constant.
 */
package com.jalvivik.app.learnenglish;

public enum AppModule {

    COURSES("Grammar Lessons",R.drawable.grammar_lessons_72x72, "#5ea946"), PLAY("Grammar Quiz",R.drawable.grammar_quiz_72x72, "#686489"), DAILY_QUIZZES("Quiz of the Day",R.drawable.quiz_of_the_day_72x72, "#aa8d6b"), VOCABULARY("Test Your Vocabulary",R.drawable.test_your_vocabulary_72x72, "#628cb1"), GO_AD_FREE("Go Ad Free",R.drawable.grammar_lessons_72x72,""), PRACTICE_SPEAKING("Speaking Practice",R.drawable.practice_conversations_72x72, "#008b86"),
    LIVE_TRAINING("Practice Conversations",R.drawable.speaking_practice_72x72, "#5b9295"), INTELLIGENT_LEARNING("Questions for Practice",R.drawable.questions_for_practice_72x72, "#9492af"), LEARNING_VIDEOS("Learning Videos",R.drawable.learning_videos_72x72, "#c67a6d"), BADGES_AND_LEADERBOARD("Badges & Leaderboard",R.drawable.grammar_lessons_72x72,"");

    /**
     * value is the label that getAppModule matches against. color is a six-digit hex string, but
     * it is empty for GO_AD_FREE and BADGES_AND_LEADERBOARD.
     */
    public String value,color;
    public int icon;

    AppModule(String mvalue, int micon, String mcolor) {
        value = mvalue;
        icon=micon;
        color=mcolor;
    }
    @Override
    public String toString(){
        return value;
    }
    public int getIcon()
    {
        return icon;
    }
    public String getColor()
    {
        return color;
    }
    /**
     * Scans the constants in declaration order and returns the one whose label equals text,
     * ignoring case, so "grammar quiz" gives PLAY. Null text or an unmatched label gives null.
     */
    public static AppModule getAppModule(String text)
    {
        if (text != null) {
            for (AppModule b : AppModule.values()) {
                if (text.equalsIgnoreCase(b.value)) {
                    return b;
                }
            }
        }
        return null;
    }
}
