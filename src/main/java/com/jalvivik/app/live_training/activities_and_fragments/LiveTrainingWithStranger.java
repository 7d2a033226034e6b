/*
 * Runs a live spoken-conversation practice between the user and another person, exchanging
 * recorded audio turns as XMPP file transfers. onCreate reads the topic, the header and a JSON
 * conversation from the intent. initViews clears the conversation directory, parses the JSON into
 * the practice id, the opponent and the ordered list of turns, then starts ChatConnectionService.
 * That task connects, registers and logs in, then attaches a file-transfer listener before the
 * list adapter is built. Outgoing turns go through sendFile and incoming ones through
 * fileTransferRequest, and both report back to the shared adapter on the UI thread. Switching
 * roles goes through the rating screen and a switch_role request, which either restarts this
 * screen's setup with new data or hands the conversation to the bot screen.
 */
package com.jalvivik.app.live_training.activities_and_fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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
import com.jalvivik.app.live_training.adapter.LiveTrainingArrayAdapter;
import com.jalvivik.app.live_training.bo.AudioUploadBean;
import com.jalvivik.app.live_training.bo.LiveTrainingUniversalBean;
import com.jalvivik.app.live_training.services.LiveAudioUploadService;
import com.jalvivik.app.live_training.services.SurrenderUserFromConversation;
import com.jalvivik.app.peertopeer.dialogscreen.ConnectingMasterDialog;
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
import com.google.gson.Gson;
import com.showcase.app.walkthrough.ShowcaseView;
import com.showcase.app.walkthrough.targets.ViewTarget;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the screen, the activity is the click handler for the next and switch buttons. It
 * is also the Smack listener that receives incoming audio files and the listener that reacts when
 * the chat connection closes.
 */
