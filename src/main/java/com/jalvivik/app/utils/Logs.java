/*
 * Logs a response string at verbose level under the "Leap" tag, or a fixed note when it is null or
 * empty.
 */
package com.jalvivik.app.utils;

import android.util.Log;

public class Logs {

	public static void print(String logs) {
		try {
			if (logs == null || logs.equalsIgnoreCase("")) {
				Log.v("Leap", "Null or Blank Found as Result");
			} else {
				Log.v("Leap", "Response Data---" + logs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
