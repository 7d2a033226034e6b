/*
 * Runs a timed two-player quiz round inside a Fragment. Questions cached as JSON in preferences
 * are parsed once, then shown one at a time in a ListView whose header holds the question and
 * whose rows hold the options. Each question gets a 20-second CountDownTimer and a matching ring
 * animation, while a repeating Timer polls the server every 1.5 s for the opponent's answer to the
 * current history id. The user's tap and the opponent's reply each mark their option and flash
 * their progress bar, and whichever arrives second, or the end of the countdown, calls
 * nextQstTimer. After 2 s that shows the next question or opens PlayResultScreen, and
 * displayQuestions resets the shared per-question flags such as isUserClicked and
 * isOpponentAnswered.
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
import android.os.Build;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Html;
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
import com.jalvivik.app.constants.StaticMethods;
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
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVikPlaySection;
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
 * Holds all round state in fields that the click listener, the countdown, the polling task and the
 * AsyncTask callbacks read and write; the Timer tasks reach the views only by posting through
 * handler.
 */
public class SyncPlayWithUserFragment extends Fragment {

    /**
     * Value the opponent bar settles on after its flash; updateOpponent sets it to
     * opponentTotalPoint for a right answer, and it keeps its old value after a wrong one.
     */
    int secondaryProgress;
    /**
     * Value the user bar settles on in stopGreenProgressTimer; only a right tap changes it, to the
     * new totalUserPoints.
     */
    int primaryProgress;
    View viewMain;
    private boolean isFromChallenge = false;
    private boolean isOppOnline = false;
    private ImageView otherImage;
    private ImageView myImage;
    private Context ctx;
    /**
     * Read from the cached quiz JSON; the server requests below send the quizId preference
     * instead.
     */
    private int quizId = -1;
    private int totalQuestionCount = 0;
    /**
     * Rebuilt inside UpdateAnswer.doInBackground for each answer, so every request replaces the
     * previous map.
     */
    private Map<String, Object> updateAnsParams;
    public Timer progressTimer,otherProgressTimer;
    public TimerTask progressTimerTask,otherProgressTimerTask;
    /**
     * Bound to the thread that constructs the fragment; the Timer tasks post view updates through
     * it, and nextQstTimer uses it for its 2-second delay.
     */
    private final Handler handler = new Handler();
    /**
     * Options of the current question, each with a state: 2 when loaded, 1 once marked as the
     * right pick and 0 once marked as a wrong pick. Every NewPlaySectionAdapter built here
     * receives this list.
     */
    ArrayList<PlayQuizBeans> OptionList = new ArrayList<>();
    /**
     * Zero-based index into OptionList of the correct option, taken from the question's answer
     * field.
     */
    int rightAnswerIndex;

    String historyId;
    /**
     * Sent as is_correct: "1" for a right tap, "2" for a wrong one.
     */
    String isCorrect = "0";
    String time_taken;
    /**
     * Seconds left in whole 2-second steps, written on every countdown tick; a correct tap scores
     * time + 10, and the same value is sent as time_taken.
     */
    long time;
    private TextView questionTV;
    CountDownTimer countDownTimer;
    private TextView questionHintTV;

    private Typeface typeface;
    public TimerTask timerTask;

    private ProgressBar myProgressBar;
    private ProgressBar userProgressBar;
    /**
     * Maximum for both progress bars, 20 per question, so 10 questions give 200. A bar is briefly
     * filled to this value to flash green or red.
     */
    int totalProgress = 0;

