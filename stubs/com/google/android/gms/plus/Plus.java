// Stand-in for the Google+ entry points (Google+ is not served here). See People for what the
// People API answers.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Status;

public final class Plus {

    public static final Api<Void> API = new Api<Void>("Plus.API", true);

    public static final People PeopleApi = new People() {
        @Override
        public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
            // The page token is ignored here, while the Google+ People API uses it to load the
            // next page of people.
            final Status status = new Status(client.hasConnectedApi(API)
                    ? CommonStatusCodes.SUCCESS : CommonStatusCodes.SIGN_IN_REQUIRED);
            return new PendingResult<LoadPeopleResult>(new LoadPeopleResult() {
                @Override
                public Status getStatus() {
                    return status;
                }
            });
        }
    };

    private Plus() {
    }
}
