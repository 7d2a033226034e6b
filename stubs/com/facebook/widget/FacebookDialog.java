// Stand-in for the Facebook SDK 3.x native share dialog (not served here). It needs the Facebook
// app, which this device never has: canPresentShareDialog answers false and build() fails, as the
// real SDK does without the app, so callers fall back to the WebDialog feed dialog.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;

import com.facebook.FacebookException;

public class FacebookDialog {

    public enum ShareDialogFeature {
        SHARE_DIALOG
    }

    private final PendingCall pendingCall;

    private FacebookDialog(PendingCall pendingCall) {
        this.pendingCall = pendingCall;
    }

    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        return false;
    }

    public PendingCall present() {
        return pendingCall;
    }

    /** A dialog call waiting for its result, known by its request code. */
    public static class PendingCall {
        private final int requestCode;

        PendingCall(int requestCode) {
            this.requestCode = requestCode;
        }
    }

    public static class ShareDialogBuilder {
        private String name;
        private String link;
        private String description;
        private int requestCode;

        public ShareDialogBuilder(Activity activity) {
        }

        public ShareDialogBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public ShareDialogBuilder setLink(String link) {
            this.link = link;
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public ShareDialogBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public FacebookDialog build() {
            throw new FacebookException("Unable to create Intent; the Facebook app is not installed.");
        }
    }
}
