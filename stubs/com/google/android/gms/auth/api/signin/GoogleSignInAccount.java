// Stand-in for the Google signed-in account (Google sign-in is not served here). The account is
// the one the run gives through the Java system properties stub.signin.id, stub.signin.name and
// stub.signin.email (and the optional stub.signin.photo, a picture URL), read at call time; with
// none of the first three set, no account is signed in.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public final class GoogleSignInAccount {

    private final String id;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    private GoogleSignInAccount(String id, String displayName, String email, Uri photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    /** The account given by the run now, or null when none is given. */
    public static GoogleSignInAccount fromSettings() {
        String id = property("stub.signin.id");
        String name = property("stub.signin.name");
        String email = property("stub.signin.email");
        if (id.isEmpty() && name.isEmpty() && email.isEmpty()) {
            return null;
        }
        String photo = property("stub.signin.photo");
        return new GoogleSignInAccount(id, name, email, photo.isEmpty() ? null : Uri.parse(photo));
    }

    private static String property(String key) {
        String value = System.getProperty(key);
        return value == null ? "" : value.trim();
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
