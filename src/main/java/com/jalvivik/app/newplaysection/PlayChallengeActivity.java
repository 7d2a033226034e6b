/*
 * Runs one timed challenge-a-friend quiz round from a question payload passed in the launching
 * Intent. onCreate reads the JSON and player label; inItViews binds the views and calls
 * parseQuestionData, which fills questionDataList and shows the first question. Each question then
 * follows the same loop: createOptionList draws it and starts a 20-second CountDownTimer, a tap or
 * the timer's end marks the answer, and nextQstTimer waits two seconds before showing the next
 * question or opening PlayResult. The shared fields attemptedQstCount, isUserAnsGiven and the
 * isResultCalled/isBackCalled flags keep that loop in order and stop a result screen from opening
 * twice.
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
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.enumsAndbean.ServerRequestType;
import com.jalvivik.app.modelclasses.PlayQuizBeans;
import com.jalvivik.app.modelclasses.PlayQuizQuestionBeans;
import com.jalvivik.app.newplaysection.Interfaces.RecyclerTouch;
import com.jalvivik.app.newplaysection.adapters.UserPlayAdapter;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.MyVolleyRequestServices;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.google.android.gms.ads.AdView;
import com.sefford.circularprogressdrawable.CircularProgressDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gets option taps from UserPlayAdapter through RecyclerTouch and server replies through the
 * Volley listener; the opponent's name and picture are read from the static
 * PlaySectionHome.fndBeans.
 */
public class PlayChallengeActivity extends AppCompatActivity implements RecyclerTouch, MyVolleyRequestServices.ResponseDataListener {
    /**
     * Running score: each correct answer adds the whole seconds left plus 10, so an answer with 7
     * seconds left adds 17.
     */
    int totalUserPoints = 0;

    ImageView userImage,otherUserImage;
    TextView userName,questionNumberTv,otherUserNameTv;
    TextView userScoreTv,otherUserScoreTv,timerTv;
    CustomTextView questionTv;
    ImageLoader imageLoader;
    CountDownTimer countDownTimer;
    ImageView timerImv;
    UserPlayAdapter mAdapter;
    RecyclerView recyclerView;
    ArrayList<PlayQuizQuestionBeans> questionDataList = new ArrayList<PlayQuizQuestionBeans>();
    ArrayList<PlayQuizBeans> OptionList = new ArrayList<PlayQuizBeans>();
    /**
     * Set once per question by a tap or by the timer ending, so further taps on the same question
     * do nothing; displayQuestions clears it.
     */
    boolean isUserAnsGiven=false;
    /**
     * Zero-based position of the correct option in OptionList, compared directly with the tapped
     * adapter position.
     */
    int rightAnswerIndex;
    AdaptiveDBHelper dbHelper;

    /**
     * Seconds left on the current question, counted in 2-second steps (milliseconds left divided
     * by 2000), and sent with each answer as time_taken.
     */
    long time;
    Animator currentAnimation;

    CircularProgressDrawable drawable;
    ProgressBar userProgressBar;
    ProgressBar otherUserProgressBar;
    int primaryProgress, secondaryProgress;
    Handler handler;

    public Timer progressTimer;
    public TimerTask progressTimerTask;

    public Timer otherProgressTimer;
    public TimerTask otherProgressTimerTask;
    CustomTextView instructionTv;
    int quizId;

    /**
     * Number of questions shown so far; because it is incremented after each question is drawn, it
     * is also the zero-based index of the next question to show.
     */
    int attemptedQstCount;

    int totalQuestionCount;
    /**
     * Progress bar maximum, 20 units per question, so a 10-question quiz gives 200.
     */
    int totalProgress;

    TextView rightQuestNoTv;

    /**
     * Set in onStop and cleared in onResume; the countdown's onTick reads it to end the round
     * while the screen is hidden.
     */
    boolean isAppInBackground;

    String response;
    String userId;

    /**
     * Set by surrenderUser so a later tick cannot open the result screen again.
     */
    boolean isResultCalled;
    /**
     * Set when the surrender dialog is shown, so the background check in onTick does not surrender
     * the player on top of that dialog.
     */
    boolean isBackCalled;



