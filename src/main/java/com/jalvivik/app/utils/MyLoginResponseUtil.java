/*
 * Applies a login response JSON to local state. It reads the top-level flags and the data object,
 * and closes the pending app-usage timing record. It then writes profile fields to two preference
 * stores and rewrites the user row in the database. Next it stores ad and payment info and syncs
 * practice-speaking and live-training progress along with their home-screen percentages. Badge
 * data is stored only when the response has it, and the session starts last. Required keys are
 * read with get methods, which throw; exceptions propagate to the caller, so a failure partway
 * through leaves the earlier writes in place.
 */
package com.jalvivik.app.utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.app.modelclasses.UserDataBean;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.leaderboard.bo.BadgeStatsBean;
import com.jalvivik.app.leaderboard.bo.UserBadgeBean;
import com.jalvivik.app.live_training.bo.PaymentBean;
import com.jalvivik.app.practisespeaking.bo.SpeakingSyncBean;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyLoginResponseUtil {
    /**
     * Required: "data" and "has_badge". Inside data: email, name, id, recent_level_id,
     * recent_level_name, practicespeaking_progress and livetraining_progress. When has_badge is 1,
     * user_scores, badge_stats and user_badges are required too. Every other field is optional and
     * has a default.
     */
    public static void ParseResponseData(Activity act, String res, AdaptiveDBHelper db, MyPreferences mypref) throws Exception {
        JSONObject response = new JSONObject(res);
        JSONObject jobj = response.getJSONObject("data");
        int has_badge = response.getInt("has_badge");
        boolean hasDailyDiamonds = response.optBoolean("has_daily_diamonds", false);


        // Runs before any writes. Its own errors are swallowed, so a timing problem never blocks
        // login.
        updateSessionTime(db);


        //1:Store data in shared preference
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(act, "isLogin", "yes");
        // userId is written to both preference stores.
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(act, "userId", jobj.optString("id"));
        PreferenceConnector.writeString(act, "userId", jobj.optString("id"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(act, "name", jobj.optString("name"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(act, "userEmail", jobj.optString("email"));

        if (hasDailyDiamonds) {
            // The date is stored only when the top-level daily-diamond flag is true. If the key is
            // missing, it falls back to Engine.getDateFormate().
            mypref.setDailyDiamondPrevDate(jobj.optString("dailydiamond_server_date", Engine.getDateFormate()));
        }
        // getString throws if email is missing. Both branches build the same message, with the
        // name HTML-escaped so it cannot add markup to the toast.
        if (jobj.getString("email") != null && !jobj.getString("email").equals("")) {

            String ctualStringToDisplay = "<font color='" + Color.parseColor("#50000000") + "'>"
                    + TextUtils.htmlEncode(jobj.getString("name")) + " is " + "</font>" + "<font color='" + Color.parseColor("#50000000") + "'>" + "connected" + "</font>";
            ToastCustom toast = new ToastCustom(act);
            toast.show(ctualStringToDisplay);
        } else {
            String ctualStringToDisplay = "<font color='" + Color.parseColor("#50000000") + "'>"
                    + TextUtils.htmlEncode(jobj.getString("name")) + " is " + "</font>" + "<font color='" + Color.parseColor("#50000000") + "'>" + "connected" + "</font>";
            ToastCustom toast = new ToastCustom(act);
            toast.show(ctualStringToDisplay);
        }

        // optString returns "" for missing keys, so a field absent from the response overwrites
        // the stored value with an empty string.
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(act, "userPass", jobj.optString("password"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(act, "is_test_done", jobj.optString("is_test_done"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(act, "passKey", jobj.optString("pass_key"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(act, "gender", jobj.optString("gender"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(act, "userDob", jobj.optString("dob"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(act, "country", jobj.optString("country"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(act, "state", jobj.optString("state"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(act, "city", jobj.optString("city"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(act, "userPhoto", jobj.optString("profile_img"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(act, "userPhone", jobj.optString("phone"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(act, "mother_tongue", jobj.optString("mother_tongue"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(act, "education", jobj.optString("education"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(act, "profession", jobj.optString("profession"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(act, "user_joined_through", jobj.optString("user_joined_through"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(act, "user_fb_id", jobj.optString("user_fb_id"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(act, "user_gp_id", jobj.optString("user_gp_id"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(act, "sound_effect", jobj.optString("sound_effect"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(act, "vibration", jobj.optString("vibration"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(act, "challenge_notification", jobj.optString("challenge_notification"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(act, "friend_notification", jobj.optString("friend_notification"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(act, "status", jobj.optString("status"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(act, "date_added", jobj.optString("date_added"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(act, "badge_count", jobj.optString("badge_count"));

        //2:Store data in database
        if (db.getUserData() == null) {
            // The default row is created only when getUserData returns null, before the update
            // below.
            db.createDefaulttUserTable();
        }
        UserDataBean userbean = new UserDataBean();
        // Device id and language are set to empty strings; only the level, id and name come from
        // the server.
        userbean.setDevice_id("");
        userbean.setLanguage("");
        userbean.setRecent_lvl_id(jobj.getInt("recent_level_id"));    // setting recent level id from server directly
        userbean.setUser_id(jobj.getString("id"));
        userbean.setRecent_lvl_name(jobj.getString("recent_level_name"));
        userbean.setUser_name(jobj.optString("name"));
        db.updatetUserTable(userbean);


        mypref.setIsAdFree(jobj.optBoolean("adfree", false));
        // A missing frequency becomes 0, and a missing adfree flag becomes false.
        int free_frequency = jobj.optInt("frequency", 0);
        mypref.setFreeFrequency(free_frequency);
        // If the server sends no duration, "0-0-0" is passed to the minute calculation below.
        String duration = jobj.optString("duration", "0-0-0");
        JSONObject jobs_practice_socore = jobj.optJSONObject("practice_score");
        // The paid-before flag changes only when practice_score is present; otherwise the stored
        // value is kept.
        if (jobs_practice_socore != null) {
            boolean hasPaid = jobs_practice_socore.optBoolean("has_paid", false);
            mypref.setIsUserPaidBefore(hasPaid);
        }
        // remaining minutes from the server's duration string
        int remainingMinutes = Engine.calculateRemainingMinutFromDuration(duration);
        // store the synced duration as a payment entry with order id "11"
        PaymentBean pBean = new PaymentBean();
        // Marked as already synced (1), with order id "11", so this row stands for the remaining
        // minutes the server reported.
        pBean.setPayment_sync(1);
        pBean.setOrder_id("11");
        pBean.setPurchase_duration(remainingMinutes);
        db.insertIntoPaymentTable(pBean, 0);


        // Writing an empty string clears the guest marker for a logged-in user.
        PreferenceConnector.writeString(act, "Is_guestuser", "");

        String cityid = jobj.optString("cityid", "");
        PreferenceConnector.writeString(act, "cityid", cityid);

        String is_languagesele = jobj.optString("is_language_select", "");
        PreferenceConnector.writeString(act, "IsVisitedLanguageScreen", is_languagesele);

        String ispopuplogin = jobj.optString("is_popup", "");
        PreferenceConnector.writeString(act, "Isdialogfor_Login", ispopuplogin);

        String user_language = jobj.optString("user_language", "");
        // The same language prefix is stored under two keys.
        PreferenceConnector.writeString(act, "Language_prefix", user_language);
        PreferenceConnector.writeString(act, "UserLanguage_Check", user_language);
        JSONArray practise_progress = jobj.getJSONArray("practicespeaking_progress");
        ArrayList<SpeakingSyncBean> practisearray = new ArrayList<SpeakingSyncBean>();
        // An empty array gives an empty list, which is still passed to the database update.
        for (int i = 0; i < practise_progress.length(); i++) {
            JSONObject progobj = practise_progress.getJSONObject(i);
            SpeakingSyncBean bean = new SpeakingSyncBean();
            bean.setId(progobj.getInt("conversation_text_id"));
            bean.setIsCompleted(progobj.getInt("has_completed"));
            practisearray.add(bean);
        }
        db.UpdatePractiocspeakingProgressLogin(practisearray);
        // Integer percentage of the completed count: 27 gives 2700 / 135 = 20, and 10 gives 1000 /
        // 135 = 7 (truncated). Multiplying before dividing keeps the result from dropping to 0.
        int progressPer = (db.getPracticsSpeekingProgress()) * 100 / 135;
        db.updateHomeScreenProgress(progressPer, HomeEnumModule.PRACTICE_SPEAKING.moduleId);

        JSONArray intelligent_progress = jobj.getJSONArray("livetraining_progress");
        ArrayList<SpeakingSyncBean> livetraarray = new ArrayList<SpeakingSyncBean>();
        for (int i = 0; i < intelligent_progress.length(); i++) {
            JSONObject progobj = intelligent_progress.getJSONObject(i);
            SpeakingSyncBean bean = new SpeakingSyncBean();
            bean.setId(progobj.getInt("conversation_topic_id"));
            bean.setIsCompleted(progobj.getInt("has_completed"));
            livetraarray.add(bean);
        }

        db.UpdateLiveTraingProgressLogin(livetraarray);
        // Same calculation over 180: 45 completed gives 4500 / 180 = 25.
        int progres = (db.getLiveTrainingProgress() * 100 / 180);
        db.updateHomeScreenProgress(progres, HomeEnumModule.LIVE_TRAINING.moduleId);

        //for badges
        if (has_badge == 1) {
            JSONObject jsonuserscores = response.getJSONObject("user_scores");
            int total_diamonds = jsonuserscores.getInt("total_diamonds");
            mypref.setDiamondTotal(total_diamonds);
            // The leapscore value is stored as a string under the key "total_point".
            SharedPrefrnceJalviVik.setDataInSharedPrefrence(act, "total_point", String.valueOf(jsonuserscores.getInt("leapscore")));

            // The value is discarded, but getInt still throws if the key is missing or not a
            // number.
            jsonuserscores.getInt("no_of_badges");
            int user_rank = jsonuserscores.getInt("rank");
            mypref.setUserRank(user_rank);

            ArrayList<BadgeStatsBean> statsList = new ArrayList<BadgeStatsBean>();
            JSONArray statsArray = response.getJSONArray("badge_stats");

            // Falls back to a fixed all-zero timestamp string when the key is absent.
            String lastUpdated = response.optString("last_updated", "0000-00-00 00:00:00");
            for (int i = 0; i < statsArray.length(); i++) {
                BadgeStatsBean bean = new BadgeStatsBean();
                JSONObject object = statsArray.getJSONObject(i);
                bean.setBadge_root_id(object.getInt("badge_root_id"));
                bean.setBadge_stats_code_id(object.getInt("badge_stats_code_id"));
                bean.setValue(object.getInt("value"));
                bean.setLast_used(object.getString("last_used"));
                statsList.add(bean);
            }

            db.updateBadgeStatstable(statsList, lastUpdated);

            ArrayList<UserBadgeBean> userBadgeList = new ArrayList<UserBadgeBean>();
            JSONArray userBadgeArray = response.getJSONArray("user_badges");
            for (int i = 0; i < userBadgeArray.length(); i++) {
                UserBadgeBean bean = new UserBadgeBean();
                JSONObject object = userBadgeArray.getJSONObject(i);
                bean.setBadgeRootId(object.getInt("badge_root_id"));
                bean.setBadgeId(object.getInt("badge_id"));
                bean.setValue(object.getInt("value"));
                bean.setAchieve(object.getInt("achieved"));
                bean.setDateAchieve(object.getString("date_achieved"));
                userBadgeList.add(bean);
            }
            db.insertUserBadgetable(userBadgeList);

        }

        // Called last, after every store has been updated.
        SessionConstants.startSession(act, db);


    }


    /**
     * Measures the time since Engine.TrackAppStartTime. A result strictly between 0 and
     * Engine.LIMIT_TIME is saved as the end of the tracking record. Any other value, such as 0 or
     * a negative or too-long span, deletes the row whose id getTackAppId returns. Any exception is
     * printed and ignored.
     */
    private static void updateSessionTime(AdaptiveDBHelper adaptiveDBHelper) {
        try {
            long spendTime = Engine.getTrackTimeDifference(Engine.TrackAppStartTime, Engine.getCurrentTime());
            if (spendTime > 0 && spendTime < Engine.LIMIT_TIME) {
                adaptiveDBHelper.insertAppTrackRecordEnd(spendTime);
            } else {
                int id = adaptiveDBHelper.getTackAppId();
                adaptiveDBHelper.deleteGrarbageRow(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
