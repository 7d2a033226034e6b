/*
 * Shows the signed-in user's challenges in a list. onCreateView logs a screen-start event, creates
 * the toast and loading helpers, and starts MoreChallengeAsync. That task posts the user id and
 * language, then checks that the reply's "error" field is empty and hands the raw reply to
 * responseChallengeDataParse, which builds ActivitydataModelClass entries and attaches a
 * ChallangeListAdapter. The loading bar is shown in onPreExecute and dismissed on every result
 * path. onStop ends the timed analytics event begun at creation.
 */
package com.jalvivik.app.playsection;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.ActivitydataModelClass;
import com.jalvivik.app.playsection.adapter.ChallangeListAdapter;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityFragmentComplete extends Fragment implements View.OnClickListener{

	private View viewMain;
	private Typeface typeface;
	private TextView playTv;
	private TextView learnTv;
	private ListView challangeList;
	private LoadingBar LoadingBar;
	/**
	 * Request parameters, rebuilt on the UI thread in onPreExecute and read by doInBackground on
	 * the worker thread.
	 */
	private Map<String, Object> params;
	private ToastCustom toastCustom;
	private ChallangeListAdapter adapter;
	private ArrayList<ActivitydataModelClass> challengeDataList;
	/**
	 * Opponent details, overwritten on each loop pass in responseChallengeDataParse, so after
	 * parsing they hold the last challenge's opponent.
	 */
	private String name,opp_id,profile_img,city;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		viewMain =  inflater.inflate(R.layout.activity_challange_detail_view, container,false);
	    final MyApplication myapplication = (MyApplication) getActivity().getApplicationContext();
	    typeface = myapplication.getTypeface();
	    // The toast and loading bar must exist before setUpUI, because setUpUI starts the task
	    // whose callbacks use both.
	    toastCustom = new ToastCustom(getActivity());
	    LoadingBar = new LoadingBar(getActivity());
	 
	    StaticMethods.captureDetailsFromFlurry("challenge_details_screen", "challenge_details_screen", "start");
		setUpUI();
		setupActionBar();
		return viewMain;
		
	}

	private void setUpUI() {
		challangeList = (ListView)viewMain.findViewById(R.id.challangeList);
		
		new MoreChallengeAsync().execute();
	}
	
	private void setupActionBar() {
		// The cast requires the host activity to be HomeScreen.
		ActionBar actionBar = ((HomeScreen) getActivity()).getSupportActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(true);
	}
	/**
	 * Expects {"data":{"challenges":[{..., "opponent_detail":{...}}]}}. A missing "data" gives
	 * null from optJSONObject, and the next call then throws NullPointerException; any missing key
	 * or non-string-convertible value throws JSONException. Both are swallowed, so the list keeps
	 * the entries parsed before the failure, possibly none.
	 */
	private void responseChallengeDataParse(String result){
		challengeDataList = new ArrayList<ActivitydataModelClass>();
		try {
			JSONObject mainobj = new JSONObject(result);
			JSONObject dataobj = mainobj.optJSONObject("data");
			JSONArray challengelistAr = dataobj.getJSONArray("challenges");
			if(challengelistAr != null)
			{
			for(int i=0;i<challengelistAr.length();i++)
			{
				
				JSONObject challangeObj = challengelistAr.getJSONObject(i);
				String quizID = challangeObj.getString("quiz_id");
				String user_1 = challangeObj.getString("user_1");
				String topic_id = challangeObj.getString("topic_id");
				String date_added = challangeObj.getString("date_added");
				String quiz_title = challangeObj.getString("quiz_title");
				String sent_on = challangeObj.getString("sent_on");
				String icon = challangeObj.getString("icon");
				// Opponent fields come from a nested object inside each challenge, not from the
				// challenge itself.
				JSONObject opponent_detailobj = challangeObj.getJSONObject("opponent_detail");
				 name = opponent_detailobj.getString("name");
				 opp_id = opponent_detailobj.getString("opp_id");
				 profile_img = opponent_detailobj.getString("profile_img");
				 city = opponent_detailobj.getString("city");
				
				ActivitydataModelClass activitydataModelClass = new ActivitydataModelClass();
				activitydataModelClass.setQuizID(quizID);
				activitydataModelClass.setCity(city);
				activitydataModelClass.setDate_added(date_added);
				activitydataModelClass.setIcon(icon);
				activitydataModelClass.setName(name);
				activitydataModelClass.setOpp_id(opp_id);
				activitydataModelClass.setProfile_img(profile_img);
				activitydataModelClass.setQuiz_title(quiz_title);
				activitydataModelClass.setSent_on(sent_on);
				activitydataModelClass.setTopic_id(topic_id);
				activitydataModelClass.setUser_1(user_1);

				
				challengeDataList.add(activitydataModelClass);
			
			}
			}
		} catch (Exception e) {
		}
		// The adapter is attached even after a parse failure, so the list shows the partial or
		// empty result rather than keeping old rows.
		adapter = new ChallangeListAdapter(getActivity(), challengeDataList);
		challangeList.setAdapter(adapter);
	}
	@Override
	public void onClick(View v) {
		v.getId();
	}
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("challenge_details_screen");
	
	}
	public class MoreChallengeAsync extends AsyncTask<Void, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingBar.show("Please Wait...",
					getActivity());
			params = new LinkedHashMap<String, Object>();
			params.put("user_id", SharedPrefrnceJalviVik.getSharedPrefData(
					getActivity(), "userId"));
			// The language falls back to "hi" when no prefix has been stored.
			params.put("user_language", PreferenceConnector.readString(
					getActivity(), "Language_prefix", "hi"));
		}

		@Override
		protected String doInBackground(Void... arg0) {
			WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
			String json = jsonParser.makeServiceCall("https://quiz-host.example/api_new/play/see_all_challenges", 2,
					params);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null reply is treated as a failed call: the loading bar is dismissed and a failure
			// toast is shown.
			if (result == null) {
				LoadingBar.dismiss();
				toastCustom.show("Server communication failed.");
			} else {
				try {

					JSONObject mainobj = new JSONObject(result);
					// getString throws if "error" is absent, and that lands in the catch below as
					// a communication failure. Only an empty string counts as success; any other
					// text is taken as having no challenges.
					String error = mainobj.getString("error");
					if (error != null && error.equals("")) {
						// The reply text is parsed again inside responseChallengeDataParse; the
						// bar is dismissed only after the list is filled.
						responseChallengeDataParse(result);
						LoadingBar.dismiss();
					} else {
						LoadingBar.dismiss();
						toastCustom.show("you don't have any challenge.");
					}

				} catch (Exception e) {
					e.printStackTrace();
					LoadingBar.dismiss();
					toastCustom.show("Server communication failed.");
				}
			}
		}
	}
}
