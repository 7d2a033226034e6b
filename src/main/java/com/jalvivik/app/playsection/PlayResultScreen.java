/*
 * Shows the outcome of a finished quiz and updates the player's local badge statistics.
 * onCreateView reads the player's score from shared preferences and the match details from the
 * fragment arguments, then decides win, tie or loss and colours the two score views. Against a
 * bot, the result is computed from the arguments alone and stored as a local quiz row. Otherwise
 * AsyncTasks report this player's score to the server and read back the opponent's points and
 * status. Those tasks, a 3-second polling Timer and the compare methods all share the myScore,
 * oppopnentScore, isOpponentDone and isOppoSurrender fields. Most results also fetch share text
 * into shareMsg, which the share buttons in onClick send on.
 */
package com.jalvivik.app.playsection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.app.modelclasses.SyncPlayQuizBean;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.dailyquiz.sharedpref.ReadPref;
import com.jalvivik.app.dailyquiz.sharedpref.SavePref;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.homescreen.fragments.PlayScreenFragment;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.leaderboard.bo.BadgesBean;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.share.invite.EmailInvite;
import com.jalvivik.app.share.invite.FacebookScreenInvite;
import com.jalvivik.app.share.invite.GooglePlusInvite;
import com.jalvivik.app.share.invite.SmsInvite;
import com.jalvivik.app.share.invite.TwitterScreenInvite;
import com.jalvivik.app.share.invite.WhatsAppInvite;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Registers itself as the click listener for the seven buttons bound in setUpUI, and onClick tells
 * them apart by view id.
 */
public class PlayResultScreen extends Fragment implements View.OnClickListener {
    /**
     * Comes from the "quiz_id" argument. It is written into the local quiz row for bot play and is
     * the key deleted when the quiz ended in surrender.
     */
    int quizId;
    private View viewMain;
    private TextView youTv, otherTv;
    private TextView youScoreTv, otherScoreTv;
    private LinearLayout shareLayout, notificationLayout;
    RelativeLayout share_socialMediaLayout;
    private FrameLayout result_frame_layout;
    private TextView resultTv, notificationText;
    private ImageView myImage, otherImage, result_img;
    private ImageView inviteWhatsapp, inviteSms, inviteMail;
    private ImageView shareFB, shareTW, shareGP;
    private ImageView backToTopicBtn;
    HomeScreen homeScreen;
    private Context ctx;
    private TextView opponentLocation;
    /**
     * isOpponentDone and isOppoSurrender are set from the server's "1" or other values by
     * OpponentUpdate, QuizDone and AsyncQuizDone, and read by updateScore and compareResults.
     * isSurrender comes from the "surrender" argument; it skips badge work and hides both scores.
     */
    private boolean isOpponentDone = false, isOppoSurrender = false, isSurrender = false;
    /**
     * oppopnentScore starts as "0" so that updateScore can parse it before any server reply.
     * myScore is loaded from the "my_score" preference, and a stored "null" or empty value becomes
     * "0".
     */
    private String oppopnentScore = "0", myScore;
    private String quizInfo = "";
    /**
     * A new Timer is created in startTimer and set back to null by stoptimertask, so a null value
     * means no polling is running.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Bound to the looper of the thread that creates the fragment. The timer task posts through it
     * so the AsyncTask is started on that thread and not on the Timer's own thread.
     */
    private final Handler handler = new Handler();
    ImageLoader imageLoader;
    private Map<String, Object> params;
    private String shareplay,bot_ID,avtar_bot;
    /**
     * Stays empty until PlayShareContent gets a reply with "content". A share button tapped before
     * then passes the empty string on.
     */
    private String shareMsg = "";
    /**
     * Filled from the "user_point" and "bot_point" arguments. They are only used on the bot-play
     * path: score text, displayResult and insertSyncPlayQuiz.
     */
    int userTotalPoint = 0, botTotalPoints = 0;
    boolean isBotPlay = false;
    private ToastCustom toastCustom;
    /**
     * Set on the first updateBadgesTables call and never cleared here. Only the first badge update
     * in each fragment instance takes effect; later calls, for example from compareResults after
     * QuizDone returns, do nothing.
     */
    public boolean isBadgeSyncRunning = false;
    private boolean isTotalPointAdded = false;
    AdaptiveDBHelper dbHelper;
    SavePref savePref;
    ReadPref readPref;
    InterstitialAd mInterstitialAd;
    /**
     * Eleven per-badge counts in total (with the next two lines), each loaded by getUserBadgeStats
     * from the badge helper before any update in onCreateView.
     */
    int quiz_count, quiz_play_in_row_count, quiz_win_count, quiz_win_In_row_count, quiz_win_topic_count;
    int quiz_win_wrong_question_count, quiz_lost_in_row_count, quiz_tie_count;
    int challenge_friend_count, challenge_friend_in_row_count, max_quiz_score_count;

    /**
     * Builds the whole screen in one pass. It binds views, sets the player's score and the
     * opponent's name and avatar, adds this score to the stored total and loads badge counts. It
     * then takes the bot path, or the human path that may start the QuizDone and AsyncQuizDone
     * requests.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable
            ViewGroup container, @Nullable
            Bundle savedInstanceState) {

        // attachToRoot is false because the FragmentManager attaches the returned view itself.
        viewMain = inflater.inflate(R.layout.play_section_result, container, false);
        ctx = getActivity();
        homeScreen = new HomeScreen();
        toastCustom = new ToastCustom(getActivity());
        dbHelper = AdaptiveDBHelper.getInstance(getActivity());
        readPref = new ReadPref(getActivity());
        savePref = new SavePref(getActivity());
        // Shares the "play_result_screen" event name with FlurryAgent.endTimedEvent in onStop.
        StaticMethods.captureDetailsFromFlurry("play_result_screen", "play_result_screen", "start");

        imageLoader = new ImageLoader(getActivity());
        // Covers nearly all of the setup. An exception anywhere in it, such as missing arguments
        // or a non-numeric stored score, skips the rest of that setup. Only the code after the
        // catch still runs: the bot score text, the track record and the surrender cleanup.
        try {
            params = new LinkedHashMap<String, Object>();
            youScoreTv = (TextView) viewMain.findViewById(R.id.yourScore);
            otherTv = (TextView) viewMain.findViewById(R.id.opponentName);
            otherScoreTv = (TextView) viewMain.findViewById(R.id.opponentScore);
            youTv = (TextView) viewMain.findViewById(R.id.yourName);
            result_frame_layout = (FrameLayout) viewMain.findViewById(R.id.result_frame_layout);
            shareLayout = (LinearLayout) viewMain.findViewById(R.id.shareLayout);
            share_socialMediaLayout = (RelativeLayout) viewMain.findViewById(R.id.share_socialMediaLayout);
            notificationLayout = (LinearLayout) viewMain.findViewById(R.id.notifyLayout);
            resultTv = (TextView) viewMain.findViewById(R.id.textViewResult);
            notificationText = (TextView) viewMain.findViewById(R.id.notificationText);
            myImage = (ImageView) viewMain.findViewById(R.id.yourImage);
            otherImage = (ImageView) viewMain.findViewById(R.id.opponentImage);
            result_img = (ImageView) viewMain.findViewById(R.id.result_img);
            System.out.println("bot scoreeeeeeeeeeeeeeee  result " + SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "bot_tot_points"));
            shareplay = "I just beat " + SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "oppName")
                    + "in a " + SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "topic_name")
                    + " on the WordQuest App. It\ufffds a really fun way to improve your English"
                    + "language skills.\n\n Download it now:\n play.google.com/wordquest";
            // Wrapped on its own so that a failure to stop the sound cannot abort the result
            // screen.
            try {
                CommonUtils.stopSound(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            /*********
             * Show Interstitial Ad
             *************/
            mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId(Constants.Interstitial_ID);

