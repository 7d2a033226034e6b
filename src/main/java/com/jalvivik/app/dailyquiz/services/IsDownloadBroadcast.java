/*
 * On each broadcast, resets two SavePref flags: today's quiz is marked as not downloaded and the
 * first-time flag is set to true. Both writes are unconditional.
 */
package com.jalvivik.app.dailyquiz.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.dailyquiz.sharedpref.SavePref;

public class IsDownloadBroadcast extends BroadcastReceiver{
	SavePref savePref;
	MyPreferences authPreferences;
	@Override
	public void onReceive(Context context, Intent intent) {
		savePref = new SavePref(context);
		Log.i("test", "Getting Day Chnge");
		savePref.saveIsTodaysQuizDownloaded(false);
		savePref.saveIsfirstTime(true);

	}

}
