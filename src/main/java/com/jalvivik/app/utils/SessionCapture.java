package com.jalvivik.app.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.app.modelclasses.Engine;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.live_training.services.UserPlanTimerThread;

/** Session capture **/

public class SessionCapture extends Service {

    AdaptiveDBHelper adaptiveDBHelper;

    public SessionCapture() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; this service is only meant to be started.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    //session stop
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // endSession writes the end time first, and only then is the track-app row finalized or
        // discarded below.
        SessionConstants.endSession(SessionCapture.this, adaptiveDBHelper);

        updateSessionTime();
    }

    private void updateSessionTime() {
        try {
            long timeDiff = Engine.getTrackTimeDifference(Engine.TrackAppStartTime, Engine.getCurrentTime());
            // Only a duration strictly between zero and LIMIT_TIME is kept. Anything else deletes
            // the row, including a negative difference.
            if (timeDiff > 0 && timeDiff < Engine.LIMIT_TIME) {
                /********Update the end time of track application when app closes from running background apps */
                adaptiveDBHelper.insertAppTrackRecordEnd(timeDiff);
                Utilities.insertUserTrackRecord(SessionCapture.this);
            } else {
                /*** if track time difference is beyond the limit then user may be using
                 * mobile with app closed in background and all the track time is counted which is of no use
                 * so we delete that row from table track_app*/
                int trackId = adaptiveDBHelper.getTackAppId();
                adaptiveDBHelper.deleteGrarbageRow(trackId);
            }
            /**** Stop service */
            stopService(new Intent(SessionCapture.this, UserPlanTimerThread.class));
        } catch (Exception e) {
            // Any failure is only logged. If an earlier step throws, the stopService call above is
            // skipped.
            e.printStackTrace();
        }
    }


}
