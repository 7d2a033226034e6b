/*
 * Drives a chat-style list that reveals a scripted conversation step by step: convBeanList holds
 * the rows shown so far, and it grows by appending items taken from completeConversationList. The
 * user's own rows cycle through record, play back and send. A successful upload appends the next
 * row, and a row from the other user plays as soon as its audio file is on disk, with a timer
 * covering the wait. One MediaPlayer and one MediaRecorder are shared by all rows;
 * lastPlayPosition and lastRecordPosition name the rows that own them, and each row's bean flags
 * decide how getView draws it. Once every line is shown, play-all steps through the whole
 * conversation, and manageOnStopForPlayerAndRecorder and destroyCountTimer release the player,
 * recorder and timer.
 */
package com.jalvivik.app.live_training.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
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
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.live_training.activities_and_fragments.LiveTrainingConect;
import com.jalvivik.app.live_training.activities_and_fragments.LiveTrainingWithStranger;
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
 * List adapter for a live conversation. Sender rows let the user record, play and send
 * their audio; receiver rows play the other user's audio.
 */
public class LiveTrainingArrayAdapter extends ArrayAdapter implements View.OnClickListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,MediaPlayer.OnErrorListener{

	/**
	 * Cast to LiveTrainingWithStranger in several places, so any other context makes those calls
	 * throw.
	 */
	private Context context;
	/**
	 * Row that last started or paused playback, or -1 for none. It is also the row play-all
	 * resumes from, so it is set to 0 rather than -1 when a play-all pass ends.
	 */
	public int lastPlayPosition = -1;
	/**
	 * Row that last started recording, or -1; used to clear that row's recording flag when
	 * recording moves to another row or stops.
	 */
	public int lastRecordPosition= -1;


	/**
	 * Used both to map a clicked view back to its row and to find on-screen rows for the tutorial
	 * overlays.
	 */
	private ListView listView;
	/**
	 * showcaseView holds this adapter's walkthrough overlay and showcaseViewActivty the activity's
	 * bottom tutorial; both are hidden on the next click.
	 */
	public ShowcaseView showcaseView, showcaseViewActivty;
	AppCompatImageView btn_PlayAll;
	/**
	 * Rows shown so far; this adapter only grows it by appending the next item of
	 * completeConversationList.
	 */
	ArrayList<LiveTrainingConversationBean> convBeanList;
	ArrayList<LiveTrainingConversationBean> completeConversationList;
	/**
	 * Set by the first play-all tap and never cleared in this class. Once set, rows are drawn in
	 * listening mode and finished playback moves on to the next row.
	 */
	public boolean playAllClicked;
	private LayoutInflater layoutInflater;
	public MyPreferences authPreferences;
	/**
	 * Set once every line of completeConversationList has been shown; sender rows then lose their
	 * record, play and send controls.
	 */
	public boolean isConversationCompleted;
	/**
	 * Counts taps on Retry in the download dialog; a timer expiry with a nonzero count gives up on
	 * the opponent.
	 */
	public int retryCount = 0;
	/**
	 * Shared player for all rows, so only one row plays at a time; pausing a row stores its offset
	 * in that row's bean.
	 */
	MediaPlayer customMediaPlayer;
	MediaRecorder myRecorder;
	/**
	 * isMediaReset marks that the player was reset after it last prepared, so a saved offset
	 * cannot be resumed by seeking and the file must be loaded again. isRecording tracks whether
	 * myRecorder is running, so killRecoder resets only an active recorder.
	 */
	public boolean isMediaReset,isRecording;
	CountDownTimer countTimer;
	/**
	 * Playback offset in milliseconds, read from the player just before pausing.
	 */
	int currentUserPlayPos;
	LinearLayout bottomLay;
	String fileDir;
	/**
	 * Platform API level, compared against Jelly Bean to choose between setBackground and the
	 * older setBackgroundDrawable.
	 */
	int sdk ;

	public LiveTrainingArrayAdapter(Context context, int textViewResourceId,
									ArrayList<LiveTrainingConversationBean> conversationList, ListView listView,
									AppCompatImageView btnPlayAll, ArrayList<LiveTrainingConversationBean> completeConversationList, LinearLayout bottomLay) {
		// Only the layout id goes to ArrayAdapter. The rows live in convBeanList, which getCount
		// and getView read, so ArrayAdapter's own add and insert methods would not change what is
		// shown.
		super(context, textViewResourceId);
		this.context = context;
		this.completeConversationList = completeConversationList;
		this.convBeanList = conversationList;
		this.listView=listView;
		this.bottomLay=bottomLay;
		this.btn_PlayAll=btnPlayAll;
		sdk = Build.VERSION.SDK_INT;
		fileDir = MyFileManager.getConversationDirectory();
		btn_PlayAll= btnPlayAll;
		authPreferences=MyPreferences.getInstance(context);
		// Play-all clicks arrive in the same onClick as the row buttons and are told apart by view
		// id.
		btn_PlayAll.setOnClickListener(this);
		layoutInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// The player and recorder stay usable until destroyMediaPlayer and destroyMediaRecorder
		// release them.
		initializeMediplayerAndMediaRecorder();

	}