    ArrayList<PlayQuizQuestionBeans> questionDataList = new ArrayList<>();
    private TextView otherName;
    private TextView youText;
    private TextView myPoints;
    private TextView othersPoints;
    private TextView timerTv;
    private ImageView iv_drawable;
    /**
     * Also the index of the next question to show: displayQuestions increments it after filling
     * the views, so once index 0 is on screen it holds 1.
     */
    private int attemptedQstCount = 0;
    private boolean fromAsyncChallenge;
    private ListView listView;
    private View headerView;
    /**
     * Set when the opponent's answer for the current question has been applied or the countdown
     * has ended. It stops the polling task from sending more requests and makes a later user tap
     * move on.
     */
    private boolean isOpponentAnswered;
    public Timer opponentTimer;
    public TimerTask opponentTimerTask;
    /**
     * Opponent's chosen option index, time and running total as parsed from the poll reply;
     * opponentTime is reset to -1 for each question.
     */
    private int opponentAnsIndex;
    private int opponentTime;
    private int opponentTotalPoint;
    private CircularProgressDrawable drawable;
    private Animator currentAnimation;
    ImageLoader imageLoader;
    AdaptiveDBHelper adaptiveDBHelper;
    private TextView rightQst_no;
    private TextView leftQst_no;
    private boolean isRightAnswerGiven;
    /**
     * True once the user has tapped or time ran out, so further taps are ignored and a later
     * opponent reply moves on to the next question.
     */
    boolean isUserClicked;
    /**
     * Points for the current question, 0 until a right tap sets it, so a wrong tap reports 0
     * points.
     */
    int point = 0;
    public int totalOpponentPoints = 0;
    public int totalUserPoints = 0;
    /**
     * has_played value from the last poll reply; "1" means the opponent has answered, and it is
     * reset to "2" for each question.
     */
    String hasOpponentPlayed = "2";
    /**
     * History id of the last opponent reply applied; while it equals historyId, the polling task
     * sends no requests.
     */
    String opponentHistoryId = "";
    /**
     * Set in onStop and cleared in onResume; while true, each countdown tick stops the clock sound
     * instead of starting it.
     */
    boolean isAppInBackground = false;

