/*
 * Shows a list of past quiz plays, built from a server reply, from local database rows, or from
 * both merged. onCreateView picks the path. With a network connection and a stored user id other
 * than "0", it sends the user id and language to the server and waits for onResponseReceived.
 * Otherwise it reads the local play history at once. parseHistoryData turns the JSON reply into
 * PlayActivityBean rows and, when local rows exist, passes them to getActivityOfflineData with
 * isFromOnline true so both sets are merged and sorted. Every row's date and age label come from
 * getFormateddate and getDuration.
 */
package com.jalvivik.app.newplaysection.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.modelclasses.PlayActivityBean;
import com.app.modelclasses.PlayHistoryBean;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.enumsAndbean.ServerRequestType;
import com.jalvivik.app.newplaysection.adapters.HistoryAdapter;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.MyVolleyRequestServices;

import java.text.DateFormat;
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

public class HistoryFragments extends Fragment  implements MyVolleyRequestServices.ResponseDataListener {
    View mainView;
    RecyclerView recyclerView;
    HistoryAdapter adapter;
    /**
     * Rows parsed from the server reply. They are cleared at the start of each parse and, on the
     * merged path, extended with the local rows before sorting.
     */
    ArrayList<PlayActivityBean>activityDataOnline=new ArrayList<>();
    /**
     * Rows built from the local play history, rebuilt on each call of getActivityOfflineData.
     */
    ArrayList<PlayActivityBean>activityDataOffline=new ArrayList<>();
    AdaptiveDBHelper dbHelper;
    LoadingBar loadingBar;
    String userId;
    String userLanguage;
    TextView msgTxt;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.history_fragment, container, false);
        // The id falls back to "0" when none is stored, and "0" sends the fragment down the
        // local-only branch below even when the network is up.
        userId = PreferenceConnector.readString(getActivity(), "userId","0");
        userLanguage=PreferenceConnector.readString(getActivity(),"Language_prefix","");
        recyclerView=mainView.findViewById(R.id.history_list);
        msgTxt=mainView.findViewById(R.id.msg_txt);
        dbHelper=AdaptiveDBHelper.getInstance(getActivity());
        // Online branch: the reply arrives later through onResponseReceived, and the loading bar
        // stays up until parsing finishes there.
        if(NetworkAvailablity.chkStatus(getActivity())&&!userId.equalsIgnoreCase("0")) {
            loadingBar = new LoadingBar(getActivity());
            loadingBar.show("Please wait..",getActivity());
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("user_id",userId);
            params.put("language",userLanguage);
            MyVolleyRequestServices.getInstance().getResponseFromServer("https://quizapp.example/api_new/playnew/get_user_quiz_historydata", ServerRequestType.HISTORY, params, this);
        }else{
            // Local-only branch: with no stored rows the empty message shows and no loading bar is
            // created.
            ArrayList<PlayHistoryBean>historyData=dbHelper.getPlayHistorydata();
            if(historyData.size()>0){
                loadingBar = new LoadingBar(getActivity());
                loadingBar.show("Please wait..",getActivity());
                // isFromOnline is false, so only the local rows are sorted and shown.
                getActivityOfflineData(historyData,false);
            }else{
                msgTxt.setVisibility(View.VISIBLE);
            }
        }
        return mainView;
    }
    @Override
    public void onResponseReceived(String result, ServerRequestType TAG) {
        Logs.print("history response "+result);
        parseHistoryData(result);
    }

    private void parseHistoryData(String response){
        try{
            // Cleared first so a repeated reply does not duplicate rows.
            activityDataOnline.clear();
            JSONObject jsonObject=new JSONObject(response);
            // Items are read only when the reply's error field is empty. Otherwise the online list
            // stays empty and only local rows can appear.
            if(jsonObject.getString("error").equalsIgnoreCase("")){
                JSONArray array=jsonObject.getJSONArray("activity_data");
                for (int i=0;i<array.length();i++){
                    // Per-item try: a malformed entry is skipped and the remaining entries still
                    // load.
                    try{
                    JSONObject object=array.getJSONObject(i);
                    PlayActivityBean bean=new PlayActivityBean();
                    bean.setDate_added(getFormateddate(object.getString("date_added")));
                    bean.setIs_clicked(object.getBoolean("is_clickable"));
                    bean.setDuration(getDuration(object.getString("date_added")));
                    // start_index and end_index arrive as strings. A non-numeric value throws here
                    // and drops only that item.
                    bean.setEnd_index(Integer.parseInt(object.getString("end_index")));
                    bean.setFromOffline(false);
                    bean.setIcon(object.getInt("icon"));
                    bean.setLanguage(object.getString("language"));
                    bean.setMsg(object.getString("msg"));
                    // A missing quiz_id becomes "-1" and a missing player_label becomes "0".
                    bean.setQuiz_id(object.optString("quiz_id","-1"));
                    bean.setStart_index(Integer.parseInt(object.getString("start_index")));
                    bean.setUser_label(object.optString("player_label","0"));
                    activityDataOnline.add(bean);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // Local history is merged in even after a successful server reply, so both sources
            // appear together.
            ArrayList<PlayHistoryBean>historyData=dbHelper.getPlayHistorydata();
            if(historyData.size()>0){
                getActivityOfflineData(historyData,true);
            }else {
                if(activityDataOnline.size()==0){
                    loadingBar.dismiss();
                    recyclerView.setVisibility(View.GONE);
                    msgTxt.setVisibility(View.VISIBLE);
                }else{
                    // PlayActivityBean serves as its own Comparator, so the list order is defined
                    // by that class.
                    Collections.sort(activityDataOnline,new PlayActivityBean());
                    loadingBar.dismiss();
                    recyclerView.setVisibility(View.VISIBLE);
                    msgTxt.setVisibility(View.GONE);
                    adapter = new HistoryAdapter(getActivity(), activityDataOnline);
                    recyclerView.setHasFixedSize(true);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                }
            }
        }catch (Exception e){
            // A failure outside the per-item loop, such as a reply that is not a JSON object, only
            // hides the loading bar. The list and message views keep their current visibility.
            e.printStackTrace();
            loadingBar.dismiss();
        }
    }

    /**
     * Written by getPlayResultMsg and read right after by setIcon, so each row's message must be
     * built before its icon is set.
     */
    int icon;
    /**
     * Converts stored history rows into display rows. isFromOnline decides whether they are merged
     * into the server rows or shown alone.
     */
    private void getActivityOfflineData(ArrayList<PlayHistoryBean> historyData,boolean isFromOnline){
        activityDataOffline.clear();
        for (int i=0;i<historyData.size();i++){
          PlayHistoryBean historyBean=historyData.get(i);
          PlayActivityBean activityBean=new PlayActivityBean();
           // Called before the bean is filled because it also sets the icon field for this row.
           String msg=getPlayResultMsg(historyBean);
            if(historyBean!=null){
                activityBean.setDate_added(getFormateddate(historyBean.getConnected_on()));
                activityBean.setDuration(getDuration(historyBean.getConnected_on()));
                // The span runs from where the topic title starts in the message to the message
                // end. For example, "You beat Bot in a quiz on the topic Verbs" gives start 36 and
                // end 41. Without a title, the start index keeps the bean's default.
                if(historyBean.getTopic_title()!=null)
                activityBean.setStart_index(msg.indexOf(historyBean.getTopic_title()));
                activityBean.setEnd_index(msg.length());
                activityBean.setIcon(icon);
                // Surrendered games are marked not clickable; all other games are clickable.
                if(historyBean.getIs_surrender().equalsIgnoreCase("1"))
                    activityBean.setIs_clicked(false);
                else
                    activityBean.setIs_clicked(true);
                activityBean.setLanguage(historyBean.getLanguage());
                activityBean.setMsg(msg);
                activityBean.setQuiz_id(""+historyBean.getQuiz_id());
                activityBean.setFromOffline(true);
                activityBean.setUser_label("1");
                activityDataOffline.add(activityBean);
            }

        }
        // The list is shown before the merged size is known; the empty branch below hides it
        // again.
        loadingBar.dismiss();
        recyclerView.setVisibility(View.VISIBLE);
        msgTxt.setVisibility(View.GONE);
        if(isFromOnline){
            activityDataOnline.addAll(activityDataOffline);
            Collections.sort(activityDataOnline,new PlayActivityBean());
            if(activityDataOnline.size()>0){
                adapter = new HistoryAdapter(getActivity(), activityDataOnline);
                recyclerView.setHasFixedSize(true);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
            }else{
                recyclerView.setVisibility(View.GONE);
                msgTxt.setVisibility(View.VISIBLE);
            }
        }else{
            // The caller takes this branch only after checking that historyData is not empty, so
            // no empty-message handling is done here.
            Collections.sort(activityDataOffline,new PlayActivityBean());
            adapter = new HistoryAdapter(getActivity(), activityDataOffline);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        }




    }

    /**
     * Returns null when the text does not match the pattern; the parse error is only printed.
     */
    private Date getFormateddate(String dateStr) {
        Date formatedDate = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            formatedDate = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatedDate;
    }

    /**
     * Surrender gives icon 0. More bot points gives a loss, and equal points give a tie; both use
     * icon 2. Any other result is a win with icon 1.
     */
    private String getPlayResultMsg(PlayHistoryBean historyBean){
        String msg="";
        if (historyBean.getIs_surrender().equalsIgnoreCase("1")) {
            msg = "You surrendered to " + historyBean.getFirst_name() + " in a quiz on the topic " + historyBean.getTopic_title();
            icon = 0;
        }else{
            if (historyBean.getBot_total_point() > historyBean.getUser_total_points()) {
                msg = "You lost to " + historyBean.getFirst_name() + " in a quiz on the topic " + historyBean.getTopic_title();
                icon = 2;
            } else if (historyBean.getBot_total_point() == historyBean.getUser_total_points()) {
                msg = "You tied with " + historyBean.getFirst_name() + " in a quiz on the topic " + historyBean.getTopic_title();
                icon = 2;
            } else {
                msg = "You beat " + historyBean.getFirst_name() + " in a quiz on the topic " + historyBean.getTopic_title();
                icon = 1;
            }
        }
        return msg;
    }

    /**
     * The current time is formatted and parsed back, which drops milliseconds before the
     * difference is taken. If dateStr fails to parse, the result is an empty string.
     */
    private String getDuration(String dateStr) {
        String duration = "";
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date date = new Date();
        String connected_on=dateFormat.format(date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date startDate = simpleDateFormat.parse(dateStr);
            Date endDate = simpleDateFormat.parse(connected_on);
            duration = getDifference(startDate, endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Reports only the largest unit. Months count as four weeks and years as twelve such months.
     * For example, 10 days gives "1w", 40 days gives 5 weeks and so "1mon", and 400 days gives 57
     * weeks, then 14 months, then "1y". Under a day it picks hours, then minutes, else seconds, so
     * 90 seconds gives "1min".
     */
    public String getDifference(Date startDate, Date endDate) {
        //milliseconds
        String duration = "";
        // The absolute value makes the result independent of argument order.
        long different = Math.abs(endDate.getTime() - startDate.getTime());
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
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
                long week = elapsedDays / 7;
                if (week < 4) {
                    duration = week + "w";
                } else {
                    long month = week / 4;
                    if (month < 12) {
                        duration = month + "mon";
                    } else {
                        long year = month / 12;
                        duration = year + "y";
                    }
                }
            }
        } else {
            if(elapsedHours>0){
                duration=elapsedHours+"h";
            }else {
                if(elapsedMinutes>0){
                    duration=elapsedMinutes+"min";
                }else{
                    duration=elapsedSeconds+"s";
                }
            }

        }
        // The difference is taken as an absolute value; any minus is still stripped for
        // display.
        if (duration.contains("-")) {
            duration = duration.replace("-", "");
        }

        return duration;
    }
    private long getTimeInMilli(String dateStr) {
        long timeInMilli = 0;
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH);
        Date date = new Date();
        String connected_on=dateFormat.format(date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date start=simpleDateFormat.parse(connected_on);
            Date endDate=simpleDateFormat.parse(connected_on);
            timeInMilli=endDate.getTime()-start.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeInMilli;
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
