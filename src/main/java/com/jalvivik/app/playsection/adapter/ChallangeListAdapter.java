/*
 * Shows pending play challenges as list rows reading "<opponent> challenged you in <quiz>", each
 * with accept and reject buttons, and sends the user's answer to the quiz server. A tap removes
 * the row from the shared list at once and starts RejectAsync or AcceptAsync, and each task reads
 * the quiz id in onPreExecute before that removal. On a successful accept the reply's quiz data
 * goes into shared preferences. If the opponent is online, GetQuestionsData fetches questions with
 * those saved values and then opens AsynOtherUserPlayScreen; otherwise that screen opens straight
 * away. The context must be a HomeScreen, since the tasks cast it to Activity and to HomeScreen.
 */
package com.jalvivik.app.playsection.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.ActivitydataModelClass;
import com.jalvivik.app.playsection.AsynOtherUserPlayScreen;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVikPlaySection;
import com.jalvivik.app.utils.Logs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * ******************************************************************************************
 * @Class Name 		:	ChallangeListAdapter.java
 * @Description		:	this is class is used for binding the list data to view using adapter of Challange list
 *****************************************************************************************
 */
public class ChallangeListAdapter extends BaseAdapter {

	/**
	 * Cast to Activity and to HomeScreen inside the tasks, so it must be a HomeScreen for
	 * preference writes and fragment switches to work.
	 */
	private Context context;
	/**
	 * The caller's own list, not a copy: accept and reject remove entries from it, so the caller
	 * sees the shorter list too.
	 */
	private ArrayList<ActivitydataModelClass> challangeList;
	/**
	 * Reassigned at the start of every getView call, so it only holds the row currently being
	 * bound.
	 */
	private ViewHolder holder;
	private LayoutInflater mInflater;
	private int challangeleangth;
	/**
	 * Shows the failure message for AcceptAsync and GetQuestionsData.
	 */
	private ToastCustom toastCustom;
	/**
	 * Shared by the accept and reject buttons of every row, so any second tap anywhere in the list
	 * within 100 ms of the last one is ignored.
	 */
	long mLastClickTime = 0;

	public ChallangeListAdapter(Context context, ArrayList<ActivitydataModelClass> challangeList) {
		this.context = context;
		this.challangeList = challangeList;
		toastCustom=new ToastCustom(context);
		mInflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return challangeList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public static class ViewHolder {

		public LinearLayout mainlayout, mainLayout;
		public View divider;
		public TextView notificationText, accept, reject, seemore;
		public ImageView notificationImageView, border;
		public TextView timeTV;
	}

	/**
	 * Reuses a recycled row by reading its ViewHolder from the tag, or inflates
	 * activity_custom_layout and caches its child views once; either way the row's fields are set
	 * again below.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_custom_layout, parent, false);
			holder.mainlayout = (LinearLayout) convertView.findViewById(R.id.mainLayout);
			holder.divider = convertView.findViewById(R.id.divider);
			holder.notificationText = (TextView) convertView.findViewById(R.id.notificationText);
			holder.accept = (TextView) convertView.findViewById(R.id.accept);
			holder.notificationImageView = (ImageView) convertView.findViewById(R.id.notificationImage);
			holder.timeTV=(TextView)convertView.findViewById(R.id.timeTV);
			holder.reject = (TextView) convertView.findViewById(R.id.reject);
			convertView.setTag(holder);
		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Recycled rows keep their previous state, so the divider and the enabled flags are reset
		// on each bind.
		holder.divider.setBackgroundResource(R.color.newlistdivider);
		holder.accept.setEnabled(true);
		holder.reject.setEnabled(true);

		// The click listeners use the captured position, not these tags.
		holder.reject.setTag(position);
		holder.accept.setTag(position);

		holder.accept.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// mis-clicking prevention, using threshold of 100 ms
				if (SystemClock.elapsedRealtime() - mLastClickTime < 100){
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				// execute() runs onPreExecute at once on this thread, so the task reads this row's
				// quiz id before the removal below; removing first would send the next row's id,
				// or throw for the last row.
				new AcceptAsync(context, position).execute();
				// Saved before removal because AcceptAsync puts this topic name into the tracking
				// metadata when the opponent is offline.
				SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity)context, "topic_name", challangeList.get(position).getQuiz_title());
				// The row leaves the list without waiting for the server reply.
				challangeList.remove(position);
				challangeleangth--;
				notifyDataSetChanged();
			}
		});


		holder.reject.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// mis-clicking prevention, using threshold of 100 ms
				if (SystemClock.elapsedRealtime() - mLastClickTime < 100){
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				// Same order as accept: the task captures the quiz id in onPreExecute before the
				// row is removed.
				new RejectAsync(context, position).execute();
				challangeList.remove(position);
				challangeleangth--;
				notifyDataSetChanged();
			}
		});
		
		String opponentname=challangeList.get(position).getName();
		String quiztitle=challangeList.get(position).getQuiz_title();
		
		
		// The opponent's name and the fixed text show in black and the quiz title in green;
		// Html.fromHtml turns the font tags into styled text.
		String Topic_Title="<font color=#000000>"+opponentname+" challenged you in</font> <font color=#00ac4c>"+quiztitle+"</font>";
		holder.notificationText.setText(Html.fromHtml(Topic_Title));
		holder.timeTV.setText(challangeList.get(position).getSent_on());
		return convertView;
	}


	//Asynchronous Task to reject Play Challenge
	public class RejectAsync extends AsyncTask<Void, String, String> {
		private Context context;
		private Map<String,Object> params;
		private int position;

		public RejectAsync(Context context,int position){
			this.context = context;
			this.position=position;
		}

		/**
		 * Builds the request fields on the UI thread from the saved userId and the quiz id at
		 * position, which must still be in the list at this point.
		 */
		protected void onPreExecute(){
			super.onPreExecute();
			params=new LinkedHashMap<String,Object>();
			params.put("user_id", SharedPrefrnceJalviVik.getSharedPrefData((Activity)context, "userId"));
			params.put("quiz_id", challangeList.get(position).getQuizID());
		}

		protected String doInBackground(Void... arg0) {
			WebServiceHandler jsonParser = new WebServiceHandler(context);
			// The reply is only used to trigger a redraw; reject shows no message on success or
			// failure.
			String json = jsonParser.makeServiceCall("https://quiz-api.example/api_new/playnew/asynch_quiz_reject_challenge_request", 2, params);
			return json;
		}

		protected void onPostExecute(String s){
			super.onPostExecute(s);
			// The list is redrawn on click and again here, after the server replies.
			notifyDataSetChanged();
		}
	}


