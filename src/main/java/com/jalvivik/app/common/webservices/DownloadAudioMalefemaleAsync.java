/*
 * Downloads one speaking-exercise audio file per task, then starts a new task for the next URL in
 * Constants.audioUrlListexpert, so the list is fetched one file at a time. A task that is
 * cancelled does not start the next one. Progress is kept in Constants.fileCountAudiou and copied
 * to the "downloadingExpertfile" preference. After the last file that preference is reset to 0.
 */
package com.jalvivik.app.common.webservices;

import android.content.Context;
import android.os.AsyncTask;

import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

class DownloadAudioMalefemaleAsync extends AsyncTask<String, String, String> {
	private Context context;
	private boolean isCancel = false;

	DownloadAudioMalefemaleAsync(Context lessonActivity) {
		this.context = lessonActivity;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... sUrl) {
		
		try {
			// With no network, or when the download throws, isCancel stops the chain and leaves
			// the counter where it is.
			if (NetworkAvailablity.chkStatus(context))
				StaticMethods.newDownloadFileExpert(sUrl[0]);
			else
				isCancel = true;
		} catch (Exception e) {
			e.printStackTrace();
			isCancel = true;
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (isCancel)
			return;
		 // Written after every finished task that was not cancelled.
		 PreferenceConnector.writeString(context, "visitonetime", "yes");
		Constants.fileCountAudiou++;
		PreferenceConnector.writeInteger(context, "downloadingExpertfile", Constants.fileCountAudiou);

		// chain the next download until the list is done
		if (!isCancel)
			if (Constants.fileCountAudiou < Constants.audioUrlListexpert.size())
				new DownloadAudioMalefemaleAsync(context).execute(Constants.audioUrlListexpert
						.get(Constants.fileCountAudiou).get("audio_url"));
			else if (Constants.fileCountAudiou == Constants.audioUrlListexpert.size()){
				
				PreferenceConnector.writeInteger(context,"downloadingExpertfile",0);
}

	
	}


}
