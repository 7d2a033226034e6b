/*
 * Fragment that shows the score for a spoken answer and lets the learner replay their own
 * recording or an expert male or female clip for the current question. One MediaPlayer plays every
 * clip, and the Check string records which button started it, so the prepared and completion
 * callbacks know which icon to swap between stop and play. Expert clips play from a local folder
 * when the file exists; otherwise they are streamed through an AsyncTask while the network is up.
 * Continue stores the answer for sync, advances quesnumber and navigates on, and onStop saves
 * sublevel progress only after that has happened.
 */
package com.jalvivik.app.learnsection.test;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnAudioBean;
import com.app.modelclasses.LearnQuesLangCrossRefBean;
import com.app.modelclasses.LearnQuestionBean;
import com.app.modelclasses.LearnQuestionOptionBean;
import com.jalvivik.app.constants.LearnQuestionNavigation;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LowVolumeDialog;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.utils.SessionConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class LearnRecordingResult extends Fragment implements
		View.OnClickListener, TextToSpeech.OnInitListener, MediaPlayer.OnCompletionListener {
	/**
	 * Set in onCreateView before setupActionBar runs, because setupActionBar looks up the toolbar
	 * title through it.
	 */
	Activity activity;
	private Button yourRecordingBtn, maleRecordingBtn, femaleRecordingBtn;
	/**
	 * Holds "yourrecording", "Malerecording" or "FeMalerecording" after a tap; while it is still
	 * empty, onCompletion changes no icon.
	 */
	String Check = "";
	TextView continueBtn, retryBtn;

	/**
	 * Copied from the "your_audio" argument; while online, the learner's recording plays only if
	 * this is non-null and non-empty.
	 */
	String myrecordingdata = "";

	TextView TextAlert;
	LinearLayout score_layout;
	private View viewMain;
	/**
	 * The expert URLs are loaded in setUpUI only when "your_audio" is present; otherwise they stay
	 * null and offlinerecord returns through its outer catch.
	 */
	private String maleURL, femaleURL,pathMaleURl,pathFeMaleURl,path;
	private TextToSpeech tts;
	private TextView text_score;
	/**
	 * Index into lQuesList, read from the "quesNumber" argument and incremented once when continue
	 * is tapped.
	 */
	private int quesnumber = -1;
	private LearnQuestionBean questionBean;
	private LearnQuesLangCrossRefBean refBean;
	private ArrayList<LearnQuestionOptionBean> quesOptList;
	private ArrayList<LearnQuestionBean> lQuesList;
	MyApplication application = null;
	/**
	 * Turned on by continue so that onStop writes progress; it is reset on every onCreateView.
	 */
	public boolean is_check = false;
	private AdaptiveDBHelper adaptiveDBHelper;
	private String levelname;
	private String sublevel;
	ToastCustom toast;
	/**
	 * The single player shared by all three buttons; each play path resets it before setting a new
	 * source.
	 */
	private MediaPlayer mp;
	Bundle bundle;
	/**
	 * Cleared when streaming begins and set once the streamed clip is prepared.
	 */
	boolean Mediaplayed = false;

	private ToastCustom toastCustom;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// The toast helper, TTS engine and player are created before setUpUI, which wires the
		// listeners that use them.
		viewMain = inflater.inflate(R.layout.recording_result_layout,
				container, false);

		application = (MyApplication) getActivity().getApplicationContext();
		activity = getActivity();
		is_check = false;
		toastCustom = new ToastCustom(getActivity());

		tts = new TextToSpeech(getActivity(), this);

		mp = new MediaPlayer();
		mp.setOnCompletionListener(this);
		bundle = new Bundle();
		setupActionBar();
		setUpUI();

		return viewMain;
	}

	private void setUpUI() {
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(application);

		// The index is used against the list without a bounds check, so the caller must pass a
		// valid position.
		quesnumber = getArguments().getInt("quesNumber");

		lQuesList = application.getLearnQList();
		// With a null or empty question list, no view is bound and no listener is attached, so the
		// buttons do nothing and no score is shown.
		if (lQuesList != null && lQuesList.size() != 0) {
			refBean = lQuesList.get(quesnumber).getRefBean();

			// The score panel is visible only while the network is available.
			if (NetworkAvailablity.chkStatus(getActivity())) {
				score_layout = (LinearLayout) viewMain
						.findViewById(R.id.score_lyt);
				score_layout.setVisibility(View.VISIBLE);
			} else {
				score_layout = (LinearLayout) viewMain
						.findViewById(R.id.score_lyt);
				score_layout.setVisibility(View.GONE);
			}

			TextAlert = (TextView) viewMain.findViewById(R.id.txt_streaming);

			text_score = (TextView) viewMain.findViewById(R.id.text_score);

			yourRecordingBtn = (Button) viewMain
					.findViewById(R.id.yourRecording);
			maleRecordingBtn = (Button) viewMain
					.findViewById(R.id.expertMaleRecord);
			femaleRecordingBtn = (Button) viewMain
					.findViewById(R.id.expertFemaleRecord);

			continueBtn = (TextView) viewMain.findViewById(R.id.continuebtn);
			// Re-enabled each time the view is built; onClick disables it when continue is tapped.
			continueBtn.setEnabled(true);
			retryBtn = (TextView) viewMain.findViewById(R.id.btn_retry);

			yourRecordingBtn.setOnClickListener(this);
			maleRecordingBtn.setOnClickListener(this);
			femaleRecordingBtn.setOnClickListener(this);

			continueBtn.setOnClickListener(this);
			retryBtn.setOnClickListener(this);

			retryBtn.setTypeface(application.getBtnTypeface());
			continueBtn.setTypeface(application.getBtnTypeface());

			levelname = getArguments().getString("Levelname");
			sublevel = getArguments().getString("sublevel");
			myrecordingdata = getArguments().getString("your_audio");
			System.out.println("myrecording is---  " + myrecordingdata);

			// Any failure in the audio lookup is printed, and the expert URLs remain null.
			if (getArguments().getString("your_audio") != null) {
				try {
					LearnAudioBean audioBean = adaptiveDBHelper
							.getAudioData(refBean.getQues_Id());
					maleURL = audioBean.getMaleFile();
					femaleURL = audioBean.getFemaleFile();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A speaking result of 85, for example, is shown as "85/100".
			text_score.setText(Engine.speekingResult + "/100");
		}
	}

	private void setupActionBar() {

		// This cast requires the host activity to be HomeScreen.
		ActionBar actionBar = ((HomeScreen) getActivity()).getSupportActionBar();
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
	 * Both branches reset the player, set the file path, prepare synchronously and start, so
	 * tapping during an expert clip cuts it off and plays the recording. Afterwards the recording
	 * button shows the stop icon and both expert buttons show play. If anything fails, the
	 * recording button falls back to the play icon.
	 */
	public void listenRecord(String path) {

		try {
			if (mp.isPlaying()) {
				mp.stop();
				yourRecordingBtn.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.bt_playrecording, 0, 0, 0);
				mp.reset();
				mp.setDataSource(path);
				Log.e("path", "" + path);
				mp.prepare();
				mp.start();
				
				mp.setOnCompletionListener(this);
				yourRecordingBtn.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.record_stop, 0, 0, 0);
				maleRecordingBtn.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.bt_playrecording, 0, 0, 0);
				femaleRecordingBtn.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.bt_playrecording, 0, 0, 0);
			} else {
				mp.reset();
				mp.setDataSource(path);
				Log.e("path", "" + path);
				mp.prepare();
				mp.start();
				mp.setOnCompletionListener(this);
				yourRecordingBtn.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.record_stop, 0, 0, 0);
				maleRecordingBtn.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.bt_playrecording, 0, 0, 0);
				femaleRecordingBtn.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.bt_playrecording, 0, 0, 0);
			}

		} catch (Exception e) {
			yourRecordingBtn.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.bt_playrecording, 0, 0, 0);
			e.printStackTrace();
		}
	}
   
	
	// Plays the expert audio from local storage, or streams it when it was not downloaded.
	void offlinerecord(String audioPath) {

		try {
			Log.e(" offline maleaudioPath", "" + audioPath);

			if (mp == null) {
				return;
			}
			mp.reset();
			// The file name keeps its leading slash: for "x/y/b.mp3", lastIndexOf gives 3 and the
			// name is "/b.mp3". A path with no slash makes substring(-1) throw, and a null path
			// throws too; both are caught below and the method returns silently.
			int index = audioPath.lastIndexOf("/");
			String   fileName=audioPath.substring(index,audioPath.length());

			if (new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/.JalviVikAudioFilesexpert/"
					+ fileName).exists()) {
				try {
					mp.setDataSource(new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/.JalviVikAudioFilesexpert/" + fileName)
							.getPath());
					mp.prepare();
					// The first block shows play and the second shows stop, so the tapped expert
					// button ends on stop and the recording button on play. Both run only after
					// prepare succeeds.
					if (Check.equals("FeMalerecording")) {
						femaleRecordingBtn
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.bt_playrecording, 0, 0, 0);
					} else if (Check.equals("Malerecording")) {
						maleRecordingBtn
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.bt_playrecording, 0, 0, 0);
					}

					if (Check.equals("FeMalerecording")) {
						femaleRecordingBtn
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.record_stop, 0, 0, 0);
						yourRecordingBtn
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.bt_playrecording, 0, 0, 0);
					} else if (Check.equals("Malerecording")) {
						maleRecordingBtn
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.record_stop, 0, 0, 0);
						yourRecordingBtn
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.bt_playrecording, 0, 0, 0);
					}
					mp.start();
					mp.setOnCompletionListener(this);
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
					// Every failure of the local playback ends with the same toast.
					toastCustom.show("Unable to play this audio. Please try again.");
				} catch (SecurityException e1) {
					e1.printStackTrace();
					toastCustom.show("Unable to play this audio. Please try again.");
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
					toastCustom.show("Unable to play this audio. Please try again.");
				} catch (Exception e1) {
					e1.printStackTrace();
					toastCustom.show("Unable to play this audio. Please try again.");
				}

				// Returning here means a local file is never streamed, even if playing it failed.
				return;
			} else {

				// A missing file while offline ends with a toast; a missing file while online
				// falls through to streaming.
				if (!NetworkAvailablity.chkStatus(getActivity())) {


					toastCustom.showTwoLine("This file is not downloaded. Please connect to the internet.");
					

					return;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try {
			streamAudioFile(audioPath);
		} catch (Exception ex) {

		}
	}

	/**
	 * Sets the data source on a background thread and returns "error" on failure or null on
	 * success. onPostExecute then prepares and starts the clip on the UI thread.
	 */
	private class MediaPlayerAsync extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				mp.setDataSource(params[0]);

			} catch (Exception e1) {
				e1.printStackTrace();
				return "error";
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(String result) {

			// On failure the streaming notice is hidden again and a toast is shown.
			if ("error".equals(result)) {
				TextAlert.setVisibility(View.INVISIBLE);
				toastCustom.show("Unable to play this audio. Please try again.");
				return;
			}

			try {
				mp.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
			}

			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Starting playback here, rather than in onPostExecute, means the clip plays
					// only once asynchronous preparation has completed.
					Mediaplayed = true;
					mp.start();
					if (Check.equals("FeMalerecording")) {
						femaleRecordingBtn
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.record_stop, 0, 0, 0);
						yourRecordingBtn
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.bt_playrecording, 0, 0, 0);
					} else if (Check.equals("Malerecording")) {
						maleRecordingBtn
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.record_stop, 0, 0, 0);
						yourRecordingBtn
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.bt_playrecording, 0, 0, 0);
					}

					// Hides the streaming notice that streamAudioFile made visible.
					TextAlert.setVisibility(View.INVISIBLE);

				}
			});

		}
	}

	private void streamAudioFile(String audioPath) {

		if (NetworkAvailablity.chkStatus(getActivity())) {
			try {
				System.out.println("live streaming......" + audioPath);
				// The reset clears any earlier source, because the task's setDataSource needs the
				// player in its idle state.
				mp.reset();
				Mediaplayed = false;
				TextAlert.setVisibility(View.VISIBLE);
				
				MediaPlayerAsync MediaAsyn = new MediaPlayerAsync();
				MediaAsyn.execute(new String[] { audioPath });
				 
			} catch (Exception e) {

			}
		} else {
			
			// The network is checked again here because offlinerecord may reach this method after
			// its own check.
			toastCustom.show("File is not properly downloaded. Please connect to the internet");
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.yourRecording:
			// For all three play buttons, a volume level below 7 shows the low-volume dialog
			// instead of playing anything.
			if (Engine.checkVolumeStatus(getActivity()) < 7) {
				new LowVolumeDialog(getActivity()).show(Engine.AUDIO_MSG);
			} else {
				Check = "yourrecording";
				// Online, the recording plays from english_leap.amr only when "your_audio" was
				// provided. Offline, jalvivik.mp3 plays without that check.
				if (NetworkAvailablity.chkStatus(getActivity())) {
					if (myrecordingdata != null && myrecordingdata.length() > 0) {
						path = (Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/english_leap.amr");
						listenRecord(path);
					} else {
						toastCustom.show("Audio was not recorded properly. Please try again.");
					}
				} else {
  
					path = (Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/jalvivik.mp3");
					listenRecord(path);
				}
				
			}
			break;

		case R.id.expertMaleRecord:
			if (Engine.checkVolumeStatus(getActivity()) < 7) {
				new LowVolumeDialog(getActivity()).show(Engine.AUDIO_MSG);
			} else {

				Check = "Malerecording";

				pathMaleURl = maleURL;
				// Resets the other expert button's icon first, because the same player is about to
				// switch clips.
				femaleRecordingBtn.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.bt_playrecording, 0, 0, 0);
				offlinerecord(pathMaleURl);

			}
			break;

		case R.id.expertFemaleRecord:
			if (Engine.checkVolumeStatus(getActivity()) < 7) {
				new LowVolumeDialog(getActivity()).show(Engine.AUDIO_MSG);
			} else {

				Check = "FeMalerecording";

				pathFeMaleURl = femaleURL;
				Log.d("pathFeMaleURl", "" + pathFeMaleURl);
				maleRecordingBtn.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.bt_playrecording, 0, 0, 0);
				offlinerecord(pathFeMaleURl);

			}
			break;

		case R.id.btn_retry:
			// Retry passes quesnumber unchanged, whereas continue passes it after incrementing.
			LearnQuestionNavigation.switchToNextQues(lQuesList, quesnumber,
					getActivity().getSupportFragmentManager());
			break;
		case R.id.continuebtn:
			// Disables continue and stops and releases the player before the answer is stored and
			// the next question opens.
			continueBtn.setEnabled(false);
			is_check = true;
			try {
				if (mp != null) {
					if (mp.isPlaying()) {
						mp.stop();
						mp.release();
						
					} else {
						
						mp.release();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A score above 70 earns a point and stores the question's answer option id; any other
			// score stores -1. For example, 71 earns the point, while 70 does not and stores -1.
			if (Engine.speekingResult > 70) {
				Engine.LEARN_POINTS++;
				adaptiveDBHelper.insertNewSyncQuestion(
						application.getLevelId(), application.getSublevelId(),
						refBean.getQues_Id(), refBean.getAns_opsID());
			} else {
				adaptiveDBHelper.insertNewSyncQuestion(
						application.getLevelId(), application.getSublevelId(),
						refBean.getQues_Id(), -1);
			}
			quesnumber++;
			LearnQuestionNavigation.switchToNextQues(lQuesList, quesnumber,
					getActivity().getSupportFragmentManager());

			break;
		default:
			break;
		}

	}

	@Override
	public void onInit(int status) {
		// Asks for US English once the TTS engine is ready; missing or unsupported language data
		// is only logged.
		if (status == TextToSpeech.SUCCESS) {

			int result = tts.setLanguage(Locale.US);

			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("TTS", "Language is not supported");
			}

		}
	}

	@Override
	public void onDestroyView() {
		// Frees the TTS engine and the player when the view goes away.
		if (tts != null) {
			tts.shutdown();
		}
		if (mp != null) {
			mp.release();
		}
		super.onDestroyView();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Only the button named by Check returns to the play icon when a clip finishes.
		if (Check.equals("FeMalerecording")) {
			femaleRecordingBtn.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.bt_playrecording, 0, 0, 0);
		} else if (Check.equals("Malerecording")) {
			maleRecordingBtn.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.bt_playrecording, 0, 0, 0);
		} else if (Check.equals("yourrecording")) {
			yourRecordingBtn.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.bt_playrecording, 0, 0, 0);
		}

	}
	@Override
	public void onStop() {
		super.onStop();
		if (is_check) {
			Log.i("test", "Check on ");
			// Receives the list size and the already incremented index; for a 10-question list
			// left from index 3, that is (10, 4).
			int per = Engine.calculatePercent(lQuesList.size(), quesnumber);
			adaptiveDBHelper.updateSublevelProgress(
					application.getSublevelId(), per);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// If the session has ended, a new one is started whenever the fragment resumes.
		if (SessionConstants.IS_SESSION_END) {
			SessionConstants.startSession(getActivity(), adaptiveDBHelper);
		}
	}

}
