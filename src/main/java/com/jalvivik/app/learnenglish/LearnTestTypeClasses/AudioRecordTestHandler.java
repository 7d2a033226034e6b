/*
 * Shows one speaking question from the application's learn-question list and scores the user's
 * spoken attempt at it. A tap on the record button first checks microphone permission. With a
 * network connection it launches the system speech recognizer (request code 100), and the first
 * transcript is compared word by word with the question text. Without a connection it records
 * locally through MyMediaRecorder, whose callbacks set isRecording and the button image. Each
 * finished attempt ends in goToRecordingResult, which passes the transcript, score and question
 * index to the host activity, so the host must implement ILearnQuesTypeSecBtnClickListener and the
 * arguments must carry "quesNumber".
 */
package com.jalvivik.app.learnenglish.LearnTestTypeClasses;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnQuesLangCrossRefBean;
import com.app.modelclasses.LearnQuestionBean;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.enumsAndbean.BtnClickType;
import com.jalvivik.app.learnenglish.interfaces.ILearnQuesTypeSecBtnClickListener;
import com.jalvivik.app.learnenglish.interfaces.IMediaRecorderListener;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.MyMediaRecorder;
import com.jalvivik.app.utils.MyPermissionHandler;
import com.flurry.android.FlurryAgent;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Test type 7 Handler class
 */

public class AudioRecordTestHandler extends Fragment implements View.OnClickListener, IMediaRecorderListener {

