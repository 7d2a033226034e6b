// Stand-in for the Facebook SDK 3.x Graph API response (sign-in is not served here): tells whether
// the request reached an open session.
package com.facebook;

public class Response {

    private final FacebookException error;

    Response(FacebookException error) {
        this.error = error;
    }

    /** The error of the request, or null when it succeeded. */
    public FacebookException getError() {
        return error;
    }
}
