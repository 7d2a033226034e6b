// Stand-in for the Google Play services API key type (Google sign-in, Plus and app indexing are
// not served here): names an API that a GoogleApiClient connects, and whether it needs a
// signed-in account.
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;
    private final boolean needsSignIn;

    public Api(String name, boolean needsSignIn) {
        this.name = name;
        this.needsSignIn = needsSignIn;
    }

    public boolean needsSignIn() {
        return needsSignIn;
    }

    @Override
    public String toString() {
        return name;
    }
}
