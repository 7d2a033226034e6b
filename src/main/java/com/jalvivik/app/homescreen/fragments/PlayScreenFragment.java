/*
 * Runs the play screen, which has three tabs: topics, friends, and activity history. onCreateView
 * reads the user id and language topic and seeds the bot and topic tables from bundled asset text
 * in a background task when they are missing. It then wires the views in setUpUI and picks a
 * starting tab from the arguments or from one-shot preference flags. Tab clicks go through onClick
 * and uiChanges, which switch between three lists and five overlay layouts. The activity tab
 * merges local play history with server history and pending challenges; the challenge header's
 * buttons call the server, and accepting opens a live or turn-based game fragment depending on
 * whether the opponent is online.
 */
package com.jalvivik.app.homescreen.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.modelclasses.ChallengeBean;
import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.app.modelclasses.NameSort;
import com.app.modelclasses.Parser;
import com.app.modelclasses.PlayActivityBean;
import com.app.modelclasses.PlayHistoryBean;
import com.app.modelclasses.PlaySectionBean;
import com.app.modelclasses.RefreshFriendsTask;
import com.app.modelclasses.SendAllContactTask;
import com.app.modelclasses.UpdateTopicService;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.dailyquiz.bo.BotBeans;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.database.DatabaseController;
import com.jalvivik.app.dialogs.screen.ExitAppDialog;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.LoginDialog;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.learnenglish.GooglePlusActivity;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.ActivitydataModelClass;
import com.jalvivik.app.modelclasses.FriendListModelClass;
import com.jalvivik.app.modelclasses.TopicListModelClass;
import com.jalvivik.app.playsection.AsynOtherUserPlayScreen;
import com.jalvivik.app.playsection.ChallengeFragmentComplete;
import com.jalvivik.app.playsection.SyncPlayWithUserFragment;
import com.jalvivik.app.playsection.UserConnectingActivity;
import com.jalvivik.app.playsection.adapter.FriendListAdapter;
import com.jalvivik.app.playsection.adapter.NewPlayActivityAdapter;
import com.jalvivik.app.playsection.adapter.TopicListAdapter;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.servercommunication.WebServiceDetails;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.share.invite.EmailInvite;
import com.jalvivik.app.share.invite.SmsInvite;
import com.jalvivik.app.share.invite.WhatsAppInvite;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVikPlaySection;
import com.jalvivik.app.utils.MyPermissionHandler;
import com.jalvivik.app.utils.SessionConstants;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayScreenFragment extends Fragment implements OnClickListener {

    public static ArrayList<ActivitydataModelClass> activityDataList;
    View view;
    /**
     * Popup for the chosen topic; newExpandableDialog builds a new one only while this is null or
     * not showing, and each popup button sets it back to null after dismissing.
     */
    Dialog dialog;
    /**
     * Language-topic id from MyPreferences; the local database is asked whether topics for this id
     * exist before seeding or listing them.
     */
    int lanTopicId;
    private LoadingBar loadingBar;
    private View viewMain;
    View layout_friend_addednu_but_nofriend, layout_friend_enter_mobile, layout_friend_screen_guest,
            layout_activity_guest_user, layout_activity_user_logged_in;
    private TextView topicTab, friendsTab, activityTab;
    private ListView friendList;
    EditText mobileEdtTxt;
    ImageView sendImg;
    private TextView learnTv;
    /**
     * Stays -1 unless the arguments carry a "random_cator" value.
     */
    private int NotificationPosition = -1;
    private ListView activityList;
    private ToastCustom toastCustom;
    private ArrayList<String> contactList = new ArrayList<String>();
    private ArrayList<String> FBfriendIDList = new ArrayList<String>();
    private ArrayList<FriendListModelClass> englishLeapfriendList = new ArrayList<FriendListModelClass>();
    private DatabaseController db;
    private ImageView loginFB, loginGoogle;
    private ArrayList<String> optionImageList;

    AdaptiveDBHelper dbHelper;
    NewPlayActivityAdapter activityAdapter;
    private FragmentManager fm;
    private ArrayList<String> optionList;
    private TopicListAdapter adapter;
    /**
     * "0" means a guest; a guest gets the guest layout on the friends tab, and pull-to-refresh
     * does nothing for a guest.
     */
    private String userId = "0";
    /**
     * Static, so it holds the list of whichever instance last ran setUpUI or onCreateView.
     */
    public static ExpandableListView topicExpandableList;
    /**
     * Set true when a signed-in user picks the friend option in the topic popup, and back to false
     * by the topic and activity tab paths and the stranger option.
     */
    public static boolean isTopicSelected = false;
    /**
     * Set true when a guest picks the friend option in the topic popup, just before the login
     * dialog opens.
     */
    public static boolean challengeFriend = false;
    /**
     * Sent as "friend_id" to UserConnectingActivity when a guest plays a stranger; signed-in
     * stranger games send "0" instead.
     */
    public static String friendId = "0";
    public ConnectionResult mConnectionResult;
    public boolean mIntentInProgress;
    public boolean mSignInClicked;
    public GoogleApiClient mGoogleApiClient;
    TextView regActGuest;
    /**
     * Local play-history rows built by getActivityOfflineData; they are kept between server
     * fetches so each merge in parseActivityData can include them.
     */
    ArrayList<PlayActivityBean> activityDataOffline = new ArrayList<PlayActivityBean>();
    /**
     * Server activity rows plus the copied offline rows, sorted; this list backs the activity
     * adapter after a fetch.
     */
    ArrayList<PlayActivityBean> activityDataOnline = new ArrayList<PlayActivityBean>();
    /**
     * Pending challenges from the server; setUpActivityHeader shows entries 0 and 1, and
     * RejectAsync removes the rejected entry by index.
     */
    ArrayList<ChallengeBean> challengeData = new ArrayList<ChallengeBean>();
    TextView letsStartedBtn;
    TextView frndGuestRegBtn;
    /**
     * Result icon written by getPlayResultMsg and read right after it in getActivityOfflineData,
     * so the message must be built before the icon is stored.
     */
    int icon;
    public static boolean isFriendSelected = false;
    SwipeRefreshLayout pullToRefresh;

    /**
     * Read from the "isFndSelected" argument; when true, newExpandableDialog closes the popup
     * right after showing it.
     */
    boolean isFndSelected = false;
    private ImageView inviteWhatsapp;
    private ImageView inviteMail;
    private ImageView inviteSms;

    /**
     * Kept in step by uiChanges; the activity tab reloads its data only when this is false, so a
     * second tap on an open activity tab only logs the screen view.
     */
    boolean isActivitySelected = false;
    /**
     * One timestamp shared by all four challenge buttons, so a tap on any of them within 100 ms of
     * the last accepted tap is dropped.
     */
    long mLastClickTime = 0;
    public static final int RC_SIGN_IN = 0;
    private ArrayList<TopicListModelClass> topicNameList;
    InterstitialAd mInterstitialAd;
    public static final int PROFILE_PIC_SIZE = 200;
    ListView activityHeadList;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is inflated first because setUpUI and every view lookup below read from
        // viewMain.
        viewMain = inflater.inflate(R.layout.playlayout, container, false);
        userId = PreferenceConnector.readString(getActivity(), "userId", "0");
        dbHelper = AdaptiveDBHelper.getInstance(getActivity());

        MyPreferences authpref = MyPreferences.getInstance(getActivity());
        // Must be read before the seeding check below, which tests topic existence for this id.
        lanTopicId = authpref.getPlayLangTopic();

        Bundle bundle = getArguments();
        StaticMethods.captureDetailsFromFlurry("Play_Section", "ChapterList", "start");
        // Arguments are optional; with none, NotificationPosition stays -1.
        if (bundle != null) {
            NotificationPosition = getArguments().getInt("random_cator");
        }
        // Global section markers that other parts of the app can read; they are set each time this
        // screen's view is created.
        Constants.Present_StatusClass = "Play";
        Engine.UserSection = "play";

        CommonUtils.setThreadPolicy();

        // When bots or this language's topics are missing, GetBotData parses the asset files off
        // the main thread and then builds the topic list. Otherwise the list is built later by the
        // topic tab click, which calls displayTopicList while topicNameList is empty.
        if (!dbHelper.getIsBotExist() || !dbHelper.getIsTopicExist(lanTopicId)) {
            new GetBotData().execute();
        }
        // Resets the bot-opponent and accepted-challenge markers on each view creation;
        // AcceptAsync sets challenge_accepted to "true" again when a challenge is accepted with
        // the opponent offline.
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "is_bot_user", "false");
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "is_bot_value", "0");
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "challenge_accepted", "false");
        // Created before setUpUI because the group click listener and displayTopicList index into
        // this list.
        topicNameList = new ArrayList<TopicListModelClass>();
        toastCustom = new ToastCustom(getActivity());

        // Casts the host to HomeScreen, so this fragment must be hosted by that activity or a
        // ClassCastException is thrown.
        setupActionBar();
        setHasOptionsMenu(true);

        try {
            setUpUI();
        } catch (Exception e) {
            e.printStackTrace();
        }

        fm = getFragmentManager();
        topicExpandableList = (ExpandableListView) viewMain.findViewById(R.id.topicListView);

        // If this setUpUI call throws, the cached "topic_play_list" preference is reset to an
        // empty string.
        try {
            setUpUI();
        } catch (Exception e1) {
            SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "topic_play_list", "");
            e1.printStackTrace();
        }

        // With no arguments, getArguments() is null and the NullPointerException is caught, so no
        // tab is clicked here. A bundle without "pos" gives 0, which clicks the topic tab.
        try {
            int pos = getArguments().getInt("pos");
            isFndSelected = getArguments().getBoolean("isFndSelected");
            this.selectItem(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after selectItem, so an "activity_tab" argument overrides whatever tab "pos"
        // opened.
        Bundle bundle1 = getArguments();
        if (bundle1 != null) {
            if (bundle1.getBoolean("activity_tab")) {
                layout_friend_addednu_but_nofriend.setVisibility(View.GONE);
                layout_friend_enter_mobile.setVisibility(View.GONE);
                layout_friend_screen_guest.setVisibility(View.GONE);
                layout_activity_guest_user.setVisibility(View.GONE);
                layout_activity_user_logged_in.setVisibility(View.VISIBLE);
                isActivitySelected = true;
                ArrayList<PlayHistoryBean> historyData = dbHelper
                        .getPlayHistorydata();

                // getActivityOfflineData also starts the server history fetch for a signed-in
                // user, so the list can be replaced again when that returns.
                if (historyData.size() > 0) {
                    getActivityOfflineData(historyData);
                } else {
                    layout_activity_user_logged_in.setVisibility(View.VISIBLE);
                }
                isTopicSelected = false;
                uiChanges(3);
                topicExpandableList.setVisibility(View.GONE);
                friendList.setVisibility(View.GONE);
                activityList.setVisibility(View.VISIBLE);

                if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(),
                        "isLogin") != null) {
                    if (SharedPrefrnceJalviVik.getSharedPrefData(
                            getActivity(), "isLogin").equals("yes")) {

                    }
                }
            }
        }

        return viewMain;
    }


    /**
     * Maps 0, 1 and 2 to clicks on the topic, friends and activity tabs, so all tab logic stays in
     * onClick; any other value opens topics.
     */
    private void selectItem(int position) {
        switch (position) {
            case 0:
                topicTab.performClick();
                break;
            case 1:
                friendsTab.performClick();
                break;
            case 2:
                activityTab.performClick();
                break;

            default:
                topicTab.performClick();
                break;
        }


    }

    /**
     * Looks up every view, installs the listeners, and applies the starting tab from the arguments
     * or the one-shot preference flags. It declares Exception, so both callers wrap it in
     * try/catch.
     */
    private void setUpUI() throws Exception {
        layout_activity_guest_user = viewMain.findViewById(R.id.layout_activity_guest_user);
        layout_activity_user_logged_in = viewMain
                .findViewById(R.id.layout_activity_user_logged_in);
        layout_friend_addednu_but_nofriend = viewMain
                .findViewById(R.id.layout_friend_addednu_but_nofriend);

        layout_friend_enter_mobile = viewMain
                .findViewById(R.id.layout_friend_enter_mobile);
        layout_friend_screen_guest = viewMain
                .findViewById(R.id.layout_friend_screen_guest);

        topicTab = (TextView) viewMain.findViewById(R.id.topicTV);
        friendsTab = (TextView) viewMain.findViewById(R.id.friendsTV);
        activityTab = (TextView) viewMain.findViewById(R.id.activityTV);
        topicExpandableList = (ExpandableListView) viewMain.findViewById(R.id.topicListView);
        friendList = (ListView) viewMain.findViewById(R.id.friendList);
        activityList = (ListView) viewMain.findViewById(R.id.activityList);
        pullToRefresh = (SwipeRefreshLayout) viewMain.findViewById(R.id.pullToRefresh);
        mobileEdtTxt = (EditText) viewMain.findViewById(R.id.mobilePLayEdtTxt);
        sendImg = (ImageView) viewMain.findViewById(R.id.sendBtnPlay);
        regActGuest = (TextView) viewMain.findViewById(R.id.registerActivityGuest);
        letsStartedBtn = (TextView) viewMain.findViewById(R.id.letsStartedBtn);
        frndGuestRegBtn = (TextView) viewMain.findViewById(R.id.frndGuestRegBtn);

        // Gives the friend list an empty adapter up front, so it has one before any friend data is
        // loaded.
        ListAdapter adapter=new FriendListAdapter(getActivity(),new ArrayList<FriendListModelClass>());
        friendList.setAdapter(adapter);


        // Pull-to-refresh reloads friends only for a signed-in user with a non-blank stored phone;
        // for anyone else the gesture starts no task.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            public void onRefresh() {
                if (!userId.equalsIgnoreCase("0")) {
                    String usrPhoneNumber = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhone");
                    if (usrPhoneNumber != null &&
                            usrPhoneNumber.trim().length() != 0) {
                        new RefreshFriendsTask(getActivity(), pullToRefresh, friendList, layout_friend_addednu_but_nofriend,
                                layout_friend_enter_mobile, layout_friend_screen_guest,
                                layout_activity_guest_user, layout_activity_user_logged_in).execute();
                    }
                }
            }
        });
        // Guest "register" on the friends tab opens the login dialog in mode 0; any exception from
        // it is only logged.
        frndGuestRegBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    new LoginDialog(getActivity()).show(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Sends the user to the topic tab through the same click path as tapping it.
        letsStartedBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                topicTab.performClick();
            }
        });
        // A trimmed length of exactly 10 is required. For example, "9876543210" is sent as
        // "+91-9876543210". An input of 9 characters shows the 10-digit toast, and an empty input
        // shows the enter-number toast.
        sendImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String txt = mobileEdtTxt.getText().toString();
                if (txt.trim().length() > 0) {
                    if (txt.trim().length() == 10) {
                        new UpdateNumberAsync("+91-" + txt).execute();
                    } else {
                        Engine.showToast("Enter a 10-digit mobile number.",
                                getActivity());
                    }
                } else {
                    Engine.showToast("Please enter your mobile number.",
                            getActivity());
                }
            }
        });

        // Guest sign-up link on the activity tab, opening the same login dialog as the friends
        // tab.
        regActGuest.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new LoginDialog(getActivity()).show(0);
            }

        });

        // The three invite icons share the fragment's onClick, which switches on their view ids.
        inviteWhatsapp = (ImageView) viewMain.findViewById(R.id.inviteWhatsappplay);
        inviteMail = (ImageView) viewMain.findViewById(R.id.inviteMailplay);
        inviteSms = (ImageView) viewMain.findViewById(R.id.inviteSmsplay);

        inviteWhatsapp.setOnClickListener(this);
        inviteMail.setOnClickListener(this);
        inviteSms.setOnClickListener(this);

        // A null group indicator removes the default expand arrows from topic rows.
        topicExpandableList.setGroupIndicator(null);
        topicExpandableList.setHorizontalFadingEdgeEnabled(true);
        topicExpandableList.setVerticalFadingEdgeEnabled(true);
        topicExpandableList.setFadingEdgeLength(60);


        topicTab.setOnClickListener(this);
        friendsTab.setOnClickListener(this);
        activityTab.setOnClickListener(this);
        // Arguments decide the starting tab. The two preference flags "from_play_activity" and
        // "from_play_friends" are written by the forGuest click before login and are checked only
        // when arguments are present.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // An "activity_tab" argument shows the activity list and loads local history; the
            // calls after the if/else then hide all five overlay layouts.
            if (bundle.getBoolean("activity_tab")) {
                uiChanges(3);
                topicExpandableList.setVisibility(View.GONE);
                friendList.setVisibility(View.GONE);
                activityList.setVisibility(View.VISIBLE);
                isActivitySelected = true;

                ArrayList<PlayHistoryBean> historyData = dbHelper
                        .getPlayHistorydata();
                if (historyData.size() > 0) {
                    getActivityOfflineData(historyData);
                } else {
                    layout_activity_user_logged_in.setVisibility(View.VISIBLE);
                }

                layout_friend_addednu_but_nofriend.setVisibility(View.GONE);
                layout_friend_enter_mobile.setVisibility(View.GONE);
                layout_friend_screen_guest.setVisibility(View.GONE);
                layout_activity_guest_user.setVisibility(View.GONE);
                layout_activity_user_logged_in.setVisibility(View.GONE);
            }
            // Each flag is removed after it is read, so it moves the screen to its tab only once.
            if (PreferenceConnector.readString(getActivity(), "from_play_activity", "false").equals("true")) {
                uiChanges(3);
                topicExpandableList.setVisibility(View.GONE);
                friendList.setVisibility(View.GONE);
                activityList.setVisibility(View.VISIBLE);

                layout_friend_addednu_but_nofriend.setVisibility(View.GONE);
                layout_friend_enter_mobile.setVisibility(View.GONE);
                layout_friend_screen_guest.setVisibility(View.GONE);
                layout_activity_guest_user.setVisibility(View.GONE);
                layout_activity_user_logged_in.setVisibility(View.GONE);


                layout_friend_enter_mobile.setVisibility(View.GONE);
                layout_friend_screen_guest.setVisibility(View.GONE);
                layout_activity_guest_user.setVisibility(View.GONE);
                layout_activity_user_logged_in.setVisibility(View.GONE);
                PreferenceConnector.remove(getActivity(), "from_play_activity");

                isActivitySelected = true;

                ArrayList<PlayHistoryBean> historyData = dbHelper
                        .getPlayHistorydata();
                if (historyData.size() > 0) {
                    getActivityOfflineData(historyData);
                } else {
                    layout_activity_user_logged_in.setVisibility(View.VISIBLE);
                }

                layout_friend_addednu_but_nofriend.setVisibility(View.GONE);
                layout_friend_enter_mobile.setVisibility(View.GONE);
                layout_friend_screen_guest.setVisibility(View.GONE);
            }
            // The friends flag repeats the friends-tab rules: a guest sees the guest layout, an
            // empty stored phone shows the enter-mobile layout, and anything else, including a
            // null phone, goes to setFriendList.
            if (PreferenceConnector.readString(getActivity(), "from_play_friends", "false").equals("true")) {
                uiChanges(2);
                topicExpandableList.setVisibility(View.GONE);
                friendList.setVisibility(View.VISIBLE);
                activityList.setVisibility(View.GONE);
                if (userId.equalsIgnoreCase("0")) {
                    layout_friend_screen_guest.bringToFront();
                    layout_friend_screen_guest.invalidate();
                    layout_friend_addednu_but_nofriend.setVisibility(View.GONE);
                    layout_friend_enter_mobile.setVisibility(View.GONE);
                    layout_friend_screen_guest.setVisibility(View.VISIBLE);
                    layout_activity_guest_user.setVisibility(View.GONE);
                    layout_activity_user_logged_in.setVisibility(View.GONE);
                } else {
                    // Only an empty string counts as "no phone"; a null value skips this branch
                    // and loads friends.
                    if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhone") != null
                            && SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhone").equals("")) {
                        layout_friend_enter_mobile.bringToFront();
                        layout_friend_enter_mobile.invalidate();
                        layout_friend_addednu_but_nofriend.setVisibility(View.GONE);
                        layout_friend_enter_mobile.setVisibility(View.VISIBLE);
                        layout_friend_screen_guest.setVisibility(View.GONE);
                        layout_activity_guest_user.setVisibility(View.GONE);
                        layout_activity_user_logged_in.setVisibility(View.GONE);
                    } else {
                        setFriendList();
                    }
                }
                PreferenceConnector.remove(getActivity(), "from_play_friends");
            }


        } else {
            // Without arguments all overlay layouts start hidden, and the tab chosen later by
            // selectItem shows what it needs.
            layout_friend_addednu_but_nofriend.setVisibility(View.GONE);
            layout_friend_enter_mobile.setVisibility(View.GONE);
            layout_friend_screen_guest.setVisibility(View.GONE);
            layout_activity_guest_user.setVisibility(View.GONE);
            layout_activity_user_logged_in.setVisibility(View.GONE);
        }

        // Saves the tapped topic's id and title to preferences before anything else. Returning
        // true marks the click as handled, so the group never expands; the popup replaces
        // expansion.
        topicExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                SharedPrefrnceJalviVik
                        .setDataInSharedPrefrence(
                                getActivity(),
                                "topicId",
                                topicNameList.get(groupPosition)
                                        .getTopic_id());
                SharedPrefrnceJalviVik.setDataInSharedPrefrence(
                        getActivity(), "topic_name",
                        topicNameList.get(groupPosition).getTopic_title());
                // A non-empty "friend_id" preference sends the user straight to the connecting
                // screen with that friend, and the popup below is still opened afterward.
                String from_friend_id = PreferenceConnector.readString(getActivity(), "friend_id", "");
                if (!from_friend_id.equals("")) {
                    FragmentManager fm = getFragmentManager();
                    Fragment fragment = new UserConnectingActivity();
                    Bundle bundle = new Bundle();
                    bundle.putString("friend_id", from_friend_id);
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.setCustomAnimations(R.anim.enter_from_right,
                            R.anim.exit_to_left);
                    ft.replace(R.id.content_frame, fragment, "connecting");
                    ft.addToBackStack(null);
                    ft.commit();
                }

                newExpandableDialog(groupPosition);
                return true;
            }
        });
    }


    /**
     * Builds a full-screen popup with stranger, friend and close buttons for one topic;
     * groupPosition indexes topicNameList, so that list must not change while the popup is open.
     */
    public void newExpandableDialog(final int groupPosition) {
        // The guard keeps a second tap from stacking another popup over one that is already
        // showing.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#980f1612")));
            dialog.setContentView(R.layout.new_play_popup);

            ImageView play_stranger = (ImageView) dialog.findViewById(R.id.playbg1);
            ImageView play_friend = (ImageView) dialog.findViewById(R.id.playbg2);
            ImageView close = (ImageView) dialog.findViewById(R.id.close);

            // Stranger play takes one of three paths. A signed-in user connects with friend_id
            // "0". A guest over the quiz limit gets a toast and the login dialog. Any other guest
            // connects with the static friendId.
            play_stranger.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Clearing the field lets the next group click build a fresh popup.
                    PlayScreenFragment.this.dialog.dismiss();
                    PlayScreenFragment.this.dialog = null;
                    SharedPrefrnceJalviVik
                            .setDataInSharedPrefrence(
                                    getActivity(),
                                    "topicId",
                                    topicNameList.get(groupPosition)
                                            .getTopic_id());
                    isTopicSelected = false;

                    if (SharedPrefrnceJalviVik.getSharedPrefData(
                            getActivity(), "isLogin") != null
                            && SharedPrefrnceJalviVik.getSharedPrefData(
                            getActivity(), "isLogin").equals("yes")) {

                        FragmentManager fm = getFragmentManager();
                        Fragment fragment = new UserConnectingActivity();

                        Bundle bundle = new Bundle();
                        bundle.putString("friend_id", "0");
                        fragment.setArguments(bundle);

                        FragmentTransaction ft = fm.beginTransaction();
                        ft.setCustomAnimations(R.anim.enter_from_right,
                                R.anim.exit_to_left);
                        ft.replace(R.id.content_frame, fragment, "connecting");
                        ft.addToBackStack(null);
                        ft.commit();
                    } else if (topicNameList.get(groupPosition).isQuizLimitExceeds()) {
                        // The guest limit is checked only when "isLogin" is not "yes", so
                        // signed-in users skip it.
                        toastCustom
                                .show("your maximum quiz limit exceeds.Please login to play more");
                        new LoginDialog(getActivity()).show(0);
                    } else {
                        // This guest branch commits with state loss allowed, so it does not throw
                        // IllegalStateException if the activity has already saved its state.
                        FragmentManager fm = getFragmentManager();
                        Fragment fragment = new UserConnectingActivity();

                        FragmentTransaction ft = fm
                                .beginTransaction();

                        Bundle bundle = new Bundle();
                        bundle.putString("friend_id", friendId);
                        fragment.setArguments(bundle);

                        ft.setCustomAnimations(R.anim.enter_from_right,
                                R.anim.exit_to_left);
                        ft.replace(R.id.content_frame, fragment, "connecting");
                        ft.addToBackStack(null);
                        ft.commitAllowingStateLoss();
                    }
                }
            });
            // A signed-in user moves to the friends tab to pick an opponent. A guest gets
            // challengeFriend set and the login dialog.
            play_friend.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    PlayScreenFragment.this.dialog.dismiss();
                    PlayScreenFragment.this.dialog = null;
                    SharedPrefrnceJalviVik
                            .setDataInSharedPrefrence(
                                    getActivity(),
                                    "topicId",
                                    topicNameList.get(groupPosition)
                                            .getTopic_id());
                    if (SharedPrefrnceJalviVik.getSharedPrefData(
                            getActivity(), "isLogin") != null
                            && SharedPrefrnceJalviVik.getSharedPrefData(
                            getActivity(), "isLogin").equals("yes")) {
                        // Marks that a topic was chosen for a friend challenge before the friends
                        // tab opens.
                        isTopicSelected = true;
                        uiChanges(2);
                        topicExpandableList.setVisibility(View.GONE);
                        friendList.setVisibility(View.VISIBLE);
                        // Emptying topicNameList makes the next topic tab click rebuild the list
                        // from the database through displayTopicList.
                        topicNameList.clear();
                        optionImageList.clear();
                        friendsTab.performClick();
                    } else {
                        isTopicSelected = false;
                        challengeFriend = true;
                        new LoginDialog(getActivity()).show(0);

                    }
                }
            });
            close.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dialog = null;
                }
            });
            // The popup is shown and then, when isFndSelected is set, dismissed at once and the
            // field cleared.
            if (!dialog.isShowing())
                dialog.show();
            if (isFndSelected) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    /**
     * Splits the list by is_favorite == "1". Favorites are put in NameSort order, and the others
     * keep their database order after them. The result is written back into the same list, which
     * is returned. For example, [x(0), y(1), z(1)] becomes y and z in NameSort order, then x.
     */
    private ArrayList<TopicListModelClass> sortFavList(
            ArrayList<TopicListModelClass> tlist) {
        ArrayList<TopicListModelClass> topicNameListFav = new ArrayList<TopicListModelClass>();
        ArrayList<TopicListModelClass> topicNameListNames = new ArrayList<TopicListModelClass>();
        for (TopicListModelClass model : tlist) {
            if (model.getIs_favorite().equalsIgnoreCase("1")) {
                topicNameListFav.add(model);
            } else {
                topicNameListNames.add(model);
            }
        }
        // Only the favorites are sorted; the non-favorites stay in the order getTopicData
        // returned.
        Collections.sort(topicNameListFav, new NameSort());


        // The input list is cleared and refilled in place, so the caller's reference and the
        // returned one are the same object.
        tlist.clear();
        tlist.addAll(topicNameListFav);
        tlist.addAll(topicNameListNames);

        return tlist;

    }

    /**
     * Shows a back arrow without a title in the support action bar, then sets the host's
     * toolbar_title view to "Play".
     */
    private void setupActionBar() {

        ActionBar actionBar = ((HomeScreen) getActivity())
                .getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(false);
        }
        // getActivity() is null once the fragment is detached, so the title is set only while
        // attached.
        Activity act=getActivity();
       if (act!=null){
           TextView titleTxtView = (TextView)act.findViewById(R.id.toolbar_title);
           titleTxtView.setText("Play");

       }
    }

    /**
     * Needs a JSON object with a "data" array; anything else throws, and the caller catches it.
     */
    private void responseFriendDataParse(String response) throws Exception {

        optionImageList = new ArrayList<String>();
        JSONObject jObj = new JSONObject(response);
        JSONArray jsonArray = jObj.getJSONArray("data");
        englishLeapfriendList.clear();
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonArray.getJSONObject(i);
            }
        }

        db = new DatabaseController(getActivity());
        ArrayList<FriendListModelClass> friendsss = db.getAllFriends();
        new FriendListAdapter(getActivity(), friendsss);
    }

    /**
     * Starts UpdateTopicService through an explicit Intent; the fragment must be attached, or
     * getActivity() is null.
     */
    private void startUpdateTopicService() {
        Intent intent = new Intent(
                getActivity(),
                UpdateTopicService.class);
        getActivity().startService(intent);
    }

    /**
     * One listener for the three tabs, the three invite icons and the guest button, chosen by view
     * id.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The shared invite text comes from the "invite_whatsapp" preference; when it is
            // missing, a toast is shown instead of opening the share.
            case R.id.inviteWhatsappplay:
                String msg = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "invite_whatsapp");
                if (msg != null) {
                    WhatsAppInvite wh = new WhatsAppInvite(getActivity());
                    wh.onClickWhatsApp(msg, false);
                } else
                    toastCustom.show("Content is not Present");
                break;
            case R.id.inviteMailplay:
                String msgEmail = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "invite_whatsapp");
                if (msgEmail != null) {
                    EmailInvite ei = new EmailInvite(getActivity());
                    ei.emailInvite(msgEmail, false);

                } else {
                    toastCustom.show("Content is not Present");
                }
                break;
            case R.id.inviteSmsplay:

                // SMS invites read their own "invite_sms" text and fall back to the same toast
                // when it is absent.
                String msgSMS = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "invite_sms");
                if (msgSMS != null) {
                    SmsInvite smsInvite = new SmsInvite(getActivity());
                    smsInvite.show(msgSMS, false);
                } else {
                    toastCustom.show("Content is not Present");
                }
                break;
            // The topic tab hides every overlay and clears isTopicSelected before showing the
            // topic list.
            case R.id.topicTV:
                topicExpandableList.bringToFront();
                topicExpandableList.invalidate();
                layout_friend_addednu_but_nofriend.setVisibility(View.GONE);
                layout_friend_enter_mobile.setVisibility(View.GONE);
                layout_friend_screen_guest.setVisibility(View.GONE);
                layout_activity_guest_user.setVisibility(View.GONE);
                layout_activity_user_logged_in.setVisibility(View.GONE);
                isTopicSelected = false;
                uiChanges(1);
                topicExpandableList.setVisibility(View.VISIBLE);
                friendList.setVisibility(View.GONE);
                activityList.setVisibility(View.GONE);

                // An empty list is rebuilt from the database only if this language's topics exist.
                // Otherwise it stays empty until GetBotData finishes seeding and calls
                // displayTopicList. A non-empty list just gets its existing adapter back.
                if (topicNameList.size() == 0) {
                    if (dbHelper.getIsTopicExist(lanTopicId)) {
                        displayTopicList();
                    }
                } else {
                    topicExpandableList.setAdapter(adapter);
                }
                ((MyApplication) getActivity().getApplication()).trackScreenView("Play Topic Screen");
                break;
            case R.id.friendsTV:
                // Without a network the no-connection dialog opens and the tab does not change.
                if (!NetworkAvailablity.chkStatus(getActivity())) {
                    new NoConnectionDialog(getActivity())
                            .show();
                    break;
                }
                // Without READ_CONTACTS the permission prompt is shown and the tab stays as it is.
                if (getActivity() != null) {
                    // Without READ_CONTACTS, the permission prompt is shown and the tab stays as it
                    // was.
                    if (!MyPermissionHandler.checkPermissionsGranted(getActivity(), Manifest.permission.READ_CONTACTS)) {
                        MyPermissionHandler.showPermissionAccessMessageWithCancelButton(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, "This access is required to allow you to see which of your contacts are using the app and to compete against them.", "Contacts?", MyPermissionHandler.CONTACTS_PERMISSION_REQUEST_CODE);
                        break;
                    }
                    // A guest sees the guest layout over the friend list.
                    if (userId.equalsIgnoreCase("0")) {
                        layout_friend_screen_guest.bringToFront();
                        layout_friend_screen_guest.invalidate();

                        layout_friend_addednu_but_nofriend.setVisibility(View.GONE);
                        layout_friend_enter_mobile.setVisibility(View.GONE);
                        layout_friend_screen_guest.setVisibility(View.VISIBLE);
                        layout_activity_guest_user.setVisibility(View.GONE);

                        layout_activity_user_logged_in.setVisibility(View.GONE);

                    } else {
                        // A stored phone that is exactly "" shows the phone-entry layout; a null
                        // value goes on to contact sync and the friend list.
                        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhone") != null
                                && SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhone").equals("")) {
                            layout_friend_enter_mobile.bringToFront();
                            layout_friend_enter_mobile.invalidate();
                            layout_friend_addednu_but_nofriend.setVisibility(View.GONE);
                            layout_friend_enter_mobile.setVisibility(View.VISIBLE);
                            layout_friend_screen_guest.setVisibility(View.GONE);
                            layout_activity_guest_user.setVisibility(View.GONE);

                            layout_activity_user_logged_in.setVisibility(View.GONE);
                        } else {
                            // SendAllContactTask is started as a service through an Intent, and
                            // the friend list is then shown from the local database.
                            Intent intent = new Intent(getActivity(), SendAllContactTask.class);
                            getActivity().startService(intent);
                            try {
                                setFriendList();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }
                    // Once contacts permission is granted, the tab switches for guests, users
                    // without a phone and users with one alike.
                    uiChanges(2);
                    topicExpandableList.setVisibility(View.GONE);
                    friendList.setVisibility(View.VISIBLE);
                    activityList.setVisibility(View.GONE);
                    ((MyApplication) getActivity().getApplication()).trackScreenView("Play Friend List Screen");
                }
                break;
            case R.id.activityTV:
                // Runs only when the activity tab is not already open. If local history exists,
                // getActivityOfflineData shows it and then fetches the server copy. With no local
                // rows, the server is asked directly when a user id is stored and a network is up.
                if (!isActivitySelected) {
                    layout_friend_addednu_but_nofriend.setVisibility(View.GONE);
                    layout_friend_enter_mobile.setVisibility(View.GONE);
                    layout_friend_screen_guest.setVisibility(View.GONE);
                    layout_activity_guest_user.setVisibility(View.GONE);

                    ArrayList<PlayHistoryBean> historyData = dbHelper
                            .getPlayHistorydata();

                    if (historyData.size() > 0) {
                        getActivityOfflineData(historyData);
                    } else {
                        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userId").length()>0 && Engine.isNetworkConnected(getActivity())) {
                            //Load History From Server
                            new GetNewPlayHistoryData().execute();
                        }
                    }
                    isTopicSelected = false;
                    uiChanges(3);
                    topicExpandableList.setVisibility(View.GONE);
                    friendList.setVisibility(View.GONE);
                    activityList.setVisibility(View.VISIBLE);
                    activityList.bringToFront();
                    activityList.invalidate();
                    if (SharedPrefrnceJalviVik.getSharedPrefData(
                            getActivity(), "isLogin") != null) {
                        if (SharedPrefrnceJalviVik.getSharedPrefData(
                                getActivity(), "isLogin").equals("yes")) {


                        }
                    }

                }
                ((MyApplication) getActivity().getApplication()).trackScreenView("Play Activity Screen");
                break;

            // Records which tab was active in one-shot preferences before login, so setUpUI
            // reopens that tab the next time this fragment's view is created with arguments.
            case R.id.forGuest:
                if (friendsTab.isSelected()) {
                    PreferenceConnector.writeString(getActivity(), "from_play_friends", "true");
                    PreferenceConnector.writeString(getActivity(), "from_play_activity", "false");
                }
                if (activityTab.isSelected()) {
                    PreferenceConnector.writeString(getActivity(), "from_play_activity", "true");
                    PreferenceConnector.writeString(getActivity(), "from_play_friends", "false");
                }
                new LoginDialog(getActivity()).show(0);
                break;
            default:
                break;
        }
    }

    /**
     * Needs READ_CONTACTS and an attached activity; without them it does nothing. If friends are
     * stored locally they are shown at once. Otherwise the list is emptied, the spinner starts,
     * and RefreshFriendsTask fills the list and overlays.
     */
    private void setFriendList() throws Exception {
        if (getActivity() != null) {
            if (MyPermissionHandler.checkPermissionsGranted(getActivity(), Manifest.permission.READ_CONTACTS)) {
                ArrayList<FriendListModelClass> flist = dbHelper.getAllFriends();

                // A null or empty local friend list falls through to the server refresh below.
                if (flist != null && flist.size() > 0) {
                    FriendListAdapter friendadapter = new FriendListAdapter(getActivity(), flist);
                    friendList.setAdapter(friendadapter);

                    pullToRefresh.bringToFront();
                    pullToRefresh.invalidate();
                    layout_friend_addednu_but_nofriend.setVisibility(View.GONE);
                    layout_friend_enter_mobile.setVisibility(View.GONE);
                    layout_friend_screen_guest.setVisibility(View.GONE);
                    layout_activity_guest_user.setVisibility(View.GONE);
                    layout_activity_user_logged_in.setVisibility(View.GONE);
                } else {
                    // The list is emptied before the refresh so friends from a previous adapter
                    // are not shown while the spinner runs.
                    ListAdapter adapter=new FriendListAdapter(getActivity(),new ArrayList<FriendListModelClass>());
                    friendList.setAdapter(adapter);

                    pullToRefresh.setRefreshing(true);
                    new RefreshFriendsTask(getActivity(), pullToRefresh, friendList, layout_friend_addednu_but_nofriend,
                            layout_friend_enter_mobile, layout_friend_screen_guest,
                            layout_activity_guest_user, layout_activity_user_logged_in).execute();
                }
            }
        }
    }

    /**
     * Shows the no-friends layout first, then calls setFriendList, which hides it again when
     * friends exist locally or leaves the refresh task to decide.
     */
    private void setNoFriendsLayout() {
        layout_friend_addednu_but_nofriend.bringToFront();
        layout_friend_addednu_but_nofriend.invalidate();
        layout_friend_addednu_but_nofriend.setVisibility(View.VISIBLE);
        layout_friend_enter_mobile.setVisibility(View.GONE);
        layout_friend_screen_guest.setVisibility(View.GONE);
        layout_activity_guest_user.setVisibility(View.GONE);

        layout_activity_user_logged_in.setVisibility(View.GONE);
        // Exceptions from the friend list are only logged, so the no-friends layout stays visible
        // if loading fails.
        try {
            setFriendList();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True only when the whole string matches the platform's Patterns.PHONE expression, not just
     * part of it.
     */
    public boolean validCellPhone(String number) {
        return Patterns.PHONE.matcher(number).matches();
    }


    /**
     * Runs on the GetBotData background thread. When the bot table is empty it reads bot.txt, maps
     * each "data" entry to a BotBeans, and inserts the whole batch. Topic seeding follows in both
     * outcomes.
     */
    private void parseAndInsertBotData() {
        if (!dbHelper.getIsBotExist()) {
            try {
                String json = Engine.getDataFromAssets(getActivity(), "bot.txt");

                ArrayList<BotBeans> botBeansList = new ArrayList<>();

                JSONObject jsonObject = new JSONObject(json);
                // Bots are inserted only when the file's "error" field is an empty string; a
                // non-empty error skips the insert but topic seeding still runs.
                if (jsonObject.getString("error").length() == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        BotBeans bb = new BotBeans();
                        bb.setBot_id(jsonObject1.getString("bot_id"));
                        bb.setBot_image(jsonObject1.getString("bot_image"));
                        bb.setCity(jsonObject1.getString("city"));
                        bb.setCorrect_ques_prob(jsonObject1.getString("correct_ques_prob"));
                        bb.setFirst_name(jsonObject1.getString("first_name"));
                        bb.setGender(jsonObject1.getString("gender"));
                        bb.setLanguage(jsonObject1.getString("language"));
                        bb.setLast_name(jsonObject1.getString("last_name"));
                        bb.setTime_taken(jsonObject1.getString("time_taken"));
                        bb.setUsed_counter(jsonObject1.getString("used_counter"));
                        botBeansList.add(bb);
                    }
                    dbHelper.insertBotData(botBeansList);
                }
            } catch (Exception e) {
                // Topic seeding runs here on failure and again after the block; the second call
                // does nothing once the first has saved topics, because parseTopicDataJson checks
                // getIsTopicExist first.
                parseTopicDataJson();
                e.printStackTrace();
            }
        }
        // Also runs when bots already existed, so a missing topic set for a new language is still
        // seeded.
        parseTopicDataJson();
    }

    /**
     * Seeds topics from topicdata.txt for the current language id, but only when none exist.
     * Parser.parsePlaySectionData turns the text into PlaySectionBean rows, which are saved in one
     * call.
     */
    private void parseTopicDataJson() {
        if (!dbHelper.getIsTopicExist(lanTopicId)) {
            // Checked because this runs on a background thread, where the fragment may have been
            // detached.
            if (getActivity() != null) {
                String json = Engine.getDataFromAssets(getActivity(), "topicdata.txt");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A non-empty "error" field leaves the database unchanged; parse failures are
                    // only logged.
                    if (jsonObject.getString("error").length() == 0) {
                        ArrayList<PlaySectionBean> playList = Parser.parsePlaySectionData(json);
                        dbHelper.savePlayData(playList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Rebuilds the topic adapter from scratch. It creates the two popup options, reloads topics
     * from the database, puts favorites first, and attaches a TopicListAdapter that also receives
     * this fragment.
     */
    private void displayTopicList() {
        optionList = new ArrayList<>();
        optionImageList = new ArrayList<String>();
        optionImageList.clear();
        optionList.clear();
        topicNameList.clear();
        topicNameList = dbHelper.getTopicData();
        // Runs twice to add, in order, the stranger option and the friend option with their image
        // URLs, so index 0 is stranger and index 1 is friend.
        for (int j = 0; j < 2; j++) {
            if (j == 0) {
                String option = "Play with a Stranger";
                String option_img = WebServiceDetails.Strager_Topic_Image_URL + "uploads/user/stranger.png";
                optionList.add(option);
                optionImageList.add(option_img);

            } else if (j == 1) {
                String option = "Challenge a Friend";
                String option_img = WebServiceDetails.Strager_Topic_Image_URL + "uploads/user/friend.png";
                optionList.add(option);
                optionImageList.add(option_img);
            }
        }
        // A null or empty topic list is passed to the adapter unsorted.
        if (topicNameList != null && topicNameList
                .size() > 0) {
            topicNameList = sortFavList(topicNameList);
        }
        if (getActivity() != null) {
            // The adapter is attached only while the fragment has an activity, since this can run
            // from a finished AsyncTask.
            adapter = new TopicListAdapter(getActivity(), topicNameList, optionList, optionImageList, topicExpandableList, PlayScreenFragment.this);
            topicExpandableList.setAdapter(adapter);
        }
        if (NotificationPosition != -1) {

        }
    }

    /**
     * Runs on the UI thread from GetNewPlayHistoryData. It clears the server and challenge lists
     * and parses both arrays when "error" is empty. It then merges in the offline rows, sorts, and
     * refreshes the list and the challenge header. A null response throws inside the try, so only
     * offline rows are shown.
     */
    private void parseActivityData(String result) {
        activityDataOnline.clear();
        challengeData.clear();
        try {

            JSONObject jsonObject = new JSONObject(result);
            Log.i("Leap", "Activity data online--  " + result);
            // A non-empty "error" leaves both server lists empty; the offline rows are still
            // merged below.
            if (jsonObject.getString("error").equalsIgnoreCase("")) {
                JSONArray arrayData = jsonObject.getJSONArray("activity_data");
                for (int j = 0; j < arrayData.length(); j++) {
                    JSONObject data = arrayData.getJSONObject(j);

                    PlayActivityBean activitybean = new PlayActivityBean();
                    // getFormateddate returns null when the text does not match "yyyy-MM-dd
                    // HH:mm:ss", so the bean can carry a null date.
                    activitybean.setDate_added(getFormateddate(data.getString("date_added")));
                    activitybean.setIs_clicked(data.getBoolean("is_clickable"));
                    activitybean.setDuration(data.getString("duration"));
                    // The indices arrive as strings and are parsed here. A non-numeric value
                    // throws, and the rest of the array is skipped, though rows already added are
                    // kept.
                    activitybean.setEnd_index(Integer.parseInt(data.getString("end_index")));
                    activitybean.setFromOffline(false);
                    activitybean.setIcon(data.getInt("icon"));
                    activitybean.setLanguage(data.getString("language"));
                    activitybean.setMsg(data.getString("msg"));
                    // A missing quiz_id becomes "-1" and a missing player_label becomes "0", while
                    // the other fields are required and throw when absent.
                    activitybean.setQuiz_id(data.optString("quiz_id","-1"));
                    activitybean.setStart_index(Integer.parseInt(data.getString("start_index")));
                    activitybean.setUser_label(data.optString("player_label", "0"));
                    activityDataOnline.add(activitybean);
                    Log.i("Check", "json date string: " + data.getString("date_added"));
                    Log.i("Check", "date added online: " + getFormateddate(data.getString("date_added")));
                }

                // The "challenge_data" array is required; if it is missing, the exception keeps
                // the activity rows already parsed and skips the challenges.
                JSONArray challengeArray = jsonObject.getJSONArray("challenge_data");
                for (int k = 0; k < challengeArray.length(); k++) {
                    JSONObject data = challengeArray.getJSONObject(k);
                    JSONObject opponentDetail=data.getJSONObject("opponent_detail");
                    ChallengeBean bean = new ChallengeBean();
                    bean.setCity(opponentDetail.getString("city"));
                    bean.setDate_added(data.getString("date_added"));
                    bean.setIcon(data.getString("icon"));
                    bean.setName(opponentDetail.getString("name"));
                    bean.setOpp_id(opponentDetail.getString("opp_id"));
                    bean.setProfile_img(opponentDetail.getString("profile_img"));
                    bean.setQuiz_id(data.getString("quiz_id"));
                    bean.setQuiz_title(data.getString("quiz_title"));
                    bean.setSent_on(data.getString("sent_on"));
                    bean.setTopic_id(data.getString("topic_id"));
                    bean.setUser_1(data.getString("user_1"));
                    // The top-level "total_challenges" count is copied into each bean;
                    // setUpActivityHeader reads it from entry 0 to decide on "see more".
                    bean.setChallenge_count(jsonObject.getString("total_challenges"));
                    challengeData.add(bean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Offline rows are copied in and activityDataOffline is kept, so later merges still
        // include them.
        activityDataOnline.addAll(activityDataOffline);
        // A PlayActivityBean instance serves as the Comparator, so the merged order is whatever
        // that class defines.
        Collections.sort(activityDataOnline,new PlayActivityBean());
        if (activityAdapter != null) {
            activityAdapter.notifyDataSetChanged();
        }
        // The header is rebuilt only when at least one challenge was returned.
        if (challengeData.size() > 0) {
            setUpActivityHeader();
        }
        // A new adapter is created over the merged list; with no rows at all, the logged-in
        // empty-state layout is shown.
        if (activityDataOnline.size() > 0) {

            layout_activity_user_logged_in.setVisibility(View.GONE);

            activityAdapter = new NewPlayActivityAdapter(getActivity(), activityDataOnline, getFragmentManager());
            activityList.setAdapter(activityAdapter);
        } else {
            Log.i("Check", "online dat is zeoooo");
            layout_activity_user_logged_in.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns local play-history rows into activity beans. Each gets a result message, an icon, a
     * relative age, and the span of the topic title within the message. The beans are sorted and
     * shown, and then the server history is requested for a signed-in user.
     */
    private void getActivityOfflineData(ArrayList<PlayHistoryBean> historyData) {
        activityDataOffline.clear();
        for (int i = 0; i < historyData.size(); i++) {
            PlayHistoryBean historyBean;
            PlayActivityBean activityBean;
            historyBean = historyData.get(i);
            activityBean = new PlayActivityBean();
            // Must come before the icon is stored below, because getPlayResultMsg sets the icon
            // field as a side effect.
            String msg = getPlayResultMsg(historyBean);
            if (historyBean != null) {
                activityBean.setDate_added(getFormateddate(historyBean.getConnected_on()));
                activityBean.setDuration(getDuration(historyBean.getConnected_on()));

                if (historyBean.getTopic_title() != null) {
                    // The start index marks where the topic title sits in the message. For "You
                    // beat X in Verbs", indexOf("Verbs") is 14 and the end index is the length,
                    // 19. A null title leaves the bean's default start.
                    activityBean.setStart_index(msg.indexOf(historyBean.getTopic_title()));
                }
                activityBean.setEnd_index(msg.length());
                activityBean.setIcon(icon);
                activityBean.setIs_clicked(true);

                activityBean.setLanguage(historyBean.getLanguage());
                activityBean.setMsg(msg);
                activityBean.setQuiz_id(historyBean.getQuiz_id() + "");
                activityBean.setFromOffline(true);
                activityBean.setUser_label("1");
                activityDataOffline.add(activityBean);
            }
        }
        dbHelper.getTotalCount();
        activityList.bringToFront();
        layout_activity_guest_user.setVisibility(View.GONE);
        layout_activity_user_logged_in.setVisibility(View.GONE);
        layout_friend_addednu_but_nofriend.setVisibility(View.GONE);
        layout_friend_enter_mobile.setVisibility(View.GONE);
        layout_friend_screen_guest.setVisibility(View.GONE);


        // With rows present, they are sorted with the same PlayActivityBean comparator used for
        // the merged server list.
        if (activityDataOffline.size() > 0) {
            Collections.sort(activityDataOffline,new PlayActivityBean());
            // A blank header is added only while the list has no adapter, so repeated calls do not
            // stack empty headers.
            if (activityList.getAdapter() == null) {
                activityList.addHeaderView(new View(getActivity()));
            }
            layout_activity_user_logged_in.setVisibility(View.GONE);
            activityList.setAdapter(new NewPlayActivityAdapter(getActivity(), activityDataOffline, getFragmentManager()));
        } else {
            layout_activity_user_logged_in.setVisibility(View.VISIBLE);
        }

        //Load Historyfrom Server for Loggedin user
        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userId").length()>0 && Engine.isNetworkConnected(getActivity())) {
            // The server result merges these offline rows into activityDataOnline and replaces
            // this adapter.
            new GetNewPlayHistoryData().execute();
        }
    }

    /**
     * Picks the message and sets the icon. A surrender is checked first and gives icon 0, even if
     * the user had more points. Otherwise, more bot points gives a loss and equal points a tie,
     * both icon 2, and anything else a win with icon 1. For example, bot 5 and user 7 gives "You
     * beat …" with icon 1.
     */
    private String getPlayResultMsg(PlayHistoryBean historyBean) {
        String msg;
        if (historyBean.getIs_surrender().equalsIgnoreCase("1")) {
            msg = "You surrendered to " + historyBean.getFirst_name() +
                    " in " + historyBean.getTopic_title();
            icon = 0;

        } else if (historyBean.getBot_total_point() > historyBean.getUser_total_points()) {
            // Losses and ties share icon 2, so only the message tells them apart.
            msg = "You lost to " + historyBean.getFirst_name() + " in " + historyBean.getTopic_title();
            icon = 2;
        } else if (historyBean.getBot_total_point() == historyBean.getUser_total_points()) {
            msg = "You tied with " + historyBean.getFirst_name() + " in " + historyBean.getTopic_title();
            icon = 2;
        } else {
            msg = "You beat " + historyBean.getFirst_name() + " in " + historyBean.getTopic_title();
            icon = 1;
        }
        return msg;
    }

    /**
     * Formats the current time in the same pattern and parses both strings with one formatter, so
     * both times are compared at whole-second precision. On a parse failure it returns "".
     */
    private String getDuration(String dateStr) {
        String duration = "";
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String now = sdfDate.format(new Date());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            java.util.Date d1 = simpleDateFormat.parse(dateStr);
            java.util.Date d2 = simpleDateFormat.parse(now);
            duration = getDifference(d1, d2);
        } catch (ParseException e) {

            e.printStackTrace();
        }
        // Result is a short age string from getDifference, such as "5min" or "2w".
        return duration;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default locale and time zone; input that does not match
     * returns null after logging.
     */
    private Date getFormateddate(String dateStr) {
        Date formatedDate = null;
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            formatedDate = sdfDate.parse(dateStr);
        } catch (ParseException e) {

            e.printStackTrace();
        }
        System.out.println("formated date5555555555555   ===  " + formatedDate);
        return formatedDate;
    }

    /**
     * Splits the gap in milliseconds into days, hours, minutes and seconds, then reports only the
     * largest unit. Days are shown as d, w (7 days), mon (4 weeks) or y (12 such months).
     */
    public String getDifference(Date startDate, Date endDate) {
        String duration = "";
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // Integer division keeps whole units, and each remainder carries down. For example, 90
        // minutes gives 0 days and 1 hour, which prints "1h".
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        if (elapsedDays > 0) {
            if (elapsedDays < 7) {
                duration = elapsedDays + "d";
            } else {
                // For example, 20 days gives 2 weeks, "2w"; 45 days gives 6 weeks, which becomes 1
                // month, "1mon".
                long week = elapsedDays / 7;

                if (week < 4) {
                    duration = week + "w";
                } else {
                    // A month here is 4 weeks (28 days), so 400 days gives 57 weeks, 14 months,
                    // and finally "1y".
                    long month = week / 4;
                    if (month < 12) {
                        duration = month + "mon";
                    } else {
                        long year = month / 12;
                        duration = year + "y";
                    }
                }
            }
        } else if (elapsedHours > 0) {
            duration = elapsedHours + "h";
        } else if (elapsedMinutes > 0) {
            duration = elapsedMinutes + "min";
        } else {
            duration = elapsedSeconds + "s";
        }
        // When the start is after the end, the parts are negative; the sign is stripped, so -30
        // seconds prints "30s".
        if (duration.contains("-")) {
            duration = duration.replace("-", "");
        }
        return duration;
    }

    /**
     * Inflates the challenge header, fills one or two rows from challengeData entries 0 and 1, and
     * replaces any earlier header found by its tag. It then wires "see more", accept and reject.
     * It must be called only when challengeData is non-empty.
     */
    private void setUpActivityHeader() {
        LayoutInflater inflater = getActivity().
                getLayoutInflater();
        view = inflater.inflate(
                R.layout.play_challenge_header,
                activityList, false);
        RelativeLayout layoutTop = (RelativeLayout) view.findViewById(R.id.top_layy);
        Button accept1 = (Button) view.findViewById(R.id.button1);
        Button accept2 = (Button) view.findViewById(R.id.button11);
        Button reject1 = (Button) view.findViewById(R.id.button2);
        Button reject2 = (Button) view.findViewById(R.id.button21);
        TextView title1 = (TextView) view.findViewById(R.id.textView2);
        TextView title2 = (TextView) view.findViewById(R.id.textView21);
        TextView duration1 = (TextView) view.findViewById(R.id.textView1);
        TextView duration2 = (TextView) view.findViewById(R.id.textView11);
        final TextView seemore = (TextView) view.findViewById(R.id.seemore);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.relativeLayout2);
        seemore.setVisibility(View.GONE);
        // "See more" appears when the server's total is above 2, that is, when more challenges
        // exist than the two rows can show.
        if(Integer.parseInt(challengeData.get(0).getChallenge_count())>2){
            seemore.setVisibility(View.VISIBLE);
        }
        // With one challenge the second row is hidden; with two or more, rows show entries 0 and
        // 1.
        if(challengeData.size()==1) {
            title1.setText(challengeData.get(0).getName() +
                    " challenged you in " + challengeData.get(0).getQuiz_title());
            duration1.setText(challengeData.get(0).getSent_on());
            layout.setVisibility(View.GONE);
        }else {
            title1.setText(challengeData.get(0).getName() +
                    " challenged you in " + challengeData.get(0).getQuiz_title());
            title2.setText(challengeData.get(1).getName() +
                    " challenged you in " + challengeData.get(1).getQuiz_title());
            duration1.setText(challengeData.get(0).getSent_on());
            duration2.setText(challengeData.get(1).getSent_on());
        }
        // The old header is removed by its tag before adding the new one, so re-running after a
        // reject or a fresh fetch leaves a single header.
        if (activityList.getHeaderViewsCount() > 0) {
            View oldView = activityList.findViewWithTag(getClass().getSimpleName()+"header");
            if (oldView != null) {
                activityList.removeHeaderView(oldView);
            }
        }
        // The tag is the class's simple name plus "header"; RejectAsync looks up the same tag to
        // remove the header when no challenges remain.
        view.setTag(getClass().getSimpleName()+"header");
        activityList.addHeaderView(view,null,true);
        // Opens the full challenge list with the number of challenges loaded here, using the
        // FragmentManager stored in onCreateView.
        seemore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Fragment fragment = new ChallengeFragmentComplete();
                Bundle bundle = new Bundle();
                bundle.putInt("ChallengeLeangth", challengeData.size());
                fragment.setArguments(bundle);
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, fragment, "playActivity");
                ft.addToBackStack(fm.getClass().getName());
                ft.commit();
            }
        });
        accept1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mis-clicking prevention, using threshold of 100 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 100) {
                    return;
                } else {
                    mLastClickTime = SystemClock.elapsedRealtime();
                }
                // Accepting uses the quiz id of the row's challenge; AcceptAsync then routes to
                // the right game screen.
                AcceptAsync acceptAsync = new AcceptAsync
                        (challengeData.get(0).getQuiz_id());
                acceptAsync.execute();
            }
        });
        accept2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mis-clicking prevention, using threshold of 100 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 100) {
                    return;
                } else {
                    mLastClickTime = SystemClock.elapsedRealtime();
                }
                AcceptAsync acceptAsync = new AcceptAsync
                        (challengeData.get(1).getQuiz_id());
                acceptAsync.execute();
            }
        });
        reject1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mis-clicking prevention, using threshold of 100 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 100) {
                    return;
                } else {
                    mLastClickTime = SystemClock.elapsedRealtime();
                }
                // The row index is passed so RejectAsync removes the matching entry: 0 for the
                // first row, 1 for the second.
                RejectAsync rejectAsync = new RejectAsync
                        (challengeData.get(0).getQuiz_id(), 0, layoutTop);
                rejectAsync.execute();
            }
        });
        reject2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mis-clicking prevention, using threshold of 100 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 100) {
                    return;
                } else {
                    mLastClickTime = SystemClock.elapsedRealtime();
                }
                RejectAsync rejectAsync = new RejectAsync
                        (challengeData.get(1).getQuiz_id(), 1, layoutTop);
                rejectAsync.execute();
            }
        });
    }

    /**
     * Sends a challenge rejection, then updates the header from the local list. The response is
     * not read; the entry at pos is removed once the call returns, whatever the result.
     */
    public class RejectAsync extends AsyncTask<Void, String, String> {
        String quizId;
        private Map<String, Object> params;
        private LoadingBar loadingBar;
        int pos;
        RelativeLayout layout;

        /**
         * pos indexes challengeData, and layout is the header's top block, hidden when the last
         * challenge is gone.
         */
        public RejectAsync(String quiz_id, int pos, RelativeLayout layout) {
            this.quizId = quiz_id;
            loadingBar = new LoadingBar(getActivity());
            this.pos = pos;
            this.layout = layout;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading bar made in the constructor is replaced here by a new one, which is the
            // one shown and later dismissed.
            loadingBar = new LoadingBar(getActivity());
            loadingBar.show("Please Wait...", getActivity());
            params = new LinkedHashMap<String, Object>();
            params.put("user_id", SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userId"));
            params.put("quiz_id", quizId);

        }

        /**
         * Runs off the main thread and returns the raw response, or whatever makeServiceCall gives
         * on failure.
         */
        @Override
        protected String doInBackground(Void... params) {
            WebServiceHandler jsonParser = new WebServiceHandler(
                    getActivity());
            String json = jsonParser
                    .makeServiceCall(
                            "https://quizserver.example/api_new/playnew/asynch_quiz_reject_challenge_request",
                            2, this.params);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingBar.dismiss();
            // Removal shifts later entries down. With two challenges, rejecting pos 0 leaves the
            // old second one at index 0, and the header is rebuilt showing it in the first row.
            challengeData.remove(pos);
            if (challengeData.size() > 0) {
                setUpActivityHeader();
            } else {
                // With no challenges left, the top block is hidden and the tagged header is
                // removed from the list.
                layout.setVisibility(View.GONE);
                if (activityList.getHeaderViewsCount() > 0) {
                    View oldView = activityList.findViewWithTag(PlayScreenFragment.this.getClass().getSimpleName()+"header");
                    if (oldView != null) {
                        activityList.removeHeaderView(oldView);
                    }
                }
            }
        }
    }

    /**
     * Starts a live game for an accepted challenge. It posts the quizId and player_label
     * preferences that AcceptAsync has just stored, so it must run after them. On an error-free
     * reply it saves the whole response and opens SyncPlayWithUserFragment.
     */
    class GetQuestionsData extends AsyncTask<String, String, String> {
        private Map<String, Object> params;
        LoadingBar loadingBar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingBar = new LoadingBar(getActivity());
            loadingBar.show("Please wait...", getActivity());

            params = new LinkedHashMap<String, Object>();
            // Both values are read when the task starts, so the preferences must already be
            // written by then.
            params.put("quiz_id", SharedPrefrnceJalviVik.getSharedPrefData(
                    getActivity(), "quizId"));
            params.put("player_label", SharedPrefrnceJalviVik.getSharedPrefData(
                    getActivity(), "player_label"));
        }

        @Override
        protected String doInBackground(String... params) {
            WebServiceHandler jsonParser = new WebServiceHandler(
                    getActivity());
            String json = jsonParser
                    .makeServiceCall(
                            "https://quizserver.example/api_new/playnew/start_sync_quiz",
                            2, this.params);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingBar.dismiss();

            // A null response or unparsable JSON shows the failure toast. A reply with a non-empty
            // error shows nothing and stays on this screen.
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The full response text is cached under "play_section_questions" for the game
                    // fragment opened next.
                    if (jsonObject.optString("error").equals("")) {
                        SharedPrefrnceJalviVikPlaySection
                                .setDataInSharedPrefrence(getActivity(),
                                        "play_section_questions", result);

                        FragmentManager fm = ((HomeScreen) getActivity())
                                .getSupportFragmentManager();
                        Fragment fragment = new SyncPlayWithUserFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("opponent_online", true);
                        fragment.setArguments(bundle);
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.content_frame, fragment, "sync");
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toastCustom.show("Server communication failed.");
                }
            } else {
                toastCustom.show("Server communication failed.");
            }
        }
    }

    /**
     * Accepts a challenge and stores the quiz and opponent details in preferences. If the opponent
     * is online it starts a live game through GetQuestionsData. Otherwise it opens the turn-based
     * screen with the saved response.
     */
    public class AcceptAsync extends AsyncTask<Void, String, String> {
        String quiz_id;
        private Map<String, Object> params;
        private LoadingBar loadingBar;

        /**
         * The loading bar is shown as soon as the task object is built, before execute(), and
         * dismissed in onPostExecute.
         */
        public AcceptAsync(String quiz_id) {
            this.quiz_id = quiz_id;
            loadingBar = new LoadingBar(getActivity());
            loadingBar.show("Please Wait...", getActivity());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            params = new LinkedHashMap<String, Object>();
            params.put("user_id", SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userId"));
            params.put("quiz_id", quiz_id);
            // The language prefix defaults to "hi" when none is stored.
            params.put("user_language", PreferenceConnector.readString(getActivity(), "Language_prefix", "hi"));
            System.out.println("accept challenge json request--  "+params);

        }

        @Override
        protected String doInBackground(Void... params) {
            WebServiceHandler jsonParser = new WebServiceHandler(
                    getActivity());
            String json = jsonParser
                    .makeServiceCall(
                            "https://quizserver.example/api_new/playnew/asynch_quiz_accept_challenge_request",
                            2, this.params);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingBar.dismiss();
            System.out.println("accept challenge json response--  "+result);
            // An empty or null response shows the failure toast. A parsed reply with a non-empty
            // error does nothing more.
            if (result != null && result.length() != 0) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("error").equals("")) {
                        // A missing "data" or "opponent_detail" object throws a
                        // NullPointerException, which lands in the catch and shows the failure
                        // toast.
                        JSONObject data = jsonObject.optJSONObject("data");
                        String quizId = data.optString("quiz_id");
                        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "quizId", quizId);
                        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "player_label", data.optString("player_label"));
                        String opponentId = data.optJSONObject("opponent_detail").optString("opp_id");
                        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "oppId", opponentId);
                        String opponentImage=data.optJSONObject("opponent_detail").optString("profile_img");
                        String opponentCity=data.optJSONObject("opponent_detail").optString("city");
                        String opponentName=data.optJSONObject("opponent_detail").optString("name");
                        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "oppImage", opponentImage);
                        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "oppName", opponentName);
                        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "oppCity", opponentCity);
                        // "1" means the opponent is online. It marks is_opponent_online as "1" and
                        // fetches questions for a live game; any other value takes the offline
                        // path with "2".
                        if (data.optString("is_oppo_online").equals("1")) {
                            SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(),
                                    "is_opponent_online", "1");
                            new GetQuestionsData().execute();

                        } else {
                            // The offline path stores "2", sets challenge_accepted, and keeps the
                            // whole response so AsynOtherUserPlayScreen can read it.
                            SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(),
                                    "is_opponent_online", "2");
                            SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(),
                                    "challenge_accepted", "true");
                            SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(),
                                    "accept_challenge_data", result);

                            FragmentManager fm = ((HomeScreen) getActivity())
                                    .getSupportFragmentManager();
                            // Engine's timing and section fields are set before the turn-based
                            // screen opens.
                            Engine.TrackStartTime = Engine.getCurrentTime();
                            Engine.APP_SECTION = "Play Section";
                            Engine.TrackPlayData = "Type:Async Play challenge";
                            Fragment fragment = new AsynOtherUserPlayScreen();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("from_challenge", true);
                            fragment.setArguments(bundle);
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(R.id.content_frame, fragment, "asyncother");
                            ft.addToBackStack(null);
                            ft.commit();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toastCustom.show("Server communication failed.");
                }
            } else {
                toastCustom.show("Server communication failed.");
            }
        }
    }

    /**
     * Restarts the app session if it has ended, then takes key focus so the back key reaches this
     * view's listener.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(getActivity(), dbHelper);
        }
        // Focus in touch mode is needed for the view to receive key events at all.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-up is handled, so the back press opens the exit dialog once per press;
                // returning true consumes it, and other keys pass through.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        new ExitAppDialog(getActivity()).show();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Resets all three tab backgrounds, then marks one tab selected: 1 for topics, 2 for friends,
     * and any other value for activity. isActivitySelected is true only in the last case.
     */
    public void uiChanges(int fragContent) {
        activityTab.setBackgroundResource(R.drawable.leaderboard_tab_selecter);
        friendsTab.setBackgroundResource(R.drawable.leaderboard_tab_selecter);
        topicTab.setBackgroundResource(R.drawable.leaderboard_tab_selecter);
        // Setting selected state lets the tab backgrounds show which tab is current.
        if (fragContent == 1) {
            isActivitySelected = false;
            topicTab.setSelected(true);
            friendsTab.setSelected(false);
            activityTab.setSelected(false);
        } else if (fragContent == 2) {
            isActivitySelected = false;
            topicTab.setSelected(false);
            friendsTab.setSelected(true);
            activityTab.setSelected(false);
        } else {
            // Any value other than 1 or 2, including 3, selects the activity tab.
            isActivitySelected = true;
            topicTab.setSelected(false);
            friendsTab.setSelected(false);
            activityTab.setSelected(true);

        }
    }


    /**
     * Ends the Flurry timed event named "Play_Section", the name passed to
     * captureDetailsFromFlurry in onCreateView.
     */
    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("Play_Section");
    }


    /**
     * Fetches the user's play history from the server with offset "1". It keeps the raw reply in
     * the json field and hands it to parseActivityData on the UI thread.
     */
    private class GetNewPlayHistoryData extends AsyncTask<Void, Void, Void> {
        String json;
        LoadingBar loadingBar;
        private Map<String, Object> paramss;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The empty-state layout is hidden before the request; parseActivityData shows it
            // again if nothing comes back.
            layout_activity_user_logged_in.setVisibility(View.GONE);
            loadingBar = new LoadingBar(getActivity());
            paramss = new LinkedHashMap<String, Object>();
            paramss.put("user_id", PreferenceConnector.readString(getActivity(), "userId", "0"));
            paramss.put("language", PreferenceConnector.readString(getActivity(), "Language_prefix", ""));
            // User id and language come from PreferenceConnector, with "0" and "" as defaults.
            paramss.put("Offset", "1");
        }

        @Override
        protected Void doInBackground(Void... params) {
            WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
            json = jsonParser.makeServiceCall(
                    "https://quizserver.example/api_new/playnew/get_user_quiz_history_new1", 2, this.paramss);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.i("Check", "json is: " + json);
            // A null reply still goes to the parser, which then shows only the offline rows.
            parseActivityData(json);
        }
    }
    /**
     * Seeds topics off the main thread and then rebuilds the topic list on the UI thread, behind a
     * loading bar.
     */
    private class InsertTopicData extends AsyncTask<Void, Void, Void> {
        /**
         * The LoadingBar is built when the task object is constructed, so the fragment must be
         * attached at that moment.
         */
        LoadingBar loading = new LoadingBar(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.show("Loading data..", getActivity());
        }

        @Override
        protected Void doInBackground(Void... params) {
            parseTopicDataJson();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            displayTopicList();
            loading.dismiss();
        }
    }

    /**
     * Seeds bots and topics off the main thread, then builds the topic list on the UI thread and
     * closes the loading bar.
     */
    private class GetBotData extends AsyncTask<Void, Void, Void> {
        LoadingBar loading = new LoadingBar(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.show("Loading data..", getActivity());
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Asset reading and database inserts run here, off the UI thread.
            parseAndInsertBotData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs whether or not seeding succeeded; displayTopicList shows whatever the database
            // holds.
            displayTopicList();
            loading.dismiss();
        }
    }

    /**
     * Saves the user's phone number on the server. On success it stores the number locally and
     * shows the friend layouts.
     */
    public class UpdateNumberAsync extends AsyncTask<Void, String, String> {

        private Map<String, Object> params;
        private String phoneNumber;

        public UpdateNumberAsync(String phoneNumber) {
            // Uses the fragment's own loadingBar field rather than a task field, so a later task
            // replaces the reference.
            loadingBar = new LoadingBar(getActivity());
            this.phoneNumber = phoneNumber;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingBar.show("Please Wait...", getActivity());
            params = new LinkedHashMap<String, Object>();
            params.put(
                    "user_id",
                    SharedPrefrnceJalviVik.getSharedPrefData(getActivity(),
                            "userId"));
            // The number arrives already prefixed with "+91-" by the send button.
            params.put("phone", phoneNumber);
            Log.i("Test", "params number is :" + params.toString());
        }

        @Override
        protected String doInBackground(Void... params) {
            WebServiceHandler jsonParser = new WebServiceHandler(
                    getActivity());
            String json = jsonParser.makeServiceCall(
                    "https://quizserver.example/api_new/user/update_user_phone",
                    2, this.params);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingBar.dismiss();
            // A null response shows the failure toast; missing "error" or "message" keys throw and
            // show the same toast.
            if (result == null) {
                toastCustom.show("Server communication failed!");
            } else {
                try {
                    JSONObject resObj = new JSONObject(result);
                    String error = resObj.getString("error");
                    String message = resObj.getString("message");
                    // On success the stored "userPhone" is no longer empty, so later friends-tab
                    // clicks skip the phone-entry layout.
                    if (error != null && error.equals("")) {
                        toastCustom.show(message);
                        SharedPrefrnceJalviVik.setDataInSharedPrefrence(
                                getActivity(), "userPhone", phoneNumber);
                        setNoFriendsLayout();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    toastCustom.show("Server communication failed!");
                }
            }
        }

    }

    /**
     * Sends the contact list to the server and, when "message" is an empty string, parses the
     * reply into the friend list; any other message shows a toast.
     */
    private class FriendListAsync extends AsyncTask<Void, String, String> {
        private Map<String, Object> params;
        private JSONArray contactListFriendjson;
        private JSONArray fbFriendjson;
        private JSONArray gPlusFriendjson;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            params = new LinkedHashMap<String, Object>();
            contactListFriendjson = new JSONArray();
            fbFriendjson = new JSONArray();
            gPlusFriendjson = new JSONArray();
            // Contacts go as the string form of a JSON array, such as ["a","b"]; an empty list
            // sends "".
            if (contactList.size() != 0) {
                for (int i = 0; i < contactList.size(); i++) {
                    contactListFriendjson.put(contactList.get(i));
                }
                params.put("contacts", "" + contactListFriendjson);
            } else {
                params.put("contacts", "");
            }

            // The fb_id value is sent as "" whether or not IDs are present.
            if (FBfriendIDList.size() != 0) {
                for (int i = 0; i < FBfriendIDList.size(); i++) {
                    fbFriendjson.put(FBfriendIDList.get(i));
                    loginFB.setVisibility(View.GONE);
                }
                params.put("fb_id", "");
            } else {
                params.put("fb_id", "");
            }
            if (GooglePlusActivity.gPlusFriendList.size() != 0) {
                for (int i = 0; i < GooglePlusActivity.gPlusFriendList.size(); i++) {
                    gPlusFriendjson.put(GooglePlusActivity.gPlusFriendList.get(i));
                    loginGoogle.setVisibility(View.GONE);

                }
                params.put("gplus_id ", "");
            } else {
                params.put("gplus_id ", "");
            }

            // The user id is added last, after the contact and social fields.
            params.put("user_id", SharedPrefrnceJalviVik.getSharedPrefData(
                    getActivity(), "userId"));
        }

        @Override
        protected String doInBackground(Void... params) {
            WebServiceHandler jsonParser = new WebServiceHandler(
                    getActivity());
            String json = jsonParser.makeServiceCall(
                    "https://quizserver.example/api_new/play/add_user_friends",
                    2, this.params);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null response shows the failure toast without parsing.
            if (result == null) {
                toastCustom.show("Server communication failed!");
            } else {
                try {
                    JSONObject resObj = new JSONObject(result);
                    String error = resObj.getString("error");
                    String message = resObj.getString("message");
                    // Success is judged by an empty "message", not by "error"; a parse failure in
                    // responseFriendDataParse is only logged.
                    if (message != null && message.equals("")) {
                        try {
                            responseFriendDataParse(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        toastCustom
                                .show("You have no friends on JalviVik. Please play with a stranger.");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    toastCustom.show("Server communication failed!");
                }
            }
        }

    }




}
