/*
 * Shows one audio word-jumble question as a fragment. The words of an option are shuffled into a
 * grid of tiles, and tapping tiles builds an answer row that the Check button compares with the
 * correct option. setUpUI reads the question at the quesNumber argument from the application's
 * shared list. Each tap rebuilds both the grid adapter and the answer rows from the parallel lists
 * listAnswer and listAnswerId. The play button tries three local folders, then streams audioPath,
 * and falls back to text to speech of the answer. Check records the result through
 * AdaptiveDBHelper, shows a right, almost-correct or wrong dialog, releases the player and moves
 * on, and onStop then saves sublevel progress.
 */
package com.jalvivik.app.learnsection.test;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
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
import com.app.modelclasses.LearnQuesLangCrossRefBean;
import com.app.modelclasses.LearnQuestionBean;
import com.app.modelclasses.LearnQuestionOptionBean;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.LearnQuestionNavigation;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.AlmostCorrectDialog;
import com.jalvivik.app.dialogs.screen.LowVolumeDialog;
import com.jalvivik.app.dialogs.screen.RightAnswerdialog;
import com.jalvivik.app.dialogs.screen.WrongAnswerdialog;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.MyTextToSpeech;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

import org.json.JSONObject;

public class LearnTestTypeEight extends Fragment implements View.OnClickListener,
		MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
	View viewMain;
	String questionType = "AudioJumble";
	private String Q_id;
	int width, required_height, displayWidth, displayHeight, statusbar_height;
	/**
	 * Set when Check is pressed; onStop saves sublevel progress only while it is true.
	 */
	boolean is_check=false;
	TextView timeTV;
	SeekBar audioSeekbar;
	TextView nextBtn;
	LinearLayout answerTiles;
	ImageButton btnPlay, btnMute;
	JSONObject obj;
	String answer1 = "";
	String answer2 = "";
	String suggestion = "";
	ScrollView scrollView;
	private WrongAnswerdialog worngAnswerDialog;
	private RightAnswerdialog rightAnswerDialog;
	private AlmostCorrectDialog almostCorrectDialog;
	Activity activity;
	/******** for sound purpose **************************/
	private MediaPlayer mp;
	private Utilities utils;
	private String audioPath = null;
	/**
	 * 0 means sound on and 1 means muted. The mute button toggles it, and every text-to-speech
	 * fallback speaks only while it is 0.
	 */
	int volume = 0;
	/**
	 * Zero-based index into lQuesList, read from the quesNumber argument; the on-screen label
	 * shows it plus one.
	 */
	private int quesnumber = -1;
	private ArrayList<LearnQuestionBean> lQuesList;
	private ArrayList<LearnQuestionOptionBean> quesOptList;
	private LearnQuesLangCrossRefBean refBean;
	MyApplication application = null;
	private Typeface typeface;
	private String levelname;
	private String sublevel;
	private TextView rightQst_no;
	private TextView leftQst_no;
	/**
	 * The chosen tiles joined with every space removed. tilesAnswer rebuilds it on each change,
	 * and Check compares it.
	 */
	private String userAnswer;
	String qIdSTr, userAnswerSTr, questionSTr, rightAnswerSTr, optionsSTr;
	DisplayMetrics displaymetrics;
	private MyTextToSpeech textToSpeech;

	private GridView gridView;
	ArrayList<HashMap<String, String>> listTiles;
	private String[] tiles;
	ProgressDialog pDialog;
	private int column = 4;
	/**
	 * listAnswer and listAnswerId are parallel: entry i holds the text and grid position of the
	 * i-th chosen tile. Tile views in the answer area carry i as their id, so a tap on one removes
	 * the same index from both lists.
	 */
	private ArrayList<String> listAnswer = null;
	private ArrayList<Integer> listAnswerId = null;
	/**
	 * Text of the correct option. The Check branch overwrites it with spaces and '|' removed, and
	 * the wrong-answer dialog sets it back to the raw option text.
	 */
	String answer;
	// //////////// for timer//////////
	public CountDownTimer UpdateCountTime;
	int pos = 0;
	String resetAnsTile = "";
	private AdaptiveDBHelper adaptiveDBHelper;
	/**
	 * Shared by the streaming task, its prepared listener and the five-second timeout. Whichever
	 * sets it first wins, and the timeout falls back to speech only while it is still false.
	 */
	boolean Mediaplayed = false;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Records the screen width that tilesAnswer uses for row breaks, then calls setUpUI before
		// creating the dialogs and text to speech. That order matters because the speech
		// completion listener is given btnPlay, which setUpUI assigns.
		viewMain = inflater.inflate(R.layout.test_type_8_layout, container,
				false);
		activity = getActivity();
		displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		width = displaymetrics.widthPixels;
		is_check=false;
		setupActionBar();
		setHasOptionsMenu(true);
		setUpUI();
		StaticMethods.captureDetailsFromFlurry("TestType_Eight", "TestType_Eight", "start");
		((MyApplication) activity.getApplication()).trackScreenView("Learn Test Audio Jumbled Screen");
		worngAnswerDialog = new WrongAnswerdialog(getActivity());
		rightAnswerDialog = new RightAnswerdialog(getActivity());
		almostCorrectDialog = new AlmostCorrectDialog(getActivity());
		textToSpeech = new MyTextToSpeech(getActivity());
		textToSpeech.setCompletionListenerForTTS(btnPlay);
		return viewMain;
	}

	private void setUpUI() {
		application = (MyApplication) getActivity()
				.getApplicationContext();
		typeface = application.getTypeface();
		String selectedLang = application.getSelectedLang();
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(application);

		// If the shared question list is empty, the method returns here before any view or
		// listener is wired, so the buttons and grid fields stay null.
		quesnumber = getArguments().getInt("quesNumber");
		lQuesList = application.getLearnQList();
		if (lQuesList == null || lQuesList.size() == 0) {
			return;
		}

		refBean = lQuesList.get(quesnumber).getRefBean();
		quesOptList = lQuesList.get(quesnumber).getOptionList();

		// Counts one more quiz shown each time this view is created.
		Constants.Quizze_count++;
		TextView placementTestTV = (TextView) viewMain
				.findViewById(R.id.placementTestTV);

		rightQst_no = (TextView) viewMain.findViewById(R.id.questionNoRight);
		leftQst_no = (TextView) viewMain.findViewById(R.id.questionNoLeft);
		placementTestTV.setTypeface(typeface);
		levelname = application.getLearnLevelName();
		sublevel = application.getLearnSubLevelName();
		String finalString = sublevel;
		placementTestTV.append(finalString);

		TextView placementTestTVHI = (TextView) viewMain
				.findViewById(R.id.placementTestTVHI);
		placementTestTVHI.setTypeface(typeface);
		placementTestTVHI.setVisibility(View.GONE);

		ProgressBar seekBar = (ProgressBar) viewMain
				.findViewById(R.id.seekBar);
		// The bar shows how many questions come before this one, as a percentage of the list size.
		int comPer = Engine.calculatePercent(lQuesList.size(), quesnumber);
		seekBar.setProgress(comPer);

		TextView questionHintTV = (TextView) viewMain
				.findViewById(R.id.questionHintTV);
		questionHintTV.setTypeface(typeface);
		btnPlay = (ImageButton) viewMain.findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(this);

		btnMute = (ImageButton) viewMain.findViewById(R.id.btnMute);
		btnMute.setOnClickListener(this);

		audioSeekbar = (SeekBar) viewMain.findViewById(R.id.audioPB);
		audioSeekbar.setProgress(0);

		timeTV = (TextView) viewMain.findViewById(R.id.timeTVtype8);

		nextBtn = (TextView) viewMain.findViewById(R.id.nextBtn);
		nextBtn.setTypeface(typeface);
		nextBtn.setOnClickListener(this);
		nextBtn.setEnabled(false);

		nextBtn.setTypeface(application.getBtnTypeface());
		nextBtn.setText("Check");

		gridView = (GridView) viewMain.findViewById(R.id.gridViewtiles);
		answerTiles = (LinearLayout) viewMain.findViewById(R.id.tilesGridAnswer);
		scrollView = (ScrollView)	viewMain.findViewById(R.id.learnTest8scrollView);

		// While a finger is down on the grid, the ScrollView is scrolled to the bottom and barred
		// from intercepting, so drags reach the grid. Lifting the finger lets the ScrollView
		// scroll again. The event is handed to the grid itself and then reported as consumed.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Disallow ScrollView to intercept touch events.
					scrollView.fullScroll(View.FOCUS_DOWN);
					scrollView.requestDisallowInterceptTouchEvent(true);
					break;

				case MotionEvent.ACTION_UP:
					// Allow ScrollView to intercept touch events.
					scrollView.requestDisallowInterceptTouchEvent(false);
					break;
				}

				// Handle GridView touch events.
				v.onTouchEvent(event);
				return true;
			}
		});

		// An empty row with the line background acts as a placeholder, so the answer area shows
		// one blank row before any tile is chosen.
		LinearLayout lv = new LinearLayout(getActivity());
		lv.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lv.setLayoutParams(parms);
		lv.measure(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lv.setBackgroundResource(R.drawable.tiles_line);
		answerTiles.addView(lv);

		listTiles = new ArrayList<>();
		listAnswer = new ArrayList<>();
		listAnswerId = new ArrayList<>();

		mp = new MediaPlayer();
		utils = new Utilities();

		audioSeekbar.setEnabled(true);
		// Consuming every touch makes the audio bar display-only; only the progress timer moves
		// it.
		audioSeekbar.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		audioSeekbar.setOnSeekBarChangeListener(this); // Important
		mp.setOnCompletionListener(this); // Important

		try {

			String questionNumber = "Q" + (quesnumber + 1);
			rightQst_no.setText(questionNumber);
			leftQst_no.setText(questionNumber);

			// For Urdu, when Engine.checkTextForLTR rejects the title, the question number is
			// shown on the right; otherwise it is shown on the left. The title is appended as HTML
			// in both cases.
			if (selectedLang.equalsIgnoreCase("ur")
					&& !Engine.checkTextForLTR(refBean.getQues_Ttl())) {

				rightQst_no.setVisibility(View.VISIBLE);
				leftQst_no.setVisibility(View.GONE);
				questionHintTV
						.append(Html.fromHtml(refBean.getQues_Ttl()));

			} else {
				rightQst_no.setVisibility(View.GONE);
				leftQst_no.setVisibility(View.VISIBLE);

				questionHintTV
						.append(Html.fromHtml(refBean.getQues_Ttl()));

			}

			Q_id = refBean.getQues_Id();
			audioPath = adaptiveDBHelper.getAudioFile(Q_id);

			qIdSTr = Q_id;
			// The correct option is found by using refBean's answer option id as an index into
			// quesOptList.
			answer = quesOptList.get(refBean.getAns_opsID()).getOptionText();
			suggestion=refBean.getSuggetion();
			ArrayList<String> set = new ArrayList<>();

			int pos_temp = 0;

			// Tiles come from the second option when there is more than one, otherwise from the
			// only option.
			if (quesOptList.size() == 1) {
				pos_temp = 0;
			} else if (quesOptList.size() > 1) {
				pos_temp = 1;
			}

			String optTxt = quesOptList.get(pos_temp).getOptionText().trim();
			Log.i("Check", "" + optTxt);
			// Option text is split on single spaces and each "|" inside a word becomes a space, so
			// "go|home now" yields the two tiles "go home" and "now". Each word gives its own tile,
			// so a word that appears twice in the option gives two tiles.
			String[] words = optTxt.split(" ");
			for (int idx = 0; idx < words.length; idx++) {

				String ch = words[idx];

				if (words[idx].contains("|")) {
					ch = ch.replace("|", " ");
				}

				set.add(ch);
			}

			tiles = new String[set.size()];
			set.toArray(tiles);

			// List order follows the option text, so the tiles are shuffled before they are shown.
			shuffleArray(tiles);

			questionSTr = refBean.getQues_Ttl();

			listTiles = new ArrayList<>();

			// Each tile gets a map holding its title and an isTrue flag of false. The adapter
			// reads the title back by position when it logs a disabled tile.
			for (int idx = 0; idx < tiles.length; idx++) {
				HashMap<String, String> hMap = new HashMap<>();
				hMap.put("title", tiles[idx]);
				hMap.put("isTrue", "false");
				listTiles.add(hMap);
			}
			// The shuffled tile order, in Arrays.toString form, is passed to the wrong-answer
			// dialog.
			optionsSTr = Arrays.toString(tiles);

			addTileInGridview();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Method to shuffle the array elements
	 * 
	 * @param ar
	 */
	private void shuffleArray(String[] ar) {

		long seed = System.nanoTime();
		Random rnd = new Random(seed);
		// Fisher-Yates from the end: position i swaps with a random index from 0 to i. For three
		// tiles, i=2 picks from 0..2 and i=1 picks from 0..1. Arrays of zero or one element stay
		// as they are. The seed is taken from nanoTime, so the order changes between runs.
		for (int i = ar.length - 1; i > 0; i--) {
			int index = rnd.nextInt(i + 1);
			String tmp = ar[index];
			ar[index] = ar[i];
			ar[i] = tmp;
		}
	}

	/**
	 * Picks a column count from the display width, installs a fresh adapter and re-enables the
	 * grid with all its children. It runs at setup and again after every tile is added or removed.
	 */
	private void addTileInGridview() {

		Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
		final int width = mDisplay.getWidth();

		// Widths under 240 get two columns and every other width gets three, since the first four
		// tests together cover every width from 240 up.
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
		} else if (width > 800) {
			column = 5;
		} else if (width > 720) {
			column = 4;
		}

		gridView.setNumColumns(column);
		int column_width = displayWidth / column;
		int column_height = required_height / column;
		// A fresh adapter is built on every tap so that getView and isEnabled re-read listAnswerId,
		// graying out and disabling tiles already used.
		gridView.setAdapter(new TextAdapter(getActivity(), tiles, column_width, column_height));
		enableDisableView(gridView, true);
		// A tap appends the tile's text and grid position to the two lists. It then rebuilds the
		// grid so that position turns gray and disabled, and redraws the answer rows, which also
		// recomputes userAnswer. Check is enabled once at least one tile is chosen.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent, View v,
					final int position, long id) {
				listAnswer.add(((TextView) v).getText().toString());
				listAnswerId.add(position);
				addTileInGridview();
				tilesAnswer();

				if (listAnswer.size() <= 0) {
					nextBtn.setEnabled(false);

				} else {
					nextBtn.setEnabled(true);
				}

			}
		});
	}

	/**
	 * Sets the enabled state on the view and, when it is a ViewGroup, recursively on every
	 * descendant.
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
	 * Looks up the platform's status_bar_height dimension by name and returns it in pixels, or 0
	 * when the resource is not found.
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Rebuilds the whole answer area from listAnswer, wrapping tiles into rows. Each row starts
	 * with a 40 px allowance and adds each tile's measured width plus 15. The row closes when the
	 * total reaches width - 70 and the row already holds a tile, so on a 720 px screen the row
	 * breaks once it reaches 650.
	 */
	private void tilesAnswer() {

		// Earlier rows, including the blank placeholder, are dropped so the area is rebuilt from
		// listAnswer alone.
		if (answerTiles.getChildCount() > 0) {
			answerTiles.removeAllViews();

		}

		int tvTotalWidth = 0;
		// isBreak is the index of the first tile for the next row, and isRecreate is the last
		// index already placed; the outer loop starts a new row only when its index passes
		// isRecreate. Example: with tiles 0 to 2 in the first row and tile 3 overflowing, isBreak
		// becomes 3 and isRecreate 2, so a new row starts at i = 3.
		int isBreak = 0, isRecreate = 0;
		for (int i = 0; i < listAnswer.size(); i++) {

			if (i > isRecreate || i == 0) {

				LinearLayout lv = new LinearLayout(getActivity());
				lv.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lv.setLayoutParams(parms);
				lv.measure(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lv.setBackgroundResource(R.drawable.tiles_line);

				tvTotalWidth = 40;

				for (int j = isBreak; j < listAnswer.size(); j++) {

					final TextView text = new TextView(getActivity());
					// The view id is the tile's index in listAnswer, which the click handler below
					// uses to remove it.
					text.setId(j);
					text.setText(listAnswer.get(j));
					text.setTextColor(Color.parseColor("#000000"));
					text.setBackgroundResource(R.drawable.bg_tag_green);

					text.setPadding(15,5, 15, 5);

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));

					params.setMargins(7, 5, 7, 15);
					text.setLayoutParams(params);

					text.measure(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Tapping a chosen tile removes its index from both parallel lists, which
					// frees its grid position again. The grid and the rows are then rebuilt, and
					// Check is disabled when no tile remains.
					text.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							listAnswer.remove(v.getId());
							listAnswerId.remove(v.getId());
							resetAnsTile=((TextView) v).getText().toString();
							addTileInGridview();
							tilesAnswer();

							if (listAnswer.size() <= 0) {
								nextBtn.setEnabled(false);

							} else {
								nextBtn.setEnabled(true);
							}

						}
					});

					tvTotalWidth = tvTotalWidth +  15
							+ text.getMeasuredWidth();
					// The test that the row already holds a tile places a tile wider than the row
					// alone on its own row. An overflowing tile is not added here; it starts the
					// next row.
					if (width - 70 <= tvTotalWidth && lv.getChildCount() > 0) {
						answerTiles.addView(lv);
						isBreak = j;
						isRecreate = j - 1;
						break;

					}

					lv.addView(text);
					// The last tile closes its row, since no overflow will add that row.
					if (j == listAnswer.size() - 1)
						answerTiles.addView(lv);

					isBreak = j;
					isRecreate = j;

				}

			}

		}
		// The tiles are joined and brackets and spaces dropped, so ["go home", "now"] becomes
		// "gohomenow". A comma inside a tile is kept.
		userAnswer = listAnswer.toString();
		// userAnswerSTr briefly holds the bracketed list form; showWrongAnswerDialog later
		// replaces it with the joined form.
		userAnswerSTr = userAnswer;

		userAnswer = TextUtils.join("", listAnswer);
		userAnswer = userAnswer.replace("[", "");
		userAnswer = userAnswer.replace("]", "");
		userAnswer = userAnswer.replace(" ", "");
		answer1 = userAnswer;
		Log.e("userAnswer", userAnswer);
		// With nothing chosen, the blank placeholder row is restored so the area keeps its height.
		if (listAnswer.size() == 0) {
			LinearLayout lv = new LinearLayout(getActivity());
			lv.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lv.setLayoutParams(parms);
			lv.measure(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lv.setBackgroundResource(R.drawable.tiles_line);
			answerTiles.addView(lv);
		}

	}

	/* for playing sound */
	/**
	 * Function to update seekbar
	 */
	public void updateProgressBar() {

		// Runs a countdown as long as the track that ticks every second and feeds the current
		// position and its percentage to TimerUpdate; onFinish reports 100 percent.
		if (mp != null) {
			if (UpdateCountTime != null)
				UpdateCountTime.cancel();
			UpdateCountTime = new CountDownTimer(mp.getDuration(), 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					if (mp != null) {
						long totalDuration = mp.getDuration();
						long currentDuration = mp.getCurrentPosition();

						// Updating progress bar
						int progress = (utils.getProgressPercentage(
								currentDuration, totalDuration));
						TimerUpdate(currentDuration, progress);
					}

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
	 * When the player reports it is playing, the label shows the position as a timer string and
	 * the bar shows the percentage.
	 */
	public void TimerUpdate(long currentDuration, int progress) {
		if (mp == null || mp.isPlaying()) {
			try {
				timeTV.setText(""
						+ utils.milliSecondsToTimer(currentDuration));
				audioSeekbar.setProgress(progress);
				if (!mp.isPlaying()) {
					timeTV.setText("" + utils.milliSecondsToTimer(0));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The activity is cast to HomeScreen, so this fragment must be hosted there. It shows the back
	 * arrow and sets the toolbar title from Engine.actionbarText.
	 */
	private void setupActionBar() {
		ActionBar actionBar = ((HomeScreen) getActivity())
				.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
			actionBar.setDisplayShowCustomEnabled(false);
		}
		if (getActivity() != null) {
			TextView mTitle = (TextView) activity
					.findViewById(R.id.toolbar_title);
			mTitle.setText(Engine.actionbarText);
		}
	}

	/**
	 * Disables the layout and every descendant. Check uses it so chosen tiles can no longer be
	 * removed.
	 */
	private void disable(ViewGroup layout) {
		layout.setEnabled(false);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child instanceof ViewGroup) {
				disable((ViewGroup) child);
			} else {
				child.setEnabled(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btnPlay:
				// Playback is refused with a low-volume dialog while Engine.checkVolumeStatus
				// reports a value below 7.
				if(Engine.checkVolumeStatus(getActivity())<7)
				{
					new LowVolumeDialog(getActivity()).show(Engine.AUDIO_MSG);
	                break;
				}
				// A tap while playing pauses. Otherwise the player is reset and the audio starts
				// from the beginning.
				if (mp != null && mp.isPlaying()) {
					mp.pause();
					btnPlay.setImageResource(R.drawable.bt_play);
				} else {
					if (mp != null) {


						// fileName is the part of audioPath from its last slash, slash included.
						// If audioPath is null, the exception is caught and fileName stays empty.
						String fileName = "";
						try {
							int index = audioPath.lastIndexOf("/");
							fileName = audioPath.substring(index,
									audioPath.length());
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Local copies are tried in order: .Jalvivik, .nomedia, then
						// .JalviVikAudioFiles. If none exists, or a local file fails to play,
						// the audio is streamed instead.
						if (new File(Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/.Jalvivik/"
								+ fileName).exists()) {

							try {
								System.out
										.println("play from storge......"
												+ audioPath);
								if (mp != null)
									mp.reset();
								mp.setDataSource(new File(
										Environment
												.getExternalStorageDirectory()
												.getAbsolutePath()
												+ "/.Jalvivik/" + fileName)
										.getPath());
								Log.e("pathhh",
										new File(
												Environment
														.getExternalStorageDirectory()
														.getAbsolutePath()
														+ "/.nomedia/"
														+ fileName).getPath());
								mp.prepare();
								// The bar runs from 0 to 100 because the timer reports
								// percentages.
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



						}

						else {
							if (new File(Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/.nomedia/"
									+ fileName).exists()) {

								try {
									System.out
											.println("play from storge......"
													+ audioPath);
									if (mp != null)
										mp.reset();
									mp.setDataSource(new File(
											Environment
													.getExternalStorageDirectory()
													.getAbsolutePath()
													+ "/.nomedia/" + fileName)
											.getPath());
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

								if (new File(Environment
										.getExternalStorageDirectory()
										.getAbsolutePath()
										+ "/.JalviVikAudioFiles/"
										+ fileName).exists()) {

									try {
										System.out
												.println("play from storge......"
														+ audioPath);
										if (mp != null)
											mp.reset();
										mp.setDataSource(new File(
												Environment
														.getExternalStorageDirectory()
														.getAbsolutePath()
														+ "/.JalviVikAudioFiles/"
														+ fileName)
												.getPath());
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

							}

						}

						// The stop icon is shown once a start has been attempted, including when
						// the audio is streamed or spoken.
						btnPlay.setImageResource(R.drawable.bt_stop);

					}

				}

				break;

			case R.id.btnMute:
				// Each tap applies the current flag as the player volume before flipping it. At 0
				// it silences the player and sets the flag to 1; at 1 it restores full volume and
				// sets the flag back to 0.
				if (volume == 0) {
					if (mp != null) {
						mp.setVolume(volume, volume);
						volume = 1;
						btnMute.setImageResource(R.drawable.bt_mute);
					}
				} else {
					if (volume == 1) {
						if (mp != null) {
							mp.setVolume(volume, volume);
							volume = 0;
							btnMute.setImageResource(R.drawable.bt_sound);
						}
					}
				}

				break;

			case R.id.nextBtn:
				is_check = true;
				PreferenceConnector.writeString(getActivity(), "IsLearnvisitQue", "true");
				nextBtn.setEnabled(false);
				Engine.vibrate(activity);

				// Both sides drop spaces and '|', so tile splitting does not matter. Option text
				// 'go|home now' becomes 'gohomenow', and the tiles 'go home' and 'now' join to the
				// same string. The comparison is case-sensitive.
				answer = answer.replace(" ", "").replace("|", "");
				if (answer.trim().equals(userAnswer.trim())) {
					showrightAnswerDialogAndMove();
					// Each outcome is recorded for sync with an option value: the correct option
					// id, the index of the matching almost-correct option, or -1 for a wrong
					// answer.
					adaptiveDBHelper.insertNewSyncQuestion(application.getLevelId(),application.getSublevelId(),
							refBean.getQues_Id(), refBean.getAns_opsID());

				} else {
					int almsCorrevrPos = checkForAlmostCorrectAns();
					if (almsCorrevrPos != -1) {
						showAlmostCorrctDialog();
						adaptiveDBHelper.insertNewSyncQuestion(application.getLevelId(),application.getSublevelId(),
								refBean.getQues_Id(), almsCorrevrPos);
					} else {
						adaptiveDBHelper.insertNewSyncQuestion(application.getLevelId(),application.getSublevelId(),
								refBean.getQues_Id(), -1);
						showWrongAnswerDialog();

					}

				}

				try {

					// The player is released and set to null, so later play and mute taps do
					// nothing. The timer is stopped, and the grid and answer rows are disabled so
					// the answer stays fixed.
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
					gridView.setEnabled(false);	
				disable(answerTiles);

				} catch (Exception e) {
					e.printStackTrace();

				}

				break;

		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Resets the play icon, the time label and the bar when the track ends.
		btnPlay.setImageResource(R.drawable.bt_play);
		timeTV.setText("0:00");
		audioSeekbar.setProgress(0);

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (UpdateCountTime != null)
			UpdateCountTime.cancel();

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (UpdateCountTime != null)
			UpdateCountTime.cancel();
		// Converts the bar's percentage into a position in milliseconds with
		// utils.progressToTimer, seeks there and restarts the progress timer.
		int totalDuration = mp.getDuration();
		int currentPosition = utils.progressToTimer(seekBar.getProgress(),
				totalDuration);

		// forward or backward to certain seconds
		mp.seekTo(currentPosition);

		// update timer progress again
		try {
			updateProgressBar();
		} catch (Exception e) {
		}

	}

	/** Stops the media player, text to speech and the progress timer. */
	@Override
	public void onDestroy() {

		super.onDestroy();
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
		if (textToSpeech != null) {
			textToSpeech.shutDown();
		}
		if (UpdateCountTime != null)
			UpdateCountTime.cancel();

	}

	/**
	 * With a network, it resets the player, clears Mediaplayed and loads audioPath in the
	 * background. Without one, it speaks the answer text instead, unless muted. If starting the
	 * task throws, the loading dialog is closed and the answer is spoken once.
	 */
	private void streamAudioFile() {

		if (NetworkAvailablity.chkStatus(getActivity())) {
			try {
				System.out.println("live streaming......" + audioPath);
				if (mp != null)
					mp.reset();
				Mediaplayed = false;
				MediaPlayerAsync MediaAsyn = new MediaPlayerAsync();
				MediaAsyn.execute(audioPath);

			} catch (final Exception e) {


				if (pDialog != null) {
					pDialog.dismiss();
					if (mp != null)
						mp.reset();
				}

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
	 * onPreExecute shows a non-cancelable loading dialog, and doInBackground sets the stream as
	 * data source off the main thread. onPostExecute starts asynchronous preparation with the
	 * five-second timeout running. The prepared listener closes the dialog, marks playback and
	 * starts it.
	 */
	class MediaPlayerAsync extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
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
				// If preparation cannot start, Mediaplayed is set so the timeout does not act
				// again, and the answer is spoken unless muted.
				mp.prepareAsync();
			} catch (Exception e) {

				e.printStackTrace();

				Mediaplayed = true;
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
					if (mp != null)
						mp.reset();
				}

				if (volume == 0) {
					textToSpeech.speakOut(answer);
				}

			}
			InitializeTimeout();
			if (mp != null) {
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

	public void InitializeTimeout() {
		// A single five-second countdown whose onTick does nothing.
		new CountDownTimer(5000, 5000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				// Falls back to text to speech if streaming has not started within the timeout
				if (!Mediaplayed) {
					pDialog.dismiss();
					Mediaplayed = true;
					if (mp != null)
						mp.reset();
					if (volume == 0) {
						textToSpeech.speakOut(answer);
					}

				}

			}
		}.start();
	}

	/**
	 * Compares the joined user answer, ignoring case, with each option stripped of spaces and '|'.
	 * The first matching option ends the search, and its index is returned only when its
	 * almost-correct flag is 1; otherwise the result is -1. Example: options 'go home' (0) and
	 * 'home go' (1) with userAnswer 'homego' return 1 only if option 1 is flagged.
	 */
	private int checkForAlmostCorrectAns() {

		int isAlmostCrt = -1;

		for (int idx = 0; idx < quesOptList.size(); idx++) {

			String optTxt = quesOptList.get(idx).getOptionText();
			int almstCrt = quesOptList.get(idx).getAlmostCorrect();
			optTxt = optTxt.replace(" ", "").replace("|", "");

			if (optTxt.equalsIgnoreCase(userAnswer)) {

				if (almstCrt == 1) {
					isAlmostCrt = idx;
				}

				break;
			}

		}

		return isAlmostCrt;
	}

	// When The Answer is right show it from here
	private void showrightAnswerDialogAndMove() {
		// Shows the dialog, plays the win sound, adds one learn point and moves on after 1.6
		// seconds. The delayed step is skipped if the fragment has lost its activity by then.
		rightAnswerDialog.show("Right Answer!");
		Engine.playWinnerSound(activity);
		Engine.LEARN_POINTS += 1;
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (getActivity() == null) return;
				CommonUtils.stopSound(getActivity());
				moveToNextQues();
			}
		}, 1600);

	}

	// When The Answer is wrong show it from here
	private void showWrongAnswerDialog() {

		// The dialog shows the correct option's own suggestion and falls back to the question's
		// suggestion when that one is blank.
		if(quesOptList.size()>0) {
			suggestion = quesOptList.get(refBean.getAns_opsID()).getSuggeion();
			answer = quesOptList.get(refBean.getAns_opsID()).getOptionText();
			if (suggestion == null || suggestion.trim().length() == 0) {
				suggestion = refBean.getSuggetion();
			}
		}
		userAnswerSTr = userAnswer;
		questionType = lQuesList.get(quesnumber).getQuesType();

		Engine.playLooserSound(activity);
		worngAnswerDialog.show(answer, suggestion, questionSTr, userAnswerSTr,
				qIdSTr, optionsSTr, questionType, this);
		// continoue is a static field on the dialog class. The listener set here dismisses the
		// dialog and advances to the next question.
		WrongAnswerdialog.continoue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				worngAnswerDialog.dialogDismis();
				moveToNextQues();
			}
		});

	}

	private void showAlmostCorrctDialog() {
		// The point for an almost-correct answer is added only when the user presses continue.
		almostCorrectDialog.show(answer, userAnswer);
		AlmostCorrectDialog.continoue
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Engine.LEARN_POINTS += 1;
						almostCorrectDialog.dialogDismis();
						moveToNextQues();
					}
				});

	}

	public void moveToNextQues() {
		// Hands the whole list and the next index to LearnQuestionNavigation, using the activity's
		// fragment manager.
		if (lQuesList != null)
			LearnQuestionNavigation.switchToNextQues(lQuesList,
					quesnumber + 1, getActivity().getSupportFragmentManager());
	}

	@Override
	public void onStop() {

		super.onStop();

		FlurryAgent.endTimedEvent("TestType_Eight");

		// Once Check was pressed, progress counts this question as done: quesnumber + 1 out of the
		// list size.
		if(is_check) {
			int per = Engine.calculatePercent(lQuesList.size(),
					quesnumber + 1);
			adaptiveDBHelper.updateSublevelProgress(application.getSublevelId(), per);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Starts a new session when the shared flag says the previous one ended.
		if(SessionConstants.IS_SESSION_END) {
			SessionConstants.startSession(getActivity(),adaptiveDBHelper);

		}
	}

	/**
	 * Marks a tile gray and disabled when its position is already in listAnswerId. Positions line up
	 * with listTiles because both come from the same tiles array in the same order. The column
	 * sizes are accepted but not used.
	 */
	public class TextAdapter extends BaseAdapter {
		private Context context;
		private final String[] tileValues;

		public TextAdapter(Context context, String[] arrValues, int column_width, int column_height) {
			this.context = context;
			this.tileValues = arrValues;
		}

		/**
		 * Inflates a new tile for every position without reusing convertView. Once any tile is
		 * chosen, used positions get the gray background and the others keep the layout's default;
		 * with none chosen, every tile is set green.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View gridView = inflater.inflate(R.layout.tilesgrid_item, null);

			TextView textView = (TextView) gridView
					.findViewById(R.id.grid_item_text);

			String text = tileValues[position];


			if (listAnswer.size() != 0) {
				for (int i = 0; i < listAnswer.size(); i++) {
					if (listAnswerId.get(i) == position) {
						textView.setBackgroundResource(R.drawable.bg_tag_gray);
					}
				}
			} else {
				textView.setBackgroundResource(R.drawable.bg_tag_green);
			}

			textView.setText(text);

			return gridView;
		}

		@Override
		public boolean isEnabled(int position) {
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


		@Override
		public int getCount() {
			return tileValues.length;
		}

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
