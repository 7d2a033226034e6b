/*
 * Shows one listen-and-type placement test question: it reads the instruction, expected answer and
 * audio location from the "data" JSON argument, plays the audio from one of three local folders or
 * streams it, and falls back to text-to-speech of the answer. The click handlers, the streaming
 * AsyncTask and the timeout timer share one MediaPlayer, a CountDownTimer that refreshes the seek
 * bar and time label, and flags for pause, mute and playback start. Pressing Next compares the
 * typed text with the answer and updates the static counters in QuestionNavigation and Constants.
 * It then loads the next question, or opens LevelReviewScreen when a level ends below its cutoff
 * or the last level finishes.
 */
package com.jalvivik.app.placement.test;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.QuestionNavigation;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.RightAnswerdialog;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.dialogs.screen.WrongAnswerdialog;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.ModelAnswerreview;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVikOffline;
import com.jalvivik.app.utils.MyTextToSpeech;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class TestTypeFour extends Fragment implements View.OnClickListener,
        MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    /*
     * Init UI views
     * */
    View viewMain;
    ImageButton btnPlay, btnMute;
    SeekBar audioSeekbar;
    EditText answerET;
    TextView nextBtn, timeTV;
    private MediaPlayer mp;
    private Utilities utils;
    Bundle bundle;
    LoadingBar loadingBar;
    private MyTextToSpeech textToSpeech;
    private int totalPoint = 0;
    /*
     * Declaring the required Strings
     * */
    String answer = "", answerrespo = "", suggestion = "", Question = "";
    /**
     * Dialogs, the toast and the text-to-speech helper are created in onCreateView after setUpUI,
     * so the text-to-speech listener can be attached to btnPlay, which setUpUI has already found.
     */
    private WrongAnswerdialog wrng;
    RightAnswerdialog ansdialog;
    /**
     * Filled from the "audio" key; both the local file name lookup and streaming read it.
     */
    private String audioPath = null;
    ProgressDialog pDialog;
    /**
     * Mute toggle state: 0 means sound is on and 1 means muted. The text-to-speech fallbacks only
     * speak while it is 0.
     */
    int volume = 0;
    private boolean tag = false;
    /**
     * Set when playback is paused by btnPlay, so the next press resumes instead of reloading the
     * file; onCompletion clears it.
     */
    private boolean isPaused = false;
    /**
     * Single progress timer; every path that starts or resumes playback cancels the old one before
     * creating a new one, so only one timer updates the views.
     */
    public CountDownTimer UpdateCountTime;
    /**
     * Set once streamed audio has started or a fallback has already been handled. The five-second
     * timeout and the streaming catch block check it before speaking the answer, so text-to-speech
     * isn't triggered twice for one attempt.
     */
    boolean Mediaplayed = false;
    ToastCustom toastCustom;
    String editanswr;
    AdaptiveDBHelper adaptiveDBHelper;

    /**
     * Review entry added to Constants.arrayAnswerreview on Next, only when a "Qtype" argument
     * exists.
     */
    private ModelAnswerreview beanreview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        viewMain = inflater.inflate(R.layout.test_type_4_layout, container, false);
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(getActivity());
        // Holds only the arguments passed to LevelReviewScreen when a level ends.
        bundle = new Bundle();

        setupActionBar();
        setHasOptionsMenu(true);
        setUpUI();
        wrng = new WrongAnswerdialog(getActivity());
        toastCustom = new ToastCustom(getActivity());
        ansdialog = new RightAnswerdialog(getActivity());
        textToSpeech = new MyTextToSpeech(getActivity());
        // The helper receives btnPlay so it can react when spoken playback completes.
        textToSpeech.setCompletionListenerForTTS(btnPlay);
        return viewMain;
    }

    /*
     * Initialize UI view and set listeners
     * */
    private void setUpUI() {
        MyApplication mApp = (MyApplication) getActivity().getApplicationContext();
        Typeface myfont = mApp.getTypeface();
        String selectedLang = mApp.getSelectedLang();

        TextView placementTestTV = (TextView) viewMain.findViewById(R.id.placementTestTV);
        placementTestTV.setTypeface(myfont);

        TextView placementTestTVHI = (TextView) viewMain.findViewById(R.id.placementTestTVHI);
        placementTestTVHI.setTypeface(myfont);

        // Only the English title gets its text set here; the other title view keeps its layout
        // text.
        placementTestTV.setText(getResources().getString(R.string.placement_test));
        placementTestTV.setGravity(Gravity.LEFT);

        ProgressBar seekBar = (ProgressBar) viewMain.findViewById(R.id.seekBar);
        // The overall test progress comes from the shared static
        // QuestionNavigation.progressUpdateQuestions rather than from this fragment.
        seekBar.setProgress(QuestionNavigation.progressUpdateQuestions);

        TextView questionHintTV = (TextView) viewMain.findViewById(R.id.questionHintTV);
        questionHintTV.setTypeface(myfont);

        btnPlay = (ImageButton) viewMain.findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(this);

        btnMute = (ImageButton) viewMain.findViewById(R.id.btnMute);
        btnMute.setOnClickListener(this);

        audioSeekbar = (SeekBar) viewMain.findViewById(R.id.audioPB);
        timeTV = (TextView) viewMain.findViewById(R.id.timeTV);
        timeTV.setTypeface(myfont);

        nextBtn = (TextView) viewMain.findViewById(R.id.nextBtn);
        nextBtn.setTypeface(myfont);
        nextBtn.setOnClickListener(this);
        // Next starts disabled and the watcher below enables it only while the trimmed answer is
        // non-empty, so whitespace alone never submits.
        nextBtn.setEnabled(false);
        nextBtn.setText("Next");

        answerET = (EditText) viewMain.findViewById(R.id.answerET);
        answerET.setTypeface(myfont);
        answerET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (answerET.getText().toString().trim().length() == 0) {
                    nextBtn.setEnabled(false);

                } else {
                    nextBtn.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mp = new MediaPlayer();
        utils = new Utilities();
        audioSeekbar.setOnSeekBarChangeListener(this);
        // The player is created once here and reused through reset() for local and streamed
        // sources until Next or onDestroy releases it.
        mp.setOnCompletionListener(this);

        // Expected keys are "instruction", "answer", "suggestion" and "audio". getString throws on
        // a missing key, and the catch below leaves every later field at its default, e.g. a
        // missing "audio" leaves audioPath null.
        String data = getArguments().getString("data");
        try {
            if (data != null) {
                JSONObject obj = new JSONObject(
                        getArguments().getString("data"));
                if (obj != null) {
                    String questionNumber = "";

                    // The number is shown 1-based: with placement_Question_count at 4 the label is
                    // "Q5". For "ur" it goes after the instruction as " :Q5"; otherwise it goes
                    // before it as "Q5: ".
                    if (selectedLang.equalsIgnoreCase("ur")) {
                        questionNumber = " :Q" + (QuestionNavigation.placement_Question_count + 1);
                        questionHintTV.append(Html.fromHtml(obj.getString("instruction")) + questionNumber);
                    } else {
                        questionNumber = "Q" + (QuestionNavigation.placement_Question_count + 1) + ": ";
                        questionHintTV.append(questionNumber + Html.fromHtml(obj.getString("instruction")));
                    }
                    Question = obj.getString("instruction");
                    answer = obj.getString("answer");
                    // answer is later stripped of spaces for comparison, while answerrespo keeps
                    // the original text for the review screen.
                    answerrespo = obj.getString("answer");
                    suggestion = obj.getString("suggestion");
                    audioPath = obj.getString("audio");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Set the toolbar for the current fragment
     * */
    private void setupActionBar() {
        ActionBar ab;

        // The host activity must be HomeScreen or NewHomeScreen; any other host fails the cast in
        // the else branch.
        if (getActivity() instanceof HomeScreen) {
            ab = ((HomeScreen) getActivity()).getSupportActionBar();
        } else {
            ab = ((NewHomeScreen) getActivity()).getSupportActionBar();
        }

        ab.setHomeButtonEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.back_arrow);
        ab.setDisplayShowCustomEnabled(false);
    }

    /*
     * Handle click events by the views
     * Works as per ids which is set by call to setUpUI() method
     * */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPlay:
                // When Engine.checkVolumeStatus reports a value below 7, the user gets
                // Engine.AUDIO_MSG and nothing plays.
                if (Engine.checkVolumeStatus(getActivity()) < 7) {
                    Engine.showToast(Engine.AUDIO_MSG, getActivity());
                    return;
                }

                // Three states: playing pauses and keeps the position, paused resumes from that
                // position, and anything else loads the audio from the start.
                if (mp != null && mp.isPlaying()) {
                    mp.pause();
                    isPaused = true;
                    btnPlay.setImageResource(R.drawable.bt_play);
                } else if (mp != null && isPaused) {
                    isPaused = false;
                    // Cancelling first keeps the old timer from running alongside the new one that
                    // updateProgressBar starts.
                    if (UpdateCountTime != null) {
                        UpdateCountTime.cancel();
                    }
                    mp.start();
                    updateProgressBar();
                } else {
                    if (mp != null) {
                        // The name is taken from the last "/" onward, and that slash is included
                        // in fileName. The same name is looked up in three hidden folders in the
                        // order shown.
                        int index = audioPath.lastIndexOf("/");
                        String fileName = audioPath.substring(index, audioPath.length());
                        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/.Jalvivik/" + fileName);
                        File file1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/.nomedia/" + fileName);
                        File file2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/.JalviVikAudioFiles/" + fileName);

                        // The first folder that has the file is played. If reset, prepare or start
                        // throws, the catch switches to streaming instead of trying the next
                        // folder.
                        if (file.exists()) {
                            try {
                                mp.reset();
                                mp.setDataSource((new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Jalvivik/" + fileName)).getPath());
                                mp.prepare();
                                audioSeekbar.setProgress(0);
                                // The seek bar works in percent (0 to 100); the timer maps the
                                // playback position onto that range.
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

                        } else if (file1.exists()) {
                            try {
                                System.out.println("play from storge......" + audioPath);
                                mp.reset();
                                mp.setDataSource((new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.nomedia/" + fileName)).getPath());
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

                        } else if(file2.exists()) {
                            try {
                                System.out.println("play from storge......" + audioPath);
                                mp.reset();
                                mp.setDataSource((new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.JalviVikAudioFiles/" + fileName)).getPath());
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
                            // No local copy exists, so the audio is streamed or spoken.
                            streamAudioFile();
                        }

                    }
                }
                break;

            case R.id.btnMute:
                // In state 0 the player volume is set to 0 (mute) and the state becomes 1. In
                // state 1 it is set to 1 (full) and the state returns to 0, so each press flips
                // between the two.
                if (volume == 0) {
                    mp.setVolume(volume, volume);
                    volume = 1;
                    btnMute.setImageResource(R.drawable.bt_mute);

                } else if (volume == 1) {
                    mp.setVolume(volume, volume);
                    volume = 0;
                    btnMute.setImageResource(R.drawable.bt_sound);
                }
                break;

            case R.id.nextBtn:
                // A player that is still playing is stopped and released before the answer is
                // checked; a paused or finished one is left as is until onDestroy.
                if (mp != null && mp.isPlaying()) {
                    mp.stop();
                    mp.reset();
                    mp.release();
                    mp = null;
                }
                if (UpdateCountTime != null) {
                    UpdateCountTime.cancel();
                }
                // The comparison ignores every space and letter case: expected "Ice Cream" and
                // typed " icecream " both reduce to "icecream" and count as right.
                answer = answer.replace(" ", "");
                editanswr = answerET.getText().toString().trim();
                editanswr = editanswr.replace(" ", "");
                if (answer.trim().equalsIgnoreCase(editanswr.trim())) {
                    // Each right answer adds one point to the level total and one to the
                    // whole-test total in Constants.
                    QuestionNavigation.levelrightanswer_count++;

                    QuestionNavigation.levelpoint++;
                    Constants.Total_levelpoint++;

                }

                if (getArguments().getString("Qtype") != null) {
                    beanreview = new ModelAnswerreview();
                    beanreview.setQtype(getArguments().getString("Qtype"));
                    beanreview.setAnswer(answerrespo);
                    beanreview.setQuestion(Question);
                    // que_count numbers the review entries across the whole test. A right answer
                    // stores null as the wrong answer, so the review only lists the user's text
                    // when it differs.
                    Constants.que_count = Constants.que_count + 1;
                    beanreview.setQues_count(Constants.que_count);
                    if (answer.equalsIgnoreCase(editanswr)) {
                        beanreview.setWronganswer(null);
                    } else {
                        beanreview.setWronganswer(editanswr);
                    }
                    Constants.arrayAnswerreview.add(beanreview);
                }

                Log.e(">>>>> ", "In false level");

                // questionCount counts questions within the current level, and
                // placement_Question_count counts them across the whole test. The numbering in
                // setUpUI reads the latter.
                QuestionNavigation.questionCount++;
                QuestionNavigation.placement_Question_count++;

                // A level ends when its question count reaches levelquestioncount; otherwise the
                // next question in the same level is loaded.
                if (QuestionNavigation.questionCount == QuestionNavigation.levelquestioncount) {

                    QuestionNavigation.levelitem++;
                    int levelResult = QuestionNavigation.levelpoint * 100;
                    // Integer percentage for the level: 3 points over 4 questions gives 300 / 4 =
                    // 75. Both level counters are reset before the result is used.
                    int finalLeveResult = levelResult / QuestionNavigation.levelquestioncount;
                    QuestionNavigation.levelpoint = 0;
                    QuestionNavigation.questionCount = 0;

                    // A level score below the cutoff stops the test: with a cutoff of 80 and a
                    // score of 75, LevelReviewScreen opens.
                    if (QuestionNavigation.leveltotal_cutoff > finalLeveResult) {
                        totalPoint = Constants.Total_levelpoint;
                        // Overall score as a whole percent of all questions so far: 7 right
                        // answers out of 10 questions gives 70.
                        int points = (totalPoint * 100) / QuestionNavigation.placement_Question_count;
                        Fragment fragment = new LevelReviewScreen();
                        bundle.putString("Levelcuttoff", "" + points);
                        bundle.putString("levelcount", "" + QuestionNavigation.levelitem);
                        fragment.setArguments(bundle);
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        // The review screen replaces this fragment in content_frame and is added
                        // to the back stack under its class name.
                        ft.replace(R.id.content_frame, fragment, "plcementBack");
                        ft.addToBackStack(fragment.getClass().getName());
                        ft.commit();
                    } else {
                        // The level passed. If levelitem now equals the number of level entries in
                        // dataarrylist, no level is left, so the review screen is shown the same
                        // way.
                        if (QuestionNavigation.dataarrylist.size() == QuestionNavigation.levelitem) {
                            totalPoint = Constants.Total_levelpoint;
                            int points = (totalPoint * 100) / QuestionNavigation.placement_Question_count;
                            Fragment fragment = new LevelReviewScreen();
                            bundle.putString("Levelcuttoff", "" + points);
                            bundle.putString("levelcount", "" + QuestionNavigation.levelitem);
                            fragment.setArguments(bundle);
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(R.id.content_frame, fragment, "plcementBack");
                            ft.addToBackStack(fragment.getClass().getName());
                            ft.commit();

                        } else {
                            try {
                                // The next question is built from the placement test data stored
                                // in shared preferences. questionCount is passed after the reset,
                                // so it is 0 here and the new level starts at its first question.
                                String info = SharedPrefrnceJalviVikOffline
                                        .getSharedPrefData(getActivity(),
                                                "PLACEMENT_TEST_DATA_STRING");
                                QuestionNavigation.isPlacementTestQuestion(
                                        getActivity(),
                                        info,
                                        QuestionNavigation.questionCount,
                                        getActivity()
                                                .getSupportFragmentManager());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                    }
                } else {
                    try {
                        String info = SharedPrefrnceJalviVikOffline
                                .getSharedPrefData(getActivity(),
                                        "PLACEMENT_TEST_DATA_STRING");
                        // Mid-level: the same stored data is used with the incremented
                        // questionCount to pick the next question of this level.
                        QuestionNavigation.isPlacementTestQuestion(
                                getActivity(),
                                info,
                                QuestionNavigation.questionCount,
                                getActivity().getSupportFragmentManager());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
        }
    }

    /*
     * Streams the audio file, or speaks the answer when offline
     * */
    private void streamAudioFile() {
        // Online, the URL is set in the background task; offline, the answer is spoken instead,
        // unless muted.
        if (NetworkAvailablity.chkStatus(getActivity())) {
            try {
                System.out.println("live streaming......" + audioPath);
                mp.reset();
                // Cleared before the task starts, so the timeout can tell whether this streaming
                // attempt has begun playing.
                Mediaplayed = false;
                MediaPlayerAsync MediaAsyn = new MediaPlayerAsync();
                MediaAsyn.execute(audioPath);
            } catch (final Exception e) {
                if (volume == 0 && Mediaplayed == false) {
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

    /**
     * doInBackground sets the remote data source off the UI thread. onPostExecute then prepares
     * asynchronously, starts the five-second timeout and starts playback when preparation
     * completes; the progress dialog covers the whole wait.
     */
    class MediaPlayerAsync extends AsyncTask<String, Void, String> {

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

        @Override
        protected String doInBackground(String... params) {
            try {
                // A failure here is only printed; the prepareAsync call or the timeout in
                // onPostExecute then handles the fallback.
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
                // If prepareAsync throws, the dialog is closed, the player is reset and the answer
                // is spoken (unless muted). Mediaplayed is set first so the timeout started just
                // after does not speak it again.
                mp.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                Mediaplayed = true;
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                    mp.reset();
                }
                if (volume == 0) {
                    textToSpeech.speakOut(answer);
                }
            }
            // The timeout is started even when preparation already failed; it then does nothing
            // because Mediaplayed is already true.
            InitializeTimeout();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    pDialog.dismiss();
                    // Marks the stream as started before the timeout fires, so the timeout leaves
                    // the player alone.
                    Mediaplayed = true;
                    mediaPlayer.start();
                    try {
                        updateProgressBar();
                    } catch (Exception e) {
                        Mediaplayed = false;
                    }
                }
            });
        }
    }

    /*
     * Falls back to speaking the answer if streaming hasn't started within five seconds
     * */
    public void InitializeTimeout() {
        // A single five-second interval: onTick never runs usefully and onFinish does the check
        // once.
        new CountDownTimer(5000, 5000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // Still not started after five seconds: the dialog is closed and the player is
                // reset to drop the pending preparation. The answer is spoken only if sound is on.
                if (!Mediaplayed) {
                    pDialog.dismiss();
                    Mediaplayed = true;
                    mp.reset();
                    if (volume == 0) {
                        textToSpeech.speakOut(answer);
                    }
                }
            }
        }.start();
    }

    /*
     * Prepares the audio from its path and starts the progress timer
     * */
    public void playSong() {
        try {
            // Prepares synchronously from audioPath and starts the progress timer but does not
            // call start(), so the time label stays unchanged until something else starts
            // playback.
            mp.reset();
            mp.setDataSource(audioPath);
            mp.prepare();
            audioSeekbar.setProgress(0);
            audioSeekbar.setMax(100);
            updateProgressBar();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * Method to update mediaplayer timer
     * */
    public void updateProgressBar() {
        // The timer runs for the track's duration and ticks once a second. Each tick pushes the
        // elapsed time and percentage to the UI. The previous timer is cancelled first.
        if (UpdateCountTime != null) {
            UpdateCountTime.cancel();
        }
        // The timer length is the track duration read when the timer is created. A 30-second track
        // gives about 30 one-second ticks, each reading the live position from the player.
        UpdateCountTime = new CountDownTimer(mp.getDuration(), 1000) {
            public void onTick(long millisUntilFinished) {
                long totalDuration = mp.getDuration();
                long currentDuration = mp.getCurrentPosition();
                int progress = utils.getProgressPercentage(
                        currentDuration, totalDuration);
                TimerUpdate(currentDuration, progress);
            }

            public void onFinish() {
                long currentDuration = mp.getCurrentPosition();
                // The final update forces the bar to 100 percent, but TimerUpdate ignores it if
                // playback has already stopped.
                TimerUpdate(currentDuration, 100);
            }
        }.start();
    }

    /**
     * Timer update loop on textview
     */
    public void TimerUpdate(long currentDuration, int progress) {
        // While paused or stopped the display is left frozen, which keeps the position shown
        // during a pause.
        if (mp != null && !mp.isPlaying()) {
            return;
        }
        try {
            timeTV.setText("" + utils.milliSecondsToTimer(currentDuration));
            // Update progress bar
            audioSeekbar.setProgress(progress);
            if (!mp.isPlaying()) {
                timeTV.setText("" + utils.milliSecondsToTimer(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromTouch) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the timer while the user drags, so ticks don't move the thumb away from the
        // finger.
        if (UpdateCountTime != null) {
            UpdateCountTime.cancel();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (UpdateCountTime != null) {
            UpdateCountTime.cancel();
        }
        int totalDuration = mp.getDuration();
        // The seek bar's 0 to 100 value is converted to a position in milliseconds of the track,
        // the player seeks there and a new timer resumes updates.
        int currentPosition = utils.progressToTimer(seekBar.getProgress(),
                totalDuration);
        mp.seekTo(currentPosition);
        updateProgressBar();
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        // Clearing isPaused makes the next play press reload the audio from the start instead of
        // resuming.
        isPaused = false;
        btnPlay.setImageResource(R.drawable.bt_play);
        timeTV.setText("0:00");
        audioSeekbar.setProgress(0);
    }

    /*
     * Release all the resources used by mediaplayer
     * */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is stopped and released here unless Next already released it and set it to
        // null. The timer is cancelled so its ticks can't touch the released player.
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
        if (UpdateCountTime != null) {
            UpdateCountTime.cancel();
        }
        System.gc();
        if (textToSpeech != null) {
            // The text-to-speech engine is shut down because this fragment created it.
            textToSpeech.shutDown();
        }
        viewMain = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the shared session flag reports the session has ended, a new one is started on
        // return to this screen, using the database helper from onCreateView.
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(getActivity(), adaptiveDBHelper);
        }
    }
}
