/*
 * A placement-test question in which the learner hears an audio clip and rebuilds the sentence by
 * tapping word tiles in order. onCreateView calls setUpUI, which reads the question JSON from the
 * "data" argument and fills a GridView with the tiles. Each tile tap or answer-tile tap edits two
 * parallel lists, rebinds the grid and redraws the answer rows through tilesAnswer. Next compares
 * the joined answer with the expected one and updates the shared static counters in
 * QuestionNavigation and Constants. It then opens either the next question or LevelReviewScreen.
 * Audio is played from one of three local folders if present, otherwise streamed, with
 * text-to-speech of the answer as the fallback.
 */
package com.jalvivik.app.placement.test;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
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
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.QuestionNavigation;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.ToastCustom;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Fragment for one word-ordering question, acting as its own click, playback-completion, seek-bar
 * and playback-error listener.
 */
public class TestTypeEight extends Fragment implements View.OnClickListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnErrorListener {

    /**
     * Passed to SessionConstants.startSession from onResume when the session has ended.
     */
    AdaptiveDBHelper adaptiveDBHelper;
    /**
     * Timer updating the audio progress while playing.
     */
    public CountDownTimer UpdateCountTime;
    SeekBar audioSeekbar;
    /**
     * pass string of answer of reviewScreen.
     */
    private String answerrespo;
    /**
     * review entry of the answered question.
     */
    private ModelAnswerreview beanreview;
    /**
     * Filled in onCreateView; only its widthPixels is kept, in width.
     */
    DisplayMetrics displaymetrics;
    private GridView gridView;
    /**
     * Screen width in pixels, used by tilesAnswer to decide when a row of answer tiles is full.
     */
    int width;
    /**
     * Tile words split from the JSON "tiles" string; grid position i shows tiles[i].
     */
    String[] tiles;
    int required_height, displayWidth, displayHeight;
    View viewMain;
    private MediaPlayer mp;
    int statusbar_height;
    /**
     * Expected answer text; the Next handler strips its spaces in place before comparing, while
     * answerrespo keeps the original for the review entry.
     */
    String answer = "";
    String suggestion = "";
    private String audioPath = null;
    /**
     * Mute toggle state: 0 means sound is on and 1 means muted; text-to-speech fallbacks speak
     * only when it is 0.
     */
    int volume = 0;
    TextView timeTV;
    ImageButton btnPlay;
    ImageButton btnMute;
    TextView nextBtn;
    /**
     * Chosen tile words in answer order, kept index-aligned with listAnswerId.
     */
    private ArrayList<String> listAnswer = null;
    /**
     * Grid position of each chosen word, so that the same word appearing on two tiles stays
     * distinguishable.
     */
    private ArrayList<Integer> listAnswerId = null;
    ArrayList<HashMap<String, String>> listTiles;
    LinearLayout answerTiles;
    LoadingBar loadingBar;
    ToastCustom toastCustom;
    private MyTextToSpeech textToSpeech;
    private String question;
    private Utilities utils;
    int pos = 0;
    String resetAnsTile = "";
    /**
     * Created by MediaPlayerAsync before streaming, and dismissed when the stream is prepared,
     * fails or times out.
     */
    ProgressDialog pDialog;
    /**
     * Set false before streaming starts and true once the stream is prepared or a fallback has
     * run; InitializeTimeout and streamAudioFile check it so the answer is spoken at most once per
     * attempt.
     */
    boolean Mediaplayed = false;
    /**
     * Reused as the argument bundle for LevelReviewScreen.
     */
    Bundle bundle;
    /**
     * Grid column count; addTileInGridview overwrites this default before it is used.
     */
    private int column = 4;
    /**
     * Chosen words joined with all spaces removed, used for the comparison on Next;
     * newanswerreview keeps the spaces for the review screen.
     */
    private String newanswer;
    private String newanswerreview;
    private Typeface typeface;
    /**
     * Overall correct count copied from Constants.Total_levelpoint when the level review screen is
     * opened.
     */
    private int totalPoint = 0;

    ScrollView scrollView;

    public TestTypeEight() {
    }

