/*
 * Signs a user in through Facebook and then into the app's own backend. onCreate reads the device
 * phone number and starts a Facebook read session. SessionStatusCallback asks for the user's
 * profile once the session opens, stores id, name, birthday, email and gender in fields, and calls
 * loginWdFb. Without an email the user goes to RegisterScreen with the name filled in; otherwise
 * the fields become a parameter map that LoginWithMediaWebservice posts, along with the device id
 * and local learning history. A successful reply replaces the local session and stored user data,
 * then leads either to language selection or to a language update call.
 */
package com.jalvivik.app.learnenglish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.app.modelclasses.AudioFileDownloadService;
import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.app.modelclasses.Parser;
import com.jalvivik.app.common.webservices.UpdatelanguageWebservice;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.MyLoginResponseUtil;
import com.jalvivik.app.utils.SessionConstants;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class FacebookActivity extends Activity {
	/**
	 * The Graph callback fills these fields and loginWdFb reads them; gender is set only when
	 * Facebook returns it, so otherwise it keeps its earlier value.
	 */
	String dob="",email="",gender="";
	String name;
	/**
	 * Static, so the profile picture address built in loginWdFb outlives this activity instance.
	 */
	public static String imageStr = "";
	String userId;
	ToastCustom toastCustom;
	public LoadingBar loadingBar;
	private AdaptiveDBHelper adaptiveDBHelper;
	/**
	 * Created in loginWdFb on the UI thread and extended in the background task, so it must be
	 * filled before that task is executed.
	 */
	private Map<String, Object> params;
	MyPreferences preferences;
	private String phoneno;
	Dialog dialog;
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	String selectedLang="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_activity);
		((MyApplication) getApplication()).trackScreenView("Register With Facebook Screen");
		CommonUtils.setThreadPolicy();
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(this);
		preferences = MyPreferences.getInstance(this);

		TelephonyManager telemamanger = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number can return null; the null is replaced by an empty string so the phone
		// parameter is never null.
		phoneno = telemamanger.getLine1Number();

		if (phoneno == null)
			phoneno = "";

		// The outcome arrives later through statusCallback, after onCreate has returned.
		onClickLogin();
		toastCustom=new ToastCustom(this);
		selectedLang = PreferenceConnector.readString(FacebookActivity.this,"Language_prefix", "");
	}

	private void onClickLogin() {
		// The permission list on this request is used only when a new session is opened; the
		// openActiveSession path below does not use this request.
		Session.OpenRequest request = new Session.OpenRequest(this);
		request.setPermissions(Arrays.asList("public_profile","email","user_birthday","user_friends","read_friendlists"));
		request.setCallback(statusCallback);

		Session session = Session.getActiveSession();
		if (session == null || session.isClosed()) {
			session = new Session(this);
			Session.setActiveSession(session);
			session.openForRead(request);
		} else {
			Session.openActiveSession(this, true, statusCallback);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(Session.getActiveSession()!=null){
			// Forwarding the result lets the Facebook session finish its login flow and invoke
			// statusCallback; without it the sign-in would not complete.
			Session.getActiveSession().onActivityResult(this,requestCode, resultCode, data);
		}
		// The toast is shown in addition to whatever the session does with the result.
		if(resultCode==RESULT_CANCELED){
			toastCustom.show("Sign in with Facebook is cancelled.");
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Engine.resetApplicationValue runs on every exit path of this screen, here and after each
		// failed backend login.
		Engine.resetApplicationValue();
		finish();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Runtime.getRuntime().gc();
	}
	/**
	 * Called on each session state change; only the opened and closed states are acted on, and
	 * others are ignored.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state,Exception exception) {
			if(session.isOpened()) {
				// Requests the current user's profile; the callback runs when the reply arrives
				// and starts the backend login.
				Request request = Request.newMeRequest(session,new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser user, Response response) {
						if (user != null) {
							userId = user.getId();
							name = user.getName();
							
							dob = "";
							if (user.getBirthday() != null) {
								try {
									// A birthday without three slash-separated parts makes the
									// index lookup throw, so dob falls back to empty and the login
									// still continues.
									dob = user.getBirthday();
									
									// Reorder MM/DD/YYYY into YYYY/MM/DD
									String[] dobArr = dob.split("/");
									dob = dobArr[2] +"/"+dobArr[0] +"/"+dobArr[1];
								} catch (Exception e) {
									e.printStackTrace();
									dob = "";
								}
							}
							
							email = "";
							// An empty email here sends the user to manual registration in
							// loginWdFb instead of the backend login.
							if (user.getProperty("email") != null) {
								email = user.getProperty("email").toString();
							}
							
							if (user.getProperty("gender") != null) {
								gender = user.getProperty("gender").toString();
							}
							if (gender == null) {
								gender = "";
							}

							loginWdFb();
						} else {
							// A null user means the profile request failed; the activity stays
							// open so the user can back out.
							toastCustom.show("Something went wrong. Please try again later.");
						}
					}
				});
				request.executeAsync();
			} else if(session.isClosed()) {
				// A closed session ends this screen; the cancel toast in onActivityResult may be
				// shown alongside.
				finish();
			}
		}
	}

	private void loginWdFb() {
		imageStr="http://graph.facebook.com/"+userId+"/picture?type=large";
		if (email.equals("")) {
			// Only the name is passed on; the Facebook id, birthday and gender are not carried to
			// RegisterScreen.
			Intent intent = new Intent(FacebookActivity.this,RegisterScreen.class);
			intent.putExtra("facebook_name", name);
			startActivity(intent);
			finish();
		} else {
			params = new LinkedHashMap<String, Object>();
			params.put("media_type", "facebook");
			params.put("fb_id", userId);
			// The media login endpoint receives both id fields, so the Google one is sent empty
			// for a Facebook login.
			params.put("gplus_id", "");
			params.put("name", name);
			params.put("email", email);
			params.put("phone", phoneno);
			params.put("dob", dob);
			params.put("profile_img", imageStr);
			params.put("language", PreferenceConnector.readString(FacebookActivity.this, "Language_prefix", ""));
			params.put("gender", gender);
			new LoginWithMediaWebservice().execute();
		}
	}

	/**
	 * Posts params to the media login endpoint off the UI thread, then routes the user according
	 * to the reply.
	 */
	private class LoginWithMediaWebservice extends AsyncTask<Void, String, String> {
		String json = "";
		/**
		 * Shadows the activity's public loadingBar; only this instance is shown and dismissed.
		 */
		LoadingBar loadingBar = new LoadingBar(FacebookActivity.this);;
		protected void onPreExecute() {
			super.onPreExecute();
			// Skipped while the activity is finishing, and the dismiss in onPostExecute uses the
			// same check.
			if (!FacebookActivity.this.isFinishing()) {
				loadingBar.show("Signing In...", FacebookActivity.this);
			}
		}

		protected String doInBackground(Void... arg0) {

			try {
				// The device id and the learning history, built with the database helper, are
				// added here on the background thread.
				params.put("device_id", Engine.getUniqueID(FacebookActivity.this));
				String learnHisJson = Parser.createLearnSyncJson(FacebookActivity.this, adaptiveDBHelper);
				params.put("learn_history_data", learnHisJson);
				System.out.println("facebook login param--  " + String.valueOf(params));
				WebServiceHandler jsonParser = new WebServiceHandler(FacebookActivity.this);
				json = jsonParser.makeServiceCall("https://app-backend.example/api_new/usernew/login_by_media_new", 2, params);
				Logs.print("json in doin backgroun is---   " + json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}
		
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(!FacebookActivity.this.isFinishing()){
				loadingBar.dismiss();	
			}
			
			// Only a null from makeServiceCall reaches this branch, because json starts as an
			// empty string.
			if(result==null){
				toastCustom.show("Server communication failed.");
				Engine.resetApplicationValue();
				finish();
			} else {
				try {
					Logs.print("facebook login response: "+result);
					String value="";
					JSONObject resObj = new JSONObject(result);
					// getString throws when the key is absent, which lands in the outer catch; an
					// empty error string means success, and any other text is shown to the user.
					String error = resObj.getString("error");
					if(error!=null&&error.equals("")) {					
						try {
							// The current local session is ended before the response overwrites
							// the stored user data.
							SessionConstants.endSession(FacebookActivity.this, adaptiveDBHelper);
							PreferenceConnector.writeString(FacebookActivity.this, "Isloginformedia", "Facebook");
							// It is parsing the history_data and userdetails
							// from the response string
							MyLoginResponseUtil.ParseResponseData(FacebookActivity.this, result, adaptiveDBHelper, preferences);
							value="true";
							PreferenceConnector.writeString(FacebookActivity.this, "Login_Check",value);
							
							// An empty language prefix means no course language is stored yet, so
							// the user is sent to choose one first.
							if(PreferenceConnector.readString(getApplicationContext(), "Language_prefix", "").equalsIgnoreCase("")) {
								Intent intent = new Intent(FacebookActivity.this,LanguageSelectionScreen.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							} else {
								// To download audio files
								Intent ServiceIntent = new Intent(FacebookActivity.this,AudioFileDownloadService.class);
								startService(ServiceIntent);
								// optJSONObject gives null when the reply has no history_data, and
								// that null is passed on to the update call.
								new UpdatelanguageWebservice(FacebookActivity.this, PreferenceConnector.readString(FacebookActivity.this, "Language_prefix", ""), resObj.optJSONObject("history_data"), false).execute(); 
							}

						} catch (Exception e) {
							e.printStackTrace();
							toastCustom.show("Server communication failed!");
							Engine.resetApplicationValue();
							finish();
						}
					} else {
						toastCustom.show(error);
						Engine.resetApplicationValue();
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					toastCustom.show("Server communication failed!");
					Engine.resetApplicationValue();
					finish();
				}
			}
		}
	}
}
