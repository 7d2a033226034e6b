/*
 * Shows dictionary results for a word passed in the launching Intent. Local vocabulary tables
 * decide how the star icon looks, and when a network is present SearchWordAsyncTask fetches the
 * word remotely with a stored or freshly fetched token; displayResultData then turns the parsed
 * beans into one row each and raises a badge counter. The icons speak the word, record the user's
 * voice to a file and open a pronunciation check, toggle the word in "My Words", or share it.
 * mRecorder and isRecording are shared by the recording dialog, startRecording, stopRecording and
 * onPause, while session start and end follow onResume and onStop.
 */
package com.jalvivik.app.dictionarysection;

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
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.BlackCustomToast;
import com.jalvivik.app.dialogs.screen.CheckPronunDialog;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.LowVolumeDialog;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.dialogs.screen.ShareAndInviteDialog;
import com.jalvivik.app.homesections.beanandenum.DrawerEnumModule;
import com.jalvivik.app.leaderboard.bo.BadgesBean;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.JsonParser;
import com.jalvivik.app.utils.MyPermissionHandler;
import com.jalvivik.app.utils.MyTextToSpeech;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.jalvivik.app.vocab.beans.SearchResultBean;
import com.jalvivik.app.vocab.beans.WordBean;
import com.jalvivik.app.vocab.database.VocabWordsDatabaseAdapter;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener itself, so every icon registered in setUpUI is routed to the
 * single onClick switch by view id.
 */
