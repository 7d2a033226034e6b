/*
 * Shows the outcome of a finished play round and records it: the launching intent supplies both
 * scores, the opponent, the mode and a surrender flag, and onCreate reads them before initViews
 * fills the screen. The mode picks the path. A stranger game is judged by calculateResult and
 * stored in the local sync table. An accepted challenge posts the score to the server and is
 * judged locally, while a sent challenge posts the score and shows a waiting state through
 * challengeResult. Judged games feed updateBadgesTables, which raises counters in
 * badge_stats_table and awards badges. The up arrow, the back key and the back icon all leave
 * through moveToTopic, and onStop clears the static PlaySectionHome topic state that
 * insertSyncPlayQuiz and checkWinInRow read.
 */
package com.jalvivik.app.newplaysection;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.app.modelclasses.SyncPlayQuizBean;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.NewSurrenderDialog;
import com.jalvivik.app.dialogs.screen.ShareAndInviteDialog;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.leaderboard.bo.BadgesBean;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.enumsAndbean.ServerRequestType;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.CircularImageView;
import com.jalvivik.app.utils.MyVolleyRequestServices;
import com.jalvivik.app.utils.Utilities;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PlayResult extends AppCompatActivity implements View.OnClickListener, MyVolleyRequestServices.ResponseDataListener {

    CircularImageView userImg, otherUserImg;
    String userId;
    TextView userNameTv, userScoreTv, otherUserNameTv, otherUserScoreTv, topicTv, resultTv, msgTxt;
    ImageView homeImg, backToAllTopicImg, shareImg;
    LinearLayout userImgLay, otherUserImgLay;
    ImageLoader imageLoader;
    /**
     * Scores come from the "userScore" and "otherScore" extras and are 0 when absent.
     * calculateResult compares them, and the user's score is sent to the server even after a
     * surrender, though the screen then shows 0.
     */
    int userScore, otherUserScoer;
    String opponentName, otherUserImgUrl, opponent_id, playerLabel;
    AdaptiveDBHelper dbHelper;
    boolean isSurrender;
    /**
     * Mode of the finished round, from the "play_type" extra. When the extra is missing, none of
     * the three branches in initViews runs, so no result text, server call, storage or badge
     * update happens.
     */
    NewSurrenderDialog.PlayerTyper playerTyper;
    int quizId;
    /**
     * Local time stamp in yyyy-MM-dd HH:mm:ss form, set once in initViews and sent as date_added
     * with each challenge request.
     */
    String connected_on;
    /**
     * Built in onCreate with the unit id from Constants and handed to AddManager to show.
     */
    InterstitialAd mInterstitialAd;
    boolean isRecreated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_result);

        // The toolbar becomes the action bar, so the up arrow and title set below land on it.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        userScore = intent.getIntExtra("userScore", 0);
        otherUserScoer = intent.getIntExtra("otherScore", 0);
        opponentName = intent.getStringExtra("opponentName");
        otherUserImgUrl = intent.getStringExtra("opponentImg");
        isSurrender = intent.getBooleanExtra("isSurrender", false);
        playerTyper = (NewSurrenderDialog.PlayerTyper) intent.getSerializableExtra("play_type");
        quizId = intent.getIntExtra("quiz_id", 0);
        opponent_id = intent.getStringExtra("opponentId");
        playerLabel = intent.getStringExtra("player_label");
        // A screen recreated (after a rotation) shows the result again without storing the game
        // or its badges twice.
        isRecreated = savedInstanceState != null;

        dbHelper = AdaptiveDBHelper.getInstance(this);
        imageLoader = new ImageLoader(PlayResult.this);
        // "0" is the fallback when no user id is stored, and initViews shows that value as Guest.
        userId = PreferenceConnector.readString(PlayResult.this, "userId", "0");

        // These action bar calls sit in a try block, so a null action bar only prints a stack
        // trace instead of stopping the screen.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(HomeEnumModule.PLAY.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // initViews runs before the ad and tracking steps, and it is where the result is judged,
        // sent and stored.
        initViews();

        mInterstitialAd = new InterstitialAd(PlayResult.this);
        mInterstitialAd.setAdUnitId(Constants.Interstitial_ID);
        AddManager.showFullScreenAd(mInterstitialAd, PlayResult.this);
        // Runs on every creation, recreations included, so the surrender flag is appended to the
        // tracking metadata each time.
        UpdateTrackData();
    }

    private void initViews() {
        userImg = (CircularImageView) findViewById(R.id.user_img);
        otherUserImg = (CircularImageView) findViewById(R.id.other_user_img);
        userNameTv = (TextView) findViewById(R.id.user_name);
        userScoreTv = (TextView) findViewById(R.id.user_score);
        otherUserNameTv = (TextView) findViewById(R.id.other_user_name);
        otherUserScoreTv = (TextView) findViewById(R.id.other_user_score);
        topicTv = (TextView) findViewById(R.id.topic_txt);
        resultTv = (TextView) findViewById(R.id.status_txt);
        userImgLay = (LinearLayout) findViewById(R.id.user_img_lay);
        otherUserImgLay = (LinearLayout) findViewById(R.id.other_user_img_lay);
        homeImg = (ImageView) findViewById(R.id.home_IV);
        backToAllTopicImg = (ImageView) findViewById(R.id.back_IV);
        shareImg = (ImageView) findViewById(R.id.share);
        msgTxt = (TextView) findViewById(R.id.msg_txt);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        connected_on = sdf.format(new Date());
        // The topic name is read from the static Constants.SELECTEDTOPICNAME rather than from the
        // intent.
        topicTv.setText(Constants.SELECTEDTOPICNAME);

        // A sent challenge posts this player's points to done_asynch_quiz and then shows the
        // waiting or surrender state. It is not written to the local sync table.
        if (playerTyper == NewSurrenderDialog.PlayerTyper.CHALLENGE_FRIEND) {

            Map<String, String> params = new HashMap<>();
            params.put("quiz_id", "" + quizId);
            params.put("player_label", playerLabel);
            params.put("total_points", "" + userScore);
            params.put("date_added", connected_on);

            MyVolleyRequestServices.getInstance().getResponseFromServer("https://quizapp.example/api_new/playnew/done_asynch_quiz", ServerRequestType.CHALLENGE,
                    params, PlayResult.this);

            challengeResult();
        } else if (playerTyper == NewSurrenderDialog.PlayerTyper.STRANGER) {
            // A stranger game is judged locally and then written to the sync table with
            // is_surrender 1 or 0. calculateResult runs first, so badge updates happen before the
            // row is inserted.
            msgTxt.setVisibility(View.GONE);
            calculateResult();

            if (isSurrender) {
                insertSyncPlayQuiz(1);
            } else {
                insertSyncPlayQuiz(0);
            }

        } else if (playerTyper == NewSurrenderDialog.PlayerTyper.ACCEPT_CHALLENGE) {
            // An accepted challenge sends the same four fields as a sent one, but it is then
            // judged with calculateResult and not stored in the sync table.
            Map<String, String> params = new HashMap<>();
            params.put("quiz_id", "" + quizId);
            params.put("player_label", playerLabel);
            params.put("total_points", "" + userScore);
            params.put("date_added", connected_on);

            MyVolleyRequestServices.getInstance().getResponseFromServer("https://quizapp.example/api_new/playnew/done_asynch_quiz", ServerRequestType.CHALLENGE,
                    params, PlayResult.this);

            msgTxt.setVisibility(View.GONE);
            calculateResult();
        }

        imageLoader.DisplayImage(otherUserImgUrl, otherUserImg, R.drawable.default_img);
        imageLoader.DisplayImage(SharedPrefrnceJalviVik.getSharedPrefData(PlayResult.this, "userPhoto"), userImg, R.drawable.default_img);
        otherUserNameTv.setText(opponentName);
        otherUserScoreTv.setText("" + otherUserScoer);
        // A user id of "0", the default read in onCreate, is shown as Guest. Any other id shows
        // the stored name.
        if (userId.equalsIgnoreCase("0")) {
            userNameTv.setText("Guest");
        } else {
            userNameTv.setText(SharedPrefrnceJalviVik.getSharedPrefData(PlayResult.this, "name"));
        }

        // After a surrender, the user's score is shown as 0 whatever the intent carried.
        if (isSurrender) {
            userScoreTv.setText("0");
        } else {
            userScoreTv.setText("" + userScore);
        }

        homeImg.setOnClickListener(this);
        shareImg.setOnClickListener(this);
        backToAllTopicImg.setOnClickListener(this);

        // The surrender row for this quiz id is removed from the local database in any mode, but
        // only when the round was surrendered.
        if (isSurrender) {
            dbHelper.deleteSurrenderQuizID(quizId);
        }

    }

    public void UpdateTrackData() {
        // Engine.METADATA is a static string. This appends ",Surrender:true" or ",Surrender:false"
        // before the track record is written.
        Engine.METADATA += ",Surrender:" + isSurrender;
        Utilities.insertUserTrackRecord(PlayResult.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        // The up arrow goes through moveToTopic, like the back key, and reports the item as
        // handled. Other items get the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                moveToTopic();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    /**
     * Checks surrender first, so a surrendered game is shown as lost with no badge update whatever
     * the scores. Otherwise the three comparisons cover every pair of scores. For example, 20
     * against 30 gives YOU LOSE! and updateBadgesTables(0, 20), and 30 against 30 gives a tie with
     * code 2.
     */
    private void calculateResult() {
        if (isSurrender) {
            resultTv.setText("YOU SURRENDER!");
            resultTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.you_loose));
            userNameTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.you_loose));
            userScoreTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.you_loose));
            otherUserNameTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.you_win));
            otherUserScoreTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.you_win));
            userImgLay.setBackgroundDrawable(getCustomDrawable(R.drawable.red_circle));
            otherUserImgLay.setBackgroundDrawable(getCustomDrawable(R.drawable.green_circle));
        } else if (userScore < otherUserScoer) {//I am loser
            resultTv.setText("YOU LOSE!");
            resultTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.you_loose));
            userNameTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.you_loose));
            userScoreTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.you_loose));
            otherUserNameTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.you_win));
            otherUserScoreTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.you_win));
            userImgLay.setBackgroundDrawable(getCustomDrawable(R.drawable.red_circle));
            otherUserImgLay.setBackgroundDrawable(getCustomDrawable(R.drawable.green_circle));

            //Update Badges
            updateBadgesTables(0, userScore);
        } else if (userScore == otherUserScoer) {//it's a tie
            resultTv.setText("IT'S A TIE!");
            resultTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.its_tie));
            userNameTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.its_tie));
            userScoreTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.its_tie));
            otherUserNameTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.its_tie));
            otherUserScoreTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.its_tie));
            userImgLay.setBackgroundDrawable(getCustomDrawable(R.drawable.bule_circle));
            otherUserImgLay.setBackgroundDrawable(getCustomDrawable(R.drawable.bule_circle));

            //Update Badges
            updateBadgesTables(2, userScore);
        } else if (userScore > otherUserScoer) {//I am winner
            resultTv.setText("YOU WIN!");
            resultTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.you_win));
            userNameTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.you_win));
            userScoreTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.you_win));
            otherUserNameTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.you_loose));
            otherUserScoreTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.you_loose));
            userImgLay.setBackgroundDrawable(getCustomDrawable(R.drawable.green_circle));
            otherUserImgLay.setBackgroundDrawable(getCustomDrawable(R.drawable.red_circle));

            //Update Badges
            updateBadgesTables(1, userScore);
        }
    }

    /**
     * Used only for a sent challenge. On surrender it hides the message and posts quiz_id,
     * player_label and date_added to surrender_async_quiz, a second request after the
     * done_asynch_quiz one from initViews. Otherwise the round counts toward badges with code 4,
     * and the screen shows the opponent's turn in tie colors.
     */
    private void challengeResult() {
        if (isSurrender) {
            msgTxt.setVisibility(View.GONE);

            resultTv.setText("YOU SURRENDER!");
            resultTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.you_loose));
            userNameTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.you_loose));
            userScoreTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.you_loose));
            otherUserNameTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.you_win));
            otherUserScoreTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.you_win));
            userImgLay.setBackgroundDrawable(getCustomDrawable(R.drawable.red_circle));
            otherUserImgLay.setBackgroundDrawable(getCustomDrawable(R.drawable.green_circle));

            Map<String, String> params = new HashMap<>();
            params.put("quiz_id", "" + quizId);
            params.put("player_label", playerLabel);
            params.put("date_added", connected_on);

            MyVolleyRequestServices.getInstance().getResponseFromServer("https://quizapp.example/api_new/playnew/surrender_async_quiz", ServerRequestType.CHALLENGE,
                    params, PlayResult.this);

        } else {
            //Update Badges for a challenge waiting on the friend (4)
            updateBadgesTables(4, userScore);

            String Text1 = "You will receive a notification \n when ";
            String Text2 = opponentName;
            String Text3 = " completes your \n challenge";

            // Wraps the three parts in font tags so the opponent's name is colored apart from the
            // text around it.
            String welcomeString = "<font color='" + Color.parseColor("#ffffff") + "'>" + Text1
                    + "</font><font color='" + Color.parseColor("#00ac4c") + "'>" + Text2
                    + "</font><font color='" + Color.parseColor("#ffffff") + "'>" + Text3
                    + "</font>";

            // From API 24 the flag form of Html.fromHtml is used, since the one-argument form is
            // the only one on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                msgTxt.setText(Html.fromHtml(welcomeString, Html.FROM_HTML_MODE_LEGACY));
            } else {
                msgTxt.setText(Html.fromHtml(welcomeString));
            }

            msgTxt.setVisibility(View.VISIBLE);

            // The status reads as the opponent's name followed by 's turn instead of a win, loss
            // or tie.
            resultTv.setText(opponentName + "'s turn");
            resultTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.its_tie));
            userNameTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.its_tie));
            userScoreTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.its_tie));
            otherUserNameTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.its_tie));
            otherUserScoreTv.setTextColor(ContextCompat.getColor(PlayResult.this, R.color.its_tie));
            userImgLay.setBackgroundDrawable(getCustomDrawable(R.drawable.bule_circle));
            otherUserImgLay.setBackgroundDrawable(getCustomDrawable(R.drawable.bule_circle));
        }
    }

    /**
     * Loads a drawable resource through ContextCompat on API 21 and up, and through
     * Resources.getDrawable below that. The result backs the avatar rings set by calculateResult
     * and challengeResult.
     */
    public Drawable getCustomDrawable(int id) {
        Drawable dr = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dr = ContextCompat.getDrawable(PlayResult.this, id);
        } else {
            dr = getResources().getDrawable(id);
        }
        return dr;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.home_IV:
                // SINGLE_TOP with CLEAR_TOP brings back an existing home screen and closes the
                // activities above it rather than stacking a new copy. finish then closes this
                // one.
                Intent i = new Intent(PlayResult.this, NewHomeScreen.class);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                break;
            case R.id.share:
                // Opens the share dialog with the "play" tag, and this screen stays open.
                ShareAndInviteDialog shareAndInviteDialog = new ShareAndInviteDialog(PlayResult.this, "play");
                shareAndInviteDialog.showShareDialog();
                break;
            case R.id.back_IV:
                moveToTopic();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not fall through to the default behavior. It broadcasts to the play section
        // and finishes, like the up arrow.
        moveToTopic();
    }

    @Override
    protected void onStop() {
        // Clears the topic state in PlaySectionHome when the screen leaves view. Anything that
        // parses TOPIC_ID after this, such as insertSyncPlayQuiz, sees an empty string.
        super.onStop();
        PlaySectionHome.fndBeans = null;
        PlaySectionHome.TOPIC_NAME = "";
        PlaySectionHome.TOPIC_ID = "";
    }

    /**
     * Precondition: PlaySectionHome.TOPIC_ID must hold an integer string. An empty value, as left
     * by onStop, makes parseInt throw; a recreated screen stored its game before it stopped.
     */
    private void insertSyncPlayQuiz(int isSurrender) {
        if (isRecreated) {
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A fresh time stamp is taken here rather than reusing the connected_on field, so the
        // stored time can differ from the one sent in challenge requests.
        String connected_on = sdf.format(new Date());
        System.out.println("Connected on----  " + connected_on);
        // The language prefix falls back to "hi" when none is saved.
        String language = PreferenceConnector.readString(PlayResult.this, "Language_prefix", "hi");
        int topicId = Integer.parseInt(PlaySectionHome.TOPIC_ID);

        SyncPlayQuizBean syncPlayQuizBean = new SyncPlayQuizBean();
        // The bot fields hold the opponent's score and id. is_quiz_done is "1" and is_quiz_sync is
        // "0", so the row goes in as finished with its sync flag unset.
        syncPlayQuizBean.setBot_total_point(otherUserScoer);
        syncPlayQuizBean.setConnected_on(connected_on);
        syncPlayQuizBean.setIs_quiz_done("1");
        // Stores the int parameter, 1 or 0 from initViews, as a string, not the isSurrender field.
        syncPlayQuizBean.setIs_surrender("" + isSurrender);
        syncPlayQuizBean.setLanguage(language);
        syncPlayQuizBean.setQuiz_id(quizId);
        Log.i("Check","quiz id is while inserting :"+quizId);
        syncPlayQuizBean.setUser_total_points(userScore);
        syncPlayQuizBean.setTopic_id(topicId);
        syncPlayQuizBean.setBot_id(opponent_id);
        syncPlayQuizBean.setIs_quiz_sync("0");

        dbHelper.insertIntoSyncPlayQuizTable(syncPlayQuizBean);
    }

    @Override
    public void onResponseReceived(String result, ServerRequestType TAG) {
        if (TAG == ServerRequestType.CHALLENGE) {
        }
    }

    /**
     * iswin is 0 for a loss, 1 for a win, 2 for a tie and 4 for a sent challenge that the friend
     * has yet to play. The method builds a comma-separated list of badge root ids and raises each
     * listed counter by one in a single SQL update. It then writes absolute values for a few
     * badges, checks every listed id for an award and passes the last marked badge to showDialog.
     */
    private void updateBadgesTables(int iswin, int userPoints) {
        if (isRecreated) {
            return;
        }
        // The list starts with QUIZ_WIZZ, so every call has at least one id and each later
        // addition begins with a comma.
        String updateBadgeRootIds = Constants.QUIZ_WIZZ + "";

        // Streak counters move for judged games but not for a challenge still waiting, which is
        // code 4.
        if (iswin != 4) {
            updateBadgeRootIds = updateBadgeRootIds + "," + Constants.WINNING_STREAK +
                    "," + Constants.LOOSING_STREAK;
        }
        int dialogShowBadge = 0;
        // Friend games add the social badges, and stranger games skip them. getBadgesChallenge
        // returns either "" or ids that each start with a comma, so it appends in the same format.
        if (playerTyper != NewSurrenderDialog.PlayerTyper.STRANGER && !isSurrender) {
            updateBadgeRootIds = updateBadgeRootIds + getBadgesChallenge();
        }

        if (iswin == 0) {// for lose match
            // A loss with 0 points also counts toward OUT_FOR_A_DUCK.
            if (userPoints == 0) {
                updateBadgeRootIds = updateBadgeRootIds + "," + Constants.OUT_FOR_A_DUCK;
            }

            //reset badge point of winning streak
            dbHelper.updateBadgeTableIfNotInRow(Constants.WINNING_STREAK, -1);
        } else if (iswin == 1) {//for win
            // A win adds WINNING_THEAM. TOPIC_MASTERY is added only when checkWinInRow reports
            // this topic id as new to the saved list.
            updateBadgeRootIds = updateBadgeRootIds + "," + Constants.WINNING_THEAM;

            boolean inrow = checkWinInRow();
            if (inrow) {
                updateBadgeRootIds = updateBadgeRootIds + "," + Constants.TOPIC_MASTERY;
            }

            //reset badge point of looosing streak
            dbHelper.updateBadgeTableIfNotInRow(Constants.LOOSING_STREAK, -1);
        } else if (iswin == 2) {//for tie
            // A tie at 0 points also counts toward OUT_FOR_A_DUCK, and every tie counts toward
            // PHOTO_FINISH.
            if (userPoints == 0) {
                updateBadgeRootIds = updateBadgeRootIds + "," + Constants.OUT_FOR_A_DUCK;
            }
            updateBadgeRootIds = updateBadgeRootIds + "," + Constants.PHOTO_FINISH;

            //reset badge point of winning streak & loosing streak
            dbHelper.updateBadgeTableIfNotInRow(Constants.WINNING_STREAK, -1);
            dbHelper.updateBadgeTableIfNotInRow(Constants.LOOSING_STREAK, -1);
        }

        //Quiz Tenacity
        String QuizPlayInRowLastdate = dbHelper.getPlayInRowDate(Constants.QUIZ_TENACITY);
        // When no date is saved yet, it is treated like a result of 1, so the first game counts
        // toward QUIZ_TENACITY. A result of 2 also counts and then runs the reset with 0. Any
        // other result from Engine.getDifference leaves the badge out.
        int playIsInRow = 0;
        if (QuizPlayInRowLastdate.equals("")) {
            playIsInRow = 1;
        } else {
            playIsInRow = Engine.getDifference(Engine.getFormateddate(QuizPlayInRowLastdate));
        }
        if (playIsInRow == 1) {
            updateBadgeRootIds = updateBadgeRootIds + "," + Constants.QUIZ_TENACITY;
            dbHelper.updateBadgeTableIfInRow(Constants.QUIZ_TENACITY);
        } else if (playIsInRow == 2) {
            updateBadgeRootIds = updateBadgeRootIds + "," + Constants.QUIZ_TENACITY;
            dbHelper.updateBadgeTableIfInRow(Constants.QUIZ_TENACITY);
            dbHelper.updateBadgeTableIfNotInRow(Constants.QUIZ_TENACITY, 0);//reset leading badge point after a day
        }

        // One statement raises every listed counter by one. Since SQL IN matches each row once, a
        // root id listed twice still rises by one. Ids appended after this point, FALSE_STARTER,
        // QUIZ_QUIST and KING_COBRA, are set to a value rather than incremented, but they still
        // join the list checked in the award loop.
        String query = "update badge_stats_table set value = value+1 where badge_root_id in (" + updateBadgeRootIds + ")";
        Log.i("badge", "query for updating badge status: " + query);
        dbHelper.updateBadgeStatsForPlayWin(query);


        //For False Starter
        if (iswin == 1) {
            String falseStaterId = "";
            int value = 0;

            // On a win, an Engine.badgeWrongCount of 1, 2 or 3 sets the FALSE_STARTER value to
            // that count, so 2 writes value = 2. Any other count leaves the badge untouched.
            if (Engine.badgeWrongCount == 1) {
                falseStaterId = Constants.FALSE_STARTER + "";
                value = 1;
            } else if (Engine.badgeWrongCount == 2) {
                falseStaterId = Constants.FALSE_STARTER + "";
                value = 2;
            } else if (Engine.badgeWrongCount == 3) {
                falseStaterId = Constants.FALSE_STARTER + "";
                value = 3;
            }

            if (falseStaterId.length() > 0) {
                updateBadgeRootIds = updateBadgeRootIds + "," + Constants.FALSE_STARTER;

                String query2 = "update badge_stats_table set value = " + value + " where " + "badge_root_id" + " in (" + falseStaterId + ")";
                Log.i("badge", "query for updating badge status: " + query2);
                dbHelper.updateBadgeStatsForPlayWin(query2);
            }
        }


        //update for badge quiz quist
        if (userPoints >= 30) {
            // A score of 30 or more stores the score itself as the QUIZ_QUIST value, so 35 writes
            // value = 35 and 29 writes nothing.
            updateBadgeRootIds = updateBadgeRootIds + "," + Constants.QUIZ_QUIST;
            String querypoint = "update badge_stats_table set value = " + userPoints + " where " + "badge_root_id" + " in (" + Constants.QUIZ_QUIST + ")";
            Log.i("badge", "query for updating badge point: " + querypoint);
            dbHelper.updateBadgeStatsForPlayWin(querypoint);
        }

        //For badge King Cobra
        String leapScore = SharedPrefrnceJalviVik.getSharedPrefData(PlayResult.this, "total_point");
        // The saved total_point may be empty or the text "null", and both become "0". Any other
        // text must be an integer string, because Integer.valueOf below throws otherwise.
        if (leapScore.equals("") || leapScore.equals("null")) {
            leapScore = "0";
        }

        // At 10000 or more, the whole total becomes the KING_COBRA value, so 12500 writes value =
        // 12500.
        if (Integer.valueOf(leapScore) >= 10000) {//10K
            updateBadgeRootIds = updateBadgeRootIds + "," + Constants.KING_COBRA;
            String queryscore = "update badge_stats_table set value = " + Integer.valueOf(leapScore) + " where badge_root_id in (" + Constants.KING_COBRA + ")";
            Log.i("badge", "query for updating badge score: " + queryscore);
            dbHelper.updateBadgeStatsForPlayWin(queryscore);
        }

        // Each part is parsed with Integer.parseInt below, so every entry must be a number. The
        // leading QUIZ_WIZZ keeps the first part from being empty.
        String[] rootIds = updateBadgeRootIds.split(",");

        for (int i = 0; i < rootIds.length; i++) {
            // checkIfBadgeRootIdExist decides the branch. Above 0, the existing badge is checked
            // with getBadgesCriteria. At 0, the badges under this root are tried in turn, and a
            // negative result skips the id. badgeValue is read after the updates above, so it
            // includes this game.
            int badgeId = dbHelper.checkIfBadgeRootIdExist(rootIds[i]);
            int badgeValue = dbHelper.getValueCount(Integer.parseInt(rootIds[i]));
            if (badgeId > 0) {
                boolean isInserted = dbHelper.getBadgesCriteria(badgeId, Integer.parseInt(rootIds[i]), badgeValue, PlayResult.this);
                // A false return marks the badge for the dialog. Later ids overwrite earlier
                // marks, so only the last one is passed on.
                if (!isInserted) {
                    dialogShowBadge = badgeId;
                }
            } else if (badgeId == 0) {
                ArrayList<BadgesBean> badgeIds = new ArrayList<>();
                badgeIds.clear();
                badgeIds = dbHelper.getBadgeId(Integer.parseInt(rootIds[i]));

                Log.i("badge", "badge ids size: " + badgeIds.size());

                // Candidates are tried in order until InsertIntoUserBadge returns true, and each
                // false return before that marks its badge id. An empty list marks nothing.
                for (int j = 0; j < badgeIds.size(); j++) {
                    Log.i("badge", "badge ids are: " + badgeIds.get(j).getBadge_id());

                    boolean isInserted = dbHelper.InsertIntoUserBadge(badgeIds.get(j), badgeValue, PlayResult.this);
                    if (isInserted) {
                        break;
                    } else {
                        dialogShowBadge = badgeIds.get(j).getBadge_id();
                    }
                }
            }
        }

        // Passes the last marked badge id, or 0 when nothing was marked, to showDialog.
        showDialog(dialogShowBadge);

    }

    /**
     * Returns the social badge ids to append to the root list, each prefixed by a comma, or ""
     * when neither applies. As side effects, it updates the saved friend list and the
     * SOCIAL_CONSCIENCE row.
     */
    private String getBadgesChallenge() {
        String updatedBadges = "";

        //Social Mastery
        MyPreferences authpreference = MyPreferences.getInstance(this);
        String badgeidfrnd = authpreference.getFrndBadgeIDs();

        // When Engine.checkContainsPrefrence reports the friend id in Engine.badgeFrndID as absent
        // from the saved list, SOCIAL_MASTERY is added and the id is appended to that list.
        if (!Engine.checkContainsPrefrence(this, badgeidfrnd, Engine.badgeFrndID)) {
            updatedBadges = updatedBadges + "," + Constants.SOCIAL_MASTERY;

            authpreference.setFrndBadgeIDs(badgeidfrnd + "," + Engine.badgeFrndID);
        }

        // Follows the same date rule as QUIZ_TENACITY in updateBadgesTables. No saved date, or a
        // difference of 1 or 2, counts toward SOCIAL_CONSCIENCE, and 2 also runs the reset with 0.
        String QuizFrndPlayInRowLastdate = dbHelper.getPlayInRowDate(Constants.SOCIAL_CONSCIENCE);
        int frndPlayIsInRow = 0;
        if (QuizFrndPlayInRowLastdate.equals("")) {
            frndPlayIsInRow = 1;
        } else {
            frndPlayIsInRow = Engine.getDifference(Engine.getFormateddate(QuizFrndPlayInRowLastdate));
        }
        if (frndPlayIsInRow == 1) {
            updatedBadges = updatedBadges + "," + Constants.SOCIAL_CONSCIENCE;
            dbHelper.updateBadgeTableIfInRow(Constants.SOCIAL_CONSCIENCE);
        } else if (frndPlayIsInRow == 2) {
            updatedBadges = updatedBadges + "," + Constants.SOCIAL_CONSCIENCE;
            dbHelper.updateBadgeTableIfInRow(Constants.SOCIAL_CONSCIENCE);
            dbHelper.updateBadgeTableIfNotInRow(Constants.SOCIAL_CONSCIENCE, 0);//reset leading badge point after a day
        }

        return updatedBadges;
    }

    /**
     * Returns true and appends the topic id to the saved list when checkContainsPrefrence reports
     * it absent, and returns false when it is present. It reads PlaySectionHome.TOPIC_ID, which
     * onStop clears to "".
     */
    private boolean checkWinInRow() {
        boolean inrow = true;
        String topicIdStr = PlaySectionHome.TOPIC_ID;

        //For badge winning theme
        MyPreferences authpreference = MyPreferences.getInstance(this);
        String badgeidstring = authpreference.getBadgeIDs();

        if (!Engine.checkContainsPrefrence(this, badgeidstring, topicIdStr)) {
            authpreference.setBadgeIDs(badgeidstring + "," + topicIdStr);
        } else {
            inrow = false;
        }

        return inrow;
    }

    private void moveToTopic() {
        // Sends a broadcast with PlaySectionHome's filter action and pos 0, then finishes. No
        // activity is started here, so what shows next is left to the receiver of that broadcast.
        Intent i = new Intent(PlaySectionHome.broadcastFilter);
        i.putExtra("pos", 0);
        sendBroadcast(i);
        finish();
    }
}
