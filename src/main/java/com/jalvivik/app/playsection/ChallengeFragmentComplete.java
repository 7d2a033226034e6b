/*
 * Shows the signed-in user's challenges one server page at a time and lets them move a page
 * forward or back. onCreateView builds the helpers and the empty list, then setUpUI adds a header
 * control (See Less) and a footer control (See More) and starts the first MoreChallengeAsync. Each
 * click sets offset and starts a new task. The task copies offset into offsetCount, posts the user
 * id, language and offset off the UI thread, and on a success response sets total and calls
 * responseChallengeDataParse. That method replaces the list rows, stores next_call, and decides
 * which of the two controls stay visible.
 */
package com.jalvivik.app.playsection;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.ActivitydataModelClass;
import com.jalvivik.app.playsection.adapter.ChallangeListAdapter;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.utils.SessionConstants;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChallengeFragmentComplete extends Fragment implements OnClickListener {

	private View viewMain;
	private TextView playTv;
	private TextView learnTv;
	private LoadingBar LoadingBar;
	/**
	 * Start of the page shown, in steps of 25. See More asks for 25 more and See Less for 25
	 * less, stopping at 0; total follows once that page has loaded.
	 */
	int total =0;
	private ListView challangeList;
	private ArrayList<ActivitydataModelClass> challengeDataList;
	private Map<String, Object> params;
	private ChallangeListAdapter adapter;
	private ToastCustom toastCustom;
	/**
	 * Offset of the request in flight, copied from offset in onPreExecute so that total and the
	 * See Less check follow the page actually requested rather than a later click.
	 */
	private String offsetCount = "0";
	private int total_count;
	/**
	 * Paging flag from the last parsed response: See More fetches only when it is 1, and
	 * responseChallengeDataParse hides See More when it is 2.
	 */
	private int next_call;
	private TextView seemore;
	private TextView seeless;
	/**
	 * Page start requested by the next task; the click handlers write it before starting one, and
	 * it begins at "0" for the first load.
	 */
	private String offset = "0";
	
	/**
	 * This and the next three fields are overwritten for every parsed row, so after a load they
	 * hold the last row's opponent values.
	 */
	private String opp_id;
	private String name;
	private String profile_img;
	private String city;
	
	/**
	 * Kept so onResume can restart the session when SessionConstants reports it ended.
	 */
	AdaptiveDBHelper adaptiveDBHelper;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		viewMain = inflater.inflate(R.layout.activity_challange_detail_view,
				container, false);
		adaptiveDBHelper= AdaptiveDBHelper.getInstance(getActivity());
		toastCustom = new ToastCustom(getActivity());
		LoadingBar = new LoadingBar(getActivity());
		challengeDataList = new ArrayList<ActivitydataModelClass>();
		setUpUI();
		setupActionBar();
		return viewMain;
	}

	private void setUpUI() {

		challangeList = (ListView) viewMain.findViewById(R.id.challangeList);
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		// The same layout is inflated twice so header and footer each get their own R.id.see view;
		// the footer's becomes See More and the header's See Less.
		View header = layoutInflater.inflate(R.layout.list_header_footer_layout, challangeList,
				false);
		View footer = layoutInflater.inflate(R.layout.list_header_footer_layout, challangeList,
				false);
		challangeList.addHeaderView(header);
		challangeList.addFooterView(footer);
		seemore = (TextView)footer.findViewById(R.id.see);
		seeless = (TextView)header.findViewById(R.id.see);
		seemore.setText("See More     ");
		seemore.setEnabled(true);
		seemore.setClickable(true);
		// Logs under the same name that onStop passes to FlurryAgent.endTimedEvent.
		StaticMethods.captureDetailsFromFlurry("challenge_details_screen",
				"challenge_details_screen", "start");
		seeless.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On the first page (total 0) the click does nothing; from total 50 it requests
				// offset "25".
				if(total !=0){
					offset = (total - 25)+"";
					new MoreChallengeAsync().execute();
				}
			}
		});
		seemore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// From total 25 this requests offset "50". total changes only after a successful
				// load, so after a failed request the next click asks for the same offset again.
				if(next_call == 1){
					offset = (total + 25)+"";
					new MoreChallengeAsync().execute();
				} else {
					toastCustom.show("No More Challenge.");
				}
			}
		});
		
		// The first load, made with offset still "0".
		new MoreChallengeAsync().execute();
	}
	
	private void setupActionBar() {
		// The host activity must be HomeScreen; any other host makes this cast throw
		// ClassCastException.
		ActionBar actionBar = ((HomeScreen) getActivity()).getSupportActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
		actionBar.setDisplayShowCustomEnabled(false);
	}

	/**
	 * Runs one page request: onPreExecute and onPostExecute on the UI thread, the network call in
	 * doInBackground.
	 */
	public class MoreChallengeAsync extends AsyncTask<Void, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingBar.show("Please Wait...", getActivity());
			// Rebuilt on the UI thread before doInBackground reads it; LinkedHashMap keeps the
			// order user_id, user_language, offset.
			params = new LinkedHashMap<String, Object>();
			params.put("user_id", SharedPrefrnceJalviVik
					.getSharedPrefData(getActivity(), "userId"));
			// Falls back to "hi" when no language prefix is stored.
			params.put("user_language", PreferenceConnector.readString(
					getActivity(), "Language_prefix", "hi"));
			offsetCount = offset;
			params.put("offset", offsetCount);
		}

		@Override
		protected String doInBackground(Void... voids) {

			WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
			String json = jsonParser.makeServiceCall(
					"https://quizserver.example/api_new/play/see_all_challenges", 2, params);
			return json;

		}		

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null response counts as a failed request.
			if (result == null) {
				LoadingBar.dismiss();
				toastCustom.show("Server communication failed.");
			} else {
				try {
					JSONObject jobj = new JSONObject(result);
					String error = jobj.getString("error");
					// Only an empty "error" string counts as success. A non-empty value shows the
					// no-challenge toast, and a missing key makes getString throw, which lands in
					// the catch below.
					if (error != null && error.equals("")) {
						// The only place total changes, so it always holds the offset of the last
						// page that loaded.
						total = Integer.parseInt(offsetCount);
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

	/**
	 * Replaces the contents of challengeDataList, which is created only in onCreateView, with the
	 * parsed rows, then rebuilds the adapter over the whole list.
	 */
	private void responseChallengeDataParse(String result) {
		// Cleared first so the list holds only the new page. If parsing throws partway, the rows
		// added before the failure are still shown.
		challengeDataList.clear();
		try {
			JSONObject jobj = new JSONObject(result);
			// If "data" is missing, optJSONObject gives null and the next line throws, which
			// leaves the list empty.
			JSONObject jobj_data = jobj.optJSONObject("data");
			JSONArray jarr = jobj_data.getJSONArray("challenges");
			total_count = jobj_data.getInt("total_count");
			next_call = jobj_data.getInt("next_call");
			Log.e("Total_count",""+ total_count );
			if (jarr != null) {
				JSONObject jobj_opp;
				for (int i = 0; i < jarr.length(); i++) {
					jobj_opp = jarr.getJSONObject(i);
					String quizID = jobj_opp.getString("quiz_id");
					String user_1 = jobj_opp.getString("user_1");
					String topic_id = jobj_opp.getString("topic_id");
					String date_added = jobj_opp.getString("date_added");
					String quiz_title = jobj_opp.getString("quiz_title");
					String sent_on = jobj_opp.getString("sent_on");
					String icon = jobj_opp.getString("icon");
					JSONObject opponent_detailobj = jobj_opp
							.getJSONObject("opponent_detail");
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
		adapter = new ChallangeListAdapter(getActivity(), challengeDataList);
		challangeList.setAdapter(adapter);
		// The checks that follow run afterwards and can show the controls again; for example, an
		// empty page at offset "25" with next_call 1 ends with both controls visible.
		if (challengeDataList.size() == 0) {
			toastCustom.show("No Quiz Found");
			seeless.setVisibility(View.GONE);
			seemore.setVisibility(View.GONE);
		}
		if (next_call == 2) {
			seemore.setVisibility(View.GONE);
		} else {
			seemore.setVisibility(View.VISIBLE);
		}
		// Offset "0" is the first page, so there is nothing to go back to.
		if (offsetCount.equals("0")) {
			seeless.setVisibility(View.GONE);
		} else {
			seeless.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Closes the event named in setUpUI.
		FlurryAgent.endTimedEvent("challenge_details_screen");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Restarts the session when the shared flag says it has ended.
		if (SessionConstants.IS_SESSION_END) {
			SessionConstants.startSession(getActivity(), adaptiveDBHelper);
		}
	}
}
