// Stand-in for the Google Play services result type (not served here): a result with its status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
