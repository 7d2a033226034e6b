/*
 * Runs one speaking exercise: it shows the current question from the application's learn list, and
 * the record button switches between starting and stopping a capture. When the network is
 * available, starting opens the platform speech recognizer; its transcripts come back through
 * onActivityResult, which calls stop to score the first transcript against the question text and
 * open LearnRecordingResult. Offline, a MediaRecorder writes a local file, and the result screen
 * gets an empty recording and a score of 0. The count field holds the toggle state between clicks,
 * and the shared bundle carries recording, score, question number and level names to the next
 * fragment.
 */
package com.jalvivik.app.learnsection.test;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnQuesLangCrossRefBean;
import com.app.modelclasses.LearnQuestionBean;
import com.app.modelclasses.LearnQuestionOptionBean;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.MyPermissionHandler;
import com.jalvivik.app.utils.SessionConstants;
import com.flurry.android.FlurryAgent;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class LearnTestTypeSeven  extends Fragment implements View.OnClickListener {

	/**
	 * Links the recognizer launch in promptSpeechInput to the check in onActivityResult.
	 */
	private static final int REQ_CODE_SPEECH_INPUT = 100;

	ImageView recordBtn;
	MediaRecorder myRecorder;
	String outputFile;
	TextView questionTV;
	/**
	 * Recognizer transcripts. Only entry 0 is read by stop, and the field stays null until a
	 * recognizer response arrives.
	 */
	ArrayList<String> result;
	MyApplication application=null;
	private String display_quest;
	private String Q_id;
	/**
	 * One bundle is reused by every navigation path, so later puts overwrite earlier values under
	 * the same keys.
	 */
	Bundle  bundle = new Bundle();
	String selectedLang="";
	private int quesnumber=-1;
	private ArrayList<LearnQuestionBean> lQuesList;
	private LearnQuesLangCrossRefBean refBean;
	private ArrayList<LearnQuestionOptionBean> quesOptList;

	private TextView rightQst_no;
	private TextView leftQst_no;
	private String levelname;
	private String sublevel;
	private AdaptiveDBHelper adaptiveDBHelper;
	private String answer;
	/**
	 * Toggle state for the record button: 0 means the next click starts a capture, 1 means it
	 * stops one. showErrorAlert resets it to 0.
	 */
	private int count=0;
	Activity activity;
	PopupWindow popup;
	Point point;
	boolean isRecordClick;
	LoadingBar loadingBar;
	ToastCustom toastCustom;

	@Override                                              
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		final View viewMain = inflater.inflate(R.layout.test_type_7_layout1, container,false);
		activity=getActivity();
		setupActionBar();
		setHasOptionsMenu(true);
		StaticMethods.captureDetailsFromFlurry("TestType_Seven", "TestType_Seven", "start");

		((MyApplication) activity.getApplication()).trackScreenView("Learn Test Audio Record Screen");
		setUpUI(viewMain);	
		toastCustom = new ToastCustom(getActivity());
		return viewMain;
	}

	/**
	 * Fills the screen with the current question and prepares recording
	 * @param viewMain root view of the fragment
	 */	

	private void setUpUI(View viewMain) {
		application=(MyApplication) getActivity().getApplicationContext();
		Typeface typeface=application.getTypeface();
		selectedLang=application.getSelectedLang();
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(application);
		// The question number from the arguments indexes lQuesList, so it must be within the
		// list's range.
		quesnumber=getArguments().getInt("quesNumber");

		lQuesList=application.getLearnQList();

		// With a null or empty list no view is wired, and recordBtn stays null.
		if(lQuesList!=null && lQuesList.size()!=0)
		{
			refBean = lQuesList.get(quesnumber).getRefBean(); 
			quesOptList=lQuesList.get(quesnumber).getOptionList();
			// Incremented each time the view is built for a non-empty list, so revisiting the
			// screen counts again.
			Constants.Quizze_count++;
			TextView placementTestTV=(TextView)viewMain.findViewById(R.id.placementTestTV);
			placementTestTV.setTypeface(typeface);
			rightQst_no=(TextView)viewMain.findViewById(R.id.questionNoRight);
			leftQst_no=(TextView)viewMain.findViewById(R.id.questionNoLeft);
			levelname=application.getLearnLevelName();
			sublevel=application.getLearnSubLevelName();
			String finalString=sublevel; 
			placementTestTV.append(finalString);
			TextView placementTestTVHI=(TextView)viewMain.findViewById(R.id.placementTestTVHI);
			placementTestTVHI.setTypeface(typeface);
			placementTestTVHI.setVisibility(View.GONE);
			ProgressBar seekBar = (ProgressBar) viewMain.findViewById(R.id.seekBar);
			int comPer = Engine.calculatePercent(lQuesList.size(), quesnumber);        
			seekBar.setProgress(comPer);
			TextView questionHintTV=(TextView)viewMain.findViewById(R.id.questionHintTV);
			questionHintTV.setTypeface(typeface);
			questionTV = (TextView)viewMain.findViewById(R.id.questionTV);
			questionTV.setTypeface(typeface);
			// check the network is available or not
			if (!NetworkAvailablity.chkStatus(getActivity())) {
				// The recorder is built here only when offline; offlinestorage builds one itself
				// if this was skipped or if stop released the previous one.
				buildRecorder();
			}
			recordBtn = (ImageView) viewMain.findViewById(R.id.recordbtn);
			count = 0;
			recordBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without microphone permission, count and the button image stay unchanged, so
					// the first click after permission is granted still starts.
					if(!MyPermissionHandler.checkPermissionsGranted(getActivity(), Manifest.permission.RECORD_AUDIO))
					{
						MyPermissionHandler.showPermissionAccessMessageWithCancelButton(getActivity(),new String[]{Manifest.permission.RECORD_AUDIO},"JalviVik needs access to your microphone to allow you to record your voice in the speaking exercises.","Microphone?",MyPermissionHandler.MICROPHONE_PERMISSION_REQUEST_CODE);
					}
					else
					{
						isRecordClick = true;
						// The first click starts a capture and shows the stop image; the second
						// click restores the image and finishes through stop.
						if (count == 0) {
							count=1;
							recordBtn.setBackgroundResource(R.drawable.bt_red_stop);
							if(popup!=null)
							{							
								popup.dismiss();
							}

							start(v);
						} else {
							count=0;
							recordBtn.setBackgroundResource(R.drawable.bt_red);
							try {
								stop();
							} catch (Exception e) {
								e.printStackTrace();
								showDialog();
							}
						}
					}

				}
			});												
			try {
				// The displayed number is 1-based: quesnumber 0 shows "Q1".
				String questno="Q"+(quesnumber+1);
				rightQst_no.setText(questno);
				leftQst_no.setText(questno);

				// For "ur", the side of the number label follows the title's text direction: a
				// title that is not left-to-right uses the right label, otherwise the left one.
				// Every other language uses the left label.
				if (selectedLang.equalsIgnoreCase("ur")) {

					if(!Engine.checkTextForLTR(refBean.getQues_Ttl()))
					{
						rightQst_no.setVisibility(View.VISIBLE);
						leftQst_no.setVisibility(View.GONE);
						questionHintTV.append(Html.fromHtml(refBean.getQues_Ttl()));
					}
					else
					{
						rightQst_no.setVisibility(View.GONE);
						leftQst_no.setVisibility(View.VISIBLE);
						questionHintTV.append(Html.fromHtml(refBean.getQues_Ttl()));
					}
				} 
				else {
					rightQst_no.setVisibility(View.GONE);
					leftQst_no.setVisibility(View.VISIBLE);
					questionHintTV.append(Html.fromHtml(refBean.getQues_Ttl()));
				}			
				questionTV.setText(Html.fromHtml(refBean.getQues_Text()));
				display_quest=refBean.getQues_Text();
				// The answer starts as the raw question text; stop strips punctuation from this
				// copy before scoring.
				answer=display_quest;
				Q_id=refBean.getQues_Id();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	/**********************************
	 * setup the action bar
	 **********************************/
	private void setupActionBar() 
	{		
		// The cast means the fragment must be hosted by HomeScreen.
		ActionBar actionBar = ((HomeScreen)getActivity()).getSupportActionBar();
		if(actionBar!=null)
		{
			actionBar.setHomeButtonEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
			actionBar.setDisplayShowCustomEnabled(false);
		}
		if(getActivity()!=null)
		{
			TextView mTitle = (TextView) activity.findViewById(R.id.toolbar_title);
			mTitle.setText(Engine.actionbarText);
		}
	}

	// starts speech recognition when online, otherwise records to a local file
	public void start(View view) {

		try {

			// The path is chosen by the network state at click time. stop checks the network again
			// on its own, so a change between the two clicks sends stop into the other branch.
			if (NetworkAvailablity.chkStatus(getActivity())) {
				promptSpeechInput();
			}
			else 
			{
				offlinestorage();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	private void buildRecorder() {
		// The fixed file name in the external storage root means each offline recording overwrites
		// the previous one.
		outputFile = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/jalvivik.mp3";
		myRecorder = new MediaRecorder();
		myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// The setters run in the order source, format, file, encoder, because MediaRecorder needs
		// the output format set before the encoder and the output file.
		myRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		myRecorder.setOutputFile(outputFile);
		myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	}
	private void offlinestorage() {
		try {
			if (myRecorder == null) {
				buildRecorder();
			}
			// prepare must come before start. Failures here are only printed, and the button stays
			// in its stop state.
			myRecorder.prepare();
			myRecorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Showing google speech input dialog
	 * */
	private void promptSpeechInput() {
		Intent intent=null;
		try {
			intent = new Intent(
					RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			// Recognition language is always English, whatever selectedLang holds, and the prompt
			// shows the question text.
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en");
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
					display_quest);
			// for getting voice
			intent.putExtra("android.speech.extra.GET_AUDIO_FORMAT","audio/AMR");
			// Asks the recognizer to return the captured audio as a Uri in the result Intent,
			// which onActivityResult copies to a file.
			intent.putExtra("android.speech.extra.GET_AUDIO", true);

			isActNotFound = false;
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);

		} catch (Exception e) {
			// Set on any launch failure and cleared on the next launch, so recognizer results
			// are ignored by onActivityResult until then.
			isActNotFound = true;
			showErrorAlert();
			e.printStackTrace();
		}
	}

	/**
	 * Read by onActivityResult to decide whether a recognizer response is processed.
	 */
	private boolean isActNotFound = false;

	public void showErrorAlert() {
		// Resets the toggle so the next click starts a new attempt after the alert.
		count=0;
		recordBtn.setBackgroundResource(R.drawable.bt_red);
		new AlertDialog.Builder(getActivity())
		.setMessage("Google Voice Recognition is disabled.\nPlease enable it from your phone settings.")
		.setPositiveButton("Go To Settings", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				startActivity(intent);
			}
		})
		.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel still moves on to the result screen, with a score of 0.
				Engine.speekingResult=0;							
				Fragment fragment = new LearnRecordingResult();
				bundle.putString("your_audio", "" + yourRecording);
				bundle.putDouble("score", Engine.speekingResult);
				bundle.putInt("quesNumber", quesnumber);
				bundle.putString("levelname", levelname);
				bundle.putString("sublevel", sublevel);
				fragment.setArguments(bundle);
				FragmentManager fm=getActivity().getSupportFragmentManager();
				FragmentTransaction ft=fm.beginTransaction();
				ft.replace(R.id.content_frame, fragment);
				ft.addToBackStack(null);
				ft.commit();
			}
		})
		.show();
	}

	/**
	 * First transcript of the latest scored response. It is empty until stop reads one and is
	 * passed on as "your_audio".
	 */
	String yourRecording = "";

	public void stop() throws Exception {
		try {
			if(NetworkAvailablity.chkStatus(getActivity()))
			{

				// Written on every online stop, even when no transcript came back.
				PreferenceConnector.writeString(getActivity(),"IsLearnvisitQue", "true");

				if(result!=null && result.size()>0)
				{
					yourRecording=result.get(0);
					// replace the punctuation marks
					answer=answer.replace(".", "");
					answer=answer.replace("?", "");
					answer=answer.replace("!", "");
					answer=answer.replace(",", "");
					// get the score of speaking
					int res=getSimilarity(answer, yourRecording);
					Engine.speekingResult=res;
					// The question id joins the shared Constants.qarray, and the whole list is
					// persisted each time.
					Constants.qarray.add(Q_id);	
					PreferenceConnector.writeArraylist(getActivity(),"LearnArray_Qid",Constants.qarray);

					Fragment fragment = new LearnRecordingResult();
					bundle.putString("your_audio", "" + yourRecording);
					bundle.putDouble("score", Engine.speekingResult);
					bundle.putString("levelname", levelname);
					bundle.putInt("quesNumber", quesnumber);
					bundle.putString("sublevel", sublevel);
					fragment.setArguments(bundle);
					FragmentManager fm=getActivity().getSupportFragmentManager();
					FragmentTransaction ft=fm.beginTransaction();
					ft.replace(R.id.content_frame, fragment);
					ft.addToBackStack(null);
					ft.commit();
				}
				else
				{
					// No transcript gives a score of 0, and "your_audio" carries whatever
					// yourRecording last held, initially "".
					Engine.speekingResult=0;
					Fragment fragment = new LearnRecordingResult();
					bundle.putString("your_audio", "" + yourRecording);
					bundle.putDouble("score", Engine.speekingResult);
					bundle.putInt("quesNumber", quesnumber);
					bundle.putString("levelname", levelname);
					bundle.putString("sublevel", sublevel);
					fragment.setArguments(bundle);
					FragmentManager fm=getActivity().getSupportFragmentManager();
					FragmentTransaction ft=fm.beginTransaction();
					ft.replace(R.id.content_frame, fragment);
					ft.addToBackStack(null);
					ft.commit();
				}			

			}
			else
			{
				// The recorder is released and nulled so the next offline start builds a fresh
				// one. MediaRecorder.stop throws a RuntimeException when nothing valid was
				// recorded, which the catch below turns into the dialog.
				myRecorder.stop();
				myRecorder.release();
				myRecorder = null;

				Fragment fragment = new LearnRecordingResult();
				bundle.putString("your_audio", "");
				bundle.putInt("score", 0);
				bundle.putInt("quesNumber", quesnumber);
				bundle.putString("levelname", levelname);
				bundle.putString("sublevel", sublevel);
				fragment.setArguments(bundle);
				FragmentManager fm=getActivity().getSupportFragmentManager();
				FragmentTransaction ft=fm.beginTransaction();
				ft.replace(R.id.content_frame, fragment);
				ft.addToBackStack(null);
				ft.commit();


			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			showDialog();
		}
	}


	/**
	 * Required by View.OnClickListener. The record button uses its own anonymous listener instead.
	 */
	@Override
	public void onClick(View view) {

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Responses are handled only for this request code and only when the last launch did not
		// fail.
		if (requestCode == REQ_CODE_SPEECH_INPUT && isActNotFound == false) {

			// Every outcome below ends in stop, which scores 0 when there is no transcript.
			if (resultCode == Activity.RESULT_OK) {

				if(!(data.equals(null)))
				{
					result = data
							.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

					if(result.size()>0)
					{
						InputStream filestream = null;

						// A Uri is present only when the recognizer honoured the audio extras;
						// without it, scoring goes ahead from the transcript alone.
						Uri audioUri = data.getData();
						if (audioUri != null) {
							ContentResolver contentResolver = getActivity().getContentResolver();
							OutputStream os = null;
							try {

								filestream = contentResolver.openInputStream(audioUri);
								// Copies the recognizer's audio to english_leap.amr in 1024-byte
								// chunks. A failed write of one chunk ends the copy.
								os = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/english_leap.amr");

								byte[] buffer = new byte[1024];
								int bytesRead;

								while ((bytesRead = filestream.read(buffer)) != -1) {
									try {
										os.write(buffer, 0, bytesRead);
									} catch (IOException e) {
										e.printStackTrace();
										throw e;
									}
								}

								// Close the streams
								filestream.close();
								os.flush();
								os.close();
								// Nulled after closing, so the finally block hands null to
								// Engine.closeQuietly.
								filestream = null;
								os = null;


							} catch (IOException e) {
								e.printStackTrace();
								// A failed copy shows the dialog, but stop still runs afterwards.
								showDialog();
							} finally {
								Engine.closeQuietly(filestream);
								Engine.closeQuietly(os);
							}

						}
					}
				}

				try {
					// If stop throws past its own catch, the fallback below opens the result
					// screen with a score of 0.
					stop();
				} catch (Exception e) {
					e.printStackTrace();
					Engine.speekingResult=0;							 
					Fragment fragment = new LearnRecordingResult();
					bundle.putString("your_audio", "" + yourRecording);
					bundle.putDouble("score", Engine.speekingResult);
					bundle.putInt("quesNumber", quesnumber);
					bundle.putString("levelname", levelname);
					bundle.putString("sublevel", sublevel);
					fragment.setArguments(bundle);
					FragmentManager fm=getActivity().getSupportFragmentManager();
					FragmentTransaction ft=fm.beginTransaction();
					ft.replace(R.id.content_frame, fragment);
					ft.addToBackStack(null);
					ft.commit();
				}
			} else {
				// A cancelled or failed response does not clear result, so stop scores whatever
				// the last successful response left, or 0 if there was none.
				try {
					stop();
				} catch (Exception e) {
					e.printStackTrace();							
					Engine.speekingResult=0;							
					Fragment fragment = new LearnRecordingResult();
					bundle.putString("your_audio", "" + yourRecording);
					bundle.putDouble("score", Engine.speekingResult);
					bundle.putInt("quesNumber", quesnumber);
					bundle.putString("levelname", levelname);
					bundle.putString("sublevel", sublevel);
					fragment.setArguments(bundle);
					FragmentManager fm=getActivity().getSupportFragmentManager();
					FragmentTransaction ft=fm.beginTransaction();
					ft.replace(R.id.content_frame, fragment);
					ft.addToBackStack(null);
					ft.commit();
				}
			}
		} else {
			// Reached for other request codes or after a failed launch; the response is only
			// logged.
			System.out.println("on activity else click");
		}
	}

	/**
	 * Returns 1 minus the edit distance divided by the longer length. For example, "kitten" and
	 * "sitting" give longer length 7 and distance 3, so (7-3)/7 ≈ 0.571. Two empty strings give
	 * 1.0.
	 */
	static public double similarity(String s1, String s2) {
		String longer = s1, shorter = s2;
		if (s1.length() < s2.length()) { 
			longer = s2; shorter = s1;
		}
		int longerLength = longer.length();
		if (longerLength == 0) { return 1.0; /* both strings are zero length */ }
		return (longerLength - editDistance(longer, shorter)) / (double) longerLength;
	}

	/**
	 * Case-insensitive Levenshtein distance kept in a single row: costs holds the previous row,
	 * and lastValue holds the current row's value at column j-1. For example, "Ab" against "b"
	 * lowercases to "ab" and returns 1.
	 */
	static public int editDistance(String s1, String s2) {
		s1 = s1.toLowerCase();
		s2 = s2.toLowerCase();

		int[] costs = new int[s2.length() + 1];
		for (int i = 0; i <= s1.length(); i++) {
			int lastValue = i;
			for (int j = 0; j <= s2.length(); j++) {
				// Row 0: turning an empty prefix into j characters costs j insertions.
				if (i == 0)
					costs[j] = j;
				else {
					if (j > 0) {
						// costs[j-1] still holds the previous row's value here, which is the
						// diagonal (substitution) cost.
						int newValue = costs[j - 1];
						if (s1.charAt(i - 1) != s2.charAt(j - 1))
							newValue = Math.min(Math.min(newValue, lastValue), costs[j]) + 1;
						// Overwritten only after its old value has served as the diagonal, turning
						// that cell into the current row's value.
						costs[j - 1] = lastValue;
						lastValue = newValue;
					}
				}
			}
			// Stores the row's last cell, which the inner loop never writes back itself.
			if (i > 0)
				costs[s2.length()] = lastValue;
		}
		return costs[s2.length()];
	}

	// scores words found anywhere in the recording plus words at the same position
	private int getSimilarity(String answer, String yrRecording) {
		int sc = 0;
		int positionMatches = 0;
		String[] sub = answer.split(" ");
		int originallength = sub.length;
		String[] sub1 = yrRecording.split(" ");  
		for (int i = 0; i < sub.length; i++) {
			for (int j = 0; j < sub1.length; j++) {
				if (sub[i].equalsIgnoreCase(sub1[j])) {
					sc++;
				}
			}
			try {
				// A recording with fewer words than the answer throws here for the missing
				// indexes; the exception is printed and no position match is counted.
				if (sub[i].equalsIgnoreCase(sub1[i])) {
					positionMatches++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int score = (sc + positionMatches) * 100 / (originallength*2);
		if( score > 100 )
		{
			score = 100;
		}
		return score;

	}

	private void showDialog() {
		// The dialog cannot be cancelled, so the user must pick either try again or continue.
		final Dialog progDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent);
		progDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progDialog.setContentView(R.layout.voice_dialog);
		progDialog.setCancelable(false);

		TextView textView=(TextView)progDialog.findViewById(R.id.voice_text);
		textView.setText("Please do not click on dialog box after recording your voice");

		ImageView img1 =(ImageView) progDialog.findViewById(R.id.recordbtn);
		img1.setBackgroundResource(R.drawable.continue_voice);

		ImageView img2 =(ImageView) progDialog.findViewById(R.id.cross);
		img2.setBackgroundResource(R.drawable.try_again_voice);
		img2.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {

				// Try again relaunches the recognizer directly, without start's network check.
				promptSpeechInput();
				progDialog.dismiss();   
			}
		});

		img1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Continue records a score of 0. commitAllowingStateLoss lets this transaction run
				// even after the activity has saved its state, unlike the plain commit on the
				// other paths.
				Engine.speekingResult=0;	
				Fragment fragment = new LearnRecordingResult();
				bundle.putString("your_audio", "" + yourRecording);
				bundle.putDouble("score", Engine.speekingResult);
				bundle.putString("levelname", levelname);
				bundle.putInt("quesNumber", quesnumber);
				bundle.putString("sublevel", sublevel);
				fragment.setArguments(bundle);
				FragmentManager fm=getActivity().getSupportFragmentManager();
				FragmentTransaction ft=fm.beginTransaction();
				ft.replace(R.id.content_frame, fragment);
				ft.addToBackStack(null);
				ft.commitAllowingStateLoss();
				progDialog.dismiss();
			}
		});
		progDialog.show();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Ends the analytics event under the same name reported in onCreateView.
		FlurryAgent.endTimedEvent("TestType_Seven");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts a new session when the shared flag marks the previous one as ended.
		if(SessionConstants.IS_SESSION_END)
		{
			SessionConstants.startSession(getActivity(),adaptiveDBHelper);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Frees the microphone when the view is destroyed, for example when the user leaves during
		// an offline recording.
		if (myRecorder != null) {
			myRecorder.release();
			myRecorder = null;
		}
	}

}
