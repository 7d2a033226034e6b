// Stand-in for the Facebook SDK 3.x UI lifecycle helper (sign-in is not served here): keeps the
// share dialog call that is pending.
package com.facebook;

import android.app.Activity;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

    private FacebookDialog.PendingCall pendingCall;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
    }

    /** Remembers the dialog call whose result comes back through the activity. */
    public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
        this.pendingCall = pendingCall;
    }
}
