/*
 * Shows one spoken-answer placement question and scores the learner's speech against the expected
 * answer. The record button toggles between start and stop. When the network is up, start launches
 * the platform speech recognizer, whose text candidates arrive in onActivityResult and are kept in
 * result. When it is down, a MediaRecorder captures microphone audio instead. stop then compares
 * the first candidate with the answer, may add a level point, and replaces the content frame with
 * RecordingResult carrying the question JSON, the heard text and a score, while buildRecorder,
 * offlinestorage, stop and onDestroyView share the recorder field and null it after release.
 */
package com.jalvivik.app.placement.test;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.QuestionNavigation;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.utils.SessionConstants;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class TestTypeSeven extends Fragment implements View.OnClickListener{
	AdaptiveDBHelper adaptiveDBHelper;
	View viewMain;
	LoadingBar loadingBar;
	ToastCustom toastCustom;
	TextView questionTV;
	String  display_quest;
	Bundle bundle=new Bundle();
	/**
	 * Request code that ties the recognizer activity's reply back to this fragment;
	 * onActivityResult ignores any other code.
	 */
	private final int REQ_CODE_SPEECH_INPUT =100;
	private String answer;
	private int correctChars;
	 private String updateAnswer;
	 private JSONObject obj;
	 /**
	  * Recognizer candidates filled by onActivityResult; it stays null until the first successful
	  * reply, and stop reads only the first entry.
	  */
	 ArrayList<String> result;
	 /**
	  * Toggle state of the record button: 0 means the next tap starts, 1 means it stops; reset to
	  * 0 each time the view is built.
	  */
	 private int count=0;
	 /**
	  * Cleared when the very first compared character mismatches, which stops all further counting
	  * for that attempt.
	  */
	 private boolean recordingStatus=true;
	 /**
	  * True only between a successful recorder start and the next stop or view teardown; stop and
	  * onDestroyView use it to decide whether MediaRecorder.stop may be called.
	  */
	 private boolean offlineRecording;
	 MediaRecorder myRecorder;
	 /**
	  * yourRecording here is never assigned, so it stays empty; stop's online branch uses a local
	  * of the same name, and only the empty-candidates path sends this field.
	  */
	 private String outputFile, yourRecording = "";
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		viewMain = inflater.inflate(R.layout.test_type_7_layout1, container,
				false);
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(getActivity());
		setupActionBar();
		setHasOptionsMenu(true);
		setUpUI();
		
		toastCustom = new ToastCustom(getActivity());
		return viewMain;
	}
	private void setUpUI() {
		MyApplication myApplication = (MyApplication)getActivity().getApplicationContext();
		Typeface typeface = myApplication.getTypeface();
		String selectedLang =myApplication.getSelectedLang();
		
		// English TV
		TextView placementTestTV = (TextView) viewMain
				.findViewById(R.id.placementTestTV);
		placementTestTV.setTypeface(typeface);
		TextView placementTestTVHI = (TextView) viewMain
				.findViewById(R.id.placementTestTVHI);
		placementTestTVHI.setTypeface(typeface);
		placementTestTV.setText(getResources().getString(
				R.string.placement_test));
		placementTestTV.setGravity(Gravity.LEFT);
		
		// SeekBar
		ProgressBar seekBar = (ProgressBar) viewMain
				.findViewById(R.id.seekBar);
		seekBar.setProgress(QuestionNavigation.progressUpdateQuestions);
		
		// Question Hint
		final TextView questionHintTV = (TextView) viewMain
				.findViewById(R.id.questionHintTV);
		questionHintTV.setTypeface(typeface);
	
		questionTV = (TextView) viewMain.findViewById(R.id.questionTV);
		questionTV.setTypeface(typeface);
		
		// Here the recorder is built only when there is no network at layout time; offlinestorage
		// builds it later if it is still missing.
		if(!NetworkAvailablity.chkStatus(getActivity())){
			buildRecorder();
		}
   
        count=0;
	    final ImageView recordBtn = (ImageView)viewMain.findViewById(R.id.recordbtn);
	    recordBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(final View v) {
				if(count==0){
					count=1;
					recordBtn.setBackgroundResource(R.drawable.bt_red_stop);
					  start(v);
				}else{
					count=0;
					 recordBtn.setBackgroundResource(R.drawable.bt_red);
						  stop(v);
				}
				
			}
		});
	  
		
		// Arguments must be set by the caller; the data string is a JSON object with instruction,
		// question and answer keys, and a parse or missing-key failure is only logged, leaving the
		// fields after it unset.
		if (getArguments().getString("data") != null) {
			try {
				obj = new JSONObject(getArguments().getString("data"));
				if (obj != null) {
					
					if (selectedLang.equalsIgnoreCase("ur")) {
					
						String progress = " " + ":Q"
								+ (QuestionNavigation.placement_Question_count + 1);
						
						questionHintTV.append(Html.fromHtml(obj
								.getString("instruction")));
					} else {
						
						String progress = "Q" + (QuestionNavigation.placement_Question_count + 1)
								+ ": ";
					
						questionHintTV.append(Html.fromHtml(obj
								.getString("instruction")));
					
					}
					
					questionTV.append(Html.fromHtml(obj.getString("question")));
					// The raw question, without HTML parsing, becomes the prompt shown in the
					// recognizer dialog.
					display_quest=obj.getString("question");
					answer = obj.getString("answer");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * The host activity must be HomeScreen or NewHomeScreen; any other host fails the cast in the
	 * else branch.
	 */
	private void setupActionBar() {
		android.support.v7.app.ActionBar actionBar;
		if (getActivity() instanceof HomeScreen)
			actionBar = ((HomeScreen) getActivity())
					.getSupportActionBar();
		else
			actionBar = ((NewHomeScreen) getActivity())
					.getSupportActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
		actionBar.setDisplayShowCustomEnabled(false);
		
	}
	@Override
	public void onClick(View v) {
		
	}	
	
	
	/**
	 * Picks the branch by checking the network again. Online opens the recognizer; offline starts
	 * the recorder, building it first if setUpUI did not. Failures are only logged.
	 */
	public void start(View view) {
			try {
				if (NetworkAvailablity.chkStatus(getActivity())) {
					promptSpeechInput();
				}else{
					offlinestorage();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	
	private void buildRecorder() {
		// MediaRecorder needs the source, then the output format, then the file and encoder;
		// setting the encoder before the format throws IllegalStateException.
		outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jalvivik.mp3";
		myRecorder = new MediaRecorder();
		myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		myRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		myRecorder.setOutputFile(outputFile);
		myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	}

	private void offlinestorage() {
			try {
				// stop and onDestroyView release and null the recorder, so a second offline take
				// rebuilds it here.
				if (myRecorder == null) {
					buildRecorder();
				}
				// prepare must succeed before start; on failure offlineRecording stays false, so
				// onDestroyView will not try to stop a recorder that never started.
				myRecorder.prepare();
		        myRecorder.start();
		        offlineRecording = true;
		      
		    }  catch (IllegalStateException e) {
		        e.printStackTrace();
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
			
		}
	
	/**
	 * Showing google speech input dialog
	 * */
	private void promptSpeechInput() {
		try {
			Intent speechintent = new Intent(
					RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			speechintent.putExtra(
					RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			speechintent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en");
			speechintent.putExtra(RecognizerIntent.EXTRA_PROMPT,display_quest);

			// These extras ask the recognizer for the spoken audio as well, which onActivityResult
			// reads from the result intent's data URI.
			speechintent.putExtra("android.speech.extra.GET_AUDIO_FORMAT", "audio/AMR");
			speechintent.putExtra("android.speech.extra.GET_AUDIO",true);
			startActivityForResult(speechintent, REQ_CODE_SPEECH_INPUT);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void stop(View view) {
		try {
			// Online scoring runs only if no offline take is in progress and the network is up at
			// this moment; otherwise the recorder branch below sends score 0 and no text.
			if (!offlineRecording && NetworkAvailablity.chkStatus(getActivity())) {
			
				int final_score=0;
				if(result.size()>0){
					Log.e("Length of yourRecording", ""+result.get(0).length());
					
					// Spaces are removed and case folded on both sides, so "Good Morning" and
					// "goodmorning" compare equal.
					String yourRecording=result.get(0).replace(" ", "").trim().toLowerCase();
					
					Log.e("your recording ", ""+yourRecording);
					 
						updateAnswer = answer.replace(" ", "").trim();
						updateAnswer = updateAnswer.toLowerCase();
					
					correctChars=0;
					recordingStatus=true;
					// Count characters matching at the same position
					for (int i = 0; i < updateAnswer.length() && i < yourRecording.length(); i++) {
					// Example: answer hello, heard hallo: h matches, e against a misses with one
					// match already so counting goes on, then l, l, o match, giving 4; heard jello
					// instead, the first pair misses with no matches yet, so counting stops at 0.
					if (recordingStatus){
						 if (updateAnswer.charAt(i) == yourRecording.charAt(i)){
							 correctChars++;
						 }else{
							 if (correctChars == 0){
								 recordingStatus = false;
							 }
						 }
					}
				}
				 // Integer percent of the answer length: 4 of 5 gives 80, which is not above 80,
				 // so no point is added; 5 of 5 gives 100 and adds one to both the level and total
				 // counters. An empty answer divides by zero here, and the RuntimeException
				 // handler only logs it.
				 int score = (correctChars * 100) / updateAnswer.length();
				 
				 if (score > 80) {
						QuestionNavigation.levelpoint++;
						Constants.Total_levelpoint++;
					}
					final_score=score;
					
					Fragment fragment = new RecordingResult();
					// The whole question JSON goes on to RecordingResult; the same bundle instance
					// is reused, so each put overwrites the previous keys.
					bundle.putString("recordinTestData", obj.toString());
					bundle.putString("your_audio", ""+yourRecording);
					bundle.putInt("score",final_score);
					fragment.setArguments(bundle);
					FragmentManager fm = getActivity().getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.content_frame, fragment);
					ft.addToBackStack(fm.getClass().getName());
					ft.commit();
				}else{
					
					// No recognizer candidates: score 0 with the empty field text.
					final_score=0;
					
					Fragment fragment = new RecordingResult();
					bundle.putString("recordinTestData", obj.toString());
					bundle.putString("your_audio", ""+this.yourRecording);
					bundle.putInt("score",final_score);
					fragment.setArguments(bundle);
					FragmentManager fm = getActivity().getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.content_frame, fragment);
					ft.addToBackStack(fm.getClass().getName());
					ft.commit();
				}
				
			}else{
				// The flag is cleared first; MediaRecorder.stop throws if recording never started,
				// that exception is caught below, and then no result screen is shown.
				offlineRecording=false;
				myRecorder.stop();
		        myRecorder.release();
		        // Nulled so the next offline start rebuilds the recorder in offlinestorage.
		        myRecorder=null;
		        
				Fragment fragment = new RecordingResult();
				bundle.putString("recordinTestData", obj.toString());
				bundle.putString("your_audio", "");
				bundle.putInt("score",0);
				fragment.setArguments(bundle);
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.content_frame, fragment);
				ft.addToBackStack(fm.getClass().getName());
				ft.commit();
			}  
			
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		
	}

		public void onActivityResult(int requestCode, int resultCode, Intent intent) {
			super.onActivityResult(requestCode, resultCode, intent);
			// Candidates are only stored for the later stop tap; no scoring happens here.
			if (requestCode == REQ_CODE_SPEECH_INPUT) {
				if (resultCode == getActivity().RESULT_OK && (!intent.equals(null)
						|| !intent.equals(""))) {
					result = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

					if(result.size()>0){
					Uri audioUri = intent.getData();
					if (audioUri != null && (!audioUri.equals(null) || !audioUri.equals(""))) {
						ContentResolver contentResolver = getActivity()
								.getContentResolver();
						try {
							InputStream inputStream = contentResolver
									.openInputStream(audioUri);
							FileOutputStream fileOutputStream = new FileOutputStream(
									Environment.getExternalStorageDirectory()
											.getAbsolutePath() + "/english_leap.amr");
							// Copies the returned audio into a fixed external file in 1 KB chunks
							// until read returns -1, then closes both streams; a failed write of
							// one chunk is logged and the loop carries on with the next.
							byte[] buffer = new byte[1024];
							while (true) {
								int bytesRead = inputStream.read(buffer);
								if (bytesRead == -1) {
									inputStream.close();
									fileOutputStream.flush();
									fileOutputStream.close();
									break;
								}
								try {
									fileOutputStream.write(buffer, 0, bytesRead);
								} catch (IOException e) {
									e.printStackTrace();

								}
							}
						} catch (IOException e) {
							e.printStackTrace();
							return;
						}
					}
					}
				}
			}
		}

		@Override
		public void onDestroyView() {
			// Stops an active take before release; stop throws on a recorder that captured
			// nothing, which is caught so release still runs, and nulling lets a rebuilt view
			// start fresh.
			if (myRecorder != null) {
				if (offlineRecording) {
					try {
						myRecorder.stop();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
					offlineRecording = false;
				}
				myRecorder.release();
				myRecorder = null;
			}
			super.onDestroyView();
		}
		@Override
		public void onDestroy() {
			super.onDestroy();
			System.gc();
			viewMain = null;
		}
		@Override
		public void onResume() {
			super.onResume();
			// A session marked ended is restarted whenever the fragment resumes, including when
			// the recognizer activity returns.
			if (SessionConstants.IS_SESSION_END) {
				SessionConstants.startSession(getActivity(), adaptiveDBHelper);
			}
		}
}
