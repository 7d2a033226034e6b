/*
 * Shows a list of languages read from a bundled JSON asset, lets the user choose one, and on
 * confirmation records the choice and starts downloading and updating for that language. onCreate
 * builds the views and runs LangDataWebservice, which shows a loading bar, reads the asset off the
 * UI thread, and then checks the "error" field before responseDataParse fills listItem and the
 * adapter. selectListItem marks one row, stores its prefix in Language and enables Confirm. Every
 * read or parse failure goes to CommonCatchMethod, which shows a toast and empties the list so the
 * refresh view appears. Session start and end are handled in onResume and onStop.
 */
package com.jalvivik.app.learnenglish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.modelclasses.AudioFileDownloadService;
import com.app.modelclasses.Engine;
import com.jalvivik.app.common.webservices.UpdatelanguageWebservice;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.modelclasses.LangListAdapter;
import com.jalvivik.app.modelclasses.LangModelClass;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewLanguageSelectionScreen extends Activity implements View.OnClickListener
{
	AdaptiveDBHelper adaptiveDBHelper;
	LoadingBar loadingBar;
	ToastCustom toastCustom;
	TextView refreshBtn, confirmBtn;
	ListView listView;
	TextView totalLanguage;
	/**
	 * Stays null until the first successful parse, and selectListItem reads it, so no row can be
	 * selected before the list has loaded.
	 */
	ArrayList<LangModelClass> listItem = null;
	int count = 0;
	/**
	 * Prefix of the selected row. It is null until a row is picked, which is why Confirm starts
	 * disabled.
	 */
	String Language;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.language_selection_screen);
		CommonUtils.setThreadPolicy();
		((MyApplication) getApplication()).trackScreenView("Language Selection Screen");

		loadingBar = new LoadingBar(this);
		toastCustom = new ToastCustom(this);
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(this);
		setUpUI();

		FlurryAgent.onStartSession(this, Constants.FLURRY_ID);

		// The list is loaded at once on creation. The refresh button repeats the same task.
		new LangDataWebservice().execute();
	}

	private void setUpUI() {
		refreshBtn = (TextView) findViewById(R.id.refreshLangBtn);
		refreshBtn.setOnClickListener(this);

		confirmBtn = (TextView) findViewById(R.id.confirmBtn);
		confirmBtn.setOnClickListener(this);
		confirmBtn.setEnabled(false);

		totalLanguage = (TextView) findViewById(R.id.total_language_count);

		listView = (ListView) findViewById(R.id.listView);
	}

	/**
	 * Walks every model and sets selected only on the one at position, so at most one row is
	 * marked. For example, position 2 of 5 leaves rows 0, 1, 3 and 4 unselected and puts row 2's
	 * prefix in Language. A position out of range clears all rows and leaves Confirm and Language
	 * unchanged.
	 */
	public void selectListItem(int position) {
		ArrayList<LangModelClass> list = new ArrayList<LangModelClass>();
		for (int i = 0; i < listItem.size(); i++) {
			LangModelClass model = listItem.get(i);
			if (i == position) {
				model.setSelected(true);
				confirmBtn.setEnabled(true);
				Language = model.getLangPrefix();
			} else {
				model.setSelected(false);
			}
			// The new list holds the same model objects as listItem, so the selected flags set
			// above are also seen through listItem.
			list.add(model);
		}
		listView.setAdapter(new LangListAdapter(this, list));
		// A fresh adapter scrolls the list back to the top, so this call jumps back to the tapped
		// row.
		listView.setSelection(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.refreshLangBtn:
				new LangDataWebservice().execute();
				break;
			case R.id.confirmBtn:
				// The chosen prefix is stored in the shared static Engine.selectedLanguage first.
				// The download service is then started, and the update call runs with the same
				// prefix.
				Engine.selectedLanguage = Language;
				Intent ServiceIntent = new Intent(this, AudioFileDownloadService.class);
				startService(ServiceIntent);
				UpdatelanguageWebservice updatelanguageWebservice = new UpdatelanguageWebservice(NewLanguageSelectionScreen.this, Language, null, false);
				updatelanguageWebservice.execute();
				break;
		}
	}

	/**
	 * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. It returns
	 * null on any exception, and onPostExecute turns null into the failure toast.
	 */
	public String loadJSONFromAsset() {
		String json = null;
		try {

			InputStream is = getAssets().open("leaplanguage_json.json");

			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			json = new String(buffer, "UTF-8");


		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return json;

	}

	/**
	 * Expects a top-level object with a "data" array. Each element needs the string keys lang_id,
	 * title, sub_title and language_prefix, otherwise getString throws and the caller shows the
	 * failure toast.
	 */
	private void responseDataParse(String response) throws Exception {
		listItem = new ArrayList<LangModelClass>();
		JSONObject jsonObj = new JSONObject(response);
		JSONArray jArray = jsonObj.getJSONArray("data");

		if (jArray.length() > 0) {
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject item = jArray.getJSONObject(i);
				LangModelClass modelClass = new LangModelClass();

				String langId = item.getString("lang_id");
				String title = item.getString("title");
				String subTitle = item.getString("sub_title");
				String langPrefix = item.getString("language_prefix");
				modelClass.setLangId(langId);
				modelClass.setTitle(title);
				modelClass.setSubTitle(subTitle);
				modelClass.setLangPrefix(langPrefix);
				modelClass.setSelected(false);
				listItem.add(modelClass);
			}
		}
		// For example, 12 parsed items give the text "Total 12 Languages", while zero items hide
		// the label.
		count = listItem.size();
		if (count > 0) {
			totalLanguage.setVisibility(View.VISIBLE);
			totalLanguage.setText("Total " + count + " Languages");
		} else {
			totalLanguage.setVisibility(View.GONE);
		}
		totalLanguage.setShadowLayer(4, 2, 2, Color.parseColor("#F47D20"));
		listView.setAdapter(new LangListAdapter(this, listItem));
		listView.setEmptyView(findViewById(R.id.listRefresh));
	}

	/**
	 * Runs on creation and on each refresh tap: the loading bar shows before the read, and the
	 * result is handled on the UI thread.
	 */
	private class LangDataWebservice extends AsyncTask<Void, String, String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Confirm is disabled during every reload, so the user must pick a row again after a
			// refresh.
			confirmBtn.setEnabled(false);
			loadingBar.show("Getting Language List...", NewLanguageSelectionScreen.this);
		}

		@Override
		protected String doInBackground(Void... params)
        {
			String JsonResponse = loadJSONFromAsset();
			Logs.print(JsonResponse);
			return JsonResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loadingBar.dismiss();
			if (result == null) {
				CommonCatchMethod("Server communication failed.");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws if "error" is missing, which lands in the outer catch. Only
					// an empty string counts as success. For example, {"error":"","data":[...]} is
					// parsed, while {"error":"x"} shows the toast "x".
					String error = jsonObject.getString("error");
					if (error!=null && error.equals("")) {
						try {
							responseDataParse(result);
						} catch (Exception e) {
							e.printStackTrace();
							CommonCatchMethod("Server communication failed.");
						}
					} else {
						CommonCatchMethod(error);
					}
				} catch (Exception e) {
					e.printStackTrace();
					CommonCatchMethod("Server communication failed.");
				}
			}


		}
	}

	/**
	 * Shared failure path: it shows the message and swaps in an empty adapter so the listRefresh
	 * empty view is displayed.
	 */
	public void CommonCatchMethod(String Err_Msg) {
		toastCustom.show(Err_Msg);
		listView.setAdapter(new LangListAdapter(this, new ArrayList<LangModelClass>()));
		listView.setEmptyView(findViewById(R.id.listRefresh));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clears the Is_guestuser preference to an empty string when the user backs out of this
		// screen.
		PreferenceConnector.writeString(NewLanguageSelectionScreen.this, "Is_guestuser", "");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Runtime.getRuntime().gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts a new session only if the shared flag says the previous one has ended.
		if(SessionConstants.IS_SESSION_END){
			SessionConstants.startSession(NewLanguageSelectionScreen.this, adaptiveDBHelper);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		// Ends the session only when Utilities reports that the app is in the background, not on
		// every stop of this screen.
		if(Utilities.isAppIsInBackground(NewLanguageSelectionScreen.this)){
			SessionConstants.endSession(NewLanguageSelectionScreen.this, adaptiveDBHelper);
		}
	}
}
