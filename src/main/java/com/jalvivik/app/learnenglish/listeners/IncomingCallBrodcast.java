/*
 * Listens for broadcasts and, on each one, reads the current phone call state and records in
 * MyApplication whether a call is ringing. The flag is set to true while ringing and to false when
 * a call is active or the line is idle. Errors, such as a missing telephony service, are printed
 * rather than thrown.
 */
package com.jalvivik.app.learnenglish.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.jalvivik.app.learnenglish.MyApplication;

/**
 * Used for Incoming call.
 */
public class IncomingCallBrodcast extends BroadcastReceiver {
    Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            MyApplication application = MyApplication.getInstance();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    application.setIs_call_incoming(true);
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    application.setIs_call_incoming(false);
                    break;

                case TelephonyManager.CALL_STATE_IDLE:
                    application.setIs_call_incoming(false);
                    break;

            }
        }
        catch (Exception e) {
            e.printStackTrace();

        }
    }
}
