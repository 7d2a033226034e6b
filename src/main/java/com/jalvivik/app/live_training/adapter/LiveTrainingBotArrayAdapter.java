/*
 * Drives a chat-style list for a scripted spoken conversation. The user records, replays and
 * confirms their own lines (sender rows), while the other side's lines (receiver rows) are
 * downloaded and played automatically. The visible list convBeanList grows one entry at a time
 * from completeConversationList: confirming a sender row appends the next entry, and the first
 * finished playback of a receiver row appends the one after it. A single MediaPlayer and a single
 * MediaRecorder are shared by all rows. lastPlayPosition and lastRecordPosition record which row
 * currently owns them, and per-row flags on the beans decide what getView draws. Once the script
 * runs out, the bottom bar appears and play-all walks every row in order through completion
 * callbacks, with walkthrough hints shown at most once per preference key.
 */
package com.jalvivik.app.live_training.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.modelclasses.DotProgressBar;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.live_training.activities_and_fragments.LiveTrainingWithBot;
import com.jalvivik.app.peertopeer.dialogscreen.ConnectingMasterDialog;
import com.jalvivik.app.practisespeaking.bo.LiveTrainingConversationBean;
import com.jalvivik.app.utils.CreateSVG;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.MyFileManager;
import com.jalvivik.app.utils.MyHelpUtils;
import com.jalvivik.app.utils.MyPermissionHandler;
import com.showcase.app.walkthrough.ShowcaseView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The adapter is its own click listener for row controls and the play-all button, and its own
 * MediaPlayer listener, so every user action and playback callback lands in this one instance and
 * its shared state.
 */
public class LiveTrainingBotArrayAdapter extends ArrayAdapter implements View.OnClickListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {


    private Context context;
    private LayoutInflater layoutInflater;
    MediaPlayer customMediaPlayer;
    MediaRecorder myRecorder;
    private ListView listView;
    ArrayList<LiveTrainingConversationBean> convBeanList;
    ArrayList<LiveTrainingConversationBean> completeConversationList;
    /**
     * Index in convBeanList of the row that last used the player, or -1 for none. Completing the
     * conversation or finishing play-all sets it to 0 so the next play-all starts from the first
     * row.
     */
    public int lastPlayPosition = -1;
    public int lastRecordPosition = -1;
    /**
     * Set when killPlayer resets a playing player. playMedia then re-prepares from the file
     * instead of seeking, because a reset player has no data source.
     */
    public boolean isMediaReset;
    public boolean isRecording;
    /**
     * Playback offset in milliseconds captured at pause and copied into the row's bean so the same
     * row can resume from there.
     */
    int currentUserPlayPos;
    AppCompatImageView btn_PlayAll;
    /**
     * Once true, both row types render in read-only playback mode. Nothing in this class sets it
     * back to false.
     */
    public boolean playAllClicked;
    public boolean isConversationCompleted;
    LinearLayout bottomLay;

    /**
     * Counts failed download attempts for the current appended row; updateConversationList zeroes
     * it before each new append.
     */
    int retryCount = 0;

    int sdk;
    String fileDir;
    public MyPreferences authPreferences;

    public ShowcaseView showcaseView;
    public ShowcaseView showcaseViewActivty;

    public LiveTrainingBotArrayAdapter(Context context, int textViewResourceId,
                                       ArrayList<LiveTrainingConversationBean> convBeanList, ListView listView, AppCompatImageView btn_PlayAll, ArrayList<LiveTrainingConversationBean> completeConversationList, LinearLayout bottomLay) {
        // No item list is passed to the superclass; the row count comes from the getCount override
        // over convBeanList.
        super(context, textViewResourceId);
        this.context = context;
        this.completeConversationList = completeConversationList;
        this.convBeanList = convBeanList;
        this.listView = listView;
        this.bottomLay = bottomLay;
        this.btn_PlayAll = btn_PlayAll;
        sdk = Build.VERSION.SDK_INT;
        // Recordings and downloaded audio both live in this directory under each bean's file name,
        // so playback uses the same path rule for both row types.
        fileDir = MyFileManager.getConversationDirectory();
        this.btn_PlayAll = btn_PlayAll;
        authPreferences = MyPreferences.getInstance(context);
        btn_PlayAll.setOnClickListener(this);
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Player and recorder are created once here. The destroy methods release them and set them
        // to null, so this must run again before the adapter can play or record after
        // manageOnStopForPlayerAndRecorder.
        initializeMediplayerAndMediaRecorder();
    }


    public void initializeMediplayerAndMediaRecorder() {

        // initialize media player
        customMediaPlayer = new MediaPlayer();
        // Every completion, preparation and error callback is routed back into this adapter, which
        // is how play-all advances and how first playback of a receiver row appends the next
        // entry.
        customMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        customMediaPlayer.setLooping(false);
        customMediaPlayer.setOnCompletionListener(this);
        customMediaPlayer.setOnPreparedListener(this);
        customMediaPlayer.setOnErrorListener(this);

        // initialize media recorder
        myRecorder = new MediaRecorder();
    }


    @Override
    public int getCount() {
        // Counts only the entries revealed so far, not the whole script in
        // completeConversationList.
        return convBeanList.size();

    }

