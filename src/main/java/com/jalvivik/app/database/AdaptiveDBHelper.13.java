package com.jalvivik.app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.app.modelclasses.MyPreferences;
import com.app.modelclasses.TrackAppBean;
import com.jalvivik.app.dailyquiz.bo.DrawerGroupBean;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.homesections.beanandenum.HomeScreenBean;
import com.jalvivik.app.homesections.beanandenum.RecommandationBean;
import com.jalvivik.app.learnenglish.AppModule;
import com.jalvivik.app.modelclasses.SurveyBeans;
import com.jalvivik.app.modelclasses.SurveyQuestionBeans;
import com.jalvivik.app.practisespeaking.bo.SpeakingSyncBean;
import com.jalvivik.app.utils.Logs;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each method opens the database through getWritableDatabase or getReadableDatabase on every call.
 * Most catch exceptions and print them, returning empty lists, false or 0 instead of throwing.
 */
public class AdaptiveDBHelper extends SQLiteOpenHelper {

    /**
     * Updating an id with no row changes nothing and raises no error.
     */
    public void updateSurveyStatus(int entityId, int is_attempted) {

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s_is_attempted", is_attempted);
        try {
            database.update("survey_table", values, "survey_id = ?",
                    new String[] { String.valueOf(entityId) });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void insertIntoSurveyQuestionTable(ArrayList<SurveyQuestionBeans> surveyQuestionBeanses) {

        SQLiteDatabase db = this.getWritableDatabase();
        for(int i = 0 ; i < surveyQuestionBeanses.size() ; i++) {
            SurveyQuestionBeans beans = surveyQuestionBeanses.get(i);
            ContentValues values = new ContentValues();
            values.put("survey_id",beans.getSurveyId());
            values.put("question", beans.getQuestion());
            values.put("answer_id", beans.getAnswerIndex());
            db.insert("survey_question_table", null, values);

        }

    }

    /**
     * Stores question_number in s_question_count of the survey row. An unknown id updates nothing.
     */
    public void updateSurveyQuestionCount(int suervy_id, int question_number) {

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s_question_count", question_number);
        try {
            database.update("survey_table", values, "survey_id = ?",
                    new String[] { String.valueOf(suervy_id) });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Builds a map from each survey row to its question rows. An exception partway through returns
     * whatever surveys were already added, and an empty table gives an empty map.
     */
    public HashMap<SurveyBeans,ArrayList<SurveyQuestionBeans>> getSurveydata() {

        HashMap<SurveyBeans,ArrayList<SurveyQuestionBeans>> surveyData = new HashMap<>();
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor =null;
        Cursor questionDataCurser = null;
        String query = "select * from survey_table";
        try {
            cursor = database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                SurveyBeans bean = new SurveyBeans();
                ArrayList<SurveyQuestionBeans> surveyQuestionBeanses = new ArrayList<>();
                int id = cursor.getInt(cursor.getColumnIndex("survey_id"));
                bean.setSurveYId(id);
                bean.setAttempteddatel(cursor.getString(cursor.getColumnIndex("date_attempted")));
                bean.setIs_attempted(cursor.getInt(cursor.getColumnIndex("s_is_attempted")));
                bean.setQuestionCount(cursor.getInt(cursor.getColumnIndex("s_question_count")));
                String questionDataQuery = "select * from survey_question_table where survey_id = " + id;
                questionDataCurser = database.rawQuery(questionDataQuery, null);
                while (questionDataCurser.moveToNext()) {
                    SurveyQuestionBeans beans = new SurveyQuestionBeans();
                    beans.setAnswerIndex(questionDataCurser.getInt(questionDataCurser.getColumnIndex("answer_id")));
                    beans.setQuestion(questionDataCurser.getInt(questionDataCurser.getColumnIndex("question")));
                    beans.setSurveyId(questionDataCurser.getInt(questionDataCurser.getColumnIndex("survey_id")));
                    surveyQuestionBeanses.add(beans);
                }
                // Each inner cursor is closed before the next survey's query reuses the variable.
                // The finally block covers an exception thrown partway through the loop.
                questionDataCurser.close();
             // HashMap keeps no order, so surveys come back in no particular sequence.
             surveyData.put(bean,surveyQuestionBeanses);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();

            if(questionDataCurser != null)
                questionDataCurser.close();

        }
        return surveyData;

    }

    /**
     * Clears both survey tables. The question rows go too, so getSurveydata returns nothing
     * afterwards.
     */
    public void deleteSurveySyncTable() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("survey_table",null,null);
        database.delete("survey_question_table",null,null);
    }

    public boolean isSurveyTaken(int survey_id) {

        boolean is_survey = false;
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = null;
        String query = "select * from survey_table where survey_id = " + survey_id;
        try {
            cursor = database.rawQuery(query, null);
            // Any row with this id counts as taken, whatever its s_is_attempted value is.
            if(cursor.getCount() > 0) {
                is_survey = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return is_survey;

    }

    /**
     * Inserts one row per app session start. track_app_time stays unset until updateTarckEndTime
     * fills it for the latest row.
     */
    public void newInsertAppTrackRecordStart(String s_time, String is_guest_user, String connectivity_type, String cur_version) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("track_app_activity", "App Session");
        values.put("track_app_date", s_time);
        // Every new session starts marked unsynced with "N".
        values.put("app_is_sync", "N");
        values.put("user_is_guest", is_guest_user);
        values.put("network_type", connectivity_type);
        values.put("app_version", cur_version);
        db.insert("updated_track_app_record_table", null, values);

    }

    public void updateTarckEndTime(long e_time) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues val = new ContentValues();
        val.put("track_app_time", e_time);
        try {
            // Only the row with the highest t_app_id gets the end time, so this has to run after
            // the matching newInsertAppTrackRecordStart. On an empty table the subquery yields
            // NULL, no row matches, and nothing is written.
            long entryid = db.update("updated_track_app_record_table", val,
                    "t_app_id = (SELECT max(t_app_id) FROM updated_track_app_record_table)", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every tracked session. The list is empty when there are none or when the query
     * fails.
     */
    public ArrayList<TrackAppBean> getNewAppTrackData() {

        ArrayList<TrackAppBean> track_data = new ArrayList<TrackAppBean>();
        // Select All Query
        String selectQuery = "SELECT * FROM updated_track_app_record_table";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {

            cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {

                    TrackAppBean trackdata = new TrackAppBean();
                    trackdata.setActivity(cursor.getString(cursor.getColumnIndex("track_app_activity")));
                    trackdata.setDate(cursor.getString(cursor.getColumnIndex("track_app_date")));
                    trackdata.setTime(cursor.getInt(cursor.getColumnIndex("track_app_time")));
                    trackdata.setTrackAppId(cursor.getInt(cursor.getColumnIndex("t_app_id")));
                    trackdata.setIs_guest(cursor.getString(cursor.getColumnIndex("user_is_guest")));
                    String connectivity_type = cursor.getString(cursor.getColumnIndex("network_type"));
                    // A null or empty network type is reported as "Not Specified".
                    if (connectivity_type != null && connectivity_type.length() > 0) {
                        trackdata.setConnectivity_type(connectivity_type);
                    } else {
                        trackdata.setConnectivity_type("Not Specified");
                    }
                    String cur_app_version = cursor.getString(cursor.getColumnIndex("app_version"));
                    // A null or empty app version is reported as "3.0.0".
                    if(cur_app_version != null && cur_app_version.length() > 0) {
                        trackdata.setApp_version(cur_app_version);
                    } else {
                        trackdata.setApp_version("3.0.0");
                    }
                    track_data.add(trackdata);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return track_data;

    }

    /**
     * Removes all tracked sessions, whether synced or not.
     */
    public void deleteNewTrackTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("updated_track_app_record_table",null,null);
    }

    public ArrayList<DrawerGroupBean> getHomeItemList(MyPreferences myPreferences){
        ArrayList<DrawerGroupBean> drawerGroupBeanArrayList = new ArrayList<>();
        // Favourite items (isFavorite = 1) are listed before the others. Order within each group
        // is not defined by the query.
        String query = "select * from slidingDrawerItem_Tbl ORDER BY isFavorite DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
           String appModuleName = cursor.getString(cursor.getColumnIndex("itemName"));
            // These two modules are always left out of the list, matched by name without regard to
            // case.
            if(appModuleName.equalsIgnoreCase(AppModule.GO_AD_FREE.value) || appModuleName.equalsIgnoreCase(AppModule.BADGES_AND_LEADERBOARD.value)){
                continue;
            }
            DrawerGroupBean beans = new DrawerGroupBean();
            beans.setAppModule(AppModule.getAppModule(appModuleName));
            beans.setFavorite(cursor.getInt(cursor.getColumnIndex("isFavorite")) == 1);
            drawerGroupBeanArrayList.add(beans);
        }
        cursor.close();
        return drawerGroupBeanArrayList;

    }

    public void updateQuestionTypeValue() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // The ELSE branch keeps question_type_id_value for any other type id. Without it,
            // those rows would be set to NULL. Running the statement again gives the same result.
            String query = "UPDATE Questions SET question_type_id_value=CASE WHEN question_type_id in(2,8) THEN 'Sentence Formation' " +
                    " WHEN question_type_id in(3,4) THEN 'Writing Practice' " +
                    " WHEN question_type_id in(5,6) THEN 'Reading Exercise' " +
                    " WHEN question_type_id in(7) THEN 'Speaking Exercise' " +
                    " ELSE question_type_id_value "+
                    " END";
            db.execSQL(query);
        }
        catch (Exception e){
            e.printStackTrace();
            Logs.print(e.getMessage()+" ERROR");
        }

    }

    /**
     * Adds one row per HomeEnumModule constant, in declaration order. It writes through the
     * database handle passed in, not through getWritableDatabase. The logged result is the new row
     * id, or -1 if the insert failed.
     */
    private void insertIntoHomeScreenModulesTable(SQLiteDatabase db) {
        for (HomeEnumModule homeEnumModule : HomeEnumModule.values()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("section_name", homeEnumModule.sectionName);
            contentValues.put("m_id", homeEnumModule.getModuleId());
            long res = db.insert("home_screen_module_table",null,contentValues);
            Logs.print(String.valueOf(res));
        }
    }

    /**
     * Rows are appended to the caller's list, and that same list is returned. Existing entries are
     * kept, and calling this twice on one list duplicates the sections.
     */
    public ArrayList<HomeScreenBean> getHomeScreenData(ArrayList<HomeScreenBean> homeScreenData) {

        // Favourite sections come first. Order among rows with equal section_is_fav is not defined
        // by the query.
        String selectQuery = "SELECT * FROM home_screen_module_table ORDER BY section_is_fav DESC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);
            while (cursor.moveToNext()) {
                HomeScreenBean homeScreenBean = new HomeScreenBean();
                homeScreenBean.setIsFav(cursor.getInt(cursor.getColumnIndex("section_is_fav")));
                homeScreenBean.setLastPlayed(cursor.getString(cursor.getColumnIndex("section_last_played")));
                homeScreenBean.setSectionName(cursor.getString(cursor.getColumnIndex("section_name")));
                homeScreenBean.setSectionId(cursor.getInt(cursor.getColumnIndex("section_id")));
                homeScreenBean.setSectionProgress(cursor.getInt(cursor.getColumnIndex("section_progress")));
                String appModuleName = cursor.getString(cursor.getColumnIndex("section_name"));
                homeScreenBean.setAppModule(HomeEnumModule.getAppModule(appModuleName));
                homeScreenData.add(homeScreenBean);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return homeScreenData;
    }

    /**
     * The section_id argument is matched against m_id, the value stored from
     * HomeEnumModule.getModuleId(). It is not matched against the section_id column that
     * getHomeScreenData reads.
     */
    public void updateHomeSecreenFav(int section_id,int isfav) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues val = new ContentValues();
        val.put("section_is_fav", isfav);
        try {
            long entryid = db.update("home_screen_module_table", val, "m_id = ?",
                    new String[]{String.valueOf(section_id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateHomeScreenProgress(int progress,int section_id) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues val = new ContentValues();
        val.put("section_progress", progress);
        try {
            long entryid = db.update("home_screen_module_table", val, "m_id = ?",
                    new String[]{String.valueOf(section_id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keyed by m_id, the same as the favourite and progress updates.
     */
    public void updateHomeScreenLastPlayed(String value,int sectionId ) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues val = new ContentValues();
        val.put("section_last_played", value);
        try {
            long entryid = db.update("home_screen_module_table", val, "m_id = ?",
                    new String[]{String.valueOf(sectionId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getPracticsSpeekingProgress() {
        int count = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        // Any nonzero is_completed counts here. getPracticsSyncData only picks rows equal to 1, so
        // the two can differ if other values are stored.
        String query = "select * from language_function_conversation_table where is_completed !=0";
        Cursor cursor = database.rawQuery(query, null);
        while (cursor.moveToNext()) {
             count++;
        }
        cursor.close();
        return count;
    }

    /**
     * Marks one conversation as completed (1). That is the only value getPracticsSyncData
     * collects.
     */
    public void updateCompletedPracticsSpeeaking(int conversation_text_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues val = new ContentValues();
        val.put("is_completed", 1);
        try {
            long entryid = db.update("language_function_conversation_table", val, "language_function_conversation_text_id = ?",
                    new String[]{String.valueOf(conversation_text_id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks one topic as completed (1), so getLiveSyncData will include it.
     */
    public void updateCompletedLiveTraining(int topic_id) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues val = new ContentValues();
        val.put("is_completed", 1);
        try {
            long entryid = db.update("language_function_topic_table", val, "topic_id = ?",
                    new String[]{String.valueOf(topic_id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getLiveTrainingProgress() {

        int count = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        // Any nonzero is_completed counts toward progress. getLiveSyncData only sends rows equal
        // to 1.
        String query = "select * from language_function_topic_table where is_completed !=0";
        Cursor cursor = database.rawQuery(query, null);
        while (cursor.moveToNext()) {
            count++;
        }
        cursor.close();
        return count;
    }

    public int getLevelCompletePercentage() {

        int percentage = 0;
        Cursor cursor = null;
        try {

            String query = " SELECT COUNT (progress) as c FROM el_levels where progress =100";

            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(query, null);
            // COUNT always returns exactly one row, so this branch runs even when no level has
            // progress 100. In that case the result is 0.
            if (cursor.moveToNext()) {
                percentage = cursor.getInt(cursor.getColumnIndex("c"));
                // Integer arithmetic truncates. For example, 40 completed levels give 40 * 100 /
                // 80 = 50, and 1 gives 100 / 80 = 1.
                percentage = (percentage * 100) / 80;
                if(percentage < 0) {
                    percentage = 0;
                }

            }
        } catch (Exception ex) {
            // On failure the percentage stays 0.
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return percentage;
    }

    public ArrayList<SpeakingSyncBean> getLiveSyncData() {

        String query = "select * from language_function_topic_table where is_completed =1";
        Cursor cursor = null;
        ArrayList<SpeakingSyncBean> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            cursor = database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                SpeakingSyncBean speakingSyncBean = new SpeakingSyncBean();
                speakingSyncBean.setId(cursor.getInt(cursor.getColumnIndex("topic_id")));
                speakingSyncBean.setIsCompleted(cursor.getInt(cursor.getColumnIndex("is_completed")));
                list.add(speakingSyncBean);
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

    public ArrayList<SpeakingSyncBean> getPracticsSyncData() {

        String query = "select * from language_function_conversation_table where is_completed =1";
        Cursor cursor = null;
        ArrayList<SpeakingSyncBean> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            cursor = database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                SpeakingSyncBean speakingSyncBean = new SpeakingSyncBean();
                speakingSyncBean.setId(cursor.getInt(cursor.getColumnIndex("language_function_conversation_text_id")));
                speakingSyncBean.setIsCompleted(cursor.getInt(cursor.getColumnIndex("is_completed")));
                list.add(speakingSyncBean);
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

    /**
     * Writes the completion state from each bean back by topic_id. An id with no local row updates
     * nothing. A failure on one bean is printed and the loop goes on with the next.
     */
    public void UpdateLiveTraingProgressLogin(ArrayList<SpeakingSyncBean> speakingSyncBeanArrayList) {

        SQLiteDatabase db = this.getWritableDatabase();
        for(int i = 0 ; i < speakingSyncBeanArrayList.size() ; i++) {
            SpeakingSyncBean bean = speakingSyncBeanArrayList.get(i);
            ContentValues val = new ContentValues();
            val.put("is_completed", bean.getIsCompleted());
            try {
                long entryid = db.update("language_function_topic_table", val, "topic_id = ?",
                        new String[]{String.valueOf(bean.getId())});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same as the live-training restore, keyed by language_function_conversation_text_id. Ids
     * missing locally are skipped without notice.
     */
    public void UpdatePractiocspeakingProgressLogin(ArrayList<SpeakingSyncBean> speakingSyncBeanArrayList) {

        SQLiteDatabase db = this.getWritableDatabase();
        for(int i = 0 ; i < speakingSyncBeanArrayList.size() ; i++) {
            SpeakingSyncBean bean = speakingSyncBeanArrayList.get(i);
            ContentValues val = new ContentValues();
            val.put("is_completed", bean.getIsCompleted());
            try {
                long entryid = db.update("language_function_conversation_table", val, "language_function_conversation_text_id = ?",
                        new String[]{String.valueOf(bean.getId())});
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public int getUserBadgeCount() {
        int badge_count = 0;
        // Counts badges that are achieved but not yet synced. A row with NULL is_sync fails "!= 1"
        // in SQL, so it is not counted.
        String query = "select * from user_badges where is_sync !=1 and achived =1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, null);
            badge_count = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return badge_count;
    }

    public void insertIntoRecommandationTable(ArrayList<RecommandationBean> recommendationBeans) {

        SQLiteDatabase db =  this.getWritableDatabase();
        for(int i = 0 ; i < recommendationBeans.size() ; i++) {
            RecommandationBean bean = recommendationBeans.get(i);
            ContentValues val = new ContentValues();
            val.put("recommandation_header_id",bean.getAssessment_header_id());
            val.put("recommandation_img",bean.getThumbnail());
            val.put("recommandation_level_id",bean.getLevel_id());
            val.put("recommandation_lssion_id",bean.getLesson_id());
            val.put("recommandation_type",bean.getType());
            val.put("recommandation_msg1",bean.getMsg1());
            val.put("recommandation_msg2",bean.getMsg2());
            try {
                db.insert("table_recommandation",null,val);
            } catch (Exception e) {
               e.printStackTrace();
            }

        }

    }

    public ArrayList<RecommandationBean> getRecommendation() {

        ArrayList<RecommandationBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Returns up to 5 rows in random order, so consecutive calls can differ. A smaller
            // table gives fewer rows, and an empty one gives an empty list.
            String query = "select * from table_recommandation order by RANDOM() limit 5";
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                RecommandationBean bean = new RecommandationBean();
                bean.setAssessment_header_id(cursor.getString(cursor.getColumnIndex("recommandation_header_id")));
                bean.setMsg1(cursor.getString(cursor.getColumnIndex("recommandation_msg1")));
                bean.setMsg2(cursor.getString(cursor.getColumnIndex("recommandation_msg2")));
                bean.setType(cursor.getString(cursor.getColumnIndex("recommandation_type")));
                bean.setThumbnail(cursor.getString(cursor.getColumnIndex("recommandation_img")));
                bean.setLesson_id(cursor.getString(cursor.getColumnIndex("recommandation_lssion_id")));
                bean.setLevel_id(cursor.getString(cursor.getColumnIndex("recommandation_level_id")));
                list.add(bean);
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

    public void deleteRecommandationTable() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("table_recommandation",null,null);
    }

}
