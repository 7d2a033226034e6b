/*
 * Shows the result of a recorded speaking question in the placement test: the score passed in the
 * arguments, three buttons that play the learner's own recording and the male and female expert
 * audio, and a Continue button that moves the test on. onCreateView creates the shared MediaPlayer
 * and TextToSpeech before setUpUI reads the arguments. onClick drives both playback toggles and
 * the navigation. Continue advances the static counters in QuestionNavigation and, at the end of a
 * level, either opens LevelReviewScreen or asks QuestionNavigation for the next question. The
 * player and the speech engine are kept until onDestroy releases them.
 */
package com.jalvivik.app.placement.test;

import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.QuestionNavigation;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVikOffline;
import com.jalvivik.app.utils.SessionConstants;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONObject;

public class RecordingResult extends Fragment implements View.OnClickListener, TextToSpeech.OnInitListener {
    private View viewMain;
    private TextView text_score;
    private Button yourRecordingBtn;
    private Button maleRecordingBtn;
    private Button femaleRecordingBtn;
    /**
     * One player is shared by all three playback buttons, and it is replaced with a fresh instance
     * after a release, so code must read this field each time rather than keep its own reference.
     */
    private MediaPlayer mp;
    private String maleURL;
    private String femaleURL;
    private Uri pathMaleURl;
    private Uri pathFeMaleURl;
    private String path;
    ToastCustom toast;
    int m;
    /**
     * Copy of Constants.Total_levelpoint, taken only at the moment a level review is opened.
     */
    private int totalPoint = 0;
    AdaptiveDBHelper adaptiveDBHelper;
    private TextToSpeech tts;
    /**
     * Arguments for LevelReviewScreen, created once per view; either review branch fills this same
     * instance.
     */
    Bundle bundle;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        viewMain = inflater.inflate(R.layout.recording_result_layout, container, false);
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(getActivity());
        toast = new ToastCustom(getActivity());
        // The engine calls onInit on this fragment when it is ready, and that is where the
        // language is set.
        tts = new TextToSpeech(getActivity(), this);
        mp = new MediaPlayer();
        bundle = new Bundle();
        setupActionBar();
        setUpUI();
        return viewMain;
    }

    /**
     * Setting up the UI for the fragment
     */
    private void setUpUI() {
        MyApplication application = (MyApplication) getActivity().getApplicationContext();
        Typeface typeface = application.getTypeface();
        text_score = (TextView) viewMain.findViewById(R.id.text_score);
        text_score.setTypeface(typeface);
        yourRecordingBtn = (Button) viewMain.findViewById(R.id.yourRecording);
        maleRecordingBtn = (Button) viewMain.findViewById(R.id.expertMaleRecord);
        femaleRecordingBtn = (Button) viewMain.findViewById(R.id.expertFemaleRecord);
        TextView continueBtn = (TextView) viewMain.findViewById(R.id.continuebtn);
        yourRecordingBtn.setOnClickListener(this);
        maleRecordingBtn.setOnClickListener(this);
        femaleRecordingBtn.setOnClickListener(this);
        continueBtn.setOnClickListener(this);
        // The JSON may be absent or may lack a key. An exception leaves any URL not yet read as
        // null, and onClick skips a null URL.
        if (getArguments().getString("recordinTestData") != null) {
            try {
                JSONObject obj = new JSONObject(getArguments().getString("recordinTestData"));
                Log.d("recordinTestData", "" + obj);
                if (obj != null) {
                    maleURL = obj.getString("male_audio");
                    femaleURL = obj.getString("female_audio");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Bundle.getInt returns 0 for a missing key, so a missing score and a real zero both show
        // 0/100; a score of 72 shows 72/100.
        if (getArguments().getInt("score") != 0) {
            text_score.setText(getArguments().getInt("score") + "/100");
        } else {
            text_score.setText("0/100");
        }
    }

    /**
     * This is setup for back button on action bar
     */
    private void setupActionBar() {

        ActionBar actionBar;
        // The host must be HomeScreen or NewHomeScreen, because any other activity fails the cast
        // below.
        if (getActivity() instanceof HomeScreen) {
            actionBar = ((HomeScreen) getActivity()).getSupportActionBar();
        } else {
            actionBar = ((NewHomeScreen) getActivity()).getSupportActionBar();
        }

        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
        actionBar.setDisplayShowCustomEnabled(false);
    }

    /**
     * Plays the user's own recording from the given file path, or stops it if playing
     */
    public void listenRecord(String path) {
        try {
            // This acts as a toggle on the shared player: a tap while anything plays only stops
            // it. Switching from expert audio to the own recording therefore takes two taps.
            if (mp.isPlaying()) {
                if (mp != null) {
                    mp.stop();
                }
            } else {
                // reset returns the player to idle so a new source can be set after an earlier
                // play or stop. prepare is synchronous and throws IOException when the file cannot
                // be read.
                mp.reset();
                mp.setDataSource(path);
                Log.d("path", "" + path);
                mp.prepare();
                mp.start();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays an expert (male or female) recording from the given uri, or stops it if playing
     */
    public void listenRecord(Uri uri) {
        try {
            // Unlike the path variant, a stop here also releases the player and replaces it,
            // because a released MediaPlayer cannot be used again.
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            } else {
                mp.reset();
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setDataSource(getActivity(), uri);
                mp.prepare();
                mp.start();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Speaks the "your_audio" text argument with TextToSpeech
     */
    private void speakOut() {
        String text = getArguments().getString("your_audio");
        // QUEUE_FLUSH drops anything still queued, so only this text is spoken.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.yourRecording:
                // The learner's recording is always read from this fixed file at the root of
                // external storage.
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/english_leap.amr";
                listenRecord(path);
                break;
            case R.id.expertMaleRecord:
                // A null URL, which comes from missing or unparsable arguments, makes this button
                // do nothing.
                if (maleURL != null) {
                    pathMaleURl = Uri.parse(maleURL);
                    listenRecord(pathMaleURl);
                }
                break;
            case R.id.expertFemaleRecord:
                if (femaleURL != null) {
                    pathFeMaleURl = Uri.parse(femaleURL);
                    listenRecord(pathFeMaleURl);
                }
                break;
            case R.id.continuebtn: {
                // A playing player is released and replaced with a new one, which is freed in
                // onDestroy.
                if (mp.isPlaying()) {
                    mp.stop();
                    mp.release();
                    mp = new MediaPlayer();
                }
                // This screen adds nothing to levelpoint. It only counts the question as done,
                // both within the level and across the whole test.
                QuestionNavigation.questionCount++;
                QuestionNavigation.placement_Question_count++;

                // A level ends when its question counter reaches levelquestioncount; the counter
                // then starts again at 0 for the next level.
                if (QuestionNavigation.questionCount == QuestionNavigation.levelquestioncount) {

                    QuestionNavigation.levelitem++;
                    QuestionNavigation.questionCount = 0;
                    // The level percentage uses integer division, so 3 points over 5 questions
                    // gives 300 / 5 = 60. levelquestioncount must not be 0.
                    int levelResult = QuestionNavigation.levelpoint * 100;
                    int finalLeveResult = levelResult / QuestionNavigation.levelquestioncount;
                    QuestionNavigation.levelpoint = 0;

                    // Falling below the cutoff ends the test at this level; a cutoff of 70 against
                    // 60 opens the review. Points here are scaled by the fixed
                    // placementtotal_question_count, so 12 * 100 / 40 = 30.
                    if (QuestionNavigation.leveltotal_cutoff > finalLeveResult) {
                        totalPoint = Constants.Total_levelpoint;
                        int points = totalPoint * 100 / Constants.placementtotal_question_count;
                        Fragment fragment = new LevelReviewScreen();
                        bundle.putString("Levelcuttoff", "" + points);
                        bundle.putString("levelcount", "" + QuestionNavigation.levelitem);
                        fragment.setArguments(bundle);
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        // The review replaces this screen without a back stack entry, so Back does
                        // not return here.
                        ft.replace(R.id.content_frame, fragment, "plcementBack");
                        ft.commit();

                    } else {
                        // Passing the last level also ends the test. In this branch points are
                        // scaled by the questions actually answered, so 18 * 100 / 20 = 90.
                        if (QuestionNavigation.dataarrylist.size() == QuestionNavigation.levelitem) {
                            totalPoint = Constants.Total_levelpoint;
                            int points = totalPoint * 100 / QuestionNavigation.placement_Question_count;
                            Fragment fragment = new LevelReviewScreen();
                            bundle.putString("Levelcuttoff", "" + points);
                            bundle.putString("levelcount", "" + QuestionNavigation.levelitem);
                            fragment.setArguments(bundle);
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(R.id.content_frame, fragment, "plcementBack");
                            ft.commit();
                        } else {
                            try {
                                // Loads the next question from the cached placement JSON.
                                // questionCount was just reset to 0, so this starts the new level.
                                // Any failure is only printed, and this screen stays in place.
                                QuestionNavigation
                                        .isPlacementTestQuestion(
                                                getActivity(),
                                                SharedPrefrnceJalviVikOffline.getSharedPrefData(
                                                        getActivity(), "PLACEMENT_TEST_DATA_STRING"),
                                                QuestionNavigation.questionCount,
                                                getActivity().getSupportFragmentManager());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    try {
                        // Mid-level, the incremented questionCount picks the next question.
                        QuestionNavigation
                                .isPlacementTestQuestion(
                                        getActivity(),
                                        SharedPrefrnceJalviVikOffline.getSharedPrefData(getActivity(),
                                                "PLACEMENT_TEST_DATA_STRING"),
                                        QuestionNavigation.questionCount,
                                        getActivity().getSupportFragmentManager());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            break;
            default:
                break;
        }

    }

    /**
     * This method used to initialize the settings in the TextToSpeech
     */
    @Override
    public void onInit(int status) {
        // Only a successful init sets US English. A missing or unsupported language is only
        // logged.
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "Language is not supported");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stopping and shutting down the engine frees its resources when the fragment goes away.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        // This releases whichever player the field holds at that moment, including one created
        // after a stop.
        if (mp != null) {
            mp.release();
        }
        super.onDestroy();
    }

    /**
     * Restarts the session if it has ended
     */
    @Override
    public void onResume() {
        super.onResume();
        // IS_SESSION_END is a shared static flag; coming back to this screen after the session has
        // ended starts a new session.
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(getActivity(), adaptiveDBHelper);
        }

    }

}
