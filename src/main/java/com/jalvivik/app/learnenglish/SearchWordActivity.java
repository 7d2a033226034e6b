/*
 * Looks up a word over the network, shows its dictionary entries, and lets the user hear, record,
 * favourite and share it. onCreate builds the views in setUpUI, which reads the "word" extra and,
 * when online, starts a SearchWordAsyncTask along with the autocomplete loader. The task's
 * onPostExecute parses the JSON response and passes the list to displayResultData, which rebuilds
 * the result rows and bumps a badge counter. The field word is shared by searching, sharing,
 * recording and favouriting, and each new search overwrites it. Recording runs through
 * showRecordingDialog, startRecording and stopRecording, which share mRecorder, mFileName and
 * isRecording.
 */
package com.jalvivik.app.learnenglish;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.CheckPronunDialog;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.LowVolumeDialog;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.dialogs.screen.ShareDialog;
import com.jalvivik.app.dialogs.screen.WordAddedDialog;
import com.jalvivik.app.leaderboard.bo.BadgesBean;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.JsonParser;
import com.jalvivik.app.utils.MyPermissionHandler;
import com.jalvivik.app.utils.MyTextToSpeech;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.jalvivik.app.vocab.beans.SearchResultBean;
import com.jalvivik.app.vocab.beans.VocabQuestionBeans;
import com.jalvivik.app.vocab.beans.WordBean;
import com.jalvivik.app.vocab.database.VocabWordsDatabaseAdapter;
import com.jalvivik.app.vocab.services.GetWordAsync;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Dictionary Search Activity.
 * 
 */
