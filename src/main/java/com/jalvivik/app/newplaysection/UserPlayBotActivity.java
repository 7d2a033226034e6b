/*
 * Runs one timed quiz round between the user and a bot opponent whose answers are fixed in
 * advance. onCreate reads the question list and bot profile from the intent and decides which
 * questions the bot answers right. Each question then gets its option list, a history row, a
 * 20-second countdown and a ring animation. A user tap and the bot's chosen tick each mark an
 * answer, and whichever comes second, or the countdown's end, calls switchQuestion. After the last
 * question, or once the screen goes to the background, the scores are handed to PlayResult.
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
import com.app.modelclasses.PlayOptionBeans;
import com.app.modelclasses.PlayQuestionBeans;
import com.app.modelclasses.QuizHistoryBeans;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.dailyquiz.bo.BotBeans;
import com.jalvivik.app.dailyquiz.utils.CustomTextView;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.NewSurrenderDialog;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.PlayQuizBeans;
import com.jalvivik.app.newplaysection.Interfaces.RecyclerTouch;
import com.jalvivik.app.newplaysection.adapters.UserPlayAdapter;
import com.jalvivik.app.servercommunication.WebServiceDetails;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.google.android.gms.ads.AdView;
import com.sefford.circularprogressdrawable.CircularProgressDrawable;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class UserPlayBotActivity extends AppCompatActivity implements RecyclerTouch
{
    RecyclerView recyclerView;
    CircularProgressDrawable drawable;
    CountDownTimer countDownTimer;
    TextView timerTv, questionNumberTv, rightQuestNoTv, userScoreTv, otherUserScoreTv, userName, otherUserNameTv;
    ImageView timerImv, userImage, otherUserImage;
    CustomTextView questionTv, instructionTv;
    ArrayList<PlayOptionBeans> playOptionList;
    ArrayList<PlayQuestionBeans> questionOptList;
    /**
     * attemptedQstCount is incremented while a question is being set up, so during question N it
     * already equals N.
     */
    int rightAnswerIndex, botAnswerQuestionCount, botRightAnsCount, totalQuestionCount, attemptedQstCount = 0;
    UserPlayAdapter mAdapter;
    ArrayList<String> optList = new ArrayList<>();
    /**
     * Holds the latest countdown value in two-second units, written by onTick. A right tap adds it
     * to the user's points, so a faster answer scores more.
     */
    long time = 0;
    /**
     * wrongIndex ends as the last option whose id differs from the answer id, and it is the option
     * the bot taps when it is meant to miss. totalProgress is the question count times 20.
     */
    int wrongIndex = 0, QUIZ_ID, QUESTION_ID, totalProgress, primaryProgress = 0, botTime;
    public int totalBotPoints = 0, totalUserPoints = 0;
    ArrayList<PlayQuizBeans> OptionList = new ArrayList();
    AdaptiveDBHelper dbHelper;
    String currentDateTimeString, userId;
    ImageLoader imageLoader;
    ProgressBar userProgressBar, otherUserProgressBar;
    /**
     * The bot's progress value, applied once the full-bar flash ends.
     */
    int secondaryProgress;
    BotBeans beans;
    private MyApplication application;
    Animator currentAnimation;
    private final Handler handler = new Handler();
    public static TimerTask progressTimerTask;
    public Timer progressTimer;
    public static TimerTask otherProgressTimerTask;
    public Timer otherProgressTimer;
    /**
     * botClickTime is the countdown value at which the bot answers. botClickIndex is the option it
     * picks for the current question.
     */
    int botClickTime, botClickIndex;
    /**
     * Each flag is cleared per question. Whichever side answers second sees the other flag set and
     * calls switchQuestion.
     */
    boolean isUserAnsGiven, isBotAnswer;

    /**
     * isResultCalled and isBackCalled stop a backgrounded tick from surrendering twice or while
     * the surrender dialog is open.
     */
    boolean isResultCalled, isBackCalled, isAppInBackground, isRightOptSelected;
    String quesStr, questionNumberStr = "";
    /**
     * -1 means the user made no tap on this question, and that value is what gets saved with the
     * option rows.
     */
    int selectedIndex = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_play);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        application = MyApplication.getInstance();
        // Resets the run of correct opening answers that onRecyclerItemClick counts up.
        Engine.badgeWrongCount = 0;

        try
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(HomeEnumModule.PLAY.toString());

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        imageLoader = new ImageLoader(UserPlayBotActivity.this);
        dbHelper = AdaptiveDBHelper.getInstance(UserPlayBotActivity.this);
        QUIZ_ID = dbHelper.getQuizId();
        // Captured once, so every history row from this round carries the same timestamp.
        currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
        Intent intent = getIntent();
        questionOptList = (ArrayList<PlayQuestionBeans>) intent.getSerializableExtra("question_data");
        beans = (BotBeans) intent.getSerializableExtra("bot_data");

        // A null bot profile or a non-numeric value throws here and lands in the catch. If
        // time_taken fails to parse, createBotAnswerCount is skipped and every entry in
        // rightCountArray stays false.
        try
        {
            botTime = Integer.parseInt(beans.getTime_taken());
            createBotAnswerCount();
        } catch (Exception e)
        {
            botClickTime = 0;
            e.printStackTrace();
        }
        initViews();

    }


    private void initViews()
    {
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

        drawable = new CircularProgressDrawable.Builder()
                .setRingWidth(getResources().getDimensionPixelSize(R.dimen.drawable_ring_size))
                .setOutlineColor(ContextCompat.getColor(this, android.R.color.darker_gray))
                .setRingColor(ContextCompat.getColor(this, R.color.holo_green_light))
                .setCenterColor(ContextCompat.getColor(this, R.color.holo_blue_dark))
                .create();

        timerImv.setImageDrawable(drawable);
        isResultCalled = false;
        isBackCalled = false;
        imageLoader.DisplayImage(SharedPrefrnceJalviVik.getSharedPrefData(this, "userPhoto"), userImage, R.drawable.default_img);
        userId = PreferenceConnector.readString(this, "userId", "0");
        // A stored id of "0", which is also the read default, is treated as a guest.
        if (userId.equalsIgnoreCase("0"))
            userName.setText("Guest");
        else
            userName.setText(SharedPrefrnceJalviVik.getSharedPrefData(this, "name"));
        timerTv.setTextColor(Color.parseColor("#ee7600"));
        if (beans != null)
        {
            imageLoader.DisplayImage(WebServiceDetails.Strager_Image_URL + beans.getBot_image(), otherUserImage, R.drawable.default_img);
            otherUserNameTv.setText(beans.getFirst_name());
        }

        totalQuestionCount = questionOptList.size();
        // Each right answer is worth at most about 10 time units plus 10, so 20 per question. For
        // example, 5 questions give a maximum of 100 on both bars.
        totalProgress = totalQuestionCount * 20;
        System.out.println("total progress is----  " + totalProgress);
        userProgressBar.setMax(totalProgress);
        otherUserProgressBar.setMax(totalProgress);

        // Starts at index 0, since attemptedQstCount is still 0 at this point.
        displayQuestions(attemptedQstCount);
    }


    private void displayQuestions(int questionNumber)
    {
        // Clears the answer flags before the new question so that a tap or tick from the previous
        // question cannot count again.
        isUserAnsGiven = false;
        isBotAnswer = false;
        isRightOptSelected = false;
        OptionList.clear();
        createOptionList(questionNumber);
        // A fresh 20-second animation runs for each question, in step with the 20-second
        // CountDownTimer started in createOptionList.
        currentAnimation = prepareStyle2Animation();
        currentAnimation.start();
    }


    private void createOptionList(int QuestionIndex)
    {
        if (playOptionList != null)
            playOptionList.clear();

        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();

        quesStr = questionOptList.get(QuestionIndex).getQuestion_text();
        // An empty id leaves QUESTION_ID as it was, and that value is then used for the history
        // and option rows.
        if (questionOptList.get(QuestionIndex).getQuestion_id().length() > 0)
            QUESTION_ID = Integer.parseInt(questionOptList.get(QuestionIndex).getQuestion_id());
        boolean isLTR = Engine.checkTextForLTR(quesStr);
        playOptionList = questionOptList.get(QuestionIndex).getOptionList();
        optList.clear();
        int questionNumber = QuestionIndex + 1;
        Engine.TrackPlayquesData++;
        // Ends holding the 1-based question number, which the metadata reports as Ques Count.
        Engine.TrackPlayquesData = questionNumber;
        Engine.METADATA = "Type:Play With Bot,Topic Name: " + PlaySectionHome.TOPIC_NAME + ",TopicId: " + PlaySectionHome.TOPIC_ID + ",Ques Count: " + Engine.TrackPlayquesData;

        if (Engine.checkForTagReplacementForPlay(questionOptList.get(QuestionIndex).getTag_replacement_language(), playOptionList))
        {
            // The formatted string holds the question before "#" and the options after it, joined
            // by "@". The rewritten texts replace the option beans' text and fill optList, which
            // is saved in switchQuestion.
            String[] quesAnsArry = dbHelper.getformattedQuestionForPlay(this, quesStr, playOptionList, questionOptList.get(QuestionIndex).getTag_replacement_language()).split("#");
            quesStr = quesAnsArry[0];
            String[] optionArry = quesAnsArry[1].split("@");
            for (int i = 0; i < optionArry.length; i++)
            {
                optList.add(i, optionArry[i]);
                playOptionList.get(i).setOption_text(optionArry[i]);
            }
        } else
            System.out.println("no tag found---");

        try
        {
            // Every option starts with isCorrect 2. Answering later sets 1 on the right option and
            // 0 on a wrong pick.
            for (int i = 0; i < playOptionList.size(); i++)
            {
                PlayQuizBeans beans = new PlayQuizBeans();
                beans.setIsCorrect(2);
                beans.setOption(playOptionList.get(i).getOption_text());
                if (playOptionList.get(i).getOption_id().equalsIgnoreCase(questionOptList.get(QuestionIndex).getAnswer_option_id()))
                    rightAnswerIndex = i;
                else
                    wrongIndex = i;
                OptionList.add(beans);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // The array has five entries, so only question indexes 0 to 4 are looked up. A later
            // index throws into the catch, which skips both assignments. The bot's points are
            // added here at setup; for example, botTime 6 adds 16. They are only shown when its
            // tick arrives.
            if (rightCountArray[QuestionIndex])
            {
                botClickIndex = rightAnswerIndex;
                totalBotPoints = totalBotPoints + botTime + 10;
            } else
                botClickIndex = wrongIndex;

            botClickTime = botTime;
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        questionNumberStr = "Q" + questionNumber;
        // Left-to-right text replaces the question view's content. Other text goes through append.
        if (isLTR)
        {
            rightQuestNoTv.setVisibility(View.INVISIBLE);
            questionNumberTv.setVisibility(View.VISIBLE);
            questionTv.setGravity(Gravity.START);
            setText(questionTv, quesStr, false);
        } else
        {
            rightQuestNoTv.setVisibility(View.VISIBLE);
            questionNumberTv.setVisibility(View.INVISIBLE);
            setText(questionTv, quesStr, true);
        }
        // Both number views get the text, since the instruction below may switch which one shows.
        setText(questionNumberTv, questionNumberStr, false);
        setText(rightQuestNoTv, questionNumberStr, false);

        String instruction = questionOptList.get(QuestionIndex).getQuestion_title();
        if (!instruction.equals(""))
        {
            instructionTv.setVisibility(View.VISIBLE);

            if (Engine.checkTextForLTR(instruction))
            {
                rightQuestNoTv.setVisibility(View.INVISIBLE);
                questionNumberTv.setVisibility(View.VISIBLE);
                instructionTv.setGravity(Gravity.START);
                setText(instructionTv, instruction, false);
            } else
            {
                rightQuestNoTv.setVisibility(View.VISIBLE);
                questionNumberTv.setVisibility(View.INVISIBLE);
                setText(instructionTv, instruction, true);
            }

        } else
            instructionTv.setVisibility(View.GONE);
        // Incremented before the tap handler and switchQuestion read the count, so comparing with
        // totalQuestionCount there tells whether another question remains.
        attemptedQstCount++;
        if (countDownTimer != null)
            countDownTimer.cancel();
        // A new adapter is built for each question over the refilled OptionList, and this activity
        // is its click listener.
        mAdapter = new UserPlayAdapter(OptionList, this, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // Writes one history row for each question shown, whether or not it gets answered.
        insertQuizHistoryQuestionWise(QUESTION_ID, quesStr, rightAnswerIndex, instruction);
        runTimer();
    }


    @Override
    public void onBackPressed()
    {
        backBtnPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                backBtnPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private void runTimer()
    {
        try
        {
            // Runs 20 seconds with a tick every 2 seconds, so the on-screen number counts down in
            // two-second steps rather than seconds.
            countDownTimer = new CountDownTimer(20000, 2000)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                    // For example, 13,950 ms left gives 6. The value is both the display number
                    // and the user's time bonus.
                    time = millisUntilFinished / 2000;

                    Logs.print("Time is " + time);
                    timerTv.setText("" + time);

                    if (time > 5)
                        timerTv.setTextColor(Color.parseColor("#00ac4c"));
                    else
                        timerTv.setTextColor(Color.parseColor("#ee7600"));

                    // If botClickTime never equals a tick value, the bot never answers and
                    // onFinish closes the question.
                    if (time == botClickTime)
                    {
                        isBotAnswer = true;

                        if (botClickIndex == rightAnswerIndex)
                        {
                            isRightOptSelected = true;
                            // getCalculatedProgress returns the points unchanged, so the bot's bar
                            // later shows its running total.
                            secondaryProgress = getCalculatedProgress(totalBotPoints);
                            OptionList.get(botClickIndex).setIsCorrect(1);
                            otherUserProgressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.gameprogress_bar_color, null));
                            otherUserProgressBar.setProgress(totalProgress);
                            startRedProgressTimer();
                        } else
                        {
                            isRightOptSelected = false;
                            otherUserProgressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.red_progress_bar, null));
                            otherUserProgressBar.setProgress(totalProgress);
                            startRedProgressTimer();
                            OptionList.get(botClickIndex).setIsCorrect(0);
                        }

                        otherUserScoreTv.setText("" + totalBotPoints);
                        // When the user has already answered, the bot's answer is the second one,
                        // so the right option is revealed and the round moves on.
                        if (isUserAnsGiven)
                        {
                            OptionList.get(rightAnswerIndex).setIsCorrect(1);
                            mAdapter.notifyDataSetChanged();
                            switchQuestion();
                        }
                    }
                    // The looping clock sound starts only once, on the tick where the count
                    // reaches 5, and only in the foreground.
                    if (time == 5 && !(isAppInBackground))
                    {
                        CommonUtils.playSoundWithLoop(UserPlayBotActivity.this, R.raw.clock_sound);
                    }
                    // Once onStop has set the flag, the next tick stops the sound, cancels the
                    // countdown and ends the round as a surrender. The back dialog or an earlier
                    // result suppresses this.
                    if (isAppInBackground)
                    {
                        CommonUtils.stopSound(UserPlayBotActivity.this);
                        if (countDownTimer != null && !isResultCalled && !isBackCalled)
                            countDownTimer.cancel();
                        if (!isResultCalled && !isBackCalled)
                        {
                            surrenderUser();
                        }
                    }
                }

                @Override
                public void onFinish()
                {
                    timerTv.setText("0");
                    // Time ran out, so the right option is shown whether or not anyone answered,
                    // and the round advances.
                    OptionList.get(rightAnswerIndex).setIsCorrect(1);
                    mAdapter.notifyDataSetChanged();
                    switchQuestion();
                }
            }.start();

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private Animator prepareStyle2Animation()
    {
        AnimatorSet animation = new AnimatorSet();
        // Drains the ring from full to empty while its colour blends from green to red through
        // ArgbEvaluator, both over the countdown's 20 seconds.
        ObjectAnimator progressAnimation = ObjectAnimator.ofFloat(drawable, "progress", 1f, 0f);
        progressAnimation.setDuration(20000);
        progressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator colorAnimator = ObjectAnimator.ofInt(drawable, "ringColor", Color.parseColor("#00ac4c"), Color.RED);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setDuration(20000);

        animation.playTogether(
                progressAnimation, colorAnimator);
        return animation;
    }


    /**
     * Posts to the view's message queue, so the text is applied on a later pass of the UI thread,
     * not during this call.
     */
    private void setText(final TextView textView, final String text, final boolean isAppend)
    {
        textView.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Android N and later need the flags overload of Html.fromHtml. Older versions use
                // the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    if (isAppend)
                        textView.append(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
                    else
                        textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));

                } else
                {
                    if (isAppend)
                        textView.append(Html.fromHtml(text));
                    else
                        textView.setText(Html.fromHtml(text));
                }
            }
        });
    }


    /**
     * Stores the question with its right-answer index and instruction under the current quiz id
     * through the database helper.
     */
    private void insertQuizHistoryQuestionWise(final int question_id, final String question_txt, final int right_ans_index, final String question_hint)
    {
        QuizHistoryBeans beans = new QuizHistoryBeans();
        beans.setDate_added(currentDateTimeString);
        beans.setQuestion_id(question_id);
        beans.setQuestion_txt(question_txt);
        beans.setQuiz_id(QUIZ_ID);
        beans.setRight_answer_index(right_ans_index);
        beans.setQuestion_hint(question_hint);
        dbHelper.insertIntoQuizHistory(beans);
    }


    @Override
    public void onRecyclerItemClick(View view, int pos)
    {
        Logs.print("pos is-- " + pos);
        TextView view1 = (TextView) view.findViewById(R.id.option_txt);

        // Only the first tap on a question counts. Later taps fall through to the score refresh at
        // the end.
        if (!isUserAnsGiven)
        {
            selectedIndex = pos;
            if (pos == rightAnswerIndex)
            {
                isUserAnsGiven = true;
                isRightOptSelected = true;
                OptionList.get(pos).setIsCorrect(1);
                // For example, a right tap while time is 7 adds 17 points.
                totalUserPoints = totalUserPoints + (int) time + 10;
                primaryProgress = getCalculatedProgress(totalUserPoints);
                userProgressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.gameprogress_bar_color, null));
                userProgressBar.setProgress(totalProgress);
                userScoreTv.setText("" + totalUserPoints);

                // Counts a streak of right answers from the opening question: 1 after question 1,
                // 2 after question 2 and 3 after question 3. The count only moves if every earlier
                // question in the streak was also right.
                if (attemptedQstCount == 1)
                    Engine.badgeWrongCount = Engine.badgeWrongCount + 1;
                else if (attemptedQstCount == 2 && Engine.badgeWrongCount == 1)
                    Engine.badgeWrongCount = Engine.badgeWrongCount + 1;
                else if (attemptedQstCount == 3 && Engine.badgeWrongCount == 2)
                    Engine.badgeWrongCount = Engine.badgeWrongCount + 1;

                // A right answer flashes the bar full in green. The red timer then sets both bars
                // to their real values.
                startRedProgressTimer();
            } else
            {
                isUserAnsGiven = true;
                isRightOptSelected = false;
                OptionList.get(pos).setIsCorrect(0);
                userProgressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.red_progress_bar, null));
                userProgressBar.setProgress(totalProgress);
                // A wrong answer flashes the bar full in red. The green timer then restores the
                // green drawable and the real values.
                startGreenProgressTimer();
            }

            // If the bot has already answered, this tap is the second answer, so the right option
            // is revealed and the round moves on.
            if (isBotAnswer)
            {
                OptionList.get(rightAnswerIndex).setIsCorrect(1);
                mAdapter.notifyDataSetChanged();
                switchQuestion();
            } else
                mAdapter.notifyDataSetChanged();
        }
        userScoreTv.setText("" + totalUserPoints);
    }

    /**
     * Cancels any pending flash for the bot's bar before scheduling a new one, so only the latest
     * answer resets the bars.
     */
    public void startRedProgressTimer()
    {
        if (otherProgressTimer != null)
            otherProgressTimer.cancel();
        otherProgressTimer = new Timer();
        initializeRedProgressTimerTask();
        // The first run, after 600 ms, posts stopRedProgressTimer, which cancels this timer.
        // Usually only that one run happens despite the 1000 ms period.
        otherProgressTimer.schedule(otherProgressTimerTask, 600, 1000); // 1000 ms
    }

    /**
     * Setting both bars here, not just one, keeps the user's and bot's bars in step whichever side
     * triggered the flash.
     */
    public void stopRedProgressTimer()
    {
        if (otherProgressTimer != null)
        {
            otherProgressTimer.cancel();
            otherProgressTimer = null;
        }

        userProgressBar.setProgress(primaryProgress);
        otherUserProgressBar.setProgress(secondaryProgress);
    }


    /**
     * Timer tasks run on a background thread, so the bar update is posted to the main-thread
     * handler before any view is touched.
     */
    public void initializeGreenProgressTimerTask()
    {
        progressTimerTask = new TimerTask()
        {
            public void run()
            {
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        userProgressBar.setProgress(0);
                        stopGreenProgressTimer();
                    }
                });
            }
        };
    }


    /**
     * Same pattern as the green task: the view work is posted to the main thread, and
     * stopRedProgressTimer overwrites the 0 straight away with primaryProgress.
     */
    public void initializeRedProgressTimerTask()
    {
        otherProgressTimerTask = new TimerTask()
        {
            public void run()
            {
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        userProgressBar.setProgress(0);
                        stopRedProgressTimer();
                    }
                });
            }
        };
    }

    /**
     * Swaps the red drawable used for a wrong user answer back to the green one before setting the
     * real progress values.
     */
    public void stopGreenProgressTimer()
    {
        if (progressTimer != null)
        {
            progressTimer.cancel();
            progressTimer = null;
        }
        userProgressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.gameprogress_bar_color, null));
        userProgressBar.setProgress(primaryProgress);
        otherUserProgressBar.setProgress(secondaryProgress);
    }


    /**
     * (points * 100) / 100 returns points unchanged whenever the product fits in an int; for
     * example, 16 gives 16. Bar progress is therefore measured in raw points.
     */
    public int getCalculatedProgress(int points)
    {
        int calculatedProgress = (points * 100) / 100;
        return calculatedProgress;
    }


    /**
     * Same formula as totalProgress in initViews: for example, 5 questions give 100.
     */
    public int getProgressBarProgress(int noOfQuestions)
    {
        int progress = noOfQuestions * 20;
        return progress;
    }

    public void startGreenProgressTimer()
    {
        progressTimer = new Timer();
        initializeGreenProgressTimerTask();
        progressTimer.schedule(progressTimerTask, 600, 1000); // 1000 ms
    }


    /**
     * One entry per question index from 0 to 4. True means the bot is set to pick the right option
     * on that question.
     */
    boolean[] rightCountArray = new boolean[5];

    // Maps the bot's correct-answer probability to how many of the first questions it answers right
    private void createBotAnswerCount()
    {
        // A non-numeric probability throws into onCreate's catch. Values below 20 match no branch
        // and leave botRightAnsCount at 0, so the bot misses every question.
        int ansProbability = Integer.parseInt(beans.getCorrect_ques_prob());

        if (ansProbability > 19 && ansProbability < 30)
        {
            botRightAnsCount = 1;
        } else if (ansProbability > 29 && ansProbability < 50)
        {
            botRightAnsCount = 2;
        } else if (ansProbability > 49 && ansProbability < 70)
        {
            botRightAnsCount = 3;
        } else if (ansProbability > 69 && ansProbability < 90)
        {
            botRightAnsCount = 4;
        } else if (ansProbability > 89)
        {
            botRightAnsCount = 5;
        }

        // Marks the first botRightAnsCount questions as right. For example, a probability of 55
        // gives 3, so questions 1 to 3 are right and 4 and 5 are wrong.
        for (int i = 0; i < rightCountArray.length; i++)
        {
            if (i < botRightAnsCount)
                rightCountArray[i] = true;
            else
                rightCountArray[i] = false;
        }
    }

    private void switchQuestion()
    {
        // The one-second delay keeps the revealed answers on screen before the next question or
        // the result screen replaces them.
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {

                countDownTimer.cancel();
                CommonUtils.stopSound(UserPlayBotActivity.this); // clock stop;
                // Saves this question's option texts with the user's pick, or -1 when the user
                // made no tap.
                dbHelper.insertIntoOptionTable(optList, QUESTION_ID, selectedIndex);

                // attemptedQstCount already counts the question just shown, so for 5 questions the
                // result screen opens after the fifth.
                if (totalQuestionCount > attemptedQstCount)
                {
                    selectedIndex = -1;
                    displayQuestions(attemptedQstCount);
                } else
                {
                    Intent intent = new Intent(UserPlayBotActivity.this, PlayResult.class);
                    intent.putExtra("isSurrender", false);
                    intent.putExtra("otherScore", totalBotPoints);
                    intent.putExtra("userScore", totalUserPoints);
                    intent.putExtra("opponentName", beans.getFirst_name());
                    intent.putExtra("opponentId", beans.getBot_id());
                    intent.putExtra("play_type", NewSurrenderDialog.PlayerTyper.STRANGER);
                    intent.putExtra("opponentImg", WebServiceDetails.Strager_Image_URL + beans.getBot_image());
                    intent.putExtra("quiz_id", QUIZ_ID);
                    startActivity(intent);
                    finish();
                }
            }
        }, 1000);

    }


    private void backBtnPressed()
    {
        // Setting this flag keeps a backgrounded tick from surrendering while the dialog is up.
        // The countdown itself keeps running.
        isBackCalled = true;
        NewSurrenderDialog dialog = new NewSurrenderDialog(UserPlayBotActivity.this, totalBotPoints, NewSurrenderDialog.PlayerTyper.STRANGER, beans.getFirst_name(), beans.getBot_image(), beans.getBot_id(), QUIZ_ID, "");
        dialog.show();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // The next countdown tick sees this flag and surrenders the round unless a result or back
        // dialog is already under way.
        isAppInBackground = true;

        // The session is ended only when the whole app, not just this screen, has gone to the
        // background.
        if (Utilities.isAppIsInBackground(this))
        {
            SessionConstants.endSession(this, dbHelper);
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        isAppInBackground = false;

        // Restarts the session that onStop may have ended when the app went to the background.
        if (SessionConstants.IS_SESSION_END)
        {
            SessionConstants.startSession(this, dbHelper);
        }

        loadAd();
    }


    private void surrenderUser()
    {
        // Set first so that later ticks while still in the background do not launch the result
        // screen again.
        isResultCalled = true;
        Intent intent = new Intent(this, PlayResult.class);
        intent.putExtra("isSurrender", true);
        intent.putExtra("otherScore", totalBotPoints);
        intent.putExtra("userScore", totalUserPoints);
        intent.putExtra("opponentName", beans.getFirst_name());
        intent.putExtra("opponentId", beans.getBot_id());
        intent.putExtra("play_type", NewSurrenderDialog.PlayerTyper.STRANGER);
        intent.putExtra("opponentImg", WebServiceDetails.Strager_Image_URL + beans.getBot_image());
        intent.putExtra("quiz_id", QUIZ_ID);
        startActivity(intent);
        finish();
    }

    public void loadAd()
    {
        // Called from onResume, so the banner is requested each time the screen returns to the
        // foreground.
        AddManager.showAdd((AdView) findViewById(R.id.play_adview), UserPlayBotActivity.this);
    }

}
