/*
 * Runs a placement test that steps through levels of questions parsed from a JSON string kept in
 * shared preferences, shows one question at a time in a fragment, and scores each answer when the
 * check button is pressed. onCreate parses the JSON into levelDataList, then initView calls
 * moveToNext to show the first question. Question fragments report the current answer through
 * getUserSelection or getUserSelectionJumble, which enable the button. onClick stores a review
 * bean in Constants.LevelAnswerReview and, at the end of each level, compares the level's
 * percentage score with its cutoff to decide between the result fragment and the next level.
 * quesNumber counts questions across the whole test, while levelCount and quesNumCount index the
 * current level and the question inside it.
 */
package com.jalvivik.app.learnenglish;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnQuestionOptionBean;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.QuestionNavigation;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.learnenglish.leveltestclasses.LevelTestJumbledWordHandler;
import com.jalvivik.app.learnenglish.leveltestclasses.LevelTestMCQHandler;
import com.jalvivik.app.learnenglish.leveltestclasses.bo.LevelTestBean;
import com.jalvivik.app.learnenglish.leveltestclasses.bo.LevelTestReviewBean;
import com.jalvivik.app.learnsection.fragmentsandactivity.LevelTestResultFragment;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVikOffline;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LevelTestActivity extends AppCompatActivity implements View.OnClickListener {
    public static ArrayList<String> quesIdList = new ArrayList<String>();
    /**
     * Read from "total_question_count"; it is the denominator for both the progress bar and the
     * final score in replaceResultFragment.
     */
    public int totalQuestionsCount = 0;
    public ArrayList<LevelTestBean> levelDataList;
    ProgressBar progressBar;
    MyApplication application;
    Button nextBtn;
    LevelTestReviewBean beanReview;
    String answer, question, userAnswer, checkAnswer;
    int answerpos, userAnswerpos;
    /**
     * Index of the current question inside the current level; starting at -1 lets the first
     * moveToNext increment it to 0.
     */
    private int quesNumCount = -1;
    ArrayList<LearnQuestionOptionBean> optList;
    private int quesNumber = 0;
    private String levelTestJson;
    /**
     * A value of -1 means no level has started yet, so the first moveToNext advances to level 0.
     */
    private int levelCount = -1;
    /**
     * levelPoint counts correct answers in the current level and is reset when that level ends,
     * while TotalLevelPoint accumulates correct answers over all levels for the final score.
     */
    private int levelPoint = 0, TotalLevelPoint = 0;
    private ToastCustom toastCustom;
    String qType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_test_activtiy_layout);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setupActionBar();


        application = MyApplication.getInstance();
        toastCustom = new ToastCustom(LevelTestActivity.this);
        // Both lists are static, so they are cleared here to keep answers and question ids from an
        // earlier run out of this test.
        Constants.LevelAnswerReview.clear();
        QuestionNavigation.quesIdList.clear();

        levelTestJson = SharedPrefrnceJalviVikOffline.getSharedPrefData(this, "PLACEMENT_TEST_DATA_STRING");
        // Must run before initView, because moveToNext reads levelDataList to pick the first
        // question.
        getJsonData();//this will pass the jsonData from shared prefrence

        initView();
    }

    private void getJsonData() {
        levelDataList = new ArrayList<>();
        // A null or empty string leaves levelDataList empty.
        if (levelTestJson != null && !levelTestJson.equalsIgnoreCase("")) {
            try {
                JSONObject resObj = new JSONObject(levelTestJson);
                // A non-empty "error" value shows a toast and finishes the activity instead of
                // building levels.
                if (resObj.getString("error").equals("")) {
                    JSONArray dataarr = resObj.getJSONArray("data");
                    totalQuestionsCount = resObj.getInt("total_question_count");
                    for (int i = 0; i < dataarr.length(); i++) {//Get Level Data
                        LevelTestBean bean = new LevelTestBean();
                        JSONObject leveljson = dataarr.getJSONObject(i);
                        bean.setLevelId(leveljson.getString("level_id"));
                        bean.setLevelName(leveljson.getString("level_name"));
                        bean.setQuestionCount(leveljson.getInt("ques_count"));
                        // This cutoff is compared in onClick against the level's score as a
                        // whole-number percentage.
                        bean.setCutOffPercent(leveljson.getInt("cutoff_percent"));

                        JSONArray arrayquestion = leveljson.getJSONArray("questions");
                        ArrayList<JSONObject> jsonQuestions = new ArrayList<>();
                        for (int j = 0; j < arrayquestion.length(); j++) {//questions in level
                            jsonQuestions.add(arrayquestion.getJSONObject(j));
                        }
                        bean.setQuestions(jsonQuestions);
                        levelDataList.add(bean);
                    }
                } else {
                    toastCustom.show("Something went wrong. Please try again later.");
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            setTitle("");
        }
        ((TextView) findViewById(R.id.toolbar_title)).setText("Level Test");
    }

    void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        nextBtn = (Button) findViewById(R.id.checkBtn);
        nextBtn.setOnClickListener(this);
        setChapterProgress(quesNumber);
        try {
            moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setChapterProgress(int quesnumber) {
        // The update is posted so that setProgress runs through the progress bar's message queue.
        final int comPer = Engine.calculatePercent(totalQuestionsCount, quesnumber);
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(comPer);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.checkBtn) {
            beanReview = new LevelTestReviewBean();

            beanReview.setQtype(qType);
            beanReview.setQuestion(question);
            // Stored 1-based, while quesNumber itself starts at 0.
            beanReview.setQues_count(quesNumber + 1);

            if (qType.equals("1")) {
                beanReview.setOptList(optList);
                beanReview.setCorrectpos(answerpos);

                // Multiple-choice answers are scored by comparing option positions; a wrong
                // position of -1 marks the answer as correct.
                if (this.answerpos == this.userAnswerpos) {

                    levelPoint += 1;
                    TotalLevelPoint++;
                    beanReview.setWrongpos(-1);
                } else {
                    beanReview.setWrongpos(userAnswerpos);
                }
            } else if (qType.equals("2")) {
                beanReview.setAnswer(answer);
                answer = answer.replace(" ", "");
                if (answer.trim().equalsIgnoreCase(checkAnswer.trim())) {
                    levelPoint += 1;
                    TotalLevelPoint++;
                    beanReview.setWronganswer(null);
                } else {
                    beanReview.setWronganswer(userAnswer);
                }
            }
            Constants.LevelAnswerReview.add(beanReview);

            LevelTestBean bean = levelDataList.get(levelCount);
            int levelquestioncount = bean.getQuestionCount();
            int cutoffPoint = bean.getCutOffPercent();
            String levelid = bean.getLevelId();


            // The level ends when this was its last question, for example the fifth of a level
            // whose ques_count is 5.
            if (quesNumCount + 1 == levelquestioncount) {
                // Integer percentage: 3 correct of 5 gives 300 / 5 = 60, and 2 of 3 gives 200 / 3
                // = 66 because the division truncates.
                int levelResult = levelPoint * 100;
                int finalLevelResult = levelResult / levelquestioncount;
                levelPoint = 0;
                // Scoring below the cutoff stops the test at this level, and passing the last
                // level also shows the result; otherwise the next question, from the next level,
                // is shown.
                if (cutoffPoint > finalLevelResult) {
                    replaceResultFragment(levelid, levelCount + 1);
                } else if (levelDataList.size() - 1 == levelCount) {
                    replaceResultFragment(levelid, levelCount + 1);
                } else {
                    quesNumber++;
                    try {
                        moveToNext();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                quesNumber++;
                try {
                    moveToNext();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Receives the multiple-choice state from the question fragment, and enabling the button
     * allows onClick to score it.
     */
    public void getUserSelection(int answerpos, int userAnswerpos, ArrayList<LearnQuestionOptionBean> optList, String questionstr) {
        this.answerpos = answerpos;
        this.userAnswerpos = userAnswerpos;
        this.optList = optList;
        question = questionstr;
        nextBtn.setEnabled(true);
    }

    /**
     * Receives the jumbled-word state; the button stays disabled while the user's answer is empty
     * or only whitespace.
     */
    public void getUserSelectionJumble(String answerstr, String userAnswerstr, String matchAnswer, String questionstr) {
        if (userAnswerstr.trim().length() > 0) {
            nextBtn.setEnabled(true);
        } else {
            nextBtn.setEnabled(false);
        }
        answer = answerstr;
        userAnswer = userAnswerstr;
        checkAnswer = matchAnswer;
        question = questionstr;
    }


    @Override
    protected void onResume() {
        super.onResume();
        loadAd();
    }

    private void loadAd() {
        /**
         * Description : Populate ad view
         * Input : No param
         * */
        AdView adView = (AdView) findViewById(R.id.learn_test_section_addview);
        AddManager.showAdd(adView, LevelTestActivity.this);


    }

    private void moveToNext() throws Exception {
        // The button stays disabled until the fragment reports a selection through one of the
        // getUserSelection methods.
        nextBtn.setEnabled(false);

        // A new level begins after the last of the current level's ques_count questions.
        // quesNumCount then restarts at 0 inside that level.
        if (levelCount == -1 || quesNumCount + 1 == levelDataList.get(levelCount).getQuestionCount()) {
            levelCount++;
            quesNumCount = -1;
        }
        quesNumCount++;
        LevelTestBean bean = levelDataList.get(levelCount);
        bean.getLevelId();
        // Progress reflects quesNumber before the new question is answered, so the first question
        // shows the progress for 0 answered.
        setChapterProgress(quesNumber);

        Fragment fragment = null;
        Bundle bundle = new Bundle();
        // The fragment receives the overall question number and the raw question JSON as text.
        bundle.putInt("quesNumber", quesNumber);
        JSONObject questionObj = bean.getQuestions().get(quesNumCount);
        bundle.putString("questionData", questionObj.toString());
        // qType is kept in a field so that onClick can pick the matching scoring branch later.
        qType = questionObj.getString("q_type");
        QuestionNavigation.quesIdList.add(questionObj.getString("q_id"));

        switch (qType) {
            case "1":
                fragment = new LevelTestMCQHandler();
                fragment.setArguments(bundle);
                replaceFragment(fragment);
                break;
            case "2":
                fragment = new LevelTestJumbledWordHandler();
                fragment.setArguments(bundle);
                replaceFragment(fragment);
            default:
                break;
        }
        if (fragment != null) {
            replaceFragment(fragment);
        }

        // The shared track list is created on first use and then gets the 1-based question number,
        // and METADATA is rebuilt by concatenating TrackRecord with the list's string form.
        if (Engine.TrackRecordQuestion == null) {
            Engine.TrackRecordQuestion = new ArrayList<>();
        }
        Engine.TrackRecordQuestion.add("" + (quesNumber + 1));
        Engine.METADATA = Engine.TrackRecord + Engine.TrackRecordQuestion;
    }

    /**
     * levelCount here is the 1-based number of the level reached, since callers pass the 0-based
     * index plus one.
     */
    public void replaceResultFragment(String levelid, int levelCount) {

        // The test is over, so the progress bar and check button are hidden behind the result.
        progressBar.setVisibility(View.GONE);
        nextBtn.setVisibility(View.GONE);

        // Overall percentage over every question in the test: 12 correct of 20 gives 1200 / 20 =
        // 60, truncated like the level score.
        int points = TotalLevelPoint * 100;
        points /= totalQuestionsCount;

        Fragment fragment = new LevelTestResultFragment();

        Bundle bundleresult = new Bundle();
        bundleresult.putInt("Level_Point_total", points);
        bundleresult.putInt("levelcount", levelCount);
        bundleresult.putString("leveLId", levelid);

        fragment.setArguments(bundleresult);
        replaceFragment(fragment);
    }

    private void replaceFragment(Fragment fragment) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Each replace swaps out whatever fragment is currently in the container, tagged with the
        // fragment's class name.
        transaction.replace(R.id.fragment_container, fragment, fragment.getClass().getName());
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shows an exit dialog with a transparent background; "yes" dismisses it and runs
     * finishActivity, while "no" only dismisses it.
     */
    private void showConfirmationDialog() {


        final Dialog dialog = new Dialog(LevelTestActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.new_exitapp_dialog);
        dialog.show();

        Button yesTv = (Button) dialog.findViewById(R.id.yesTv);
        MyApplication application = (MyApplication) getApplicationContext();
        yesTv.setTypeface(application.getBtnTypeface());
        yesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finishActivity();
            }
        });
        Button noTv = (Button) dialog.findViewById(R.id.noTv);
        noTv.setTypeface(application.getBtnTypeface());
        noTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * METADATA is rebuilt before insertUserTrackRecord so that the stored record includes every
     * question shown so far, then the Flurry session is ended and the activity closes.
     */
    private void finishActivity() {
        Engine.METADATA = Engine.TrackRecord + Engine.TrackRecordQuestion;
        Utilities.insertUserTrackRecord(LevelTestActivity.this);
        FlurryAgent.onEndSession(LevelTestActivity.this);
        finish();
    }
}
