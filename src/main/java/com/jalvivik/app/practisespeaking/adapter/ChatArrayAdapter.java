/*
 * Shows a practice conversation as a chat list in which the learner's own lines (sender rows) and
 * the other speaker's lines (receiver rows) are revealed one at a time from a complete script.
 * Taps on a row's record, play or ok area go through onClick to recordCalled, playCalled or
 * okCalled, which change flags on the row beans; notifyDataSetChanged then re-binds every row from
 * those flags. One shared MediaPlayer and one MediaRecorder serve all rows, and lastPlayPosition
 * and lastRecordPosition record which row currently owns each. The first full play of a receiver
 * line, or ok on a sender line, appends the next line. Past the last line, the topic is stored as
 * completed and play-all chains playback through every row via onCompletion.
 * manageOnStopForPlayerAndRecorder releases both media objects and leaves them null, so
 * initializeMediplayerAndMediaRecorder must run again before audio can be played or recorded.
 */
package com.jalvivik.app.practisespeaking.adapter;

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
import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.live_training.activities_and_fragments.LiveTrainingActivtiy;
import com.jalvivik.app.practisespeaking.bo.LiveTrainingConversationBean;
import com.jalvivik.app.utils.CreateSVG;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.MyFileManager;
import com.jalvivik.app.utils.MyHelpUtils;
import com.jalvivik.app.utils.MyPermissionHandler;
import com.showcase.app.walkthrough.ShowcaseView;

import java.io.File;
import java.util.ArrayList;

/**
 * The adapter is also the click listener and the player's completion, prepared and error listener,
 * so every button and playback event lands in this one object and shares its position fields.
 */