    @Override
    public int getViewTypeCount() {
        // Two layouts let the ListView recycle sender and receiver rows in separate pools;
        // getItemViewType must therefore return only 0 or 1.
        return 2; // no-of view types
    }

    @Override
    public int getItemViewType(int position) {
        // 0 for sender rows, 1 for receiver rows
        return ((convBeanList.get(position).isSender()) ? 0 : 1);
    }

    /**
     * Holds the sender row's controls. The record/play/ok container is replaced by the check mark
     * once the line is confirmed or the list is in playback mode.
     */
    private static class SenderViewHolder {
        AppCompatButton btn_Play_Sender, btn_Record_Sender, btn_Check_Sender, btn_Ok_Sender, btn_Speaker_Sender;
        private LinearLayout play_layout_Sender, ok_layout_Sender, record_layout_Sender, record_play_ok_Layout_Sender;
        private LinearLayout chatBackground_Sender;
        AppCompatTextView chatText_Sender;
    }

    /**
     * Holds the receiver row's controls. The dot progress bar stands in for the text and play
     * button until the audio file exists locally.
     */
    private static class ReceiverViewHolder {
        AppCompatButton btn_Play_Receiver, btn_Speaker_Receiver;
        DotProgressBar dotProgressBar;
        AppCompatTextView chatTxt_Receiver;
        LinearLayout play_layout_Receiver;
        private LinearLayout chatBackground_Receiver;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View row = convertView;
        SenderViewHolder senderHolder = null;
        ReceiverViewHolder receiverHolder = null;

        // 0 for sender, 1 for receiver
        int type = getItemViewType(position);

        // this convBeanList will have values(conversation_chat_text, conversation_audio_file, conversation_audio_file_name)
        LiveTrainingConversationBean dataBean = convBeanList.get(position);

        // A recycled row always matches the requested type because getViewTypeCount and
        // getItemViewType keep the pools separate, so the tag cast below is safe for each branch.
        switch (type) {
            case 0:
                if (row == null) {
                    // if no recycled view, inflate a new view as usual

                    senderHolder = new SenderViewHolder();


                    // inflate the layout
                    row = layoutInflater.inflate(R.layout.adapter_layout_chat_sender, parent, false);

                    // cache the holder with the save view
                    row.setTag(senderHolder);
                } else {
                    // if a recycled view is received
                    // get the already created view's holder
                    senderHolder = (SenderViewHolder) row.getTag();
                }

                // Holder fields are looked up from the row on every bind, so the holder always
                // points at the views of the row being returned.
                senderHolder.btn_Check_Sender = row.findViewById(R.id.check);
                senderHolder.btn_Ok_Sender = row.findViewById(R.id.ok_send_btn);
                senderHolder.btn_Play_Sender = row.findViewById(R.id.play);
                senderHolder.btn_Record_Sender = row.findViewById(R.id.record);
                senderHolder.btn_Speaker_Sender = row.findViewById(R.id.speeaker_btn_sender);
                senderHolder.btn_Check_Sender = row.findViewById(R.id.check);
                senderHolder.chatText_Sender = row.findViewById(R.id.singleMessage);
                senderHolder.chatBackground_Sender = row.findViewById(R.id.singleMessageContainer);
                senderHolder.record_play_ok_Layout_Sender = row.findViewById(R.id.btn_play_record_ok_container);
                senderHolder.play_layout_Sender = row.findViewById(R.id.play_lay_sender);
                senderHolder.ok_layout_Sender = row.findViewById(R.id.ok_lay_sender);
                senderHolder.record_layout_Sender = row.findViewById(R.id.record_lay_sender);
                // Click Listners
                senderHolder.record_layout_Sender.setOnClickListener(this);
                senderHolder.ok_layout_Sender.setOnClickListener(this);
                senderHolder.play_layout_Sender.setOnClickListener(this);

                // Set Values to the views
                handleSenderView(dataBean, senderHolder, position);


                break;


            case 1:


                if (row == null) {
                    // if no recycled view, inflate a new view as usual
                    receiverHolder = new ReceiverViewHolder();

                    // inflate the layout
                    row = layoutInflater.inflate(R.layout.adapter_layout_chat_receiver, parent, false);

                    row.setTag(receiverHolder);
                } else {
                    // if a recycled view is received
                    // get the already created view's holder
                    receiverHolder = (ReceiverViewHolder) row.getTag();
                }


                receiverHolder.dotProgressBar = row.findViewById(R.id.dot_progress_bar);


                receiverHolder.chatBackground_Receiver = row.findViewById(R.id.singleMessageContainer_other);
                receiverHolder.btn_Play_Receiver = row.findViewById(R.id.play_other);
                receiverHolder.btn_Speaker_Receiver = row.findViewById(R.id.speeaker_btn_receiver);
                receiverHolder.chatTxt_Receiver = row.findViewById(R.id.chatText_Receiver);
                receiverHolder.play_layout_Receiver = row.findViewById(R.id.play_lay_receiver);

                // Only the replay control of a receiver row is clickable; first playback is
                // started by the download path, not by a click.
                receiverHolder.play_layout_Receiver.setOnClickListener(this);

                handleReceiverView(dataBean, receiverHolder, position);

                break;
        }

