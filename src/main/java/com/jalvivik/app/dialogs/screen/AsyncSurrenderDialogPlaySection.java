/*
 * Asks whether the user wants to surrender a match against another user. Confirming cancels the
 * match fragment's static timers and the sound, detaches the fragment tagged "async", starts the
 * surrender web request in the background, and replaces content_frame with a result screen whose
 * arguments carry surrender=true. Declining only closes the dialog. The context must be a
 * HomeScreen, because removeCurrentFragment casts it.
 */
package com.jalvivik.app.dialogs.screen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.jalvivik.app.common.webservices.PlaySurrenderWebServiceAsync;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.playsection.PlayResultScreen;
import com.jalvivik.app.playsection.PlayWithUserFragment;

public class AsyncSurrenderDialogPlaySection {
	Context context;
	Dialog dialog;
	PlayWithUserFragment playWithUserFragment;

	public AsyncSurrenderDialogPlaySection(Context context) {
		this.context = context;
		playWithUserFragment = new PlayWithUserFragment();
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.new_sync_surrender_dialog);
	}

	public void show(final FragmentManager fm) {
		if (dialog != null) {
			TextView view = (TextView) dialog.findViewById(R.id.msg);
			// The dialog is shown before the listeners are attached; both run on the UI thread in
			// the same call, so no tap is handled in between.
			dialog.show();
			TextView yesTv = (TextView) dialog.findViewById(R.id.yesTv);
			yesTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// This timer is cancelled without a null check, so this path expects a match
					// timer to exist; the other timers may be null and are checked one by one.
					PlayWithUserFragment.timer.cancel();
					CommonUtils.stopSound(context);

					if (PlayWithUserFragment.changeTimer != null)
						PlayWithUserFragment.changeTimer.cancel();
					if (PlayWithUserFragment.opponentTimer != null)
						PlayWithUserFragment.opponentTimer.cancel();
					if (PlayWithUserFragment.haltTimer != null)
						PlayWithUserFragment.haltTimer.cancel();
					if (PlayWithUserFragment.otherProgressTimer != null)
						PlayWithUserFragment.otherProgressTimer.cancel();
					if (PlayWithUserFragment.progressTimer != null)
						PlayWithUserFragment.progressTimer.cancel();

					// The detach runs in its own transaction and is committed before the replace
					// transaction on fm is built.
					removeCurrentFragment();
					// The request runs asynchronously, and the result screen is shown without
					// waiting for its reply.
					new PlaySurrenderWebServiceAsync(context).execute();
					Fragment fragment = new PlayResultScreen();
					Bundle bundle = new Bundle();
					bundle.putBoolean("surrender", true);
					fragment.setArguments(bundle);

					FragmentTransaction ft = fm.beginTransaction();
					// These animations apply only to the replace in this transaction.
					ft.setCustomAnimations(R.anim.enter_from_right,
							R.anim.exit_to_left);
					ft.replace(R.id.content_frame, fragment);
					ft.commit();

				}
			});
			TextView noTv = (TextView) dialog.findViewById(R.id.noTv);
			noTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * Uses the activity's support fragment manager rather than the one passed to show. When no
	 * fragment has the "async" tag, it commits an empty transaction. Detaching destroys the
	 * fragment's view but keeps the fragment in the manager.
	 */
	public void removeCurrentFragment() {
		FragmentTransaction trans = ((HomeScreen) context)
				.getSupportFragmentManager().beginTransaction();
		Fragment currentFrag = ((HomeScreen) context)
				.getSupportFragmentManager().findFragmentByTag("async");
		if (currentFrag != null)
			trans.detach(currentFrag);

		trans.commit();
	}

}
