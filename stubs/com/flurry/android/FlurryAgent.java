// Stand-in for the Flurry analytics SDK (not served): keeps the sessions and events in memory and
// logs them; nothing leaves the device. A timed event's duration is logged when it ends.
package com.flurry.android;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";
    private static final int MAX_KEPT = 500;

    private static final List<String> events = new ArrayList<String>();
    private static final Map<String, Long> timedEventStarts = new HashMap<String, Long>();
    private static int openSessions;

    private FlurryAgent() {
    }

    /** Starts (or joins) the analytics session of the app with the given key. */
    public static synchronized void onStartSession(Context context, String key) {
        openSessions++;
        record("session start: " + context.getClass().getSimpleName() + " (" + openSessions + " open)");
    }

    /** Ends the session that the given context started. */
    public static synchronized void onEndSession(Context context) {
        if (openSessions > 0) {
            openSessions--;
        }
        record("session end: " + context.getClass().getSimpleName() + " (" + openSessions + " open)");
    }

    /** Records an event with its parameters. */
    public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
        logEvent(eventId, parameters, false);
    }

    /** Records an event with its parameters; a timed one runs until endTimedEvent. */
    public static synchronized void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        if (timed) {
            timedEventStarts.put(eventId, SystemClock.elapsedRealtime());
        }
        record((timed ? "timed event: " : "event: ") + eventId + " " + parameters);
    }

    /** Ends the timed event of this name. */
    public static synchronized void endTimedEvent(String eventId) {
        Long start = timedEventStarts.remove(eventId);
        record("end timed event: " + eventId
                + (start == null ? "" : " after " + (SystemClock.elapsedRealtime() - start) + " ms"));
    }

    private static void record(String event) {
        if (events.size() >= MAX_KEPT) {
            events.remove(0);
        }
        events.add(event);
        Log.d(TAG, event);
    }
}