        return row;

    }


    /**
     * Works in two modes. In play-all or completed mode the controls are hidden, a check mark is
     * shown, and only the currently playing row gets the glow and speaker. Otherwise the row shows
     * record until a take exists, then play and ok, with a stop icon while recording, a pause icon
     * while playing, and a check mark after ok.
     */
    private void handleSenderView(LiveTrainingConversationBean dataBean, SenderViewHolder senderViewHolder, int pos) {

        senderViewHolder.chatText_Sender.setText(dataBean.getConversation_text());
        senderViewHolder.btn_Play_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_play_button_svg));
        senderViewHolder.btn_Record_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_record_button_svg));
        senderViewHolder.btn_Ok_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_ok_button_svg));
        senderViewHolder.btn_Check_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_small_green_tick_svg));
        senderViewHolder.btn_Speaker_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_small_orange_sound));
        // Starts from the plain bubble because a recycled row may still carry the glow from
        // another position.
        setChatBackgroundSender(false, senderViewHolder);


        if (playAllClicked || isConversationCompleted) {
            senderViewHolder.record_play_ok_Layout_Sender.setVisibility(View.GONE);
            senderViewHolder.btn_Check_Sender.setVisibility(View.VISIBLE);
            setChatBackgroundSender(dataBean.isPlaying(), senderViewHolder);
            if (dataBean.isPlaying()) {
                senderViewHolder.btn_Speaker_Sender.setVisibility(View.VISIBLE);
            } else {
                senderViewHolder.btn_Speaker_Sender.setVisibility(View.GONE);
            }
        } else {
            senderViewHolder.btn_Speaker_Sender.setVisibility(View.GONE);
            senderViewHolder.record_play_ok_Layout_Sender.setVisibility(View.VISIBLE);

            if (dataBean.isRecorded()) {
                senderViewHolder.play_layout_Sender.setVisibility(View.VISIBLE);
                senderViewHolder.ok_layout_Sender.setVisibility(View.VISIBLE);
                // The record icon is reset here and only replaced by the stop icon below if a new
                // take is in progress.
                senderViewHolder.btn_Record_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_record_button_svg));
            } else {
                senderViewHolder.record_layout_Sender.setVisibility(View.VISIBLE);
                senderViewHolder.play_layout_Sender.setVisibility(View.GONE);
                senderViewHolder.ok_layout_Sender.setVisibility(View.GONE);
            }


            // Checked after the recorded branch so a row being re-recorded shows stop even though
            // it already has a take.
            if (dataBean.isRecording()) {
                senderViewHolder.btn_Record_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_stop_button_svg));
            }

            if (dataBean.isPlaying()) {
                senderViewHolder.btn_Play_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_pause_button_svg));
            } else {
                senderViewHolder.btn_Play_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_play_button_svg));
            }

            // A confirmed row hides all three controls regardless of the recorded and playing
            // states set above.
            if (dataBean.isOk()) {
                senderViewHolder.record_play_ok_Layout_Sender.setVisibility(View.GONE);
                senderViewHolder.btn_Check_Sender.setVisibility(View.VISIBLE);
            } else {
                senderViewHolder.btn_Check_Sender.setVisibility(View.GONE);
            }


            try {
                // Hint about recording appears only for the first two rows and only while the
                // record control is visible; the preference key makes it a one-time hint.
                if ((pos == 0 || pos == 1) && senderViewHolder.record_layout_Sender.getVisibility() == View.VISIBLE) {
                    showWalkThroughDialog(senderViewHolder.record_layout_Sender, context.getResources().getString(R.string.live_str_2), "user_recording");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * setBackground needs API 16 (Jelly Bean), so older devices fall back to the deprecated
     * setBackgroundDrawable; both paths choose the glow bubble only while playStatus is true.
     */
    private void setChatBackgroundSender(boolean playStatus, SenderViewHolder senderViewHolder) {
        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            senderViewHolder.chatBackground_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, !playStatus ? R.drawable.ptp_new_white_bubble : R.drawable.ptp_new_glow_white_bubble));
        } else {
            senderViewHolder.chatBackground_Sender.setBackground(CreateSVG.getDrawableSVG(context, !playStatus ? R.drawable.ptp_new_white_bubble : R.drawable.ptp_new_glow_white_bubble));
        }
    }


    /**
     * In play-all mode the row only shows glow and speaker while playing. Otherwise the dot
     * progress bar is shown until the audio is downloaded; during the first automatic playback a
     * speaker replaces the play button, and later replays show play/pause. The final block then
     * limits the replay button to a single row.
     */
    private void handleReceiverView(LiveTrainingConversationBean dataBean, ReceiverViewHolder receiverHolder, int pos) {
        receiverHolder.chatTxt_Receiver.setText(dataBean.getConversation_text());
        receiverHolder.btn_Speaker_Receiver.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_small_orange_sound));
        receiverHolder.btn_Play_Receiver.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_play_button_svg));

        setChatBackgroundReceiver(false, receiverHolder);


        if (playAllClicked) {
            receiverHolder.play_layout_Receiver.setVisibility(View.GONE);
            receiverHolder.dotProgressBar.setVisibility(View.GONE);
            setChatBackgroundReceiver(dataBean.isPlaying(), receiverHolder);
            if (dataBean.isPlaying()) {
                receiverHolder.btn_Speaker_Receiver.setVisibility(View.VISIBLE);
            } else {
                receiverHolder.btn_Speaker_Receiver.setVisibility(View.GONE);
            }

        } else {


            if (dataBean.isAudioDownloaded()) {
                receiverHolder.dotProgressBar.setVisibility(View.GONE);
                receiverHolder.chatTxt_Receiver.setVisibility(View.VISIBLE);
                receiverHolder.play_layout_Receiver.setVisibility(View.VISIBLE);
                receiverHolder.btn_Speaker_Receiver.setVisibility(View.GONE);
            } else {
                receiverHolder.dotProgressBar.setVisibility(View.VISIBLE);
                receiverHolder.chatTxt_Receiver.setVisibility(View.GONE);
                receiverHolder.btn_Speaker_Receiver.setVisibility(View.GONE);
                receiverHolder.play_layout_Receiver.setVisibility(View.GONE);
            }

            // A receiver row that has not yet finished one playback shows the speaker instead of a
            // play button, so the first listen cannot be paused.
            if (dataBean.isPlaying()) {

                if (dataBean.isAudioPayedfirstTime()) {
                    receiverHolder.btn_Speaker_Receiver.setVisibility(View.GONE);
                    receiverHolder.play_layout_Receiver.setVisibility(View.VISIBLE);
                } else {
                    receiverHolder.btn_Speaker_Receiver.setVisibility(View.VISIBLE);
                    receiverHolder.play_layout_Receiver.setVisibility(View.GONE);
                }

                receiverHolder.btn_Play_Receiver.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_pause_button_svg));
            } else {
                receiverHolder.btn_Play_Receiver.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_play_button_svg));
            }

            int convrSize = convBeanList.size();

            // The replay button appears on the receiver row just before the newest entry while the
            // conversation continues, or on the last row once it is complete. For example, with 4
            // visible rows, a heard receiver at position 2 gives 2+2 == 4, so the button is shown;
            // the receiver at position 0 gives 2 != 4, so it is hidden.
            if (dataBean.isAudioDownloaded() && dataBean.isAudioPayedfirstTime() && ((pos + 2) == convrSize) & !isConversationCompleted) {
                receiverHolder.play_layout_Receiver.setVisibility(View.VISIBLE);
            } else if (dataBean.isAudioDownloaded() && (pos + 1) == convrSize && isConversationCompleted) {
                receiverHolder.play_layout_Receiver.setVisibility(View.VISIBLE);
            } else {
                receiverHolder.play_layout_Receiver.setVisibility(View.GONE);
            }
        }
    }


    private void setChatBackgroundReceiver(boolean playStatus, ReceiverViewHolder receiverHolder) {
        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            receiverHolder.chatBackground_Receiver.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, !playStatus ? R.drawable.ptp_new_tint_green_bubble : R.drawable.ptp_new_glow_tint_green_bubble));
        } else {
            receiverHolder.chatBackground_Receiver.setBackground(CreateSVG.getDrawableSVG(context, !playStatus ? R.drawable.ptp_new_tint_green_bubble : R.drawable.ptp_new_glow_tint_green_bubble));
        }
    }


    /*****
     * This method filters all the views with activity with there respective positions using *ListView.getPositionForView(View v)
     * ListView via position
     *
     * @param v clicked view
     *****/
    @Override
    public void onClick(View v) {
        // Any click dismisses both walkthrough overlays first so they never cover the control that
        // was just used.
        hideShowCaseView();
        View parentRow = (View) v.getParent();
        // The row index is derived from the clicked control's parent, since one listener serves
        // every row.
        int position = listView.getPositionForView(parentRow);
        switch (v.getId()) {
            case R.id.play_lay_receiver:
                playCalled(position);
                break;
            case R.id.record_lay_sender:
                // Recording needs the microphone permission. Without it, the request dialog
                // is shown and the rebind below is skipped.
                if (!MyPermissionHandler.checkPermissionsGranted((Activity) context, Manifest.permission.RECORD_AUDIO)) {
                    // Without the permission, the request dialog is shown and the method returns
                    // early, so neither notifyDataSetChanged nor the hint check runs for this
                    // click.
                    MyPermissionHandler.showPermissionAccessMessageWithCancelButton((Activity) context,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            "JalviVik needs access to your microphone to allow you to record your voice in the speaking exercises.",
                            "Microphone?",
                            MyPermissionHandler.MICROPHONE_PERMISSION_REQUEST_CODE);
                    return;
                }
                recordCalled(position);
                break;
            case R.id.play_lay_sender:
                playCalled(position);
                break;
            case R.id.ok_lay_sender:
                okCalled(position);
                break;
            case R.id.play_all:
                playAll();
                break;
        }

        // Every action changes only bean flags and adapter fields, so a full rebind is what makes
        // the icons and visibility follow them; the hint check then looks at the clicked row.
        notifyDataSetChanged();
        getTutorialConditions(position);
    }


    /**********
     * this will start or stop recording the user voice
     * @param position row position
     **********/


    private void recordCalled(int position) {

        // stop existing audio if audio is running
        if (lastPlayPosition == -1 || (position == lastPlayPosition)) {

            // reset player at first
            killPlayer();

        } else {

            // Pausing rather than resetting keeps the other row's data source loaded, so playMedia
            // can seek back to the saved offset instead of re-preparing.
            if (customMediaPlayer != null) {
                if (customMediaPlayer.isPlaying()) {
                    currentUserPlayPos = customMediaPlayer.getCurrentPosition();
                    convBeanList.get(lastPlayPosition).setLastPlayPosition(currentUserPlayPos);
                    convBeanList.get(lastPlayPosition).setPlaying(false);
                    customMediaPlayer.pause();
                }
            }

        }

        /**
         * check last record position
         */
        if (lastRecordPosition != position && lastRecordPosition != -1) {
            // Only one row may show the stop icon, so a take abandoned on another row loses its
            // recording flag.
            convBeanList.get(lastRecordPosition).setRecording(false);
        }

        /*******
         * check if position is recording //  if position is not recording start recorfing audio
         */
        if (convBeanList.get(position).isRecording()) {
            // Stopping a take marks the row recorded, which makes getView show its play and ok
            // controls.
            convBeanList.get(position).setRecording(false);
            convBeanList.get(position).setRecorded(true);

            killRecoder();

        } else {

            convBeanList.get(position).setRecording(true);
            // Set before recordVoice so that if recording fails, killRecoder can clear this row's
            // recording flag.
            lastRecordPosition = position;
            recordVoice(convBeanList.get(position).getConversation_audio_file_name());

        }
        lastRecordPosition = position;
    }

    /*****
     * Method to record user voice
     **/
    private void recordVoice(String audioFileName) {

        try {
            // A new take overwrites the same file name, so playback of the row always uses the
            // latest recording.
            String fPath = fileDir + File.separator + audioFileName;
            // The recorder is reused across takes, so it is reset to idle before being configured
            // again; MediaRecorder requires the source, format, output file and encoder to be set
            // in this order before prepare and start.
            myRecorder.reset();
            myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            myRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            myRecorder.setOutputFile(fPath);
            myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            myRecorder.prepare();
            myRecorder.start();
            isRecording = true;

        } catch (final Exception e) {
            e.printStackTrace();
            // isRecording is still false at this point, so killRecoder skips the reset and only
            // clears the row's recording flag.
            killRecoder();

        }
    }


    /****
     * method to reset MediaRecorder( which is recording the voices)
     ***/

    public void killRecoder() {
        // Safe to call when idle: the recorder is only reset while isRecording is true. playCalled
        // and okCalled call it first so a running take ends before playback or confirmation.
        try {
            if (lastRecordPosition != -1) {
                convBeanList.get(lastRecordPosition).setRecording(false);
            }

            if (myRecorder != null) {
                if (isRecording) {
                    myRecorder.reset();
                    isRecording = false;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            isRecording =false;
        }
    }

    /*****
     * triggering of onClick method of ok button in a single chat bubble
     *****/
    private void okCalled(int position) {

        // this methos will reset the MediaRecorder
        killRecoder();

        // stop existing audio if audio is running
        killPlayer();
        // Marking ok makes getView swap the controls for the check mark; the next script entry is
        // then revealed.
        convBeanList.get(position).setOk(true);


        // The append in updateConversationList lines up only when the confirmed row is the last
        // visible one. For example, with 3 visible rows, ok on row 2 appends entry 3 of the full
        // script at index 3.
        int nextPosition = position + 1;

        // update the converationList
        updateConversationList(nextPosition);
    }

    /********
     * This call to download latest response and update in the list at the end.
     *********/

    public void updateConversationList(int position) {

        // Each newly revealed entry gets two download attempts of its own.
        retryCount = 0;

        int compConvrSize = completeConversationList.size();


        // If the script has an entry at this index, it is appended and, for the other side's line,
        // downloaded and auto-played. Otherwise the conversation is finished: the bottom bar and
        // its hint appear, and lastPlayPosition is reset so play-all starts at row 0.
        if (compConvrSize > position) {
            convBeanList.add(completeConversationList.get(position));

            if (!convBeanList.get(position).isSender()) {
                downloadotherUserAudio(position);
            }
        } else {
            // show bottom layout and show hint tutorial
            bottomLay.setVisibility(View.VISIBLE);
            // The hint overlay is kept so hideShowCaseView can dismiss it on the next click.
            showcaseViewActivty = ((LiveTrainingWithBot) context).bottomViewTutorial();
            btn_PlayAll.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_green_play_button_svg));

            //  if bottom view is set visible once conversation is completed
            lastPlayPosition = 0;
            isConversationCompleted = true;
        }


        notifyDataSetChanged();
        listView.smoothScrollToPosition(position);


        // check tutorial hints shortly after the list has been updated
        Handler handler = new Handler();
        // getTutorialConditions looks rows up with getChildAt, which only finds rows the ListView
        // has laid out, so it runs half a second after the notify and scroll above, using
        // lastPlayPosition as it stands at that moment.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getTutorialConditions(lastPlayPosition);
            }
        }, 500);
    }


    /*****
     * This method will check if the AI audio is downloaded or not, if not create a new thread to download the AI audio
     * else just start playing the AI audio
     **/

    private void downloadotherUserAudio(final int newPosition) {


        // check if the audio is already downloaded or not
        String url = fileDir + File.separator + convBeanList.get(newPosition).getConversation_audio_file_name();
        // The check is only by file name in the conversation directory; a failed download deletes
        // its partial file so this test stays meaningful. An existing file skips the network and
        // plays at once.
        if (!new File(url).exists()) {
            // Network I/O runs on a background thread; downloadAudio hops back to the UI thread
            // for the list refresh and playback.
            new Thread() {
                @Override
                public void run() {
                    downloadAudio(convBeanList.get(newPosition).getConversation_audio_file(), convBeanList.get(newPosition).getConversation_audio_file_name(), newPosition);
                }
            }.start();
        } else {
            convBeanList.get(newPosition).setAudioDownloaded(true);
            notifyDataSetChanged();
            playCalled(newPosition);
        }

    }

    /*******
     * Method to playAll audios at once upto the ending of list
     **/

    public void playAll() {

        // The first click stops whatever row was playing and starts from row 0. Later clicks call
        // playCalled on the current row, which toggles it between pause and resume.
        if (!playAllClicked) {
            if (lastPlayPosition != -1) {
                convBeanList.get(lastPlayPosition).setPlaying(false);
                convBeanList.get(lastPlayPosition).setLastPlayPosition(0);
                notifyDataSetChanged();
            }
            lastPlayPosition = 0;
            playAllClicked = true;
        }
        playCalled(lastPlayPosition);
        // Keeps the row being played on screen as play-all advances.
        listView.smoothScrollToPosition(lastPlayPosition);
    }

    private void playCalled(final int position) {

        killRecoder();

        final String url;

        // Both row types resolve to the same path rule: the bean's file name under the
        // conversation directory.
        if (convBeanList.get(position).isSender()) {
            url = fileDir + File.separator + convBeanList.get(position).getConversation_audio_file_name();
        } else {
            url = fileDir + File.separator + convBeanList.get(position).getConversation_audio_file_name();
        }

        // Switching rows clears the previous row's playing flag and resume offset, so returning to
        // it later starts from the beginning.
        if (lastPlayPosition != position && lastPlayPosition != -1) {
            convBeanList.get(lastPlayPosition).setPlaying(false);
            convBeanList.get(lastPlayPosition).setLastPlayPosition(0);

        }

        lastPlayPosition = position;


        // A playing row is paused and its offset saved; otherwise it is marked playing and handed
        // to playMedia. The same call therefore serves as play, pause and resume.
        if (convBeanList.get(position).isPlaying()) {
            convBeanList.get(position).setPlaying(false);

            if (customMediaPlayer != null && customMediaPlayer.isPlaying()) {
                currentUserPlayPos = customMediaPlayer.getCurrentPosition();
                convBeanList.get(position).setLastPlayPosition(currentUserPlayPos);
                customMediaPlayer.pause();
                if (playAllClicked) {
                    btn_PlayAll.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_green_play_button_svg));
                }
                // After pausing one of the first two rows, a hint points at the ok control.
                // getChildAt indexes on-screen children; any failed lookup is caught and the hint
                // is skipped.
                if (position < 2) {
                    try {
                        View v = listView.getChildAt(position).findViewById(R.id.ok_lay_sender);
                        showWalkThroughDialog(v, context.getResources().getString(R.string.live_str_4), "done_audio");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {

            convBeanList.get(position).setPlaying(true);

            // In play-all mode the shared button mirrors the state: pause icon while playing, play
            // icon when paused or finished.
            if (playAllClicked) {
                btn_PlayAll.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_green_pause_button_svg));
            }
            playMedia(url, position);
        }

    }

    private void playMedia(String url, int position) {

        try {

            // Resumes with seek and start when the row has a saved offset and the player was not
            // reset since. Otherwise it loads the file again and prepares it, leaving the start to
            // onPrepared.
            if (convBeanList.get(position).getLastPlayPosition() > 0 && !isMediaReset) {

                customMediaPlayer.seekTo(convBeanList.get(position).getLastPlayPosition());
                customMediaPlayer.start();
                // Example: a row paused at 3200 ms keeps that offset, so the next play seeks to
                // 3200 without re-preparing.
                isMediaReset = false;

            } else {

                customMediaPlayer.reset();
                customMediaPlayer.setDataSource(url);
                customMediaPlayer.prepare();
            }

        } catch (Exception e) {

            e.printStackTrace();

            killPlayer();

            // In play-all mode an unreadable file does not stop the sequence; playback moves on to
            // the next row.
            if (playAllClicked) {
                playNextAudio();
                notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        // Every non-resume playback starts here, and clearing isMediaReset lets a later pause and
        // resume use the seek path.
        mp.start();
        isMediaReset = false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        // reset the player when audio has ended playing
        killPlayer();

        // Play-all chains to the next row. Otherwise the finished row stops glowing, and the first
        // completion of the other side's line reveals the user's next turn.
        if (playAllClicked) {
            playNextAudio();
            notifyDataSetChanged();
        } else {
            convBeanList.get(lastPlayPosition).setPlaying(false);

            // Marking the row as heard first makes handleReceiverView show its replay button
            // instead of the speaker, and prevents a second append when it is replayed.
            if (lastPlayPosition != -1 && !convBeanList.get(lastPlayPosition).isSender()
                    && !convBeanList.get(lastPlayPosition).isAudioPayedfirstTime()) {
                convBeanList.get(lastPlayPosition).setAudioPayedfirstTime(true);
                updateConversationList(lastPlayPosition + 1);
                listView.smoothScrollToPosition(convBeanList.size());
            } else {
                notifyDataSetChanged();

                try {
                    // For the first two sender rows, a finished replay points the hint at the ok
                    // control, but only if that control is still visible.
                    if (lastPlayPosition < 2) {
                        View v = listView.getChildAt(lastPlayPosition).findViewById(R.id.ok_lay_sender);
                        if (convBeanList.get(lastPlayPosition).isSender() && lastPlayPosition < 2 && (v.getVisibility() == View.VISIBLE)) {
                            showWalkThroughDialog(v, context.getResources().getString(R.string.live_str_4), "done_audio");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }


    /*******
     * method to Play next audio start meanwhile as soon as audio has ended.
     *******/

    private void playNextAudio() {
        // Advances while rows remain. For example, with 5 rows, finishing row 3 plays row 4.
        // Finishing row 4 restores the play icon and sets lastPlayPosition to 0; since
        // playAllClicked stays true, the next click on the button plays from row 0.
        if (convBeanList.size() > (lastPlayPosition + 1)) {
            playCalled(lastPlayPosition + 1);
        } else {
            btn_PlayAll.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_green_play_button_svg));
            lastPlayPosition = 0;
        }
        listView.smoothScrollToPosition(lastPlayPosition);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logs.print("Error Media found - " + what);
        // Returning false makes MediaPlayer call onCompletion after an error, so a failed row ends
        // through the same path and play-all still advances.
        return false;
    }


    /******
     * method to reset MediaPlayer and Also reset all lastPlayPosition, if lastPlayPosition != -1
     *****/

    public void killPlayer() {

        // reset player at first
        try {
            // Clears the owning row's offset and playing flag even when the player is idle, so the
            // row redraws with a play icon.
            if (lastPlayPosition != -1) {
                convBeanList.get(lastPlayPosition).setLastPlayPosition(0);
                convBeanList.get(lastPlayPosition).setPlaying(false);
            }

            // Only a playing player is reset. isMediaReset then forces the next playMedia to
            // reload the file, since a reset player cannot seek.
            if (customMediaPlayer.isPlaying()) {
                customMediaPlayer.reset();
                this.isMediaReset = true;
            }
        }catch (Exception e){
            e.printStackTrace();
            // If the reset throws, the player is treated as reset so the next play reloads the
            // file instead of seeking.
            isMediaReset =true;
        }
    }


    /******
     * method to destroy MediaPlayer;
     ******/

    public void destroyMediaPlayer() {
       try {
           // reset and release the player
           if (customMediaPlayer != null) {
               // The field is set to null after release so later calls can tell the player is
               // gone; initializeMediplayerAndMediaRecorder must run before playback is used
               // again.
               customMediaPlayer.reset();
               customMediaPlayer.release();
               customMediaPlayer = null;
           }
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    /**
     * Same as destroyMediaPlayer, but for the recorder, which needs the same re-initialisation
     * before another take.
     */
    public void destroyMediaRecorder() {
       try {
           if (myRecorder != null) {
               myRecorder.reset();
               myRecorder.release();
               myRecorder = null;
           }
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    /*******
     * method to download audios from server into Android Storage
     **/
    private void downloadAudio(final String audioUrl, final String saveName, final int pos) {

        int count = 0;
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;

        if (fileDir != null) {
            try {

                // Saves under the same name that downloadotherUserAudio checks and playCalled
                // plays, so a completed download is found by both.
                String filePath = fileDir + "/" + saveName;


                URL url = new URL(audioUrl);
                connection = (HttpURLConnection) url.openConnection();
                // Only the connection step is bounded (12 seconds); the copy loop below has no
                // separate read timeout.
                connection.setConnectTimeout(12000);
                connection.connect();
                input = new BufferedInputStream(connection.getInputStream());
                output = new FileOutputStream(filePath);

                byte data[] = new byte[1024];

                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);

                }

                // The flag is set on the worker thread, but the rebind and the automatic playback
                // of the new row run on the UI thread.
                convBeanList.get(pos).setAudioDownloaded(true);

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                        playCalled(pos);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Deleting the partial file keeps the exists check in downloadotherUserAudio from
                // treating a broken download as complete.
                new File(fileDir + "/" + saveName).delete();

                // The first failure retries once, recursively on the same worker thread. A second
                // failure (retryCount 2) gives up and opens the connecting dialog on the UI thread
                // instead of playing.
                retryCount++;
                if (retryCount == 2) {

                    ((LiveTrainingWithBot) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // opened Dialog
                            ConnectingMasterDialog connectMaster = new ConnectingMasterDialog(context);
                            connectMaster.show(((LiveTrainingWithBot) context).header_text, ((LiveTrainingWithBot) context).topic_ID);
                        }
                    });
                } else if (retryCount < 2) {
                    downloadAudio(audioUrl, saveName, pos);
                }

            } finally {
                // Each attempt closes its own streams and connection, including attempts that
                // failed and retried.
                try {
                    if (output != null) {
                        output.flush();
                        output.close();
                    }
                    if (input != null)
                        input.close();

                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /******
     * This Methods controls the showCase view
     **/
    public void getTutorialConditions(int position) {
        Logs.print("" + position);
        // Hints apply only to rows 0 and 1; -1 (no row) is skipped. A recorded sender row gets the
        // play hint, and a downloaded receiver row that has been heard once gets the replay hint.
        if (position <= 1 && position != -1) {

            try {
                if (convBeanList.get(position).isRecorded() && convBeanList.get(position).isSender()) {
                    showWalkThroughDialog(listView.getChildAt(position).findViewById(R.id.play_lay_sender),
                            context.getResources().getString(R.string.live_str_3), "play_user");
                }

                if (!convBeanList.get(position).isSender() && convBeanList.get(position).isAudioDownloaded() && convBeanList.get(position).isAudioPayedfirstTime()) {
                    showWalkThroughDialog(listView.getChildAt(position).findViewById(R.id.play_lay_receiver),
                            context.getResources().getString(R.string.live_str_1), "play_other_user");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /****
     * Method to show the Showcase View
     ****/

    public void showWalkThroughDialog(View viewID, String msgText, String prefKey) {


        // Each hint is keyed by prefKey and shown at most once per install of the preferences.
        Boolean playUser = MyPreferences.getBooleanPrefData(context, prefKey);

        if (playUser) {
            return;
        }

        // The key is saved before the overlay is attempted, so a failed show is not retried later.
        MyPreferences.savePrefData(context, prefKey, true);


        try {
            // When the first row is the other side's line and playback is at row 0, the overlay is
            // given both the requested view and row 1's record control. The recording key is
            // marked as shown so that hint does not appear a second time.
            if (lastPlayPosition == 0 && !convBeanList.get(0).isSender()) {
                View v = listView.getChildAt(1).findViewById(R.id.record_lay_sender);
                MyPreferences.savePrefData(context, "user_recording", true);
                showcaseView = MyHelpUtils.showCaseInstructions((LiveTrainingWithBot) context, viewID, v);
            } else {
                showcaseView = MyHelpUtils.showCaseInstructions((LiveTrainingWithBot) context, viewID, msgText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*******
     * Method to hide the showcase View
     *******/
    private void hideShowCaseView() {
        // Both overlays can be open at once: one from a row and one from the bottom bar set in
        // updateConversationList.
        if (showcaseView != null) {
            showcaseView.hide();
        }

        if (showcaseViewActivty != null) {
            showcaseViewActivty.hide();
        }
    }


    /***
     * this method will reset the mediaPlayer and mediaRecorder when activity/fragment is stopped
     */


    public void manageOnStopForPlayerAndRecorder() {

        // Three cases are handled. In play-all mode, playback stops and the next play-all restarts
        // from row 0. If the other side's line is the newest row and more script remains, it
        // counts as heard and the user's next turn is appended. Otherwise the playing and
        // recording flags are cleared. In every case, both media objects are released afterwards.
        if (playAllClicked) {

            if (lastPlayPosition != -1) {
                convBeanList.get(lastPlayPosition).setPlaying(false);
                convBeanList.get(lastPlayPosition).setLastPlayPosition(0);
            }

            btn_PlayAll.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_green_play_button_svg));
            lastPlayPosition = 0;

            notifyDataSetChanged();
        } else if (lastPlayPosition != -1 && !convBeanList.get(lastPlayPosition).isSender()
                && convBeanList.size() == (lastPlayPosition + 1) && (lastPlayPosition + 1) != completeConversationList.size()) {

            // Example: script of 6 entries, 3 visible, receiver at row 2 playing; 3 == 2+1 and 3
            // != 6, so entry 3 is appended and is waiting when the user returns.
            convBeanList.get(lastPlayPosition).setAudioPayedfirstTime(true);
            convBeanList.get(lastPlayPosition).setPlaying(false);
            updateConversationList(lastPlayPosition + 1);
            // Set after the append, so the delayed hint check scheduled by updateConversationList
            // reads -1 and does nothing.
            lastPlayPosition = -1;
        } else {
            if (lastPlayPosition != -1) {
                convBeanList.get(lastPlayPosition).setLastPlayPosition(0);
                convBeanList.get(lastPlayPosition).setPlaying(false);
            }
            if (lastRecordPosition != -1) {
                convBeanList.get(lastRecordPosition).setRecording(false);
            }


            notifyDataSetChanged();
            lastPlayPosition = -1;

        }


        // Released on every stop path, so the owner must call initializeMediplayerAndMediaRecorder
        // before the adapter plays or records again.
        destroyMediaPlayer();
        destroyMediaRecorder();
    }

}
