// Stand-in for the Google sign-in screen (Google sign-in is not served here): it shows nothing and
// answers at once, RESULT_OK when the run gives an account (Java system properties stub.signin.*,
// see GoogleSignInAccount) and RESULT_CANCELED, as when the user backs out, when it does not.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class SignInHubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignInAccount account = GoogleSignInAccount.fromSettings();
        if (account != null) {
            setResult(RESULT_OK, new Intent().putExtra("googleSignInAccountId", account.getId()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
