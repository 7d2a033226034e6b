/*
 * Runs a timed multiple-choice match between the player and a bot. The arguments supply the
 * questions, the bot's answer time and how many questions the bot gets right. displayQuestions
 * sets up each round and starts runTimer, a 20-second countdown. The list click handler and onTick
 * record the player's and the bot's answers in shared flags; whichever of them sees both answers,
 * or onFinish when time runs out, calls nextQstTimer. That method stores the round and, one second
 * later, shows the next question or passes both scores to PlayResultScreen. Each answer briefly
 * flashes that side's bar full in green or red, and a Timer task then resets it to that side's
 * points.
 */
package com.jalvivik.app.playsection;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.PlayOptionBeans;
import com.app.modelclasses.PlayOptionSyncBean;
import com.app.modelclasses.PlayQuestionBeans;
import com.app.modelclasses.QuizHistoryBeans;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.dailyquiz.bo.BotBeans;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.NewSyncSurrenderDialogPlaySection;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.PlayQuizBeans;
import com.jalvivik.app.playsection.adapter.NewPlaySectionAdapter;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.utils.CircularImageView;
import com.jalvivik.app.utils.SessionConstants;
import com.flurry.android.FlurryAgent;
import com.sefford.circularprogressdrawable.CircularProgressDrawable;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;

/**
 * Holds one match; its counters are reset in onCreateView, while countDownTimer and the TimerTask
 * fields are static and are overwritten by every new round or answer.
 */
public class NewPlayWithUserFragment extends Fragment {

    private TextView otherName, othersPoints, myPoints, timerTv, youText;
    private ImageView otherImage;
    /**
     * Replaced by each runTimer call; displayQuestions cancels the previous instance before a new
     * one starts, and nextQstTimer and cancelAllTimers cancel it too.
     */
    public static CountDownTimer countDownTimer;
    private boolean isFromChallenge = false, isOppOnline = false, fromAsyncChallenge;
    private ArrayList<NameValuePair> updateAnsParams;
    /**
     * attemptedQstCount is raised as soon as a question is shown, so during a round it is the
     * 1-based number of the question on screen and attemptedQstCount - 1 is its index.
     */
    private int totalQuestionCount = 0, attemptedQstCount = 0;
    /**
     * Bot points are added when a question is set up, not when the bot answers: each question the
     * bot is set to get right adds botTime + 10, e.g. botTime 6 adds 16.
     */
    public int totalBotPoints = 0;
    public int totalUserPoints = 0;
    /**
     * Whole two-second steps left in the current countdown, written by onTick and used as the
     * player's speed bonus.
     */
    long time;
    ArrayList<PlayOptionBeans> playOptionList;
    ArrayList<PlayQuestionBeans> questionOptList;
    ArrayList<PlayQuizBeans> OptionList = new ArrayList<>();
    /**
     * totalProgress is the maximum of both bars, 20 per question; botClickIndex and botClickTime
     * are the option the bot will pick and the countdown value at which it picks; rightAnswerIndex
     * is the option whose id matches the question's answer id.
     */
    int totalProgress = 0, botClickIndex, rightAnswerIndex, botClickTime;
    ImageLoader imageLoader;
    public static TimerTask opponentTimerTask, haltTimerTask, timerTask, changeTimerTask;
    private final Handler handler = new Handler();
    /**
     * Shared by both sides within a round: isRightAnswerGiven becomes true when either the player
     * or the bot picks the right option, and decides whether the right option still has to be
     * marked once both have answered.
     */
    boolean isRightAnswerGiven = false, isUserAnswered;
    private TextView rightQst_no, leftQst_no;
    /**
     * Set to "1" after a right tap and "2" after a wrong one.
     */
    String isCorrect = "0";
    /**
     * primaryProgress and secondaryProgress are the values the player's and the bot's bars settle
     * on after a flash; getCalculatedProgress makes them equal to the running points.
     */
    int QUESTION_ID, QUIZ_ID, botAnswerQuestionCount, botRightCount = 0, botTime, primaryProgress, secondaryProgress;
    /**
     * One entry for each of the first five question indexes, filled by getBotDetails; true means
     * the bot answers that question correctly.
     */
    boolean[] rightCountArray = new boolean[5];
    private ProgressBar userProgressBar, myProgressBar;
    private View viewMain;
    private CircularProgressDrawable drawable;
    private ImageView iv_drawable;
    private Animator currentAnimation;
    private ImageView myImage;
    private TextView questionHintTV;
    /**
     * Player's tapped option as a 0-based option index, the header row already removed; reset to
     * -1 in onCreateView and after each save.
     */
    int position_sync=-1;
    ArrayList<String> optList=new ArrayList<String>();
    String Bot_Id,quesStr;
    public String avtar_bot="";
    /**
     * Also the tapped option index; it is passed to insertIntoOptionTable when the round moves on
     * and then reset to -1.
     */
    private int selectedIndex=-1;

