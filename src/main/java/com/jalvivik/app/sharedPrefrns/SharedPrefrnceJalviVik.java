/*
 * Reads and writes strings in the JalviVikStorageData preferences file through Activity and
 * Context overloads that behave alike. With a null context the getters return "" and the setters
 * do nothing. The getters also return "" for an absent key, which lets callers treat empty as "not
 * set".
 */
package com.jalvivik.app.sharedPrefrns;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * String storage in its own file "JalviVikStorageData", separate from the PreferenceConnector
 * file. Keys written here are not seen there.
 */
public class SharedPrefrnceJalviVik {
	public static final String PREFRENCE_NAME = "JalviVikStorageData";

	public static String getSharedPrefData(Activity mActivity, String keyData) {
		String _data = "";
		if (mActivity == null)
			return _data;
		
		SharedPreferences mPreferences = mActivity.getSharedPreferences(
				SharedPrefrnceJalviVik.PREFRENCE_NAME,
				Activity.MODE_PRIVATE);
		// Checking contains() first means an absent key returns "" and not the "null" default
		// passed to getString.
		if ((mPreferences != null) && (mPreferences.contains(keyData))) {

			_data = mPreferences.getString(keyData, "null");
		}

		return _data;
	}

	public static void setDataInSharedPrefrence(Activity mActivity,
			String key, String value) {
		if (mActivity == null)
			return;
		SharedPreferences mPreferences = mActivity.getSharedPreferences(
				PREFRENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(key, value);
		// commit() writes synchronously on the calling thread.
		editor.commit();
	}
	/**
	 * Same as setDataInSharedPrefrence, but accepts any Context.
	 */
	public static void setMyDataInSharedPrefrence(Context activity,
			String key, String value) {
		if (activity == null)
			return;
		SharedPreferences mPreferences = activity.getSharedPreferences(
				PREFRENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	public static String getSharedPrefData(Context mActivity, String keyData) {
		String _data = "";
		if (mActivity == null)
			return _data;
		SharedPreferences mPreferences = mActivity.getSharedPreferences(
				PREFRENCE_NAME, Context.MODE_PRIVATE);
		if ((mPreferences != null) && (mPreferences.contains(keyData))) {
			_data = mPreferences.getString(keyData, "null");
		}
		return _data;
	}
}
