/*
 * Turns a broadcast carrying text extras into a maximum-priority notification with two buttons.
 * The heading, message and button labels come from the extras. Each button sends a broadcast to
 * NotificationClickReciever, with the action set to the matching "yesevent" or "noevent" extra.
 * Tapping the body opens NewHomeScreen in a fresh task. The notification is posted under the fixed
 * id 5329, so a newer one replaces any that is still showing.
 */
package com.jalvivik.app.dailyquiz.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.utils.NotificationUtils;

import java.util.Random;

public class ServerNotificationBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent broadCastIntent) {

        String heading = broadCastIntent.getStringExtra("heading");
        String msg_txt = broadCastIntent.getStringExtra("msg");
        String yes_txt = broadCastIntent.getStringExtra("yes");
        String no_txt = broadCastIntent.getStringExtra("no");
        String yes_event = broadCastIntent.getStringExtra("yesevent");
        String no_event = broadCastIntent.getStringExtra("noevent");

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // A random request code from 0 to 42631. Both button PendingIntents share it and stay
        // separate PendingIntents because their actions differ.
        int dummyuniqueInt = new Random().nextInt(42632);

        Intent startIntent = new Intent(context, NotificationClickReciever.class);
        startIntent.setAction(yes_event);
        PendingIntent pIntentStart = PendingIntent.getBroadcast(context, dummyuniqueInt, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent remindIntent = new Intent(context, NotificationClickReciever.class);
        remindIntent.setAction(no_event);
        PendingIntent pIntentRemind = PendingIntent.getBroadcast(context, dummyuniqueInt, remindIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mNotification = new NotificationCompat.Builder(context, NotificationUtils.channel(context));
        mNotification.setContentTitle(heading);
        mNotification.setContentText(msg_txt);

        NotificationCompat.Action lets_go_icon, remind_icon;
        mNotification.setSmallIcon(R.drawable.app_notification_icon);
        Log.i("test", "this one");
        // Lollipop and later get the accent colour and the start_now/start_later notification
        // drawables; older versions get the plain icon drawables.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mNotification.setColor(Color.parseColor("#00ac4c"));
            lets_go_icon = new NotificationCompat.Action(R.drawable.notification_icon_start_now, yes_txt,pIntentStart);
            remind_icon = new NotificationCompat.Action(R.drawable.notification_icon_start_later, no_txt, pIntentRemind);

        } else {
            lets_go_icon = new NotificationCompat.Action(R.drawable.icon_start_now,yes_txt,pIntentStart);
            remind_icon = new NotificationCompat.Action(R.drawable.icon_start_later,no_txt, pIntentRemind);
        }
        Intent intent = new Intent(context, NewHomeScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_CANCEL_CURRENT discards any earlier PendingIntent with code 5329 and this intent,
        // so only the latest notification's tap target works.
        PendingIntent viewPendingIntent = PendingIntent.getActivity(context, 5329, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        mNotification.setContentIntent(viewPendingIntent);

        mNotification.setSound(soundUri);

        mNotification.addAction(lets_go_icon);
        mNotification.addAction(remind_icon);

        mNotification.setPriority(Notification.PRIORITY_MAX);
        mNotification.setAutoCancel(true);
        // Private visibility shows the notification on a secure lock screen with its contents
        // hidden.
        mNotification.setVisibility(Notification.VISIBILITY_PRIVATE);
        mNotification.build();

        Notification n = mNotification.build();
        // FLAG_INSISTENT repeats the sound until the notification is cancelled or the shade is
        // opened. FLAG_AUTO_CANCEL removes the notification when its body is tapped.
        n.flags = n.flags | Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL;

        NotificationManagerCompat notificationManager2 = NotificationManagerCompat.from(context);
        notificationManager2.notify(5329, n);
    }
}