    /**
     * Builds the views, loads the cached questions (which starts the first question, its countdown
     * and the opponent polling), then attaches the tap handler. setupUi must run before
     * setQuizData, because setQuizData sets the bar maximums and displayQuestions fills views that
     * setupUi looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewMain = inflater.inflate(R.layout.playwith_users, container, false);

        adaptiveDBHelper = AdaptiveDBHelper
                .getInstance(getActivity());
        MyApplication application = (MyApplication) getActivity().getApplicationContext();
        typeface = application.getTypeface();
        System.out.println("in SyncPlayWithUser");
        // Empties the list so it holds only the questions parsed in setQuizData below.
        questionDataList.clear();
        setupActionBar();
        setHasOptionsMenu(true);
        ctx = getActivity();

        StaticMethods.captureDetailsFromFlurry("play_screen","play_screen","start");

        imageLoader = new ImageLoader(getActivity());

        setupUi();
        setQuizData();

        // Handles the user's one answer per question. It scores the answer, flashes the user bar
        // and reports it to the server; if the opponent has already answered, it also reveals the
        // result and moves on.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the first tap counts; isUserClicked is also set when the countdown ends,
                // which blocks taps after time is up.
                if (!isUserClicked) {
                    isUserClicked = true;
                    // Records the remaining seconds as the reported time_taken; the score below
                    // reads the same value of time.
                    time_taken = "" + time;

                    // position 0 is the question header, options start at 1
                    if (position - 1 == rightAnswerIndex) {

                        isCorrect = "1";
                        isRightAnswerGiven = true;

                        // Re-creates the tapped option with state 1 so the adapter shows it as the
                        // right pick.
                        PlayQuizBeans beans = new PlayQuizBeans(OptionList.get(position - 1).option, 1);
                        OptionList.set(position - 1, beans);
                        // Rewards speed: a right tap with 7 steps left earns 7 + 10 = 17 points.
                        point = (int) time + 10;
                        totalUserPoints = totalUserPoints + point;

                        primaryProgress = getCalculatedProgress(totalUserPoints);

                        // Fills the bar to its maximum in green; startGreenProgressTimer drops it
                        // back to primaryProgress about 600 ms later, which produces the flash.
                        myProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.gameprogress_bar_color));
                        myProgressBar.setProgress(totalProgress);

                        startGreenProgressTimer();

                    } else {
                        isRightAnswerGiven = false;
                        isCorrect = "2";

                        // A wrong tap flashes the bar red; primaryProgress is unchanged, so the
                        // bar returns to its previous score.
                        myProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.red_progress_bar));
                        myProgressBar.setProgress(totalProgress);

                        startGreenProgressTimer();


                        // State 0 marks the tapped option as a wrong pick.
                        PlayQuizBeans beans = new PlayQuizBeans(OptionList.get(position - 1).option, 0);
                        OptionList.set(position - 1, beans);

                    }

                    // Rebuilds the adapter in answered mode with the user's choice, which is
                    // position - 1 because row 0 is the header.
                    listView.setAdapter(new NewPlaySectionAdapter(getActivity(), OptionList, rightAnswerIndex, true, position - 1));

                    // If the opponent's reply came first, this tap completes the question: the
                    // adapter is rebuilt with the opponent's index and nextQstTimer starts.
                    // Otherwise updateOpponent does this when the reply arrives.
                    if (isOpponentAnswered) {
                        if (isRightAnswerGiven) {
                            listView.setAdapter(new NewPlaySectionAdapter(getActivity(), OptionList, rightAnswerIndex, true, opponentAnsIndex));
                        } else {
                            // After a wrong tap, the correct option is also set to state 1 so the
                            // right answer shows.
                            PlayQuizBeans beans = new PlayQuizBeans(OptionList.get(rightAnswerIndex).option, 1);
                            OptionList.set(rightAnswerIndex, beans);
                            listView.setAdapter(new NewPlaySectionAdapter(getActivity(), OptionList, rightAnswerIndex, true, opponentAnsIndex));
                        }

                        nextQstTimer();

                    }

                    myPoints.setText("" + totalUserPoints);

                    // The answer is reported only while a connection is available; otherwise a
                    // no-connection dialog appears, and a failure to cancel is only logged.
                    if (NetworkAvailablity.chkStatus(getActivity())) {
                        // Argument order matters: UpdateAnswer reads points, chosen index, history
                        // id, is_correct and time taken from positions 0 to 4.
                        new UpdateAnswer().execute("" + point, "" + (position - 1), historyId, isCorrect, time_taken);
                    } else {
                        NoConnectionDialog connectionDialog = new NoConnectionDialog(getActivity());
                        connectionDialog.showInPlay();
                        try {
                            timerTask.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        return viewMain;
    }

    /**
     * The hosting activity must be HomeScreen, since the cast fails for any other activity; the
     * back arrow is shown as the home indicator.
     */
    private void setupActionBar() {
        ActionBar ab = ((HomeScreen) getActivity()).getSupportActionBar();
        ab.setHomeButtonEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.back_arrow);
        ab.setDisplayShowCustomEnabled(false);
    }

    /**
     * Resets the challenge and opponent preference flags to their defaults, looks up the views and
     * builds the countdown ring. It then sets the flags again from the fragment arguments.
     */
    private void setupUi() {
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

        // The question header is inflated apart from the main layout, so the question text, hint
        // and question numbers are found in headerView, not in viewMain.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.instruction_with_question_layout,null);

        questionTV = (TextView) headerView.findViewById(R.id.question_txt);
        myProgressBar = (ProgressBar) viewMain.findViewById(R.id.myProgressBar);
        rightQst_no = (TextView) headerView.findViewById(R.id.questionNoRight);
        leftQst_no = (TextView) headerView.findViewById(R.id.questionNoLeft);
        questionHintTV = (TextView) headerView.findViewById(R.id.questionHintTV);

        // Rotating the opponent bar by 180 degrees makes it fill from the side opposite the user's
        // bar.
        userProgressBar.setRotation(180);

        questionHintTV.setTypeface(typeface);
        questionTV.setTypeface(typeface);

        // Ring shown in iv_drawable; prepareStyle2Animation animates its progress and ring colour
        // for each question.
        drawable = new CircularProgressDrawable.Builder()
                .setRingWidth(getResources().getDimensionPixelSize(R.dimen.drawable_ring_size))
                .setOutlineColor(getResources().getColor(android.R.color.darker_gray))
                .setRingColor(getResources().getColor(android.R.color.holo_green_light))
                .setCenterColor(getResources().getColor(android.R.color.holo_blue_dark))
                .create();
        iv_drawable.setImageDrawable(drawable);

        Bundle bundle = getArguments();


        // Each flag is switched on only by a true argument; a missing key reads as false and
        // leaves the defaults set above.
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
        otherName.setText(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "oppName"));

        setUserImage();

        // Added as non-selectable so taps on the header don't reach the click handler. It is added
        // before setQuizData sets the first adapter, as older Android versions require.
        listView.addHeaderView(headerView, null, false);

        ((MyApplication) getActivity().getApplication()).trackScreenView("Play Sync Screen");
    }

    /**
     * Loads the opponent's picture with the default icon as placeholder. The user's own picture is
     * fetched only when its stored URL is longer than 8 characters; otherwise the default icon is
     * shown. Any exception is logged and leaves the images as they are.
     */
    private void setUserImage() {
        try {
            String url = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "oppImage");
            imageLoader.DisplayImage(url, otherImage, R.drawable.user_icon);

            if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhoto") != null && SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhoto").length() > 8) {
                String urluser = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhoto");
                imageLoader.DisplayImage(urluser, myImage, R.drawable.user_icon);
            } else {
                myImage.setImageResource(R.drawable.user_icon);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the cached quiz JSON into questionDataList and starts the round. Nothing happens if
     * the preference is absent. A non-empty error shows a toast, and a JSON failure is logged and
     * skips the remaining steps.
     */
    private void setQuizData() {
        if (SharedPrefrnceJalviVikPlaySection.getSharedPrefData(getActivity(), "play_section_questions") != null) {

            try {

                JSONObject jsonObject = new JSONObject(SharedPrefrnceJalviVikPlaySection.getSharedPrefData(getActivity(), "play_section_questions"));

                if (jsonObject.getString("error").length() == 0) {

                    JSONObject data = jsonObject.getJSONObject("data");

                    quizId = data.getInt("quiz_id");
                    totalQuestionCount = data.getInt("question_count");

                    // Both bars share the same maximum, 20 per question.
                    totalProgress = getProgressBarProgress(totalQuestionCount);

                    System.out.println("total progress is----  " + totalProgress);

                    myProgressBar.setMax(totalProgress);
                    userProgressBar.setMax(totalProgress);

                    JSONArray questionArray = data.getJSONArray("questions");

                    for (int i = 0; i < questionArray.length(); i++) {

                        JSONObject object = questionArray.getJSONObject(i);
                        // Options are kept as JSON text and parsed again when the question is
                        // shown.
                        JSONArray optionList = object.getJSONArray("options");

                        // Missing text fields become empty strings, and optInt gives 0 when answer
                        // is absent, which makes the first option count as correct.
                        PlayQuizQuestionBeans playQuizQuestionBeans = new PlayQuizQuestionBeans(
                                object.optString("q_type", ""),
                                object.optString("q_id", ""),
                                object.optString("instruction", ""),
                                object.optString("question", ""),
                                optionList.toString(),
                                object.optString("suggestion", ""),
                                object.optString("history_id", ""),
                                object.optString("bot_info", ""),
                                object.optInt("answer"));
                        questionDataList.add(playQuizQuestionBeans);
                    }
                    // Shows question index 0; attemptedQstCount is still 0 here.
                    displayQuestions(attemptedQstCount);

                    SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "is_bot_value", "2");
                    // Polling for the opponent starts only after the first question has set
                    // historyId.
                    startOpponentTimer();

                } else {
                    Engine.showToast("Something went wrong. Please restart the app if problem persists.", getActivity());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Returns the score unchanged as bar progress, since point * 100 / 100 gives back point (17
     * gives 17) as long as point * 100 fits in an int.
     */
    public int getCalculatedProgress(int point) {

        int newProgress = point * 100 / 100;
        return newProgress;
    }

    /**
     * Bar maximum of 20 per question; for example, 5 questions give 100.
     */
    public int getProgressBarProgress(int questionCount) {

        int questionCalculatedCount = questionCount * 20;

        return questionCalculatedCount;
    }

    /**
     * Shows the question at QuestionIndex, resets every per-question flag, then restarts the ring
     * animation and the countdown. The index must be below the size of questionDataList.
     * nextQstTimer checks totalQuestionCount against attemptedQstCount, which relies on
     * question_count matching the number of parsed questions.
     */
    private void displayQuestions(int QuestionIndex) {

        String quesStr = questionDataList.get(QuestionIndex).question;
        rightAnswerIndex = questionDataList.get(QuestionIndex).answerIndex;
        historyId = questionDataList.get(QuestionIndex).historyId;
        int questionNumber = QuestionIndex + 1;

        // Counts questions shown in a shared Engine field and rebuilds the metadata string from
        // the topic name and that count.
        Engine.TrackPlayquesData = Engine.TrackPlayquesData + 1;
        Engine.METADATA = "Type:Sync Play,Topic Name: " + SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "topic_name") + ",Ques Count: " + Engine.TrackPlayquesData;


        // For left-to-right question text, the number shows on the left and the question is
        // left-aligned; otherwise the number shows on the right.
        boolean isLTR = Engine.checkTextForLTR(quesStr);


        OptionList.clear();
        // Per-question state is reset before the countdown starts, so flags left from the last
        // question cannot end this one early.
        isOpponentAnswered = false;

        hasOpponentPlayed = "2";
        opponentHistoryId = "";

        isUserClicked = false;
        point = 0;
        // -1 marks that no opponent time has been received for this question.
        opponentTime = -1;

        // A new ring animation is built each time; it runs 20 s, the same as the countdown.
        currentAnimation = prepareStyle2Animation();
        currentAnimation.start();

        String OptionJson = questionDataList.get(QuestionIndex).options;
        try {

            JSONArray array = new JSONArray(OptionJson);
            for (int i = 0; i < array.length(); i++) {
                // Each option starts in state 2. A parse failure is logged and leaves the options
                // read before it.
                PlayQuizBeans bean = new PlayQuizBeans("" + array.get(i), 2);
                OptionList.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unanswered adapter, with the answered flag false and a selected index of 0.
        listView.setAdapter(new NewPlaySectionAdapter(getActivity(), OptionList, rightAnswerIndex, false, 0));

        String questionNumberStr = "Q" + questionNumber;

        rightQst_no.setText(questionNumberStr);
        leftQst_no.setText(questionNumberStr);

        if (isLTR) {
            rightQst_no.setVisibility(View.GONE);
            leftQst_no.setVisibility(View.VISIBLE);

            questionTV.setGravity(Gravity.LEFT);
            questionTV.setText(Html.fromHtml(quesStr));

        }else {
            rightQst_no.setVisibility(View.VISIBLE);
            leftQst_no.setVisibility(View.GONE);

            questionTV.setText(Html.fromHtml(quesStr));
        }

        String instruction = questionDataList.get(QuestionIndex).instruction;

        // When an instruction is present, its text direction overrides the number placement chosen
        // from the question text.
        if (!instruction.equals("")){
            questionHintTV.setVisibility(View.VISIBLE);

            if (Engine.checkTextForLTR(instruction)) {
                rightQst_no.setVisibility(View.GONE);
                leftQst_no.setVisibility(View.VISIBLE);

                questionHintTV.setGravity(Gravity.LEFT);
                questionHintTV.setText(instruction);
            }
            else{
                rightQst_no.setVisibility(View.VISIBLE);
                leftQst_no.setVisibility(View.GONE);

                questionHintTV.setText(instruction);
            }
        }
        else {
            questionHintTV.setVisibility(View.GONE);
        }


        // Incremented after the views are filled, so it now holds the next question's index.
        attemptedQstCount++;

        // A countdown still running from the last question is cancelled before a new one starts.
        if (countDownTimer != null){
            countDownTimer.cancel();
        }

        runTimer();
    }

    /**
     * Starts a 20-second countdown that ticks every 2 s, so the shown value steps down in whole
     * units; 19,990 ms left gives 9. At 5 the looping clock sound starts if the app is in the
     * foreground, and the colour turns from green to orange once the value drops below 6. When it
     * finishes, both answer flags are set so no late tap or opponent reply counts, and
     * nextQstTimer moves on.
     */
    private void runTimer() {

        countDownTimer = new CountDownTimer(20000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
                time = millisUntilFinished / 2000;
                if(time == 5L && !isAppInBackground){
                    CommonUtils.playSoundWithLoop(getActivity(), R.raw.clock_sound);
                }
                if(time > 5) {
                    timerTv.setTextColor(Color.parseColor("#00ac4c"));
                }else {
                    timerTv.setTextColor(Color.parseColor("#ee7600"));
                }
                // While in the background, each tick stops the sound, including a sound started
                // earlier in the foreground.
                if(isAppInBackground){
                    CommonUtils.stopSound(getActivity());
                }
                timerTv.setText("" + time);
            }

            @Override
            public void onFinish() {
                timerTv.setText("0");
                CommonUtils.stopSound(getActivity());
                isUserClicked = true;
                isOpponentAnswered = true;
                nextQstTimer();
            }
        }.start();


    }

    /**
     * Builds, without starting, a set that over 20 s drains the ring from full to empty and fades
     * its colour from green to red. ArgbEvaluator interpolates the colour per channel rather than
     * as a raw int.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private Animator prepareStyle2Animation() {
        AnimatorSet animation = new AnimatorSet();

        ObjectAnimator progressAnimation = ObjectAnimator.ofFloat(drawable, "progress", 1f, 0f);
        progressAnimation.setDuration(20000);
        progressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator colorAnimator = ObjectAnimator.ofInt(drawable, "ringColor", Color.parseColor("#00ac4c"), Color.RED);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setDuration(20000);

        animation.playTogether(progressAnimation, colorAnimator);
        return animation;
    }

    /**
     * Schedules the revert of the user's bar 600 ms after a tap; the task's first run cancels this
     * Timer through stopGreenProgressTimer.
     */
    public void startGreenProgressTimer() {
        progressTimer = new Timer();
        initializeGreenProgressTimerTask();
        progressTimer.schedule(progressTimerTask, 600, 1000);
    }

    /**
     * Ends the flash by cancelling the Timer and restoring the green drawable with the user's
     * score as progress; it is reached on the main thread through handler.
     */
    public void stopGreenProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        System.out.println("primaryProgress progress isssssss=====  "+primaryProgress);
        myProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.gameprogress_bar_color));
        myProgressBar.setProgress(primaryProgress);
    }

    /**
     * Same flash for the opponent's bar, started from updateOpponent.
     */
    public void startRedProgressTimer() {
        otherProgressTimer = new Timer();
        initializeRedProgressTimerTask();
        otherProgressTimer.schedule(otherProgressTimerTask, 600, 1000);
    }

    /**
     * Touches the bar only while the fragment is attached, so a flash that ends after the fragment
     * leaves does not call getResources on a detached fragment.
     */
    public void stopRedProgressTimer() {
        if (otherProgressTimer != null) {
            otherProgressTimer.cancel();
            otherProgressTimer = null;
        }
        if(isAdded()) {
            System.out.println("secondary progress isssssss=====  "+secondaryProgress);
            userProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.gameprogress_bar_color));
            userProgressBar.setProgress(secondaryProgress);
        }
    }

    /**
     * The Timer thread only posts to handler; the progress change and the stop run on the main
     * thread, where views may be changed.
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

    /**
     * Same hand-off to the main thread as the user's task, ending in stopRedProgressTimer.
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
     * Moves on 2 s after both sides have answered or time ran out, leaving the revealed answers on
     * screen meanwhile. If questions remain, it shows the one at attemptedQstCount. Otherwise it
     * saves the user's score, stops the opponent polling and replaces this fragment with
     * PlayResultScreen. commitAllowingStateLoss lets the switch happen even after the state has
     * been saved.
     */
    private void nextQstTimer() {
        // Cancelling first keeps onFinish from firing during the 2-second wait and calling this
        // again.
        countDownTimer.cancel();

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                countDownTimer.cancel();

                // Stops the clock sound in case it was still looping when the question ended.
                CommonUtils.stopSound(getActivity());

                if (totalQuestionCount > attemptedQstCount) {
                    displayQuestions(attemptedQstCount);
                } else {
                    // The final user score is saved to preferences under my_score before the
                    // result screen opens.
                    SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "my_score", "" + totalUserPoints);
                    opponentTimerTask.cancel();
                    opponentTimer.cancel();
                    FragmentManager fm = getFragmentManager();
                    Fragment fragment = new PlayResultScreen();
                    Bundle bundle = new Bundle();
                    // challenge_done is the only argument passed to the result screen.
                    bundle.putBoolean("challenge_done", true);
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                    ft.replace(R.id.content_frame, fragment, "playResult");
                    ft.addToBackStack(null);
                    ft.commitAllowingStateLoss();

                }
            }
        }, 2000);
    }

    /**
     * Polls at once and then every 1.5 s for the whole round; nextQstTimer cancels it after the
     * last question.
     */
    public void startOpponentTimer() {
        opponentTimer = new Timer();
        initializeOpponentTimerTask();
        opponentTimer.schedule(opponentTimerTask, 0, 1500);
    }

    public void initializeOpponentTimerTask() {

        opponentTimerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // A request is sent only while the opponent's reply for the current
                        // historyId has not been applied and the opponent has not been marked as
                        // answered.
                        if (!opponentHistoryId.equalsIgnoreCase(historyId) && !isOpponentAnswered) {
                            new UpdateSyncOpponent().execute();
                        }
                    }
                });
            }
        };
    }

    /**
     * Applies a received opponent answer: it marks the chosen option right (1) or wrong (0),
     * flashes the opponent's bar and shows their total. If the user has already answered, it
     * reveals the result and starts nextQstTimer; otherwise the user's later tap does this.
     * opponentAnsIndex must be a valid index into OptionList.
     */
    private void updateOpponent() {

        isOpponentAnswered = true;

        if (opponentAnsIndex == rightAnswerIndex) {

            PlayQuizBeans beans = new PlayQuizBeans(OptionList.get(opponentAnsIndex).option, 1);
            OptionList.set(opponentAnsIndex, beans);

            // Only a right answer moves the opponent bar's settle value, to the total reported by
            // the server.
            secondaryProgress = getCalculatedProgress(opponentTotalPoint);

            userProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.gameprogress_bar_color));
            userProgressBar.setProgress(totalProgress);
            startRedProgressTimer();


        } else {
            PlayQuizBeans beans = new PlayQuizBeans(OptionList.get(opponentAnsIndex).option, 0);
            OptionList.set(opponentAnsIndex, beans);

            userProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.red_progress_bar));
            userProgressBar.setProgress(totalProgress);
            startRedProgressTimer();
        }

        if (isUserClicked) {
            if(isRightAnswerGiven){
                listView.setAdapter(new NewPlaySectionAdapter(getActivity(), OptionList, rightAnswerIndex, true,opponentAnsIndex));
            }else {
                // After a wrong user answer, the correct option is set to state 1 so it shows
                // alongside both picks.
                PlayQuizBeans bean = new PlayQuizBeans(OptionList.get(rightAnswerIndex).option,1);
                OptionList.set(rightAnswerIndex,bean);
                listView.setAdapter(new NewPlaySectionAdapter(getActivity(), OptionList, rightAnswerIndex, true,opponentAnsIndex));

            }
            nextQstTimer();
        }
        othersPoints.setText("" + opponentTotalPoint);
    }


    /**
     * Asks the server once whether the opponent has answered the question identified by historyId.
     * On a positive reply, it records the opponent's choice, total and time and calls
     * updateOpponent.
     */
    public class UpdateSyncOpponent extends AsyncTask<String, String, String> {

        private Map<String, Object> updateOpponentParams;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Parameters are captured on the main thread when the request starts, so history_id
            // names the question current at send time.
            updateOpponentParams = new LinkedHashMap<>();
            updateOpponentParams.put("quiz_id", SharedPrefrnceJalviVik.getSharedPrefData((Activity) ctx, "quizId"));
            updateOpponentParams.put("player_label", SharedPrefrnceJalviVik.getSharedPrefData((Activity) ctx, "player_label"));
            updateOpponentParams.put("history_id", historyId);

        }

        @Override
        protected String doInBackground(String... arg0) {
            // Runs on a background thread and hands the raw response text to onPostExecute.
            WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
            String json = jsonParser.makeServiceCall("https://quizserver.example/api_new/playnew/sync_quiz_opponent_question_update", 2, updateOpponentParams);
            return json;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("opponent jsone---------  " + result);
            if (result.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply is applied only if it has no error, the opponent is not yet marked
                    // as answered, and it was sent for the question still on screen; a late reply
                    // for an earlier question is dropped.
                    if (jsonObject.optString("error").equals("") && !isOpponentAnswered && historyId.equals(updateOpponentParams.get("history_id"))) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        hasOpponentPlayed = dataObj.getString("has_played");

                        // has_played "1" means the opponent answered; any other value leaves the
                        // state unchanged, and the next poll asks again.
                        if (hasOpponentPlayed.equalsIgnoreCase("1")) {
                            JSONObject object = dataObj.getJSONObject("opponent_update");
                            // Empty fields keep their previous values.
                            if(object.getString("oppo_choose").length() > 0){
                                opponentAnsIndex = Integer.parseInt(object.getString("oppo_choose"));
                            }
                            if(object.getString("opponent_total_point").length() > 0){
                                opponentTotalPoint = Integer.parseInt(object.getString("opponent_total_point"));
                            }                            if(object.getString("oppo_time").length() > 0){
                                opponentTime = Integer.parseInt(object.getString("oppo_time"));
                            }
                            // Recording the reply's history id stops further polling for this
                            // question.
                            opponentHistoryId = dataObj.getString("history_id");
                            // The opponent total is also saved to preferences under
                            // bot_tot_points.
                            SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "bot_tot_points", "" + opponentTotalPoint);
                            updateOpponent();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Restarts the session if it had ended, lets the clock sound play again, and gives focus to
     * the root view so the back key reaches the listener. The listener then shows a surrender
     * dialog instead of leaving the screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(SessionConstants.IS_SESSION_END){
            SessionConstants.startSession(getActivity(),adaptiveDBHelper);
        }

        isAppInBackground = false;

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is handled and consumed; every other key event
                // falls through.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    new NewSyncSurrenderDialogPlaySection(getActivity(), "Are you sure\nyou want to surrender?", "1", SyncPlayWithUserFragment.this).show(getActivity().getSupportFragmentManager());
                    return true;
                }
                return false;

            }
        });

    }

    /**
     * Stops the clock sound, the countdown and the opponent polling, and cancels any pending
     * bar-flash tasks. Any exception, such as a NullPointerException when no question ever
     * started, is logged, and the cancels after it in the try block are skipped.
     */
    public void cancelAllTimers() {
        try {
            CommonUtils.stopSound(getActivity());
            countDownTimer.cancel();
            opponentTimer.cancel();
            opponentTimerTask.cancel();
            if (progressTimerTask != null) progressTimerTask.cancel();
            opponentTimerTask.cancel();
            if (otherProgressTimerTask != null) otherProgressTimerTask.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Marks the app as backgrounded so the next countdown tick stops the clock sound, and ends the
     * Flurry timed event for this screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        isAppInBackground = true;
        FlurryAgent.endTimedEvent("play_screen");
    }

    /**
     * Reports the user's answer for one question. Arguments arrive as strings in the order points,
     * chosen option index, history id, is_correct and time taken; the server's reply is not used.
     */
    class UpdateAnswer extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            WebServiceHandler jsonParser = new WebServiceHandler(getActivity());

            // Builds the map on the background thread from the passed arguments, with quiz_id and
            // player_label read from preferences.
            updateAnsParams = new LinkedHashMap<>();
            updateAnsParams.put("quiz_id", SharedPrefrnceJalviVik.getSharedPrefData((Activity) ctx, "quizId"));
            updateAnsParams.put("player_label", SharedPrefrnceJalviVik.getSharedPrefData((Activity) ctx, "player_label"));
            updateAnsParams.put("history_id", arg0[2]);
            updateAnsParams.put("is_correct", arg0[3]);
            updateAnsParams.put("time_taken", arg0[4]);
            updateAnsParams.put("points", arg0[0]);
            updateAnsParams.put("choose_ans", arg0[1]);


            System.out.println("request params8888888888888--  " + updateAnsParams);
            String json = jsonParser.makeServiceCall("https://quizserver.example/api_new/play/update_sync_quiz_info", 2, updateAnsParams);
            return json;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }


}
