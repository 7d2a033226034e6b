package com.jalvivik.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.app.modelclasses.MyPreferences;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Shows the banner and full-screen ads, except to users who paid for the ad-free plan.
 */
public class AddManager {

	/** Time a full-screen ad may take to load before it is given up. */
	private static final long FULL_SCREEN_AD_WAIT = 7000;

	/**
	 * Loads a banner into adView, or hides the view for an ad-free user. A missing view (null) is
	 * ignored.
	 */
	public static void showAdd(AdView adView, Context context) {
		if (adView == null) {
			return;
		}
		if (MyPreferences.getInstance(context).getIsAdFree()) {
			adView.setVisibility(View.GONE);
			return;
		}
		adView.setVisibility(View.VISIBLE);
		adView.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Loads the interstitial (its ad unit already set) and shows it if it has loaded within 7
	 * seconds; otherwise nothing is shown. Nothing is loaded for an ad-free user.
	 */
	public static void showFullScreenAd(final InterstitialAd interstitialAd, Context context) {
		if (interstitialAd == null || MyPreferences.getInstance(context).getIsAdFree()) {
			return;
		}
		interstitialAd.loadAd(new AdRequest.Builder().build());
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}
		}, FULL_SCREEN_AD_WAIT);
	}
}
