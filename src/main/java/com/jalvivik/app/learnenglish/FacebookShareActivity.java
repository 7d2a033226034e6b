package com.jalvivik.app.learnenglish;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.jalvivik.app.share.invite.FacebookScreenInvite;

/**
 * Shares the text of the extra msg on Facebook: it hosts the FacebookScreenInvite fragment, which does
 * the sharing, with that text as its "shareplaydata" argument.
 */
public class FacebookShareActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_host);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// On a re-creation the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			String msg = getIntent().getStringExtra("msg");
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, shareFragment(msg == null ? "" : msg), "share")
					.commit();
		}
	}

	/** The fragment that shares msg. */
	protected Fragment shareFragment(String msg) {
		Bundle args = new Bundle();
		args.putString("shareplaydata", msg);
		Fragment fragment = new FacebookScreenInvite();
		fragment.setArguments(args);
		return fragment;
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
