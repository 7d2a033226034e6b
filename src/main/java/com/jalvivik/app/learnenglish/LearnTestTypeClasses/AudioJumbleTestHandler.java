/*
 * Runs one audio word-jumble question in a learning test: the learner hears audio for the question
 * and rebuilds the answer by tapping shuffled word tiles. setUpUI wires the views, the media
 * player and text-to-speech, then setUpData loads question quesNumber from the application's
 * question list, resets the screen and lays out the shuffled tiles. Taps move tiles between the
 * question rows and the answer rows through onQuestionTileClick. The check button compares the
 * joined tiles with the stored answer, records the result in the adaptive database, and then
 * either auto-advances or shows the right answer. Audio plays from a local file, is downloaded
 * first when online, or falls back to text-to-speech.
 */
package com.jalvivik.app.learnenglish.LearnTestTypeClasses;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnQuesLangCrossRefBean;
import com.app.modelclasses.LearnQuestionBean;
import com.app.modelclasses.LearnQuestionOptionBean;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.constants.Constants;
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
import com.jalvivik.app.learnenglish.interfaces.IMediaErrorListener;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.MyFileManager;
import com.jalvivik.app.utils.MyMediaPlayer;
import com.jalvivik.app.utils.MyTextToSpeech;
import com.flurry.android.FlurryAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The host activity must implement ILearnQuesTypeSecBtnClickListener, which onAttach enforces; the
 * fragment also receives player callbacks as an IMediaErrorListener and is passed into both
 * MyMediaPlayer and MyTextToSpeech.
 */
public class AudioJumbleTestHandler extends Fragment implements View.OnClickListener,IMediaErrorListener {

