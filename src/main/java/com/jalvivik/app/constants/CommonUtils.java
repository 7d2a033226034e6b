package com.jalvivik.app.constants;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.StrictMode;
import android.util.Patterns;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by many screens: e-mail and birth-date text, the sound effects (one player
 * at a time) and the thread policy.
 */
public class CommonUtils {

	/** The sound effect playing now; a new sound or stopSound releases it. */
	private static MediaPlayer mediaPlayer;

	/**
	 * Turns a stored or picked birth date "yyyy-M-d" (e.g. "1990-3-5" or "1990-03-05") into the
	 * shown form "05 Mar 1990". Text that is not such a date is returned as it is.
	 */
	public static String dobFormat(String dob) {
		if (dob == null) {
			return "";
		}
		SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
		in.setLenient(false);
		try {
			Date date = in.parse(dob.trim());
			return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(date);
		} catch (ParseException e) {
			return dob;
		}
	}

	public static boolean isEmailValid(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/** Plays a raw sound once. */
	public static void playSound(Context context, int rawId) {
		play(context, rawId, false);
	}

	/** Plays a raw sound over and over until stopSound. */
	public static void playSoundWithLoop(Context context, int rawId) {
		play(context, rawId, true);
	}

	public static synchronized void stopSound(Context context) {
		if (mediaPlayer != null) {
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private static synchronized void play(Context context, int rawId, boolean loop) {
		stopSound(context);
		try {
			MediaPlayer player = MediaPlayer.create(context.getApplicationContext(), rawId);
			if (player == null) {
				return;
			}
			player.setLooping(loop);
			if (!loop) {
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						synchronized (CommonUtils.class) {
							if (mediaPlayer == mp) {
								mediaPlayer = null;
							}
						}
						mp.release();
					}
				});
			}
			mediaPlayer = player;
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lets the calling screens make their short server calls on the main thread.
	 */
	public static void setThreadPolicy() {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
	}
}
