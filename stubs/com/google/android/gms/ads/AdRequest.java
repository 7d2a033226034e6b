// Stand-in for the AdMob ad request (ads are not served here): a plain value built by its Builder.
package com.google.android.gms.ads;

public final class AdRequest {

    /** The error code a real SDK reports when it has no ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