	//Asynchronous Task to accept Play Challenge request
	public class AcceptAsync extends AsyncTask<Void, String, String> {
		private Context context;
		private Map<String,Object> params;
		
		private LoadingBar loadingBar;
		private int position;

		/**
		 * The position is only needed until onPreExecute reads the quiz id from it.
		 */
		public AcceptAsync(Context context,int position){
			this.context = context;
			this.position=position;
			loadingBar = new LoadingBar(context);
		}

		protected void onPreExecute(){
			super.onPreExecute();
			params=new LinkedHashMap<String,Object>();
			params.put("user_id", SharedPrefrnceJalviVik.getSharedPrefData((Activity)context, "userId"));
			Log.e("quiz_id", challangeList.get(position).getQuizID());
			params.put("quiz_id", challangeList.get(position).getQuizID());
			// Uses the saved language prefix, or "hi" when none is stored.
			params.put("user_language",PreferenceConnector.readString((Activity)context,"Language_prefix","hi"));
		}


		protected String doInBackground(Void... arg0) {
			WebServiceHandler jsonParser = new WebServiceHandler(context);
			String json = jsonParser.makeServiceCall("https://quiz-api.example/api_new/playnew/asynch_quiz_accept_challenge_request", 2, params);
			return json;
		}


		/**
		 * A null or empty reply ends in the failure toast, and so does any exception thrown while
		 * reading the JSON.
		 */
		protected void onPostExecute(String s){
			super.onPostExecute(s);
			Logs.print(s);
			notifyDataSetChanged();
			loadingBar.dismiss();
			if(s!=null && s.length()!=0){
				try{
					JSONObject jsonObj = new  JSONObject(s);
					// optString returns "" for a missing key, so a reply with no error field
					// counts as success. A non-empty error ends in the failure toast.
					if(jsonObj.optString("error").equals("")){
						// If the reply has no data object, dataObj is null and the next line
						// throws; the catch below turns that into the failure toast.
						JSONObject dataObj = jsonObj.optJSONObject("data");
						String quiz_id = dataObj.optString("quiz_id");
						// GetQuestionsData reads quizId and player_label back from preferences, so
						// these writes must come before it starts.
						SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity)context,"quizId", quiz_id);
						SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity)context,"player_label", dataObj.optString("player_label"));
						// Any value other than "1", including a missing field, takes the offline
						// branch.
						if(dataObj.optString("is_oppo_online").equals("1")){
							// If opponent_detail is missing, the NullPointerException goes to the
							// catch and shows the failure toast.
							String opp_id = dataObj.optJSONObject("opponent_detail").optString("opp_id");
							SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity)context,"oppId", opp_id);
							String actual_image_url = dataObj.optJSONObject("opponent_detail").optString("profile_img");
							String opp_city = dataObj.optJSONObject("opponent_detail").optString("city");
							String opp_name = dataObj.optJSONObject("opponent_detail").optString("name");
							SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity)context,"oppImage", actual_image_url);	
							SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity)context,"oppName", opp_name);	
							SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity)context,"oppCity", opp_city);
							SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity)context, "is_opponent_online","1");
							// In this branch the play screen opens only after the questions
							// arrive.
							new GetQuestionsData().execute();
						}
						else{
							SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity)context, "is_opponent_online","2");
							SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity)context, "challenge_accepted","true");
							// Stores the complete raw reply, not just its data object.
							SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity)context, "accept_challenge_data",""+s);
							FragmentManager fm = ((HomeScreen)context).getSupportFragmentManager();
							// Sets the tracking fields on Engine before the screen change; the
							// metadata includes the topic name saved on the accept click.
							Engine.TrackStartTime = Engine.getCurrentTime();
							Engine.APP_SECTION = "Play Section";
							Engine.TrackPlayData = "Type:Async Play challenge";
							Engine.METADATA="Type:Async Play challenge,Topic Name: "+SharedPrefrnceJalviVik.getSharedPrefData(context, "topic_name")+",Ques Count: "+Engine.TrackPlayquesData;
							Fragment fragment = new AsynOtherUserPlayScreen();
							Bundle person_info = new Bundle();
							// GetQuestionsData uses the same from_challenge flag and "asyncother"
							// tag, so both paths open the screen the same way.
							person_info.putBoolean("from_challenge", true);
							fragment.setArguments(person_info);
							FragmentTransaction ft = fm.beginTransaction();
							ft.replace(R.id.content_frame, fragment, "asyncother");
							// Added to the back stack, so Back returns to the screen shown before.
							ft.addToBackStack(null);
							ft.commit();
						}

					}else{
						toastCustom.show("Server communication failed");
					}
				}catch(Exception e){
					e.printStackTrace();
					toastCustom.show("Server communication failed");
				}
			}else {
				toastCustom.show("Server communication failed");
			}

		}
	}


	//Asynchronous Task to get question data in case of opponent online
	class GetQuestionsData extends AsyncTask<String, String, String> {

		private Map<String, Object> params;


		/**
		 * Reads the quizId and player_label that AcceptAsync.onPostExecute writes just before
		 * starting this task.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			params = new LinkedHashMap<String, Object>();
			params.put("quiz_id", SharedPrefrnceJalviVik.getSharedPrefData((Activity) context, "quizId"));
			params.put("player_label", SharedPrefrnceJalviVik.getSharedPrefData((Activity) context, "player_label"));
		}

		@Override
		protected String doInBackground(String... arg0) {
			WebServiceHandler jsonParser = new WebServiceHandler(context);
			String json = jsonParser.makeServiceCall("https://quiz-api.example/api_new/playnew/start_sync_quiz", 2, params);
			return json;
		}

		protected void onPostExecute(String result){
			super.onPostExecute(result);
			// A null reply shows the failure toast and a reply with a non-empty error does
			// nothing. Only an error-free reply is stored whole under play_section_questions and
			// opens the play screen.
			if(result!=null){
				try{
					JSONObject jObject=new JSONObject(result);
					if(jObject.optString("error").equals("")){
						// Goes into the play-section preference store, not the
						// SharedPrefrnceJalviVik store used elsewhere in this adapter.
						SharedPrefrnceJalviVikPlaySection.setDataInSharedPrefrence((Activity)context,"play_section_questions",result);	
						FragmentManager fm = ((HomeScreen)context).getSupportFragmentManager();
						Fragment fragment = new AsynOtherUserPlayScreen();
						Bundle person_info = new Bundle();
						person_info.putBoolean("from_challenge", true);
						fragment.setArguments(person_info);
						FragmentTransaction ft = fm.beginTransaction();
						ft.replace(R.id.content_frame, fragment, "asyncother");
						ft.addToBackStack(null);
						ft.commit();
					}

				}catch(Exception e){
					e.printStackTrace();
					toastCustom.show("Server communication failed.");
				}

			}else{
				toastCustom.show("Server communication failed.");
			}
		}
	}

}
