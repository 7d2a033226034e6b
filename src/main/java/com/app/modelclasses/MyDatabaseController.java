/*
 * Reads and writes a local SQLite store for a learning app. Country, state and city lookups go
 * through DatabaseHelper_Country; user, level, sublevel, guest, friend, contact and offline-sync
 * tables go through DatabaseHelper. Instance methods open their own handle from a helper, while
 * static methods that take an SQLiteDatabase work on the caller's handle, and several of those
 * close it before returning, so the caller needs a fresh handle afterwards. Writes look up a row
 * by its id column and then update it or insert a new one, and most reads map cursor columns by
 * position into model objects, so each table's column order must match those positions.
 */
package com.app.modelclasses;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.app.dbfiles.DatabaseHelper;
import com.app.dbfiles.DatabaseHelper_Country;
import com.jalvivik.app.modelclasses.FriendListModelClass;
import com.jalvivik.app.modelclasses.LeanLevelDataModel;
import com.jalvivik.app.modelclasses.SubLevelDataModel;
import com.jalvivik.app.modelclasses.UserContactModel;
import com.jalvivik.app.modelclasses.UserDataModel;

import java.util.ArrayList;
import java.util.List;

public class MyDatabaseController {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "jalvivikDB";

    // Tables
    private static final String TABLE_FRIENDS = "user_friends";
    private static final String TABLE_CONTACTS = "user_contacts";

    private static final String USER_TABLE = "user_table";
    private static final String LEARN_LEVEL = "learn_level";
    private static final String SUB_LEVEL = "sub_level";
    private static final String GUEST_USER_LEARN_LEVEL = "guest_user_learn_level";
    private static final String GUEST_USER_SUB_LEVEL = "guest_user_sub_level";
    private static final String OFFLINESYNC="offlinesynctable";

    // Common column names
    private static final String KEY_ID = "id";
    private static final String USER_NAME = "user_name";
    private static final String USER_ID = "user_id";
    private static final String IS_TEST_DONE = "test_done";
    private static final String IS_LANGUAGE_SELECTED = "language_selected";

    private static final String RECENT_LEVEL_ID = "recent_level_id";
    private static final String RECENT_LEVEL_NAME = "recent_level_name";
    private static final String IS_DIALOG_VISIBLE = "is_dialog_visible";


    //learn_level table columns names
    private static final String LEVEL_NAME = "level_name";
    private static final String LEVEL_ID = "level_id";
    private static final String LEVEL_PROGRESS = "level_progress";
    private static final String SUBLEVEL_COUNT = "sublevel_count";

    //sub_level table columns names
    private static final String SUBLEVEL_NAME = "sublevel_name";
    private static final String SUBLEVEL_IMAGE = "sublevel_image";
    private static final String SUBLEVEL_ID = "sublevel_id";
    private static final String SUBLEVEL_ISFINISH = "sublevel_is_finish";
    private static final String SUBLEVEL_SCORE = "sublevel_score";
    /**
     * Column names of the offline sync table; AddOfflineSyncData writes them by name, but
     * getOffline_HistoryData reads them back by column position.
     */
    private static final String SUBLEVEL_ISFINISH_HISTORY="Isfinish_history";
    private static final String SUBLEVELID_HISTORY="Sublevelid_history";
    private static final String SUBLEVELPERC_HISTORY="SublevelPerc_history";
    private static final String SUBLEVELSCORE_HISTORY="Level_score";
    private static final String Sno="sno";
    private static final String SUBQUESTION_ID_HISTORY="Setquestion_Id";

    private static final String SUBRATING_HISTORY="subrating_history";
    private static final String QUESTION = "question";
    private static final String SUBLEVELQUES_ID = "question_id";
    private static final String SUBLEVEL_PERCENTAGE = "sublevel_percentage";
    private static final String SUBLEVEL_GAIN_PERCENTAGE = "sublevel_gain_percentage";
    private static final String SUBLEVEL_QUESTION_COUNT = "sublevel_question_count";
    private static final String SUBLEVEL_REMAINING_QCOUNT ="sublevel_remaining_qcount";
    private static final String SUBLEVEL_VISITED_QCOUNT ="sublevel_visited_qcount";
    private static final String SUBLEVEL_TAKEN_DATE ="sublevel_taken_date";
    private static final String SUBLEVEL_RATING ="sublevel_rating";
    private static final String TIME_STAMP = "time_stamp";

    // user_friends Table - column names
    private static final String FRIEND_ID = "id";
    private static final String FRIEND_NAME = "name";
    private static final String FRIEND_IMAGE = "image";
    private static final String FRIEND_COIN = "coin";
    private static final String FRIEND_ONLINE_STATUS = "online_status";

    // user_contact Table - column names
    private static final String KEY_NAME = "name";
    private static final String KEY_PH_NO = "phone_number";

    /**
     * Static holder for the result of getQuestionData and getGuestQuestionData, so every instance
     * and thread shares one slot.
     */
    private static String question;
    /**
     * Static query text assigned by getSubLevelData and getGuestSubLevelData; methods that declare
     * their own local selectQuery shadow this field and leave it untouched.
     */
    private static String selectQuery;

    /**
     * These three tables live in the database opened by DatabaseHelper_Country, not the one behind
     * DatabaseHelper.
     */
    private static final String TABLE_COUNTRY = "countries";
    private static final String TABLE_STATE = "state";
    private static final String TABLE_CITY = "city";

