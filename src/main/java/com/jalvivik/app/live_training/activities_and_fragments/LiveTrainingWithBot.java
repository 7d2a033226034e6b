/*
 * Runs a spoken practice conversation against an automated partner. onCreate reads the
 * conversation JSON from the launching Intent, parseConversationDataAndShowConversation turns it
 * into LiveTrainingConversationBean rows with Gson, and setListViewAdapter hands both the full
 * list and a growing visible list to LiveTrainingBotArrayAdapter, which drives playback, recording
 * and the bottom button bar. bottomViewTutorial queues the user's recordings for upload and wires
 * the switch and next buttons. Both buttons lead to LiveTrainingRatingActivity. Switch returns
 * with request code 11011 and asks the server for a new role, which either re-runs initViews here
 * or hands over to LiveTrainingWithStranger.
 */
package com.jalvivik.app.live_training.activities_and_fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.live_training.MyPhoneStateListener;
import com.jalvivik.app.live_training.adapter.LiveTrainingBotArrayAdapter;
import com.jalvivik.app.live_training.bo.AudioUploadBean;
import com.jalvivik.app.live_training.bo.LiveTrainingUniversalBean;
import com.jalvivik.app.live_training.services.LiveAudioUploadService;
import com.jalvivik.app.live_training.services.SurrenderUserFromConversation;
import com.jalvivik.app.practisespeaking.TrainingMasterSyncService;
import com.jalvivik.app.practisespeaking.bo.LiveTrainingConversationBean;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.CreateSVG;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.MyFileManager;
import com.jalvivik.app.utils.MyPermissionHandler;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.showcase.app.walkthrough.ShowcaseView;
import com.showcase.app.walkthrough.targets.ViewTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveTrainingWithBot extends AppCompatActivity implements View.OnClickListener {
    /**
     * Intent action that onResume registers broadcastReceiver for, whenever that field holds a
     * receiver.
     */
    public static final String BROADCAST_ACTION = "upload_file_action";
    /**
     * Volley tag set on the switch-role request, so requests from this screen can be found by tag
     * in the shared queue.
     */
    public static final String TAG = "ServerConnecrTag";

    MyPreferences authPreferences;
    LinearLayout bottomLay;

    private GoogleApiClient client;
    private String conversationDataStr;

    private int conversation_id;
    private int conversation_topic_id;
    /**
     * Read from the opponent details during parsing; player_label is later passed to
     * SurrenderUserFromConversation when the user quits.
     */
    private String opponentId = null;
    private String player_label = null;
    /**
     * Overwritten in onCreate from the "live_topic_id" extra, which falls back to 0, so -1
     * survives only until onCreate runs.
     */
    public int topic_ID = -1;

    public String header_text;
    private ListView listView = null;

    private LoadingBar loadingBar = null;
    MyApplication myApplication;
    private LiveTrainingBotArrayAdapter chatArrayAdapter = null;
    /**
     * Every line of the parsed conversation, replaced on each parse; bottomViewTutorial and the
     * completion check read it directly.
     */
    private ArrayList<LiveTrainingConversationBean> convBeanList = null;
    /**
     * Rows the list currently shows, filled by setListViewAdapter and the adapter; when its size
     * equals convBeanList's, the conversation counts as finished in taskBeforeCompletion.
     */
    private ArrayList<LiveTrainingConversationBean> convBeanAdapterList = new ArrayList<LiveTrainingConversationBean>();
    AppCompatImageView next, switchBtn, playAll;
    private AdaptiveDBHelper dbHelper = null;
    private BroadcastReceiver broadcastReceiver = null;
    private TelephonyManager telephonyManager = null;
    MyPhoneStateListener myPhoneStateListener = null;
    private boolean isConnectedWith_Bot = false;
    String current_conversation_txt_id;
    int switchCount = 0;

    ToastCustom toastCustom;
    private boolean isPermissionRequested = false;
    /**
     * Step index of the walkthrough in showCaseInstructions: 0 moves to the switch button, 1 to
     * the next button, 2 hides it; it is incremented on every click and never reset.
     */
    private int showcasecounter = 0;
    int userLevel;
    /**
     * Practice id from the parsed data, sent with the rating Intents, the surrender call, the
     * upload beans and the switch-role POST.
     */
    private int practiceId;
    private ShowcaseView showcaseView;
    TextView topicNameTxt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set the result code before anything else, so the caller receives 11102 however the
        // screen later closes; onDestroy and taskBeforFinishing set it again.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.livetraining_activtiy);
        StaticMethods.captureDetailsFromFlurry("Live_Training_Stranger_Bot_Section","StrangerBot","start");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        myApplication = MyApplication.getInstance();
        dbHelper = AdaptiveDBHelper.getInstance(this);
        authPreferences = MyPreferences.getInstance(this);
        // Resets the live-training counter kept in MyPreferences each time this screen is created.
        authPreferences.setLiveTrainigCounter(0);
        loadingBar = new LoadingBar(this);
        toastCustom = new ToastCustom(this);
        this.setResult(11102);
        userLevel = myApplication.getUserLevelLiveTraining();
        topic_ID = getIntent().getIntExtra("live_topic_id", 0);
        header_text = getIntent().getStringExtra("header_text");
        if (getIntent().hasExtra("conversationDataStr")) {
            conversationDataStr = getIntent().getStringExtra("conversationDataStr");
        }
        // Metadata string kept in Engine for this run; getSwitchedRole rewrites it with "bot" or
        // "stranger" after a role switch.
        Engine.METADATA = "bot" + "," + "userLevel: " + userLevel + ", topicId: " + topic_ID;

        // initViews parses conversationDataStr, so the Intent extras above must be read first;
        // setupActionBar then sets the toolbar that setSupportActionBar installed.
        initViews();
        setupActionBar();


        ((MyApplication) getApplication()).
                trackScreenView("Live Training Conversation Screen");
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    public void loadAd() {

        // Called from onResume, so the banner is requested again each time the screen comes back
        // to the front.
        AdView mAdView = (AdView) findViewById(R.id.homeadView);
        AddManager.showAdd(mAdView, LiveTrainingWithBot.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the usage session only when the whole app has gone to the background, not when
        // another of its screens covers this one; onResume restarts it.
        if (Utilities.isAppIsInBackground(this)) {
            SessionConstants.endSession(this, dbHelper);
        }
        Action.newAction(
                Action.TYPE_VIEW,
                "LiveTrainingWithBot Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.jalvivik.app.live_training.activities_and_fragments/http/host/path")
        );

        // Starts TrainingMasterSyncService on every stop.
        Intent intentpractise = new Intent(this, TrainingMasterSyncService.class);
        startService(intentpractise);

        client.disconnect();

        // Lets the adapter stop its player and recorder while hidden; onResume re-creates them
        // through initializeMediplayerAndMediaRecorder.
        if (chatArrayAdapter != null) {
            chatArrayAdapter.manageOnStopForPlayerAndRecorder();
        }
        FlurryAgent.endTimedEvent("Live_Training_Stranger_Bot_Section");
    }

    public void deletFiles(){
        // Stamps the topic with the current time and flag 1 before clearing audio; initViews
        // stamps the same topic with flag 0 at start.
        dbHelper.updateLiveTrainingTimeStamp(topic_ID, String.valueOf(System.currentTimeMillis()), 1);
        String directory = MyFileManager.getConversationDirectory();
        if (directory != null) {
            File dir = new File(directory);
            if (dir.isDirectory()) {
                String[] children = dir.list();
                // Removes each entry directly under the conversation directory; File.delete does
                // not recurse, so a non-empty subdirectory stays.
                for (String child : children) {
                    new File(dir, child).delete();
                }
            }
        }
    }
    private void initViews() {
        // A negative last played position means there is no conversation to resume, so old audio
        // is cleared first; 0 skips this and also skips the restore branch in setListViewAdapter.
        if (Engine.LIVELAST_CONVERSATION_PLAYED_POS < 0) {
            deletFiles();
        }
        dbHelper.updateLiveTrainingTimeStamp(topic_ID, System.currentTimeMillis() + "", 0);

        bottomLay = (LinearLayout) findViewById(R.id.bottom_lay);
        playAll = (AppCompatImageView) findViewById(R.id.play_all);
        switchBtn = (AppCompatImageView) findViewById(R.id.switch_btn);
        next = (AppCompatImageView) findViewById(R.id.next_btn);

        playAll.setBackgroundDrawable(CreateSVG.getDrawableSVG(this,R.drawable.ptp_new_green_play_button_svg));
        switchBtn.setBackgroundDrawable(CreateSVG.getDrawableSVG(this,R.drawable.ptp_new_green_switch_role_button_svg));
        next.setBackgroundDrawable(CreateSVG.getDrawableSVG(this,R.drawable.ptp_new_green_next_button_svg));

        // The bottom bar starts hidden; the adapter receives it in setListViewAdapter, and
        // switchRole hides it again.
        bottomLay.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.listView1);
        topicNameTxt = (TextView) findViewById(R.id.tpoic_name_txt);

        // Counts visits up to a cap of 5: at 4 it is stored as 5, and from then on it stays at 5.
        // It also counts again when a bot role switch re-runs initViews.
        int frequency = authPreferences.getFreeFrequency();
        if(frequency<5){
            authPreferences.setFreeFrequency(frequency+1);
        }

        // Must run before parsing so the call listener is active while audio plays; re-running it
        // after a role switch first drops the previous listener.
        registerReceiverForCall();
        topicNameTxt.setText(header_text);
        parseConversationDataAndShowConversation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the session that onStop may have ended when the app went to the background.
        if(SessionConstants.IS_SESSION_END){
            SessionConstants.startSession(this,dbHelper);
        }
        loadAd();
        if (broadcastReceiver != null) {
            registerReceiver(broadcastReceiver, new IntentFilter(BROADCAST_ACTION));
        }
        if (chatArrayAdapter != null) {
            chatArrayAdapter.initializeMediplayerAndMediaRecorder();
        }
    }

    /**
     * Sets the listview adapter
     */
    private void setListViewAdapter() {

        // Clearing the list and detaching the old adapter lets this run again after a role switch
        // without mixing old rows into the new conversation.
        convBeanAdapterList.clear();
        listView.setAdapter(null);

        // Restores a conversation in progress. For example, with a last played position of 2, rows
        // 0, 1 and 2 are marked recorded, played and downloaded, rows 0 and 1 also get ok true,
        // and row 2 gets ok false.
        if (Engine.LIVELAST_CONVERSATION_PLAYED_POS > 0) {
            // The bound is inclusive, so the list must hold more entries than the stored position
            // or get will throw.
            for (int pos = 0; pos <= Engine.LIVELAST_CONVERSATION_PLAYED_POS; pos++) {
                LiveTrainingConversationBean liveTrainingConversationBean = convBeanList.get(pos);
                liveTrainingConversationBean.setRecorded(true);
                liveTrainingConversationBean.setOk(true);
                liveTrainingConversationBean.setAudioPayedfirstTime(true);
                liveTrainingConversationBean.setAudioDownloaded(true);

                if (pos == Engine.LIVELAST_CONVERSATION_PLAYED_POS) {
                    liveTrainingConversationBean.setOk(false);
                }

                convBeanAdapterList.add(convBeanList.get(pos));
            }

            chatArrayAdapter = new LiveTrainingBotArrayAdapter(this, R.layout.live_chat_singlemessage,
                    convBeanAdapterList,
                    listView, playAll, convBeanList, bottomLay);
            listView.setAdapter(chatArrayAdapter);
        } else {
            chatArrayAdapter = new LiveTrainingBotArrayAdapter(this, R.layout.live_chat_singlemessage,
                    convBeanAdapterList,
                    listView, playAll, convBeanList, bottomLay);

            listView.setAdapter(chatArrayAdapter);
            // On a fresh start the adapter itself reveals the conversation starting from position
            // 0.
            chatArrayAdapter.updateConversationList(0);
            chatArrayAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the conversation audio and stops media before the adapter's player and recorder
        // are released below.
        taskBeforFinishing();
        if (telephonyManager != null && myPhoneStateListener != null) {
            // LISTEN_NONE detaches the call listener so the TelephonyManager stops calling into
            // this finished activity.
            telephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        this.setResult(11102);
        if (chatArrayAdapter != null) {
            chatArrayAdapter.destroyMediaPlayer();
            chatArrayAdapter.destroyMediaRecorder();
        }
    }

    /**
     * Sets up action bar for the screen
     */
    private void setupActionBar() {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }
        // Title comes from the LIVE_TRAINING enum constant's toString.
        this.setTitle(HomeEnumModule.LIVE_TRAINING.toString());
    }


    /**
     * Shared cleanup for onDestroy: removes the conversation audio, detaches the call listener
     * when a receiver, manager and listener all exist, and stops the adapter's player and
     * recorder.
     */
    public void taskBeforFinishing() {
        deletFiles();
        if (broadcastReceiver != null && telephonyManager != null && myPhoneStateListener != null) {
            telephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        this.setResult(11102);
        if (chatArrayAdapter != null) {
            chatArrayAdapter.manageOnStopForPlayerAndRecorder();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;
        switch (item.getItemId()) {
            // The toolbar up arrow always asks for confirmation, unlike back, which goes straight
            // to rating once every row is shown.
            case android.R.id.home: {
                showExitConfermationDialog();
                returnValue = true;
            }
            break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the rating screen started by the switch button (request
        // 11011) triggers a role switch; a cancel leaves the current conversation in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11011: {
                    switchCount++;
                    switchRole();
                }
                break;
            }
        }
    }

    private void setAllClickEvent() {
        // Only the next and switch buttons get this listener; the play-all button is handed to the
        // adapter in setListViewAdapter.
        next.setOnClickListener(this);
        switchBtn.setOnClickListener(this);
    }

    private void hideShowCaseView() {
        if (showcaseView != null)
            showcaseView.hide();
    }

    @Override
    public void onClick(View v) {
        // Any button press also closes the walkthrough overlay if it is on screen.
        hideShowCaseView();
        switch (v.getId()) {
            case android.R.id.home:
                taskBeforeCompletion();
                break;
            case R.id.switch_btn:
                // Requests a result with code 11011 so that onActivityResult can switch roles when
                // the rating screen reports RESULT_OK.
                Engine.showAdd(this);
                Intent intent = new Intent(this,LiveTrainingRatingActivity.class);
                intent.putExtra("rate_topic_id",practiceId);
                intent.putExtra("topic_id_bot",topic_ID);
                startActivityForResult(intent, 11011);
                break;

            case R.id.next_btn:
                // Unlike switch, next ends this conversation: it opens the rating screen without
                // expecting a result and finishes.
                Engine.showAdd(this);
                Intent intent2 = new Intent(this,LiveTrainingRatingActivity.class);
                intent2.putExtra("rate_topic_id",practiceId);
                intent2.putExtra("topic_id_bot",topic_ID);
                startActivity(intent2);
                finish();
                break;

        }
    }

    /**
     * Returns the walkthrough it started, or null once the "bottom_layout" preference records that
     * the walkthrough was already shown.
     */
    public ShowcaseView bottomViewTutorial() {
        ShowcaseView showcaseView = null;
        ArrayList<AudioUploadBean> audioUrlList = new ArrayList<AudioUploadBean>();
        // Collects only the user's own lines (isSender), each tagged with the practice id, for
        // LiveAudioUploadService.
        for (int i = 0; i < convBeanList.size(); i++) {
            if (convBeanList.get(i).isSender()) {
                AudioUploadBean audioNameBean = new AudioUploadBean();
                audioNameBean.setFile_name(convBeanList.get(i).getConversation_audio_file_name());
                audioNameBean.setPractise_id(practiceId);
                audioUrlList.add(audioNameBean);
            }
        }
        Intent downloadAudioService = new Intent(this, LiveAudioUploadService.class);
        downloadAudioService.putParcelableArrayListExtra("audionameList", audioUrlList);
        startService(downloadAudioService);
        // Until this runs, the next and switch buttons have no click listener.
        setAllClickEvent();

        // Saves the flag before building the walkthrough, so it appears at most once per install
        // even if the user leaves mid-way.
        if (MyPreferences.getBooleanPrefData(this, "bottom_layout") != true) {
            MyPreferences.savePrefData(this, "bottom_layout", true);
            showcaseView = showCaseInstructions();
        }
        return showcaseView;
    }

    /**
     * Walks the user through the play, switch role and next buttons
     */
    private ShowcaseView showCaseInstructions() {
        // The walkthrough starts on the play-all button; each click of the first button advances
        // through the steps in the switch below.
        showcaseView = new ShowcaseView.Builder(this)
                .setTarget(new ViewTarget(playAll))
                .setContentText(getResources().getString(R.string.live_str_5))
                .addSecondButton()
                .hideOnTouchOutside()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (showcasecounter) {
                            case 0:
                                showcaseView.setShowcase(new ViewTarget(switchBtn), true);
                                showcaseView.setContentText(getResources().getString(R.string.live_str_6));
                                showcaseView.forceTextPosition(1);
                                break;
                            case 1:
                                showcaseView.setShowcase(new ViewTarget(next), true);
                                showcaseView.setContentText(getResources().getString(R.string.live_str_7));
                                showcaseView.setButtonText("Got it");
                                showcaseView.forceTextPosition(1);
                                break;
                            case 2:
                                showcaseView.hide();
                                setAlpha(1.0f, playAll, switchBtn, next);
                                break;
                        }
                        showcasecounter++;
                    }
                })
                .build();
        // Text position and button labels are applied after build so they hold for the first step;
        // the second button acts as Skip.
        showcaseView.forceTextPosition(1);
        showcaseView.setButtonText("Next", "Skip");
        // Skip hides the overlay at any step and restores full opacity on all three buttons, like
        // the final step does.
        showcaseView.overrideButtonTwoClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcaseView.hide();
                setAlpha(1.0f, playAll, switchBtn, next);
            }
        });
        return showcaseView;
    }

    /**
     * Re-wires the next and switch listeners, then sets each view's alpha; setAlpha exists only
     * from Honeycomb on, so older devices just get the listeners.
     */
    private void setAlpha(float f, View... views) {
        setAllClickEvent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            for (View v : views) {
                v.setAlpha(f);
            }
        }
    }


    public void taskBeforeCompletion() {
        // When every line of the conversation has been revealed, leaving counts as finishing and
        // opens the rating screen; otherwise the user must confirm quitting.
        if (convBeanList.size() == convBeanAdapterList.size()) {
            Engine.showAdd(this);
            Intent intent = new Intent(this,LiveTrainingRatingActivity.class);
            intent.putExtra("rate_topic_id",practiceId);
            intent.putExtra("topic_id_bot",topic_ID);
            startActivity(intent);
            finish();
        } else {
            showExitConfermationDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same completion check, so back never leaves without either rating
        // or confirmation.
        taskBeforeCompletion();
    }

    /**
     * Check that all my messages are recorded
     *
     * @return true if yes else false
     */
    private boolean checkAllRecorderVoice() {
        for (int i = 0; i < convBeanList.size(); i++) {
            if (convBeanList.get(i).isSender()) {
                if (convBeanList.get(i).isAudioRecorded() != true) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Confirmation dialog with a transparent window and no title; yes quits the conversation, no
     * only closes the dialog.
     */
    private void showExitConfermationDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.p2p_exit_dialog);

        final Button yesTv = (Button) dialog.findViewById(R.id.yesTv);
        final Button noTv = (Button) dialog.findViewById(R.id.noTv);

        yesTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Engine.showAdd(LiveTrainingWithBot.this);
                // Reports the user as leaving this practice, passing the practice id and player
                // label from the parsed data, then records a track entry before finishing.
                SurrenderUserFromConversation.surrenderUser(practiceId, player_label, LiveTrainingWithBot.this);
                Utilities.insertUserTrackRecord(LiveTrainingWithBot.this);
                dialog.dismiss();
                // Finishing leads to onDestroy, which runs taskBeforFinishing and so deletes the
                // conversation audio.
                finish();
            }
        });

        noTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Check If all recroderd audio downloaded or not
     *
     * @return true if all downloaded else false
     */

    private boolean checkIfAllAudioOfReceiverDownloaded() {
        for (LiveTrainingConversationBean liveTrainingConversationBean : convBeanList) {

            if (liveTrainingConversationBean.isSender() != true) {
                if (liveTrainingConversationBean.isAudioDownloaded() != true) {
                    return false;
                }
            }
        }
        return true;
    }

    private void registerReceiverForCall() {
        // Drops any earlier listener before making a new one, so repeated calls from initViews
        // leave only one listener registered.
        if (telephonyManager != null && myPhoneStateListener != null) {
            telephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        myPhoneStateListener = new MyPhoneStateListener(this);
        telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // LISTEN_CALL_STATE passes phone call state changes to MyPhoneStateListener for this
        // activity.
        telephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }


    /**
     * Parse Conversatio Data
     */
    private void parseConversationDataAndShowConversation() {
        try {
            // create a instance of gson
            Gson gson = new Gson();

            // Expects a top-level JSON object whose "data" member is mapped onto
            // LiveTrainingUniversalBean; getSwitchedRole passes a switch-role response through
            // this same path.
            JSONObject json = new JSONObject(conversationDataStr);
            JSONObject infoObj = json.getJSONObject("data");

            // convert json string to object
            LiveTrainingUniversalBean liveTrainingUniversalBean = gson.fromJson(infoObj.toString(), LiveTrainingUniversalBean.class);

            System.out.println("Converted Java object : " + liveTrainingUniversalBean);
            practiceId = liveTrainingUniversalBean.getPracticeId();
            conversation_id = liveTrainingUniversalBean.getConversation_id();
            conversation_topic_id = liveTrainingUniversalBean.getConversation_topic_id();
            opponentId = liveTrainingUniversalBean.getOpponentDetailsBean().getOpponentId();
            isConnectedWith_Bot = liveTrainingUniversalBean.getOpponentDetailsBean().isConnectedWith_Bot();
            player_label = liveTrainingUniversalBean.getOpponentDetailsBean().getPlayer_label();
            convBeanList = new ArrayList<LiveTrainingConversationBean>();
            convBeanList = liveTrainingUniversalBean.getConvBeanList().getConversation_data();

            // Derives each local file name from the last path segment plus ".mp3". For example,
            // "a/b/c" has its last slash at index 3, which gives "c.mp3"; with no slash the index
            // is -1 and the whole string is kept.
            for (int i = 0; i < convBeanList.size(); i++) {
                String file_name = convBeanList.get(i).getConversation_audio_file();
                int index = file_name.lastIndexOf("/");
                String file_name_audio = file_name.substring(index + 1, file_name.length());
                convBeanList.get(i).setConversation_audio_file_name(file_name_audio + ".mp3");

            }

            if (convBeanList != null && convBeanList.size() > 0) {
                setListViewAdapter();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismiss dialog and show error message
     */
    private void dismissDialogAndShowError() {
        try {
            if (loadingBar != null) {
                loadingBar.dismiss();
                loadingBar = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new ToastCustom(this).show("There was an error while downloading audio. Please try again!");
    }

    private void switchRole() {
        // Resets the adapter's play, completion and position state to -1 and releases its player
        // and recorder, so the next conversation starts clean.
        chatArrayAdapter.playAllClicked = false;
        chatArrayAdapter.isConversationCompleted = false;
        chatArrayAdapter.killPlayer();
        chatArrayAdapter.killRecoder();
        // Empties the visible rows while the adapter stays attached, so notifyDataSetChanged
        // clears the screen until the new data arrives.
        convBeanAdapterList.clear();
        chatArrayAdapter.lastRecordPosition = -1;
        chatArrayAdapter.lastPlayPosition = -1;
        chatArrayAdapter.notifyDataSetChanged();
        bottomLay.setVisibility(View.GONE);

        getSwitchedRole();
    }


    //Method to call services after changes
    private void getSwitchedRole() {

        // This local loading bar is separate from the loadingBar field, and both callbacks dismiss
        // it first.
        final LoadingBar loadingBar=new LoadingBar(this);
        loadingBar.show("Switching role", this);

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                "https://learning-service.example/api_new/peertopeer/switch_role", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (loadingBar != null) {
                    loadingBar.dismiss();
                }

                try {
                    // An "error": true body ends the screen with a toast; otherwise
                    // data.opponent_detail.is_bot decides which screen continues.
                    boolean error = new JSONObject(response).optBoolean("error", false);

                    if (error) {
                        finishActivityWithError();
                        return;
                    }

                    boolean is_bot = new JSONObject(response).getJSONObject("data").optJSONObject("opponent_detail").optBoolean("is_bot", false);

                    // If the new partner is a bot, the response replaces conversationDataStr and
                    // initViews re-parses it in this activity, re-registering the call listener
                    // and resetting the list.
                    if (is_bot) {
                        conversationDataStr = response;
                        Engine.METADATA = "bot" + "," + "userLevel " + userLevel + " topicId " + topic_ID;
                        initViews();
                    } else {
                        // If the new partner is a person, the response, header and topic id move
                        // to LiveTrainingWithStranger and this screen finishes.
                        Intent intent = new Intent(LiveTrainingWithBot.this, LiveTrainingWithStranger.class);
                        intent.putExtra("conversationDataStr", response);
                        Engine.METADATA = "stranger" + "," + "userLevel: " + userLevel + ", topicId: " + topic_ID;
                        intent.putExtra("header_text", header_text);
                        intent.putExtra("live_topic_id", topic_ID);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    finishActivityWithError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingBar != null) {
                    loadingBar.dismiss();
                }
                finishActivityWithError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sent as form fields; the user id falls back to "0" when it was never stored.
                String user_id = PreferenceConnector.readString(LiveTrainingWithBot.this, "userId", "0");
                params.put("user_id", user_id);
                params.put("device_id", Engine.getUniqueID(LiveTrainingWithBot.this));
                params.put("practice_id", practiceId + "");

                Logs.print(params.toString());
                return params;
            }
        };
        jsonObjReq.setTag(TAG);
        // Volley retry policy: 15000 ms initial timeout, up to 3 retries, backoff multiplier 1.0
        // so the timeout does not grow between attempts.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, 3, 1.0f));

        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "LivetrainingBot");
    }

    private void finishActivityWithError(){
        // Dismisses the field's loading bar, shows the connection-failure toast, and always
        // finishes, which runs the onDestroy cleanup.
        if(loadingBar!=null){loadingBar.dismiss();}
        new ToastCustom(this).show("Sorry, the other user couldn\u2019t be connected. Please try again!");
        finish();
    }

    //Method to handle permission changes

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; this screen treats it as the microphone permission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
            // After a denial, a false rationale means the system will not ask again, so the user
            // is sent to the app settings to turn the microphone on.
            if (!showRationale) {
                MyPermissionHandler.showAlertToEnablePermissionFromSettings(this, "To record a Voice Message, allow JalviVik access to your microphone.\nTap Settings > Permissions, and turn Microphone on.");
            }
        }
    }
}
