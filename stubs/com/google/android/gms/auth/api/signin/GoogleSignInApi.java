// Stand-in for the Google sign-in API (Google sign-in is not served here). The sign-in intent opens
// SignInHubActivity, which answers at once: RESULT_OK when the run gives an account (Java system
// properties stub.signin.*, see GoogleSignInAccount), RESULT_CANCELED as when the user backs out.
// The result read from its answer holds that account, or the status SIGN_IN_CANCELLED.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {

    /** The status code of a sign-in that the user cancelled. */
    public static final int SIGN_IN_CANCELLED = 12501;

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), SignInHubActivity.class)
                .setAction("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    /** The result of the sign-in screen; null when there is no answer to read. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        GoogleSignInAccount account = GoogleSignInAccount.fromSettings();
        if (account == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED));
        }
        return new GoogleSignInResult(account, new Status(CommonStatusCodes.SUCCESS));
    }
}
