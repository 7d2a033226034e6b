package com.jalvivik.app.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;

import com.app.modelclasses.Engine;
import com.jalvivik.app.database.AdaptiveDBHelper;

import java.util.List;

/**
 * Tracking, app-state and window helpers.
 */
public class Utilities {

	/**
	 * Stores one user track record: the section on screen (Engine.APP_SECTION), when it started
	 * (Engine.TrackStartTime), Engine.METADATA, the seconds spent since then, whether the user is
	 * online (Engine.USER_CONNECTIVITY), tied to the current app session (the latest row of
	 * track_app_record_table).
	 */
	public static void insertUserTrackRecord(Context context) {
		try {
			AdaptiveDBHelper dbHelper = AdaptiveDBHelper.getInstance(context);
			long timeSpent = Engine.getTrackTimeDifference(Engine.TrackStartTime, Engine.getCurrentTime());
			dbHelper.insertTrackRecordAll(Engine.APP_SECTION, Engine.TrackStartTime, Engine.METADATA,
					timeSpent, Engine.USER_CONNECTIVITY, dbHelper.getTackAppId());
		} catch (Exception e) {
			// Tracking never stops the screen that asked for it.
			e.printStackTrace();
		}
	}

	/**
	 * True when no process of this app is in the foreground, i.e. the user has left the app (not
	 * just moved to another of its screens).
	 */
	public static boolean isAppIsInBackground(Context context) {
		boolean isInBackground = true;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return true;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return true;
		}
		for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
			if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& processInfo.pkgList != null) {
				for (String activeProcess : processInfo.pkgList) {
					if (activeProcess.equals(context.getPackageName())) {
						isInBackground = false;
					}
				}
			}
		}
		return isInBackground;
	}

	/**
	 * Connection type for the session record: "WIFI", "2G", "3G", "4G", "Unknown" for another
	 * mobile network, or "Offline" when there is none.
	 */
	public static String getNetworkClass(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		if (info == null || !info.isConnected()) {
			return "Offline";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					return "2G";
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					return "3G";
				case TelephonyManager.NETWORK_TYPE_LTE:
					return "4G";
				default:
					return "Unknown";
			}
		}
		return "Unknown";
	}

	/**
	 * Colours the status bar with the colour resource colorId (Android 5 and later).
	 */
	public static void setStatusBarColor(Activity activity, int colorId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(activity, colorId));
		}
	}

	/**
	 * Audio player time as "m:ss", or "h:mm:ss" from one hour on. For example 65000 ms gives
	 * "1:05".
	 */
	public String milliSecondsToTimer(long milliseconds) {
		int hours = (int) (milliseconds / (1000 * 60 * 60));
		int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
		String secondsString = seconds < 10 ? "0" + seconds : "" + seconds;
		if (hours > 0) {
			String minutesString = minutes < 10 ? "0" + minutes : "" + minutes;
			return hours + ":" + minutesString + ":" + secondsString;
		}
		return minutes + ":" + secondsString;
	}

	/**
	 * Played share of the clip in percent (0 to 100); 0 when the duration is not known yet.
	 */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		if (totalDuration <= 0) {
			return 0;
		}
		long percent = currentDuration * 100 / totalDuration;
		return (int) Math.max(0, Math.min(100, percent));
	}

	/**
	 * Position in milliseconds for a seek-bar progress in percent of a clip of totalDuration ms.
	 */
	public int progressToTimer(int progress, int totalDuration) {
		return (int) ((long) progress * totalDuration / 100);
	}
}