    private ILearnQuesTypeSecBtnClickListener iNextButtonClick;
    private View audioRecordView;
    private TextView leftQst_no, rightQst_no,questionHintTV;
    private EditText userInputEdtTxt;
    private MyMediaRecorder mediaRecorder;
    /**
     * True while the recognizer or the local recorder is running; onClick reads it to decide
     * whether a tap starts or stops an attempt.
     */
    private boolean isRecording;
    private ImageView recordBtn;
    private String answer, display_quest;
    private String Q_id;
    private ProgressBar progressBar = null;
    private int quesNumber;
    /**
     * Holds the first recognizer transcript once stopRecording has one; resetFieldValues does not
     * clear it.
     */
    private String yourRecording = "";
    /**
     * Set when launching the recognizer threw, so onActivityResult ignores any request-100 result
     * that follows.
     */
    boolean isActNotFound = false;
    /**
     * Recognizer candidates from the last activity result; cleared for each new question and at
     * the start of each request-100 result.
     */
    private ArrayList<String> result;
    private String selectedLang = "";
    private MyApplication application = null;
    private Activity activity;
    private ArrayList<LearnQuestionBean> lQuesList;
    /**
     * Percentage score from 0 to 100 as computed by getSimilarity, or 0 on every failure or cancel
     * path; sent to the result screen as a float.
     */
    private float AUDIO_RECORD_RESULT = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        audioRecordView = inflater.inflate(R.layout.audio_record_test_handler_layout, container, false);
        setUpUI();
        return audioRecordView;
    }

    /**
     * Runs from onCreateView after inflation, so audioRecordView is already set when the views are
     * looked up.
     */
    void setUpUI() {
        activity = getActivity();
        application = MyApplication.getInstance();
        // Must follow the activity assignment above, because captureAnalytics reads
        // activity.getApplication().
        captureAnalytics();
        Typeface typeface=application.getTypeface();
        selectedLang = PreferenceConnector.readString(application, "Language_prefix", "hi");
        // Output file for the offline recorder only; the recognizer's audio is copied to a
        // different file in onActivityResult.
        String outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jalvivik.mp3";

        mediaRecorder = new MyMediaRecorder(getActivity(),AudioRecordTestHandler.this, outputFile);
        // Global counter, raised each time this view is created.
        Constants.Quizze_count++;
        rightQst_no = (TextView) audioRecordView.findViewById(R.id.questionNoRight);
        leftQst_no = (TextView) audioRecordView.findViewById(R.id.questionNoLeft);
        userInputEdtTxt = (EditText) audioRecordView.findViewById(R.id.userInputEdiTTxt);
        progressBar = (ProgressBar) audioRecordView.findViewById(R.id.progress_bar);
        recordBtn = (ImageView) audioRecordView.findViewById(R.id.recordbtn);
        questionHintTV = (TextView) audioRecordView.findViewById(R.id.questionHintTV);
        questionHintTV.setTypeface(typeface);
        userInputEdtTxt.setTypeface(typeface);
        recordBtn.setOnClickListener(this);
        // Local variable that shadows the field; setUpData stores the value into the field.
        int quesNumber=getArguments().getInt("quesNumber",0);
        setUpData(quesNumber);
    }

    @Override
    public void onClick(View v) {

        // Without microphone permission, the tap only shows the request dialog.
        if (!MyPermissionHandler.checkPermissionsGranted(activity, Manifest.permission.RECORD_AUDIO)){
            MyPermissionHandler.showPermissionAccessMessageWithCancelButton(activity, new String[]{Manifest.permission.RECORD_AUDIO}, "JalviVik needs access to your microphone to allow you to record your voice in the speaking exercises.", "Microphone?", MyPermissionHandler.MICROPHONE_PERMISSION_REQUEST_CODE);
        }else {
            if (!isRecording){
                startRecording(v);
            }else {
                stopRecording();
            }
        }

    }

    /**
     * The percentage comes from Engine.calculatePercent with the list size and the zero-based
     * index; it is posted to the bar's message queue rather than set directly.
     */
    private void setChapterProgress( int quesnumber){
        final int comPer = Engine.calculatePercent(lQuesList.size(), quesnumber);
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(comPer);
            }
        });

    }


    /**
     * Logs a start event for this test type and a screen view under a fixed screen name.
     */
    private void captureAnalytics() {

        /**
         * Starting Flurry events to get analytics of which
         * quiz type is used how many times.
         */
        StaticMethods.captureDetailsFromFlurry("TestType_Seven", "TestType_Seven", "start");

        ((MyApplication)activity.getApplication()).trackScreenView("Learn Test Audio Record Screen");
    }


    /**
     * Clears the previous question's state, then loads the question at the given zero-based index
     * and shows it as "Q" plus index+1, e.g. index 4 shows "Q5".
     */
    public void setUpData(int quesnumber) {
        resetFieldValues();
        quesNumber=quesnumber;
        lQuesList = application.getLearnQList();
        // The list lookup sits before the try block, so only the display steps below are wrapped
        // by it.
        LearnQuesLangCrossRefBean refBean = lQuesList.get(quesnumber).getRefBean();
        try {
            setChapterProgress(quesnumber);
            String questionNumber = "Q" + (quesnumber + 1);
            rightQst_no.setText(questionNumber);
            leftQst_no.setText(questionNumber);
            // For Urdu with a title that fails the LTR check, the number is shown on the right;
            // otherwise it is shown on the left. The title is appended, which relies on
            // resetFieldValues having emptied the hint view.
            if (selectedLang.equalsIgnoreCase("ur") && !Engine.checkTextForLTR(refBean.getQues_Ttl())) {
                rightQst_no.setVisibility(View.VISIBLE);
                leftQst_no.setVisibility(View.GONE);
                questionHintTV.append(Html.fromHtml(refBean.getQues_Ttl()));
            } else {
                rightQst_no.setVisibility(View.GONE);
                leftQst_no.setVisibility(View.VISIBLE);
                questionHintTV.append(Html.fromHtml(refBean.getQues_Ttl()));
            }
            userInputEdtTxt.setText(Html.fromHtml(refBean.getQues_Text()));
            display_quest = refBean.getQues_Text();
            // The expected answer starts as the raw question text; stopRecording strips its
            // punctuation before scoring.
            answer = display_quest;
            Q_id = refBean.getQues_Id();
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Puts the button back to its idle image and forgets any earlier recognizer result, so a stale
     * transcript cannot be scored for a new question.
     */
    private void resetFieldValues() {
        questionHintTV.setText("");
        userInputEdtTxt.setText("");
        recordBtn.setBackgroundResource(R.drawable.bt_red);
        isRecording = false;
        result = null;
    }
    /**
     * Called by MyMediaRecorder once local recording has begun; switches the button to its stop
     * image.
     */
    @Override
    public void onRecordingStarted() {
        isRecording = true;
        recordBtn.setBackgroundResource(R.drawable.bt_red_stop);
    }

    @Override
    public void onRecorderError() {
        isRecording = false;
        recordBtn.setBackgroundResource(R.drawable.bt_red);
        // A recorder error still moves on to the result screen before the toast is shown.
        goToRecordingResult();
        Engine.showToast( "Something went wrong. Please try again later.");
    }

    @Override
    public void onRecorderStopped() {
        // The offline stop path in stopRecording sets the score to 0 before stopping the recorder,
        // so this callback reports 0.
        isRecording = false;
        recordBtn.setBackgroundResource(R.drawable.bt_red);
        goToRecordingResult();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the local recorder is stopped here; it is killed rather than stopped, so
        // onRecorderStopped's move to the result screen is not triggered by this call.
        if (isRecording) {
            mediaRecorder.killRecording();
            isRecording = false;
            recordBtn.setBackgroundResource(R.drawable.bt_red);
        }
    }


    @Override
    public void onAttach(Context context) {
        // The host activity is cast to the click listener; if the cast fails, the
        // ClassCastException is rethrown with a message.
        super.onAttach(context);
        try {
            iNextButtonClick = (ILearnQuesTypeSecBtnClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }


    public void startRecording(View view) {
        try {
            // Network status picks the path: the online recognizer or the offline local recorder.
            if (NetworkAvailablity.chkStatus(getActivity())) {
                promptSpeechInput();
            } else {
                startOfflineRecording();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests free-form English recognition, with the question text as the on-screen prompt. The
     * two audio extras ask the recognizer to also return the recording as AMR, which
     * onActivityResult copies to a file.
     */
    private void promptSpeechInput() {

        try {
            // Set before launch so that a second tap while the recognizer is open is routed to
            // stopRecording.
            isRecording = true;
            isActNotFound = false;
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en");
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, display_quest);
            intent.putExtra("android.speech.extra.GET_AUDIO_FORMAT", "audio/AMR");
            intent.putExtra("android.speech.extra.GET_AUDIO", true);
            startActivityForResult(intent, 100);
        } catch (Exception e) {
            // Reached when no activity can take the intent, for example; the flag makes
            // onActivityResult skip request 100.
            isRecording = false;
            isActNotFound = true;
            showErrorAlert();
            e.printStackTrace();
        }
    }

    private void startOfflineRecording() {
        mediaRecorder.startRecording();
    }

    /**
     * Offers to open the device settings; Cancel ends the attempt with a score of 0.
     */
    public void showErrorAlert() {
        recordBtn.setBackgroundResource(R.drawable.bt_red);
        new AlertDialog.Builder(getActivity())
                .setMessage("Google Voice Recognition is disabled.\nPlease enable it from your phone settings.")
                .setPositiveButton("Go To Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AUDIO_RECORD_RESULT=0;
                        goToRecordingResult();
                    }
                })
                .show();

    }

    /**
     * Bundle keys "your_audio", "score" and "quesNumber" are what the result screen receives; the
     * host decides what GO_TO_AUDIO_RESULT shows.
     */
    private void goToRecordingResult() {
        isRecording=false;
        Bundle bundle = new Bundle();
        bundle.putString("your_audio", yourRecording);
        bundle.putFloat("score", AUDIO_RECORD_RESULT);
        bundle.putInt("quesNumber", quesNumber);
        iNextButtonClick.onLearnQuesTypeSecButtonClick(BtnClickType.GO_TO_AUDIO_RESULT, bundle);
    }

    /**
     * Reached from a second tap and from onActivityResult. Online, it scores the first transcript
     * and moves on at once; offline, it stops the recorder and lets onRecorderStopped move on.
     */
    public void stopRecording() {
        try {
            if (NetworkAvailablity.chkStatus(getActivity())) {

                PreferenceConnector.writeString(getActivity(),"IsLearnvisitQue","true");

                if (result != null && result.size() > 0) {
                    yourRecording=result.get(0);
                    // Strips punctuation so words compare cleanly, e.g. "Hello, how are you?"
                    // becomes "Hello how are you".
                    answer = answer.replace(".", "");
                    answer = answer.replace("?", "");
                    answer = answer.replace("!", "");
                    answer = answer.replace(",", "");

                    AUDIO_RECORD_RESULT=getSimilarity(answer, yourRecording);


                    // The question id is recorded as answered and persisted only when a transcript
                    // was scored, not on the score-0 paths.
                    Constants.qarray.add(Q_id);
                    /* Write the answered question Id in shared preference file */
                    PreferenceConnector.writeArraylist(getActivity(),"LearnArray_Qid", Constants.qarray);
                    goToRecordingResult();
                } else {
                    AUDIO_RECORD_RESULT=0;
                    goToRecordingResult();
                }
            } else {
                // Offline attempts are not scored; onRecorderStopped then sends this 0 to the
                // result screen.
                AUDIO_RECORD_RESULT=0;
                mediaRecorder.stopRecording();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            showDialog();
        }
    }

//**********To get the speech recognition result and save the recorded audio
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cleared here because the recognizer's activity has closed, whatever the outcome.
        isRecording = false;

        // Only results from this fragment's recognizer request, and only when the launch did not
        // fail.
        if (requestCode == 100 && !isActNotFound) {
            result = null;

            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (result.size() > 0) {

                        // The recognizer's audio URI, if present, is copied in 1 KB chunks to a
                        // fixed AMR file on external storage; the finally block closes both
                        // streams even when the copy stops early.
                        Uri audioUri = data.getData();
                        if (audioUri != null) {
                            ContentResolver contentResolver = getActivity().getContentResolver();
                            InputStream filestream = null;
                            OutputStream os = null;
                            try {
                                filestream = contentResolver.openInputStream(audioUri);
                                os = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/english_leap.amr");
                                byte[] buffer = new byte[1024];
                                int len;
                                assert filestream != null;
                                while ((len = filestream.read(buffer)) != -1) {
                                    try {
                                        os.write(buffer, 0, len);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                filestream.close();
                                os.flush();
                                os.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                showDialog();
                            } finally {
                                Engine.closeQuietly(filestream);
                                Engine.closeQuietly(os);
                            }
                        }
                    }
                }
                // Scoring runs whether or not the audio copy worked; a cancelled or empty
                // recognition leaves result null or empty, which stopRecording scores as 0.
                stopRecording();
            } else {
                stopRecording();
            }
        } else {
            System.out.println("on activity else click");
        }
    }

    /**
     * Returns 1 minus the edit distance divided by the longer string's length, e.g. "cat" and
     * "cut" have distance 1 and length 3, giving about 0.667. Two empty strings give 1.0.
     */
    public static double similarity(String s1, String s2) {
        String longer = s1, shorter = s2;
        if (s1.length() < s2.length()) { // longer should always have greater length
            longer = s2; shorter = s1;
        }
        int longerLength = longer.length();
        if (longerLength == 0) { return 1.0; /* both strings are zero length */ }
        return (longerLength - editDistance(longer, shorter)) / (double) longerLength;

    }

    // Example implementation of the Levenshtein Edit Distance
    public static int editDistance(String s1, String s2) {
        // Lowercasing makes the Levenshtein distance ignore case, e.g. "Kitten" and "sitting" give
        // 3.
        s1 = s1.toLowerCase();
        s2 = s2.toLowerCase();

        // Keeps a single row: before row i is processed, costs[j] holds the distance between the
        // first i-1 characters of s1 and the first j characters of s2.
        int[] costs = new int[s2.length() + 1];
        for (int i = 0; i <= s1.length(); i++) {
            // Column 0 of row i costs i deletions; lastValue then carries the current row's value
            // to the left of j.
            int lastValue = i;
            for (int j = 0; j <= s2.length(); j++) {
                if (i == 0)
                    costs[j] = j;
                else {
                    if (j > 0) {
                        // costs[j-1] is still the previous row here, i.e. the diagonal; on a
                        // mismatch the result is 1 plus the smallest of the diagonal, the left
                        // value and the value above (costs[j]).
                        int newValue = costs[j - 1];
                        if (s1.charAt(i - 1) != s2.charAt(j - 1))
                            newValue = Math.min(Math.min(newValue, lastValue),
                                    costs[j]) + 1;
                        // The current row's j-1 value is written only after the diagonal has been
                        // read, so the overwrite does not disturb this step.
                        costs[j - 1] = lastValue;
                        lastValue = newValue;
                    }
                }
            }
            // Stores the row's last cell, which the inner loop never writes back.
            if (i > 0)
                costs[s2.length()] = lastValue;
        }
        return costs[s2.length()];
    }
//    **************For calculation of score
private int getSimilarity(String original, String recorded)
{
    int totalScore = 0;
    int currentScore = 0;
    String[] originalSubStr = original.split(" ");
    int originallength = originalSubStr.length;
    String[] recordedSubStr = recorded.split(" ");
    for (int i = 0; i < originalSubStr.length; i++)
    {

        for (int j = 0; j < recordedSubStr.length; j++)
        {

            if (originalSubStr[i].equalsIgnoreCase(recordedSubStr[j]))
            {

                currentScore++;
            }
        }
        // When the transcript has fewer words than the answer, the index runs past its end; the
        // exception is caught, so that position just adds no positional point.
        try
        {

            if (originalSubStr[i].equalsIgnoreCase(recordedSubStr[i]))
                totalScore++;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    int percentage = (currentScore + totalScore) * 100 / (originallength * 2);
    // Repeated words can push the sum past the maximum, e.g. "go go" against "go go" gives 4+2
    // points, so 600/4 = 150, which is capped to 100.
    if (percentage > 100)
        percentage = 100;
    return percentage;
}


    @SuppressLint("SetTextI18n")
    private void showDialog() {
        // Full-screen, non-cancellable dialog, so the user must pick retry or continue.
        final Dialog progDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent);
        progDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progDialog.setContentView(R.layout.voice_dialog);
        progDialog.setCancelable(false);

        TextView voice_text = (TextView) progDialog.findViewById(R.id.voice_text);
        voice_text.setText("Please do not click on dialog box after recording your voice");

        ImageView continueBtn = (ImageView) progDialog.findViewById(R.id.recordbtn);
        continueBtn.setBackgroundResource(R.drawable.continue_voice);

        ImageView retryBtn = (ImageView) progDialog.findViewById(R.id.cross);
        retryBtn.setBackgroundResource(R.drawable.try_again_voice);

        retryBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry relaunches the speech recognizer directly, without checking the network
                // again.
                promptSpeechInput();
                progDialog.dismiss();
            }
        });

        continueBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Continue moves on with a score of 0.
                AUDIO_RECORD_RESULT=0;
                goToRecordingResult();
                progDialog.dismiss();
            }
        });

        progDialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();

        /** Flurry event report for the audio record test */
        FlurryAgent.endTimedEvent("TestType_Seven");
    }
}