    String historyId;
    String player_label;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_play);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(HomeEnumModule.PLAY.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Helper, image loader and Handler must exist before inItViews, which loads pictures and
        // goes on to start the quiz.
        dbHelper = AdaptiveDBHelper.getInstance(this);
        imageLoader = new ImageLoader(this);
        handler = new Handler();

        Intent intent = getIntent();
        // Raw JSON string of the whole quiz; it is parsed later by parseQuestionData.
        response = intent.getStringExtra("questionData");
        player_label = intent.getStringExtra("player_label");

        inItViews();
    }

    private void inItViews() {
        userImage = (ImageView) findViewById(R.id.user_pic);
        otherUserImage = (ImageView)findViewById(R.id.other_user_pic);
        userName = (TextView) findViewById(R.id.user_name);
        otherUserNameTv = (TextView) findViewById(R.id.other_user_name);
        userScoreTv= (TextView)findViewById(R.id.user_score);
        otherUserScoreTv=(TextView)findViewById(R.id.other_user_score);
        questionNumberTv =(TextView)findViewById(R.id.questionNoLeft);
        questionTv =(CustomTextView)findViewById(R.id.question_tv);
        timerImv = (ImageView)findViewById(R.id.iv_drawable);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        timerTv= (TextView)findViewById(R.id.timerTv);
        userProgressBar=(ProgressBar)findViewById(R.id.user_progressBar);
        otherUserProgressBar =(ProgressBar)findViewById(R.id.other_progressBar);
        instructionTv=(CustomTextView)findViewById(R.id.instruction_tv);
        rightQuestNoTv =(TextView)findViewById(R.id.questionNoRight);

        // Ring drawable for the timer image; prepareStyle2Animation animates its progress and
        // ringColor properties.
        drawable = new CircularProgressDrawable.Builder()
                .setRingWidth(getResources().getDimensionPixelSize(R.dimen.drawable_ring_size))
                .setOutlineColor(ContextCompat.getColor(this,
                        android.R.color.darker_gray))
                        .setRingColor(ContextCompat.getColor(this,
                                R.color.holo_green_light))
                        .setCenterColor(ContextCompat.getColor(this,
                R.color.holo_blue_dark)).create();

        timerImv.setImageDrawable(drawable);

        isResultCalled=false;
        isBackCalled=false;

        imageLoader.DisplayImage(SharedPrefrnceJalviVik.getSharedPrefData(this , "userPhoto"),userImage,R.drawable.default_img);
        // A stored id of "0" (the default when none is saved) is treated as a guest player.
        userId = PreferenceConnector.readString(this, "userId", "0");
        if(userId.equalsIgnoreCase("0")){
            userName.setText("Guest");
        }else {
            userName.setText(SharedPrefrnceJalviVik.getSharedPrefData(this , "name"));
        }

        // Opponent details are shown only when PlaySectionHome has set a friend; later methods
        // read the same object for the result screen and the surrender dialog.
        if(PlaySectionHome.fndBeans != null){
            imageLoader.DisplayImage(PlaySectionHome.fndBeans.getFriend_image(),otherUserImage,R.drawable.default_img);
            otherUserNameTv.setText(PlaySectionHome.fndBeans.getFriend_name());
        }

        timerTv.setTextColor(Color.parseColor("#ee7600"));
        // Parsing comes last because it shows the first question, which needs every view above to
        // be bound.
        parseQuestionData();
    }

    /**
     * Fills questionDataList from the Intent payload, but only when the top-level "error" string
     * has length 0. Otherwise it shows a toast and no question is displayed. Any JSON exception is
     * printed and swallowed, which also leaves the screen with no question.
     */
    private void parseQuestionData() {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.getString("error").length()==0){
                JSONObject data = jsonObject.getJSONObject("data");
                quizId = data.getInt("quiz_id");
                totalQuestionCount =data.getInt("question_count");
                // The bar maximum is question_count times 20.
                totalProgress = getProgressBarProgress(totalQuestionCount);
                System.out.println("total progress is----  "+totalProgress);
                userProgressBar.setMax(totalProgress);
                userProgressBar.setMax(totalProgress);
                JSONArray questionArray = data.getJSONArray("questions");
                for(int i=0; i<questionArray.length(); i++){
                    JSONObject object = questionArray.getJSONObject(i);

                    PlayQuizQuestionBeans beans = new PlayQuizQuestionBeans();

                    // The answer is read with optInt, so a missing value becomes index 0.
                    beans.setAnswerIndex(object.optInt("answer"));
                    beans.setBotInfo(object.optString("bot_info",""));
                    beans.setHistoryId(object.optString("history_id",""));
                    beans.setInstruction(object.optString("instruction",""));
                    // Options are kept as a JSON string and parsed again in createOptionList when
                    // the question is shown; a missing "options" array throws and stops the loop.
                    beans.setOptions(object.getJSONArray("options").toString());
                    beans.setQuestion(object.optString("question",""));
                    beans.setQuestionId(object.optString("q_id",""));
                    beans.setQuestionType(object.optString("q_type",""));
                    beans.setSuggestion(object.optString("suggestion",""));

                    questionDataList.add(beans);
                }
                // attemptedQstCount is still 0 here, so the first question shown is index 0.
                displayQuestions(attemptedQstCount);
            }
            else{
                Engine.showToast("Something went wrong. Please restart the app if problem persists.", this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Resets the per-question answer lock, rebuilds the option list and restarts the ring
     * animation before the question is drawn.
     */
    private void displayQuestions(int questionNumber){
        isUserAnsGiven=false;
        OptionList.clear();
        createOptionList(questionNumber);
        if (this.currentAnimation != null)
            this.currentAnimation.cancel();
        this.currentAnimation = prepareStyle2Animation();
        this.currentAnimation.start();
    }

    /**
     * Draws the question at QuestionIndex: sets the tracking metadata, rebuilds the option
     * adapter, places the question and instruction text by text direction, then advances
     * attemptedQstCount and starts a new countdown. It assumes QuestionIndex is within
     * questionDataList, which nextQstTimer ensures by comparing with totalQuestionCount.
     */
    private void createOptionList( int QuestionIndex) {
        String quesStr = questionDataList.get(QuestionIndex).question;
        rightAnswerIndex = questionDataList.get(QuestionIndex).answerIndex;
        historyId = questionDataList.get(QuestionIndex).getHistoryId();
        // One-based number for display, e.g. index 0 is shown as "Q1".
        int questionNumber = QuestionIndex +1;

        Engine.TrackPlayquesData++;
        Engine.TrackPlayquesData = questionNumber;
        Engine.METADATA = "Type:Play With Friend,Topic Name: "+ PlaySectionHome.TOPIC_NAME+",QuizID: "+quizId+",Ques Count: "+Engine.TrackPlayquesData;

        // The text direction decides which of the two question-number labels is visible and how
        // the question text is set.
        boolean isLTR = Engine.checkTextForLTR(quesStr);

        OptionList.clear();
        if (this.currentAnimation != null)
            this.currentAnimation.cancel();
        this.currentAnimation = prepareStyle2Animation();
        this.currentAnimation.start();
        String OptionJson = questionDataList.get(QuestionIndex).options;
        try {
            JSONArray array = new JSONArray(OptionJson);
            for (int i = 0; i < array.length(); i++) {
                PlayQuizBeans beans = new PlayQuizBeans();
                // Each option starts at 2; onRecyclerItemClick and onFinish later set 1 on the
                // right option and 0 on a wrong pick.
                beans.setIsCorrect(2);
                // Each array element is turned into a string through concatenation, so numeric
                // options display as well.
                beans.setOption(""+ array.get(i));
                OptionList.add(beans);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new adapter is built for each question over the cleared and refilled OptionList.
        mAdapter = new UserPlayAdapter(OptionList, this, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        String questionNumberStr = "Q"+questionNumber;
        rightQuestNoTv.setText(questionNumberStr);
        questionNumberTv.setText(questionNumberStr);
        if(isLTR){
            rightQuestNoTv.setVisibility(View.GONE);
            questionNumberTv.setVisibility(View.VISIBLE);
            questionTv.setGravity(Gravity.LEFT);
            questionTv.setText(Html.fromHtml(quesStr));
        }else {
            rightQuestNoTv.setVisibility(View.VISIBLE);
            questionNumberTv.setVisibility(View.GONE);
            questionTv.setText("");
            questionTv.append(Html.fromHtml(quesStr));
        }
        String instruction = questionDataList.get(QuestionIndex).instruction;
        // When an instruction is present, its own direction overrides the question-number label
        // choice made above.
        if(!instruction.equals("")){
            instructionTv.setVisibility(View.VISIBLE);
            if(Engine.checkTextForLTR(instruction)){
                rightQuestNoTv.setVisibility(View.GONE);
                questionNumberTv.setVisibility(View.VISIBLE);
                instructionTv.setGravity(Gravity.START);
                instructionTv.setText(instruction);
            }else{
                rightQuestNoTv.setVisibility(View.VISIBLE);
                questionNumberTv.setVisibility(View.GONE);
                instructionTv.setText(instruction);
            }
        }
        else {
            instructionTv.setVisibility(View.GONE);
        }

        // Incremented after the question is drawn, so nextQstTimer's comparison with
        // totalQuestionCount sees how many have been shown.
        ++attemptedQstCount;

        // Any earlier countdown is stopped so that only one timer ticks for the current question.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }

        runTimer();
    }

    public int getCalculatedProgress(int points) {
        int calculatedProgress = (points*100)/ 100;
        return calculatedProgress;
    }
    public int getProgressBarProgress(int noOfQuestions) {
        int progress = noOfQuestions*20;
        return progress;
    }

    /**
     * Handles an option tap once per question. A right pick scores time+10, marks the option 1 and
     * reports is_correct=1. A wrong pick marks the pick 0 and the right option 1 and reports
     * is_correct=0 with the score unchanged. Both cases fill the user bar, start a timer that
     * empties it about 0.6 s later, refresh the list and schedule the next question.
     */
    @Override
    public void onRecyclerItemClick(View view, int pos) {
        Logs.print("pos is-- "+pos);
        if(!isUserAnsGiven){
            if(pos==rightAnswerIndex){
                isUserAnsGiven=true;
                OptionList.get(pos).setIsCorrect(1);

                // The cast drops nothing, since time is already whole 2-second steps; e.g. 7 left
                // on a score of 10 gives 27.
                totalUserPoints =totalUserPoints +(int)time+10;

                Map<String, String> params = new HashMap<>();
                params.put("quiz_id", ""+quizId);
                params.put("player_label", player_label);
                params.put("history_id", historyId);
                params.put("is_correct", "1");
                params.put("time_taken", ""+time);
                params.put("points", ""+totalUserPoints);
                params.put("choose_ans", ""+pos);
                // The answer report is sent in the background; its reply only reaches
                // onResponseReceived, which logs it, so play does not wait for it.
                MyVolleyRequestServices.getInstance().getResponseFromServer("https://quizapp.example/api_new/playnew/async_store_my_update",ServerRequestType.UPDATE_USER_ANSWER, params, this);

                getCalculatedProgress(totalUserPoints);
                userProgressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.gameprogress_bar_color, null));
                // The bar is filled to its full maximum for a short flash, and the timer started
                // below resets it to 0.
                userProgressBar.setProgress(totalProgress);

                userScoreTv.setText(""+ totalUserPoints);

                startRedProgressTimer();
            }
            else{
                Map<String, String> params = new HashMap<>();
                params.put("quiz_id", ""+quizId);
                params.put("player_label", player_label);
                params.put("history_id", historyId);
                params.put("is_correct", "0");
                params.put("time_taken", ""+time);
                params.put("points", ""+totalUserPoints);
                params.put("choose_ans", ""+pos);
                MyVolleyRequestServices.getInstance().getResponseFromServer("https://quizapp.example/api_new/playnew/async_store_my_update",ServerRequestType.UPDATE_USER_ANSWER, params, this);

                isUserAnsGiven=true;
                OptionList.get(pos).setIsCorrect(0);
                OptionList.get(rightAnswerIndex).setIsCorrect(1);

                // A wrong answer uses the red drawable, and stopGreenProgressTimer puts the normal
                // drawable back afterwards.
                userProgressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.red_progress_bar, null));
                userProgressBar.setProgress(totalProgress);
                startGreenProgressTimer();

            }
            mAdapter.notifyDataSetChanged();

            userScoreTv.setText(""+ totalUserPoints);

            // This also cancels the countdown, so onFinish does not run for a question already
            // answered.
            nextQstTimer();

        }
    }



    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private Animator prepareStyle2Animation() {
        AnimatorSet animation = new AnimatorSet();

        // The animation length matches the 20000 ms CountDownTimer, so the ring empties as the
        // time runs out.
        ObjectAnimator progressAnimation = ObjectAnimator.ofFloat(drawable, "progress",1, 0f);
        progressAnimation.setDuration(20000L);
        progressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator colorAnimator = ObjectAnimator.ofInt(drawable, "ringColor",
                Color.parseColor("#00ac4c"), Color.RED);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setDuration(20000L);

        animation.playTogether(progressAnimation, colorAnimator);
        return animation;
    }

    /**
     * Starts the 20-second question countdown, ticking every 2 seconds. onTick shows the time
     * left, colors it, starts the looping clock sound at 5 and ends the round by surrender if the
     * app has gone to the background. onFinish reveals the right answer when no tap came in time.
     */
    private void runTimer(){
        countDownTimer = new CountDownTimer(20000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole 2-second steps left, e.g. 11900 ms gives 5, which starts the clock sound.
                time = millisUntilFinished/2000;

                if(time == 5){
                    if(!isAppInBackground){
                        CommonUtils.playSoundWithLoop(PlayChallengeActivity.this,R.raw.clock_sound);
                    }
                }

                if(time >5){
                    timerTv.setTextColor(Color.parseColor("#00ac4c"));
                }
                else{
                    timerTv.setTextColor(Color.parseColor("#ee7600"));
                }
                // While hidden, the round ends once: the flags stop a second surrender, or one
                // after the back dialog or a result screen has been opened.
                if(isAppInBackground){
                    CommonUtils.stopSound(PlayChallengeActivity.this);
                    if(countDownTimer != null && !isResultCalled && !isBackCalled){
                        countDownTimer.cancel();
                    }
                    if(!isResultCalled && !isBackCalled){
                        surrenderUser();
                    }
                }

                timerTv.setText(""+time);

            }

            @Override
            public void onFinish() {
                timerTv.setText("0");
                // Locking answers here keeps a late tap from scoring after the time is up; the
                // correct option is revealed with no points.
                isUserAnsGiven=true;
                OptionList.get(rightAnswerIndex).setIsCorrect(1);
                mAdapter.notifyDataSetChanged();
                CommonUtils.stopSound(PlayChallengeActivity.this);
                nextQstTimer();
            }
        }.start();

    }

    /**
     * Stops the countdown, then after 2 seconds either shows the question at attemptedQstCount or,
     * once every question has been shown, opens PlayResult with the user's score and an opponent
     * score of 0 and finishes this screen. It is reached from both a tap and the timer ending, so
     * countDownTimer has always been created by then.
     */
    private void nextQstTimer() {
        countDownTimer.cancel();
        handler.postDelayed(new Runnable() {
            @Override
            public void run()  {
                CommonUtils.stopSound(PlayChallengeActivity.this);
                if(totalQuestionCount > attemptedQstCount){
                    displayQuestions(attemptedQstCount);
                }
                else {
                    Intent intent = new Intent(PlayChallengeActivity.this,PlayResult.class);
                    intent.putExtra("opponentName",PlaySectionHome.fndBeans.getFriend_name());
                    intent.putExtra("opponentImg", PlaySectionHome.fndBeans.getFriend_image());
                    intent.putExtra("play_type", NewSurrenderDialog.PlayerTyper.CHALLENGE_FRIEND);
                    intent.putExtra("otherScore", 0);
                    intent.putExtra("userScore", totalUserPoints);
                    intent.putExtra("isChallenge", true);
                    intent.putExtra("quiz_id", quizId);
                    intent.putExtra("player_label", player_label);
                    startActivity(intent);
                    finish();
                }
            }
        }, 2000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isAppInBackground = true;
        if(Utilities.isAppIsInBackground(this)) {
            // The session ends only when the whole app is in the background, not when another
            // screen of the app covers this one.
            SessionConstants.endSession(this, dbHelper);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isAppInBackground=false;
        // Restarts the session if onStop ended it, and reloads the banner ad each time the screen
        // returns.
        if(SessionConstants.IS_SESSION_END){
            SessionConstants.startSession(this,dbHelper);
        }
        loadAd();
    }

    /**
     * Schedules a one-shot reset of the user bar: the task first runs after 600 ms and cancels its
     * own Timer, so the 1000 ms period never repeats.
     */
    public void startRedProgressTimer() {
        otherProgressTimer = new Timer();
        initializeRedProgressTimerTask();
        otherProgressTimer.schedule(otherProgressTimerTask, 600, 1000);
    }

    /**
     * Cancels the timer and puts both bars back to the stored primary and secondary values.
     */
    public void stopRedProgressTimer(){
        if (otherProgressTimer != null) {
            otherProgressTimer.cancel();
            otherProgressTimer = null;
        }
        userProgressBar.setProgress(primaryProgress);
        otherUserProgressBar.setProgress(secondaryProgress);
    }

    /**
     * java.util.Timer runs its tasks on a background thread, so the bar reset is posted to the
     * main-thread Handler.
     */
    public void initializeGreenProgressTimerTask() {
        progressTimerTask = new TimerTask() {
            public void run() {
                // timer runs off the UI thread, so post the view updates
                handler.post(new Runnable() {
                    public void run() {
                        userProgressBar.setProgress(0);
                        stopGreenProgressTimer();
                    }
                });
            }
        };
    }

    public void initializeRedProgressTimerTask() {
        otherProgressTimerTask = new TimerTask() {
            public void run() {
                // timer runs off the UI thread, so post the view updates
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
     * Also puts back the normal bar drawable that a wrong answer swapped for the red one.
     */
    public void stopGreenProgressTimer(){
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        userProgressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.gameprogress_bar_color, null));
        userProgressBar.setProgress(primaryProgress);
        otherUserProgressBar.setProgress(secondaryProgress);

    }

    /**
     * Used after a wrong answer; like startRedProgressTimer, it resets the bar once after 600 ms.
     */
    public void startGreenProgressTimer() {
        progressTimer = new Timer();
        initializeGreenProgressTimerTask();
        progressTimer.schedule(progressTimerTask, 600, 1000);

    }
    /**
     * Shows the surrender dialog with the opponent's details from PlaySectionHome.fndBeans.
     * isBackCalled is set first so the countdown's background check cannot surrender on its own
     * while the dialog is open.
     */
    private void backBtnPressed() {
        isBackCalled=true;
        NewSurrenderDialog dialog = new NewSurrenderDialog(this, 0, NewSurrenderDialog.PlayerTyper.CHALLENGE_FRIEND, PlaySectionHome.fndBeans.getFriend_name(), PlaySectionHome.fndBeans.getFriend_image(),PlaySectionHome.fndBeans.getFriend_id(), quizId,player_label);
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean state;
        switch (item.getItemId()) {
            // The toolbar Up arrow goes through the same surrender dialog as the hardware back
            // key.
            case android.R.id.home:
                backBtnPressed();
                state = true;
                break;

            default:
                state = super.onOptionsItemSelected(item);
                break;
        }
        return state;
    }

    @Override
    public void onBackPressed() {
        backBtnPressed();
    }

    @Override
    public void onResponseReceived(String result, ServerRequestType TAG) {
        if(TAG == ServerRequestType.UPDATE_USER_ANSWER ){
            if(result != null){
                Logs.print("accept response "+result);
            }
        }
    }
    /**
     * Ends the round as a surrender: sets isResultCalled first, then opens PlayResult with both
     * scores 0 and isSurrender true, and finishes this screen.
     */
    private void surrenderUser() {
        isResultCalled=true;
        Intent intent = new Intent(PlayChallengeActivity.this,PlayResult.class);
        intent.putExtra("opponentName",PlaySectionHome.fndBeans.getFriend_name());
        intent.putExtra("opponentImg", PlaySectionHome.fndBeans.getFriend_image());
        intent.putExtra("play_type", NewSurrenderDialog.PlayerTyper.CHALLENGE_FRIEND);
        intent.putExtra("otherScore", 0);
        intent.putExtra("userScore", 0);
        intent.putExtra("isChallenge", true);
        intent.putExtra("quiz_id", quizId);
        intent.putExtra("player_label", player_label);
        intent.putExtra("isSurrender",true);
        startActivity(intent);
        finish();
    }
    /**
     * Binds the banner ad view and hands it to AddManager; onResume calls it each time the screen
     * comes back.
     */
    public void loadAd(){
        AdView mAdView = (AdView) findViewById(R.id.play_adview);
        AddManager.showAdd(mAdView,this);

    }
}
