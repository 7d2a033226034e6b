package com.jalvivik.app.dialogs.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.utils.MyTextToSpeech;

import java.io.IOException;

/**
 * Lets the user check a pronunciation after recording a word: it plays the recorded file and then
 * speaks the word, so the two can be compared. The play button (recordbtn) plays both again, the
 * cross closes the dialog. Uses the voice_dialog layout.
 */
public class CheckPronunDialog {

	private Activity activity;
	private String word;
	private String recordedFile;
	private Dialog dialog;
	private MediaPlayer mediaPlayer;
	private MyTextToSpeech textToSpeech;

	public CheckPronunDialog(Activity activity, String word, String recordedFile) {
		this.activity = activity;
		this.word = word;
		this.recordedFile = recordedFile;
	}

	public void showPronunDialog() {
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.voice_dialog);
		dialog.setCancelable(true);

		TextView voiceText = (TextView) dialog.findViewById(R.id.voice_text);
		ImageView playBtn = (ImageView) dialog.findViewById(R.id.recordbtn);
		ImageView closeBtn = (ImageView) dialog.findViewById(R.id.cross);

		voiceText.setText("Your voice, then the right pronunciation of '" + word + "'");
		// The speech engine binds in the background, so it is started before the recording plays.
		textToSpeech = new MyTextToSpeech(activity);

		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playRecording();
			}
		});
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				release();
			}
		});

		if (!activity.isFinishing()) {
			dialog.show();
			playRecording();
		}
	}

	/**
	 * Plays the user's recording; when it ends the word is spoken. If the file cannot be played
	 * only the word is spoken.
	 */
	private void playRecording() {
		stopPlayer();
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(recordedFile);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlayer();
					speakWord();
				}
			});
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			stopPlayer();
			speakWord();
		}
	}

	private void speakWord() {
		if (textToSpeech != null && dialog != null && dialog.isShowing()) {
			textToSpeech.speakOut(word);
		}
	}

	private void stopPlayer() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mediaPlayer = null;
		}
	}

	private void release() {
		stopPlayer();
		if (textToSpeech != null) {
			textToSpeech.shutDown();
			textToSpeech = null;
		}
	}
}
