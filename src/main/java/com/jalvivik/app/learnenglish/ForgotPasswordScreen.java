/*
 * Lets a user request a password reset by email. onClick checks connectivity and the address
 * format, then ForgotPasswordWebservice posts the address to the forgot-password endpoint. An
 * empty error field in the reply swaps the input form for a confirmation message; any other error
 * text is shown as a toast. onStop and onResume end and restart the app's usage session, and a
 * Flurry session runs from onCreate until onStop.
 */
package com.jalvivik.app.learnenglish;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgotPasswordScreen extends AppCompatActivity implements View.OnClickListener {
	EditText emailIdET;
	Button resetBtn;
	LoadingBar loadingBar;
	ToastCustom toastCustom;
	AdaptiveDBHelper adaptiveDBHelper;
	LinearLayout forgotLayout,forgotMsgLayout;
	Toolbar mToolbar;
	TextView mTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password_new);
		
		((MyApplication)getApplication()).trackScreenView("Forget Password Screen");
		
		CommonUtils.setThreadPolicy();
		adaptiveDBHelper=AdaptiveDBHelper.getInstance(this);
		
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mTitle = (TextView) findViewById(R.id.toolbar_title);
		setSupportActionBar(mToolbar);
		// The toolbar's navigation arrow simply closes the screen.
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setUpUI();
		// Paired with FlurryAgent.onEndSession in onStop.
		FlurryAgent.onStartSession(this, Constants.FLURRY_ID);
		// Created after setUpUI, but used only by click handlers and the task, which run later.
		loadingBar=new LoadingBar(this);
		toastCustom=new ToastCustom(this);
	}
	
	// Method to setup user interface components
	@SuppressLint("InflateParams")
	private void setUpUI() {
		setupActionBar();
		emailIdET=(EditText)findViewById(R.id.emailIdET);
		resetBtn=(Button)findViewById(R.id.resetBtn);
		forgotLayout=(LinearLayout)findViewById(R.id.forgotLayout);
		forgotMsgLayout=(LinearLayout)findViewById(R.id.forgotMsgLayout);
		resetBtn.setOnClickListener(this);
		// The form starts visible and the confirmation hidden; the task swaps them on success.
		forgotMsgLayout.setVisibility(View.GONE);
		forgotLayout.setVisibility(View.VISIBLE);
	}

	// Method to handle on click events of all buttons on this screen
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resetBtn:
			// When offline, a dialog is shown and the input is not checked.
			if(NetworkAvailablity.chkStatus(this)){
				// The address is trimmed before both the empty check and the format check, so
				// whitespace alone counts as empty.
				if(emailIdET.getText().toString().trim().length()==0){
					toastCustom.show("Please enter email id");
				}else if(!CommonUtils.isEmailValid(emailIdET.getText().toString().trim())){
					toastCustom.show("Please enter valid email id");
				}else{
					new ForgotPasswordWebservice().execute();
				}
			}else{
				new NoConnectionDialog(this).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ending the app session depends on isAppIsInBackground, while the Flurry session below
		// ends on every stop.
		if(Utilities.isAppIsInBackground(this)){
                SessionConstants.endSession(this,adaptiveDBHelper);
		}
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A session is started again only when the shared IS_SESSION_END flag is set, so resuming
		// does not open a second one.
		if(SessionConstants.IS_SESSION_END){
			SessionConstants.startSession(this,adaptiveDBHelper);
		}
	}
	
	/**
	 * Hides the default title and home icon, leaving the up arrow and the custom toolbar title set
	 * below.
	 */
	private void setupActionBar(){
		ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(false);
        }
		mTitle.setText("Reset Password");
	}
	private class ForgotPasswordWebservice extends AsyncTask<Void, String, String>{
		String emailAdd=null;
		
		protected void onPreExecute() {
			super.onPreExecute();
			// The address is read here on the UI thread, so doInBackground never touches the
			// EditText.
			emailAdd=emailIdET.getText().toString().trim();
			loadingBar.show("Please Wait...", ForgotPasswordScreen.this);
		}

		protected String doInBackground(Void... arg0) {
			String json="";
			Map<String, Object> params = new LinkedHashMap<String, Object>();
			params.put("email", emailAdd);
			WebServiceHandler wsh = new WebServiceHandler(ForgotPasswordScreen.this);
			json = wsh.makeServiceCall("https://app-backend.example/api_new/user/forgot_password", 2, params);
			Logs.print(json);
			return json;
		}
		
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loadingBar.dismiss();
			
			// A null reply counts as a network failure; unparsable JSON or a missing error key
			// falls into the catch below with the same message.
			if(result==null)
				toastCustom.show("Server communication failed!");
			else{
				try {
					JSONObject jobj=new JSONObject(result);
					String error=jobj.getString("error");
					if(error!=null&&error.equals("")){
						forgotLayout.setVisibility(View.GONE);
						forgotMsgLayout.setVisibility(View.VISIBLE);
					}else{
						toastCustom.show(error);
					}
				} catch (Exception e) {
					e.printStackTrace();
					toastCustom.show("Server communication failed!");
				}
			}
		}
	}
}