public class DictionarySearchWordActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity;
    private MyPreferences preferences;
    private TextView searchTxt;
    private LinearLayout mainlayout;
    private RelativeLayout laout_wordAndItsFeature;
    /**
     * recordBtn is only assigned when the recording dialog opens, and startRecording changes its
     * background, so it must not be used before showRecordingDialog has run.
     */
    private ImageView favWordImg, recordBtn;
    private VocabWordsDatabaseAdapter databaseAdapter;
    /**
     * Filled from the "word" Intent extra in searchWord; if that extra is absent it stays null and
     * is still passed to the search task.
     */
    private String word;
    private SearchWordAsyncTask searchWordAsync;
    private MyTextToSpeech textToSpeech;
    private MediaRecorder mRecorder = null;
    /**
     * Rebuilt on every record tap and always ends in the same file name, so each new recording
     * overwrites the previous one.
     */
    private String mFileName = null;
    ImageView exprtVoiceImg, userVoiceImg, shareWordImg;
    /**
     * True only between a successful prepare in startRecording and the next opening of the
     * recording dialog, which resets it.
     */
    boolean isRecording = false;


    /**
     * Starts as the Intent's "id" extra (default 0), but saveNewMyWord overwrites it with the id
     * looked up in the database before inserting.
     */
    int word_Id;
    AdaptiveDBHelper dbHelper;
    /**
     * Read from the Intent in searchWord and kept here; nothing else in this activity reads them.
     */
    boolean isFromRightWrongWords, iscorrectWord;

    /**
     * activity, dbHelper and databaseAdapter are assigned before setUpUI because setUpUI ends by
     * calling searchWord, which needs both the adapter and the activity reference.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dictionary_word_search_layout);
        ((MyApplication) getApplication()).trackScreenView("Vocabulary Dictionary Search Result Screen");

        activity = DictionarySearchWordActivity.this;
        dbHelper = AdaptiveDBHelper.getInstance(this);
        databaseAdapter = new VocabWordsDatabaseAdapter(this);
        // Engine.APP_SECTION is a static shared across the app, so this value holds until another
        // screen sets its own.
        Engine.APP_SECTION = "Vocab-Dictionary";
        StaticMethods.captureDetailsFromFlurry("Vocab_search_word_screenn", "search_word_screen", "start");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupActionBar();
        setUpUI();

    }

    /**
     * textToSpeech and preferences are created before searchWord() runs, because the search task's
     * doInBackground reads preferences on a worker thread.
     */
    private void setUpUI() {
        exprtVoiceImg = (ImageView) findViewById(R.id.dictionary_expertVoice);
        userVoiceImg = (ImageView) findViewById(R.id.dictionary_userRecord);
        shareWordImg = (ImageView)findViewById(R.id.dictionary_share);
        textToSpeech = new MyTextToSpeech(activity);
        preferences = MyPreferences
                .getInstance(activity);

        mainlayout = (LinearLayout) findViewById(R.id.dictionary_search_wordDetails_Layout);
        laout_wordAndItsFeature = (RelativeLayout) findViewById(R.id.laout_wordAndItsFeature);
        searchTxt = (TextView)
                findViewById(R.id.dictionaryWord);
        favWordImg = (ImageView)
                findViewById(R.id.dictionary_fav);
        // Starts blank, and the speak button checks for non-blank text, so nothing is spoken until
        // a result has been displayed.
        searchTxt.setText("");
        favWordImg.setOnClickListener(this);
        exprtVoiceImg.setOnClickListener(this);
        userVoiceImg.setOnClickListener(this);
        shareWordImg.setOnClickListener(this);
        searchWord();
    }

    /**
     * Called from onResume, so the banner is requested again each time the screen returns to the
     * foreground.
     */
    public void loadAd() {

        AdView mAdView = (AdView) findViewById(R.id.searchWordAdd);
        AddManager.showAdd(mAdView, this);
    }


    /**
     * Sets the star before the network lookup: hidden if the word is not in the local vocabulary
     * table, filled if it is already in My Words, outline otherwise. Without a connection no task
     * starts and only the NoConnectionDialog appears.
     */
    private void searchWord() {

        Intent intent = getIntent();
        if (intent.hasExtra("word")) {
            word = intent.getExtras().getString("word");
            word_Id = intent.getExtras().getInt("id", 0);

            boolean isWordExist = databaseAdapter.chechForWord(word);
            if (!isWordExist) {
                favWordImg.setVisibility(View.GONE);
            } else {
                boolean ismyWord = databaseAdapter.chechForMyWordByWord(word);
                favWordImg.setVisibility(View.VISIBLE);
                if (ismyWord) {
                    favWordImg.setImageResource(R.drawable.icon_star_rounded);
                } else {
                    favWordImg.setImageResource(R.drawable.icon_star_rounded_disable);
                }
            }
        }
        isFromRightWrongWords = intent.getBooleanExtra("fromRightWrong", false);
        iscorrectWord = intent.getBooleanExtra("iscorrectWord",false);


        if (NetworkAvailablity.chkStatus(DictionarySearchWordActivity.this)) {

            // The task receives its own copy of word, and the reference is kept so onBackPressed
            // and the loading dialog can cancel it.
            searchWordAsync = new SearchWordAsyncTask(word);
            searchWordAsync.execute();

        } else {
            new NoConnectionDialog(activity).show();
        }
    }

    /**
     * Restarts the tracking session when the static flag says the last one ended, for example
     * after onStop found the app in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(this, dbHelper);
        }
        loadAd();

    }

    /**
     * The up arrow enabled here is handled in onOptionsItemSelected, which finishes the activity.
     */
    private void setupActionBar() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setTitle(DrawerEnumModule.DICTIONARY.toString());
    }

    /**
     * Only the home id is consumed here (returns true after finish); every other item goes to the
     * superclass and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = true;

        switch (item.getItemId()) {
            case android.R.id.home:


                finish();
                break;

            default:
                status = super.onOptionsItemSelected(item);
                break;

        }

        return status;
    }

    /**
     * Cancels a running search so the task goes to onCancelled rather than onPostExecute, and
     * results are not drawn onto a finishing screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (searchWordAsync != null && searchWordAsync.getStatus() == AsyncTask.Status.RUNNING) {
            searchWordAsync.cancel(true);
        }
        super.onBackPressed();
    }


    /**
     * A null or empty list (for example when parsing failed) clears the rows, blanks the title,
     * hides the star and header, and shows "Word Not Found". Otherwise the badge counter is raised
     * first, old rows are removed, and one row is inflated per bean.
     */
    private void displayResultData(ArrayList<SearchResultBean> rs) {

        LayoutInflater inflater = getLayoutInflater();
        if (rs == null || rs.size() == 0) {
            mainlayout.removeAllViews();
            searchTxt.setText("");
            favWordImg.setVisibility(View.GONE);
            laout_wordAndItsFeature.setVisibility(View.GONE);
            new BlackCustomToast(activity).show("Word Not Found");

        } else {

            insertIntobadgeTable();
            laout_wordAndItsFeature.setVisibility(View.VISIBLE);
            mainlayout.removeAllViews();

            searchTxt.setText(word);

            for (int i = 0; i < rs.size(); i++) {
                // Inflating with a null parent means the row root's XML layout params are ignored;
                // addView below gives it the container's default params instead.
                View view = inflater.inflate(R.layout.word_search_info_layout, null);
                TextView defTxt = (TextView) view.findViewById(R.id.layout_search_result_defntn_txt);
                TextView posTxt = (TextView) view.findViewById(R.id.layout_search_result_pos_txt);
                TextView synonymTxt = (TextView) view.findViewById(R.id.layout_search_result_synonym_txt);
                TextView exmpleTxt = (TextView) view.findViewById(R.id.layout_search_result_examples_txt);

                LinearLayout lay_Def = (LinearLayout) view.findViewById(R.id.layout_search_result_defntn_mainlayout);
                LinearLayout lay_pos = (LinearLayout) view.findViewById(R.id.layout_search_result_pos_mainlayout);
                LinearLayout lay_synonym = (LinearLayout) view.findViewById(R.id.layout_search_result_synonym_mainlayout);
                LinearLayout lay_exml = (LinearLayout) view.findViewById(R.id.layout_search_result_examples_mainlayout);

                String def = rs.get(i).getDefinition();
                String pos = rs.get(i).getPartOfSpeech();
                String syn = rs.get(i).getSynonyms();
                String expl = rs.get(i).getExamples();

                // Each of the four sections is hidden when its string is null or only whitespace.
                // A bean with definition "x" and blank part of speech, synonyms and examples shows
                // only the definition block.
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
            // Repeats the star check from searchWord after the rows are built, since the
            // empty-result branch may have hidden the star earlier.
            boolean isWordExist = databaseAdapter.chechForWord(word);
            if (!isWordExist) {
                favWordImg.setVisibility(View.GONE);
            } else {
                boolean ismyWord = databaseAdapter.chechForMyWordByWord(word);
                favWordImg.setVisibility(View.VISIBLE);
                if (ismyWord) {
                    favWordImg.setImageResource(R.drawable.icon_star_rounded);
                } else {
                    favWordImg.setImageResource(R.drawable.icon_star_rounded_disable);
                }
            }


        }

    }


    /**
     * Dispatches by view id; ids not listed fall through the switch and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.dictionary_expertVoice:
                // If the value from Engine.checkVolumeStatus is below 7, a LowVolumeDialog is
                // shown instead of speaking.
                if (Engine.checkVolumeStatus(activity) < 7) {
                    new LowVolumeDialog(activity).show(Engine.AUDIO_MSG);

                } else {
                    if (searchTxt.getText().toString().trim().length() > 0) {
                        textToSpeech.speakOut(searchTxt.getText().toString());
                    }
                }

                break;

            case R.id.dictionary_userRecord:

                // The path is built under external storage in a hidden folder, and
                // CheckPronunDialog later receives this same path.
                mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
                mFileName += "/.Jalvivik/audiorecordtest.3gp";
                showRecordingDialog();
                break;

            case R.id.dictionary_fav:
                saveNewMyWord();
                break;

            case R.id.dictionary_share:
                // The share text embeds the current word, which is null when the Intent had no
                // "word" extra.
                String shareText = "I learnt the meaning of the word '" + word + "'" + "- on the #JalviVik app" +
                        "\nDownload it now: download.example/app";
                new ShareAndInviteDialog(activity,shareText).showShareDialog();
                break;
        }
    }


    /**
     * Releasing here frees the microphone if the user leaves mid-recording and resets isRecording,
     * so the next dialog starts fresh. stop is not called first, so that partial recording is not
     * finalised.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
            isRecording = false;
        }
    }




    /**
     * Toggles membership in My Words. If present, the word is deleted and -1 is treated as
     * failure. If absent, its id is looked up first: an id of 0 means the vocabulary table has no
     * such word and nothing is inserted. The star image changes only on success.
     */
    private void saveNewMyWord() {
        boolean isMyword = databaseAdapter.chechForMyWordByWord(word);
        databaseAdapter.getMyWords();
        if (isMyword) {


            int deleteStatus = databaseAdapter.deleteUserMyWord(word);
            if (deleteStatus != -1) {
                favWordImg.setImageResource(R.drawable.icon_star_rounded_disable);
                new BlackCustomToast(activity).show("The word '" + word + "' \n has been removed from 'My Words'.");
            } else {
                Engine.showToast("Something went wrong. Please try again later.");
            }
        } else {

            WordBean bean = databaseAdapter.getWordByWord(word);
            word_Id = bean.getWord_id();
            if (word_Id == 0) {
                Engine.showToast("Word not found");

            } else {
                long insertStatus = databaseAdapter.insertWordinMyWord(word_Id, word);
                if (insertStatus != -1) {
                    new BlackCustomToast(activity).show("The word '" + word + "' \n has been added to 'My Words' successfully.");
                    favWordImg.setImageResource(R.drawable.icon_star_rounded);
                } else {
                    Engine.showToast("Something went wrong. Please try again later.");
                }
            }
        }
    }

    /**
     * The dialog is not cancelable, so only the cross or the record button closes it. isRecording
     * is reset each time it opens, because stopRecording leaves the flag set.
     */
    private void showRecordingDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.voice_dialog);
        dialog.setCancelable(false);
        isRecording = false;
        dialog.show();
        recordBtn = (ImageView) dialog.findViewById(R.id.recordbtn);
        ImageView cancel = (ImageView) dialog.findViewById(R.id.cross);
        TextView recordWord = (TextView) dialog.findViewById(R.id.voice_text);

        recordBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without RECORD_AUDIO the dialog closes and the rationale prompt is shown with
                // MICROPHONE_PERMISSION_REQUEST_CODE; a denial comes back through
                // onRequestPermissionsResult.
                if (!MyPermissionHandler.checkPermissionsGranted(DictionarySearchWordActivity.this, android.Manifest.permission.RECORD_AUDIO)) {
                    dialog.dismiss();
                    MyPermissionHandler.showPermissionAccessMessageWithCancelButton(DictionarySearchWordActivity.this,
                            new String[]{android.Manifest.permission.RECORD_AUDIO},
                            "JalviVik needs access to your microphone to allow you to record your voice in the speaking exercises.",
                            "Microphone?", MyPermissionHandler.MICROPHONE_PERMISSION_REQUEST_CODE);
                } else {
                    // First tap starts recording; the next tap stops it and opens the
                    // pronunciation check with the word and the file just written. If prepare
                    // failed, isRecording stayed false and the next tap tries to start again.
                    if (!isRecording) {
                        startRecording();
                    } else {
                        stopRecording();
                        dialog.dismiss();
                        new CheckPronunDialog(activity, word, mFileName).showPronunDialog();
                    }
                }
            }
        });

        // Stopping before closing releases the recorder when the user cancels mid-recording, so
        // the microphone is not left held.
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!isRecording) {
                    dialog.dismiss();
                } else {
                    stopRecording();
                    dialog.dismiss();
                }
            }
        });

        // Shows the word being practised inside the dialog.
        recordWord.setText(word);
    }

    /**
     * MediaRecorder requires this call order: audio source, then output format, then output file
     * and encoder, all before prepare and start. If prepare throws, for example because the folder
     * does not exist, the recorder is released and nulled, and isRecording keeps its earlier
     * value.
     */
    private void startRecording() {
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            mRecorder.prepare();
            recordBtn.setBackgroundResource(R.drawable.bt_red_stop);
            isRecording = true;
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * MediaRecorder.stop throws a RuntimeException when no valid audio was captured, such as a
     * stop right after start. The finally block then releases the recorder anyway, so it ends null
     * whether stop succeeded or failed.
     */
    private void stopRecording() {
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


    /**
     * Shuts down the speech engine created in setUpUI so it does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (textToSpeech != null) {
            textToSpeech.shutDown();
        }
    }

    /**
     * isRuning is cleared by onCancelled or by the loading dialog's cancel listener, and
     * onPostExecute draws results only while it is still true. The task keeps its own word field,
     * which shadows the activity's field.
     */
    private class SearchWordAsyncTask extends AsyncTask<Void, String, String> {
        boolean isRuning = true;
        private String word;
        private LoadingBar loadingBar;

        /**
         * Created on the UI thread, so the LoadingBar is ready for onPreExecute to show.
         */
        SearchWordAsyncTask(String wrd) {
            word = wrd;
            loadingBar = new LoadingBar(activity);

        }

        /**
         * A cancelled task gets this callback instead of onPostExecute; clearing the flag also
         * stops the fetch loop.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            isRuning = false;
        }

        /**
         * Uses the token cached in preferences, and asks WebServiceHandler for a new one only when
         * none is stored. It then sends a GET for the word with that token, and the raw response
         * string, possibly null, is returned to onPostExecute.
         */
        @Override
        protected String doInBackground(Void... params) {
            String response = null;
            String token;
            while (isRuning) {
                //get token
                token = preferences.getWordsApiToken();
                if (token == null) {
                    token = WebServiceHandler.getWordApiToken(activity, preferences);
                } else {
                    token = preferences.getWordsApiToken();
                }

                response = WebServiceHandler.requestGetWithHeader(word, token);

                // The condition is true for any response, null or not, so the loop exits after the
                // first request.
                if (response == null || response.length() == 0 || response.length() > 0) {
                    break;
                }
                if (isCancelled()) {
                    isRuning = false;
                    break;
                }
            }

            return response;

        }

        /**
         * The loading bar is dismissed before parsing so it closes even when result is null.
         * JsonParser turns the response into beans, and displayResultData handles the null or
         * empty case.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingBar.dismiss();
            if (isRuning) {
                ArrayList<SearchResultBean> rs = JsonParser.parseSearchedWord(result);
                displayResultData(rs);
            }
        }

        /**
         * The loading dialog is cancelable, so a back press on it cancels the running task, clears
         * isRuning and then runs the activity's onBackPressed to close the screen.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Dialog dialog = loadingBar.show("Please wait...", activity);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (searchWordAsync != null && searchWordAsync.getStatus() == AsyncTask.Status.RUNNING) {
                        searchWordAsync.cancel(true);
                        isRuning = false;
                        onBackPressed();
                    }
                }
            });
            loadingBar.setCancelable();
        }
    }

    /**
     * Raises the stored value for badge_root_id 23 by one each time results are shown, then reads
     * the user's badge id and the new count for that root. A positive id checks criteria for that
     * badge. An id of 0 tries each badge of the root in turn until one insert succeeds. Any
     * negative id does nothing.
     */
    private void insertIntobadgeTable() {

        String updateBadgeRootIds,query;
        updateBadgeRootIds = "23";
        query = "update badge_stats_table set value = value+1 where badge_root_id in (" + updateBadgeRootIds + ")";
        dbHelper.updateBadgeStatsForPlayWin(query);
        int user_badge_id = dbHelper.checkIfBadgeRootIdExist("23");
        int value = dbHelper.getValueCount(23);

        Log.i("badge", "badges value: "+value);
        Log.i("badge", "User badge id: "+user_badge_id);
        if (user_badge_id > 0) {
            dbHelper.getBadgesCriteria(user_badge_id, 23, value ,this);
        } else if (user_badge_id == 0) {
            // The list is replaced by getBadgeId's result right away, and the loop stops at the
            // first insert that reports true.
            ArrayList<BadgesBean> badgeIds = new ArrayList<>();
            badgeIds.clear();
            badgeIds = dbHelper.getBadgeId(23);

            for (int i = 0; i < badgeIds.size(); i++) {
                Log.i("badge", "badge looping: ");
                boolean status=dbHelper.InsertIntoUserBadge(badgeIds.get(i),value,this);
                if(status){
                    return;
                }else{
                    badgeIds.get(i).getBadge_id();
                }
            }
        }



    }


    /**
     * Only the first grant result is examined. A denial with no rationale to show, as happens once
     * the user has chosen not to be asked again, leads to an alert pointing them to the app's
     * settings.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                boolean receiverPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.RECORD_AUDIO);
                if (!receiverPermission) {
                    MyPermissionHandler.showAlertToEnablePermissionFromSettings(this,
                            "To record a Voice Message, allow JalviVik access to your microphone.\nTap Settings > Permissions, and turn Microphone on.");
                }
            }

        }
    }

    /**
     * The session ends only when the whole app has gone to the background, not when moving to
     * another screen of it. The timed analytics event uses the same name as the capture call in
     * onCreate.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (Utilities.isAppIsInBackground(this)) {
            SessionConstants.endSession(this, dbHelper);
        }
        FlurryAgent.endTimedEvent("Vocab_search_word_screenn");
    }
}
