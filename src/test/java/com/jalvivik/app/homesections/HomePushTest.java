/*
 * Robolectric test that feeds a token refresh and several push payloads to the app's Firebase and
 * GCM services, building each with Robolectric and calling startCommand. It then reads the
 * resulting notifications from the shadow NotificationManager and fires their pending intents as a
 * tap would. Each tap is checked by the activity intent it starts and that intent's extras. The
 * GCM reminder button is checked by the alarms it leaves in AlarmManager. The posted helper finds
 * a notification by its text, while the button notifications are looked up by their fixed id.
 */
package com.jalvivik.app.homesections;

import static com.jalvivik.app.homesections.HomeAlarmsTest.alarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.app.modelclasses.Engine;
import com.jalvivik.app.dailyquiz.services.DailyQuizBroadcast;
import com.jalvivik.app.dailyquiz.services.IsDownloadBroadcast;
import com.jalvivik.app.dailyquiz.sharedpref.ReadPref;
import com.jalvivik.app.firebasepushnotification.MyFirebaseInstanceIDService;
import com.jalvivik.app.firebasepushnotification.MyFirebaseMessagingService;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.GCMIntentService;
import com.jalvivik.app.newplaysection.PlaySectionHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class HomePushTest {

    /**
     * A token refresh is stored and sent for the signed-in user's device; push messages handed to
     * the two declared services post the notifications their data asks for, each of which opens
     * the home screen on the section that its own message names, or whose two buttons open the
     * home screen or set the reminders again.
     */
    @Test
    public void tokenKeptAndPushMessagesPostTheirNotifications() throws Exception {
        Store store = AppRun.prepare();
        // The test expects this value to come back through the token refresh below and to end up
        // both in the app's preferences and in the stub server's device record.
        System.setProperty("stub.push.token", "push-token-kiran-18");
        NewHomeScreen home = AppRun.registerAndReachHome("Kiran Rao", "kiranrao@example.com", "secret1");
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);

        // Starting the instance-ID service with the refresh action drives the same code that a
        // real token refresh would.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        // The device id is the key of the stub server's device record checked below.
        String device = Engine.getUniqueID(home);
        // The upload runs asynchronously, so waitFor polls for up to 10 seconds until the app
        // marks the token as updated.
        assertTrue(AppRun.waitFor(() -> new ReadPref(home).getTokenUpdated(), 10000));
        assertEquals("push-token-kiran-18", new ReadPref(home).getUserDeviceToken());
        assertEquals("push-token-kiran-18", store.device(device).get("device_token"));

        // A plain message naming a challenge: the notification opens the play section's tab 2.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        // The payload is a JSON string in the data extra; alert selects where the tap leads, and
        // msg becomes the notification text that posted() searches for.
        message.putExtra("data", "{\"alert\":\"challenge\",\"msg\":\"Asha sent you a challenge\"}");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        assertTrue(AppRun.waitFor(() -> posted(notifications, "Asha sent you a challenge") != null, 5000));
        // From Android 8 the system shows a notification only in a channel that the app has made.
        assertNotNull(notifications.getNotificationChannel(posted(notifications, "Asha sent you a challenge").getChannelId()));
        // Sending the content intent does what a tap on the notification does.
        posted(notifications, "Asha sent you a challenge").contentIntent.send();
        Intent opened = AppRun.expect(NewHomeScreen.class, AppRun.started(3000));
        assertEquals(2, opened.getIntExtra("tab_pos", -1));
        // Starting the home screen with tab_pos 2 makes it forward to the play section, whose
        // intent carries the same number as to_screen_poss.
        AppRun.start(opened);
        Intent play = AppRun.expect(PlaySectionHome.class, AppRun.started(3000));
        assertEquals(2, play.getIntExtra("to_screen_poss", -1));

        // A later message naming a result: its own tap opens tab 3.
        message = new Intent("com.google.firebase.MESSAGING_EVENT");
        message.putExtra("data", "{\"alert\":\"result\",\"msg\":\"Asha beat you\"}");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        assertTrue(AppRun.waitFor(() -> posted(notifications, "Asha beat you") != null, 5000));
        posted(notifications, "Asha beat you").contentIntent.send();
        // The result alert's tap yields tab_pos 3, distinct from the challenge's 2.
        assertEquals(3, AppRun.expect(NewHomeScreen.class, AppRun.started(3000)).getIntExtra("tab_pos", -1));

        // A "custom" message: two buttons, "home" opens the home screen, "later" sets the alarms again.
        message = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Each button is given as title|target; the part before the bar becomes the action title,
        // as the asserts below show.
        message.putExtra("data", "{\"alert\":\"custom\",\"msg\":\"Today's quiz is ready\","
                + "\"button1\":\"Open|Home\",\"button2\":\"Later|SRV_DAILYQUIZ\"}");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // Button notifications are looked up by the fixed id 110011 rather than by their text.
        assertTrue(AppRun.waitFor(() -> shadowOf(notifications).getNotification(110011) != null, 5000));
        Notification custom = shadowOf(notifications).getNotification(110011);
        assertEquals("Today's quiz is ready", String.valueOf(custom.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals("Open", custom.actions[0].title.toString());
        assertEquals("Later", custom.actions[1].title.toString());
        custom.actions[0].actionIntent.send();
        AppRun.expect(NewHomeScreen.class, AppRun.started(3000));
        // Pressing the Open action also removes the notification.
        assertNull(shadowOf(notifications).getNotification(110011));

        // The same two buttons from a GCM message; "later" arms the 23:59 check and the reminder.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE");
        gcm.putExtra("msg", "Practise before the weekend");
        gcm.putExtra("button1", "Go|Home");
        gcm.putExtra("button2", "Remind me|SRV_DAILYQUIZ");
        Robolectric.buildService(GCMIntentService.class, gcm).create().startCommand(0, 1);
        assertTrue(AppRun.waitFor(() -> shadowOf(notifications).getNotification(110011) != null, 5000));
        custom = shadowOf(notifications).getNotification(110011);
        assertEquals("Remind me", custom.actions[1].title.toString());
        assertNotNull(notifications.getNotificationChannel(custom.getChannelId()));
        custom.actions[1].actionIntent.send();
        // The result of this wait is not asserted; the next line fails if the notification is
        // still there after 3 seconds.
        AppRun.waitFor(() -> shadowOf(notifications).getNotification(110011) == null, 3000);
        assertNull(shadowOf(notifications).getNotification(110011));
        // The 23:59 alarm is looked up under IsDownloadBroadcast with code 101, and the 19:00
        // reminder under DailyQuizBroadcast with code 0.
        assertEquals("23:59", HomeAlarmsTest.time(alarm(alarms, IsDownloadBroadcast.class, 101)));
        assertEquals("19:00", HomeAlarmsTest.time(alarm(alarms, DailyQuizBroadcast.class, 0)));

        // A plain GCM alert opens the home screen from the notification.
        gcm = new Intent("com.google.android.c2dm.intent.RECEIVE");
        gcm.putExtra("alert", "New lessons are waiting for you");
        Robolectric.buildService(GCMIntentService.class, gcm).create().startCommand(0, 1);
        assertTrue(AppRun.waitFor(() -> posted(notifications, "New lessons are waiting for you") != null, 5000));
        posted(notifications, "New lessons are waiting for you").contentIntent.send();
        opened = AppRun.expect(NewHomeScreen.class, AppRun.started(3000));
        assertTrue(opened.getBooleanExtra("from_notification", false));
        // An empty failure list from the stub server is part of the pass condition.
        assertEquals("[]", AppServer.failures().toString());
    }

    /**
     * Returns the first posted notification whose EXTRA_TEXT equals the text, or null when none
     * matches; String.valueOf turns a missing text into the string "null" rather than throwing.
     */
    static Notification posted(NotificationManager notifications, String text) {
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return n;
            }
        }
        return null;
    }
}
