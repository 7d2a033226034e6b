/*
 * Sends the locally stored badge progress to the badge server in one background POST, then merges
 * the server's reply back into the local database and preferences. doInBackground builds two JSON
 * documents from the database and posts them with the user id, the pending daily diamond count and
 * today's UTC date. The user badges are built first because their root ids select which badge
 * stats go out. onPostExecute parses the reply, rewrites both badge tables and sets the diamond
 * counts. It opens the congratulations screen when the database update returns badges. A flag on
 * Engine keeps a second task from posting while one is in flight.
 */
package com.jalvivik.app.common.webservices;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.leaderboard.bo.BadgeStatsBean;
import com.jalvivik.app.leaderboard.bo.BadgesBean;
import com.jalvivik.app.leaderboard.bo.UserBadgeBean;
import com.jalvivik.app.learnenglish.CongratsBadgeActivity;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class BadgesSyncService extends AsyncTask<String, String, String> {
    /**
     * Raw server reply, set in doInBackground and read in onPostExecute. It stays null if the
     * request is not made, and then parsing throws and is caught.
     */
    private String response;
    private AdaptiveDBHelper dbHelper;
    private WebServiceHandler handler;
    private MyPreferences preferences;
    Context context;
    /**
     * Root ids of the user badges, filled by createUserBadgeJson and passed to getBadgeStatsData,
     * so the stats query depends on that method having run first.
     */
    private String badge_id_array[];
    /**
     * Daily diamond count as it was when the request was built, kept so that only this amount is
     * taken off after a successful reply.
     */
    private int sentDiamondDaily;

    public BadgesSyncService(Context context) {
        this.context = context;
        dbHelper = AdaptiveDBHelper.getInstance(context);
        handler = new WebServiceHandler(context);
        preferences=MyPreferences.getInstance(context);
    }

    @Override
    protected String doInBackground(String... arg0) {

        // "0" tells onPostExecute that another sync is already running
        if (Engine.BADGESYNCCHECK)
            return "0";
        else
            Engine.BADGESYNCCHECK = true;

        // Both builders run left to right in this declaration, so badge_id_array is filled before
        // createBadgeStatsJson reads it. Swapping them would query stats with a stale or null
        // array.
        JSONObject userbadgejson = createUserBadgeJson(), badgeStatsjson = createBadgeStatsJson();
        if (userbadgejson != null && badgeStatsjson != null) {
            Map<String, Object> params = new LinkedHashMap<String, Object>();
            params.put("badge_stats", badgeStatsjson.toString());
            params.put("user_badges", userbadgejson.toString());
            params.put("user_id", PreferenceConnector.readString(context, "userId", "0"));
            // Sent as a string. parseAndSaveResponse takes this amount off once the server accepts it.
            sentDiamondDaily = preferences.getDiamondDaily();
            params.put("dailyDiamonds", sentDiamondDaily + "");
            Log.i("Leap", "Params --" + preferences.getDiamondDaily() + " date : " + getDateFormate());
            params.put("date", getDateFormate());

            response = handler.makeServiceCall("https://api.langapp.example/api_new/badges/save_user_badge_data_updated", 2, params);
            Log.i("Leap", "Params --" + params.toString());
            Log.i("Leap", "response=== " + response);

        }
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A task that bailed out with "0" must not clear the flag, because the running task still
        // owns it. Parsing and the database writes run here on the main thread.
        if (!result.equals("0")) {
            Engine.BADGESYNCCHECK = false;
            parseAndSaveResponse(response);
        }

    }

    /**
     * Today's date as a four-digit year, two-digit month and two-digit day, taken in UTC whatever
     * the device zone, so devices in any zone send the same day at the same instant.
     */
    private String getDateFormate() {
        String format = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedDate = sdf.format(new Date());
        System.out.println("Current date => " + formattedDate);
        return formattedDate;
    }

    /**
     * Puts every user badge row into a "userBadges" array and records each row's root id, in row
     * order, in badge_id_array. An empty table gives an empty array and a zero-length id array. A
     * put that throws is printed, and the partly filled object is still returned.
     */
    private JSONObject createUserBadgeJson() {
        ArrayList<UserBadgeBean> userBadgeData = dbHelper.getUserBadgedata();
        JSONObject mainObject = null;
        try {
            mainObject = new JSONObject();
            badge_id_array = new String[userBadgeData.size()];
            JSONArray userBadgeArray = new JSONArray();
            UserBadgeBean bean;
            JSONObject object;
            for (int i = 0; i < userBadgeData.size(); i++) {
                object = new JSONObject();
                bean = userBadgeData.get(i);
                object.put("achieved", bean.getAchieve());
                object.put("badge_id", bean.getBadgeId());
                object.put("badge_root_id", bean.getBadgeRootId());
                object.put("value", bean.getValue());
                object.put("date_achieved", bean.getDateAchieve());
                badge_id_array[i] = bean.getBadgeRootId() + "";
                Log.i("Error: ", "badge id: " + bean.getBadgeId() + " : value: " + bean.getValue());
                userBadgeArray.put(object);
            }
            mainObject.put("userBadges", userBadgeArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainObject;
    }

    /**
     * Fetches the stats rows for the root ids gathered by createUserBadgeJson. It wraps each row's
     * root id, code id, code, type, value and both timestamps in a "badgeStats" array.
     */
    private JSONObject createBadgeStatsJson() {
        ArrayList<BadgeStatsBean> badgeStatsData = dbHelper.getBadgeStatsData(badge_id_array);
        JSONArray badgeStatsArray = new JSONArray();
        JSONObject mainObject = null;
        try {
            mainObject = new JSONObject();
            JSONObject object;
            BadgeStatsBean bean;
            for (int i = 0; i < badgeStatsData.size(); i++) {
                object = new JSONObject();
                bean = badgeStatsData.get(i);
                object.put("badge_root_id", bean.getBadge_root_id());
                object.put("badge_stats_code_id", bean.getBadge_stats_code_id());
                object.put("value", bean.getValue());
                object.put("badge_stats_code", bean.getBadge_stats_code());
                object.put("badge_stats_type", bean.getBadge_stats_type());
                object.put("last_updated", bean.getLast_update());
                object.put("last_used", bean.getLast_used());
                badgeStatsArray.put(object);
            }
            mainObject.put("badgeStats", badgeStatsArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainObject;
    }

    /**
     * The sent daily diamond amount is taken off the daily count only when the response reports
     * success.
     */
    private void parseAndSaveResponse(String response) {
        JSONObject mainObject;
        ArrayList<BadgeStatsBean> statsList = new ArrayList<BadgeStatsBean>();
        ArrayList<UserBadgeBean> userBadgeList = new ArrayList<UserBadgeBean>();
        try {
            mainObject = new JSONObject(response);
            // The reply counts as a success only when "error" is an empty string. A missing key
            // throws and is caught, leaving preferences and tables unchanged.
            if (mainObject.getString("error").length() == 0) {
                // Subtracting the sent amount instead of zeroing keeps diamonds earned while the
                // request was out. With 5 sent and the count at 7 on return, 2 remain.
                preferences.setDiamondDaily(preferences.getDiamondDaily() - sentDiamondDaily);
                String lastUpdated = mainObject.getString("last_updated");
                // The server's total replaces the local one outright.
                preferences.setDiamondTotal(mainObject.getInt("total_diamonds"));
                JSONObject dataObject=mainObject.getJSONObject("data");
                JSONObject object;
                JSONArray statsArray = dataObject.getJSONArray("badge_stats");
                BadgeStatsBean bean;
                // Each stat keeps root id, code id, value and last use. One shared lastUpdated
                // string goes to the table along with the list. A missing field throws here, after
                // the diamond counts are already written.
                for (int i = 0; i < statsArray.length(); i++) {
                    bean = new BadgeStatsBean();
                    object = statsArray.getJSONObject(i);
                    bean.setBadge_root_id(object.getInt("badge_root_id"));
                    bean.setBadge_stats_code_id(object.getInt("badge_stats_code_id"));
                    bean.setValue(object.getInt("value"));
                    Log.i("Check","badge id insert--  "+object.getInt("value"));
                    bean.setLast_used(object.getString("last_used"));
                    statsList.add(bean);
                }
                // The stats table is written before the user badges are parsed, so a malformed
                // "user_badge" array leaves the stats updated and the badges not.
                dbHelper.updateBadgeStatstable(statsList, lastUpdated);

                JSONArray userBadgeArray = dataObject.getJSONArray("user_badge");
                UserBadgeBean userBean;
                for (int i = 0; i < userBadgeArray.length(); i++) {
                    userBean = new UserBadgeBean();
                    object = userBadgeArray.getJSONObject(i);
                    userBean.setBadgeRootId(object.getInt("badge_root_id"));
                    userBean.setBadgeId(object.getInt("badge_id"));
                    userBean.setValue(object.getInt("value"));
                    userBean.setAchieve(object.getInt("achieved"));
                    userBean.setDateAchieve(object.getString("date_achieved"));
                    userBadgeList.add(userBean);
                }
                // The returned list feeds the congratulations screen, and a null or empty list
                // opens nothing.
                ArrayList<BadgesBean> masterData=dbHelper.updateUserBadgetable(userBadgeList);
                callingCongratsDialog(masterData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts CongratsBadgeActivity with the list as a parcelable extra under "data", but only when
     * a context is held and the list has entries.
     */
    private void callingCongratsDialog(ArrayList<BadgesBean> masterData) {
        if(context != null && masterData != null && masterData.size() > 0) {
            Intent intent = new Intent(context, CongratsBadgeActivity.class);
            intent.putParcelableArrayListExtra("data", masterData);
            context.startActivity(intent);
        }
    }
}
