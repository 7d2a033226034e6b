/*
 * Writes values into the same private "jalvivik_dailyquiz" file that ReadPref reads, one setter
 * per key. Each setter opens its own editor, puts a single value and commits it synchronously.
 * Every call is therefore one write on the calling thread, and values from separate calls are
 * never grouped into one transaction. Some setters do not share a name with their getters:
 * saveQuestionCount, saveIsUserVocabSession, saveIsTokenUpdatedn and isUserOne write the keys read
 * by getVocabQuestionCount, getUserSession, getTokenUpdated and getIsUserOne.
 */
package com.jalvivik.app.dailyquiz.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Write side of "jalvivik_dailyquiz". Its keys pair one-to-one with the ReadPref getters.
 */
public class SavePref {
    /**
     * Set once in the constructor. The scheduler creates new SavePref objects freely, and each one
     * opens the same named file.
     */
    SharedPreferences preferences;
    String myprefs = "jalvivik_dailyquiz";
    int mode = Context.MODE_PRIVATE;
    Context context;

    public SavePref(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences(
                myprefs, mode);


    }

    public void saveDailyQuizHour(String value) {
        final SharedPreferences.Editor editor = preferences.edit();
        // The scheduler passes this text to Integer.parseInt, so it must be a plain number such as
        // "19". Putting null removes the key, after which ReadPref returns "0".
        editor.putString("hour", value);
        // commit blocks until the write finishes and returns a success flag, which is ignored
        // here.
        editor.commit();
    }

    public void saveDailyQuizMinut(String value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("minuts", value);
        // Written in a separate commit from the hour, so a reader between the two calls can see
        // the new hour with the old minute.
        editor.commit();
    }

    public void saveDailyQuizSecond(String value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("second", value);
        editor.commit();
    }
    /**
     * putBoolean unboxes this Boolean, so a null value throws NullPointerException.
     */
    public void saveNetworkState(Boolean value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("networkstate", value);
        editor.commit();
    }

    public void saveDailyQuizRandumHour(String value) {
        final SharedPreferences.Editor editor = preferences.edit();
        // Any non-empty text here stops setupDailyQuizData from drawing a new random sync time.
        // The value is parsed with Integer.parseInt, as with "3".
        editor.putString("hourrandum", value);
        editor.commit();
    }

    public void saveDailyQuizRandumMinut(String value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("minutsrandum", value);
        editor.commit();
    }

    /**
     * The sync alarm sets second 0 itself instead of reading this value.
     */
    public void saveDailyQuizRandumSecond(String value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("secondrandum", value);
        editor.commit();
    }

    /**
     * A null Boolean throws when unboxed. The scheduler writes true from each alarm helper and
     * false only when it defaults the quiz time.
     */
    public void saveIsNotificationDisplayed(Boolean value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("dailyquiz", value);
        editor.commit();
    }

    public void saveDeviceId(String value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("deviceid", value);
        editor.commit();
    }

    public void saveIsTodaysQuizDownloaded(boolean isDownloaded) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IsTodaysQuizDownloaded", isDownloaded);
        editor.commit();
    }


    public void saveIsfirstTime(boolean isFirstTime) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IsfirstTime", isFirstTime);
        editor.commit();
    }

    public void saveQuestionCount(int count) {
        final SharedPreferences.Editor editor = preferences.edit();
        // Read back by getVocabQuestionCount, which returns 0 when the key is unset.
        editor.putInt("vocabquestioncount", count);
        editor.commit();
    }

    public void saveUserId(String userId) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user_id", userId);
        editor.commit();
    }

    public void saveUserDeviceToken(String deviceToken) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("deviceToken", deviceToken);
        editor.commit();
    }
    public void saveUserLanguage(String language) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user_language", language);
        editor.commit();
    }
    public void saveIsUserVocabSession(boolean isTrue) {
        final SharedPreferences.Editor editor = preferences.edit();
        // Key "isFirstSession", which is the key getUserSession reads.
        editor.putBoolean("isFirstSession", isTrue);
        editor.commit();
    }
    public void saveIsTokenUpdatedn(boolean isTrue) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isTokenUpdated", isTrue);
        editor.commit();
    }
    public void saveIntellegentDuration(String duration) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("IntellegentDuration", duration);
        editor.commit();
    }
    public void saveIntellegentScoreFilter(String scoreFilter) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("IntellegentScoreFilter", scoreFilter);
        editor.commit();
    }
    public void saveLeaderBoardLeapScore(String score) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("LeaderBoardLeapScore", score);
        editor.commit();
    }
    public void saveLeaderBoardBadges(String badge) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("LeaderBoardBadges", badge);
        editor.commit();
    }
    public void saveLeaderBoardRank(String rank) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("LeaderBoardRank", rank);
        editor.commit();
    }
    public void saveLeaderBoardName(String name) {
        final SharedPreferences.Editor editor = preferences.edit();
        // Key "name", read by getLeaderboardName with default "0".
        editor.putString("name", name);
        editor.commit();
    }
    public void saveIsUSerInTopTwenty(int isInTopTwenty) {
        final SharedPreferences.Editor editor = preferences.edit();
        // Stored as an int, which getIsUserInTopTwenty reads with default 0.
        editor.putInt("IsUSerInTopTwenty", isInTopTwenty);
        editor.commit();
    }
    public void isUserOne(boolean isone) {
        final SharedPreferences.Editor editor = preferences.edit();
        // Read back by getIsUserOne, which returns false when the key is unset.
        editor.putBoolean("isUserOne", isone);
        editor.commit();
    }
}
