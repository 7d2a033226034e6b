/*
 * Shows the languages the user can learn and sends the chosen one. onCreate sets up the views with
 * the confirm button disabled, starts a Flurry session and runs LangDataWebservice. That task
 * reads a bundled JSON asset off the main thread and hands it to responseDataParse, which fills
 * listItem and the adapter. selectListItem marks one entry, enables the button and stores its
 * prefix in Language. The button then sets Engine.selectedLanguage, starts the audio download
 * service and runs UpdatelanguageWebservice.
 */
package com.jalvivik.app.learnenglish;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.modelclasses.AudioFileDownloadService;
import com.app.modelclasses.Engine;
import com.jalvivik.app.common.webservices.UpdatelanguageWebservice;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.modelclasses.LangListAdapter;
import com.jalvivik.app.modelclasses.LangModelClass;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanguageSelectionScreen extends Activity implements View.OnClickListener {
    Button confirmBtn;
    LoadingBar loadingBar;
    ToastCustom toastCustom;
    /**
     * Null until the asset has been parsed; selectListItem iterates it, so it relies on the list
     * having loaded.
     */
    ArrayList<LangModelClass> listItem = null;
    ListView listView;
    /**
     * Prefix of the chosen language; only selectListItem sets it and only the confirm button reads
     * it.
     */
    String Language;
    int count = 0;
    TextView totalLanguage;
    AdaptiveDBHelper adaptiveDBHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_language_layout);
        CommonUtils.setThreadPolicy();
        ((MyApplication) this.getApplication()).trackScreenView("Language Selection Screen");
        loadingBar = new LoadingBar(LanguageSelectionScreen.this);
        toastCustom = new ToastCustom(LanguageSelectionScreen.this);
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(this);
        setUpUI();
        FlurryAgent.onStartSession(LanguageSelectionScreen.this, Constants.FLURRY_ID);
        new LangDataWebservice().execute();
    }

    private void setUpUI() {
        confirmBtn = (Button) findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(this);
        // The button starts disabled and grey so confirm cannot be pressed before a language is
        // chosen; selectListItem turns it on.
        confirmBtn.setEnabled(false);
        confirmBtn.setBackgroundResource(R.drawable.new_bttn_grey_border);
        totalLanguage = (TextView) findViewById(R.id.total_language_count);
        listView = (ListView) findViewById(R.id.listView);
    }

    /**
     * Marks only the item at position as selected and clears all the others, then rebuilds the
     * adapter and scrolls to that row. For example, with three languages and position 1, items 0
     * and 2 are cleared, item 1 is selected and Language takes its prefix. A position outside the
     * list selects nothing and leaves the button and Language as they were.
     */
    public void selectListItem(int position) {
        ArrayList<LangModelClass> list = new ArrayList<>();
        for (int i = 0; i < listItem.size(); i++) {
            LangModelClass model = listItem.get(i);
            if (i == position) {
                model.setSelected(true);
                confirmBtn.setEnabled(true);
                confirmBtn.setBackgroundResource(R.drawable.new_bttn_border);
                Language = model.getLangPrefix();
            } else {
                model.setSelected(false);
            }
            list.add(model);
        }
        // The new list holds the same model objects as listItem, so the selection flags change in
        // listItem too.
        listView.setAdapter(new LangListAdapter(this, list));
        listView.setSelection(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmBtn:
                // Language is always set by selectListItem before the button is enabled. Unlike
                // the Google sign-in path, no history object is passed here.
                Engine.selectedLanguage = Language;
                Intent ServiceIntent = new Intent(LanguageSelectionScreen.this, AudioFileDownloadService.class);
                startService(ServiceIntent);
                new UpdatelanguageWebservice(LanguageSelectionScreen.this,
                        Language, null, false).execute();
                break;
            default:
                break;
        }
    }

    private class LangDataWebservice extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingBar.show("Getting Language List...", LanguageSelectionScreen.this);

        }

        @Override
        protected String doInBackground(Void... voids) {
            // The list comes from a bundled asset. A null from loadJSONFromAsset is reported with
            // the same message as a failed server call.
            String json = loadJSONFromAsset();
            Logs.print(json);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The loading bar is dismissed whatever the result.
            loadingBar.dismiss();
            if (result == null) {
                CommonCatchMethod("Server communication failed.");

            } else {
                try {
                    JSONObject resObj = new JSONObject(result);
                    // getString throws when error is missing, sending control to the outer catch.
                    // An empty error lets the data be parsed; any other text is shown and the list
                    // emptied.
                    String error = resObj.getString("error");
                    if (null != error && error.equals("")) {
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
     * Sizes the buffer from available() and fills it with a single read, then decodes it as UTF-8.
     * Any exception returns null.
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

    private void responseDataParse(String response) throws Exception {
        listItem = new ArrayList<>();
        JSONObject jObject = new JSONObject(response);
        // getJSONArray throws if data is missing, and each getString below throws on a missing
        // key. So one bad entry aborts the whole parse, and the caller shows the failure message
        // with an empty list.
        JSONArray array = jObject.getJSONArray("data");
        if (array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                LangModelClass model = new LangModelClass();

                String langId = obj.getString("lang_id");
                String title = obj.getString("title");
                String subTitle = obj.getString("sub_title");
                String langPrefix = obj.getString("language_prefix");
                model.setLangId(langId);
                model.setTitle(title);
                model.setSubTitle(subTitle);
                model.setLangPrefix(langPrefix);
                model.setSelected(false);
                listItem.add(model);
            }
        }
        // With five entries the label reads "Total 5 Languages"; with none it is hidden.
        count = listItem.size();
        if (count > 0) {
            totalLanguage.setVisibility(View.VISIBLE);
            totalLanguage.setText("Total " + count + " Languages");
        } else {
            totalLanguage.setVisibility(View.GONE);
        }
        // The white shadow is applied whether or not the label is visible.
        totalLanguage.setShadowLayer(4.0F,
                2.0F, 2.0F,
                ContextCompat.getColor(LanguageSelectionScreen.this, R.color.White));
        listView.setAdapter(new LangListAdapter(LanguageSelectionScreen.this, listItem));
        // listRefresh is shown in place of the rows whenever the adapter is empty.
        listView.setEmptyView(findViewById(R.id.listRefresh));
    }

    /**
     * Shows the message and swaps in an empty adapter, so any earlier rows disappear and the
     * listRefresh view appears.
     */
    public void CommonCatchMethod(String Err_Msg) {
        toastCustom.show(Err_Msg);
        listView.setAdapter(new LangListAdapter(LanguageSelectionScreen.this, new ArrayList<LangModelClass>()));
        listView.setEmptyView(findViewById(R.id.listRefresh));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the guest flag after the default back handling has run.
        PreferenceConnector.writeString(this, "Is_guestuser", "");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the session only when SessionConstants.IS_SESSION_END reports it as ended.
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(this, adaptiveDBHelper);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the Flurry session begun in onCreate. The app session is ended only when
        // Utilities.isAppIsInBackground returns true, so a stop caused by another screen of the
        // app keeps it running.
        FlurryAgent.onEndSession(LanguageSelectionScreen.this);
        /*Check whether application is in background or not*/
        if (Utilities.isAppIsInBackground(this)) {
            SessionConstants.endSession(this, adaptiveDBHelper);
        }
    }


}
