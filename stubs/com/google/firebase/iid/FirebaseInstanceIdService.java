// Stand-in for the Firebase instance id service base (push is not served here): a plain Service.
// A host or test hands in a token refresh by starting it with an intent of action
// com.google.firebase.INSTANCE_ID_EVENT (handled on a worker thread, as with the real service), or
// by calling onTokenRefresh; FirebaseInstanceId.getToken() then gives the token.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseInstanceIdService extends Service {

    public static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** Called when the token changes; the base does nothing with it. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null || !ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                onTokenRefresh();
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
