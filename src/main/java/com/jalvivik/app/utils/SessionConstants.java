/*
 * Tracks one app usage session through static state shared by every caller: startSession stamps
 * the start time, clears the end flag and inserts a track row, and endSession later measures the
 * elapsed time from that same start time and writes it as the row's end time. startSession has to
 * run first, because endSession reads the start time it set.
 */
package com.jalvivik.app.utils;

import android.content.Context;

import com.app.modelclasses.Engine;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

/** Manage session **/

public class SessionConstants {
    public static String SESSION_START_TIME = "";
    public static boolean IS_SESSION_END;

    /** Start Session **/
    public static void startSession(Context con, AdaptiveDBHelper adaptiveDBHelper) {
        SESSION_START_TIME = Engine.getCurrentTime();
        String ids = PreferenceConnector.readString(con, "userId", "0");
        IS_SESSION_END = false;
        /********Insert track time for every application fresh start***************/
        adaptiveDBHelper.newInsertAppTrackRecordStart(Engine.GetCurrentDate(), ids, Utilities.getNetworkClass(con), Engine.getAppVersionTrack(con));
    }

    /** end session **/
    public static void endSession(Context context, AdaptiveDBHelper adaptiveDBHelper) {
        IS_SESSION_END = true;
        long timeDiff = Engine.getTrackTimeDifference(SESSION_START_TIME, Engine.getCurrentTime());
        adaptiveDBHelper.updateTarckEndTime(timeDiff);
    }
}
