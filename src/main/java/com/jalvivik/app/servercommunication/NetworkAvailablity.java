package com.jalvivik.app.servercommunication;

import android.content.Context;

import com.jalvivik.app.dailyquiz.utils.Util;

/**
 * Network check used before every server call.
 */
public class NetworkAvailablity {

	/**
	 * True when an active network exists and is connected. Same test as
	 * Util.isNetworkAvailable, which it reuses.
	 */
	public static boolean chkStatus(Context context) {
		return Util.isNetworkAvailable(context);
	}
}
