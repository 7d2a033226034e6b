/*
 * Celebrates earned badges one at a time. showDialogSet stores the list and resets the position.
 * Each show rebuilds the dialog and animations through findIds, displays the current badge, adds
 * its diamonds to the stored total score, and starts the firecracker, sunray, text and star
 * animations. The close button moves to the next badge or ends the sequence. show needs a
 * non-empty list and a valid position, and dialogDismis relies on loadFrameAnimation having stored
 * the frame animations.
 */
package com.jalvivik.app.dialogs.screen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.leaderboard.bo.BadgesBean;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.servercommunication.WebServiceDetails;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

import java.util.ArrayList;

public class CongratulationDialog implements AnimationListener {
	Context context;
	Dialog dialog;
	ImageView crakers;
	AnimationDrawable frameAnimation;
	ImageLoader imageLoader;
	ImageView sunrays, congratstext;
	Animation animroatein, animzoomin;
	/**
	 * This is the index into masterDataBean of the badge on screen; showDialogSet resets it and
	 * the close button advances it.
	 */
	int pos_bean = 0;
	ImageView star1, star2, star3;
	AnimationDrawable starframeAnimation1, starframeAnimation2,
			starframeAnimation3;
	/**
	 * showDialogSet replaces this list by reference, so later changes the caller makes to its list
	 * are seen here.
	 */
	ArrayList<BadgesBean> masterDataBean = new ArrayList<BadgesBean>();

	private void findIds() {
		// A new Dialog is built on every show, so the views and animations are fetched again each
		// time instead of once in a constructor.
		dialog = new Dialog(context, R.style.PauseDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.congratulation_dialog);
		// The dialog cannot be cancelled, so the back key cannot skip a badge; only the close
		// button advances the queue and stops the animations.
		dialog.setCancelable(false);
		imageLoader = new ImageLoader(context);
		animroatein = AnimationUtils.loadAnimation(context,
				R.anim.rotate_infinite);
		// Both animations report to this class, but only the end of the zoom-in triggers any
		// action.
		animroatein.setAnimationListener(this);

		animzoomin = AnimationUtils.loadAnimation(context,
				R.anim.congrats_zoomin);
		animzoomin.setAnimationListener(this);

		star1 = (ImageView) dialog.findViewById(R.id.star1);
		// Animation-list drawables are set as backgrounds so loadFrameAnimation can cast
		// getBackground() to AnimationDrawable.
		star1.setBackgroundResource(R.drawable.starframe_animation_list);
		star2 = (ImageView) dialog.findViewById(R.id.star2);
		star2.setBackgroundResource(R.drawable.starsmallframe_animation_list);
		star3 = (ImageView) dialog.findViewById(R.id.star3);
		star3.setBackgroundResource(R.drawable.starsmallframe_animation_list);

		crakers = (ImageView) dialog.findViewById(R.id.cong_crakers);
		crakers.setBackgroundResource(R.drawable.frame_animation_list);

		sunrays = (ImageView) dialog.findViewById(R.id.sun_rays);
		congratstext = (ImageView) dialog.findViewById(R.id.cong_txt);

		ImageView close = (ImageView) dialog.findViewById(R.id.btn_close);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// For example, with three badges the first two taps move pos_bean to 1 and 2 and
				// show those badges. The third tap makes it 3, equal to the size, so the dialog is
				// only dismissed.
				pos_bean = pos_bean + 1;
				if (pos_bean < masterDataBean.size()) {
					// Dismissing first stops the running frame animations and closes the old
					// dialog before show builds the next one.
					dialogDismis();
					show();
				} else
					dialogDismis();

			}
		});

	}

	public void show() {
		findIds();
		BadgesBean beanshow = new BadgesBean();
		beanshow = masterDataBean.get(pos_bean);

		MyPreferences preferences;
		preferences = MyPreferences.getInstance(context);
		AdaptiveDBHelper helper;
		helper = AdaptiveDBHelper.getInstance(context);
		String score_str;

		TextView badge_name = (TextView) dialog.findViewById(R.id.badge_name);
		TextView badgetxt = (TextView) dialog.findViewById(R.id.badgesTV);
		TextView diamondtxt = (TextView) dialog.findViewById(R.id.diamondTV);
		TextView scoretxt = (TextView) dialog.findViewById(R.id.userscoreTV);
		ImageView badge_icon = (ImageView) dialog.findViewById(R.id.badge_img);

		badge_name.setText(beanshow.getBadge_name());
		diamondtxt.setText("" + preferences.getDiamondTotal());

		score_str = SharedPrefrnceJalviVik.getSharedPrefData(context,
				"total_point");
		// An empty or "null" stored value counts as zero; any other non-numeric text would make
		// Integer.valueOf throw.
		if (score_str.equals("") || score_str.equals("null"))
			score_str = "0";

		// Each diamond of the badge is worth 10 points
		scoretxt.setText(""
				+ ((Integer.valueOf(score_str)) + beanshow.getDiamonds() * 10));

		// The new total is written back, so each badge shown adds its diamonds once. For example,
		// a stored 120 and a 5-diamond badge display and store 170.
		SharedPrefrnceJalviVik.setMyDataInSharedPrefrence(context,
				"total_point", scoretxt.getText().toString());

		// The badge count comes from the local database helper, not from the list being shown.
		badgetxt.setText("" + helper.getBadgeCountValue());
		String url = WebServiceDetails.Global_Image_URL
				+ beanshow.getImage_enable();

		imageLoader.DisplayImage(url, badge_icon, R.drawable.default_badge_icon);

		// The dialog is shown before the animations start so they run on views that are already
		// visible.
		dialog.show();
		loadFrameAnimation();

	}

	public void showDialogSet(ArrayList<BadgesBean> masterData) {
		masterDataBean = masterData;
		pos_bean = 0;
		show();
	}

	public void dialogDismis() {
		frameAnimation.stop();
		starframeAnimation1.stop();
		starframeAnimation2.stop();
		starframeAnimation3.stop();
		dialog.dismiss();
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// When the congratulation text finishes zooming in, the endless sunray rotation is
		// cancelled, so the rays spin only while the zoom runs.
		if (animation == animzoomin) {
			animroatein.cancel();
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	public void loadFrameAnimation() {

		frameAnimation = (AnimationDrawable) crakers.getBackground();
		// One-shot makes each frame animation play once and stop on its last frame.
		frameAnimation.setOneShot(true);
		frameAnimation.start();

		sunrays.startAnimation(animroatein);
		congratstext.startAnimation(animzoomin);

		starframeAnimation1 = (AnimationDrawable) star1.getBackground();
		starframeAnimation1.setOneShot(true);
		starframeAnimation1.start();

		starframeAnimation2 = (AnimationDrawable) star2.getBackground();
		starframeAnimation2.setOneShot(true);
		starframeAnimation2.start();

		starframeAnimation3 = (AnimationDrawable) star3.getBackground();
		starframeAnimation3.setOneShot(true);
		starframeAnimation3.start();

	}

}
