package com.jalvivik.app.live_training.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalvivik.app.database.AdaptiveDBHelper;

/**
 * Counts the paid plan's remaining minutes (google_payment_table purchase_duration) down while it
 * runs: one minute is taken off for every minute the service stays started. It stops itself when
 * the plan time reaches 0, and stops counting when stopService is called.
 */
public class UserPlanTimerThread extends Service {

    private static final long ONE_MINUTE = 60 * 1000L;

    private Thread timerThread;
    private volatile boolean isRunning = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isRunning) {
            isRunning = true;
            timerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    countDown();
                }
            }, "UserPlanTimerThread");
            timerThread.start();
        }
        return START_NOT_STICKY;
    }

    private void countDown() {
        AdaptiveDBHelper dbHelper = AdaptiveDBHelper.getInstance(getApplicationContext());
        while (isRunning) {
            try {
                Thread.sleep(ONE_MINUTE);
            } catch (InterruptedException e) {
                break;
            }
            if (!isRunning) {
                break;
            }
            int remaining = dbHelper.getPaymentDuration();
            if (remaining <= 0) {
                break;
            }
            remaining = remaining - 1;
            dbHelper.updatePaymentDuration(remaining);
            if (remaining <= 0) {
                break;
            }
        }
        isRunning = false;
        stopSelf();
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        if (timerThread != null) {
            timerThread.interrupt();
            timerThread = null;
        }
        super.onDestroy();
    }
}
