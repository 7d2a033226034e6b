/*
 * Receives Firebase push messages and turns each one into a system notification. onMessageReceived
 * reads the payload's "data" object and picks one of two builders: a two-button notification when
 * "alert" is "custom", or a plain text notification otherwise. Plain notifications open the home
 * screen on a tab chosen from words in the message. Custom ones send broadcasts to the daily-quiz
 * receiver. Any parse or missing-field error is caught and logged, and then no notification is
 * posted.
 */
package com.jalvivik.app.firebasepushnotification;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.app.modelclasses.Engine;
import com.jalvivik.app.dailyquiz.services.RegisterDailyQuizBroadcastNotification;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalvivik.app.utils.NotificationUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    public static final int NOTIFICATION_ID = 100;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.i("msgRecieve",""+remoteMessage.getMessageType());
        Log.i("msgRecieve",""+remoteMessage.getData());

        // The payload is parsed from the string form of the data map
        String msg=remoteMessage.getData().toString();
        try{
            JSONObject js=new JSONObject(msg);
            JSONObject mainObj=js.getJSONObject("data");
            // optString gives an empty string when "alert" is absent, so such messages take the
            // plain branch instead of failing.
            if(mainObj.optString("alert").equalsIgnoreCase("custom")){
                // Each button is given as "name|action"
                String[] btn1ActionArray=mainObj.getString("button1").split("\\|");
                // A button value without a "|" has no action, which is then empty.
                String Btn1Action=btn1ActionArray.length>1 ? btn1ActionArray[1] : "";
                String[] btn2ActionArray=mainObj.getString("button2").split("\\|");
                String Btn2Action=btn2ActionArray.length>1 ? btn2ActionArray[1] : "";
                // For example, button1 "Start|Home" gives the label "Start" and the action "Home",
                // while button2 "Later" gives the label "Later" and an empty action. A missing
                // "button1", "button2" or "msg" key throws and ends the handler.
                showCustomNotification(getApplicationContext(), mainObj.getString("msg"), btn1ActionArray[0], btn2ActionArray[0], Btn1Action, Btn2Action);
            }
            else{
                // getString throws when "msg" is missing, so a payload without it shows nothing.
                String ms=mainObj.getString("msg");
                generateNotification(MyFirebaseMessagingService.this, ms);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }


    /**
     * Opens the home screen once, because FLAG_ONE_SHOT lets the pending intent fire a single
     * time. The fixed ID 0 means each call replaces the previous notification posted by this
     * method.
     */
    private void sendNotification(String message) {
        Intent intent = new Intent(this, NewHomeScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);


        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NotificationUtils.channel(this))
                .setSmallIcon(R.drawable.app_notification_icon)  /*Notification icon image*/
                .setContentTitle("GCM Message")
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(Color.parseColor("#00ac4c"));
        }
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

    }


    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void generateNotification(Context context, String message) {

        // Home screen tab to open, chosen from the message text
        int pos;
        // contains is case-sensitive and checked in order, so "Your challenge: win" gives tab 2,
        // "You win" gives tab 3, and "Challenge" with a capital C falls through to tab 0.
        if(message.contains("challenge"))
            pos=2;
        else if(message.contains("win")||message.contains("lost")||message.contains("tied")||message.contains("beat"))
            pos=3;
        else pos=0;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, NewHomeScreen.class);
        notificationIntent.putExtra("from_notification",true);
        notificationIntent.putExtra("tab_pos",pos);
        // CLEAR_TOP with SINGLE_TOP reuses a running home screen instead of stacking a new one, so
        // that screen has to read "tab_pos" from the new intent as well.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT with request code 0 refreshes the extras of an existing pending
        // intent, so the newest message's tab wins.
        PendingIntent intent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        context.getString(R.string.app_name);
        NotificationCompat.Builder mNotification = new NotificationCompat.Builder(context, NotificationUtils.channel(context));
        mNotification.setContentTitle("JalviVik");
        mNotification.setContentText(message);
        mNotification.setSmallIcon(R.drawable.app_notification_icon);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            mNotification.setColor(Color.parseColor("#00ac4c"));
        }
        mNotification.setContentIntent(intent);
        mNotification.setWhen(when);
        mNotification.setAutoCancel(true);
        // Send the notification.
        mNotification.build();
        NotificationManagerCompat compatnotificationManager =  NotificationManagerCompat.from(context);
        // A fixed ID means each new plain message replaces the last one rather than adding
        // another.
        compatnotificationManager.notify(Engine.NOTIFICATION_ID, mNotification.build());
    }

    /**
     * Posts a notification with two broadcast actions and the message as its text.
     */
    public void showCustomNotification(Context context, String message, String  btn1name, String btn2Name, String action1, String Action2)
    {
        Intent intent1;
        if(action1.equalsIgnoreCase("Home")){
            intent1= new Intent(context, RegisterDailyQuizBroadcastNotification.class);
        }else{
            intent1= new Intent(context, RegisterDailyQuizBroadcastNotification.class);
        }
        intent1.setAction("home");
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        intent1.addFlags(Intent.FLAG_RECEIVER_FOREGROUND|Intent.FLAG_RECEIVER_REPLACE_PENDING);
        // The two pending intents share request code 110011 but have different actions, so Android
        // keeps them as separate pending intents rather than merging them.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 110011, intent1,PendingIntent.FLAG_UPDATE_CURRENT);
        Intent remindIntent;
        if(Action2.equalsIgnoreCase("SRV_DAILYQUIZ")){
            remindIntent=new Intent(context, RegisterDailyQuizBroadcastNotification.class);
        }else{
            remindIntent=new Intent(context, RegisterDailyQuizBroadcastNotification.class);
        }
        remindIntent.setAction("later");
        PendingIntent pIntentRemind = PendingIntent.getBroadcast(context, 110011, remindIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mNotification = new NotificationCompat.Builder(context, NotificationUtils.channel(context));
        mNotification.setContentTitle("JalviVik");
        mNotification.setContentText(message);
        mNotification.setSmallIcon(R.drawable.app_notification_icon);
        NotificationCompat.Action lets_go_icon,remind_icon;
        Log.i("test","this one");
        // The accent colour is available only on Lollipop and later, so older systems get the
        // other pair of action icons and no colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            mNotification.setColor(Color.parseColor("#00ac4c"));
            lets_go_icon=new NotificationCompat.Action
                    (R.drawable.notification_icon_start_now,btn1name,pIntent);
            remind_icon=new NotificationCompat.Action
                    (R.drawable.notification_icon_start_later,btn2Name,pIntentRemind);
        }else
        {
            lets_go_icon=new NotificationCompat.Action
                    (R.drawable.icon_start_now,btn1name,pIntent);
            remind_icon=new NotificationCompat.Action
                    (R.drawable.icon_start_later,btn2Name,pIntentRemind);
        }
        // Tapping the body of the notification sends the same "home" broadcast as the first
        // button.
        mNotification.setContentIntent(pIntent);
        mNotification.setSound(soundUri);
        mNotification.addAction(lets_go_icon);
        mNotification.addAction(remind_icon);
        mNotification.setAutoCancel(true);

        mNotification.build();
        NotificationManagerCompat notificationManager =  NotificationManagerCompat.from(context);
        // Uses the same ID as the request codes, so a new custom notification replaces the one
        // already shown.
        notificationManager.notify(110011, mNotification.build());
    }


    /**
     * Parses a local-time string in the form year-month-day hour:minute:second into epoch
     * milliseconds. Input in any other form returns 0 after the stack trace is printed, so callers
     * cannot tell a bad string from the epoch itself.
     */
    public static long getTimeMilliSec(String timeStamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(timeStamp);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

}
