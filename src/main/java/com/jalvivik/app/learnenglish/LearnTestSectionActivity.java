/*
 * Runs one learning test: it takes the question list held by the application object, shows one
 * fragment per question type in a single container, and moves through the questions when those
 * fragments report button clicks. Every move goes through moveToNext. It records the question
 * index in the Engine tracking fields, then either reuses a fragment of the needed type (found by
 * its class-name tag) by calling setUpData, or puts a new one in the container. Past the last
 * question it shows a final result fragment with a percentage score. A session is restarted in
 * onResume and ended in onStop, and leaving the test writes the tracking record before the
 * activity closes.
 */
package com.jalvivik.app.learnenglish;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnQuestionBean;
import com.jalvivik.app.dailyquiz.utils.CustomTextView;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.LearnTestTypeClasses.AudioJumbleTestHandler;
import com.jalvivik.app.learnenglish.LearnTestTypeClasses.AudioRecordTestHandler;
import com.jalvivik.app.learnenglish.LearnTestTypeClasses.AudioWritingTestHandler;
import com.jalvivik.app.learnenglish.LearnTestTypeClasses.JumbledWordHandler;
import com.jalvivik.app.learnenglish.LearnTestTypeClasses.MCQTestHandler;
import com.jalvivik.app.learnenglish.LearnTestTypeClasses.PassageMCQHandler;
import com.jalvivik.app.learnenglish.LearnTestTypeClasses.WritingInputTestHandler;
import com.jalvivik.app.learnenglish.enumsAndbean.BtnClickType;
import com.jalvivik.app.learnenglish.interfaces.ILearnQuesTypeSecBtnClickListener;
import com.jalvivik.app.learnsection.fragmentsandactivity.AudioRecordResultFragment;
import com.jalvivik.app.learnsection.fragmentsandactivity.CourseFinalResultFragment;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.ExceptionHandler;
import com.jalvivik.app.utils.MyPermissionHandler;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class LearnTestSectionActivity extends AppCompatActivity implements
        View.OnClickListener, ILearnQuesTypeSecBtnClickListener {
    MyApplication application;
    CustomTextView learnTestChapterTitle;
    ProgressBar progressBar = null;
    Typeface typeface = null;
    AdaptiveDBHelper adaptiveDBHelper = null;
    /**
     * Questions in test order, indexed by quesNumber; each entry's question type decides which
     * fragment moveToNext shows.
     */
    private ArrayList<LearnQuestionBean> qList;
    private ArrayList<LearnQuestionBean> lQuesList;
    /**
     * Index of the question on screen; NEXT_QUESTION increments it before moving, and
     * RETRY_AUDIO_QUESTION shows the same index again.
     */
    private int quesNumber = 0;
    public String title;
    /**
     * Public and static, so code outside this class can change it; here it is only reset and read.
     * moveToNext divides it by the question count to get a percentage.
     */
    public static float LEARN_SCORE = 0f;
    FragmentManager fragmentManager;
    /**
     * Replaced in initView by the intent extra, which is null if the caller did not set it; it is
     * passed on only to the final result fragment.
     */
    String qTypeValue = "MCQ";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated, so a crash during setup also reaches
        // ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        setContentView(R.layout.learn_test_section_activity);
        initView();
    }

    void initView() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        fragmentManager = getSupportFragmentManager();
        TextView mTitle = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(mToolbar);

        adaptiveDBHelper = AdaptiveDBHelper.getInstance(this);
        application = MyApplication.getInstance();
        typeface = application.getTypeface();
        if (lQuesList != null)
            lQuesList.clear();
        lQuesList = application.getLearnQList();
        progressBar = findViewById(R.id.progress_bar);
        // Comes from the same application getter as lQuesList; only qList drives navigation and
        // scoring here.
        qList = MyApplication.getInstance().getLearnQList();
        // The test can open at any question the caller chooses; it starts at index 0 when the
        // extra is absent.
        int questionNumber = getIntent().getIntExtra("quesNumber", 0);
        title = getIntent().getStringExtra("title");
        qTypeValue = getIntent().getStringExtra("qTypeValue");
        // The score is static and is reset here and when the test restarts from the first
        // question.
        LEARN_SCORE = 0f;
        if (mTitle != null && title != null) {
            mTitle.setText(title);
        }
        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
        }
        // Called last so the toolbar and lists are ready before the first question fragment is
        // created.
        moveToNext(questionNumber);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts like back, so it also writes the tracking record through
                // onBackPressed.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLearnQuesTypeSecButtonClick(BtnClickType clickType, Bundle bundle) {
        switch (clickType) {
            case START_FROM_FIRST_QUESTION:
                LEARN_SCORE = 0f;
                moveToNext(0);
                break;

            case RETRY_AUDIO_QUESTION:
                moveToNext(quesNumber);
                break;

            case NEXT_QUESTION:
                moveToNext(++quesNumber);
                break;

            case GO_TO_AUDIO_RESULT:
                Fragment fragment = new AudioRecordResultFragment();
                fragment.setArguments(bundle);
                replaceFragment(fragment);
                break;

            case BACK_TO_LESSIONS:
                finishActivity();
                break;
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        //resume session
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(this, adaptiveDBHelper);
        }
        loadAd();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The session ends only when the whole app goes to the background, not when this activity
        // is hidden by another screen of the app.
        if (Utilities.isAppIsInBackground(this)) {
            SessionConstants.endSession(this, adaptiveDBHelper);
        }
    }

    private void loadAd() {
        AddManager.showAdd((AdView) findViewById(R.id.learn_test_section_addview), this);
    }

    private void moveToNext(int quesNum) {
        quesNumber = quesNum;
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putInt("quesNumber", quesNum);
        // The tracking list is static and shared, so it is created once and then appended to
        // across tests.
        if (Engine.TrackRecordQuestion == null) {
            Engine.TrackRecordQuestion = new ArrayList<>();
        }
        // Index 0 is not recorded, so a restart from the first question adds nothing. Any other
        // index is added each time it is shown, so a retried question appears twice.
        if (quesNum != 0) {
            Engine.TrackRecordQuestion.add(String.valueOf(quesNum));
        }
        // The question list is joined through ArrayList.toString: with questions 1 and 2 shown,
        // the string ends in "[1, 2]" after the chapter and learn-type records.
        Engine.METADATA = Engine.TrackChapterRecord + "," + Engine.TrackLearnTypeRecord
                + Engine.TrackRecordQuestion;
        // The end is reached once the index passes the last question: with 10 questions, index 10
        // opens the result screen.
        if (qList.size() > 0 && quesNum > qList.size() - 1) {
            fragment = new CourseFinalResultFragment();
            float quesCount = (float) qList.size();
            // Scores are truncated to whole percents: 7 of 10 gives 70, and 2 of 3 gives 66.
            bundle.putInt("score", (int) ((LEARN_SCORE / quesCount) * 100));
            bundle.putString("qTypeValue", qTypeValue);
            fragment.setArguments(bundle);
        } else {
            // Each type code selects a handler; codes 5 and 6 share PassageMCQHandler. An unknown
            // code shows no new fragment, so the previous screen stays in place.
            String qType = qList.get(quesNum).getQuesType();
            switch (qType){
                case "1":
                    // The lookup uses the same class-name tag that replaceFragment sets. When two
                    // questions in a row have the same type, the existing fragment is loaded with
                    // the new index and no new fragment is created.
                    MCQTestHandler mcqFrag = (MCQTestHandler) getSupportFragmentManager().findFragmentByTag(MCQTestHandler.class.getName());
                    if (mcqFrag == null) {
                        fragment = new MCQTestHandler();
                        fragment.setArguments(bundle);
                        replaceFragment(fragment);
                    } else {
                        mcqFrag.setUpData(quesNum);
                    }
                    break;

                case "3":
                    AudioWritingTestHandler audioWritingTestHandler = (AudioWritingTestHandler)
                            getSupportFragmentManager().findFragmentByTag(AudioWritingTestHandler.class.getName());
                    if (audioWritingTestHandler == null) {
                        fragment = new AudioWritingTestHandler();
                        fragment.setArguments(bundle);
                        replaceFragment(fragment);
                    } else {
                        audioWritingTestHandler.setUpData(quesNum);
                    }
                    break;
                case "2":
                    JumbledWordHandler jumbledWordHandler = (JumbledWordHandler)
                            getSupportFragmentManager().findFragmentByTag(JumbledWordHandler.class.getName());
                    if (jumbledWordHandler == null) {
                        fragment = new JumbledWordHandler();
                        fragment.setArguments(bundle);
                        replaceFragment(fragment);
                    } else {
                        jumbledWordHandler.setUpData(quesNum);
                    }
                    break;
                case "4":
                    WritingInputTestHandler writingInputTestHandler = (WritingInputTestHandler)
                            getSupportFragmentManager().findFragmentByTag(WritingInputTestHandler.class.getName());
                    if (writingInputTestHandler == null) {
                        fragment = new WritingInputTestHandler();
                        fragment.setArguments(bundle);
                        replaceFragment(fragment);
                    } else {
                        writingInputTestHandler.setUpData(quesNum);
                    }
                    break;
                case "5":
                case "6":
                    PassageMCQHandler passageMCQHandler = (PassageMCQHandler)
                            getSupportFragmentManager().findFragmentByTag(PassageMCQHandler.class.getName());
                    if (passageMCQHandler == null) {
                        fragment = new PassageMCQHandler();
                        fragment.setArguments(bundle);
                        replaceFragment(fragment);
                    } else {
                        passageMCQHandler.setUpData(quesNum);
                    }
                    break;
                case "7":
                    AudioRecordTestHandler audioRecordTestHandler = (AudioRecordTestHandler)
                            getSupportFragmentManager().findFragmentByTag(AudioRecordTestHandler.class.getName());
                    if (audioRecordTestHandler == null) {
                        fragment = new AudioRecordTestHandler();
                        fragment.setArguments(bundle);
                        replaceFragment(fragment);
                    } else {
                        audioRecordTestHandler.setUpData(quesNum);
                    }
                    break;
                case "8":
                    AudioJumbleTestHandler audioJumbleTestHandler = (AudioJumbleTestHandler)
                            getSupportFragmentManager().findFragmentByTag(AudioJumbleTestHandler.class.getName());
                    if (audioJumbleTestHandler == null) {
                        fragment = new AudioJumbleTestHandler();
                        fragment.setArguments(bundle);
                        replaceFragment(fragment);
                    } else {
                        audioJumbleTestHandler.setUpData(quesNum);
                    }
                    break;
            }
        }
        // Commits whichever new fragment was built above, including the final result fragment.
        if (fragment != null)
            replaceFragment(fragment);
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Tagging with the class name is what lets moveToNext find and reuse a fragment of the
        // same type.
        transaction.replace(R.id.fragment_container, fragment, fragment.getClass().getName());
        // The commit is asynchronous, so the new fragment becomes findable by tag only once the
        // transaction has run.
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The default back handling can already finish the activity; finishActivity still runs so
        // the tracking record is saved and the Flurry session is ended.
        super.onBackPressed();
        finishActivity();
    }

    private void finishActivity() {
        // Rebuilt here so that the record written next includes the last question index added by
        // moveToNext.
        Engine.METADATA = Engine.TrackChapterRecord + "," + Engine.TrackLearnTypeRecord
                + Engine.TrackRecordQuestion;
        Utilities.insertUserTrackRecord(this);
        FlurryAgent.onEndSession(this);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MyPermissionHandler.MICROPHONE_PERMISSION_REQUEST_CODE:
                // A denial for which no rationale should be shown means the user will not be asked
                // again, so the only way left is the settings screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
                    if (!showRationale)
                        MyPermissionHandler.showAlertToEnablePermissionFromSettings(this,
                                "To record a Voice Message, allow JalviVik access to your microphone.\nTap Settings > Permissions, and turn Microphone on.");
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A child screen that returns this flag closes this activity too, and the flag is
            // forwarded to this activity's caller.
            if(null!= data && data.hasExtra("backtolesseon_learn")) {
                Intent i = new Intent();
                i.putExtra("backtolesseon_learn", data.getBooleanExtra("backtolesseon_learn", false));
                setResult(RESULT_OK, i);
                finish();
            }
        }
    }
}
