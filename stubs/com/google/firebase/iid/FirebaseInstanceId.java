// Stand-in for the Firebase instance id (push is not served here). The token is the one the run
// gives through the Java system property stub.push.token (read at call time); without it, a token
// made once for this app process.
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String localToken = UUID.randomUUID().toString().replace("-", "");

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        String given = System.getProperty("stub.push.token");
        return given != null && !given.trim().isEmpty() ? given.trim() : localToken;
    }
}
