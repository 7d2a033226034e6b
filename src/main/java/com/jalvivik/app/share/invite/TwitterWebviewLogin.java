/*
 * Shows a Twitter OAuth login page in a WebView and hands the resulting verifier back to the
 * calling activity. The page URL comes from the EXTRA_URL intent extra. The progress bar is shown
 * when each page starts loading and hidden when it finishes. When the WebView is about to navigate
 * to a URL starting with the oauth callback scheme, the activity stops that navigation, sets
 * RESULT_OK with an "oauth_verifier" extra, and finishes.
 */
package com.jalvivik.app.share.invite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.learnenglish.R;

public class TwitterWebviewLogin extends Activity {
	ProgressBar pb;
	WebView webView;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.twitter_webview);

		CommonUtils.setThreadPolicy();

		pb = (ProgressBar) findViewById(R.id.pb);

		url = getIntent().getStringExtra(Constants.EXTRA_URL);
		if (url == null) {
			Log.e("Twitter", "URL cannot be null");
			finish();
		}

		webView = (WebView) findViewById(R.id.webview);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning true tells the WebView the app handled this URL, so the callback
				// address is never loaded; false lets the WebView load any other page itself.
				boolean status = false;
				// The OAuth callback carries the verifier back to the caller
				if (url.toString().startsWith("oauth://jalvivik_twitter")) {

					// Uri.getQueryParameter returns null when the parameter is absent, so the
					// result extra may hold null.
					String verifier = Uri.parse(url).getQueryParameter(
							"oauth_verifier");

					Intent resultIntent = new Intent();
					resultIntent.putExtra("oauth_verifier",
							verifier);
					setResult(RESULT_OK, resultIntent);
					finish();
					status = true;
				}
				return status;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				pb.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pb.setVisibility(View.GONE);
			}

		});
		webView.loadUrl(url);
	}
}
