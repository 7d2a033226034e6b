/*
 * Keeps app settings, counters and flags in one private SharedPreferences file named "auth",
 * always opened from the application context. Two access styles share the static preferences
 * field. Static helpers take a Context and any key, and open the file lazily through
 * getPreferences. Instance getters and setters, reached through the singleton from getInstance,
 * are each bound to one fixed key and read the static field directly, so that field must already
 * be set by getInstance or a static helper before they run. Each write goes through an Editor and
 * apply, so later reads see the value at once while the disk write finishes in the background.
 */
package com.app.modelclasses;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreferences {

    /**
     * These public keys name entries in the shared "auth" file and can be passed to the static
     * helpers. Changing a key's string value leaves anything saved under the old string
     * unreadable, because reads look up only the new string.
     */
    public static final String PLAY_AUDIO = "play_user";
    public static final String RECORD_AUDIO = "user_recording";
    public static final String PLAY_OTHER_USER = "play_other_user";
    public static final String DONE_AUDIO = "done_audio";
    public static final String BOTTOM_LAYOUT_LIVE = "bottom_layout";
    public static final String IS_USER_FIRST_SESSION = "is_user_first_session";
    public static final String IS_AD_FREE = "is_ad_free";
    public static final String KEY_SOUND_EFFECT = "Sound_Effect";
    public static final String KEY_INTELLIGENT_LEARN_SCORE = "IntellegentScoreFilter";
    public static final String KEY_INTELLIGENT_LEARN_DURATION = "IntellegentDuration";
    public static final String KEY_USER_LANGUAGE_VARNACULAR = "userselectedlanguage";
    public static final String KEY_MICROPHONE_ACCESS_DENIED = "microphone_access";
    /**
     * The private keys below can be used only inside this class. Each one is tied to the instance
     * getter and setter pair that names it, and the getter and setter must keep using the same
     * constant.
     */
    private static final String KEY_LESSON_LEVELID = "lesson_level_id" ;
    private static final String KEY_DAILYDIAMOND_PREV_DATE = "dailydiamond_prev_date";
    private static final String KEY_DAILY_REWARD = "daily_reward";
    private static final String LIVE_P2P_HELP =  "livep2p_help";

    private static final String KEY_FIRST_ENTER = "firstlogin";
    private static final String KEY_REMIND_ME = "englishleapreminder";
    private static final String KEY_REMIND_TIME = "englishleapreminderTime";
    private static final String KEY_USER_EMAIL = "userEmail";
    private static final String KEY_WORD_API_TOKEN = "wordapitoken";
    private static final String KEY_RATING = "rateus";
    private static final String KEY_SHARE_APP = "shareappcounter";
    private static final String KEY_RATED = "rated";
    private static final String KEY_VOC_OPEN_CTR = "vocab_open_counter";
    private static final String KEY_APP_OPEN_CTR = "app_open_counter";
    private static final String KEY_P2P_OPEN_CTR = "livetraining_open_counter";
    private static final String KEY_LESSON_OPEN_CTR = "lesson_open_counter";
    private static final String KEY_LESSON_NAME = "lesson_name";
    private static final String KEY_LESSON_POSITION = "lesson_pos";
    private static final String KEY_LESSON_ID = "level_lesson_pos";
    private static final String KEY_LESSON_ENABLE = "lesson_enable";
    private static final String KEY_LESSON_ENABLE_NOTIFICATION = "lesson_enable_notification";
    private static final String KEY_SAVE_DATE = "saveDate";
    private static final String KEY_Draw = "draw";
    private static final String KEY_TERMS_CONDITION = "englishleapterms";
    private static final String KEY_DIAMOND_DAILY3 = "daily_3";
    private static final String KEY_DIAMOND_TOTAL = "diamond_total";
    private static final String KEY_QUIZ_REVIEW_DATA = "quizReviewData";
    private static final String KEY_SAVE_PLAY_LAN = "play_language_pref";
    private static final String KEY_PLACEMENT_CANCEL = "keyplacement_cancel";
    private static final String KEY_USER_RANK = "rank_users";
    private static final String KEY_BADGE_TOPICS = "bage_topic_ids";
    private static final String KEY_BADGE_LEVEL = "bage_level_ids";
    private static final String KEY_BADGE_LESSION = "bage_lession_ids";
    private static final String KEY_USER_FIRST_TIME = "is_user_first_time";
    private static final String KEY_BADGE_INTELLIGENT = "bage_intelligent";
    private static final String KEY_BADGE_LESSION90 = "bage_lession_90";
    private static final String KEY_BADGE_LEARNVIDEOS = "bage_learn_video";
    private static final String KEY_BADGE_FRND_IDS ="badge_friend_ids";
    private static final String PAYTM_PLAN_PAID_BEFORE  ="paytm_plan_paid_before";
    private static final String PAYTM_PLAN_REMAINING_TIME  ="paytm_plan_remaining_time";
    private static final String DRAWER_USE_INSTRUCTN = "drawer_inst";
    private static final String P2PMODULE_USE_INSTRUCTN = "p2pmodule_inst";


    public static final String VOCAB_QUESTION_COUNT = "vocab_question_count";

    /**
     * The singleton holds no fields of its own. Every instance method reads and writes through the
     * static preferences field.
     */
    private static MyPreferences authPreferences;
    /**
     * This field is null until getInstance or getPreferences first runs. Nothing in this class
     * resets it afterwards, so one handle serves both access styles.
     */
    private static SharedPreferences preferences;

    /**
     * This locks on the class, as every static helper does. The context is used only on the call
     * that creates the singleton; later calls ignore it. If a static helper opened the file first,
     * this call reassigns the field to the same named file.
     */
    public static synchronized MyPreferences getInstance(Context context) {
        if (authPreferences == null) {
            authPreferences = new MyPreferences();
            preferences = context.getApplicationContext().getSharedPreferences("auth", Context.MODE_PRIVATE);
        }
        return authPreferences;
    }

    /**
     * The file is opened lazily on first use. Because it goes through getApplicationContext, the
     * static field never holds the caller's Activity or Service, whichever context is passed.
     */
    private static synchronized SharedPreferences getPreferences(Context context) {
        if (preferences == null)
            preferences = context.getApplicationContext().getSharedPreferences("auth", Context.MODE_PRIVATE);

        return preferences;
    }

    /**
     * The stored type is picked at run time from the value's class. Only Boolean, String and
     * Integer are stored; any other type, including null, Long or Float, writes nothing, though
     * apply still runs. For example, savePrefData(ctx, "k", 5) stores int 5, but savePrefData(ctx,
     * "k", 5L) stores nothing.
     */
    public static synchronized <T> void savePrefData(Context context, String key, T value) {

        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value instanceof Boolean)
            editor.putBoolean(key, (boolean) value);
        else if (value instanceof String)
            editor.putString(key, value.toString());
        else if (value instanceof Integer)
            editor.putInt(key, (int) value);
        editor.apply();
    }

    /**
     * Keys and values are paired by index. The loop runs value.length times, so key needs at least
     * that many entries or an ArrayIndexOutOfBoundsException is thrown, and any extra keys are
     * ignored. The same type rules as the single-value overload apply to each element.
     */
    public static synchronized <T> void savePrefData(Context context, String[] key, T[] value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();

        for (int i = 0; i < value.length; i++) {

            if (value[i] instanceof Boolean)
                editor.putBoolean(key[i], (boolean) value[i]);
            else if (value[i] instanceof String)
                editor.putString(key[i], value[i].toString());
            else if (value[i] instanceof Integer)
                editor.putInt(key[i], (int) value[i]);

            editor.apply();

        }
    }

    /**
     * The result has one slot per key, in the same order, and missing keys read as false. An empty
     * key array gives an empty result.
     */
    public static synchronized boolean[] getBooleanPrefData(Context context, String[] key) {
        boolean value[] = new boolean[key.length];
        for (int i = 0; i < key.length; i++) {
            value[i] = getPreferences(context).getBoolean(key[i], false);
        }
        return value;
    }

    /**
     * This writes a primitive boolean directly, so unlike the generic savePrefData it has no type
     * dispatch and no null case.
     */
    public static synchronized void saveBooleanPrefData(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();

        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * A missing key reads as false. A key that was saved with another type, for example by
     * savePrefData with a String, makes getBoolean throw ClassCastException.
     */
    public static synchronized boolean getBooleanPrefData(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    /**
     * Only the first default is used, and any extra varargs are ignored. If none is given, 0 is
     * used. For example, getIntegerPrefData(ctx, "x", 5) on an unset key returns 5, while
     * getIntegerPrefData(ctx, "x") returns 0.
     */
    public static synchronized int getIntegerPrefData(Context context, String key, int... def) {
        if (def.length > 0)
            return getPreferences(context).getInt(key, def[0]);
        else
            return getPreferences(context).getInt(key, 0);
    }

    /**
     * A missing key returns an empty string rather than null, so callers cannot tell "never saved"
     * from a saved empty string.
     */
    public static synchronized String getStringPrefData(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    /**
     * This reads the static field without a Context, so it relies on getInstance having run. An
     * empty string means no language has been stored.
     */
    public String getUserSelectedLanguage() {
        return preferences.getString(KEY_USER_LANGUAGE_VARNACULAR, "");

    }

    public void setUserSelectedLanguage(String language) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_USER_LANGUAGE_VARNACULAR, language);

        editor.apply();
    }

    /**
     * This flag defaults to false in getUserPaidBefore, so a user with nothing saved reads as
     * never having paid.
     */
    public void setIsUserPaidBefore(boolean isUserPaid) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PAYTM_PLAN_PAID_BEFORE, isUserPaid);
        editor.apply();

    }
    public boolean getUserPaidBefore() {
        return preferences.getBoolean(PAYTM_PLAN_PAID_BEFORE, false);
    }
    public void setdrawerInstShown(boolean isfirst) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(DRAWER_USE_INSTRUCTN, isfirst);
        editor.apply();

    }

    public boolean getdrawerInstShown() {
        return preferences.getBoolean(DRAWER_USE_INSTRUCTN, false);
    }
    /**
     * The int is turned into its decimal string as the key, so 3 is stored under "3". These
     * numeric keys share the file with the named keys, and the getter must be given the same int.
     */
    public void setp2pInstView(int key,boolean isfirst) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(String.valueOf(key),isfirst);
        editor.apply();

    }

    public boolean getp2pInstView(int key) {
        return preferences.getBoolean(String.valueOf(key), false);
    }

    public void setlivep2phelpShown(boolean isfirst) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(LIVE_P2P_HELP, isfirst);
        editor.apply();

    }

    public boolean getlivep2phelpShown() {
        return preferences.getBoolean(LIVE_P2P_HELP, false);
    }

    /**
     * When nothing has been saved, the fixed default string is returned, so callers always get a
     * non-null value in the same pattern as stored ones.
     */
    public String getDailyDiamondPrevDate() {
        return preferences.getString(KEY_DAILYDIAMOND_PREV_DATE, "0000-00-00");

    }
    public void setDailyDiamondPrevDate(String date) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_DAILYDIAMOND_PREV_DATE, date);

        editor.apply();
    }
    /**
     * This locks on the singleton instance. That does not exclude the static helpers, which lock
     * on the class, and the matching getter is not synchronized.
     */
    public synchronized void setDiamondDaily(int DiamondDaily) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_DIAMOND_DAILY3, DiamondDaily);
        editor.apply();
    }
    public int getDiamondDaily() {
        return preferences.getInt(KEY_DIAMOND_DAILY3, 0);

    }
    /**
     * The total is stored exactly as given. Arithmetic on it is left to the caller, which reads
     * getDiamondTotal and writes back the result.
     */
    public void setDiamondTotal(int DiamondTotal) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_DIAMOND_TOTAL, DiamondTotal);
        editor.apply();
    }
    public int getDiamondTotal() {
        return preferences.getInt(KEY_DIAMOND_TOTAL, 0);

    }
    /**
     * The rank is stored as given. getUserRank returns 0 when none has been saved.
     */
    public void setUserRank(int mRank) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_USER_RANK, mRank);
        editor.apply();
    }
    public int getUserRank() {
        return preferences.getInt(KEY_USER_RANK, 0);

    }

    /**
     * The badge ids are kept as one opaque string. Its format is decided by the callers, and the
     * getter returns an empty string when unset.
     */
    public void setBadgeIDs(String badgeIDs) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_BADGE_TOPICS, badgeIDs);
        editor.apply();

    }

    public String getBadgeIDs() {
        return preferences.getString(KEY_BADGE_TOPICS, "");

    }
    /**
     * This returns the string saved by setFrndBadgeIDs, or an empty string when none has been
     * saved.
     */
    public String getFrndBadgeIDs() {
        return preferences.getString(KEY_BADGE_FRND_IDS, "");

    }
    public void setFrndBadgeIDs(String badgeIDs) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_BADGE_FRND_IDS, badgeIDs);
        editor.apply();

    }

    /**
     * Like the other badge setters, this replaces the whole stored string rather than appending to
     * it.
     */
    public void setBadgeIntelligent(String badgeIDs) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_BADGE_INTELLIGENT, badgeIDs);
        editor.apply();

    }

    public String getBadgeIntelligent() {
        return preferences.getString(KEY_BADGE_INTELLIGENT, "");

    }

    public void setLearnVideo(String badgeIDs) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_BADGE_LEARNVIDEOS, badgeIDs);
        editor.apply();

    }

    public String getLearnVideo() {
        return preferences.getString(KEY_BADGE_LEARNVIDEOS, "");

    }

    /**
     * This replaces the whole stored string each time. getLessionBadge90 returns an empty string
     * when unset.
     */
    public void setLessionBadge90(String badgeIDs) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_BADGE_LESSION90, badgeIDs);
        editor.apply();

    }

    public String getLessionBadge90() {
        return preferences.getString(KEY_BADGE_LESSION90, "");

    }

    /**
     * This string replaces any earlier value under its key. Callers that add a badge must merge
     * with getLevelBadgeIDs first.
     */
    public void setLevelBadgeIDs(String badgeIDs) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_BADGE_LEVEL, badgeIDs);
        editor.apply();

    }

    public String getLevelBadgeIDs() {
        return preferences.getString(KEY_BADGE_LEVEL, "");

    }
    public void setLessionBadgeIDs(String badgeIDs) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_BADGE_LESSION, badgeIDs);
        editor.apply();

    }

    public String getLessionBadgeIDs() {
        return preferences.getString(KEY_BADGE_LESSION, "");

    }

    /**
     * getAppFirstTime defaults to false, so this must be written before it reads true.
     */
    public void setAppFirstTime(boolean isFirstTime) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_USER_FIRST_TIME, isFirstTime);
        editor.apply();

    }

    public boolean getAppFirstTime() {
        return preferences.getBoolean(KEY_USER_FIRST_TIME, false);

    }
    /**
     * There is no increment method. Callers read the count, add to it and pass the new total here.
     * The getter returns 0 when unset.
     */
    public void setAppOpenCounter(int Counter) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_APP_OPEN_CTR,Counter);
        editor.apply();

    }
    public int getAppOpenCounter() {
        return preferences.getInt(KEY_APP_OPEN_CTR, 0);

    }

    /**
     * Like the other counters, this stores the value given as is, and getLessonOpenCounter returns
     * 0 when unset.
     */
    public void setLessonOpenCounter(int Counter) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_LESSON_OPEN_CTR,Counter);
        editor.apply();

    }
    public int getLessonOpenCounter() {
        return preferences.getInt(KEY_LESSON_OPEN_CTR, 0);

    }
    public void setLiveTrainigCounter(int Counter) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_P2P_OPEN_CTR,Counter);
        editor.apply();

    }
    public int getLiveTrainigCounter() {
        return preferences.getInt(KEY_P2P_OPEN_CTR, 0);

    }
    public void setLessonName(String LessonName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_LESSON_NAME,LessonName);
        editor.apply();

    }
    /**
     * A missing key and a saved empty string both come back as null. Callers therefore need only
     * one null check to detect "no lesson".
     */
    public String getLessonName() {
        String lesson = preferences.getString(KEY_LESSON_NAME,null);
        if(lesson!=null && lesson.equals("")){
            lesson =null;
        }
        return lesson;

    }
    public void setLessonPosition(int LessonPos) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_LESSON_POSITION,LessonPos);
        editor.apply();

    }
    /**
     * The default is -1, so an unset position can be told apart from a saved position 0.
     */
    public int getLessonPosition() {
        return preferences.getInt(KEY_LESSON_POSITION, -1);

    }
    public void setLessonId(int LessonPos) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_LESSON_ID,LessonPos);
        editor.apply();

    }
    /**
     * Unlike getLessonPosition and getLessonLevelId, this defaults to 0, so an unset id reads the
     * same as a saved 0.
     */
    public int getLessonId() {
        return preferences.getInt(KEY_LESSON_ID, 0);

    }
    /**
     * The default is -1 when no level id has been saved, matching getLessonPosition.
     */
    public int getLessonLevelId() {
        return preferences.getInt(KEY_LESSON_LEVELID, -1);
    }
    public void setLessonLevelId(int LevelPos) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_LESSON_LEVELID,LevelPos);
        editor.apply();
    }
    public void setLessonEnable(boolean Lessonenab) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_LESSON_ENABLE,Lessonenab);
        editor.apply();

    }
    public boolean getLessonEnable() {
        return preferences.getBoolean(KEY_LESSON_ENABLE, false);

    }
    public void setLessonEnableNotification(boolean Lessonenab) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_LESSON_ENABLE_NOTIFICATION,Lessonenab);
        editor.apply();

    }
    public boolean getLessonEnableNotification() {
        return preferences.getBoolean(KEY_LESSON_ENABLE_NOTIFICATION, false);

    }
    /**
     * The counter is stored as given, and getVocabCounter returns 0 when unset.
     */
    public void setVocabCounter(int Counter) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_VOC_OPEN_CTR,Counter);
        editor.apply();

    }
    public int getVocabCounter() {
        return preferences.getInt(KEY_VOC_OPEN_CTR, 0);

    }
    /**
     * The int is stored as given, and getPlayLangTopic returns 0 when unset.
     */
    public void setPlayLangTopic(int Topicid) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_SAVE_PLAY_LAN,Topicid);
        editor.apply();

    }
    public int getPlayLangTopic() {
        return preferences.getInt(KEY_SAVE_PLAY_LAN, 0);

    }
    public void setShareCounter(int Counter) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_SHARE_APP,Counter);
        editor.apply();

    }
    public int getShareCounter() {
        return preferences.getInt(KEY_SHARE_APP, 0);

    }
    /**
     * The boxed Boolean is unboxed by putBoolean, so passing null throws NullPointerException.
     */
    public void setRated(Boolean rated) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_RATED,rated);
        editor.apply();

    }
    /**
     * The primitive from getBoolean is boxed on return, so this never returns null.
     */
    public Boolean getRated() {
        return preferences.getBoolean(KEY_RATED,false);

    }
    public void setWordsApiToken(String token) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_WORD_API_TOKEN,token);
        editor.apply();

    }
    /**
     * This returns null when no token has been saved, so callers must null-check before use.
     */
    public String getWordsApiToken() {

        return preferences.getString(KEY_WORD_API_TOKEN,null);

    }
    public void setUserEmailIds(String emailIds) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_USER_EMAIL,emailIds);
        editor.apply();

    }
    /**
     * This returns null when nothing has been saved, unlike the badge getters, which return an
     * empty string.
     */
    public String getUserEmailIds() {

        return preferences.getString(KEY_USER_EMAIL,null);

    }
    /**
     * The int is stored as given, and getRating returns 0 when unset.
     */
    public void setRating(int rating) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_RATING,rating);
        editor.apply();

    }
    public int getRating() {
        return preferences.getInt(KEY_RATING, 0);

    }
    public void setFistTimeEnter(Boolean fistTimeEnter) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_FIRST_ENTER,fistTimeEnter);
        editor.apply();

    }
    /**
     * This is one of the few booleans here that default to true, so a fresh install reads as a
     * first entry until setFistTimeEnter(false) is called.
     */
    public Boolean getFistTimeEnter() {
        return preferences.getBoolean(KEY_FIRST_ENTER,true);

    }
    /**
     * The Boolean is unboxed on write, so a null argument throws NullPointerException.
     */
    public void setReminder(Boolean reminder) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_REMIND_ME,reminder);
        editor.apply();

    }
    public Boolean getReminder() {
        return preferences.getBoolean(KEY_REMIND_ME,false);

    }
    public void setReminderTime(String Time) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_REMIND_TIME,Time);
        editor.apply();

    }
    /**
     * This returns null when no time has been saved. The string's format is set by whoever calls
     * setReminderTime.
     */
    public String getReminderTime() {
        return preferences.getString(KEY_REMIND_TIME,null);

    }
    public void setQuizReviewData(String data) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_QUIZ_REVIEW_DATA,data);
        editor.apply();

    }
    /**
     * This returns null when nothing has been saved, so a missing review cannot be confused with
     * an empty one.
     */
    public String getQuizReviewData() {

        return preferences.getString(KEY_QUIZ_REVIEW_DATA,null);
    }
    /**
     * A null Boolean throws NullPointerException when unboxed. The getter defaults to false.
     */
    public void setPlacementCancel(Boolean data) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_PLACEMENT_CANCEL, data);
        editor.apply();
    }
    public Boolean getPlacementCancel() {

        return preferences.getBoolean(KEY_PLACEMENT_CANCEL,false);
    }
    /**
     * This writes under KEY_SAVE_DATE. No getter in this class reads that key back.
     */
    public void saveDate(String date) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_SAVE_DATE,date);
        editor.apply();

    }
    /**
     * This stores the flag under the key "draw". getDraw returns false until it has been written.
     */
    public void setDraw(Boolean sync){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_Draw,sync);
        editor.apply();
    }
    public Boolean getDraw(){

        return preferences.getBoolean(KEY_Draw,false);
    }

    /**
     * This key is a string literal rather than a constant, so this setter and
     * getBasicTotalDuration must spell it identically.
     */
    public void setBasicTotalDuration(int totalDuaration) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("basictotalduration", totalDuaration);
        editor.apply();
    }
    public int getBasicTotalDuration() {

        return preferences.getInt("basictotalduration", 0);
    }
    /**
     * This uses a literal key, like the other duration pairs, and the getter defaults to 0.
     */
    public void setIntermediateTotalDuration(int totalDuaration) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("intermediatetotalduration", totalDuaration);
        editor.apply();
    }
    public int getIntermediateTotalDuration() {

        return preferences.getInt("intermediatetotalduration", 0);
    }
    /**
     * This setter and getAdvanceTotalDuration share the literal key "advancetotalduration".
     */
    public void setAdvanceTotalDuration(int totalDuaration) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("advancetotalduration", totalDuaration);
        editor.apply();
    }
    public int getAdvanceTotalDuration() {

        return preferences.getInt("advancetotalduration", 0);
    }

    /**
     * These timestamp strings default to "0" rather than null or an empty string, so a caller
     * comparing against a server value always gets a non-null string.
     */
    public void setLanguageFunctionLastUpdate(String date) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("languagefunctionlastupdate", date);
        editor.apply();
    }
    public String getLanguageFunctionLastUpdate() {
        return preferences.getString("languagefunctionlastupdate", "0");
    }

    /**
     * This has its own literal key and defaults to "0" when unset.
     */
    public void setLanguageFunctionConversationLastUpdate(String date) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("languagefunctionconversationlastupdate", date);
        editor.apply();
    }
    public String getLanguageFunctionConversationLastUpdate() {
        return preferences.getString("languagefunctionconversationlastupdate", "0");
    }
    public void setLanguageFunctionTopicLastUpdate(String date) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("languagefunctiontopiclastupdate", date);
        editor.apply();
    }
    public String getLanguageFunctionTopicLastUpdate() {
        return preferences.getString("languagefunctiontopiclastupdate", "0");
    }

    /**
     * Each of the four last-update pairs uses its own literal key, and all default to "0".
     */
    public void setLanguageTopicDataLastUpdate(String date) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("languagetopicdatalastupdate", date);
        editor.apply();
    }
    public String getLanguageTopicDataLastUpdate() {
        return preferences.getString("languagetopicdatalastupdate", "0");
    }

    /**
     * Keys are case-sensitive, so this "Frequency" entry differs from any lowercase "frequency"
     * key.
     */
    public void setFreeFrequency(int Frequency) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("Frequency", Frequency);
        editor.apply();
    }
    public int getFreeFrequency() {
        return preferences.getInt("Frequency", 0);
    }

    /**
     * The boxed argument is unboxed on write, so null throws NullPointerException. The getter
     * defaults to false.
     */
    public void setTermsConditionAccepted(Boolean isAccepted) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_TERMS_CONDITION, isAccepted);
        editor.apply();
    }
    public Boolean getTermsConditionAccepted() {
        return preferences.getBoolean(KEY_TERMS_CONDITION, false);
    }

    /**
     * IS_AD_FREE is public, so savePrefData(ctx, IS_AD_FREE, true) and this setter write the same
     * entry that getIsAdFree reads.
     */
    public void setIsAdFree(Boolean isAdFree) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_AD_FREE, isAdFree);
        editor.apply();
    }
    public Boolean getIsAdFree() {
        return preferences.getBoolean(IS_AD_FREE, false);
    }

}
