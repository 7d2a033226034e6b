package com.jalvivik.app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.app.modelclasses.CustomSort;
import com.jalvivik.app.dailyquiz.bo.PrevQuizBean;
import com.jalvivik.app.dailyquiz.bo.ReportQuesBean;
import com.jalvivik.app.dailyquiz.utils.DailyQuizDataBeans;
import com.jalvivik.app.modelclasses.FriendListModelClass;
import java.util.ArrayList;
import java.util.Collections;

/**
 * SQLite access for the daily quiz, reported question, friend and survey tables; errors in most
 * reads and updates are logged and turned into null, empty lists or -1.
 */
public class AdaptiveDBHelper extends SQLiteOpenHelper {

    // table name

    private String DAILY_QUIZ_TABLE = "dailyQuizdata";
    // table's columns
    private String DAILY_QUIZ_QUIZ_ID = "quiz_id";
    private String QUIZ_TITLE = "quiz_title";
    private String QUIZ_DESC = "quiz_desc";
    private String QUIZ_DATE = "quiz_date";
    private String QUESTION_DATA = "question_data";
    private String DAILY_QUIZ_IS_SYNC = "is_sync";
    private String IS_ATTEMPTED = "is_attempted";
    private String SCORE = "score";
    private String USER_ANSWER_DATA = "user_answer_data";
    private String DAILY_QUIZ_ATTEMPT_DATE = "attempt_date";
    private String DAILY_QUIZ_NOTIFICATION_GENERATED = "notification_generated";

    private String REPORT_TABLE = "ReportQuestion";
    private String REPORTQUES_QID = "QId";
    private String REPORTQUES_QUESTION = "Question";
    private String REPORTQUES_USERANSWER = "UserAnswer";
    private String REPORTQUES_RIGHTANSWER = "RightAnswer";
    private String REPORTQUES_OPTIONS = "Options";
    private String REPORTQUES_QUESTIONTYPE = "QuestionType";
    private String REPORTQUES_DATE = "ReportDate";
    private String REPORTQUES_ID = "Id";
    private String REPORTQUES_SUGGETION = "Suggetion";