    /**
     * Setup order matters: the view is inflated before setUpUI looks up its children, and btnPlay
     * must be bound before it is handed to the text-to-speech completion listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        viewMain = inflater.inflate(R.layout.test_type_8_layout, container, false);
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(getActivity());
        bundle = new Bundle();
        displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        setupActionBar();
        setHasOptionsMenu(true);
        setUpUI();
        toastCustom = new ToastCustom(getActivity());
        textToSpeech = new MyTextToSpeech(getActivity());
        textToSpeech.setCompletionListenerForTTS(btnPlay);
        return viewMain;
    }

    /**
     * Binds the views, adds one empty answer row and parses the question. It fills listTiles and
     * the grid from the JSON argument; any parse failure is printed and leaves the grid empty.
     */
    private void setUpUI() {
        MyApplication objectApp = (MyApplication) getActivity().getApplicationContext();
        typeface = objectApp.getTypeface();
        String selectedLang = objectApp.getSelectedLang();
        TextView placementTestTV = (TextView) viewMain.findViewById(R.id.placementTestTV);
        placementTestTV.setTypeface(typeface);
        TextView placementTestTVHI = (TextView) viewMain.findViewById(R.id.placementTestTVHI);
        placementTestTVHI.setTypeface(typeface);
        placementTestTV.setText(getResources().getString(R.string.placement_test));
        placementTestTV.setGravity(Gravity.LEFT);
        final ProgressBar seekBar = (ProgressBar) viewMain.findViewById(R.id.seekBar);
        // The overall test progress is a shared static value, so the bar shows the position across
        // questions, not within this one.
        final int progress = QuestionNavigation.progressUpdateQuestions;
        seekBar.setProgress(progress);
        TextView questionHintTV = (TextView) viewMain.findViewById(R.id.questionHintTV);
        questionHintTV.setTypeface(typeface);
        btnPlay = (ImageButton) viewMain.findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(this);
        btnMute = (ImageButton) viewMain.findViewById(R.id.btnMute);
        btnMute.setOnClickListener(this);
        audioSeekbar = (SeekBar) viewMain.findViewById(R.id.audioPB);
        timeTV = (TextView) viewMain.findViewById(R.id.timeTVtype8);
        timeTV.setTypeface(typeface);
        nextBtn = (TextView) viewMain.findViewById(R.id.nextBtn);
        nextBtn.setTypeface(typeface);
        nextBtn.setOnClickListener(this);
        // Next stays disabled until at least one tile has been chosen, which also guarantees that
        // tilesAnswer has set newanswer before Next can run.
        nextBtn.setEnabled(false);
        nextBtn.setText("Next");
        gridView = (GridView) viewMain.findViewById(R.id.gridViewtiles);

        answerTiles = (LinearLayout) viewMain.findViewById(R.id.tilesGridAnswer);
        scrollView = (ScrollView) viewMain.findViewById(R.id.learnTest8scrollView);

        // The grid sits inside a ScrollView; asking the ScrollView not to intercept lets taps and
        // drags reach the grid. Returning true marks the event as consumed here after forwarding
        // it to the grid.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        break;
                }

