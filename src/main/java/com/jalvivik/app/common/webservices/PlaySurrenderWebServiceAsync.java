/*
 * Posts a surrender for the current quiz to the server while a loading bar is shown. onPreExecute
 * reads the quiz id and player label from shared preferences on the main thread into the params
 * map, and doInBackground then sends that map. The reply is only logged, and the bar is dismissed
 * when the call returns.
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

public class PlaySurrenderWebServiceAsync extends AsyncTask<String, String, String> {


    private Context context;
    private LoadingBar loadingBar;
    private Map<String, Object> params;

    public PlaySurrenderWebServiceAsync(Context context) {
        this.context = context;
        params = new LinkedHashMap<String, Object>();
        loadingBar = new LoadingBar(context);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        Log.e("run succ", "runnnn");
        loadingBar.show("Please Wait...", context);
        // Both reads cast the context to Activity, so the task must be built with one.
        params.put("quiz_id", SharedPrefrnceJalviVik.getSharedPrefData((Activity) context, "quizId"));
        params.put("player_label", SharedPrefrnceJalviVik.getSharedPrefData((Activity) context, "player_label"));

    }

    @Override
    protected String doInBackground(String... params) {
        WebServiceHandler jsonParser = new WebServiceHandler(context);
        // this.params is needed because the varargs parameter has the same name and would
        // otherwise be used.
        String json = jsonParser.makeServiceCall("https://api.langapp.example/api_new/playnew/surrender_async_quiz", 2, this.params);
        Log.e("SURRENDER_PLAY json", "" + json);
        return json;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        loadingBar.dismiss();
    }
}
