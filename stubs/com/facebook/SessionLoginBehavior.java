// Stand-in for the Facebook SDK 3.x login behaviours (sign-in is not served here). The stand-in
// Session logs in the same way whichever is chosen.
package com.facebook;

public enum SessionLoginBehavior {
    SSO_WITH_FALLBACK,
    SSO_ONLY,
    SUPPRESS_SSO
}