public class LiveTrainingWithStranger extends AppCompatActivity implements OnClickListener, FileTransferListener,
        ConnectionListener {

    /**
     * PORT, HOST, SERVICE and RESOURCENAME feed the connection configuration in
     * ChatConnectionService; SERVICE and RESOURCENAME also form the opponent's address in
     * sendFile.
     */
    public static final int PORT = 5222;
    public static final String HOST = "chat.example";
    public static final String SERVICE = "xmpp-service.example";
    public static final String USERNAME = "ELeep";
    /**
     * Every user logs in with this one password paired with their own stored userId, and it is
     * also used when creating the account.
     */
    public static final String PASSWORD = "XMPP_PASSWORD_PLACEHOLDER";
    public static final String RESOURCENAME = "ELeapAndroid";
    /**
     * Tag attached to the switch-role Volley request.
     */
    public static final String TAG = "ServerConnecrTag";
    /**
     * Action that broadcastReceiver is registered for in onResume.
     */
    public static final String BROADCAST_ACTION = "upload_file_action";

    /**
     * A new connection is built on each ChatConnectionService run, after any previous one is
     * detached and disconnected. It is null until the first run reaches that point.
     */
    AbstractXMPPConnection connection;

    LoadingBar loadingBar;
    MyApplication myApplication;
    /**
     * Assigned only after a successful login; sendFile needs it to create outgoing transfers.
     */
    FileTransferManager manager;
    /**
     * Conversation directory: sendFile reads outgoing audio from here and incoming files are
     * written here.
     */
    String fileDir;
    ToastCustom toastCustom;
    int userLevel;
    String current_conversation_txt_id;
    MyPreferences authPreferences;
    AppCompatImageView playAll;
    LinearLayout bottomLay;
    /**
     * Parsed from the conversation JSON. It is sent to the rating screen, the surrender call, the
     * switch_role request and the audio upload beans.
     */
    private int practiceId;
    /**
     * Combined with SERVICE and RESOURCENAME in sendFile to address the opponent.
     */
    private String opponentId = null;
    private String player_label = null;
    /**
     * onCreate overwrites the -1 with the intent extra, which defaults to 0 when absent.
     */
    public int topic_ID = -1;
    public String header_text;
    TextView topicNameTxt;
    private ListView listView = null;
    private LiveTrainingArrayAdapter chatArrayAdapter = null;
    /**
     * JSON whose "data" object holds the practice, the opponent and the turns; getSwitchedRole
     * replaces it with the switch_role response.
     */
    public String conversationDataStr;
    /**
     * The full script of turns. convBeanAdapterList holds the turns shown so far, and equal sizes
     * mean the conversation has been played through.
     */
    private ArrayList<LiveTrainingConversationBean> convBeanList = null;
    private ArrayList<LiveTrainingConversationBean> convBeanAdapterList = new ArrayList<LiveTrainingConversationBean>();
    AppCompatImageView switchBtn, next;
    private AdaptiveDBHelper dbHelper = null;
    private BroadcastReceiver broadcastReceiver = null;
    private TelephonyManager telephonyManager = null;
    MyPhoneStateListener myPhoneStateListener = null;
    int switchCount = 0;
    /**
     * Index handed to the adapter when an incoming file finishes; the shown code only reads it.
     */
    public int receivingPosition = 0;
    private boolean isPermissionRequested = false;
    private ShowcaseView showcaseView;
    /**
     * Step of the walkthrough: 0 moves to the switch button, 1 to the next button, 2 closes it.
     */
    private int showcasecounter = 0;
    /**
     * Volatile because the countdown sets it on the main thread while the sender thread in
     * sendFile polls it.
     */
    public volatile boolean is_rejected;
    CountDownTimer rejectTime = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.livetraining_activtiy);
        // Result code set up front so the caller receives it however the screen ends;
        // taskBeforFinishing sets it again.
        setResult(11102);
        StaticMethods.captureDetailsFromFlurry("Live_Training_Stranger_Section", "Stranger", "start");
        myApplication = MyApplication.getInstance();
        dbHelper = AdaptiveDBHelper.getInstance(this);
        authPreferences = MyPreferences.getInstance(LiveTrainingWithStranger.this);
        authPreferences.setLiveTrainigCounter(0);
        fileDir = MyFileManager.getConversationDirectory();

        toastCustom = new ToastCustom(this);
        loadingBar = new LoadingBar(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        userLevel = myApplication.getUserLevelLiveTraining();
        // Missing extra gives topic 0, which is then used for the database timestamps and the
        // switch requests.
        topic_ID = getIntent().getIntExtra("live_topic_id", 0);
        // Labels analytics metadata as a stranger session; getSwitchedRole switches it to "bot"
        // when the server assigns a bot.
        Engine.METADATA = "stranger,userLevel: " + userLevel + ", topicId: " + topic_ID;
        header_text = getIntent().getStringExtra("header_text");
        if (getIntent().hasExtra("conversationDataStr"))
            conversationDataStr = getIntent().getStringExtra("conversationDataStr");
        // Must follow the reads of header_text and conversationDataStr, since initViews sets the
        // title and parses the conversation.
        initViews();
        setupActionBar();
        ((MyApplication) getApplication()).trackScreenView("Live Training Conversation Screen");

    }

    public void loadAd() {
        AdView mAdView = (AdView) findViewById(R.id.homeadView);
        AddManager.showAdd(mAdView, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the session only when the whole app leaves the foreground, not when another screen
        // of the app covers this one.
        if (Utilities.isAppIsInBackground(this)) {
            SessionConstants.endSession(LiveTrainingWithStranger.this, dbHelper);
        }
        FlurryAgent.endTimedEvent("Live_Training_Stranger_Section");
        // Starts the training sync service on every stop.
        Intent intentpractise = new Intent(LiveTrainingWithStranger.this, TrainingMasterSyncService.class);
        startService(intentpractise);
        if (chatArrayAdapter != null) {
            // Releases player and recorder while hidden; onResume re-creates them through
            // initializeMediplayerAndMediaRecorder.
            chatArrayAdapter.manageOnStopForPlayerAndRecorder();
        }
    }

    /**
     * Stamps the topic in the database, then deletes every direct child of the conversation
     * directory so that only files of the coming conversation sit where transfers are read and
     * written. Subdirectories are not descended into.
     */
    public void deletFiles() {
        dbHelper.updateLiveTrainingTimeStamp(topic_ID, "" + System.currentTimeMillis(), 1);
        String deletefilepath = MyFileManager.getConversationDirectory();
        if (deletefilepath != null) {
            File dir = new File(deletefilepath);
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (String childe : children) {
                    new File(dir, childe).delete();
                }
            }
        }
    }

    /**
     * Runs from onCreate and again after a non-bot role switch. Each run clears the files,
     * re-registers the call listener, re-parses the JSON and opens a new connection.
     */
    private void initViews() {
        deletFiles();
        // Second stamp with flag 0 immediately after the flag-1 stamp made inside deletFiles.
        dbHelper.updateLiveTrainingTimeStamp(topic_ID, "" + System.currentTimeMillis(), 0);
        bottomLay = (LinearLayout) findViewById(R.id.bottom_lay);
        playAll = (AppCompatImageView) findViewById(R.id.play_all);
        switchBtn = (AppCompatImageView) findViewById(R.id.switch_btn);
        next = (AppCompatImageView) findViewById(R.id.next_btn);
        playAll.setBackgroundDrawable(CreateSVG.getDrawableSVG(this, R.drawable.ptp_new_green_play_button_svg));
        switchBtn.setBackgroundDrawable(CreateSVG.getDrawableSVG(this, R.drawable.ptp_new_green_switch_role_button_svg));
        next.setBackgroundDrawable(CreateSVG.getDrawableSVG(this, R.drawable.ptp_new_green_next_button_svg));
        // The bottom bar starts hidden; the adapter receives a reference to it along with playAll.
        bottomLay.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.listView1);
        topicNameTxt = (TextView) findViewById(R.id.tpoic_name_txt);
        // Counts up to a ceiling of 5: a stored 4 becomes 5, and a stored 5 stays 5.
        int frequency = authPreferences.getFreeFrequency();
        if (frequency < 5) {
            authPreferences.setFreeFrequency(frequency + 1);
        }
        registerReceiverForCall();
        topicNameTxt.setText(header_text);

        // parse json
        Logs.print(conversationDataStr);
        // Parsing ends by starting the connection task, so the list appears only after connecting.
        parseConversationDataAndShowConversation();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the session that onStop ended when the app went to the background.
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(LiveTrainingWithStranger.this, dbHelper);
        }
        loadAd();
        // Registration happens only when a receiver exists, and taskBeforFinishing unregisters
        // under the same check.
        if (broadcastReceiver != null) {
            registerReceiver(broadcastReceiver, new IntentFilter(BROADCAST_ACTION));
        }
        if (chatArrayAdapter != null) {
            chatArrayAdapter.initializeMediplayerAndMediaRecorder();
        }
    }

    /**
     * Empties the shown turns and detaches the old adapter before building a new one over both
     * lists, then starts the conversation from turn 0. It is called only after a successful
     * connection with at least one turn.
     */
    private void setListViewAdapter() {
        convBeanAdapterList.clear();
        listView.setAdapter(null);
        chatArrayAdapter = new LiveTrainingArrayAdapter(LiveTrainingWithStranger.this, R.layout.live_chat_singlemessage, convBeanAdapterList, listView, playAll, convBeanList, bottomLay);
        listView.setAdapter(chatArrayAdapter);
        chatArrayAdapter.updateConversationList(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Connection, listeners and media are released when the activity is destroyed, not when it
        // stops.
        taskBeforFinishing();
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
// Enabling Up / Back navigation
        if (actionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        this.setTitle(HomeEnumModule.LIVE_TRAINING.toString());
    }

    /**
     * connection and chatArrayAdapter can still be null if the screen closes before connecting;
     * the try blocks absorb that so later cleanup steps still run.
     */
    public void taskBeforFinishing() {
        try {
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            chatArrayAdapter.destroyCountTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (broadcastReceiver != null)
            unregisterReceiver(broadcastReceiver);
        // Stops call-state callbacks to the listener created in registerReceiverForCall.
        if (telephonyManager != null && myPhoneStateListener != null)
            telephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (chatArrayAdapter != null) {
            chatArrayAdapter.destroyMediaPlayer();
            chatArrayAdapter.destroyMediaRecorder();
        }
        LiveTrainingWithStranger.this.setResult(11102);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar Up arrow always asks for confirmation, unlike back, which first checks
            // whether the conversation is complete.
            case android.R.id.home:
                showExitConfermationDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            // 11022 is the request code the switch button uses for the rating screen. Only a
            // RESULT_OK return switches roles; any other result leaves the current conversation in
            // place.
            if (requestCode == 11022) {
                switchCount++;
                switchRole();
            }
        }
    }

    /**
     * Next and switch get their listeners only here, called from bottomViewTutorial and setAlpha,
     * so the two buttons do nothing before that point.
     */
    private void setAllClickEvent() {

        next.setOnClickListener(this);
        switchBtn.setOnClickListener(this);

    }

    private void hideShowCaseView() {
        if (showcaseView != null) {
            showcaseView.hide();
        }
    }

    @Override
    public void onClick(View v) {
        // Any button press dismisses a walkthrough that is still showing.
        hideShowCaseView();
        switch (v.getId()) {
            case android.R.id.home:
                taskBeforeCompletion();
                break;

            // Switch goes through rating with a result request; the actual switch happens in
            // onActivityResult.
            case R.id.switch_btn:
                Engine.showAdd(LiveTrainingWithStranger.this);
                Intent ratingIntentswitch = new Intent(LiveTrainingWithStranger.this, LiveTrainingRatingActivity.class);
                ratingIntentswitch.putExtra("rate_topic_id", practiceId);
                ratingIntentswitch.putExtra("topic_id_bot", topic_ID);
                startActivityForResult(ratingIntentswitch, 11022);
                break;

            // Next rates the conversation and closes this screen without waiting for a result.
            case R.id.next_btn:
                Engine.showAdd(LiveTrainingWithStranger.this);
                Intent ratingIntent = new Intent(LiveTrainingWithStranger.this, LiveTrainingRatingActivity.class);
                ratingIntent.putExtra("rate_topic_id", practiceId);
                ratingIntent.putExtra("topic_id_bot", topic_ID);
                startActivity(ratingIntent);
                finish();
                break;
        }
    }

    /**
     * Collects the user's own turns (isSender), each with its file name and practiceId, and hands
     * them to LiveAudioUploadService. It then enables the bottom buttons. The walkthrough is built
     * only the first time, tracked by the "bottom_layout" preference, so later calls return null.
     */
    public ShowcaseView bottomViewTutorial() {
        ArrayList<AudioUploadBean> audioUrlList = new ArrayList<>();
        for (int i = 0; i < convBeanList.size(); i++) {
            if (convBeanList.get(i).isSender()) {
                AudioUploadBean bean = new AudioUploadBean();
                bean.setFile_name(convBeanList.get(i).getConversation_audio_file_name());
                bean.setPractise_id(practiceId);
                audioUrlList.add(bean);
            }
        }
        Intent downloadAudioService = new Intent(LiveTrainingWithStranger.this, LiveAudioUploadService.class);
        downloadAudioService.putParcelableArrayListExtra("audionameList", audioUrlList);
        startService(downloadAudioService);
        ShowcaseView showcaseView = null;
        setAllClickEvent();
        if (!MyPreferences.getBooleanPrefData(this, "bottom_layout")) {
            MyPreferences.savePrefData(this, "bottom_layout", true);
            showcaseView = showCaseInstructions();
        }
        return showcaseView;
    }

    /**
     * Three-step walkthrough over play, switch and next. Each Next press handles the current
     * showcasecounter value before incrementing it: 0 moves to the switch button, 1 to the next
     * button with "Got it", and 2 hides and restores opacity. Skip ends it at once.
     */
    private ShowcaseView showCaseInstructions() {

        showcaseView = new ShowcaseView.Builder(this).setTarget(new ViewTarget(playAll)).setContentText(getResources().getString(R.string.live_str_5)).addSecondButton().hideOnTouchOutside().setOnClickListener(new OnClickListener() {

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
                        // setAlpha also re-attaches the button click listeners.
                        setAlpha(1.0F, playAll, switchBtn, next);
                        break;
                }
                showcasecounter++;
            }
        }).build();

        showcaseView.forceTextPosition(1);
        showcaseView.setButtonText("Next", "Skip");
        showcaseView.overrideButtonTwoClick(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showcaseView.hide();
                setAlpha(1.0F, playAll, switchBtn, next);
            }
        });

        return showcaseView;
    }

    /**
     * View.setAlpha exists only from Honeycomb on, so older devices keep the current opacity but
     * still get the click listeners.
     */
    private void setAlpha(float alpha, View... views) {
        setAllClickEvent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            for (View view : views) {
                view.setAlpha(alpha);
            }
        }
    }

    /**
     * Equal sizes mean every turn has been shown, so the user goes to rating and this screen
     * closes. For example, with 10 turns and 6 shown, the exit dialog appears instead.
     */
    public void taskBeforeCompletion() {
        if (convBeanList.size() == convBeanAdapterList.size()) {
            Engine.showAdd(LiveTrainingWithStranger.this);
            Intent intent = new Intent(LiveTrainingWithStranger.this, LiveTrainingRatingActivity.class);
            intent.putExtra("rate_topic_id", practiceId);
            intent.putExtra("topic_id_bot", topic_ID);
            startActivity(intent);
            LiveTrainingWithStranger.this.finish();
        } else {
            showExitConfermationDialog();
        }
    }

    @Override
    public void onBackPressed() {
        taskBeforeCompletion();
    }

    /**
     * Confirming exit records the user's track, calls surrenderUser with the practice and player
     * label, then closes. Declining only dismisses the dialog.
     */
    private void showExitConfermationDialog() {
        final Dialog dialog = new Dialog(LiveTrainingWithStranger.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.p2p_exit_dialog);
        Button yesTv = (Button) dialog.findViewById(R.id.yesTv);
        Button noTv = (Button) dialog.findViewById(R.id.noTv);

        yesTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Engine.showAdd(LiveTrainingWithStranger.this);
                Utilities.insertUserTrackRecord(LiveTrainingWithStranger.this);
                SurrenderUserFromConversation.surrenderUser(practiceId, player_label, LiveTrainingWithStranger.this);
                dialog.dismiss();
                LiveTrainingWithStranger.this.finish();
            }
        });
        noTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Detaches any earlier listener before creating a new one, because initViews can run more than
     * once and would otherwise leave several listeners on the same TelephonyManager.
     */
    private void registerReceiverForCall() {
        if (telephonyManager != null && myPhoneStateListener != null)
            telephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        myPhoneStateListener = new MyPhoneStateListener(this);
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        telephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Maps the "data" object with Gson, keeps the practice id, opponent id and label, then derives
     * each turn's local file name. For example, ".../audio/abc123" gives "abc123.mp3". Any
     * exception, such as malformed JSON or missing opponent details, ends the screen through
     * finishActivityWithError.
     */
    private void parseConversationDataAndShowConversation() {
        try {

            Gson gson = new Gson();
            JSONObject obj = new JSONObject(conversationDataStr);
            JSONObject infoObj = obj.getJSONObject("data");
            LiveTrainingUniversalBean modelObject = gson.fromJson(infoObj.toString(),
                    LiveTrainingUniversalBean.class);
            practiceId = modelObject.getPracticeId();
            opponentId = modelObject.getOpponentDetailsBean().getOpponentId();
            player_label = modelObject.getOpponentDetailsBean().getPlayer_label();
            convBeanList = new ArrayList<LiveTrainingConversationBean>();
            convBeanList = modelObject.getConvBeanList().getConversation_data();
            for (int i = 0; i < convBeanList.size(); i++) {
                String audioFile = convBeanList.get(i).getConversation_audio_file();
                // With no slash, lastIndexOf gives -1, so the substring starts at 0 and keeps the
                // whole value.
                int index = audioFile.lastIndexOf("/");
                String tempName = audioFile.substring(index + 1, audioFile.length());
                convBeanList.get(i).setConversation_audio_file_name(tempName + ".mp3");
                Logs.print(tempName);
            }
            // The connection starts only after parsing succeeds, since sendFile and the adapter
            // rely on the parsed ids and turns.
            liveUserChatingSetup();

        } catch (Exception e) {
            e.printStackTrace();
            finishActivityWithError();
        }
    }

    /**
     * Stops playback and recording, clears the shown turns and resets the adapter's play and
     * record positions to -1. It hides the bottom bar before asking the server for the new role.
     */
    private void switchRole() {
        chatArrayAdapter.playAllClicked = false;
        chatArrayAdapter.isConversationCompleted = false;
        chatArrayAdapter.killPlayer();
        chatArrayAdapter.killRecoder();
        convBeanAdapterList.clear();
        chatArrayAdapter.lastRecordPosition = -1;
        chatArrayAdapter.lastPlayPosition = -1;
        chatArrayAdapter.notifyDataSetChanged();
        bottomLay.setVisibility(View.GONE);
        getSwitchedRole();
    }

    private boolean checkIsEven(int number) {
        boolean isEven;
        if (number % 2 == 0) {
            isEven = true;
        } else {
            isEven = false;
        }
        return isEven;
    }

    public void liveUserChatingSetup() {
        // Connecting runs in an AsyncTask because Smack's connect and login block on the network.
        ChatConnectionService service = new ChatConnectionService();
        service.execute();
    }


    /**
     * Sends the audio of turn pos to the opponent on a worker thread. A 20-second countdown sets
     * is_rejected, which makes the polling loop cancel the transfer. The outcome is reported on
     * the UI thread as upload status 2 for refused, error or cancelled, and 1 otherwise.
     */
    public void sendFile(final int pos) {
        final String userJid = opponentId + "@" + SERVICE + "/" + RESOURCENAME;
        rejectTime = null;
        // Gives up waiting for the opponent after 20 seconds
        rejectTime = new CountDownTimer(20000, 20000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                is_rejected=true;
            }
        }.start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Depends on manager, which ChatConnectionService sets only after login.
                OutgoingFileTransfer transfer = manager.createOutgoingFileTransfer(userJid);
                String fPath = fileDir + "/" + convBeanList.get(pos).getConversation_audio_file_name();
                File file = new File(fPath);
                try {

                    // Static setting, so the 5000 ms response timeout applies to every outgoing
                    // transfer.
                    OutgoingFileTransfer.setResponseTimeout(5000);
                    transfer.sendFile(file, "test_file");

                    // Error, cancelled and refused states are only logged here; the loop ends when
                    // the transfer reports done or when the countdown has set is_rejected.
                    while (!transfer.isDone()) {
                        if (transfer.getStatus().equals(FileTransfer.Status.error)) {
                            Logs.print("ERROR!!! " + transfer.getError());
                        } else if (transfer.getStatus().equals(FileTransfer.Status.cancelled) || transfer.getStatus().equals(FileTransfer.Status.refused)) {
                            Logs.print("Cancelled!!! " + transfer.getError());

                        } else if (is_rejected) {
                            Logs.print("rejected!!! ");
                            transfer.cancel();
                            break;
                        }
                    }
                    // Waits one more second after the loop before the outcome is reported.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    Logs.print("Send eroor");
                    e.printStackTrace();

                } finally {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared on the UI thread, where the countdown also runs, so the next
                            // send starts unrejected.
                            is_rejected=false;
                            if (rejectTime != null) {
                                rejectTime.cancel();
                                rejectTime = null;
                            }
                            // A rejection cancels the transfer, so it also lands in the
                            // unavailable branch with status 2.
                            if (transfer.getStatus().equals(FileTransfer.Status.refused) || transfer.getStatus().equals(FileTransfer.Status.error) || transfer.getStatus().equals(FileTransfer.Status.cancelled)) {
                                new ToastCustom(LiveTrainingWithStranger.this).show("Opponent is unavailable. Please try again!");
                                chatArrayAdapter.updateAudioUploadStatus(pos, 2);
                            } else {
                                Logs.print("Success");
                                chatArrayAdapter.updateAudioUploadStatus(pos, 1);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Smack calls this on its own thread, and the work moves to a new thread because receiving
     * blocks. Requests whose name does not resolve inside fileDir are rejected. Accepted files are
     * polled once a second until done, and completion is handed to the adapter on the UI thread.
     */
    @Override
    public void fileTransferRequest(final FileTransferRequest request) {
        new Thread() {
            @Override
            public void run() {
                File file = resolveIncomingFile(request.getFileName());
                if (file == null) {
                    try {
                        request.reject();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                IncomingFileTransfer transfer = request.accept();
                Logs.print(file.toString());
                try {
                    System.out.println("Recieving file");
                    // Starts receiving into the resolved file; progress is then tracked by polling
                    // isDone and getStatus.
                    transfer.recieveFile(file);
                    System.out.println("Recieved file");
                    while (!transfer.isDone()) {
                        try {
                            Thread.sleep(1000L);
                        } catch (Exception e) {
                            Log.e("transfer exception: ", e.getMessage());
                        }

                        if (transfer.getStatus().equals(FileTransfer.Status.error)) {
                            Log.e("ERROR!!! ", transfer.getError() + "");
                            // Removes the partial file on error; the loop still runs until the
                            // transfer reports done.
                            MyFileManager.deleteFile(file.getAbsolutePath());
                        }

                        if (transfer.getException() != null) {
                            transfer.getException().printStackTrace();
                        }
                    }

                    // Only a complete transfer advances the conversation: the adapter's countdown
                    // stops and it is told about new audio at receivingPosition.
                    if (transfer.getStatus().equals(FileTransfer.Status.complete)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                chatArrayAdapter.destroyCountTimer();
                                chatArrayAdapter.notifyNewAudio(receivingPosition);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("thred outer: ", e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Keeps only the last name component of the sender's file name and places it in fileDir. It
     * returns null unless the canonical parent is exactly fileDir. For example, "dir/x.mp3"
     * becomes fileDir/x.mp3, while ".." stays "..", resolves outside fileDir and gives null. A
     * null name or an IOException also gives null.
     */
    private File resolveIncomingFile(String fileName) {
        if (fileName == null) {
            return null;
        }
        File base = new File(fileDir + "/");
        File file = new File(base, new File(fileName).getName());
        try {
            if (!base.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    /**
     * Connect and login results are handled in ChatConnectionService itself, so these callbacks do
     * nothing.
     */
    @Override
    public void connected(XMPPConnection connection) {
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
    }

    /**
     * Disconnects again and stops the adapter's countdown on the UI thread. Failures, such as the
     * adapter not existing yet, are only logged.
     */
    @Override
    public void connectionClosed() {
        Logs.print("error closed");
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    connection.disconnect();
                    chatArrayAdapter.destroyCountTimer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * After an unexpected close, the connection is dropped, the countdown stopped and
     * ConnectingMasterDialog shown with the current header and topic.
     */
    @Override
    public void connectionClosedOnError(Exception e) {
        Logs.print("error closed with exception");
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                chatArrayAdapter.destroyCountTimer();
                ConnectingMasterDialog connectMaster = new ConnectingMasterDialog(LiveTrainingWithStranger.this);
                connectMaster.show(header_text,topic_ID);
            }
        });


    }

    /**
     * Reconnection events are ignored; recovery after an error goes through the dialog in
     * connectionClosedOnError.
     */
    @Override
    public void reconnectionSuccessful() {
    }

    @Override
    public void reconnectingIn(int seconds) {
    }

    @Override
    public void reconnectionFailed(Exception e) {
    }


    /**
     * onPreExecute shows the loader and reads the stored userId, which doubles as the XMPP user
     * name. doInBackground connects and tries to create the account, then logs in and registers
     * for file transfers, returning "error" on any failure. onPostExecute dismisses the loader and
     * either reports failure or builds the list.
     */
    public class ChatConnectionService extends AsyncTask<String, String, String> {
        String userId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingBar.show("Checking opponent availability...", LiveTrainingWithStranger.this);
            // Defaults to "0" when no user id is stored.
            userId = PreferenceConnector.readString(LiveTrainingWithStranger.this, "userId", "0");
            // Called on the UI thread before the connection configuration is built.
            Engine.registerXmppProviders();
        }

        @Override
        protected String doInBackground(String... params) {

            String success="";
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder().setUsernameAndPassword(userId, PASSWORD)
                    .setResource(RESOURCENAME).setServiceName(SERVICE).setHost(HOST).setPort(PORT)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).setDebuggerEnabled(false).build();

            // The listener is removed before disconnecting so that closing the old connection does
            // not reach this activity's close callbacks.
            if (connection != null) {
                connection.removeConnectionListener(LiveTrainingWithStranger.this);
                connection.disconnect();
            }
            connection = new XMPPTCPConnection(config);
            try {
                connection.connect();
                connection.addConnectionListener(LiveTrainingWithStranger.this);
                // Registers the user on the chat server; fails harmlessly if the account already exists
                try {
                    AccountManager accountManager = AccountManager.getInstance(connection);
                    // The configuration disables TLS, and Smack refuses account creation over an
                    // unencrypted connection unless this flag is set.
                    accountManager.sensitiveOperationOverInsecureConnection(true);
                    // Any failure here is only logged, and login proceeds with the same
                    // credentials.
                    accountManager.createAccount(userId, PASSWORD);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                connection.login();
                // From here on sendFile can create transfers and incoming requests reach
                // fileTransferRequest.
                manager = FileTransferManager.getInstanceFor(connection);
                manager.addFileTransferListener(LiveTrainingWithStranger.this);
            } catch (Exception e) {
                e.printStackTrace();
                success="error";
            }
            Logs.print(conversationDataStr);
            return success;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (loadingBar != null) {
                loadingBar.dismiss();
            }
            // Only the exact marker "error" from doInBackground counts as failure; an empty string
            // means success.
            if (s.equalsIgnoreCase("error")) {
                new ToastCustom(LiveTrainingWithStranger.this).show("Opponent is unavailable. Please try again!");
                finish();
            }
            // The list is built only when the script has at least one turn.
            if (convBeanList != null && convBeanList.size() > 0)
                setListViewAdapter();

        }

    }

    /**
     * POSTs user_id, device_id and practice_id to switch_role. A response with "error": true ends
     * the screen. Otherwise data.opponent_detail.is_bot chooses between handing the whole response
     * to LiveTrainingWithBot and reusing it here through initViews. JSON parsing failures and
     * network errors also end the screen.
     */
    private void getSwitchedRole() {
        loadingBar.show("Switching role",LiveTrainingWithStranger.this);
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://api.example/api_new/peertopeer/switch_role", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (loadingBar != null) {
                    loadingBar.dismiss();
                }
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean isError = jObj.optBoolean("error", false);
                    if (isError) {
                        finishActivityWithError();
                    } else {
                        boolean isConnectedWith_Bot = new JSONObject(response).getJSONObject("data").optJSONObject("opponent_detail").optBoolean("is_bot", false);
                        if (isConnectedWith_Bot) {
                            Intent intent = new Intent(LiveTrainingWithStranger.this, LiveTrainingWithBot.class);
                            intent.putExtra("conversationDataStr", response);
                            intent.putExtra("header_text", header_text);
                            Engine.METADATA = "bot,userLevel: " + userLevel + ", topicId: " + topic_ID;
                            intent.putExtra("live_topic_id", topic_ID);
                            startActivity(intent);
                            finish();
                        } else {
                            // The response replaces conversationDataStr before initViews, so the
                            // next parse and connection use the new role's data.
                            conversationDataStr = response;
                            Engine.METADATA = "stranger,userLevel: " + userLevel + ", topicId: " + topic_ID;
                            initViews();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    finishActivityWithError();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                finishActivityWithError();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Read at request time; "0" is sent when no user id is stored.
                String userId = PreferenceConnector.readString(LiveTrainingWithStranger.this, "userId", "0");
                params.put("user_id", userId);
                params.put("device_id", Engine.getUniqueID(LiveTrainingWithStranger.this));
                params.put("practice_id", "" + practiceId);
                return params;
            }

        };

        // Adding request to volley request queue
        jsonObjReq.setTag(TAG);
        // 15-second initial timeout with Volley's default retry count and backoff.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "LivetrainingStranger");
    }

    /**
     * Shared exit for parse, network and server errors: shows a toast and closes the screen.
     */
    private void finishActivityWithError() {
        new ToastCustom(LiveTrainingWithStranger.this).show("Sorry, the other user couldn\u2019t be connected. Please try again!");
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, whatever the request code. A denial with no rationale
        // to show means the user chose not to be asked again, so the only route left is the system
        // settings. A denial that still allows a rationale does nothing here.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            boolean showRational = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
            if (!showRational) {
                // Do not ask again pressed
                MyPermissionHandler.showAlertToEnablePermissionFromSettings(this, "To record a Voice Message, allow JalviVik access to your microphone.\nTap Settings > Permissions, and turn Microphone on.");
            }
        }
    }

}
