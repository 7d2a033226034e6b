/*
 * Plays a stored expert conversation for one topic as a chat list where the user can listen,
 * record their lines, swap roles and move on. onCreate reads the topic id and header from the
 * launching intent, loads the conversation from the database and hands both that source list and
 * an empty display list to ChatArrayAdapter, which drives the player, recorder and bottom button
 * bar from position 0. Lifecycle callbacks keep the adapter in step: onResume initializes its
 * player and recorder, onStop lets it stop them and starts a sync service, and onDestroy releases
 * them. Every exit path sets result code 11102 and finishes, after which onDestroy stamps the
 * topic's end time and empties the conversation audio directory.
 */
package com.jalvivik.app.live_training.activities_and_fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.practisespeaking.TrainingMasterSyncService;
import com.jalvivik.app.practisespeaking.adapter.ChatArrayAdapter;
import com.jalvivik.app.practisespeaking.bo.LiveTrainingConversationBean;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.CreateSVG;
import com.jalvivik.app.utils.MyFileManager;
import com.jalvivik.app.utils.MyPermissionHandler;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.showcase.app.walkthrough.ShowcaseView;
import com.showcase.app.walkthrough.targets.ViewTarget;

import java.io.File;
import java.util.ArrayList;

public class LiveTrainingActivtiy extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds -1 only until initViews reads the intent extra; a missing extra gives 0, not -1.
     */
    public int topic_ID = -1;
    public int userLevel;
    public String header_text;
    private ShowcaseView showcaseView;
    private ListView listView;
    ToastCustom toastCustom;
    TextView topicNameTxt;
    private ChatArrayAdapter chatArrayAdapter = null;
    /**
     * The same instance is passed to the adapter, so clearing it here changes what the list shows
     * once the adapter is notified.
     */
    private ArrayList<LiveTrainingConversationBean> convBeanAdapterList = new ArrayList<LiveTrainingConversationBean>();
    /**
     * Full conversation loaded from the database; switchRole changes its beans in place and hands
     * the list back to the adapter.
     */
    private ArrayList<LiveTrainingConversationBean> convBeanList = null;
    AppCompatImageView playAll, switchBtn, next;
    MyApplication myApplication;
    private AdaptiveDBHelper dbHelper = null;
    MyPreferences authPreferences;
    LinearLayout bottomLay;
    int switchCount = 0;
    public static final String TAG = "ServerConnecrTag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.livetraining_activtiy);
        // The same event name is ended with FlurryAgent.endTimedEvent in onStop.
        StaticMethods.captureDetailsFromFlurry("Live_Training_Master_Section", "Master", "start");
        myApplication = MyApplication.getInstance();
        dbHelper = AdaptiveDBHelper.getInstance(this);
        authPreferences = MyPreferences.getInstance(this);
        authPreferences.setLiveTrainigCounter(0);
        toastCustom = new ToastCustom(this);
        initViews();
        setupActionBar();
        // Start timestamp with flag 0; taskBeforFinishing writes the end timestamp with flag 1. It
        // must follow initViews, because topic_ID is only read from the intent there.
        dbHelper.updateLiveTrainingTimeStamp(topic_ID, System.currentTimeMillis() + "", 0);
        ((MyApplication) getApplication()).trackScreenView("Live Training Conversation Screen");
    }


    /**
     * Walkthrough step index: 0 moves the highlight to the switch button, 1 to next, 2 closes it;
     * taps past that still increment it but match no case.
     */
    private int showcasecounter = 0;

    public void loadAd() {
        AdView mAdView = (AdView) findViewById(R.id.homeadView);
        AddManager.showAdd(mAdView, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The session is ended only when the app as a whole is reported in the background, not
        // merely when this screen is covered.
        if (Utilities.isAppIsInBackground(this)) {
            SessionConstants.endSession(this, dbHelper);
        }
        FlurryAgent.endTimedEvent("Live_Training_Master_Section");
        if (chatArrayAdapter != null) {
            chatArrayAdapter.manageOnStopForPlayerAndRecorder();
        }
        // Runs on every stop, including rotation or switching to another app.
        Intent intentpractise = new Intent(this, TrainingMasterSyncService.class);
        startService(intentpractise);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        bottomLay = (LinearLayout) findViewById(R.id.bottom_lay);
        playAll = (AppCompatImageView) findViewById(R.id.play_all);
        switchBtn = (AppCompatImageView) findViewById(R.id.switch_btn);
        next = (AppCompatImageView) findViewById(R.id.next_btn);
        playAll.setBackgroundDrawable(CreateSVG.getDrawableSVG(this, R.drawable.ptp_new_green_play_button_svg));
        switchBtn.setBackgroundDrawable(CreateSVG.getDrawableSVG(this, R.drawable.ptp_new_green_switch_role_button_svg));
        next.setBackgroundDrawable(CreateSVG.getDrawableSVG(this, R.drawable.ptp_new_green_next_button_svg));
        // Starts hidden; the layout is handed to the adapter, and switchRole hides it again on
        // every role swap.
        bottomLay.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.listView1);
        topicNameTxt = (TextView) findViewById(R.id.tpoic_name_txt);
        userLevel = myApplication.getUserLevelLiveTraining();
        int frequency = authPreferences.getFreeFrequency();
        // The free-use count is capped at 5: a stored 4 becomes 5, while a stored 5 stays 5.
        if (frequency < 5) {
            frequency += 1;
            authPreferences.setFreeFrequency(frequency);
        }
        // Topic 0 is queried when the launcher omits this extra.
        topic_ID = getIntent().getIntExtra("live_topic_id", 0);
        header_text = getIntent().getStringExtra("header_text");
        topicNameTxt.setText(header_text);
        convBeanList = dbHelper.getExpertConversationData(topic_ID);
        setListViewAdapter();

    }

    private void setListViewAdapter() {
        // Empties the display list and detaches any old adapter before a new one is built over the
        // same lists.
        convBeanAdapterList.clear();
        listView.setAdapter(null);
        chatArrayAdapter = new ChatArrayAdapter(this, R.layout.live_chat_singlemessage, convBeanAdapterList, listView, playAll, convBeanList, bottomLay, topic_ID, HomeEnumModule.LIVE_TRAINING.moduleId);
        listView.setAdapter(chatArrayAdapter);
        // Called after setAdapter so the list view is already attached when the adapter begins at
        // position 0.
        chatArrayAdapter.updateConversationList(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Doing this here means every way out, whether the dialog, the next button or the system
        // destroying the screen, stamps the end time and clears the audio files. The adapter calls
        // below assume onCreate ran, since it always creates the adapter.
        taskBeforFinishing();
        setResult(11102);
        chatArrayAdapter.destroyMediaPlayer();
        chatArrayAdapter.destroyMediaRecorder();

    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The title comes from the enum's string form rather than the topic header, which is shown
        // in topicNameTxt.
        setTitle(HomeEnumModule.LIVE_TRAINING.toString());
    }

    /**
     * Writes the end timestamp with flag 1, then deletes each entry directly inside the
     * conversation directory; nothing is deleted when the path is null or is not a directory.
     */
    public void taskBeforFinishing() {
        dbHelper.updateLiveTrainingTimeStamp(topic_ID, String.valueOf(System.currentTimeMillis()), 1);
        String path = MyFileManager.getConversationDirectory();
        if (path != null) {
            File dir = new File(path);
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    new File(dir, children[i]).delete();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                showExitConfermationDialog();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Only next and switch are registered to this activity's onClick here; play-all is not. This
     * runs from bottomViewTutorial and from setAlpha when the walkthrough ends.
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
        // Any handled press first dismisses a visible walkthrough.
        hideShowCaseView();
        switch (v.getId()) {
            case android.R.id.home:
                showExitConfermationDialog();
                break;
            case R.id.switch_btn:
                Engine.showAdd(this);
                switchCount++;
                // Counts presses in switchCount before the swap starts.
                switchRole();
                break;
            case R.id.next_btn:

                Engine.showAdd(this);
                Utilities.insertUserTrackRecord(this);
                // 11102 is the result code every exit path reports to the caller.
                setResult(11102);
                finish();
                break;
            default:
                break;

        }

    }

    /**
     * Shows the walkthrough only once: the "bottom_layout" flag is saved before building it, so
     * later calls return null, but listeners are attached either way.
     */
    public ShowcaseView bottomViewTutorial() {
        ShowcaseView showcaseView = null;
        setAllClickEvent();
        if (!MyPreferences.getBooleanPrefData(LiveTrainingActivtiy.this, "bottom_layout")) {
            MyPreferences.savePrefData(LiveTrainingActivtiy.this, "bottom_layout", true);
            showcaseView = showCaseInstructions();

        }
        return showcaseView;
    }


    private ShowcaseView showCaseInstructions() {

        // Starts on the play-all button; each Next tap advances through showcasecounter, and the
        // second button (Skip) closes it at once.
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
                                // The last step relabels Next as "Got it"; the following tap lands
                                // in case 2 and closes the walkthrough.
                                showcaseView.setButtonText("Got it");
                                showcaseView.forceTextPosition(1);
                                break;
                            case 2:
                                showcaseView.hide();
                                // Restores full opacity and re-attaches the click listeners, as
                                // the Skip handler does.
                                setAlpha(1f, playAll, switchBtn, next);
                                break;
                        }
                        showcasecounter++;

                    }
                }).build();
        showcaseView.forceTextPosition(1);
        showcaseView.setButtonText("Next", "Skip");
        showcaseView.overrideButtonTwoClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showcaseView.hide();
                setAlpha(1f, playAll, switchBtn, next);
            }
        });
        return showcaseView;
    }

    /**
     * Alpha is applied only on Honeycomb and later, where View.setAlpha exists; listeners are
     * attached on every version.
     */
    private void setAlpha(float alpha, View... v) {
        setAllClickEvent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            for (View view : v) {
                view.setAlpha(alpha);
            }
        }
    }

    @Override
    public void onBackPressed() {
        showExitConfermationDialog();
    }

    /**
     * Confirming runs the ad hook, records the track, sets category 2 on the application and
     * finishes with 11102; declining only dismisses, so back and the up arrow never leave
     * directly.
     */
    private void showExitConfermationDialog() {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.p2p_exit_dialog);
        Button yesTv = (Button) dialog.findViewById(R.id.yesTv);
        Button noTv = (Button) dialog.findViewById(R.id.noTv);
        yesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Engine.showAdd(LiveTrainingActivtiy.this);
                dialog.dismiss();
                Utilities.insertUserTrackRecord(LiveTrainingActivtiy.this);
                ((MyApplication) getApplicationContext()).setCategory_ID(2);
                setResult(11102);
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

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts a session only when one was ended, for example by onStop while the app was in
        // the background.
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(this, dbHelper);
        }
        if (chatArrayAdapter != null) {
            // Reinitialized on each resume to pair with the adapter's stop handling in onStop.
            chatArrayAdapter.initializeMediplayerAndMediaRecorder();
        }
        loadAd();
    }

    private void switchRole() {
        Utilities.insertUserTrackRecord(this);
        // With userLevel 2 and topic 7 this gives "master,userLevel: 2, topicId: 7".
        Engine.METADATA = "master,userLevel: " + userLevel + ", topicId: " + topic_ID;
        // Adapter flags, positions and the visible rows are reset and player and recorder stopped
        // before the delay, so no audio carries over from the old roles.
        chatArrayAdapter.playAllClicked = false;
        chatArrayAdapter.isConversationCompleted = false;
        chatArrayAdapter.killPlayer();
        chatArrayAdapter.killRecoder();
        convBeanAdapterList.clear();
        chatArrayAdapter.lastRecordPosition = -1;
        chatArrayAdapter.lastPlayPosition = -1;
        chatArrayAdapter.notifyDataSetChanged();

        bottomLay.setVisibility(View.GONE);
        final LoadingBar loadingBar = new LoadingBar(LiveTrainingActivtiy.this);
        loadingBar.show("Switching role", this);
        final Handler handler = new Handler();
        // After the loading delay, swap every line's speaker and reset its playback/recording state
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadingBar.dismiss();
                for (int i = 0; i < convBeanList.size(); i++) {
                    if (convBeanList.get(i).isSender()) {
                        convBeanList.get(i).setSender(false);
                    } else {
                        convBeanList.get(i).setSender(true);
                    }
                    convBeanList.get(i).setAudioPayedfirstTime(false);
                    convBeanList.get(i).setAudioDownloaded(false);
                    convBeanList.get(i).setPlaying(false);
                    convBeanList.get(i).setLastPlayPosition(0);
                    convBeanList.get(i).setRecording(false);
                    convBeanList.get(i).setAudioPlayed(false);
                    convBeanList.get(i).setOk(false);
                    convBeanList.get(i).setRecorded(false);
                }
                // The changed list goes back to the adapter, which restarts from position 0 as in
                // setListViewAdapter.
                chatArrayAdapter.resetCompleteConversationList(convBeanList);
                chatArrayAdapter.updateConversationList(0);
                chatArrayAdapter.notifyDataSetChanged();
                handler.removeCallbacks(this);
            }
        }, 2000);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry of the results is checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);

            // After a denial, no rationale means the system will not ask again, so the settings
            // screen is the only remaining route.
            if (!showRationale) {
                MyPermissionHandler.showAlertToEnablePermissionFromSettings(this, "To record a Voice Message, allow Talkora access to your microphone.\nTap Settings > Permissions, and turn Microphone on.");
            }
        }
    }
}