    /**
     * Returns one model per country row, reading the "Country" and "Country_Id" columns by name;
     * an empty table yields an empty list.
     */
    public static ArrayList<CountryListModel> getCountry() {
        // Select All Query
        ArrayList<CountryListModel> country_list = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_COUNTRY;

        SQLiteDatabase db = DatabaseHelper_Country.openDataBase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                CountryListModel cntry = new CountryListModel();
                cntry.setCountryname(cursor.getString(cursor.getColumnIndex("Country")));
                cntry.setCountryid(cursor.getInt(cursor.getColumnIndex("Country_Id")));
                // Adding country to list
                country_list.add(cntry);
            } while (cursor.moveToNext());
        }
        // The cursor is released before its database handle is closed.
        cursor.close();
        db.close();
        // returning country
        return country_list;
    }

    /**
     * Reads every state row by column name; the id is kept as a string, matching how
     * insertStateList stores it.
     */
    public static ArrayList<StateListModel> getStateList() {
        // Select All Query
        ArrayList<StateListModel> state_list = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_STATE;

        SQLiteDatabase db = DatabaseHelper_Country.openDataBase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                StateListModel state = new StateListModel();
                state.setStateName(cursor.getString(cursor.getColumnIndex("name")));
                state.setStateId(cursor.getString(cursor.getColumnIndex("id")));
                // Adding state to list
                state_list.add(state);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // returning states
        return state_list;
    }

    /**
     * Replaces the whole state table with the given list: all existing rows are deleted first,
     * then each item is inserted in list order, so an empty list leaves the table empty.
     */
    public static void insertStateList(ArrayList<StateListModel> sList) {
        SQLiteDatabase db = DatabaseHelper_Country.openDataBase();
        // Clearing first keeps rows from an earlier load from mixing with the new list.
        db.execSQL("delete from state");
        for (int i = 0; i < sList.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("name", sList.get(i).getStateName());
            values.put("id", sList.get(i).getStateId());
            db.insert(TABLE_STATE, null, values);
        }
        db.close();
    }

    /**
     * Looks up a state's id by exact name using a bound parameter and returns the first match, or
     * "0" when no row matches.
     */
    public static String getIdOfState(String state) {
        SQLiteDatabase db = DatabaseHelper_Country.openDataBase();
        // "0" is the result callers get for an unknown name.
        String id = "0";
        String query = "select id from state where name = ?";
        // String.valueOf turns a null name into the text "null", so a null argument searches for
        // that literal name.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(state)});
        // On a fresh cursor moveToNext lands on the first row, so only the first match is used
        // when names repeat.
        if (cursor.moveToNext()) {
            id = cursor.getString(cursor.getColumnIndex("id"));
        }
        cursor.close();
        db.close();
        return id;
    }

    /**
     * Replaces the whole city table with the given list, deleting every row and then inserting
     * each item, mirroring insertStateList.
     */
    public static void insertCityList(ArrayList<CityDataModel> cList) {
        SQLiteDatabase db = DatabaseHelper_Country.openDataBase();
        db.execSQL("delete from city");
        for (int i = 0; i < cList.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("name", cList.get(i).getCityName());
            values.put("id", cList.get(i).getCityId());
            db.insert(TABLE_CITY, null, values);
        }
        db.close();
    }

    /**
     * Reads every city row by column name, keeping both name and id as strings.
     */
    public static ArrayList<CityDataModel> getCityList() {
        // Select All Query
        ArrayList<CityDataModel> city_list = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_CITY;

        SQLiteDatabase db = DatabaseHelper_Country.openDataBase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                CityDataModel city = new CityDataModel();

                city.setCityName(cursor.getString(cursor.getColumnIndex("name")));
                city.setCityId(cursor.getString(cursor.getColumnIndex("id")));
                // Adding city to list
                city_list.add(city);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // returning cities
        return city_list;
    }

    /**
     * Same lookup as getIdOfState but on the city table: the first id whose name matches, else
     * "0".
     */
    public static String getIdOfCity(String city) {
        SQLiteDatabase db = DatabaseHelper_Country.openDataBase();
        String id = "0";
        String query = "select id from city where name = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(city)});
        if (cursor.moveToNext()) {
            id = cursor.getString(cursor.getColumnIndex("id"));
        }
        cursor.close();
        db.close();
        return id;
    }

    /**
     * Adds a contact row only when no row already has the same phone number; a duplicate is logged
     * and skipped. Only the phone number is stored, so the name column of new rows is not set
     * here.
     */
    public void addContact(UserContactModel contact) {
        SQLiteDatabase db = DatabaseHelper.openDataBase();

        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_CONTACTS + " WHERE " + KEY_PH_NO + "=?";

        // The phone number is bound as a parameter; a null number becomes the text "null" through
        // String.valueOf.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(contact.getPhoneNumber())});
        if (c.moveToFirst()) {
            Log.e("Error", "Record exist");
        } else {
            ContentValues values = new ContentValues();
            values.put(KEY_PH_NO, contact.getPhoneNumber());
            // Inserting Row
            db.insert(TABLE_CONTACTS, null, values);
        }
        c.close();
        db.close(); // Closing database connection
    }

    /**
     * Appends one row to the offline sync table from the given values and then closes the
     * passed-in handle, so the caller cannot reuse it afterwards.
     */
    public static void AddOfflineSyncData(int sublevel_id,int percent,int isfinish,String rating,String qid,String levelname,int score,SQLiteDatabase db)
    {
        ContentValues values = new ContentValues();

        values.put(SUBLEVELID_HISTORY,sublevel_id);
        values.put(SUBLEVELPERC_HISTORY,percent);
        values.put(SUBLEVELSCORE_HISTORY,score);
        values.put(SUBLEVEL_ISFINISH_HISTORY,isfinish);
        values.put(SUBRATING_HISTORY,rating);
        values.put(SUBQUESTION_ID_HISTORY,qid);
        values.put(LEVEL_NAME,levelname);
        db.insert(OFFLINESYNC, null, values);
        db.close();
    }

    /**
     * Returns how many rows the offline sync table holds, 0 when it is empty; the handle is left
     * open for the caller.
     */
    public static int CheckIsDataAlreadyIn_OfflineSync(SQLiteDatabase db) {

        String Query = " SELECT * FROM " + OFFLINESYNC;
        Cursor cursor = db.rawQuery(Query, null);
        // getCount runs the query across the whole table to count its rows.
        int countvalue= cursor.getCount();
        cursor.close();

        return countvalue;
    }

    /**
     * Deletes every offline sync row and closes the passed-in handle.
     */
    public static void
    deleteOfflineSyncdata(SQLiteDatabase db)
    {
        db.delete(OFFLINESYNC, null, null);
        db.close();
    }
    /**
     * Returns the stored sublevel count for one level from learn_level, or 0 when no row has that
     * id. For example, level_id 3 builds "SELECT * FROM learn_level WHERE level_id=3".
     */
    public int getSublessonCount(int level_id)
    {
        int subLevelCount=0;
        String selectQuery = "SELECT * FROM " + LEARN_LEVEL + " WHERE " + LEVEL_ID + "="+level_id;

        Log.e("selectQuery", ""+selectQuery);
        SQLiteDatabase db = DatabaseHelper.openDataBase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // The index is only logged; getColumnIndex gives -1 when the column is absent.
        int index=cursor.getColumnIndex(SUBLEVEL_COUNT);
        Log.e("index",""+index);
        // With no matching row the method returns the initial 0.
        if (!cursor.moveToFirst()) {
            cursor.close();
            db.close();
            return subLevelCount;
        }
                // Only the first matching row is read.
                subLevelCount = cursor.getInt(cursor.getColumnIndex(SUBLEVEL_COUNT));

        Log.e("subLevelCount",""+subLevelCount);
        cursor.close();
        db.close();

        return subLevelCount;
    }

    /**
     * Reads the offline sync rows whose sno equals Serialno, mapping positions 1 to 7 as level
     * name, sublevel id, percent, score, finish flag, question id and rating; position 0 is not
     * read. The handle stays open for the caller.
     */
    public static ArrayList<SubLevelDataModel> getOffline_HistoryData(int Serialno,SQLiteDatabase db)
    {
        ArrayList<SubLevelDataModel> historyDataList = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + OFFLINESYNC + " WHERE " + Sno + "="+Serialno;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                SubLevelDataModel subLevelModel = new SubLevelDataModel();
                subLevelModel.setLevelname(cursor.getString(1));
                subLevelModel.setSub_level_id(cursor.getInt(2));
                subLevelModel.setPercentage(cursor.getInt(3));
                subLevelModel.setScore(cursor.getInt(4));
                subLevelModel.setIs_finish(cursor.getInt(5));
                subLevelModel.setQuestion_id(cursor.getString(6));
                subLevelModel.setRating(cursor.getString(7));

                historyDataList.add(subLevelModel);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return historyDataList;
    }

    /**
     * Upserts a friend by id. An existing friend gets only coins and online status refreshed, so
     * the stored name and image stay as first inserted; a new friend gets all five columns.
     */
    public void addFriend(FriendListModelClass friends) {
        SQLiteDatabase db = DatabaseHelper.openDataBase();

        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_FRIENDS + " WHERE " + FRIEND_ID + "=?";

        // String.valueOf makes the id bindable whatever type the getter returns.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(friends.getFriend_id())});

        //Checking if data already exist
        if (c.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put(FRIEND_COIN, friends.getFriend_coins());
            values.put(FRIEND_ONLINE_STATUS, friends.getIs_online());
            //Updating Row
            db.update(TABLE_FRIENDS, values, FRIEND_ID + "=" + friends.getFriend_id(), null);
        } else {
            ContentValues values = new ContentValues();
            values.put(FRIEND_ID, friends.getFriend_id());
            values.put(FRIEND_NAME, friends.getFriend_name());
            values.put(FRIEND_IMAGE, friends.getFriend_image());
            values.put(FRIEND_COIN, friends.getFriend_coins());
            values.put(FRIEND_ONLINE_STATUS, friends.getIs_online());
            // Inserting Row
            db.insert(TABLE_FRIENDS, null, values);
        }
        c.close();
        db.close();
    }

    //to delete the sublevel table
    public void deleteSublevelTable() {
        // Removes every sub_level row but keeps the table itself.
        SQLiteDatabase db = DatabaseHelper.openDataBase();
        db.delete(SUB_LEVEL, null, null);
    }

    //to delete user table
    public void deleteusertable() {
        // Removes every row from the user table.
        SQLiteDatabase db = DatabaseHelper.openDataBase();

        db.delete(USER_TABLE, null, null);
    }

    //to delete learn level table
    public void deletelevelTable() {
        // Removes every row from learn_level.
        SQLiteDatabase db = DatabaseHelper.openDataBase();

        db.delete(LEARN_LEVEL, null, null);
    }

    //to delete guest level table
    public void deleteGuestlevelTable() {
        // Removes every row from the guest learn level table.
        SQLiteDatabase db = DatabaseHelper.openDataBase();

        db.delete(GUEST_USER_LEARN_LEVEL, null, null);
    }

    //to delete guest sub level table
    public void deleteGuestSublevelTable() {
        // Removes every row from the guest sub level table.
        SQLiteDatabase db = DatabaseHelper.openDataBase();

        db.delete(GUEST_USER_SUB_LEVEL, null, null);
    }

    //inserting user data into database
    public static void insertUserData(ArrayList<UserDataModel> userDataModel, SQLiteDatabase db) {
        //Select All Query
        String selectQuery = "SELECT * FROM " + USER_TABLE + " WHERE " + USER_ID + "='" + userDataModel.get(0).getUser_id() + "'";

        // Only the first element of the list is used, and an empty list makes get(0) throw. If
        // that user id is already stored, the row is updated; otherwise the table is emptied and
        // the user is inserted, so the insert path leaves exactly one user row.
        Cursor c = db.rawQuery(selectQuery, null);

        //Checking if data already exist
        if (c.moveToFirst()) {
            // The update path refreshes name, test flag, language flag and recent level id, but
            // not the recent level name, which is written only on insert.
            ContentValues values = new ContentValues();

            values.put(USER_NAME, userDataModel.get(0).getUser_name());
            values.put(IS_TEST_DONE, userDataModel.get(0).getTest_done());
            values.put(IS_LANGUAGE_SELECTED, userDataModel.get(0).getLanguage_selected());
            values.put(RECENT_LEVEL_ID, userDataModel.get(0).getRecent_level_id());

            //Updating user row
            db.update(USER_TABLE, values, USER_ID + "=" + userDataModel.get(0).getUser_id(), null);

        } else {

            // Clearing the table before inserting drops any row belonging to a different user.
            db.delete(USER_TABLE, null, null);

            ContentValues values = new ContentValues();
            values.put(USER_ID, userDataModel.get(0).getUser_id());
            values.put(USER_NAME, userDataModel.get(0).getUser_name());
            values.put(IS_TEST_DONE, userDataModel.get(0).getTest_done());
            values.put(IS_LANGUAGE_SELECTED, userDataModel.get(0).getLanguage_selected());

            values.put(RECENT_LEVEL_ID, userDataModel.get(0).getRecent_level_id());
            values.put(RECENT_LEVEL_NAME, userDataModel.get(0).getRecent_level_name());


            //Inserting Row
            db.insert(USER_TABLE, null, values);
        }
        // The caller's handle is left open.
        c.close();
    }

    //updating user data in database
    public static void updateUserData(int user_id, int level_id, String level_name, int isTestDone, int isDialogVisible, SQLiteDatabase db) {

        // Sets the test flag, recent level id, recent level name and dialog flag on the row whose
        // user_id matches; if no row matches, nothing changes and nothing is inserted.
        ContentValues values = new ContentValues();

        values.put(IS_TEST_DONE, isTestDone);
        values.put(RECENT_LEVEL_ID, level_id);
        values.put(RECENT_LEVEL_NAME, level_name);
        values.put(IS_DIALOG_VISIBLE, isDialogVisible);

        //Updating user row
        db.update(USER_TABLE, values, USER_ID + "=" + user_id, null);
    }

    //update sub_level table after giving corrent answers
    public void updateLearnLessonScore(int sublevel_id, int score, int scoreInPercentage, int isFinish, String rating,
                                       int sublevelpercent, int remainingQuestion_Count, int visit_Quescount, String attemptQuestionid) {
        // Overwrites the progress columns of the sub_level row with the given id;
        // scoreInPercentage goes to the gain percentage column and sublevelpercent to the
        // percentage column. A missing row is not created.
        SQLiteDatabase db = DatabaseHelper.openDataBase();
        ContentValues values = new ContentValues();

        values.put(SUBLEVEL_SCORE, score);
        values.put(SUBLEVEL_ISFINISH, isFinish);
        values.put(SUBLEVEL_GAIN_PERCENTAGE, scoreInPercentage);

        values.put(SUBLEVEL_RATING, rating);
        values.put(SUBLEVEL_PERCENTAGE, sublevelpercent);
        values.put(SUBLEVEL_REMAINING_QCOUNT, remainingQuestion_Count);
        values.put(SUBLEVEL_VISITED_QCOUNT, visit_Quescount);
        values.put(SUBLEVELQUES_ID, attemptQuestionid);

        db.update(SUB_LEVEL, values, SUBLEVEL_ID + "=" + sublevel_id, null);
    }

    //update guest sub_level table after giving corrent answers
    public static void updateGuestLearnLessonScore(int sublevel_id, int score, int scoreInPercentage, int isFinish, String rating,
                                                   int sublevelpercent, int remainingQuestion_Count, int visit_Quescount, String attemptQuestionid, SQLiteDatabase db, String date) {
        // Guest counterpart of updateLearnLessonScore on the caller's handle; it also stores the
        // taken date.
        ContentValues values = new ContentValues();

        values.put(SUBLEVEL_SCORE, score);
        values.put(SUBLEVEL_ISFINISH, isFinish);
        values.put(SUBLEVEL_GAIN_PERCENTAGE, scoreInPercentage);

        values.put(SUBLEVEL_RATING, rating);
        values.put(SUBLEVEL_PERCENTAGE, sublevelpercent);
        values.put(SUBLEVEL_REMAINING_QCOUNT, remainingQuestion_Count);
        values.put(SUBLEVEL_VISITED_QCOUNT, visit_Quescount);
        values.put(SUBLEVELQUES_ID, attemptQuestionid);
        values.put(SUBLEVEL_TAKEN_DATE, date);

        db.update(GUEST_USER_SUB_LEVEL, values, SUBLEVEL_ID + "=" + sublevel_id, null);
    }

    //inserting/updating learn_level table with learn data
    public void insertLearnLevelData(ArrayList<LeanLevelDataModel> leveldata) {
        // Upserts each level by id, running one lookup per item. Existing rows get name, progress
        // and sublevel count refreshed, and new rows get all four columns.
        SQLiteDatabase db = DatabaseHelper.openDataBase();

        for (int i = 0; i < leveldata.size(); i++) {
            // Select All Query
            String selectQuery = "SELECT * FROM " + LEARN_LEVEL + " WHERE " + LEVEL_ID + "='" + leveldata.get(i).getLevel_id() + "'";

            Cursor c = db.rawQuery(selectQuery, null);

            //Checking if data already exist
            if (c.moveToFirst()) {
                // The level id is the match key, so it is not rewritten on update.
                ContentValues values = new ContentValues();
                values.put(LEVEL_NAME, leveldata.get(i).getLevel_name());
                values.put(LEVEL_PROGRESS, leveldata.get(i).getLevel_progress());
                values.put(SUBLEVEL_COUNT, leveldata.get(i).getSub_levels_count());
                //Updating Row
                db.update(LEARN_LEVEL, values, LEVEL_ID + "=" + leveldata.get(i).getLevel_id(), null);
            } else {

                ContentValues values = new ContentValues();
                values.put(LEVEL_ID, leveldata.get(i).getLevel_id());
                values.put(LEVEL_NAME, leveldata.get(i).getLevel_name());
                values.put(LEVEL_PROGRESS, leveldata.get(i).getLevel_progress());
                values.put(SUBLEVEL_COUNT, leveldata.get(i).getSub_levels_count());
                // Inserting Row
                db.insert(LEARN_LEVEL, null, values);
            }
            // Each lookup cursor is closed before the next item is processed.
            c.close();
        }
    }

    //inserting/updating guest learn_level table with learn data
    public void insertGuestLearnLevelData(ArrayList<LeanLevelDataModel> leveldata) {
        // Same upsert as insertLearnLevelData, applied to the guest learn level table.
        SQLiteDatabase db = DatabaseHelper.openDataBase();

        for (int i = 0; i < leveldata.size(); i++) {
            // Select All Query
            String selectQuery = "SELECT * FROM " + GUEST_USER_LEARN_LEVEL + " WHERE " + LEVEL_ID + "='" + leveldata.get(i).getLevel_id() + "'";

            Cursor c = db.rawQuery(selectQuery, null);

            //Checking if data already exist
            if (c.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put(LEVEL_NAME, leveldata.get(i).getLevel_name());
                values.put(LEVEL_PROGRESS, leveldata.get(i).getLevel_progress());
                values.put(SUBLEVEL_COUNT, leveldata.get(i).getSub_levels_count());
                //Updating Row
                db.update(GUEST_USER_LEARN_LEVEL, values, LEVEL_ID + "=" + leveldata.get(i).getLevel_id(), null);
            } else {

                ContentValues values = new ContentValues();
                values.put(LEVEL_ID, leveldata.get(i).getLevel_id());
                values.put(LEVEL_NAME, leveldata.get(i).getLevel_name());
                values.put(LEVEL_PROGRESS, leveldata.get(i).getLevel_progress());
                values.put(SUBLEVEL_COUNT, leveldata.get(i).getSub_levels_count());
                // Inserting Row
                db.insert(GUEST_USER_LEARN_LEVEL, null, values);
            }
        }
    }

    //reading learn level data from sqlite database
    public ArrayList<LeanLevelDataModel> getLevelViewData() {
        // Reads every learn_level row by position: 1 is level id, 2 is name and 3 is progress.
        // Position 0 and the sublevel count are not read.
        ArrayList<LeanLevelDataModel> learnDataList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + LEARN_LEVEL;

        SQLiteDatabase db = DatabaseHelper.openDataBase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                LeanLevelDataModel learnLevelModel = new LeanLevelDataModel();

                learnLevelModel.setLevel_id(cursor.getInt(1));
                learnLevelModel.setLevel_name(cursor.getString(2));
                learnLevelModel.setLevel_progress(cursor.getInt(3));

                learnDataList.add(learnLevelModel);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return learnDataList;
    }

    //reading guest learn level data from sqlite database
    public static ArrayList<LeanLevelDataModel> getGuestLevelViewData(SQLiteDatabase db) {
        // Guest counterpart of getLevelViewData using the same positions; it closes the passed-in
        // handle.
        ArrayList<LeanLevelDataModel> learnDataList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + GUEST_USER_LEARN_LEVEL;

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                LeanLevelDataModel learnLevelModel = new LeanLevelDataModel();

                learnLevelModel.setLevel_id(cursor.getInt(1));
                learnLevelModel.setLevel_name(cursor.getString(2));
                learnLevelModel.setLevel_progress(cursor.getInt(3));

                learnDataList.add(learnLevelModel);

            } while (cursor.moveToNext());
        }
        db.close();

        return learnDataList;
    }

    //reading learn level data from database table
    public ArrayList<LeanLevelDataModel> getDataBaseData() {
        // Builds the same list from learn_level as getLevelViewData, with level id, name and
        // progress at positions 1 to 3.
        ArrayList<LeanLevelDataModel> learnDataList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + LEARN_LEVEL;
        SQLiteDatabase db = DatabaseHelper.openDataBase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                LeanLevelDataModel learnLevelModel = new LeanLevelDataModel();

                learnLevelModel.setLevel_id(cursor.getInt(1));
                learnLevelModel.setLevel_name(cursor.getString(2));
                learnLevelModel.setLevel_progress(cursor.getInt(3));

                learnDataList.add(learnLevelModel);

            } while (cursor.moveToNext());
        }
        db.close();

        return learnDataList;
    }


    //reading data from the user table
    public static ArrayList<UserDataModel> getUserData(SQLiteDatabase db) {
        // Reads user rows by position: 1 is id, 2 name, 3 test flag, 4 language flag and 5 recent
        // level id. An exception is printed and the rows read before it are still returned.
        ArrayList<UserDataModel> userDataList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + USER_TABLE;
        try {
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {

                    UserDataModel userDataModel = new UserDataModel();
                    userDataModel.setUser_id(cursor.getInt(1));
                    userDataModel.setUser_name(cursor.getString(2));
                    userDataModel.setTest_done(cursor.getInt(3));
                    userDataModel.setLanguage_selected(cursor.getInt(4));
                    userDataModel.setRecent_level_id(cursor.getInt(5));

                    userDataList.add(userDataModel);
                } while (cursor.moveToNext());
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            // This runs on success and on failure, closing the database through DatabaseHelper
            // rather than through the handle that was passed in.
            DatabaseHelper.closeDatabase();
        }

        return userDataList;
    }

    //reading sub_level data of a level from sqlite database
    public ArrayList<SubLevelDataModel> getlevelData(int level_id) {
        // Returns the sub_level rows of one level, mapping positions 1 to 13 in order: level id,
        // sublevel id, name, image, questions, score, percentage, total count, remaining count,
        // visited count, finish flag, taken date and rating. Gain percentage and question id are
        // not read here.
        ArrayList<SubLevelDataModel> LevelDataList = new ArrayList<>();

        String selectQuery = "SELECT  * FROM " + SUB_LEVEL + " WHERE " + LEVEL_ID + "=" + level_id;

        SQLiteDatabase db = DatabaseHelper.openDataBase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                SubLevelDataModel subLevelModel = new SubLevelDataModel();

                subLevelModel.setLevel_id(cursor.getInt(1));
                subLevelModel.setSub_level_id(cursor.getInt(2));
                subLevelModel.setSub_level_name(cursor.getString(3));
                subLevelModel.setSub_level_image(cursor.getString(4));
                subLevelModel.setQuestions(cursor.getString(5));
                subLevelModel.setScore(cursor.getInt(6));
                subLevelModel.setPercentage(cursor.getInt(7));
                subLevelModel.setTotal_questions_count(cursor.getInt(8));
                subLevelModel.setRemaining_ques_count(cursor.getInt(9));
                subLevelModel.setVisited_count(cursor.getInt(10));
                subLevelModel.setIs_finish(cursor.getInt(11));
                subLevelModel.setTaken_date(cursor.getString(12));
                subLevelModel.setRating(cursor.getString(13));

                LevelDataList.add(subLevelModel);

            } while (cursor.moveToNext());
        }
        db.close();

        return LevelDataList;
    }

    //reading guest sub_level data of a level from sqlite database
    public static ArrayList<SubLevelDataModel> getGuestlevelData(int level_id, SQLiteDatabase db) {
        // Guest counterpart of getlevelData with the same column positions; it closes the
        // passed-in handle.
        ArrayList<SubLevelDataModel> LevelDataList = new ArrayList<>();

        String selectQuery = "SELECT  * FROM " + GUEST_USER_SUB_LEVEL + " WHERE " + LEVEL_ID + "=" + level_id;

        Cursor cursor = db.rawQuery(selectQuery, null);

        // Starting from before the first row, moveToNext visits each row, and an empty result
        // leaves the list empty.
        while (cursor.moveToNext()) {
            SubLevelDataModel subLevelModel = new SubLevelDataModel();

            subLevelModel.setLevel_id(cursor.getInt(1));
            subLevelModel.setSub_level_id(cursor.getInt(2));
            subLevelModel.setSub_level_name(cursor.getString(3));
            subLevelModel.setSub_level_image(cursor.getString(4));
            subLevelModel.setQuestions(cursor.getString(5));
            subLevelModel.setScore(cursor.getInt(6));
            subLevelModel.setPercentage(cursor.getInt(7));
            subLevelModel.setTotal_questions_count(cursor.getInt(8));
            subLevelModel.setRemaining_ques_count(cursor.getInt(9));
            subLevelModel.setVisited_count(cursor.getInt(10));
            subLevelModel.setIs_finish(cursor.getInt(11));
            subLevelModel.setTaken_date(cursor.getString(12));
            subLevelModel.setRating(cursor.getString(13));

            LevelDataList.add(subLevelModel);

        }
        db.close();

        return LevelDataList;
    }

    //reading guest sub_level data from sqlite database
    public static ArrayList<SubLevelDataModel> getGuestSubLevelData(int sublevel_id, int isfromNext, SQLiteDatabase db) {

        // With isfromNext equal to 0, returns the guest sublevel with exactly that id. With any
        // other value, it returns the single row with the smallest greater id: for rows 4, 6 and 9
        // and sublevel_id 5 it returns row 6, and for 9 it returns an empty list.
        ArrayList<SubLevelDataModel> subLevelDataList = new ArrayList<>();

        if (isfromNext == 0) {
            selectQuery = "SELECT * FROM " + GUEST_USER_SUB_LEVEL + " WHERE " + SUBLEVEL_ID + "=" + sublevel_id;
        } else {
            // "limit 0, 1" skips no rows and keeps one, so ordering ascending picks the nearest
            // greater id.
            selectQuery = "SELECT * FROM " + GUEST_USER_SUB_LEVEL + " WHERE " + SUBLEVEL_ID + " > ? order by " + SUBLEVEL_ID + " asc limit 0, 1 ";
        }

        // Arguments are passed only for the query that has a placeholder, because the bound values
        // must match the number of placeholders.
        Cursor cursor = db.rawQuery(selectQuery, isfromNext == 0 ? null : new String[]{String.valueOf(sublevel_id)});

        if (cursor.moveToFirst()) {
            do {
                SubLevelDataModel subLevelModel = new SubLevelDataModel();

                subLevelModel.setLevel_id(cursor.getInt(1));
                subLevelModel.setSub_level_id(cursor.getInt(2));
                subLevelModel.setSub_level_name(cursor.getString(3));
                subLevelModel.setSub_level_image(cursor.getString(4));
                subLevelModel.setQuestions(cursor.getString(5));
                subLevelModel.setScore(cursor.getInt(6));
                subLevelModel.setPercentage(cursor.getInt(7));
                subLevelModel.setTotal_questions_count(cursor.getInt(8));
                subLevelModel.setRemaining_ques_count(cursor.getInt(9));
                subLevelModel.setVisited_count(cursor.getInt(10));
                subLevelModel.setIs_finish(cursor.getInt(11));
                subLevelModel.setTaken_date(cursor.getString(12));
                subLevelModel.setRating(cursor.getString(13));
                // Positions 14 and 15 add the gain percentage and the attempted question id to the
                // 13 columns that getGuestlevelData reads.
                subLevelModel.setGain_percentage(cursor.getInt(14));
                subLevelModel.setQuestion_id(cursor.getString(15));

                subLevelDataList.add(subLevelModel);

            } while (cursor.moveToNext());
        }
        db.close();

        return subLevelDataList;
    }

    //reading sub_level data from sqlite database
    public ArrayList<SubLevelDataModel> getSubLevelData(int sublevel_id, int isfromNext) {

        // Same exact or next-sublevel selection as getGuestSubLevelData, but on the sub_level
        // table and with the id placed directly into the query text.
        ArrayList<SubLevelDataModel> subLevelDataList = new ArrayList<>();

        if (isfromNext == 0) {
            selectQuery = "SELECT * FROM " + SUB_LEVEL + " WHERE " + SUBLEVEL_ID + "=" + sublevel_id;
        } else {
            selectQuery = "SELECT * FROM " + SUB_LEVEL + " WHERE " + SUBLEVEL_ID + " > " + sublevel_id + " order by " + SUBLEVEL_ID + " asc limit 0, 1 ";
        }

        SQLiteDatabase db = DatabaseHelper.openDataBase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                SubLevelDataModel subLevelModel = new SubLevelDataModel();

                subLevelModel.setLevel_id(cursor.getInt(1));
                subLevelModel.setSub_level_id(cursor.getInt(2));
                subLevelModel.setSub_level_name(cursor.getString(3));
                subLevelModel.setSub_level_image(cursor.getString(4));
                subLevelModel.setQuestions(cursor.getString(5));
                subLevelModel.setScore(cursor.getInt(6));
                subLevelModel.setPercentage(cursor.getInt(7));
                subLevelModel.setTotal_questions_count(cursor.getInt(8));
                subLevelModel.setRemaining_ques_count(cursor.getInt(9));
                subLevelModel.setVisited_count(cursor.getInt(10));
                subLevelModel.setIs_finish(cursor.getInt(11));
                subLevelModel.setTaken_date(cursor.getString(12));
                subLevelModel.setRating(cursor.getString(13));
                subLevelModel.setGain_percentage(cursor.getInt(14));
                subLevelModel.setQuestion_id(cursor.getString(15));

                subLevelDataList.add(subLevelModel);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return subLevelDataList;
    }

    //reading question data from sqlite database
    public String getQuestionData(int sublevel_id) {
        // Returns the question column of the sub_level row with that id; if several rows match,
        // the last one read wins, and with none the result is null.
        String selectQuery = "SELECT " + QUESTION + " FROM " + SUB_LEVEL + " WHERE " + SUBLEVEL_ID + "=" + sublevel_id;
        // Resetting the shared field keeps the previous call's question from being returned when
        // no row matches.
        question = null;

        SQLiteDatabase db = DatabaseHelper.openDataBase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                question = cursor.getString(0);

            } while (cursor.moveToNext());
        }
        db.close();

        return question;
    }

    //reading guest question data from sqlite database
    public static String getGuestQuestionData(int sublevel_id, SQLiteDatabase db) {
        // Guest counterpart of getQuestionData; it uses the same shared field and closes the
        // passed-in handle.
        String selectQuery = "SELECT " + QUESTION + " FROM " + GUEST_USER_SUB_LEVEL + " WHERE " + SUBLEVEL_ID + "=" + sublevel_id;
        question = null;

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                question = cursor.getString(0);

            } while (cursor.moveToNext());
        }
        db.close();

        return question;
    }

    //inserting questions into sub_level table
    public void insertSubLevelData(ArrayList<SubLevelDataModel> subleveldata) {
        // Upserts each sublevel by id. An existing row gets only its questions and total question
        // count refreshed, so stored score, progress and rating survive a reload; a new row gets
        // every field from the model.
        SQLiteDatabase db = DatabaseHelper.openDataBase();

        for (int i = 0; i < subleveldata.size(); i++) {
            // Select All Query
            String selectQuery = "SELECT * FROM " + SUB_LEVEL + " WHERE " + SUBLEVEL_ID +
                    "='" + subleveldata.get(i).getSub_level_id() + "'";

            Cursor c = db.rawQuery(selectQuery, null);

            //Checking if data already exist
            if (c.moveToFirst()) {
                ContentValues values = new ContentValues();
                // Only the question payload and its count are replaced on rows that already exist.
                values.put(QUESTION, subleveldata.get(i).getQuestions());
                values.put(SUBLEVEL_QUESTION_COUNT, subleveldata.get(i).getTotal_questions_count());
                //Updating Row
                db.update(SUB_LEVEL, values, SUBLEVEL_ID + "=" + subleveldata.get(i).getSub_level_id(), null);
            } else {

                ContentValues values = new ContentValues();
                // For a new row, every column of the model is copied so it starts with the model's
                // progress values.
                values.put(LEVEL_ID, subleveldata.get(i).getLevel_id());
                values.put(QUESTION, subleveldata.get(i).getQuestions());
                values.put(SUBLEVEL_ID, subleveldata.get(i).getSub_level_id());
                values.put(SUBLEVEL_NAME, subleveldata.get(i).getSub_level_name());
                values.put(SUBLEVEL_IMAGE, subleveldata.get(i).getSub_level_image());
                values.put(QUESTION, subleveldata.get(i).getQuestions());
                values.put(SUBLEVEL_ISFINISH, subleveldata.get(i).getIs_finish());

                values.put(SUBLEVEL_PERCENTAGE, subleveldata.get(i).getPercentage());
                values.put(SUBLEVEL_QUESTION_COUNT, subleveldata.get(i).getTotal_questions_count());
                values.put(SUBLEVEL_REMAINING_QCOUNT, subleveldata.get(i).getRemaining_ques_count());
                values.put(SUBLEVEL_VISITED_QCOUNT, subleveldata.get(i).getVisited_count());
                values.put(SUBLEVEL_RATING, subleveldata.get(i).getRating());
                values.put(SUBLEVEL_TAKEN_DATE, subleveldata.get(i).getTaken_date());
                values.put(SUBLEVEL_SCORE, subleveldata.get(i).getScore());
                values.put(SUBLEVEL_GAIN_PERCENTAGE, subleveldata.get(i).getGain_percentage());

                // Inserting Row
                db.insert(SUB_LEVEL, SUBLEVEL_ID + "=" + subleveldata.get(i).getSub_level_id(), values);
            }
            c.close();
        }
    }

    //update sublevel question data by level id
    public static long updateQuestionByLevelId(String question, String levelId, String timeStamp, SQLiteDatabase sqLiteDatabase) {

        // Writes the question text and timestamp to the sub_level row whose sublevel_id equals the
        // levelId argument, and returns the number of rows changed, 0 when none match.
        ContentValues contentValues = new ContentValues();

        contentValues.put(QUESTION, question);
        contentValues.put(TIME_STAMP, timeStamp);
        return sqLiteDatabase.update(SUB_LEVEL, contentValues, SUBLEVEL_ID + " = ?", new String[]{String.valueOf(levelId)});
    }

    //inserting into guest sub_level table
    public void insertGuestSubLevelData(ArrayList<SubLevelDataModel> subleveldata) {
        // Same upsert as insertSubLevelData, applied to the guest sub level table.
        SQLiteDatabase db = DatabaseHelper.openDataBase();

        for (int i = 0; i < subleveldata.size(); i++) {
            // Select All Query
            String selectQuery = "SELECT * FROM " + GUEST_USER_SUB_LEVEL + " WHERE " + SUBLEVEL_ID +
                    "='" + subleveldata.get(i).getSub_level_id() + "'";

            Cursor c = db.rawQuery(selectQuery, null);

            //Checking if data already exist
            if (c.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put(QUESTION, subleveldata.get(i).getQuestions());
                values.put(SUBLEVEL_QUESTION_COUNT, subleveldata.get(i).getTotal_questions_count());
                //Updating Row
                db.update(GUEST_USER_SUB_LEVEL, values, SUBLEVEL_ID + "=" + subleveldata.get(i).getSub_level_id(), null);
            } else {

                ContentValues values = new ContentValues();
                values.put(LEVEL_ID, subleveldata.get(i).getLevel_id());
                values.put(QUESTION, subleveldata.get(i).getQuestions());
                values.put(SUBLEVEL_ID, subleveldata.get(i).getSub_level_id());
                values.put(SUBLEVEL_NAME, subleveldata.get(i).getSub_level_name());
                values.put(SUBLEVEL_IMAGE, subleveldata.get(i).getSub_level_image());
                values.put(QUESTION, subleveldata.get(i).getQuestions());
                values.put(SUBLEVEL_ISFINISH, subleveldata.get(i).getIs_finish());

                values.put(SUBLEVEL_PERCENTAGE, subleveldata.get(i).getPercentage());
                values.put(SUBLEVEL_QUESTION_COUNT, subleveldata.get(i).getTotal_questions_count());
                values.put(SUBLEVEL_REMAINING_QCOUNT, subleveldata.get(i).getRemaining_ques_count());
                values.put(SUBLEVEL_VISITED_QCOUNT, subleveldata.get(i).getVisited_count());
                values.put(SUBLEVEL_RATING, subleveldata.get(i).getRating());
                values.put(SUBLEVEL_TAKEN_DATE, subleveldata.get(i).getTaken_date());
                values.put(SUBLEVEL_SCORE, subleveldata.get(i).getScore());
                values.put(SUBLEVEL_GAIN_PERCENTAGE, subleveldata.get(i).getGain_percentage());

                // Inserting Row
                db.insert(GUEST_USER_SUB_LEVEL, SUBLEVEL_ID + "=" + subleveldata.get(i).getSub_level_id(), values);
            }
        }
    }

    //check whether the question data is already in database or not
    public boolean CheckIsDataAlreadyInDBorNot(int level_id) {

        // True when the level has at least one sub_level row whose question text is not the
        // literal '[]'. Rows with a NULL question are excluded too, because NULL != '[]' is not
        // true in SQL.
        SQLiteDatabase db = DatabaseHelper.openDataBase();
        String Query = "SELECT * FROM " + SUB_LEVEL + " WHERE " + LEVEL_ID + " = " + level_id + " AND " + QUESTION + " != '[]'";
        Cursor cursor = db.rawQuery(Query, null);

        boolean flag;

        // Any count above zero is enough; the rows themselves are not read.
        if (cursor.getCount() > 0) {
            cursor.close();
            flag = true;
        } else {
            cursor.close();
            flag = false;
        }

        return flag;
    }

    //to get list of all friends
    public ArrayList<FriendListModelClass> getAllFriends() {
        // Reads every friend row by position: 0 is id, 1 name, 2 image, 3 coins and 4 online
        // status, all as strings.
        ArrayList<FriendListModelClass> friendlist = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_FRIENDS;

        SQLiteDatabase db = DatabaseHelper.openDataBase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                FriendListModelClass friends = new FriendListModelClass();
                friends.setFriend_id(cursor.getString(0));
                friends.setFriend_name(cursor.getString(1));
                friends.setFriend_image(cursor.getString(2));
                friends.setFriend_coins(cursor.getString(3));
                friends.setIs_online(cursor.getString(4));
                // Adding friend to list
                friendlist.add(friends);
            } while (cursor.moveToNext());
        }
        db.close();

        return friendlist;
    }

    //to remove those friends whose id is not in the given id list
    public void removeFriend(String friendsId) {
        // Deletes every friend whose id is not in the comma-separated list; "3,7" becomes NOT IN
        // ('3','7'). A null list becomes NOT IN (NULL), which deletes nothing, while a blank list
        // gives an empty NOT IN (), which SQLite treats as true for every row, so all friends are
        // deleted.
        SQLiteDatabase db = DatabaseHelper.openDataBase();

        String selectQuery = "DELETE  FROM " + TABLE_FRIENDS + " WHERE " + KEY_ID + " NOT IN (" + toSqlList(friendsId) + ")";
        db.execSQL(selectQuery);
    }

    //to remove those contact numbers which are not in the given contact list
    public void deleteContact(String contact) {
        // Deletes every contact whose phone number is not in the comma-separated list, with the
        // same null and blank cases as removeFriend.
        SQLiteDatabase db = DatabaseHelper.openDataBase();

        String selectQuery = "DELETE  FROM " + TABLE_CONTACTS + " WHERE " + KEY_PH_NO + " NOT IN (" + toSqlList(contact) + ")";
        db.execSQL(selectQuery);
    }

    //builds a list of SQL string literals from a comma separated list of values
    private static String toSqlList(String list) {
        // Null becomes the SQL NULL literal, so an enclosing NOT IN matches no rows.
        if (list == null) {
            return "NULL";
        }
        // A blank string yields an empty list.
        if (list.trim().isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Each item is trimmed and turned into a quoted SQL string: "12, 'O''Neil'" becomes
        // '12','O''Neil'. Because split drops trailing empty items, "3,7," gives two values, while
        // an empty item in the middle becomes ''.
        for (String item : list.split(",")) {
            String value = item.trim();
            // One pair of surrounding quotes is removed, and doubled quotes inside are undone, so
            // values that arrive already quoted are not quoted twice; requiring a length of at
            // least 2 keeps a lone quote from being stripped.
            if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
                value = value.substring(1, value.length() - 1).replace("''", "'");
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            // sqlEscapeString wraps the value in single quotes and doubles any quote inside it.
            sb.append(DatabaseUtils.sqlEscapeString(value));
        }
        return sb.toString();
    }

    /**
     * Reads every contact row by position: 0 is the id, 1 the name and 2 the phone number.
     */
    public List<UserContactModel> getAllContacts() {
        List<UserContactModel> contactList = new ArrayList<UserContactModel>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;

        SQLiteDatabase db = DatabaseHelper.openDataBase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {

                UserContactModel contact = new UserContactModel();
                // The id is read as text and parsed, so a null or non-numeric value at position 0
                // throws NumberFormatException.
                contact.setID(Integer.parseInt(cursor.getString(0)));
                contact.setName(cursor.getString(1));
                contact.setPhoneNumber(cursor.getString(2));
                // Adding contact to list
                contactList.add(contact);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // returning contact list
        return contactList;
    }


}
