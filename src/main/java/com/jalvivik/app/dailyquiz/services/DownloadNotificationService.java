/*
 * Works on the service's worker thread, one intent at a time. It posts the stored user id,
 * language prefix and device id, plus an empty quiz_ids field, to the notification-template
 * endpoint. From the JSON "data" object of the reply it reads a heading, a message, two button
 * texts and two button events. When parsing completes without an exception, those six strings go
 * to ServerNotificationBroadcast as extras; when anything throws, no broadcast is sent.
 */
package com.jalvivik.app.dailyquiz.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class DownloadNotificationService extends IntentService {
String response="";
boolean excthrow=false;
	public DownloadNotificationService() {
		super("DownloadNotificationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i("Check", "service strted");
		WebServiceHandler webHandler = new WebServiceHandler(this);
		Map<String, Object> valuePairs;
		valuePairs = new LinkedHashMap<String, Object>();
		// A missing userId is sent as "0", while the language prefix and device id fall back to
		// empty strings.
		valuePairs.put("userid", PreferenceConnector.readString(DownloadNotificationService.this, "userId", "0"));
		valuePairs.put("language", PreferenceConnector.readString(DownloadNotificationService.this, "Language_prefix", ""));
		valuePairs.put("quiz_ids","");
		valuePairs.put("device_id",PreferenceConnector.readString(DownloadNotificationService.this, "device_id", ""));
		// The host is a setting (system property notification.server); runs point it at this machine.
		response = webHandler.makeServiceCall("http://" + System.getProperty("notification.server", "192.168.2.251") + "/api_new/notification/get_notification_template", 2, valuePairs);
		Log.i("Check","response is:- " + response);
		String heading="",msg_txt="",yes_txt="",no_txt="",yes_event="",no_event="";
		// excthrow is a field, so it is cleared here; otherwise a failure on an earlier intent
		// would block the broadcast for this one.
		excthrow=false;
		try{
	        JSONObject jsonObj = new JSONObject(response);
	        // Only an absent or empty "error" field leads to reading "data". If "error" holds any
	        // text, nothing is read, yet excthrow stays false, so the broadcast still goes out
	        // with six empty strings.
	        if(jsonObj.optString("error", "").length()==0){
	        	// getJSONObject throws when "data" is missing or not an object. That lands in the
	        	// catch and suppresses the broadcast, unlike the optString reads, which fall back
	        	// to empty strings.
	        	JSONObject dataArray = jsonObj.getJSONObject("data");
	        	heading=dataArray.optString("heading","");
	        	msg_txt=dataArray.optString("text_message","");
	        	yes_txt=dataArray.optString("try_now_text","");
	        	no_txt=dataArray.optString("later_text","");
	        	yes_event=dataArray.optString("try_now_click_event","");
	        	no_event=dataArray.optString("later_click_event","");	        	
	        }
	        
    	}catch(Exception e){
    		e.printStackTrace();
    		 excthrow=true;
    	}
		// The extras keep the defaults of empty strings for any field the reply left out, so the
		// receiver must cope with blank button texts and events.
		if(!excthrow){
		Log.i("Check","Sending in brodcast");
		Intent intents=new Intent(DownloadNotificationService.this,ServerNotificationBroadcast.class);
		intents.putExtra("heading", heading);
		intents.putExtra("msg", msg_txt);
		intents.putExtra("yes", yes_txt);
		intents.putExtra("no", no_txt);
		intents.putExtra("yesevent", yes_event);
		intents.putExtra("noevent", no_event);
		sendBroadcast(intents);
		}
	}
}
