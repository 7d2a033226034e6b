/*
 * Shows a connecting screen that pairs the user with a quiz opponent, then hands off to the game
 * screen. When PlaySectionHome.fndBeans is null, it loads a bot for the current language from the
 * local database, loads that topic's questions, and runs a six-second countdown that reveals the
 * bot and opens UserPlayBotActivity. Otherwise it posts a friend challenge to the server and keeps
 * the returned quiz id and player label. It then requests question data from one of two endpoints
 * and opens PlayChallengeActivity with the raw response. Leaving the screen cancels the countdown,
 * and Back returns a result flagged FromConnecting.
 */
package com.jalvivik.app.newplaysection;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.modelclasses.Engine;
import com.app.modelclasses.PlayQuestionBeans;
import com.jalvivik.app.dailyquiz.bo.BotBeans;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.servercommunication.WebServiceDetails;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.CircularImageView;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConnectingActivity extends AppCompatActivity {

    CircularImageView userPic,otherUserPic;
    TextView otherUserNameTv,userNameTv;
    ToastCustom toastCustom;
    /**
     * connected_on is captured once in onCreate and sent as date_added by both server requests, so
     * they carry the same timestamp.
     */
    String connected_on,userId;
    CountDownTimer countDownTimer;
    BotBeans botBeans;
    AdaptiveDBHelper dbHelper;
    ImageLoader imageLoader;
    ArrayList<PlayQuestionBeans> arrayList;
    /**
     * rightAnsCount is filled from the bot's probability; challengeQuizID and isFndOnline come
     * from the connect response and feed the question request.
     */
    int rightAnsCount,challengeQuizID,isFndOnline;
    String challengePlayLebel;
    FrameLayout otherUserFrame;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connecting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(HomeEnumModule.PLAY.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        toastCustom = new ToastCustom(ConnectingActivity.this);
        // Formatted with the device's default locale and time zone.
        connected_on = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        getIntent();
        // A userId of "0", the default when none is stored, is treated as a guest in initView.
        userId = PreferenceConnector.readString(this, "userId", "0");
        imageLoader = new ImageLoader(ConnectingActivity.this);
        dbHelper = AdaptiveDBHelper.getInstance(ConnectingActivity.this);
        initView();
    }

    private void initView(){
        userPic=(CircularImageView)findViewById(R.id.user_pic);
        otherUserPic=(CircularImageView)findViewById(R.id.other_user_pic);
        userNameTv=(TextView) findViewById(R.id.user_name);
        otherUserNameTv=(TextView)findViewById(R.id.other_user_name);
        otherUserFrame=(FrameLayout)findViewById(R.id.other_user_frame);
        // The opponent frame stays hidden until the countdown reveals the bot or the server
        // reports the friend with status 2.
        otherUserFrame.setVisibility(View.GONE);

        if (userId.equalsIgnoreCase("0")){
            userNameTv.setText("Guest");
        }else {
            userNameTv.setText(SharedPrefrnceJalviVik.getSharedPrefData(ConnectingActivity.this, "name"));
        }
        imageLoader.DisplayImage(SharedPrefrnceJalviVik.getSharedPrefData(ConnectingActivity.this,"userPhoto"), userPic ,R.drawable.default_img);
        // A null friend means a bot game; any friend object means a server challenge.
        if (PlaySectionHome.fndBeans==null){
            botBeans=getBotData();
            if(botBeans!=null) {
                arrayList=dbHelper.getPlayQuestionAndOptions(PlaySectionHome.TOPIC_ID);
                // The countdown starts only when the topic has at least one stored question;
                // otherwise the screen stays on "connecting".
                if (arrayList.size()>0){
                    startBotHaltTimer();
                }
            }
        }else {
          connectFriend();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reads the language prefix, defaulting to "hi", to pick the bot. A non-numeric probability is
     * caught and logged, leaving rightAnsCount at its previous value, while the bot is still
     * returned.
     */
    private  BotBeans getBotData(){
        String string_language_prefix = PreferenceConnector.readString(ConnectingActivity.this, "Language_prefix", "hi");
        BotBeans botBeans=dbHelper.getBot(string_language_prefix);
        if(botBeans!=null){
            try {
                createBotAnswerCount(Integer.parseInt(botBeans.getCorrect_ques_prob()));
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
        }
        return botBeans;
    }

    /**
     * Maps a percentage to a count of right answers: 20–29 gives 1, 30–49 gives 2, 50–69 gives 3,
     * 70–89 gives 4, and 90 or more gives 5. For example, 55 fails the first two tests and gives
     * 3. Values below 20 leave the field unchanged.
     */
    private int createBotAnswerCount(int ansProbability){
        if (ansProbability>19 && ansProbability<30){
            rightAnsCount=1;
        }else if (ansProbability>29 && ansProbability<50){
            rightAnsCount=2;
        }else if (ansProbability>49 && ansProbability<70){
            rightAnsCount=3;
        }else if (ansProbability>69 && ansProbability<90){
            rightAnsCount=4;
        }else if (ansProbability>89){
            rightAnsCount=5;
        }
        return rightAnsCount;
    }

    // Reveals the bot opponent during the last seconds, then starts the bot game
    public void startBotHaltTimer() {
        // Runs for 6000 ms with ticks every 1000 ms. Every tick with under 3000 ms left sets the
        // bot's name and image again.
        countDownTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
              if (millisUntilFinished<3000){
                  otherUserFrame.setVisibility(View.VISIBLE);
                  otherUserNameTv.setText(botBeans.getFirst_name());
                  imageLoader.DisplayImage(WebServiceDetails.Strager_Image_URL+ botBeans.getBot_image(), otherUserPic ,R.drawable.default_img);
              }
            }

            @Override
            public void onFinish() {
                // Clears the reference, so the later onStop call finds nothing to cancel.
                stoptimertask();
                // Records the start time and section labels on Engine's static fields before the
                // bot game launches.
                Engine.TrackStartTime = Engine.getCurrentTime();
                Engine.APP_SECTION = "Play Section";
                Engine.TrackPlayData = "Type:Play With Stranger";
                Engine.METADATA = "Type:Play With Stranger,Topic Name: "+PlaySectionHome.TOPIC_NAME;
                Intent i = new Intent(ConnectingActivity.this, UserPlayBotActivity.class);
                i.putExtra("bot_data",botBeans);
                i.putExtra("question_data",arrayList);
                startActivity(i);
                // Finishing here keeps Back on the game screen from returning to this connecting
                // screen.
                finish();
            }}.start();
    }

    /**
     * Safe to call repeatedly: after the first call the field is null and nothing happens.
     */
    public void stoptimertask() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If the user leaves before the six seconds end, the bot game never launches, and onResume
        // does not restart the countdown.
        stoptimertask();
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with FromConnecting set so the caller can tell the user backed out of
        // matching. The countdown is cancelled through onStop after finish.
        Intent data = new Intent();
        data.putExtra("FromConnecting",true);
        setResult(RESULT_OK, data);
        finish();
    }

    private void connectFriend() {

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://quiz-host.example/api_new/playnew/asyn_quiz_challenge_friend",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {

                                JSONObject resObj= new JSONObject(response);
                                // An empty "error" string means success. A missing key throws into
                                // the catch below and shows the failure toast.
                                String error = resObj.getString("error");
                                resObj.getString("message");
                                // "data" is read before the error check, so a failure reply
                                // without it also ends in the catch.
                                JSONObject object=resObj.getJSONObject("data");
                                if (error != null && error.equals("")) {
                                    challengeQuizID=object.getInt("quiz_id");
                                    isFndOnline=object.getInt("is_oppo_online");
                                    challengePlayLebel=object.getString("player_label");
                                    // A status of 2 reveals the friend and uses the async start
                                    // endpoint; any other value uses the sync endpoint with the
                                    // friend frame still hidden.
                                    if (isFndOnline==2){
                                        otherUserFrame.setVisibility(View.VISIBLE);
                                        otherUserNameTv.setText(PlaySectionHome.fndBeans.getFriend_name());
                                        imageLoader.DisplayImage(WebServiceDetails.Strager_Image_URL+ PlaySectionHome.fndBeans.getFriend_image(), otherUserPic ,R.drawable.default_img);
                                        getChallengeQuestionData("playnew/start_async_quiz");
                                    }else {
                                        getChallengeQuestionData("playnew/start_sync_quiz");
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                toastCustom.show("Server communication failed!");
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    toastCustom.show("Server communication failed!");
                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("user_id",userId);
                    params.put("user_2",PlaySectionHome.fndBeans.getFriend_id());
                    params.put("topic_id",PlaySectionHome.TOPIC_ID);
                    params.put("date_added",connected_on);
                    params.put("user_language",PreferenceConnector.readString(ConnectingActivity.this, "Language_prefix", "hi"));
                    return params;
                }
            };
            // Adding request to request queue
            jsonObjReq.setTag("connect");
            // Sets a 15 s timeout and up to 3 retries. With multiplier 1.0, Volley doubles the
            // timeout on each retry: 15, 30, 60 and 120 s.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, 3, 1.0f));
            MyApplication.getInstance().addToRequestQueue(jsonObjReq, "connect");


    }

    /**
     * ApiName is appended to the base path. The call depends on challengeQuizID and
     * challengePlayLebel already being set by the connect response.
     */
    private void getChallengeQuestionData(final String ApiName) {
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://quiz-host.example/api_new/"+ApiName,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject resObj= new JSONObject(response);
                            String error = resObj.getString("error");
                            resObj.getString("message");
                            if (error != null && error.equals("")) {
                                // Cancels any running countdown before leaving; on this path none
                                // has been started.
                                stoptimertask();
                                Engine.badgeFrndID=PlaySectionHome.fndBeans.getFriend_id();
                                Intent intent = new Intent(ConnectingActivity.this,PlayChallengeActivity.class);
                                // Passes the whole reply string unparsed so the next screen can
                                // read the questions itself.
                                intent.putExtra("questionData",response);
                                intent.putExtra("player_label",challengePlayLebel);
                                startActivity(intent);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            toastCustom.show("Server communication failed!");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toastCustom.show("Server communication failed!");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Sends the int quiz id as a string, for example 42 becomes "42".
                params.put("quiz_id",challengeQuizID+"");
                params.put("player_label",challengePlayLebel);
                params.put("date_added",connected_on);
                return params;
            }
        };
        // Adding request to request queue
        jsonObjReq.setTag("connect");
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, 3, 1.0f));
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "connect");
    }

    /**
     * Called from onResume, so the ad is loaded again each time the screen returns to the
     * foreground.
     */
    public void loadAd(){
        AdView adView = (AdView) findViewById(R.id.play_adview);
        AddManager.showAdd(adView, ConnectingActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAd();
    }


}
