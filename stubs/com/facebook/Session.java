// Stand-in for the Facebook SDK 3.x Session (sign-in is not served here). Opening a session signs
// in the account that the run gives through the Java system properties stub.signin.name,
// stub.signin.email and stub.signin.id (read when the login answers): with any of them set the
// session opens; with none set it closes as when the user backs out of the login screen. The
// answer comes on the main thread after the call, as from the real login activity.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

    public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;

    private static Session activeSession;

    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /** Makes a new active session and, when login UI is allowed, opens it for reading. */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        if (allowLoginUI) {
            session.openForRead(new OpenRequest(activity).setCallback(callback));
        }
        return session;
    }

    public void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void openForRead(OpenRequest request) {
        open(request);
    }

    public void openForPublish(OpenRequest request) {
        open(request);
    }

    private void open(OpenRequest request) {
        if (state != SessionState.CREATED) {
            throw new UnsupportedOperationException("Cannot call open on a session that is " + state);
        }
        addCallback(request.callback);
        setState(SessionState.OPENING, null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (state != SessionState.OPENING) {
                    return;
                }
                if (Request.signedInAccount() != null) {
                    setState(SessionState.OPENED, null);
                } else {
                    setState(SessionState.CLOSED_LOGIN_FAILED,
                            new FacebookException("Log in attempt aborted."));
                }
            }
        });
    }

    /** The login here never goes through an activity, so no result belongs to this session. */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    private void setState(SessionState newState, Exception exception) {
        state = newState;
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            callback.call(this, newState, exception);
        }
    }

    /** Builds a session for a context. */
    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Session build() {
            return new Session(context);
        }
    }

    /** What to open a session with: permissions, callback, request code and login behaviour. */
    public static class OpenRequest {
        private List<String> permissions = Collections.emptyList();
        private StatusCallback callback;
        private int requestCode = DEFAULT_AUTHORIZE_ACTIVITY_CODE;
        private SessionLoginBehavior loginBehavior = SessionLoginBehavior.SSO_WITH_FALLBACK;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest(android.support.v4.app.Fragment fragment) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = new ArrayList<String>(permissions);
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public OpenRequest setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            this.loginBehavior = loginBehavior;
            return this;
        }
    }
}
