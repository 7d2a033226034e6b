/*
 * Shows the user's name and photo while a live-training partner is found, then hands off to the
 * next screen. The category stored in MyApplication picks the route. Category 2 opens
 * LiveTrainingActivtiy after one second. Category 1 asks ConnectWithBotTask for a pairing, whose
 * reply arrives in onBotConnected and opens the bot or stranger screen by the opponent's is_bot
 * flag; any other value leaves this screen open. Topic id, header text and the raw reply travel on
 * as extras. Failures show a toast and finish, and onResume and onStop start or end the shared
 * session.
 */
package com.jalvivik.app.live_training.activities_and_fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.modelclasses.Engine;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.live_training.services.ConnectWithBotTask;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveTrainingConect extends AppCompatActivity implements ConnectWithBotTask.IBotDataListener{

    public static final String TAG = "ServerConnecrTag";
    private String header_text;
    /**
     * Taken from the "has_sender_id" extra, -1 when the extra is absent, and passed unchanged to
     * ConnectWithBotTask.
     */
    int is_Sender = -1;
    ImageLoader imageLoader;
    MyApplication myapplication;
    ImageView myImage;
    private int topic_id;
    AdaptiveDBHelper adaptiveDBHelper;
    /**
     * Replaced in onCreate by the level kept in MyApplication; here it is only used to build the
     * Engine.METADATA tracking string.
     */
    int userLevel = 1;
    /**
     * Only created on the category 2 path, so onDestroy must null-check it before clearing its
     * callbacks.
     */
    private Handler delayHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_p2p_user_connect);
        imageLoader = new ImageLoader(this);
        adaptiveDBHelper=AdaptiveDBHelper.getInstance(LiveTrainingConect.this);
        myapplication = (MyApplication) getApplicationContext();
        Intent i= getIntent();
        header_text=i.getStringExtra("header_text");
        // Defaults to 0 when the caller gives no "topic_id"; the same value is forwarded as
        // "live_topic_id" to whichever screen opens next.
        topic_id=i.getIntExtra("topic_id",0);
        is_Sender = i.getIntExtra("has_sender_id", -1);
        userLevel = myapplication.getUserLevelLiveTraining();
        Logs.print(userLevel+"");
        // Engine's tracking fields are shared statics; they are set here and again just before
        // each hand-off, so the next screen is recorded under this section.
        Engine.APP_SECTION = "Live training";
        Engine.TrackStartTime = Engine.getCurrentTime();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setupActionBar reads header_text, so it has to run after the intent extras above are
        // read.
        setupActionBar();
        initView();
        // The category is written by LiveTrainingFragment when the user taps a practice option: 2
        // for the master layout, 1 for the stranger layout.
        if(myapplication.getCategory_ID()==2){
            // Posted on the main looper so startActivity and finish run on the UI thread. The
            // runnable is removed in onDestroy, so it does not fire after the screen is left.
            delayHandler = new Handler(Looper.getMainLooper());
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(LiveTrainingConect.this, LiveTrainingActivtiy.class);
                    Engine.APP_SECTION = "Live training";
                    Engine.METADATA = "master,userLevel: "+ userLevel +", topicId: "+ topic_id;
                    i.putExtra("header_text",header_text);
                    i.putExtra("live_topic_id", topic_id);
                    startActivity(i);
                    // finish drops this connecting screen from the back stack, so Back on the next
                    // screen does not come back here.
                    finish();
                }
            }, 1000);
        }else if(myapplication.getCategory_ID()==1){
            //  this will call to check if paired user is BOT or stranger user
            //  and navigate user to specific screen
            //  for connecting with a user
            ConnectWithBotTask.getInstance().getConversationDataOfUserFromServer(this, topic_id, is_Sender, this);
        }
    }

    /**
     * Fills the header with the stored name and photo; when no usable photo URL is stored, or
     * reading it throws, the gender-based default icon is shown instead.
     */
    private void initView() {
        TextView myName = (TextView) findViewById(R.id.user_name);

        myName.setText(SharedPrefrnceJalviVik.getSharedPrefData(this,"name"));
        myImage = (ImageView) findViewById(R.id.user_pic);
        try {

            // A stored value of 8 characters or fewer counts as no photo; the gender check also
            // picks the placeholder shown while ImageLoader fetches the picture.
            if (SharedPrefrnceJalviVik.getSharedPrefData(this,"userPhoto") != null && SharedPrefrnceJalviVik.getSharedPrefData(this,"userPhoto").length() > 8) {
                String url = SharedPrefrnceJalviVik.getSharedPrefData(this,"userPhoto");
                if (Engine.userGenderCheck(this)) {
                    imageLoader.DisplayImage(url, myImage, R.drawable.user_fe_icon);
                } else {
                    imageLoader.DisplayImage(url, myImage, R.drawable.user_icon);
                }
            }else{

                setUserGender();
            }

        } catch (Exception e) {
            e.printStackTrace();
            setUserGender();

        }
        ((MyApplication) getApplication()).trackScreenView("Live Training Connecting Screen");
    }

    /**
     * Sets the default avatar: the female icon when Engine.userGenderCheck returns true, otherwise
     * the generic user icon.
     */
    private void setUserGender() {
        if (Engine.userGenderCheck(this)) {

            myImage.setImageResource(R.drawable.user_fe_icon);
        } else {
            myImage.setImageResource(R.drawable.user_icon);
        }
    }
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setTitle(header_text);
    }

    /**
     * POSTs the user id, device id and topic id, then routes the way onBotConnected does: an error
     * flag or a parse failure ends with a toast, otherwise the bot or stranger screen opens with
     * the raw reply. Unlike onBotConnected, it always sends is_sender as "true" and sets no
     * METADATA.
     */
    private void getConversationDataOfUserFromServer(){

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                "https://learning.example/api_new/peertopeer/search_user_practice_exercise",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            Logs.print(response);
                            boolean isError = new JSONObject(response).optBoolean("error", false);
                            if (isError) {
                                finishActivityWithError();
                            } else {
                                boolean isConnectedWith_Bot = new JSONObject(response).getJSONObject("data")
                                        .optJSONObject("opponent_detail").optBoolean("is_bot", false);
                                if (isConnectedWith_Bot) {
                                    Intent intent = new Intent(LiveTrainingConect.this, LiveTrainingWithBot.class);
                                    intent.putExtra("conversationDataStr", response);
                                    intent.putExtra("header_text", header_text);
                                    intent.putExtra("live_topic_id", topic_id);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(LiveTrainingConect.this, LiveTrainingWithStranger.class);
                                    intent.putExtra("conversationDataStr", response);
                                    intent.putExtra("header_text", header_text);
                                    intent.putExtra("live_topic_id", topic_id);
                                    startActivity(intent);
                                }
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            finishActivityWithError();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        finishActivityWithError();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // Falls back to "0" when no user id has been stored.
                String userId = PreferenceConnector.readString(LiveTrainingConect.this, "userId", "0");
                params.put("user_id", userId);
                params.put("device_id", Engine.getUniqueID(LiveTrainingConect.this));
                params.put("conversation_topic_id", "" + topic_id);
                params.put("is_sender", "true");
                Logs.print(params.toString());
                return params;
            }

        };

        // Adding request
        jsonObjReq.setTag(TAG);
        // With multiplier 1, Volley adds the current timeout to itself on each retry, so the three
        // attempts wait 15, 30 and 60 seconds.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 1f));
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "LivetrainingConnect");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }

        return flag;
    }

    @Override
    protected void onDestroy() {
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Shared failure path for a null reply, an error flag, a bad reply or a network error: the
     * message is shown, then this screen closes.
     */
    private void finishActivityWithError(){
        new ToastCustom(this).show("Sorry, the other user couldn\u2019t be connected. Please try again!");
        finish();
    }

    /**
     *  this will get called from IBotDataListener
     *  to navigate to specific screen
     * @param response  server response
     */
    @Override
    public void onBotConnected(String response) {

        // A null reply, an "error": true flag, or a missing data or opponent_detail object all end
        // in finishActivityWithError; getJSONObject throws JSONException for a missing key, which
        // reaches the catch below.
        if (response != null) {
            try {
                Logs.print(response);
                boolean isError = new JSONObject(response).optBoolean("error", false);
                if (isError) {
                    finishActivityWithError();
                } else {
                    // is_bot defaults to false, so a reply without the flag opens the stranger
                    // screen. Example: {"data":{"opponent_detail":{"is_bot":true}}} at level 1 and
                    // topic 5 opens LiveTrainingWithBot with METADATA "bot,userLevel: 1, topicId:
                    // 5".
                    boolean isConnectedWith_Bot = new JSONObject(response).getJSONObject("data")
                            .getJSONObject("opponent_detail").optBoolean("is_bot", false);
                    if (isConnectedWith_Bot) {
                        Intent intent = new Intent(LiveTrainingConect.this, LiveTrainingWithBot.class);
                        Engine.METADATA = "bot,userLevel: "+ userLevel +", topicId: "+ topic_id;
                        intent.putExtra("conversationDataStr", response);
                        intent.putExtra("header_text", header_text);
                        intent.putExtra("live_topic_id", topic_id);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(LiveTrainingConect.this, LiveTrainingWithStranger.class);
                        Engine.METADATA = "stranger,userLevel: "+ userLevel +", topicId: "+ topic_id;
                        intent.putExtra("conversationDataStr", response);
                        intent.putExtra("header_text", header_text);
                        intent.putExtra("live_topic_id", topic_id);
                        startActivity(intent);
                    }
                    // Runs after either screen is started, so this connecting screen is removed
                    // from the back stack.
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                finishActivityWithError();
            }
        } else {
            finishActivityWithError();
        }
    }

    /**
     * On resume, start the session if it has ended
     */
    @Override
    public void onResume() {
        super.onResume();
        // IS_SESSION_END is a shared static flag, so a session ended while on any screen is
        // restarted when this one comes back.
        if(SessionConstants.IS_SESSION_END){
            SessionConstants.startSession(this,adaptiveDBHelper);
        }
    }

    /**
     * If the app goes in background then end the session
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Ends the session only when the whole app is in the background, not when moving to
        // another screen of the app.
        if(Utilities.isAppIsInBackground(this)){
            SessionConstants.endSession(this,adaptiveDBHelper);
        }
    }
}
