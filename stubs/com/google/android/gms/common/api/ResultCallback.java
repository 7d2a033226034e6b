// Stand-in for the Google Play services result callback (not served here).
package com.google.android.gms.common.api;

import android.support.annotation.NonNull;

public interface ResultCallback<R extends Result> {
    void onResult(@NonNull R result);
}
