/*
 * Shows the daily quiz review by placing a QuizReviewPagerView fragment in content_frame, with an
 * up arrow that closes the screen. A banner ad is loaded on each resume and destroyed when the
 * screen leaves. Engine.IS_TODAYS_QUIZ_REVIEW is set back to false on back and on destroy, and the
 * app session ends when the whole app goes to the background.
 */
package com.jalvivik.app.learnenglish;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.app.modelclasses.Engine;
import com.jalvivik.app.dailyquiz.fragments.QuizReviewPagerView;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.google.android.gms.ads.AdView;

public class ReviewQuizActivity extends AppCompatActivity {

    AdaptiveDBHelper adaptiveDBHelper;
    AdView adview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_quizzes);
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(this);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setUpUI();
        setupActionBar();
    }

    //Setting up of the UI for the page....
    private void setUpUI(){

        Fragment fragment = new QuizReviewPagerView();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_frame, fragment, "prevquizzes");
        // Back first pops this transaction in super.onBackPressed, and onBackPressed then calls
        // finish, so one press still closes the screen.
        ft.addToBackStack(null);
        ft.commit();

        ((MyApplication) this.getApplication()).trackScreenView("Daily Quiz Review Screen");
    }

    private void loadAd() {
        adview = (AdView) findViewById(R.id.revQuizzAdd);
        AddManager.showAdd(adview, this);
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
            // Sets the activity title, which the toolbar set as the support action bar shows.
            setTitle("Review Quizzes");
            Utilities.setStatusBarColor(this, R.color.dialyQuiz_statusBar_color);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                try {
                    // adview is assigned only in onResume, so a failure here, including a null, is
                    // caught before finish runs.
                    adview.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cleared on every back press and again in onDestroy, so the flag is false whichever way
        // the screen closes.
        Engine.IS_TODAYS_QUIZ_REVIEW = false;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Engine.IS_TODAYS_QUIZ_REVIEW = false;
        try {
            adview.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the shared app session only when the whole app is in the background.
        if (Utilities.isAppIsInBackground(this)){
            SessionConstants.endSession(this,adaptiveDBHelper);
        }
    }
}
