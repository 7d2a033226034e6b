/*
 * Shows a run of badge-award dialogs, one for each BadgesBean in the "data" list extra, starting
 * at pos_bean. Each show builds a new dialog through findIds, fills in the badge name, diamond
 * total, score and badge count, loads the badge image and starts the animations. The close button
 * steps to the next badge, or finishes the activity after the last one. Showing a badge adds ten
 * points per diamond to the stored total_point, except on the first show after the activity is
 * recreated, because that badge was already credited.
 */
package com.jalvivik.app.learnenglish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.leaderboard.bo.BadgesBean;
import com.jalvivik.app.servercommunication.WebServiceDetails;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;

import java.util.ArrayList;

public class CongratsBadgeActivity extends Activity implements
        Animation.AnimationListener {

    ImageView star1, star2, star3, crakers, sunrays, congratstext;
    Animation animroatein, animzoomin;
    Dialog dialog;
    AnimationDrawable frameAnimation, starframeAnimation1, starframeAnimation2,
            starframeAnimation3;
    Context context;
    ImageLoader imageLoader;

    /**
     * pos_bean indexes masterDataBean for the badge on screen. awardCurrent says whether the next
     * show credits that badge's points.
     */
    int pos_bean = 0;
    boolean awardCurrent = true;
    ArrayList<BadgesBean> masterDataBean = null;

    AdaptiveDBHelper adaptiveDBHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(this);
        // On recreation the saved index resumes the same badge, and crediting is skipped because
        // the badge was credited when first shown.
        if (savedInstanceState != null) {
            pos_bean = savedInstanceState.getInt("pos_bean", 0);
            awardCurrent = false;
        }
        // show reads masterDataBean at pos_bean right away, so the list must be present and
        // non-empty.
        masterDataBean = getIntent().getParcelableArrayListExtra("data");
        show();
    }

    private void findIds() {

        // A fresh dialog, image loader and set of animations are built for every badge, since show
        // calls this each time.
        dialog = new Dialog(context, R.style.PauseDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.congratulation_dialog);
        dialog.setCancelable(false);
        imageLoader = new ImageLoader(context);
        animroatein = AnimationUtils.loadAnimation(context,
                R.anim.rotate_infinite);
        animroatein.setAnimationListener(this);

        animzoomin = AnimationUtils.loadAnimation(context,
                R.anim.congrats_zoomin);
        animzoomin.setAnimationListener(this);

        star1 = (ImageView) dialog.findViewById(R.id.star1);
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

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three badges, closing at positions 0 and 1 shows the next one. Closing at 2
                // makes pos_bean 3, equal to the size, so the activity finishes.
                pos_bean = pos_bean + 1;
                if (pos_bean < masterDataBean.size()) {
                    dialogDismis();
                    show();
                } else {
                    dialogDismis();
                    CongratsBadgeActivity.this.finish();
                }

            }
        });
    }

    public void show() {
        findIds();

        BadgesBean bean = masterDataBean.get(pos_bean);
        MyPreferences prefrence = MyPreferences.getInstance(context);
        AdaptiveDBHelper dbHelper = AdaptiveDBHelper.getInstance(context);

        TextView badge_name = (TextView) dialog.findViewById(R.id.badge_name);
        TextView badgetxt = (TextView) dialog.findViewById(R.id.badgesTV);
        TextView diamondtxt = (TextView) dialog.findViewById(R.id.diamondTV);
        TextView scoretxt = (TextView) dialog.findViewById(R.id.userscoreTV);
        ImageView badge_icon = (ImageView) dialog.findViewById(R.id.badge_img);

        badge_name.setText(bean.getBadge_name());
        diamondtxt.setText("" + prefrence.getDiamondTotal());

        String score = SharedPrefrnceJalviVik.getSharedPrefData(context,
                "total_point");
        // An empty or "null" stored score counts as zero.
        if (score.equals("") || score.equals("null")) {
            score = "0";
        }

        // For example, a stored total of 120 and a badge worth 5 diamonds shows 170; after
        // recreation the same badge shows 120 unchanged.
        scoretxt.setText("" + (Integer.valueOf(score) + (awardCurrent ? bean.getDiamonds() * 10 : 0)));
        // Reset so that every later badge in this run is credited.
        awardCurrent = true;
        // The shown total is written back, so the next badge adds to it rather than to the older
        // value.
        SharedPrefrnceJalviVik.setMyDataInSharedPrefrence(context, "total_point", scoretxt.getText().toString());
        badgetxt.setText("" + dbHelper.getBadgeCountValue());
        String url = WebServiceDetails.Global_Image_URL + bean.getImage_enable();
        imageLoader.DisplayImage(url, badge_icon,
                R.drawable.default_badge_icon);

        dialog.show();
        // Runs after the dialog's views are bound. dialogDismis stops the drawables stored here,
        // so this must run before it.
        loadFrameAnimation();
    }

    public void dialogDismis() {
        frameAnimation.stop();
        starframeAnimation1.stop();
        starframeAnimation2.stop();
        starframeAnimation3.stop();
        dialog.dismiss();
    }

    public void loadFrameAnimation() {

        frameAnimation = (AnimationDrawable) crakers.getBackground();
        // The backgrounds set in findIds are animation lists; one-shot makes each one play once
        // instead of looping.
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

    @Override
    public void onAnimationEnd(Animation animation) {
        // When the zoom-in of the congratulation text ends, the sun-ray rotation is cancelled too.
        if (animation == animzoomin)
            animroatein.cancel();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}


    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onStop: a session ended there is started again when this screen resumes.
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(this, adaptiveDBHelper);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Utilities.isAppIsInBackground(this)) {
            SessionConstants.endSession(this, adaptiveDBHelper);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated activity resumes at the same badge.
        outState.putInt("pos_bean", pos_bean);
    }
}
