/*
 * Hosts the play section as four tabs (Topics, Friends, Requests, History) in a ViewPager. A
 * logged-in user (stored userId not "0") first has the pending challenge count posted for, and the
 * pager is built only when the reply or error arrives, so the Requests title can carry the count.
 * Guests get the pager at once. Choosing Friends asks logged-in users for contacts access and
 * starts the contact sync service once access is granted, unless the static session flag says it
 * already ran. A broadcast with action broadcastFilter switches tabs, and resume and stop start
 * and end the usage session.
 */
package com.jalvivik.app.newplaysection;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.modelclasses.Engine;
import com.app.modelclasses.SendAllContactTask;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.FriendListModelClass;
import com.jalvivik.app.newplaysection.adapters.PlayViewPagerAdapter;
import com.jalvivik.app.newplaysection.fragments.FriendsFragments;
import com.jalvivik.app.newplaysection.fragments.HistoryFragments;
import com.jalvivik.app.newplaysection.fragments.RequestsFragments;
import com.jalvivik.app.newplaysection.fragments.TopicFragment;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.MyPermissionHandler;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PlaySectionHome extends AppCompatActivity {


    public static FriendListModelClass fndBeans = null;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyApplication application = null;
    /**
     * Indexed in the same order as the fragments added in setupViewPager; setupTabIcons reads all
     * four entries.
     */
    private int[] tabIcons = {
            R.drawable.new_icons_topics_icon_24x24,
            R.drawable.new_icons_friends_icon_24x24,
            R.drawable.new_icons_requests_icon_24x24,
            R.drawable.new_icons_history_icon_24x24
    };

    public static String TOPIC_ID;
    public static String TOPIC_NAME;

    /**
     * Read before each start of SendAllContactTask; while it is true, neither the tab listener nor
     * the permission callback starts the service.
     */
    public static boolean ISCONTACTSYNCFORSESSION = false;
    public static int TOTAL_TOPIC_COUNT = 45;


    AdaptiveDBHelper adaptiveDBHelper;
    boolean isFromSelection;
    int tabPosition;

    String userId;
    LoadingBar loadingBar;
    int notificationPosition = -1;
    /**
     * Action string for the tab-switch broadcast; senders must use exactly this action and put the
     * target index in the int extra "pos".
     */
    public static String broadcastFilter = "myfndbrioadcast";
    BroadcastReceiver broadcastReceiver;
    /**
     * Stays 0 for guests and for any failed or unreadable reply; at 0 the Requests title carries
     * no number.
     */
    int totalChallengeCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_section_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        application = MyApplication.getInstance();
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(this);
        loadingBar=new LoadingBar(this);
        // "0" is the guest marker; every login check in this class compares against it.
        userId = PreferenceConnector.readString(this, "userId", "0");

        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(HomeEnumModule.PLAY.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        // Senders must use these exact keys, including "is_from_seceltion"; tabPosition picks the
        // tab shown once the pager is built, defaulting to 0 (Topics).
        isFromSelection = intent.getBooleanExtra("is_from_seceltion", false);
        tabPosition = intent.getIntExtra("to_screen_poss", 0);
        notificationPosition = intent.getIntExtra("random_cator", 0);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
        tabLayout.setTabTextColors(Color.parseColor("#cdccd8"), Color.parseColor("#FFFFFF"));
        assert viewPager != null;
        tabLayout.setupWithViewPager(viewPager);

        // Logged-in users first fetch their pending challenge count for the Requests tab title
        if (userId.equalsIgnoreCase("0")) {
            // Guest path: the pager is built right away, with the challenge count still 0.
            setupViewPager(viewPager);
            setupTabIcons();
        } else {
            // Logged-in path: the pager stays empty until getUserRequestCount's reply or error
            // arrives, and that callback builds it.
            getUserRequestCount();
        }


        int sectionId = HomeEnumModule.PLAY.moduleId;
        String lastPlayed = Engine.getLastPlayedHomeScreenDate();
        // Stores the last-played date under the PLAY module id each time this screen is created.
        adaptiveDBHelper.updateHomeScreenLastPlayed(lastPlayed, sectionId);


        // Keeps the tab strip's selection in step when the user swipes between pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Position 1 is Friends. Only logged-in users are asked for contacts access.
                // The request code must match the case in onRequestPermissionsResult.
                if (tab.getPosition() == 1) {
                    // Read again at selection time rather than using the field, so the check uses
                    // whatever user id is stored at that moment.
                    String userId = PreferenceConnector.readString(PlaySectionHome.this, "userId", "0");
                    if (!userId.equalsIgnoreCase("0")) {
                        boolean areGranted = MyPermissionHandler.checkPermissionsGranted(PlaySectionHome.this, Manifest.permission.READ_CONTACTS);
                        if (!areGranted) {
                            MyPermissionHandler.showPermissionAccessMessageWithCancelButton(PlaySectionHome.this, new String[]{Manifest.permission.READ_CONTACTS},
                                    "This access is required to allow you to see which of your contacts are using the app and to compete against them.", "Contacts?", MyPermissionHandler.CONTACTS_PERMISSION_REQUEST_CODE);
                        } else {
                            // Access already granted: the sync service starts at most once per
                            // session while the flag is set.
                            if (!PlaySectionHome.ISCONTACTSYNCFORSESSION) {
                                Intent intent = new Intent(PlaySectionHome.this, SendAllContactTask.class);
                                startService(intent);
                            }
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {


            }
        });

          broadcastReceiver=new BroadcastReceiver() {
              @Override
              public void onReceive(Context context, Intent intent) {
                  // A broadcast without "pos" falls back to 0, the Topics tab.
                  int pos=intent.getIntExtra("pos",0);
                  switchToTab(pos);

              }
          };

        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(broadcastFilter);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(broadcastReceiver,intentFilter);

        application.trackScreenView("New play Tab Screen");
        StaticMethods.captureDetailsFromFlurry("New play Tab Screen", "TopicList","start");


    }

    /**
     * Tab order is fixed. Index 2 must stay Requests, because updateRequestTabTitle and the icon
     * order rely on it. With totalChallengeCount 3 its title is "Requests (3)". switchToTab runs
     * last so the tab chosen by the extra is selected once pages exist.
     */
    private void setupViewPager(ViewPager viewPager) {
        PlayViewPagerAdapter adapter = new PlayViewPagerAdapter(getSupportFragmentManager(), PlaySectionHome.this);
        adapter.addFragment(new TopicFragment(), "Topics");
        adapter.addFragment(new FriendsFragments(), "Friends");
        if (totalChallengeCount == 0) {
            adapter.addFragment(new RequestsFragments(), "Requests");
        } else {
            adapter.addFragment(new RequestsFragments(), "Requests (" + totalChallengeCount + ")");
        }
        adapter.addFragment(new HistoryFragments(), "History");
        viewPager.setAdapter(adapter);
        switchToTab(tabPosition);


    }

    /**
     * Must run after setupViewPager: before the adapter exists, getTabAt returns null and these
     * calls throw NullPointerException.
     */
    private void setupTabIcons() {

            tabLayout.getTabAt(0).setIcon(tabIcons[0]);
            tabLayout.getTabAt(1).setIcon(tabIcons[1]);
            tabLayout.getTabAt(2).setIcon(tabIcons[2]);
            tabLayout.getTabAt(3).setIcon(tabIcons[3]);

    }

    /**
     * ViewPager clamps an out-of-range index to its first or last page, so a bad "pos" or extra
     * still lands on a real tab.
     */
    public void switchToTab(int pos) {
        viewPager.setCurrentItem(pos);
    }


    /**
     * Always writes the number, so a size of 0 shows "Requests (0)", unlike setupViewPager, which
     * leaves the number out at 0.
     */
    public void updateRequestTabTitle(int size) {
        tabLayout.getTabAt(2).setText("Requests (" + size + ")");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;


            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;

    }

    public void loadAd() {
        AdView mAdView = (AdView) findViewById(R.id.play_adview);
        AddManager.showAdd(mAdView, this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case MyPermissionHandler.CONTACTS_PERMISSION_REQUEST_CODE:

                // Denied without a rationale to show is the case where the system will not prompt
                // again, so the user is pointed to Settings instead. An empty result array, from a
                // cancelled request, matches neither branch and does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS);

                    if (!showRationale) {
                        MyPermissionHandler.showAlertToEnablePermissionFromSettings(this, "To access your contacts, allow LingoApp access to your contacts.\nTap Settings > Permissions, and turn Contacts on.");
                    }
                } else if (grantResults.length > 0 && !PlaySectionHome.ISCONTACTSYNCFORSESSION) {
                    // Granted: the contact sync that the Friends tab would have started.
                    Intent intent = new Intent(PlaySectionHome.this, SendAllContactTask.class);
                    startService(intent);
                }

                break;
        }
    }


    /**
     * Every outcome dismisses the loading bar and builds the pager: success, a non-empty "error",
     * a parse or missing-key exception, and a network error. The screen's tabs appear only through
     * this path for logged-in users.
     */
    private void getUserRequestCount() {

        loadingBar.show("Please wait..",this);

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://quizserver.example/api_new/playnew/get_user_quiz_requestdata",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject resObj = new JSONObject(response);
                            // getString throws if a key is absent, which sends the reply to the
                            // catch block. "message" is read only for that check. An empty "error"
                            // value means success.
                            String error = resObj.getString("error");
                            resObj.getString("message");
                            if (error != null && error.equals("")) {
                                loadingBar.dismiss();
                                // A missing or non-integer "total_challenges" also ends in the
                                // catch block, where the pager is built with the count left at 0.
                                totalChallengeCount = resObj.getInt("total_challenges");
                                setupViewPager(viewPager);
                                setupTabIcons();

                            } else {
                                loadingBar.dismiss();
                                setupViewPager(viewPager);
                                setupTabIcons();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadingBar.dismiss();
                             setupViewPager(viewPager);
                             setupTabIcons();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logs.print(error.getMessage());
                loadingBar.dismiss();
                setupViewPager(viewPager);
                setupTabIcons();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String userId = PreferenceConnector.readString(PlaySectionHome.this, "userId", "0");
                params.put("user_id", userId);

                return params;
            }
        };
        // The "connect" tag lets the queue cancel this request by tag.
        jsonObjReq.setTag("connect");
        // Timeout 15000 ms with up to 3 retries; Volley adds timeout × multiplier after each try,
        // so with 1f the timeouts double: 15, 30, 60 and 120 seconds, up to 225 seconds before the
        // error listener runs.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, 3, 1f));
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "connect");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the usage session if it was ended while the app was in the background.
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(PlaySectionHome.this, adaptiveDBHelper);
        }
        loadAd();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the session only when the whole app has gone to the background, not when another of
        // its screens covers this one.
        if (Utilities.isAppIsInBackground(this)) {
            SessionConstants.endSession(PlaySectionHome.this, adaptiveDBHelper);
        }
        // Closes the timed analytics event named after this screen, matching the name given in
        // onCreate.
        FlurryAgent.endTimedEvent("New play Tab Screen");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this call the receiver registered in onCreate would outlive the activity and
        // still call switchToTab on it.
        unregisterReceiver(broadcastReceiver);
    }

}
