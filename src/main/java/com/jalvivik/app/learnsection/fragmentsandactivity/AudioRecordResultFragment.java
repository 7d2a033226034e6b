/*
 * Shows the score of a recorded spoken answer and lets the learner replay their own recording or
 * the male and female expert recordings of the same question. When the view is created, setUpData
 * reads the question number, recording and score from the fragment arguments. It then finds that
 * question's expert audio through the question list held by the application, wires the buttons and
 * draws the score circle. Playback goes through one MyMediaPlayer that reports back through the
 * IMediaErrorListener methods and is released in onPause. Retry and continue clicks are handed to
 * the host activity, which onAttach requires to implement ILearnQuesTypeSecBtnClickListener.
 */
package com.jalvivik.app.learnsection.fragmentsandactivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnAudioBean;
import com.app.modelclasses.LearnQuesLangCrossRefBean;
import com.app.modelclasses.LearnQuestionBean;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LowVolumeDialog;
import com.jalvivik.app.learnenglish.LearnTestSectionActivity;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.enumsAndbean.BtnClickType;
import com.jalvivik.app.learnenglish.interfaces.ILearnQuesTypeSecBtnClickListener;
import com.jalvivik.app.learnenglish.interfaces.IMediaErrorListener;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.utils.GlobalUtils;
import com.jalvivik.app.utils.MyMediaPlayer;
import com.jalvivik.app.utils.ProgressCircleWithText;

import java.io.File;
import java.util.ArrayList;

