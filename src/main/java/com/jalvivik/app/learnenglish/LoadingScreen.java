/*
 * Runs as the app's launch screen. onCreate loads local badge data, resets shared quiz state,
 * prepares storage folders, stores the device id, starts background services and network tasks,
 * and wires the sign-in, register and skip controls. onResume picks the route from the stored
 * isLogin flag: a logged-in user sees a welcome dialog and reaches the home screen after two
 * seconds, while anyone else sees the sign-in layout. Many steps pass values through static fields
 * on Constants, Engine and QuestionNavigation and through several preference stores, so their
 * order inside onCreate matters. Each nested AsyncTask shows a dialog, fetches one server response
 * on a worker thread, then dismisses the dialog.
 */
package com.jalvivik.app.learnenglish;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.dbfiles.DatabaseHelper_Country;
import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.common.webservices.GetAudiomaleFemalAsync;
import com.jalvivik.app.common.webservices.GuestPlaceMentWebService;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.QuestionNavigation;
import com.jalvivik.app.dailyquiz.sharedpref.ReadPref;
import com.jalvivik.app.dailyquiz.sharedpref.SavePref;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.dialogs.screen.WelcomeBackDialog;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.leaderboard.bo.BadgeStatsBean;
import com.jalvivik.app.leaderboard.bo.BadgesBean;
import com.jalvivik.app.practisespeaking.SyncBackDataService;
import com.jalvivik.app.practisespeaking.bo.LanguageFunctionDataBeans;
import com.jalvivik.app.practisespeaking.bo.LivePractiseTopicBeans;
import com.jalvivik.app.practisespeaking.bo.PracticesConversationBeans;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.MyServerSyncClass;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so one onClick switch handles the sign-in, register and
 * skip controls that setUpUI registers.
 */
public class LoadingScreen extends Activity implements View.OnClickListener {


    /**
     * Created near the end of onCreate and shown in onResume. Because onCreate always runs before
     * onResume, the field is set by the time onResume uses it.
     */
    private WelcomeBackDialog WelcomeBackDialog;
    /**
     * Bound to the main looper, so the delayed navigation posted from onResume runs on the UI
     * thread, where the dialog can be dismissed and the next activity started.
     */
    private final Handler welcomeHandler = new Handler(Looper.getMainLooper());

    Calendar calendar;
    RelativeLayout mainLayout;
    TextView skip;
    ToastCustom toastCustom;
    RelativeLayout sign_in_txtLayout;
    AppCompatImageView imgLogo;

