/*
 * Shows the user's activity history one page of 25 entries at a time, with a "See less" header and
 * a "See More" footer. Three fields carry the paging state: offset is the start to request next,
 * total is the start of the page last loaded, and next_call is the server's flag for whether more
 * follow. Each MoreHistroyAsync posts the user id, language and offset. On success it sets total
 * to the offset it sent and calls responseHistroyDataParse, which replaces the list and sets the
 * header and footer visibility. On any failure offset is rolled back to total, so the next tap
 * pages from the page still shown.
 */
package com.jalvivik.app.playsection;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.ActivitydataModelClass;
import com.jalvivik.app.playsection.adapter.HistroyListAdapter;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllHistroyActivityFragment extends Fragment implements
		View.OnClickListener {

	private View viewMain;
	private TextView playTv;
	private TextView learnTv;
	private ListView histroyList;
	private LoadingBar LoadingBar;
	private TextView header_text;
	private ToastCustom toastCustom;
	private HistroyListAdapter adapter;
	/**
	 * total_count is only read and logged. next_call 1 lets "See More" fetch, 2 hides the footer,
	 * and the initial 0 makes a tap show the no-more toast.
	 */
	private int total_count, next_call;
	private TextView seemore;
	private View seeless;
	private ArrayList<ActivitydataModelClass> histroyDataList;
	/**
	 * Offset of the page currently displayed, starting at 0 for the first page.
	 */
	int total = 0;
	/**
	 * offset is kept as a string because it is sent as a request parameter and compared with "0"
	 * after parsing.
	 */
	private String offsetCount = "0", offset = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewMain = inflater.inflate(R.layout.activity_challange_detail_view,
				container, false);
		toastCustom = new ToastCustom(getActivity());
		LoadingBar = new LoadingBar(getActivity());
		StaticMethods.captureDetailsFromFlurry("challenge_details_screen",
				"challenge_details_screen", "start");
		setUpUI();
		setupActionBar();
		return viewMain;
	}

	private void setUpUI() {

		histroyList = (ListView) viewMain.findViewById(R.id.challangeList);
		header_text = (TextView) viewMain.findViewById(R.id.header_text);
		header_text.setText("History");
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		// Header and footer inflate the same layout; the view with id "see" in the header becomes
		// "See less" and the one in the footer "See More".
		View header = layoutInflater.inflate(
				R.layout.list_header_footer_layout, histroyList, false);
		View footer = layoutInflater.inflate(
				R.layout.list_header_footer_layout, histroyList, false);
		// Header and footer are added before responseHistroyDataParse sets the adapter; on older
		// Android versions addHeaderView throws if called after setAdapter.
		histroyList.addHeaderView(header);
		histroyList.addFooterView(footer);
		seemore = (TextView) footer.findViewById(R.id.see);
		seeless = (TextView) header.findViewById(R.id.see);

		seemore.setText("See More       ");
		seemore.setEnabled(true);
		seemore.setClickable(true);
		// The first request goes out with offset "0".
		new MoreHistroyAsync().execute();
		// header and footer page the history back and forth by 25 entries
		seeless.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// total 0 means the first page is shown and there is nothing before it. For
				// example, with total 50 the request offset becomes "25".
				if (total != 0) {
					offset = (total - 25) + "";
					new MoreHistroyAsync().execute();
				}

			}
		});
		seemore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (next_call == 1) {
					// The requested offset is set before the request is sent, e.g. "25" for the
					// second page; total follows once that page has loaded.
					offset = (total + 25) + "";
					new MoreHistroyAsync().execute();
				} else {
					// Reached when the last reply's next_call was not 1, including before any
					// reply has arrived.
					toastCustom.show("No More Quiz.");
				}

			}
		});
	}

	private void setupActionBar() {
		ActionBar actionBar = ((HomeScreen) getActivity())
				.getSupportActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
		actionBar.setDisplayShowCustomEnabled(false);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	public class MoreHistroyAsync extends AsyncTask<Void, String, String> {
		/**
		 * Parameters live in each task instance, so onPostExecute reads the offset this request
		 * actually sent even if the offset field changed in the meantime.
		 */
		private Map<String, Object> params;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingBar.show("Please Wait...", getActivity());
			params = new LinkedHashMap<String, Object>();
			params.put("user_id", SharedPrefrnceJalviVik.getSharedPrefData(
					getActivity(), "userId"));
			params.put("user_language", PreferenceConnector.readString(
					getActivity(), "Language_prefix", "hi"));
			params.put("offset", offset);
		}

		@Override
		protected String doInBackground(Void... arg0) {
			WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
			String json = jsonParser.makeServiceCall(
					"https://quiz-host.example/api_new/play/see_all_activities", 2, params);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null) {
				// Rollback example: with total 25, "See More" sets offset "50"; if that call
				// fails, offset returns to "25" and the next tap again asks for "50".
				offset = total + "";
				LoadingBar.dismiss();
				toastCustom.show("Server communication failed.");
			} else {
				try {

					JSONObject mainobj = new JSONObject(result);
					String error = mainobj.getString("error");
					if (error != null && error.equals("")) {
						// total follows the offset that was sent, so "50" becomes 50 and later
						// page steps are computed from it.
						total = Integer.parseInt((String) params.get("offset"));
						responseHistroyDataParse(result);
						LoadingBar.dismiss();
					} else {
						offset = total + "";
						LoadingBar.dismiss();
						toastCustom.show("you don't have any challenge.");
					}

				} catch (Exception e) {
					e.printStackTrace();
					offset = total + "";
					LoadingBar.dismiss();
					toastCustom.show("Server communication failed.");
				}
			}
		}
	}

	/**
	 * Builds a new list holding only this page and attaches a new adapter, so pages replace each
	 * other rather than accumulate. total_count and next_call are read before the loop; if "data"
	 * or either key is missing they keep their previous values. Parse errors are swallowed,
	 * leaving the entries read before the failure.
	 */
	public void responseHistroyDataParse(String result) {
		histroyDataList = new ArrayList<ActivitydataModelClass>();
		try {
			JSONObject mainobj = new JSONObject(result);

			JSONObject dataobj = mainobj.optJSONObject("data");
			JSONArray challengelistAr = dataobj.getJSONArray("history");
			total_count = dataobj.getInt("total_count");
			next_call = dataobj.getInt("next_call");
			Log.e("Total_count", "" + total_count);

			if (challengelistAr != null) {
				for (int j = 0; j < challengelistAr.length(); j++) {

					JSONObject historyobj = challengelistAr.getJSONObject(j);
					String ac_idHistroy = historyobj.getString("ac_id");
					String user_idHistroy = historyobj.getString("user_id");
					String act_typeHistroy = historyobj.getString("act_type");
					String msgHistroy = historyobj.getString("msg");
					String start_indexHistroy = historyobj
							.getString("start_index");
					String end_indexHistroy = historyobj
							.getString("end_index");
					String act_statusHistroy = historyobj
							.getString("act_status");
					String challenge_typeHistroy = historyobj
							.getString("challenge_type");
					String date_addedHistroy = historyobj
							.getString("date_added");
					String is_deleteHistroy = historyobj
							.getString("is_delete");
					String iconHistroy = historyobj.getString("icon");
					String sent_onHistroy = historyobj.getString("sent_on");

					ActivitydataModelClass activitydataModelClass = new ActivitydataModelClass();
					activitydataModelClass.setAc_idHistroy(ac_idHistroy);
					activitydataModelClass
							.setAct_statusHistroy(act_statusHistroy);
					activitydataModelClass.setAct_typeHistroy(act_typeHistroy);
					activitydataModelClass
							.setChallenge_typeHistroy(challenge_typeHistroy);
					activitydataModelClass.setDate_addedHistroy(date_addedHistroy);
					activitydataModelClass.setIcon(iconHistroy);
					activitydataModelClass.setIs_deleteHistroy(is_deleteHistroy);
					activitydataModelClass.setMsgHistroy(msgHistroy);
					activitydataModelClass.setSent_onHistroy(sent_onHistroy);
					activitydataModelClass.setSent_onHistroy(sent_onHistroy);
					activitydataModelClass.setStart_indexHistroy(start_indexHistroy);
					activitydataModelClass.setEnd_indexHistroy(end_indexHistroy);

					histroyDataList.add(activitydataModelClass);
				}
			}
		} catch (Exception e) {
		}
		adapter = new HistroyListAdapter(getActivity(), histroyDataList);
		histroyList.setAdapter(adapter);
		// An empty page shows the toast and hides both links, but the two checks below run
		// afterwards and decide each link's final visibility.
		if (histroyDataList.size() == 0) {
			toastCustom.show("No Quiz Found.");
			seeless.setVisibility(View.GONE);
			seemore.setVisibility(View.GONE);
		}
		// next_call 2 means the server has no later page, so the footer is hidden.
		if (next_call == 2) {
			seemore.setVisibility(View.GONE);
		} else {
			seemore.setVisibility(View.VISIBLE);
		}
		// The string comparison matches only when exactly "0" was requested, which keeps the
		// header hidden on the first page.
		if (offset.equals("0")) {
			seeless.setVisibility(View.GONE);
		} else {
			seeless.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		// Ends the timed event started in onCreateView under the same event name.
		FlurryAgent.endTimedEvent("challenge_details_screen");
	
	}
}
