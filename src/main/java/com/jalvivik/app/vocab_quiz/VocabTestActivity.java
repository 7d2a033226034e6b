/*
 * Runs a vocabulary quiz screen: a background task loads a batch of question words from the local
 * vocabulary database, and each word is shown with database-drawn wrong options plus the right
 * answer at a random position. A tap on an option grades it once, updates the per-word success
 * streak, badge statistics and user records, and turns the Next button from grey to the highlight
 * colour. Next advances through the batch, saves the running question count to preferences and
 * fetches a new batch when the current one runs out. Session rows are kept in memory and written
 * to the database when the activity is destroyed.
 */
package com.jalvivik.app.vocab_quiz;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.dailyquiz.utils.CustomTextView;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.leaderboard.bo.BadgesBean;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.newplaysection.Interfaces.RecyclerTouch;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.jalvivik.app.vocab.beans.SessionBeans;
import com.jalvivik.app.vocab.beans.UserWordBeans;
import com.jalvivik.app.vocab.beans.VocabOptionsBean;
import com.jalvivik.app.vocab.beans.VocabQuestionBeans;
import com.jalvivik.app.vocab.database.VocabWordsDatabaseAdapter;
import com.jalvivik.app.vocab_quiz.adapters.VocabTestActivityAdapter;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class VocabTestActivity extends AppCompatActivity implements RecyclerTouch, View.OnClickListener {
    View loadingView;
    Toolbar toolbar;
    RecyclerView recyclerView;
    CustomTextView questionTxt;
    /**
     * Current batch of questions; replaced each time GetQuizData runs and indexed by
     * questionbeanCount.
     */
    ArrayList<VocabQuestionBeans> questionBeans;
    /**
     * Every question shown since the activity started, across batches; used to build the exclusion
     * list of word ids.
     */
    ArrayList<VocabQuestionBeans> currentSessionQuestions = new ArrayList<>();
    ArrayList<String> options;
    VocabWordsDatabaseAdapter databaseAdapter;
    String notInWordIDs = "";
    /**
     * Set once in onCreate to 20 minus the stored count and not recomputed when later batches
     * load.
     */
    int remainQuestionCount = 0;
    UserWordBeans wordBeans;
    /**
     * Consecutive correct answers for the current word: seeded from the stored attempt_success,
     * raised on a right answer, reset to 0 on a wrong one.
     */
    public int WORD_SUCCESS_ATTEMPT_COUNT = 0;
    TextView rightAnswerCount, wrongAnswerCount;
    /**
     * Index of the current question inside questionBeans; reset to 0 when a new batch is fetched.
     */
    int questionbeanCount = 0;
    String attempt_token, upperString;
    ArrayList<VocabOptionsBean> optionBeanList = new ArrayList<>();
    VocabTestActivityAdapter adapter;
    /**
     * rightAnswerIndex is the list position of the correct option, compared against the tapped
     * position; questionCount starts at 1 for the first question.
     */
    int questionCount, rightAnswerIndex, initialQuestionCount;
    /**
     * Answer rows buffered for the whole screen and written in one insert from onDestroy.
     */
    public ArrayList<SessionBeans> sessionBeanList = new ArrayList<>();
    public long session_id;
    AdaptiveDBHelper dbHelper;
    InterstitialAd mInterstitialAd;
    /**
     * True from the first option tap until Next is pressed, so each question is graded only once
     * and Next does nothing before an answer.
     */
    boolean isSelected;
    RelativeLayout nextLay;
    String currentDate;
    String masterCount = "";
    int rightCount = 0, wrongCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocab_test);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        databaseAdapter = new VocabWordsDatabaseAdapter(this);
        dbHelper = AdaptiveDBHelper.getInstance(this);
        // The start time in milliseconds serves as the id tying this screen's session rows
        // together.
        session_id = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        currentDate = sdf.format(c.getTime());

        // Clears the session table before any answer of this run is recorded.
        databaseAdapter.clearSessionTable();
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Test Your Vocabulary");
        } catch (Exception e) {
            e.printStackTrace();
        }
        questionCount = 1;
        // Total questions answered on earlier runs, read from preferences; remainQuestionCount
        // tops it up to 20, e.g. a stored 12 gives batches of 8 new words.
        initialQuestionCount = MyPreferences.getIntegerPrefData(this, "vocab_question_count");
        remainQuestionCount = 20 - initialQuestionCount;
        initViews();
        // The quiz UI is shown only after this task finishes; onCreate continues with ads and
        // badge updates meanwhile.
        new GetQuizData().execute();
        mInterstitialAd = new InterstitialAd(this);
        // Counts one vocabulary test start toward the badge statistics of root 24.
        insertIntobadgeTableVocabTestStart();
        mInterstitialAd.setAdUnitId(Constants.Interstitial_ID);
        AddManager.showFullScreenAd(mInterstitialAd, VocabTestActivity.this);
        ((MyApplication) getApplication()).trackScreenView("Vocabulary Play Test Screen");
        StaticMethods.captureDetailsFromFlurry("Vocab_quiz_screen", "quiz_screen", "start");
    }

    private void initViews() {
        loadingView = findViewById(R.id.loader);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        questionTxt = (CustomTextView) findViewById(R.id.question_tv);
        rightAnswerCount = (TextView) findViewById(R.id.right_answer_count);
        wrongAnswerCount = (TextView) findViewById(R.id.wrong_answer_count);
        nextLay = (RelativeLayout) findViewById(R.id.next_lay);
        nextLay.setOnClickListener(this);
    }

    /**
     * Resets the Next button to grey, refreshes the right/wrong counters, shows the question word
     * and rebuilds the option list for questionbeanCount.
     */
    private void displayQuestions() {
        nextLay.setBackgroundColor(Color.parseColor("#8e9aa8"));
        SetRightWrongAnswerCount(questionBeans.get(questionbeanCount).getWordId(), questionBeans.get(questionbeanCount).getQuestion());
        try {
            // Capitalises only the first letter, e.g. "apple" becomes "Apple"; an empty question
            // makes substring throw, which the catch logs, leaving the previous question text.
            upperString = questionBeans.get(questionbeanCount).getQuestion().substring(0, 1).toUpperCase() + questionBeans.get(questionbeanCount).getQuestion().substring(1);

            String Topic_Title = "<font color=#416c8c>What is the meaning of </font>" + " " + "<font color=#f47b61>'" + upperString + "'</font>" + "?";
            questionTxt.setText(Html.fromHtml(Topic_Title));
        } catch (Exception e) {
            e.printStackTrace();
        }
        createOptionList();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ischecked = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ischecked = true;
                break;
            default:
                ischecked = super.onOptionsItemSelected(item);
                break;
        }
        return ischecked;
    }

    public void loadAd() {
        AdView mAdView = (AdView) findViewById(R.id.adview);
        AddManager.showAdd(mAdView, this);
    }

    /**
     * Chooses where the batch comes from: new words only while fewer than 20 questions were ever
     * answered, otherwise mixed words excluding those already shown if the first-session flag is
     * set, else 20 new words.
     */
    private void setInitialData() {
        getNotInIds();
        if (MyPreferences.getIntegerPrefData(this, "vocab_question_count") < 20) {
            questionBeans = databaseAdapter.getRandomNewWord(remainQuestionCount);
        } else {
            if (MyPreferences.getBooleanPrefData(this, "is_user_first_session")) {
                questionBeans = databaseAdapter.getRandomMixedWord(notInWordIDs);
            } else {
                questionBeans = databaseAdapter.getRandomNewWord(20);
            }
        }
    }

    /**
     * Builds a comma-separated id list, e.g. shown ids 5 and 9 give "5,9"; with no shown questions
     * the previous value is kept unchanged.
     */
    private void getNotInIds() {
        for (int i = 0; i < currentSessionQuestions.size(); i++) {
            if (i == 0) {
                notInWordIDs = currentSessionQuestions.get(i).wordId;
            } else
                notInWordIDs = notInWordIDs + "," + currentSessionQuestions.get(i).wordId;
        }
    }

    /**
     * Replaces optionBeanList with the distractors for the current word plus the right answer, and
     * records the word as shown.
     */
    private void createOptionList() {
        optionBeanList.clear();
        try {
            options = databaseAdapter.getRandomOption(questionBeans.get(questionbeanCount).getWordId());
            wordBeans = databaseAdapter.getUserWord(questionBeans.get(questionbeanCount).getWordId());
            // The word is added to the shown list even if the user never answers it, so it is
            // excluded from later mixed batches.
            currentSessionQuestions.add(questionBeans.get(questionbeanCount));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no stored user record the streak starts at 0.
        if (wordBeans != null) {
            try {
                WORD_SUCCESS_ATTEMPT_COUNT = wordBeans.attempt_success;
            } catch (Exception e) {
                e.printStackTrace();
                WORD_SUCCESS_ATTEMPT_COUNT = 0;
            }
        } else {
            WORD_SUCCESS_ATTEMPT_COUNT = 0;
        }
        // When the database returns no distractors, no right answer is inserted and the previous
        // adapter stays in place.
        if (options.size() > 0) {
            for (int i = 0; i < options.size(); i++) {
                VocabOptionsBean optionsBean = new VocabOptionsBean();
                optionsBean.setCorrect(false);
                optionsBean.setOption(options.get(i));
                optionsBean.setIsChoosedOptCorrect(-1);
                optionBeanList.add(optionsBean);
            }
            // nextInt(size + 1) yields 0 to the number of distractors, and the correct option is
            // inserted at that index, so the correct answer can land in any slot, including the
            // last one.
            rightAnswerIndex = new Random().nextInt(optionBeanList.size() + 1);
            // Option entries start with state -1 (not chosen); the tap handler sets 1 for correct
            // and 0 for a wrong choice.
            VocabOptionsBean bean = new VocabOptionsBean();
            bean.setOption(questionBeans.get(questionbeanCount).rightAnswer);
            bean.setCorrect(true);
            bean.setIsChoosedOptCorrect(-1);
            optionBeanList.add(rightAnswerIndex, bean);
            if (optionBeanList.size() > 0) {
                // A fresh adapter is built per question with this activity as its tap listener,
                // which routes taps to onRecyclerItemClick.
                adapter = new VocabTestActivityAdapter(this, optionBeanList, this, -1);
                recyclerView.setHasFixedSize(true);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
            }
        }
    }

    // Loads the next batch of questions off the main thread, then shows the first one.
    public class GetQuizData extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs the database queries on the worker thread; the fields it fills are read in
            // onPostExecute on the main thread.
            setInitialData();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Shows the question at questionbeanCount, which is 0 on every load.
            displayQuestions();
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the running right/wrong totals and reads the word's master value from the database;
     * any failure is only logged.
     */
    private void SetRightWrongAnswerCount(String wordId, String word) {
        try {
            rightAnswerCount.setText(rightCount + "");
            wrongAnswerCount.setText(+wrongCount + "");
            masterCount = databaseAdapter.getWordIsMasterQuestion(wordId);

            if (masterCount.length() > 0) {
                Integer.parseInt(masterCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRecyclerItemClick(View view, int pos) {
        // Ignores further taps until Next is pressed.
        if (!isSelected) {
            isSelected = true;
            if (pos == rightAnswerIndex) {
                optionBeanList.get(pos).setIsChoosedOptCorrect(1);
                attempt_token = "1";
                rightCount++;
                // The streak is raised before checkMasterWord so the third consecutive correct
                // answer is the one that triggers mastering.
                WORD_SUCCESS_ATTEMPT_COUNT++;
                insertIntobadgeTableVocabTestSAnswer();
                checkMasterWord();
            } else {
                WORD_SUCCESS_ATTEMPT_COUNT = 0;
                wrongCount++;
                attempt_token = "0";
                // Marks both the wrong choice and the correct option so the adapter can display
                // the two.
                optionBeanList.get(pos).setIsChoosedOptCorrect(0);
                optionBeanList.get(rightAnswerIndex).setIsChoosedOptCorrect(1);
                dbHelper.updateBadgeTableIfNotInRow(25, -1);

            }
            // Both branches update badge root 25 and the in-a-row badge 27 through
            // insertIntobadgeTableOther.
            insertIntobadgeTableOther("25");
            addSession();
            nextLay.setBackgroundColor(ContextCompat.getColor(this, R.color.leapColor));
            // Stores the attempt result ("1" or "0") and the updated streak for this word, then
            // the session aggregate with the id parsed as an integer.
            databaseAdapter.insertUserRecord(questionBeans.get(questionbeanCount).getWordId(), attempt_token, WORD_SUCCESS_ATTEMPT_COUNT + "", "0");
            databaseAdapter.insertOrUpdateUserSessionData(Integer.parseInt(questionBeans.get(questionbeanCount).getWordId()), Integer.parseInt(attempt_token), WORD_SUCCESS_ATTEMPT_COUNT);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_lay:
                // Next only acts after an answer has been given for the current question.
                if (isSelected) {
                    isSelected = false;
                    questionCount++;
                    // The stored count is the launch value plus the questions answered, which is
                    // questionCount minus 1 because it starts at 1. With a stored 5, the first Next
                    // saves 6.
                    MyPreferences.savePrefData(this, "vocab_question_count", initialQuestionCount + questionCount - 1);
                    questionbeanCount++;
                    // Batch exhausted, e.g. with 8 questions the eighth Next makes
                    // questionbeanCount 8: the option list is emptied and a new batch is fetched,
                    // starting again at index 0.
                    if (questionBeans.size() == questionbeanCount) {
                        optionBeanList.clear();
                        questionbeanCount = 0;
                        adapter.notifyDataSetChanged();
                        new GetQuizData().execute();
                    } else {
                        displayQuestions();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the flag that makes later runs past 20 questions use mixed words instead of new
        // words.
        MyPreferences.savePrefData(this, "is_user_first_session", true);
        // Persists the answers buffered during this screen, then clears the buffer.
        if (sessionBeanList.size() > 0) {
            databaseAdapter.insertSessionWord(sessionBeanList);
            sessionBeanList.clear();
        }
        // The right/wrong summary is placed in Engine.METADATA before insertUserTrackRecord is
        // called.
        Engine.METADATA = "Right Count: " + rightCount + "," + "Wrong Count: " + wrongCount;
        Utilities.insertUserTrackRecord(this);
    }

    private void checkMasterWord() {
        // A word is mastered after 3 consecutive correct answers, e.g. stored attempt_success 2
        // plus this right answer gives 3.
        if (WORD_SUCCESS_ATTEMPT_COUNT >= 3) {
            databaseAdapter.updateMasterWordToMyWord(Integer.parseInt(questionBeans.get(questionbeanCount).getWordId()), questionBeans.get(questionbeanCount).getQuestion(), 3);
            new ToastCustom(this).show("Congratulation ! you have mastered the word: " + questionBeans.get(questionbeanCount).getQuestion());
        }
    }

    /**
     * Builds one answer row from the current attempt token, today's date, word id and session id;
     * it must run while questionbeanCount still points at the answered question.
     */
    private void addSession() {
        SessionBeans sessionBeans = new SessionBeans();
        sessionBeans.setAttempt(attempt_token);
        sessionBeans.setDate(currentDate);
        sessionBeans.setW_id(questionBeans.get(questionbeanCount).getWordId());
        sessionBeans.setSession_id(session_id + "");
        sessionBeanList.add(sessionBeans);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The app session is ended only when the whole app is in the background, not on every stop
        // of this screen.
        if (Utilities.isAppIsInBackground(this)) {
            SessionConstants.endSession(this, dbHelper);
        }
        FlurryAgent.endTimedEvent("Vocab_quiz_screen");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the app session if one was ended while the app was in the background.
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(this, dbHelper);
        }
        loadAd();
    }

    /**
     * Increments the vocabTest statistic of badge root 24, and when the user holds no badge of
     * that root yet, inserts the first badge of the root with the current count.
     */
    private void insertIntobadgeTableVocabTestStart() {
        String updateBadgeRootIds = "24";
        String query;
        int checkIfbadgeIDExist = 0;
        query = "update badge_stats_table set value = value+1 where badge_root_id in (" + updateBadgeRootIds + ") and stats_code = 'vocabTest'";
        dbHelper.updateBadgeStatsForPlayWin(query);

        checkIfbadgeIDExist = dbHelper.checkIfBadgeRootIdExist("24");

        int badgeValue = dbHelper.getPlacementTestValueCount(24, "vocabTest");
        Log.i("badge", "badges value: " + badgeValue);
        Log.i("badge", "User badge id: " + checkIfbadgeIDExist);

        if (checkIfbadgeIDExist == 0) {
            ArrayList<BadgesBean> badgeIds = new ArrayList<BadgesBean>();
            badgeIds.clear();
            badgeIds = dbHelper.getBadgeId(24);
            dbHelper.InsertIntoUserBadge(badgeIds.get(0), badgeValue, this);
        }
    }

    /**
     * Increments the vocabCorrectAnswer statistic of badge root 24 and tries to award a badge for
     * the new count.
     */
    private void insertIntobadgeTableVocabTestSAnswer() {
        String updateBadgeRootIds = "24";
        String query;
        int checkIfbadgeIDExist = 0;
        int dialogShowBadge = 0;

        query = "update badge_stats_table set value = value+1 where badge_root_id in (" + updateBadgeRootIds + ") and stats_code = 'vocabCorrectAnswer'";
        dbHelper.updateBadgeStatsForPlayWin(query);

        checkIfbadgeIDExist = dbHelper.checkIfBadgeRootIdExist("24");

        int badgeValue = dbHelper.getVocabTestValueCount(24, "vocabCorrectAnswer");

        // With an existing user badge, its criteria are checked against the count; a false result
        // keeps that badge id in dialogShowBadge.
        if (checkIfbadgeIDExist > 0) {
            boolean isInserted = dbHelper.getBadgesCriteria(checkIfbadgeIDExist, 24, badgeValue, VocabTestActivity.this);
            if (isInserted == false) {
                dialogShowBadge = checkIfbadgeIDExist;
            }
        } else if (checkIfbadgeIDExist == 0) {
            ArrayList<BadgesBean> badgeIds = new ArrayList<BadgesBean>();
            badgeIds.clear();
            badgeIds = dbHelper.getBadgeId(24);

            // Without a user badge, badges from index 1 on are tried in order until one insert
            // returns true; each failed badge id overwrites dialogShowBadge.
            for (int j = 1; j < badgeIds.size(); j++) {
                boolean isInserted = dbHelper.InsertIntoUserBadge(badgeIds.get(j), badgeValue, VocabTestActivity.this);
                if (isInserted)
                    break;
                else {
                    dialogShowBadge = badgeIds.get(j).getBadge_id();
                }
            }
        }
        // getMasterData is called with the chosen badge id only for a logged-in user ("yes") when
        // chkStatus returns false.
        if (SharedPrefrnceJalviVik.getSharedPrefData(VocabTestActivity.this, "isLogin") != null && SharedPrefrnceJalviVik.getSharedPrefData(VocabTestActivity.this, "isLogin").equals("yes")) {
            if (!NetworkAvailablity.chkStatus(VocabTestActivity.this)) {
                dbHelper.getMasterData(dialogShowBadge, VocabTestActivity.this);
            }
        }
    }

    /**
     * Adds the in-a-row badge 27 to the given root ids depending on the gap since the last
     * recorded play and passes the list to Engine.updateCountBadgeVocab.
     */
    private void insertIntobadgeTableOther(String badgeidscor) {
        String updateBadgeRootIds = badgeidscor;
        int IsInRow = 0;
        String QuizPlayInRowLastdate = dbHelper.getPlayInRowDate(27);
        // No stored date is treated like a gap of 1, so the first play counts as in a row.
        if (QuizPlayInRowLastdate.equals("")) {
            IsInRow = 1;
        } else {
            IsInRow = Engine.getDifference(Engine.getFormateddate(QuizPlayInRowLastdate));
        }

        // Gap 1 continues the streak: "25" becomes "25,27"; gap 2 also adds 27 and then resets its
        // row value to 0; other gaps leave the ids unchanged.
        if (IsInRow == 1) {
            StringBuilder sb = new StringBuilder();
            updateBadgeRootIds = sb.append(updateBadgeRootIds).append(",").append(27).toString();
            dbHelper.updateBadgeTableIfInRow(27);
        } else if (IsInRow == 2) {
            StringBuilder sb = new StringBuilder();
            updateBadgeRootIds = sb.append(updateBadgeRootIds).append(",").append(27).toString();
            dbHelper.updateBadgeTableIfInRow(27);
            //Reset
            dbHelper.updateBadgeTableIfNotInRow(27, 0);
        }

        // Drops a leading comma, which appears only when the passed ids are empty, e.g. "" becomes
        // ",27" and then "27".
        if (updateBadgeRootIds.length() > 0 && updateBadgeRootIds.charAt(0) == ',') {
            StringBuffer sb = new StringBuffer(updateBadgeRootIds);
            sb.deleteCharAt(0);
            updateBadgeRootIds = sb.toString();
        }
        Engine.updateCountBadgeVocab(VocabTestActivity.this, updateBadgeRootIds);
    }

}
