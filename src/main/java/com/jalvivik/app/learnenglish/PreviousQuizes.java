/*
 * Hosts PreviousQuizesFragment under a toolbar whose custom title reads "Daily Quiz > Previous
 * Quizzes". onCreate installs the toolbar as the action bar, puts the fragment into content_frame
 * and sets up the back arrow, and each onResume loads an ad into adview. The up arrow puts the
 * list fragment back if the frame holds PlayReviewQuizPagerView; otherwise it destroys the ad and
 * finishes. Every exit path sets RESULT_OK, and onDestroy clears Engine.IS_TODAYS_QUIZ_REVIEW.
 */
package com.jalvivik.app.learnenglish;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.dailyquiz.fragments.PreviousQuizesFragment;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.playsection.PlayReviewQuizPagerView;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.google.android.gms.ads.AdView;

public class PreviousQuizes extends AppCompatActivity {

    ToastCustom toastCustom;
    TextView mTitle;
    /**
     * Assigned only in loadAd during onResume, which is why each destroy call is wrapped in try.
     */
    AdView adview;
    AdaptiveDBHelper adaptiveDBHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailyquiz_previous_quizzes);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        adaptiveDBHelper=AdaptiveDBHelper.getInstance(this);
        setSupportActionBar(mToolbar);

        setUpUI();

        setupActionBar();
    }

    /**
     * Also called from the up arrow to swap the review pager back to the list. replace discards
     * whatever fragment is currently in content_frame.
     */
    private void setUpUI() {

        Fragment fragment = new PreviousQuizesFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_frame, fragment, "prevquizzes");
        // onBackPressed calls finish() after super, so this back-stack entry does not keep the
        // activity open on an empty frame.
        ft.addToBackStack(null);
        ft.commit();
    }

    private void loadAd() {
        adview = (AdView) findViewById(R.id.prevQuizzAdd);
        AddManager.showAdd(adview, PreviousQuizes.this);
    }

    private void setupActionBar() {

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {

            // Only the up arrow is shown, using the back_arrow drawable. The built-in title is
            // hidden because the mTitle TextView carries the heading.
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
            actionBar.setDisplayShowHomeEnabled(false);

            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(false);
        }

        mTitle.setText("Daily Quiz > Previous Quizzes");

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The ad is loaded on every return to the foreground, not only on creation.
        loadAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // The current fragment decides the action: from the review pager the arrow goes
                // back to the list, otherwise it closes the screen.
                Fragment fr = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                try {
                    if (fr instanceof PlayReviewQuizPagerView) {
                        setUpUI();
                    } else {
                        try {
                            adview.destroy();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super so the caller receives RESULT_OK even when back closes
        // the activity.
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        setResult(RESULT_OK);
        // Resets the shared static flag so a later screen does not see a stale review state.
        Engine.IS_TODAYS_QUIZ_REVIEW = false;
        try {
            adview.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the session only when the app is reported to be in the background.
        if(Utilities.isAppIsInBackground(PreviousQuizes.this)){
            SessionConstants.endSession(PreviousQuizes.this, adaptiveDBHelper);
        }
    }

}
