package com.jalvivik.app.firebasepushnotification;

import android.util.Log;

import com.app.modelclasses.Engine;
import com.jalvivik.app.dailyquiz.sharedpref.SavePref;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.Logs;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stores the device token and a flag saying whether the server has accepted it. The flag stays
 * false until the server confirms.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    SavePref savePref;
    /**
     * Called when the InstanceID token is updated, including when it is
     * first generated.
     */
    @Override
    public void onTokenRefresh() {
        savePref=new SavePref(this);
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("TokenID", "Refreshed token: " + refreshedToken);
        // The flag is cleared before the new token is saved, so it stays false when no user is
        // logged in or the upload fails.
        savePref.saveIsTokenUpdatedn(false);
        savePref.saveUserDeviceToken(refreshedToken);
        // "0" is the default when no userId is stored, meaning no user is logged in.
        if(!PreferenceConnector.readString(this, "userId", "0").equalsIgnoreCase("0")){
            // Only a logged-in user has a token to register on the server.
            sendRegistrationToServer(refreshedToken);
        }
    }
    /**
     * Sends the token to the server for the current user.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(final String token) {
        Log.d("TokenID", "Refreshed token: " + token);
        savePref.saveUserDeviceToken(token);
        /* send to server */
        WebServiceHandler jsonParser = new WebServiceHandler(this);
        // Building Parameters
        Map<String, Object> updateAnsParams = new LinkedHashMap<String, Object>();
        updateAnsParams.put("user_id",PreferenceConnector.readString(MyFirebaseInstanceIDService.this,"userId", "0"));
        updateAnsParams.put("device_token",token);
        updateAnsParams.put("device_id",Engine.getUniqueID(this));
        String response = jsonParser.makeServiceCall("https://api.learnapp.example/api_new/user/ResetDeviceToken", 2, updateAnsParams);
        Logs.print("token params issssss---   "+updateAnsParams.toString());
        Logs.print("token response issssss---   "+response);
        // The flag is set only when the reply parses as JSON with "success" equal to "true", in
        // any case. An unparsable reply or a missing key is caught below and leaves the flag
        // false.
        try{
            JSONObject JObj = new JSONObject(response);
            String success = JObj.getString("success");
            if (success.equalsIgnoreCase("true")) {

                savePref.saveIsTokenUpdatedn(true);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
