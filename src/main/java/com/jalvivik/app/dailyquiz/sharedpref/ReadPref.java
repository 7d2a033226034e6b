/*
 * Reads values from the private "jalvivik_dailyquiz" SharedPreferences file, one getter per key,
 * each returning a fixed default when the key is absent. The daily quiz scheduler relies on these
 * defaults: an empty random hour means no sync time has been drawn, and an hour of "0" means no
 * notification time is set. The getters only read and never write to the file.
 */
package com.jalvivik.app.dailyquiz.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Read side of the "jalvivik_dailyquiz" preferences. The file name and every key must match
 * SavePref exactly, including spellings such as "minuts" and "hourrandum".
 */
public class ReadPref {
    String myprefs = "jalvivik_dailyquiz";
    int mode = Context.MODE_PRIVATE;
    Context context;
    /**
     * Opened once in the constructor; every getter reads through this object.
     */
    private SharedPreferences prefs;
    boolean result = false;
    String TAG = "ReadPref";
    /**
     * Each String getter overwrites this field before returning it, so the field holds only the
     * most recent String read.
     */
    String res = "";

    public ReadPref(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences(
                myprefs, mode);
    }

    public String getDailyQuizHour() {
        res = "";
        // The default is "0", not empty, and setupDailyQuizData treats both as unset. The value is
        // later passed to Integer.parseInt, so stored text must be a plain number such as "19".
        res = prefs.getString("hour", "0");
        return res;
    }

    public String getDailyQuizMinutes() {
        res = "";
        // The default "0" parses to minute 0.
        res = prefs.getString("minuts", "0");
        return res;
    }

    public String getDailyQuizSecond() {
        res = "";
        res = prefs.getString("second", "0");
        return res;
    }

    public boolean getNetworkState() {
        return prefs.getBoolean("networkstate", false);
    }

    public String getDailyQuizRandumHour() {
        res = "";
        // An empty default is the only sign that no random sync time has been drawn. With a "0"
        // default, setupDailyQuizData would skip the draw and parse hour 0 and minute "0",
        // scheduling the sync at 00:00.
        res = prefs.getString("hourrandum", "");
        return res;
    }

    public String getDailyQuizRandumMinutes() {
        res = "";
        // The default "0" parses to minute 0 of the random hour.
        res = prefs.getString("minutsrandum", "0");
        return res;
    }

    public String getDailyQuizRandumSecond() {
        res = "";
        res = prefs.getString("secondrandum", "0");
        return res;
    }

    public boolean getNotificationDisplayed() {
        // The "dailyquiz" key holds the displayed flag written by saveIsNotificationDisplayed.
        return prefs.getBoolean("dailyquiz", false);
    }

    public String getDeviceId() {
        res = "";
        res = prefs.getString("deviceid", "");
        return res;
    }

    public boolean getTodaysQuizDownloaded() {
        return prefs.getBoolean("IsTodaysQuizDownloaded", false);
    }
    public boolean getisfirstTime() {
        return prefs.getBoolean("IsfirstTime", false);
    }
    public int getVocabQuestionCount() {
        return prefs.getInt("vocabquestioncount", 0);
    }

    public String getUserId() {
        res = "";
        res = prefs.getString("user_id", "");
        return res;
    }

    public String getUserDeviceToken() {
        res = "";
        res = prefs.getString("deviceToken", "");
        return res;
    }
    public String getUserLanguage() {
        res = "";
        res = prefs.getString("user_language", "");
        return res;
    }
    public boolean getUserSession(){
        boolean res = false;
        // Reads "isFirstSession", the key that saveIsUserVocabSession writes.
        res = prefs.getBoolean("isFirstSession",false);
        return res;
    }
    public boolean getTokenUpdated(){
        boolean res = false;
        res = prefs.getBoolean("isTokenUpdated",false);
        return res;
    }
    public String getIntelligentDuration(){
        res = "";
        res = prefs.getString("IntellegentDuration","0");
        return res;
    }
    public String getIntelligentScoreFilter(){
        res = "";
        res = prefs.getString("IntellegentScoreFilter","0");
        return res;
    }
    public String getLeaderboardLeapScore() {
        res = "";
        res = prefs.getString("LeaderBoardLeapScore", "0");
        return res;

    }
    public String getLeaderboardBadge() {
        res = "";
        res = prefs.getString("LeaderBoardBadges", "0");
        return res;
    }
    public String getLeaderboardRank() {
        res = "";
        res = prefs.getString("LeaderBoardRank", "0");
        return res;
    }
    public String getLeaderboardName() {
        res = "";
        // Key "name" with default "0", so a name never saved reads as "0", not as empty.
        res = prefs.getString("name", "0");
        return res;
    }

    public int getIsUserInTopTwenty(){
        // Stored as an int, not a boolean; 0 when unset.
        return  prefs.getInt("IsUSerInTopTwenty",0);
    }
    public boolean getIsUserOne() {
        boolean res = false;
        res = prefs.getBoolean("isUserOne",false);
        return res;
    }
}
