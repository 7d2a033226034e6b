package com.jalvivik.app.playsection;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.PlayQuestionBeans;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.dailyquiz.bo.BotBeans;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.homescreen.fragments.PlayScreenFragment;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.servercommunication.WebServiceDetails;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVikPlaySection;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.SessionConstants;
import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Keeps the running tasks and the timer in fields so that onStop can cancel whichever is live.
 * Each new task instance replaces its field, so only the most recently started instance of each
 * kind is cancelled.
 */
public class UserConnectingActivity extends Fragment {

    /**
     * Root view and child views are bound once in onCreateView. The task callbacks switch their
     * visibility between two states: the connecting or "Retrying" layout, and the layout that
     * shows the opponent.
     */
    private View viewMain;
    private LinearLayout connectLayout;
    private LinearLayout otherImageLayout;
    private LinearLayout oppopLayout;
    private ImageView otherImage;
    private ImageView myImage;
    private TextView otherName;
    private RelativeLayout progressLayout;
    private Strangerconnect strangerconnect;
    /**
     * The three halt-timer paths share this Timer and TimerTask. Each start method overwrites both
     * fields, and stoptimertask nulls only the timer.
     */
    private Timer connectTimer;
    private TimerTask connectTimerTask;
    private GetQuestionsData getQuestionsData;
    private ConnectFriend connectFriend;
    private GetAsyncQuizData asyncQuizData;
    private TextView youText;
    private TextView toText;
    private TextView opponentText;
    private TextView connectingText;
    ImageLoader imageLoader;
    /**
     * Request body shared by every task. Strangerconnect clears and refills it, while
     * ConnectFriend, GetQuestionsData and GetAsyncQuizData only add or overwrite keys. Entries
     * written by an earlier task, such as user_id, topic_id or user_language, are therefore still
     * sent with later requests.
     */
    private Map<String, Object> params;
    private Context ctx;
    private ToastCustom toastCustom;
    /**
     * ConnectFriend sets this from is_oppo_online: false only when the server sends "2", and true
     * for any other value, an empty one included. It decides whether a friend match loads an async
     * quiz or a sync quiz.
     */
    private boolean isOppOnline = false;
    /**
     * Both quiz-loading tasks start a halt timer only while this is false.
     */
    private boolean onPasueCalled = false;
    /**
     * Copied from the fragment arguments. "0" means play against a bot; any other value is the
     * friend's id, sent as user_2. It also decides which connecting task the GetQuestionsData
     * retry branches relaunch.
     */
    private String friend_id = "";
    /**
     * Created together with the fragment, on the thread that creates the fragment, normally the
     * main thread. Runnables posted from Timer threads therefore run where views and fragment
     * transactions may be touched.
     */
    Handler connectHandler = new Handler();
    /**
     * Retry counters follow one rule: a failure seen at 0 or 1 increments the counter and
     * relaunches, and a failure seen at 2 resets it to 0 and stops. A run of failures on one
     * counter therefore gets three attempts. conFailCount serves Strangerconnect and
     * ConnectFriend; conAsyncFailCount serves the two quiz-loading tasks.
     */
    private int conFailCount = 0;
    private int conAsyncFailCount = 0;
    /**
     * The bot's number of right answers, set by createBotAnswerCount and passed to
     * NewPlayWithUserFragment as right_answer_count. It stays 0 on a fresh fragment when no band
     * matches or parsing fails.
     */
    int rightAnsCount = 0;

    /**
     * Database helper used for the bot, the local questions and the session restart in onResume.
     */
    AdaptiveDBHelper dbHelper;
    /**
     * Set only when friend_id is "0". On the friend path it keeps whatever value the field already
     * held, which is null for a fresh fragment.
     */
    BotBeans beans;

    /**
     * Questions and options read from the local database for the stored topicId, handed to the bot
     * play fragment as qstData.
     */
    ArrayList<PlayQuestionBeans> arrayList;

    /**
     * Builds the screen and starts one of two flows at once. It dereferences getArguments(), so
     * the fragment must be created with an arguments bundle. It casts the host to HomeScreen and
     * the application to MyApplication, so both types are required.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        viewMain = inflater.inflate(R.layout.connectto_users, container,
                false);
        // Kept as the hosting activity; the tasks cast it back to Activity when they read
        // preferences.
        ctx = getActivity();

        // Clears these static completion flags in Constants and Engine each time the view is
        // built, before any task or timer starts.
        Constants.isAsynQuizDone = "0";

        imageLoader = new ImageLoader(getActivity());

        setHasOptionsMenu(true);

        dbHelper = AdaptiveDBHelper.getInstance(getActivity());

        Engine.ASYNC_QUIZ_DONE = false;
        Engine.QUIZ_DONE = false;
        Engine.APP_SECTION = "Play Section";


        /********** Flurry Analytics ********/
        StaticMethods.captureDetailsFromFlurry("Connecting", "connecting", "start");
        /******* End  *********/

        toastCustom = new ToastCustom(getActivity());

        // A fresh map for each view creation; every task afterwards writes into this same
        // instance.
        params = new LinkedHashMap<String, Object>();
        connectLayout = (LinearLayout) viewMain
                .findViewById(R.id.connectingLayout);
        otherImageLayout = (LinearLayout) viewMain
                .findViewById(R.id.otherUserLayout);
        oppopLayout = (LinearLayout) viewMain
                .findViewById(R.id.oppopLayout);
        otherImage = (ImageView) viewMain
                .findViewById(R.id.otherUserImagePlay);
        myImage = (ImageView) viewMain
                .findViewById(R.id.myImagePlay);
        otherName = (TextView) viewMain.findViewById(R.id.otherUserName);
        progressLayout = (RelativeLayout) viewMain
                .findViewById(R.id.progressLayout);
        youText = (TextView) viewMain.findViewById(R.id.youText);
        toText = (TextView) viewMain.findViewById(R.id.toText);
        opponentText = (TextView) viewMain.findViewById(R.id.oppopText);
        connectingText = (TextView) viewMain.findViewById(R.id.connectingText);

