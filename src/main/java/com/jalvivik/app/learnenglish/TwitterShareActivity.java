package com.jalvivik.app.learnenglish;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalvivik.app.share.invite.TwitterScreenInvite;

/**
 * Shares the text of the extra msg on Twitter: it hosts the TwitterScreenInvite fragment, which does
 * the sharing, with that text as its "result_twitter" argument.
 */
public class TwitterShareActivity extends FacebookShareActivity {

	@Override
	protected Fragment shareFragment(String msg) {
		Bundle args = new Bundle();
		args.putString("result_twitter", msg);
		Fragment fragment = new TwitterScreenInvite();
		fragment.setArguments(args);
		return fragment;
	}
}