    String instruction = "", questionNumberStr = "";
    /**
     * Round flags cleared by displayQuestions: isUserClicked blocks further taps (onFinish also
     * sets it), and isBotAnswered records that the bot has picked.
     */
    boolean isUserClicked, isBotAnswered;
    AdaptiveDBHelper dbHelper;

    public static TimerTask progressTimerTask;
    public Timer progressTimer;

    private TextView questionTV;
    public static TimerTask otherProgressTimerTask;
    public Timer otherProgressTimer;

    private ListView listView;
    private Typeface typeface;

    private View headerView;
    private Context ctx;
    String historyId, currentDateTimeString;
    private MyApplication application = null;
    IntentFilter filter;
    BroadcastReceiver receiver;
    String time_taken;

    /**
     * Set in onStop and cleared in onResume; while it is true, onTick stops the clock sound and
     * does not start it.
     */
    boolean isAppInBackground = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        viewMain = inflater.inflate(R.layout.playwith_users, container, false);
        application = (MyApplication) getActivity().getApplicationContext();
        typeface = application.getTypeface();
        // The badge count restarts at 0 for each match; the click handler raises it only for
        // consecutive wrong answers starting from the first question.
        Engine.badgeWrongCount=0;

        StaticMethods.captureDetailsFromFlurry("play_screen", "play_screen", "start");

