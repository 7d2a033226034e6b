// Stand-in for the Google Play services connection result (not served here): why a
// GoogleApiClient could not connect. The stand-in has no screen that resolves an error.
package com.google.android.gms.common;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class ConnectionResult {

    public static final int SUCCESS = CommonStatusCodes.SUCCESS;
    public static final int SIGN_IN_REQUIRED = CommonStatusCodes.SIGN_IN_REQUIRED;

    private final int errorCode;
    private final String errorMessage;

    public ConnectionResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }


    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean hasResolution() {
        return false;
    }

    public boolean isSuccess() {
        return errorCode == SUCCESS;
    }
}
