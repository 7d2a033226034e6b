/*
 * Runs the app's home screen: a two-column grid of learning sections with a paged banner above it,
 * and a side drawer of expandable menu groups with a profile header. onCreate wires the views,
 * records a session start row and sends survey, version and recommendation requests whose replies
 * come back through onResponseReceived. The heavier setup in createHomeScreen runs at most once
 * per instance, only after onResume reaches doOnResumeTask, the terms are accepted and, on API 23
 * and up, both runtime permissions are granted. That setup schedules the daily alarms, starts sync
 * services and routes notification extras to a section. A userId of "0" marks a guest, and most
 * drawer entries, badges and live training then open a login dialog instead.
 */
package com.jalvivik.app.homesections;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.app.serversyncing.UpdateToken;
import com.jalvivik.app.badge_leaderboard.BadgeSectionHome;
import com.jalvivik.app.common.webservices.ShareInviteDataWebservice;
import com.jalvivik.app.common.webservices.UserOnlineStatusWebservice;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.dailyquiz.fragments.DailyQuizHomePager;
import com.jalvivik.app.dailyquiz.services.DailyQuizBroadcast;
import com.jalvivik.app.dailyquiz.services.DailyQuizSyncService;
import com.jalvivik.app.dailyquiz.services.IsCustomNotificationBroadcast;
import com.jalvivik.app.dailyquiz.services.IsDownloadBroadcast;
import com.jalvivik.app.dailyquiz.sharedpref.ReadPref;
import com.jalvivik.app.dailyquiz.sharedpref.SavePref;
import com.jalvivik.app.dailyquiz.utils.DailyQuizDataBeans;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.AppUpdateNotifyDialog;
import com.jalvivik.app.dialogs.screen.BadgeNotifyDialog;
import com.jalvivik.app.dialogs.screen.DailyRewardDialog;
import com.jalvivik.app.dialogs.screen.ExitAppDialog;
import com.jalvivik.app.dialogs.screen.LoginDialog;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.dialogs.screen.PlacementScreenDialog;
import com.jalvivik.app.dialogs.screen.SurveyTakeDialog;
import com.jalvivik.app.dialogs.screen.TermsAndConditionDialog;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.dialogs.screen.WhatsAppShareDialog;
import com.jalvivik.app.dictionarysection.DictionaryAndPronunciationActivity;
import com.jalvivik.app.dictionarysection.DictionarySearchWordActivity;
import com.jalvivik.app.firebasepushnotification.MyFirebaseInstanceIDService;
import com.jalvivik.app.homesections.adaptersandlisteners.CustomPagerAdapter;
import com.jalvivik.app.homesections.adaptersandlisteners.HomeScreenGridAdapter;
import com.jalvivik.app.homesections.adaptersandlisteners.LeftNewExpandListAdapter;
import com.jalvivik.app.homesections.beanandenum.AboutUsBean;
import com.jalvivik.app.homesections.beanandenum.DrawerEnumModule;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.homesections.beanandenum.HomeScreenBean;
import com.jalvivik.app.homesections.beanandenum.RecommandationBean;
import com.jalvivik.app.intellegentlearning.QuestionsforPractiseActivity;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.leaderboard.bo.BadgesBean;
import com.jalvivik.app.leaderboard.fragment.LeaderboardTabHost;
import com.jalvivik.app.learnenglish.LevelTestActivity;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.WebViewActivity;
import com.jalvivik.app.learnenglish.enumsAndbean.ServerRequestType;
import com.jalvivik.app.learnenglish.listeners.HomeScreenShareAppClickListener;
import com.jalvivik.app.learnsection.fragmentsandactivity.GrammarLessonsFragment;
import com.jalvivik.app.live_training.activities_and_fragments.PickYourPlanFragment;
import com.jalvivik.app.live_training.services.UserPlanTimerThread;
import com.jalvivik.app.modelclasses.SurveyBeans;
import com.jalvivik.app.modelclasses.SurveyQuestionBeans;
import com.jalvivik.app.newplaysection.PlaySectionHome;
import com.jalvivik.app.paytmpayment.AddFreePlanActivity;
import com.jalvivik.app.practisespeaking.PracticeSpeakingLevelActivity;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.settings.fragments.Feedback;
import com.jalvivik.app.settings.fragments.NewProfileFragment;
import com.jalvivik.app.settings.fragments.NotificationSettings;
import com.jalvivik.app.settings.fragments.PaymentHistory;
import com.jalvivik.app.share.invite.FacebookScreenInvite;
import com.jalvivik.app.share.invite.TwitterScreenInvite;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.CirclePageIndicator;
import com.jalvivik.app.utils.CircularImageView;
import com.jalvivik.app.utils.JsonCreator;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.MyPermissionHandler;
import com.jalvivik.app.utils.MyServerSyncClass;
import com.jalvivik.app.utils.MyVolleyRequestServices;
import com.jalvivik.app.utils.SessionCapture;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.jalvivik.app.vocab.database.VocabDatabaseHelper;
import com.jalvivik.app.vocab.database.VocabWordsDatabaseAdapter;
import com.jalvivik.app.vocab.fragments.LearningVideosFragment;
import com.jalvivik.app.vocab_quiz.VocabHome;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for drawer group and child clicks, group expand and collapse,
 * drawer open and close, and every Volley reply it requests. Each reply is told apart by the
 * ServerRequestType it was sent with.
 */
