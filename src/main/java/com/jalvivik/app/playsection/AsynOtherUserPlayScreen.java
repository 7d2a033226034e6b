/*
 * Plays one asynchronous challenge round, in which the player answers saved questions while the
 * opponent's recorded answer, points and time for each question are revealed during a 20-second
 * countdown. onCreateView resets preferences and flags, setupUi binds the views and reads the
 * arguments, and setQuizData parses the saved challenge JSON into questionDataList before
 * displayQuestions shows the first question. Each question ends through nextQstTimer, which is
 * reached from the list click handler, the countdown tick or onFinish. After two seconds it either
 * shows the next question or stores both totals and opens the result screen. Each player answer is
 * posted to the server by UpdateAnswer on a background thread, and both progress bars briefly fill
 * in green or red before showing each side's score.
 */
package com.jalvivik.app.playsection;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.dailyquiz.sharedpref.SavePref;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.NewSyncSurrenderDialogPlaySection;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.PlayQuizBeans;
import com.jalvivik.app.modelclasses.PlayQuizQuestionBeans;
import com.jalvivik.app.playsection.adapter.NewPlaySectionAdapter;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.utils.CircularImageView;
import com.jalvivik.app.utils.SessionConstants;
import com.flurry.android.FlurryAgent;
import com.sefford.circularprogressdrawable.CircularProgressDrawable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields hold per-question state that is shared by the list click handler, the countdown
 * callbacks and the delayed advance runnable.
 */
public class AsynOtherUserPlayScreen extends Fragment {

    private Typeface typeface;
    private View viewMain, headerView;
    private Context ctx;
    private TextView otherName, youText, myPoints, othersPoints, timerTv, questionTV,
            rightQst_no, questionHintTV, leftQst_no;
    private ImageView otherImage, myImage, iv_drawable;

    SavePref savePref;

    private ListView listView;
    private ProgressBar myProgressBar, userProgressBar;

    /**
     * Set only when the from_challenge argument is true, and mirrored into the accept_challenge
     * preference.
     */
    private boolean isFromChallenge = false;
    private boolean fromAsyncChallenge;
    /**
     * Stays false unless the opponent_online argument is true, because a false argument never
     * assigns it.
     */
    private boolean isOppOnline = false;
    CountDownTimer countDownTimer;
    /**
     * Read from the saved challenge data, and -1 until setQuizData parses it.
     */
    private int quizId = -1;
    /**
     * Comes from question_count, and nextQstTimer compares it with attemptedQstCount to decide
     * whether the quiz has ended.
     */
    private int totalQuestionCount = 0;
    ArrayList<PlayQuizQuestionBeans> questionDataList = new ArrayList<>();
    /**
     * Number of questions displayed so far, which is also the index of the next question to
     * display.
     */
    private int attemptedQstCount = 0;
    /**
     * The user gains time + 10 for each right answer. The opponent total adds the recorded
     * user_1_point of each question when that question is displayed.
     */
    public int totalBotPoints = 0, totalUserPoints = 0;
    /**
     * The static tasks are shared by every instance of this fragment. timerTask is only cancelled
     * here, never scheduled.
     */
    public static TimerTask changeTimerTask;
    public static TimerTask timerTask;
    /**
     * Option states used in this class: 2 when loaded, 1 for the right option once shown, and 0
     * for a wrong pick. The list is rebuilt for every question.
     */
    ArrayList<PlayQuizBeans> OptionList = new ArrayList<>();

    private Map<String, Object> updateAnsParams;
    /**
     * The indices are zero-based into OptionList, while list positions are one higher because of
     * the header. totalProgress is the maximum of both bars.
     */
    int rightAnswerIndex, botClickIndex, totalProgress = 0, botClickTime;
    /**
     * Runs the progress-bar updates posted from Timer threads and the delayed advance.
     * cancelAllTimers clears it.
     */
    private final Handler handler = new Handler();

