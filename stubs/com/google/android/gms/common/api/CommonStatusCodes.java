// Stand-in for the Google Play services status codes (not served here): the codes the stand-ins use.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;
}
