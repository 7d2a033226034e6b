/*
 * Sign-in screen that resets shared quiz counters on creation, then offers email login, social
 * sign-in activities, forgot-password and register links, and a terms text whose parenthesised
 * phrases open the browser. A valid sign-in tap runs LoginWithEmailWebservice. It reads the fields
 * on the UI thread and posts them with the device ID and learning-history JSON in the background.
 * On success it saves the response and either routes to language selection or starts the download
 * and language-update work. One errorTV reports validation and login failures, and the handled
 * clicks hide it first. Session tracking restarts in onResume and ends in onStop once the app is
 * backgrounded.
 */
package com.jalvivik.app.learnenglish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.modelclasses.AudioFileDownloadService;
import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.app.modelclasses.Parser;
import com.app.modelclasses.UpdateTopicService;
import com.jalvivik.app.common.webservices.UpdatelanguageWebservice;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.QuestionNavigation;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.MyLoginResponseUtil;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginScreen extends AppCompatActivity implements View.OnClickListener {


    TextView forgotTV, registerTV, errorTV, loginInfo;
    EditText emailIdET, passwordET;
    Button signInBtn;
    /**
     * Scan cursor for setSpanBetweenTokens: the index just past the current opening token in the
     * working copy of the terms text.
     */
    int start = 0;
    LinearLayout facebookLoginBtn, googlePlusLoginBtn;
    AppCompatImageView  fbLogo, gplusLogo;
    /**
     * Shown while the sign-in request runs and dismissed as soon as its result arrives.
     */
    public LoadingBar loadingBar;
    private AdaptiveDBHelper adaptiveDBHelper;
    MyPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_login_screen);
        ((MyApplication)getApplication()).trackScreenView("Login Screen");

        adaptiveDBHelper = AdaptiveDBHelper.getInstance(this);
        preferences = MyPreferences.getInstance(this);

        CommonUtils.setThreadPolicy();

        // Clear the shared answer-review lists, counters and placement/level preferences so no
        // quiz progress held in static state or preferences carries into this login.
        Constants.arrayAnswerreview.clear();
        Constants.LevelAnswerReview.clear();
        Constants.que_count = 0;
        QuestionNavigation.placement_Question_count = 0;
        Constants.Total_levelpoint = 0;
        QuestionNavigation.placement_Question_count = 0;
        QuestionNavigation.levelitem = 0;
        PreferenceConnector.writeInteger(this,
                "plcement_Level", 0);
        PreferenceConnector.writeInteger(this,
                "Level_tab_value", 0);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setupActionBar();

        // The analytics session opened here is closed again in onStop.
        FlurryAgent.onStartSession(this, Constants.FLURRY_ID);

        // The toolbar's up arrow closes the screen and resets Engine's navigation state, like the
        // back button, but it also clears isFromLoadingScreen.
        if (mToolbar != null) {
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    Engine.resetApplicationValue();
                    Engine.isFromSlideMenu = false;
                    Engine.isFromLoadingScreen = false;
                }
            });
        }

        // Created before setUpUI wires the click listeners, so it exists before any sign-in click
        // can start the request.
        loadingBar = new LoadingBar(this);
       
        setUpUI();
    }

    /**
     * Function to setup Toolbar
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar!=null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(false);
        }
        TextView mTitle =  findViewById(R.id.toolbar_title);
        if (mTitle!=null)
            mTitle.setText("Log in");
    }

    @SuppressLint("InflateParams")
    private void setUpUI() {

        fbLogo = findViewById(R.id.fb_icon);
        gplusLogo = findViewById(R.id.ggl_icon);
        Drawable fbIcon, glpusIcon;

        // Below API 23 the vector icons are built through the support library's
        // VectorDrawableCompat; from 23 on, the theme-aware framework loader is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            fbIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_svg_facebook_logo, getTheme());
            glpusIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_svg_g_plus_logo, getTheme());
        }else {
            fbIcon = getResources().getDrawable(R.drawable.ic_new_svg_facebook_logo, getTheme());
            glpusIcon = getResources().getDrawable(R.drawable.ic_new_svg_g_plus_logo, getTheme());
        }

        fbLogo.setBackgroundDrawable(fbIcon);
        gplusLogo.setBackgroundDrawable(glpusIcon);
        forgotTV = findViewById(R.id.forgotTV);
        emailIdET = findViewById(R.id.emailIdET);
        passwordET = findViewById(R.id.passwordET);
        registerTV = findViewById(R.id.registerTV);
        errorTV =  findViewById(R.id.error_txt);
        signInBtn = findViewById(R.id.signInBtn);
        facebookLoginBtn = findViewById(R.id.facebookLoginBtn);
        loginInfo = findViewById(R.id.login_info);
        googlePlusLoginBtn = findViewById(R.id.googlePlusLoginBtn);
        forgotTV.setOnClickListener(this);
        // Rebuild the label as a SpannableString with one UnderlineSpan over its whole length;
        // clearing and then appending puts the spanned copy in place of the plain text.
        SpannableString content = new SpannableString(forgotTV.getText().toString());
        content.setSpan(new UnderlineSpan(), 0, forgotTV.getText().toString().length(), 0);
        forgotTV.setText("");
        forgotTV.append(content);
        registerTV.setOnClickListener(this);
        SpannableString content1 = new SpannableString(registerTV.getText().toString());
        content1.setSpan(new UnderlineSpan(), 0, registerTV.getText().toString().length(), 0);
        registerTV.setText("");
        registerTV.append(content1);
        MyApplication applicationContext = (MyApplication) getApplicationContext();
        signInBtn.setOnClickListener(this);
        googlePlusLoginBtn.setOnClickListener(this);
        facebookLoginBtn.setOnClickListener(this);
        // Turns each parenthesised phrase of the terms string into a link; LinkMovementMethod is
        // what lets the TextView deliver taps to those ClickableSpans.
        SpannableStringBuilder ss = setSpanBetweenTokens("(", ")", this);
        loginInfo.setText(ss);
        loginInfo.setMovementMethod(LinkMovementMethod.getInstance());
        loginInfo.setLinksClickable(true);
    }

    @Override
    public void onClick(View v) {
       
        switch (v.getId()) {
            case R.id.facebookLoginBtn:
                errorTV.setVisibility(View.INVISIBLE);
                // Social sign-in opens only when a network is available; otherwise the
                // no-connection dialog is shown.
                if (NetworkAvailablity.chkStatus(LoginScreen.this)) {
                    Intent facebookLoginIntent = new Intent(
                            LoginScreen.this, FacebookActivity.class);
                    startActivity(facebookLoginIntent);
                } else {
                    NoConnectionDialog noDialog = new NoConnectionDialog(
                            LoginScreen.this);
                    noDialog.show();
                }
                break;
            case R.id.googlePlusLoginBtn:
                errorTV.setVisibility(View.INVISIBLE);
                if (NetworkAvailablity.chkStatus(LoginScreen.this)) {
                    Intent googlePlusIntent = new Intent(LoginScreen.this,
                            GooglePlusActivity.class);
                    startActivity(googlePlusIntent);
                } else {
                    NoConnectionDialog noDialog = new NoConnectionDialog(
                            LoginScreen.this);
                    noDialog.show();
                }
                break;
            case R.id.signInBtn:
                errorTV.setVisibility(View.INVISIBLE);
                // Checks run in order: network, non-empty email, email format, then non-empty
                // password. Any failure after the network check shows the same errorTV, and no
                // request is sent. Values are trimmed, so a password made only of spaces counts as
                // empty.
                if (NetworkAvailablity.chkStatus(LoginScreen.this)) {
                    if (emailIdET.getText().toString().trim().length() != 0) {
                        if (CommonUtils.isEmailValid(emailIdET.getText()
                                .toString().trim())) {
                            if (passwordET.getText().toString().trim().length() != 0) {
                                new LoginWithEmailWebservice().execute();
                            } else {
                                errorTV.setVisibility(View.VISIBLE);
                            }
                        } else {
                            errorTV.setVisibility(View.VISIBLE);
                        }
                    } else {
                        errorTV.setVisibility(View.VISIBLE);
                    }
                } else {
                    NoConnectionDialog noDialog = new NoConnectionDialog(LoginScreen.this);
                    noDialog.show();
                }
                break;
            case R.id.forgotTV:
                errorTV.setVisibility(View.INVISIBLE);
                // Forgot-password keeps this screen on the back stack, so backing out of it
                // returns here.
                Intent forgotPasswordIntent = new Intent(LoginScreen.this, ForgotPasswordScreen.class);
                startActivity(forgotPasswordIntent);
                break;
            case R.id.registerTV:
                errorTV.setVisibility(View.INVISIBLE);
                Intent registerIntent = new Intent(LoginScreen.this,RegisterScreen.class);
                startActivity(registerIntent);
                // Register replaces this screen, so backing out of registration does not return to
                // login.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // End the tracked session only when the whole app went to the background, not when moving
        // to another of its screens.
        if(Utilities.isAppIsInBackground(this)) {
            SessionConstants.endSession(this, adaptiveDBHelper);
        }
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onBackPressed() {
        Engine.isFromSlideMenu = false;
        // Reset shared Engine navigation state before the default back handling finishes the
        // activity.
        Engine.resetApplicationValue();
        super.onBackPressed();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Asks the runtime for a garbage collection when the system reports low memory.
        Runtime.getRuntime().gc();
    }

    /**
     * Email sign-in request. The fields are read on the UI thread, the network call runs on a
     * worker thread, and the JSON reply is handled back on the UI thread.
     */
    private class LoginWithEmailWebservice extends AsyncTask<Void, String, String> {
        String email, password;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingBar.show("Signing In...", LoginScreen.this);
            // Captured here so doInBackground never touches the views from its worker thread.
            email = emailIdET.getText().toString().trim();
            password = passwordET.getText().toString().trim();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // LinkedHashMap keeps the parameters in insertion order for the request.
            Map<String, Object> params = new LinkedHashMap<String, Object>();
            params.put("device_id", Engine.getUniqueID(LoginScreen.this));
            params.put("email", email);
            params.put("password", password);
            // The local learning history is serialised and sent along with the credentials in the
            // same request.
            String learnHisJson = Parser.createLearnSyncJson(LoginScreen.this, adaptiveDBHelper);
            params.put("learn_history_data", learnHisJson);

            WebServiceHandler webServiceHandler = new WebServiceHandler(
                    LoginScreen.this);
            // The call returns the reply string synchronously on this worker thread; a null reply
            // is treated as a login failure in onPostExecute.
            String json = webServiceHandler.makeServiceCall("https://learnapp.example/api_new/usernew/login_by_email_new", 2, params);
            // Only the parameter names are logged so the password never reaches the log
            Logs.print("Login Perms" + params.keySet().toString());
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before any branch, so every outcome below leaves the screen usable.
            loadingBar.dismiss();

            if (result == null) {
                errorTV.setVisibility(View.VISIBLE);
            } else {
                try {
                    // The guest flag is cleared as soon as a non-null reply arrives, before the
                    // reply's success is known.
                    PreferenceConnector.writeString(LoginScreen.this, "Is_guestuser", "");
                    JSONObject resObj = new JSONObject(result);
                    // Success means the reply's error field is an empty string. A missing field or
                    // a reply that is not JSON throws, and the outer catch then shows errorTV.
                    if (resObj.getString("error").equals("")) {
                        // Exceptions inside this block are only printed, and errorTV stays hidden.
                        try {
                            PreferenceConnector.writeString(LoginScreen.this, "Login_Check", "Yes");
                            // The response is stored before the language preference is read, so
                            // the check below sees whatever the parser saved.
                            MyLoginResponseUtil.ParseResponseData(LoginScreen.this, result, adaptiveDBHelper, preferences);
                            String languageSelected = PreferenceConnector
                                    .readString(LoginScreen.this.getApplicationContext(), "Language_prefix", "");

                            // With no stored language prefix, open language selection, clearing
                            // activities above it, and close this screen.
                            if (languageSelected.equalsIgnoreCase("")) {
                                Intent languageScreen = new Intent(LoginScreen.this, LanguageSelectionScreen.class);
                                languageScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(languageScreen);
                                finish();
                            } else {
                                // With a known language, start the audio download and topic update
                                // services. Then refresh the language data with the reply's
                                // history_data, which optJSONObject gives as null when that key is
                                // absent or not an object.
                                Constants.webservicecheck_user = "login";
                                Intent ServiceIntent = new Intent(LoginScreen.this, AudioFileDownloadService.class);
                                startService(ServiceIntent);

                                Intent intent = new Intent(LoginScreen.this, UpdateTopicService.class);
                                startService(intent);

                                new UpdatelanguageWebservice(LoginScreen.this, languageSelected, resObj.optJSONObject("history_data"), false).execute();

                            }

                            // Reached in both branches, so every successful login here ends the
                            // current tracked session.
                            SessionConstants.endSession(LoginScreen.this,adaptiveDBHelper);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        errorTV.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    errorTV.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restart tracking if an earlier onStop ended the session.
        if(SessionConstants.IS_SESSION_END){
            SessionConstants.startSession(LoginScreen.this,adaptiveDBHelper);
        }
    }

    /**
     * Returns the terms text with every tokenStart…tokenEnd phrase made into an underlined,
     * coloured link and the tokens removed. Example with "(" and ")": in "Accept (Terms) and
     * (Privacy Policy)", "(" is at 7, so start=8 and end=13, giving "Terms". Its spans cover
     * 8..13; then ")" and "(" are deleted and "Terms" shifts to 7..12. The next pass finds
     * "Privacy Policy" the same way. output and sb are edited in step, so indices found in sb are
     * valid on output.
     */
    private SpannableStringBuilder setSpanBetweenTokens(String tokenStart, String tokenEnd, final Context aContext) {

        SpannableStringBuilder output = new SpannableStringBuilder(
                aContext.getString(R.string.login_terms_txt));

        StringBuilder sb = new StringBuilder(
                aContext.getString(R.string.login_terms_txt));


        int tokenLen = tokenStart.length();
        start = sb.indexOf(tokenStart) + tokenLen;
        int end = sb.indexOf(tokenEnd, start);

        // start cannot be negative after adding tokenLen, so the loop ends when no closing token
        // follows start.
        while (start > -1 && end > -1) {
            final String clickString = sb.substring(start, end);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    // The link target is chosen by the phrase text: "privacy policy" in any letter
                    // case opens the privacy URL, and any other phrase opens the terms URL.
                    if (clickString.trim().equalsIgnoreCase("privacy policy")) {
                        openAndroidBrowser(Engine.PRIVACY_POLICY_URL, aContext);
                    } else {
                        openAndroidBrowser(Engine.TERMS_CONDITION_URL, aContext);
                    }
                }
            };

            output.setSpan(clickableSpan, start, end, 0);
            output.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            output.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,R.color.underline_txt_color)),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          
            // The closing token is deleted first so start - tokenLen still points at the opening
            // token; deleting the opening token first would shift end left by tokenLen.
            output.delete(end, end + tokenLen);
            output.delete(start - tokenLen, start);

            sb.delete(end, end
                    + tokenLen);
            sb.delete(start - tokenLen, start);

            // Search again from the beginning of the shortened text, since the handled pair no
            // longer contains any tokens.
            start = sb.indexOf(tokenStart) + tokenLen;
            end = sb.indexOf(tokenEnd, start);
        }
        return output;
    }

    /**
     * Opens the URL with an ACTION_VIEW intent; any exception, such as no app to handle it, is
     * only printed.
     */
    private void openAndroidBrowser(String url, Context aContext) {
        errorTV.setVisibility(View.INVISIBLE);
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            aContext.startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