    /**
     * savePref writes and readPref reads the daily-quiz settings. Both are created before the
     * default quiz time is checked further down in onCreate.
     */
    SavePref savePref;
    ReadPref readPref;
    /**
     * Fills the badge tables in onCreate and is passed to the session start and end calls in
     * onResume and onStop.
     */
    AdaptiveDBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_loading_screen);

        ((MyApplication) getApplication()).trackScreenView("Loading Screen");


        // for restart app
        String userId = SharedPrefrnceJalviVik.getSharedPrefData(LoadingScreen.this, "userId");

        // Copies the id into PreferenceConnector only when it looks real. Null, "0", "null" and ""
        // are all rejected; the string checks ignore case, so "NULL" is rejected too.
        if (userId != null && !userId.equalsIgnoreCase("0") && !userId.equalsIgnoreCase("null") && !userId.equalsIgnoreCase("")) {

            PreferenceConnector.writeString(LoadingScreen.this, "userId", userId);
        }


        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        skip = (TextView) findViewById(R.id.skip);
        imgLogo = (AppCompatImageView) findViewById(R.id.loading_image);

        Drawable icon;
        // Below API 23 the vector logo is loaded through VectorDrawableCompat; from API 23 up the
        // framework loads it directly with the current theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            icon = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_svg_jalvivik_logo, getTheme());
        } else {
            icon = getResources().getDrawable(R.drawable.ic_new_svg_jalvivik_logo, getTheme());
        }
        imgLogo.setBackgroundDrawable(icon);


        // Started on every launch, whatever the network or login state.
        Intent intent = new Intent(LoadingScreen.this, SyncBackDataService.class);
        startService(intent);

        Engine.copyCerificateToInternal(LoadingScreen.this);

        //initializing DB Helper
        dbHelper = AdaptiveDBHelper.getInstance(this);

        // Reads the Language_prefix preference and hands it to Engine, which sets the global
        // typeface before the rest of the setup runs.
        setGlobalTypeface();
        createDatabase();
        Engine.startUpdateQuestionAndTagService(this);
        MyServerSyncClass.startUpdateTopicService(this);
        MyServerSyncClass.startLearnSectionSyncService(this);
        MyServerSyncClass.startTrackHistoryService(this);
        // Adds one to the stored rating count on every launch, so a stored 4 becomes 5.
        setRatingCount();


        savePref = new SavePref(this);
        readPref = new ReadPref(this);

        // When the helper's check returns true, the badge master table is filled from the bundled
        // badge_master.txt asset instead of the network.
        if (dbHelper.getBadgeMasterCount()) {
            String json = Engine.getDataFromAssets(this, "badge_master.txt");
            parseAndSaveResponse(json);
        }

        // Same pattern for badge statistics, using the bundled badge_stats.txt asset.
        if (dbHelper.getBadgeStatsCount()) {

            String jsonstats = Engine.getDataFromAssets(this, "badge_stats.txt");
            parseAndSaveBadgestats(jsonstats);

        }

        // Clears the static quiz, review and placement state that other screens fill, so each
        // launch starts from question zero. The emptied qarray is then saved as LearnArray_Qid,
        // which clears that stored list too.
        Constants.qarray.clear();
        Constants.arrayAnswerreview.clear();
        Constants.LevelAnswerReview.clear();
        Constants.que_count = 0;
        QuestionNavigation.placement_Question_count = 0;
        Constants.Total_levelpoint = 0;
        QuestionNavigation.placement_Question_count = 0;
        QuestionNavigation.levelitem = 0;
        PreferenceConnector.writeInteger(this, "plcement_Level", 0);
        PreferenceConnector.writeInteger(this, "Level_tab_value", 0);
        PreferenceConnector.writeArraylist(this, "LearnArray_Qid", Constants.qarray);
        Engine.isFromLoadingScreen = true;
        PreferenceConnector.writeString(this, "from_play_friends", "false");
        PreferenceConnector.writeString(this, "from_play_activity", "false");

        calendar = Calendar.getInstance();

        // A missing hour (length 0) or an hour of "0" gets the default quiz time of 19:00, and the
        // notification-displayed flag is reset to false.
        if (readPref.getDailyQuizHour().length() == 0 || readPref.getDailyQuizHour().equals("0")) {
            // Default Value
            savePref.saveIsNotificationDisplayed(false);
            savePref.saveDailyQuizHour("19");
            savePref.saveDailyQuizMinut("00");
        }


        PreferenceConnector.writeString(this, "IsLearnvisitQue", "false");
        PreferenceConnector.writeString(this, "IsquestionId", "false");
        // Logout_Check is written as "false" here. The network block below reads this same key
        // later in this method.
        PreferenceConnector.writeString(this, "Logout_Check", "false");


        SharedPrefrnceJalviVik.setDataInSharedPrefrence(LoadingScreen.this, "play_tab", "false");

        // Starts the analytics session. onStop ends it with the matching onEndSession call.
        FlurryAgent.onStartSession(this, Constants.FLURRY_ID);

        // If a .nomedia file sits at the root of external storage, it is renamed to the .Jalvivik
        // folder name. Otherwise the .Jalvivik folder is created. In both cases the result is only
        // logged.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ".nomedia");
        if (file.exists()) {

            File file2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ".Jalvivik");
            boolean success = file.renameTo(file2);
            Logs.print("" + success);

        } else {
            File file2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Jalvivik");
            boolean success = file2.mkdir();
            Logs.print("" + success);
        }


        // Creates the expert audio folder when it is missing. The audio count check below lists
        // this folder.
        File file3 = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/.JalviVikAudioFilesexpert");
        if (!file3.exists()) {
            file3.mkdir();
        }


        // Marker files inside the two app folders. createNewFile returns false without throwing
        // when the file already exists, so this block is harmless on later launches.
        File file4 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/" + ".Jalvivik" + "/.nomedia");
        File file5 = new File(Environment
                .getExternalStorageDirectory()
                .getAbsolutePath()
                + "/" + ".JalviVikAudioFilesexpert" + "/.nomedia");

        // Both files share one try. If creating file5 throws, file4 is skipped for this launch.
        try {
            file5.createNewFile();
            file4.createNewFile();

        } catch (Exception e) {
            e.printStackTrace();
        }


        WelcomeBackDialog = new WelcomeBackDialog(this);

        // The same device id is saved in three stores (SavePref, PreferenceConnector and
        // SharedPrefrnceJalviVik), so a reader of any one of them finds it.
        String deviceID = Engine.getUniqueID(LoadingScreen.this);
        savePref.saveDeviceId(deviceID);
        PreferenceConnector.writeString(getBaseContext(), "device_id", deviceID);

        SharedPrefrnceJalviVik.setDataInSharedPrefrence(LoadingScreen.this, "deviceId", deviceID);


        // Must run before onResume, which sets the visibility of sign_in_txtLayout, the field this
        // call assigns.
        setUpUI();


        // The audio download check runs only while NetworkAvailablity reports a connection.
        if (NetworkAvailablity.chkStatus(this) == true) {

            if (PreferenceConnector.readString(this, "Logout_Check", "").equals("") == false || PreferenceConnector.readString(this, "Logout_Check", "") != null) {


                // When Logout_Check reads "true", nothing is done. Any other value resets the two
                // audio URL lists and goes on to the download check.
                if (PreferenceConnector.readString(this, "Logout_Check", "").equals("true")) {

                } else {

                    Constants.audioUrlList = new ArrayList<>();
                    Constants.audioUrlListexpert = new ArrayList<>();

                    if (PreferenceConnector.readString(this, "visitonetime", "") != null) {

                        File f1 = new File(
                                Environment.getExternalStorageDirectory()
                                        .getAbsolutePath()
                                        + "/"
                                        + ".JalviVikAudioFilesexpert");
                        // listFiles returns null when the path is not a readable directory. The
                        // count then stays 0, and the download task below still starts.
                        File[] filesexpert = f1.listFiles();
                        int exppert_count = 0;
                        Logs.print("number of before files-- " + exppert_count);
                        if (filesexpert != null) {
                            exppert_count = filesexpert.length;
                            Logs.print("number of files in if -- " + exppert_count);
                            // Takes one off the listed count, matching the .nomedia file created
                            // in this folder earlier in this method.
                            exppert_count = exppert_count - 1;
                        }
                        Logs.print("number of files after if -- " + exppert_count);
                        int expertfile = PreferenceConnector.readInteger(this, "downloadingExpertfile", 0);
                        Log.i("Error: ", "expercount: " + exppert_count);
                        // The download task starts while the adjusted count is below 823. For
                        // example, 11 listed files give 10, so GetAudiomaleFemalAsync runs; 824
                        // listed files give 823, so it does not.
                        if (exppert_count < 823) {
                            new GetAudiomaleFemalAsync(LoadingScreen.this).execute();
                        }
                    }
                }

            }


        }


        if (NetworkAvailablity.chkStatus(this) == true) {

            // Logged-in users hear the opening sound only when their sound_effect setting is
            // "true". Everyone else always hears it.
            if (SharedPrefrnceJalviVik.getSharedPrefData(LoadingScreen.this, "isLogin") != null
                    && SharedPrefrnceJalviVik.getSharedPrefData(LoadingScreen.this, "isLogin").equals("yes")) {
                if (SharedPrefrnceJalviVik.getSharedPrefData(LoadingScreen.this, "sound_effect") != null && SharedPrefrnceJalviVik.getSharedPrefData(LoadingScreen.this, "sound_effect").equals("true")) {
                    CommonUtils.playSound(getApplicationContext(), R.raw.open_app);
                }
            } else {
                CommonUtils.playSound(getApplicationContext(), R.raw.open_app);
                // A non-empty Is_guestuser value marks a returning guest through the shared
                // Constants.webservicetype field.
                if (!PreferenceConnector.readString(this, "Is_guestuser", "").equals("")) {
                    Constants.webservicetype = "Secondtime_Guest";
                }

            }


        }
        // Engine.USER_CONNECTIVITY holds the connection state as the string "true" or "false", not
        // as a boolean.
        if (isNetworkAvailable() == true) {
            Engine.USER_CONNECTIVITY = "true";
        } else {
            Engine.USER_CONNECTIVITY = "false";
        }

        // Runs on every launch, whatever the connectivity result just computed.
        GuestPlaceMentWebService obj = new GuestPlaceMentWebService(LoadingScreen.this);

        obj.execute();
    }

    /**
     * An IOException from createDataBase is only printed, and the launch goes on.
     */
    private void createDatabase() {

        DatabaseHelper_Country db = new DatabaseHelper_Country(this);
        try {
            db.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps a launch counter in MyPreferences by reading, incrementing and writing the rating
     * value.
     */
    private void setRatingCount() {
        MyPreferences prefs = MyPreferences.getInstance(this);
        int count = prefs.getRating();
        count++;

        prefs.setRating(count);
    }

    /**
     * When no language has been chosen, the default "" is passed on to Engine.setGlobalTypeface.
     */
    private void setGlobalTypeface() {
        String languageSelected = PreferenceConnector.readString(getApplicationContext(), "Language_prefix", "");

        Engine.setGlobalTypeface(this, languageSelected);
    }

    /**
     * Runs on every return to this screen, not only the first time, so the routing below can
     * happen more than once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // for session
        if (SessionConstants.IS_SESSION_END == true) {
            SessionConstants.startSession(LoadingScreen.this, dbHelper);
        }

        // The screen is chosen from isLogin. Only "yes" counts as logged in; null or any other
        // value shows the sign-in layout.
        if (SharedPrefrnceJalviVik.getSharedPrefData(LoadingScreen.this, "isLogin") != null
                && SharedPrefrnceJalviVik.getSharedPrefData(LoadingScreen.this, "isLogin").equals("yes")) {

            mainLayout.setBackgroundResource(R.drawable.new_welcome_background);

            sign_in_txtLayout.setVisibility(View.GONE);
            skip.setVisibility(View.GONE);


            String user_name = SharedPrefrnceJalviVik.getSharedPrefData(LoadingScreen.this, "name");
            // Keeps only the first word of the name, so "Asha Rao" becomes "Asha". A name that
            // starts with a space gives spacePos 0 and is kept whole.
            if (user_name.contains(" ")) {
                int spacePos = user_name.indexOf(" ");
                if (spacePos > 0) {
                    user_name = user_name.substring(0, spacePos);
                }
            }

            // The greeting is an HTML fragment of font tags around the first name.
            // WelcomeBackDialog renders it.
            String welcomeString = "<font color='white'></font><font color=''>" + user_name + " </font>";
            WelcomeBackDialog.show(welcomeString);

            // Clears any navigation still pending from an earlier onResume, so at most one delayed
            // jump to the home screen is queued.
            welcomeHandler.removeCallbacksAndMessages(null);
            welcomeHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    WelcomeBackDialog.dismiss();
                    Intent in = new Intent(LoadingScreen.this, NewHomeScreen.class);
                    startActivity(in);
                    // finish removes this screen from the back stack, so Back from the home screen
                    // does not return here.
                    finish();
                }
            }, 2000);
        } else {
            // Users who are not logged in get a plain colour background and the visible sign-in
            // and register layout. The timer is not posted, so they stay on this screen.
            mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.NewLoginBackcolor));
            sign_in_txtLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Assigns sign_in_txtLayout, which onResume needs. The skip view was already found in onCreate
     * before this runs.
     */
    private void setUpUI() {
        sign_in_txtLayout = (RelativeLayout) findViewById(R.id.relLayout2);
        Button signInButton = (Button) findViewById(R.id.loginBtn);
        signInButton.setOnClickListener(this);

        Button registerButton = (Button) findViewById(R.id.registerBtn);
        registerButton.setOnClickListener(this);

        skip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Routes by view id. Sign-in and register need a connection; skip works offline.
        switch (v.getId()) {


            case R.id.loginBtn: {
                // Without a connection a NoConnectionDialog is shown and the user stays on this
                // screen.
                if (NetworkAvailablity.chkStatus(this)) {
                    intent = new Intent(this, LoginScreen.class);
                    startActivity(intent);
                } else {
                    new NoConnectionDialog(this).show();
                }

            }
            break;

            case R.id.registerBtn: {
                if (NetworkAvailablity.chkStatus(this)) {
                    intent = new Intent(this, RegisterScreen.class);
                    startActivity(intent);
                } else {
                    new NoConnectionDialog(this).show();
                }

            }
            break;

            // Skipping continues as a user who is not logged in, through goToNextScreen.
            case R.id.skip:

                goToNextScreen();
                break;

            default:
                break;
        }

    }

    /**
     * Clears the stored userId, then routes by the IS_LANG_CHOOSE flag. A value of 0 (the default
     * when unset) sends the user to language selection; any other value goes straight home.
     */
    private void goToNextScreen() {

        SharedPrefrnceJalviVik.setDataInSharedPrefrence(LoadingScreen.this, "userId", "");

        if (PreferenceConnector.readInteger(LoadingScreen.this, "IS_LANG_CHOOSE", 0) == 0) {
            // On the language path, PreferenceConnector also gets userId "0", the same value the
            // check in onCreate treats as no user.
            PreferenceConnector.writeString(LoadingScreen.this.getBaseContext(), "userId", "0");
            Intent intent = new Intent(LoadingScreen.this, LanguageSelectionScreen.class);
            startActivity(intent);
            // finish is called on both paths, so Back does not return to the loading screen.
            finish();

        } else {

            Intent i2 = new Intent(LoadingScreen.this, NewHomeScreen.class);
            startActivity(i2);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);

        if (Utilities.isAppIsInBackground(this)) {
            SessionConstants.endSession(this, dbHelper);
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Asks the runtime to run garbage collection. The JVM may treat this only as a hint.
        Runtime.getRuntime().gc();
    }


    /**
     * Reads the "data" array of the badge master JSON into beans. A missing key or wrong type
     * throws inside the loop and jumps to the catch before the insert, so either every row is
     * saved or none is.
     */
    private void parseAndSaveResponse(String json) {
        ArrayList<BadgesBean> data = new ArrayList<>();

        try {

            JSONObject object = new JSONObject(json);
            JSONArray dataArray = object.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonObject = dataArray.getJSONObject(i);

                BadgesBean bean = new BadgesBean();
                bean.setBadge_desc(jsonObject.getString("badge_desc"));
                bean.setBadge_id(jsonObject.getInt("badge_id"));
                bean.setBadge_name(jsonObject.getString("badge_name"));
                bean.setBadge_root_id(jsonObject.getInt("badge_root_id"));
                bean.setCriteria(jsonObject.getString("criteria"));
                bean.setDiamonds(jsonObject.getInt("diamonds"));
                bean.setCriteria_count(jsonObject.getInt("criteria_count"));
                bean.setImage_disable(jsonObject.getString("badge_disabled_img"));
                bean.setImage_enable(jsonObject.getString("badge_active_img"));
                bean.setMessage(jsonObject.getString("message"));

                data.add(bean);

            }

            // The insert runs once, after every element has parsed.
            dbHelper.insertIntoBadgeMasterTable(data);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Same all-or-nothing parse for badge statistics, mapping each element's root id, code, type,
     * timestamps and value.
     */
    private void parseAndSaveBadgestats(String json) {
        ArrayList<BadgeStatsBean> data = new ArrayList<>();

        // "hh" is the 12-hour clock with no AM/PM marker, so 14:05:09 prints as 02:05:09. The
        // formatted time is only printed here.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
        Date date = new Date();
        String connected_on = sdf.format(date);

        try {
            System.out.println("connected on-----  " + connected_on);
            JSONObject object = new JSONObject(json);
            JSONArray dataArray = object.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonObject = dataArray.getJSONObject(i);

                BadgeStatsBean bean = new BadgeStatsBean();
                bean.setBadge_root_id(jsonObject.getInt("badge_root_id"));
                bean.setBadge_stats_code(jsonObject.getString("badge_stats_code"));
                bean.setBadge_stats_code_id(jsonObject.getInt("badge_stats_code_id"));
                bean.setBadge_stats_type(jsonObject.getString("badge_stats_type"));
                bean.setLast_update(jsonObject.getString("last_updated"));
                bean.setLast_used(jsonObject.getString("last_used"));
                bean.setValue(jsonObject.getInt("value"));

                data.add(bean);
            }


            // The insert runs only if every element parsed without throwing.
            dbHelper.insertIntoBadgeStatsTable(data);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads language functions (id, name and image) from a response shaped as an "error" flag plus
     * a "data" array.
     */
    private void parseAndSaveData(String response) {
        ArrayList<LanguageFunctionDataBeans> data = new ArrayList<>();
        JSONObject mainObject;
        try {
            mainObject = new JSONObject(response);


            boolean error = mainObject.getBoolean("error");
            // Rows are read only when error is false. A true flag leaves the list empty and does
            // not throw.
            if (!error) {


                JSONArray dataArray = mainObject.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    LanguageFunctionDataBeans beans = new LanguageFunctionDataBeans();
                    JSONObject object = dataArray.getJSONObject(i);

                    beans.setId(object.getInt("lang_func_id"));
                    beans.setName(object.getString("lang_func_name"));
                    beans.setImage(object.getString("lang_func_img"));


                    data.add(beans);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Same error-flag check. Here "data" is an array of arrays, and each inner object is one line
     * of conversation.
     */
    private void parseAndSaveConversationData(String response) {
        ArrayList<PracticesConversationBeans> lunctionDatas = new ArrayList<>();
        JSONObject mainObject;
        try {
            mainObject = new JSONObject(response);
            boolean error = mainObject.getBoolean("error");
            if (!error) {

                JSONArray dataArray = mainObject.getJSONArray("data");
                for (int j = 0; j < dataArray.length(); j++) {

                    // For example, data [[a,b],[c]] visits a, b and then c; each inner array is
                    // read as its own group.
                    JSONArray array = dataArray.getJSONArray(j);

                    for (int i = 0; i < array.length(); i++) {

                        PracticesConversationBeans beans = new PracticesConversationBeans();
                        JSONObject object = array.getJSONObject(i);

                        beans.setConversation_id(object
                                .getInt("lang_func_conversation_id"));
                        beans.setConversation_text(object
                                .getString("lang_func_conversation_text"));
                        beans.setConvertation_text_id(object
                                .getInt("lang_func_conversation_text_id"));
                        beans.setLanguage_function_level_id(object
                                .getInt("language_func_level_id"));
                        beans.setLanguage_function_id(object
                                .getInt("lang_func_id"));

                        // Each translation is read with getString, so a row missing any one of
                        // these language keys throws and ends the whole parse.
                        beans.setHindi_txt(object
                                .getString("conversation_text_hi"));
                        beans.setBengali_txt(object
                                .getString("conversation_text_be"));
                        beans.setPunjabi_txt(object
                                .getString("conversation_text_pu"));
                        beans.setGujarati_txt(object
                                .getString("conversation_text_gu"));
                        beans.setMarathi_txt(object
                                .getString("conversation_text_ma"));
                        beans.setMalayam_txt(object
                                .getString("conversation_text_ml"));
                        beans.setOdia_txt(object
                                .getString("conversation_text_or"));
                        beans.setKannada_txt(object
                                .getString("conversation_text_kn"));
                        beans.setTamil_txt(object
                                .getString("conversation_text_ta"));
                        beans.setTelugu_txt(object
                                .getString("conversation_text_tl"));
                        beans.setUrdu_txt(object
                                .getString("conversation_text_ur"));
                        beans.setConversation_audio(object
                                .getString("conversation_audios"));
                        int has_exp = object
                                .getInt("has_core_expression_text");
                        beans.setHas_core_expression(has_exp);
                        // The core expression text is read only when the flag is exactly 1. Any
                        // other value stores "", so the key may be absent in that case.
                        if (has_exp == 1) {
                            beans.setExpression_text(object
                                    .getString("core_expression_text"));
                        } else {
                            beans.setExpression_text("");
                        }
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Maps each element of "data" to a topic bean with ids, name, image and last-updated time. The
     * error flag check works as in the parsers above.
     */
    private void parseAndSaveLivePractiseResponse(String json) {
        ArrayList<LivePractiseTopicBeans> livepractisedata = new ArrayList<>();
        JSONObject mainObject;
        JSONObject dataObject;
        livepractisedata.clear();
        try {
            mainObject = new JSONObject(json);
            boolean error = mainObject.getBoolean("error");
            if (!error) {
                JSONArray array = mainObject.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {

                    dataObject = array.getJSONObject(i);
                    LivePractiseTopicBeans practisebean = new LivePractiseTopicBeans();
                    practisebean.setTopic_id(dataObject.getInt("topic_id"));
                    practisebean.setLanguage_func_level_id(dataObject.getInt("lang_func_level_id"));
                    practisebean.setLanguage_func_id(dataObject.getInt("lang_func_id"));
                    practisebean.setTopic_name(dataObject.getString("topic_name"));
                    practisebean.setTopic_img(dataObject.getString("topic_img"));
                    practisebean.setLast_updated(dataObject.getString("last_updated"));

                    livepractisedata.add(practisebean);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts as available only when an active network exists and reports it is connected. A null
     * NetworkInfo, which is common offline, returns false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }

    /**
     * Shows a LoadingBar on the UI thread, fetches the conversation data on a worker thread, then
     * logs the result and hides the bar back on the UI thread.
     */
    private class LivePractiseAsyn extends AsyncTask<String, String, String> {
        LoadingBar loadingBar;
        String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            loadingBar = new LoadingBar(LoadingScreen.this);
            loadingBar.show("Please Wait..", LoadingScreen.this);

        }

        @Override
        protected String doInBackground(String... params) {
            WebServiceHandler jsonParser = new WebServiceHandler(
                    LoadingScreen.this);
            // Calls with mode 1 and no parameters. The string is stored in the response field and
            // also returned, so onPostExecute receives it as result.
            response = jsonParser
                    .makeServiceCall(
                            "https://service.example/api_new/peertopeer/get_coversation_data",
                            1, null);
            System.out.println("response is--------  " + response);

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Log.i here takes the raw response. The bar is dismissed only after this line.
            Log.i("check", result);

            loadingBar.dismiss();
        }
    }


    /**
     * Posts an empty parameter map with mode 2 for conversation data. The response stays in the
     * task's own field and is logged when the task finishes.
     */
    private class LanguageLunctionDataAsyn extends AsyncTask<Void, Void, Void> {

        String response = "";
        ProgressDialog dialog;
        WebServiceHandler handler = new WebServiceHandler(LoadingScreen.this);


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built in onPreExecute, which runs on the UI thread before
            // doInBackground, so onPostExecute can dismiss it.
            dialog = new ProgressDialog(LoadingScreen.this);
            dialog.setMessage("loading.. ");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // LinkedHashMap keeps insertion order for any parameters added later. The map is empty
            // as written.
            Map<String, Object> postParams = new LinkedHashMap<String, Object>();
            response = handler.makeServiceCall(
                    "https://service.example/api_new/practicespeaking/get_conversation",
                    2, postParams);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.i("Speaking", response);
            dialog.dismiss();
        }

    }


    /**
     * Same flow as LanguageLunctionDataAsyn, but it requests the language function list. Its
     * response is only logged.
     */
    private class LanguageLunctionAsyn extends AsyncTask<Void, Void, Void> {

        String response = "";
        ProgressDialog dialog;
        WebServiceHandler handler = new WebServiceHandler(LoadingScreen.this);


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(LoadingScreen.this);
            dialog.setMessage("loading.. ");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Map<String, Object> postParams = new LinkedHashMap<String, Object>();
            response = handler.makeServiceCall(
                    "https://service.example/api_new/practicespeaking/get_language_function_data",
                    2, postParams);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.i("Speaking", response);
            dialog.dismiss();
        }

    }


    /**
     * Fetches the tags table with mode 2 and no parameters. The response is kept in a field and
     * only the dialog is handled afterwards.
     */
    @SuppressWarnings("rawtypes")
    private class GettagInfo extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;
        String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(LoadingScreen.this);
            dialog.setMessage("tag Please Wait..");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            WebServiceHandler jsonParser = new WebServiceHandler(
                    LoadingScreen.this);
            response = jsonParser
                    .makeServiceCall(
                            "https://service.example/api_new/utility/get_data?table_name=tags",
                            2, null);

            return null;
        }

        @SuppressWarnings("unused")
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialog.dismiss();
        }
    }

    /**
     * Same flow as GettagInfo, but the request targets the badge statistics master data.
     */
    @SuppressWarnings("rawtypes")
    private class GettaglookupInfo extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;
        String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(LoadingScreen.this);
            dialog.setMessage("taglookup Please Wait..");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            WebServiceHandler jsonParser = new WebServiceHandler(
                    LoadingScreen.this);
            response = jsonParser
                    .makeServiceCall(
                            "https://service.example/api_new/badges/get_badge_stats_master_data",
                            2, null);

            return null;
        }

        @SuppressWarnings("unused")
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialog.dismiss();
        }
    }

    /**
     * Posts an empty parameter map with mode 2 to request play data. The response stays in the
     * task's field, and the dialog is dismissed when the task finishes.
     */
    @SuppressWarnings("rawtypes")
    private class GetBotInfo extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;

        String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(LoadingScreen.this);
            dialog.setMessage("Please Wait..");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            WebServiceHandler jsonParser = new WebServiceHandler(
                    LoadingScreen.this);
            Map<String, Object> postParams = new LinkedHashMap<String, Object>();
            response = jsonParser.makeServiceCall(
                    "https://service.example/api_new/playnew/get_play_data", 2,
                    postParams);

            return null;
        }

        @SuppressWarnings("unused")
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialog.dismiss();
        }
    }

}
