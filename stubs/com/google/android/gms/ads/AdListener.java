// Stand-in for the AdMob ad listener (ads are not served here): the callbacks an AdView or an
// InterstitialAd reports to; like the real class, each does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
