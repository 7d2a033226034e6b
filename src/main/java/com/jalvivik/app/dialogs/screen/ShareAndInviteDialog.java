/*
 * Offers four invite channels in a dialog and opens the one chosen with the stored message.
 * showShareDialog builds a fresh dialog on each call and routes the four channel rows to onClick,
 * while the cross only closes the dialog. onClick dismisses first and then dispatches by view id
 * to a channel method. Each channel method swaps in that channel's string resource when msg is the
 * placeholder "play", then either starts the channel's share activity or hands the text to
 * WhatsAppInvite.
 */
package com.jalvivik.app.dialogs.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvivik.app.learnenglish.FacebookShareActivity;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.TwitterShareActivity;
import com.jalvivik.app.share.invite.GooglePlusInvite;
import com.jalvivik.app.share.invite.WhatsAppInvite;

public class ShareAndInviteDialog implements View.OnClickListener {

	Dialog dialog;
	String msg;
	Activity activity;

	/**
	 * The activity launches every channel screen and supplies the string resources, so it is used
	 * for as long as the dialog is.
	 */
	public ShareAndInviteDialog(Activity activity, String msg) {
		this.activity = activity;
		this.msg = msg;
	}

	public void showShareDialog() {
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.share_and_invite_frnds);
		LinearLayout wa = (LinearLayout) dialog
				.findViewById(R.id.invite_whtsApp_Layout);
		LinearLayout fb = (LinearLayout) dialog
				.findViewById(R.id.invite_fb_Layout);
		LinearLayout twitter = (LinearLayout) dialog
				.findViewById(R.id.invite_twitter_Layout);
		LinearLayout ggl = (LinearLayout) dialog
				.findViewById(R.id.invite_ggl_Layout);
		ImageView cross = (ImageView) dialog.findViewById(R.id.cross);
		cross.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// This class handles the four channel rows itself. The cross has its own listener, so a
		// tap on it never reaches the switch.
		fb.setOnClickListener(this);
		twitter.setOnClickListener(this);
		wa.setOnClickListener(this);
		ggl.setOnClickListener(this);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Dismissing before the switch closes the dialog even for an unknown id, which falls
		// through to default.
		dialog.dismiss();
		switch (v.getId()) {
		case R.id.invite_fb_Layout:
			shareOnFacebook();
			break;
		case R.id.invite_twitter_Layout:
			shareOnTwitter();
			break;
		case R.id.invite_whtsApp_Layout:
			shareOnWhtsApp();
			break;
		case R.id.invite_ggl_Layout:
			shareOnGP();
			break;

		default:
			break;
		}
	}

	private void shareOnFacebook() {
		Intent intent = new Intent(activity, FacebookShareActivity.class);
		// The literal "play", in any case, is replaced with a channel-specific text. msg itself is
		// left as given, so a later tap from the same instance gets its own channel's text.
		String text = msg;
		if (msg.equalsIgnoreCase("play")) {
			text = activity.getResources().getString(R.string.fb_shareTxt);
		}
		intent.putExtra("msg", text);
		activity.startActivity(intent);
	}

	private void shareOnTwitter() {
		Intent intent = new Intent(activity, TwitterShareActivity.class);
		String text = msg;
		if (msg.equalsIgnoreCase("play")) {
			text = activity.getResources().getString(R.string.tw_shareTxt);
		}
		intent.putExtra("msg", text);
		activity.startActivity(intent);
	}

	private void shareOnGP() {
		Intent intent = new Intent(activity, GooglePlusInvite.class);
		String text = msg;
		if (msg.equalsIgnoreCase("play")) {
			text = activity.getResources().getString(R.string.ggl_shareTxt);
		}
		// The Google Plus screen reads its text under "result_google", not under "msg" as the
		// Facebook and Twitter screens do.
		intent.putExtra("result_google", text);
		activity.startActivity(intent);
	}

	private void shareOnWhtsApp() {
		String text = msg;
		if (msg.equalsIgnoreCase("play")) {
			text = activity.getResources().getString(R.string.wa_shareTxt);
		}
		new WhatsAppInvite(activity).onClickWhatsApp(text, true);
	}

}
