/*
 * Shows one audio-dictation question of a learn test: the learner plays a clip, types what they
 * heard, and the typed text is graded against the question's options. setUpUI reads the question
 * at index quesnumber from the application's shared question list. The play button plays a local
 * copy from one of three storage folders, else streams it through MediaPlayerAsync; text-to-speech
 * of the correct answer takes over, while not muted, when offline or when streaming fails or
 * stalls for five seconds. Pressing Check grades the answer, records the result in the database,
 * shows a dialog and releases the player, and the dialogs then switch to the next question. Shared
 * fields such as mp, Mediaplayed and volume link the playback paths, timers and fallbacks.
 */
package com.jalvivik.app.learnsection.test;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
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
import com.jalvivik.app.utils.MyTextToSpeech;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;

public class LearnTestTypeFour extends Fragment implements View.OnClickListener,
		MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
	View viewMain;
	private TextView rightQst_no, leftQst_no;
	ImageButton btnPlay, btnMute;
	EditText answerET;
	private MediaPlayer mp;
	private String levelname, sublevel;
	private Utilities utils;
	private AdaptiveDBHelper adaptiveDBHelper;
	/**
	 * Looked up from the database by question id in setUpUI; its text after the last slash names
	 * the local file, and the whole value is the streaming source.
	 */
	private String audioPath = null;
	private ArrayList<LearnQuestionBean> lQuesList;
	private LearnQuesLangCrossRefBean refBean;
	private ArrayList<LearnQuestionOptionBean> quesOptList;
	TextView nextBtn;
	private String userAnswer;
	String questionSTr, rightAnswerSTr, qIdSTr, optionsSTr, Qid;
	String questionType = "AudioInputType";
	private WrongAnswerdialog worngAnswerDialog;
	private RightAnswerdialog rightAnswerDialog;
	private Activity activity;
	private String is_Case_Ignore;
	SeekBar audioSeekbar;
	/**
	 * Set once Check is pressed; onStop saves sublevel progress only when this is true.
	 */
	boolean is_check = false;
	/**
	 * Text of the option at the question's answer index; it is spoken by text-to-speech when audio
	 * cannot play and is shown by the wrong-answer dialog.
	 */
	String answer = "", suggestion = "";
	private MyTextToSpeech textToSpeech;
	/**
	 * Mute toggle state, not a level: 0 means sound is on (the next mute press sets the player to
	 * 0), 1 means muted. Text-to-speech fallbacks run only while this is 0.
	 */
	int volume = 0;
	MyApplication application = null;
	/**
	 * Progress timer for the current playback; it is kept so every path that restarts or stops
	 * playback can cancel it.
	 */
	public CountDownTimer UpdateCountTime;
	/**
	 * Index into lQuesList, taken from the "quesNumber" fragment argument; it is zero-based, so
	 * index 0 is labelled "Q1".
	 */
	private int quesnumber = -1;
	ProgressDialog pDialog;
	TextView timeTV;
	/**
	 * Streaming handshake flag: cleared before a stream starts and set once it is prepared or a
	 * fallback has spoken, so the five-second timeout speaks only if neither happened.
	 */
	boolean Mediaplayed = false;
	private AlmostCorrectDialog almostCorrectDialog;

	@Override
	public View onCreateView(LayoutInflater inflater,
	                         @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view must exist before setUpUI looks up its widgets, and btnPlay must be
		// bound by setUpUI before the text-to-speech listener is attached below.
		viewMain = inflater.inflate(R.layout.test_type_4_layout, container,
				false);
		activity = getActivity();
		is_check = false;
		setupActionBar();
		setHasOptionsMenu(true);
		setUpUI();
		StaticMethods.captureDetailsFromFlurry("TestType_Four",
				"TestType_Four", "start");
		((MyApplication) activity.getApplication())
				.trackScreenView("Learn Test Audio Writing Screen");
		almostCorrectDialog = new AlmostCorrectDialog(getActivity());
		worngAnswerDialog = new WrongAnswerdialog(getActivity());
		rightAnswerDialog = new RightAnswerdialog(getActivity());

		textToSpeech = new MyTextToSpeech(getActivity());
		textToSpeech.setCompletionListenerForTTS(btnPlay);
		return viewMain;
	}

	private void setUpUI() {
		application = (MyApplication) getActivity().getApplicationContext();
		Typeface typeface = application.getTypeface();

		String selectedLang = application.getSelectedLang();
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(application);
		// getArguments() must be set by the caller; without the argument getInt returns 0 and the
		// first question is shown.
		quesnumber = getArguments().getInt("quesNumber");

		lQuesList = application.getLearnQList();
		// With a null or empty list the whole UI setup is skipped, so the widget fields stay null.
		if (lQuesList != null && lQuesList.size() != 0) {
			refBean = lQuesList.get(quesnumber).getRefBean();

			quesOptList = lQuesList.get(quesnumber).getOptionList();
			// Shared counter incremented each time a question screen is set up with a non-empty
			// list.
			Constants.Quizze_count++;
			rightQst_no = (TextView) viewMain
					.findViewById(R.id.questionNoRight);
			leftQst_no = (TextView) viewMain.findViewById(R.id.questionNoLeft);
			TextView placementTestTV = (TextView) viewMain
					.findViewById(R.id.placementTestTV);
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

			// Bar shows how far through the test this question is, from the list size and the
			// zero-based index.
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

			timeTV = (TextView) viewMain.findViewById(R.id.timeTV);
			timeTV.setTypeface(typeface);

			nextBtn = (TextView) viewMain.findViewById(R.id.nextBtn);
			nextBtn.setTypeface(typeface);
			nextBtn.setOnClickListener(this);
			// Starts disabled; the text watcher below enables it once the trimmed input is
			// non-empty.
			nextBtn.setEnabled(false);
			nextBtn.setTypeface(application.getBtnTypeface());
            nextBtn.setText("Check");
			answerET = (EditText) viewMain.findViewById(R.id.answerET);
			answerET.setTypeface(typeface);

			// The check button is only enabled while an answer has been typed
			answerET.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (answerET.getText().toString().trim().length() == 0) {
						nextBtn.setEnabled(false);
					} else {
						nextBtn.setEnabled(true);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// One player per screen; the Check path and onDestroy release it and set mp to null,
			// after which the play button does nothing.
			mp = new MediaPlayer();
			utils = new Utilities();
			audioSeekbar.setEnabled(true);
			// The seek bar only shows progress; touches are swallowed
			audioSeekbar.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			audioSeekbar.setOnSeekBarChangeListener(this);
			mp.setOnCompletionListener(this);

			try {
				String questionNumber = "Q" + (quesnumber + 1);
				rightQst_no.setText(questionNumber);
				leftQst_no.setText(questionNumber);
				// For Urdu with a title that is not left-to-right text, the question number is
				// shown on the right instead of the left.
				if ((selectedLang.equalsIgnoreCase("ur"))
						&& (!Engine.checkTextForLTR(refBean.getQues_Ttl()))) {

					rightQst_no.setVisibility(View.VISIBLE);
					leftQst_no.setVisibility(View.GONE);
					questionHintTV.append(Html.fromHtml(refBean.getQues_Ttl()));
				} else {
					rightQst_no.setVisibility(View.GONE);
					leftQst_no.setVisibility(View.VISIBLE);
					questionHintTV.append(Html.fromHtml(refBean.getQues_Ttl()));
				}

				Qid = refBean.getQues_Id();
				qIdSTr = Qid;
				// getAns_opsID is used as a list index into the options, so it must be within
				// quesOptList's bounds or the catch below leaves answer empty.
				answer = quesOptList.get(refBean.getAns_opsID()).getOptionText();
				audioPath = adaptiveDBHelper.getAudioFile(Qid);
				// Compared with "1" when checking; if the try fails before this line it stays
				// null.
				is_Case_Ignore = refBean.getIsIgnore();

			} catch (Exception e) {
				e.printStackTrace();
			}
			audioSeekbar.setProgress(0);
		}

	}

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
			TextView mTitle = (TextView) activity.findViewById(R.id.toolbar_title);
			mTitle.setText(Engine.actionbarText);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnPlay: {

			int status = Engine.checkVolumeStatus(getActivity());
			// Below 7 a low-volume dialog is shown and nothing plays.
			if (status < 7) {
				new LowVolumeDialog(getActivity()).show(Engine.AUDIO_MSG);
			} else {
				if (mp != null && mp.isPlaying()) {
					mp.pause();
					btnPlay.setImageResource(R.drawable.bt_play);
				} else {

					// After Check has released the player, mp is null and play does nothing.
					if (mp == null)
						return;
					// Play a locally stored copy if one exists, otherwise stream it
					try {
						// substring from lastIndexOf keeps the slash, so a path ending "a/b.mp3"
						// yields "/b.mp3", which is appended to each folder path.
						int index = audioPath.lastIndexOf("/");
						String fileName = audioPath.substring(index,
								audioPath.length());
						// Folders are tried in order and the first one holding the file wins; a
						// failure to prepare that copy falls back to streaming rather than trying
						// the next folder.
						if (new File(Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/.Jalvivik/"
								+ fileName).exists()) {
							try {
								System.out.println("play from storge......"
										+ audioPath);
								if (mp != null) {
									// reset returns a used player to its idle state so
									// setDataSource can be called again.
									mp.reset();
								}
								mp.setDataSource(new File(Environment
										.getExternalStorageDirectory()
										.getAbsolutePath()
										+ "/.Jalvivik/" + fileName)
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
						} else if (new File(
								Environment.getExternalStorageDirectory()
										.getAbsolutePath()
										+ "/.nomedia/" + fileName).exists()) {
							try {
								System.out.println("play from storge......"
										+ audioPath);
								if (mp != null) {
									mp.reset();
								}
								mp.setDataSource(new File(Environment
										.getExternalStorageDirectory()
										.getAbsolutePath()
										+ "/.nomedia/" + fileName).getPath());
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
						} else if (new File(
								Environment.getExternalStorageDirectory()
										.getAbsolutePath()
										+ "/.JalviVikAudioFiles/"
										+ fileName).exists()) {
							try {
								System.out.println("play from storge......"
										+ audioPath);
								if (mp != null) {
									mp.reset();
								}
								mp.setDataSource(new File(Environment
										.getExternalStorageDirectory()
										.getAbsolutePath()
										+ "/.JalviVikAudioFiles/"
										+ fileName).getPath());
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
						// Set after every branch, including streaming, whose start is
						// asynchronous.
						btnPlay.setImageResource(R.drawable.bt_stop);
					} catch (Exception e) {
						e.printStackTrace();
						streamAudioFile();
					}
				}
			}
		}
			break;
		case R.id.btnMute:
			// Example: from the initial state, one press calls setVolume(0, 0) and sets volume to
			// 1; a second press calls setVolume(1, 1) and sets it back to 0.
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

		case R.id.nextBtn:
			is_check = true;
			nextBtn.setEnabled(false);
			Engine.vibrate(activity);
			// Trimmed once here; checkCorrect compares each trimmed option with this value.
			userAnswer = answerET.getText().toString().trim();
            for(int i = 0; i < quesOptList.size(); i++)
            {
				Log.i("Check", "option list has: " + quesOptList.get(i).getOptionText());
            }

            // checkCorrect runs first and, on an exact match, already shows the right-answer
            // dialog and records the result. The wrong path runs when that fails; the
            // almost-correct check is tried first only when the question's ignore flag equals "1".
            if(!checkCorrect()) {
				// A loose match is tried only when the flag is "1"; otherwise any failed exact
				// match counts as wrong. Example: option "Apple." and input "apple" match only
				// here, after punctuation removal and a case-insensitive compare.
				int almsCorrevrPos = is_Case_Ignore.equals("1") ? checkForAlmostCorrectAns() : -1;
				if(almsCorrevrPos != -1) {
					showAlmostCorrctDialog(quesOptList.get(almsCorrevrPos).getOptionText());
					// The matched option's index is recorded; a wrong answer records -1.
					adaptiveDBHelper.insertNewSyncQuestion(
							application.getLevelId(),
							application.getSublevelId(), refBean.getQues_Id(),
							almsCorrevrPos);
				}else {
					adaptiveDBHelper.insertNewSyncQuestion(
							application.getLevelId(),
							application.getSublevelId(), refBean.getQues_Id(),
							-1);
					showWrongAnswerDialog();
				}
            }


			// Audio is stopped and released after grading so it cannot keep playing under the
			// result dialog.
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
			if (UpdateCountTime != null) {
				UpdateCountTime.cancel();
			}
			audioSeekbar.setProgress(0);
			// Input is locked once graded, so the text watcher cannot re-enable Check.
			answerET.setEnabled(false);
			break;
		}
	}

	/**
	 * Returns true on the first option whose trimmed text equals the answer exactly, case
	 * included, and shows the dialog and records the result itself, so callers must not record it
	 * again.
	 */
	public boolean checkCorrect(){
		boolean isCorrect = false;
		for(int i=0; i < quesOptList.size(); i++)
		{
			Log.i("Check", "option list correct check: " + quesOptList.get(i).getOptionText());
			String answere_check = quesOptList.get(i).getOptionText();
			if(answere_check.trim().equals(userAnswer))
			{
				isCorrect = true;
				showrightAnswerDialogAndMove();
				// Records the question's own answer index from refBean, not the loop index of the
				// option that matched.
				adaptiveDBHelper.insertNewSyncQuestion(
						application.getLevelId(),
						application.getSublevelId(), refBean.getQues_Id(),
						refBean.getAns_opsID());
				break;
			}
		}
		return isCorrect;
	}

	/**
	 * Looks for an option that matches the user's answer once punctuation
	 * is removed and case is ignored.
	 * @return index of the matching option, or -1 if none matches
	 */
	private int checkForAlmostCorrectAns(){
		int isAlmostCrt = -1;
		for(int i=0; i < quesOptList.size(); i++)
		{
			String optTxt = quesOptList.get(i).getOptionText();
			// Punctuation is stripped from both sides before the case-insensitive comparison; the
			// first matching index wins.
			optTxt = Engine.removePunctuation(optTxt);
			String userTxt = Engine.removePunctuation(userAnswer);
			if(optTxt.equalsIgnoreCase(userTxt))
			{
				isAlmostCrt = i;
				break;
			}
		}
		return isAlmostCrt;
	}

	/**
	 * Streams only when the network check passes; offline, it speaks the answer unless muted.
	 */
	private void streamAudioFile() {
		if (NetworkAvailablity.chkStatus(getActivity())) {
			try {
				System.out.println("live streaming......" + audioPath);
				if (mp != null) {
					mp.reset();
				}
				// Cleared before the task starts so the timeout it arms can tell whether playback
				// ever began.
				Mediaplayed = false;
				MediaPlayerAsync MediaAsyn = new MediaPlayerAsync();
				MediaAsyn.execute(audioPath);
			} catch (Exception e) {
				// Speaks only if nothing else has already played or spoken, and marks that it has.
				if (volume == 0 && !Mediaplayed) {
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
	 * Falls back to text-to-speech if streaming has not started within five seconds.
	 */
	public void InitializeTimeout() {
		// Total and interval are both 5000 ms, so onTick has no work and onFinish fires once after
		// five seconds.
		new CountDownTimer(5000, 5000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				// If the player was prepared or another fallback already ran, the flag is true and
				// nothing happens.
				if (Mediaplayed == false) {
					if (pDialog != null)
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

	public void updateProgressBar() {
		if (mp != null) {
			// Runs for the track's length with a one-second tick. Each call replaces the stored
			// timer, so the previous one is cancelled first.
			if (UpdateCountTime != null) {
				UpdateCountTime.cancel();
			}
			// Timer length is the track duration in milliseconds with one tick per second, and
			// each tick maps position to a percentage of the seek bar.
			UpdateCountTime = new CountDownTimer(mp.getDuration(), 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					long totalDuration = mp.getDuration();
					long currentDuration = mp.getCurrentPosition();
					int progress = utils.getProgressPercentage(currentDuration,
							totalDuration);
					TimerUpdate(currentDuration, progress);

				}

				@Override
				public void onFinish() {
					// At the end the bar is forced to 100 whatever the last tick showed.
					long currentDuration = mp.getCurrentPosition();
					TimerUpdate(currentDuration, 100);
				}

			}.start();

		}
	}

	public void TimerUpdate(long currentDuration, int progress) {
		// Labels are updated while the player is playing; paused ticks leave the display
		// unchanged.
		if (mp == null || mp.isPlaying()) {
			try {
				timeTV.setText("" + utils.milliSecondsToTimer(currentDuration));
				audioSeekbar.setProgress(progress);
				if (mp.isPlaying()) {

				} else {
					timeTV.setText(""
							+ utils.milliSecondsToTimer(0L));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
	                              boolean fromTouch) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (UpdateCountTime != null) {
			UpdateCountTime.cancel();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (UpdateCountTime != null) {
			UpdateCountTime.cancel();
		}
		// Converts the bar's percentage back to milliseconds of the track, seeks there, and
		// restarts the progress timer from the new position.
		int totalDuration = mp.getDuration();
		int currentPosition = utils.progressToTimer(seekBar.getProgress(),
				totalDuration);
		mp.seekTo(currentPosition);
		try {
			updateProgressBar();
		} catch (Exception e) {

		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Resets the button icon, time label and bar so the clip can be replayed from the start.
		btnPlay.setImageResource(R.drawable.bt_play);
		timeTV.setText("0:00");
		audioSeekbar.setProgress(0);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the player, text-to-speech and timer when the fragment is destroyed.
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
		if (textToSpeech != null) {
			textToSpeech.shutDown();
		}
		if (UpdateCountTime != null) {
			UpdateCountTime.cancel();
		}

	}

	/**
	 * Shows the right answer dialog and moves on to the next question after a short delay.
	 */
	private void showrightAnswerDialogAndMove() {
		rightAnswerDialog.show("Right Answer!");
		Engine.playWinnerSound(activity);
		// The point is counted as soon as the dialog shows.
		Engine.LEARN_POINTS++;
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The delayed move is dropped if the fragment has been detached during the 1600 ms
				// wait.
				if (getActivity() == null) return;
				CommonUtils.stopSound(getActivity());
				moveToNextQues();

			}
		}, 1600);
	}

	/**
	 * Shows the wrong answer dialog with the correct answer and a suggestion.
	 */
	private void showWrongAnswerDialog() {
		if (quesOptList.size() > 0) {

			// The suggestion comes from the correct option, falling back to the question-level
			// suggestion when that is null or blank.
			suggestion = quesOptList.get(refBean.getAns_opsID()).getSuggeion();
			answer = quesOptList.get(refBean.getAns_opsID()).getOptionText();
			if (suggestion == null || suggestion.trim().length() == 0) {
				suggestion = refBean.getSuggetion();
			}
		}
		questionType = lQuesList.get(quesnumber).getQuesType();
		Engine.playLooserSound(activity);
		worngAnswerDialog.show(answer, suggestion, questionSTr, userAnswer,
				qIdSTr, optionsSTr, questionType, this);
		// The continue button is a static field on the dialog class, so this replaces whatever
		// listener it had with one that dismisses and advances.
		WrongAnswerdialog.continoue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				worngAnswerDialog.dialogDismis();
				moveToNextQues();
			}
		});

	}

	private void showAlmostCorrctDialog(String answer_text){
		almostCorrectDialog.show(answer_text, userAnswer);
		AlmostCorrectDialog.continoue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An almost-correct answer still earns a point, but only when the learner taps
				// continue.
				Engine.LEARN_POINTS++;
				almostCorrectDialog.dialogDismis();
				moveToNextQues();
			}
		});
	}
	public void moveToNextQues() {
		// Passes the next zero-based index; LearnQuestionNavigation decides which screen shows it.
		LearnQuestionNavigation.switchToNextQues(lQuesList, quesnumber + 1,
				getActivity().getSupportFragmentManager());
	}

	/**
	 * Saves the sublevel progress once the answer has been checked.
	 */
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("TestType_Four");
		if (is_check) {
			// Progress counts this question as done, so the sublevel is saved with quesnumber + 1
			// of lQuesList.size() questions.
			int per = Engine.calculatePercent(lQuesList.size(),
					quesnumber + 1);
			adaptiveDBHelper.updateSublevelProgress(
					application.getSublevelId(), per);
		}
		if (audioSeekbar != null) {
			audioSeekbar.setProgress(0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts the learning session when the shared flag says it has ended, for example after
		// the app was in the background.
		if (SessionConstants.IS_SESSION_END) {
			SessionConstants.startSession(getActivity(),adaptiveDBHelper);
		}
	}

	/**
	 * Sets the stream source off the main thread, then prepares asynchronously on the main thread
	 * and starts playback once prepared.
	 */
	class MediaPlayerAsync extends AsyncTask<String, Void, String> {

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			audioSeekbar.setProgress(0);
			audioSeekbar.setMax(100);

			try {
				// If preparing cannot start, playback is marked as handled so the timeout stays
				// silent, and text-to-speech speaks instead unless muted.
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
			// Armed even after a failed prepare, where the flag is already true so the timeout
			// does nothing.
			InitializeTimeout();
			if (mp != null) {
				mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						// Dismisses the loading dialog and sets the flag before starting, so the
						// pending timeout will not reset the player.
						if (pDialog != null && pDialog.isShowing())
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
			// Not cancelable, so the dialog stays until the prepared callback, the failure path or
			// the timeout dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// A failure here is only logged; prepareAsync in onPostExecute then fails and the
				// text-to-speech fallback runs.
				mp.setDataSource(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

}
