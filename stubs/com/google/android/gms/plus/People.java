// Stand-in for the Google+ People API (Google+ is not served here): loading the people the user
// can see answers SUCCESS with nobody on a client connected with an account, and SIGN_IN_REQUIRED
// otherwise.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface People {

    interface LoadPeopleResult extends Result {
    }

    PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken);
}
