// Stand-in for the YouTube player initialization results (the YouTube player is not served here).
// The stand-in player always initializes; these name the failures of the real one.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR,
    SERVICE_MISSING,
    SERVICE_VERSION_UPDATE_REQUIRED,
    SERVICE_DISABLED,
    NETWORK_ERROR;

    /** Whether the user can fix it (by installing, updating or enabling the YouTube app). */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING || this == SERVICE_VERSION_UPDATE_REQUIRED || this == SERVICE_DISABLED;
    }

    /** A dialog telling the user what to do about the error. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setTitle("YouTube")
                .setMessage("The YouTube app is needed to play this video (" + name() + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