	/**
	 * Builds the one player and recorder the adapter reuses. The player reports prepare,
	 * completion and error back to this adapter, which is how playback starts and how play-all
	 * advances. It must run again after the destroy methods, since they null both fields.
	 */
	public void initializeMediplayerAndMediaRecorder() {
		customMediaPlayer = new MediaPlayer();
		customMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		customMediaPlayer.setLooping(false);
		customMediaPlayer.setOnCompletionListener(this);
		customMediaPlayer.setOnPreparedListener(this);
		customMediaPlayer.setOnErrorListener(this);
		myRecorder = new MediaRecorder();

	}


	@Override
	public int getCount() {
		return convBeanList.size();
	}

	/**
	 * Two layouts, so the ListView recycles a row only into a row of the same type and the tag
	 * cast in getView matches.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	// 0 = sender row, 1 = receiver row
	@Override
	public int getItemViewType(int position) {
		return (convBeanList.get(position).isSender()) ? 0 : 1;
	}

	/**
	 * Reuses a recycled row and its holder by view type, but looks up every child view again on
	 * each call. It then registers this adapter as click listener on the row's action layouts and
	 * hands drawing to handleSenderView or handleReceiverView.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		int viewType = getItemViewType(position);
		LiveTrainingConversationBean dataBean = convBeanList.get(position);
		ReceiverViewHolder receiverViewHolder ;
		SenderViewHolder senderViewHolder ;
		switch (viewType) {
			case 0:
				if (row == null) {
					senderViewHolder = new SenderViewHolder();
					row = layoutInflater.inflate(R.layout.adapter_layout_chat_sender, parent, false);
					row.setTag(senderViewHolder);
				} else {
					senderViewHolder = (SenderViewHolder) row.getTag();
				}
				senderViewHolder.dotProgressBar_sender=  (DotProgressBar) row.findViewById(R.id.sender_progress);
				senderViewHolder.btn_Check_Sender= (AppCompatButton) row.findViewById(R.id.check);
				senderViewHolder.btn_Ok_Sender = (AppCompatButton) row.findViewById(R.id.ok_send_btn);
				senderViewHolder.btn_Play_Sender= (AppCompatButton) row.findViewById(R.id.play);
				senderViewHolder.btn_Retry_Sender= (AppCompatButton) row.findViewById(R.id.retry);
				senderViewHolder.btn_Record_Sender= (AppCompatButton) row.findViewById(R.id.record);
				senderViewHolder.btn_Speaker_Sender= (AppCompatButton) row.findViewById(R.id.speeaker_btn_sender);
				senderViewHolder.btn_Check_Sender= (AppCompatButton) row.findViewById(R.id.check);
				senderViewHolder.chatText_Sender= (AppCompatTextView) row.findViewById(R.id.singleMessage);
				senderViewHolder.chatBackground_Sender= (LinearLayout) row.findViewById(R.id.singleMessageContainer);
				senderViewHolder.record_play_ok_Layout_Sender= (LinearLayout) row.findViewById(R.id.btn_play_record_ok_container);
				senderViewHolder.play_layout_Sender= (LinearLayout) row.findViewById(R.id.play_lay_sender);
				senderViewHolder.ok_layout_Sender= (LinearLayout) row.findViewById(R.id.ok_lay_sender);
				senderViewHolder.record_layout_Sender= (LinearLayout) row.findViewById(R.id.record_lay_sender);
				senderViewHolder.retry_layout_Sender= (LinearLayout) row.findViewById(R.id.retry_lay);

				// Only the layouts get listeners, not the buttons inside them; onClick finds the
				// row from the clicked view's parent.
				senderViewHolder.record_layout_Sender.setOnClickListener(this);
				senderViewHolder.ok_layout_Sender.setOnClickListener(this);
				senderViewHolder.play_layout_Sender.setOnClickListener(this);
				senderViewHolder.retry_layout_Sender.setOnClickListener(this);

				handleSenderView(dataBean, senderViewHolder, position);
				break;

			case 1:
				if (row == null) {
					receiverViewHolder = new ReceiverViewHolder();
					row = layoutInflater.inflate(R.layout.adapter_layout_chat_receiver, parent, false);
					row.setTag(receiverViewHolder);
				} else {
					receiverViewHolder = (ReceiverViewHolder) row.getTag();
				}

				receiverViewHolder.dotProgressBar=  (DotProgressBar) row.findViewById(R.id.dot_progress_bar);
				receiverViewHolder.chatBackground_Receiver= (LinearLayout) row.findViewById(R.id.singleMessageContainer_other);
				receiverViewHolder.btn_Play_Receiver= (AppCompatButton) row.findViewById(R.id.play_other);
				receiverViewHolder.btn_Speaker_Receiver= (AppCompatButton) row.findViewById(R.id.speeaker_btn_receiver);
				receiverViewHolder.chatTxt_Receiver= (AppCompatTextView) row.findViewById(R.id.chatText_Receiver);
				receiverViewHolder.play_layout_Receiver= (LinearLayout) row.findViewById(R.id.play_lay_receiver);
				receiverViewHolder.play_layout_Receiver.setOnClickListener(this);
				handleReceiverView(dataBean, receiverViewHolder, position);
				break;
		}

		return row;

	}
	/**
	 * Draws a user row from its bean flags. While the conversation is in progress it shows the
	 * controls for the current step: record until recorded, then play and send. Once sent (isOk),
	 * the controls give way to a status set by getAudioSend: 1 shows the green tick, 2 shows the
	 * retry button, and any other value shows the dot progress bar. In play-all mode or after
	 * completion, the row shows only the tick and lights its bubble and speaker icon while
	 * playing.
	 */
	private void handleSenderView(LiveTrainingConversationBean dataBean, SenderViewHolder senderViewHolder, int pos) {

		senderViewHolder.chatText_Sender.setText(dataBean.getConversation_text());
		senderViewHolder.btn_Retry_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context,R.drawable.peer_retry_icon));
		senderViewHolder.btn_Play_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context,R.drawable.ptp_new_play_button_svg));
		senderViewHolder.btn_Record_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context,R.drawable.ptp_new_record_button_svg));
		senderViewHolder.btn_Ok_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context,R.drawable.ptp_new_ok_button_svg));
		senderViewHolder.btn_Check_Sender .setBackgroundDrawable(CreateSVG.getDrawableSVG(context,R.drawable.ptp_new_small_green_tick_svg));
		senderViewHolder.btn_Speaker_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context,R.drawable.ptp_new_small_orange_sound));

		// Resets the bubble first because a recycled row may still carry the glow from another
		// row.
		setChatBackgroundSender(false, senderViewHolder);
		if((!playAllClicked&&!isConversationCompleted)) {

			senderViewHolder.btn_Speaker_Sender.setVisibility(View.GONE);
			senderViewHolder.record_play_ok_Layout_Sender.setVisibility(View.VISIBLE);

			if (dataBean.isRecorded()) {

				senderViewHolder.play_layout_Sender.setVisibility(View.VISIBLE);
				senderViewHolder.ok_layout_Sender.setVisibility(View.VISIBLE);
				senderViewHolder.btn_Record_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context,R.drawable.ptp_new_record_button_svg));

			}else{
				senderViewHolder.record_layout_Sender.setVisibility(View.VISIBLE);
				senderViewHolder.play_layout_Sender.setVisibility(View.GONE);
				senderViewHolder.ok_layout_Sender.setVisibility(View.GONE);

			}

			// Checked after the recorded branch, so a row being recorded again shows the stop
			// icon.
			if (dataBean.isRecording()) {
				senderViewHolder.btn_Record_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context,R.drawable.ptp_new_stop_button_svg));
			}

			if (dataBean.isPlaying()) {
				senderViewHolder.btn_Play_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context,R.drawable.ptp_new_pause_button_svg));
			}else{
				senderViewHolder.btn_Play_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context,R.drawable.ptp_new_play_button_svg));
			}

			if(dataBean.isOk()){
				senderViewHolder.record_play_ok_Layout_Sender.setVisibility(View.GONE);
				senderViewHolder.btn_Check_Sender.setVisibility(View.GONE);

				senderViewHolder.dotProgressBar_sender.setVisibility(View.VISIBLE);
				senderViewHolder.retry_layout_Sender.setVisibility(View.GONE);

				// 1 means sent and 2 means failed; any other value keeps the progress bar shown
				// just above.
				if(dataBean.getAudioSend()==1){
					senderViewHolder.dotProgressBar_sender.setVisibility(View.GONE);
					senderViewHolder.retry_layout_Sender.setVisibility(View.GONE);
					senderViewHolder.btn_Check_Sender.setVisibility(View.VISIBLE);

				}else if(dataBean.getAudioSend()==2){

					senderViewHolder.dotProgressBar_sender.setVisibility(View.GONE);
					senderViewHolder.retry_layout_Sender.setVisibility(View.VISIBLE);
					senderViewHolder.btn_Check_Sender.setVisibility(View.GONE);
				}

			}else {
				senderViewHolder.btn_Check_Sender.setVisibility(View.GONE);
			}

			// Only the first two rows offer the recording walkthrough, and only while their record
			// button is showing; showWalkThroughDialog itself shows each tip once.
			try {
				if (pos == 0 || pos == 1) {
					if (senderViewHolder.record_layout_Sender.getVisibility() == View.VISIBLE)
						showWalkThroughDialog(senderViewHolder.record_layout_Sender, context.getResources().getString(R.string.live_str_2), "user_recording");
				}
			} catch (Exception e) {
			}

		}else{

			// Listening mode: no controls, just the tick, with the bubble glow and speaker icon
			// following the playing flag.
			senderViewHolder.dotProgressBar_sender.setVisibility(View.GONE);
			senderViewHolder.record_play_ok_Layout_Sender.setVisibility(View.GONE);
			senderViewHolder.btn_Check_Sender.setVisibility(View.VISIBLE);
			setChatBackgroundSender(dataBean.isPlaying(), senderViewHolder);

			if(dataBean.isPlaying()){
				senderViewHolder.btn_Speaker_Sender.setVisibility(View.VISIBLE);
			}else
				senderViewHolder.btn_Speaker_Sender.setVisibility(View.GONE);

		}

	}

	/**
	 * setBackground does not exist below Jelly Bean, so the deprecated setBackgroundDrawable is
	 * used there. The glowing bubble marks the row being played.
	 */
	private void setChatBackgroundSender(boolean isPlaying, SenderViewHolder senderViewHolder) {
		if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN){
			senderViewHolder.chatBackground_Sender.setBackgroundDrawable(CreateSVG.getDrawableSVG(context,!isPlaying?R.drawable.ptp_new_white_bubble:R.drawable.ptp_new_glow_white_bubble));
		}else{
			senderViewHolder.chatBackground_Sender.setBackground(CreateSVG.getDrawableSVG(context,!isPlaying?R.drawable.ptp_new_white_bubble:R.drawable.ptp_new_glow_white_bubble));
		}
	}
	/**
	 * Caches a user row's views; getView refills every field on each bind rather than trusting the
	 * cached views.
	 */
	private static class SenderViewHolder
	{
		DotProgressBar dotProgressBar_sender;
		AppCompatButton btn_Play_Sender,btn_Retry_Sender,btn_Record_Sender,btn_Ok_Sender,btn_Speaker_Sender, btn_Check_Sender;
		AppCompatTextView chatText_Sender;
		private LinearLayout chatBackground_Sender,record_play_ok_Layout_Sender;
		private LinearLayout record_layout_Sender,play_layout_Sender,ok_layout_Sender,retry_layout_Sender;

	}
	/**
	 * Draws a row from the other user. Until its audio file is downloaded, it shows only a
	 * progress bar, and during first playback the speaker icon replaces the play button. The
	 * closing if/else alone decides the play button: it shows on a downloaded row already heard
	 * once that sits second from the end while the conversation continues, or on the last row once
	 * the conversation is complete. Example: with 4 rows and the conversation open, row 2 (2 + 2 =
	 * 4) keeps its play button and row 0 does not.
	 */
	private void handleReceiverView(LiveTrainingConversationBean dataBean, ReceiverViewHolder receiverViewHolder, int pos) {

		receiverViewHolder.chatTxt_Receiver.setText(dataBean.getConversation_text());
		receiverViewHolder.btn_Speaker_Receiver.setBackgroundDrawable(CreateSVG.getDrawableSVG(context,R.drawable.ptp_new_small_orange_sound));
		receiverViewHolder.btn_Play_Receiver.setBackgroundDrawable(CreateSVG.getDrawableSVG(context,R.drawable.ptp_new_play_button_svg));
		setChatBackgroundReceiver(false, receiverViewHolder);

		// Play-all mode hides the controls and marks the playing row by bubble glow and speaker
		// icon.
		if(playAllClicked){
			receiverViewHolder.play_layout_Receiver.setVisibility(View.GONE);
			receiverViewHolder.dotProgressBar.setVisibility(View.GONE);
			setChatBackgroundReceiver(dataBean.isPlaying(), receiverViewHolder);
			if(dataBean.isPlaying()){
				receiverViewHolder.btn_Speaker_Receiver.setVisibility(View.VISIBLE);
			}else
				receiverViewHolder.btn_Speaker_Receiver.setVisibility(View.GONE);


		}else {

			if (dataBean.isAudioDownloaded()) {

				receiverViewHolder.dotProgressBar.setVisibility(View.GONE);
				receiverViewHolder.chatTxt_Receiver.setVisibility(View.VISIBLE);
				receiverViewHolder.play_layout_Receiver.setVisibility(View.VISIBLE);
				receiverViewHolder.btn_Speaker_Receiver.setVisibility(View.GONE);

			} else {
				receiverViewHolder.dotProgressBar.setVisibility(View.VISIBLE);
				receiverViewHolder.chatTxt_Receiver.setVisibility(View.GONE);
				receiverViewHolder.btn_Speaker_Receiver.setVisibility(View.GONE);
				receiverViewHolder.play_layout_Receiver.setVisibility(View.GONE);

			}

			if (dataBean.isPlaying()) {

				// During first playback the line has not been heard yet, so the speaker icon
				// replaces the play button. On a replay the play button stays and shows the pause
				// icon.
				if(dataBean.isAudioPayedfirstTime()){

					receiverViewHolder.btn_Speaker_Receiver.setVisibility(View.GONE);
					receiverViewHolder.play_layout_Receiver.setVisibility(View.VISIBLE);

				}else{
					receiverViewHolder.btn_Speaker_Receiver.setVisibility(View.VISIBLE);
					receiverViewHolder.play_layout_Receiver.setVisibility(View.GONE);
				}
				receiverViewHolder.btn_Play_Receiver.setBackgroundDrawable(CreateSVG.getDrawableSVG(context,R.drawable.ptp_new_pause_button_svg));
			}else{
				receiverViewHolder.btn_Play_Receiver.setBackgroundDrawable(CreateSVG.getDrawableSVG(context,R.drawable.ptp_new_play_button_svg));
			}
			// Overrides every play_layout_Receiver visibility set above.
			int convrSize=convBeanList.size();
			if(dataBean.isAudioDownloaded() && dataBean.isAudioPayedfirstTime() && pos + 2==convrSize && !isConversationCompleted){
				receiverViewHolder.play_layout_Receiver.setVisibility(View.VISIBLE);
			}else  if(dataBean.isAudioDownloaded() && pos + 1==convrSize && isConversationCompleted){
				receiverViewHolder.play_layout_Receiver.setVisibility(View.VISIBLE);
			}else{
				receiverViewHolder.play_layout_Receiver.setVisibility(View.GONE);

			}

		}
	}
	/**
	 * Same API-level switch as the sender bubble, using the green bubble for the other user's
	 * rows.
	 */
	private void setChatBackgroundReceiver(boolean isPlaying,ReceiverViewHolder receiverViewHolder) {
		if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN){
			receiverViewHolder.chatBackground_Receiver.setBackgroundDrawable(CreateSVG.getDrawableSVG(context,!isPlaying?R.drawable.ptp_new_tint_green_bubble:R.drawable.ptp_new_glow_tint_green_bubble	));
		}else{
			receiverViewHolder.chatBackground_Receiver.setBackground(CreateSVG.getDrawableSVG(context,!isPlaying?R.drawable.ptp_new_tint_green_bubble:R.drawable.ptp_new_glow_tint_green_bubble	));
		}
	}


	/**
	 * Caches a receiver row's views; like SenderViewHolder, it is refilled on each bind.
	 */
	private static class ReceiverViewHolder
	{
		DotProgressBar dotProgressBar;
		AppCompatButton btn_Play_Receiver,btn_Speaker_Receiver;
		AppCompatTextView chatTxt_Receiver;
		private LinearLayout chatBackground_Receiver;
		private LinearLayout play_layout_Receiver;

	}

	/**
	 * Every click first hides any walkthrough overlay. The position comes from the clicked view's
	 * parent. When that parent is not a row of this list, getPositionForView returns -1, which
	 * getTutorialConditions ignores. The list is redrawn after each click except when the
	 * microphone permission is missing.
	 */
	@Override
	public void onClick(View v) {

		hideShowCaseView();
		View parentRow = (View) v.getParent();
		int position = listView.getPositionForView(parentRow);
		switch (v.getId()) {

			// Sending stops recording and playback and marks the row ok, which shows the progress
			// bar. It then stores position + 1 in the activity's receivingPosition and has the
			// activity send this row's file.
			case R.id.ok_lay_sender:
				okCalled(position);
				((LiveTrainingWithStranger)context).receivingPosition =position+1;
				((LiveTrainingWithStranger)context).sendFile(position);

				break;

			case R.id.play_all:
				playAll();
				break;

			case R.id.play_lay_sender:
				playCalled(position);
				break;

			case R.id.play_lay_receiver:
				playCalled(position);
				break;

			case R.id.record_lay_sender:
				// Without the microphone permission, the user is asked for it and the click is
				// dropped without a refresh, so recording needs another tap once the permission is
				// granted.
				if (!MyPermissionHandler.checkPermissionsGranted((Activity)context, Manifest.permission.RECORD_AUDIO)) {
					MyPermissionHandler.showPermissionAccessMessageWithCancelButton((Activity)context,
							new String[]{Manifest.permission.RECORD_AUDIO},
							"LinguaNova needs access to your microphone to allow you to record your voice in the speaking exercises.",
							"Microphone?",
							MyPermissionHandler.MICROPHONE_PERMISSION_REQUEST_CODE);
					return;
				}
				recordCalled(position);
				break;


			// Status 0 puts the row back to the progress bar while the activity sends the file
			// again.
			case R.id.retry_lay:
				convBeanList.get(position).setAudioSend(0);
				((LiveTrainingWithStranger)context).sendFile(position);

				break;

			default:
				break;
		}

		notifyDataSetChanged();
		getTutorialConditions(position);
	}

	/**
	 * Plays the other user's line at position if its file exists in the conversation directory:
	 * the row is marked downloaded, the retry count cleared and playback started. Otherwise
	 * nothing changes and any waiting timer keeps running.
	 */
	public void notifyNewAudio(final int position){

		File  myFile = new File(fileDir + File.separator +convBeanList.get(position).getConversation_audio_file_name());
		if (myFile.exists()) {
			retryCount = 0;
			convBeanList.get(position).setAudioDownloaded(true);
			notifyDataSetChanged();
			playCalled(position);
		}
	}
	
	/**
	 * Toggles recording on a row. A playback running on another row is paused with its offset
	 * saved; otherwise the player is stopped and reset. Example: row 1 plays at 3200 ms when
	 * record is tapped on row 3, so row 1 keeps offset 3200 and stops playing. A second tap on the
	 * recording row stops it and marks it recorded, which reveals play and send.
	 */
	private void recordCalled(int position) {
		if (lastPlayPosition != -1 && position != lastPlayPosition) {
			if (customMediaPlayer != null && customMediaPlayer.isPlaying()) {
				currentUserPlayPos=customMediaPlayer.getCurrentPosition();
				convBeanList.get(lastPlayPosition).setLastPlayPosition(currentUserPlayPos);
				convBeanList.get(lastPlayPosition).setPlaying(false);
				customMediaPlayer.pause();
			}
		}else
			killPlayer();


		// Moving the recording to another row clears the old row's stop icon.
		if(lastRecordPosition!=position && lastRecordPosition!=-1)
			convBeanList.get(lastRecordPosition).setRecording(false);


		if(convBeanList.get(position).isRecording()){
			convBeanList.get(position).setRecording(false);
			convBeanList.get(position).setRecorded(true);
			killRecoder();
		}
		else {

			convBeanList.get(position).setRecording(true);
			lastRecordPosition = position;
			recordVoice(convBeanList.get(position).getConversation_audio_file_name());
		}

		lastRecordPosition = position;
	}
	
	
	/**
	 * Records the microphone to the row's file in the conversation directory, as 3GPP with AMR
	 * narrowband. The setters follow MediaRecorder's required order: source, then output format,
	 * then file and encoder, then prepare and start. On any failure, killRecoder clears the row's
	 * recording flag so its icon returns to record.
	 */
	private void recordVoice(String path) {
		try {

			String fPath=fileDir+ File.separator+path;
			// Reset returns a recorder used for an earlier row to its initial state before it is
			// configured again.
			myRecorder.reset();
			myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			myRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			myRecorder.setOutputFile(fPath);
			myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			myRecorder.prepare();
			myRecorder.start();
			isRecording=true;
		} catch (Exception e) {
			e.printStackTrace();
			killRecoder();
		}
	}

	/**
	 * Stops the recorder with reset rather than release, so the same instance can record the next
	 * row. Errors are only logged, and the flag is cleared.
	 */
	public void killRecoder() {
		try {
			if (lastRecordPosition != -1)
				convBeanList.get(lastRecordPosition).setRecording(false);

			if (myRecorder != null && isRecording ) {
				myRecorder.reset();
				isRecording=false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			isRecording=false;
		}
	}

	/**
	 * Frees the player and recorder before the row's file is sent, and sets isOk so the row shows
	 * the send status.
	 */
	public void okCalled(int position) {
		killRecoder();
		killPlayer();
		convBeanList.get(position).setOk(true);

	}

	/**
	 * Status 1 means sent and reveals the next line; any other value, such as 2 for a failed send,
	 * only redraws the rows.
	 */
	public void updateAudioUploadStatus(int position,int status){

		convBeanList.get(position).setAudioSend(status);
		if(status==1){
			updateConversationList(position+1);
		}else{
			notifyDataSetChanged();
		}
	}

	/**
	 * Reveals the line at nextPosition, which must equal convBeanList.size() so the appended item
	 * is the one read back by index. For the other user's line, it starts the wait timer and plays
	 * the line if it is already downloaded. When no line is left, it marks the conversation
	 * complete, shows the bottom bar and its tutorial, and points play-all at row 0. Example: with
	 * 6 lines in all, nextPosition 6 takes the completion branch.
	 */
	public void updateConversationList(int nextPosition){

		int compConvrSize=completeConversationList.size();

		if(compConvrSize>nextPosition) {
			convBeanList.add(completeConversationList.get(nextPosition));
			if(!convBeanList.get(nextPosition).isSender()) {
				startWaitingForOpponent(nextPosition);
				notifyNewAudio(nextPosition);
			}

		}else{

			bottomLay.setVisibility(View.VISIBLE);
			showcaseViewActivty=((LiveTrainingWithStranger)context).bottomViewTutorial();
			btn_PlayAll.setBackgroundDrawable(CreateSVG.getDrawableSVG(context,R.drawable.ptp_new_green_play_button_svg));
			lastPlayPosition=0;
			isConversationCompleted=true;

		}
		notifyDataSetChanged();
		listView.smoothScrollToPosition(nextPosition);

		// The tutorial check runs 500 ms later, after the refresh and scroll above have been
		// posted, and it uses lastPlayPosition rather than nextPosition.
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getTutorialConditions(lastPlayPosition);
			}
		},500);

	}

	/**
	 * The first tap enters play-all mode: any row that was playing is stopped and rewound, and
	 * play starts at row 0. Later taps pass lastPlayPosition to playCalled, which pauses or
	 * resumes the current row.
	 */
	public void playAll() {

		if(!playAllClicked){
			if(lastPlayPosition!=-1){
				convBeanList.get(lastPlayPosition).setPlaying(false);
				convBeanList.get(lastPlayPosition).setLastPlayPosition(0);
				notifyDataSetChanged();
			}
			lastPlayPosition=0;
			playAllClicked=true;
		}
		playCalled(lastPlayPosition);
		listView.smoothScrollToPosition(lastPlayPosition);
	}

	/**
	 * Toggles playback on a row. Recording always stops first, and a different previously played
	 * row is reset to offset 0. Tapping the playing row pauses it and saves the offset; tapping
	 * any other row starts it through playMedia. In play-all mode the play-all icon mirrors the
	 * state. lastPlayPosition is updated last, so the checks above still see the previous row.
	 */
	private void playCalled(int position) {

		killRecoder();
		String url =fileDir+File.separator+convBeanList.get(position).getConversation_audio_file_name();

		if (lastPlayPosition != position && lastPlayPosition != -1) {
			convBeanList.get(lastPlayPosition).setPlaying(false);
			convBeanList.get(lastPlayPosition).setLastPlayPosition(0);
		}

		if ( convBeanList.get(position).isPlaying()) {
			convBeanList.get(position).setPlaying(false);
			if (customMediaPlayer != null && customMediaPlayer.isPlaying()) {
				currentUserPlayPos=customMediaPlayer.getCurrentPosition();
				convBeanList.get(position).setLastPlayPosition(currentUserPlayPos);
				customMediaPlayer.pause();
				if(playAllClicked)
					btn_PlayAll.setBackgroundDrawable(CreateSVG.getDrawableSVG(context,R.drawable.ptp_new_green_play_button_svg));

				// For the first two rows, pausing offers the send walkthrough. getChildAt uses the
				// raw position, and a row that is not found throws and is logged.
				if(position<2){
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
			if(playAllClicked)
				btn_PlayAll.setBackgroundDrawable(CreateSVG.getDrawableSVG(context,R.drawable.ptp_new_green_pause_button_svg));
			playMedia(url,position);
		}
		lastPlayPosition = position;

	}

	/**
	 * Resumes from the bean's saved offset when there is one and the player has not been reset
	 * since; otherwise it reloads the file from the start. In either case a failure stops the
	 * player and, during play-all, skips to the next row.
	 */
	private void  playMedia(String url, int position){

		try {

			// resume from the saved position unless the player was reset meanwhile
			if(convBeanList.get(position).getLastPlayPosition()>0 && !isMediaReset){
				customMediaPlayer.seekTo(convBeanList.get(position).getLastPlayPosition());
				customMediaPlayer.start();
				isMediaReset=false;
			}else{
				// For a fresh load, prepare is synchronous and playback itself starts in
				// onPrepared, which also clears isMediaReset.
				customMediaPlayer.reset();
				customMediaPlayer.setDataSource(url);
				customMediaPlayer.prepare();
			}
		} catch (Exception e) {
			e.printStackTrace();
			killPlayer();
			if(playAllClicked){
				playNextAudio();
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Starts each fresh load and records that the player again holds a prepared source, which
	 * makes a later seek-and-resume possible.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		isMediaReset=false;

	}


	/**
	 * Runs when a file ends, and also after a playback error, since onError returns false. In
	 * play-all mode the next row starts. Otherwise, the first full playback of the other user's
	 * line reveals the line after it, and any other finish may show the send walkthrough for the
	 * first two rows.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {

		// After completion the player is no longer playing, so killPlayer only clears the row's
		// flags and offset here.
		killPlayer();
		if (playAllClicked ) {

			playNextAudio();
			notifyDataSetChanged();

		}else {

			convBeanList.get(lastPlayPosition).setPlaying(false);

			// Example: the other user's line at row 2 ends for the first time, so it is marked
			// heard and row 3 is appended; replays of it take the else branch.
			if (lastPlayPosition != -1 && !convBeanList.get(lastPlayPosition).isSender() && !convBeanList.get(lastPlayPosition).isAudioPayedfirstTime()) {
				convBeanList.get(lastPlayPosition).setAudioPayedfirstTime(true);
				updateConversationList(lastPlayPosition + 1);
				listView.smoothScrollToPosition(convBeanList.size());
			} else {
				notifyDataSetChanged();
				try {
					if(lastPlayPosition<2) {
						View v = listView.getChildAt(lastPlayPosition).findViewById(R.id.ok_lay_sender);
						if (convBeanList.get(lastPlayPosition).isSender() && (lastPlayPosition < 2) && v.getVisibility() == View.VISIBLE) {
							showWalkThroughDialog(v, context.getResources().getString(R.string.live_str_4), "done_audio");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}
	}


	/**
	 * Advances play-all to the next row. After the last row, the play icon is restored and the
	 * next tap restarts from row 0, with playAllClicked still set.
	 */
	private void playNextAudio(){

		if(convBeanList.size()>lastPlayPosition+1){
			playCalled(lastPlayPosition+1);
		}else{
			btn_PlayAll.setBackgroundDrawable(CreateSVG.getDrawableSVG(context,R.drawable.ptp_new_green_play_button_svg));
			lastPlayPosition=0;
		}
		listView.smoothScrollToPosition(lastPlayPosition);

	}

	/**
	 * Returning false tells MediaPlayer the error was not handled, so it goes on to call
	 * onCompletion, which moves play-all forward.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		if (playAllClicked) {

		}
		Logs.print("Error MEdia - "+what);
		return false;
	}

	/**
	 * Clears the current row's playing flag and saved offset. It resets the player only while it
	 * is playing, and flags the reset so playMedia reloads the file instead of seeking.
	 */
	public void killPlayer() {
		try {

			if (lastPlayPosition != -1) {
				convBeanList.get(lastPlayPosition).setLastPlayPosition(0);
				convBeanList.get(lastPlayPosition).setPlaying(false);
			}

			if(customMediaPlayer.isPlaying()){
				customMediaPlayer.reset();
				isMediaReset=true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			isMediaReset=true;
		}
	}

	/**
	 * Releases the player and nulls it; playback calls after this fail inside their try blocks
	 * until initializeMediplayerAndMediaRecorder runs again.
	 */
	public void destroyMediaPlayer(){
		try{
			if(customMediaPlayer!=null){
				customMediaPlayer.reset();
				customMediaPlayer.release();
				customMediaPlayer=null;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Does for the recorder what destroyMediaPlayer does for the player.
	 */
	public void destroyMediaRecorder(){
		try{
			if(myRecorder!=null){
				myRecorder.reset();
				myRecorder.release();
				myRecorder=null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Offers the play walkthrough on the first two rows: play-back for a recorded user row, and
	 * replay for another user's row that is downloaded and heard once. The child index subtracts
	 * the first visible position; a row out of view makes getChildAt return null, and the
	 * resulting exception is logged.
	 */
	public void getTutorialConditions(int position){

		if(position<=1 && position!=-1){
			try {
				if(convBeanList.get(position).isRecorded()&& convBeanList.get(position).isSender()){
					showWalkThroughDialog(listView.getChildAt(position - listView.getFirstVisiblePosition()).findViewById(R.id.play_lay_sender), context.getResources().getString(R.string.live_str_3), "play_user");
				}

				if(!convBeanList.get(position).isSender()&& convBeanList.get(position).isAudioDownloaded() && convBeanList.get(position).isAudioPayedfirstTime()){
					showWalkThroughDialog(listView.getChildAt(position - listView.getFirstVisiblePosition()).findViewById(R.id.play_lay_receiver), context.getResources().getString(R.string.live_str_1), "play_other_user");
				}

			}catch(Exception e){
				e.printStackTrace();
			}
		}

	}
	/**
	 * Each prefKey is saved as shown before the overlay is built, so a tip appears at most once
	 * even if building it fails. When the first row belongs to the other user and lastPlayPosition
	 * is 0, the overlay targets viewID together with the record button of child row 1, and the
	 * recording tip is marked shown as well.
	 */
	public void showWalkThroughDialog(View viewID, String msgText, String prefKey) {

		if (!MyPreferences.getBooleanPrefData(context, prefKey)
				) {

			MyPreferences.savePrefData(context, prefKey, true);
			try {
				if(lastPlayPosition==0 && !convBeanList.get(0).isSender()){
					View v=listView.getChildAt(1).findViewById(R.id.record_lay_sender);
					MyPreferences.savePrefData(context, "user_recording", true);
					showcaseView = MyHelpUtils.showCaseInstructions(((LiveTrainingWithStranger)context), viewID, v);
				}else{
					showcaseView = MyHelpUtils.showCaseInstructions(((LiveTrainingWithStranger)context), viewID, msgText);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}


	private void hideShowCaseView() {
		if (showcaseView != null) {
			showcaseView.hide();
		}
		if (showcaseViewActivty!= null) {
			showcaseViewActivty.hide();
		}
	}
	
	/**
	 * In play-all mode, the current row is stopped and play-all is rewound to row 0. Otherwise, if
	 * the last played row is the other user's newest line and lines remain, it counts as heard and
	 * the next line is revealed; in any other case the playing and recording flags are cleared.
	 * Both media objects are then released.
	 */
	public void manageOnStopForPlayerAndRecorder() {

		if (playAllClicked) {
			if(lastPlayPosition!=-1){
				convBeanList.get(lastPlayPosition).setPlaying(false);
				convBeanList.get(lastPlayPosition).setLastPlayPosition(0);
			}
			btn_PlayAll.setBackgroundDrawable(CreateSVG.getDrawableSVG(context,R.drawable.ptp_new_green_play_button_svg));
			lastPlayPosition=0;
			notifyDataSetChanged();

		}else{

			// Example: 5 of 8 lines are shown and the other user's line at row 4 was playing. 4 +
			// 1 equals the 5 rows and differs from 8, so row 5 is appended.
			if(lastPlayPosition != -1 && !convBeanList.get(lastPlayPosition).isSender() && convBeanList.size()==lastPlayPosition+1 && lastPlayPosition+1!=completeConversationList.size()){
				convBeanList.get(lastPlayPosition).setAudioPayedfirstTime(true);
				convBeanList.get(lastPlayPosition).setPlaying(false);
				updateConversationList(lastPlayPosition+1);
				lastPlayPosition=-1;

			}else{



				if(lastPlayPosition!=-1){
					convBeanList.get(lastPlayPosition).setLastPlayPosition(0);
					convBeanList.get(lastPlayPosition).setPlaying(false);
				}
				if(lastRecordPosition!=-1)
					convBeanList.get(lastRecordPosition).setRecording(false);

				notifyDataSetChanged();
				lastPlayPosition=-1;
			}
		}

		destroyMediaPlayer();
		destroyMediaRecorder();
	}

	/**
	 * Waits 20 seconds for the other user's audio at posi_retry; any earlier timer is cancelled
	 * first, so only one runs. If the wait ends with no retry counted, nothing happens when the
	 * file has arrived; otherwise a dialog offers Retry, which counts the retry and waits again,
	 * or Exit. If the wait ends after a retry, the opponent is treated as gone: the position is
	 * stored in Engine, the connect screen opens with the same header and topic and a flag of 1 if
	 * the first line is the user's or 2 if not, and this activity finishes.
	 */
	private void startWaitingForOpponent(final int posi_retry) {

		if (countTimer != null) {
			countTimer.cancel();
			countTimer = null;
		}
		// The interval equals the duration, so nothing happens until onFinish.
		countTimer = new CountDownTimer(20000, 20000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				// after a retry, give up on this opponent and reconnect to a new one
				if (retryCount>0) {
					retryCount = 0;
					// Example: waiting on row 5 stores 4, the row before the missing line.
					Engine.LIVELAST_CONVERSATION_PLAYED_POS = posi_retry - 1;
					int hasSenderId=(convBeanList.get(0).isSender()?1:2);
					new ToastCustom(context).show("Sorry, the other user has left.Connecting you to another user.");
					Intent intent=new Intent(context,LiveTrainingConect.class);
					intent.putExtra("header_text",((LiveTrainingWithStranger)context).header_text);
					intent.putExtra("topic_id",((LiveTrainingWithStranger)context).topic_ID);
					intent.putExtra("has_sender_id",hasSenderId);
					context.startActivity(intent);
					((LiveTrainingWithStranger)context).finish();
				} else {
					File  myFile = new File(fileDir + File.separator + convBeanList.get(posi_retry).getConversation_audio_file_name());
					if (!myFile.exists()) {
						new AlertDialog.Builder(context)
								.setTitle("Info")
								.setMessage("Unable to download the audio.Please try again.")
								.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										retryCount++;
										startWaitingForOpponent(posi_retry);
									}
								})
								.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										((Activity) context).finish();
									}
								})
								.show();

					}
				}
			}
		};
		countTimer.start();


	}

	/**
	 * Stops the wait timer and clears the retry count, so a pending wait can no longer show the
	 * dialog or reconnect.
	 */
	public void destroyCountTimer() {
		retryCount = 0;
		if (countTimer != null) {
			countTimer.cancel();
			countTimer = null;
		}
	}
}
