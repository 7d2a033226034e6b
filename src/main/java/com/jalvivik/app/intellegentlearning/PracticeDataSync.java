/*
 * Posts a prepared map of practice quiz parameters to the server off the main thread, then parses
 * the reply. doInBackground stores the raw response in a field, and onPostExecute reads that field
 * once the background step has finished.
 */
package com.jalvivik.app.intellegentlearning;

import android.content.Context;
import android.os.AsyncTask;

import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.servercommunication.WebServiceHandler;

import java.util.Map;

import org.json.JSONObject;

public class PracticeDataSync extends AsyncTask<Void, Void, Void> {

    Context context;
    WebServiceHandler handler;
    AdaptiveDBHelper dailyQuizDao;
    Map<String, Object> params;
    String response = "";
    LoadingBar loadingBar;

    /**
     * The map is sent exactly as given; the constructor also creates the WebServiceHandler and
     * database helper the task uses.
     */
    public PracticeDataSync(Context context, Map<String, Object> params) {
        super();
        this.context = context;
        handler = new WebServiceHandler(context);
        this.params = params;
        System.out.println("params daily quiz----  " + params);
        dailyQuizDao = AdaptiveDBHelper.getInstance(context);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Void doInBackground(Void... params) {

        // The varargs params of this method are ignored; the request uses the map given to the
        // constructor (this.params).
        response = handler.makeServiceCall("https://api.quizapp.example/api_new/reportcardnew/save_practice_quiz_data", 2, this.params);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        try {

            // A null response is skipped, and malformed JSON or a missing "success" key is caught
            // and only printed.
            if (response != null) {
                JSONObject jsonObj = new JSONObject(response);

                if (jsonObj.getString("success").equalsIgnoreCase("true")) {


                }
            }


        } catch (Exception e) {
            e.printStackTrace();

        }
    }


}
