/*
 * Lists the home screen sections. Each has a title, a drawable, a color written as a "#rrggbb" hex
 * string and a numeric module id. getAppModule finds a section by its title, and toString returns
 * that title.
 */
package com.jalvivik.app.homesections.beanandenum;

import com.jalvivik.app.learnenglish.R;

public enum HomeEnumModule {



    COURSES("Grammar Lessons",R.drawable.grammar_lessons_72x72,"#5ea946",1),
    PLAY("Grammar Quiz",R.drawable.grammar_quiz_72x72,"#686489",2),
    DAILY_QUIZZES("Quiz of the Day",R.drawable.quiz_of_the_day_72x72,"#aa8d6b",3),
    VOCABULARY("Test Your Vocabulary",R.drawable.test_your_vocabulary_72x72,"#628cb1",4),
    PRACTICE_SPEAKING("Speaking Practice",R.drawable.practice_conversations_72x72,"#008b86",5),
    LIVE_TRAINING("Practice Conversations",R.drawable.speaking_practice_72x72,"#5b9295",6),
    INTELLIGENT_LEARNING("Questions for Practice",R.drawable.questions_for_practice_72x72,"#9492af",7),
    LEARNING_VIDEOS("Learning Videos",R.drawable.learning_videos_72x72,"#c67a6d",8);





    public String sectionName;
    public int icon;
    public String color;
    /**
     * Ids run from 1 to 8 in declaration order; they are passed in explicitly rather than taken
     * from ordinal().
     */
    public int moduleId;


    HomeEnumModule(String sName, int micon, String mcolor, int mId) {
        this.sectionName = sName;
        this.icon =micon;
        this.color=mcolor;
        this.moduleId=mId;
    }


    public String toString() {
        return sectionName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public int getIcon() {
        return icon;
    }

    public String getColor() {
        return color;
    }

    public int getModuleId() {
        return moduleId;
    }

    /**
     * Returns the first section whose title equals text ignoring case, or null for null or
     * unmatched text; for example "quiz of the day" gives DAILY_QUIZZES.
     */
    public static HomeEnumModule getAppModule(String text) {

        if (text != null) {
            for (HomeEnumModule b : HomeEnumModule.values()) {
                if (text.equalsIgnoreCase(b.sectionName)) {
                    return b;
                }
            }
        }
        return null;
    }





}