                // Handle view touch events.
                v.onTouchEvent(event);
                return true;
            }
        });

        // Placeholder empty row with the tile-line background, so the answer area is visible
        // before any tile is chosen.
        LinearLayout lv = new LinearLayout(getActivity());
        lv.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lv.setLayoutParams(parms);
        lv.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lv.setBackgroundResource(R.drawable.tiles_line);

        answerTiles.addView(lv);

        listTiles = new ArrayList<>();
        listAnswer = new ArrayList<>();
        listAnswerId = new ArrayList<>();
        // Initializing MediaPlayer
        mp = new MediaPlayer();
        utils = new Utilities();
        audioSeekbar.setOnSeekBarChangeListener(this);
        mp.setOnCompletionListener(this);
        // Expected keys in the JSON are instruction, audio, answer, suggestion and tiles; a
        // missing key throws and is caught below.
        if (getArguments().getString("data") != null) {
            try {
                JSONObject obj = new JSONObject(getArguments().getString("data"));
                if (obj != null) {

                    String s = " :" + ("Q") + (QuestionNavigation.placement_Question_count + 1);
                    if (selectedLang.equalsIgnoreCase("ur")){
                        // The instruction is rendered as HTML and appended to the hint text in
                        // both language branches.
                        questionHintTV.append(Html.fromHtml(obj.getString("instruction")));
                    }else {
                        String s1 = ("Q")+(QuestionNavigation.placement_Question_count+1)+":"+" ";
                        questionHintTV.append(Html.fromHtml(obj.getString("instruction")));
                    }
                    audioPath = obj.getString("audio");
                    question = obj.getString("instruction");
                    answer = obj.getString("answer");
                    answerrespo = obj.getString("answer");
                    suggestion = obj.getString("suggestion");
                    // Pattern.quote is needed because a bare "|" is regex alternation. For
                    // example, "I|am|fine" gives the three tiles "I", "am" and "fine".
                    tiles = obj.getString("tiles").split(Pattern.quote("|"));
                    listTiles = new ArrayList<>();
                    // Each tile map starts with isTrue set to "false"; the isEnabled check of the
                    // adapter reads title from this list by grid position.
                    for (int i = 0; i < tiles.length; i++) {

                        HashMap<String, String> hMap = new HashMap<String, String>();
                        hMap.put("title", tiles[i]);
                        hMap.put("isTrue", "false");


                        listTiles.add(hMap);
                    }
                    Log.e("audiopath in type 8", "" + audioPath);
                    addTileInGridview();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sets the column count, binds a fresh adapter and installs the click listener. It is called
     * again after every pick or removal, so the new adapter re-evaluates which positions are gray
     * and disabled.
     */
    private void addTileInGridview() {
        Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
        final int width = mDisplay.getWidth();
        // As the chain is ordered, widths below 240 get 2 columns and all others get 3. For
        // example, 720 px passes the test for more than 480 and stops there with 3.
        if (width < 240) {
            column = 2;
        } else if (width < 320) {
            column = 3;
        } else if (width <= 480) {
            column = 3;
        } else if (width > 480) {
            column = 3;
        } else if (width == 600) {
            column = 4;
        }
        else if (width > 800) {
            column = 5;
        } else if (width > 720) {
            column = 4;
        }
        gridView.setNumColumns(column);

        // Both sizes are only passed to the TextAdapter constructor.
        int column_width = displayWidth / column;
        int column_height = required_height / column;
        gridView.setAdapter(new TestTypeEight.TextAdapter(getActivity(), tiles, column_width, column_height));
        enableDisableView(gridView, true);

        // A tap adds the word and its position to the two lists at the same index. It then rebinds
        // the grid so the tile goes gray and disabled, and redraws the answer rows.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                listAnswer.add(((TextView) v).getText().toString());
                listAnswerId.add(position);
                addTileInGridview();
                tilesAnswer();

                if (listAnswer.size() > 0) {
                    nextBtn.setEnabled(true);
                } else {
                    nextBtn.setEnabled(false);
                }
            }
        });

    }

    /**
     * Applies the enabled flag to the view and, recursively, to every descendant when it is a
     * ViewGroup.
     */
    public void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;

            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }

    /**
     * Looks up the platform status_bar_height dimension by name and returns its pixel size, or 0
     * when the identifier is not found.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Lays the selected answer tiles out in rows that fit the screen width.
     */
    private void tilesAnswer() {
        // Rows are rebuilt from scratch on every change, so removing the old ones first keeps the
        // words from appearing twice.
        if (answerTiles.getChildCount() > 0)
            answerTiles.removeAllViews();

        // isBreak is the index where the next row starts; isRecreate is the last index already
        // placed, so the outer loop opens a new row only once i passes it.
        int isBreak = 0;
        int isRecreate = 0;

        for (int i = 0; i < listAnswer.size(); i++) {

            if (i > isRecreate || i == 0) {

                LinearLayout lv = new LinearLayout(getActivity());
                lv.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lv.setLayoutParams(parms);
                lv.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lv.setBackgroundResource(R.drawable.tiles_line);

                // Each tile adds 15 + its measured width + 10 to a running width that starts at
                // 40. With width 720 the limit is 650, so tiles 200 px wide give 265, then 490,
                // then 715. The third tile closes the row after two tiles and starts the next row.
                int tvTotalWidth = 40;    //some padding
                for (int j = isBreak; j < listAnswer.size(); j++) {

                    final TextView text = new TextView(getActivity());
                    // The view id equals the word's index in listAnswer, which the click handler
                    // below uses to remove that word.
                    text.setId(j);
                    text.setText(listAnswer.get(j));
                    text.setTypeface(typeface);
                    text.setTextColor(Color.parseColor("#000000"));
                    text.setBackgroundResource(R.drawable.bg_tag_green);

                    text.setPadding(25, 15, 25, 15);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    params.setMargins(7, 5, 7, 15);
                    text.setLayoutParams(params);
                    text.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    text.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View v) {
                            // Both calls remove by index (int overload), keeping the two parallel
                            // lists aligned; rebinding the grid then makes that tile green and
                            // clickable again.
                            listAnswer.remove(v.getId());
                            listAnswerId.remove(v.getId());
                            resetAnsTile = ((TextView) v).getText().toString();
                            addTileInGridview();
                            tilesAnswer();

                            if (listAnswer.size() > 0) {
                                nextBtn.setEnabled(true);
                            } else {
                                nextBtn.setEnabled(false);
                            }
                        }
                    });

                    tvTotalWidth = tvTotalWidth + 15 + text.getMeasuredWidth() + 10;
                    // The row check needs at least one tile in the row, so a single tile wider
                    // than the limit still gets its own row instead of looping forever.
                    if ((width - 70) <= tvTotalWidth && lv.getChildCount() > 0) {
                        answerTiles.addView(lv);
                        isBreak = j;
                        isRecreate = j - 1;
                        break;
                    }
                    lv.addView(text);

                    // After the last word the row is added here, because the break branch only
                    // adds rows that overflowed.
                    if (j == listAnswer.size() - 1) {
                        answerTiles.addView(lv);
                    }
                    isBreak = j;
                    isRecreate = j;
                }
            }
        }
        newanswer = TextUtils.join(" ", listAnswer);
        newanswerreview = newanswer;
        newanswer = newanswer.replace(" ", "");

        // With nothing chosen, the empty placeholder row is restored so the answer area keeps its
        // line.
        if (listAnswer.size() == 0) {
            LinearLayout lv = new LinearLayout(getActivity());
            lv.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lv.setLayoutParams(parms);
            lv.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lv.setBackgroundResource(R.drawable.tiles_line);
            answerTiles.addView(lv);
        }
    }

    /**
     * Function to play a song
     */
    public void playSong() {
        // Play song
        try {
            // Prepares audioPath asynchronously and resets the bar to 0 of 100. It does not call
            // start, so playback depends on a prepared listener registered on mp.
            mp.reset();
            mp.setDataSource(audioPath);
            mp.prepareAsync();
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

    /**
     * Update timer on seekbar
     */
    public void updateProgressBar() {

        // Runs for the track length read at this moment, ticking once a second. onFinish forces
        // the bar to 100. The previous timer is cancelled first.
        if (UpdateCountTime != null) {
            UpdateCountTime.cancel();
        }
        UpdateCountTime = new CountDownTimer(mp.getDuration(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                long totalDuration = mp.getDuration();
                long currentDuration = mp.getCurrentPosition();
                // Updating progress bar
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

    /**
     * Updates the time label and bar only while the player is playing; if playback stops between
     * the two checks, the label falls back to the zero time.
     */
    public void TimerUpdate(long currentDuration, int progress) {
        if (mp == null || mp.isPlaying()) {
            try {
                // Displaying time completed playing
                timeTV.setText("" + utils.milliSecondsToTimer(currentDuration));
                // Updating progress bar
                audioSeekbar.setProgress(progress);
                if (mp.isPlaying() == false)
                    timeTV.setText("" + utils.milliSecondsToTimer(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Setup actionbar
     */
    private void setupActionBar() {
        // The action bar comes from whichever of the two home activities hosts this fragment, and
        // it shows the back_arrow drawable as the up indicator.
        final ActionBar actionBar = (getActivity() instanceof NewHomeScreen ? ((NewHomeScreen) getActivity()).getSupportActionBar() : getActivity() instanceof HomeScreen ? ((HomeScreen) getActivity()).getSupportActionBar() : null);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
        actionBar.setDisplayShowCustomEnabled(false);
    }

    /**
     * Handles play/pause, mute and Next; the Next branch scores the answer, records it for review
     * and moves on.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPlay:

                // Engine.checkVolumeStatus below 7 only shows Engine.AUDIO_MSG and skips playback.
                if (Engine.checkVolumeStatus(getActivity()) < 7) {
                    Engine.showToast(Engine.AUDIO_MSG, getActivity());
                } else {
                    if (mp.isPlaying()) {
                        if (mp != null) {
                            mp.pause();
                            // Changing button image to play button
                            btnPlay.setImageResource(R.drawable.bt_play);
                        }
                    } else {
                        if (mp != null) {
                            // The file name keeps its leading slash, for example ".../q1.mp3"
                            // gives "/q1.mp3", which is why it is appended to the folder names
                            // without a separator.
                            int index = audioPath.lastIndexOf("/");
                            String fileName = audioPath.substring(index, audioPath.length());

                            // Play from local storage if the file was downloaded, otherwise stream it
                            if (new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Jalvivik/" + fileName).exists()) {
                                try {
                                    mp.reset();
                                    mp.setDataSource(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Jalvivik/" + fileName).getPath());
                                    Log.e("pathhh", new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/nomedia/" + fileName).getPath());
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
                            // Changing button image to pause button
                            btnPlay.setImageResource(R.drawable.bt_stop);
                        }

                    }
                }

                break;
            case R.id.btnMute:
                // With volume 0 this mutes the player (setVolume 0,0) and records 1; the next tap
                // restores full volume (1,1) and records 0.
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

                // Playback is stopped and the player released before leaving, so mp is null
                // afterwards for this fragment.
                if (mp.isPlaying()) {
                    if (mp != null) {
                        mp.stop();
                        mp.reset();
                        mp.release();
                        mp = null;
                    }
                }
                if (UpdateCountTime != null) {
                    UpdateCountTime.cancel();
                }
                answer = answer.replace(" ", "");


                if (answer.trim().equalsIgnoreCase(newanswer.trim())) {
                    QuestionNavigation.levelpoint++;
                    Constants.Total_levelpoint++;
                    Log.e("In Q 8 answer ", "" + newanswer);

                }

                // A review entry is stored only when a "Qtype" argument is present; the wrong
                // answer is null for a correct response and the spaced user answer otherwise.
                if (getArguments().getString("Qtype") != null) {

                    beanreview = new ModelAnswerreview();
                    beanreview.setQtype(getArguments().getString("Qtype"));
                    beanreview.setAnswer(answerrespo);
                    beanreview.setQuestion(question);
                    Constants.que_count++;
                    beanreview.setQues_count(Constants.que_count);


                    if (answer.equalsIgnoreCase(newanswer)) {
                        beanreview.setWronganswer(null);
                    } else {
                        beanreview.setWronganswer(newanswerreview);
                    }
                    Constants.arrayAnswerreview.add(beanreview);

                }
                // The counters are static and shared by all question fragments of the placement
                // test, so their order of updates affects the later screens.
                QuestionNavigation.questionCount++;
                QuestionNavigation.placement_Question_count++;
                // At the end of a level the score is the percentage of correct answers in it. For
                // example, 3 of 5 gives 300 / 5 = 60; both level counters then restart from 0.
                if (QuestionNavigation.questionCount == QuestionNavigation.levelquestioncount) {
                    QuestionNavigation.levelitem++;

                    int levelResult = QuestionNavigation.levelpoint * 100;
                    int finalLeveResult = levelResult / QuestionNavigation.levelquestioncount;
                    QuestionNavigation.levelpoint = 0;
                    QuestionNavigation.questionCount = 0;

                    // Below the level cutoff the test ends. The points sent are the overall
                    // percentage by integer division, for example 8 correct of 12 gives 800 / 12 =
                    // 66.
                    if (QuestionNavigation.leveltotal_cutoff > finalLeveResult) {
                        totalPoint = Constants.Total_levelpoint;
                        int points = (totalPoint * 100) / QuestionNavigation.placement_Question_count;
                        Fragment fragment = new LevelReviewScreen();
                        bundle.putString("Levelcuttoff", "" + points);
                        bundle.putString("levelcount", "" + QuestionNavigation.levelitem);
                        fragment.setArguments(bundle);
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.content_frame, fragment, "plcementBack");
                        ft.commit();
                        // Each break leaves the whole switch, so the call below runs only when the
                        // level has not just ended.
                        break;


                    } else if (QuestionNavigation.dataarrylist.size() == QuestionNavigation.levelitem) {
                        totalPoint = Constants.Total_levelpoint;
                        int points = (totalPoint * 100) / QuestionNavigation.placement_Question_count;
                        Fragment fragment = new LevelReviewScreen();
                        bundle.putString("Levelcuttoff", "" + points);
                        bundle.putString("levelcount", "" + QuestionNavigation.levelitem);
                        fragment.setArguments(bundle);
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.content_frame, fragment, "plcementBack");
                        ft.commit();

                        break;
                    } else {
                        Log.e("test type Q1", "");
                        try {
                            QuestionNavigation.isPlacementTestQuestion(getActivity(), SharedPrefrnceJalviVikOffline.getSharedPrefData(getActivity(), "PLACEMENT_TEST_DATA_STRING"), QuestionNavigation.questionCount, getActivity().getSupportFragmentManager());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }

                try {
                    // Loads the next question from the stored placement-test data string, using
                    // the updated question count.
                    QuestionNavigation.isPlacementTestQuestion(getActivity(), SharedPrefrnceJalviVikOffline.getSharedPrefData(getActivity(), "PLACEMENT_TEST_DATA_STRING"), QuestionNavigation.questionCount, getActivity().getSupportFragmentManager());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * check from internet connection and
     * play audio file
     */
    private void streamAudioFile() {
        // Online: the player is reset and MediaPlayerAsync sets the URL and prepares it. Offline:
        // the answer is spoken with text-to-speech unless muted.
        if (NetworkAvailablity.chkStatus(getActivity())) {
            try {
                System.out.println("live streaming......" + audioPath);
                mp.reset();
                Mediaplayed = false;
                TestTypeEight.MediaPlayerAsync MediaAsyn = new TestTypeEight.MediaPlayerAsync();
                MediaAsyn.execute(audioPath);
            } catch (Exception e) {
                // The Mediaplayed check keeps this failure path from speaking when a fallback has
                // already run.
                if (volume == 0) {
                    if (!Mediaplayed) {
                        Mediaplayed = true;
                        textToSpeech.speakOut(answer);
                    }
                }
            }
        } else {
            if (volume == 0) {
                textToSpeech.speakOut(answer);
            }
        }
    }

    /**
     * Five-second watchdog started after streaming preparation begins. If onPrepared has not set
     * Mediaplayed by then, the dialog is closed, the player reset and the answer spoken unless
     * muted.
     */
    public void InitializeTimeout() {
		/* Using a countdown timer. we will update UI when 5 seconds are up i.e. when onFinish() is called */
        new CountDownTimer(5000, 5000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
               	/*If application hasn't played it until 5 seconds, something is worng with the audio url.
               	 * After 5 seconds; its assumed that the song is not playing*/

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

    /**
     * Restores the play image, the zero time and an empty bar when the track ends.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        btnPlay.setImageResource(R.drawable.bt_play);
        timeTV.setText("0:00"); //Reset Timer when audio completes to play
        audioSeekbar.setProgress(0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * The progress timer is stopped while the user drags, so it does not overwrite the thumb
     * position.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (UpdateCountTime != null) {
            UpdateCountTime.cancel();
        }
    }

    /**
     * Converts the 0 to 100 bar position to milliseconds with utils.progressToTimer, seeks there
     * and restarts the progress timer.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (UpdateCountTime != null) {
            UpdateCountTime.cancel();
        }
        int totalDuration = mp.getDuration();
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
        // forward or backward to certain seconds
        mp.seekTo(currentPosition);
        // update timer progress again
        updateProgressBar();
    }

    /**
     * Releases the player, shuts down text-to-speech and cancels the timer; mp is set to null so
     * later checks see it as gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
        System.gc();
        if (textToSpeech != null) {
            textToSpeech.shutDown();
        }
        if (UpdateCountTime != null) {
            UpdateCountTime.cancel();
        }
        viewMain = null;
    }

    /**
     * Restarts the app session when SessionConstants reports that it has ended.
     */
    @Override
    public void onResume() {
        super.onResume();
        /**
         * start session if session is not started.
         *
         */
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(getActivity(), adaptiveDBHelper);
        }
    }

    /**
     * Returning false tells MediaPlayer the error was not handled here.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * AsyncTask that sets the remote audio source and prepares it for streaming.
     */
    class MediaPlayerAsync extends AsyncTask<String, Void, String> {

        /**
         * Runs on the main thread before loading: shows a blocking dialog that stays until the
         * stream is prepared, fails or times out.
         */
        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading file. . . ");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Only the URL is set off the main thread; a failure here is printed, and prepareAsync
            // in onPostExecute then fails or the timeout speaks the answer.
            try {
                mp.setDataSource(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            // Back on the main thread the bar is reset and preparation started. Whether
            // prepareAsync succeeds or throws, the watchdog is started and the prepared listener
            // installed afterwards.
            audioSeekbar.setProgress(0);
            audioSeekbar.setMax(100);

            try {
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
            InitializeTimeout();
            // On prepare the dialog closes and Mediaplayed is set true first, so the five-second
            // watchdog does nothing; playback and the progress timer then start.
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    pDialog.dismiss();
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
    }

    /**
     * Grid adapter over the tile words that reads the fragment's listAnswer and listAnswerId to
     * gray out and disable tiles already chosen.
     */
    public class TextAdapter extends BaseAdapter {

        private Context context;
        private final String[] tileValues;

        public TextAdapter(Context context, String[] arrValues, int column_width, int column_height) {
            this.context = context;
            this.tileValues = arrValues;
        }

        /**
         * A new item view is inflated for every position. Chosen positions get the gray background
         * and, when nothing is chosen, all positions get green. Unchosen positions keep the
         * tilesgrid_item layout's background while a selection exists.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View grid;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            grid = inflater.inflate(R.layout.tilesgrid_item, null);

            TextView textView = (TextView) grid.findViewById(R.id.grid_item_text);

            String text = tileValues[position];

            // Tiles already used in the answer are shown gray
            if (listAnswer.size() != 0) {
                // Matching is by grid position, so when several tiles share a word, only the
                // chosen copy is grayed.
                for (int i = 0; i < listAnswer.size(); i++) {
                    if (listAnswerId.get(i) == position) {
                        textView.setBackgroundResource(R.drawable.bg_tag_gray);
                    }
                }
            } else {
                textView.setBackgroundResource(R.drawable.bg_tag_green);
            }

            textView.setText(text);

            return grid;
        }

        /**
         * A disabled position ignores clicks in the GridView, so a tile already in the answer
         * cannot be chosen twice. It matches by grid position, like getView.
         */
        @Override
        public boolean isEnabled(int position) {
            // Example: after choosing the tile at position 2, listAnswerId holds 2, so position 2
            // returns false and the others true.
            boolean isEnabled = true;

            if (listAnswer.size() != 0) {
                for (int i = 0; i < listAnswer.size(); i++) {
                    if (listAnswerId.get(i) == position) {
                        Log.e("value", "" + listTiles.get(position).get("title"));
                        isEnabled = false;
                    }
                }
            } else {
                isEnabled = true;
            }
            return isEnabled;
        }

        /**
         * One grid item per tile word.
         */
        @Override
        public int getCount() {
            return tileValues.length;
        }

        /**
         * Item clicks read the word from the tapped view, not from getItem, and use the position
         * for the id list.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }
}