public class AudioRecordResultFragment extends Fragment implements
		View.OnClickListener,IMediaErrorListener {

	private View resultView;
	private ILearnQuesTypeSecBtnClickListener iNextButtonClick;
	/**
	 * Filled from the your_audio argument; playUserAudio only checks that it is non-empty before
	 * playing the fixed local recording file.
	 */
	private String myrecordingdata="";
	/**
	 * Score out of 100 from the arguments; it drives both the progress circle and the LEARN_SCORE
	 * increment.
	 */
	float recordingScore=0;
	/**
	 * Expert audio values from the database; they stay null if no recording was passed or the
	 * lookup throws, and the play methods then show a toast instead.
	 */
	private String maleURL;
	private String femaleURL;
	private ProgressCircleWithText image_progress;
	private MyMediaPlayer myMediaPlayer;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		resultView = inflater.inflate(R.layout.audio_record_result_screen,
				container, false);

		setUpData();
		return resultView;
	}
	public void setUpData(){
		// This fragment is the player's listener, so completion and error events come back to the
		// callbacks further down.
		myMediaPlayer=new MyMediaPlayer(this);
		MyApplication application=(MyApplication) getActivity().getApplicationContext();
		AdaptiveDBHelper adaptiveDBHelper=AdaptiveDBHelper.getInstance(application);
		ArrayList<LearnQuestionBean> lQuesList = application.getLearnQList();
		// Everything below, including the click listeners and the score circle, is set only when
		// the application holds a non-empty question list.
		if(lQuesList != null && lQuesList.size() != 0){
			int quesNumber=getArguments().getInt("quesNumber", 0);
			myrecordingdata=getArguments().getString("your_audio");
			recordingScore=getArguments().getFloat("score");
			// A score of 70 or more adds one to the static LEARN_SCORE, once per set of
			// arguments, so a recreated view does not add again.
			if(recordingScore >= 70 && !getArguments().getBoolean("scoreCounted", false)){
				LearnTestSectionActivity.LEARN_SCORE += 1f;
				getArguments().putBoolean("scoreCounted", true);
			}
			// quesNumber defaults to 0 and indexes the shared list, so it must be below the list's
			// size.
			LearnQuesLangCrossRefBean refBean = lQuesList.get(quesNumber).getRefBean();
			if(getArguments().getString("your_audio") != null){
				try {
					// Any failure in this lookup is printed and leaves both expert values null.
					LearnAudioBean audioBean = adaptiveDBHelper.getAudioData(refBean.getQues_Id());
					maleURL=audioBean.getMaleFile();
					femaleURL=audioBean.getFemaleFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		image_progress = (ProgressCircleWithText) resultView.findViewById(R.id.progress_circle);
		resultView.findViewById(R.id.retryQuesLayout).setOnClickListener(this);
		resultView.findViewById(R.id.countinueToNextLayout).setOnClickListener(this);
		resultView.findViewById(R.id.your_recoding_layout).setOnClickListener(this);
		resultView.findViewById(R.id.expertmale_recoding_layout).setOnClickListener(this);
		resultView.findViewById(R.id.expertfemale_recoding_layout).setOnClickListener(this);
		setRating();
		}
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// The host activity receives the retry and next clicks; a host that does not implement
			// the interface fails here with a ClassCastException.
			iNextButtonClick = (ILearnQuesTypeSecBtnClickListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement OnHeadlineSelectedListener");
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.your_recoding_layout:
			playUserAudio();
			break;
		case R.id.expertmale_recoding_layout:
			playMaleExpertAudio();
			break;
		case R.id.expertfemale_recoding_layout:
			playFeMaleExpertAudio();
		break;
		case R.id.retryQuesLayout:
			iNextButtonClick.onLearnQuesTypeSecButtonClick(
					BtnClickType.RETRY_AUDIO_QUESTION, null);
			break;
		case R.id.countinueToNextLayout:
			iNextButtonClick.onLearnQuesTypeSecButtonClick(
					BtnClickType.NEXT_QUESTION, null);
			break;

		default:
			break;
		}

	}
	private void playUserAudio(){
		// A volume level below 7 from Engine blocks playback and shows the low-volume dialog
		// instead.
		if(Engine.checkVolumeStatus(getActivity())<7){
			new LowVolumeDialog(getActivity()).show(Engine.AUDIO_MSG);
		}else{
		String path=null;
		// Online, the recorded AMR file is played only when recording data was passed; offline, a
		// fixed MP3 file in external storage is played. A null path means nothing plays.
		if(NetworkAvailablity.chkStatus(getActivity())){
			if(myrecordingdata != null && myrecordingdata.length() > 0){
			 path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/english_leap.amr";
			}else{
				Engine.showToast("Audio was not recorded properly. Please try again.");
			}
		}else{
		    path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/jalvivik.mp3";
		}
		if(path != null){
			myMediaPlayer.playMediaLocally(path);
		}
	}
	}
	private void playMaleExpertAudio(){
		if(Engine.checkVolumeStatus(getActivity())<7){
			new LowVolumeDialog(getActivity()).show(Engine.AUDIO_MSG);
		}else if(maleURL == null){
			Engine.showToast("Something went wrong. Please try again later.");
		}else{
		// The file name keeps its slash: a value ending in /q12.mp3 gives /q12.mp3, which is
		// looked up in the hidden expert folder. A local copy is played if present, otherwise the
		// file is played from the server.
		int index=maleURL.lastIndexOf("/");
		String fileName=maleURL.substring(index, maleURL.length());
		String path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+".JalviVikAudioFilesexpert/"+fileName;
		if(new File(path).exists()){
			myMediaPlayer.playMediaLocally(path);
		}
		else{
			myMediaPlayer.playMediaFromServer(maleURL);
		}
		}
	}
	private void playFeMaleExpertAudio(){
		if(Engine.checkVolumeStatus(getActivity())<7){
			new LowVolumeDialog(getActivity()).show(Engine.AUDIO_MSG);
		}else if(femaleURL == null){
			Engine.showToast("Something went wrong. Please try again later.");
		}else{
		// Same local-first lookup as the male recording, using the female value.
		int index=femaleURL.lastIndexOf("/");
		String fileName=femaleURL.substring(index, femaleURL.length());
		String path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+".JalviVikAudioFilesexpert/"+fileName;
		if(new File(path).exists()){
			myMediaPlayer.playMediaLocally(path);
		}else{
			myMediaPlayer.playMediaFromServer(femaleURL);
		}
		}
		
	}
	@Override
	public void onMediaCompletedPlaying() {
		
	}
	@Override
	public void onMediaError() {
		// Any playback failure reported by the player ends in this generic toast.
		Engine.showToast("Something went wrong. Please try again later.");
		
	}

	@Override
	public void onMediaResumed(int position) {}
	@Override
	public void onMediaPlaying(int position) {}
	@Override
	public void onMediaPause() {}
	private void setRating(){
		// Progress is passed as a fraction, so a score of 85 becomes 0.85, while the colour is
		// chosen from the raw score.
		float percentage = recordingScore / 100.0f;
		if(percentage > 100){
			percentage = 100f;
		}
		int colorcode = GlobalUtils.getProgressColorCode(getActivity(), recordingScore);
		image_progress.setProgressColor(colorcode);
		image_progress.setTextColor(colorcode);
		image_progress.setProgress(percentage);
		image_progress.startAnimation();
		
	}
	@Override
	public void onPause() {
		super.onPause();
		if (myMediaPlayer != null) {
			// Releasing the player here stops playback whenever the screen leaves the foreground.
			myMediaPlayer.killPlayer();
		}

	}
	
	
}
