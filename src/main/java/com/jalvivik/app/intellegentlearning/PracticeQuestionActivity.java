/*
 * Hosts a practice quiz: it reads the server response and topic details from the launching intent,
 * colours the toolbar with the topic colour and puts a PracticeQuestionFragment holding that
 * response into the content frame. The home button swaps a running quiz fragment for the result
 * fragment, handing over its answer list, score and question number. From any other fragment the
 * home button records a track entry and closes. The topic values are kept in static fields so the
 * result fragment can start a new round for the same topic. When the app goes to the background,
 * onStop ends the shared session.
 */
package com.jalvivik.app.intellegentlearning;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.app.modelclasses.Engine;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;

public class PracticeQuestionActivity extends AppCompatActivity {

    /**
     * Static so the result fragment can read header id, name and colour after the quiz fragment is
     * replaced; each onCreate overwrites them.
     */
    public static String headerId,topicName,topicColor;
    String resultjson;
    AdView adview;
    AdaptiveDBHelper adaptiveDBHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intelligent_question_activity);
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(this);
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras, because the bundle is read without a null check;
        // the result fragment's relaunch supplies all four keys.
        resultjson = bundle.getString("response");
        headerId = bundle.getString("assessment_header_id");
        topicName = bundle.getString("topicName");
        topicColor = bundle.getString("topicColor");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // topicColor must be a colour string such as "#RRGGBB".
        toolbar.setBackgroundColor(Color.parseColor(topicColor));
        setupActionBar();
        toolbar.setTitle(topicName);

        // Stored in Engine's static fields, which are shared across screens rather than kept per
        // activity.
        Engine.TrackStartTime = Engine.getCurrentTime();
        Engine.APP_SECTION = "Practice Session";

        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = new PracticeQuestionFragment();

            final FragmentManager fm = getSupportFragmentManager();
            Bundle bundle1 = new Bundle();
            // The fragment gets the raw JSON under the same "response" key the intent used.
            bundle1.putString("response", resultjson);
            fragment.setArguments(bundle1);
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content_frame, fragment, "check");
            ft.commit();
        }
        StaticMethods.captureDetailsFromFlurry("QuestionsforPractiseQuiz_screen", "QuestionsforPractiseQuiz_screen", "start");
        ((MyApplication)getApplication()).trackScreenView("Intelligent Learning Quiz Screen");
    }
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Only the up arrow stays visible, and its click reaches onOptionsItemSelected as
            // android.R.id.home.
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(false);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so an ad is requested each time the screen comes back to the
        // front.
        loadAd();
    }
    private void loadAd()
    {
        adview = (AdView) findViewById(R.id.dailyQuizQuesAdd);
        AddManager.showAdd(adview, this);
    }
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                FragmentManager fm = getSupportFragmentManager();
                Fragment fragment = fm.findFragmentById(R.id.content_frame);
                if(fragment instanceof PracticeQuestionFragment){
                    // Leaving a running quiz shows its result screen instead of closing
                    PracticeQuestionFragment prfragment = (PracticeQuestionFragment) fragment;
                    Bundle bundle = new Bundle();
                    final Fragment fragment1 = new PracticeResultActivity();

                    // The fragment's list, score and quesnumber fields are read directly; the
                    // result fragment reads them back under "data", "score" and "intlli_question".
                    bundle.putParcelableArrayList("data", prfragment.list);
                    bundle.putInt("score", prfragment.score);
                    bundle.putInt("intlli_question", prfragment.quesnumber);
                    fragment1.setArguments(bundle);

                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.content_frame, fragment1);
                    ft.commit();
                } else {
                    // Reached when the result fragment is showing, so the home button here records
                    // the visit and closes the activity.
                    Utilities.insertUserTrackRecord(this);
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The session ends only when the whole app is in the background, not when moving to
        // another of its screens.
        if(Utilities.isAppIsInBackground(this)){
            SessionConstants.endSession(this,adaptiveDBHelper);
        }
        FlurryAgent.endTimedEvent("QuestionsforPractiseQuiz_screen");
    }
}
