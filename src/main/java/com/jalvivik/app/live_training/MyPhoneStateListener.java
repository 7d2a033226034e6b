/*
 * Listens for telephony call-state changes, keeps the last non-empty incoming number in a static
 * field, and when the phone rings broadcasts an "upload_file_action" intent flagged PhoneRinging
 * so receivers elsewhere can react.
 */
package com.jalvivik.app.live_training;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class MyPhoneStateListener extends PhoneStateListener {

    public static String getincomno;
    private Context context;
    public MyPhoneStateListener(Context c) {
        Log.i("CallRecorder", "PhoneListener constructor");
        context = c;
    }
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // Empty numbers are skipped, so a number seen earlier survives later callbacks that carry
        // none.
        if (!TextUtils.isEmpty(incomingNumber))
            getincomno = incomingNumber;
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                Log.d("CallRecorder", "CALL_STATE_RINGING");

                Intent intent = new Intent("upload_file_action");
                intent.putExtra("PhoneRinging", true);
                context.sendBroadcast(intent);

        }
    }
}