    private ScrollView scrollView;
    private LinearLayout checkAnsLayout,questionTiles,userAnswerTiles,answerTiles;
    private ProgressBar progressBar = null,mediaProgreshBar;
    private TextView timeTV,rightQst_no,leftQst_no,correctAnsTxtView,questionHintTV;
    private View audioJumbleView;
    /**
     * Carries the delayed auto-advance posted after a right answer; the continue button clears it
     * so the next question is not requested twice.
     */
    private final Handler advanceHandler = new Handler();
    private ProgressDialog pDialog;
    private int quesNumber;
    private String audioPath = null,selectedLang,answer;
    /**
     * Mute toggle state: 0 means sound is on and text-to-speech may speak, 1 means the player was
     * set to volume 0.
     */
    private int volume = 0;
    private ImageButton btnPlay,btnMute;
    /**
     * tileList holds every word tile of the question in shuffled order; tileListUser holds the
     * selected tiles in the order they were tapped, which is the order of the learner's answer.
     */
    private ArrayList<TileBean> tileList,tileListUser;
    private MyApplication application = null;
    private boolean  is_Attempted = false;
    private Activity activity;
    /**
     * Screen width in dp used to wrap tile rows; 240 is the value only until getDeviceWidth runs.
     */
    private float currentDeviceWidth = 240;
    private RightAnswerdialog rightAnswerDialog;
    private AdaptiveDBHelper adaptiveDBHelper;
    private ArrayList<LearnQuestionBean> lQuesList;
    private LearnQuesLangCrossRefBean refBean;
    private ArrayList<LearnQuestionOptionBean> quesOptList;
    private ILearnQuesTypeSecBtnClickListener iNextButtonClick;
    private MyMediaPlayer myMediaPlayer;
    private MyTextToSpeech textToSpeech;
    /**
     * Ticks the audio progress bar once a second while media plays; null when no tick is
     * scheduled.
     */
    private Timer mediaProgreshTimer = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated before setUpUI because every view lookup there goes through audioJumbleView.
        audioJumbleView = inflater.inflate(R.layout.audio_jumble_test_handler_layout, container,false);
        setUpUI();
        return audioJumbleView;
    }

    void setUpUI(){
        activity = getActivity();
        setHasOptionsMenu(true);
        captureAnalytics();
        rightAnswerDialog = new RightAnswerdialog(getActivity());
        application = (MyApplication)getActivity().getApplicationContext();
        Typeface typeface = application.getTypeface();

        // Language prefix from preferences, defaulting to "hi"; "ur" can move the question number
        // to the right side in setUpData.
        selectedLang = PreferenceConnector.readString(getActivity(), "Language_prefix", "hi");
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(application);

        // Global counter raised each time this view is built.
        Constants.Quizze_count++;

        rightQst_no=(TextView)audioJumbleView.findViewById(R.id.questionNoRight);
        leftQst_no=(TextView)audioJumbleView.findViewById(R.id.questionNoLeft);
        timeTV=(TextView)audioJumbleView.findViewById(R.id.timeTVtype8);
        btnPlay=(ImageButton)audioJumbleView.findViewById(R.id.btnPlay);
        btnMute=(ImageButton)audioJumbleView.findViewById(R.id.btnMute);
        progressBar = (ProgressBar)audioJumbleView.findViewById(R.id.progress_bar);
        scrollView = (ScrollView)audioJumbleView.findViewById(R.id.audioJumbleScrollView);
        mediaProgreshBar = (ProgressBar)audioJumbleView.findViewById(R.id.audioProgreshBar);

        checkAnsLayout = (LinearLayout)audioJumbleView.findViewById(R.id.checkBtnLayout);
        questionTiles = (LinearLayout)audioJumbleView.findViewById(R.id.tilesGridQuestions);
        userAnswerTiles = (LinearLayout)audioJumbleView.findViewById(R.id.tilesGridUserAnswer);
        answerTiles = (LinearLayout)audioJumbleView.findViewById(R.id.tilesGridAnswer);

        correctAnsTxtView = (TextView)audioJumbleView.findViewById(R.id.correctAnsTxtView);


        questionHintTV = (TextView)audioJumbleView.findViewById(R.id.questionHintTV);
        TextView questionTxtView = (TextView)audioJumbleView.findViewById(R.id.question_txt);
        questionTxtView.setVisibility(View.GONE);
        questionHintTV.setTypeface(typeface);

        audioJumbleView.findViewById(R.id.countinueToNextLayout).setOnClickListener(this);
        audioJumbleView.findViewById(R.id.reportQuesLayout).setOnClickListener(this);
        checkAnsLayout.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnMute.setOnClickListener(this);

        // The player and text-to-speech must exist before setUpData, because resetFieldValues
        // resets the player's current duration.
        myMediaPlayer = new MyMediaPlayer(this);
        textToSpeech = new MyTextToSpeech(getActivity(),this);
        textToSpeech.setCompletionListenerForTTS(btnPlay);

        // Measured before any tiles are laid out so rows wrap to this device's width instead of
        // the 240 dp default.
        getDeviceWidth();

        // The question to show comes from the fragment arguments; a missing key shows the first
        // question.
        int quesNumber = getArguments().getInt("quesNumber", 0);
        setUpData(quesNumber);
    }

    /**
     * Converts pixel width to dp, e.g. 1080 px at density 3 gives 360 dp, the same unit the tile
     * widths are converted to.
     */
    private void getDeviceWidth(){
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        currentDeviceWidth = metrics.widthPixels / metrics.density;
    }

    private void setChapterProgress(int quesnumber) {
        // Engine computes the percent from the question count and this zero-based index; the value
        // is posted to the bar's message queue so it is set on the UI thread.
        final int comPer = Engine.calculatePercent(lQuesList.size(),quesnumber);
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(comPer);
            }
        });
    }

    /**
     * Records the start of the "TestType_Eight" event and tracks this screen by name; activity
     * must already be set, which setUpUI does before calling this.
     */
    private void captureAnalytics(){
        StaticMethods.captureDetailsFromFlurry("TestType_Eight","TestType_Eight","start");
        MyApplication application = (MyApplication)activity.getApplication();
        application.trackScreenView("Learn Test Audio Jumbled Screen");
    }

    /**
     * The index must be within the shared question list, because the lookups before the try throw
     * if it is not; failures inside the try are only printed and leave the screen partly built.
     */
    public void setUpData(int quesnumber) {
        resetFieldValues();
        quesNumber = quesnumber;
        lQuesList = application.getLearnQList();
        refBean = lQuesList.get(quesnumber).getRefBean();
        quesOptList = lQuesList.get(quesnumber).getOptionList();

        try {

            resetFieldValues();
            setChapterProgress(quesnumber);

            checkAnsLayout.setVisibility(View.VISIBLE);
            // The displayed number is one-based: index 0 shows "Q1".
            String questionNumber = "Q"+(quesnumber+1);
            rightQst_no.setText(questionNumber);
            leftQst_no.setText(questionNumber);



            // Urdu with a title that Engine does not find to be left-to-right puts the number on
            // the right; both branches append the same HTML title to the hint, which
            // resetFieldValues has cleared.
            if(selectedLang.equalsIgnoreCase("ur") && !Engine.checkTextForLTR(refBean.getQues_Ttl())){
                rightQst_no.setVisibility(View.VISIBLE);
                leftQst_no.setVisibility(View.GONE);
                questionHintTV.append(Html.fromHtml(refBean.getQues_Ttl()));
            }else{
                rightQst_no.setVisibility(View.GONE);
                leftQst_no.setVisibility(View.VISIBLE);
                questionHintTV.append(Html.fromHtml(refBean.getQues_Ttl()));
            }


            String q_id = refBean.getQues_Id();
            // The audio location is looked up by question id; playMedia uses it as a key for the
            // local file, and DownloadFile uses it as the download URL.
            audioPath = adaptiveDBHelper.getAudioFile(q_id);
            int pos = refBean.getAns_opsID();
            // ans_opsID is used as an index into the option list; its text is what text-to-speech
            // speaks when no audio file can be played.
            answer = quesOptList.get(pos).getOptionText();

            // The tiles come from the second option when there are two or more, otherwise from the
            // only one.
            int pos_temp = 0;
            if(this.quesOptList.size() == 1) pos_temp=0;
            else if(this.quesOptList.size() > 1) pos_temp = 1;

            String optTxt = quesOptList.get(pos_temp).getOptionText();
            optTxt = optTxt.trim();
            tileList = new ArrayList<>();
            tileListUser = new ArrayList<>();



            //------------------ create question Tiles--------------------------
            int idCount = 0;
            // Each space-separated word becomes one tile, and "|" joins words into one tile:
            // "New|York is big" gives "New York", "is", "big" with ids 0, 1, 2. The id is the
            // tile's index before the shuffle and becomes its view id.
            String[] tempArr = optTxt.split(" ");
            for (String str : tempArr){

                if (str.contains("|")){
                    str = str.replace("|", " ");
                }
                TileBean tileBean = new TileBean(str,idCount,false);
                tileList.add(tileBean);
                idCount++;
            }
            // Shuffles only the display order; ids stay attached, so clicks still find their tile.
            Collections.shuffle(tileList);
            createQuestionTiles(questionTiles,tileList);

            refBean.getQues_Ttl();
            
            
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * One word tile; id doubles as the TextView id, and isSelected decides whether the tile is
     * drawn in the question rows or the answer rows.
     */
    private class TileBean{
        private int id;
        private boolean isSelected;
        private String text;
        TileBean(String str,int id, boolean isSelected){
            this.id = id;
            this.isSelected = isSelected;
            text = str;
        }
    }

    /**
     * Rebuilds the unselected tiles as rows that wrap at currentDeviceWidth; each tile counts as
     * its measured text width in dp plus 40.
     */
    private void createQuestionTiles(LinearLayout parentLayout,ArrayList<TileBean> tiles){
        parentLayout.removeAllViews();
        parentLayout.invalidate();
        LinearLayout childLayout = getNewTilesLayout();

        parentLayout.addView(childLayout);
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        parms.setMargins(10, 10, 10, 10);

        float currentWidthOccupied = 0;
        Paint mPaint = new Paint();
        mPaint.setTextSize(getResources().getDimension(R.dimen.jumble_word_text_size));

        for (TileBean tile : tiles){
            if (!tile.isSelected){
                TextView textView = new TextView(activity);
                textView.setLayoutParams(parms);
                float txtSize = getResources().getDimension(R.dimen.jumble_word_text_size);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,txtSize);
                textView.setId(tile.id);
                textView.setOnClickListener(this);
                textView.setBackgroundResource(R.drawable.jumbled_tile_bg_questions);
                textView.setTextColor(ContextCompat.getColor(application,R.color.Black));
                textView.setText(tile.text);
                int width = (int)textView.getPaint().measureText(tile.text,0,tile.text.length());

                // With density 2 and a 360 dp screen, a 100 px word gives 50 + 40 = 90 dp. Three
                // such tiles fill 270 dp, and the fourth brings the total to 360, which is not
                // below the width, so it opens a new row and the running total restarts at 90.
                width = (int) (width / Resources.getSystem().getDisplayMetrics().density)+40;
                currentWidthOccupied = currentWidthOccupied + width;
                if(currentWidthOccupied < currentDeviceWidth) {
                    childLayout.addView(textView);
                }else{
                    currentWidthOccupied = width;
                    childLayout = getNewTilesLayout();
                    childLayout.addView(textView);
                    parentLayout.addView(childLayout);
                }
            }
        }
    }

    /**
     * Uses the same row wrapping as createQuestionTiles, but for the selected tiles in
     * tileListUser order and with a dotted background on each row; the two flags choose the tile
     * style.
     */
    private void createUserAnswerTiles(LinearLayout parentLayout,ArrayList<TileBean> tiles, boolean isCheckClicked,boolean isUserAnsCorrect){
        parentLayout.removeAllViews();
        parentLayout.invalidate();
        LinearLayout childLayout = getNewTilesLayout();
        childLayout.setBackgroundResource(R.drawable.dotted_dash_bg);

        parentLayout.addView(childLayout);
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        parms.setMargins(10, 10, 10, 10);

        float currentWidthOccupied = 0;
        Paint mPaint = new Paint();
        mPaint.setTextSize(getResources().getDimension(R.dimen.jumble_word_text_size));

        for (TileBean tile : tiles){
            if (tile.isSelected){
                TextView textView = new TextView(activity);
                textView.setLayoutParams(parms);
                float txtSize = getResources().getDimension(R.dimen.jumble_word_text_size);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);

                textView.setId(tile.id);
                textView.setOnClickListener(this);
                // After checking, a correct or almost-correct answer uses the answer style and a
                // wrong one the wrong-answer style, both with white text; before checking, the
                // tiles look like question tiles.
                if(isCheckClicked && isUserAnsCorrect) {
                    textView.setBackgroundResource(R.drawable.jumbled_tile_bg_answer);
                    textView.setTextColor(ContextCompat.getColor(application,R.color.White));
                }else if(isCheckClicked) {
                    textView.setBackgroundResource(R.drawable.jumbled_tile_bg_wrong_answer);
                    textView.setTextColor(ContextCompat.getColor(application,R.color.White));
                }else {
                    textView.setBackgroundResource(R.drawable.jumbled_tile_bg_questions);
                    textView.setTextColor(ContextCompat.getColor(application,R.color.Black));
                }

                textView.setText(tile.text);
                int width = (int)textView.getPaint().measureText(tile.text,0,tile.text.length());
                width = (int) (width / Resources.getSystem().getDisplayMetrics().density)+40;
                currentWidthOccupied = currentWidthOccupied + width;
                if(currentWidthOccupied < currentDeviceWidth) {
                    childLayout.addView(textView);
                }else{
                    currentWidthOccupied = width;
                    childLayout = getNewTilesLayout();
                    childLayout.setBackgroundResource(R.drawable.dotted_dash_bg);
                    childLayout.addView(textView);
                    parentLayout.addView(childLayout);
                }
            }
        }
    }

    /**
     * Shows the correct answer words after a wrong check. It adds to parentLayout without clearing
     * it, relying on resetFieldValues having emptied answerTiles; these tiles get no id or click
     * listener, so they cannot be tapped.
     */
    private void createAnswerTiles(LinearLayout parentLayout,String[] tiles){
        LinearLayout childLayout = getNewTilesLayout();

        parentLayout.addView(childLayout);
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        parms.setMargins(10, 10, 10, 10);

        float currentWidthOccupied = 0;
        Paint mPaint = new Paint();
        mPaint.setTextSize(getResources().getDimension(R.dimen.jumble_word_text_size));

        for (String tile : tiles){

                TextView textView = new TextView(activity);
                textView.setLayoutParams(parms);
                float txtSize = getResources().getDimension(R.dimen.jumble_word_text_size);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);


                textView.setBackgroundResource(R.drawable.jumbled_tile_bg_answer);
                textView.setTextColor(ContextCompat.getColor(application,R.color.White));
                textView.setText(tile);
                int width = (int)textView.getPaint().measureText(tile,0,tile.length());

                width = (int) (width / Resources.getSystem().getDisplayMetrics().density)+40;
                currentWidthOccupied = currentWidthOccupied + width;
                if(currentWidthOccupied < currentDeviceWidth) {
                    childLayout.addView(textView);
                }else{
                    currentWidthOccupied = width;
                    childLayout = getNewTilesLayout();
                    childLayout.addView(textView);
                    parentLayout.addView(childLayout);
                }
        }
    }

    /**
     * Each row is a horizontal LinearLayout spanning the parent's width, so tiles flow left to
     * right until the width check opens the next row.
     */
    private LinearLayout getNewTilesLayout(){
        LinearLayout childLayout = new LinearLayout(getActivity());
        childLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        childLayout.setLayoutParams(parms);
        childLayout.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return childLayout;
    }

    /**
     * Clears what a previous question left behind: the hint text, all three tile areas, the
     * correct-answer label and the attempted flag. The check button stays disabled until a tile is
     * picked.
     */
    private void resetFieldValues(){
        is_Attempted = false;
        questionHintTV.setText("");

        userAnswerTiles.removeAllViews();
        userAnswerTiles.invalidate();

        questionTiles.removeAllViews();
        questionTiles.invalidate();

        answerTiles.removeAllViews();
        answerTiles.invalidate();

        correctAnsTxtView.setVisibility(View.GONE);

        answerTiles.setVisibility(View.GONE);
        checkAnsLayout.setEnabled(false);

        myMediaPlayer.updateCurrentDuration(0);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            iNextButtonClick = (ILearnQuesTypeSecBtnClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement iNextButtonClick");
        }
    }

    @Override
    public void onClick(View v) {
        // Fixed buttons are matched by resource id; any other id is treated as a word tile, since
        // tile views carry their tile ids.
        switch(v.getId()){
            case R.id.btnPlay:
                playMedia();
                break;
            case R.id.btnMute:
                // Passes the current value before flipping it. At 0, the player is set to volume 0
                // and the state becomes 1 with the mute icon; at 1, the player is set to 1 and the
                // state returns to 0.
                if(volume == 0) {
                    myMediaPlayer.setMediaVolume(volume,volume);
                    volume = 1;
                    btnMute.setImageResource(R.drawable.bt_mute);
                }
                else if(volume == 1) {
                    myMediaPlayer.setMediaVolume(volume,volume);
                    volume = 0;
                    btnMute.setImageResource(R.drawable.bt_sound);
                }
                break;
            case R.id.countinueToNextLayout:
                // Drops a pending auto-advance so that tapping continue during the right-answer
                // delay does not advance twice.
                advanceHandler.removeCallbacksAndMessages(null);
                onContinueButtonClick();
                break;
            case R.id.reportQuesLayout:
                onReportButtonClick();
                break;
            case R.id.checkBtnLayout:
                onCheckButtonClick();
                break;
            case R.id.tiles_txt_view:
                break;
            default:
                // Once the answer is checked, tile taps are ignored so the shown result cannot
                // change.
                if(!is_Attempted){
                    int id = v.getId();
                    onQuestionTileClick(id);
                }
                break;
        }
    }

    private void playMedia(){
        // A volume reading below 7 from Engine shows the low-volume dialog instead of playing.
        if(Engine.checkVolumeStatus(getActivity()) < 7){
            new LowVolumeDialog(getActivity()).show(Engine.AUDIO_MSG);
        }else{
            // An empty path means no local copy: the file is downloaded when the network is
            // available, otherwise the answer text is spoken, but only while not muted.
            String file_url = MyFileManager.getAudioFilePath(audioPath);
            if(file_url.equals("")){
                if(NetworkAvailablity.chkStatus(getActivity())){
                    new DownloadFile().execute();
                }else {
                    if(volume == 0)
                        textToSpeech.speakOut(answer);
                }
            }else{
                playCalled(file_url);
            }
        }
    }

    @Override
    public void onMediaPlaying(int duration) {
        btnPlay.setImageResource(R.drawable.bt_stop);
        mediaProgreshBar.setMax(duration);
        startTimer(duration);
    }

    @Override
    public void onMediaResumed(int currentPosition) {
        btnPlay.setImageResource(R.drawable.bt_stop);
        startTimer(currentPosition);
    }


    /**
     * Downloads the audio into the audio directory behind a non-cancelable progress dialog; it
     * returns "success", or an empty string on any failure.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute()
        {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading file. . . ");
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected String doInBackground(String... url) {
            int count;
            String success;
            InputStream input = null;
            OutputStream output = null;
            File outFile = null;
            try {
                URL uri = new URL(audioPath);
                URLConnection conexion = uri.openConnection();
                conexion.connect();
                // The file name is the URL's tail starting at its last "/", so a URL ending in
                // /b.mp3 gives "/b.mp3".
                int index = audioPath.lastIndexOf("/");
                final String fileName = audioPath.substring(index,audioPath.length());
                input = new BufferedInputStream(uri.openStream());
                outFile = new File(MyFileManager.getAudioInputTestTypeDirectory() + File.separator +fileName);
                output = new FileOutputStream(outFile);
                byte data[] = new byte[1024];
                long total = 0;
                // Copies in 1 KB blocks until read returns -1 at the end of the stream.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                success = "success";
            } catch (Exception e) {
                e.printStackTrace();
                success="";
                Engine.closeQuietly(output);
                Engine.closeQuietly(input);
                if (outFile != null) {
                    outFile.delete();
                }
            }
            return success;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(pDialog!=null && pDialog.isShowing())
                pDialog.dismiss();
            if(s.equals("")){//if file download fails try calling TTS
                if(volume == 0)
                    textToSpeech.speakOut(answer);
            }else {
                // After a successful download, the path is looked up again through MyFileManager
                // and played.
                String file_url = MyFileManager.getAudioFilePath(audioPath);
                playCalled(file_url);
            }
        }
    }

    /**
     * Acts as a play/pause toggle: a playing player is paused, otherwise the file at url is
     * played.
     */
    private void playCalled(String url){
        if(myMediaPlayer.isMediaPlaying()){
            myMediaPlayer.pausePlayer();
        }else {
            myMediaPlayer.playMediaLocally(url);
        }
    }

    @Override
    public void onMediaPause() {
        btnPlay.setImageResource(R.drawable.bt_play);
       cancelTimer();
    }

    @Override
    public void onMediaError() {
        resetMediaAndTTS();
    }

    @Override
    public void onMediaCompletedPlaying() {
        cancelTimer();
        mediaProgreshBar.setProgress(0);
        myMediaPlayer.updateCurrentDuration(0);
        btnPlay.setImageResource(R.drawable.bt_play);
        timeTV.setText("0:00");
    }

    /**
     * The first tick comes one second after scheduling, and each tick hops to the UI thread to
     * raise the bar by one and store the new position in the player. Ticks past the limit change
     * nothing, but the timer keeps running until cancelTimer.
     */
    private void startTimer(final int duration){
        mediaProgreshTimer = new Timer();
        mediaProgreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mediaProgreshBar.getProgress()<=duration) {
                            int p = mediaProgreshBar.getProgress();
                            mediaProgreshBar.setProgress(++p);
                            myMediaPlayer.updateCurrentDuration(p);
                        }
                    }
                });
            }
        },1000,1000);
    }

    /**
     * Cancelling and nulling the timer makes a second call harmless.
     */
    private void cancelTimer(){
        if(mediaProgreshTimer != null){
            mediaProgreshTimer.cancel();
            mediaProgreshTimer = null;
        }
    }

    /**
     * Toggles the tapped tile: a newly selected tile is appended to tileListUser and a deselected
     * one is removed, so the answer keeps tap order. Tapping "is" and then "New York" gives "is"
     * followed by "New York", even though their ids are 1 and 0.
     */
    private void onQuestionTileClick(int id){

        for (int i=0; i<tileList.size(); i++){
            if (id == tileList.get(i).id){
                tileList.get(i).isSelected = !tileList.get(i).isSelected;
                if (tileList.get(i).isSelected){
                    tileListUser.add(tileList.get(i));
                }else {
                    tileListUser.remove(tileList.get(i));
                }
                break;
            }
        }

        // Checking is allowed only while at least one tile is in the answer.
        if (tileListUser.size()>0){
            checkAnsLayout.setEnabled(true);
        }else{
            checkAnsLayout.setEnabled(false);
        }

        // Both areas are rebuilt from the lists, which moves the tile from one to the other.
        createQuestionTiles(questionTiles,tileList);
        createUserAnswerTiles(userAnswerTiles,tileListUser,false,false);
    }

    //-----------------------------------------onContinueButtonClick----------------------------------
    public void onContinueButtonClick(){
        // Asks the host activity to go to the next question.
        iNextButtonClick.onLearnQuesTypeSecButtonClick(BtnClickType.NEXT_QUESTION,null);
    }

    //-----------------------------------------onReportButtonClick-----------------------------------
    public void onReportButtonClick(){
        // Gathers the right answer, question text, id, type and the learner's current tiles for
        // the report dialog; any failure shows a toast instead.
        try {
            int ansPos = refBean.getAns_opsID();
            String rightAnswer = quesOptList.get(ansPos).getOptionText();
            String question = refBean.getQues_Text();

            String questionId = refBean.getQues_Id();
            String userAnswerSTr = getUserAnswer();
            String questionType = lQuesList.get(quesNumber).getQuesType();
            ReportDialog.showReportQstDialog(rightAnswer,question,userAnswerSTr,questionId,"",questionType,null,iNextButtonClick,activity);
        } catch (Exception e) {
            e.printStackTrace();
            Engine.showToast("Something went wrong. Please try again later.");
        }
    }

    /**
     * Joins tile texts with no separator, e.g. "New York" and "is" give "New Yorkis"; the
     * comparisons remove spaces anyway.
     */
    private String getUserAnswer() {
        StringBuilder userAnswer = new StringBuilder();
        for (TileBean tileBean : tileListUser){
            userAnswer.append(tileBean.text);
        }
        return userAnswer.toString();
    }

    //-----------------------------------------------------------onCheckButtonClick -----------------------------------------
    private void onCheckButtonClick(){
        // Stops audio and speech first so nothing keeps playing over the result.
        resetMediaAndTTS();
        is_Attempted = true;
        Engine.vibrate(activity);
        checkAnsLayout.setVisibility(View.GONE);

        String answerStr = quesOptList.get(refBean.getAns_opsID()).getOptionText();
        String[] answerArray = answerStr.split(" ");

        // Both sides drop all spaces (and the answer its "|" tile joints) before the exact,
        // case-sensitive comparison, so tile boundaries do not matter: tiles "New York" + "is" and "NewYork" + "is" both give
        // "NewYorkis". answerArray is split before the spaces are removed, so the correct answer
        // shown later keeps its words.
        answerStr = answerStr.replace(" ","").replace("|", "");
        String userAnswer = getUserAnswer();

        userAnswer = userAnswer.replace(" ", "");
        if (answerStr.trim().equals(userAnswer.trim())){
            // A correct answer records the answer option id, the almost-correct path records the
            // matching option index, and a wrong answer records -1. Both correct paths add one to
            // the static LEARN_SCORE.
            adaptiveDBHelper.insertNewSyncQuestion(application.getLevelId(), application.getSublevelId(),
                    refBean.getQues_Id(), refBean.getAns_opsID());
            createUserAnswerTiles(userAnswerTiles,tileListUser,true,true);
            showrightAnswerDialogAndMove();
            LearnTestSectionActivity.LEARN_SCORE += 1;
        } else {
            // When the answer is not an exact match, an option flagged almost correct that matches
            // ignoring case still counts as right.
            int almsCorrevrPos = checkForAlmostCorrectAns();
            if (almsCorrevrPos != -1) {
                createUserAnswerTiles(userAnswerTiles,tileListUser,true,true);
                showrightAnswerDialogAndMove();
                adaptiveDBHelper.insertNewSyncQuestion(application.getLevelId(), application.getSublevelId(),
                        refBean.getQues_Id(), almsCorrevrPos);
                LearnTestSectionActivity.LEARN_SCORE += 1;
            }else{
                adaptiveDBHelper.insertNewSyncQuestion(application.getLevelId(), application.getSublevelId(),
                        refBean.getQues_Id(), -1);
                createUserAnswerTiles(userAnswerTiles,tileListUser,true,false);
                // A wrong answer reveals the answer area with the stored answer split into words;
                // no auto-advance is posted, so the learner continues with the button.
                answerTiles.setVisibility(View.VISIBLE);
                correctAnsTxtView.setVisibility(View.VISIBLE);
                createAnswerTiles(answerTiles,answerArray);

            }
        }
        // The scroll is posted so it runs after these view changes are laid out, bringing the
        // result into view.
        scrollLayoutToBottom();
    }

    private void scrollLayoutToBottom(){
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Returns the index of the first option whose text, with spaces and "|" removed, equals the
     * joined user answer ignoring case, but only if that option has almostCorrect 1. A first match
     * without the flag ends the search and returns -1.
     */
    private int checkForAlmostCorrectAns(){
        int isAlmostCrt = -1;
        for(int i = 0; i < this.quesOptList.size(); i++){
            String optTxt = quesOptList.get(i).getOptionText();
            int almstCrt = quesOptList.get(i).getAlmostCorrect();
            optTxt = optTxt.replace(" ","").replace("|", "");
            String userAnswer = getUserAnswer().replace(" ", "");
            if (optTxt.equalsIgnoreCase(userAnswer)){
                if(almstCrt == 1)
                    isAlmostCrt = i;
                break;
            }
        }
        return isAlmostCrt;
    }

    //-------------------------------------------showrightAnswerDialogAndMove----------------------------------
    private void showrightAnswerDialogAndMove(){
        // A right answer shows the dialog, plays the winner sound and adds a point to
        // Engine.LEARN_POINTS before the move is scheduled.
        rightAnswerDialog.show("Right Answer!");
        Engine.playWinnerSound(activity);
        Engine.LEARN_POINTS++;
        // After 1600 ms the sound stops and the next question is requested; the null check skips
        // this when the fragment is no longer attached to an activity.
        advanceHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (getActivity() == null) return;
                CommonUtils.stopSound(getActivity());
                onContinueButtonClick();
            }
        }, 1600);
    }

    @Override
    public void onPause() {
        super.onPause();
        resetMediaAndTTS();
    }

    /**
     * Kills the player, resets its icon, bar, stored position and timer, then shuts down
     * text-to-speech.
     */
    private void resetMediaAndTTS(){
        myMediaPlayer.killPlayer();
        btnPlay.setImageResource(R.drawable.bt_play);
        mediaProgreshBar.setProgress(0);
        myMediaPlayer.updateCurrentDuration(0);
        cancelTimer();
        if(textToSpeech != null){
            textToSpeech.shutDown();
        }
    }


    @Override
    public void onStop() {
        // Ends the timed "TestType_Eight" analytics event started in captureAnalytics.
        super.onStop();
        FlurryAgent.endTimedEvent("TestType_Eight");
    }
}
