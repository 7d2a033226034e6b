/*
 * Runs one listen-and-type question: the user plays a clip, types what they heard and submits, and
 * the typed text is checked against the question's options. setUpUI binds the views and listeners,
 * then setUpData loads the question whose index comes from the "quesNumber" argument out of the
 * application's question list and creates a fresh MediaPlayer. playMedia plays a local copy of the
 * clip when one exists; otherwise streamAudioFile prepares it from audioPath on an AsyncTask, and
 * text-to-speech of the answer takes over when streaming fails or has not started within five
 * seconds. Each submission is recorded through AdaptiveDBHelper; a right answer raises the shared
 * LEARN_SCORE and asks the host activity for the next question after a short delay.
 */
package com.jalvivik.app.learnenglish.LearnTestTypeClasses;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnQuesLangCrossRefBean;
import com.app.modelclasses.LearnQuestionBean;
import com.app.modelclasses.LearnQuestionOptionBean;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LowVolumeDialog;
import com.jalvivik.app.dialogs.screen.ReportDialog;
import com.jalvivik.app.dialogs.screen.RightAnswerdialog;
import com.jalvivik.app.learnenglish.LearnTestSectionActivity;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.enumsAndbean.BtnClickType;
import com.jalvivik.app.learnenglish.interfaces.ILearnQuesTypeSecBtnClickListener;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.utils.MyTextToSpeech;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * The host activity must implement ILearnQuesTypeSecBtnClickListener, because moving on and
 * reporting both go through that listener. The fragment also listens for its own clicks, for the
 * end of clip playback and for edits to the answer field.
 */
