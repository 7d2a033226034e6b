package com.jalvivik.app.constants;

import android.os.Environment;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events and the audio downloads to external storage.
 */
public class StaticMethods {

	private static final String TAG = "StaticMethods";

	/** Question audio; the learn tests look here first (".Jalvivik/<file name>"). */
	private static final String AUDIO_FOLDER = ".Jalvivik";
	/** Expert audio; LearnRecordingResult and LoadingScreen read this folder. */
	private static final String EXPERT_AUDIO_FOLDER = ".JalviVikAudioFilesexpert";

	/**
	 * Starts a timed analytics event, ended by the screen with FlurryAgent.endTimedEvent(event).
	 * The screen name and the action ("start") go along as parameters.
	 */
	public static void captureDetailsFromFlurry(String event, String screen, String action) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("screen", screen);
		params.put("action", action);
		FlurryAgent.logEvent(event, params, true);
	}

	/** Downloads one question audio file into external storage, .Jalvivik/<name>. */
	public static void newDownloadFile(String url) {
		download(url, AUDIO_FOLDER);
	}

	/** Downloads one expert audio file into external storage, .JalviVikAudioFilesexpert/<name>. */
	public static void newDownloadFileExpert(String url) {
		download(url, EXPERT_AUDIO_FOLDER);
	}

	/**
	 * Saves the file under its last path segment. A file already there is kept; a failed download
	 * leaves no partial file.
	 */
	private static void download(String url, String folderName) {
		if (url == null || url.trim().length() == 0) {
			return;
		}
		String fileName = url.substring(url.lastIndexOf('/') + 1);
		if (fileName.length() == 0) {
			return;
		}
		File folder = new File(Environment.getExternalStorageDirectory(), folderName);
		if (!folder.exists() && !folder.mkdirs()) {
			Log.e(TAG, "cannot create " + folder);
			return;
		}
		File target = new File(folder, fileName);
		if (target.exists() && target.length() > 0) {
			return;
		}
		File part = new File(folder, fileName + ".part");
		HttpURLConnection connection = null;
		InputStream input = null;
		OutputStream output = null;
		try {
			connection = (HttpURLConnection) new URL(url.trim().replace(" ", "%20")).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(60000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "download of " + url + " answered " + connection.getResponseCode());
				return;
			}
			input = connection.getInputStream();
			output = new FileOutputStream(part);
			byte[] buffer = new byte[4096];
			int count;
			while ((count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
			}
			output.close();
			output = null;
			if (!part.renameTo(target)) {
				Log.e(TAG, "cannot rename " + part);
			}
		} catch (IOException e) {
			Log.e(TAG, "download of " + url + " failed", e);
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (IOException ignored) {
			}
			if (connection != null) {
				connection.disconnect();
			}
			if (part.exists()) {
				part.delete();
			}
		}
	}
}