            AddManager.showFullScreenAd(mInterstitialAd, getActivity());

            // Normalises the two placeholder values, "null" and empty, to "0", because later code
            // parses myScore with Integer.parseInt and Integer.valueOf.
            myScore = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "my_score");
            if (myScore.equals("null") || myScore.equals("")) {
                myScore = "0";
            }
            youScoreTv.setText(myScore + "");


            // Bundle getters return 0, false or null for keys that are absent, so a missing
            // "user_point" reads as 0 points and a missing "is_bot_play" takes the human-opponent
            // path.
            Bundle bundle = getArguments();
            userTotalPoint = bundle.getInt("user_point");
            botTotalPoints = bundle.getInt("bot_point");
            isBotPlay = bundle.getBoolean("is_bot_play");
            quizId = bundle.getInt("quiz_id");

            Log.i("Check", "quiz id is while getting bundle :" + quizId);
            // bot_ID is stored in the local quiz row. avtar_bot picks the gendered placeholder
            // image for the opponent.
            bot_ID = bundle.getString("bot_ID");
            avtar_bot = bundle.getString("bot_avtar");
            if (bundle != null) {
                isSurrender = bundle.getBoolean("surrender");
            }

            Log.i("check", "is surrender------  " + isSurrender);
            String welcomeString = "<font color='" + Color.parseColor("#ffffff") + "'>You will receive a notification \n when </font>" + "<font color='" + Color.parseColor("#00ac4c") + "'>" + SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "oppName") + "</font>" + "<font color='" + Color.parseColor("#ffffff") + "'> completes your \n challenge</font>";
            notificationText.setText(Html.fromHtml(welcomeString));

            // Picks the opponent's placeholder by avtar_bot. "Female" in any letter case gives the
            // female icon, and any other non-null value gives the male icon. An empty URL sets the
            // icon directly without going through the image loader.
            try {
                String urluser = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "oppImage");
                Log.i("Check", "gender is: " + avtar_bot);
                if (avtar_bot != null) {
                    if (avtar_bot.equalsIgnoreCase("Female")) {
                        if (urluser.equals("")) {
                            otherImage.setImageResource(R.drawable.user_fe_icon);
                        } else {
                            imageLoader.DisplayImage(urluser, otherImage, R.drawable.user_fe_icon);
                        }
                    } else {
                        if (urluser.equals("")) {
                            otherImage.setImageResource(R.drawable.user_icon);
                        } else {
                            imageLoader.DisplayImage(urluser, otherImage, R.drawable.user_icon);
                        }
                    }
                } else {
                    // With no avatar argument, the URL goes through the loader using the generic
                    // default image as its placeholder.
                    imageLoader.DisplayImage(urluser, otherImage, R.drawable.default_img);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (avtar_bot.equalsIgnoreCase("Female")) {
                    otherImage.setImageResource(R.drawable.user_fe_icon);
                } else {
                    otherImage.setImageResource(R.drawable.user_icon);
                }
            }
            // A stored user id that is neither "null" nor empty counts as a known user. That user
            // gets the city line under "You" and the stored photo; otherwise the label is just
            // "You" with a gendered icon.
            if (!SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userId").equals("null") && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userId").equals("") && SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userId") != null) {
                if (!SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "city").equals("null") && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "city").equals("") && SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "city") != null) {
                    youTv.setText("You" + "\n" + SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "city"));
                } else {
                    youTv.setText("You");
                }
                try {
                    String url = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhoto");
                    // A true result from userGenderCheck selects the female placeholder here and
                    // in the fallbacks below.
                    if (Engine.userGenderCheck(getActivity())) {
                        imageLoader.DisplayImage(url, myImage, R.drawable.user_fe_icon);
                    } else {
                        imageLoader.DisplayImage(url, myImage, R.drawable.user_icon);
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
                youTv.setText("You");
                if (Engine.userGenderCheck(getActivity())) {
                    myImage.setImageResource(R.drawable.user_fe_icon);
                } else {
                    myImage.setImageResource(R.drawable.user_icon);
                }
            }

            // The opponent label gets the city on a second line only when "oppCity" holds a real
            // value. For example, name "Asha" and city "Pune" show as "Asha\nPune".
            if (!SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "oppCity").equals("null") && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "oppCity").equals("") && SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "oppCity") != null) {
                otherTv.setText(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "oppName") + "\n" + SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "oppCity"));
            } else {
                otherTv.setText(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "oppName"));
            }

            // setUpUI runs after viewMain is inflated and looked up, because it finds the buttons
            // inside viewMain.
            setupActionBar();
            setHasOptionsMenu(true);
            setUpUI();
            try {
                // A stored "" or "null" total counts as 0. A non-numeric stored value makes
                // Integer.valueOf throw, which the catch below absorbs, leaving the total
                // unchanged and isTotalPointAdded false.
                String coin_check = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "total_point");
                if (coin_check.equals("") || coin_check.equals("null")) {
                    coin_check = "0";
                }
                if (coin_check != null && !isTotalPointAdded) {
                    int temp_score = Integer.valueOf(coin_check);
                    // Adds this quiz's score to the running total once per fragment instance.
                    // Example: stored "120" and myScore "30" store "150". This must stay before
                    // the badge code, which reads the new total.
                    temp_score = temp_score + Integer.valueOf(myScore);
                    SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "total_point", String.valueOf(temp_score));
                    isTotalPointAdded = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Loads the badge counts before any updateBadgesTables call in this method. A
            // surrender skips both.
            if (!isSurrender) {
                getUserBadgeStats();
            }
            // On the bot path the score views and result come from the integer arguments. None of
            // the server AsyncTasks are started on this path.
            if (isBotPlay) {
                otherScoreTv.setText(botTotalPoints + "");
                insertSyncPlayQuiz();
                displayResult();
            } else {

                // This block runs only when the stored flag says this player is not user one. It
                // compares against the stored "bot_tot_points" when the opponent is a bot user,
                // "is_bot_value" is "2", or a challenge was accepted.
                if (!readPref.getIsUserOne()) {
                    if (isSurrender == false) {
                        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "is_bot_user").equals("true") || SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "is_bot_value").equals("2") || SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "challenge_accepted").equals("true")) {

                            // A missing or placeholder opponent score hides the opponent's score
                            // view instead of showing an empty badge.
                            String score = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "bot_tot_points");
                            if (score != null && !score.equalsIgnoreCase("null") && !score.equalsIgnoreCase("")) {
                                otherScoreTv.setText(score);

                            } else {
                                otherScoreTv.setVisibility(View.GONE);
                            }

                            // Strictly greater is a win (code 1), equal is a tie (code 2),
                            // anything else is a loss (code 0). For example, myScore "40" against
                            // "35" shows the win image with the player's score in green.
                            if (Integer.parseInt(myScore) > Integer.parseInt(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "bot_tot_points"))) {
                                updateBadgesTables(1, Integer.parseInt(myScore));
                                result_img.setImageResource(R.drawable.you_win_txt);
                                setBackgroundResource(youScoreTv, R.drawable.rounded_text_view_bg_green);
                                setBackgroundResource(otherScoreTv, R.drawable.rounded_text_view_bg);

                            } else if (Integer.parseInt(myScore) == Integer.parseInt(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "bot_tot_points"))) {
                                updateBadgesTables(2, Integer.parseInt(myScore));
                                result_img.setImageResource(R.drawable.its_a_tie_txt);
                                youScoreTv.setBackgroundResource(R.drawable.rounded_text_view_bg_blue);
                                otherScoreTv.setBackgroundResource(R.drawable.rounded_text_view_bg_blue);
                            } else {
                                updateBadgesTables(0, Integer.parseInt(myScore));
                                result_img.setImageResource(R.drawable.better_luck_next_time);
                                setBackgroundResource(youScoreTv, R.drawable.rounded_text_view_bg);
                                setBackgroundResource(otherScoreTv, R.drawable.rounded_text_view_bg_green);
                            }
                        }

                    } else {
                        youScoreTv.setText("");
                        youScoreTv.setVisibility(View.GONE);
                        otherScoreTv.setText("");
                        otherScoreTv.setVisibility(View.GONE);
                        result_img.setImageResource(R.drawable.surrender_txt_img);
                    }
                }
                // Picks one of three human-opponent flows: a pending challenge waiting for the
                // other player, a bot-user match, or a live match that is compared at once. Each
                // flow may then report the score to the server.
                if (isSurrender == false) {
                    // Opponent offline ("2"), a friend challenge, or an accepted challenge counts
                    // as turn-based play.
                    if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "is_opponent_online").equals("2")||SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "friend_challenge").equals("true")||SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "challenge_accepted").equals("true")) {
                        // Unless the challenge was accepted, the opponent has not played yet. The
                        // score shows "?", the share and result views are hidden, and "<name>'s
                        // turn" is shown with the notification text.
                        if (!SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "challenge_accepted").equals("true")) {
                            otherScoreTv.setText("?");
                            shareLayout.setVisibility(View.INVISIBLE);
                            share_socialMediaLayout.setVisibility(View.GONE);
                            notificationLayout.setVisibility(View.VISIBLE);
                            result_img.setVisibility(View.GONE);
                            result_frame_layout.setVisibility(View.GONE);
                            resultTv.setText(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "oppName") + "'s turn");
                            resultTv.setVisibility(View.VISIBLE);
                        }
                        // Code 4 adds only the base and non-streak badges. If the block above
                        // already ran updateBadgesTables, isBadgeSyncRunning makes this call do
                        // nothing.
                        updateBadgesTables(4, Integer.parseInt(myScore));
                    } else if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "is_bot_user").equals("true")) {
                        // Engine.QUIZ_DONE is a static flag that QuizDone sets to true after a
                        // successful reply. While it holds, no further done request is sent from
                        // this screen.
                        if (!Engine.QUIZ_DONE) {
                            new QuizDone().execute();
                        }
                    } else {
                        // When this player accepted a challenge, the opponent's score is shown
                        // from the stored value, with "1000" used when none is stored.
                        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "accept_challenge").equals("true")) {

                            String score = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "bot_tot_points");
                            if (score != null && !score.equalsIgnoreCase("null") && !score.equalsIgnoreCase("")) {
                                otherScoreTv.setText(score);

                            } else {
                                otherScoreTv.setText("1000");
                            }

                            // Clearing the flag before QuizDone runs sends its onPostExecute down
                            // the branch that parses the server reply and can start polling.
                            SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "accept_challenge", "false");
                        }
                        // compareResults reads "bot_tot_points" itself. A parse failure is caught
                        // here so that QuizDone is still started.
                        try {
                            compareResults();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!Engine.QUIZ_DONE) {
                            new QuizDone().execute();
                        }
                    }
                    // Runs in addition to the branch above whenever the static setting is "1". It
                    // does not depend on which flow was taken.
                    if (Constants.isAsynQuizDone.equalsIgnoreCase("1")) {
                        new AsyncQuizDone().execute();
                    }
                } else {
                    youScoreTv.setText("");
                    youScoreTv.setVisibility(View.GONE);
                    otherScoreTv.setText("");
                    otherScoreTv.setVisibility(View.GONE);
                    result_img.setImageResource(R.drawable.surrender_txt_img);
                }
                // Resets the static bot score held by PlayWithUserFragment once the human path has
                // used the stored values.
                PlayWithUserFragment.botTotalPoint = 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sets the bot score again after the try, so it still shows if setup stopped part-way.
        if (isBotPlay) {
            otherScoreTv.setText(botTotalPoints + "");
        }

        AdaptiveDBHelper.getInstance(getActivity());
        Utilities.insertUserTrackRecord(getActivity());
        // Runs even if the setup above failed, so the local record of a surrendered quiz is
        // removed for every surrender result.
        if (isSurrender) {
            dbHelper.deleteSurrenderQuizID(quizId);
        }
        return viewMain;

    }

    /**
     * Looks up the share, invite and back buttons and routes all of their clicks to onClick. The
     * cast in the last line needs the application class to be MyApplication.
     */
    private void setUpUI() {
        inviteWhatsapp = (ImageView) viewMain.findViewById(R.id.inviteWhatsapp);
        inviteMail = (ImageView) viewMain.findViewById(R.id.inviteMail);
        inviteSms = (ImageView) viewMain.findViewById(R.id.inviteSms);
        shareFB = (ImageView) viewMain.findViewById(R.id.share_fb);
        shareTW = (ImageView) viewMain.findViewById(R.id.share_tw);
        shareGP = (ImageView) viewMain.findViewById(R.id.share_gp);
        backToTopicBtn = (ImageView) viewMain.findViewById(R.id.backToPlayTopics);
        // bringToFront moves the back button to the end of its parent's child list, so it is drawn
        // above any sibling that overlaps it.
        backToTopicBtn.bringToFront();
        inviteMail.setOnClickListener(this);
        inviteSms.setOnClickListener(this);
        inviteWhatsapp.setOnClickListener(this);
        shareFB.setOnClickListener(this);
        shareTW.setOnClickListener(this);
        shareGP.setOnClickListener(this);
        backToTopicBtn.setOnClickListener(this);
        ((MyApplication) getActivity().getApplication()).trackScreenView("Play Result Screen");
    }

    /**
     * Used for the result badge colours. On Lollipop and later it only swaps the background; on
     * older versions a view with 8px padding on each side keeps that 8px after the swap.
     */
    public void setBackgroundResource(View view, int resId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // setting a background resets the padding on older versions, so restore it
            int paddingTop = view.getPaddingTop();
            int paddingLeft = view.getPaddingLeft();
            int paddingRight = view.getPaddingRight();
            int paddingBottom = view.getPaddingBottom();
            view.setBackgroundResource(resId);
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        } else {
            view.setBackgroundResource(resId);
        }
    }

    /**
     * Casts the host to HomeScreen, so this fragment can only be shown inside that activity. A
     * missing action bar is skipped.
     */
    private void setupActionBar() {
        ActionBar actionBar = ((HomeScreen) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            // Shows the custom back arrow as the up indicator while the custom action-bar view is
            // turned off.
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
            actionBar.setDisplayShowCustomEnabled(false);

        }
    }

    /**
     * Cancels polling and drops any OpponentUpdate start already posted to the handler, so no new
     * poll begins after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        stoptimertask();
        // Passing null removes every pending callback and message on this handler, including a run
        // posted just before the timer was cancelled.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Each share or invite case passes the current shareMsg or a stored invite text to its target.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Facebook and Twitter sharing replace the content frame with a new fragment tagged
            // "check" and add it to the back stack, so Back returns to this result.
            case R.id.share_fb:
                Fragment fragment = new FacebookScreenInvite();
                FragmentManager fm = getFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putString("shareplaydata", shareMsg);
                fragment.setArguments(bundle);
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, fragment, "check");
                ft.addToBackStack(fm.getClass().getName());
                ft.commit();
                break;

            // The Google+ share opens an activity and carries the text under "result_google".
            case R.id.share_gp:
                Intent intent = new Intent(getActivity(), GooglePlusInvite.class);
                intent.putExtra("result_google", shareMsg);
                startActivity(intent);
                break;

            case R.id.share_tw:
                Fragment fragmentTwitter = new TwitterScreenInvite();
                FragmentManager fmT = getFragmentManager();
                FragmentTransaction ftT = fmT.beginTransaction();
                Bundle bundle2 = new Bundle();
                bundle2.putString("result_twitter", shareMsg);
                fragmentTwitter.setArguments(bundle2);
                ftT.replace(R.id.content_frame, fragmentTwitter, "check");
                ftT.addToBackStack(fmT.getClass().getName());
                ftT.commit();
                break;

            // A null stored invite text shows a toast instead of opening the invite.
            case R.id.inviteWhatsapp:
                String msg = SharedPrefrnceJalviVik.getSharedPrefData(
                        getActivity(), "invite_whatsapp");
                if (msg != null) {
                    new WhatsAppInvite(getActivity()).onClickWhatsApp(msg, false);
                } else {
                    toastCustom.show("Content is not Present.");
                }
                break;

            case R.id.inviteSms:
                String msgSMS = SharedPrefrnceJalviVik.getSharedPrefData(
                        getActivity(), "invite_sms");
                if (msgSMS != null) {
                    new SmsInvite(getActivity()).show(msgSMS, false);
                } else {
                    toastCustom.show("Content is not Present.");
                }
                break;

            // Email reads the same "invite_whatsapp" preference text as the WhatsApp invite.
            case R.id.inviteMail:
                String msgEmail = SharedPrefrnceJalviVik.getSharedPrefData(
                        getActivity(), "invite_whatsapp");
                if (msgEmail != null) {
                    new EmailInvite(getActivity()).emailInvite(msgEmail, false);
                } else {
                    toastCustom.show("Content is not Present.");
                }
                break;
            // Opens the topic list at position 0 and keeps this result on the back stack.
            case R.id.backToPlayTopics:
                Bundle args = new Bundle();
                args.putInt("pos", 0);
                FragmentManager fmt = getFragmentManager();
                Fragment fragmentTopic = new PlayScreenFragment();
                fragmentTopic.setArguments(args);
                FragmentTransaction ftTopic = fmt.beginTransaction();
                ftTopic.replace(R.id.content_frame, fragmentTopic);
                ftTopic.addToBackStack(fragmentTopic.getClass().getName());
                ftTopic.commit();
                break;

            default:
                break;
        }
    }

    ;

    /**
     * Fetches share text for the current result and stores it in shareMsg. onPreExecute builds the
     * request on the UI thread, doInBackground only makes the call, and onPostExecute parses the
     * reply.
     */
    public class PlayShareContent extends AsyncTask<Void, String, String> {


        private Map<String, Object> shareParams = new LinkedHashMap<String, Object>();
        private LoadingBar loadingBar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            shareParams.put("oppo_name", SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "oppName"));
            shareParams.put("topic_title", SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "topic_name"));
            // content_type is "1" only when the result text reads exactly "You Win"; any other
            // text sends "2".
            if (resultTv.getText().toString().equals("You Win")) {
                shareParams.put("content_type", "1");
            } else
                shareParams.put("content_type", "2");
        }

        @Override
        protected String doInBackground(Void... arg0) {

            WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
            // Returns null when the call fails, and onPostExecute treats null as a communication
            // failure.
            String json = jsonParser.makeServiceCall("https://quizserver.example/api_new/play/get_result_share_content", 2, shareParams);

            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null reply shows the failure toast and leaves shareMsg as it was.
            if (result == null) {
                toastCustom.show("Server communication failed.");

            } else {
                try {

                    JSONObject resObj = new JSONObject(result);
                    String error = resObj.getString("error");
                    // getString throws when "error" is missing, so a reply without that key
                    // reaches the outer catch and shows the toast. Only an empty error string
                    // counts as success.
                    if (error != null && error.equals("")) {
                        JSONObject data;

                        try {
                            data = resObj.getJSONObject("data");
                            // A "data" object without "content" sets shareMsg to "".
                            shareMsg = data.optString("content", "");

                        } catch (Exception e) {
                            e.printStackTrace();
                            toastCustom.show("Server communication failed.");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toastCustom.show("Server communication failed.");
                }
            }
        }
    }

    ;

    /**
     * One polling request for the opponent's progress, started every 3 seconds by the timer task.
     * Each successful reply updates the opponent's score, re-evaluates the result and stops
     * polling once the opponent is done.
     */
    class OpponentUpdate extends AsyncTask<String, String, String> {

        private Map<String, Object> paramsOpponentUpdate;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            paramsOpponentUpdate = new LinkedHashMap<String, Object>();
            // ctx holds the activity captured in onCreateView, so the cast holds while this
            // fragment is attached to its activity.
            paramsOpponentUpdate.put("quiz_id", SharedPrefrnceJalviVik.getSharedPrefData((Activity) ctx, "quizId"));
            paramsOpponentUpdate.put("player_label", SharedPrefrnceJalviVik.getSharedPrefData((Activity) ctx, "player_label"));
        }

        @Override
        protected String doInBackground(String... param) {

            WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
            String json = jsonParser.makeServiceCall("https://quizserver.example/api_new/play/sync_quiz_oppo_update", 2, paramsOpponentUpdate);

            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("final result sync play-------------------  " + result);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // optString returns "" when "error" is absent, so a reply without that key is
                    // treated as success.
                    if (jsonObject.optString("error").equals("")) {

                        JSONObject data = jsonObject.optJSONObject("data");
                        // An absent "data" object makes optJSONObject return null, and the next
                        // line throws into the catch, so the score is left unchanged.
                        oppopnentScore = data.optString("oppo_total_points");

                        if (data.optString("is_opponent_done").equals("1")) {
                            isOpponentDone = true;
                        } else {
                            isOpponentDone = false;
                        }

                        otherScoreTv.setText(oppopnentScore);
                        updateScore();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Checked after every reply, failed or not. A failed poll leaves isOpponentDone as it
            // was, so polling continues.
            if (isOpponentDone){
                stoptimertask();
            }

        }


    }

    /**
     * Called from QuizDone when the opponent has neither finished nor surrendered. OpponentUpdate
     * stops it again once the opponent is done.
     */
    public void startTimer() {
        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        //schedule the timer to run immediately and then every 3000ms
        timer.schedule(timerTask, 0, 3000);
    }

    /**
     * A poll already posted to the handler still runs after cancel. onDestroy clears those as
     * well.
     */
    public void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * TimerTask.run executes on the Timer's background thread. Posting to the handler makes the
     * AsyncTask start on the handler's thread instead.
     */
    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                // Each tick starts a new OpponentUpdate, because an AsyncTask instance can only be
                // executed once.
                handler.post(new Runnable() {
                    public void run() {
                        new OpponentUpdate().execute();
                    }
                });

            }
        };
    }


    /**
     * Re-evaluates the result against oppopnentScore and then starts a new PlayShareContent. It
     * does not update badges.
     */
    public void updateScore() {
        // An opponent surrender is a win whatever the scores are.
        if (isOppoSurrender) {
            result_img.setImageResource(R.drawable.you_win_txt);
            setBackgroundResource(youScoreTv, R.drawable.rounded_text_view_bg_green);
            setBackgroundResource(otherScoreTv, R.drawable.rounded_text_view_bg);
        } else if (isOpponentDone) {
            if (Integer.parseInt(myScore) == Integer.parseInt(oppopnentScore)) {
                result_img.setImageResource(R.drawable.its_a_tie_txt);
                setBackgroundResource(youScoreTv, R.drawable.rounded_text_view_bg_blue);
                setBackgroundResource(otherScoreTv, R.drawable.rounded_text_view_bg_blue);
            } else if (Integer.parseInt(myScore) > Integer.parseInt(oppopnentScore)) {
                result_img.setImageResource(R.drawable.you_win_txt);
                setBackgroundResource(youScoreTv, R.drawable.rounded_text_view_bg_green);
                setBackgroundResource(otherScoreTv, R.drawable.rounded_text_view_bg);
            } else {
                result_img.setImageResource(R.drawable.better_luck_next_time);
                setBackgroundResource(youScoreTv, R.drawable.rounded_text_view_bg);
                setBackgroundResource(otherScoreTv, R.drawable.rounded_text_view_bg_green);
            }
        }
        // Runs on every call, including each successful poll.
        new PlayShareContent().execute();

    }

    /**
     * Decides the result against the stored "bot_tot_points" rather than oppopnentScore and
     * records it in the badges. The whole body is in a try, so a non-numeric score skips both the
     * badge update and the share request.
     */
    public void compareResults() {

        try {
            if (isOppoSurrender) {
                result_img.setImageResource(R.drawable.you_win_txt);
                setBackgroundResource(youScoreTv, R.drawable.rounded_text_view_bg_green);
                setBackgroundResource(otherScoreTv, R.drawable.rounded_text_view_bg);
                updateBadgesTables(1, Integer.parseInt(myScore));
            } else if (Integer.parseInt(myScore) == Integer.parseInt(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "bot_tot_points"))) {
                result_img.setImageResource(R.drawable.its_a_tie_txt);
                setBackgroundResource(youScoreTv, R.drawable.rounded_text_view_bg_blue);
                setBackgroundResource(otherScoreTv, R.drawable.rounded_text_view_bg_blue);
                updateBadgesTables(2, Integer.parseInt(myScore));
            } else if (Integer.parseInt(myScore) > Integer.parseInt(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "bot_tot_points"))) {
                result_img.setImageResource(R.drawable.you_win_txt);
                setBackgroundResource(youScoreTv, R.drawable.rounded_text_view_bg_green);
                setBackgroundResource(otherScoreTv, R.drawable.rounded_text_view_bg);
                updateBadgesTables(1, Integer.parseInt(myScore));
            } else {
                result_img.setImageResource(R.drawable.better_luck_next_time);
                setBackgroundResource(youScoreTv, R.drawable.rounded_text_view_bg);
                setBackgroundResource(otherScoreTv, R.drawable.rounded_text_view_bg_green);
                updateBadgesTables(0, Integer.parseInt(myScore));
            }
            // Starts only after one of the branches finished without a parse error.
            new PlayShareContent().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports this player's final score to the server and reads back the opponent's state.
     * onPostExecute then either shows a live result and may start polling, or settles an accepted
     * challenge through compareResults.
     */
    class QuizDone extends AsyncTask<String, String, String> {
        private Map<String, Object> quizDoneParams = new LinkedHashMap<String, Object>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses its own map, so keys that AsyncQuizDone adds do not reach this request.
            quizDoneParams.put("quiz_id", SharedPrefrnceJalviVik.getSharedPrefData((Activity) ctx, "quizId"));
            quizDoneParams.put("player_label", SharedPrefrnceJalviVik.getSharedPrefData((Activity) ctx, "player_label"));
            quizDoneParams.put("total_points", SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "my_score"));
        }

        @Override
        protected String doInBackground(String... params) {

            WebServiceHandler jsonParser1 = new WebServiceHandler(getActivity());
            // Sends this task's own map rather than the varargs parameter.
            String json = jsonParser1.makeServiceCall("https://quizserver.example/api_new/play/my_sync_quiz_done", 2, quizDoneParams);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Only the exact value "false" parses the reply. Any other value, including empty,
            // takes the else branch.
            if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "accept_challenge").equals("false")) {

                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        if (jsonObject.optString("error").equals("")) {

                            JSONObject data = jsonObject.optJSONObject("data");
                            oppopnentScore = data.optString("oppo_total_points");

                            if (data.optString("is_opponent_done").equals("1")) {
                                isOpponentDone = true;
                            } else {
                                isOpponentDone = false;

                            }
                            if (data.optString("is_opponent_surrender").equals("1")) {
                                isOppoSurrender = true;
                            } else {
                                isOppoSurrender = false;
                            }
                            // Set only on a successful reply, so a failed request leaves
                            // onCreateView free to send another done request.
                            Engine.QUIZ_DONE = true;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // For these players the score from the reply is shown even when the request
                // failed. In that case oppopnentScore is still "0", both flags are false, and
                // polling starts.
                if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "is_bot_user").equals("false") || SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "is_bot_value").equals("2")) {
                    otherScoreTv.setText(oppopnentScore);

                    updateScore();
                    // Polling is needed only while the opponent can still change the result.
                    if (!isOppoSurrender && !isOpponentDone) {
                        startTimer();
                    }
                }
            } else {
                // An accepted challenge shows the friend's points held by PlayWithUserFragment and
                // clears the flag so the next screen does not see it.
                if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "accept_challenge").equals("true")) {
                    otherScoreTv.setText(PlayWithUserFragment.friendPoints + "");

                    SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "accept_challenge", "false");
                }
                compareResults();
            }
            // Runs on every reply. With the request started by updateScore or compareResults, one
            // reply can start more than one share request; whichever finishes last sets shareMsg.
            new PlayShareContent().execute();
        }
    }

    /**
     * Reports an asynchronous quiz as finished and reads the opponent's points. For an accepted
     * challenge, it stores those points where compareResults reads them and shows the result.
     */
    public class AsyncQuizDone extends AsyncTask<String, String, String> {
        private String oppopnentScoreAsync;
        private Map<String, Object> asyncParams = new LinkedHashMap<String, Object>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            asyncParams.put("quiz_id", SharedPrefrnceJalviVik.getSharedPrefData((Activity) ctx, "quizId"));
            asyncParams.put("player_label", SharedPrefrnceJalviVik.getSharedPrefData((Activity) ctx, "player_label"));
            asyncParams.put("total_points", SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "my_score"));

            // "HH" is the 24-hour field. For example, 14:05:09 is sent as 14:05:09.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Formatted in the device's default time zone.
            String connected_on = sdf.format(new Date());
            Log.i("Check", "date added is :" + connected_on);
            asyncParams.put("date_added", connected_on);
            System.out.println("AsyncQuizDone PlayResultScreen line no. 725 request jsone " + String.valueOf(asyncParams));
        }

        @Override
        protected String doInBackground(String... params) {

            WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
            String json = jsonParser.makeServiceCall("https://quizserver.example/api_new/playnew/done_asynch_quiz", 2, asyncParams);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Marks the opponent as online ("1") before the reply is parsed, whether or not the
            // request succeeded.
            SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "is_opponent_online", "1");
            System.out.println("AsyncQuizDone PlayResultScreen line no. 725 response jsone " + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optString("error").equals("")) {

                    JSONObject data = jsonObject.optJSONObject("data");
                    oppopnentScoreAsync = data.optString("opponent_points", "");
                    // A missing, empty or "null" opponent score becomes "0".
                    if (oppopnentScoreAsync.equalsIgnoreCase("null") || oppopnentScoreAsync.equalsIgnoreCase("")) {
                        oppopnentScoreAsync = "0";
                    }
                    if (data.optString("is_opponent_done").equals("1")) {
                        isOpponentDone = true;
                    } else {
                        isOpponentDone = false;

                    }
                    if (data.optString("is_opponent_surrender").equals("1")) {
                        isOppoSurrender = true;
                    } else {
                        isOppoSurrender = false;
                    }
                    Engine.ASYNC_QUIZ_DONE = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Storing the score in "bot_tot_points" before compareResults runs is what makes the
            // comparison use the opponent's real points.
            if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "challenge_accepted").equals("true")) {
                otherScoreTv.setText(oppopnentScoreAsync);
                SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "bot_tot_points", oppopnentScoreAsync);
                compareResults();
            }
            // Clears the friend-challenge flag after the reply so later results do not take the
            // turn-based branch again.
            if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "friend_challenge").equals("true")) {
                SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "friend_challenge", "false");
            }
        }

    }

    /**
     * Loads a fresh interstitial, then after 7000 ms shows it only if loading has finished by
     * then.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);

        final Handler handler = new Handler(Looper.getMainLooper());
        // Uses a main-looper handler so that show() runs on the UI thread.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        }, 7000);

    }

    /**
     * Decides a bot match from the integer arguments. For example, 50 against 50 is a tie (code 2)
     * and 20 against 35 is a loss (code 0); only strictly more points wins.
     */
    private void displayResult() {
        /***
         * Calculate result for bot user
         * */

        if (userTotalPoint > botTotalPoints) {
            result_img.setImageResource(R.drawable.you_win_txt);
            setBackgroundResource(youScoreTv, R.drawable.rounded_text_view_bg_green);
            setBackgroundResource(otherScoreTv, R.drawable.rounded_text_view_bg);
            updateBadgesTables(1, userTotalPoint);
        } else if (userTotalPoint == botTotalPoints) {
            result_img.setImageResource(R.drawable.its_a_tie_txt);
            setBackgroundResource(youScoreTv, R.drawable.rounded_text_view_bg_blue);
            setBackgroundResource(otherScoreTv, R.drawable.rounded_text_view_bg_blue);
            updateBadgesTables(2, userTotalPoint);
        } else {
            result_img.setImageResource(R.drawable.better_luck_next_time);
            setBackgroundResource(youScoreTv, R.drawable.rounded_text_view_bg);
            setBackgroundResource(otherScoreTv, R.drawable.rounded_text_view_bg_green);
            updateBadgesTables(0, userTotalPoint);
        }
    }

    /**
     * Saves the finished bot match as a local row marked done, not surrendered, and with
     * "is_quiz_sync" set to "0".
     */
    private void insertSyncPlayQuiz() {
        /**
         * Insert Local Quiz Data
         * */

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formatted as "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
        String connected_on = sdf.format(new Date());
        System.out.println("Connected on----  " + connected_on);

        // Falls back to "hi" when no language prefix is stored.
        String language = PreferenceConnector.readString(getActivity(), "Language_prefix", "hi");
        String topicIdStr = SharedPrefrnceJalviVik.getSharedPrefData((Activity) ctx, "topicId");
        // A non-numeric stored topic id throws here. The onCreateView catch then skips
        // displayResult for this match.
        int topicId = Integer.parseInt(topicIdStr);


        SyncPlayQuizBean bean = new SyncPlayQuizBean();
        bean.setBot_total_point(botTotalPoints);
        bean.setConnected_on(connected_on);
        bean.setIs_quiz_done("1");
        bean.setIs_surrender("0");
        bean.setLanguage(language);
        bean.setQuiz_id(quizId);


        Log.i("Check", "quiz id is while inserting :" + quizId);

        bean.setUser_total_points(userTotalPoint);
        bean.setTopic_id(topicId);
        bean.setBot_id(bot_ID);
        // Together with setIs_quiz_done("1") and setIs_surrender("0"), this gives the fixed flags
        // every bot-play row is saved with.
        bean.setIs_quiz_sync("0");
        dbHelper.insertIntoSyncPlayQuizTable(bean);

    }

    /**
     * iswin is 0 for a loss, 1 for a win, 2 for a tie and 4 for a challenge still waiting on the
     * opponent. The method collects badge root ids into a comma list, increments their stats with
     * one SQL update, sets a few value-based stats, and then checks each listed root for a new
     * badge.
     */
    private void updateBadgesTables(int iswin, int userPoints) {
        if (!isBadgeSyncRunning) {
            isBadgeSyncRunning = true;
            // The list starts with a number rather than a comma, and every later addition begins
            // with a comma. split(",") therefore yields no empty element for parseInt in the award
            // loop.
            String updateBadgeRootIds = "" + Constants.QUIZ_WIZZ;
            // The two streak roots are counted for any decided result, but not for a pending
            // challenge.
            if (iswin != 4) {
                updateBadgeRootIds += "," + Constants.WINNING_STREAK + "," + Constants.LOOSING_STREAK;
            }

            int dialogShowBadge = 0;

            // Friend-challenge badges are counted only for matches against a person that were not
            // surrendered.
            if (!isBotPlay && !isSurrender) {
                updateBadgeRootIds += getBadgesChallenge();
            }
            // A loss with 0 points also counts OUT_FOR_A_DUCK, and the winning-streak row is
            // adjusted before the increment below runs.
            if (iswin == 0) {

                if (userPoints == 0) {
                    updateBadgeRootIds += "," + Constants.OUT_FOR_A_DUCK;
                }
                // Runs before the combined increment query, so that query sees the adjusted row.
                dbHelper.updateBadgeTableIfNotInRow(Constants.WINNING_STREAK, -1);
            } else if (iswin == 1) {
                updateBadgeRootIds += "," + Constants.WINNING_THEAM;
                boolean inRow = checkWinInRow();
                if (inRow) {
                    updateBadgeRootIds += "," + Constants.TOPIC_MASTERY;
                }
                dbHelper.updateBadgeTableIfNotInRow(Constants.LOOSING_STREAK, -1);
            } else if (iswin == 2) {

                if (userPoints == 0) {
                    updateBadgeRootIds += "," + Constants.OUT_FOR_A_DUCK;
                }
                updateBadgeRootIds += "," + Constants.PHOTO_FINISH;
                dbHelper.updateBadgeTableIfNotInRow(Constants.WINNING_STREAK, -1);
                dbHelper.updateBadgeTableIfNotInRow(Constants.LOOSING_STREAK, -1);
            }

            // An empty stored date counts as 1. Otherwise Engine.getDifference of the stored date
            // decides: 1 and 2 both count QUIZ_TENACITY, and 2 also calls the not-in-row update
            // with 0. Any other value adds nothing.
            int playIsInRow;
            String QuizPlayInRowLastdate = dbHelper.getPlayInRowDate(Constants.QUIZ_TENACITY);
            if (QuizPlayInRowLastdate.equals("")) {
                playIsInRow = 1;

            } else {
                // The stored date is passed through Engine.getFormateddate before getDifference
                // compares it.
                playIsInRow = Engine.getDifference(Engine.getFormateddate(QuizPlayInRowLastdate));
            }

            // Same rule as the friend-challenge streak in getBadgesChallenge.
            if (playIsInRow == 1) {
                updateBadgeRootIds += "," + Constants.QUIZ_TENACITY;
                dbHelper.updateBadgeTableIfInRow(Constants.QUIZ_TENACITY);
            } else if (playIsInRow == 2) {
                updateBadgeRootIds += "," + Constants.QUIZ_TENACITY;
                dbHelper.updateBadgeTableIfInRow(Constants.QUIZ_TENACITY);
                dbHelper.updateBadgeTableIfNotInRow(Constants.QUIZ_TENACITY, 0);
            }

            // One statement adds 1 to every listed root. For a first bot-play win on a new day the
            // list holds QUIZ_WIZZ, both streaks, WINNING_THEAM, TOPIC_MASTERY and QUIZ_TENACITY.
            String query = "update badge_stats_table set value = value+1 where badge_root_id in (" + updateBadgeRootIds + ")";
            Log.i("badge", "query for updating badge status: " + query);
            dbHelper.updateBadgeStatsForPlayWin(query);

            // On a win, a wrong-answer count of 1, 2 or 3 is stored as the FALSE_STARTER value;
            // other counts leave it unset.
            if (iswin == 1) {

                String falseStaterId = "";
                int value = 0;
                if (Engine.badgeWrongCount == 1) {
                    falseStaterId = "" + Constants.FALSE_STARTER;
                    value = 1;
                } else if (Engine.badgeWrongCount == 2) {
                    falseStaterId = "" + Constants.FALSE_STARTER;
                    value = 2;
                } else if (Engine.badgeWrongCount == 3) {
                    falseStaterId = "" + Constants.FALSE_STARTER;
                    value = 3;
                }


                if (falseStaterId.length() > 0) {
                    updateBadgeRootIds += "," + Constants.FALSE_STARTER;

                    String query1 = "update badge_stats_table set value = " + value + " where " + "badge_root_id" + " in (" + falseStaterId + ")";
                    Log.i("badge", "query for updating badge status: " + query1);
                    dbHelper.updateBadgeStatsForPlayWin(query1);
                }

            }

            // Stores the score itself for QUIZ_QUIST when it is 30 or more. This id is appended
            // after the increment query ran, so it is only checked in the award loop and not
            // incremented.
            if (userPoints >= 30) {
                updateBadgeRootIds += "," + Constants.QUIZ_QUIST;
                String querypoint = "update badge_stats_table set value = " + userPoints + " where " + "badge_root_id" + " in (" + Constants.QUIZ_QUIST + ")";
                Log.i("badge", "query for updating badge point: " + querypoint);
                dbHelper.updateBadgeStatsForPlayWin(querypoint);
            }

            // Reads the total after onCreateView added this quiz's score. A total of 10000 or more
            // is stored as the KING_COBRA value.
            String leapScore = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "total_point");
            if (leapScore.equals("") || leapScore.equals("null")) {
                leapScore = "0";
            }

            if(Integer.valueOf(leapScore)>=10000){
                updateBadgeRootIds += "," + Constants.KING_COBRA;
                String queryscore = "update badge_stats_table set value = " + Integer.valueOf(leapScore) + " where " + "badge_root_id" + " in (" + Constants.KING_COBRA + ")";
                Log.i("badge", "query for updating badge score: " + queryscore);
                dbHelper.updateBadgeStatsForPlayWin(queryscore);
            }


            // Checks each listed root. An existing badge id goes through getBadgesCriteria. With
            // none yet, the root's badges are tried in order until InsertIntoUserBadge returns
            // true.
            String[] rootIds = updateBadgeRootIds.split(",");
            for (int i = 0; i < rootIds.length; i++) {

                // The stat value is read after the updates above, so the criteria check sees this
                // quiz counted.
                int badgeId = dbHelper.checkIfBadgeRootIdExist(rootIds[i]);
                int badgeValue = dbHelper.getValueCount(Integer.parseInt(rootIds[i]));
                if (badgeId > 0) {
                    boolean isInserted = dbHelper.getBadgesCriteria(badgeId, Integer.parseInt(rootIds[i]), badgeValue, getActivity());
                    if (!isInserted) {
                        dialogShowBadge = badgeId;
                    }
                } else if (badgeId == 0) {
                    // Each false insert records that badge id for the dialog, and the loop stops
                    // at the first true insert.
                    ArrayList<BadgesBean> badgeIds = new ArrayList<BadgesBean>();
                    badgeIds.clear();
                    badgeIds = dbHelper.getBadgeId(Integer.parseInt(rootIds[i]));
                    Log.i("badge", "badge ids size: " + badgeIds.size());
                    // getBadgeId returns the badges for this root, and they are tried in the order
                    // it returns them.
                    for (int j = 0; j < badgeIds.size(); j++) {
                        Log.i("badge", "badge ids are: " + badgeIds.get(j).getBadge_id());
                        boolean isInserted = dbHelper.InsertIntoUserBadge(badgeIds.get(j), badgeValue, getActivity());
                        if (isInserted) {
                            break;
                        } else {
                            dialogShowBadge = badgeIds.get(j).getBadge_id();
                        }
                    }
                }
            }
            // Only the last badge id recorded in the loop is passed on. It stays 0 when nothing
            // was recorded.
            showDialog(dialogShowBadge);
        }
    }

    /**
     * Returns extra comma-prefixed root ids for a match against a friend, or "" when none apply.
     */
    private String getBadgesChallenge() {
        String updatedBadges = "";
        MyPreferences authpreference = MyPreferences.getInstance(getActivity());
        String badgeidfrnd = authpreference.getFrndBadgeIDs();
        // SOCIAL_MASTERY counts once per distinct friend id. The id is appended to the stored
        // list, so a stored ",5" with friend 9 becomes ",5,9" and friend 9 no longer counts.
        if (!Engine.checkContainsPrefrence(getActivity(), badgeidfrnd, Engine.badgeFrndID)) {
            updatedBadges += "," + Constants.SOCIAL_MASTERY;
            authpreference.setFrndBadgeIDs(badgeidfrnd + "," + Engine.badgeFrndID);
        }

        // Uses the same day-difference rule as QUIZ_TENACITY, applied to the SOCIAL_CONSCIENCE
        // root.
        int frndPlayIsInRow;
        String QuizFrndPlayInRowLastdate = dbHelper.getPlayInRowDate(Constants.SOCIAL_CONSCIENCE);


        if (QuizFrndPlayInRowLastdate.equals("")) {
            frndPlayIsInRow = 1;

        } else {
            frndPlayIsInRow = Engine.getDifference(Engine.getFormateddate(QuizFrndPlayInRowLastdate));
        }


        // A difference of 1 or 2 counts the root; any other value adds nothing.
        if (frndPlayIsInRow == 1) {
            updatedBadges += "," + Constants.SOCIAL_CONSCIENCE;
            dbHelper.updateBadgeTableIfInRow(Constants.SOCIAL_CONSCIENCE);
        } else if (frndPlayIsInRow == 2) {
            updatedBadges += "," + Constants.SOCIAL_CONSCIENCE;
            dbHelper.updateBadgeTableIfInRow(Constants.SOCIAL_CONSCIENCE);
            dbHelper.updateBadgeTableIfNotInRow(Constants.SOCIAL_CONSCIENCE, 0);
        }


        return updatedBadges;
    }


    /**
     * Returns true only when the current topic id is not yet in the stored list, and adds it to
     * the list, so TOPIC_MASTERY grows once per distinct topic won.
     */
    private boolean checkWinInRow() {


        boolean inrow = true;
        String topicIdStr = SharedPrefrnceJalviVik.getSharedPrefData((Activity) ctx, "topicId");
        MyPreferences authpreference = MyPreferences
                .getInstance(getActivity());
        String badgeidstring = authpreference.getBadgeIDs();
        // Engine.checkContainsPrefrence checks the stored comma list for this topic id.
        if (!Engine.checkContainsPrefrence(getActivity(), badgeidstring, topicIdStr)) {
            authpreference.setBadgeIDs(badgeidstring + "," + topicIdStr);
        } else {
            inrow = false;
        }
        return inrow;
    }

    /**
     * Loads the current value of each of the eleven badge roots into the counter fields.
     */
    private void getUserBadgeStats() {

        quiz_count = dbHelper.getUserBadgeStatsCount(Constants.QUIZ_WIZZ);

        quiz_play_in_row_count = dbHelper.getUserBadgeStatsCount(Constants.QUIZ_TENACITY);

        quiz_win_count = dbHelper.getUserBadgeStatsCount(Constants.WINNING_THEAM);

        quiz_win_In_row_count = dbHelper.getUserBadgeStatsCount(Constants.WINNING_STREAK);

        quiz_win_topic_count = dbHelper.getUserBadgeStatsCount(Constants.TOPIC_MASTERY);

        quiz_win_wrong_question_count = dbHelper.getUserBadgeStatsCount(Constants.FALSE_STARTER);

        quiz_lost_in_row_count = dbHelper.getUserBadgeStatsCount(Constants.LOOSING_STREAK);

        quiz_tie_count = dbHelper.getUserBadgeStatsCount(Constants.PHOTO_FINISH);

        challenge_friend_count = dbHelper.getUserBadgeStatsCount(Constants.SOCIAL_MASTERY);

        challenge_friend_in_row_count = dbHelper.getUserBadgeStatsCount(Constants.SOCIAL_CONSCIENCE);

        max_quiz_score_count = dbHelper.getUserBadgeStatsCount(Constants.QUIZ_QUIST);
    }

    /**
     * Passes the badge id, which may be 0, to getMasterData only for a logged-in user and only
     * when NetworkAvailablity.chkStatus returns false.
     */
    private void showDialog(int badgeId) {
        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "isLogin") != null) {
            if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "isLogin").equals("yes")) {
                // Both checks must pass before getMasterData is called.
                if (!NetworkAvailablity.chkStatus(getActivity())) {
                    dbHelper.getMasterData(badgeId, getActivity());
                }
            }
        }
    }

    /**
     * Ends the timed event whose name is shared with the capture call in onCreateView.
     */
    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("play_result_screen");
    }

    /**
     * Starts a new session when the static end flag is set on return to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(getActivity(), dbHelper);
        }
    }

}
