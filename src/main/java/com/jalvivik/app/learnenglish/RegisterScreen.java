/*
 * Shows the email registration form, checks each field as it is typed and again on submit, then
 * sends the details and the device's stored learning history to the backend. onCreate finds the
 * views, and setFieldValidation attaches watchers that switch tick and cross icons and fill the
 * validated name. onClick repeats every check and starts RegisterWithEmailWebservice. Its
 * onPostExecute ends the app session, stores the reply through responseDataParse and starts a new
 * session; responseDataParse writes progress to the database and profile values to shared
 * preferences, then hands off to language setup. The lifecycle callbacks end and restart the app
 * session and the analytics session.
 */
package com.jalvivik.app.learnenglish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.app.modelclasses.Parser;
import com.jalvivik.app.common.webservices.UpdatelanguageWebservice;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.practisespeaking.bo.SpeakingSyncBean;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class to display register screen.
 */
public class RegisterScreen extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shows validation and server messages; it is created at the end of onCreate, so it exists
     * before any click or server reply can use it.
     */
    ToastCustom toastCustom;
    /**
     * Progress dialog shown in onPreExecute and dismissed first thing in onPostExecute.
     */
    LoadingBar loadingBar;
    /**
     * widgets
     */
    EditText nameET, emailIdET, passwordET, rePasswordET;
    /**
     * registerBtn submits through onClick; registerInfo holds the terms text whose links are built
     * by setSpanBetweenTokens.
     */
    TextView registerBtn, registerInfo;
    MyPreferences preferences;
    /**
     * Validated name sent to the server. Only the name watcher writes it: the trimmed text when
     * the field has at least two characters, all letters or spaces, and "" when it holds a
     * disallowed character. onClick refuses to submit while it is "".
     */
    String name = "";
    private AdaptiveDBHelper adaptiveDBHelper;
    /**
     * Status icons beside each field: invisible when the field is empty, a green tick when the
     * field passes and a red cross otherwise.
     */
    ImageView crossRightName, crossRightEmail, crossRightPassword, crossRightRePassword;
    /**
     * Device line number sent as "phone"; "" when the telephony service returns null.
     */
    private String phoneno;
    /**
     * Scan position used only by setSpanBetweenTokens, updated on each pass of its loop.
     */
    int start = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_register_screen);
        ((MyApplication) RegisterScreen.this.getApplication()).trackScreenView("Register Screen");
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // mTitle must be found before setupActionBar runs, because that method writes the title
        // into it.
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(this);
        preferences = MyPreferences.getInstance(this);
        CommonUtils.setThreadPolicy();
        setSupportActionBar(mToolbar);
        setupActionBar();
        // The toolbar arrow resets the shared Engine state and closes the screen, as onBackPressed
        // does.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Engine.isFromSlideMenu = false;
                Engine.resetApplicationValue();
                finish();
            }
        });
        loadingBar = new LoadingBar(this);
        // setUpUI must run before setFieldValidation, which attaches watchers to the views it
        // finds.
        setUpUI();
        setFieldValidation();
        // Setting the same text again fires the watchers just attached, so a name passed in as
        // "facebook_name" is validated and copied into name as if typed. Without this a prefilled
        // name would leave name as "", and submit would ask for a name.
        nameET.setText(nameET.getText().toString());
        // Starts the analytics session that onStop ends.
        FlurryAgent.onStartSession(this, Constants.FLURRY_ID);
        toastCustom = new ToastCustom(this);
    }

    /**
     * Custom toolbar title; setupActionBar hides the built-in title so this one shows instead.
     */
    TextView mTitle;

    /**
     * Set toolbar
     **/
    private void setupActionBar() {
        // Keeps only the up arrow and hides the action bar's own title and custom view.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(false);
        }
        mTitle.setText("Register");
    }


    /**
     * Method to setup UI elements of screen.
     *
     * @return void
     */
    @SuppressLint("InflateParams")
    private void setUpUI() {

        final TelephonyManager telemamanger;


        telemamanger = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number can return null, which is replaced by "" below.
        phoneno = telemamanger.getLine1Number();

        if (phoneno == null)
            phoneno = "";

        nameET = (EditText) findViewById(R.id.nameET);

        // Prefills the name from the launching intent when that extra is present.
        if (getIntent().hasExtra("facebook_name"))
            nameET.setText(getIntent().getStringExtra("facebook_name"));

        registerBtn = (TextView) findViewById(R.id.registerBtn);

        emailIdET = (EditText) findViewById(R.id.emailIdET);
        crossRightName = (ImageView) findViewById(R.id.crossRightName);
        passwordET = (EditText) findViewById(R.id.passwordET);
        crossRightEmail = (ImageView) findViewById(R.id.crossRightEmail);
        rePasswordET = (EditText) findViewById(R.id.rePasswordET);
        crossRightPassword = (ImageView) findViewById(R.id.crossRightPassword);
        crossRightRePassword = (ImageView) findViewById(R.id.crossRightRePassword);
        registerInfo = (TextView) findViewById(R.id.register_info);
        MyApplication app = ((MyApplication) getApplicationContext());

        registerBtn.setOnClickListener(this);
        // All icons start hidden, which matches the empty-field state the watchers use.
        crossRightName.setVisibility(View.INVISIBLE);
        crossRightEmail.setVisibility(View.INVISIBLE);
        crossRightPassword.setVisibility(View.INVISIBLE);
        crossRightRePassword.setVisibility(View.INVISIBLE);

        nameET.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {

            }
        });
        // Each phrase inside parentheses in the terms string becomes an underlined, coloured link.
        // LinkMovementMethod below is what makes those ClickableSpans respond to taps.
        SpannableStringBuilder termsText = setSpanBetweenTokens("(", ")", this);
        registerInfo.setText(termsText);
        registerInfo.setMovementMethod(LinkMovementMethod.getInstance());
        registerInfo.setLinksClickable(true);


    }

    /**
     * Each watcher re-checks its field on every change and only updates the icon; the name watcher
     * also updates name. onClick checks the submission rules again separately.
     */
    private void setFieldValidation() {

        nameET.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
                // Trace: "A" (one character) shows a cross and leaves name unchanged; "Al" shows a
                // tick and sets name to "Al"; "Al2" switches to a cross and sets name to "".
                if (nameET.getText().toString().length() > 1) {
                    crossRightName.setVisibility(View.VISIBLE);
                    crossRightName.setImageResource(R.drawable.right_green);
                    // Letters and spaces only. When this fails, the tick set just above is
                    // replaced by a cross.
                    Pattern ps = Pattern.compile("^[a-zA-Z ]+$");
                    Matcher ms = ps.matcher(nameET.getText().toString());
                    boolean bs = ms.matches();
                    if (bs == true) {
                        name = nameET.getText().toString().trim();
                    } else {

                        name = "";
                        crossRightName.setVisibility(View.VISIBLE);
                        crossRightName.setImageResource(R.drawable.cross_red);

                    }

                } else {
                    // An empty field hides the icon; a single character shows a cross.
                    if (nameET.getText().toString().length() == 0) {
                        crossRightName.setVisibility(View.INVISIBLE);
                        crossRightName.setImageResource(R.drawable.cross_red);

                    } else {
                        crossRightName.setVisibility(View.VISIBLE);
                        crossRightName.setImageResource(R.drawable.cross_red);
                    }
                }
            }
        });

        emailIdET.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {


            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {

                // The same CommonUtils.isEmailValid check that onClick uses, applied here to the
                // untrimmed text.
                if (CommonUtils.isEmailValid(emailIdET.getText().toString())) {
                    crossRightEmail.setVisibility(View.VISIBLE);
                    crossRightEmail.setImageResource(R.drawable.right_green);
                } else {
                    if (emailIdET.getText().toString().length() == 0) {
                        crossRightEmail.setVisibility(View.INVISIBLE);
                        crossRightEmail.setImageResource(R.drawable.cross_red);
                    } else {
                        crossRightEmail.setVisibility(View.VISIBLE);
                        crossRightEmail.setImageResource(R.drawable.cross_red);
                    }
                }

            }
        });
        passwordET.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {

                // More than 5 means at least 6 characters, the same minimum onClick enforces:
                // "abcde" shows a cross and "abcdef" shows a tick.
                if (passwordET.getText().toString().length() > 5) {
                    crossRightPassword.setVisibility(View.VISIBLE);
                    crossRightPassword
                            .setImageResource(R.drawable.right_green);
                } else {
                    if (passwordET.getText().toString().length() == 0) {
                        crossRightPassword.setVisibility(View.INVISIBLE);
                        crossRightPassword
                                .setImageResource(R.drawable.cross_red);
                    } else {
                        crossRightPassword.setVisibility(View.VISIBLE);
                        crossRightPassword
                                .setImageResource(R.drawable.cross_red);
                    }
                }

            }
        });
        rePasswordET.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {

                // Tick only when the text has at least 6 characters and equals the current
                // password. This watcher runs only when the repeat field changes, so the icon
                // reflects the password as it was at that moment.
                if (rePasswordET.getText().toString().length() > 5
                        && (passwordET.getText().toString().equals(rePasswordET.getText().toString()))) {
                    crossRightRePassword.setVisibility(View.VISIBLE);
                    crossRightRePassword
                            .setImageResource(R.drawable.right_green);
                } else {
                    if (rePasswordET.getText().toString().length() == 0) {
                        crossRightRePassword.setVisibility(View.INVISIBLE);
                        crossRightRePassword
                                .setImageResource(R.drawable.cross_red);
                    } else {
                        crossRightRePassword.setVisibility(View.VISIBLE);
                        crossRightRePassword
                                .setImageResource(R.drawable.cross_red);
                    }
                }

            }
        });
    }

    /***
     * Button click event listener implementation.
     */
    @Override
    public void onClick(View v) {
        // Only registerBtn is handled.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.registerBtn:
                // Without a connection no field is checked, and a no-connection dialog opens
                // instead.
                if (NetworkAvailablity.chkStatus(this)) {
                    // Checks run in order and return at the first failure, so the user sees one
                    // message at a time.
                    if (name.equals("")) {
                        toastCustom.show("Please enter name.");
                        return;
                    }
                    // Catches names that pass the watcher only because of spaces: "  a" has length
                    // 3 and matches, so name is "a", but trimmed it is 1 character long.
                    if (nameET.getText().toString().trim().length() < 2) {
                        toastCustom.show("Please enter full name.");
                        return;
                    }

                    if (emailIdET.getText().toString().trim().length() == 0) {
                        toastCustom.show("Please enter email id.");
                        return;
                    }
                    if (!CommonUtils.isEmailValid(emailIdET.getText().toString().trim())) {
                        toastCustom.show("Please enter valid email id.");
                        return;
                    }
                    if (passwordET.getText().toString().trim().length() == 0) {
                        toastCustom.show("Please enter password.");
                        return;
                    }
                    // Length is measured after trim, so "  abcd  " counts as 4 and is rejected.
                    if (passwordET.getText().toString().trim().length() < 6) {
                        toastCustom.show("Please enter minimum 6 character password.");
                        return;
                    }
                    if (rePasswordET.getText().toString().trim().length() == 0) {
                        toastCustom.show("Please re-enter password.");
                        return;
                    }
                    if (rePasswordET.getText().toString().trim().length() < 6) {
                        toastCustom.show("Please re-enter minimum 6 character password.");
                        return;
                    }
                    // Compares the untrimmed texts, so the two fields must match exactly, spaces
                    // included.
                    if (!passwordET.getText().toString().equals(rePasswordET.getText().toString())) {
                        toastCustom.show("Re-entered password didn't match password.");
                        return;
                    }
                    // A new task is created on each click because an AsyncTask instance can
                    // execute only once.
                    new RegisterWithEmailWebservice().execute();
                } else {
                    new NoConnectionDialog(RegisterScreen.this).show();
                }
                break;

        }
    }

    /**
     * Sends the registration request off the UI thread. Field text is read in onPreExecute on the
     * UI thread, the request is built and sent in doInBackground, and the reply is handled in
     * onPostExecute back on the UI thread.
     */
    private class RegisterWithEmailWebservice extends AsyncTask<Void, String, String> {
        private String emailAddress = null;
        private String password = null;
        /**
         * Filled in doInBackground from preferences; "" when no language prefix is stored.
         */
        String languageSelected = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingBar.show("Creating Profile...", RegisterScreen.this);

            // Trimmed copies, so the password sent is the trimmed text.
            emailAddress = emailIdET.getText().toString().trim();
            password = passwordET.getText().toString().trim();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            languageSelected = PreferenceConnector.readString(RegisterScreen.this, "Language_prefix", "");
            // LinkedHashMap keeps the parameters in the order they are put.
            Map<String, Object> params = new LinkedHashMap<String, Object>();
            params.put("device_id", Engine.getUniqueID(RegisterScreen.this));
            params.put("email", emailAddress);
            params.put("password", password);
            // name comes from the field the watcher validated, not from the view.
            params.put("name", name);
            params.put("phone", phoneno);
            params.put("language", languageSelected);

            // Learning history read from the local database and serialized by Parser, so the
            // server receives progress made before registering.
            String learnHisJson = Parser
                    .createLearnSyncJson(RegisterScreen.this,
                            adaptiveDBHelper);
            params.put("learn_history_data", learnHisJson);

            WebServiceHandler serviceHandler = new WebServiceHandler(
                    RegisterScreen.this);
            String json = serviceHandler
                    .makeServiceCall(
                            "https://appbackend.example/api_new/usernew/register_by_email",
                            2, params);
            // json can be null, and onPostExecute treats null as a communication failure.
            Logs.print(json);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before any branch so the dialog never stays up.
            loadingBar.dismiss();
            if (result == null) {
                toastCustom.show("Server communication failed!");
                return;
            } else {
                try {
                    Log.i("Check", "user register response received");
                    JSONObject resObj = new JSONObject(result);
                    // Written as soon as the reply parses as JSON, before the error field is read.
                    PreferenceConnector.writeString(RegisterScreen.this, "Login_Check", "Yes");
                    // An empty "error" means success; any other value is shown to the user.
                    // getString throws when the key is absent, which lands in the outer catch.
                    String error = resObj.getString("error");
                    if (error.equals("")) {
                        try {
                            // The current session is ended before the account data is stored and a
                            // new one is started afterwards, so session tracking switches to the
                            // registered user.
                            SessionConstants.endSession(RegisterScreen.this, adaptiveDBHelper);
                            PreferenceConnector.writeString(RegisterScreen.this, "Is_guestuser", "");
                            responseDataParse(result);
                            SessionConstants.startSession(RegisterScreen.this, adaptiveDBHelper);
                            String is_languagesele = resObj.getJSONObject("data").getString("is_language_select");
                            PreferenceConnector.writeString(RegisterScreen.this, "IsVisitedLanguageScreen", is_languagesele);
                        } catch (Exception e) {
                            e.printStackTrace();
                            toastCustom.show("Server communication failed!");
                            Engine.resetApplicationValue();
                            finish();
                        }
                    } else {
                        toastCustom.show(error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toastCustom.show("Server communication failed!");
                }
            }
        }
    }

    /**
     * Closes the app-usage record that started at Engine.TrackAppStartTime. A duration strictly
     * between 0 and Engine.LIMIT_TIME is saved as the record's end; any other value, including 0,
     * removes the current tracking row instead. Exceptions are printed and swallowed so
     * registration goes on.
     */
    private void updateSessionTime() {
        try {
            long timeDiff = Engine.getTrackTimeDifference(
                    Engine.TrackAppStartTime, Engine.getCurrentTime());
            if (timeDiff > 0 && timeDiff < Engine.LIMIT_TIME) {

                adaptiveDBHelper.insertAppTrackRecordEnd(timeDiff);
            } else {
                // delete row

                int trackId = adaptiveDBHelper.getTackAppId();
                adaptiveDBHelper.deleteGrarbageRow(trackId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the reply of a successful registration. "data" and both progress arrays are read with
     * getJSONObject and getJSONArray, so a missing one throws and the caller's catch closes the
     * screen. Profile values use optString, which stores "" for an absent key. The method ends by
     * handing off either to the language update webservice or to LanguageSelectionScreen.
     */
    private void responseDataParse(String result) throws Exception {
        JSONObject responseObj = new JSONObject(result);
        JSONObject obj = responseObj.getJSONObject("data");
        // Closes the usage record before the registered account's progress is written to the local
        // database.
        updateSessionTime();
        SpeakingSyncBean bean;
        // Store completed speaking progress in local database
        JSONArray practise_progress = obj.getJSONArray("practicespeaking_progress");
        ArrayList<SpeakingSyncBean> practisearray = new ArrayList<>();
        JSONObject progobj;
        // Each entry becomes one bean: {"conversation_text_id":12,"has_completed":1} gives id 12
        // and completed 1. An empty array still passes an empty list to the database update.
        for (int i = 0; i < practise_progress.length(); i++) {
            progobj = practise_progress.getJSONObject(i);
            bean = new SpeakingSyncBean();
            bean.setId(progobj.getInt("conversation_text_id"));
            bean.setIsCompleted(progobj.getInt("has_completed"));
            practisearray.add(bean);
        }
        adaptiveDBHelper.UpdatePractiocspeakingProgressLogin(practisearray);

        // Same entry shape as the speaking progress, written through a separate update.
        JSONArray intelligent_progress = obj.getJSONArray("livetraining_progress");
        ArrayList<SpeakingSyncBean> livetraarray = new ArrayList<>();
        for (int i = 0; i < intelligent_progress.length(); i++) {
            progobj = intelligent_progress.getJSONObject(i);
            bean = new SpeakingSyncBean();
            bean.setId(progobj.getInt("conversation_text_id"));
            bean.setIsCompleted(progobj.getInt("has_completed"));
            livetraarray.add(bean);
        }
        adaptiveDBHelper.UpdateLiveTraingProgressLogin(livetraarray);

        SharedPrefrnceJalviVik.setDataInSharedPrefrence(RegisterScreen.this,
                "isLogin", "yes");

        // userId goes into both SharedPrefrnceJalviVik and PreferenceConnector, so readers of
        // either store find it.
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(RegisterScreen.this,
                "userId", obj.optString("id"));


        PreferenceConnector.writeString(RegisterScreen.this,
                "userId", obj.optString("id"));

        SharedPrefrnceJalviVik.setDataInSharedPrefrence(RegisterScreen.this,
                "name", obj.optString("name"));

        SharedPrefrnceJalviVik.setDataInSharedPrefrence(RegisterScreen.this,
                "userEmail", obj.optString("email"));
        // getString throws here when "email" is missing, unlike the optString reads around it.
        if (obj.getString("email") != null
                && !obj.getString("email").equals("")) {
            // The toast text is HTML font markup around the returned name; getString throws if
            // "name" is missing.
            String ctualStringToDisplay = "<font color='" + Color.parseColor("#50000000") + "'>" + obj.getString("name") + " is "
                    + "</font><font color='" + Color.parseColor("#50000000") + "'>" + "connected</font>";
            toastCustom.show(ctualStringToDisplay);
        } else {
            String ctualStringToDisplay = "<font color='" + Color.parseColor("#50000000") + "'>" + obj.getString("name") + " is "
                    + "</font><font color='" + Color.parseColor("#50000000") + "'>" + "connected</font>";
            toastCustom.show(ctualStringToDisplay);
        }
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(RegisterScreen.this,
                "userPass", obj.optString("password"));

        SharedPrefrnceJalviVik.setDataInSharedPrefrence(RegisterScreen.this,
                "is_test_done", obj.optString("is_test_done"));

        SharedPrefrnceJalviVik.setDataInSharedPrefrence(RegisterScreen.this,
                "passKey", obj.optString("pass_key"));

        SharedPrefrnceJalviVik.setDataInSharedPrefrence(RegisterScreen.this,
                "gender", obj.optString("gender"));

        SharedPrefrnceJalviVik.setDataInSharedPrefrence(RegisterScreen.this,
                "userDob", obj.optString("dob"));

        SharedPrefrnceJalviVik.setDataInSharedPrefrence(RegisterScreen.this,
                "country", obj.optString("country"));

        SharedPrefrnceJalviVik.setDataInSharedPrefrence(RegisterScreen.this,
                "state", obj.optString("state"));

        SharedPrefrnceJalviVik.setDataInSharedPrefrence(RegisterScreen.this,
                "city", obj.optString("city"));

        SharedPrefrnceJalviVik.setDataInSharedPrefrence(RegisterScreen.this,
                "userPhoto", obj.optString("profile_img"));

        SharedPrefrnceJalviVik.setDataInSharedPrefrence(RegisterScreen.this,
                "userPhone", obj.optString("phone"));

        SharedPrefrnceJalviVik.setDataInSharedPrefrence(RegisterScreen.this,
                "mother_tongue", obj.optString("mother_tongue"));

        SharedPrefrnceJalviVik.setDataInSharedPrefrence(RegisterScreen.this,
                "education", obj.optString("education"));

        SharedPrefrnceJalviVik.setDataInSharedPrefrence(RegisterScreen.this,
                "profession", obj.optString("profession"));

        SharedPrefrnceJalviVik.setDataInSharedPrefrence(RegisterScreen.this,
                "user_joined_through", obj.optString("user_joined_through"));

        SharedPrefrnceJalviVik.setDataInSharedPrefrence(RegisterScreen.this,
                "user_fb_id", obj.optString("user_fb_id"));

        SharedPrefrnceJalviVik.setDataInSharedPrefrence(RegisterScreen.this,
                "user_gp_id", obj.optString("user_gp_id"));

        SharedPrefrnceJalviVik.setDataInSharedPrefrence(RegisterScreen.this,
                "total_point", obj.optString("total_point"));

        SharedPrefrnceJalviVik.setDataInSharedPrefrence(RegisterScreen.this,
                "sound_effect", obj.optString("sound_effect"));

        SharedPrefrnceJalviVik.setDataInSharedPrefrence(RegisterScreen.this,
                "vibration", obj.optString("vibration"));

        SharedPrefrnceJalviVik.setDataInSharedPrefrence(RegisterScreen.this,
                "challenge_notification",
                obj.optString("challenge_notification"));

        SharedPrefrnceJalviVik.setDataInSharedPrefrence(RegisterScreen.this,
                "friend_notification", obj.optString("friend_notification"));

        SharedPrefrnceJalviVik.setDataInSharedPrefrence(RegisterScreen.this,
                "status", obj.optString("status"));

        SharedPrefrnceJalviVik.setDataInSharedPrefrence(RegisterScreen.this,
                "date_added", obj.optString("date_added"));

        SharedPrefrnceJalviVik.setDataInSharedPrefrence(RegisterScreen.this,
                "badge_count", obj.optString("badge_count"));

        // A stored language prefix means a language was already chosen. It is sent with the
        // top-level "history_data" object, which is null when absent, and this screen stays open.
        // Otherwise the user goes to pick a language and this screen finishes.
        if (PreferenceConnector.readString(RegisterScreen.this, "Language_prefix", "").length() > 0) {
            new UpdatelanguageWebservice(RegisterScreen.this, PreferenceConnector.readString(RegisterScreen.this, "Language_prefix", ""), responseObj.optJSONObject("history_data"), false).execute();
        } else {
            Intent intent = new Intent(
                    RegisterScreen.this,
                    LanguageSelectionScreen.class);
            // CLEAR_TOP removes activities above an existing LanguageSelectionScreen in the back
            // stack instead of adding another.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the app session only when the whole app has gone to the background, not when
        // another screen of the app covers this one. The analytics session always ends, which
        // pairs with its start in onCreate.
        if (Utilities.isAppIsInBackground(this)) {
            // app is in background
            SessionConstants.endSession(this, adaptiveDBHelper);
        }
        FlurryAgent.onEndSession(this);

    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and the Engine state is reset afterwards, as the toolbar
        // arrow does.
        super.onBackPressed();
        Engine.resetApplicationValue();
        Engine.isFromSlideMenu = false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Asks the runtime to collect garbage when the system reports low memory.
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a new session if one was ended, for example by onStop when the app went to the
        // background.
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(this, adaptiveDBHelper);
        }

    }

    /**
     * Finds each piece of text between tokenStart and tokenEnd, makes it a clickable, underlined,
     * coloured span and removes both tokens. spanBuilder and text hold the same characters and get
     * the same deletions, so indexes found in the plain StringBuilder stay valid for the
     * spannable. Trace with "a (b) c": start is 3 and end is 4, so the span covers "b". Removing
     * ")" and then "(" leaves "a b c", with the span moved to 2..3.
     */
    private SpannableStringBuilder setSpanBetweenTokens(String tokenStart, String tokenEnd, Context aContext) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(aContext.getString(R.string.register_terms_txt));
        StringBuilder text = new StringBuilder(aContext.getString(R.string.register_terms_txt));
        int tokenLen = tokenStart.length();
        // start points just past the opening token; when none remains, -1 plus the token length
        // gives 0, not -1.
        start = text.indexOf(tokenStart) + tokenLen;
        int end = text.indexOf(tokenEnd, start);

        // Since start is never below 0, the loop in fact stops when no closing token is found from
        // start.
        while (start > -1 && end > -1) {
            final String clickString = text.substring(start, end);
            spanBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // A tapped phrase equal to "privacy policy", in any case, opens the privacy
                    // URL; any other phrase opens the terms URL.
                    if (clickString.trim().equalsIgnoreCase("privacy policy")) {
                        openAndroidBrowser(Engine.PRIVACY_POLICY_URL, aContext);
                    } else {
                        openAndroidBrowser(Engine.TERMS_CONDITION_URL, aContext);
                    }
                }
            }, start, end, 0);
            spanBuilder.setSpan(new UnderlineSpan(), start, end, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.underline_txt_color)), start, end, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The closing token is removed first so start still points at the same character;
            // removing the opening token first would shift end by the token length.
            spanBuilder.delete(end, end + tokenLen);
            // Removing the opening token shifts the new spans left by tokenLen.
            spanBuilder.delete(start - tokenLen, start);
            text.delete(end, end + tokenLen);
            text.delete(start - tokenLen, start);
            // Recomputed on the shortened text, so the next pair is searched for from the
            // beginning.
            start = text.indexOf(tokenStart) + tokenLen;
            end = text.indexOf(tokenEnd, start);
        }
        return spanBuilder;
    }

    /**
     * Opens url in whatever activity handles ACTION_VIEW; if none can, the exception is printed
     * and the tap does nothing.
     */
    private void openAndroidBrowser(String url, Context aContext) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            aContext.startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
