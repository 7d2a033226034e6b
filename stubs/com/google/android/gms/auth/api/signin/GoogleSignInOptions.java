// Stand-in for the Google sign-in options (Google sign-in is not served here): the scopes and
// profile fields asked for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Here requestId, requestProfile and requestEmail only set flags, so the scope set holds just what
 * requestScopes adds; in Google Play services these three add the openid, profile and email scopes
 * to that set.
 */
public final class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new Builder().requestId().requestProfile().build();

    private final Set<Scope> scopes;
    private final boolean idRequested;
    private final boolean profileRequested;
    private final boolean emailRequested;

    private GoogleSignInOptions(Builder builder) {
        scopes = Collections.unmodifiableSet(new LinkedHashSet<Scope>(builder.scopes));
        idRequested = builder.idRequested;
        profileRequested = builder.profileRequested;
        emailRequested = builder.emailRequested;
    }

    public static final class Builder {
        private final Set<Scope> scopes = new LinkedHashSet<Scope>();
        private boolean idRequested;
        private boolean profileRequested;
        private boolean emailRequested;

        private Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            scopes.addAll(options.scopes);
            idRequested = options.idRequested;
            profileRequested = options.profileRequested;
            emailRequested = options.emailRequested;
        }

        private Builder requestId() {
            idRequested = true;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            this.scopes.add(scope);
            this.scopes.addAll(Arrays.asList(scopes));
            return this;
        }

        public Builder requestProfile() {
            profileRequested = true;
            return this;
        }

        public Builder requestEmail() {
            emailRequested = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(this);
        }
    }
}
