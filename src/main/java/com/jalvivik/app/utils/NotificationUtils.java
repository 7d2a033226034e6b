/*
 * Builds and posts one notification with a title, expanded text and the default sound. When a
 * remind intent is given, it also adds two action buttons. channel creates the notification
 * channel on Android 8 and later and supplies its id to the builder. Every notification uses the
 * same id, so a new one replaces any still showing.
 */
package com.jalvivik.app.utils;

import android.app.Notification;
import android.app.NotificationChannel;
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
import android.text.TextUtils;
import android.util.Log;

import com.jalvivik.app.learnenglish.R;

public class NotificationUtils {

    /**
     * Null with the no-argument constructor, yet showNotificationMessage needs it set.
     */
    private Context context;
    private static final String CHANNEL_ID = "default";




    public  NotificationUtils(){

    }

    public NotificationUtils(Context mContext) {
        this.context = mContext;
    }

    /**
     * From Android 8 a notification without a channel is not shown. This makes the app's channel
     * there and returns its id.
     */
    public static String channel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists is allowed, so this can run for every
            // notification without making duplicates.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_HIGH));
        }
        return CHANNEL_ID;
    }

    public void showNotificationMessage(String title, String message, Intent intent, PendingIntent pIntentStart, PendingIntent pIntentRemind, String Yes, String No) {

        // Check for empty push message
        if (TextUtils.isEmpty(message))
            return;


        Uri soundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mNotification = new NotificationCompat.Builder( context, channel(context) );
        mNotification.setContentTitle(title);
        mNotification.setContentText(message);
        mNotification.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        mNotification.setSmallIcon( R.drawable.app_notification_icon);
/*
    check for higher version
      */
       Log.i("test","this one"  );
        NotificationCompat.Action lets_go_icon = null, remind_icon = null;
        // From Lollipop on, the accent colour is applied and a separate pair of action icon
        // drawables is used; older versions get the other pair.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mNotification.setColor(Color.parseColor("#00ac4c"));
            lets_go_icon = new NotificationCompat.Action(R.drawable.notification_icon_lets_go,Yes, pIntentStart);
            remind_icon = new NotificationCompat.Action( R.drawable.notification_icon_remind, No, pIntentRemind);
        }
        else {
            lets_go_icon = new NotificationCompat.Action(R.drawable.lets_go,Yes, pIntentStart);
            remind_icon = new NotificationCompat.Action( R.drawable.remind, No, pIntentRemind);
        }

        // Tapping the notification body launches intent as an activity.
        PendingIntent pintent= PendingIntent.getActivity(context, 12345,
                intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        mNotification.setContentIntent(pintent);
        mNotification.setSound(soundUri);
        // Both buttons are added only when pIntentRemind is non-null; pIntentStart alone adds no
        // buttons.
        if( pIntentRemind != null) {
            mNotification.addAction(lets_go_icon);
            mNotification.addAction(remind_icon);
        }
        // Maximum priority matters before Android 8; from 8 on, the channel's high importance
        // decides instead.
        mNotification.setPriority(Notification.PRIORITY_MAX);

        // Auto-cancel removes the notification once the user taps it.
        mNotification.setAutoCancel(true);
        mNotification.build();
      NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(12345, mNotification.build());
    }
}