        // Set and customized our Action Bar.
        setupActionBar();
        setHasOptionsMenu(true);
        ctx = getActivity();
        // Scores and bar values are zeroed for a fresh match, and the preference scores below are
        // cleared so an earlier match's values are not left stored.
        position_sync=-1;
        totalBotPoints=0;
        totalUserPoints=0;
        secondaryProgress=0;
        primaryProgress=0;
        imageLoader = new ImageLoader(getActivity());
        dbHelper = AdaptiveDBHelper.getInstance(getActivity());
        // Stored with every history row and passed on to the result screen.
        QUIZ_ID= dbHelper.getQuizId();
        Log.i("Check", "quiz id is getting :" + QUIZ_ID);
        // Taken once per match, so every question's history row carries the same date.
        currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
        System.out.println("quiz id ============--  "+QUIZ_ID);
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "my_score", "0");
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "bot_tot_points", "0");

        // setupUi must run before setQuizData: it reads the questions and bot settings from the
        // arguments and finds the views that displayQuestions fills.
        setupUi();
        setQuizData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position 0 is the question header
                if (position != 0) {

                    // Kept until nextQstTimer stores it; -1 means the player picked nothing before
                    // the round closed.
                    // Only the first tap in a round counts; displayQuestions clears the flag for
                    // the next question.
                    if (!isUserClicked) {
                        position_sync=position-1;
                        isUserClicked = true;
                        isUserAnswered = true;
                        time_taken = time+"";

                        // position - 1 turns the list row into an option index; tapping row 3
                        // picks option 2.
                        if (position -1 == rightAnswerIndex) {
                            isRightAnswerGiven = true;
                            isCorrect = "1";
                            PlayQuizBeans beans = new PlayQuizBeans(OptionList.get(position - 1).option, 1);
                            OptionList.set(position - 1, beans);
                            // A right tap scores 10 plus the steps left; answering when time is 7
                            // adds 17.
                            totalUserPoints = totalUserPoints + (int) time + 10;
                            primaryProgress = getCalculatedProgress(totalUserPoints);
                            // The bar is first drawn full in the green style; about 600 ms later
                            // startGreenProgressTimer's task sets it to primaryProgress.
                            myProgressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.gameprogress_bar_color, null));
                            myProgressBar.setProgress(totalProgress);

                            startGreenProgressTimer();
                        } else {

                            if (isUserClicked) {

                                    // Raises the badge count only while every answer so far has
                                    // been wrong: wrong on question 1 gives 1, wrong on question 2
                                    // with count 1 gives 2, and wrong on question 3 with count 2
                                    // gives 3. After any right answer the count no longer matches,
                                    // so it stops rising.
                                    if ((attemptedQstCount ) == 1) {
                                        Engine.badgeWrongCount = Engine.badgeWrongCount + 1;
                                    } else if ((attemptedQstCount ) == 2 && Engine.badgeWrongCount == 1) {
                                        Engine.badgeWrongCount = Engine.badgeWrongCount + 1;
                                    } else if ((attemptedQstCount ) == 3 && Engine.badgeWrongCount == 2) {
                                        Engine.badgeWrongCount = Engine.badgeWrongCount + 1;
                                    }

                            }

                            isCorrect = "2";
                            // A wrong tap flashes a full red bar; the same timer then resets it to
                            // primaryProgress, which this tap left unchanged.
                            myProgressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.red_progress_bar, null));
                            myProgressBar.setProgress(totalProgress);
                            startGreenProgressTimer();
                            PlayQuizBeans beans = new PlayQuizBeans(OptionList.get(position - 1).option, 0);
                            OptionList.set(position - 1, beans);
                        }

                       // Rebuilds the adapter from the marked list (1 right, 0 wrong, 2 untouched,
                       // as displayQuestions builds it) together with the tapped index.
                       listView.setAdapter(new NewPlaySectionAdapter(getActivity(), OptionList, rightAnswerIndex, true, position-1));
                        myPoints.setText(totalUserPoints + "");
                        selectedIndex=position-1;

                        // If the bot has already answered, this tap completes the round; otherwise
                        // onTick completes it when the bot answers, or onFinish when time runs
                        // out.
                        if (isBotAnswered) {
                            if (isRightAnswerGiven) {
                                listView.setAdapter(new NewPlaySectionAdapter(getActivity(), OptionList, rightAnswerIndex, true, botClickIndex));
                            } else {

                                 // Neither side picked the right option, so it is marked right
                                 // before the round moves on.
                                 PlayQuizBeans beans = new PlayQuizBeans(OptionList.get(rightAnswerIndex).option, 1);
                                OptionList.set(rightAnswerIndex, beans);
                                listView.setAdapter(new NewPlaySectionAdapter(getActivity(), OptionList, rightAnswerIndex, true, botClickIndex));

                            }
                            nextQstTimer();
                        }
                    }
                }
            }
        });

        return viewMain;
    }


    private void setupActionBar() {
         // The host activity must be a HomeScreen; any other host makes this cast throw
         // ClassCastException.
         ActionBar ab = ((HomeScreen) getActivity()).getSupportActionBar();
        if (ab != null) {
             ab.setHomeButtonEnabled(true);
             ab.setDisplayHomeAsUpEnabled(true);
             ab.setDisplayShowHomeEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.back_arrow);
              ab.setDisplayShowCustomEnabled(false);
        }
    }

    private void setupUi() {
        // Challenge and opponent flags go back to their defaults; they are set again below only
        // when the arguments ask for them.
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "friend_challenge", "false");
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "accept_challenge", "false");
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "is_opponent_online", "0");
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "bot_tot_points", "0");

        otherName = (TextView) viewMain.findViewById(R.id.otherUserTv);
        youText = (TextView) viewMain.findViewById(R.id.me);
        myPoints = (TextView) viewMain.findViewById(R.id.point_me);
        othersPoints = (TextView) viewMain.findViewById(R.id.point_user);
        timerTv = (TextView) viewMain.findViewById(R.id.timerTv);
        iv_drawable = (ImageView) viewMain.findViewById(R.id.iv_drawable);
        otherImage = (ImageView) viewMain.findViewById(R.id.otherUserImg);
        myImage = (CircularImageView) viewMain.findViewById(R.id.myImage);
        listView = (ListView) viewMain.findViewById(R.id.playQuestionList);
        userProgressBar = (ProgressBar) viewMain.findViewById(R.id.otherProgressBar);
        // The header holds the question, hint and number; it becomes list row 0 when addHeaderView
        // runs at the end of this method.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.instruction_with_question_layout, null);
        questionTV = (TextView) headerView.findViewById(R.id.question_txt);
        myProgressBar = (ProgressBar) viewMain.findViewById(R.id.myProgressBar);
        rightQst_no = (TextView) headerView.findViewById(R.id.questionNoRight);
        leftQst_no = (TextView) headerView.findViewById(R.id.questionNoLeft);
        questionHintTV = (TextView) headerView.findViewById(R.id.questionHintTV);
        // Rotated half a turn so the bot's bar fills from the side opposite the player's.
        userProgressBar.setRotation(180);
        questionHintTV.setTypeface(typeface);
        questionTV.setTypeface(typeface);


        // Ring that prepareStyle2Animation drains and recolours each round.
        drawable = new CircularProgressDrawable.Builder().
                setRingWidth(getResources().getDimensionPixelSize(R.dimen.drawable_ring_size)).
                setOutlineColor(getResources().getColor(android.R.color.darker_gray)).
                setRingColor(getResources().getColor(android.R.color.holo_green_light)).
                setCenterColor(getResources().getColor(android.R.color.holo_blue_dark)).create();
        iv_drawable.setImageDrawable(drawable);

        Bundle bundle = getArguments();
        // The arguments must hold "bot_time", "qstData" with at least one question, "data" with a
        // BotBeans and "right_answer_count"; reading question 0 below throws on an empty list.
        botTime = bundle.getInt("bot_time");
        questionOptList = (ArrayList<PlayQuestionBeans>) bundle.getSerializable("qstData");
        BotBeans beans=(BotBeans)bundle.getSerializable("data");
        Bot_Id=beans.getBot_id();
        System.out.println("qst txtx---  "+questionOptList.get(0).getQuestion_text());
        botAnswerQuestionCount = bundle.getInt("right_answer_count");
        // Needs botAnswerQuestionCount, so it runs after that value is read.
        getBotDetails();
        if (bundle != null) {
            if (bundle.getBoolean("opponent_online")) {
                isOppOnline = bundle.getBoolean("opponent_online");
            }

            if (bundle.getBoolean("from_challenge")) {
                isFromChallenge = true;
                SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "accept_challenge", "true");
            }

            if (bundle.getBoolean("from_async_challenge")) {
                fromAsyncChallenge = true;
                SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "friend_challenge", "true");
            }
        }
        youText.setText("You");
        otherName.setText(beans.getFirst_name());
        avtar_bot=beans.getGender();
        String urluser =SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "oppImage");
        // The gender, compared ignoring case, picks the placeholder shown while the opponent image
        // loads.
        if(beans.getGender().equalsIgnoreCase("Female")) {
            imageLoader.DisplayImage(urluser, otherImage, R.drawable.user_fe_icon);
        }
        else{
            imageLoader.DisplayImage(urluser, otherImage,R.drawable. user_icon);
        }

        setUserImage();
     // Added before setQuizData sets the first adapter, which is why option rows start at position
     // 1.
     listView.addHeaderView(headerView);
        ((MyApplication) getActivity().getApplication()).trackScreenView("Play Bot Screen");
    }

    private void setUserImage() {
        try {
            // Only a stored photo value longer than eight characters is loaded; otherwise a
            // built-in icon chosen by the user's gender is shown, and any exception is printed
            // without stopping setup.
            if (null != SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhoto") &&
                    SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhoto").length() > 8) {
                String urluser = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhoto");

                if (Engine.userGenderCheck(getActivity())) {
                    imageLoader.DisplayImage(urluser, myImage, R.drawable.user_fe_icon);
                } else {
                    imageLoader.DisplayImage(urluser, myImage, R.drawable.user_icon);
                }
            } else {
                if (Engine.userGenderCheck(getActivity())) {
                    myImage.setImageResource(R.drawable.user_fe_icon);
                } else {
                    myImage.setImageResource(R.drawable.user_icon);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setQuizData() {

        totalQuestionCount = questionOptList.size();
        // Five questions give a maximum of 100 for both bars, and a right answer adds at most time
        // + 10 points.
        totalProgress = getProgressBarProgress(totalQuestionCount);
        System.out.println("total progress is----  "+totalProgress);
        myProgressBar.setMax(totalProgress);
        userProgressBar.setMax(totalProgress);
        displayQuestions(attemptedQstCount);
    }

    private void displayQuestions(final int QuestionIndex) {
        try {
            // Any exception ends this method with its stack trace printed; the steps after the
            // failing one, runTimer included, are not reached.
            quesStr = questionOptList.get(QuestionIndex).getQuestion_text();
            System.out.println("right opt id is----" +questionOptList.get(QuestionIndex).getAnswer_option_id());
            int i, wrongIndex = 0;
            // An empty question id leaves QUESTION_ID at the previous question's value.
            if (questionOptList.get(QuestionIndex).getQuestion_id().length() > 0) {
                QUESTION_ID= Integer.parseInt(questionOptList.get(QuestionIndex).getQuestion_id());
            }
            final int questionNumber = QuestionIndex + 1;

            // Counts the questions shown across matches and is written into Engine.METADATA.
            Engine.TrackPlayquesData=Engine.TrackPlayquesData+1;

            Engine.METADATA="Type:Play With Stranger,Topic Name: "+SharedPrefrnceJalviVik.getSharedPrefData(getActivity(),"topic_name")+",Ques Count: "+Engine.TrackPlayquesData;

            boolean isLTR = Engine.checkTextForLTR(quesStr);

            // Flags are cleared before the new adapter is set, so taps and bot answers from the
            // last round cannot carry over.
            isUserClicked = false;
            OptionList.clear();
            isUserAnswered = false;
            isBotAnswered = false;
            isRightAnswerGiven = false;
            // A fresh 20-second ring animation starts with each question.
            currentAnimation = prepareStyle2Animation();
            currentAnimation.start();
            if(playOptionList!=null){
                playOptionList.clear();
            }


            playOptionList = questionOptList.get(QuestionIndex).getOptionList();

            optList.clear();
            // Formatted options replace the texts by position: the i-th formatted text overwrites
            // the i-th option. optList keeps the same texts for insertIntoOptionTable and stays
            // empty when no tag applies.
            if (Engine.checkForTagReplacementForPlay(questionOptList.get(QuestionIndex).getTag_replacement_language(), playOptionList)) {
                // formatted result is "question#option1@option2@..."
                String quesAnsArry[] = dbHelper.getformattedQuestionForPlay(application, quesStr, playOptionList, questionOptList.get(QuestionIndex).getTag_replacement_language()).split("#");
                quesStr = quesAnsArry[0];
                String optionArry[] = quesAnsArry[1].split("@");

                for(int i2 = 0; i2< optionArry.length; i2++){
                    optList.add(i2,optionArry[i2]);
                    playOptionList.get(i2).setOption_text(optionArry[i2]);
                }

            }
            else{
                System.out.println("no tag found---");
            }

            try {
                // Every option starts at state 2; wrongIndex ends as the last option that is not
                // the answer, so with four options and the answer at 1 it is 3.
                for (i = 0; i < playOptionList.size(); i++) {
                    PlayQuizBeans beans = new PlayQuizBeans("" + playOptionList.get(i).getOption_text(), 2);
                    if ((playOptionList.get(i).getOption_id()).equalsIgnoreCase(questionOptList.get(QuestionIndex).getAnswer_option_id())) {
                        rightAnswerIndex = i;
                    } else {
                        wrongIndex = i;
                    }

                    OptionList.add(beans);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The bot's pick is fixed now: the right option when rightCountArray says so, with
                // its points added at once, otherwise wrongIndex. othersPoints is updated only
                // when the bot answers.
                if (rightCountArray[QuestionIndex]) {
                    botClickIndex = rightAnswerIndex;
                    totalBotPoints = totalBotPoints + botTime + 10;
                } else {
                    botClickIndex = wrongIndex;
                }
                botClickTime = botTime;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // First adapter of the round, built before anyone answers.
            listView.setAdapter(new NewPlaySectionAdapter(getActivity(), OptionList, rightAnswerIndex, false, 0));

            questionNumberStr = "Q" + questionNumber;

            // The texts are set through post, so they run from the view's message queue after the
            // current work.
            rightQst_no.post(new Runnable() {
                @Override
                public void run() {
                    rightQst_no.setText(questionNumberStr);
                }
            });

            leftQst_no.post(new Runnable() {
                @Override
                public void run() {
                    leftQst_no.setText(questionNumberStr);
                }
            });

            // For left-to-right question text the number shows on the left and the text starts at
            // the start edge; otherwise the number moves to the right.
            if (isLTR) {
                rightQst_no.setVisibility(View.GONE);
                leftQst_no.setVisibility(View.VISIBLE);
                questionTV.setGravity(Gravity.START);
                questionTV.post(new Runnable() {
                    @Override
                    public void run() {
                        questionTV.setText(Html.fromHtml(quesStr));

                    }
                });

            } else {
                rightQst_no.setVisibility(View.VISIBLE);
                leftQst_no.setVisibility(View.GONE);
                questionTV.setText("");
                questionTV.post(new Runnable() {
                    @Override
                    public void run() {
                        questionTV.append(Html.fromHtml(quesStr));

                    }
                });

            }

            instruction = questionOptList.get(QuestionIndex).getQuestion_title();


            // A non-empty hint is shown, and its own direction overrides the number side chosen
            // above; an empty hint is hidden.
            if (!instruction.equals("")) {
                questionHintTV.setVisibility(View.VISIBLE);
                if (Engine.checkTextForLTR(instruction)) {

                    rightQst_no.setVisibility(View.GONE);
                    leftQst_no.setVisibility(View.VISIBLE);
                    questionHintTV.setGravity(Gravity.START);
                    questionHintTV.post(new Runnable() {
                        @Override
                        public void run() {
                            questionHintTV.setText(instruction);
                        }
                    });
                } else {
                    rightQst_no.setVisibility(View.VISIBLE);
                    leftQst_no.setVisibility(View.GONE);

                    questionHintTV.post(new Runnable() {
                        @Override
                        public void run() {
                            questionHintTV.setText(instruction);
                        }
                    });
                }
            } else {
                questionHintTV.setVisibility(View.GONE);
            }
            // Raised before the countdown starts, so nextQstTimer finds the current question at
            // attemptedQstCount - 1 and compares the raised count with totalQuestionCount.
            attemptedQstCount++;

            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            // One history row for each question shown, with its right-answer index.
            insertQuizHistoryQuestionWise(QUESTION_ID, quesStr, rightAnswerIndex, instruction);

            runTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void runTimer() throws Exception {

        // A 20-second countdown that ticks every 2 seconds.
        countDownTimer = new CountDownTimer(20000, 2000) {
            public void onTick(long millisUntilFinished) {

                // Integer division gives whole steps left; 13,000 ms left gives 6.
                time = millisUntilFinished / 2000;


                // the bot answers once the countdown reaches its answer time
                if (time == botClickTime) {
                    isBotAnswered = true;
                    // A right bot answer sets secondaryProgress to the bot points and flashes the
                    // bar green; a wrong one flashes it red. startRedProgressTimer then resets the
                    // bar.
                    if (botClickIndex == rightAnswerIndex) {

                        isRightAnswerGiven = true;
                        secondaryProgress = getCalculatedProgress(totalBotPoints);
                        PlayQuizBeans beans = new PlayQuizBeans(OptionList.get(botClickIndex).option, 1);
                        OptionList.set(botClickIndex, beans);

                        userProgressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.gameprogress_bar_color, null));
                        userProgressBar.setProgress(totalProgress);

                        startRedProgressTimer();
                    } else {
                        userProgressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.red_progress_bar, null));
                        userProgressBar.setProgress(totalProgress);
                        startRedProgressTimer();
                        PlayQuizBeans beans = new PlayQuizBeans(OptionList.get(botClickIndex).option, 0);
                        OptionList.set(botClickIndex, beans);
                    }

                    // If the player has already answered, the bot's answer completes the round.
                    if (isUserAnswered) {

                        if (isRightAnswerGiven) {
                            listView.setAdapter(new NewPlaySectionAdapter(getActivity(), OptionList, rightAnswerIndex, true, botClickIndex));
                        } else {
                            PlayQuizBeans beans = new PlayQuizBeans(OptionList.get(rightAnswerIndex).option, 1);
                            OptionList.set(rightAnswerIndex, beans);

                            listView.setAdapter(new NewPlaySectionAdapter(getActivity(), OptionList, rightAnswerIndex, true, botClickIndex));

                        }
                        nextQstTimer();
                    }

                    // The bot score on screen changes only here, although the points were added
                    // when the question was set up.
                    othersPoints.setText(totalBotPoints + "");
                }

                // The clock sound starts at 5 steps left if the app is in the foreground; the
                // timer text is green above 5 and orange at 5 or below.
                if (time == 5 && !isAppInBackground) {
                    CommonUtils.playSoundWithLoop(getActivity(), R.raw.clock_sound);
                }
                if (time > 5) {
                    timerTv.setTextColor(Color.parseColor("#00ac4c"));}
                else{
                    timerTv.setTextColor(Color.parseColor("#ee7600"));}

                if(isAppInBackground){
                    CommonUtils.stopSound(getActivity());}

                timerTv.setText(time + "");
            }

            // On timeout the right option is marked and shown, and setting isUserClicked blocks
            // late taps. nextQstTimer runs here only if it was not already called for both
            // answers.
            public void onFinish() {
                timerTv.setText(0 + "");

                System.out.println("on finish called-----new playwith user frag-----77777777-----");
                CommonUtils.stopSound(getActivity());
                isUserClicked = true;
                PlayQuizBeans beans1 = new PlayQuizBeans(OptionList.get(rightAnswerIndex).option, 1);
                OptionList.set(rightAnswerIndex, beans1);


                listView.setAdapter(new NewPlaySectionAdapter(getActivity(), OptionList, rightAnswerIndex, true, botClickIndex));

                    if (!(isUserAnswered && isBotAnswered)) {
                        nextQstTimer();
                    }

            }
        }.start();
    }

    /**
     * The task's first run, after 600 ms, calls stopGreenProgressTimer, which cancels this Timer,
     * so the 1000 ms period never brings a second run.
     */
    public void startGreenProgressTimer() {
        progressTimer = new Timer();
        initializeGreenProgressTimerTask();
        progressTimer.schedule(progressTimerTask,
                600, 1000);
    }

    /**
     * Cancelling and nulling the Timer means a later call only redraws the bar at primaryProgress
     * in the green style.
     */
    public void stopGreenProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        myProgressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.gameprogress_bar_color, null));
        myProgressBar.setProgress(primaryProgress);
    }

    public void startRedProgressTimer() {
        otherProgressTimer = new Timer();
        initializeRedProgressTimerTask();
        otherProgressTimer.schedule(otherProgressTimerTask,
                600, 1000);
    }

    public void stopRedProgressTimer() {
        if (otherProgressTimer != null) {
            otherProgressTimer.cancel();
            otherProgressTimer = null;
        }
        // The bar is redrawn only while the fragment is attached, since getResources needs an
        // attached fragment.
        if (isAdded()) {
            userProgressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.gameprogress_bar_color, null));
            userProgressBar.setProgress(secondaryProgress);
        }
    }


    public void initializeGreenProgressTimerTask() {
        progressTimerTask = new TimerTask() {
            public void run() {
                // The TimerTask runs on the Timer's own thread, so the view changes are posted
                // through handler to the thread that created it.
                handler.post(new Runnable() {
                    public void run() {
                        myProgressBar.setProgress(0);
                        stopGreenProgressTimer();
                    }
                });
            }
        };
    }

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

    public int getCalculatedProgress(int progressVal) {
        // Multiplying by 100 and dividing by 100 returns the value as it was: 37 gives 3700 / 100
        // = 37, so a bar shows points directly.
        int progress = (progressVal * 100) / 100;
        return progress;
    }

    public int getProgressBarProgress(int ans) {
        // One question adds 20 to the bar maximum; 5 questions give 100.
        int progress = (ans * 20);
        return progress;
    }

    private void nextQstTimer() {
        // The tapped index is saved straight away, before the delay, and position_sync is cleared
        // for the next round.
        PlayOptionSyncBean playoptionsyncbean = new PlayOptionSyncBean();
        playoptionsyncbean.setQuestionID(questionOptList.get(attemptedQstCount-1).getQuestion_id());
        playoptionsyncbean.setIsCorrect(position_sync);
        dbHelper.insertPlayOption(playoptionsyncbean);
        position_sync=-1;
        // The one-second delay keeps both answers and the right option visible before the screen
        // changes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cancelling the countdown here stops its onFinish from calling nextQstTimer a
                // second time for this round.
                countDownTimer.cancel();
                CommonUtils.stopSound(getActivity());

                // With 5 questions, attemptedQstCount 5 goes to the result screen and anything
                // lower shows the next question.
                if (totalQuestionCount > attemptedQstCount) {
                    dbHelper.insertIntoOptionTable(optList, QUESTION_ID,selectedIndex);
                    selectedIndex=-1;
                    displayQuestions(attemptedQstCount);
                } else {
                    dbHelper.insertIntoOptionTable(optList, QUESTION_ID,selectedIndex);

                    // Final scores go both to preferences and to the result screen's arguments.
                    SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "my_score",totalUserPoints+"");
                    System.out.println("bot total point playyyyyyyyyyyyyy  "+totalBotPoints);
                    SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "bot_tot_points", totalBotPoints+"");
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    Fragment fragment = new PlayResultScreen();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("challenge_done", true);
                    bundle.putInt("user_point", totalUserPoints);
                    bundle.putInt("bot_point", totalBotPoints);
                    bundle.putString("bot_ID",Bot_Id);
                    bundle.putInt("quiz_id",QUIZ_ID);
                    bundle.putString("bot_avtar",avtar_bot);
                    bundle.putBoolean("is_bot_play", true);
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                    ft.replace(R.id.content_frame, fragment, "playResult");
                    ft.addToBackStack(null);
                    // commitAllowingStateLoss lets the transaction go through even if this delayed
                    // runnable runs after the activity has saved its state.
                    ft.commitAllowingStateLoss();

                }
            }
        }, 1000);
    }

    /**
     * Prepares the countdown animation of the ring: the
     * {@link com.sefford.circularprogressdrawable.CircularProgressDrawable#setProgress(float)} and
     * {@link com.sefford.circularprogressdrawable.CircularProgressDrawable#setRingColor(int)} properties
     * are animated together, from full green to empty red.
     **/
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private Animator prepareStyle2Animation() {
        final AnimatorSet animation = new AnimatorSet();
        final ObjectAnimator progressAnimation = ObjectAnimator.ofFloat(drawable, "progress", 1f, 0f);
        // The 20000 ms duration matches the countdown, so the ring is empty and red when the
        // round's time ends.
        progressAnimation.setDuration(20000);
        progressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        final ObjectAnimator colorAnimator = ObjectAnimator.ofInt(drawable, "ringColor", Color.parseColor("#00ac4c"), Color.RED);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setDuration(20000);
        animation.playTogether(progressAnimation, colorAnimator);
        return animation;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a new session if the last one has ended.
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(getActivity(), dbHelper);
        }

        isAppInBackground = false;

        // The view must be focusable and focused, or the key listener never receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP of the back key opens the surrender dialog, so one press shows it
                // once; returning true consumes the key.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    NewSyncSurrenderDialogPlaySection surrDialog = new NewSyncSurrenderDialogPlaySection(getActivity(), "Are you sure\nyou want to surrender?", "2", NewPlayWithUserFragment.this);
                    surrDialog.show(getActivity().getSupportFragmentManager());
                    return true;
                }else {
                    return false;
                }
            }
        });
    }

    /**
     * Cancels the tasks and the progress Timer objects. A cancelled task does not run again, so no
     * further bar resets or rounds are triggered. Exceptions are caught so the remaining steps
     * still run.
     */
    public void cancelAllTimers() {

        try {
            CommonUtils.stopSound(getActivity());
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            if (otherProgressTimerTask != null) {
                otherProgressTimerTask.cancel();
            }

            if (opponentTimerTask != null) {
                opponentTimerTask.cancel();
            }

            if (timerTask != null) {
                timerTask.cancel();
            }

            if (progressTimerTask != null) {
                progressTimerTask.cancel();
            }

            if (progressTimer != null) {
                progressTimer.cancel();
            }

            if (otherProgressTimer != null) {
                otherProgressTimer.cancel();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // The bot answers the first botAnswerQuestionCount questions correctly.
    private void getBotDetails() {
        // With botAnswerQuestionCount 3 the array is true, true, true, false, false; a count of 5
        // or more makes all five true and 0 makes all false.
        for (int i = 0; i < rightCountArray.length; i++) {
            if (i < botAnswerQuestionCount) {
                rightCountArray[i] = true;
            } else {
                rightCountArray[i] = false;
            }
        }
    }

    private void insertQuizHistoryQuestionWise(int question_id, String question_txt, int right_ans_index, String question_hint) {
        // Each row links the question to this match through QUIZ_ID and the match's start time.
        QuizHistoryBeans quizHistoryBeans = new QuizHistoryBeans();
        quizHistoryBeans.setDate_added(currentDateTimeString);
        quizHistoryBeans.setQuestion_id(question_id);
        quizHistoryBeans.setQuestion_txt(question_txt);
        quizHistoryBeans.setQuiz_id(QUIZ_ID);
        quizHistoryBeans.setRight_answer_index(right_ans_index);
        quizHistoryBeans.setQuestion_hint(question_hint);
        dbHelper.insertIntoQuizHistory(quizHistoryBeans);
    }

    @Override
    public void onStop() {
        super.onStop();
        // From here on onTick stops the clock sound until onResume clears the flag.
        isAppInBackground = true;
        FlurryAgent.endTimedEvent("play_screen");
    }
}
