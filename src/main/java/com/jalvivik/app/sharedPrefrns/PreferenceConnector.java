/*
 * Holds the key names and the static read and write helpers for a single private SharedPreferences
 * file named PREF_NAME. Every helper opens that file through getPreferences. Each write goes
 * through getEditor and is committed synchronously. The write helpers and remove catch every
 * exception, so a failed write returns quietly; writeString does not even print the error.
 */
package com.jalvivik.app.sharedPrefrns;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PreferenceConnector {
	public static final String PREF_NAME = "ENGLISH LEAP";
	public static final int MODE = Context.MODE_PRIVATE;
	public static final String INTERNETCHECK = "Internetcheck";
	public static final String IsLearnvisitQue = "IsLearnvisitQue";
	public static final String IsVisitedLanguageScreen = "IsVisitedLanguageScreen";
	public static final String CityId = "cityid";
	public static final String levelpoint = "levelpoint";
	public static final String Learnlevel_Index = "Learnlevel_Index";
	public static final String Level_tab_value = "Level_tab_value";
	public static final String DEVICE_ID = "device_id";
	public static final String plcement_Level = "plcement_Level";
	public static final String Isdialogfor_Login = "Isdialogfor_Login";
	public static final String Is_guestuser = "Is_guestuser";
	public static final String LearnPrev_score = "LearnPrev_score";
	public static final String LearnArray_Qid = "LearnArray_Qid";
	public static final String TOTAL_QUESTION_COUNT = "question_count";
	public static final String LEARNQUEST_COUNT = "learn_question_count";
	public static final String Isloginformedia = "Isloginformedia";
	public static final String Logout_Check = "Logout_Check";
	public static final String Login_Check = "Login_Check";
	public static final String UserLanguage_Check = "UserLanguage_Check";
	public static final String Language_prefix = "Language_prefix";
	public static final String SUBLEVEL_QUES_ID = "sublevel_ques_id";
	public static final String PlacementTotalQuestionCount = "PlacementtotalQuestion";
	public static final String Downloading_filecount = "Downloading_filecount";
	public static final String Downloading_Expertfilecount = "downloadingExpertfile";
	public static final String IsquestionId = "IsquestionId";

	public static void writeInteger(Context context, String key, int value) {
		try {
			// commit() writes to disk on the calling thread; its boolean result is ignored.
			getEditor(context).putInt(key, value).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int readInteger(Context context, String key, int defaultValue) {
		// This read has no catch, so a key that holds a non-int value makes getInt throw
		// ClassCastException to the caller.
		return getPreferences(context).getInt(key, defaultValue);
	}

	public static void writeString(Context context, String key, String value) {
		try {
			getEditor(context).putString(key, value).commit();
		} catch (Exception e) {
		}
	}

	public static String readString(Context context, String key,
			String defaultValue) {
		// Because text starts as "", a thrown exception yields "" rather than defaultValue.
		String text = "";
		try {
			text = getPreferences(context).getString(key, defaultValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	public static void writeArraylist(Context context, String key,
			List<String> arryid) {
		try {
			// Copying into a HashSet drops duplicates and order: ["3","1","3"] is stored as the
			// set {"1","3"}, so the original list cannot be read back. A null list throws here,
			// and that exception is caught below.
			Set<String> set = new HashSet<String>(arryid);
			getEditor(context).putStringSet(key, set).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every helper resolves the same file by name with MODE_PRIVATE, so all of them share one
	 * store.
	 */
	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, MODE);
	}

	public static SharedPreferences.Editor getEditor(Context context) {
		return getPreferences(context).edit();
	}

	public static void remove(Context _context, String key) {
		try {
			getEditor(_context).remove(key).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