public class ChatArrayAdapter extends ArrayAdapter
        implements View.OnClickListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener {

    /**
     * CLASS VARIABLE
     */
    public boolean isRecording, playAllClicked;
    /**
     * True after killPlayer has reset the player; playMedia then does a full reset, setDataSource
     * and prepare instead of seeking to a saved offset, and onPrepared clears it again.
     */
    public boolean isMediaReset;
    /**
     * Index in convBeanList of the row that last owned the player; -1 means none. It is set to 0
     * when the conversation completes and when play-all reaches the end, so the next play-all
     * starts at the top.
     */
    public int lastPlayPosition = -1;
    /**
     * Index of the row that last started or stopped recording; -1 means none. killRecoder and
     * manageOnStopForPlayerAndRecorder use it to clear that row's recording flag.
     */
    public int lastRecordPosition = -1;
    public ShowcaseView showcaseView, showcaseViewActivty;
    /**
     * Set once updateConversationList runs past the script's last line. From then on, sender rows
     * are bound in the read-only style and the last receiver row keeps its play button.
     */
    public boolean isConversationCompleted;
    public MyPreferences authPreferences;
    LinearLayout bottomLay;
    /**
     * Full script of the topic. convBeanList is the revealed prefix of it, and
     * updateConversationList relies on both lists sharing indexes.
     */
    ArrayList<LiveTrainingConversationBean> completeConversationList;
    AppCompatImageView btn_PlayAll;
    /**
     * Directory where the learner's recordings are written and read back as <fileDir>/<audio file
     * name>.3gp.
     */
    String fileDir;
    ArrayList<LiveTrainingConversationBean> convBeanList;
    /**
     * Player offset in milliseconds captured when a row is paused; it is stored on the bean so
     * playMedia can seek back to it.
     */
    int currentUserPlayPos;
    MediaRecorder myRecorder;
    MediaPlayer customMediaPlayer;
    int sectionId;
    int topicID;
    /**
     * Cached API level that picks between setBackgroundDrawable and setBackground in the glow
     * helpers.
     */
    int sdk;
    AdaptiveDBHelper adaptiveDBHelper;

    private Context context;
    private ListView listView;
    private LayoutInflater layoutInflater;

    /**
     * constructor
     *
     * @param context
     * @param textViewResourceId
     * @param convBeanList
     * @param listView
     * @param btn_PlayAll
     * @param completeConversationList
     * @param bottomLay
     * @param topicID
     * @param sectionId
     */
    public ChatArrayAdapter(Context context, int textViewResourceId,
                            ArrayList<LiveTrainingConversationBean> convBeanList,
                            ListView listView, AppCompatImageView btn_PlayAll,
                            ArrayList<LiveTrainingConversationBean> completeConversationList,
                            LinearLayout bottomLay, int topicID,
                            int sectionId) {
        // No items are handed to the superclass; getCount and getView read convBeanList directly
        // instead.
        super(context, textViewResourceId);
        this.context = context;
        this.completeConversationList = completeConversationList;
        this.convBeanList = convBeanList;
        this.listView = listView;
        this.bottomLay = bottomLay;
        this.sectionId = sectionId;
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(context);
        this.btn_PlayAll = btn_PlayAll;
        this.sdk = Build.VERSION.SDK_INT;
        // File Directory
        this.fileDir = MyFileManager.getConversationDirectory();
        this.btn_PlayAll = btn_PlayAll;
        this.authPreferences = MyPreferences.getInstance(context);
        // The play-all button is routed to onClick with the rows. Its parent is not a list row, so
        // the position resolved there is invalid and only the play_all case uses it.
        btn_PlayAll.setOnClickListener(this);
        this.topicID = topicID;
        this.layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both media objects must exist before the first click, because recordVoice and playMedia
        // call them without null checks.
        initializeMediplayerAndMediaRecorder();
    }

    /**
     * Each object is created only when its field is null, so calling this again after
     * destroyMediaPlayer or destroyMediaRecorder recreates just the ones that were released.
     */
    public void initializeMediplayerAndMediaRecorder() {
        if (customMediaPlayer == null) {
            customMediaPlayer = new MediaPlayer();
            customMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            customMediaPlayer.setLooping(false);
            // Completion, prepare and error events all go back to this adapter, which drives
            // play-all chaining and line reveal.
            customMediaPlayer.setOnCompletionListener(this);
            customMediaPlayer.setOnPreparedListener(this);
            customMediaPlayer.setOnErrorListener(this);
        }
        if (myRecorder == null) {
            myRecorder = new MediaRecorder();
        }
    }

    /**
     * Swaps the script only; rows already revealed in convBeanList are left as they are.
     */
    public void resetCompleteConversationList(ArrayList<LiveTrainingConversationBean> completeConversationList) {
        this.completeConversationList = completeConversationList;
    }

    @Override
    public int getCount() {
        // The count is the number of revealed lines, not the script length, so the list grows as
        // updateConversationList appends.
        return convBeanList.size();
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts exist, so ListView only recycles a convertView into a row of the same type.
        // This keeps the holder casts in getView valid.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 selects the sender layout and 1 the receiver layout, as matched by the switch in
        // getView.
        return (convBeanList.get(position).isSender() ? 0 : 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        int viewType = getItemViewType(position);
        LiveTrainingConversationBean dataBean = convBeanList.get(position);
        // Rebuilt on every bind from the host activity's fields. The cast means the context passed
        // in must be a LiveTrainingActivtiy.
        Engine.METADATA = "master,userLevel: " + ((LiveTrainingActivtiy) context).userLevel + ", topicId: " + ((LiveTrainingActivtiy) context).topic_ID;
        switch (viewType) {
            case 0:
                SenderViewHolder senderViewHolder;
                // A new row gets a fresh holder stored as its tag; a recycled row reuses the tag,
                // which matches the layout because of getItemViewType.
                if (row == null) {
                    senderViewHolder = new SenderViewHolder();
                    row = layoutInflater.inflate(R.layout.adapter_layout_chat_sender, parent, false);
                    row.setTag(senderViewHolder);
                } else {
                    senderViewHolder = (SenderViewHolder) row.getTag();
                }
                // Views are looked up again on every bind, including for recycled rows, so the
                // holder always points at this row's children.
                senderViewHolder.btn_Check_Sender = (AppCompatButton) row.findViewById(R.id.check);
                senderViewHolder.btn_Ok_Sender = (AppCompatButton) row.findViewById(R.id.ok_send_btn);
                senderViewHolder.btn_Play_Sender = (AppCompatButton) row.findViewById(R.id.play);
                senderViewHolder.btn_Record_Sender = (AppCompatButton) row.findViewById(R.id.record);
                senderViewHolder.btn_Speaker_Sender = (AppCompatButton) row.findViewById(R.id.speeaker_btn_sender);
                senderViewHolder.btn_Check_Sender = (AppCompatButton) row.findViewById(R.id.check);
                senderViewHolder.chatText_Sender = (AppCompatTextView) row.findViewById(R.id.singleMessage);
                senderViewHolder.chatBackground_Sender = (LinearLayout) row.findViewById(R.id.singleMessageContainer);
                senderViewHolder.record_play_ok_Layout_Sender = (LinearLayout) row.findViewById(R.id.btn_play_record_ok_container);
                senderViewHolder.play_layout_Sender = (LinearLayout) row.findViewById(R.id.play_lay_sender);
                senderViewHolder.ok_layout_Sender = (LinearLayout) row.findViewById(R.id.ok_lay_sender);
                senderViewHolder.record_layout_Sender = (LinearLayout) row.findViewById(R.id.record_lay_sender);
                // All three areas share one listener. onClick tells them apart by view id and
                // finds the row through the clicked view's parent.
                senderViewHolder.record_layout_Sender.setOnClickListener(this);
                senderViewHolder.ok_layout_Sender.setOnClickListener(this);
                senderViewHolder.play_layout_Sender.setOnClickListener(this);
                handleSenderView(dataBean, senderViewHolder, position);
                break;
            case 1:
                ReceiverViewHolder receiverViewHolder;
                if (row == null) {
                    receiverViewHolder = new ReceiverViewHolder();
                    row = layoutInflater.inflate(R.layout.adapter_layout_chat_receiver, parent, false);
                    row.setTag(receiverViewHolder);
                } else {
                    receiverViewHolder = (ReceiverViewHolder) row.getTag();
                }

                receiverViewHolder.dotProgressBar = (DotProgressBar) row.findViewById(R.id.dot_progress_bar);
                receiverViewHolder.chatBackground_Receiver = (LinearLayout) row.findViewById(R.id.singleMessageContainer_other);
                receiverViewHolder.btn_Play_Receiver = (AppCompatButton) row.findViewById(R.id.play_other);
                receiverViewHolder.btn_Speaker_Receiver = (AppCompatButton) row.findViewById(R.id.speeaker_btn_receiver);
                receiverViewHolder.chatTxt_Receiver = (AppCompatTextView) row.findViewById(R.id.chatText_Receiver);
                receiverViewHolder.play_layout_Receiver = (LinearLayout) row.findViewById(R.id.play_lay_receiver);
                receiverViewHolder.play_layout_Receiver.setOnClickListener(this);
                handleReceiverView(dataBean, receiverViewHolder, position);
                break;
            default:
                break;
        }
        return row;
    }

    //=============================================================================================================
    //=============================================================================================================

    /**
     * INITIALIZE VIEWS FOR SENDER PART
     *
     * @param dataBean
     * @param senderViewHolder
     * @param pos
     */
    private void handleSenderView(LiveTrainingConversationBean dataBean, SenderViewHolder senderViewHolder, int pos) {
        // Rows are recycled, so every drawable is set again here before the state-specific
        // branches override the ones that change.
        senderViewHolder.chatText_Sender.setText(dataBean.getConversation_text());
        senderViewHolder.btn_Play_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_play_button_svg));
        senderViewHolder.btn_Record_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_record_button_svg));
        senderViewHolder.btn_Ok_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_ok_button_svg));
        senderViewHolder.btn_Check_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_small_green_tick_svg));
        senderViewHolder.btn_Speaker_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_small_orange_sound));

        // Glow is off by default; only the read-only branch below turns it on for the row that is
        // playing.
        setChatBackgroundSender(false, senderViewHolder);

        // Play all not clicked and conversation still running
        if (!playAllClicked && !isConversationCompleted) {
            senderViewHolder.btn_Speaker_Sender.setVisibility(View.GONE);
            senderViewHolder.record_play_ok_Layout_Sender.setVisibility(View.VISIBLE);
            // Once a recording exists, the play and ok areas appear next to record so the learner
            // can listen back or accept it.
            if (dataBean.isRecorded()) {
                senderViewHolder.play_layout_Sender.setVisibility(View.VISIBLE);
                senderViewHolder.ok_layout_Sender.setVisibility(View.VISIBLE);
                senderViewHolder.btn_Record_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_record_button_svg));
            } else {
                senderViewHolder.record_layout_Sender.setVisibility(View.VISIBLE);
                senderViewHolder.play_layout_Sender.setVisibility(View.GONE);
                senderViewHolder.ok_layout_Sender.setVisibility(View.GONE);
            }

            // While recording, the record button shows a stop icon; the next tap on it goes
            // through recordCalled to stop the recording.
            if (dataBean.isRecording()) {
                senderViewHolder.btn_Record_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_stop_button_svg));
            }


            if (dataBean.isPlaying()) {
                senderViewHolder.btn_Play_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_pause_button_svg));
            } else {
                senderViewHolder.btn_Play_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_play_button_svg));

            }
            // An accepted line collapses its controls into a green tick; this overrides the
            // visibility set just above.
            if (dataBean.isOk()) {
                senderViewHolder.record_play_ok_Layout_Sender.setVisibility(View.GONE);
                senderViewHolder.btn_Check_Sender.setVisibility(View.VISIBLE);
            } else {
                senderViewHolder.btn_Check_Sender.setVisibility(View.GONE);
            }
            // show walkthrough for recording
            try {
                // The recording tip targets only the first two rows and only while the record area
                // is visible. showWalkThroughDialog itself limits it to one showing per preference
                // key.
                if ((pos == 0 || pos == 1) && senderViewHolder.record_layout_Sender.getVisibility() == View.VISIBLE)
                    showWalkThroughDialog(senderViewHolder.record_layout_Sender, context.getResources().getString(R.string.live_str_2), "user_recording");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Play all clicked or conversation completed
        else {
            // Read-only mode, during play-all or after completion: controls hide, a tick shows,
            // and glow plus the speaker icon mark whichever row is playing.
            senderViewHolder.record_play_ok_Layout_Sender.setVisibility(View.GONE);
            senderViewHolder.btn_Check_Sender.setVisibility(View.VISIBLE);
            // SET GLOW FOR SENDER
            setChatBackgroundSender(dataBean.isPlaying(), senderViewHolder);
            if (dataBean.isPlaying()) {
                senderViewHolder.btn_Speaker_Sender.setVisibility(View.VISIBLE);
            } else {
                senderViewHolder.btn_Speaker_Sender.setVisibility(View.GONE);
            }
        }
    }

    /**
     * SET GLOW FOR SENDER
     *
     * @param isPlaying
     * @param senderViewHolder
     */
    private void setChatBackgroundSender(boolean isPlaying, SenderViewHolder senderViewHolder) {
        // setBackground exists only from API 16, so older devices fall back to
        // setBackgroundDrawable with the same two bubbles.
        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) // 16
            senderViewHolder.chatBackground_Sender.setBackgroundDrawable(!isPlaying ?
                    CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_white_bubble)
                    : CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_glow_white_bubble));
        else
            senderViewHolder.chatBackground_Sender.setBackground(!isPlaying ?
                    CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_white_bubble)
                    : CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_glow_white_bubble));
    }

    /**
     * INITIALIZE VIEWS FOR RECEIVER PART
     *
     * @param dataBean
     * @param viewHolder
     * @param pos
     */
    private void handleReceiverView(LiveTrainingConversationBean
                                            dataBean, ReceiverViewHolder viewHolder, int pos) {

        // Text and icons are reset on every bind for the same recycling reason as on the sender
        // side.
        viewHolder.chatTxt_Receiver.setText(dataBean.getConversation_text());
        viewHolder.btn_Speaker_Receiver.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_small_orange_sound));
        viewHolder.btn_Play_Receiver.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_play_button_svg));
        setChatBackgroundReceiver(false, viewHolder);
        // PlayAll Clicked
        if (playAllClicked) {
            // Initialise View
            viewHolder.play_layout_Receiver.setVisibility(View.GONE);
            viewHolder.dotProgressBar.setVisibility(View.GONE);

            setChatBackgroundReceiver(dataBean.isPlaying(), viewHolder);
            if (dataBean.isPlaying()) {
                viewHolder.btn_Speaker_Receiver.setVisibility(View.VISIBLE);
            } else {
                viewHolder.btn_Speaker_Receiver.setVisibility(View.GONE);
            }
        }
        // playAll not clicked
        else {
            // hide progress show play_view
            if (dataBean.isAudioDownloaded()) {
                viewHolder.dotProgressBar.setVisibility(View.GONE);
                viewHolder.chatTxt_Receiver.setVisibility(View.VISIBLE);
                viewHolder.play_layout_Receiver.setVisibility(View.VISIBLE);
                viewHolder.btn_Speaker_Receiver.setVisibility(View.GONE);
            }
            // downloading state
            else {
                viewHolder.dotProgressBar.setVisibility(View.VISIBLE);
                viewHolder.chatTxt_Receiver.setVisibility(View.GONE);
                viewHolder.btn_Speaker_Receiver.setVisibility(View.GONE);
                viewHolder.play_layout_Receiver.setVisibility(View.GONE);
            }

            // During the first play of a receiver line, the speaker icon replaces the play area; a
            // line already heard keeps the play area, now with a pause icon.
            if (dataBean.isPlaying()) {
                if (dataBean.isAudioPayedfirstTime()) {
                    viewHolder.btn_Speaker_Receiver.setVisibility(View.GONE);
                    viewHolder.play_layout_Receiver.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.btn_Speaker_Receiver.setVisibility(View.VISIBLE);
                    viewHolder.play_layout_Receiver.setVisibility(View.GONE);
                }
                viewHolder.btn_Play_Receiver.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_pause_button_svg));
            } else {
                viewHolder.btn_Play_Receiver.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_play_button_svg));
            }
            // isShow holds only for the receiver row second from the end while the conversation
            // runs. For example, with 4 rows revealed, pos 2 qualifies and pos 0 does not.
            int convrSize = convBeanList.size();
            boolean isShow = ((pos + 2 == convrSize) & (!isConversationCompleted));

            // This final check overrides the play-area visibility set above. Only the receiver
            // line just before the learner's current line, or the last line after completion,
            // keeps a replay button. For example, with 5 rows and the conversation completed, only
            // pos 4 qualifies.
            if (dataBean.isAudioDownloaded() && dataBean.isAudioPayedfirstTime() && isShow) {
                viewHolder.play_layout_Receiver.setVisibility(View.VISIBLE);
            } else if (dataBean.isAudioDownloaded() && pos + 1 == convrSize && isConversationCompleted) {
                viewHolder.play_layout_Receiver.setVisibility(View.VISIBLE);
            } else {
                viewHolder.play_layout_Receiver.setVisibility(View.GONE);
            }
        }
    }

    /**
     * SHOW GLOW RECEIVER CHAT
     *
     * @param isPlaying
     * @param receiverViewHolder
     */
    private void setChatBackgroundReceiver(boolean isPlaying, ReceiverViewHolder receiverViewHolder) {
        // Same API-level split as setChatBackgroundSender, using the green bubble pair.
        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
            receiverViewHolder.chatBackground_Receiver.setBackgroundDrawable(!isPlaying ?
                    CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_tint_green_bubble) :
                    CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_glow_tint_green_bubble));
        else
            receiverViewHolder.chatBackground_Receiver.setBackground(!isPlaying ?
                    CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_tint_green_bubble) :
                    CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_glow_tint_green_bubble));
    }

    /**
     * Any tap first dismisses open walkthrough overlays, then resolves the row from the clicked
     * view's parent.
     */
    @Override
    public void onClick(View v) {
        hideShowCaseView();
        View parentRow = (View) v.getParent();
        // For the play-all button this resolves to ListView.INVALID_POSITION (-1), which the -1
        // check in getTutorialConditions filters out.
        int position = listView.getPositionForView(parentRow);
        switch (v.getId()) {
            case R.id.play_lay_receiver:
                playCalled(position);
                break;
            case R.id.record_lay_sender:
                // Check whether RECORD_AUDIO permission has been granted
                if (!MyPermissionHandler.checkPermissionsGranted((Activity) context, Manifest.permission.RECORD_AUDIO)) {
                    MyPermissionHandler.showPermissionAccessMessageWithCancelButton((Activity) context,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            "Talkwise needs access to your microphone to allow you to record your voice in the speaking exercises.",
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
        // Every action only changes bean flags, so the rows must be re-bound here to show the new
        // state.
        notifyDataSetChanged();
        getTutorialConditions(position);
    }

    /**
     * Toggles recording on a sender row. Playback of another row is paused with its offset saved
     * so it can resume later, while playback of this row, or when nothing has played yet, is
     * stopped outright.
     */
    private void recordCalled(int position) {
        // Pause or kill the media player
        if (lastPlayPosition != -1 && position != lastPlayPosition) {
            if (customMediaPlayer != null && customMediaPlayer.isPlaying()) {
                currentUserPlayPos = customMediaPlayer.getCurrentPosition();
                convBeanList.get(lastPlayPosition).setLastPlayPosition(currentUserPlayPos);
                convBeanList.get(lastPlayPosition).setPlaying(false);
                customMediaPlayer.pause();
            }
        } else {
            killPlayer();
        }
        // Only one row may show the stop icon, so a different row that was recording loses its
        // flag before this one changes.
        if (lastRecordPosition != position && lastRecordPosition != -1) {
            convBeanList.get(lastRecordPosition).setRecording(false);
        }
        // A second tap on a recording row stops it and marks it recorded, which makes play and ok
        // appear on the next bind.
        if (convBeanList.get(position).isRecording()) {
            convBeanList.get(position).setRecording(false);
            convBeanList.get(position).setRecorded(true);
            killRecoder();
        } else {
            convBeanList.get(position).setRecording(true);
            recordVoice(convBeanList.get(position).getConversation_audio_file());
            // recordVoice leaves isRecording false when it could not start, so the flag is cleared
            // again and the row keeps its record icon.
            if (!isRecording) {
                convBeanList.get(position).setRecording(false);
            }
        }
        lastRecordPosition = position;
    }

    /**
     * START RECORDING
     */
    private void recordVoice(String path) {
        try {
            // For an audio file name of line1, the output is <fileDir>/line1.3gp; playCalled
            // builds the same path to play it back.
            String fPath = fileDir + File.separator + path + ".3gp";
            // reset returns the shared recorder to its initial state. Source, format, output file
            // and encoder must then be set in this order before prepare and start, as
            // MediaRecorder requires.
            myRecorder.reset();
            myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            myRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            myRecorder.setOutputFile(fPath);
            myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            myRecorder.prepare();
            myRecorder.start();
            isRecording = true;
        } catch (Exception e) {
            // Any failure, such as a missing directory or a busy microphone, leaves isRecording
            // false, which recordCalled checks straight after.
            e.printStackTrace();
            killRecoder();
            isRecording = false;
        }
    }

    /**
     * KILL RECORDER
     */
    public void killRecoder() {
        try {
            if (lastRecordPosition != -1) {
                convBeanList.get(lastRecordPosition).setRecording(false);
            }
            if (myRecorder != null && isRecording) {
                myRecorder.reset();
                isRecording = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isRecording = false;
        }
    }

    /**
     * OK CALLED
     *
     * @param position
     */
    private void okCalled(int position) {
        // Accepting a line stops any recording and playback, marks the line ok, and reveals the
        // next script line.
        killRecoder();
        killPlayer();
        convBeanList.get(position).setOk(true);
        int nextPosition = position + 1;
        updateConversationList(nextPosition);
    }

    /**
     * Adds the next line of the conversation, or marks the topic completed when none is left.
     *
     * @param nextPosition
     */
    public void updateConversationList(final int nextPosition) {
        // Precondition: convBeanList holds exactly nextPosition items, so the appended bean lands
        // at index nextPosition and the get below reads it back.
        int compConvrSize = completeConversationList.size();
        if (compConvrSize > nextPosition) {
            convBeanList.add(completeConversationList.get(nextPosition));
            // A newly revealed receiver line goes through the delayed download step, which also
            // starts its playback.
            if (!convBeanList.get(nextPosition).isSender()) {
                downloadotherUserAudio(nextPosition);
            }
        } else {
            //===========================================================================================================
            // UPDATE DB LIVE TRAINING
            //===========================================================================================================
            adaptiveDBHelper.updateCompletedLiveTraining(topicID);
            // UPDATE PROGRESS BAR
            int prog = adaptiveDBHelper.getLiveTrainingProgress();
            // Integer percentage of the value stored by the database helper. For example, prog 90
            // gives 90 * 100 / 180 = 50, and prog 1 gives 0.
            int progress = prog * 100 / 180;
            adaptiveDBHelper.updateHomeScreenProgress(progress, sectionId);
            bottomLay.setVisibility(View.VISIBLE);
            // The activity shows its bottom-bar tutorial and returns the overlay, which
            // hideShowCaseView later dismisses.
            showcaseViewActivty = ((LiveTrainingActivtiy) context).bottomViewTutorial();
            // show audio play button
            btn_PlayAll.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_green_play_button_svg));
            // Setting 0 makes the next play-all start at the first row and points the delayed
            // tutorial check at row 0.
            lastPlayPosition = 0;
            isConversationCompleted = true;
        }
        notifyDataSetChanged();
        listView.smoothScrollToPosition(nextPosition);
        // The tutorial check runs 500 ms later, after notifyDataSetChanged has re-bound the rows
        // it looks up through listView.getChildAt.
        Handler handler = new Handler();
        {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getTutorialConditions(lastPlayPosition);
                }
            }, 500);
        }
    }

    /**
     * Marks the other user's audio as downloaded after a short delay and plays it
     *
     * @param newPosition
     */
    private void downloadotherUserAudio(final int newPosition) {
        // No network call happens here: after 500 ms the bean is flagged as downloaded, rows are
        // re-bound so the dots turn into text, and the line starts playing.
        Handler handler = new Handler();
        {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    convBeanList.get(newPosition).setAudioDownloaded(true);
                    handler.removeCallbacks(this);
                    notifyDataSetChanged();
                    playCalled(newPosition);
                }

            }, 500);
        }
    }

    /**
     * PLAY ALL
     */
    public void playAll() {
        // Start fresh
        if (!playAllClicked) {
            // Stop the previously playing position if any
            if (lastPlayPosition != -1) {
                convBeanList.get(lastPlayPosition).setPlaying(false);
                convBeanList.get(lastPlayPosition).setLastPlayPosition(0);
                notifyDataSetChanged();
            }
            lastPlayPosition = 0;
            playAllClicked = true;
        }
        playCalled(lastPlayPosition);
        listView.smoothScrollToPosition(lastPlayPosition);
    }

    /**
     * Plays or pauses one row and is shared by row taps, play-all, auto-play after download and
     * play-all chaining. Any active recording is stopped first because both use the audio path.
     */
    private void playCalled(int position) {
        // Kill any recorder
        killRecoder();
        String url;
        // Sender rows play the learner's own .3gp recording from fileDir; receiver rows play an
        // .mp3 from the new_raw folder in the app's files directory.
        if (convBeanList.get(position).isSender())
            url = fileDir + File.separator + convBeanList.get(position).getConversation_audio_file() + ".3gp";
        else {
            File mydir = new File(context.getFilesDir() + File.separator + "new_raw");
            url = mydir.getAbsolutePath() + File.separator + convBeanList.get(position).getConversation_audio_file() + ".mp3";
        }
        // Stop the previously playing position if any
        if (lastPlayPosition != position && lastPlayPosition != -1) {
            convBeanList.get(lastPlayPosition).setPlaying(false);
            convBeanList.get(lastPlayPosition).setLastPlayPosition(0);
        }

        // Tapping a playing row pauses it and stores the offset on the bean; playMedia seeks back
        // to it on the next tap unless the player was reset in between.
        if (convBeanList.get(position).isPlaying()) {
            convBeanList.get(position).setPlaying(false);
            if (customMediaPlayer != null && customMediaPlayer.isPlaying()) {
                currentUserPlayPos = customMediaPlayer.getCurrentPosition();
                convBeanList.get(position).setLastPlayPosition(currentUserPlayPos);
                customMediaPlayer.pause();
                if (playAllClicked)
                    btn_PlayAll.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_green_play_button_svg));

                // After pausing one of the first two rows, the ok tip is offered; a missing child
                // view only ends in the caught exception.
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
            if (playAllClicked)
                btn_PlayAll.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_green_pause_button_svg));
            // The playing flag is set before playback starts, so a failure in playMedia is undone
            // by killPlayer clearing it.
            playMedia(url, position);
        }

        // Recorded even when pausing, so the next tap or play-all continues with this row.
        lastPlayPosition = position;
    }

    /**
     * @param url
     * @param position
     */
    private void playMedia(String url, int position) {
        // Resumes with seekTo and start only when a saved offset exists and the player has not
        // been reset. Otherwise the player is fully reset and prepared, and onPrepared starts
        // playback.
        try {
            // resume from the paused position
            if (convBeanList.get(position).getLastPlayPosition() > 0 && !isMediaReset) {
                customMediaPlayer.seekTo(convBeanList.get(position).getLastPlayPosition());
                customMediaPlayer.start();
                isMediaReset = false;
            }
            // play from the start
            else {
                customMediaPlayer.reset();
                customMediaPlayer.setDataSource(url);
                customMediaPlayer.prepare();
            }
        } catch (Exception e) {
            // On failure the row is stopped; during play-all the chain skips to the next row, for
            // example when a sender row has no recording yet.
            e.printStackTrace();
            killPlayer();
            if (playAllClicked) {
                playNextAudio();
                notifyDataSetChanged();
            }

        }
    }

    //===========================================================
    // Media Player
    //===========================================================
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts here after every prepare in playMedia, and the reset marker clears so a
        // later pause can resume by seeking.
        mp.start();
        isMediaReset = false;
    }

    /**
     * MEDIAPLAYER OnCOMPLETION LISTENER
     *
     * @param mp
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // killPlayer first clears the finished row's flags and offset, so every branch below
        // starts from a stopped row.
        killPlayer();

        if (playAllClicked) {
            playNextAudio();
            notifyDataSetChanged();
        } else {
            convBeanList.get(lastPlayPosition).setPlaying(false);

            // The first full play of a receiver line reveals the next script line, and the list
            // scrolls to the end to show it. Sender lines and repeat plays only re-bind.
            if (lastPlayPosition != -1 && !convBeanList.get(lastPlayPosition).isSender() && !convBeanList.get(lastPlayPosition).isAudioPayedfirstTime()) {
                convBeanList.get(lastPlayPosition).setAudioPayedfirstTime(true);
                updateConversationList(lastPlayPosition + 1);
                getTutorialConditions(lastPlayPosition);
                notifyDataSetChanged();
                listView.smoothScrollToPosition(convBeanList.size());

            } else {
                notifyDataSetChanged();
                try {
                    // After a sender's own recording finishes on one of the first two rows, the ok
                    // tip is offered if that row's ok area is visible.
                    if (lastPlayPosition < 2) {
                        View v = listView.getChildAt(lastPlayPosition).findViewById(R.id.ok_lay_sender);
                        if (convBeanList.get(lastPlayPosition).isSender() && lastPlayPosition < 2 && v.getVisibility() == View.VISIBLE) {
                            showWalkThroughDialog(v, context.getResources().getString(R.string.live_str_4),
                                    "done_audio");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }
    }

    /**
     * PLAY NEXT AUDIO
     */
    private void playNextAudio() {
        // Moves play-all to the following row, or at the end resets the button icon and
        // lastPlayPosition to 0 so the next tap replays from the top.
        if (convBeanList.size() > lastPlayPosition + 1) {
            playCalled(lastPlayPosition + 1);
        } else {
            btn_PlayAll.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_green_play_button_svg));
            lastPlayPosition = 0;
        }
        listView.smoothScrollToPosition(lastPlayPosition);
    }

    //===========================================================
    // Error while Playing
    //===========================================================

    /**
     * MEDIAPLAYER ERROR
     *
     * @param mp
     * @param what
     * @param extra
     * @return false
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false means the MediaPlayer also calls onCompletion, which clears the row and
        // lets play-all move on.
        Logs.print("Error MEdia - " + what);
        return false;
    }


    /**
     * Clears the owning row's playing flag and offset, then resets the player only while it is
     * playing. isMediaReset tells playMedia to reload the source rather than seek.
     */
    public void killPlayer() {
        try {
            if (lastPlayPosition != -1) {
                convBeanList.get(lastPlayPosition).setLastPlayPosition(0);
                convBeanList.get(lastPlayPosition).setPlaying(false);
            }
            if (customMediaPlayer.isPlaying()) {
                customMediaPlayer.reset();
                isMediaReset = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isMediaReset = true;
        }

    }

    /**
     * Releases the player's native resources and nulls the field;
     * initializeMediplayerAndMediaRecorder has to run before it is used again.
     */
    public void destroyMediaPlayer() {
        try {
            if (customMediaPlayer != null) {
                customMediaPlayer.reset();
                customMediaPlayer.release();
                customMediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as destroyMediaPlayer for the recorder; recordVoice then fails into its catch until the
     * recorder is recreated.
     */
    public void destroyMediaRecorder() {
        try {
            if (myRecorder != null) {
                myRecorder.reset();
                myRecorder.release();
                myRecorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ======================
     * WALK THROUGH TUTORIAL
     * ======================
     *
     * @param position
     */
    public void getTutorialConditions(int position) {
        // Tutorials target only rows 0 and 1. The -1 from a play-all click or an unset position is
        // skipped, and a child that is not laid out only triggers the caught exception.
        if (position <= 1 && position != -1) {
            try {
                if (convBeanList.get(position).isRecorded() && convBeanList.get(position).isSender()) {
                    showWalkThroughDialog(listView.getChildAt(position).findViewById(R.id.play_lay_sender),
                            context.getResources().getString(R.string.live_str_3),
                            "play_user");

                }
                if (!convBeanList.get(position).isSender() && (convBeanList.get(position).isAudioDownloaded() && convBeanList.get(position).isAudioPayedfirstTime())) {
                    showWalkThroughDialog(listView.getChildAt(position).findViewById(R.id.play_lay_receiver),
                            context.getResources().getString(R.string.live_str_1),
                            "play_other_user");
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

        }

    }

    //========================================================================================
    public void showWalkThroughDialog(View viewID, String msgText, String prefKey) {

        // Each tip is keyed by a preference, which is saved before showing, so a tip that throws
        // while showing still counts as shown.
        if (!MyPreferences.getBooleanPrefData(context, prefKey)) {
            MyPreferences.savePrefData(context, prefKey, true);
            try {
                // When row 0 is a receiver that owns the player, the overlay highlights both the
                // target view and row 1's record area and marks the recording tip as shown, so it
                // does not appear again on its own.
                if (lastPlayPosition == 0 && !convBeanList.get(0).isSender()) {
                    View v = listView.getChildAt(1).findViewById(R.id.record_lay_sender);
                    MyPreferences.savePrefData(context, "user_recording", true);
                    showcaseView = MyHelpUtils.showCaseInstructions(((LiveTrainingActivtiy) context), viewID, v);
                } else {
                    showcaseView = MyHelpUtils.showCaseInstructions(((LiveTrainingActivtiy) context), viewID, msgText);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    //=======================================================================================================


    /**
     * HIDE SHOWCASEVIEW
     */
    private void hideShowCaseView() {
        // Both overlays are hidden on every click, whichever of them is open.
        if (showcaseView != null)
            showcaseView.hide();
        if (showcaseViewActivty != null)
            showcaseViewActivty.hide();
    }

    /**
     * Stops everything when the host stops and leaves the rows consistent. Play-all is rewound; a
     * receiver line cut off during its first play still reveals the next line; otherwise flags are
     * cleared. Both media objects are then released.
     */
    public void manageOnStopForPlayerAndRecorder() {
        // Manage Player
        if (playAllClicked) {
            if (lastPlayPosition != -1) {
                convBeanList.get(lastPlayPosition).setPlaying(false);
                convBeanList.get(lastPlayPosition).setLastPlayPosition(0);
            }
            btn_PlayAll.setBackgroundDrawable(CreateSVG.getDrawableSVG(context, R.drawable.ptp_new_green_play_button_svg));
            lastPlayPosition = 0;
            notifyDataSetChanged();
        } else if (lastPlayPosition != -1 &&
                (!convBeanList.get(lastPlayPosition).isSender() && (convBeanList.size() == (lastPlayPosition + 1)))) {
            // If the script has more lines, the interrupted line counts as heard and the next one
            // is revealed as onCompletion would do. For example, with 6 script lines and
            // lastPlayPosition 2, row 3 is added.
            if ((lastPlayPosition + 1) != completeConversationList.size()) {
                convBeanList.get(lastPlayPosition).setAudioPayedfirstTime(true);
                convBeanList.get(lastPlayPosition).setPlaying(false);
                updateConversationList(lastPlayPosition + 1);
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
        } else {
            // Plain case: the last played row loses its offset and playing flag, and any recording
            // flag is cleared so no stop or pause icon survives a restart.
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
        // Both objects become null here, so initializeMediplayerAndMediaRecorder must be called
        // before the adapter plays or records again.
        destroyMediaPlayer();
        destroyMediaRecorder();
    }

    /*
     * SENDER VIEW HOLDER
     */
    private static class SenderViewHolder {

        /**
         * Holds a sender row's views between binds; the fields are set again on every getView
         * call, so the holder only saves the tag cast.
         */
        AppCompatButton btn_Speaker_Sender, btn_Check_Sender, btn_Play_Sender, btn_Record_Sender, btn_Ok_Sender;

        private LinearLayout record_play_ok_Layout_Sender, play_layout_Sender,
                ok_layout_Sender, record_layout_Sender;
        private LinearLayout chatBackground_Sender;
        AppCompatTextView chatText_Sender;
    }

    /*
     * RECEIVER VIEW HOLDER
     */
    private static class ReceiverViewHolder {
        /**
         * Holds a receiver row's views; like the sender holder, every field is refreshed by
         * findViewById on each bind.
         */
        LinearLayout play_layout_Receiver;
        DotProgressBar dotProgressBar;
        AppCompatButton btn_Speaker_Receiver, btn_Play_Receiver;
        AppCompatTextView chatTxt_Receiver;
        LinearLayout chatBackground_Receiver;

    }

}
