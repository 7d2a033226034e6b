/*
 * Runs one accepted-challenge quiz round in which the player answers timed multiple-choice
 * questions against an opponent whose choice, points and answer time were recorded in advance in
 * the JSON passed as the "response" extra. setupQuestionData parses every question once, then
 * displayQuestions and createOptionList show one question at a time, starting a 20-second
 * CountDownTimer and a matching ring animation. Each tick reveals the opponent's recorded answer
 * when its time arrives, while onRecyclerItemClick scores the player's tap. When both sides have
 * answered or time runs out, nextQstTimer waits two seconds and then shows the next question or
 * opens PlayResult. The flags isUserAnsGiven and isotherAnswer are shared by the tick and the
 * click paths, and each path checks the other's flag to decide when a question is done. Moving the
 * app to the background during a countdown ends the round as a surrender.
 */
package com.jalvivik.app.newplaysection;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.dailyquiz.utils.CustomTextView;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.NewSurrenderDialog;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.FriendListModelClass;
import com.jalvivik.app.modelclasses.PlayQuizBeans;
import com.jalvivik.app.modelclasses.PlayQuizQuestionBeans;
import com.jalvivik.app.newplaysection.Interfaces.RecyclerTouch;
import com.jalvivik.app.newplaysection.adapters.UserPlayAdapter;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.google.android.gms.ads.AdView;
import com.sefford.circularprogressdrawable.CircularProgressDrawable;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements RecyclerTouch so the option adapter, which receives this activity as its listener,
 * can report taps back through onRecyclerItemClick.
 */
public class AcceptChallengeActivity extends AppCompatActivity implements RecyclerTouch {

