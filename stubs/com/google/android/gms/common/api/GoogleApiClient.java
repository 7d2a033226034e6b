// Stand-in for the Google Play services client (Google sign-in, Plus and app indexing are not
// served here). connect() answers on the main thread: the APIs that need an account connect only
// when the run gives one (see GoogleSignInAccount: Java system properties stub.signin.*). Without
// one, connect() / SIGN_IN_MODE_REQUIRED fails with SIGN_IN_REQUIRED, while
// SIGN_IN_MODE_OPTIONAL connects the other APIs only.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * connect() posts its work to the main looper, so callbacks run later on the main thread, and
 * isConnected and hasConnectedApi read the flag and set it fills. Unlike Google Play services, a
 * connect() on a client that is already connected is not ignored here: it runs again and calls
 * onConnected once more.
 */
public final class GoogleApiClient {

    public static final int SIGN_IN_MODE_REQUIRED = 1;
    public static final int SIGN_IN_MODE_OPTIONAL = 2;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult result);
    }

    private final Context context;
    private final List<Api<?>> apis;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Set<Api<?>> connectedApis = new HashSet<Api<?>>();
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        apis = new ArrayList<Api<?>>(builder.apis);
        connectionCallbacks = new ArrayList<ConnectionCallbacks>(builder.connectionCallbacks);
        failedListeners = new ArrayList<OnConnectionFailedListener>(builder.failedListeners);
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        connect(SIGN_IN_MODE_REQUIRED);
    }

    public void connect(final int signInMode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean signedIn = GoogleSignInAccount.fromSettings() != null;
                boolean needsSignIn = false;
                for (Api<?> api : apis) {
                    needsSignIn |= api.needsSignIn();
                }
                if (needsSignIn && !signedIn && signInMode == SIGN_IN_MODE_REQUIRED) {
                    ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                            "SIGN_IN_REQUIRED: no Google account is signed in");
                    for (OnConnectionFailedListener listener : failedListeners) {
                        listener.onConnectionFailed(result);
                    }
                    return;
                }
                connectedApis.clear();
                for (Api<?> api : apis) {
                    if (!api.needsSignIn() || signedIn) {
                        connectedApis.add(api);
                    }
                }
                connected = true;
                for (ConnectionCallbacks callbacks : connectionCallbacks) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
        connectedApis.clear();
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean hasConnectedApi(Api<?> api) {
        return connected && connectedApis.contains(api);
    }

    public static final class Builder {
        private final Context context;
        private final List<Api<?>> apis = new ArrayList<Api<?>>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<?> api) {
            apis.add(api);
            return this;
        }

        /**
         * The options are dropped here, unlike in Google Play services, so scopes asked for
         * through GoogleSignInOptions have no effect on connect().
         */
        public <O> Builder addApi(Api<O> api, O options) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
