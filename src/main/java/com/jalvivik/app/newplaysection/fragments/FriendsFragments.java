/*
 * Shows one of four panels (register prompt, mobile-number entry, no-friends notice, friend list),
 * chosen in onResume from the stored user id, the stored phone and the friend rows in the local
 * database. A typed number is posted to the server with Volley; on success it is stored and the
 * no-friends panel appears. An empty list and pull-to-refresh both start the SendAllContactTask
 * service. A receiver registered in onCreateView for the "contact_sync" action reloads the friends
 * and rebuilds the list, and onDestroyView unregisters it. The invite rows pass a stored message
 * to the WhatsApp, email or SMS helpers.
 */
package com.jalvivik.app.newplaysection.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.modelclasses.Engine;
import com.app.modelclasses.SendAllContactTask;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoginDialog;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.FriendListModelClass;
import com.jalvivik.app.newplaysection.adapters.FriendsAdapter;
import com.jalvivik.app.share.invite.EmailInvite;
import com.jalvivik.app.share.invite.SmsInvite;
import com.jalvivik.app.share.invite.WhatsAppInvite;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.utils.TextDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FriendsFragments extends Fragment implements View.OnClickListener {

	View mainView;
	String userid;
	LinearLayout registerLay, email, sms, enterMobileLay, noFndLay;
	LinearLayout whatsApp;
	View friendListView;
	EditText mobileEdt;
	Button registerBtn;
	ImageButton updatePhoneBtn;
	/**
	 * Only drives the prefix shown inside the mobile field; checkAndUpdatePhoneNumber builds "+91
	 * " itself, so changing this value alters the display but not the number sent.
	 */
	String code = "+91";
	ToastCustom toastCustom;
	RecyclerView recyclerView;
	ArrayList<FriendListModelClass> flist;
	AdaptiveDBHelper dbHelper;
	/**
	 * Any sender must broadcast with exactly this action string for the receiver below to reload
	 * the list.
	 */
	public static String CONTACTBROADCASTFILETR = "contact_sync";
	BroadcastReceiver broadcastReceiver;
	SwipeRefreshLayout pullToRefresh;
	FriendsAdapter friendsAdapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.without_register_friend, container, false);
		// Read once per view creation with "0" as the default, so onResume compares against the
		// value from when the view was built, not a later login.
		userid = PreferenceConnector.readString(getActivity(), "userId", "0");
        dbHelper = AdaptiveDBHelper.getInstance(getActivity());
        toastCustom = new ToastCustom(getActivity());
        initViews();
		// On each broadcast the friends are re-read and a new adapter is attached. Only when no
		// adapter exists yet are the panels switched to the list; otherwise the current panel
		// stays as it is.
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (friendsAdapter != null) {
					flist = dbHelper.getAllFriends();
				} else {
					enterMobileLay.setVisibility(View.GONE);
					registerLay.setVisibility(View.GONE);
					noFndLay.setVisibility(View.GONE);
					friendListView.setVisibility(View.VISIBLE);
				}
				flist = dbHelper.getAllFriends();
				friendsAdapter = new FriendsAdapter(getActivity(), flist);
				recyclerView.setHasFixedSize(true);
				RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
				recyclerView.setLayoutManager(mLayoutManager);
				recyclerView.setItemAnimator(new DefaultItemAnimator());
				recyclerView.setAdapter(friendsAdapter);
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(CONTACTBROADCASTFILETR);
		// Registered on the activity, so each onCreateView adds a new receiver that must be
		// matched by the unregister in onDestroyView.
		getActivity().registerReceiver(broadcastReceiver, filter);
		return mainView;
	}

	private void initViews() {
		friendListView = mainView.findViewById(R.id.friend_list_Lay);
		registerLay = (LinearLayout) mainView.findViewById(R.id.register_now_lay);
		enterMobileLay = (LinearLayout) mainView.findViewById(R.id.enter_mobile_lay);
		noFndLay = (LinearLayout) mainView.findViewById(R.id.no_fnd_lay);
		mobileEdt = (EditText) mainView.findViewById(R.id.mobile_edt);
		updatePhoneBtn = (ImageButton) mainView.findViewById(R.id.send_btn);
		whatsApp = (LinearLayout) mainView.findViewById(R.id.whatsapp_lay);
		email = (LinearLayout) mainView.findViewById(R.id.email_lay);
		sms = (LinearLayout) mainView.findViewById(R.id.sms_lay);
		recyclerView = (RecyclerView) mainView.findViewById(R.id.fnd_list);
		registerBtn = (Button) mainView.findViewById(R.id.register_btn);
		pullToRefresh = (SwipeRefreshLayout) mainView.findViewById(R.id.pullToRefresh);
		mobileEdt.setCompoundDrawablesWithIntrinsicBounds(new TextDrawable(code), null, null, null);
		// Padding grows with the prefix length: "+91" is 3 characters, giving 3 * 25 = 75 pixels
		// so typed digits start after the drawn code.
		mobileEdt.setCompoundDrawablePadding(code.length() * 25);
		updatePhoneBtn.setOnClickListener(this);
		whatsApp.setOnClickListener(this);
		email.setOnClickListener(this);
		sms.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The spinner is cleared at once rather than when the service finishes; fresh rows
				// arrive later through the broadcast, which replaces the adapter.
				Intent intent = new Intent(getActivity(), SendAllContactTask.class);
				getActivity().startService(intent);
				pullToRefresh.setRefreshing(false);
				friendsAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.register_btn:
				// The screen name and position are stored on the application before the login
				// dialog opens, presumably so the flow can return to this screen.
				MyApplication myApplication = MyApplication.getInstance();
				myApplication.setFromScreenName("play_section");
				myApplication.setFromScreenPos(1);
				new LoginDialog(getActivity()).show(1);
				break;
			case R.id.send_btn:
				checkAndUpdatePhoneNumber();
				break;
			case R.id.whatsapp_lay:
				String msg = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "invite_whatsapp");
				new WhatsAppInvite(getActivity()).onClickWhatsApp(msg, false);
				break;
			case R.id.email_lay:
				String msgEmail = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "invite_whatsapp");
                new EmailInvite(getActivity()).emailInvite(msgEmail, false);
				break;
			case R.id.sms_lay:
				String msgSMS = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "invite_sms");
                new SmsInvite(getActivity()).show(msgSMS, false);
				break;
		}
	}

	private void checkAndUpdatePhoneNumber() {
		// Only the trimmed length is checked, so "  9876543210 " trims to 10 characters and
		// becomes "+91 9876543210"; blank input and other lengths each get their own toast.
		final String txt = mobileEdt.getText().toString();
		if (txt.trim().length() > 0) {
			if (txt.trim().length() == 10) {
				final String phone = "+91 " + txt.trim();
                updatePhoneNumber(phone);
			} else {
				Engine.showToast("Enter a 10-digit mobile number.", getActivity());
			}
		} else {
			Engine.showToast("Please enter your mobile number.", getActivity());
		}
	}

	private void updatePhoneNumber(final String phone) {
		// The body is parsed as JSON with "error" and "message" keys. A missing key or non-JSON
		// body throws and is caught below, while a non-empty error shows nothing at all.
		StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://api.quizapp.example/api_new/user/update_user_phone",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject resObj = new JSONObject(response);
							String error = resObj.getString("error");
							String message = resObj.getString("message");
							// Storing a non-empty userPhone stops onResume from choosing the entry
							// panel again; the no-friends panel is shown, but no contact service
							// is started here.
							if ((error != null) && (error.equals(""))) {
								toastCustom.show(message);
								SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "userPhone", phone);
								enterMobileLay.setVisibility(View.GONE);
								registerLay.setVisibility(View.GONE);
								noFndLay.setVisibility(View.VISIBLE);
								friendListView.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
							toastCustom.show("Server communication failed!");
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Reached on network failure or after the retries below run out, with the same
				// text as a parse failure.
				toastCustom.show("Server communication failed!");
			}
		}) {
			// manually adding POST params
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> params = new HashMap<String, String>();
				// The user id is read through SharedPrefrnceJalviVik here, not taken from the
				// userid field loaded by PreferenceConnector.
				params.put("user_id", SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userId"));
				params.put("phone", phone);
				return params;
			}

		};
		// Adding request to request queue
		jsonObjReq.setTag("mobileUpdate");
		// Volley grows the timeout by timeout * multiplier per retry, so with 1.0 the four
		// attempts wait 15, 30, 60 and 120 seconds.
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, 3, 1.0f));
		MyApplication.getInstance().addToRequestQueue(jsonObjReq, "mobileUpdate");
	}

	@Override
	public void onResume() {
		super.onResume();
		flist = dbHelper.getAllFriends();
		// Checks run in this order: unregistered user, then a stored phone equal to "", then an
		// empty list. A null userPhone skips the entry panel and falls through to the list checks.
		if (userid.equalsIgnoreCase("0")) {
			friendListView.setVisibility(View.GONE);
			enterMobileLay.setVisibility(View.GONE);
			noFndLay.setVisibility(View.GONE);
			registerLay.setVisibility(View.VISIBLE);
		} else if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhone") != null && SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhone").equals("")) {
			enterMobileLay.setVisibility(View.VISIBLE);
			registerLay.setVisibility(View.GONE);
			noFndLay.setVisibility(View.GONE);
			friendListView.setVisibility(View.GONE);
		} else if (flist.size() == 0) {
			enterMobileLay.setVisibility(View.GONE);
			registerLay.setVisibility(View.GONE);
			noFndLay.setVisibility(View.VISIBLE);
			friendListView.setVisibility(View.GONE);
			// Results come back through the broadcast; because no adapter exists on this path, the
			// receiver switches the panels to the list.
			Intent intent = new Intent(getActivity(), SendAllContactTask.class);
			getActivity().startService(intent);
		} else {
			enterMobileLay.setVisibility(View.GONE);
			registerLay.setVisibility(View.GONE);
			noFndLay.setVisibility(View.GONE);
			friendListView.setVisibility(View.VISIBLE);
			// A new adapter is built on every resume, replacing any adapter the receiver or an
			// earlier resume attached.
			friendsAdapter = new FriendsAdapter(getActivity(), flist);
			recyclerView.setHasFixedSize(true);
			RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
			recyclerView.setLayoutManager(mLayoutManager);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			recyclerView.setAdapter(friendsAdapter);
		}
	}

	@Override
	public void onDestroyView() {
		// Unregistering before super pairs with the registration in onCreateView; skipping it
		// would leave the receiver attached to the activity after the view is gone.
		getActivity().unregisterReceiver(broadcastReceiver);
		super.onDestroyView();
	}
}