    public static TimerTask opponentTimerTask;
    AdaptiveDBHelper dbHelper;
    /**
     * Whichever side answers second sees the other flag set and schedules nextQstTimer.
     * displayQuestions resets both flags.
     */
    boolean isUserAnswered, isBotAnswered;
    ImageLoader imageLoader;
    /**
     * True when either side picked the right option. It decides whether the right option still has
     * to be marked once both sides have answered.
     */
    boolean isRightAnswerGiven = false;
    /**
     * Remaining countdown in two-second units, and also the points bonus for a right answer.
     */
    long time;
    public static TimerTask haltTimerTask;
    /**
     * Sent as "1" for a right answer and "2" for a wrong one.
     */
    String isCorrect = "0";
    /**
     * time_taken holds the remaining-time count at the moment of the tap, not the elapsed time.
     */
    String questionNumberStr = "", time_taken, historyId;
    public static TimerTask progressTimerTask, otherProgressTimerTask;
    public Timer progressTimer, otherProgressTimer;
    /**
     * The score each bar settles on after its colored flash.
     */
    int secondaryProgress, primaryProgress;
    /**
     * isUserClicked lets only the first tap of a question count. isAppInBackground controls the
     * clock sound.
     */
    boolean isUserClicked, isAppInBackground = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        viewMain = inflater.inflate(R.layout.playwith_users, container, false);
        MyApplication application = (MyApplication) getActivity().getApplicationContext();
        typeface = application.getTypeface();
        dbHelper = AdaptiveDBHelper.getInstance(getActivity());


        // Marks the quiz as unfinished; nextQstTimer sets it to "1" when the result screen opens.
        Constants.isAsynQuizDone = "0";

        // The list field outlives the view, so clearing it keeps a recreated view from appending a
        // second copy of the questions.
        questionDataList.clear();
        savePref = new SavePref(getActivity());
        setupActionBar();
        setHasOptionsMenu(true);
        ctx = getActivity();
        totalBotPoints = 0;
        totalUserPoints = 0;
        secondaryProgress = 0;
        primaryProgress = 0;
        imageLoader = new ImageLoader(getActivity());


