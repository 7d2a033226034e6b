/*
 * Entry screen for the vocabulary test, with three buttons: one starts a quiz in
 * VocabTestActivity, and the other two open UserAnsActivity for the overall score or the previous
 * quiz score. onCreate records the section name and start time in Engine's static fields and
 * stores the last-played date for this module through AdaptiveDBHelper. It then wires the buttons
 * to onClick. Like UserAnsActivity, it starts the shared session in onResume when it has ended,
 * and ends it in onStop when the app is in the background.
 */
package com.jalvivik.app.vocab_quiz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.app.modelclasses.Engine;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;

public class VocabHome extends AppCompatActivity implements View.OnClickListener {

    AdaptiveDBHelper adaptiveDBHelper = null;
    Button startQuiz, overallScore, previosScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocab_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // These are static fields on Engine, so they stay set for other screens after this one
        // closes.
        Engine.APP_SECTION = "Vocab-Test";
        Engine.TrackStartTime = Engine.getCurrentTime();
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(VocabHome.this);

        // Records the current last-played date against the VOCABULARY module id only, leaving
        // other modules' dates untouched.
        int moduleId = HomeEnumModule.VOCABULARY.moduleId;
        String currentDate = Engine.getLastPlayedHomeScreenDate();
        adaptiveDBHelper.updateHomeScreenLastPlayed(currentDate, moduleId);

        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Test Your Vocabulary");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must come after setContentView so that findViewById can find the three buttons.
        initViews();
        StaticMethods.captureDetailsFromFlurry("TestVocab_screen", "TestVocab_screen", "start");
        ((MyApplication) getApplication()).trackScreenView("Vocabulary Test Screen");

    }

    private void initViews() {
        startQuiz = (Button) findViewById(R.id.start_quiz);
        overallScore = (Button) findViewById(R.id.overall_score);
        previosScore = (Button) findViewById(R.id.previous_score);
        startQuiz.setOnClickListener(this);
        overallScore.setOnClickListener(this);
        previosScore.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }


    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.start_quiz:
                i = new Intent(VocabHome.this, VocabTestActivity.class);
                startActivity(i);
                break;
            case R.id.overall_score:
                // Both score buttons open the same UserAnsActivity and differ only in the fromall
                // extra: true shows overall totals and false shows the previous quiz.
                i = new Intent(VocabHome.this, UserAnsActivity.class);
                i.putExtra("fromall", true);
                startActivity(i);
                break;
            case R.id.previous_score:
                i = new Intent(VocabHome.this, UserAnsActivity.class);
                i.putExtra("fromall", false);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * Called from onResume, so AddManager.showAdd runs again each time the screen returns to the
     * foreground.
     */
    public void loadAd() {
        AddManager.showAdd((AdView) findViewById(R.id.adview), this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(VocabHome.this, adaptiveDBHelper);
        }

        loadAd();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Utilities.isAppIsInBackground(VocabHome.this)) {
            SessionConstants.endSession(VocabHome.this, adaptiveDBHelper);
        }

        // Ends the timed event started in onCreate on every stop, even when the session itself
        // carries on.
        FlurryAgent.endTimedEvent("TestVocab_screen");

    }
}
