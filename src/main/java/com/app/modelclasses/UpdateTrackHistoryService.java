/*
 * Reads the saved user id and the two tracking tables, builds one nested JSON payload that pairs
 * each recorded session with its screen rows, and posts it with device details to the track-data
 * web service. onHandleIntent must run first, because it sets the userid and adaptiveDb fields
 * that uploading then reads. Rows are cleared through deleteTrackAppTable only after a parsed
 * reply whose "error" is false; any other reply, or none, leaves them for a later run.
 */
package com.app.modelclasses;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.servercommunication.WebServiceDetails;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.Logs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads the recorded app sessions (track_app_record_table) with the screens visited in each
 * (track_record_table), then empties both tables once the server reports no error. It works like
 * UpdatedSessionSyncService does for updated_track_app_record_table.
 */
public class UpdateTrackHistoryService extends IntentService {
    /**
     * Set by onHandleIntent on each run; it is "0" when no user id is saved.
     */
    String userid;
    AdaptiveDBHelper adaptiveDb;

    public UpdateTrackHistoryService() {
        super("UpdateTrackHistoryService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        userid = PreferenceConnector.readString(this, "userId", "0");
        adaptiveDb = AdaptiveDBHelper.getInstance(this);
        ArrayList<TrackAppBean> appTrackList = adaptiveDb.getAppTrackData();
        ArrayList<TrackBean> trackList = adaptiveDb.getTrackData();
        // Nothing is sent when no session has been recorded.
        if (appTrackList != null && appTrackList.size() > 0) {
            // The screen list is passed even when it is null; createTrackJson then gives each
            // session an empty track_data array.
            uploading(createTrackJson(appTrackList, trackList));
        }
    }

    public void uploading(String trackJson) {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("user_id", userid);
        params.put("device_id", Engine.getUniqueID(this));
        params.put("android_version", Build.VERSION.SDK_INT);
        params.put("screen_size", Engine.SCREEN_SIZE);
        params.put("device_model", Build.MODEL);
        params.put("device_manufacturer", Build.MANUFACTURER);
        params.put("User_track_Data", trackJson);

        Log.i("track", params.toString());
        String json = new WebServiceHandler(UpdateTrackHistoryService.this)
                .makeServiceCall(WebServiceDetails.WS_URL + WebServiceDetails.SAVE_USER_TRACK_DATA, 2, params);
        Logs.print("track history sync " + json);

        // Any failure here, including a reply that does not parse or has no "error" key, is
        // caught, so the rows are kept.
        try {
            JSONObject jobj = new JSONObject(json);
            // The rows stay for the next run unless the server answers "error": false.
            if (!jobj.getBoolean("error")) {
                adaptiveDb.deleteTrackAppTable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns {"data":[...]} with one object per session; each session carries under
     * "track_data" the screen rows recorded with its track_app_id.
     */
    private String createTrackJson(ArrayList<TrackAppBean> appTrackList, ArrayList<TrackBean> trackList) {
        // Built outside the try so the method still returns it if a put fails midway; because
        // "data" is added only after the loop, such a failure returns "{}".
        JSONObject parent = new JSONObject();
        try {
            JSONArray sessions = new JSONArray();
            for (TrackAppBean session : appTrackList) {
                JSONObject sessionObj = new JSONObject();
                sessionObj.put("activity", session.getActivity());
                sessionObj.put("date", session.getDate());
                sessionObj.put("metadata", session.getApp_version());
                sessionObj.put("time", session.getTime());
                sessionObj.put("user_id", session.getIs_guest());
                sessionObj.put("track_app_id", session.getTrackAppId());
                sessionObj.put("connectivity_type", session.getConnectivity_type());

                // Each session scans the full screen list and keeps the rows with an equal track
                // app id. For sessions 1 and 2 and screens tagged 1, 1, 2, session 1 gets two
                // screens and session 2 gets one; screens whose id matches no session are not
                // sent.
                JSONArray screens = new JSONArray();
                if (trackList != null) {
                    for (TrackBean screen : trackList) {
                        if (screen.getTrackAppId() != session.getTrackAppId()) {
                            continue;
                        }
                        JSONObject screenObj = new JSONObject();
                        screenObj.put("activity", screen.getActivity());
                        screenObj.put("date", screen.getDate());
                        screenObj.put("metadata", screen.getMetaData());
                        screenObj.put("time", screen.getTime());
                        screenObj.put("is_online", screen.getIsOnline());
                        screens.put(screenObj);
                    }
                }
                sessionObj.put("track_data", screens);
                sessions.put(sessionObj);
            }
            parent.put("data", sessions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The compact string of parent, placed as it is in the User_track_Data form field.
        return parent.toString();
    }
}