        // set user's own label and image

        if (!SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userId").equals("null") && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userId").equals("") && SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userId") != null) {
            // Both outcomes of the city check set "You", so the label is the same in every branch
            // and only the image depends on the stored userId and userPhoto.
            if (!SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "city").equals("null") && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "city").equals("") && SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "city") != null) {
                youText.setText("You");
            } else {
                youText.setText("You");
            }

            try {

                // A userPhoto longer than 8 characters is passed to ImageLoader as a URL, with the
                // gender-based placeholder meanwhile. A shorter or missing value shows only the
                // placeholder, and any exception in this block falls back to the placeholder too.
                if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhoto") != null && SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhoto").length() > 8) {
                    Log.i("Check", "image is: " + SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhoto"));
                    String url = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhoto");

                    // Engine.userGenderCheck chooses the female placeholder when true and the
                    // default user icon otherwise. Every fallback below repeats the same choice.
                    if (Engine.userGenderCheck(getActivity())) {
                        imageLoader.DisplayImage(url, myImage, R.drawable.user_fe_icon);
                    } else {
                        imageLoader.DisplayImage(url, myImage, R.drawable.user_icon);
                    }


                } else {
                    if (Engine.userGenderCheck(getActivity())) {
                        myImage.setImageResource(R.drawable.user_fe_icon);
                    } else {
                        myImage.setImageResource(R.drawable.user_icon);
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
                if (Engine.userGenderCheck(getActivity())) {
                    myImage.setImageResource(R.drawable.user_fe_icon);
                } else {
                    myImage.setImageResource(R.drawable.user_icon);
                }

            }
        } else {
            youText.setText("You");

            if (Engine.userGenderCheck(getActivity())) {
                myImage.setImageResource(R.drawable.user_fe_icon);
            } else {
                myImage.setImageResource(R.drawable.user_icon);
            }
        }

        setupActionBar();

        // getString with a default returns "0" when the key is absent, which selects the bot path.
        // The value is also copied into the static Engine.badgeFrndID.
        friend_id = getArguments().getString("friend_id", "0");
        Engine.badgeFrndID = friend_id;
        // Bot path: the opponent and the questions both come from the local database, and no
        // server request is made here.
        if (friend_id.equals("0")) {

            // Returns null when the database has no bot for the language. beans.getGender() below
            // then throws, and the catch picks the default icon because it checks beans for null.
            beans = getBotData();

            try {


                Log.i("test", ": " + beans.getGender());
                // Shows the opponent block straight away and hides the connecting layout, because
                // the bot is known without a server round trip.
                connectLayout.setVisibility(View.GONE);
                otherImageLayout.setVisibility(View.VISIBLE);
                otherName.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                Log.i("Check", "name: " + beans.getFirst_name() + "image " + WebServiceDetails.Strager_Image_URL + beans.getBot_image());
                otherName.setText(beans.getFirst_name());

                // Bot images are stored as relative names and become URLs by prefixing
                // WebServiceDetails.Strager_Image_URL.
                String urluser = WebServiceDetails.Strager_Image_URL + beans.getBot_image();

                if(beans.getGender().equalsIgnoreCase("Female")) {
                    imageLoader.DisplayImage(urluser, otherImage, R.drawable.user_fe_icon);
                }else{
                    imageLoader.DisplayImage(urluser, otherImage, R.drawable.user_icon);
                }
            } catch (Exception e) {
                Log.i("test", ": " + (beans != null ? beans.getGender() : null));
                if(beans != null && "Female".equalsIgnoreCase(beans.getGender())) {
                    otherImage.setImageResource(R.drawable.user_fe_icon);
                }else{
                    otherImage.setImageResource(R.drawable.user_icon);
                }
            }


            // On a recreated view the field still holds the previous list, which is cleared before
            // the field is replaced by a new query result.
            if (arrayList != null) {
                arrayList.clear();
            }

            // Loads the questions for the topicId kept in shared preferences. The cast needs ctx
            // to be the hosting activity, which onCreateView has just set.
            arrayList = dbHelper.getPlayQuestionAndOptions(SharedPrefrnceJalviVik.getSharedPrefData((Activity) ctx, "topicId"));


            // With no stored questions no timer starts and the screen stays as it is. With at
            // least one question, the bot game opens on the first tick, 5000 ms later.
            if (arrayList.size() > 0) {
                startBotHaltTimer();
            }

        } else {
            // Friend path: ConnectFriend creates the challenge on the server. Without connectivity
            // only the no-connection dialog appears, and nothing is retried.
            if (NetworkAvailablity.chkStatus(getActivity())) {
                connectFriend = new ConnectFriend();
                connectFriend.execute(friend_id);
            } else {
                new NoConnectionDialog(getActivity()).show();
            }
        }
        ((MyApplication) getActivity().getApplication()).trackScreenView("Play Connecting Screen");
        return viewMain;
    }

    /**
     * Turns on the back-arrow home button in the host's support action bar and turns off its
     * custom view. The host must be a HomeScreen, or the cast throws ClassCastException.
     */
    private void setupActionBar() {

        ActionBar actionBar = ((HomeScreen) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
            actionBar.setDisplayShowCustomEnabled(false);
        }
    }

    /**
     * Only forwards to the superclass, so tasks and timers keep running while the fragment is
     * paused; they are stopped in onStop.
     */
    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Searches the server for a stranger opponent. On success it stores quizId, player_label and
     * opponent details in preferences, marks is_bot_user, and starts GetQuestionsData. It is
     * launched only from the retry branches of itself and of GetQuestionsData, not from
     * onCreateView.
     */
    public class Strangerconnect extends AsyncTask<String, String, String> {

        /**
         * onCancelled clears this flag, and onPostExecute ignores the result once it is false. The
         * other three tasks follow the same pattern.
         */
        boolean isRuning = true;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Clearing first drops keys such as user_2, quiz_id, player_label or date_added left
            // by other tasks, so the search request carries only the four keys set here.
            params.clear();
            if (!SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userId").equals("") && SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userId") != null) {
                params.put("user_id", SharedPrefrnceJalviVik
                        .getSharedPrefData((Activity) ctx, "userId"));
            } else {
                params.put("user_id", "");
            }
            params.put("device_id", Engine.getUniqueID(ctx));
            params.put("topic_id", SharedPrefrnceJalviVik
                    .getSharedPrefData((Activity) ctx, "topicId"));
            // The language falls back to "hi" when no Language_prefix preference has been saved.
            params.put("user_language", PreferenceConnector.readString(getActivity(), "Language_prefix", "hi"));
        }

        @Override
        protected String doInBackground(String... params) {
            String json = null;

            if (!isCancelled()) {
                // The exit test below holds for a null, empty or non-empty result alike, so each
                // run makes a single request and returns its raw text, which may be null.
                while (isRuning) {
                    WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
                    json = jsonParser
                            .makeServiceCall(
                                    "https://quiz-api.example/api_new/playnew/search_user_sync_quiz",
                                    2,
                                    UserConnectingActivity.this.params);

                    // Here params is the doInBackground varargs array, which shadows the field;
                    // the request itself sends UserConnectingActivity.this.params.
                    Logs.print("params========userconnecting==========>>>>>>>>>>>" + params);
                    if (json == null || json.length() == 0 || json.length() > 0) {
                        break;
                    } else if (isCancelled()) {
                        isRuning = false;
                        break;
                    }
                }
            } else {
                json = null;
            }

            return json;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            isRuning = false;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            String opponentImage = "", opponentName = "", opponentCity = "";
            Logs.print("result=======userConnectingActivity=======>>>>>>>>>>>>>>" + result);
            // The result takes one of three paths below. A null result and a body that fails to
            // parse each take a retry branch, while a parsed body with a non-empty error field
            // only shows a toast.
            if (isRuning) {
                if (result != null) {
                    try {
                        System.out.println("resuelt is--------------" + result);
                        JSONObject jsonObject = new JSONObject(result);
                        // optString returns "" for a missing key, so a response with no error
                        // field counts as success.
                        if (jsonObject.optString("error").equals("")) {
                            JSONObject data = jsonObject
                                    .optJSONObject("data");
                            String quizId = "";
                            // optString yields "" rather than null for a missing key, so quizId
                            // becomes "" when data lacks quiz_id. If data itself is absent, the
                            // null dereference lands in the catch and its retry branch.
                            if (data.has("quiz_id") || data.optString("quiz_id") != null)
                                quizId = data.optString("quiz_id");

                            SharedPrefrnceJalviVik
                                    .setDataInSharedPrefrence(getActivity(),
                                            "quizId", quizId);
                            // Opponent fields are saved only when opponent_detail is an object.
                            // Otherwise the locals stay "" and the image update below is skipped.
                            if (data.optJSONObject("opponent_detail") != null) {
                                String opponentId = data.optJSONObject("opponent_detail").optString("opp_id");
                                SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "oppId", opponentId);

                                SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "player_label", data.optString("player_label"));

                                opponentImage = data.optJSONObject(
                                        "opponent_detail").optString("profile_img");
                                opponentCity = data.optJSONObject(
                                        "opponent_detail").optString("city");
                                opponentName = data.optJSONObject(
                                        "opponent_detail").optString("name");

                                SharedPrefrnceJalviVik
                                        .setDataInSharedPrefrence(getActivity(),
                                                "oppImage", opponentImage);

                                SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "oppName", opponentName);
                                SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "oppCity", opponentCity);
                                SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "is_opponent_online", "1");
                            }
                            // When the bot's gender is Female, the bot's own image name is passed;
                            // otherwise opponentImage is passed. If beans is null, the
                            // NullPointerException reaches the outer catch, which runs the retry
                            // branch.
                            if (!opponentImage.equals("")) {

                                if(beans.getGender().equalsIgnoreCase("Female")) {
                                    imageLoader.DisplayImage(beans.getBot_image(), otherImage, R.drawable.user_fe_icon);
                                }else{
                                    imageLoader.DisplayImage(opponentImage, otherImage, R.drawable.user_icon);
                                }
                            }

                            // Reads oppCity back from preferences. It holds the value just stored
                            // or, when opponent_detail was absent, a value left over from an
                            // earlier match.
                            if (!SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "oppCity").equals("null") && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "oppCity").equals("") && SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "oppCity") != null)
                                otherName.setText(opponentName + "\n " + opponentCity);
                            else
                                otherName.setText(opponentName);

                            // Marks the match as a bot game in preferences and resets the connect
                            // retry counter before loading questions.
                            SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "is_bot_user", "true");
                            conFailCount = 0;
                            if (NetworkAvailablity.chkStatus(getActivity())) {
                                getQuestionsData = new GetQuestionsData();
                                getQuestionsData.execute();
                            } else {
                                new NoConnectionDialog(getActivity())
                                        .showInPlay();
                            }
                        } else {
                            // The server reported an error: the screen shows the progress layout
                            // and a message, and no retry starts.
                            connectLayout.setVisibility(View.INVISIBLE);
                            progressLayout.setVisibility(View.VISIBLE);

                            toastCustom.show("Server communication failed, " +
                                    "It seems you are on a slow connection. Please try again.");
                        }

                    } catch (Exception e) {
                        // Parse or processing failure with network available: the UI shows
                        // "Retrying" and Strangerconnect is relaunched. Traced: the first failure
                        // moves the counter from 0 to 1 and retries, the second moves it to 2 and
                        // retries, and the third resets it to 0 and stops.
                        if (NetworkAvailablity.chkStatus(getActivity())) {
                            toastCustom.show("Server communication failed");
                            otherImageLayout.setVisibility(View.GONE);
                            otherName.setVisibility(View.INVISIBLE);
                            connectLayout.setVisibility(View.VISIBLE);
                            connectingText.setText("Retrying");
                            toText.setText("to reconnect");
                            if (conFailCount == 2) {
                                conFailCount = 0;
                            } else {
                                conFailCount = conFailCount + 1;
                                strangerconnect = new Strangerconnect();
                                strangerconnect.execute();
                            }
                        } else {
                            // Exceptions thrown while building or showing the dialog are only
                            // printed.
                            try {
                                new NoConnectionDialog(getActivity())
                                        .showInPlay();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                } else {
                    // Null result: shows the same "Retrying" UI. On the third failure the return
                    // skips the toast that every other outcome of this branch shows.
                    otherImageLayout.setVisibility(View.GONE);
                    otherName.setVisibility(View.INVISIBLE);
                    connectLayout.setVisibility(View.VISIBLE);
                    connectingText.setText("Retrying");
                    toText.setText("to reconnect");
                    if (NetworkAvailablity.chkStatus(getActivity())) {
                        if (conFailCount == 2) {
                            conFailCount = 0;
                            return;
                        } else {
                            conFailCount = conFailCount + 1;
                            strangerconnect = new Strangerconnect();
                            strangerconnect.execute();
                        }
                    } else {
                        new NoConnectionDialog(getActivity())
                                .showInPlay();
                    }
                    toastCustom.show("Server communication failed.");
                }
            }
        }
    }

    /**
     * Asks the server to start a synchronous quiz for the stored quizId and player_label and
     * caches the raw response. It then picks the play fragment by data.is_bot: "2" opens sync play
     * after 1000 ms, and any other value opens bot play after 5000 ms.
     */
    public class GetQuestionsData extends
            AsyncTask<String, String, String> {

        boolean isRuning = true;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Adds to the map as the previous task left it instead of clearing it, so user_id,
            // topic_id and other earlier keys are sent as well. quizId and player_label must
            // already be in preferences, written by Strangerconnect or ConnectFriend.
            params.put("quiz_id", SharedPrefrnceJalviVik
                    .getSharedPrefData((Activity) ctx, "quizId"));
            params.put("player_label", SharedPrefrnceJalviVik
                    .getSharedPrefData((Activity) ctx, "player_label"));
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            isRuning = false;
        }

        @Override
        protected String doInBackground(String... params) {
            String json = null;
            while (isRuning) {
                WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
                json = jsonParser
                        .makeServiceCall(
                                "https://quiz-api.example/api_new/playnew/start_sync_quiz",
                                2, UserConnectingActivity.this.params);
                Log.e("Play questions json", json+"-----");
                // Same single-request exit test as in Strangerconnect. When no body came back, the
                // log line above prints "null-----".
                if (json == null || json.length() == 0 || json.length() > 0) {
                    break;
                } else if (isCancelled()) {
                    isRuning = false;
                    break;
                }
            }
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Logs.print("result==========GetQuestionsData============>>>>>>>>>" + result);
            if (isRuning) {
                Logs.print("get question data result --- " + result);
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A non-empty error field falls through with no UI change and no retry.
                        if (jsonObject.optString("error").equals("")) {
                            // Stores the full response text under play_section_questions before
                            // any timer is started.
                            SharedPrefrnceJalviVikPlaySection.setDataInSharedPrefrence(getActivity(), "play_section_questions", result);
                            connectLayout.setVisibility(View.GONE);
                            otherImageLayout.setVisibility(View.VISIBLE);
                            otherName.setVisibility(View.VISIBLE);
                            progressLayout.setVisibility(View.VISIBLE);
                            if (!onPasueCalled) {
                                conAsyncFailCount = 0;
                                // getJSONObject and getString throw when data or is_bot is
                                // missing, which sends the response into the catch and its retry
                                // path. For example, is_bot "2" leads to startNewSyncHaltTimer and
                                // SyncPlayWithUserFragment; any other value leads to
                                // startBotHaltTimer and NewPlayWithUserFragment.
                                if(jsonObject.getJSONObject("data").getString("is_bot").equalsIgnoreCase("2")){
                                    startNewSyncHaltTimer();
                                }else {
                                    startBotHaltTimer();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (NetworkAvailablity.chkStatus(getActivity())) {
                            // The task relaunched depends on friend_id: a friend challenge
                            // restarts ConnectFriend, and a stranger game restarts
                            // Strangerconnect. Both share conAsyncFailCount under the same 0, 1, 2
                            // rule, and the stopping return skips the toast.
                            if (!friend_id.equals("0")) {
                                otherImageLayout.setVisibility(View.GONE);
                                otherName.setVisibility(View.INVISIBLE);
                                connectLayout.setVisibility(View.VISIBLE);
                                connectingText.setText("Retrying to reconnect");
                                toText.setText("to reconnect");
                                if (conAsyncFailCount == 2) {
                                    conAsyncFailCount = 0;
                                    return;
                                } else {
                                    conAsyncFailCount = conAsyncFailCount + 1;
                                    connectFriend = new ConnectFriend();
                                    connectFriend.execute(friend_id);
                                }
                            } else {
                                otherImageLayout.setVisibility(View.GONE);
                                otherName.setVisibility(View.INVISIBLE);
                                connectLayout.setVisibility(View.VISIBLE);
                                connectingText.setText("Retrying");
                                toText.setText("to reconnect");
                                if (conAsyncFailCount == 2) {
                                    conAsyncFailCount = 0;
                                    return;
                                } else {
                                    conAsyncFailCount = conAsyncFailCount + 1;
                                    strangerconnect = new Strangerconnect();
                                    strangerconnect.execute();
                                }
                            }
                            toastCustom.show("Server communication failed.");
                        } else {
                            new NoConnectionDialog(getActivity())
                                    .showInPlay();
                        }
                    }
                } else {

                    // Null result: relaunches the connecting task whenever network is available.
                    // No counter limits how often this branch repeats.
                    if (!friend_id.equals("0")) {
                        otherImageLayout.setVisibility(View.GONE);
                        otherName.setVisibility(View.INVISIBLE);
                        connectLayout.setVisibility(View.VISIBLE);
                        connectingText.setText("Retrying");
                        toText.setText("to reconnect");
                        if (NetworkAvailablity.chkStatus(getActivity())) {
                            connectFriend = new ConnectFriend();
                            connectFriend.execute(friend_id);
                        } else {
                            new NoConnectionDialog(getActivity()).showInPlay();
                        }
                    } else {

                        otherImageLayout.setVisibility(View.GONE);
                        otherName.setVisibility(View.INVISIBLE);
                        connectLayout.setVisibility(View.VISIBLE);
                        connectingText.setText("Retrying");
                        toText.setText("to reconnect");
                        if (NetworkAvailablity.chkStatus(getActivity())) {
                            strangerconnect = new Strangerconnect();
                            strangerconnect.execute();
                        } else {
                            new NoConnectionDialog(getActivity()).showInPlay();
                        }
                    }


                    toastCustom.show("Server communication failed.");
                }
            }
        }
    }

    /**
     * Ends the "Connecting" analytics event by name, then cancels any task in the RUNNING state
     * and the halt timer. cancel(true) interrupts the worker thread, and the task then gets
     * onCancelled instead of onPostExecute.
     */
    @Override
    public void onStop() {
        super.onStop();

        FlurryAgent.endTimedEvent("Connecting");


        if (strangerconnect != null) {
            if (strangerconnect.getStatus() == AsyncTask.Status.RUNNING) {
                strangerconnect.cancel(true);
            }
        }
        if (getQuestionsData != null) {
            if (getQuestionsData.getStatus() == AsyncTask.Status.RUNNING) {
                getQuestionsData.cancel(true);
            }
        }

        if (connectFriend != null) {
            if (connectFriend.getStatus() == AsyncTask.Status.RUNNING) {
                connectFriend.cancel(true);
            }
        }
        if (asyncQuizData != null) {
            if (asyncQuizData.getStatus() == AsyncTask.Status.RUNNING) {
                asyncQuizData.cancel(true);
            }
        }
        // Stops further halt-timer ticks after the screen is stopped.
        if (connectTimer != null) {
            connectTimer.cancel();
        }
        if (connectTimerTask != null) {
            connectTimerTask.cancel();
        }
    }


    /**
     * Cancels the timer and drops the reference, so a second call does nothing. connectTimerTask
     * is left set.
     */
    public void stoptimertask() {
        //stop the timer, if it's not already null
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
    }

    /**
     * Creates a new Timer on each call and ticks first after 5000 ms. The tick's runnable cancels
     * the timer before it switches fragments, so normally only one tick takes effect. The tick
     * reads beans and arrayList, so both should already be set.
     */
    public void startBotHaltTimer() {
        //set a new Timer
        connectTimer = new Timer();

        //initialize the TimerTask's job
        initializeBotSyncConnectTimer();

        //schedule the timer, after the first 5000ms the TimerTask will run every 5000ms
        connectTimer.schedule(connectTimerTask, 5000, 5000);
    }

    /**
     * Only builds the task and does not schedule it, so the start method must call this before
     * connectTimer.schedule. run() executes on the Timer's own thread and hands all its work to
     * connectHandler.
     */
    public void initializeBotSyncConnectTimer() {

        connectTimerTask = new TimerTask() {


            public void run() {

                connectHandler.post(new Runnable() {

                    public void run() {

                        try {

                            // Cancelling first keeps later periodic ticks from opening the
                            // fragment again.
                            stoptimertask();

                            // Records the start time, section and play type in Engine's static
                            // tracking fields before the switch.
                            Engine.TrackStartTime = Engine.getCurrentTime();
                            Engine.APP_SECTION = "Play Section";
                            Engine.TrackPlayData = "Type:Play With Stranger";
                            Engine.METADATA = "Type:Play With Stranger,Topic Name: " + SharedPrefrnceJalviVik
                                    .getSharedPrefData(getActivity(),
                                            "topic_name");

                            Bundle args = new Bundle();
                            // time_taken must be numeric. A null beans or an unparsable value
                            // throws here, the catch only prints it, and the screen stays on the
                            // connecting view.
                            args.putInt("bot_time", Integer.parseInt(beans.getTime_taken()));
                            args.putInt("right_answer_count", rightAnsCount);
                            args.putSerializable("data", beans);
                            args.putSerializable("qstData", arrayList);

                            // Overwrites oppName and oppImage with the bot's details, building the
                            // image URL with the same prefix used in onCreateView.
                            SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "oppName", beans.getFirst_name());
                            SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "oppImage", WebServiceDetails.Strager_Image_URL + beans.getBot_image());

                            // getFragmentManager() returns null once the fragment is detached; the
                            // catch absorbs the resulting exception as well.
                            FragmentManager fm = getFragmentManager();
                            Fragment fragment = new NewPlayWithUserFragment();
                            fragment.setArguments(args);
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                            // Replacing in R.id.content_frame with addToBackStack lets Back return
                            // to this screen. commitAllowingStateLoss avoids the
                            // IllegalStateException a plain commit throws when the tick lands
                            // after the activity has saved its state.
                            ft.replace(R.id.content_frame, fragment, "bot");
                            ft.addToBackStack(null);
                            ft.commitAllowingStateLoss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
    }

    /**
     * Works like startBotHaltTimer but with a 1000 ms delay and period, leading to
     * SyncPlayWithUserFragment.
     */
    public void startNewSyncHaltTimer() {
        //set a new Timer
        connectTimer = new Timer();

        //initialize the TimerTask's job
        initializeNewSyncConnectTimer();

        //schedule the timer, after the first 1000ms the TimerTask will run every 1000ms
        connectTimer.schedule(connectTimerTask, 1000, 1000);
    }

    /**
     * Attaches no Bundle; the sync fragment gets only what the tasks already wrote to preferences,
     * and it is tagged "sync".
     */
    public void initializeNewSyncConnectTimer() {

        connectTimerTask = new TimerTask() {


            public void run() {

                connectHandler.post(new Runnable() {

                    public void run() {

                        try {

                            stoptimertask();

                            Engine.TrackStartTime = Engine.getCurrentTime();
                            Engine.APP_SECTION = "Play Section";
                            Engine.TrackPlayData = "Type:Sync Play";
                            Engine.METADATA = "Type:Sync Play,Topic Name: " + SharedPrefrnceJalviVik
                                    .getSharedPrefData(getActivity(),
                                            "topic_name");


                            FragmentManager fm = getFragmentManager();
                            Fragment fragment = new SyncPlayWithUserFragment();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                            ft.replace(R.id.content_frame, fragment, "sync");
                            ft.addToBackStack(null);
                            ft.commitAllowingStateLoss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
    }

    /**
     * Started by GetAsyncQuizData when the friend is offline; after 1000 ms it opens
     * AsynPlayWithUserFragment.
     */
    public void startAsyncHaltTimer() {
        //set a new Timer
        connectTimer = new Timer();

        //initialize the TimerTask's job
        initializeAsyncConnectTimer();

        //schedule the timer, after the first 1000ms the TimerTask will run every 1000ms
        connectTimer.schedule(connectTimerTask, 1000, 1000);
    }


    public void initializeAsyncConnectTimer() {

        connectTimerTask = new TimerTask() {


            public void run() {

                connectHandler.post(new Runnable() {

                    public void run() {

                        stoptimertask();

                        Engine.TrackStartTime = Engine.getCurrentTime();
                        Engine.APP_SECTION = "Play Section";
                        Engine.TrackPlayData = "Type:Async Play";
                        Engine.METADATA = "Type:Async Play,Topic Name: " + SharedPrefrnceJalviVik
                                .getSharedPrefData(getActivity(),
                                        "topic_name");


                        FragmentManager fm = getFragmentManager();
                        Fragment fragment = new AsynPlayWithUserFragment();
                        Bundle bundle = new Bundle();
                        // Passes from_async_challenge=true. Unlike the other two switches, this
                        // one sets no custom animations.
                        bundle.putBoolean("from_async_challenge", true);
                        fragment.setArguments(bundle);
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.content_frame,
                                fragment, "async");
                        ft.addToBackStack(null);
                        ft.commitAllowingStateLoss();

                    }
                });
            }
        };
    }


    /**
     * Starts an asynchronous quiz against an offline friend, using the quizId and player_label
     * stored by ConnectFriend. It stamps date_added, caches the response under
     * play_section_questions, and then starts the 1000 ms async timer.
     */
    public class GetAsyncQuizData extends
            AsyncTask<String, String, String> {
        boolean isRuning = true;

        @Override
        protected void onCancelled() {
            super.onCancelled();
            isRuning = false;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            params.put("quiz_id", SharedPrefrnceJalviVik
                    .getSharedPrefData((Activity) ctx, "quizId"));
            params.put("player_label", SharedPrefrnceJalviVik
                    .getSharedPrefData((Activity) ctx, "player_label"));
            // Local device time in the default time zone, formatted as year-month-day
            // hour:minute:second on a 24-hour clock.
            String connected_on = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            Log.i("Check", "date added is :" + connected_on);
            params.put("date_added", connected_on);
        }

        @Override
        protected String doInBackground(String... params) {
            String json = null;
            while (isRuning) {
                WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
                json = jsonParser
                        .makeServiceCall("https://quiz-api.example/api_new/playnew/start_async_quiz",
                                2,
                                UserConnectingActivity.this.params);
                if (json == null || json.length() == 0 || json.length() > 0) {
                    break;
                } else if (isCancelled()) {
                    isRuning = false;
                    break;
                }
            }
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("test", ":::::: " + result);
            if (isRuning) {
                if (result != null) {
                    try {
                        // A non-empty error field leaves the screen unchanged, with no retry.
                        if (new JSONObject(result).optString("error")
                                .equals("")) {
                            SharedPrefrnceJalviVikPlaySection.setDataInSharedPrefrence(getActivity(), "play_section_questions", result);

                            connectLayout.setVisibility(View.GONE);
                            otherImageLayout.setVisibility(View.VISIBLE);
                            otherName.setVisibility(View.VISIBLE);
                            progressLayout.setVisibility(View.VISIBLE);
                            if (!onPasueCalled) {
                                conAsyncFailCount = 0;
                                startAsyncHaltTimer();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Retries go back to ConnectFriend rather than to this task, so a parse
                        // failure repeats the whole challenge. The repeats are limited by
                        // conAsyncFailCount under the same three-attempt rule.
                        if (NetworkAvailablity.chkStatus(ctx)) {
                            toastCustom
                                    .show("Server communication failed.");
                            otherImageLayout.setVisibility(View.GONE);
                            otherName.setVisibility(View.INVISIBLE);
                            connectLayout.setVisibility(View.VISIBLE);
                            connectingText.setText("Retrying");
                            toText.setText("to reconnect");
                            if (conAsyncFailCount == 2) {
                                conAsyncFailCount = 0;
                            } else {
                                conAsyncFailCount = conAsyncFailCount + 1;
                                connectFriend = new ConnectFriend();
                                connectFriend.execute(friend_id);
                            }
                        } else {
                            new NoConnectionDialog(getActivity()).showInPlay();
                        }
                    }
                } else {
                    // Null result: shows "Retrying" and relaunches ConnectFriend under
                    // conAsyncFailCount. The stopping return skips the toast.
                    otherImageLayout.setVisibility(View.GONE);
                    otherName.setVisibility(View.INVISIBLE);
                    connectLayout.setVisibility(View.VISIBLE);
                    connectingText.setText("Retrying");
                    toText.setText("to reconnect");
                    if (NetworkAvailablity.chkStatus(getActivity())) {
                        if (conAsyncFailCount == 2) {
                            conAsyncFailCount = 0;
                            return;
                        } else {
                            conAsyncFailCount = conAsyncFailCount + 1;
                            connectFriend = new ConnectFriend();
                            connectFriend.execute(friend_id);
                        }
                    } else {
                        new NoConnectionDialog(getActivity()).showInPlay();
                    }
                    toastCustom
                            .show("Server communication failed.");
                }
            }
        }

    }

    /**
     * Creates the friend challenge on the server. On a clean response it stores quiz and opponent
     * data in preferences, then loads a sync quiz when the friend is online or an async quiz when
     * is_oppo_online is "2".
     */
    public class ConnectFriend extends
            AsyncTask<String, String, String> {
        boolean isRuning = true;

        @Override
        protected void onCancelled() {
            super.onCancelled();
            isRuning = false;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Shows oppopLayout as soon as the request is prepared.
            oppopLayout.setVisibility(View.VISIBLE);
            // Overwrites the user_id, topic_id and user_language left by an earlier task and adds
            // user_2 and date_added. Keys such as quiz_id or player_label from other tasks are not
            // removed, so they also travel with this request.
            params.put("user_id", SharedPrefrnceJalviVik
                    .getSharedPrefData((Activity) ctx, "userId"));
            params.put("user_2", friend_id);
            params.put("topic_id", SharedPrefrnceJalviVik
                    .getSharedPrefData((Activity) ctx, "topicId"));

            String connected_on = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            Log.i("Check", "date added is :" + connected_on);
            params.put("date_added", connected_on);

            params.put("user_language", PreferenceConnector.readString(getActivity(), "Language_prefix", "hi"));
        }

        @Override
        protected String doInBackground(String... params) {
            String json = null;
            Log.i("Check", "date added is :" + UserConnectingActivity.this.params.toString());

            while (isRuning) {
                WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
                json = jsonParser
                        .makeServiceCall("https://quiz-api.example/api_new/playnew/asyn_quiz_challenge_friend",
                                2,
                                UserConnectingActivity.this.params);

                // Same single-request exit test as in the other tasks; the log line above prints
                // the whole shared map before the call.
                if (json == null || json.length() == 0 || json.length() > 0) {
                    break;
                } else if (isCancelled()) {
                    isRuning = false;
                    break;
                }
            }
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isRuning) {
                // Clears the friend selection in PlayScreenFragment and in the friend_id
                // preference on every completion that reaches here, failures and retries included.
                PlayScreenFragment.isTopicSelected = false;
                if (getActivity() != null) {
                    PreferenceConnector.writeString(getActivity(), "friend_id", "");
                }
                PlayScreenFragment.friendId = "0";
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        System.out.println("challenge fnd result---   " + result);
                        if (jsonObject.optString("error").equals("")) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            String quizId = data.optString("quiz_id");
                            // Example: "2" is stored and makes isOppOnline false, which leads to
                            // GetAsyncQuizData; any other value, "" included, sets it true and
                            // leads to GetQuestionsData.
                            String isOppoOnline = data.optString("is_oppo_online");
                            SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "is_opponent_online", isOppoOnline);
                            if (isOppoOnline.equals("2")) {
                                isOppOnline = false;
                            } else {
                                isOppOnline = true;
                            }
                            SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "quizId",
                                    quizId);
                            SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "player_label", data.optString("player_label"));
                            // optJSONObject returns null when opponent_detail is missing. These
                            // calls then throw NullPointerException, which the outer catch handles
                            // as a failure and retries.
                            String opponentImage = data
                                    .optJSONObject("opponent_detail").optString(
                                            "profile_img");
                            String opponentCity = data
                                    .optJSONObject("opponent_detail").optString(
                                            "city");
                            String opponentName = data
                                    .optJSONObject("opponent_detail").optString(
                                            "name");

                            SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "oppImage", opponentImage);
                            SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "oppName", opponentName);
                            SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "oppCity", opponentCity);

                            Logs.print("opponent img: " + opponentImage);
                            if (!opponentImage.equals("")) {

                                try {

                                    // beans is null on the friend path unless the field was set
                                    // earlier, in which case getGender throws. The inner catch
                                    // then loads opponentImage with default_img as the
                                    // placeholder.
                                    if(beans.getGender().equalsIgnoreCase("Female")) {
                                        imageLoader.DisplayImage(beans.getBot_image(), otherImage, R.drawable.user_fe_icon);
                                    }else{
                                        imageLoader.DisplayImage(opponentImage, otherImage, R.drawable.user_icon);
                                    }
                                } catch (Exception einner) {
                                    einner.printStackTrace();
                                    imageLoader.DisplayImage(opponentImage, otherImage, R.drawable.default_img);
                                }
                            }


                            if (!SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "oppCity").equals("null") && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "oppCity").equals("") && SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "oppCity") != null)
                                otherName.setText(opponentName + "\n " + opponentCity);
                            else
                                otherName.setText(opponentName);
                        }

                        // A response that carried an error starts no quiz. Otherwise isOppOnline
                        // was just set from is_oppo_online.
                        if (!jsonObject.optString("error").equals("")) {
                            toastCustom.show("Server communication failed.");
                            return;
                        }
                        // The isOppOnline field set from this response picks the next task, and a
                        // network check guards each start. Both branches reset conFailCount
                        // because the challenge itself succeeded.
                        if (!isOppOnline) {
                            oppopLayout.setVisibility(View.VISIBLE);
                            if (NetworkAvailablity.chkStatus(getActivity())) {
                                conFailCount = 0;
                                asyncQuizData = new GetAsyncQuizData();
                                asyncQuizData.execute();
                            } else {
                                new NoConnectionDialog(getActivity()).showInPlay();
                            }
                        } else {
                            if (NetworkAvailablity.chkStatus(getActivity())) {
                                conFailCount = 0;
                                getQuestionsData = new GetQuestionsData();
                                getQuestionsData.execute();
                            } else {
                                new NoConnectionDialog(getActivity()).showInPlay();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse failure: the same three-attempt rule on conFailCount applies,
                        // relaunching ConnectFriend. Without network, connectLayout is shown
                        // together with the dialog.
                        if (NetworkAvailablity.chkStatus(getActivity())) {
                            toastCustom
                                    .show("Server communication failed.");
                            otherImageLayout.setVisibility(View.GONE);
                            otherName.setVisibility(View.INVISIBLE);
                            connectLayout.setVisibility(View.VISIBLE);
                            connectingText.setText("Retrying");
                            toText.setText("to reconnect");
                            if (conFailCount == 2) {
                                conFailCount = 0;
                            } else {
                                conFailCount = conFailCount + 1;
                                connectFriend = new ConnectFriend();
                                connectFriend.execute(friend_id);
                            }
                        } else {
                            connectLayout.setVisibility(View.VISIBLE);
                            new NoConnectionDialog(getActivity())
                                    .showInPlay();
                        }
                    }
                } else {
                    // Null result: the toast comes first, then the same bounded retry. When
                    // conFailCount is reset at 2, the screen stays on "Retrying" and no further
                    // request is sent.
                    toastCustom
                            .show("Server communication failed.");
                    otherImageLayout.setVisibility(View.GONE);
                    otherName.setVisibility(View.INVISIBLE);
                    connectLayout.setVisibility(View.VISIBLE);
                    connectingText.setText("Retrying");
                    toText.setText("to reconnect");
                    if (NetworkAvailablity.chkStatus(getActivity())) {
                        if (conFailCount == 2) {
                            conFailCount = 0;
                        } else {
                            conFailCount = conFailCount + 1;
                            connectFriend = new ConnectFriend();
                            connectFriend.execute(friend_id);
                        }
                    } else {
                        connectLayout.setVisibility(View.VISIBLE);
                        new NoConnectionDialog(getActivity())
                                .showInPlay();
                    }
                }
            }
        }
    }


    /**
     * Reads a bot for the current language prefix from the local database and derives
     * rightAnsCount from its correct_ques_prob. When the database has none it returns null and
     * leaves rightAnsCount unchanged.
     */
    private BotBeans getBotData() {

        String language = PreferenceConnector.readString(getActivity(), "Language_prefix", "hi");

        BotBeans bot = dbHelper.getBot(language);

        if(bot!=null) {

            try {
                // A non-numeric probability throws NumberFormatException, which is printed, and
                // rightAnsCount keeps its previous value.
                createBotAnswerCount(Integer.parseInt(bot.getCorrect_ques_prob()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
        }

        return bot;
    }

    // maps the bot's probability of a correct answer to its number of right answers
    private int createBotAnswerCount(int ansProbability) {


        // Bands on an integer percent: 20 to 29 gives 1, 30 to 49 gives 2, 50 to 69 gives 3, 70 to
        // 89 gives 4, and 90 or more gives 5. For example, 65 matches the third test and gives 3.
        // A value of 15 matches none, so rightAnsCount keeps its old value, which is 0 on a fresh
        // fragment.
        if (ansProbability > 19 && ansProbability < 30) {

            rightAnsCount = 1;
        } else if (ansProbability > 29 && ansProbability < 50) {
            rightAnsCount = 2;

        } else if (ansProbability > 49 && ansProbability < 70) {
            rightAnsCount = 3;

        } else if (ansProbability > 69 && ansProbability < 90) {

            rightAnsCount = 4;
        } else if (ansProbability > 89) {
            rightAnsCount = 5;
        }
        return rightAnsCount;
    }

    /**
     * Restarts the session through SessionConstants when the static flag says the last one ended.
     * dbHelper is already set, because onCreateView runs before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(getActivity(), dbHelper);
        }
    }
}
