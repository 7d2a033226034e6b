/*
 * Posts a surrender for the current quiz to the surrender_synch_quiz endpoint, showing a loading
 * bar while the call runs. onPreExecute fills the params map with the quiz id and player label
 * from shared preferences before doInBackground sends it. The reply is logged and otherwise
 * unused, and the bar is dismissed in onPostExecute.
 */
package com.jalvivik.app.common.webservices;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlaySurrenderWebServiceSync extends AsyncTask<String, String, String> {


    private Context context;
    private LoadingBar loadingBar;
    private Map<String, Object> params;

    public PlaySurrenderWebServiceSync(Context context) {
        this.context = context;
        params = new LinkedHashMap<String, Object>();
        loadingBar = new LoadingBar(context);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        loadingBar.show("Please Wait...", context);

        // The context is cast to Activity for both reads, so it must be an Activity.
        params.put("quiz_id", SharedPrefrnceJalviVik.getSharedPrefData((Activity) context, "quizId"));
        params.put("player_label", SharedPrefrnceJalviVik.getSharedPrefData((Activity) context, "player_label"));

    }

    @Override
    protected String doInBackground(String... arg0) {
        WebServiceHandler jsonParser = new WebServiceHandler(context);
        String json = jsonParser.makeServiceCall("https://api.langapp.example/api_new/play/surrender_synch_quiz", 2, params);
        Log.e("SURRENDER_PLAY json", "" + json);
        return json;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        loadingBar.dismiss();

    }
}
