package com.jalvivik.app.common.webservices;

import android.content.Context;
import android.os.AsyncTask;

import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

/**
 * Downloads one file per task and chains the next from onPostExecute, walking
 * Constants.audioUrlList by Constants.fileCount.
 */
public class DownloadAudioFilesAsync extends AsyncTask<String, String, String> {
	private Context context;
	private boolean isCancel = false;

	public DownloadAudioFilesAsync(Context lessonActivity) {
		this.context = lessonActivity;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... sUrl) {

		try {
			if (NetworkAvailablity.chkStatus(context))
				StaticMethods.newDownloadFile(sUrl[0]);
			else
				isCancel = true;
		} catch (Exception e) {
			e.printStackTrace();
			// A thrown download stops the chain and the counter below is not advanced.
			isCancel = true;
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (isCancel)
			return;
		// The count advances only after a download that was not cancelled.
		Constants.fileCount++;
		PreferenceConnector.writeInteger(context, "Downloading_filecount", Constants.fileCount);

		// chain the next download until the list is done
		if (!isCancel)
			if (Constants.fileCount < Constants.audioUrlList.size()){

				new DownloadAudioFilesAsync(context).execute(Constants.audioUrlList.get(Constants.fileCount).get("audio_url"));
			}
			else if (Constants.fileCount == Constants.audioUrlList.size()){
			PreferenceConnector.writeInteger(context,"Downloading_filecount",0);
			}


	}

}
