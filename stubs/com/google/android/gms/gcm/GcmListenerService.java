// Stand-in for the GCM listener service base (push is not served here): a plain Service. A host
// or test hands in a message by starting it with an intent of action
// com.google.android.c2dm.intent.RECEIVE whose extras are the data (extra "from" is the sender),
// handled on a worker thread as with the real service, or by calling onMessageReceived directly.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class GcmListenerService extends Service {

    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** Called for each message received; the base does nothing with it. */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final Bundle data = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
        final String from = data.getString("from");
        data.remove("from");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                onMessageReceived(from, data);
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
