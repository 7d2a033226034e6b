/*
 * Signs the user in with a Google account, then logs in or registers them on the app's server with
 * the account details. onCreate builds the sign-in options and API client and opens the sign-in
 * screen at once. onActivityResult copies the name, id, email and photo URL into fields.
 * loginWdGPlus then packs them with the phone number into params, and LoginWithMediaWebservice
 * posts them off the main thread. After a successful sign-in the client is also connected, and
 * onConnected loads visible people only when the starting intent carries from_play or
 * from_loading. Each failure path shows a toast, calls Engine.resetApplicationValue and finishes.
 */
package com.jalvivik.app.learnenglish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.jalvivik.app.utils.MyLoginResponseUtil;
import com.jalvivik.app.utils.SessionConstants;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class GooglePlusActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<People.LoadPeopleResult> {

    /**
     * Request code for the sign-in screen; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int RC_SIGN_IN = 0;

    // Profile pic image size in pixels
    private static final int PROFILE_PIC_SIZE = 200;

    private AdaptiveDBHelper adaptiveDBHelper;
    MyPreferences preferences;
    public LoadingBar loadingBar;

    ToastCustom toastCustom;
    /**
     * These are filled from the signed-in account in onActivityResult. dob and gender are never
     * assigned in this class, so they go to the server as empty strings. ImgSubStr stays empty
     * when the account has no photo URL.
     */
    String imageStr = "", selectedLang = "";
    String ImgSubStr = "", email = "", userId = "", name = "", dob = "", gender = "";

    /**
     * Device line number, sent as the phone parameter.
     */
    String phoneno;
    /**
     * Request body for the login call. loginWdGPlus creates it on the main thread and
     * doInBackground adds more keys, so it must be built before the task runs.
     */
    private Map<String, Object> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_activity);
        ((MyApplication) this.getApplication()).trackScreenView("Register With Google Screen");
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(this);
        preferences = MyPreferences.getInstance(this);
        CommonUtils.setThreadPolicy();
        TelephonyManager telemamanger = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneno = telemamanger.getLine1Number();
        // getLine1Number can return null; an empty string keeps the phone parameter a string.
        if (null == phoneno)
            phoneno = "";

        // Asks for the profile and login scopes plus the profile and email, so the returned
        // account carries the display name and email that loginWdGPlus sends.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope(Scopes.PROFILE))
                .requestScopes(new Scope(Scopes.PLUS_LOGIN))
                .requestProfile()
                .requestEmail()
                .build();
        // One client serves both the sign-in intent and the later people lookup, and both
        // connection callbacks point back to this activity.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Plus.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // Sign-in starts as soon as the screen is created; its outcome arrives in onActivityResult
        // under RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);

        toastCustom = new ToastCustom(this);
        /*This is default language*/
        selectedLang = PreferenceConnector.readString(this, "Language_prefix", "");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Backing out resets application values the same way the failure paths in onActivityResult
        // and the login task do.
        Engine.resetApplicationValue();
        finish();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onDestroy() {
        // The null check guards against a client that onCreate never built.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Shared static list that onResult empties on each people-load result; nothing in this class
     * adds to it.
     */
    public static ArrayList<String> gPlusFriendList = new ArrayList<String>();
    private GoogleApiClient mGoogleApiClient;

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {

        // Failures that carry a resolution are dropped without a message. Others show the
        // service's error text, unless the activity is already closing.
        if (!result.hasResolution() && !isFinishing()) {
            toastCustom.show(result.getErrorMessage());
        }
    }

    /**
     * Handles the result of the Google sign-in screen
     */

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (requestCode == RC_SIGN_IN) {
            // Any response code other than RESULT_OK, such as the user backing out of the account
            // picker, takes the cancelled branch.
            if (responseCode == RESULT_OK) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
                if (result.isSuccess()) {
                    GoogleSignInAccount acct = result.getSignInAccount();
                    // The account fields are copied only here, so loginWdGPlus must run after this
                    // block to send them.
                    if (acct != null) {
                        name = acct.getDisplayName();
                        userId = acct.getId();
                        email = acct.getEmail();
                        if (acct.getPhotoUrl() != null) {
                            imageStr = acct.getPhotoUrl().toString();
                            // A size suffix (sz=50) asks for the profile size instead; a URL without one is sent as it is.
                            ImgSubStr = imageStr.replaceFirst("sz=\\d+$", "sz=" + PROFILE_PIC_SIZE);
                            System.out.println("G+ image url" + ImgSubStr);
                        }
                    }
                }
                // The success check is repeated so that the login and the client connection start
                // only when there is an account. SIGN_IN_MODE_OPTIONAL connects without requiring
                // a signed-in account.
                if (result.isSuccess() && result.getSignInAccount() != null) {
                    getProfileInformation();
                    mGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
                } else {
                    toastCustom.show("Sign in with Google+ failed.");
                    Engine.resetApplicationValue();
                    finish();
                }
            } else {
                toastCustom.show("Sign in with Google+ is cancelled.");
                Engine.resetApplicationValue();
                finish();
            }
        }
    }

    /**
     * Google api callback methods
     */
    private boolean play_tag;

    @Override
    public void onConnected(Bundle connectionHint) {
        try {
            // Runs only when Plus.API actually connected. from_play and from_loading both trigger
            // the same people load, and without either extra nothing is requested.
            if (mGoogleApiClient.hasConnectedApi(Plus.API)) {
                Intent intent = getIntent();
                play_tag = intent.getBooleanExtra("from_play", false);
                if (play_tag) {
                    Plus.PeopleApi.loadVisible(mGoogleApiClient,
                            null).setResultCallback(this);
                } else {
                    boolean loading_tag = intent.getBooleanExtra("from_loading",
                            false);
                    if (loading_tag) {
                        Plus.PeopleApi.loadVisible(mGoogleApiClient,
                                null).setResultCallback(this);
                    } // if not request for friends no need to call api
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the login request. An exception while building or starting it resets application
     * values and closes the screen.
     */
    private void getProfileInformation() {
        try {
            loginWdGPlus();
        } catch (Exception e) {

            e.printStackTrace();
            Engine.resetApplicationValue();
            finish();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // After a suspension the client reconnects in the default mode, not the optional mode used
        // after sign-in.
        mGoogleApiClient.connect();
    }

    @Override
    public void onResult(@NonNull People.LoadPeopleResult peopleData) {
        // The list is cleared whatever the status. The activity finishes only when the load
        // succeeded and play_tag is set; otherwise this result does not close the screen.
        gPlusFriendList.clear();
        if (peopleData.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) {

            if (play_tag) {
                finish();
            }
        }
    }

    /**
     * Post information to server to register or Login.
     */
    private void loginWdGPlus() {
        // LinkedHashMap keeps its keys in insertion order. fb_id and language are sent as empty
        // strings for this media type.
        params = new LinkedHashMap<String, Object>();
        params.put("media_type", "google_plus");
        params.put("fb_id", "");
        params.put("gplus_id", userId);
        params.put("name", name);
        params.put("email", email);
        params.put("phone", phoneno);
        params.put("dob", dob);
        params.put("gender", gender);
        params.put("language", "");
        // The task's only argument is the sized photo URL, or an empty string when the account had
        // none.
        new LoginWithMediaWebservice().execute(ImgSubStr);
    }

    private class LoginWithMediaWebservice extends AsyncTask<String, String, String> {
        /**
         * Each task owns its own loading bar, separate from the activity's public loadingBar
         * field.
         */
        LoadingBar loadingBar = new LoadingBar(GooglePlusActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown only while the activity is still alive, since showing one on a
            // finishing activity can fail.
            if (!isFinishing())
                loadingBar.show("Signing In...", GooglePlusActivity.this);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread. The device id, image URL and learning history are added to
            // the map that loginWdGPlus started.
            params.put("device_id", Engine.getUniqueID(GooglePlusActivity.this));
            params.put("profile_img", strings[0]);
            // Local learning history is serialized from adaptiveDBHelper and sent along with the
            // login.
            String learnHisJson = Parser.createLearnSyncJson(GooglePlusActivity.this, adaptiveDBHelper);
            params.put("learn_history_data", learnHisJson);
            WebServiceHandler jsonParser = new WebServiceHandler(GooglePlusActivity.this);
            String json = jsonParser.makeServiceCall("https://api.example/api_new/usernew/login_by_media_new",
                    2, params);
            // This is written before the reply is checked, so the flag is set even when the call
            // fails or the server returns an error.
            PreferenceConnector.writeString(GooglePlusActivity.this, "Isloginformedia",
                    "Google");
            return json;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!isFinishing())
                loadingBar.dismiss();
            // A null reply from makeServiceCall counts as a communication failure.
            if (result == null) {
                toastCustom.show("Server communication failed.");
                Engine.resetApplicationValue();
                finish();
            } else {
                try {
                    JSONObject resObj = new JSONObject(result);
                    // getString throws when error is absent, which lands in the outer catch. Only
                    // an empty string means success; any other text is shown to the user.
                    String error = resObj.getString("error");
                    if (null != error && error.equals("")) {
                        try {
                            // The current session is ended before the response is parsed into
                            // local storage and preferences.
                            SessionConstants.endSession(GooglePlusActivity.this, adaptiveDBHelper);
                            MyLoginResponseUtil.ParseResponseData(GooglePlusActivity.this, result, adaptiveDBHelper, preferences);
                            String islogin = "true";
                            PreferenceConnector.writeString(GooglePlusActivity.this, "Login_Check", islogin);
                            // The client was connected after sign-in and is released here once the
                            // server login has succeeded.
                            if (mGoogleApiClient.isConnected()) {
                                mGoogleApiClient.disconnect();
                            }
                            // When IsVisitedLanguageScreen equals "2", the user is sent to choose
                            // a language with FLAG_ACTIVITY_CLEAR_TOP. Any other value keeps the
                            // stored Language_prefix and starts the audio download and the
                            // language update. That update receives the server's history_data,
                            // which optJSONObject leaves null when it is absent.
                            if (PreferenceConnector.readString(getApplicationContext(), "IsVisitedLanguageScreen", "").equals("2")) {
                                Intent intent = new Intent(GooglePlusActivity.this, LanguageSelectionScreen.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent ServiceIntent = new Intent(GooglePlusActivity.this, AudioFileDownloadService.class);
                                startService(ServiceIntent);
                                new UpdatelanguageWebservice(GooglePlusActivity.this,
                                        PreferenceConnector.readString(GooglePlusActivity.this, "Language_prefix", "")
                                        , resObj.optJSONObject("history_data"), false).execute();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An error after the reply was accepted shows a toast but, unlike the
                            // outer catch, leaves the activity open.
                            toastCustom.show("Server communication failed!");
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
