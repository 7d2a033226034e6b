package com.jalvivik.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.dailyquiz.bo.DrawerGroupBean;
import com.jalvivik.app.dialogs.screen.OnlineCollectNotifyDialog;
import com.jalvivik.app.leaderboard.bo.BadgeStatsBean;
import com.jalvivik.app.leaderboard.bo.BadgesBean;
import com.jalvivik.app.leaderboard.bo.UserBadgeBean;
import com.jalvivik.app.learnenglish.AppModule;
import com.jalvivik.app.utils.Logs;
import java.util.ArrayList;
import java.util.Random;

/**
 * SQLiteOpenHelper for badge, badge-stats, drawer, friends and survey tables. Read methods return
 * 0, "", an empty list or null when no row matches or a query throws.
 */
public class AdaptiveDBHelper extends SQLiteOpenHelper {

public  int getVocabTestValueCount(int badge_root_id, String  statusType){
    int value = 0;
    String query = "select "+ "value" +" from " + "badge_stats_table" + " where " + "badge_root_id" +" = " + badge_root_id +" and " + "stats_code" + " = ?";
    SQLiteDatabase db = getWritableDatabase();
    Cursor cursor = null;
    try {
        cursor = db.rawQuery(query, new String[]{statusType});
        // Only the first matching row is read. The result is 0 when no row matches or the query
        // fails.
        if (cursor.moveToNext()) {
            value = cursor.getInt(cursor.getColumnIndex("value"));
        }
    } catch (Exception e) {
        e.printStackTrace();
    } finally {
        if (cursor != null) {
            cursor.close();
        }
    }
    return value;
}
    public  int getBadgeLimitCount(int badge_root_Id){
        String query = "select * from " +  "user_badges"  + " where " + "badge_root_id" + " = " + "'" + badge_root_Id +"'";
        int value = 0;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
            // Returns the number of matching rows. moveToNext only decides between 0 and that
            // count.
            if (cursor.moveToNext()) {
                value = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    public  String getDailyQuizInRowDate(int badge_root_id, String  statusCode){
        String date = "";
        String query = "select "+ "last_used" +" from " + "badge_stats_table" + " where " + "badge_root_id" +" = " + badge_root_id +" and " + "stats_code" + " = ?";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{statusCode});
            if (cursor.moveToNext()) {
                // Cursor.getString returns null for a NULL column, so callers can get null as well
                // as "".
                date = cursor.getString(cursor.getColumnIndex("last_used"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return date;
    }

    public ArrayList<UserBadgeBean> getUserBadgedata(){
        ArrayList<UserBadgeBean> badgeData = new ArrayList<>();
        // In SQL, `!= 1` is false for NULL, so rows whose is_sync is NULL are not returned. Only
        // rows holding some other non-NULL value are pending.
        String query = "select * from user_badges where "  + "is_sync" + " !=" + "1";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                UserBadgeBean bean = new UserBadgeBean();
                bean.setAchieve(cursor.getInt(cursor.getColumnIndex("achived")));
                bean.setBadgeId(cursor.getInt(cursor.getColumnIndex("badge_id")));
                bean.setBadgeRootId(cursor.getInt(cursor.getColumnIndex("badge_root_id")));
                bean.setDateAchieve(cursor.getString(cursor.getColumnIndex("date_achived")));
                bean.setIs_sync(cursor.getInt(cursor.getColumnIndex("is_sync")));
                bean.setValue(cursor.getInt(cursor.getColumnIndex("value")));
                badgeData.add(bean);
            }
            return badgeData;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return badgeData;
    }

    public ArrayList<BadgeStatsBean> getBadgeStatsData(String[] badge_id_array) {
        ArrayList<BadgeStatsBean> badgeStatsData = new ArrayList<>();
        Cursor cursor = null;
        Cursor cursor1 = null;
        String args = TextUtils.join(", ", badge_id_array);
        // The ids are written into the SQL as they are, so every entry must be a numeric literal.
        // The first query maps root ids to stats-code ids, and the second fetches the full rows
        // for those ids.
        String query1 = String.format("select " + "badge_stats_code_id" + " from " + "badge_stats_table" + " where " + "badge_root_id" + " in(%s)", args);
        SQLiteDatabase db = getWritableDatabase();
        try {
            cursor1 = db.rawQuery(query1, null);
            ArrayList<String> statsId = new ArrayList<>();
            while (cursor1.moveToNext()) {
                statsId.add(cursor1.getInt(cursor1.getColumnIndex("badge_stats_code_id"))
                        + "");
            }
            cursor1.close();
            String argsStats = TextUtils.join(", ", statsId);
            String query = String.format("select * from " + "badge_stats_table" + " where " + "badge_stats_code_id" + " in(%s)", argsStats);
            cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                BadgeStatsBean bean = new BadgeStatsBean();
                bean.setBadge_root_id(cursor.getInt(cursor.getColumnIndex("badge_root_id")));
                bean.setBadge_stats_code(cursor.getString(cursor.getColumnIndex("stats_code")));
                bean.setBadge_stats_code_id(cursor.getInt(cursor.getColumnIndex("badge_stats_code_id")));
                bean.setBadge_stats_type(cursor.getString(cursor.getColumnIndex("stats_type")));
                bean.setLast_update(cursor.getString(cursor.getColumnIndex("last_updated")));
                bean.setLast_used(cursor.getString(cursor.getColumnIndex("last_used")));
                bean.setValue(cursor.getInt(cursor.getColumnIndex("value")));
                badgeStatsData.add(bean);
            }
            // If an exception is thrown part way, the catch block lets the method return the rows
            // read so far.
            return badgeStatsData;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cursor1 != null) {
                cursor1.close();
            }
        }
        return badgeStatsData;
    }

    /**
     * Builds a comma-separated list of len "?" placeholders.
     */
    String makePlaceholders(int len) {
        // A count below 1 would produce an empty list, so it is rejected.
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            // Example: len 3 gives "?,?,?", whose 5 characters equal len * 2 - 1, so the builder
            // never grows.
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    public BadgesBean getIncompletebadgeMsg() {
        String msg = "No Show";
        ArrayList<UserBadgeBean> badgeData = new ArrayList<>();
        ArrayList<BadgesBean> badgeMasterData = new ArrayList<>();
        // achived = 2 marks badges still in progress, and only those are checked against their
        // master criteria.
        String query = "select * from " + "user_badges" + " where " + "achived" + " = 2";
        Cursor cursor = null;
        SQLiteDatabase db = getWritableDatabase();
        Cursor  masterCursor = null;
        try {
            cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                UserBadgeBean badgeBean = new UserBadgeBean();
                badgeBean.setAchieve(cursor.getInt(cursor.getColumnIndex("achived")));
                badgeBean.setBadgeId(cursor.getInt(cursor.getColumnIndex("badge_id")));
                badgeBean.setBadgeRootId(cursor.getInt(cursor.getColumnIndex("badge_root_id")));
                badgeBean.setDateAchieve(cursor.getString(cursor.getColumnIndex("date_achived")));
                badgeBean.setIs_sync(cursor.getInt(cursor.getColumnIndex("is_sync")));
                badgeBean.setValue(cursor.getInt(cursor.getColumnIndex("value")));
                badgeData.add(badgeBean);
            }
            cursor.close();
            for (int i = 0; i < badgeData.size(); i++) {
                // Rows whose message is "No Show" are skipped, so those badges are never offered.
                String masterCountQuery = "select * from " +
                        "badge_master_table" + " where " +
                        "badge_id" + " = " + badgeData.get(i).getBadgeId() +" and " +
                        "message" + " != '" +
                        msg + "'";
                masterCursor = db.rawQuery(masterCountQuery, null);
                if (masterCursor.moveToNext()) {
                    int criteriaCount = masterCursor.getInt(masterCursor.getColumnIndex("criteria_count"));
                    // Keeps only badges that are exactly one step short of their target. Example:
                    // a criteria_count of 10 with a value of 9 qualifies, but a value of 8 or 10
                    // does not.
                    if (criteriaCount - badgeData.get(i).getValue() == 1) {
                        BadgesBean bean = new BadgesBean();
                        bean.setBadge_desc(masterCursor.getString(masterCursor.getColumnIndex("badge_desc")));
                        bean.setBadge_id(masterCursor.getInt(masterCursor.getColumnIndex("badge_id")));
                        bean.setBadge_name(masterCursor.getString(masterCursor.getColumnIndex("badge_name")));
                        bean.setBadge_root_id(masterCursor.getInt(masterCursor.getColumnIndex("badge_root_id")));
                        bean.setCriteria(masterCursor.getString(masterCursor.getColumnIndex("criteria")));
                        bean.setCriteria_count(masterCursor.getInt(masterCursor.getColumnIndex("criteria_count")));
                        bean.setDiamonds(masterCursor.getInt(masterCursor.getColumnIndex("diamonds")));
                        bean.setImage_disable(masterCursor.getString(masterCursor.getColumnIndex("badge_disabled_img")));
                        bean.setImage_enable(masterCursor.getString(masterCursor.getColumnIndex("badge_active_image")));
                        bean.setMessage(masterCursor.getString(masterCursor.getColumnIndex("message")));
                        badgeMasterData.add(bean);
                    }
                }
                // Each cursor is closed inside the loop. The finally block only closes the last
                // one when an exception breaks out early.
                masterCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (masterCursor != null) {
                masterCursor.close();
            }
        }
        BadgesBean returnData = null;
        // When several badges are one step short, one is picked uniformly at random. The method
        // returns null when none qualifies or when the queries fail.
        if (badgeMasterData.size() > 0) {
            Random random = new Random();
            int index = random.nextInt(badgeMasterData.size());
            returnData = badgeMasterData.get(index);
        }
        return returnData;
    }

    public void updateBadgeStatstable(ArrayList<BadgeStatsBean> badgeStatsData, String lastUpdate){
            SQLiteDatabase db = getWritableDatabase();
            try {
            // There is no transaction, so if an exception occurs, the rows updated before it stay
            // updated.
            for (int i =0;i<badgeStatsData.size();i++) {
                BadgeStatsBean bean = badgeStatsData.get(i);
                ContentValues values = new ContentValues();
                values.put("value", bean.getValue());
                values.put("last_used", bean.getLast_used());
                values.put("last_updated", lastUpdate);
                long id = db.update("badge_stats_table", values, "badge_stats_code_id" + " = ?",
                        new String[]{String.valueOf(bean.getBadge_stats_code_id())});
            }
            // This runs after the per-row updates and stamps lastUpdate on every row in the table,
            // including rows not in badgeStatsData. Running it first would change nothing, because
            // each row update also writes the same lastUpdate value.
            String query = "UPDATE badge_stats_table SET last_updated = ?";
            db.execSQL(query, new Object[]{lastUpdate});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public ArrayList<BadgesBean> updateUserBadgetable(ArrayList<UserBadgeBean> data) {
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<BadgesBean> masterData = new ArrayList<>();
        Cursor cursor = null;
        try {
            for (int i = 0; i < data.size(); i++) {
                UserBadgeBean bean = data.get(i);
                int achieve = bean.getAchieve();
                ContentValues values = new ContentValues();
                values.put("value", bean.getValue());
                values.put("achived", bean.getAchieve());
                values.put("date_achived", bean.getDateAchieve());
                // The rule is that is_sync is 1 only for achieved badges, and every other state is
                // reset to 0 so the row is reported again by getUserBadgedata.
                // insertUserBadgetable applies the same rule.
                if (achieve == 1) {
                    values.put("is_sync", 1);
                } else {
                    values.put("is_sync", 0);
                }
                // Matches on badge_id, so every user_badges row with that id is overwritten.
                long id = db.update("user_badges", values, "badge_id" + " = ?",
                        new String[]{String.valueOf(bean.getBadgeId())});
                getUserBadgedata();
                // Master rows are returned only for badges that became achieved in this call, in
                // the order of data.
                if (achieve == 1) {
                    String  query = "select * from "+ "badge_master_table" + " where "+ "badge_id" + " = " + "'" + bean.getBadgeId() + "'";
                    cursor = db.rawQuery(query, null);
                    if (cursor.moveToNext()) {
                        BadgesBean masterBean = new BadgesBean();
                        masterBean.setBadge_desc(cursor.getString(cursor.getColumnIndex("badge_desc")));
                        masterBean.setBadge_id(cursor.getInt(cursor.getColumnIndex("badge_id")));
                        masterBean.setBadge_name(cursor.getString(cursor.getColumnIndex("badge_name")));
                        masterBean.setBadge_root_id(cursor.getInt(cursor.getColumnIndex("badge_root_id")));
                        masterBean.setCriteria(cursor.getString(cursor.getColumnIndex("criteria")));
                        masterBean.setCriteria_count(cursor.getInt(cursor.getColumnIndex("criteria_count")));
                        masterBean.setDiamonds(cursor.getInt(cursor.getColumnIndex("diamonds")));
                        masterBean.setImage_disable(cursor.getString(cursor.getColumnIndex("badge_disabled_img")));
                        masterBean.setImage_enable(cursor.getString(cursor.getColumnIndex("badge_active_image")));
                        masterBean.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                        masterData.add(masterBean);

                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return masterData;
    }
    public int getBadgeCountValue(){
        int count = 0;
        // DISTINCT * removes only rows that are identical in every column. Rows with is_sync NULL
        // are excluded for the same reason as in getUserBadgedata.
        String getCountQuery = "select DISTINCT * from " +  "user_badges" + " where " + "achived" + " = 1" + " and " +  "is_sync" + " != 0";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(getCountQuery, null);
            count = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public void getMasterData(int badgeId,Context context){
        String getCountQuery = "select * from " +
                "badge_master_table" + " where " +
                "badge_id" + " = " + badgeId;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        BadgesBean masterBean ;
        try {
            cursor = db.rawQuery(getCountQuery, null);
            // A dialog is shown only when a master row exists for badgeId. When there is none,
            // nothing happens.
            if (cursor.moveToNext()) {
                masterBean = new BadgesBean();
                masterBean.setBadge_desc(cursor.getString(cursor.getColumnIndex("badge_desc")));
                masterBean.setBadge_id(cursor.getInt(cursor.getColumnIndex("badge_id")));
                masterBean.setBadge_name(cursor.getString(cursor.getColumnIndex("badge_name")));
                masterBean.setBadge_root_id(cursor.getInt(cursor.getColumnIndex("badge_root_id")));
                masterBean.setCriteria(cursor.getString(cursor.getColumnIndex("criteria")));
                masterBean.setCriteria_count(cursor.getInt(cursor.getColumnIndex("criteria_count")));
                masterBean.setDiamonds(cursor.getInt(cursor.getColumnIndex("diamonds")));
                masterBean.setImage_disable(cursor.getString(cursor.getColumnIndex("badge_disabled_img")));
                masterBean.setImage_enable(cursor.getString(cursor.getColumnIndex("badge_active_image")));
                masterBean.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                OnlineCollectNotifyDialog dialog = new OnlineCollectNotifyDialog(context);
                dialog.show(masterBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void  insertUserBadgetable(ArrayList<UserBadgeBean> data){
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < data.size(); i++) {
            UserBadgeBean bean = data.get(i);
            int achieve = bean.getAchieve();
            ContentValues contentValues = new ContentValues();
            contentValues.put("achived", achieve);
            contentValues.put("badge_root_id", bean.getBadgeRootId());
            contentValues.put("badge_id", bean.getBadgeId());
            contentValues.put("date_achived", bean.getDateAchieve());
            contentValues.put("value", bean.getValue());
            if (achieve == 1) {
                contentValues.put("is_sync", 1);
            } else {
                contentValues.put("is_sync", 0);
            }
            // insert returns -1 on failure instead of throwing, so one rejected row does not stop
            // the loop.
            db.insert("user_badges", null, contentValues);
        }
    }

    private String getLiveTrainingConvTableQuery() {
        // Plain CREATE TABLE with no IF NOT EXISTS, so running it when the table already exists
        // throws.
        return "CREATE TABLE " + "live_training_conversation_table"
                + " (" + "conversation_id" + " INTEGER, " +
                "conversation_text_id" + " TEXT," +
                "conversation_topic_id" + " INTEGER," +
                "conversation_text" + " TEXT," +
                "conversation_audio_file" + " TEXT," +
                "start_time_stamp" + " TEXT," +
                "end_time_stamp" + " TEXT," +
                "is_sync" + " INTEGER," +
                "is_sender" + " BOOLEAN);";
    }

private void createDrawerItemsTableAndAddValues(SQLiteDatabase db) {
    String CREATE_DRAWER_ITEMS_TABLE = "CREATE TABLE " +
            "slidingDrawerItem_Tbl" + " (" +
            "drawerItemId" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            "isFavorite" + " INTEGER DEFAULT 0," +
            "updatedOn" + " TEXT DEFAULT '1990:01:01 00:00:00', " +
            "itemName" + " TEXT , " +
            "CONSTRAINT drawer_item_name UNIQUE (" + "itemName" + "));";
    db.execSQL(CREATE_DRAWER_ITEMS_TABLE);

    // Ids are handed out in AppModule.values() order, and getDrawerItemList sorts by these ids.
    // The UNIQUE itemName constraint makes a repeated module value fail to insert.
    for (AppModule module : AppModule.values()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("itemName", module.value);
            db.insert("slidingDrawerItem_Tbl", null, contentValues);
    }
}

/**
 * Because of the UNIQUE itemName constraint, calling this again when the row exists makes insert
 * return -1 and leaves the table unchanged.
 */
private void addAddFreeItemInDrawer(SQLiteDatabase db) {
    ContentValues contentValues = new ContentValues();
    contentValues.put("itemName", AppModule.GO_AD_FREE.value);
    db.insert("slidingDrawerItem_Tbl", null, contentValues);
}

public ArrayList<DrawerGroupBean> getDrawerItemList(MyPreferences authPreferences) {

    ArrayList<DrawerGroupBean> list = new ArrayList<>();
    String selectQuery = "select DISTINCT " + "drawerItemId" +
            ", " + "isFavorite" +
            ", " + "updatedOn" +
            ", " + "itemName" +
            " from " + "slidingDrawerItem_Tbl"
            + " GROUP BY " + "itemName" +
            " ORDER BY " + "isFavorite" + " DESC, " +
            // GO_AD_FREE is sorted as if its id were 5
            "(CASE WHEN " + "itemName" + " = '" + AppModule.GO_AD_FREE.value + "'" +
            " THEN 5" +
            " ELSE " + "drawerItemId" + " END) ASC";
    SQLiteDatabase sq = getWritableDatabase();
    Cursor cursor = sq.rawQuery(selectQuery, null);
    while (cursor.moveToNext()) {
        String appModuleName = cursor.getString(cursor.getColumnIndex("itemName"));
        // An ad-free user never sees the GO_AD_FREE entry, whatever its favourite flag.
        if (appModuleName.equalsIgnoreCase(AppModule.GO_AD_FREE.value) && authPreferences.getIsAdFree()) {
            continue;//GO_AD_FREE is removed from drawer in case of user is premium
        }
        DrawerGroupBean beans = new DrawerGroupBean();
        beans.setAppModule(AppModule.getAppModule(appModuleName));
        // Only a stored 1 counts as a favourite. Any other value, including the default 0, does
        // not.
        beans.setFavorite(cursor.getInt(cursor.getColumnIndex("isFavorite")) == 1);
        list.add(beans);
    }
    cursor.close();
    return list;
}

public void updateDrawerFavoriteItem(AppModule name, int fav) {
    SQLiteDatabase sdb = this.getWritableDatabase();
    ContentValues cv = new ContentValues();
    cv.put("isFavorite", fav);
    // Each favourite toggle also records the time in updatedOn.
    cv.put("updatedOn", Engine.getCurrentTime());
    try {
        sdb.update("slidingDrawerItem_Tbl", cv, "itemName" + " = ?", new String[]{String.valueOf(name.value)});
    } catch (Exception e) {
        e.printStackTrace();
    }
}

    private void createFriendsTable(SQLiteDatabase db) {
        // IF NOT EXISTS means calling this again leaves an existing table and its rows unchanged.
        String CREATE_FRIENDS_TABLE = "CREATE TABLE IF NOT EXISTS " + "user_friends" + "(" +
                "id" + " INTEGER PRIMARY KEY," + "name" + " TEXT," +
                "image" + " TEXT," + "coin" + " TEXT," + "online_status" + " TEXT,"
                + "badge" + " INTEGER DEFAULT 0," +
                "leap_score" + " INTEGER DEFAULT 0" +
                ");";
        db.execSQL(CREATE_FRIENDS_TABLE);
    }


    private void createSurveyTable(SQLiteDatabase database) {
        try {
            //create survey table
            String CREATE_SURVEY_TABLE = "CREATE TABLE IF NOT EXISTS " + "survey_table" + " (" +
                    "survey_id" + " INTEGER PRIMARY KEY, " +
                    " date_attempted" + " TEXT, " +
                    " s_question_count" + " INTEGER, " +
                    "s_is_attempted" + " VARCHAR " +
                    ");";
            Logs.print(CREATE_SURVEY_TABLE);
            database.execSQL(CREATE_SURVEY_TABLE);

            //create survey question table
            String CREATE_SURVEY_QUESTION_TABLE = "CREATE TABLE IF NOT EXISTS " + "survey_question_table" + " (" +
                    "survey_id" + " INTEGER, " +
                    " question" + " INTEGER, " +
                    " answer_id" + " INTEGER, " +
                    "PRIMARY KEY(" + "survey_id" + ", " + "question" + ")" +
                    " );";
            Logs.print(CREATE_SURVEY_QUESTION_TABLE);
            database.execSQL(CREATE_SURVEY_QUESTION_TABLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
