// Stand-in for the Firebase Cloud Messaging service base (push is not served here): a plain
// Service. A host or test hands a message in by starting the service with an intent of action
// com.google.firebase.MESSAGING_EVENT (or com.google.android.c2dm.intent.RECEIVE) whose extras are
// the data (extra "message_type" is the type, "from" the sender), or by calling onMessageReceived
// with a RemoteMessage built from a Map. As with the real service, a started message is handled
// on a worker thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** Called for each message received; the base does nothing with it. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent == null || !(ACTION_MESSAGING_EVENT.equals(intent.getAction())
                || ACTION_RECEIVE.equals(intent.getAction()))) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        RemoteMessage.Builder builder = new RemoteMessage.Builder(intent.getStringExtra("from"));
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if ("message_type".equals(key)) {
                    builder.setMessageType(String.valueOf(value));
                } else if (value != null && !"from".equals(key)) {
                    builder.addData(key, String.valueOf(value));
                }
            }
        }
        final RemoteMessage message = builder.build();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                onMessageReceived(message);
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
