/*
 * Uploads app usage track rows from the local database to the server and clears them once the
 * server accepts them. onHandleIntent reads the user id, fetches the new track rows and turns them
 * into a JSON string. uploading then sends that string with device details. When the response
 * reports an error or cannot be parsed, the rows stay in the table, so a later run sends them
 * again.
 */
package com.jalvivik.app.utils;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.app.modelclasses.Engine;
import com.app.modelclasses.TrackAppBean;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdatedSessionSyncService extends IntentService {
    /**
     * Both fields are set in onHandleIntent before uploading runs, and uploading reads both.
     */
    String userid;
    AdaptiveDBHelper Adaptivedb;

    public UpdatedSessionSyncService() {
        super("UpdatedSessionSyncService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        userid = PreferenceConnector.readString(this, "userId", "0");
        Adaptivedb = AdaptiveDBHelper.getInstance(this);
        //get new  track data
        ArrayList<TrackAppBean> trackList1 = Adaptivedb.getNewAppTrackData();
        // Nothing is sent when there are no new rows.
        if (trackList1 != null && trackList1.size() > 0) {
            uploading(CreateAppJson(trackList1));
        }
    }

    public void uploading(String sessionJson) {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("user_id", userid);
        params.put("device_id", Engine.getUniqueID(this));
        params.put("android_version", Build.VERSION.SDK_INT);
        params.put("screen_size", Engine.SCREEN_SIZE);
        params.put("device_model", Build.MODEL);
        params.put("device_manufacturer", Build.MANUFACTURER);
        params.put("User_track_Data", sessionJson);

        Log.i("update", params.toString());
        //for new session
        String json = new WebServiceHandler(UpdatedSessionSyncService.this).makeServiceCall("https://learning-app.example/api_new/trackrecord/save_new_updated_test", 2, params);
        Logs.print("new json sync " + json);

        try {
            // A null or non-JSON response throws here; the exception is caught below and the rows
            // are kept.
            JSONObject jobj = new JSONObject(json);
            boolean error = jobj.getBoolean("error");
            // Only an explicit false error flag clears the new-track table.
            if (!error) {
                Adaptivedb.deleteNewTrackTable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Produces {"data":[...]} with one object per row. The "user_id" key carries getIs_guest and
     * "metadata" carries the app version. A null or empty list gives "{}".
     */
    private String CreateAppJson(ArrayList<TrackAppBean> trackList1) {
        JSONObject parent = new JSONObject();
        if (trackList1 != null && trackList1.size() > 0) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < trackList1.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("activity", trackList1.get(i).getActivity());
                    jsonObject.put("date", trackList1.get(i).getDate());
                    jsonObject.put("metadata", trackList1.get(i).getApp_version());
                    jsonObject.put("time", trackList1.get(i).getTime());
                    jsonObject.put("user_id", trackList1.get(i).getIs_guest());
                    jsonObject.put("track_app_id", trackList1.get(i).getTrackAppId());
                    jsonObject.put("connectivity_type", trackList1.get(i).getConnectivity_type());
                    jsonArray.put(jsonObject);
                }
                parent.put("data", jsonArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parent.toString();
    }


}