        // Both score preferences stay "0" until nextQstTimer writes the final totals.
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "my_score", "0");
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "bot_tot_points", "0");
        savePref.isUserOne(false);

        // setupUi has to run before setQuizData. It binds the views and bars that setQuizData
        // writes to, sets fromAsyncChallenge, and adds the list header before any adapter is set.
        setupUi();
        setQuizData();//Loads the quiz data saved for the accepted challenge.

        StaticMethods.captureDetailsFromFlurry("play_screen", "play_screen", "start");


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 0 is the header. onFinish also sets isUserClicked, so taps after a
                // timeout are ignored.
                if (position != 0 && !isUserClicked) {
                    isUserClicked = true;
                    isUserAnswered = true;
                    time_taken = "" + time;
                    if (position - 1 == rightAnswerIndex) {
                        // right answer condition
                        isRightAnswerGiven = true;
                        isCorrect = "1";
                        PlayQuizBeans beans = new PlayQuizBeans(OptionList.get(position - 1).
                                option, 1);
                        OptionList.set(position - 1, beans);
                        // Example: a right tap while time is 7 adds 17 points, and primaryProgress
                        // becomes the new total.
                        totalUserPoints = totalUserPoints + (int) time + 10;
                        primaryProgress = getCalculatedProgress(totalUserPoints);
                        // The bar is filled to totalProgress in the answer color;
                        // startGreenProgressTimer later zeroes it and shows primaryProgress.
                        myProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.gameprogress_bar_color));
                        myProgressBar.setProgress(totalProgress);
                        startGreenProgressTimer();
                    } else {
                        // A wrong answer leaves totalUserPoints and primaryProgress unchanged, so
                        // after the red flash the bar returns to its previous score.
                        isCorrect = "2";
                        myProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.red_progress_bar));
                        myProgressBar.setProgress(totalProgress);
                        startGreenProgressTimer();
                        PlayQuizBeans beans = new PlayQuizBeans(OptionList.get(position - 1).
                                option, 0);
                        OptionList.set(position - 1, beans);
                    }

                    // The adapter is rebuilt in reveal mode, with the user's choice as the
                    // highlighted index.
                    listView.setAdapter(new NewPlaySectionAdapter(
                            getActivity(), OptionList, rightAnswerIndex, true, position - 1));
                    myPoints.setText("" + totalUserPoints);

                    // If the opponent has already been revealed, this tap is the second answer, so
                    // the right option is marked and the advance is scheduled. Otherwise the
                    // countdown tick does this when the opponent's time arrives.
                    if (isBotAnswered) {
                        if (isRightAnswerGiven) {
                            listView.setAdapter(new NewPlaySectionAdapter(
                                    getActivity(), OptionList, rightAnswerIndex, true, botClickIndex));
                        } else {
                            // Neither side picked the right option, so it is set to state 1 so
                            // that it shows as the answer.
                            PlayQuizBeans beans = new PlayQuizBeans(OptionList.get(rightAnswerIndex).option, 1);
                            OptionList.set(rightAnswerIndex, beans);
                            listView.setAdapter(new NewPlaySectionAdapter(
                                    getActivity(), OptionList, rightAnswerIndex, true,
                                    botClickIndex));
                        }
                        nextQstTimer();
                    }

                    // Without a network connection the answer is not sent, but the countdown keeps
                    // running.
                    if (NetworkAvailablity.chkStatus(getActivity())) {
                        // Sends the cumulative user total, the chosen option as a 0-based index
                        // and this question's history id, correctness and time taken.
                        new UpdateAnswer().execute(totalUserPoints + "", position - 1 + "", historyId, isCorrect, time_taken);
                    } else {
                        new NoConnectionDialog(getActivity()).showInPlay();
                        try {
                            // timerTask may be null here; the exception that causes is swallowed.
                            timerTask.cancel();
                        } catch (Exception e) {

                        }
                    }
                }
            }
        });


        return viewMain;
    }


    private void setupActionBar() {
        // Casts the host to HomeScreen, so this fragment only works inside that activity.
        ActionBar actionBar = ((HomeScreen) getActivity()).getSupportActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
        actionBar.setDisplayShowCustomEnabled(false);
    }

    private void setupUi() {
        // Resets these preferences to their defaults before the bundle flags below may set some of
        // them to "true".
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

        // The header is inflated without a parent. It holds the question, the number labels and
        // the hint, so these scroll together with the options.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.instruction_with_question_layout, null);
        questionTV = (TextView) headerView.findViewById(R.id.question_txt);
        myProgressBar = (ProgressBar) viewMain.findViewById(R.id.myProgressBar);
        rightQst_no = (TextView) headerView.findViewById(R.id.questionNoRight);
        leftQst_no = (TextView) headerView.findViewById(R.id.questionNoLeft);
        questionHintTV = (TextView) headerView.findViewById(R.id.questionHintTV);

        // Rotating the opponent's bar makes it fill from the opposite edge to the player's bar.
        userProgressBar.setRotation(180);
        questionHintTV.setTypeface(typeface);
        questionTV.setTypeface(typeface);

        // Built here because prepareStyle2Animation, first called from setQuizData through
        // displayQuestions, animates this drawable.
        drawable = new CircularProgressDrawable.Builder()
                .setRingWidth(getResources().getDimensionPixelSize(R.dimen.drawable_ring_size))
                .setOutlineColor(getResources().getColor(android.R.color.darker_gray))
                .setRingColor(getResources().getColor(android.R.color.holo_green_light))
                .setCenterColor(getResources().getColor(android.R.color.holo_blue_dark))
                .create();
        iv_drawable.setImageDrawable(drawable);

        //get value from bundle

        Bundle bundle = getArguments();

        // Each flag is set only when its argument is true. Missing keys read as false, and a
        // missing bundle leaves every default.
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

        // The opponent's name and image come from the oppName and oppImage preferences.
        otherName.setText(SharedPrefrnceJalviVik.
                getSharedPrefData(getActivity(), "oppName"));
        setUserImage();

        // The header is added before setQuizData sets the first adapter, which shifts every option
        // position in the click handler by one.
        listView.addHeaderView(headerView);

        ((MyApplication) getActivity().getApplication()).trackScreenView("Play When Challenge Accept Screen");

    }

    /**
     * It is used to set user image.
     */

    private void setUserImage() {
        // The opponent image is always requested with a default icon. The player's own photo is
        // loaded only when the stored value is longer than 8 characters, and any exception is just
        // logged.
        try {
            String url = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "oppImage");
            imageLoader.DisplayImage(url, otherImage, R.drawable.user_icon);
            if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhoto") != null &&
                    SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhoto").length() > 8) {
                String urluser = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhoto");
                imageLoader.DisplayImage(urluser, myImage, R.drawable.user_icon);
            } else {
                myImage.setImageResource(R.drawable.user_icon);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setQuizData() {
        // For an async challenge the opponent score shows "?" until the first reveal writes
        // totalBotPoints.
        if (!fromAsyncChallenge) {
            othersPoints.setText(totalBotPoints + "");

        } else {
            othersPoints.setText("?");
        }
        // When no challenge data is stored, no question is loaded or shown.
        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "accept_challenge_data") != null) {
            try {
                JSONObject jsonObject = new JSONObject(SharedPrefrnceJalviVik.
                        getSharedPrefData(getActivity(), "accept_challenge_data"));
                // An error field with no characters counts as success; any other value only shows
                // a toast.
                if (jsonObject.getString("error").length() == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    quizId = data.getInt("quiz_id");
                    totalQuestionCount = data.getInt("question_count");
                    // Allows 20 per question, the highest single award (10 + a time of at most
                    // 10). Example: 10 questions give a maximum of 200.
                    totalProgress = getProgressBarProgress(totalQuestionCount);
                    System.out.println("total progress is----  " + totalProgress);
                    myProgressBar.setMax(totalProgress);
                    userProgressBar.setMax(totalProgress);
                    JSONArray questionArray = data.getJSONArray("questions");
                    for (int i = 0; i < questionArray.length(); i++) {
                        JSONObject object = questionArray.getJSONObject(i);
                        JSONArray optionList = object.getJSONArray("options");
                        JSONObject userOneInfo = object.getJSONObject("user_1_info");
                        // Options and user_1_info are kept as JSON text and parsed per question in
                        // displayQuestions. Missing strings default to empty, and a missing answer
                        // defaults to 0.
                        PlayQuizQuestionBeans playQuizQuestionBeans = new PlayQuizQuestionBeans(
                                object.optString("q_type", ""),
                                object.optString("q_id", ""),
                                object.optString("instruction", ""),
                                object.optString("question", ""),
                                optionList.toString(),
                                object.optString("suggestion", ""),
                                object.optString("history_id", ""),
                                userOneInfo.toString(),
                                object.optInt("answer"));
                        questionDataList.add(playQuizQuestionBeans);
                    }
                    // Shows the question at attemptedQstCount, which is 0 on a new fragment.
                    displayQuestions(attemptedQstCount);
                } else {
                    Engine.showToast("Something went wrong. Please restart the app if problem persists.",
                            getActivity());
                }

            } catch (Exception e) {
                // Parsing errors are only logged, so a failure before displayQuestions leaves the
                // screen without a question.
                e.printStackTrace();
            }
        }
    }


    /**
     * Resets per-question state, builds the options, reads the opponent's recorded answer and
     * updates the labels. It then restarts the countdown and advances attemptedQstCount to the
     * next index.
     */
    private void displayQuestions(int QuestionIndex) {
        final String quesStr = questionDataList.get(QuestionIndex).question;
        rightAnswerIndex = questionDataList.get(QuestionIndex).answerIndex;
        String botInfoStr = questionDataList.get(QuestionIndex).botInfo;
        historyId = questionDataList.get(QuestionIndex).historyId;
        final int questionNumber = QuestionIndex + 1;
        // The counter increases once per displayed question and feeds the analytics metadata
        // string.
        Engine.TrackPlayquesData += 1;
        Engine.METADATA = "Type:Async Play challenge,Topic Name: " +
                SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "topic_name")+",Ques Count: "+Engine.TrackPlayquesData;

        boolean isLTR = Engine.checkTextForLTR(quesStr);
        // These flags are cleared before the new countdown so that the click handler and tick
        // start fresh for this question.
        isUserClicked = false;
        OptionList.clear();
        isUserAnswered = false;
        isBotAnswered = false;
        isRightAnswerGiven = false;
        // The ring animation restarts for every question and lasts the same 20 seconds as the
        // countdown.
        currentAnimation = prepareStyle2Animation();
        currentAnimation.start();
        String OptionJson = questionDataList.get(QuestionIndex).options;

        try {
            JSONArray array = new JSONArray(OptionJson);
            for (int i = 0; i < array.length(); i++) {
                // Every option starts in state 2, unanswered.
                PlayQuizBeans beans = new PlayQuizBeans(array.get(i) + "", 2);
                OptionList.add(beans);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONObject object = new JSONObject(botInfoStr);

            // The opponent's points are added now, but they are displayed only when the reveal
            // tick updates othersPoints.
            botClickIndex = object.getInt("user_1_opt");
            totalBotPoints += object.getInt("user_1_point");
            botClickTime = object.getInt("user_1_time");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reveal mode is off, so the options appear unanswered.
        listView.setAdapter(new NewPlaySectionAdapter(getActivity(), OptionList, rightAnswerIndex, false, 0));

        questionNumberStr = "Q" + questionNumber;

        // The number text is applied through post, on a later pass of the main loop.
        leftQst_no.post(new Runnable() {
            @Override
            public void run() {
                leftQst_no.setText(questionNumberStr);
            }
        });
        rightQst_no.post(new Runnable() {
            @Override
            public void run() {
                rightQst_no.setText(questionNumberStr);
            }
        });


        // For left-to-right text the number sits on the left with left gravity. Otherwise the
        // right label is used, and the text is cleared and then appended in a posted runnable.
        if (isLTR) {
            rightQst_no.setVisibility(View.GONE);
            leftQst_no.setVisibility(View.VISIBLE);
            questionTV.setGravity(Gravity.LEFT);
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
        String instruction = questionDataList.get(QuestionIndex).instruction;
        // When an instruction is present, its own direction chooses which number label shows,
        // overriding the choice made for the question.
        if (!instruction.equals("")) {
            questionHintTV.setVisibility(View.VISIBLE);
            if (Engine.checkTextForLTR(instruction)) {
                rightQst_no.setVisibility(View.GONE);
                leftQst_no.setVisibility(View.VISIBLE);
                questionHintTV.setGravity(Gravity.LEFT);
                questionHintTV.setText(instruction);
            } else {
                rightQst_no.setVisibility(View.VISIBLE);
                leftQst_no.setVisibility(View.GONE);
                questionHintTV.setText(instruction);
            }
        } else {
            questionHintTV.setVisibility(View.GONE);
        }

        // Incremented after display. Example: after showing index 0 it becomes 1, which
        // nextQstTimer uses as the next index.
        attemptedQstCount = attemptedQstCount + 1;
        // The previous countdown is cancelled so that its onFinish cannot act on this question.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        runTimer();
    }

    private void runTimer() {
        // Runs for 20 seconds with a tick every 2 seconds. time is the remaining milliseconds
        // divided by 2000, so 13000 ms left gives 6. onFinish runs only if nextQstTimer has not
        // cancelled the timer first.
        countDownTimer = new CountDownTimer(20000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
                time = millisUntilFinished / 2000;
                // The opponent is revealed when the count equals the recorded time. If no tick
                // ever matches it, the opponent is never revealed and onFinish ends the question.
                if (time == botClickTime) {
                    isBotAnswered = true;

                    if (botClickIndex == rightAnswerIndex) {
                        isRightAnswerGiven = true;
                        // secondaryProgress is updated only for a right opponent answer; a wrong
                        // one leaves the previous score on the bar.
                        secondaryProgress = getCalculatedProgress(totalBotPoints);
                        PlayQuizBeans beans = new PlayQuizBeans(OptionList.get(botClickIndex).
                                option, 1);
                        OptionList.set(botClickIndex, beans);
                        userProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.gameprogress_bar_color));
                        userProgressBar.setProgress(totalProgress);
                        startRedProgressTimer();
                    } else {
                        userProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.red_progress_bar));
                        userProgressBar.setProgress(totalProgress);
                        startRedProgressTimer();
                        PlayQuizBeans beans = new PlayQuizBeans(OptionList.get(botClickIndex).option, 0);
                        OptionList.set(botClickIndex, beans);
                    }

                    // The opponent answered second, so this follows the same completion path as
                    // the click handler.
                    if (isUserAnswered) {
                        if (isRightAnswerGiven) {
                            listView.setAdapter(new NewPlaySectionAdapter(
                                    getActivity(), OptionList, rightAnswerIndex, true, botClickIndex));
                        } else {
                            PlayQuizBeans beans = new PlayQuizBeans(OptionList.get(rightAnswerIndex).option, 1);
                            OptionList.set(rightAnswerIndex, beans);
                            listView.setAdapter(new NewPlaySectionAdapter(
                                    getActivity(), OptionList, rightAnswerIndex, true, botClickIndex));

                        }
                        nextQstTimer();
                    }

                    // The opponent score text changes only at the reveal.
                    othersPoints.setText(totalBotPoints + "");
                }

                // The looping clock sound starts when the count reaches 5 in the foreground, and
                // lasts until a stopSound call in a background tick, onFinish or nextQstTimer.
                if (time == 5 && !isAppInBackground) {
                    CommonUtils.playSoundWithLoop(getActivity(), R.raw.clock_sound);

                }


                // Green while more than 5 units remain, orange from 5 down.
                if (time > 5) {
                    timerTv.setTextColor(Color.parseColor("#00ac4c"));
                } else {
                    timerTv.setTextColor(Color.parseColor("#ee7600"));
                }

                if (isAppInBackground) {
                    CommonUtils.stopSound(getActivity());
                }


                timerTv.setText(time + "");
            }

            @Override
            public void onFinish() {
                // Time ran out, so taps are blocked, the right option is marked and the advance is
                // scheduled.
                CommonUtils.stopSound(getActivity());
                isUserClicked = true;

                PlayQuizBeans beans = new PlayQuizBeans(OptionList.get(rightAnswerIndex).option, 1);
                OptionList.set(rightAnswerIndex, beans);
                listView.setAdapter(new NewPlaySectionAdapter(
                        getActivity(), OptionList, rightAnswerIndex, true, botClickIndex));
                nextQstTimer();
            }
        }.start();

    }

    /**
     * The task first runs after 600 ms and stops its own Timer, so despite the 1000 ms period it
     * acts once for each start.
     */
    public void startGreenProgressTimer() {
        //set a new Timer
        progressTimer = new Timer();
        //initialize the TimerTask's job
        initializeGreenProgressTimerTask();
        progressTimer.schedule(progressTimerTask, 600, 1000);

    }

    /**
     * Runs on the main thread via the handler. It cancels the Timer, then shows the player's score
     * in the green drawable.
     */
    public void stopGreenProgressTimer() {
        //stop the timer, if it's not already null
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        System.out.println("primaryProgress progress isssssss=====  " + primaryProgress);
        myProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.gameprogress_bar_color));
        myProgressBar.setProgress(primaryProgress);

    }

    public void startRedProgressTimer() {
        //set a new Timer
        otherProgressTimer = new Timer();
        //initialize the TimerTask's job
        initializeRedProgressTimerTask();
        otherProgressTimer.schedule(otherProgressTimerTask, 600, 1000);
    }

    /**
     * The isAdded check keeps getResources from being called after the fragment has detached.
     */
    public void stopRedProgressTimer() {
        //stop the timer, if it's not already null
        if (otherProgressTimer != null) {
            otherProgressTimer.cancel();
            otherProgressTimer = null;
        }
        if (isAdded()) {
            System.out.println("secondary progress isssssss=====  " + secondaryProgress);
            userProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.gameprogress_bar_color));
            userProgressBar.setProgress(secondaryProgress);
        }

    }

    /**
     * Timer runs tasks on its own thread, so the view work is posted to the handler. The bar is
     * zeroed, and the stop method then sets the score.
     */
    public void initializeGreenProgressTimerTask() {

        progressTimerTask = new TimerTask() {
            public void run() {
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

    /**
     * Returns the points unchanged whenever points * 100 fits in an int. Example: 17 gives 17.
     */
    public int getCalculatedProgress(int points) {
        int calculatedProgress;
        calculatedProgress = (points * 100) / 100;
        return calculatedProgress;
    }

    /**
     * Example: 5 questions give a bar maximum of 100.
     */
    public int getProgressBarProgress(int noOfQuestions) {
        int progress;
        progress = noOfQuestions * 20;
        return progress;
    }


    /**
     * After a short delay shows the next question, or the result screen once all questions are attempted.
     */
    private void nextQstTimer() {
        // Cancelling here stops onFinish from firing during the two-second pause, in which both
        // answers and the right option stay visible.
        countDownTimer.cancel();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The countdown is also cancelled when this advance is scheduled, so its onFinish
                // cannot schedule a second advance.
                countDownTimer.cancel();
                CommonUtils.stopSound(getActivity());
                // Example: with 5 questions, after the fifth is shown attemptedQstCount is 5, so
                // the result screen opens.
                if (totalQuestionCount > attemptedQstCount) {
                    displayQuestions(attemptedQstCount);
                } else {
                    //quiz is completed

                    SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(),
                            "my_score", "" + totalUserPoints);
                    SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(),
                            "bot_tot_points", "" + totalBotPoints);

                    FragmentManager fm = getFragmentManager();
                    Fragment fragment = new PlayResultScreen();
                    Bundle bundle = new Bundle();
                    // The result screen receives challenge_done set to true.
                    bundle.putBoolean("challenge_done", true);
                    fragment.setArguments(bundle);

                    FragmentTransaction ft = fm.beginTransaction();
                    ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                    Constants.isAsynQuizDone = "1";
                    ft.replace(R.id.content_frame, fragment, "playResult");
                    ft.addToBackStack(null);
                    // commitAllowingStateLoss lets the transaction commit even after the activity
                    // state has been saved, such as when the delay ends while the app is in the
                    // background.
                    ft.commitAllowingStateLoss();
                }
            }
        }, 2000);


    }


    private Animator currentAnimation;
    private CircularProgressDrawable drawable;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private Animator prepareStyle2Animation() {
        // Animates the ring progress from 1 to 0 with an accelerate-decelerate curve, while
        // ArgbEvaluator blends the ring color from green to red channel by channel. Both run for
        // 20 seconds together.
        AnimatorSet animation = new AnimatorSet();
        ObjectAnimator progressAnimation = ObjectAnimator.ofFloat(drawable, "progress", 1f, 0f);
        progressAnimation.setDuration(20000);
        progressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator colorAnimator = ObjectAnimator.ofInt(drawable, "ringColor",
                new int[]{Color.parseColor("#00ac4c"), Color.RED});
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setDuration(20000);
        animation.playTogether(progressAnimation, colorAnimator);
        return animation;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Starts a new session if the earlier one has ended.
        if (SessionConstants.IS_SESSION_END) {

            SessionConstants.startSession(getActivity(), dbHelper);
        }


        // Clearing the flag lets the clock sound play again.
        isAppInBackground = false;

        // The view has to hold focus for its key listener to receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        // handle back button press
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is handled. Returning true consumes it, so the
                // fragment is not popped and the surrender dialog decides instead.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    new NewSyncSurrenderDialogPlaySection(getActivity(), "Are you sure\nyou want to surrender?",
                            "4",
                            AsynOtherUserPlayScreen.this).show(getActivity().getSupportFragmentManager());
                    return true;

                }
                return false;
            }
        });
    }

    public void cancelAllTimers() {
        // Removes every pending handler runnable, including the delayed advance and the progress
        // updates. Then it stops the sound, the countdown and the static tasks, logging any
        // exception.
        handler.removeCallbacksAndMessages(null);

        try {
            CommonUtils.stopSound(getActivity());
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (opponentTimerTask != null) opponentTimerTask.cancel();
            if (timerTask != null) timerTask.cancel();
            if (progressTimerTask != null) progressTimerTask.cancel();
            if (opponentTimerTask != null) opponentTimerTask.cancel();
            if (otherProgressTimerTask != null) otherProgressTimerTask.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Ticks read this flag to stop the clock sound and to avoid starting it while the app is
        // in the background.
        isAppInBackground = true;
        FlurryAgent.endTimedEvent("play_screen");
    }

    /**
     * The arguments are, in order: user total, chosen option index, history id, correctness and
     * time taken.
     */
    class UpdateAnswer extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
            // A new LinkedHashMap is made on each run, so the parameters keep their insertion
            // order.
            updateAnsParams = new LinkedHashMap<>();
            // quiz_id comes from the quizId preference, not from the quizId field parsed in
            // setQuizData.
            updateAnsParams.put("quiz_id",
                    SharedPrefrnceJalviVik.getSharedPrefData((Activity) ctx, "quizId"));
            updateAnsParams.put("player_label",
                    SharedPrefrnceJalviVik.getSharedPrefData((Activity) ctx, "player_label"));
            // The history id, correctness and time taken are passed in when the task is started.
            updateAnsParams.put("history_id", arg0[2]);
            updateAnsParams.put("is_correct", arg0[3]);
            updateAnsParams.put("time_taken", arg0[4]);
            updateAnsParams.put("points", arg0[0]);
            updateAnsParams.put("choose_ans", arg0[1]);//Sending option selected by user in case of Mcq.
            System.out.println("request params--  " + String.valueOf(updateAnsParams));

            // The response is only logged; onPostExecute does nothing more with it, so a failed
            // call does not change the game.
            String json = jsonParser.makeServiceCall("https://quiz-api.example/api_new/playnew/async_store_my_update",
                    2, updateAnsParams);
            Log.e("UpdateAnswer json", json + "-----");
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }


}
