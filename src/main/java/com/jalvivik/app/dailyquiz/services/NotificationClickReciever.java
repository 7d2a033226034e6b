/*
 * Handles notification button presses by comparing the intent action with fixed strings. These
 * must match the actions set when IsCustomNotificationBroadcast built its PendingIntents. Every
 * recognised action cancels notification 12345 through Engine. All except "Later" and "Try Later"
 * then start NewHomeScreen in a new, cleared task, with extras naming the section to show. Both
 * lesson actions first store the lesson level id from MyPreferences as the recent level in
 * AdaptiveDBHelper. An unrecognised action does nothing beyond closing system dialogs.
 */
package com.jalvivik.app.dailyquiz.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.app.modelclasses.UserDataBean;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.NewHomeScreen;

public class NotificationClickReciever extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
        // ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade, so the activity started
        // below is visible straight away.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        System.out.println("NotificationClickReciever action----------------  "+action);		
        // Matching is exact and case-sensitive, so any renamed action in the sending receiver must
        // be renamed here as well.
        if(action.equals("Complete Now"))
        {
			MyPreferences pref =MyPreferences.getInstance(context);
			AdaptiveDBHelper adaptiveDBHelper = AdaptiveDBHelper.getInstance(context);
			UserDataBean dataBean = new UserDataBean();
			// The recent level is written to the database before the activity starts, so it is
			// already stored by the time NewHomeScreen opens.
			dataBean.setRecent_lvl_id(pref.getLessonLevelId());
            adaptiveDBHelper.updatetUserRecentData(dataBean);

            Engine.cancelNotification(context, 12345);
	        final Intent actIntent = new Intent(context, NewHomeScreen.class);
	        actIntent.putExtra("isfromincompletelesson", true);
	        actIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        context.startActivity(actIntent);
        }
        else if(action.equals("Later"))
        {           
            Engine.cancelNotification(context, 12345);
        }else if(action.equals("Try Later")) {
            Engine.cancelNotification(context, 12345);
        }else if(action.equals("Open the app")) {
            Engine.cancelNotification(context, 12345);
	        final Intent actIntent = new Intent(context, NewHomeScreen.class);
	        actIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        context.startActivity(actIntent);
	     }else if(action.equals("Start Now"))
	        {         
	        	MyPreferences pref =MyPreferences.getInstance(context);
	    		AdaptiveDBHelper adaptiveDBHelper = AdaptiveDBHelper.getInstance(context);
	    		UserDataBean dataBean = new UserDataBean();
	    		dataBean.setRecent_lvl_id(pref.getLessonLevelId());
	            adaptiveDBHelper.updatetUserRecentData(dataBean);
	            Engine.cancelNotification(context, 12345);
		        final Intent actIntent = new Intent(context, NewHomeScreen.class);
		        actIntent.putExtra("isfromincompletelesson", true);
		        actIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		        context.startActivity(actIntent);
	        }else if(action.equals("Test your Vocabulary"))
	        {         
	            Engine.cancelNotification(context, 12345);
		        final Intent actIntent = new Intent(context, NewHomeScreen.class);
		        actIntent.putExtra("isfromvocabtest", true);
		        actIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		        context.startActivity(actIntent);
	        }else if(action.equals("Play Now"))
	        {         
	            Engine.cancelNotification(context, 12345);
		        // A missing extra gives index 0, the same position the sender uses when it falls
		        // back to its default topic.
		        int tempint =intent.getIntExtra("pi_extrapos", 0);
		        final Intent actIntent = new Intent(context, NewHomeScreen.class);
		        actIntent.putExtra("isfromplayquiz", true);
		        actIntent.putExtra("isfromposition", tempint);
		        actIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		        context.startActivity(actIntent);
	        }else if(action.equals("Learn Now"))
	        {         
	            Engine.cancelNotification(context, 12345);
		        // The word and id come in under the "extra" keys set on the button intent. They
		        // are re-put under the keys that the notification's own body intent uses for
		        // NewHomeScreen.
		        String tempstr =intent.getStringExtra("iswordextra");
		        String tempstrid =intent.getStringExtra("idwordextra");
		        final Intent actIntent = new Intent(context, NewHomeScreen.class);
		        actIntent.putExtra("isfromnewword", true);
		        actIntent.putExtra("isword", tempstr);
		        actIntent.putExtra("idword", tempstrid);
		        actIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		        context.startActivity(actIntent);
	        }else if(action.equals("New Friend"))
	        {         
	            Engine.cancelNotification(context, 12345);
		        final Intent actIntent = new Intent(context, NewHomeScreen.class);
		        actIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		        context.startActivity(actIntent);
	     }else if(action.equals("Try Now")) {
         Engine.cancelNotification(context, 12345);
         final Intent actIntent = new Intent(context, NewHomeScreen.class);
         actIntent.putExtra("isfromlivetraining", true);
         actIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
         context.startActivity(actIntent);
     }
	}

}
