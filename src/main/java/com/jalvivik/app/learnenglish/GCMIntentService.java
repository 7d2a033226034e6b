/*
 * Receives push messages and turns each one into a system notification. A message with a non-empty
 * msg value becomes a notification with two action buttons, whose labels come from the button1 and
 * button2 values; both buttons send broadcasts to RegisterDailyQuizBroadcastNotification, told
 * apart by intent action. Any other message becomes a plain notification with the alert text that
 * opens NewHomeScreen. Plain notifications take a fresh id from the shared Engine.NOTIFICATION_ID
 * counter, while the button notification always uses one fixed id.
 */
package com.jalvivik.app.learnenglish;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.app.modelclasses.Engine;
import com.jalvivik.app.dailyquiz.services.RegisterDailyQuizBroadcastNotification;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.google.android.gms.gcm.GcmListenerService;
import com.jalvivik.app.utils.NotificationUtils;

public class GCMIntentService extends GcmListenerService {
	@Override
	public void onMessageReceived(String from, Bundle data) {
		String msgTag="";
		try {
			// If the lookup throws, msgTag stays empty and the plain notification branch runs; a
			// missing key gives null, with the same result.
			msgTag = data.getString("msg");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(msgTag!=null && msgTag.length()>0) {
			// Button values arrive as "label|action"
			String btn1name=data.getString("button1");

			// A missing button value leaves a one-element array holding an empty label, so index 0
			// is always present.
			String [] btn1ActionArray=new String[]{""};
			if(btn1name!=null) {
				btn1ActionArray=btn1name.split("\\|");
			}
			// The second part after splitting on the bar is the action: Start|Home gives label
			// Start and action Home, while Start alone gives an empty action.
			String Btn1Action = btn1ActionArray.length>1 ? btn1ActionArray[1] : "";

			String btn2name= data.getString("button2");;
			String [] btn2ActionArray=new String[]{""};

			if(btn2name!=null) {
				btn2ActionArray=btn2name.split("\\|");
			}
			String Btn2Action = btn2ActionArray.length>1 ? btn2ActionArray[1] : "";
			// Labels and actions are never null here, so the equalsIgnoreCase calls in
			// showCustomNotification cannot fail on them.
			showCustomNotification(getApplicationContext(), data.getString("msg"), btn1ActionArray[0], btn2ActionArray[0], Btn1Action, Btn2Action);

			System.out.println("notification recieve ----- in if cndi");

		}else{
			// Incremented before building, so each plain notification gets its own id and earlier
			// ones stay in the tray.
			Engine.NOTIFICATION_ID++;
			System.out.println("notification recieve ----- in else");
			generateNotification(getApplicationContext(),data.getString("alert"));
		}
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void generateNotification(Context context, String message) {
		int icon = R.drawable.app_notification_icon;
		long when = System.currentTimeMillis();

		Intent notificationIntent = new Intent(context, NewHomeScreen.class);
		// The extra marks the launch as coming from a notification; CLEAR_TOP with SINGLE_TOP
		// reuses an existing NewHomeScreen in the task instead of stacking a new one.
		notificationIntent.putExtra("from_notification", true);   
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// With request code 0 and FLAG_UPDATE_CURRENT, all plain notifications share one pending
		// intent whose extras are refreshed each time.
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// NotificationUtils.channel supplies the channel id the builder needs.
		NotificationCompat.Builder mNotification = new NotificationCompat.Builder(context, NotificationUtils.channel(context));
		mNotification.setContentTitle("JalviVik");
		mNotification.setContentText(message);
		mNotification.setSmallIcon(icon);
		// The accent colour is applied only on Lollipop and later.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) mNotification.setColor(Color.parseColor("#00ac4c"));
		mNotification.setContentIntent(intent);

		mNotification.setWhen(when);
		mNotification.setAutoCancel(true);
		mNotification.build();
		NotificationManagerCompat compatnotificationManager = NotificationManagerCompat.from(context);
		compatnotificationManager.notify(Engine.NOTIFICATION_ID,mNotification.build());
	}

	/**
	 * Show/Update the notification with two action buttons
	 * whose labels come from the received message
	 * @param context The application context
	 * @param message Notification Message to show
	 */
	public void showCustomNotification(Context context, String message, String btn1name, String btn2Name, String action1, String Action2)
	{
        Intent intent;
        if(action1.equalsIgnoreCase("Home")){
            intent= new Intent(context, RegisterDailyQuizBroadcastNotification.class);
        }else{
            intent= new Intent(context, RegisterDailyQuizBroadcastNotification.class);
        }
		// The receiver tells the two buttons apart by action: home for the first, later for the
		// second.
		intent.setAction("home");
		Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Both pending intents use request code 110011, but their different actions keep them
        // separate pending intents.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 110011, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent remindIntent;
        if(Action2.equalsIgnoreCase("SRV_DAILYQUIZ")){
        	remindIntent = new Intent(context, RegisterDailyQuizBroadcastNotification.class);
		}else{
            remindIntent = new Intent(context, RegisterDailyQuizBroadcastNotification.class);
		}

		remindIntent.setAction("later");
		PendingIntent pIntentRemind = PendingIntent.getBroadcast(context, 110011, remindIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mNotification = new NotificationCompat.Builder(context, NotificationUtils.channel(context));
		mNotification.setContentTitle("JalviVik");
		mNotification.setContentText(message);
		Log.i("test", "this one");
		mNotification.setSmallIcon(R.drawable.app_notification_icon);
		Log.i("test", "this one");
		NotificationCompat.Action lets_go_icon;
		NotificationCompat.Action remind_icon;
		// Lollipop and later get a different pair of action icons from older versions.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			mNotification.setColor(Color.parseColor("#00ac4c"));
			lets_go_icon = new NotificationCompat.Action(R.drawable.notification_icon_start_now, btn1name, pIntent);
			remind_icon = new NotificationCompat.Action(R.drawable.notification_icon_start_later, btn2Name, pIntentRemind);
		} else {
			lets_go_icon = new NotificationCompat.Action(R.drawable.icon_start_now, btn1name, pIntent);
			remind_icon = new NotificationCompat.Action(R.drawable.icon_start_later, btn2Name, pIntentRemind);
		}
		// Tapping the notification body does the same as the first button.
		mNotification.setContentIntent(pIntent);
		mNotification.setSound(sound);
		mNotification.addAction(lets_go_icon);
		mNotification.addAction(remind_icon);
		mNotification.setAutoCancel(true);
		mNotification.build();

		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
		// The fixed id 110011 means a new button notification replaces the one already shown.
		notificationManager.notify(110011,mNotification.build());
	}
}