public class NewHomeScreen extends AppCompatActivity implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupCollapseListener,ExpandableListView.OnGroupExpandListener,
        ExpandableListView.OnGroupClickListener,DrawerLayout.DrawerListener,MyVolleyRequestServices.ResponseDataListener {
    public DrawerLayout mDrawerLayout;
    private ExpandableListView mDrawerListLeft ;
    private GridView gridView;
    public List<DrawerEnumModule> listDataHeader;
    public LeftNewExpandListAdapter explistAdapter;
    public ArrayList<HomeScreenBean> listHome;
    /**
     * Set to the clicked group in onGroupClick and reset to 0 in onDrawerClosed. Being static, it
     * keeps its value across instances of this activity.
     */
    public static int lastSelectedPosition=0;
    public TextView timeText;
    public ToastCustom toast;
    /**
     * Two-second one-shot timer from createHomeScreen that shows a pending badge message.
     * onDestroy cancels it so the dialog cannot open after the activity is gone.
     */
    public CountDownTimer count_popup;
    private MyPreferences authPreferences;

    private TextView badge_txt, diamond_txt, score_txt, rank_txt, location_txt, userName;
    CustomPagerAdapter customPagerAdapter;
    CirclePageIndicator mIndicator ;
    ViewPager viewPager;
    /**
     * Three-minute daily diamond countdown. checkForDialyDiamond cancels any earlier one before it
     * starts a new timer, and onDestroy cancels it too.
     */
    public CountDownTimer countDownTimer;
    View badgeTimerLayout, leftDrawerHeader,pointstxtmain, diamontxtmain, userscoretxtmain;
    ImageView profileImage, user_edit;
    LinearLayout user_detail, user_location_detail;
    Toolbar mToolbar;
    private TextView mTitle;
    private Typeface typeface;
    private RelativeLayout  userBadgeCountLayout;
    private TextView userBadgeCountTxt;
    /**
     * Read once in onCreate. Every guest check in this class compares it with "0", except
     * navigateFromHomeScreen, which reads the preference again.
     */
    private String userId ;
    /**
     * Copied from the launching intent in createHomeScreen. The navigation chain at the end of
     * that method clears each flag once it has acted on it.
     */
    boolean isFromDailyQuiz, isFromVocabNot, isFromNewWOrd,isFromIncLesson,isFromPlayNot,isFromLiveTraining;
    ReadPref readPref;
    SavePref savePref;
    int totalChallengeCount;
    /**
     * Working values for picking the random daily quiz download time in setupDailyQuizData. They
     * start at 0 and are only added to there.
     */
    int randomMinuts =0, randomHours =0,randomNumber=0 ;
    /**
     * isOnStopCalled starts true so that the first onResume runs doOnResumeTask, and onStop sets
     * it again. isOnCreateCalled keeps createHomeScreen to a single pass.
     */
    private boolean isOnStopCalled=true, isOnCreateCalled=false;
    private AdaptiveDBHelper adaptiveDBHelper = null;
    private MyApplication application = null;
    private int lastExpandedPosition = -1;
    /**
     * One dialog instance, reused each time doOnResumeTask finds the terms not yet accepted.
     */
    private TermsAndConditionDialog conditionDialog = new TermsAndConditionDialog();
    /**
     * Word and word id from a new-word notification. They are filled only when the isfromnewword
     * extra is true and are passed on to the dictionary search screen.
     */
    String WordNotifi = "", WordNotiId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_home_layout);
        application = MyApplication.getInstance();
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(this);
        authPreferences = MyPreferences.getInstance(getApplicationContext());
        typeface = application.getTypeface();
        toast = new ToastCustom(this);
        // Must be read before findIDs, because prepareListData and setHeaderData both use userId
        // to drop the register entry or to show the guest header.
        userId = PreferenceConnector.readString(this, "userId","0");
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        userBadgeCountLayout = (RelativeLayout) findViewById(R.id.badge_notify_layout);
        userBadgeCountTxt = (TextView) findViewById(R.id.badgeCountTV);
        setSupportActionBar(mToolbar);
        setupActionBar();
        // Comes before createGridAdapter, which uses the gridView, viewPager and mIndicator fields
        // that findIDs looks up.
        findIDs();
        createGridAdapter();
        // Recommendations are only requested for a signed-in user. The reply is stored by
        // parseRecommandationResponse through onResponseReceived.
        if(!userId.equalsIgnoreCase("0")){
            getUserRecommendation();
        }
        // Opens a new session only when the shared session flag says the last one has ended.
        // onStop ends it once the whole app goes to the background.
        if(SessionConstants.IS_SESSION_END){
            SessionConstants.startSession(this, adaptiveDBHelper);
        }
        startService(new Intent(this, SessionCapture.class));
        loadAd();
        // Writes the start half of a usage record, which updateSessionTime in onDestroy either
        // completes or deletes.
        CreateAdaptiveLog();
        // The survey upload is chained to the app version check in onResponseReceived. Offline,
        // neither request is sent from here.
        if(NetworkAvailablity.chkStatus(this)){
            SyncSurveyInformation();
        }
        FlurryAgent.onStartSession(this, Constants.FLURRY_ID);
    }

    public void loadAd() {
        AdView adView = (AdView)findViewById(R.id.home_adview);
        AddManager.showAdd(adView, this);
    }

    private void CreateAdaptiveLog() {
        // Kept in a static field so updateSessionTime can measure the session length from it when
        // the activity is destroyed.
        Engine.TrackAppStartTime = Engine.getCurrentTime();
        //we will store this current timestamp into the db
        adaptiveDBHelper.insertAppTrackRecordStart(Engine.GetCurrentDate(), userId, Utilities.getNetworkClass(this),
                Engine.getAppVersionTrack(this));
    }

    /**
     * Called from doOnResumeTask below API 23, or after both permissions are granted on later
     * versions. isOnCreateCalled is set first, so a second call from either path does nothing. The
     * argument is always passed as null.
     */
    public void createHomeScreen(Bundle savedInstanceState) {
        if (!isOnCreateCalled) {
            isOnCreateCalled = true;
            ((MyApplication) getApplication()).trackScreenView("New Home Screen");
            readPref = new ReadPref(this);
            savePref = new SavePref(this);
            CommonUtils.setThreadPolicy();
            Intent intentNotify = getIntent();
            isFromDailyQuiz = intentNotify.getBooleanExtra("isfromtodaysdailyquiz", false);
            isFromIncLesson = intentNotify.getBooleanExtra("isfromincompletelesson", false);
            isFromVocabNot = intentNotify.getBooleanExtra("isfromvocabtest", false);
            isFromPlayNot = intentNotify.getBooleanExtra("isfromplayquiz", false);
            isFromNewWOrd = intentNotify.getBooleanExtra("isfromnewword", false);
            isFromLiveTraining = intentNotify.getBooleanExtra("isfromlivetraining", false);
            // The word extras are only read for a new-word launch. Otherwise both fields keep
            // their empty defaults.
            if (isFromNewWOrd) {
                WordNotifi = intentNotify.getStringExtra("isword");
                WordNotiId = intentNotify.getStringExtra("idword");
            }
            setLanguageInApplication();
            userBadgeCountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLeaderBadgeSection();
                }
            });

            // When the back stack empties, setupActionBar restores the menu icon, title and badge
            // counter. While any fragment is stacked, the badge counter stays hidden.
            getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    int backCount = getSupportFragmentManager().getBackStackEntryCount();
                    if (backCount == 0) {
                        setupActionBar();
                    } else {
                        userBadgeCountLayout.setVisibility(View.INVISIBLE);
                    }
                }
            });
            // Runs while the token is not marked as sent. If no device token is stored yet, the
            // instance-ID service is started first, and UpdateToken is started in either case.
            if (!readPref.getTokenUpdated()) {
                if (readPref.getUserDeviceToken().length() == 0) {
                    Intent intent = new Intent(this, MyFirebaseInstanceIDService.class);
                    startService(intent);
                }
                new UpdateToken(this, readPref, savePref).execute();
            }
            // Sets the 09:01 custom notification alarm unless it is already registered.
            SetCustomNotificationCast();
            // start a service to sync all server words
            MyServerSyncClass.startMasterWordService(this, userId);
            MyServerSyncClass.startVocabSessionSyncService(this);

            // Creates the vocabulary database and its table if missing. A failure is only printed,
            // so the home screen still loads without it.
            try {
                VocabDatabaseHelper databaseHelper = new VocabDatabaseHelper(this);
                databaseHelper.createDataBase();

                VocabWordsDatabaseAdapter DBAdapter = new VocabWordsDatabaseAdapter(this);
                if (!DBAdapter.isTableExists()) {
                    DBAdapter.Check();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // if app is run first time, show the placement dialog
            if (!authPreferences.getAppFirstTime()) {
                authPreferences.setAppFirstTime(true);
                PlacementScreenDialog placement = new PlacementScreenDialog(this);
                placement.show(getSupportFragmentManager());
            }

            Engine.isFromLoadingScreen = false;

            // start the vernacular play data sync if the language topic is missing
            int lanTopicId = authPreferences.getPlayLangTopic();
            // The vernacular play sync starts only when the stored topic is not in the adaptive
            // database and the selected language is not "en".
            if(!adaptiveDBHelper.checkIsTopicExist(lanTopicId)) {
                if (!Engine.selectedLanguage.equalsIgnoreCase("en"))
                    MyServerSyncClass.startPlayVarnacularSyncService(this);
            }

            // sync play challenge data from server to adaptive
            MyServerSyncClass.startPlaySyncService(this);

            // Training Data sync from server to adaptive
            MyServerSyncClass.startTrainingMasterSyncService(this);

            // practice audio download sync
            MyServerSyncClass.startPracticsAudioDownloadSyncService(this);


            // With no quiz hour stored, or a stored "0", the reminder time defaults to 19:00. The
            // displayed flag is cleared so setupDailyQuizData schedules it again.
            if (readPref.getDailyQuizHour().length() == 0 || readPref.getDailyQuizHour().equals("0")) {
                savePref.saveIsNotificationDisplayed(false);
                savePref.saveDailyQuizHour("19");
                savePref.saveDailyQuizMinut("00");
            }

            // check whether the daily quiz alarm is already set
            boolean alarmUpForDailyQuiz = (PendingIntent.getBroadcast(this, 4567892, new Intent(this, DailyQuizBroadcast.class), PendingIntent.FLAG_NO_CREATE) != null);
            if (alarmUpForDailyQuiz) {
                // An existing alarm set for hour "9" is cancelled and moved to 19:00. Other stored
                // hours are left as they are.
                if (readPref.getDailyQuizHour().equals("9")) {
                    PendingIntent.getBroadcast(this, 4567892, new Intent(this, DailyQuizBroadcast.class), PendingIntent.FLAG_NO_CREATE).cancel();
                    savePref.saveDailyQuizHour("19");
                    savePref.saveDailyQuizMinut("00");
                    generateDailyQuizNotification();
                }
            }

            String prevDate = authPreferences.getDailyDiamondPrevDate();
            // Days since the last daily diamond. A positive value starts the three-minute
            // countdown for a signed-in user. Zero or less, or a guest, hides the timer bar.
            int dailyDiamondDateDiff = Engine.getDifference(Engine.getFormateddate(prevDate));
            Logs.print("get daily cehck new: " + dailyDiamondDateDiff);


            //for badges
            badgeTimerLayout = findViewById(R.id.badgeTimerLayout);
            if (!userId.equals("0")) {
                if(dailyDiamondDateDiff > 0)
                    checkForDialyDiamond();
                else if(badgeTimerLayout != null)
                    badgeTimerLayout.setVisibility(View.GONE);
            } else {
                // The timer bar may be absent from the layout, so every use checks it for null.
                if (badgeTimerLayout != null)
                    badgeTimerLayout.setVisibility(View.GONE);
            }

            updateBadgeDaily();
            // Tick and total are both 2000 ms, so onTick does no work and onFinish fires once
            // after two seconds. Only a signed-in user with an incomplete badge message sees the
            // dialog.
            count_popup = new CountDownTimer(2000, 2000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }
                @Override
                public void onFinish() {
                    if (!userId.equals("0")) {
                        BadgesBean badgeBean = adaptiveDBHelper.getIncompletebadgeMsg();
                        if (badgeBean != null) {
                            BadgeNotifyDialog badgeNotify = new BadgeNotifyDialog(NewHomeScreen.this);
                            badgeNotify.show(badgeBean);
                        }
                    }
                }
            }.start();


            // check for ongoing daily quiz
            setupDailyQuizData();

            // check for the share alert counter
            checkShareCounterAndShowDialog();

            // A non-empty screen name from the application object opens that section once and is
            // then reset by resetApplicationValue. Only "play_section" leads anywhere.
            String toScreenName = application.getFromScreenName();
            if(!toScreenName.equals("")){
                if(toScreenName.equalsIgnoreCase("play_section")){
                    Intent intent = new Intent(this, PlaySectionHome.class);
                    intent.putExtra("challengeCount", totalChallengeCount);
                    intent.putExtra("to_screen_poss", application.getFromScreenPos());
                    startActivity(intent);
                }

                Engine.resetApplicationValue();
            }

            // getModulePosition gives -1 when a section is not in listHome, and listHome.get then
            // throws. This catch turns that into a toast. With no extras at all, two stored
            // preference flags can send the user to Play instead.
            try  {
                if(getIntent().getExtras()!=null && getIntent().getBooleanExtra("isfromtodaysdailyquiz",false)){
                    navigateFromHomeScreen(getModulePosition(HomeEnumModule.DAILY_QUIZZES.toString()));
                }

                if(getIntent().getExtras()!=null){
                    if(getIntent().getBooleanExtra("from_notification", false)){
                        navigateFromHomeScreen(getModulePosition(HomeEnumModule.PLAY.toString()));
                    }
                } else {
                    if(PreferenceConnector.readString(this, "from_play_friends", "false").equals("true")){
                        navigateFromHomeScreen(getModulePosition(HomeEnumModule.PLAY.toString()));
                    } else if(PreferenceConnector.readString(this, "from_play_activity", "false").equals("true")){
                        navigateFromHomeScreen(getModulePosition(HomeEnumModule.PLAY.toString()));
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                Engine.showToast("Something went wrong. Please try again later.");
            }

            // Only the first true flag in this chain acts. Each flag is cleared before or after
            // navigating, so a later pass does not repeat the jump.
            if (isFromVocabNot) {
                isFromVocabNot = false;
                navigateFromHomeScreen(getModulePosition(HomeEnumModule.VOCABULARY.toString()));
            } else if (isFromPlayNot) {
                navigateFromHomeScreen(getModulePosition(HomeEnumModule.PLAY.toString()));
            }
            else if (isFromNewWOrd) {
                // The dictionary screen is started first and the word search on top of it, so Back
                // from the search returns to the dictionary.
                Intent intent = new Intent(this, DictionaryAndPronunciationActivity.class);
                startActivity(intent);
                isFromNewWOrd = false;
                Intent intentWord = new Intent(this, DictionarySearchWordActivity.class);
                intentWord.putExtra("word", WordNotifi);
                intentWord.putExtra("id", WordNotiId);
                startActivity(intentWord);
            } else if (isFromIncLesson) {
                isFromIncLesson = false;
                navigateFromHomeScreen(getModulePosition(HomeEnumModule.COURSES.toString()));
            }else if (isFromLiveTraining) {
                isFromLiveTraining = false;
                navigateFromHomeScreen(getModulePosition(HomeEnumModule.LIVE_TRAINING.toString()));
            }
        }
    }

    /**
     * Shows the share dialog every fifth call. Starting from 0, the stored counter goes 1, 2, 3,
     * 4; the next call reads 4, shows the dialog and resets it to 0. The app-open counter is
     * cleared on every call.
     */
    private void checkShareCounterAndShowDialog() {
        int count = authPreferences.getShareCounter();
        if(count >= 4){
            authPreferences.setShareCounter(0);
            WhatsAppShareDialog shareDialog = new WhatsAppShareDialog(this);
            shareDialog.showShareDialog();
        } else {
            count ++;
            authPreferences.setShareCounter(count);
        }

        //set the open counter here to 0
        authPreferences.setAppOpenCounter(0);
    }

    private void setupDailyQuizData() {

        // pick a random download time once
        if (readPref.getDailyQuizRandumHour().length() == 0) {
            // Picked only while no random hour is stored, so it happens once. For example, 135
            // gives randomHours 2 and randomMinuts 15, stored as hour "03", minute "15". A value
            // under 60, such as 42, is stored as "01" and "42". The download time therefore always
            // falls between 01:00 and 06:59.
            randomNumber = new Random().nextInt(360);
            if (randomNumber >= 60) {
                randomHours += randomNumber / 60;
                randomMinuts += randomNumber % 60;
                int hour = randomHours + 1;
                savePref.saveDailyQuizRandumHour("0" + hour);
                savePref.saveDailyQuizRandumMinut("" + randomMinuts);
                savePref.saveDailyQuizRandumSecond("0");

            } else {
                savePref.saveDailyQuizRandumHour("01");
                savePref.saveDailyQuizRandumMinut("" + randomNumber);
                savePref.saveDailyQuizRandumSecond("0");
            }
        }

        // If today's quiz is already stored with a non-empty id, only the reminder is scheduled,
        // and only while it is not yet marked displayed. Otherwise the three download-related
        // alarms are registered.
        DailyQuizDataBeans quizDataBeans = adaptiveDBHelper.getTodayQuiz();
        if (quizDataBeans != null && quizDataBeans.quizId.length() > 0) {
            if (!readPref.getNotificationDisplayed()) {
                generateDailyQuizNotification();
            }
        } else {
            registerServiceForDownloadDailyquiz();
        }
    }


    /**
     * Schedules the daily quiz reminder for the stored hour and minute, repeating every day. Both
     * preferences must hold numeric strings or parseInt throws. Seconds and milliseconds keep the
     * current clock values. A trigger time already past today is moved to tomorrow. Reusing request
     * code 4567892 with FLAG_UPDATE_CURRENT gives the same PendingIntent, so AlarmManager replaces
     * the earlier alarm instead of adding a second one.
     */
    private void generateDailyQuizNotification() {
        Calendar calendar = Calendar.getInstance();
        // Marks the reminder as scheduled before the alarm is set, which is the flag
        // setupDailyQuizData checks to avoid scheduling again.
        savePref.saveIsNotificationDisplayed(true);

        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(readPref.getDailyQuizHour()));
        calendar.set(Calendar.MINUTE, Integer.parseInt(readPref.getDailyQuizMinutes()));
        if (calendar.getTimeInMillis() <= System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_YEAR, 1);

        Intent intent = new Intent(this, DailyQuizBroadcast.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 4567892, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Registers three daily alarms: the 00:01 download check, the quiz reminder, and the sync
     * service at the random time from setupDailyQuizData. The stored random hour and minute must
     * parse as integers.
     */
    private void registerServiceForDownloadDailyquiz() {
        registerRecieverForCheckDownload();
        generateDailyQuizNotification();
        Intent myIntent = new Intent(this, DailyQuizSyncService.class);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        // Flags 0 means an existing matching PendingIntent for request code 12546989 is reused as
        // it is. Setting the alarm again replaces the earlier one.
        PendingIntent pendingIntent = PendingIntent.getService(this, 12546989, myIntent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(readPref.getDailyQuizRandumHour()));
        calendar.set(Calendar.MINUTE, Integer.parseInt(readPref.getDailyQuizRandumMinutes()));
        calendar.set(Calendar.SECOND, 0);
        // Unlike generateDailyQuizNotification, no day is added when the time has already passed
        // today. AlarmManager fires an alarm with a past trigger time soon after it is set, then
        // repeats it daily.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    private void registerRecieverForCheckDownload() {
        Calendar calendar = Calendar.getInstance();
        // Also sets the displayed flag, so calling this alone marks the reminder as handled.
        savePref.saveIsNotificationDisplayed(true);

        // 00:01 today with the current seconds. The same past-time rule as the sync alarm applies,
        // since no day is added.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 1);

        Intent intent = new Intent(this, IsDownloadBroadcast.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }



    private void checkForDialyDiamond() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        timeText = (TextView) findViewById(R.id.timertext);
        badgeTimerLayout = findViewById(R.id.badgeTimerLayout);
        // 3 minutes is 180000 ms, counted down in one-second ticks.
        int millisToGo = (60 * 1000 * 3);
        countDownTimer = new CountDownTimer(millisToGo, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time for display. For 125000 ms left, seconds is 125 % 60 =
                // 5 and minutes is 2, shown as "02 : 05 min".
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                String time = String.format(Locale.getDefault(), "%02d : %02d min", minutes, seconds);
                timeText.setText(time);
            }
            @Override
            public void onFinish() {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                DailyRewardDialog.showDailyRewardDialog(NewHomeScreen.this);
                // The reward adds 100 to both the daily and the total diamond counts, alongside
                // the dialog, and then hides the timer bar.
                authPreferences.setDiamondDaily(authPreferences.getDiamondDaily() + 100);
                authPreferences.setDiamondTotal(authPreferences.getDiamondTotal() + 100);
                if(badgeTimerLayout!=null){
                    badgeTimerLayout.setVisibility(View.GONE);
                }
            }
        }.start();
    }

    /**
     * Keeps the in-a-row badge for root id 19. No stored date counts as a one-day gap. A gap of 1
     * marks the streak. A gap of 2 marks it and resets the count to 0. Any other gap, such as 0
     * for the same day, leaves the table alone. The root id string, "19" or empty, is then passed
     * to checkPrefrenceCountBadge.
     */
    private void updateBadgeDaily() {
        int appIsInRow = 0;
        String updateBadgeRootIds = "";
        String appPlayInRowLastdate = adaptiveDBHelper.getPlayInRowDate(19);
        if (appPlayInRowLastdate.equals("")) {
            appIsInRow = 1;
        }else{
            appIsInRow = Engine.getDifference(Engine.getFormateddate(appPlayInRowLastdate));
        }
        if (appIsInRow == 1) {
            updateBadgeRootIds += "19";
            adaptiveDBHelper.updateBadgeTableIfInRow(19);          // update isInrow
        } else if (appIsInRow == 2) {
            updateBadgeRootIds += "19";
            adaptiveDBHelper.updateBadgeTableIfInRow(19);        // update isInrow
            adaptiveDBHelper.updateBadgeTableIfNotInRow(19, 0);//reset count
        }
        Engine.checkPrefrenceCountBadge(this, updateBadgeRootIds);
    }

    private void SetCustomNotificationCast() {
        // Registers the 09:01 alarm only when no PendingIntent with request code 101110 exists, so
        // an existing schedule is not reset on every launch.
        boolean alarmUpForCustomNotification = (PendingIntent.getBroadcast(this, 101110, new Intent(getApplicationContext(), IsCustomNotificationBroadcast.class), PendingIntent.FLAG_NO_CREATE) != null);
        if (!alarmUpForCustomNotification) {
            registerRecieverForCustomNotification();
        }
    }

    private void registerRecieverForCustomNotification() {
        // Fixed at 09:01 today. No day is added when that time has passed, so the first delivery
        // can come soon after it is registered.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 1);
        Intent intent = new Intent(this, IsCustomNotificationBroadcast.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 101110, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * This function is responsible for finding all the View ID's
     */
    public void findIDs() {
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        mDrawerListLeft = (ExpandableListView) findViewById(R.id.right_drawer);
        gridView = (GridView)findViewById(R.id.gridView);

        // The activity receives all four list callbacks. The default group arrow is hidden with a
        // null indicator.
        mDrawerListLeft.setOnChildClickListener(this);
        mDrawerListLeft.setOnGroupCollapseListener(this);
        mDrawerListLeft.setOnGroupExpandListener(this);
        mDrawerListLeft.setOnGroupClickListener(this);
        mDrawerListLeft.setGroupIndicator(null);

        mDrawerLayout.addDrawerListener(this);
        //Adding header view for leftDrawerHeader ListView
        addHeaderViews();
        prepareListData();
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        mIndicator = (CirclePageIndicator)findViewById(R.id.sliderIndicator);
    }

    //on click opens the profile section
    public  void openProfileSection() {
        if (!userId.equals("0")) {
            if(!NetworkAvailablity.chkStatus(this)) {
                NoConnectionDialog dialog = new NoConnectionDialog(this);
                dialog.show();
            } else {
                Fragment fragment = new NewProfileFragment();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, fragment, "check");
                ft.addToBackStack(fm.getClass().getName());
                ft.commitAllowingStateLoss();
            }
        } else {
            Engine.isFromSlideMenu = true;
            new LoginDialog(this).show(2);
        }
    }

    /**
     * The drawer is locked closed and shut on every path, including the login and offline ones.
     * doOnResumeTask unlocks it again on pre-API 23 devices.
     */
    private void openLeaderBadgeSection() {
        if (!userId.equals("0")) {
            if(!NetworkAvailablity.chkStatus(this)) {
                NoConnectionDialog dialog = new NoConnectionDialog(this);
                dialog.show();
            } else {
                Intent intent = new Intent(this, BadgeSectionHome.class);
                startActivity(intent);
            }
        } else {
            Engine.isFromSlideMenu = true;
            new LoginDialog(this).show(1);
        }
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.closeDrawer(mDrawerListLeft);
    }

    public void addHeaderViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // A fresh header view is inflated on every call, but it is only attached while the list
        // has no header yet.
        leftDrawerHeader = inflater.inflate(R.layout.new_leftdrawer_header,mDrawerListLeft, false);
        if (mDrawerListLeft != null && mDrawerListLeft.getHeaderViewsCount()==0)
            mDrawerListLeft.addHeaderView(leftDrawerHeader);

        LinearLayout profileUser_detail = (LinearLayout)leftDrawerHeader.findViewById(R.id.profile_back_layout);
        profileUser_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProfileSection();
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                mDrawerLayout.closeDrawer(mDrawerListLeft);
            }
        });
        user_detail = (LinearLayout)leftDrawerHeader.findViewById(R.id.element_layout);
        user_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLeaderBadgeSection();
            }
        });
        pointstxtmain = leftDrawerHeader.findViewById(R.id.badge_RL);
        diamontxtmain = leftDrawerHeader.findViewById(R.id.diamond_RL);
        userscoretxtmain = leftDrawerHeader.findViewById(R.id.userscore_RL);
        user_edit = (ImageView) leftDrawerHeader.findViewById(R.id.edit_pro);
        user_location_detail = (LinearLayout)leftDrawerHeader.findViewById(R.id.location_layout);
        diamond_txt = (TextView)leftDrawerHeader.findViewById(R.id.diamondTV);
        badge_txt = (TextView)leftDrawerHeader.findViewById(R.id.badgesTV);
        score_txt = (TextView)leftDrawerHeader.findViewById(R.id.userscoreTV);
        rank_txt = (TextView)leftDrawerHeader.findViewById(R.id.rankTV);
        location_txt = (TextView)leftDrawerHeader.findViewById(R.id.locationTV);
        userName = (TextView)leftDrawerHeader.findViewById(R.id.nameTV);
        profileImage = (CircularImageView)leftDrawerHeader.findViewById(R.id.user_pic);
        setHeaderData();
    }

    //set header data
    public  void setHeaderData() {
        if (!userId.equals("0")) {
            badge_txt.setText(String.valueOf(getBadgeCount()));
            diamond_txt.setText(String.valueOf(authPreferences.getDiamondTotal()));
            String score = SharedPrefrnceJalviVik.getSharedPrefData(this,
                    "total_point");
            if (score.equals("") || score.equals("null"))
                score = "0";
            score_txt.setText(String.valueOf(score));
            String userRank = "";
            if (authPreferences.getUserRank() > 0) {
                userRank = userRank + authPreferences.getUserRank();
            } else {
                userRank = "-";
            }
            rank_txt.setText(userRank);
            userName.setText(SharedPrefrnceJalviVik.getSharedPrefData(this,
                    "name"));
            String locationtxt = "";
            String city = SharedPrefrnceJalviVik.getSharedPrefData(this,
                    "city");
            String state = SharedPrefrnceJalviVik.getSharedPrefData(this,
                    "state");
            if (!city.equals("null"))
                locationtxt = locationtxt + city;
            if (!state.equals("null"))
                locationtxt = locationtxt + ", " + state;
            location_txt.setText(locationtxt);
        } else {
            userName.setText("Guest");
            pointstxtmain.setVisibility(View.GONE);
            diamontxtmain.setVisibility(View.GONE);
            userscoretxtmain.setVisibility(View.GONE);
            user_location_detail.setVisibility(View.GONE);
            user_detail.setVisibility(View.GONE);
            user_edit.setVisibility(View.GONE);
        }
        // The photo loads only for a signed-in user with a non-empty photo value. Otherwise the
        // default image is set directly.
        if (!userId.equals("0") && SharedPrefrnceJalviVik.getSharedPrefData(this,"userPhoto")!=null
                && !SharedPrefrnceJalviVik.getSharedPrefData(this,"userPhoto").equals("")) {
            ImageLoader imageLoader = new ImageLoader(this);
            imageLoader.DisplayImage(SharedPrefrnceJalviVik.getSharedPrefData(this,
                    "userPhoto"), profileImage, R.drawable.default_img);
        } else {
            profileImage.setImageResource(R.drawable.default_img);
        }
    }

    /**
     * Starts from every DrawerEnumModule value, then removes REGISTER for signed-in users and
     * ADFREE once ads are removed. onGroupClick looks entries up by position in this list, so
     * positions shift with those removals. It is rebuilt after an ad-free payment and on each
     * pre-API 23 resume.
     */
    public  void prepareListData() {
        listDataHeader = new ArrayList<DrawerEnumModule>(Arrays.asList(DrawerEnumModule.values()));

        if(!userId.equals("0")) {
            listDataHeader.remove(DrawerEnumModule.REGISTER);
        }

        if(authPreferences.getIsAdFree()){
            listDataHeader.remove(DrawerEnumModule.ADFREE);
        }
        // The About Us children come from a string array, one bean per string, and are kept on the
        // application object.
        List<String> childlist = Arrays.asList(getResources().getStringArray(R.array.left_new_drawer_child));
        ArrayList<AboutUsBean> aboutusList = new ArrayList<>();
        for (int i =0; i < childlist.size();i++){
            AboutUsBean bean = new AboutUsBean();
            bean.setName(childlist.get(i));
            aboutusList.add(bean);
        }
        application.setAboutUsList(aboutusList);
        explistAdapter = new LeftNewExpandListAdapter(this, listDataHeader, mDrawerListLeft);
        mDrawerListLeft.setAdapter(explistAdapter);
    }

    /**
     * Runs in onCreate and again on every onResume, so listHome is replaced with fresh database
     * rows each time. Grid positions are the listHome indices that navigateFromHomeScreen and
     * getModulePosition use.
     */
    public void createGridAdapter() {
        listHome = new ArrayList<>();
        listHome = adaptiveDBHelper.getHomeScreenData(listHome);
        gridView.setNumColumns(2);
        HomeScreenGridAdapter gridAdapter = new HomeScreenGridAdapter(this,listHome,typeface);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                navigateFromHomeScreen(position);
            }
        });

        customPagerAdapter = new CustomPagerAdapter(this);
        viewPager.setAdapter(customPagerAdapter);
        viewPager.setCurrentItem(0);
        mIndicator.setViewPager(viewPager);
        // With clipping off, the 40 px side padding and 20 px page margin leave the edges of
        // neighbouring banner pages in view.
        viewPager.setClipToPadding(false);
        viewPager.setPadding(40,0,40,0);
        viewPager.setPageMargin(20);

    }

    /**
     * Guests tapping live training get the login dialog. Because && binds tighter than ||, the
     * next branch runs when the module is not live training, intelligent learning or learning
     * videos, or when the network is up. So vocabulary opens offline, while learning videos
     * offline falls through to the no-connection dialog.
     */
    private void navigateFromHomeScreen(int position) {
        HomeEnumModule module = listHome.get(position).getAppModule();
        if(module.sectionName.equals(HomeEnumModule.LIVE_TRAINING.sectionName) &&
                PreferenceConnector.readString(this, "userId", "0")
                .equals("0")) {
            new LoginDialog(this).show(1);
        } else if(!module.sectionName.equals(HomeEnumModule.LIVE_TRAINING.sectionName) &&
                !module.sectionName.equals(HomeEnumModule.INTELLIGENT_LEARNING.sectionName) &&
                !module.sectionName.equals(HomeEnumModule.LEARNING_VIDEOS.sectionName) ||
                NetworkAvailablity.chkStatus(this)) {
            if(module.sectionName.equals(HomeEnumModule.PLAY.sectionName)) {
                Intent intent = new Intent(this, PlaySectionHome.class);
                intent.putExtra("challengeCount", totalChallengeCount);
                // The Play tab comes from the application object for a normal tap, or from the
                // tab_pos extra when launched from a notification. The random category extra is
                // added only on the first Play navigation after a play notification.
                if(!getIntent().getBooleanExtra("from_notification", false)) {
                    intent.putExtra("to_screen_poss", application.getFromScreenPos());
                } else {
                    intent.putExtra("to_screen_poss", getIntent().getIntExtra("tab_pos", 0));
                }
                if (isFromPlayNot) {
                    isFromPlayNot = false;
                    int notificationPosition = getIntent().getIntExtra("isfromposition", 0);
                    intent.putExtra("random_cator", notificationPosition);
                }
                startActivity(intent);
            } else if(module.sectionName.equals(HomeEnumModule.DAILY_QUIZZES.sectionName)) {
                Intent intent = new Intent(this, DailyQuizHomePager.class);
                startActivity(intent);
            } else if(module.sectionName.equals(HomeEnumModule.INTELLIGENT_LEARNING.sectionName)) {
                Intent intent = new Intent(this, QuestionsforPractiseActivity.class);
                startActivity(intent);
            } else if(module.sectionName.equals(HomeEnumModule.VOCABULARY.sectionName)) {
                Intent intent = new Intent(this, VocabHome.class);
                startActivity(intent);
            } else if(module.sectionName.equals(HomeEnumModule.PRACTICE_SPEAKING.sectionName)) {
                Intent intent = new Intent(this, PracticeSpeakingLevelActivity.class);
                // Started for a result, but onActivityResult dispatches on the result extras
                // rather than on this request code.
                startActivityForResult(intent, Engine.PRACTISE_RESULT_ACTIVITY);
            } else if(module.sectionName.equals(HomeEnumModule.LIVE_TRAINING.sectionName)) {
                goToLiveTraining();
            } else if(module.sectionName.equals(HomeEnumModule.LEARNING_VIDEOS.sectionName)) {
                goToLearningVideos();
            } else if(module.sectionName.equals(HomeEnumModule.COURSES.sectionName)) {
                goToLearnFragments();
            }
        } else{
            new NoConnectionDialog(this).show();
        }
    }

    /**
     * Case-insensitive linear scan with no break, so the last matching index wins. It returns -1
     * when nothing matches, which navigateFromRecommended treats as the cue to open the level
     * test.
     */
    private int getModulePosition(String moduleName){
        int position = -1;
        for(int i=0; i<listHome.size(); i++){
            HomeScreenBean bean = listHome.get(i);
            if(bean.getSectionName().equalsIgnoreCase(moduleName))
                position = i;
        }
        return position;
    }

    /*
    * From grid section: learn section
    * */
    private void goToLearnFragments() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fr = fm.findFragmentById(R.id.content_frame);
        // Does nothing if the lessons fragment is already showing, so repeated taps do not stack
        // copies on the back stack.
        if(!(fr instanceof GrammarLessonsFragment)) {
            Fragment fragment = new GrammarLessonsFragment();
            replaceFragment(fragment, fm);
        }
    }

    /*
    * From grid section: live training
    * */
    private void goToLiveTraining() {
        // Uses the userId field captured in onCreate, while navigateFromHomeScreen reads the
        // preference again before calling here.
        if (!userId.equals("0")) {
            if(!NetworkAvailablity.chkStatus(this)) {
                NoConnectionDialog noconnection = new NoConnectionDialog(this);
                noconnection.show();
            } else {
                FragmentManager fm = getSupportFragmentManager();
                replaceFragment(new PickYourPlanFragment(), fm);
            }
        } else {
            new LoginDialog(this).show(1);
        }
    }

    /*
    * From grid section: learning videos
    * */
    private void goToLearningVideos() {
        if(!NetworkAvailablity.chkStatus(this)) {
            NoConnectionDialog noconnection = new NoConnectionDialog(this);
            noconnection.show();
        } else {
            FragmentManager fm = getSupportFragmentManager();
            Fragment fr = fm.findFragmentById(R.id.content_frame);
            if(!(fr instanceof LearningVideosFragment)) {
                Fragment fragment = new LearningVideosFragment();
                replaceFragment(fragment, fm);
            }
        }
    }

    /**
     * Every stacked fragment is named by its class. commitAllowingStateLoss avoids the
     * IllegalStateException of committing after onSaveInstanceState, though that transaction may
     * then be lost on restore. Any other failure is only printed.
     */
    private void replaceFragment(Fragment fragment, FragmentManager manager) {
        try {
            String backStateName = fragment.getClass().getName();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(backStateName);
            ft.commitAllowingStateLoss();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * When the recommended section is not in the grid, the level test opens for a result. A
     * levelTest_continue result of true then opens Courses from onActivityResult.
     */
    public void navigateFromRecommended(String moduleName){
        int position = getModulePosition(moduleName);
        if(position == -1){
            // no matching section, open the level test
            Intent i = new Intent(this, LevelTestActivity.class);
            startActivityForResult(i, Engine.PLACEMENT_RESULT_ACTIVITY);
        } else
            navigateFromHomeScreen(position);
    }

    public void navigateFromRecommendedToSection(String moduleName, String tagId, String tagName){
        // Only "IlRec" and "Videos" are handled, and any other name is ignored. The practice
        // screen opens without a network check, while the videos fragment requires a connection.
        if(moduleName.equals("IlRec")){
            Intent intent = new Intent(this, QuestionsforPractiseActivity.class);
            intent.putExtra("recomnd_id", tagId);
            intent.putExtra("recomnd_tagname", tagName);
            startActivity(intent);
        } else if(moduleName.equals("Videos")){
            if (!NetworkAvailablity.chkStatus(this)) {
                NoConnectionDialog noconnection = new NoConnectionDialog(this);
                noconnection.show();
            } else {
                FragmentManager fm = getSupportFragmentManager();
                Bundle b  = new Bundle();
                b.putString("rec_vID", tagId);
                b.putString("rec_vtag", tagName);
                Fragment fragment = new LearningVideosFragment();
                fragment.setArguments(b);
                replaceFragment(fragment, fm);
            }
        }
    }

    //Action bar setup
    private void setupActionBar(){
        // Also runs from the back stack listener when the stack empties, restoring the menu icon,
        // title and badge counter. The toolbar colour is set even when there is no action bar.
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);                          //Home Drawer Icon
            actionBar.setTitle("JalviVik");
            mTitle.setText("");
            mTitle.setTypeface(typeface);
            userBadgeCountLayout.setVisibility(View.VISIBLE);
        }
        mToolbar.setBackgroundColor(ContextCompat.getColor(NewHomeScreen.this,R.color.home_action_color));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button pops the back stack for these fragments and opens the drawer
                // otherwise. This list matches the one in onBackPressed, so a new stacked fragment
                // type needs adding to both.
                Fragment fr = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                try {
                    if(fr instanceof NotificationSettings || fr instanceof LeaderboardTabHost || fr instanceof FacebookScreenInvite
                            || fr instanceof PaymentHistory || fr instanceof Feedback || fr instanceof NewProfileFragment
                            || fr instanceof TwitterScreenInvite || fr instanceof PickYourPlanFragment
                            || fr instanceof LearningVideosFragment || fr instanceof GrammarLessonsFragment){
                        super.onBackPressed();
                    } else {
                        mDrawerLayout.openDrawer(mDrawerListLeft);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The user action item, when present in the menu, is always hidden on this screen.
        if(menu.findItem(R.id.action_user) != null)
            menu.findItem(R.id.action_user).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the static Play selection so that section starts fresh after returning here.
        PlaySectionHome.fndBeans = null;
        PlaySectionHome.TOPIC_NAME = "";
        PlaySectionHome.TOPIC_ID = "";
        try {
            createGridAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Guests never see the counter. For signed-in users it shows only when the count is above
        // zero.
        if(!userId.equals("0") && adaptiveDBHelper.getUserBadgeCount() > 0) {
            userBadgeCountTxt.setVisibility(View.VISIBLE);
            userBadgeCountTxt.setText("" + adaptiveDBHelper.getUserBadgeCount());
        } else {
            userBadgeCountTxt.setVisibility(View.INVISIBLE);
        }

        // True on the first resume and after any onStop. A return from a dialog or a permission
        // prompt that only paused the activity skips the deferred setup.
        if(isOnStopCalled) {
            doOnResumeTask();
        }

        // hide keyboard after reopening it if any
        try{
            View view = this.getCurrentFocus();
            if(view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(NetworkAvailablity.chkStatus(this)){
            // Online status "2" is sent on every pause with a connection. The pre-API 23 path of
            // doOnResumeTask sends "1".
            new UserOnlineStatusWebservice(this,"2").execute();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Makes the next onResume rerun doOnResumeTask. The session ends only when the whole app
        // is in the background, not when another of its screens covers this one.
        isOnStopCalled = true;
        // check if app goes to backgound or not ?
        if(Utilities.isAppIsInBackground(this)){
            SessionConstants.endSession(this, adaptiveDBHelper);
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer closes first. Listed fragments are popped, and anything else shows the
        // exit dialog instead of finishing the activity.
        if(mDrawerLayout != null && mDrawerListLeft != null && mDrawerLayout.isDrawerOpen(mDrawerListLeft)){
            mDrawerLayout.closeDrawer(mDrawerListLeft);
        } else {
            try {
                Fragment fr = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if(fr instanceof NotificationSettings || fr instanceof LeaderboardTabHost || fr instanceof FacebookScreenInvite
                        || fr instanceof PaymentHistory || fr instanceof Feedback || fr instanceof NewProfileFragment
                        || fr instanceof TwitterScreenInvite || fr instanceof PickYourPlanFragment
                        || fr instanceof LearningVideosFragment || fr instanceof GrammarLessonsFragment){
                    super.onBackPressed();
                } else {
                  new ExitAppDialog(this).show();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Completes or discards the usage row opened in onCreate, before the remaining teardown.
        updateSessionTime();

        HashMap<SurveyBeans, ArrayList<SurveyQuestionBeans>> sync_hash = adaptiveDBHelper.getSurveydata();
        Map<String,String> params = JsonCreator.getSurveyJsonParams(this,sync_hash);
        Logs.print(params.toString());
        // Pending surveys are uploaded with the SURVEY_SYNC_HOME tag, whose reply only clears the
        // local survey table.
        if(sync_hash.size() > 0) {
            MyVolleyRequestServices.getInstance().getResponseFromServer("https://app-backend.example/api_new/commonnew/save_survey_data", ServerRequestType.SURVEY_SYNC_HOME,params ,NewHomeScreen.this);
        }
        // Cancels both timers so their onFinish cannot open dialogs or add diamonds after
        // destruction.
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (count_popup != null)
            count_popup.cancel();

        //Sync learn section if any is locally saved
        MyServerSyncClass.startLearnSectionSyncService(this);

        FlurryAgent.endTimedEvent("ElApp_Home_EventLog");
    }

    /**
     * Only a duration greater than 0 and below Engine.LIMIT_TIME is recorded. Otherwise the start
     * row from CreateAdaptiveLog is deleted. The plan timer service is stopped in either case.
     */
    private void updateSessionTime() {
        try {
            long timeDiff = Engine.getTrackTimeDifference(Engine.TrackAppStartTime, Engine.getCurrentTime());
            if (timeDiff > 0 && timeDiff < Engine.LIMIT_TIME) {
                adaptiveDBHelper.insertAppTrackRecordEnd(timeDiff);
                Utilities.insertUserTrackRecord(this);
            } else {
                //need to delete last inserted row
                int trackId = adaptiveDBHelper.getTackAppId();
                adaptiveDBHelper.deleteGrarbageRow(trackId);
            }
            stopService(new Intent(this, UserPlanTimerThread.class));
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only RESULT_OK with data. The extras are tested in a fixed order and the request
        // code plays no part. The payment and purchase branches assume content_frame holds a
        // PickYourPlanFragment and pass the result straight to it.
        if(resultCode == RESULT_OK){
            FragmentManager fragmentManager = getSupportFragmentManager();
            if(data!=null) {
                Logs.print("" + data.toString());
                if(data.hasExtra("userWantsToSubscribe")) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("userWantsToSubscribe",data.getBooleanExtra("userWantsToSubscribe", false));
                    Fragment fragment = new PickYourPlanFragment();
                    fragment.setArguments(bundle);
                    replaceFragment(fragment, fragmentManager);
                } else if(data.hasExtra("AddFree_Payment_Call")){
                    // After an ad-free payment, the ad view is reloaded and the drawer rebuilt,
                    // which drops the ADFREE entry.
                    loadAd();
                    prepareListData();
                } else if(data.hasExtra("IS_FROM_PAYTM") || data.hasExtra("IS_FROM_CCA")) {
                    Fragment fragment = fragmentManager.findFragmentById(R.id.content_frame);
                    ((PickYourPlanFragment) fragment).onActivityResult(requestCode, resultCode, data);
                } else if(data.hasExtra("INAPP_PURCHASE_DATA")){
                    try{
                        JSONObject jo = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA"));
                        jo.getString("productId");
                    } catch (JSONException e){
                        e.printStackTrace();
                    }
                    Fragment fragment = fragmentManager.findFragmentById(R.id.content_frame);
                    ((PickYourPlanFragment) fragment).onActivityResult(requestCode, resultCode, data);
                } else if(data.hasExtra("levelTest_continue")){
                    boolean isLevelNext = data.getBooleanExtra("levelTest_continue", false);
                    if(isLevelNext){
                        navigateFromHomeScreen(getModulePosition(HomeEnumModule.COURSES.toString()));
                    }
                }
            }
        }
    }

    public void doOnResumeTask() {
        if(authPreferences == null)
            authPreferences = MyPreferences.getInstance(getApplicationContext());
        // Until the terms are accepted, only the terms dialog shows, and isOnStopCalled stays true
        // so the next resume asks again. On API 23 and up, only the permission check and the share
        // data fetch run here. The drawer rebuild, unlock, header refresh and online status are
        // done in the pre-API 23 branch alone.
        if (authPreferences.getTermsConditionAccepted()) {
            isOnStopCalled = false;
            // From API 23 up, dangerous permissions are granted at run time.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                checkAndAskAccessPermission();
                // The share and invite texts are fetched on every version.
                if (NetworkAvailablity.chkStatus(this))
                    new ShareInviteDataWebservice(this).execute();
            } else {
                // Below API 23 the permissions were granted at install, so the home screen is
                // built directly.
                if(!isOnCreateCalled){
                    createHomeScreen(null);
                }
                try {
                    loadAd();
                    prepareListData();
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    setHeaderData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (NetworkAvailablity.chkStatus(this)) {
                    new ShareInviteDataWebservice(this).execute();
                    new UserOnlineStatusWebservice(this,"1").execute();
                }
                loadAd();
            }
        }else {
            conditionDialog.showTermsAndConditionDialog(this);
        }

    }


    // badge count for the drawer header
    private int getBadgeCount(){
        // Count of badges from the adaptive database, shown in the drawer header.
        return adaptiveDBHelper.getBadgeCountValue();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Refreshed on every open, so diamonds, score and rank show the latest stored values.
        setHeaderData();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        lastSelectedPosition = 0;  // first item is highlighted when the drawer opens again
        if (explistAdapter != null) {
            explistAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Marks the tapped child as checked by its flat list position, then closes the drawer.
        int index = parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
        parent.setItemChecked(index, true);
        mDrawerLayout.closeDrawer(mDrawerListLeft);

        // Dispatch uses the child index alone, not the group. Children 0 and 1 open in-app web
        // pages, 2 and 3 open in the external browser, and any others do nothing.
        switch (childPosition) {
            case 0:
                Intent intent1 = new Intent(this, WebViewActivity.class);
                intent1.putExtra("web_type", WebViewActivity.WEB_TYPE_TERMS);
                startActivity(intent1);
                break;
            case 1:
                Intent intent2 = new Intent(this, WebViewActivity.class);
                intent2.putExtra("web_type", WebViewActivity.WEB_TYPE_PRIVACY);
                startActivity(intent2);
                break;
            case 2:
                openAndroidBrowser(Engine.TERMS_CONDITION_URL);
                break;
            case 3:
                openAndroidBrowser(Engine.PRIVACY_POLICY_URL);
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        int expan = -1;
        Fragment fragment = null;
        // Checks run in order: offline on any group except Home and Settings, then guests on the
        // ad-free, payment history and feedback groups (login mode 2), then guests on Badges
        // (login mode 1). Only then does the switch run.
        if(listDataHeader.get(groupPosition) != DrawerEnumModule.HOME
                && listDataHeader.get(groupPosition) != DrawerEnumModule.SETTINGS
                && !NetworkAvailablity.chkStatus(NewHomeScreen.this)){
            new NoConnectionDialog(NewHomeScreen.this).show();
            mDrawerLayout.closeDrawer(mDrawerListLeft);
        } else if((listDataHeader.get(groupPosition) == DrawerEnumModule.ADFREE ||
                listDataHeader.get(groupPosition) == DrawerEnumModule.PAYMENTHISTORY ||
                listDataHeader.get(groupPosition) == DrawerEnumModule.FEEDBACK) && userId.equals("0")){
            Engine.isFromSlideMenu = true;
            new LoginDialog(NewHomeScreen.this).show(2);
            mDrawerLayout.closeDrawer(mDrawerListLeft);
        } else if(listDataHeader.get(groupPosition) == DrawerEnumModule.BADGES && userId.equals("0")){
            Engine.isFromSlideMenu = true;
            new LoginDialog(NewHomeScreen.this).show(1);
            mDrawerLayout.closeDrawer(mDrawerListLeft);
        } else {

            switch(listDataHeader.get(groupPosition)){
                case HOME:
                    // do nothing
                    break;
                case SHARE:
                    //show share popup
                    mDrawerLayout.closeDrawer(mDrawerListLeft);
                    shareInviteWindow();
                    break;
                case REGISTER:
                    Engine.isFromSlideMenu = true;
                    new LoginDialog(NewHomeScreen.this).show(2);
                    break;
                case DICTIONARY:  //start dictionary activity
                    Intent intent = new Intent(this, DictionaryAndPronunciationActivity.class);
                    startActivity(intent);
                    break;
                case ADFREE:    //pay to make application adFree
                    Intent intentAdFree = new Intent(this, AddFreePlanActivity.class);
                    startActivityForResult(intentAdFree, Engine.ADFREEPAYMENT_RESULT_ACTIVITY);
                    break;
                case PAYMENTHISTORY:
                    fragment = new PaymentHistory();
                    break;
                case BADGES:
                    Intent intent1 = new Intent(this, BadgeSectionHome.class);
                    startActivity(intent1);
                    break;
                case SETTINGS:
                    fragment = new NotificationSettings();
                    break;
                case RATING:
                    mDrawerLayout.closeDrawer(mDrawerListLeft);
                    Engine.rateOnGooglePlay(this);
                    break;
                case FEEDBACK:
                    fragment = new Feedback();
                    break;
                case ABOUTUS:
                    // expan stays -1 for every other group, so only About Us leaves the drawer
                    // open below.
                    expan = 0;//put 0, then it will not closed if point on AboutUs
                    if(mDrawerListLeft.isGroupExpanded(groupPosition)) {
                        mDrawerListLeft.collapseGroup(groupPosition);//this will collapse if it is already expand when click on it
                    }
                    break;
                default:
                    break;
            }
            // Fragments picked in the switch replace content_frame under tag "check" with the
            // drawer locked closed. The back stack listener then hides the badge counter.
            if(fragment!=null) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, fragment, "check");
                ft.addToBackStack(fm.getClass().getName());
                ft.commitAllowingStateLoss();
            }

            lastSelectedPosition = groupPosition;
            mDrawerListLeft.setItemChecked(mDrawerListLeft.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition)), true);//mark the clicked group as checked
            mDrawerListLeft.setSelection(groupPosition);//scroll list to the clicked group
            if(expan!=0){
                mDrawerLayout.closeDrawer(mDrawerListLeft);
            }
        }

        // Returning false leaves the ExpandableListView's own expand and collapse handling in
        // place.
        return false;
    }

    //share section invite
    private void shareInviteWindow() {
        // The popup is two thirds of the screen width, so 720 px on a 1080 px display, full
        // height, and anchored below the toolbar.
        DisplayMetrics dimension = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dimension);
        int width = dimension.widthPixels;

        View view = findViewById(R.id.toolbar);
        PopupWindow popupShareInvite = new PopupWindow(this);
        HomeScreenShareAppClickListener shareAppClickListener =
                new HomeScreenShareAppClickListener(this, popupShareInvite);

        View layout = getLayoutInflater().inflate(R.layout.action_bar_share_layout, null);
        popupShareInvite.setContentView(layout);
        popupShareInvite.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupShareInvite.setWidth(width * 2 / 3);
        popupShareInvite.setOutsideTouchable(true);
        popupShareInvite.setFocusable(true);
        // A background drawable together with outside touch lets a tap outside close the popup.
        // Older platform versions need the drawable for that.
        popupShareInvite.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupShareInvite.showAsDropDown(view);

        layout.findViewById(R.id.facebookShareTV).setOnClickListener(shareAppClickListener);
        layout.findViewById(R.id.googleShareTV).setOnClickListener(shareAppClickListener);
        layout.findViewById(R.id.twitterShareTV).setOnClickListener(shareAppClickListener);
        layout.findViewById(R.id.whatsAppInviteTV).setOnClickListener(shareAppClickListener);
        layout.findViewById(R.id.emailInviteTV).setOnClickListener(shareAppClickListener);
        layout.findViewById(R.id.smsInviteTV).setOnClickListener(shareAppClickListener);
    }

    private void openAndroidBrowser(String url) {
        // The URL is handed to whatever app handles ACTION_VIEW for it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }


    @Override
    public void onGroupCollapse(int groupPosition) {
        // Redraws the drawer rows so the collapsed group's look updates.
        if (explistAdapter != null) {
            explistAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // keep only one group expanded at a time
        if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
            // Expanding group 2 and then group 5 collapses group 2 and records 5.
            mDrawerListLeft.collapseGroup(lastExpandedPosition);
        }
        lastExpandedPosition = groupPosition;
    }

    private void setLanguageInApplication() {
        try {
            // The global typeface is set from the stored language prefix only when the application
            // has no selected language. The button font asset is loaded on every call, and a
            // failure is only printed.
            if (application.getSelectedLang() == null || application.getSelectedLang().length() == 0) {
                String languageSelected = PreferenceConnector.readString(getApplicationContext(), "Language_prefix", "");
                Engine.setGlobalTypeface(this, languageSelected);
            }
            application.setBtnTypeface(Typeface.createFromAsset(getAssets(), "andyb.ttf"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for whichever of the two permissions is missing, with the phone-state request code when
     * the phone permission is involved and the storage code for storage alone. The home screen is built here only when
     * both are already granted.
     */
    private void checkAndAskAccessPermission() {
        boolean phoneStatePer = MyPermissionHandler.checkPermissionsGranted(this, Manifest.permission.READ_PHONE_STATE);
        boolean extStoragePer = MyPermissionHandler.checkPermissionsGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //ask for whichever permissions are missing, otherwise build the home screen
        if(!phoneStatePer && !extStoragePer){
            String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            MyPermissionHandler.showPermissionAccessMessage(this, permissions,
                    "Phone - This allows JalviVik to manage the app during any ongoing call.\n\nExternal Storage - This lets JalviVik store and access information like audios on your phone and its SD card.",
                    "Phone state & External storage",MyPermissionHandler.PHONE_STATE_PERMISSION_REQUEST_CODE);
        } else if(!phoneStatePer){
            MyPermissionHandler.showPermissionAccessMessage(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                    "Phone - This allows JalviVik to manage the app during any ongoing call.", "Phone state", MyPermissionHandler.PHONE_STATE_PERMISSION_REQUEST_CODE);
        } else if(!extStoragePer){
            MyPermissionHandler.showPermissionAccessMessage(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    "External Storage - This lets JalviVik store and access information like audios on your phone and its SD card.",
                    "External storage", MyPermissionHandler.WRITE_EXT_STORAGE_PERMISSION_REQUEST_CODE);
        } else {
            createHomeScreen(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Builds the home screen only when both permissions are now granted, whichever request
        // code came back. If either is still refused, nothing happens until doOnResumeTask runs
        // again after another onStop.
        if ((requestCode == MyPermissionHandler.PHONE_STATE_PERMISSION_REQUEST_CODE || requestCode == MyPermissionHandler.WRITE_EXT_STORAGE_PERMISSION_REQUEST_CODE)
                && MyPermissionHandler.checkPermissionsGranted(this, Manifest.permission.READ_PHONE_STATE)
                && MyPermissionHandler.checkPermissionsGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            createHomeScreen(null);
        }
    }

    @Override
    public void onResponseReceived(String result, ServerRequestType TAG) {
        // A survey upload that succeeds clears the local survey table. The version check is then
        // sent from here, so it follows the upload rather than running beside it.
        if(TAG == ServerRequestType.SYNC_SURVEY_DATA){
            try {
                JSONObject obj = new JSONObject(result);
                if(!obj.getBoolean("error")){
                    adaptiveDBHelper.deleteSurveySyncTable();
                }
                if (NetworkAvailablity.chkStatus(this)) {
                    Map<String, String> params_app = new HashMap<>();
                    params_app.put("user_id", userId);
                    params_app.put("device_id", Engine.getUniqueID(this));
                    MyVolleyRequestServices.getInstance().getResponseFromServer("https://app-backend.example/api_new/commonnew/get_app_version", ServerRequestType.GET_UPDATE_NOTIFICATION, params_app, NewHomeScreen.this);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        } else if(TAG == ServerRequestType.GET_UPDATE_NOTIFICATION){
            try {
                JSONObject resobj = new JSONObject(result);
                // Here success is an empty error string, while the survey branches read error as a
                // boolean.
                if (resobj.getString("error").equals("")) {
                    int version_code = Engine.GetVersionCode(this);
                    // A missing data value falls back to the local version code, so it never
                    // triggers the update dialog. For example, local 40 and server 41 show it, and
                    // a local value of -1 suppresses it.
                    int server_version_code = resobj.optInt("data", version_code);
                    String is_survey_present = resobj.optString("is_survey_available","false");
                    int survey_id = resobj.optInt("survey_id",1);
                    // An offered survey not yet taken is written to the table first, then its
                    // dialog opens after two seconds on the main thread.
                    if(is_survey_present != null && is_survey_present.equalsIgnoreCase("true") && !adaptiveDBHelper.isSurveyTaken(survey_id)){
                        String dateTimeString = DateFormat.getDateTimeInstance().format(new Date());
                        adaptiveDBHelper.InsertIntoSurveyTable(survey_id,0,dateTimeString,0);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                new SurveyTakeDialog(NewHomeScreen.this).show(survey_id);
                            }
                        },2000);
                    }
                    if ( server_version_code > version_code && version_code != -1) {
                        new AppUpdateNotifyDialog(this).show();
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        } else if(TAG == ServerRequestType.SURVEY_SYNC_HOME){
            try {
                JSONObject obj  = new JSONObject(result);
                if(!obj.getBoolean("error")){
                    adaptiveDBHelper.deleteSurveySyncTable();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        } else if(TAG == ServerRequestType.GET_RECOMMANDATION){
            Logs.print("recommandation data --- "+result);
            parseRecommandationResponse(result);
        }
    }

    // sync survey information
    private void SyncSurveyInformation() {
        // With surveys pending, only the upload is sent here, and the version check follows from
        // its reply. With none pending, the version check is sent directly if online.
        HashMap<SurveyBeans, ArrayList<SurveyQuestionBeans>> sync_hash = adaptiveDBHelper.getSurveydata();
        Map<String,String> params = JsonCreator.getSurveyJsonParams(NewHomeScreen.this,sync_hash);
        Logs.print(params.toString());
        if(sync_hash.size() > 0) {
            MyVolleyRequestServices.getInstance().getResponseFromServer("https://app-backend.example/api_new/commonnew/save_survey_data", ServerRequestType.SYNC_SURVEY_DATA,params ,NewHomeScreen.this);
        } else {
            if (NetworkAvailablity.chkStatus(NewHomeScreen.this)) {
                Map<String, String> params_app = new HashMap<>();
                params_app.put("user_id", userId);
                params_app.put("device_id", Engine.getUniqueID(NewHomeScreen.this));
                MyVolleyRequestServices.getInstance().getResponseFromServer("https://app-backend.example/api_new/commonnew/get_app_version", ServerRequestType.GET_UPDATE_NOTIFICATION, params_app, NewHomeScreen.this);
            }
        }
    }

    private void getUserRecommendation() {
        // Uses "hi" when no language prefix is stored.
        String userLanguage = PreferenceConnector.readString(NewHomeScreen.this, "Language_prefix", "hi");
        Map<String,String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("language_prefix", userLanguage);
        MyVolleyRequestServices.getInstance().getResponseFromServer("https://app-backend.example/api_new/commonnew/get_recommendations",
                ServerRequestType.GET_RECOMMANDATION, params, NewHomeScreen.this);

    }

    /**
     * The learn, video and il arrays are flattened into one bean list. The video entries map
     * lesson_id, video_id and video_ref_id into the header, lesson and level fields, and il puts
     * assessment_header into the level field. Any missing key throws before the table is touched,
     * so the stored recommendations are replaced only after a complete parse with an empty error.
     */
    private void parseRecommandationResponse(String response) {
        ArrayList<RecommandationBean> recommandationList = new ArrayList<>();
        try {
            JSONObject mainObj = new JSONObject(response);
            if(mainObj.getString("error").equalsIgnoreCase("")) {
                JSONObject dataObj = mainObj.getJSONObject("data");
                JSONArray array = dataObj.optJSONArray("learn");
                if(array != null && array.length() > 0){
                    for(int i=0; i<array.length(); i++){
                        RecommandationBean bean = new RecommandationBean();
                        JSONObject object = array.getJSONObject(i);
                        bean.setAssessment_header_id(object.getString("assessment_header_id"));
                        bean.setLesson_id(object.getString("lesson_id"));
                        bean.setLevel_id(object.getString("level_id"));
                        bean.setThumbnail(object.getString("thumbnail"));
                        bean.setType(object.getString("type"));
                        bean.setMsg1(object.getString("msg1"));
                        bean.setMsg2(object.getString("msg2"));
                        recommandationList.add(bean);
                    }
                }

                JSONArray vedioArray = dataObj.optJSONArray("video");
                if(vedioArray != null && vedioArray.length() > 0){
                    for(int i=0; i<vedioArray.length(); i++){
                        RecommandationBean bean = new RecommandationBean();
                        JSONObject object = vedioArray.getJSONObject(i);
                        bean.setAssessment_header_id(object.getString("lesson_id"));
                        bean.setLesson_id(object.getString("video_id"));
                        bean.setLevel_id(object.getString("video_ref_id"));
                        bean.setThumbnail(object.getString("thumbnail"));
                        bean.setType(object.getString("type"));
                        bean.setMsg1(object.getString("msg1"));
                        bean.setMsg2(object.getString("msg2"));
                        recommandationList.add(bean);
                    }
                }

                JSONArray ILArray = dataObj.optJSONArray("il");
                if(ILArray != null && ILArray.length() > 0){
                    for(int i=0; i<ILArray.length(); i++){
                        RecommandationBean bean = new RecommandationBean();
                        JSONObject object = ILArray.getJSONObject(i);
                        bean.setAssessment_header_id(object.getString("assessment_header_id"));
                        bean.setLesson_id(object.getString("lesson_id"));
                        bean.setLevel_id(object.getString("assessment_header"));
                        bean.setThumbnail(object.getString("thumbnail"));
                        bean.setType(object.getString("type"));
                        bean.setMsg1(object.getString("msg1"));
                        bean.setMsg2(object.getString("msg2"));
                        recommandationList.add(bean);
                    }
                }

                adaptiveDBHelper.deleteRecommandationTable();
                adaptiveDBHelper.insertIntoRecommandationTable(recommandationList);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
