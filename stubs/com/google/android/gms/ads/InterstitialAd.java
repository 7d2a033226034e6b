// Stand-in for the AdMob full-screen ad (ads are not served here): it never loads an ad, so
// isLoaded() stays false, show() shows nothing, and the listener hears "no fill" after loadAd.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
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
