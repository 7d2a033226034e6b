/*
 * Sets up a toolbar with its own title view and an up arrow, picks a URL and a title from the
 * intent, then loads the page while a progress bar shows during each load.
 */
package com.jalvivik.app.learnenglish;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.modelclasses.Engine;

/**
 * Shows one of the About Us pages inside the app. The int extra web_type picks the page:
 * 1 is the terms and conditions, 2 the privacy policy.
 */
public class WebViewActivity extends AppCompatActivity {

	/**
	 * Values of the web_type extra; only WEB_TYPE_PRIVACY is tested, so every other value gets the
	 * terms page.
	 */
	public static final int WEB_TYPE_TERMS = 1;
	public static final int WEB_TYPE_PRIVACY = 2;

	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		TextView title = (TextView) findViewById(R.id.toolbar_title);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
			actionBar.setDisplayShowTitleEnabled(false);
		}

		// A missing extra reads as 1, and an unknown value such as 3 also takes the else branch,
		// so a bad value shows the terms rather than nothing.
		int webType = getIntent().getIntExtra("web_type", WEB_TYPE_TERMS);
		String url;
		if (webType == WEB_TYPE_PRIVACY) {
			url = Engine.PRIVACY_POLICY_URL;
			title.setText("Privacy Policy");
		} else {
			url = Engine.TERMS_CONDITION_URL;
			title.setText("Terms and Conditions");
		}

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		WebView webView = (WebView) findViewById(R.id.webView);
		// With a client set, links opened in the page load in this WebView, and onPageStarted and
		// onPageFinished fire for each of those loads too.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(url);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