public class AudioWritingTestHandler extends Fragment implements View.OnClickListener,MediaPlayer.OnCompletionListener,TextWatcher {
    private View audioInputView;
    /**
     * Holds the delayed auto-advance posted after a right answer. It is cleared when the user taps
     * continue, so the host gets only one NEXT_QUESTION request.
     */
    private final Handler advanceHandler = new Handler();
    private int quesNumber;
    private TextView questionNoRight, questionNoLeft, questionHintTV;
    private ProgressBar progressBar = null;
    private MyApplication application = null;
    private EditText userInputEdtTxt, suggetionEdtTxt;
    /**
     * answer is the text of the option at refBean.getAns_opsID(). It is shown after a wrong
     * submission and spoken by the text-to-speech fallback. is_Case_Ignore equal to "1" turns on
     * the looser punctuation- and case-insensitive match.
     */
    private String answer, is_Case_Ignore, userAnswer;
    private Activity activity;
    private ImageButton checkUserAnsBtn;
    private String selectedLang;
    private RelativeLayout suggetionLayout;
    private View reportAndContinueLayout;
    private ArrayList<LearnQuestionBean> lQuesList;
    private LearnQuesLangCrossRefBean refBean;
    private ArrayList<LearnQuestionOptionBean> quesOptList;
    private AdaptiveDBHelper adaptiveDBHelper;
    private MyTextToSpeech textToSpeech;
    private ILearnQuesTypeSecBtnClickListener iLearnQuesTypeSecBtnClickListener;
    private RightAnswerdialog rightAnswerDialog;
    private MediaPlayer mp;
    private ImageButton btnPlay, btnMute;
    private SeekBar audioSeekbar;
    private Utilities utils;
    private String audioPath = null;
    /**
     * Mute state flipped by the mute button: 0 means sound is on and 1 means muted. The
     * text-to-speech fallback speaks only when it is 0.
     */
    private int volume = 0;
    private TextView timeTV;
    private ProgressDialog pDialog = null;
    /**
     * Becomes true once streamed playback has started or a fallback has spoken. The timeout and
     * the error paths check it so that the answer is not spoken twice.
     */
    boolean Mediaplayed = false;
    /**
     * Timer that drives the seekbar and the time label during playback. It is cancelled on submit
     * and in onDestroy.
     */
    public CountDownTimer UpdateCountTime;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once and reused if the fragment's view is created again.
        // setUpUI still runs on every call, so listeners are bound again to the same views.
        if (audioInputView == null) {
            audioInputView = inflater.inflate(R.layout.audio_writing_test_handler_layout, container, false);
        }
        activity = getActivity();
        setUpUI();
        return audioInputView;
    }

    /**
     * Looks up every view and wires the listeners before loading data, because setUpData and
     * resetFieldValues write to these fields directly.
     */
    void setUpUI() {
        application = MyApplication.getInstance();
        Typeface typeface = application.getTypeface();
        selectedLang = application.getSelectedLang();
        captureAnalytics();
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(application);
        rightAnswerDialog = new RightAnswerdialog(getActivity());
        audioInputView.findViewById(R.id.countinueToNextLayout).setOnClickListener(this);
        audioInputView.findViewById(R.id.reportQuesLayout).setOnClickListener(this);
        RelativeLayout layout = (RelativeLayout) audioInputView.findViewById(R.id.userAnswerInputLayout);
        suggetionLayout = (RelativeLayout) audioInputView.findViewById(R.id.suggetionLayout);
        reportAndContinueLayout = audioInputView.findViewById(R.id.reportAndContinueLayout);
        checkUserAnsBtn = (ImageButton) audioInputView.findViewById(R.id.checkUserAnsBtn);
        ImageButton button = (ImageButton) audioInputView.findViewById(R.id.suggetionAnsBtn);
        checkUserAnsBtn.setOnClickListener(this);
        userInputEdtTxt = (EditText) audioInputView.findViewById(R.id.userInputEdiTTxt);
        userInputEdtTxt.addTextChangedListener(this);
        suggetionEdtTxt = (EditText) audioInputView.findViewById(R.id.suggestionEdtTxt);
        progressBar = (ProgressBar) audioInputView.findViewById(R.id.progress_bar);
        btnPlay = (ImageButton) audioInputView.findViewById(R.id.btnPlay);
        // setUpUI can run again on the same fragment, so the previous text-to-speech engine is
        // shut down before a new one replaces it.
        if (textToSpeech != null) {
            textToSpeech.shutDown();
        }
        textToSpeech = new MyTextToSpeech(getActivity());
        // The play button is handed to the text-to-speech completion listener set up by
        // MyTextToSpeech.
        textToSpeech.setCompletionListenerForTTS(btnPlay);
        questionNoRight = (TextView) audioInputView.findViewById(R.id.questionNoRight);
        questionNoLeft = (TextView) audioInputView.findViewById(R.id.questionNoLeft);
        questionHintTV = (TextView) audioInputView.findViewById(R.id.questionHintTV);
        questionHintTV.setTypeface(typeface);
        btnMute = (ImageButton) audioInputView.findViewById(R.id.btnMute);
        audioSeekbar = (SeekBar) audioInputView.findViewById(R.id.audioPB);
        timeTV = (TextView) audioInputView.findViewById(R.id.timeTV);
        utils = new Utilities();
        audioSeekbar.setEnabled(true);
        btnMute.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        // This local value is only passed on; setUpData is what stores it in the quesNumber field
        // used by reporting.
        int quesNumber = getArguments().getInt("quesNumber", 0);
        setUpData(quesNumber);
    }

    private void setChapterProgress(int quesnumber) {
        // The percentage comes from the total question count and the current index via
        // Engine.calculatePercent. It is posted to the progress bar so it is applied from the
        // bar's message queue.
        final int comPer = Engine.calculatePercent(lQuesList.size(), quesnumber);
        progressBar.post(new Runnable() {
            public void run() {
                progressBar.setProgress(comPer);
            }
        });
    }

    private void captureAnalytics() {
        // Logs a "start" event under TestType_Four. onStop ends the timed event with that same
        // name.
        StaticMethods.captureDetailsFromFlurry("TestType_Four", "TestType_Four", "start");
        ((MyApplication) activity.getApplication()).trackScreenView("Learn Test Audio Writing Screen");
    }

    /**
     * Public so the next question can be loaded into the same fragment. The previous player is
     * released and a new one is created with this fragment as its completion listener.
     */
    public void setUpData(int quesnumber) {
        if (mp != null) {
            mp.release();
        }
        mp = new MediaPlayer();
        mp.setOnCompletionListener(this);
        btnMute.setImageResource(R.drawable.bt_sound);
        quesNumber = quesnumber;
        lQuesList = application.getLearnQList();
        // The index must be within getLearnQList(); these lookups sit outside the try, so an
        // out-of-range index throws.
        refBean = lQuesList.get(quesnumber).getRefBean();
        quesOptList = lQuesList.get(quesnumber).getOptionList();
        // A failure inside this block is only logged. The answer and audioPath fields then keep
        // whatever they held before, and the seekbar is still reset below.
        try {
            resetFieldValues();
            setChapterProgress(quesnumber);
            String questionNumber = "Q" + (quesnumber + 1);
            questionNoRight.setText(questionNumber);
            questionNoLeft.setText(questionNumber);
            // Only the place of the question number changes: it goes on the right for Urdu titles
            // that Engine.checkTextForLTR does not report as left-to-right. Both branches append
            // the same HTML title.
            if (selectedLang.equalsIgnoreCase("ur") && !Engine.checkTextForLTR(refBean.getQues_Ttl())) {
                questionNoRight.setVisibility(View.VISIBLE);
                questionNoLeft.setVisibility(View.GONE);
                // append is safe only because resetFieldValues has just cleared the hint text, so
                // titles do not pile up across questions.
                questionHintTV.append(Html.fromHtml(refBean.getQues_Ttl()));
            } else {
                questionNoRight.setVisibility(View.GONE);
                questionNoLeft.setVisibility(View.VISIBLE);
                questionHintTV.append(Html.fromHtml(refBean.getQues_Ttl()));
            }
            // getAns_opsID() is used as a position in the option list, not looked up by id.
            answer = quesOptList.get(refBean.getAns_opsID()).getOptionText();
            audioPath = adaptiveDBHelper.getAudioFile(refBean.getQues_Id());
            is_Case_Ignore = refBean.getIsIgnore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        audioSeekbar.setProgress(0);
    }

    /**
     * Returns the input area to its unanswered state. The submit button stays disabled until
     * onTextChanged sees some text, and the suggestion and report/continue rows are hidden again.
     */
    private void resetFieldValues() {
        questionHintTV.setText("");
        userInputEdtTxt.setText("");
        userInputEdtTxt.setEnabled(true);
        reportAndContinueLayout.setVisibility(View.GONE);
        userInputEdtTxt.setText("");
        userInputEdtTxt.setTextColor(ContextCompat.getColor(application, R.color.Black));
        userInputEdtTxt.setBackgroundResource(R.drawable.new_edittext_border);
        checkUserAnsBtn.setBackgroundResource(R.drawable.new_send_disable_icon);
        checkUserAnsBtn.setEnabled(false);
        suggetionLayout.setVisibility(View.GONE);
        suggetionEdtTxt.setText("");
    }

    @Override
    public void onAttach(Context context) {
        // The cast fails for a host that does not implement the listener; the exception is thrown
        // again with the context's name in the message.
        super.onAttach(context);
        try {
            iLearnQuesTypeSecBtnClickListener = (ILearnQuesTypeSecBtnClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPlay:
                playMedia();
                break;
            case R.id.btnMute:
                // The current value is applied to the player before it is flipped. From sound on
                // (0), the player is set to volume 0, the field becomes 1 and the mute icon shows.
                // The next tap sets the player to volume 1, the field back to 0 and the sound
                // icon. With no player, taps change nothing.
                if (volume == 0) {
                    if (mp != null) {
                        mp.setVolume(volume, volume);
                        volume = 1;
                        btnMute.setImageResource(R.drawable.bt_mute);
                    }
                } else if (volume == 1) {
                    if (mp != null) {
                        mp.setVolume(volume, volume);
                        volume = 0;
                        btnMute.setImageResource(R.drawable.bt_sound);
                    }
                }
                break;
            case R.id.countinueToNextLayout:
                // Any pending auto-advance is cancelled first, so a manual continue during the
                // 1600 ms delay does not advance twice.
                advanceHandler.removeCallbacksAndMessages(null);
                onContinueButtonClick();
                break;
            case R.id.checkUserAnsBtn:
                onNextButtonClick();
                break;
            case R.id.reportQuesLayout:
                onReportButtonClick();
                break;
        }
    }

    /**
     * Passes the right answer, question text, question id, trimmed user input and question type to
     * the report dialog. Any failure, such as a bad option index, ends in a toast instead of a
     * crash.
     */
    public void onReportButtonClick() {
        try {
            int ansPos = refBean.getAns_opsID();
            String rightAnswer = quesOptList.get(ansPos).getOptionText();
            String question = refBean.getQues_Text();
            String questionId = refBean.getQues_Id();
            String userAnswerSTr = userInputEdtTxt.getText().toString().trim();
            String questionType = lQuesList.get(quesNumber).getQuesType();
            ReportDialog.showReportQstDialog(rightAnswer, question, userAnswerSTr, questionId, "", questionType, null,
                    iLearnQuesTypeSecBtnClickListener, activity);
        } catch (Exception e) {
            e.printStackTrace();
            Engine.showToast("Something went wrong. Please try again later.");
        }
    }

    public void onContinueButtonClick() {
        // Moving on is left entirely to the host activity through the listener.
        iLearnQuesTypeSecBtnClickListener.onLearnQuesTypeSecButtonClick(BtnClickType.NEXT_QUESTION, null);
    }

    private void onNextButtonClick() {
        // The button is disabled right after the first pass, so a repeat tap returns here and the
        // answer is never scored twice.
        if (!checkUserAnsBtn.isEnabled())
            return;
        checkUserAnsBtn.setEnabled(false);
        reportAndContinueLayout.setVisibility(View.VISIBLE);
        Engine.vibrate(activity);
        userAnswer = userInputEdtTxt.getText().toString().trim();
        // checkCorrect does its own recording, scoring and dialog on an exact match. The code
        // below runs only when that check fails.
        if (!checkCorrect()) {
            // The loose match runs only when is_Case_Ignore is "1"; otherwise -1 sends the answer
            // down the wrong-answer branch.
            int almsCorrevrPos = is_Case_Ignore.equals("1") ? checkForAlmostCorrectAns() : -1;
            if (almsCorrevrPos != -1) {
                // Records the index of the loosely matched option, whereas an exact match records
                // getAns_opsID(). It counts as a right answer for score and auto-advance.
                adaptiveDBHelper.insertNewSyncQuestion(application.getLevelId(), application.getSublevelId(), refBean.getQues_Id(), almsCorrevrPos);
                checkUserAnsBtn.setBackgroundResource(R.drawable.new_icons_tick);
                LearnTestSectionActivity.LEARN_SCORE += 1;
                showrightAnswerDialogAndMove();
            } else {
                // -1 records a wrong attempt. The expected answer is then shown in the suggestion
                // field, and the input turns red.
                adaptiveDBHelper.insertNewSyncQuestion(application.getLevelId(), application.getSublevelId(), refBean.getQues_Id(), -1);
                suggetionLayout.setVisibility(View.VISIBLE);
                suggetionEdtTxt.setText(answer);
                checkUserAnsBtn.setBackgroundResource(R.drawable.new_icons_cross);
                userInputEdtTxt.setTextColor(ContextCompat.getColor(application, R.color.Red));
                userInputEdtTxt.setBackgroundResource(R.drawable.edit_txt_bg_red_border);
            }
        }
        // The player is released after every submission, right or wrong. From then on playMedia
        // does nothing, because it needs a non-null player, until setUpData creates a new one.
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = null;
            } else {
                mp.release();
                mp = null;
            }
        }
        if (UpdateCountTime != null)
            UpdateCountTime.cancel();
        btnPlay.setImageResource(R.drawable.bt_play);
        timeTV.setText("0:00");
        audioSeekbar.setProgress(0);
        // The input stays locked until resetFieldValues enables it for the next question.
        userInputEdtTxt.setEnabled(false);
    }

    private void playMedia() {
        // A device volume level below 7, as reported by Engine.checkVolumeStatus, shows the
        // low-volume dialog instead of playing.
        if (Engine.checkVolumeStatus(getActivity()) < 7) {
            new LowVolumeDialog(getActivity()).show(Engine.AUDIO_MSG);
        } else {
            // A second tap while audio is playing pauses it. The else branch restarts playback
            // from the start, because the source is set and prepared again.
            if (mp != null && mp.isPlaying()) {
                mp.pause();
                btnPlay.setImageResource(R.drawable.bt_play);
            } else if (mp != null) {
                try {
                    // The substring keeps the leading slash; for example "a/b/x.mp3" gives
                    // "/x.mp3", which is then joined after the folder name.
                    int index = audioPath.lastIndexOf("/");
                    String fileName = audioPath.substring(index, audioPath.length());
                    // Three external-storage folders are tried in order, and the first that
                    // contains the file is used. If local playback throws, the code falls back to
                    // streaming from audioPath.
                    if (new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Jalvivik" + "/" + fileName).exists()) {
                        try {
                            System.out.println("play from storge......" + audioPath);
                            // A MediaPlayer that already has a data source must be reset before
                            // setDataSource can be called again.
                            if (mp != null)
                                mp.reset();
                            mp.setDataSource(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Jalvivik" + "/" + fileName).getPath());
                            mp.prepare();
                            audioSeekbar.setProgress(0);
                            audioSeekbar.setMax(100);
                            mp.start();
                            try {
                                updateProgressBar();
                            } catch (Exception e) {
                                Mediaplayed = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            streamAudioFile();
                        }
                    } else if (new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.nomedia/" + fileName).exists()) {
                        try {
                            System.out.println("play from storge......" + audioPath);
                            if (mp != null)
                                mp.reset();
                            mp.setDataSource(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.nomedia/" + fileName).getPath());
                            mp.prepare();
                            audioSeekbar.setProgress(0);
                            audioSeekbar.setMax(100);
                            mp.start();
                            try {
                                updateProgressBar();
                            } catch (Exception e) {
                                Mediaplayed = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            streamAudioFile();
                        }
                    } else if (new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.JalviVikAudioFiles/" + fileName).exists()) {
                        try {
                            System.out.println("play from storge......" + audioPath);
                            if (mp != null)
                                mp.reset();
                            mp.setDataSource(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.JalviVikAudioFiles/" + fileName).getPath());
                            mp.prepare();
                            audioSeekbar.setProgress(0);
                            audioSeekbar.setMax(100);
                            mp.start();
                            try {
                                updateProgressBar();
                            } catch (Exception e) {
                                Mediaplayed = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            streamAudioFile();
                        }

                    } else {
                        streamAudioFile();
                    }
                    // The stop icon is set whether playback started locally or was handed to the
                    // asynchronous streaming path.
                    btnPlay.setImageResource(R.drawable.bt_stop);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any other failure, such as a null audioPath, also goes to streaming.
                    streamAudioFile();
                }
            }
        }
    }

    /**
     * Compares the trimmed user input, case-sensitively, with each trimmed option, and any option
     * counts, not only the answer option. On the first match it records getAns_opsID(), raises the
     * score and starts the auto-advance, so it must be called once per submission.
     */
    public boolean checkCorrect() {
        boolean isCorrect = false;
        for (int i = 0; i < quesOptList.size(); i++) {
            Log.i("Check", "option list correct check: " + quesOptList.get(i).getOptionText());
            String answere_check = quesOptList.get(i).getOptionText();
            if (answere_check.trim().equals(userAnswer)) {
                isCorrect = true;
                checkUserAnsBtn.setBackgroundResource(R.drawable.new_icons_tick);
                adaptiveDBHelper.insertNewSyncQuestion(application.getLevelId(), application.getSublevelId(), refBean.getQues_Id(), refBean.getAns_opsID());
                LearnTestSectionActivity.LEARN_SCORE += 1;
                showrightAnswerDialogAndMove();
                break;
            }
        }
        return isCorrect;
    }

    /**
     * After 1600 ms the winner sound is stopped and the next question is requested. This is
     * skipped if the fragment is no longer attached by then.
     */
    private void showrightAnswerDialogAndMove() {
        rightAnswerDialog.show("Right Answer!");
        Engine.playWinnerSound(activity);
        advanceHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                CommonUtils.stopSound(getActivity());
                onContinueButtonClick();
            }
        }, 1600);
    }

    /**
     * Returns the index of the first option equal to the user's text, ignoring case, once both
     * have gone through Engine.removePunctuation; it returns -1 when none match.
     */
    private int checkForAlmostCorrectAns() {
        int isAlmostCrt = -1;
        for (int i = 0; i < quesOptList.size(); i++) {
            String optTxt = quesOptList.get(i).getOptionText();
            optTxt = Engine.removePunctuation(optTxt);
            String userTxt = Engine.removePunctuation(userAnswer);
            if (optTxt.equalsIgnoreCase(userTxt)) {
                isAlmostCrt = i;
                break;
            }
        }
        return isAlmostCrt;
    }

    private void streamAudioFile() {
        // When online, the clip is streamed by MediaPlayerAsync. When offline, the answer is
        // spoken, but only if sound is on.
        if (NetworkAvailablity.chkStatus(getActivity())) {
            try {
                System.out.println("live streaming......" + audioPath);
                if (mp != null)
                    mp.reset();
                Mediaplayed = false;
                MediaPlayerAsync MediaAsyn = new MediaPlayerAsync();
                MediaAsyn.execute(new String[]{audioPath});
            } catch (Exception e) {
                // Mediaplayed stops this catch path from speaking when a fallback has already
                // spoken.
                if (volume == 0)
                    if (!Mediaplayed) {
                        Mediaplayed = true;
                        textToSpeech.speakOut(answer);
                    }
            }
        } else {
            if (volume == 0) {
                textToSpeech.speakOut(answer);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Any text enables submit, including spaces only. For example, "  " enables the button,
        // but the submitted answer is trimmed to "" and checked as such.
        if (charSequence.length() > 0) {
            checkUserAnsBtn.setBackgroundResource(R.drawable.new_send_icon);
            checkUserAnsBtn.setEnabled(true);
        } else {
            checkUserAnsBtn.setBackgroundResource(R.drawable.new_send_disable_icon);
            checkUserAnsBtn.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * onPreExecute shows a loading dialog the user cannot cancel, doInBackground sets the stream
     * source off the main thread, and onPostExecute prepares the player asynchronously and starts
     * playback when it is ready.
     */
    private class MediaPlayerAsync extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // Errors here are only logged. prepareAsync in onPostExecute then fails, which
                // triggers the spoken fallback.
                mp.setDataSource(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            audioSeekbar.setProgress(0);
            audioSeekbar.setMax(100);
            try {
                // If preparing throws, the dialog is dismissed, Mediaplayed is set so the timeout
                // stays silent, and the answer is spoken when sound is on.
                mp.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                Mediaplayed = true;
                if (pDialog != null) {
                    pDialog.dismiss();
                    if (mp != null)
                        mp.reset();
                }
                if (volume == 0)
                    textToSpeech.speakOut(answer);
            }
            // The five-second timeout starts once preparation has been requested.
            InitializeTimeout();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Runs when preparation finishes. Setting Mediaplayed here turns the pending
                    // timeout into a no-op, and the seekbar timer starts with playback.
                    if (pDialog != null) {
                        pDialog.dismiss();
                    }
                    Mediaplayed = true;
                    mp.start();
                    try {
                        updateProgressBar();
                    } catch (Exception e) {
                        Mediaplayed = false;
                    }
                }
            });
        }

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading file. . . ");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    // Falls back to text-to-speech if streaming has not started within 5 seconds
    public void InitializeTimeout() {
        // The interval equals the total time, so onTick has no work to do. Only onFinish matters,
        // and it does nothing once Mediaplayed is true.
        new CountDownTimer(5000, 5000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (!Mediaplayed) {
                    if (pDialog != null) {
                        pDialog.dismiss();
                    }
                    Mediaplayed = true;
                    if (mp != null)
                        mp.reset();
                    if (volume == 0)
                        textToSpeech.speakOut(answer);
                }
            }
        }.start();
    }

    /**
     * Counts down over the clip's duration, ticking about once a second, and turns the player
     * position into a seekbar percentage through Utilities.getProgressPercentage.
     */
    public void updateProgressBar() {
        if (mp != null) {
            // For a 4500 ms clip, ticks come roughly each second until the timer ends, and
            // onFinish then forces the bar to 100.
            UpdateCountTime= new CountDownTimer(mp.getDuration(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long totalDuration = mp.getDuration();
                    long currentDuration = mp.getCurrentPosition();
                    int progress = (utils.getProgressPercentage(currentDuration, totalDuration));
                    TimerUpdate(currentDuration, progress);
                }
                @Override
                public void onFinish() {
                    long currentDuration = mp.getCurrentPosition();
                    TimerUpdate(currentDuration, 100);
                }
            }.start();
        }
    }

    /**
     * Updates the seekbar and the time label only while the player is still playing. The label
     * shows 0:00 once playback has stopped.
     */
    public void TimerUpdate(long currentDuration, int progress) {
        if (mp == null || mp.isPlaying()) {
            try {
                timeTV.setText("" + utils.milliSecondsToTimer(currentDuration));
                audioSeekbar.setProgress(progress);
                if (mp.isPlaying() == false) {
                    timeTV.setText("" + utils.milliSecondsToTimer(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When the clip ends, the play icon, the time label and the seekbar are reset so the clip
        // can be started again.
        btnPlay.setImageResource(R.drawable.bt_play);
        timeTV.setText("0:00");
        audioSeekbar.setProgress(0);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Ends the timed Flurry event named TestType_Four, the same name logged in
        // captureAnalytics.
        FlurryAgent.endTimedEvent("TestType_Four");
        audioSeekbar.setProgress(0);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player, the text-to-speech engine and the progress timer. A pending
        // auto-advance is covered by its own getActivity() check.
        if(mp != null){
            mp.stop();
            mp.release();
            mp = null;
        }
        if(textToSpeech != null) {
            textToSpeech.shutDown();
        }
        if(UpdateCountTime != null)
            UpdateCountTime.cancel();
    }
}