    public void insertFriend(ArrayList<FriendListModelClass> friendlist) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Clears the table first so it mirrors the given list; an empty list leaves no friends
        // stored.
        db.execSQL("delete from user_friends");
        for (FriendListModelClass modelClass : friendlist) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", modelClass.getFriend_name());
            contentValues.put("image", modelClass.getFriend_image());
            contentValues.put("coin", modelClass.getFriend_coins());
            contentValues.put("online_status", modelClass.getIs_online());
            contentValues.put("id", modelClass.getFriend_id());
            contentValues.put("badge", modelClass.getNo_of_badge());
            contentValues.put("leap_score", modelClass.getLeap_score());
            db.insert("user_friends", null, contentValues);
        }

    }


    public ArrayList<FriendListModelClass> getAllFriends() {
        ArrayList<FriendListModelClass> friendlist = new ArrayList<>();

        String selectQuery = "SELECT  * FROM user_friends";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {

                    FriendListModelClass friends = new FriendListModelClass();
                    // Columns are read by position here (0 = id, 1 = name, 2 = image, 3 = coin, 4
                    // = online_status) although insertFriend writes them by name, so this depends
                    // on the column order of user_friends; reordering or adding a column ahead of
                    // these shifts every field.
                    friends.setFriend_id(cursor.getString(0));
                    friends.setFriend_name(cursor.getString(1));
                    friends.setFriend_image(cursor.getString(2));
                    friends.setFriend_coins(cursor.getString(3));
                    friends.setIs_online(cursor.getString(4));
                    friends.setLeap_score(cursor.getInt(cursor.getColumnIndex("leap_score")));
                    friends.setNo_of_badge(cursor.getInt(cursor.getColumnIndex("badge")));


                    // Adding friend to list
                    friendlist.add(friends);
                } while (cursor.moveToNext());
            }
            // The returned order is the one CustomSort defines, not the order rows were stored in.
            Collections.sort(friendlist, new CustomSort());
        } catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return friendlist;
    }


    public void deteleFriendTable() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from user_friends");

    }


    /*
    * This method is use to insert daily quiz data into database
    * */
    public long insertDailyQuizData(ArrayList<DailyQuizDataBeans> quizDataBeans) {
        SQLiteDatabase db = this.getWritableDatabase();
        long res = -1;
        Cursor cursor;
        for (int i = 0; i < quizDataBeans.size(); i++) {
            String query = "select * from " + DAILY_QUIZ_TABLE +
                    " where " + DAILY_QUIZ_QUIZ_ID + "=?";
            cursor = db.rawQuery(query, new String[]{String.valueOf(quizDataBeans.get(i).quizId)});

            // Rows are matched on quiz_id only; a quiz already stored is skipped, not overwritten,
            // so its attempt, score and sync fields survive a re-download.
            if (!cursor.moveToFirst()) {

                ContentValues values = new ContentValues();
                values.put(DAILY_QUIZ_QUIZ_ID, quizDataBeans.get(i).quizId);
                values.put(QUIZ_TITLE, quizDataBeans.get(i).quizTitle);
                values.put(QUIZ_DESC, quizDataBeans.get(i).quizDesc);
                values.put(QUIZ_DATE, quizDataBeans.get(i).quizDate);
                values.put(QUESTION_DATA, quizDataBeans.get(i).questionData);
                values.put(DAILY_QUIZ_IS_SYNC, quizDataBeans.get(i).isSync);
                values.put(IS_ATTEMPTED, quizDataBeans.get(i).isAttempted);
                values.put(SCORE, quizDataBeans.get(i).score);
                values.put(USER_ANSWER_DATA, quizDataBeans.get(i).userAnswer);
                values.put(DAILY_QUIZ_ATTEMPT_DATE, quizDataBeans.get(i).attempt_date);

                // res keeps the result of the last insert tried, so it is -1 when every quiz was
                // already stored, even if earlier ones in the list were new.
                res = db.insert(DAILY_QUIZ_TABLE, null, values);
            }
            cursor.close();
        }

        // keep only the latest 10 quizzes
        String dquery = "DELETE FROM dailyQuizdata WHERE quiz_id NOT IN (" +
                "SELECT quiz_id FROM (SELECT quiz_id FROM dailyQuizdata " +
                "ORDER BY quiz_date DESC LIMIT 10 ));)";
        // A failure while pruning is only logged; the rows inserted above stay and res is still
        // returned.
        try {
            db.execSQL(dquery);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /*
    * Get today quiz from database
    * */
    public DailyQuizDataBeans getTodayQuiz() {
        DailyQuizDataBeans dailyQuizDataBeans = null;
        Cursor cursor = null;
        try {

            // "Today" means the row with the greatest quiz_date, not the current date; returns
            // null on an empty table or on any error.
            String selectQuery = "select * from " + DAILY_QUIZ_TABLE + " order by quiz_date desc limit 1";
            SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToNext()) {
                // A column missing from the table makes getColumnIndex return -1, the read throws,
                // and the catch leaves the result null.
                dailyQuizDataBeans = new DailyQuizDataBeans(cursor.getString(cursor.getColumnIndex(DAILY_QUIZ_QUIZ_ID)),
                        cursor.getString(cursor.getColumnIndex(QUIZ_TITLE)),
                        cursor.getString(cursor.getColumnIndex(QUIZ_DESC)),
                        cursor.getString(cursor.getColumnIndex(QUIZ_DATE)),
                        cursor.getString(cursor.getColumnIndex(QUESTION_DATA)),
                        cursor.getString(cursor.getColumnIndex(DAILY_QUIZ_IS_SYNC)),
                        cursor.getString(cursor.getColumnIndex(IS_ATTEMPTED)),
                        cursor.getString(cursor.getColumnIndex(SCORE)),
                        cursor.getString(cursor.getColumnIndex(USER_ANSWER_DATA)),
                        cursor.getString(cursor.getColumnIndex(DAILY_QUIZ_ATTEMPT_DATE)),
                        cursor.getInt(cursor.getColumnIndex(DAILY_QUIZ_NOTIFICATION_GENERATED))
                );
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dailyQuizDataBeans;
    }


    /*
    * Update daily quiz data after attempt of quiz
    * */

    public long updateDailyQuizTable(String userAnswer, String score, String isAttempted, String quizId, String attemptDate) {
        SQLiteDatabase db = this.getWritableDatabase();
        long result = -1;

        ContentValues value = new ContentValues();
        value.put(IS_ATTEMPTED, isAttempted);
        value.put(SCORE, score);
        value.put(USER_ANSWER_DATA, userAnswer);
        value.put(DAILY_QUIZ_ATTEMPT_DATE, attemptDate);

        try {

            // Returns the number of rows changed: 0 when quizId is unknown, -1 if the update
            // throws. is_sync is left as it was.
            result = db.update(DAILY_QUIZ_TABLE, value, DAILY_QUIZ_QUIZ_ID + " = ?",
                    new String[]{String.valueOf(quizId)});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /*
    * Returns the attempted daily quizzes whose is_sync is 'false',
    * i.e. those not yet synced with the server.
    * */
    public ArrayList<DailyQuizDataBeans> getAsyncQuiz() {

        ArrayList<DailyQuizDataBeans> list = new ArrayList<>();
        // Matches the literal strings 'false' and '1', so callers must store is_sync and
        // is_attempted in exactly those spellings; a row written with another form such as "0" or
        // "true" is never returned for syncing.
        String selectQuery = "SELECT * FROM " + DAILY_QUIZ_TABLE + " where " + DAILY_QUIZ_IS_SYNC + " ='false' and " + IS_ATTEMPTED + "='1'";
        SQLiteDatabase db = this.getWritableDatabase();
        DailyQuizDataBeans quizDataBeans;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list

            while (cursor.moveToNext()) {

                quizDataBeans = new DailyQuizDataBeans(cursor.getString(cursor.getColumnIndex(DAILY_QUIZ_QUIZ_ID)),
                        cursor.getString(cursor.getColumnIndex(QUIZ_TITLE)),
                        cursor.getString(cursor.getColumnIndex(QUIZ_DESC)),
                        cursor.getString(cursor.getColumnIndex(QUIZ_DATE)),
                        cursor.getString(cursor.getColumnIndex(QUESTION_DATA)),
                        cursor.getString(cursor.getColumnIndex(DAILY_QUIZ_IS_SYNC)),
                        cursor.getString(cursor.getColumnIndex(IS_ATTEMPTED)),
                        cursor.getString(cursor.getColumnIndex(SCORE)),
                        cursor.getString(cursor.getColumnIndex(USER_ANSWER_DATA)),
                        cursor.getString(cursor.getColumnIndex(DAILY_QUIZ_ATTEMPT_DATE)),
                        cursor.getInt(cursor.getColumnIndex(DAILY_QUIZ_NOTIFICATION_GENERATED))
                );

                // Adding quiz data to list
                list.add(quizDataBeans);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /*
    * Update daily quiz sync status.
    * */
    public void updateDailyQuizSyncStatus(String isSync, String quizId) {

        SQLiteDatabase db = this.getWritableDatabase();
        String query = "update " + DAILY_QUIZ_TABLE + " set " + DAILY_QUIZ_IS_SYNC + " = ? where " +
                DAILY_QUIZ_QUIZ_ID + " = ?";
        try {
            // An unknown quizId changes no row and reports nothing.
            db.execSQL(query, new Object[]{isSync, quizId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * Get quiz by the quizId
    * */
    public DailyQuizDataBeans getQuizByQuizId(String quiz_Id) {
        DailyQuizDataBeans dailyQuizDataBeans = null;
        String selectQuery = "SELECT * FROM " + DAILY_QUIZ_TABLE + " where " + DAILY_QUIZ_QUIZ_ID + "= ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(quiz_Id)});
            // If several rows share the id, the last one returned by the query is used; on no
            // match moveToLast fails, the count is 0 and null is returned.
            cursor.moveToLast();
            if (cursor.getCount() > 0) {
                dailyQuizDataBeans = new DailyQuizDataBeans(cursor.getString(cursor.getColumnIndex(DAILY_QUIZ_QUIZ_ID)),
                        cursor.getString(cursor.getColumnIndex(QUIZ_TITLE)),
                        cursor.getString(cursor.getColumnIndex(QUIZ_DESC)),
                        cursor.getString(cursor.getColumnIndex(QUIZ_DATE)),
                        cursor.getString(cursor.getColumnIndex(QUESTION_DATA)),
                        cursor.getString(cursor.getColumnIndex(DAILY_QUIZ_IS_SYNC)),
                        cursor.getString(cursor.getColumnIndex(IS_ATTEMPTED)),
                        cursor.getString(cursor.getColumnIndex(SCORE)),
                        cursor.getString(cursor.getColumnIndex(USER_ANSWER_DATA)),
                        cursor.getString(cursor.getColumnIndex(DAILY_QUIZ_ATTEMPT_DATE)),
                        cursor.getInt(cursor.getColumnIndex(DAILY_QUIZ_NOTIFICATION_GENERATED))
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return dailyQuizDataBeans;
    }

    /*
    * Get the latest 10 daily quizzes.
    * */
    public ArrayList<PrevQuizBean> getAllPreviousQuiz() {

        ArrayList<PrevQuizBean> list = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + DAILY_QUIZ_TABLE + "  order by quiz_date desc limit 10";
        SQLiteDatabase db = this.getWritableDatabase();
        PrevQuizBean quizDataBeans;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list

            while (cursor.moveToNext()) {

                quizDataBeans = new PrevQuizBean(cursor.getString(cursor.getColumnIndex(DAILY_QUIZ_QUIZ_ID)),
                        cursor.getString(cursor.getColumnIndex(QUIZ_TITLE)),
                        cursor.getString(cursor.getColumnIndex(QUIZ_DATE)),
                        cursor.getString(cursor.getColumnIndex(IS_ATTEMPTED)),
                        cursor.getString(cursor.getColumnIndex(SCORE))
                );

                // Adding quiz data to list
                list.add(quizDataBeans);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /*
     * Score of the latest attempted daily quiz, never below 0.
     * */
    public int getLatestDailyQuizScore() {
        int score = 0;
        Cursor cursor = null;
        try {
            // "Latest" here means the highest quiz_id, not the newest quiz_date as in
            // getTodayQuiz, so the two can pick different quizzes when ids and dates do not rise
            // together.
            String query = "SELECT " + SCORE + " FROM " + DAILY_QUIZ_TABLE + " where "
                    + IS_ATTEMPTED + " = " + "'1'" + " ORDER BY " + DAILY_QUIZ_QUIZ_ID +
                    "  DESC LIMIT 1";

            SQLiteDatabase database = getReadableDatabase();
            cursor = database.rawQuery(query, null);
            if (cursor.moveToNext()) {
                // A stored score that is not numeric reads as 0; negatives are clamped to 0, and 0
                // is also returned when no quiz is attempted.
                score = cursor.getInt(cursor.getColumnIndex(SCORE));
                if (score < 0) {
                    score = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return score;
    }


    /**
     * Replaces only question_data; returns rows changed, or -1 if the update throws.
     */
    public long UpdateQuizData(String quizId, String question) {
        SQLiteDatabase db = this.getWritableDatabase();
        long result = -1;

        ContentValues value = new ContentValues();
        value.put(QUESTION_DATA, question);
        try {

            result = db.update(DAILY_QUIZ_TABLE, value, DAILY_QUIZ_QUIZ_ID + " = ?",
                    new String[]{String.valueOf(quizId)});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /*
    * Set the notification generated status of the latest quiz.
    * */
    public long updateQuizNotificationSet(int notificationGenerated) {
        SQLiteDatabase db = this.getWritableDatabase();
        long result = -1;
        // Targets the same row getTodayQuiz returns, the one with the greatest quiz_date; on an
        // empty table the subquery yields no id and nothing is updated.
        String query = "update " + DAILY_QUIZ_TABLE + " set " + DAILY_QUIZ_NOTIFICATION_GENERATED + "='" + notificationGenerated + "'" +
                " where " + DAILY_QUIZ_QUIZ_ID + "=( select " + DAILY_QUIZ_QUIZ_ID + " from " + DAILY_QUIZ_TABLE +
                " order by quiz_date desc limit 1 )";
        try {
            db.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public long insertReportQuesData(ReportQuesBean data) {
        SQLiteDatabase db = this.getWritableDatabase();
        long res = -1;
        Cursor c = null;
        String query = "select * from " + REPORT_TABLE + " where " + REPORTQUES_QID + "=?";
        try {

            c = db.rawQuery(query, new String[]{String.valueOf(data.getqId())});

            // Only one report is kept per QId; a repeat report returns -1 and leaves the stored
            // one unchanged.
            if (!c.moveToFirst()) {

                ContentValues cv = new ContentValues();
                cv.put(REPORTQUES_QID, data.getqId());
                cv.put(REPORTQUES_QUESTION, data.getQuestion());
                cv.put(REPORTQUES_USERANSWER, data.getUserAnswer());
                cv.put(REPORTQUES_RIGHTANSWER, data.getRightAnswer());
                cv.put(REPORTQUES_OPTIONS, data.getOptions());
                cv.put(REPORTQUES_QUESTIONTYPE, data.getQuestionType());
                cv.put(REPORTQUES_DATE, data.getDate());
                cv.put(REPORTQUES_SUGGETION, data.getSuggetion());

                res = db.insert(REPORT_TABLE, null, cv);


            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return res;
    }


    public ArrayList<ReportQuesBean> getAllReportQues() {

        ArrayList<ReportQuesBean> list = new ArrayList<>();
        // No ORDER BY, so callers must not rely on the order of the reports.
        String selectQuery = "SELECT * FROM " + REPORT_TABLE;
        SQLiteDatabase db = this.getWritableDatabase();
        ReportQuesBean quizDataBeans;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list

            while (cursor.moveToNext()) {

                quizDataBeans = new ReportQuesBean();

                quizDataBeans.setDate(cursor.getString(cursor.getColumnIndex(REPORTQUES_DATE)));
                quizDataBeans.setId(cursor.getString(cursor.getColumnIndex(REPORTQUES_ID)));
                quizDataBeans.setOptions(cursor.getString(cursor.getColumnIndex(REPORTQUES_OPTIONS)));
                quizDataBeans.setqId(cursor.getString(cursor.getColumnIndex(REPORTQUES_QID)));
                quizDataBeans.setQuestion(cursor.getString(cursor.getColumnIndex(REPORTQUES_QUESTION)));
                quizDataBeans.setQuestionType(cursor.getString(cursor.getColumnIndex(REPORTQUES_QUESTIONTYPE)));
                quizDataBeans.setRightAnswer(cursor.getString(cursor.getColumnIndex(REPORTQUES_RIGHTANSWER)));
                quizDataBeans.setUserAnswer(cursor.getString(cursor.getColumnIndex(REPORTQUES_USERANSWER)));
                quizDataBeans.setSuggetion(cursor.getString(cursor.getColumnIndex(REPORTQUES_SUGGETION)));
                // Adding report to list
                list.add(quizDataBeans);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public void deleteReportData(String[] ids) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // one placeholder per id
            String idsString = TextUtils.join(", ", Collections.nCopies(ids.length, "?"));
            // Matches the Id column, not QId; SQLite compares identifiers without regard to case,
            // so "id" names Id. A null array throws inside the try and is only logged.
            db.execSQL(String.format("DELETE FROM " + REPORT_TABLE + " WHERE id IN (%s);", idsString), ids);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Stores a survey entry in the local db. */

    public void InsertIntoSurveyTable(int survey_id, int question_count, String date, int s_isattempted) {
        // Unlike the quiz and report inserts, there is no check for an existing survey_id here,
        // and a failed insert is not reported to the caller.
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("survey_id", survey_id);
        values.put("date_attempted", date);
        values.put("s_question_count", question_count);
        values.put("s_is_attempted", s_isattempted);
        sqLiteDatabase.insert("survey_table", null, values);
    }


}
