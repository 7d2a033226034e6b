/*
 * Shows incoming quiz challenge requests as rows whose message names the opponent and the quiz
 * topic, each with accept and ignore buttons. When the network is up, a tap on either button shows
 * a loading bar, remembers the row's position in removePos and posts a request through the shared
 * Volley service, with this adapter as the listener. onResponseReceived then dismisses that
 * loading bar. On a success reply it drops the remembered row, updates the request tab count on
 * the hosting PlaySectionHome and redraws the list. An accepted request also stores the opponent
 * and topic in shared static fields and opens AcceptChallengeActivity.
 */
package com.jalvivik.app.newplaysection.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.enumsAndbean.ServerRequestType;
import com.jalvivik.app.modelclasses.FriendListModelClass;
import com.jalvivik.app.newplaysection.AcceptChallengeActivity;
import com.jalvivik.app.newplaysection.PlaySectionHome;
import com.jalvivik.app.newplaysection.beans.ChallengeRequestBean;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.MyVolleyRequestServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChallengeRequestAdapter extends RecyclerView.Adapter<ChallengeRequestAdapter.MyViewHolder> implements MyVolleyRequestServices.ResponseDataListener {

    private ArrayList<ChallengeRequestBean> challengeList;
    private Context context;

    private ImageLoader imageLoader;
    /**
     * Read once in the constructor from preferences, falling back to "hi" and "0" when unset;
     * userId goes with both requests and userLanguage only with accept.
     */
    String userLanguage,userId,dateAdded;
    ToastCustom toastCustom;
    /**
     * Replaced with a new instance on each button tap, and onResponseReceived dismisses whichever
     * was shown last, so it is set only after a tap.
     */
    LoadingBar loadingBar;
    // position of the request to drop from the list once the server answers
    int removePos;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView msgTxt;
        public ImageView profileImg;
        public Button acceptBtn, ignoreBtn;


        public MyViewHolder(View convertView) {
            super(convertView);
            msgTxt = (TextView) convertView.findViewById(R.id.msg);
            profileImg = (ImageView) convertView.findViewById(R.id.profile_pic);
            acceptBtn = (Button) convertView.findViewById(R.id.accept_btn);
            ignoreBtn = (Button) convertView.findViewById(R.id.ignore_btn);
        }
    }

    /**
     * The context is cast to Activity here and to PlaySectionHome when a reply arrives, so it must
     * be a PlaySectionHome; the list is kept by reference and rows are removed from it directly.
     */
    public ChallengeRequestAdapter(Context context, ArrayList<ChallengeRequestBean> friendList) {
        this.challengeList = friendList;
        this.context = context;
        imageLoader = new ImageLoader(context);
        userLanguage = PreferenceConnector.readString(((Activity) context), "Language_prefix", "hi");
        userId = PreferenceConnector.readString(context, "userId", "0");
        toastCustom=new ToastCustom(context);
        // Stamped when the adapter is created, as year-month-day and 24-hour time. Each request
        // sent from this adapter is stamped again, in the same format, when the button is tapped.
        SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateAdded=formatter.format(new Date());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.challenge_request_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ChallengeRequestBean requestBean = challengeList.get(position);


        // The opponent name and quiz title go in one colour and the joining text in grey, wrapped
        // in font tags that Html.fromHtml turns into styled text.
        String welcomeString = "<font color='" + Color.parseColor("#000000") + "'>" + requestBean.getOpponentName() + "</font>"
                + "<font color='" + Color.parseColor("#636f6f") + "'>" + " has requested you to play a quiz on the topic '" + "</font>"
                + "<font color='" + Color.parseColor("#000000") + "'>" + requestBean.getQuizTitle() + "</font>" + "'";


        // From API 24 the one-argument fromHtml is deprecated, so the flagged form is used there
        // and the old one below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.msgTxt.setText(Html.fromHtml(welcomeString, Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.msgTxt.setText(Html.fromHtml(welcomeString));
        }


        imageLoader.DisplayImage(requestBean.getProfileImage(), holder.profileImg, R.drawable.default_img);


        holder.acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no network nothing is sent and only a toast appears; the row stays.
                if (NetworkAvailablity.chkStatus(context)) {
                    Map<String, String> params = new HashMap<>();

                    params.put("user_id", userId);
                    params.put("user_language", userLanguage);
                    params.put("quiz_id", requestBean.getQuizId());
                    // Each request carries its own timestamp taken at tap time, in the same
                    // pattern as dateAdded.
                    params.put("date_added", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

                    loadingBar = new LoadingBar(context);
                    loadingBar.show("Please wait..", context);
                    // position is the one captured when this row was bound; notifyDataSetChanged
                    // after each removal rebinds every row, so the listeners pick up the shifted
                    // positions.
                    removePos=position;

                    // The reply comes back through onResponseReceived with ACCEPT_CHALLENGE as the
                    // tag, which selects the accept branch there.
                    MyVolleyRequestServices.getInstance().getResponseFromServer("https://quizserver.example/api_new/playnew/asynch_quiz_accept_challenge_request", ServerRequestType.ACCEPT_CHALLENGE, params, ChallengeRequestAdapter.this);
                } else {
                    toastCustom.show("No network connection");
                }
            }
        });


        holder.ignoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkAvailablity.chkStatus(context)) {
                    Map<String, String> params = new HashMap<>();

                    // The HashMap above is replaced at once, and the LinkedHashMap keeps the
                    // parameters in insertion order; no language is sent for an ignore.
                    params = new LinkedHashMap<>();
                    params.put("user_id", userId);
                    params.put("quiz_id", requestBean.getQuizId());
                    params.put("date_added", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

                    loadingBar = new LoadingBar(context);
                    loadingBar.show("Please wait..", context);
                    removePos=position;
                    MyVolleyRequestServices.getInstance().getResponseFromServer("https://quizserver.example/api_new/playnew/asynch_quiz_reject_challenge_request", ServerRequestType.IGNORE_CHALLENGE, params, ChallengeRequestAdapter.this);
                } else {
                    toastCustom.show("No network connection");
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return challengeList.size();
    }

    /**
     * Dismisses the loading bar first, so it closes for every reply, including a null result or
     * one whose error is non-empty, which otherwise leave the list unchanged.
     */
    @Override
    public void onResponseReceived(String result, ServerRequestType TAG) {
        loadingBar.dismiss();

        if (TAG== ServerRequestType.ACCEPT_CHALLENGE&&result!=null) {
            Logs.print("accept response "+result);

            try {
                JSONObject object=new JSONObject(result);

                // An empty "error" marks success. A missing key or malformed JSON throws, and the
                // catch below prints it and shows a generic toast.
                if (object.getString("error").equalsIgnoreCase("")){
                    JSONObject jsonObject=object.getJSONObject("data");
                    JSONObject oppnentObj=jsonObject.getJSONObject("opponent_detail");

                    // The opponent from the reply replaces the shared selected friend; getString
                    // throws if name, opp_id or profile_img is missing, so the row is then kept
                    // and the generic toast shows.
                    PlaySectionHome.fndBeans=null;
                    PlaySectionHome.fndBeans=new FriendListModelClass();
                    PlaySectionHome.fndBeans.setFriend_name(oppnentObj.getString("name"));
                    PlaySectionHome.fndBeans.setFriend_id(oppnentObj.getString("opp_id"));
                    PlaySectionHome.fndBeans.setFriend_image(oppnentObj.getString("profile_img"));

                    // optString yields an empty string rather than throwing when topic_title is
                    // absent.
                    Constants.SELECTEDTOPICNAME=jsonObject.optString("topic_title");

                    // Example: with three requests and the middle one accepted, removePos is 1,
                    // the list shrinks to two, the tab title gets 2 and the old third row is
                    // rebound at position 1.
                    challengeList.remove(removePos);
                    ((PlaySectionHome) context).updateRequestTabTitle(challengeList.size());
                    notifyDataSetChanged();

                    Intent intent=new Intent(context,AcceptChallengeActivity.class);
                    // The full raw reply is passed on as the response extra, and the shared friend
                    // and topic are already set when the activity is started.
                    intent.putExtra("response",result);
                    context.startActivity(intent);

                }
            } catch (Exception e) {
                e.printStackTrace();
                toastCustom.show("Something went wrong. Please try again later");
            }
        }
        else if (TAG==ServerRequestType.IGNORE_CHALLENGE&&result!=null){
            Logs.print("accept response "+result);

            try {
                JSONObject object=new JSONObject(result);

                if (object.getString("error").equalsIgnoreCase("")){
                    // A success reply must carry a message: if it is missing, getString throws
                    // before the removal, so the row stays and the generic toast shows instead.
                    toastCustom.show(object.getString("message"));
                    challengeList.remove(removePos);
                    ((PlaySectionHome) context).updateRequestTabTitle(challengeList.size());
                    notifyDataSetChanged();
                }

            } catch (Exception e) {
                // As on the accept path, a parse failure here also shows a generic toast.
                e.printStackTrace();
                toastCustom.show("Something went wrong. Please try again later");
            }


        }
    }
}
