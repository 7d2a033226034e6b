// Stand-in for the Google+ share builder (Google+ is not served here): builds a plain text share
// (the text followed by the content URL) offered to whatever app on the device takes it, through
// the system chooser.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {

    private PlusShare() {
    }

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);
        private CharSequence text = "";
        private Uri contentUrl;

        public Builder(Activity activity) {
        }

        public Builder setType(String mimeType) {
            intent.setType(mimeType);
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text == null ? "" : text;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Intent getIntent() {
            String body = contentUrl == null ? text.toString() : text + " " + contentUrl;
            intent.putExtra(Intent.EXTRA_TEXT, body);
            return Intent.createChooser(intent, "Share");
        }
    }
}
