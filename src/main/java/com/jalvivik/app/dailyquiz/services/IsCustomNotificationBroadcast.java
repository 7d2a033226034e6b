/*
 * Posts exactly one reminder notification per broadcast, picking it from counters kept in
 * MyPreferences. The candidates are an unfinished-lesson prompt, a conversation-practice prompt, a
 * come-back prompt and a three-step vocabulary cycle. Branches are tested in a fixed priority
 * order, so a counter past its threshold hides every later branch. Each notification pairs a
 * NewHomeScreen intent with two PendingIntents whose action strings NotificationClickReciever
 * matches exactly. After the branch, the lesson, conversation and app-open counters are
 * incremented and saved, except on the path where no vocabulary word exists.
 */
package com.jalvivik.app.dailyquiz.services;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.dailyquiz.bo.VocabNotificationBean;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.modelclasses.TopicListModelClass;
import com.jalvivik.app.utils.NotificationUtils;
import com.jalvivik.app.vocab.database.VocabWordsDatabaseAdapter;

import java.util.ArrayList;
import java.util.Random;

public class IsCustomNotificationBroadcast extends BroadcastReceiver {
	MyPreferences authPreferences;
	// position of the randomly picked quiz topic
	int pos=0;
	@Override
	public void onReceive(Context context, Intent intent) {
				
		authPreferences = MyPreferences.getInstance(context);
		// The counters are read into locals once. The -1 resets in the branches only reach storage
		// through the increments and setters at the end of onReceive.
		int count =authPreferences.getAppOpenCounter();
		int countlesson =authPreferences.getLessonOpenCounter();
		int countp2p =authPreferences.getLiveTrainigCounter();
		int vocabcountglobal =authPreferences.getVocabCounter();
		Log.i("Check", "Count for test notification is:-" + count);
		// Taken when more than 4 broadcasts have passed since the last lesson prompt. Setting -1
		// makes the final increment store 0: later broadcasts read 0 to 4 and store 1 to 5, so
		// five more pass before this fires again.
		if (countlesson>4 && authPreferences.getLessonEnable() && authPreferences.getLessonEnableNotification() ){

				countlesson =-1;
				Intent mintent = new Intent(context, NewHomeScreen.class);
				mintent.putExtra("isfromincompletelesson",true);
				mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		        Random generator = new Random();
		        // Both PendingIntents share this random request code (0 to 123653). Their
		        // different actions keep them distinct. FLAG_UPDATE_CURRENT refreshes the extras
		        // of any earlier PendingIntent with the same code and action.
		        int dummyuniqueInt = generator.nextInt(123654);
		        Intent startIntent = new Intent(context, NotificationClickReciever.class);
		        startIntent.setAction("Complete Now");
		        PendingIntent pIntentStart = PendingIntent.getBroadcast(context, dummyuniqueInt, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		        Intent remindIntent = new Intent(context, NotificationClickReciever.class);
		        remindIntent.setAction("Later");
		        PendingIntent pIntentRemind = PendingIntent.getBroadcast(context, dummyuniqueInt, remindIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		        String Lessonttitle = authPreferences.getLessonName();
		        // A null lesson name becomes empty, so the message shows '' instead of the word
		        // null.
		        if(Lessonttitle==null){Lessonttitle ="";}
		        NotificationUtils notificationUtils = new NotificationUtils(context);
		        notificationUtils.showNotificationMessage("JalviVik", "'"+Lessonttitle+"' is incomplete. Finish it now!", mintent, pIntentStart, pIntentRemind, "Complete Now","Later");
				
		}else
		if (countlesson>4 && authPreferences.getLessonEnableNotification() ){

			countlesson =-1;
			Intent mintent = new Intent(context, NewHomeScreen.class);
			mintent.putExtra("isfromincompletelesson",true);
			mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        Random generator = new Random();
	        int dummyuniqueInt = generator.nextInt(123654);
	        Intent startIntent = new Intent(context, NotificationClickReciever.class);
	        startIntent.setAction("Start Now");
	        PendingIntent pIntentStart = PendingIntent.getBroadcast(context, dummyuniqueInt, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        Intent remindIntent = new Intent(context, NotificationClickReciever.class);
	        remindIntent.setAction("Later");
	        PendingIntent pIntentRemind = PendingIntent.getBroadcast(context, dummyuniqueInt, remindIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        String Lessonttitle = authPreferences.getLessonName();
	        if(Lessonttitle==null){Lessonttitle ="";}
	        NotificationUtils notificationUtils = new NotificationUtils(context);
	        notificationUtils.showNotificationMessage("JalviVik", "Do you want to start '"+Lessonttitle+"'?", mintent, pIntentStart, pIntentRemind, "Start Now","Later");
			
	}else
	     if (countp2p>3){
			 String str_msg[] = new String[5];
			 str_msg[0]="Do you shy away from speaking in English? Try ‘Practice Conversations’";
			 str_msg[1]="Speaking fluent English is not difficult anymore. Try 'Practice Conversations'";
			 str_msg[2]="Get better at speaking English fluently. Try 'Practice Conversations'";
			 str_msg[3]="Practice Conversations: a fun and quick way to learn to speak English fluently.";
			 str_msg[4]="Losing out on job opportunities because of your poor English? Try 'Practice Conversations'";
			 // nextInt(5) yields 0 to 4, exactly the indexes of the five messages in str_msg.
			 int random = new Random().nextInt(5);
		        Intent mintent = new Intent(context, NewHomeScreen.class);
				mintent.putExtra("isfromlivetraining",true);
				mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		        Random generator = new Random();
		        int dummyuniqueInt = generator.nextInt(123654);
		        Intent startIntent = new Intent(context, NotificationClickReciever.class);
		        startIntent.setAction("Try Now");
		        PendingIntent pIntentStart = PendingIntent.getBroadcast(context, dummyuniqueInt, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		        Intent remindIntent = new Intent(context, NotificationClickReciever.class);
		        remindIntent.setAction("Later");
		        PendingIntent pIntentRemind = PendingIntent.getBroadcast(context, dummyuniqueInt, remindIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		        NotificationUtils notificationUtils = new NotificationUtils(context);
		        notificationUtils.showNotificationMessage("JalviVik", str_msg[random], mintent, pIntentStart, pIntentRemind, "Try Now","Later");
			
	}else
			if (count>2){

			count =-1;
			Intent mintent = new Intent(context, NewHomeScreen.class);
			mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        Random generator = new Random();
	        int dummyuniqueInt = generator.nextInt(123654);
	        Intent startIntent = new Intent(context, NotificationClickReciever.class);
	        startIntent.setAction("Open the app");
	        PendingIntent pIntentStart = PendingIntent.getBroadcast(context, dummyuniqueInt, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        Intent remindIntent = new Intent(context, NotificationClickReciever.class);
	        remindIntent.setAction("Later");
	        PendingIntent pIntentRemind = PendingIntent.getBroadcast(context, dummyuniqueInt, remindIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        NotificationUtils notificationUtils = new NotificationUtils(context);
	        notificationUtils.showNotificationMessage("JalviVik", "We are missing you!", mintent, pIntentStart, pIntentRemind, "Open the app","Later");
			
		}else
			if(vocabcountglobal==0){
				TestVocabNoti(context, intent);
			}else if(vocabcountglobal==1){
			authPreferences.setVocabCounter(2);
			// GetTopicInfo must run before pos is read below, because it is what sets pos to the
			// chosen topic's index.
			String Topic_Name = GetTopicInfo(context);
			 Intent mintent = new Intent(context, NewHomeScreen.class);
			 mintent.putExtra("isfromposition", pos);
			 mintent.putExtra("isfromplayquiz", true);
		     mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		        Random generator = new Random();
		        int dummyuniqueInt = generator.nextInt(123654);
		        Intent startIntent = new Intent(context, NotificationClickReciever.class);
		        // The topic index rides on the "Play Now" intent too, so that the button opens the
		        // same quiz as tapping the notification body.
		        startIntent.putExtra("pi_extrapos", pos);
		        startIntent.setAction("Play Now");
		        PendingIntent pIntentStart = PendingIntent.getBroadcast(context, dummyuniqueInt, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		        Intent remindIntent = new Intent(context, NotificationClickReciever.class);
		        remindIntent.setAction("Later");
		        PendingIntent pIntentRemind = PendingIntent.getBroadcast(context, dummyuniqueInt, remindIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		        NotificationUtils notificationUtils = new NotificationUtils(context);
		        notificationUtils.showNotificationMessage("JalviVik", "Do you want to play the quiz '"+Topic_Name+"'?", mintent, pIntentStart, pIntentRemind, "Play Now","Later");
			
		}else {
			Log.i("Check","getting in else");
			// The reset comes first so the next vocabulary turn starts over with the test prompt.
			// On the no-word path TestVocabNoti then overwrites it with 1.
			authPreferences.setVocabCounter(0);
			String WordNotification;
			VocabWordsDatabaseAdapter VocabDb = new VocabWordsDatabaseAdapter(context);
		    VocabNotificationBean beansword = VocabDb.GetNotificationWord();
		    if (beansword!=null){
					WordNotification =beansword.getWord();
					Log.i("Check","Word id is: " + beansword.getWord()+ beansword.getId());
					 Intent mintent = new Intent(context, NewHomeScreen.class);
					 mintent.putExtra("isword", WordNotification);
					 mintent.putExtra("idword",beansword.getId());
					 mintent.putExtra("isfromnewword",true);
				     mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				        Random generator = new Random();
				        int dummyuniqueInt = generator.nextInt(123654);
				        Intent startIntent = new Intent(context, NotificationClickReciever.class);
				        startIntent.putExtra("iswordextra", WordNotification);
				        startIntent.putExtra("idwordextra",beansword.getId());
				        startIntent.setAction("Learn Now");
				        PendingIntent pIntentStart = PendingIntent.getBroadcast(context, dummyuniqueInt, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				        Intent remindIntent = new Intent(context, NotificationClickReciever.class);
				        remindIntent.setAction("Later");
				        PendingIntent pIntentRemind = PendingIntent.getBroadcast(context, dummyuniqueInt, remindIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				        NotificationUtils notificationUtils = new NotificationUtils(context);
				        notificationUtils.showNotificationMessage("JalviVik", "Do you know the meaning of '"+WordNotification+"'?", mintent, pIntentStart, pIntentRemind, "Learn Now","Later");
						// The word id is passed to insertNotificationWordGenreted only after the
						// notification has been handed to NotificationUtils.
						VocabDb.insertNotificationWordGenreted(beansword.getId());
		    }else{
		    	TestVocabNoti(context, intent);
		    	// This return skips the increments below. A broadcast that finds no word leaves
		    	// the lesson, conversation and app-open counters unchanged.
		    	return;
			}	
	}


			// A counter reset to -1 above is saved here as 0; the others advance by one.
			count++;
			countlesson++;
			countp2p++;
			authPreferences.setLessonOpenCounter(countlesson);
			authPreferences.setLiveTrainigCounter(countp2p);
			authPreferences.setAppOpenCounter(count);
	
	}
	
		/**
		 * Posts the vocabulary-test prompt and stores 1, so the next vocabulary turn offers a
		 * quiz. It is used both for a counter of 0 and as the fallback when no word is available.
		 */
		public void TestVocabNoti(Context voccontext,Intent vocintent){
								authPreferences.setVocabCounter(1);
					            
				                 Intent mintent = new Intent(voccontext, NewHomeScreen.class);
				    			 mintent.putExtra("isfromvocabtest",true);
				    			 mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						        Random generator = new Random();
						        int dummyuniqueInt = generator.nextInt(123654);
						        Intent startIntent = new Intent(voccontext, NotificationClickReciever.class);
						        startIntent.setAction("Test your Vocabulary");
						        PendingIntent pIntentStart = PendingIntent.getBroadcast(voccontext, dummyuniqueInt, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						        Intent remindIntent = new Intent(voccontext, NotificationClickReciever.class);
						        remindIntent.setAction("Later");
						        PendingIntent pIntentRemind = PendingIntent.getBroadcast(voccontext, dummyuniqueInt, remindIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						        NotificationUtils notificationUtils = new NotificationUtils(voccontext);
						        notificationUtils.showNotificationMessage("JalviVik", "How good is your vocabulary?", mintent, pIntentStart, pIntentRemind, "Test your Vocabulary","Later");
						   			

			}
		/**
		 * Returns a random topic title from the topic table and leaves its index in pos. A null or
		 * empty table gives the fixed Hindi-to-English title with pos 0. If reading the title
		 * throws, the result is an empty string and pos keeps its previous value.
		 */
		private String GetTopicInfo(Context Mcontext) {
			String topic="";
			AdaptiveDBHelper dbHelper = AdaptiveDBHelper.getInstance(Mcontext);
			ArrayList<TopicListModelClass> topicNameList = dbHelper.getTopicData();
			if(topicNameList!=null && topicNameList.size()>0){
			try {
			topic=responseDataParse(topicNameList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			}else{
			topic="Translation - Hindi to English";
			 pos=0;
			}
			return  topic;
		}
		private String responseDataParse(ArrayList<TopicListModelClass> response)
		throws Exception {
		// nextInt(size) yields 0 to size-1, so with 4 topics ran is 0 to 3. pos is only assigned
		// after getTopic_title returns.
		int ran = new Random().nextInt(response.size());
		String topicTitle = response.get(ran).getTopic_title();
		pos=ran;
		return topicTitle;
		}
}