public class SearchWordActivity extends AppCompatActivity implements
		View.OnClickListener, TextView.OnEditorActionListener {

	/**
	 * Current word. It is set from the launching Intent, an autocomplete pick or the keyboard
	 * search action, and the share, favourite and record actions read it.
	 */
	private String word;
	/**
	 * Latest search task, kept so that back press and the loading dialog's cancel can stop it. A
	 * new search replaces this reference.
	 */
	private SearchWordAsyncTask searchWordAsync;
	private TextView searchTxt;
	private AutoCompleteTextView searchedtTxt;
	private ImageView recordBtn, favWordImg;

	private Activity activity;
	/**
	 * Non-null only after startRecording creates it and until stopRecording, onPause or a failed
	 * prepare releases it.
	 */
	private MediaRecorder mRecorder = null;
	private String mFileName = null;
	/**
	 * Decides what a tap on the record button does: false starts a recording, true stops it and
	 * opens the pronunciation check.
	 */
	boolean isRecording = false;

	private LinearLayout laout_wordAndItsFeature;
	private MyPreferences preferences;

	private VocabWordsDatabaseAdapter databaseAdapter;
	ImageView exprtVoiceImg, userVoiceImg, shareWordImg;
	Button cancelSrchBtn;

	private LinearLayout mainLay, mainlayout;
    LinearLayout incorrectLay, currectLay;
	private TextView correctCount, incorrectCount;
	/**
	 * Starts as the "id" extra (default 0) and is overwritten by saveNewMyWord from a database
	 * lookup, where 0 means not found.
	 */
	int word_Id;
	boolean isFromRightWrongWords, iscorrectWord;
		
	private MyTextToSpeech textToSpeech;
	AdaptiveDBHelper dbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dictionary_word_search);
		((MyApplication) getApplication()).trackScreenView("Vocabulary Dictionary Search Result Screen");
		activity = this;

		// Needed later by onResume and onStop for sessions, and by insertIntobadgeTable.
		dbHelper = AdaptiveDBHelper.getInstance(this);

		Toolbar mToolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);

		// Must exist before setUpUI, because setUpUI queries it for the answer counts and the star
		// state.
		databaseAdapter = new VocabWordsDatabaseAdapter(this);

		StaticMethods.captureDetailsFromFlurry(
				"Vocab_search_word_screenn", "search_word_screen",
				"start");

		// setUpUI also starts the first search, so views and listeners are in place before any
		// result arrives.
		setUpUI();
		setupActionBar();
	}

	/**
	 * Method to initialize View objects
	 */
	private void setUpUI() {
		cancelSrchBtn = (Button) findViewById(R.id.dictionary_wordsearchClearBtn);
		exprtVoiceImg = (ImageView) findViewById(R.id.dictionary_expertVoice);
		userVoiceImg = (ImageView) findViewById(R.id.dictionary_userRecord);
		shareWordImg = (ImageView) findViewById(R.id.dictionary_share);

		currectLay = (LinearLayout) findViewById(R.id.correct_lay);
		incorrectLay = (LinearLayout) findViewById(R.id.incorrect_lay);

		// Created here and shut down in onDestroy.
		textToSpeech = new MyTextToSpeech(activity);
		preferences = MyPreferences.getInstance(activity);
		mainlayout = (LinearLayout) findViewById(R.id.dictionary_search_wordDetails_Layout);
		laout_wordAndItsFeature = (LinearLayout) findViewById(R.id.laout_wordAndItsFeature);
		searchTxt = (TextView) findViewById(R.id.dictionary_wordsearchedTxt);
		searchedtTxt = (AutoCompleteTextView) findViewById(R.id.dictionary_wordsearchField);
		favWordImg = (ImageView) findViewById(R.id.dictionary_fav);
		mainLay = (LinearLayout) findViewById(R.id.linearLayout1);
		correctCount = (TextView) findViewById(R.id.correct_count_txt);
		incorrectCount = (TextView) findViewById(R.id.incorrect_count_txt);

		searchTxt.setText("");
		
		favWordImg.setOnClickListener(this);
		cancelSrchBtn.setOnClickListener(this);
		exprtVoiceImg.setOnClickListener(this);
		userVoiceImg.setOnClickListener(this);
		shareWordImg.setOnClickListener(this);
		
		currectLay.setOnClickListener(this);
		incorrectLay.setOnClickListener(this);

		searchedtTxt.setOnEditorActionListener(this);

		// Counts are filled before the search, so they appear even when the device is offline.
		SetRightWrongAnswerCount();

		searchWord();
	}

	/**
	 * Method to load banner add
	 */
	private void loadAd() {
		AdView adview = (AdView) findViewById(R.id.searchWordAdd);
		AddManager.showAdd(adview, SearchWordActivity.this);
	}

	/**
	 * Method to search the word and display its information
	 */
	private void searchWord() {
		Intent intent = getIntent();

		// Extras are read only when a "word" extra is present. The star is shown only if the word
		// is in the local word table: filled when it is also in My Words, disabled otherwise.
		if (intent.hasExtra("word")) {
			isFromRightWrongWords = intent.getBooleanExtra("fromRightWrong",
					false);
			iscorrectWord = intent.getBooleanExtra("iscorrectWord", false);
			word = intent.getExtras().getString("word");
			word_Id = intent.getExtras().getInt("id", 0);
			boolean isWordExist = databaseAdapter.chechForWord(word);

            if (!isWordExist) {
                favWordImg.setVisibility(View.GONE);
            } else {
                boolean isMyWord = databaseAdapter.chechForMyWordByWord(word);
                favWordImg.setVisibility(View.VISIBLE);

                if (isMyWord) {
                    favWordImg.setImageResource(R.drawable.icon_star_rounded);
                } else {
                    favWordImg.setImageResource(R.drawable.icon_star_rounded_disable);
                }
            }
		}
		// Read again outside the block, so the counts panel follows "fromRightWrong" even when no
		// word was passed.
		isFromRightWrongWords = intent.getBooleanExtra("fromRightWrong", false);
		if (isFromRightWrongWords) {
			mainLay.setVisibility(View.VISIBLE);
		} else {
			mainLay.setVisibility(View.GONE);
		}
		// Online, two tasks start: the search for the current word and GetWordAsync, which is
		// given the autocomplete field. Offline, only the connection dialog is shown.
		if (NetworkAvailablity.chkStatus(this)) {
			searchWordAsync = new SearchWordAsyncTask(word);
			searchWordAsync.execute((Void) null);

			new GetWordAsync(activity, searchedtTxt).execute((Void) null);

		} else {
			NoConnectionDialog connectionDialog = new NoConnectionDialog(
					activity);
			connectionDialog.show();
		}

		// append adds the word to whatever the field already holds.
		searchedtTxt.append(word);
	}

	/**
	 * Method to search word which is selected from the field dropdown on search
	 * screen
	 * 
	 * @param sword
	 *            - word
	 */
	public void searchWordFromAutoComplete(String sword) {

		// word is updated only when online, so an offline pick leaves the previous word and
		// results in place.
		if (NetworkAvailablity.chkStatus(this)) {
			word = sword;
			searchWordAsync = new SearchWordAsyncTask(sword);
			searchWordAsync.execute((Void) null);
		} else {
			NoConnectionDialog connectionDialog = new NoConnectionDialog(
					activity);
			connectionDialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Restarts the session if onStop ended it because the app went to the background. The
        // banner ad reloads on every resume.
        if(SessionConstants.IS_SESSION_END){
            SessionConstants.startSession(this,dbHelper);
        }
        loadAd();
	}

	private void setupActionBar() {
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(false);
			// The up arrow is enabled but drawn with back_arrow. The bar's own title is hidden, so
			// the toolbar_title TextView carries the screen title.
			actionBar.setDisplayHomeAsUpEnabled(true);

			actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(false);
		}

		TextView mTitle = (TextView) findViewById(R.id.toolbar_title);
		if (mTitle != null) {
			mTitle.setText("Dictionary & Pronunciation");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean isvalid = false;

		switch (item.getItemId()) {
			// The up arrow finishes this activity instead of navigating to a parent screen.
			case android.R.id.home:
				finish();
				isvalid = true;
				break;

			default:
				isvalid = super.onOptionsItemSelected(item);
				break;
		}

		return isvalid;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cancellation, allowing interruption, is requested only while the task is RUNNING.
		// Pending or finished tasks are left alone.
		if (searchWordAsync != null
				&& searchWordAsync.getStatus() == AsyncTask.Status.RUNNING)
			searchWordAsync.cancel(true);

		super.onBackPressed();
	}

	/**
	 * Method to display result.
	 * 
	 * @param wordsList- List of all words.
	 */
	private void displayResultData(ArrayList<SearchResultBean> wordsList) {
		LayoutInflater inflater = getLayoutInflater();

		// A null or empty list resets word to the field's text, clears the rows, hides the star
		// and the word header, and shows "Word Not Found" through showWithFinish.
		if (wordsList == null || wordsList.size() == 0) {

			word = searchedtTxt.getText().toString();
			mainlayout.removeAllViews();
			searchTxt.setText("");
			favWordImg.setVisibility(View.GONE);
			laout_wordAndItsFeature.setVisibility(View.GONE);
			new WordAddedDialog(activity, true).showWithFinish("Word Not Found");
		} else {
			// The badge counter is incremented once for each search that returns at least one
			// entry.
			insertIntobadgeTable();
			laout_wordAndItsFeature.setVisibility(View.VISIBLE);
			mainlayout.removeAllViews();
			searchTxt.setText(word);

			// Clearing and then appending leaves the found word as the field's only text.
			// dismissDropDown hides suggestions that this text change may have opened.
			searchedtTxt.setText("");
			searchedtTxt.append(word);
			searchedtTxt.dismissDropDown();

			// Each SearchResultBean gets its own inflated row. Any section whose value is null or
			// only whitespace is hidden. For example, a bean with definition "x", part of speech
			// "noun" and blank synonyms and examples shows only two sections.
			for (int i = 0; i < wordsList.size(); i++) {

				View view = inflater.inflate(
						R.layout.layout_wod_search_result, null);

				TextView defTxt = (TextView) view
						.findViewById(R.id.layout_search_result_defntn_txt);
				TextView posTxt = (TextView) view
						.findViewById(R.id.layout_search_result_pos_txt);
				TextView synonymTxt = (TextView) view
						.findViewById(R.id.layout_search_result_synonym_txt);
				TextView exmpleTxt = (TextView) view
						.findViewById(R.id.layout_search_result_examples_txt);

				LinearLayout lay_Def = (LinearLayout) view
						.findViewById(R.id.layout_search_result_defntn_mainlayout);
				LinearLayout lay_pos = (LinearLayout) view
						.findViewById(R.id.layout_search_result_pos_mainlayout);
				LinearLayout lay_synonym = (LinearLayout) view
						.findViewById(R.id.layout_search_result_synonym_mainlayout);
				LinearLayout lay_exml = (LinearLayout) view
						.findViewById(R.id.layout_search_result_examples_mainlayout);

				String def = wordsList.get(i).getDefinition();
				String pos = wordsList.get(i).getPartOfSpeech();
				String syn = wordsList.get(i).getSynonyms();
				String expl = wordsList.get(i).getExamples();

				if (pos == null || pos.trim().length() == 0) {
					lay_pos.setVisibility(View.GONE);
				} else {
					lay_pos.setVisibility(View.VISIBLE);
					posTxt.setText(pos);
				}

				if (def == null || def.trim().length() == 0) {
					lay_Def.setVisibility(View.GONE);
				} else {
					lay_Def.setVisibility(View.VISIBLE);
					defTxt.setText(def);
				}
				if (syn == null || syn.trim().length() == 0) {
					lay_synonym.setVisibility(View.GONE);
				} else {
					lay_synonym.setVisibility(View.VISIBLE);
					synonymTxt.setText(syn);
				}
				if (expl == null || expl.trim().length() == 0) {
					lay_exml.setVisibility(View.GONE);
				} else {
					lay_exml.setVisibility(View.VISIBLE);
					exmpleTxt.setText(expl);
				}

				mainlayout.addView(view);
			}
			// The star is refreshed here because word may differ from the word the screen was
			// opened with.
			boolean isWordExist = databaseAdapter.chechForWord(word);

			if (!isWordExist) {
				favWordImg.setVisibility(View.GONE);
			} else {
				boolean isMyWord = databaseAdapter.chechForMyWordByWord(word);
				favWordImg.setVisibility(View.VISIBLE);

				if (isMyWord) {
					favWordImg.setImageResource(R.drawable.icon_star_rounded);
				}else{
					favWordImg.setImageResource(R.drawable.icon_star_rounded_disable);
				}
			}
		}
	}

	// //////////////////////////////////////////////////////////////////
	// /// Inner Class //////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////
	/**
	 * Asynctask class for fetching the details of a word.
	 */
	private class SearchWordAsyncTask extends AsyncTask<Void, String, String> {
		/**
		 * Created in the constructor, shown in onPreExecute and dismissed in onPostExecute.
		 */
		LoadingBar loadingBar;
		private String word;
		/**
		 * Cleared by onCancelled or by cancelling the loading dialog. onPostExecute shows results
		 * only while it is still true.
		 */
		boolean isRuning = true;

		SearchWordAsyncTask(String wrd) {
			word = wrd;
			loadingBar = new LoadingBar(activity);

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			isRuning = false;
		}

		@Override
		protected String doInBackground(Void... params) {

			String result = null;

			while (isRuning) {
				// Uses the stored token, or fetches one through WebServiceHandler.getWordApiToken
				// when none is stored.
				String token = preferences.getWordsApiToken();
				if (token == null) {
					token = WebServiceHandler.getWordApiToken(activity,
							preferences);
				} else {
					token = preferences.getWordsApiToken();
				}
				result = WebServiceHandler.requestGetWithHeader(word, token);

				// This condition holds for every result, null included, so the loop makes a single
				// request and exits.
				if (result == null || result.length() == 0 || result.length() > 0) {
					break;
				} else if (isCancelled()) {
					isRuning = false;
					break;
				}
			}
			// May be null, and is passed as-is to JsonParser.parseSearchedWord in onPostExecute.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loadingBar.dismiss();
			// Parsing and display are skipped once the task has been marked stopped.
			if (isRuning) {
				ArrayList<SearchResultBean> list = JsonParser.parseSearchedWord(result);
				displayResultData(list);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cancelling the loading dialog cancels the running task, clears the flag and runs
			// back-press handling, which leaves the screen.
			Dialog mDialog = loadingBar.show("Please wait...", activity);
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (searchWordAsync != null
							&& searchWordAsync.getStatus() == AsyncTask.Status.RUNNING) {
						searchWordAsync.cancel(true);
						isRuning = false;
						onBackPressed();
					}
				}
			});

			// Made cancelable only after the cancel listener is attached.
			loadingBar.setCancelable();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both count panels open UserAnswerActivity, with isCorrect true or false.
		// REORDER_TO_FRONT brings an existing instance forward, and this screen then finishes.
		case R.id.correct_lay:

			Intent i = new Intent(SearchWordActivity.this,
					UserAnswerActivity.class);
			i.putExtra("isCorrect", true);
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			finish();
			break;
		case R.id.incorrect_lay:
			Intent in = new Intent(SearchWordActivity.this,
					UserAnswerActivity.class);
			in.putExtra("isCorrect", false);
			in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(in);
			finish();
			break;
		// Clears the search field and focuses it with the keyboard shown, ready for a new word.
		case R.id.dictionary_wordsearchClearBtn:
			searchedtTxt.setText("");
			showKeyboard(searchedtTxt);
			break;

		case R.id.dictionary_expertVoice:

			// Speech runs only when Engine.checkVolumeStatus returns 7 or more. Below that,
			// LowVolumeDialog is shown. The spoken text is the last displayed result in searchTxt,
			// not the field's text, and blank text is skipped.
			if(Engine.checkVolumeStatus(activity) < 7){

				new LowVolumeDialog(activity).show(Engine.AUDIO_MSG);

			}else{

				if (searchTxt.getText().toString().trim().length() > 0)
					textToSpeech.speakOut(searchTxt.getText().toString());

			}
			break;

		case R.id.dictionary_userRecord:
			// Every recording goes to the same file under external storage, so each one replaces
			// the previous one.
			mFileName = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			mFileName += "/.Jalvivik/audiorecordtest.3gp";

			showRecordingDialog();

			break;

		// Toggles the current word in or out of My Words.
		case R.id.dictionary_fav:
			saveNewMyWord();
			break;
		case R.id.dictionary_share:
			// The share text is built from word, so it names the last word searched.
			String message = "I learnt the meaning of the word '" + word + "'"
					+ "- on the #JalviVik app"
					+ "\nDownload it now: applink.example/download";
			ShareDialog shareDialog = new ShareDialog(activity, message);
			shareDialog.showShareDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releasing the recorder when the screen leaves the foreground frees the microphone.
		// Resetting isRecording makes the next tap start a fresh recording.
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
			isRecording = false;
		}

	}

	/**
	 * Method to save a new 'My Word'.
	 */
	private void saveNewMyWord() {
		// Toggles membership: a word already in My Words is deleted, otherwise its id is looked up
		// and inserted. A return of -1 from delete or insert counts as failure.
		boolean isMyword = databaseAdapter.chechForMyWordByWord(word);
		databaseAdapter.getMyWords();

		if (isMyword) {
			if (databaseAdapter.deleteUserMyWord(word) != -1) {

				favWordImg.setImageResource(R.drawable.icon_star_rounded_disable);
				new WordAddedDialog(activity)
						.show("The word '" + word + "' \n has been removed from 'My Words'.");
			} else {
				Engine.showToast("Something went wrong. Please try again later.");
			}
		} else {

			WordBean wordBean = databaseAdapter.getWordByWord(word);

			// An id of 0 from getWordByWord means the word is not in the local table, so nothing
			// is inserted.
			word_Id = wordBean.getWord_id();

			if (word_Id == 0)
				Engine.showToast("Word not found");
			else {

				if (databaseAdapter.insertWordinMyWord(word_Id, word) != -1) {
					new WordAddedDialog(activity).show("The word '" + word
							+ "' \n has been added to 'My Words' successfully.");
					favWordImg.setImageResource(R.drawable.icon_star_rounded);
				} else {
					Engine.showToast("Something went wrong. Please try again later.");
				}
			}
		}
	}

	/**
	 * Method to dislpay the dialog box of word record.
	 */
	private void showRecordingDialog() {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.voice_dialog);

		// Back and outside taps cannot close the dialog. Only its two buttons do.
		dialog.setCancelable(false);
		// Reset so that the first tap on the record button starts recording.
		isRecording = false;
		dialog.show();

		// The view with id cross starts and stops recording. The view with id recordbtn cancels.
		recordBtn = (ImageView) dialog.findViewById(R.id.cross);
		ImageView recorCanceldBtn = (ImageView) dialog
				.findViewById(R.id.recordbtn);

		TextView recordWord = (TextView) dialog.findViewById(R.id.voice_text);

		recordBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Permission is checked on every tap. Without it the dialog closes and the prompt
				// is shown.
				if (!MyPermissionHandler.checkPermissionsGranted(SearchWordActivity.this, Manifest.permission.RECORD_AUDIO)) {
					dialog.dismiss();
					MyPermissionHandler.showPermissionAccessMessageWithCancelButton(SearchWordActivity.this, new String[]{Manifest.permission.RECORD_AUDIO},
							"JalviVik needs access to your microphone to allow you to record your voice in the speaking exercises.", "Microphone?",
							MyPermissionHandler.MICROPHONE_PERMISSION_REQUEST_CODE);
				} else {

					// The first tap starts recording. The second stops it and hands word and the
					// file path to CheckPronunDialog.
					if (!isRecording) {
						startRecording();
					}else{

						stopRecording();
						dialog.dismiss();
						CheckPronunDialog pronunDialog = new CheckPronunDialog(activity, word, mFileName);
						pronunDialog.showPronunDialog();
					}
				}
			}
		});

		recorCanceldBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

				// Cancel stops the recorder only if a recording is under way. The recorded file is
				// not checked.
				if (!isRecording) {
					dialog.dismiss();
				} else {
					stopRecording();
					dialog.dismiss();
				}

			}
		});
		recordWord.setText(word);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Only the search action is handled. It returns true even for blank text; any other action
		// returns false.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String textStr = searchedtTxt.getText().toString().trim();
			if (textStr.trim().length() > 0) {

			if (!NetworkAvailablity.chkStatus(activity)) {
				NoConnectionDialog connectionDialog = new NoConnectionDialog(activity);
				connectionDialog.show();
			} else {
				// word changes only when online, matching the other search entry points.
				word = textStr;
				searchWordAsync = new SearchWordAsyncTask(word);
				searchWordAsync.execute((Void) null);
			}
			}
			handled = true;
		}
		return handled;
	}

	/**
	 * Method to start recording process of word.
	 */
	private void startRecording() {
		// Source, output format, file and encoder are set in the order MediaRecorder requires
		// before prepare.
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setOutputFile(mFileName);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

		// isRecording becomes true only after prepare succeeds. If prepare throws, the recorder is
		// released and nulled and the flag stays false, so the next tap tries again.
		try {
			mRecorder.prepare();
			recordBtn.setBackgroundResource(R.drawable.stop_voice);
			isRecording = true;
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
		}

	}

	/**
	 * Method to stop recording process of word.
	 */
	private void stopRecording() {
		// MediaRecorder.stop throws when no valid audio was captured, for example when stop
		// follows start almost at once. The finally block still releases the recorder in that
		// case.
		try {
			if (mRecorder != null) {
				mRecorder.stop();
				mRecorder.release();
				mRecorder = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the speech engine created in setUpUI.
		if (textToSpeech != null)
			textToSpeech.shutDown();

	}

	/**
	 * Counts are the sizes of the correct and wrong answer lists. A null list leaves its TextView
	 * unchanged.
	 */
	private void SetRightWrongAnswerCount() {
		ArrayList<VocabQuestionBeans> rightAnswerList = databaseAdapter
				.getUserCorrectAnswered();

		ArrayList<VocabQuestionBeans> wrongAnswerList = databaseAdapter
				.getUserWrongAnswered();

		try {
			if (rightAnswerList != null)
				correctCount.setText(rightAnswerList.size() + "");
			if (wrongAnswerList != null)
				incorrectCount.setText(wrongAnswerList.size() + "");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void showKeyboard(final EditText ettext) {
		ettext.requestFocus();
		// The keyboard is shown 200 ms later so that the focus request takes effect first.
		ettext.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(ettext, 0);
			}
		}, 200);
	}

    // /---------------------inserting data in badge table

    private void insertIntobadgeTable() {

        // Adds 1 to the stored value for badge root id 23 with a raw SQL update, then reads back
        // the user badge id and the new value.
        String updateBadgeRootIds = "23";
        String query = "update badge_stats_table set value = value+1 where badge_root_id in ("+ updateBadgeRootIds +")";
        dbHelper.updateBadgeStatsForPlayWin(query);

        int badgeId = dbHelper.checkIfBadgeRootIdExist("23");
        int badgeValue = dbHelper.getValueCount(23);

        Log.i("badge", "badges value: "+badgeValue);
        Log.i("badge", "User badge id: "+badgeId);

        // A positive id checks the badge criteria against the new value. Zero tries each candidate
        // badge for root 23 in turn until InsertIntoUserBadge returns true. Any other id does
        // nothing.
        if (badgeId > 0) {
            dbHelper.getBadgesCriteria(badgeId, 23, badgeValue, this);

        } else if (badgeId == 0) {
            ArrayList<BadgesBean> badgeIds = new ArrayList<>();
            badgeIds.clear();

            badgeIds = dbHelper.getBadgeId(23);

            for(int j = 0; j<badgeIds.size(); j++) {
                Log.i("badge","badge looping: ");
                boolean isInserted = dbHelper.InsertIntoUserBadge(badgeIds.get(j), badgeValue, this);
                if(isInserted) break;

                badgeIds.get(j).getBadge_id();
            }
        }
    }

	/**
	 * callback method called when the user has granted/denied permission now
	 * @param requestCode - Unique code for current permission
	 * @param permissions - String array of permission for which granted/denied
	 * @param grantResults - int array contains result of permission
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only the first grant result is read, and the rationale check is made for RECORD_AUDIO
		// whatever requestCode is. If permission was denied and no rationale should be shown, the
		// user is sent to the settings alert.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
			boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.RECORD_AUDIO);
			if (!showRationale) {
				MyPermissionHandler.showAlertToEnablePermissionFromSettings(this, "To record a Voice Message, allow JalviVik access to your microphone.\nTap Settings > Permissions, and turn Microphone on.");
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
        // The session ends only when the whole app is in the background, not when moving to
        // another of its screens.
        if (Utilities.isAppIsInBackground(SearchWordActivity.this)) {
            SessionConstants.endSession(this,dbHelper);
        }

        // Closes the timed event with the same name that onCreate passed to
        // captureDetailsFromFlurry.
        FlurryAgent.endTimedEvent("Vocab_search_word_screenn");
	}
}
