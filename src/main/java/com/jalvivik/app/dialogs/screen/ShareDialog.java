/*
 * Shows a four-channel share dialog and sends the stored message, unchanged, to the channel
 * tapped. showShareDialog builds a new dialog and points all five image buttons, the cross
 * included, at onClick. onClick closes the dialog and then starts the chosen channel.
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

import com.jalvivik.app.learnenglish.FacebookShareActivity;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.TwitterShareActivity;
import com.jalvivik.app.share.invite.GooglePlusInvite;
import com.jalvivik.app.share.invite.WhatsAppInvite;

public class ShareDialog implements View.OnClickListener {

	Dialog dialog;
	String msg;
	Activity activity;

	public ShareDialog(Activity activity, String msg) {
		this.activity = activity;
		// msg is passed through as given; there is no "play" substitution as in
		// ShareAndInviteDialog.
		this.msg = msg;
	}

	public void showShareDialog() {
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.layout_share_with_frnds);
		ImageView fb = (ImageView) dialog.findViewById(R.id.shareFb);
		ImageView tw = (ImageView) dialog.findViewById(R.id.sharetw);
		ImageView wa = (ImageView) dialog.findViewById(R.id.sharewa);
		ImageView gp = (ImageView) dialog.findViewById(R.id.sharegp);
		ImageView cancel = (ImageView) dialog.findViewById(R.id.cross);

		fb.setOnClickListener(this);
		tw.setOnClickListener(this);
		wa.setOnClickListener(this);
		gp.setOnClickListener(this);
		// The cross shares the class listener, but its id matches no case, so onClick only
		// dismisses the dialog.
		cancel.setOnClickListener(this);

		dialog.show();
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// Facebook and Twitter receive the text under "msg", Google Plus under "result_google",
		// and WhatsApp receives it through WhatsAppInvite.
		switch (v.getId()) {
		case R.id.shareFb:
			shareOnFacebook();
			break;
		case R.id.sharetw:
			shareOnTwitter();
			break;
		case R.id.sharewa:
			shareOnWhtsApp();
			break;
		case R.id.sharegp:
			shareOnGP();
			break;

		default:
			break;
		}
	}

	private void shareOnFacebook() {
		Intent intent = new Intent(activity, FacebookShareActivity.class);
		intent.putExtra("msg", msg);
		activity.startActivity(intent);
	}

	private void shareOnTwitter() {
		Intent intent = new Intent(activity, TwitterShareActivity.class);
		intent.putExtra("msg", msg);
		activity.startActivity(intent);
	}

	private void shareOnGP() {
		Intent intent = new Intent(activity, GooglePlusInvite.class);
		intent.putExtra("result_google", msg);
		activity.startActivity(intent);
	}

	private void shareOnWhtsApp() {
		new WhatsAppInvite(activity).onClickWhatsApp(msg,true);
	}

}
