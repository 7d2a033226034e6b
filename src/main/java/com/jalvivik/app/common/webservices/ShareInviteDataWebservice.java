/*
 * Fetches social share and invite texts from the server on a background thread, then stores them
 * in shared preferences on the UI thread. doInBackground calls WebServiceHandler with a fixed URL
 * and returns the raw response. onPostExecute parses it as JSON and, only when the error field is
 * an empty string, copies six fields of the data object under fixed preference keys. Each save
 * casts the constructor's context to Activity, so any other context throws, the exception is
 * caught, and nothing is saved.
 */
package com.jalvivik.app.common.webservices;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

import org.json.JSONObject;

public class ShareInviteDataWebservice extends AsyncTask<String, String, String> {

    private Context context;

    public ShareInviteDataWebservice(Context context){
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        String url = "https://api.example/api_new/common/get_social_contents";

        String response = (new WebServiceHandler(context)).makeServiceCall(url, 2);

        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.i("Check", "share invite: "+result);

        if(result!=null){
            try{
                JSONObject resObj = new JSONObject(result);

                // getString throws if the error key is absent, so the catch below skips every
                // save.
                String error = resObj.getString("error");

                // An empty error field means the request succeeded
                if(error!=null&&error.equals("")){

                    JSONObject data = resObj.getJSONObject("data");
                    // A missing share_fb is stored as an empty string. Each later getString throws
                    // on a missing key, which stops the saves after it while keeping the ones
                    // already made.
                    SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity)context, "share_facebook", data.optString("share_fb", ""));
                    SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity)context, "share_twitter", data.getString("share_tw"));
                    SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity)context, "share_google_plus", data.getString("share_gplus"));
                    SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity)context, "invite_whatsapp", data.getString("inv_wapp"));
                    SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity)context, "invite_email", data.getString("inv_email"));
                    SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity)context, "invite_sms", data.getString("inv_sms"));
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