    /**
     * Counts questions already shown; because createOptionList increments it after setting up a
     * question, it is also the index of the next question to show.
     */
    int attemptedQstCount = 0;
    ArrayList<PlayQuizQuestionBeans> questionDataList = new ArrayList<>();
    /**
     * Whole 2-second steps left on the current countdown, from at most 10 down to 0; also the time
     * bonus added to the player's score.
     */
    long time = 0;
    /**
     * Player's bar position in points, restored after each colour flash of the bar.
     */
    int primaryProgress = 0;
    ArrayList<PlayQuizBeans> OptionList = new ArrayList<>();
    UserPlayAdapter mAdapter;
    RecyclerView recyclerView;
    TextView timerTv;
    String historyId;
    boolean isUserAnsGiven;
    public Timer otherProgressTimer;
    /**
     * Opponent's score, taken directly from user_1_point of the current question rather than added
     * up here.
     */
    public int totalotherPoints = 0;
    public int totalUserPoints = 0;
    /**
     * Opponent's bar position; it changes only when the opponent's recorded answer is right.
     */
    int secondaryProgress;
    ProgressBar otherUserProgressBar;
    /**
     * True once the opponent's answer has been revealed for this question, or at once when no
     * answer was recorded; a player tap that sees it true ends the question.
     */
    boolean isotherAnswer;
    int rightAnswerIndex;
    /**
     * Tick value, in the same 2-second units as time, on which the opponent's answer is revealed;
     * -1 when none was recorded.
     */
    int otherClickTime;
    boolean isRightOptSelected;
    int selectedIndex = -1;
    ImageView userImage, otherUserImage;
    TextView userName, otherUserNameTv, userScoreTv, otherUserScoreTv;
    TextView questionNumberTv, rightQuestNoTv;
    CustomTextView questionTv, instructionTv;
    /**
     * Option index the opponent picked for this question, or -1 when there is none or its data
     * could not be read.
     */
    int otherClickIndex;
    Animator currentAnimation;
    public Timer progressTimer;
    ProgressBar userProgressBar;
    /**
     * Set once the surrender result has been launched, so later ticks do not launch it again.
     */
    boolean isResultCalled;
    /**
     * Set when the surrender dialog is opened; while true, going to the background no longer
     * forces a surrender.
     */
    boolean isBackCalled;
    CircularProgressDrawable drawable;
    ImageView timerImv;
    /**
     * Static, so each new task replaces the one held from any earlier instance of this screen.
     */
    public static TimerTask progressTimerTask;
    public static TimerTask otherProgressTimerTask;
    /**
     * Set in onStop and cleared in onResume; the countdown reads it on each tick to stop the sound
     * and surrender.
     */
    boolean isAppInBackground;
    AdaptiveDBHelper dbHelper;
    String userId;
    MyApplication application;
    /**
     * Maximum of both bars, 20 per question, so point totals can be shown on the bars directly.
     */
    int totalProgress;
    CountDownTimer countDownTimer;
    int totalQuestionCount;
    String playerLabel;
    /**
     * Created with the activity on the main thread; the Timer tasks post through it because they
     * run on a background thread and may not touch views.
     */
    private final Handler handler = new Handler();
    ImageLoader imageLoader;
    int QUIZ_ID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the intent's "response" extra; every question, the quiz id and the opponent
        // fallback come from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_play);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        application = MyApplication.getInstance();
        imageLoader = new ImageLoader(this);
        dbHelper = AdaptiveDBHelper.getInstance(this);
        // Action bar setup is wrapped so a failure here does not stop the quiz from loading.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(HomeEnumModule.PLAY.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews();
    }


    private void initViews() {
        // Binds every view before the drawable and the question data are used, since
        // setupQuestionData ends by filling these views.
        userImage = (ImageView) findViewById(R.id.user_pic);
        otherUserImage = (ImageView) findViewById(R.id.other_user_pic);

        userName = (TextView) findViewById(R.id.user_name);
        otherUserNameTv = (TextView) findViewById(R.id.other_user_name);

        userScoreTv = (TextView) findViewById(R.id.user_score);
        otherUserScoreTv = (TextView) findViewById(R.id.other_user_score);

        questionNumberTv = (TextView) findViewById(R.id.questionNoLeft);
        questionTv = (CustomTextView) findViewById(R.id.question_tv);

        timerImv = (ImageView) findViewById(R.id.iv_drawable);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        timerTv = (TextView) findViewById(R.id.timerTv);
        userProgressBar = (ProgressBar) findViewById(R.id.user_progressBar);
        otherUserProgressBar = (ProgressBar) findViewById(R.id.other_progressBar);
        instructionTv = (CustomTextView) findViewById(R.id.instruction_tv);
        rightQuestNoTv = (TextView) findViewById(R.id.questionNoRight);

        // The ring drawable is animated by prepareStyle2Animation through its "progress" and
        // "ringColor" properties, so it must exist before the first question starts.
        drawable = new CircularProgressDrawable.Builder()
                .setRingWidth(getResources().getDimensionPixelSize(R.dimen.drawable_ring_size))
                .setOutlineColor(ContextCompat.getColor(this, android.R.color.darker_gray))
                .setRingColor(ContextCompat.getColor(this, R.color.holo_green_light))
                .setCenterColor(ContextCompat.getColor(this, R.color.holo_blue_dark))
                .create();

        timerImv.setImageDrawable(drawable);
        isResultCalled = false;
        isBackCalled = false;

        imageLoader.DisplayImage(SharedPrefrnceJalviVik.getSharedPrefData(AcceptChallengeActivity.this, "userPhoto"), userImage, R.drawable.default_img);
        // A stored id of "0", also the default when none is saved, marks a guest and shows the
        // fixed name "Guest".
        userId = PreferenceConnector.readString(AcceptChallengeActivity.this, "userId", "0");
        if (userId.equalsIgnoreCase("0"))
            userName.setText("Guest");
        else
            userName.setText(SharedPrefrnceJalviVik.getSharedPrefData(this, "name"));

        // Opponent details come from the friend chosen in PlaySectionHome and are shown only when
        // one is set. A restarted process has lost that friend, so it is read again from the
        // opponent_detail of the accepted challenge, as ChallengeRequestAdapter read it.
        if (PlaySectionHome.fndBeans == null) {
            try {
                JSONObject opponent = new JSONObject(getIntent().getStringExtra("response")).getJSONObject("data").getJSONObject("opponent_detail");
                FriendListModelClass friend = new FriendListModelClass();
                friend.setFriend_name(opponent.getString("name"));
                friend.setFriend_id(opponent.getString("opp_id"));
                friend.setFriend_image(opponent.getString("profile_img"));
                PlaySectionHome.fndBeans = friend;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Later steps read the opponent's name, image and id from this same shared object to fill
        // the result screen and the surrender dialog.
        if (PlaySectionHome.fndBeans != null) {
            imageLoader.DisplayImage(PlaySectionHome.fndBeans.getFriend_image(), otherUserImage, R.drawable.default_img);
            otherUserNameTv.setText(PlaySectionHome.fndBeans.getFriend_name());
        }

        timerTv.setTextColor(Color.parseColor("#ee7600"));
        setupQuestionData();
    }

    /**
     * Builds the 20-second ring countdown: the ring empties from 1 to 0 while its colour moves
     * from green to red, both lasting as long as the CountDownTimer.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private Animator prepareStyle2Animation() {
        AnimatorSet animation = new AnimatorSet();

        ObjectAnimator progressAnimation = ObjectAnimator.ofFloat(drawable, "progress", 1f, 0f);
        progressAnimation.setDuration(20 * 1000);
        progressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator colorAnimator = ObjectAnimator.ofInt(drawable, "ringColor", Color.parseColor("#00ac4c"), Color.RED);
        // ArgbEvaluator blends the colours channel by channel; without it the packed int values
        // would be interpolated as plain numbers and pass through unrelated colours.
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setDuration(20 * 1000);
        animation.playTogether(progressAnimation, colorAnimator);

        return animation;
    }

    private void setupQuestionData() {
        // The response holds a "data" object with the quiz id, question count, player label and a
        // "questions" array.
        String response = getIntent().getStringExtra("response");

        // A missing required key or malformed JSON jumps to the catch; questions parsed before
        // that point stay in the list, but no question is displayed.
        try {
            JSONObject data = new JSONObject(response).getJSONObject("data");

            QUIZ_ID = data.getInt("quiz_id");
            totalQuestionCount = data.getInt("question_count");
            playerLabel = data.getString("player_label");

            // For example, 5 questions give a bar maximum of 100.
            totalProgress = getProgressBarProgress(totalQuestionCount);
            System.out.println("total progress is----  " + totalProgress);
            userProgressBar.setMax(totalProgress);
            otherUserProgressBar.setMax(totalProgress);

            JSONArray questionArray = data.getJSONArray("questions");
            // Each question keeps its options and the opponent's user_1_info as JSON strings,
            // which createOptionList parses again when the question is shown; a missing answer
            // index defaults to 0.
            for (int i = 0; i < questionArray.length(); i++) {
                JSONObject object = questionArray.getJSONObject(i);
                JSONArray optionList = object.getJSONArray("options");
                JSONObject userOneInfo = object.getJSONObject("user_1_info");

                PlayQuizQuestionBeans beans = new PlayQuizQuestionBeans();
                beans.setSuggestion(object.optString("suggestion", ""));
                beans.setQuestionType(object.optString("q_type", ""));
                beans.setQuestion(object.optString("question", ""));
                beans.setQuestionId(object.optString("q_id", ""));
                beans.setAnswerIndex(object.optInt("answer"));
                beans.setBotInfo(userOneInfo.toString());
                beans.setOptions(optionList.toString());
                beans.setHistoryId(object.optString("history_id", ""));
                beans.setInstruction(object.optString("instruction", ""));
                questionDataList.add(beans);
            }

             /*Calling first question always. To start Quiz*/
            displayQuestions(attemptedQstCount);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears both answer flags before the new question so taps and ticks treat it as unanswered by
     * either side.
     */
    private void displayQuestions(int questionNumber) {
        isUserAnsGiven = false;
        isotherAnswer = false;
        OptionList.clear();
        createOptionList(questionNumber);
        if (currentAnimation != null)
            currentAnimation.cancel();
        currentAnimation = prepareStyle2Animation();
        currentAnimation.start();
    }

    /**
     * Fills the screen for one zero-based question index: text, options, number label, instruction
     * and the opponent's recorded answer, then starts that question's countdown.
     */
    private void createOptionList(int QuestionIndex) {
        String quesStr = questionDataList.get(QuestionIndex).question;
        rightAnswerIndex = questionDataList.get(QuestionIndex).answerIndex;
        historyId = questionDataList.get(QuestionIndex).getHistoryId();

        // The shown number is one-based, so index 0 is displayed as "Q1".
        int questionNumber = QuestionIndex + 1;
        Engine.TrackPlayquesData++;
        Engine.TrackPlayquesData = questionNumber;
        // Records the current quiz type, topic, quiz id and one-based question number in the
        // shared metadata string.
        Engine.METADATA = "Type:Play With Friend,Topic Name: " + PlaySectionHome.TOPIC_NAME + ",QuizID: " + QUIZ_ID + ",Ques Count: " + Engine.TrackPlayquesData;

        // The text direction decides which side shows the question number and how the question
        // text is placed.
        boolean isLTR = Engine.checkTextForLTR(quesStr);

        OptionList.clear();
        if (currentAnimation != null)
            currentAnimation.cancel();
        currentAnimation = prepareStyle2Animation();
        currentAnimation.start();

        String OptionJson = questionDataList.get(QuestionIndex).options;
        try {
            JSONArray array = new JSONArray(OptionJson);
            // Every option starts in state 2, the unmarked state; 1 and 0 later mark an option as
            // right or wrong for the adapter.
            for (int i = 0; i < array.length(); i++) {

                PlayQuizBeans beans = new PlayQuizBeans();
                beans.setIsCorrect(2);
                beans.setOption("" + array.get(i));

                OptionList.add(beans);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new adapter is set for each question, so marks from the previous question do not carry
        // over.
        mAdapter = new UserPlayAdapter(OptionList, this, this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        String questionNumberStr = "Q" + questionNumber;

        rightQuestNoTv.setText(questionNumberStr);
        questionNumberTv.setText(questionNumberStr);

        // Left-to-right text shows the left number label with left-aligned text; otherwise the
        // right label is shown and the text is appended to an emptied view.
        if (isLTR) {

            rightQuestNoTv.setVisibility(View.GONE);
            questionNumberTv.setVisibility(View.VISIBLE);

            questionTv.setGravity(Gravity.LEFT);
            questionTv.setText(Html.fromHtml(quesStr));
        } else {
            rightQuestNoTv.setVisibility(View.VISIBLE);
            questionNumberTv.setVisibility(View.GONE);

            questionTv.setText("");
            questionTv.append(Html.fromHtml(quesStr));
        }

        String instruction = questionDataList.get(QuestionIndex).instruction;

        // When present, the instruction's own direction overrides the label choice made from the
        // question text.
        if (!instruction.equals("")) {
            instructionTv.setVisibility(View.VISIBLE);

            if (Engine.checkTextForLTR(instruction)) {

                rightQuestNoTv.setVisibility(View.GONE);
                questionNumberTv.setVisibility(View.VISIBLE);

                instructionTv.setGravity(Gravity.START);
                instructionTv.setText(instruction);
            } else {
                rightQuestNoTv.setVisibility(View.VISIBLE);
                questionNumberTv.setVisibility(View.GONE);

                instructionTv.setText(instruction);
            }
        } else {
            instructionTv.setVisibility(View.GONE);
        }

        // optInt gives -1 when the opponent's option or time is missing, while a missing point
        // value throws and the catch also sets the option to -1, so the opponent is treated as not
        // having answered.
        try {
            JSONObject object = new JSONObject(questionDataList.get(QuestionIndex).botInfo);
            otherClickIndex = object.optInt("user_1_opt", -1);
            totalotherPoints = object.getInt("user_1_point");
            otherClickTime = object.optInt("user_1_time", -1);

        } catch (Exception e) {
            e.printStackTrace();
            otherClickIndex = -1;
        }

        // Incremented only after the question is built, so nextQstTimer compares the number
        // already shown against the total.
        attemptedQstCount++;
        // Any previous countdown is stopped first so two timers never tick for the same screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        runTimer();
    }

    /**
     * Runs the question's 20-second countdown, ticking every 2 seconds; each tick updates the
     * display, checks for backgrounding and may reveal the opponent, and onFinish closes the
     * question if it is still open.
     */
    private void runTimer() {
        countDownTimer = new CountDownTimer(20 * 1000, 2 * 1000) {
            public void onTick(long millisUntilFinished) {

                // Converts milliseconds left into 2-second steps; for example 11000 ms left gives
                // 5, when the clock sound starts looping.
                time = millisUntilFinished / 2000L;
                if (time == 5 && !isAppInBackground) {
                    CommonUtils.playSoundWithLoop(AcceptChallengeActivity.this, R.raw.clock_sound);
                }

                // The digit is green while more than 5 steps remain and orange from 5 down.
                if (time > 5)
                    timerTv.setTextColor(Color.parseColor("#00ac4c"));
                else
                    timerTv.setTextColor(Color.parseColor("#ee7600"));

                // A tick after onStop stops the sound and, unless a result or the surrender dialog
                // is already under way, ends the round as a surrender.
                if (isAppInBackground) {
                    CommonUtils.stopSound(AcceptChallengeActivity.this);

                    if (countDownTimer != null && !isResultCalled && !isBackCalled) {
                        countDownTimer.cancel();
                    }

                    if (!isResultCalled && !isBackCalled)
                        surrenderUser();
                }

                if (otherClickIndex != -1) {
                    // The opponent is revealed only on the tick whose value equals the recorded
                    // time; a time that no tick reaches leaves the reveal to onFinish.
                    if (time == otherClickTime) {
                        isotherAnswer = true;
                        // A right answer moves the opponent's bar to its scaled points; a wrong
                        // one leaves secondaryProgress as it was. Either way the bar flashes full
                        // in green or red before the reset timer restores the stored positions.
                        if (otherClickIndex == rightAnswerIndex) {
                            isRightOptSelected = true;
                            secondaryProgress = getCalculatedProgress(totalotherPoints);
                            otherUserProgressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.gameprogress_bar_color, null));
                            otherUserProgressBar.setProgress(totalProgress);

                            startRedProgressTimer();
                        } else {
                            isRightOptSelected = false;
                            otherUserProgressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.red_progress_bar, null));
                            otherUserProgressBar.setProgress(totalProgress);

                            startRedProgressTimer();
                        }

                        otherUserScoreTv.setText("" + totalotherPoints);

                        // When the player has already tapped, the opponent's reveal completes the
                        // question: the right option is marked and the next question is scheduled.
                        if (isUserAnsGiven) {
                            OptionList.get(rightAnswerIndex).setIsCorrect(1);
                            mAdapter.notifyDataSetChanged();
                            nextQstTimer();
                        }
                    }
                } else {
                    // With no recorded opponent answer, the player's tap alone is enough to end
                    // the question.
                    isotherAnswer = true;
                }

                timerTv.setText("" + time);
            }

            // Time ran out: the opponent's pick and the right option are marked, and
            // isUserAnsGiven is set so late taps are ignored during the two-second pause.
            public void onFinish() {

                if (otherClickIndex == rightAnswerIndex) {
                    OptionList.get(otherClickIndex).setIsCorrect(1);
                } else if (otherClickIndex != -1)
                    OptionList.get(otherClickIndex).setIsCorrect(0);

                timerTv.setText("0");
                isUserAnsGiven = true;

                OptionList.get(rightAnswerIndex).setIsCorrect(1);
                mAdapter.notifyDataSetChanged();

                CommonUtils.stopSound(AcceptChallengeActivity.this);

                nextQstTimer();

            }
        }.start();
    }

    /**
     * Stops the countdown at once so no tick or onFinish runs during the two-second pause, then
     * shows the next question or the result screen.
     */
    private void nextQstTimer() {
        countDownTimer.cancel();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countDownTimer.cancel();
                CommonUtils.stopSound(AcceptChallengeActivity.this);

                // For example, with 5 questions the count is 5 after the fifth has been shown, so
                // the round ends and PlayResult receives both scores, the label and the quiz id.
                if (totalQuestionCount > attemptedQstCount) {
                    displayQuestions(attemptedQstCount);
                } else {
                    Intent intent = new Intent(AcceptChallengeActivity.this, PlayResult.class);
                    intent.putExtra("opponentName", PlaySectionHome.fndBeans.getFriend_name());
                    intent.putExtra("opponentImg", PlaySectionHome.fndBeans.getFriend_image());
                    intent.putExtra("play_type", NewSurrenderDialog.PlayerTyper.ACCEPT_CHALLENGE);
                    intent.putExtra("otherScore", totalotherPoints);
                    intent.putExtra("userScore", totalUserPoints);
                    intent.putExtra("isChallenge", true);
                    intent.putExtra("player_label", playerLabel);
                    intent.putExtra("quiz_id", QUIZ_ID);
                    startActivity(intent);
                    finish();
                }
            }
        }, 2000);
    }

    /**
     * Scales points to bar units; since 50 * 2 is 100 this returns the points unchanged, for
     * example 37 gives 37.
     */
    public int getCalculatedProgress(int points) {

        int calculatedProgress = (points * 100) / (50 * 2);

        return calculatedProgress;
    }

    public int getProgressBarProgress(int noOfQuestions) {
        //if currently there are 5 questions so it sets to 100.
        int progress = (noOfQuestions * 20);

        return progress;
    }

    /**
     * Cancels any pending reset before scheduling a new one, so only one reset waits at a time.
     * The task first runs after 600 ms and cancels its own timer, so it takes effect only once.
     */
    public void startRedProgressTimer() {
        if (otherProgressTimer != null)
            otherProgressTimer.cancel();
        otherProgressTimer = new Timer();
        initializeRedProgressTimerTask();
        otherProgressTimer.schedule(otherProgressTimerTask, 600, 1000);
    }

    /**
     * Drops the timer and moves both bars back to their stored point positions after the full-bar
     * colour flash.
     */
    public void stopRedProgressTimer() {
        if (otherProgressTimer != null) {
            otherProgressTimer.cancel();
            otherProgressTimer = null;
        }
        userProgressBar.setProgress(primaryProgress);
        otherUserProgressBar.setProgress(secondaryProgress);

    }

    /**
     * Runs on the Timer thread, so the bar reset is posted to the main thread through handler.
     */
    public void initializeGreenProgressTimerTask() {

        progressTimerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {

                        userProgressBar.setProgress(0);
                        stopGreenProgressTimer();
                    }
                });
            }
        };
    }

    /**
     * Same posting pattern as the green task; after the bar reset it restores both bars to their
     * stored positions.
     */
    public void initializeRedProgressTimerTask() {

        otherProgressTimerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        userProgressBar.setProgress(0);
                        stopRedProgressTimer();
                    }

                });
            }
        };
    }

    /**
     * Puts the green drawable back after the red flash for a wrong answer, then restores both bar
     * positions.
     */
    public void stopGreenProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        userProgressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.gameprogress_bar_color, null));

        userProgressBar.setProgress(primaryProgress);
        otherUserProgressBar.setProgress(secondaryProgress);
    }

    /**
     * Shows the red full bar for 600 ms after a wrong tap before stopGreenProgressTimer restores
     * the green drawable.
     */
    public void startGreenProgressTimer() {
        progressTimer = new Timer();
        initializeGreenProgressTimerTask();
        progressTimer.schedule(progressTimerTask, 600, 1000);
    }

    /**
     * Handles a tap on option pos; only the first tap on a question counts, because both branches
     * set isUserAnsGiven.
     */
    @Override
    public void onRecyclerItemClick(View view, int pos) {
        Logs.print("pos is-- " + pos);
        if (!isUserAnsGiven) {
            selectedIndex = pos;
            if (pos == rightAnswerIndex) {
                isUserAnsGiven = true;
                isRightOptSelected = true;
                OptionList.get(pos).setIsCorrect(1);

                // A right answer scores 10 plus the steps left, for example 17 when time is 7, so
                // each question is worth at most 20, matching 20 bar units per question.
                totalUserPoints = totalUserPoints + (int) time + 10;

                primaryProgress = getCalculatedProgress(totalUserPoints);
                userProgressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.gameprogress_bar_color, null));
                userProgressBar.setProgress(totalProgress);
                userScoreTv.setText("" + totalUserPoints);
                startRedProgressTimer();
            } else {
                isUserAnsGiven = true;
                isRightOptSelected = false;
                OptionList.get(pos).setIsCorrect(0);
                userProgressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.red_progress_bar, null));
                userProgressBar.setProgress(totalProgress);
                startGreenProgressTimer();
            }

            // The opponent's recorded pick is marked as soon as the player taps, whether or not
            // its reveal tick has come yet.
            if (otherClickIndex == rightAnswerIndex) {
                OptionList.get(otherClickIndex).setIsCorrect(1);
            } else if (otherClickIndex != -1)
                OptionList.get(otherClickIndex).setIsCorrect(0);

            // If the opponent has already been revealed, the question ends now; otherwise the
            // options are only refreshed and the tick that reveals the opponent ends it.
            if (isotherAnswer) {
                OptionList.get(rightAnswerIndex).setIsCorrect(1);
                mAdapter.notifyDataSetChanged();
                nextQstTimer();
            } else
                mAdapter.notifyDataSetChanged();
        }

        // Runs even for an ignored tap, rewriting the same score.
        userScoreTv.setText("" + totalUserPoints);
    }

    /**
     * Sets the flag that the next countdown tick turns into a surrender, and ends the usage
     * session only when the whole app is in the background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isAppInBackground = true;

        if (Utilities.isAppIsInBackground(this)) {
            SessionConstants.endSession(this, dbHelper);
        }
    }

    /**
     * Clears the background flag before the next tick can read it, restarts a session that onStop
     * ended, and reloads the banner ad.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isAppInBackground = false;

        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(this, dbHelper);
        }

        loadAd();
    }

    /**
     * Back does not leave directly; it opens the same surrender dialog as the Up button.
     */
    public void onBackPressed() {
        backBtnPressed();
    }

    private void backBtnPressed() {
        // Set before the dialog shows so that backgrounding while it is open does not also trigger
        // a surrender from the timer.
        isBackCalled = true;
        NewSurrenderDialog dialog = new NewSurrenderDialog(this, 0, NewSurrenderDialog.PlayerTyper.ACCEPT_CHALLENGE,
                PlaySectionHome.fndBeans.getFriend_name(), PlaySectionHome.fndBeans.getFriend_image(), PlaySectionHome.fndBeans.getFriend_id(), QUIZ_ID, playerLabel);
        dialog.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                backBtnPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ends the round early, opening PlayResult with the scores so far and the extra "isSurrender"
     * set to true.
     */
    private void surrenderUser() {
        // Set first so that ticks still running before finish() completes do not launch a second
        // result screen.
        isResultCalled = true;

        Intent intent = new Intent(AcceptChallengeActivity.this, PlayResult.class);
        intent.putExtra("opponentName", PlaySectionHome.fndBeans.getFriend_name());
        intent.putExtra("opponentImg", PlaySectionHome.fndBeans.getFriend_image());
        intent.putExtra("play_type", NewSurrenderDialog.PlayerTyper.ACCEPT_CHALLENGE);
        intent.putExtra("otherScore", totalotherPoints);
        intent.putExtra("userScore", totalUserPoints);
        intent.putExtra("isChallenge", true);
        intent.putExtra("isSurrender", true);
        intent.putExtra("player_label", playerLabel);
        intent.putExtra("quiz_id", QUIZ_ID);
        startActivity(intent);
        finish();
    }

    /**
     * Looks up the banner view and hands it to AddManager to load; called from onResume, so it
     * runs each time the screen returns to the foreground.
     */
    public void loadAd() {
        AdView mAdView = (AdView) findViewById(R.id.play_adview);
        AddManager.showAdd(mAdView, this);
    }

}
