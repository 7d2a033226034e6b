/*
 * Keeps the app's local SQLite store: one user profile row, learn levels and their sub levels in
 * parallel tables for signed-in and guest users, a cached friend list and contact list, and a
 * queue of offline sub level results. Lists from callers come in through the insert methods. Most
 * of these upsert row by row, keyed on level or sub level id, while the friend list is replaced as
 * a whole. The get methods map rows back into model objects, many by column position, so the
 * column order in onCreate must match those reads. Some methods close the helper's shared database
 * and others leave it open; getWritableDatabase reopens it on the next call.
 */
package com.jalvivik.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.app.modelclasses.CustomSort;
import com.jalvivik.app.modelclasses.FriendListModelClass;
import com.jalvivik.app.modelclasses.LeanLevelDataModel;
import com.jalvivik.app.modelclasses.SubLevelDataModel;
import com.jalvivik.app.modelclasses.UserContactModel;
import com.jalvivik.app.modelclasses.UserDataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseController extends SQLiteOpenHelper {
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 2;
    // Database Name
    private static final String DATABASE_NAME = "jalvivikDB";
    // Contacts table name
    private static final String TABLE_CONTACTS = "user_contacts";
    //Friends table name
    private static final String TABLE_FRIENDS = "user_friends";
    //Learn Section table name
    private static final String LEARN_LEVEL = "learn_level";
    // Sub Level Section table name
    private static final String SUB_LEVEL = "sub_level";
    // User Table
    private static final String USER_TABLE = "user_table";
    // Table for Offline Sync Data Store
    private static final String OFFLINESYNC="offlinesynctable";
    //Table for Sub Level For guest User
    private static final String GUEST_USER_SUB_LEVEL="guest_user_sub_level";
    //Table for Learn Level For guest User
    private static final String GUEST_USER_LEARN_LEVEL="guest_user_learn_level";

    // offlinesynctable Table Columns names
    private static final String Sno = "sno";
    /**
     * Columns of the offline sync queue. Each row records one sub level result: id, percentage,
     * score, finish flag, question id and rating. The level name is stored under the shared
     * LEVEL_NAME column.
     */
    private static final String SUBLEVELID_HISTORY = "Sublevelid_history";
    private static final String SUBLEVELPERC_HISTORY = "SublevelPerc_history";
    private static final String SUBLEVELSCORE_HISTORY = "Level_score";
    private static final String SUBLEVEL_ISFINISH_HISTORY = "Isfinish_history";
    private static final String SUBQUESTION_ID_HISTORY = "Setquestion_Id";
    private static final String SUBRATING_HISTORY = "subrating_history";
    // Contacts Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_PH_NO = "phone_number";
    // Friends Table Columns names
    private static final String FRIEND_ID = "id";
    /**
     * Friend and contact tables both use "id" as their primary key column. For friends, the id
     * comes from the model rather than from SQLite, so it must be unique within one list.
     */
    private static final String FRIEND_NAME = "name";
    private static final String FRIEND_IMAGE = "image";
    private static final String FRIEND_COIN="coin";
    private static final String FRIEND_ONLINE_STATUS = "online_status";
    /**
     * Badge and leap score are not in the CREATE statement for the friend table. onCreate and
     * onUpgrade add them with ALTER TABLE and a default of 0. That is why getAllFriends looks them
     * up by name rather than by position.
     */
    private static final String FRIEND_BADGE="badge";
    private static final String FRIEND_LEAP_SCORE="leap_score";
    // Learn Level Table Columns names
    private static final String LEVEL_ID = "level_id";
    private static final String LEVEL_NAME = "level_name";
    private static final String LEVEL_PROGRESS = "level_progress";
    /**
     * The per-level sub level count is read back only by getSublessonCount; the level view readers
     * skip it.
     */
    private static final String SUBLEVEL_COUNT = "sublevel_count";

    // SubLevel Table Columns
    private static final String SUBLEVEL_ID = "sublevel_id";
    private static final String SUBLEVEL_NAME = "sublevel_name";
    private static final String SUBLEVEL_IMAGE = "sublevel_image";
    private static final String QUESTION = "question";
    private static final String SUBLEVEL_SCORE = "sublevel_score";
    private static final String SUBLEVEL_PERCENTAGE = "sublevel_percentage";
    private static final String SUBLEVEL_GAIN_PERCENTAGE = "sublevel_gain_percentage";
    private static final String SUBLEVEL_QUESTION_COUNT = "sublevel_question_count";
    private static final String SUBLEVEL_REMAINING_QCOUNT = "sublevel_remaining_qcount";
    private static final String SUBLEVEL_VISITED_QCOUNT = "sublevel_visited_qcount";
    private static final String SUBLEVEL_ISFINISH = "sublevel_is_finish";
    private static final String SUBLEVEL_TAKEN_DATE = "sublevel_taken_date";
    private static final String SUBLEVEL_RATING = "sublevel_rating";
    private static final String SUBLEVELQUES_ID = "question_id";
    /**
     * Only the signed-in sub level table has this column; the guest sub level table is created
     * without it.
     */
    private static final String TIME_STAMP = "time_stamp";

    // User Table Columns
    private static final String USER_ID = "user_id";
    private static final String USER_NAME = "user_name";
    private static final String IS_TEST_DONE = "test_done";
    private static final String IS_LANGUAGE_SELECTED = "language_selected";
    private static final String RECENT_LEVEL_ID = "recent_level_id";
    private static final String RECENT_LEVEL_NAME = "recent_level_name";
    private static final String IS_DIALOG_VISIBLE = "is_dialog_visible";

    //Variables declaration
    private String question;
    /**
     * Shared by getSubLevelData and getGuestSubLevelData, which each assign it before running.
     * Because it is a field, each call overwrites the query left by the previous one.
     */
    private String selectQuery;
    /**
     * Result holder for getSublessonCount. It is reset to 0 on every call, so a missing level
     * returns 0 rather than an older count.
     */
    private  int subLevelCount;
    /**
     * Passing DATABASE_VERSION lets SQLiteOpenHelper run onCreate on first open and onUpgrade when
     * the stored version is lower. The null factory selects the default cursor type.
     */
    public DatabaseController(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Contacts keep only id, name and phone number. addContact fills only the phone, so name
        // stays null for rows it creates.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_NAME + " TEXT,"
                + KEY_PH_NO + " TEXT" + ")";

        String CREATE_FRIENDS_TABLE = "CREATE TABLE " + TABLE_FRIENDS + "("
                + FRIEND_ID + " INTEGER PRIMARY KEY,"
                + FRIEND_NAME + " TEXT,"
                + FRIEND_IMAGE + " TEXT,"
                + FRIEND_COIN + " TEXT,"
                + FRIEND_ONLINE_STATUS + " TEXT"+ ")";

        // Every table except contacts and friends uses sno as an INTEGER PRIMARY KEY, which SQLite
        // fills in on insert. Model ids such as level_id are therefore separate, non-unique
        // columns.
        String CREATE_LEARN_SECTION_TABLE = "CREATE TABLE " + LEARN_LEVEL + "("
                + Sno + " INTEGER PRIMARY KEY, "
                + LEVEL_ID + " INTEGER,"
                + LEVEL_NAME + " TEXT,"
                + LEVEL_PROGRESS+ " INTEGER,"
                + SUBLEVEL_COUNT+ " INTEGER" + ")";

        String CREATE_USER_TABLE = "CREATE TABLE " + USER_TABLE + "("
                + Sno + " INTEGER PRIMARY KEY, "
                + USER_ID + " INTEGER,"
                + USER_NAME + " TEXT,"
                + IS_TEST_DONE+ " INTEGER,"
                + IS_LANGUAGE_SELECTED+ " INTEGER, "
                + RECENT_LEVEL_ID + " INTEGER, "
                + RECENT_LEVEL_NAME+ " TEXT, "
                + IS_DIALOG_VISIBLE+ " INTEGER" + ")";

        // This column order fixes the positions the sub level readers use: level_id at 1,
        // sublevel_id at 2, on through question_id at 15. time_stamp, at 16, is read by name.
        String CREATE_SUB_LEVEL_TABLE = "CREATE TABLE " + SUB_LEVEL + "("
                + Sno + " INTEGER PRIMARY KEY, "
                + LEVEL_ID + " INTEGER,"
                + SUBLEVEL_ID + " INTEGER,"
                + SUBLEVEL_NAME + " TEXT,"
                + SUBLEVEL_IMAGE + " TEXT,"
                + QUESTION + " TEXT, "
                + SUBLEVEL_SCORE + " INTEGER, "
                + SUBLEVEL_PERCENTAGE + " INTEGER, "
                + SUBLEVEL_QUESTION_COUNT + " INTEGER, "
                + SUBLEVEL_REMAINING_QCOUNT  + " INTEGER, "
                + SUBLEVEL_VISITED_QCOUNT  + " INTEGER, "
                + SUBLEVEL_ISFINISH  + " INTEGER, "
                + SUBLEVEL_TAKEN_DATE + " TEXT,"
                + SUBLEVEL_RATING + " TEXT,"
                + SUBLEVEL_GAIN_PERCENTAGE + " INTEGER,"
                + SUBLEVELQUES_ID + " TEXT, "
                + TIME_STAMP + " TEXT " + ")";

        // Offline row layout is sno 0, level name 1, sub level id 2, percentage 3, score 4, finish
        // flag 5, question id 6, rating 7. getOffline_HistoryData reads in exactly this order.
        String CREATE_OFFLINESYNCDATA_TABLE="CREATE TABLE " + OFFLINESYNC + "("
                + Sno + " INTEGER PRIMARY KEY, "
                + LEVEL_NAME + " TEXT," +
                SUBLEVELID_HISTORY+ " INTEGER,"+
                SUBLEVELPERC_HISTORY+ " INTEGER,"+
                SUBLEVELSCORE_HISTORY+" INTEGER,"+
                SUBLEVEL_ISFINISH_HISTORY+" INTEGER," +
                SUBQUESTION_ID_HISTORY+" INTEGER,"+
                SUBRATING_HISTORY+" TEXT "+ ")";

        String CREATE_GUEST_LEARN_SECTION_TABLE = "CREATE TABLE " + GUEST_USER_LEARN_LEVEL + "("
                + Sno + " INTEGER PRIMARY KEY, "
                + LEVEL_ID + " INTEGER,"
                + LEVEL_NAME + " TEXT,"
                + LEVEL_PROGRESS+ " INTEGER,"
                + SUBLEVEL_COUNT+ " INTEGER" + ")";

        // Same layout as the signed-in sub level table up to question_id at 15, with no time_stamp
        // column.
        String CREATE_GUEST_SUB_LEVEL_TABLE = "CREATE TABLE " + GUEST_USER_SUB_LEVEL + "("
                + Sno + " INTEGER PRIMARY KEY, "
                + LEVEL_ID + " INTEGER,"
                + SUBLEVEL_ID + " INTEGER,"
                + SUBLEVEL_NAME + " TEXT,"
                + SUBLEVEL_IMAGE + " TEXT,"
                + QUESTION + " TEXT, "
                + SUBLEVEL_SCORE + " INTEGER, "
                + SUBLEVEL_PERCENTAGE + " INTEGER, "
                + SUBLEVEL_QUESTION_COUNT + " INTEGER, "
                + SUBLEVEL_REMAINING_QCOUNT  + " INTEGER, "
                + SUBLEVEL_VISITED_QCOUNT  + " INTEGER, "
                + SUBLEVEL_ISFINISH  + " INTEGER, "
                + SUBLEVEL_TAKEN_DATE + " TEXT,"
                + SUBLEVEL_RATING + " TEXT,"
                + SUBLEVEL_GAIN_PERCENTAGE + " INTEGER,"
                + SUBLEVELQUES_ID + " TEXT "
                +  ")";
        // All eight tables are created in one pass on first open.
        db.execSQL(CREATE_OFFLINESYNCDATA_TABLE);
        db.execSQL(CREATE_GUEST_LEARN_SECTION_TABLE);
        db.execSQL(CREATE_GUEST_SUB_LEVEL_TABLE);
        db.execSQL(CREATE_CONTACTS_TABLE);
        db.execSQL(CREATE_FRIENDS_TABLE);
        db.execSQL(CREATE_LEARN_SECTION_TABLE);
        db.execSQL(CREATE_SUB_LEVEL_TABLE);
        db.execSQL(CREATE_USER_TABLE);
        // These run after CREATE_FRIENDS_TABLE because ALTER needs the table to exist. A fresh
        // database then has the same friend columns that onUpgrade adds to an existing one.
        db.execSQL("ALTER TABLE "+ TABLE_FRIENDS+ " ADD COLUMN " + FRIEND_BADGE + " INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE "+ TABLE_FRIENDS+ " ADD COLUMN " + FRIEND_LEAP_SCORE + " INTEGER DEFAULT 0");

    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any move to a higher version adds the badge and leap score columns to the friend table;
        // no other table is changed here.
        if (newVersion > oldVersion) {
            db.execSQL("ALTER TABLE "+ TABLE_FRIENDS+ " ADD COLUMN " + FRIEND_BADGE + " INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE "+ TABLE_FRIENDS+ " ADD COLUMN " + FRIEND_LEAP_SCORE + " INTEGER DEFAULT 0");
        }
    }
    // Adding new contact
    public void addContact(UserContactModel uc) {
        // Looks up the phone number with a bound argument. A new row is inserted only when none
        // matches, so repeated calls with one number leave a single row.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c= db.rawQuery(
                "SELECT * FROM " + TABLE_CONTACTS +" WHERE "
                        + KEY_PH_NO + "=?", new String[]{String.valueOf(uc.getPhoneNumber())});

        if(!c.moveToFirst()) {
            ContentValues values = new ContentValues();
            // Only the phone is written. SQLite assigns the id, and name stays null.
            values.put(KEY_PH_NO, uc.getPhoneNumber());
            db.insert(TABLE_CONTACTS, null, values);
        }
        c.close();

    }

    /**
     * Appends one row per call with no duplicate check, so one sub level can be queued several
     * times. SQLite assigns sno, and getOffline_HistoryData takes that sno as its key.
     */
    public void AddOfflineSyncData(int sublevel_id, int sublevelpercent,
                                   int isfinish, String level_rating,
                                   String attemptQuestionid,String levelname,int level_score){
        final SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(SUBLEVELID_HISTORY, sublevel_id);
        values.put(SUBLEVELPERC_HISTORY, sublevelpercent);
        values.put(SUBLEVEL_ISFINISH_HISTORY, isfinish);
        values.put(SUBRATING_HISTORY, level_rating);
        // The question id string goes into a column declared INTEGER. Under SQLite type affinity
        // it is stored as a number only when it reads as one; otherwise it stays text.
        values.put(SUBQUESTION_ID_HISTORY,attemptQuestionid);
        values.put(LEVEL_NAME,levelname);
        values.put(SUBLEVELSCORE_HISTORY,level_score);
        db.insert(OFFLINESYNC, null, values);
    }

    /**
     * Removes every queued row whose sub level id and finish flag both match. For example, (12, 1)
     * removes all finished records for sub level 12 and keeps the unfinished ones.
     */
    public void DeleteOffflineSyncData(int Sub_Id,int IsFinished){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(OFFLINESYNC,
                SUBLEVELID_HISTORY+"="+Sub_Id+" and "+SUBLEVEL_ISFINISH_HISTORY+"="+ IsFinished,
                null);
    }

    /**
     * Returns how many offline rows are queued, or 0 for an empty queue. It loads every row only
     * to count them.
     */
    public int CheckIsDataAlreadyIn_OfflineSync() {
        SQLiteDatabase db = this.getWritableDatabase();
        String Query = " SELECT * FROM "+OFFLINESYNC;
        Cursor cursor = db.rawQuery(Query, null);
        int countvalue=cursor.getCount();
        cursor.close();

        return countvalue;
    }

    /**
     * Clears the whole offline queue, whereas DeleteOffflineSyncData removes only matching rows.
     */
    public void deleteOfflineSyncdata(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(OFFLINESYNC, null, null);
    }

    public int getSublessonCount(int level_id){
        String selectQuery = "SELECT * FROM " + LEARN_LEVEL
                + " WHERE " + LEVEL_ID+ "=" + level_id;
        Log.e("selectQuery",""+selectQuery);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // If several level rows share this level id, the loop keeps overwriting, so the last row
        // read decides the result.
        subLevelCount = 0;
        while (cursor.moveToNext()){
            subLevelCount = cursor.getInt(cursor.getColumnIndex(SUBLEVEL_COUNT));
        }
        cursor.close();
        return subLevelCount;
    }

    //Get History Data From Table
    public ArrayList<SubLevelDataModel> getOffline_HistoryData(int Serialno) {
        // Sno is the primary key, so the list holds at most one record and is empty when the
        // serial number is absent.
        ArrayList<SubLevelDataModel> historyDataList=new ArrayList<>();
        String selectQuery = "SELECT * FROM " + OFFLINESYNC
                + " WHERE "+ Sno+"="+Serialno;
        SQLiteDatabase db = this.getWritableDatabase();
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

    public void insertFriend(ArrayList<FriendListModelClass> friend_list){
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting first makes the table mirror exactly the list passed in; an empty list leaves
        // the table empty.
        db.execSQL("delete from " + TABLE_FRIENDS);
        for (FriendListModelClass modelClass : friend_list) {
            ContentValues values = new ContentValues();
            values.put(FRIEND_NAME, modelClass.getFriend_name());
            values.put(FRIEND_IMAGE, modelClass.getFriend_image());
            values.put(FRIEND_COIN, modelClass.getFriend_coins());
            values.put(FRIEND_ONLINE_STATUS, modelClass.getIs_online());
            // Friend id is the primary key. If an id repeats in the list, the later insert fails,
            // and SQLiteDatabase.insert returns -1 rather than throwing, so the first entry is
            // kept.
            values.put(FRIEND_ID, modelClass.getFriend_id());
            values.put(FRIEND_BADGE,modelClass.getNo_of_badge());
            values.put(FRIEND_LEAP_SCORE,modelClass.getLeap_score());
            db.insert(TABLE_FRIENDS, null, values);
        }
        // Closes the helper's shared connection; the next getWritableDatabase call opens it again.
        db.close();
    }

    // Deleting Friend List Table record
    public void deteleFriendTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties the friend table without dropping it, so getAllFriends afterwards returns an
        // empty list.
        db.execSQL("delete from " + TABLE_FRIENDS);
        if(db!=null){
            db.close();
        }
    }

    // Deleting Sub Level Table Recode
    public void deleteSublevelTable(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears only the signed-in sub level table; guest sub levels are untouched.
        db.delete(SUB_LEVEL, null, null);
    }
    //Deleting user Table Recode
    public void deleteusertable()
    {
        SQLiteDatabase db= this.getWritableDatabase();
        // With the user row gone, getUserData returns an empty list until insertUserData runs
        // again.
        db.delete(USER_TABLE,null,null);
    }

    //Deleting learn lesson Table Recode

    public void deletelevelTable()
    {
        SQLiteDatabase db= this.getWritableDatabase();
        // Clears the signed-in levels. Their sub levels live in another table and are not removed
        // here.
        db.delete(LEARN_LEVEL,null,null);
    }

    //Delete Guest Learnlevel Table
    public void deleteGuestlevelTable()
    {
        SQLiteDatabase db= this.getWritableDatabase();
        // Clears guest levels only; guest sub levels need deleteGuestSublevelTable.
        db.delete(GUEST_USER_LEARN_LEVEL,null,null);
    }
    //Delete Guest Sublevel Table
    public void deleteGuestSublevelTable(){
        SQLiteDatabase db= this.getWritableDatabase();
        // Clears guest sub levels, including any progress written by updateGuestLearnLessonScore.
        db.delete(GUEST_USER_SUB_LEVEL,null,null);
    }

    //Storing user data and caching

    public void insertUserData(ArrayList<UserDataModel> userDataModel){
        // Only the first list element is used. An empty list makes get(0) throw
        // IndexOutOfBoundsException before any database change.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c= db.rawQuery(
                "SELECT * FROM " + USER_TABLE +" WHERE "
                        + USER_ID + "='"+ userDataModel.get(0).getUser_id() +"'", null);
        // For an existing user id the row is updated in place. The recent level name is not among
        // the updated fields, so the stored name is kept.
        if(c.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put(USER_NAME, userDataModel.get(0).getUser_name());
            values.put(IS_TEST_DONE, userDataModel.get(0).getTest_done());
            values.put(IS_LANGUAGE_SELECTED, userDataModel.get(0).getLanguage_selected());
            values.put(RECENT_LEVEL_ID, userDataModel.get(0).getRecent_level_id());
            values.put(IS_DIALOG_VISIBLE, userDataModel.get(0).getIs_dialog_visible());
            db.update(USER_TABLE, values, USER_ID + "=" + userDataModel.get(0).getUser_id(), null);
        }
        else{
            // For a user id not yet stored, the whole table is cleared first, so afterwards it
            // holds only this user's row.
            db.delete(USER_TABLE, null, null);
            ContentValues values = new ContentValues();
            values.put(USER_ID, userDataModel.get(0).getUser_id());
            values.put(USER_NAME, userDataModel.get(0).getUser_name());
            values.put(IS_TEST_DONE, userDataModel.get(0).getTest_done());
            values.put(IS_LANGUAGE_SELECTED, userDataModel.get(0).getLanguage_selected());
            values.put(RECENT_LEVEL_ID, userDataModel.get(0).getRecent_level_id());
            values.put(RECENT_LEVEL_NAME,userDataModel.get(0).getRecent_level_name());
            values.put(IS_DIALOG_VISIBLE, userDataModel.get(0).getIs_dialog_visible());
            db.insert(USER_TABLE, null, values);
        }
        c.close();
    }

    // get ALl Friendlist Data
    public ArrayList<FriendListModelClass> getAllFriends() {
        ArrayList<FriendListModelClass> friendlist = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_FRIENDS;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                final FriendListModelClass friends = new FriendListModelClass();
                // The first five columns are read by position in CREATE order: id, name, image,
                // coin, online status. Badge and leap score were appended by ALTER and are found
                // by name.
                friends.setFriend_id(cursor.getString(0));
                friends.setFriend_name(cursor.getString(1));
                friends.setFriend_image(cursor.getString(2));
                friends.setFriend_coins(cursor.getString(3));
                friends.setIs_online(cursor.getString(4));
                friends.setLeap_score(cursor.getInt(cursor.getColumnIndex(FRIEND_LEAP_SCORE)));
                friends.setNo_of_badge(cursor.getInt(cursor.getColumnIndex(FRIEND_BADGE)));
                friendlist.add(friends);
            } while (cursor.moveToNext());
        }
        // The result follows the order defined by the CustomSort comparator, not the table order.
        Collections.sort(friendlist,new CustomSort());
        // Rows were already copied into friendlist, so closing the database before the cursor does
        // not affect the returned list.
        db.close();
        if (cursor != null) {
            cursor.close();
        }
        return friendlist;
    }

    public  void removeFriend(String friendsId){
        SQLiteDatabase db = this.getWritableDatabase();
        // Keeps only friends whose id appears in friendsId, which is spliced verbatim into NOT
        // IN(...). For "3,7", every row except ids 3 and 7 is deleted. The string must therefore
        // be a valid comma-separated SQL value list.
        String selectQuery = "DELETE  FROM " + TABLE_FRIENDS + " WHERE "+ FRIEND_ID + " " +"NOT" +" " +"IN(" +friendsId +")";
        db.execSQL(selectQuery);
    }

    public void deleteContact(String contact){
        SQLiteDatabase db = this.getWritableDatabase();
        // Keeps only contacts whose phone number appears in the spliced list and deletes the rest.
        // The caller's string must form a valid SQL value list for the TEXT phone column.
        String selectQuery = "DELETE  FROM " + TABLE_CONTACTS + " WHERE "+ KEY_PH_NO + " " +"NOT" +" " +"IN(" +contact +")";
        db.execSQL(selectQuery);
    }

    public void updateUserData(int user_id, int level_id, String level_name,int isTestDone, int isDialogVisible) {
        // Changes only the row with this user id. Name and language flag stay as they were, and an
        // unknown id updates nothing.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(IS_TEST_DONE, isTestDone);
        values.put(RECENT_LEVEL_ID, level_id);
        values.put(RECENT_LEVEL_NAME,level_name);
        values.put(IS_DIALOG_VISIBLE,isDialogVisible);
        db.update(USER_TABLE, values, USER_ID + "=" + user_id, null);
    }

    public void updateLearnLessonScore(int sublevel_id, int score, int scoreInPercentage, int isFinish, String rating, int sublevelpercent,
                                       int remainingQuestion_Count, int visit_Quescount, String attemptQuestionid, String date ){
        // Writes one attempt's results into the signed-in sub level row with this sub level id.
        // Level, name, image, question text, total count and time stamp are left alone.
        // scoreInPercentage goes to the gain percentage column, while sublevelpercent goes to the
        // percentage column.
        SQLiteDatabase db = this.getWritableDatabase();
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
        db.update(SUB_LEVEL, values, SUBLEVEL_ID + "=" + sublevel_id, null);

    }

    public void updateGuestLearnLessonScore(int sublevel_id, int score, int scoreInPercentage, int isFinish, String rating, int sublevelpercent,
                                                   int remainingQuestion_Count, int visit_Quescount, String attemptQuestionid, String date ){
        // Same field writes as updateLearnLessonScore, applied to the guest sub level table. An
        // unknown sub level id changes no row.
        SQLiteDatabase db = this.getWritableDatabase();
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

    public void insertLearnLevelData(ArrayList<LeanLevelDataModel> leveldata) {
        // Upserts each level by level id. One lookup runs per element; if a row is found, name,
        // progress and sub level count are updated, otherwise a row with the level id is inserted.
        SQLiteDatabase db = this.getWritableDatabase();
        for (int i = 0; i < leveldata.size(); i++) {
            Cursor c= db.rawQuery(
                    "SELECT * FROM " + LEARN_LEVEL +" WHERE "
                            + LEVEL_ID + "='"+ leveldata.get(i).getLevel_id() +"'", null);

            if(c.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put(LEVEL_NAME,leveldata.get(i).getLevel_name());
                values.put(LEVEL_PROGRESS,leveldata.get(i).getLevel_progress());
                values.put(SUBLEVEL_COUNT,leveldata.get(i).getSub_levels_count());
                db.update(LEARN_LEVEL, values, LEVEL_ID + "=" + leveldata.get(i).getLevel_id(), null);
            }
            else{
                ContentValues values = new ContentValues();
                values.put(LEVEL_ID, leveldata.get(i).getLevel_id());
                values.put(LEVEL_NAME,leveldata.get(i).getLevel_name());
                values.put(LEVEL_PROGRESS,leveldata.get(i).getLevel_progress());
                values.put(SUBLEVEL_COUNT,leveldata.get(i).getSub_levels_count());
                db.insert(LEARN_LEVEL, null, values);
            }
            // Each lookup cursor is closed inside the loop, so a long list does not keep one open
            // cursor per level.
            c.close();
        }
    }

    public void insertGuestLearnLevelData(ArrayList<LeanLevelDataModel> leveldata) {
        // Same per-level upsert as insertLearnLevelData, on the guest level table, so guest
        // progress never mixes with signed-in rows.
        SQLiteDatabase db = this.getWritableDatabase();
        for (int i = 0; i < leveldata.size(); i++) {
            Cursor c= db.rawQuery(
                    "SELECT * FROM " + GUEST_USER_LEARN_LEVEL +" WHERE "
                            + LEVEL_ID + "='"+ leveldata.get(i).getLevel_id() +"'", null);

            if(c.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put(LEVEL_NAME,leveldata.get(i).getLevel_name());
                values.put(LEVEL_PROGRESS,leveldata.get(i).getLevel_progress());
                values.put(SUBLEVEL_COUNT,leveldata.get(i).getSub_levels_count());
                db.update(GUEST_USER_LEARN_LEVEL, values, LEVEL_ID + "=" + leveldata.get(i).getLevel_id(), null);
            }
            else{
                ContentValues values = new ContentValues();
                values.put(LEVEL_ID, leveldata.get(i).getLevel_id());
                values.put(LEVEL_NAME,leveldata.get(i).getLevel_name());
                values.put(LEVEL_PROGRESS,leveldata.get(i).getLevel_progress());
                values.put(SUBLEVEL_COUNT,leveldata.get(i).getSub_levels_count());
                db.insert(GUEST_USER_LEARN_LEVEL, null, values);
            }
            c.close();
        }
    }

    public ArrayList<LeanLevelDataModel> getLevelViewData() {
        // Maps every stored level, reading level_id, level_name and level_progress from positions
        // 1 to 3, after sno at 0. The sub level count at 4 is not copied.
        ArrayList<LeanLevelDataModel> learnDataList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + LEARN_LEVEL;
        SQLiteDatabase db = this.getWritableDatabase();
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

    public ArrayList<LeanLevelDataModel> getGuestLevelViewData(){
        // Guest counterpart of getLevelViewData, with the same positions and the same skipped sub
        // level count.
        ArrayList<LeanLevelDataModel> learnDataList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + GUEST_USER_LEARN_LEVEL;
        SQLiteDatabase db = this.getWritableDatabase();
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

    //method to retrieve database data
    public ArrayList<LeanLevelDataModel> getDataBaseData() {
        // Returns the same rows and fields as getLevelViewData.
        ArrayList<LeanLevelDataModel> learnDataList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + LEARN_LEVEL;
        SQLiteDatabase db = this.getWritableDatabase();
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

    public ArrayList<UserDataModel> getUserData() {
        // Positions follow the user table layout: user id 1, name 2, test done 3, language 4,
        // recent level id 5, dialog flag 7. The recent level name at 6 is not copied.
        ArrayList<UserDataModel> userDataList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + USER_TABLE;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                UserDataModel userDataModel = new UserDataModel();
                userDataModel.setUser_id(cursor.getInt(1));
                userDataModel.setUser_name(cursor.getString(2));
                userDataModel.setTest_done(cursor.getInt(3));
                userDataModel.setLanguage_selected(cursor.getInt(4));
                userDataModel.setRecent_level_id(cursor.getInt(5));
                userDataModel.setIs_dialog_visible(cursor.getInt(7));
                userDataList.add(userDataModel);
            } while (cursor.moveToNext());
        }
        db.close();
        return userDataList;
    }
    public ArrayList<SubLevelDataModel> getlevelData(int level_id) {
        // Returns all signed-in sub levels of one level, in whatever order SQLite yields, since
        // the query has no ORDER BY. Gain percentage and question id are not copied, and the time
        // stamp is found by name.
        ArrayList<SubLevelDataModel> LevelDataList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + SUB_LEVEL +" WHERE "
                + LEVEL_ID+"="+ level_id;
        SQLiteDatabase db = this.getWritableDatabase();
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
                subLevelModel.setDateTimeStamp(cursor.getString(cursor.getColumnIndex(TIME_STAMP)));
                LevelDataList.add(subLevelModel);
            } while (cursor.moveToNext());
        }
        db.close();
        return LevelDataList;
    }
    public ArrayList<SubLevelDataModel> getGuestlevelData(int level_id){
        // Like getlevelData on the guest table, without a time stamp because that table has none.
        ArrayList<SubLevelDataModel> LevelDataList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + GUEST_USER_SUB_LEVEL +" WHERE "
                + LEVEL_ID+"="+ level_id;
        SQLiteDatabase db = this.getWritableDatabase();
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

    public ArrayList<SubLevelDataModel> getGuestSubLevelData(int sublevel_id, int isfromNext){
        // With isfromNext 0, returns the row whose sub level id matches. Any other value returns
        // the single row with the next higher id: with stored ids 4, 5 and 9, passing 5 returns
        // the row for 9. It returns an empty list when no higher id exists.
        ArrayList<SubLevelDataModel> subLevelDataList = new ArrayList<>();

        if (isfromNext == 0) {
            selectQuery = "SELECT * FROM " + GUEST_USER_SUB_LEVEL + " WHERE " +
                    SUBLEVEL_ID + "=" + sublevel_id;
        } else {
            // next sub level after the given one
            selectQuery = "SELECT * FROM " + GUEST_USER_SUB_LEVEL + " WHERE " +
                    SUBLEVEL_ID + " > ? order by " + SUBLEVEL_ID + " asc limit 0, 1 ";
        }

        SQLiteDatabase db = this.getWritableDatabase();
        // Arguments are bound only for the query containing ?, because the exact-match query has
        // no placeholder to bind them to.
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
                subLevelModel.setGain_percentage(cursor.getInt(14));
                subLevelModel.setQuestion_id(cursor.getString(15));
                subLevelDataList.add(subLevelModel);
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the database; the list already holds copies of every row
        // read.
        cursor.close();
        db.close();
        return subLevelDataList;
    }

    public ArrayList<SubLevelDataModel> getSubLevelData(int sublevel_id,int isfromNext) {
        // Same two modes as getGuestSubLevelData on the signed-in table, with the id concatenated
        // into both queries instead of bound. "limit 0, 1" means offset 0 and one row, so only the
        // immediate successor is returned.
        ArrayList<SubLevelDataModel> subLevelDataList = new ArrayList<>();

            if (isfromNext == 0) {
                selectQuery = "SELECT * FROM " + SUB_LEVEL + " WHERE " +
                        SUBLEVEL_ID + "=" + sublevel_id;

            } else {
                // next sub level after the given one
                selectQuery = "SELECT * FROM " + SUB_LEVEL + " WHERE " +
                        SUBLEVEL_ID + " > " + sublevel_id + " order by " + SUBLEVEL_ID + " asc limit 0, 1 ";
            }


        SQLiteDatabase db = this.getWritableDatabase();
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

    public String getQuestionData(int sublevel_id) {
        // Returns the question text of the last matching sub level row, or null when none matches.
        String selectQuery = "SELECT question FROM " + SUB_LEVEL + " WHERE " +
                SUBLEVEL_ID + "=" + sublevel_id;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Resetting the shared field keeps a previous call's text from being returned for an
        // unknown id.
        question = null;
        if (cursor.moveToFirst()) {
            do {
                question = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        db.close();
        return question;
    }

    public String getGuestQuestionData(int sublevel_id){
        // Guest counterpart of getQuestionData. It uses the same shared field, so the same
        // null-on-miss rule holds.
        String selectQuery = "SELECT question FROM " + GUEST_USER_SUB_LEVEL + " WHERE " +
                SUBLEVEL_ID + "=" + sublevel_id;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        question = null;
        if (cursor.moveToFirst()) {
            do {
                question = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        db.close();
        return question;
    }

    public void insertSubLevelData(ArrayList<SubLevelDataModel> subleveldata){
        // Upserts by sub level id. For a row already present, only question text and total count
        // are refreshed, so score, finish flag and other stored progress survive a reload. A new
        // id gets a full row, including question id and time stamp.
        SQLiteDatabase db = this.getWritableDatabase();
        for (int i = 0; i < subleveldata.size(); i++) {
            Cursor c= db.rawQuery(
                    "SELECT * FROM " + SUB_LEVEL +" WHERE "
                            + SUBLEVEL_ID + "='"+ subleveldata.get(i).getSub_level_id() +"'", null);

            if(c.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put(QUESTION, subleveldata.get(i).getQuestions());
                values.put(SUBLEVEL_QUESTION_COUNT, subleveldata.get(i).getTotal_questions_count());
                db.update(SUB_LEVEL, values, SUBLEVEL_ID + "=" + subleveldata.get(i).getSub_level_id(), null);
            }
            else{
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
                values.put(SUBLEVELQUES_ID, subleveldata.get(i).getQuestion_id());
                values.put(TIME_STAMP, subleveldata.get(i).getDateTimeStamp());
                db.insert(SUB_LEVEL, SUBLEVEL_ID + "=" + subleveldata.get(i).getSub_level_id(), values);
            }
            c.close();
        }
    }
    /**
     * The row is matched on the sub level id column, with levelId bound as a string. The result is
     * the number of rows changed, which is 0 when no row has that id.
     */
    public long updateQuestionByLevelId(String question, String levelId, String timeStamp) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(QUESTION, question);
        contentValues.put(TIME_STAMP, timeStamp);

        return db.update(SUB_LEVEL, contentValues, SUBLEVEL_ID + " = ?", new String[]{String.valueOf(levelId)});
    }


    public void insertGuestSubLevelData(ArrayList<SubLevelDataModel> subleveldata){
        // Same upsert as insertSubLevelData on the guest table. Existing rows keep their progress;
        // new rows get every field except question id and time stamp.
        SQLiteDatabase db = this.getWritableDatabase();
        for (int i = 0; i < subleveldata.size(); i++) {
            Cursor c= db.rawQuery(
                    "SELECT * FROM " + GUEST_USER_SUB_LEVEL +" WHERE "
                            + SUBLEVEL_ID + "='"+ subleveldata.get(i).getSub_level_id() +"'", null);

            if(c.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put(QUESTION, subleveldata.get(i).getQuestions());
                values.put(SUBLEVEL_QUESTION_COUNT, subleveldata.get(i).getTotal_questions_count());
                db.update(GUEST_USER_SUB_LEVEL, values, SUBLEVEL_ID + "=" + subleveldata.get(i).getSub_level_id(), null);
            }
            else{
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
                db.insert(GUEST_USER_SUB_LEVEL, SUBLEVEL_ID + "=" + subleveldata.get(i).getSub_level_id(), values);
            }
            c.close();
        }
    }

    public boolean CheckIsDataAlreadyInDBorNot(int level_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // True when at least one sub level of the level has question text other than the literal
        // '[]'. In SQL, a NULL question makes != yield NULL, so such rows do not count. For
        // example, a level whose rows hold only '[]' or NULL gives false.
        String Query = "SELECT * FROM " + SUB_LEVEL + " WHERE " + LEVEL_ID + " = " + level_id + " AND " + QUESTION + " != " + "'[]'";
        Cursor cursor = db.rawQuery(Query, null);

        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Get all contacts
     **/

    public List<UserContactModel> getAllContacts() {
        // Reads id, name and phone by position. The id is parsed from its text form, and name is
        // null for rows added by addContact.
        List<UserContactModel> contactList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                UserContactModel contact = new UserContactModel();
                contact.setID(Integer.parseInt(cursor.getString(0)));
                contact.setName(cursor.getString(1));
                contact.setPhoneNumber(cursor.getString(2));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }
}
