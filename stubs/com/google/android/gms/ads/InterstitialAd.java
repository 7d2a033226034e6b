// Stand-in for the AdMob full-screen ad (ads are not served here): it never loads an ad, so
// isLoaded() stays false and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    private final Context context;
    private String adUnitId;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Asks for an ad: none is ever served. */
    public void loadAd(AdRequest request) {
    }

    /** No ad is ever loaded here. */
    public boolean isLoaded() {
        return false;
    }

    /** Like the real SDK when no ad is loaded: shows nothing. */
    public void show() {
        Log.w("InterstitialAd", "No interstitial loaded for unit " + adUnitId + " in " + context.getClass().getSimpleName());
    }
}
