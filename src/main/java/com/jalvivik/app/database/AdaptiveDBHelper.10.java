package com.jalvivik.app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import com.jalvivik.app.practisespeaking.bo.LanguageFunctionDataBeans;
import com.jalvivik.app.practisespeaking.bo.LivePractiseTopicBeans;
import com.jalvivik.app.practisespeaking.bo.LiveTrainingConversationBean;
import com.jalvivik.app.practisespeaking.bo.PracticesConversationBeans;
import java.util.ArrayList;

public class AdaptiveDBHelper extends SQLiteOpenHelper {

    /**
     * Rows are inserted one by one with no transaction. SQLiteDatabase.insert returns -1 for a row
     * that violates a constraint, which is ignored here, so that row is skipped and the loop
     * continues.
     */
    public void insertIntolanguageMasterTable(ArrayList<LanguageFunctionDataBeans> data) {
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < data.size(); i++) {
            LanguageFunctionDataBeans bean = data.get(i);
            ContentValues values = new ContentValues();
            values.put("id", bean.getId());
            values.put("name", bean.getName());
            values.put("image_url", bean.getImage());
            values.put("last_updated", bean.getLastUpdated());
            values.put("duration", bean.getDuration());
            values.put("last_used", bean.getLastUsed());
            values.put("level_id", bean.getLevelId());
            db.insert("language_function_master_table", null, values);
        }
    }


    // Language functions of the given level whose audio has not been downloaded
    public ArrayList<LanguageFunctionDataBeans> getLanguageFunctionMasterData(int levelId) {
        ArrayList<LanguageFunctionDataBeans> data = new ArrayList<>();

        String selectQuery = "select * from language_function_master_table where "
                + "level_id = " + levelId +
                " and id not in (" + "select id from table_audio" +
                " where is_downloaded !=0)";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);
            while (cursor.moveToNext()) {
                LanguageFunctionDataBeans bean = new LanguageFunctionDataBeans();
                // last_updated is written by insertIntolanguageMasterTable but not read back here.
                bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                bean.setImage(cursor.getString(cursor.getColumnIndex("image_url")));
                bean.setName(cursor.getString(cursor.getColumnIndex("name")));
                bean.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
                bean.setLastUsed(cursor.getString(cursor.getColumnIndex("last_used")));
                bean.setLevelId(cursor.getInt(cursor.getColumnIndex("level_id")));
                data.add(bean);
            }


        } catch (Exception e) {
            // Any failure is only logged. The caller gets the rows read so far, possibly an empty
            // list, never null.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return data;
    }

    public void insertIntolanguageFunctionTable(ArrayList<PracticesConversationBeans> data) {

        // The 21 placeholders follow this column list, and the bind indices below must match it.
        // Malayalam is bound at 20 and the text id at 21, after is_sync, not among the other
        // language columns.
        String sql_convr = "INSERT INTO language_function_conversation_table" +
                " (" +
                "language_function_id, " +
                "conversation_id,conversation_text,audio_path,hindi_txt,urdu_txt,telugu_txt,tamil_txt,marathi_txt,gujarati_txt"
                + ",punjabi_txt,bengali_txt,odia_txt,kannada_txt,expression,conversation_level_id,start_time_stamp,end_time_stamp,is_sync"
                + "," +
                "malayalam_txt," +
                "language_function_conversation_text_id" +
                ") " +
                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";


        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();


        SQLiteStatement stmt_conversation = db.compileStatement(sql_convr);
        for (int i = 0; i < data.size(); i++) {
            PracticesConversationBeans bean = data.get(i);
            // Integer ids are bound through bindDouble. Reading them back with getInt relies on
            // the stored value being a whole number.
            stmt_conversation.bindDouble(1, bean.getLanguage_function_id());
            stmt_conversation.bindDouble(2, bean.getConversation_id());
            // bindString rejects null, so every text field of each bean must be non-null, using an
            // empty string for a missing translation. A null throws out of the loop before
            // setTransactionSuccessful is reached.
            stmt_conversation.bindString(3, bean.getConversation_text());
            stmt_conversation.bindString(4, bean.getConversation_audio());

            stmt_conversation.bindString(5, bean.getHindi_txt());
            stmt_conversation.bindString(6, bean.getUrdu_txt());
            stmt_conversation.bindString(7, bean.getTelugu_txt());
            stmt_conversation.bindString(8, bean.getTamil_txt());
            stmt_conversation.bindString(9, bean.getMarathi_txt());
            stmt_conversation.bindString(10, bean.getGujarati_txt());
            stmt_conversation.bindString(11, bean.getPunjabi_txt());
            stmt_conversation.bindString(12, bean.getBengali_txt());
            stmt_conversation.bindString(13, bean.getOdia_txt());
            stmt_conversation.bindString(14, bean.getKannada_txt());

            stmt_conversation.bindString(15, bean.getExpression_text());
            // The level id is bound as text, so 3 becomes "3". getConversationData compares it
            // against a quoted literal.
            stmt_conversation.bindString(16, String.valueOf(bean.getLanguage_function_level_id()));
            stmt_conversation.bindString(17, bean.getStartTimeStamp());
            stmt_conversation.bindString(18, bean.getEndTimeStamp());
            stmt_conversation.bindDouble(19, bean.getIsSync());
            stmt_conversation.bindString(20, bean.getMalayam_txt());
            stmt_conversation.bindDouble(21, bean.getConvertation_text_id());

            stmt_conversation.execute();
            // Resets all 21 parameters, so each row starts from an empty binding before it is
            // bound again.
            stmt_conversation.clearBindings();

        }


        // This is the only commit point. If endTransaction runs without this call, every row
        // inserted in the loop is rolled back together.
        db.setTransactionSuccessful();
        db.endTransaction();


    }


    public ArrayList<PracticesConversationBeans> getConversationData(int language_function_id, int level_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<PracticesConversationBeans> data = new ArrayList<>();

        // Both ids are embedded as quoted literals, for example language_function_id = '5' and
        // conversation_level_id = '2'.
        String selectQuery = "select * from language_function_conversation_table where language_function_id = '" + language_function_id + "' and conversation_level_id = '" + level_id + "'";
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(selectQuery, null);
            while (cursor.moveToNext()) {
                PracticesConversationBeans bean = new PracticesConversationBeans();
                bean.setBengali_txt(cursor.getString(cursor.getColumnIndex("bengali_txt")));
                bean.setConversation_audio(cursor.getString(cursor.getColumnIndex("audio_path")));
                bean.setConversation_id(cursor.getInt(cursor.getColumnIndex("conversation_id")));
                bean.setConversation_text(cursor.getString(cursor.getColumnIndex("conversation_text")));
                bean.setExpression_text(cursor.getString(cursor.getColumnIndex("expression")));
                bean.setGujarati_txt(cursor.getString(cursor.getColumnIndex("gujarati_txt")));
                bean.setHindi_txt(cursor.getString(cursor.getColumnIndex("hindi_txt")));
                bean.setKannada_txt(cursor.getString(cursor.getColumnIndex("kannada_txt")));
                bean.setLanguage_function_id(cursor.getInt(cursor.getColumnIndex("language_function_id")));
                bean.setLanguage_function_level_id(cursor.getInt(cursor.getColumnIndex("conversation_level_id")));
                bean.setMalayam_txt(cursor.getString(cursor.getColumnIndex("malayalam_txt")));
                bean.setMarathi_txt(cursor.getString(cursor.getColumnIndex("marathi_txt")));
                bean.setOdia_txt(cursor.getString(cursor.getColumnIndex("odia_txt")));
                bean.setPunjabi_txt(cursor.getString(cursor.getColumnIndex("punjabi_txt")));
                bean.setTamil_txt(cursor.getString(cursor.getColumnIndex("tamil_txt")));
                bean.setTelugu_txt(cursor.getString(cursor.getColumnIndex("telugu_txt")));
                bean.setUrdu_txt(cursor.getString(cursor.getColumnIndex("urdu_txt")));
                bean.setIsSync(cursor.getInt(cursor.getColumnIndex("is_sync")));
                bean.setEndTimeStamp(cursor.getString(cursor.getColumnIndex("end_time_stamp")));
                bean.setStartTimeStamp(cursor.getString(cursor.getColumnIndex("start_time_stamp")));
                bean.setConvertation_text_id(cursor.getInt(cursor.getColumnIndex("language_function_conversation_text_id")));
                data.add(bean);


            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return data;


    }


    /**
     * Inserted row by row outside a transaction. A row insert returns -1 on a constraint
     * violation, and that result is ignored, so the loop goes on with the next bean.
     */
    public void insertIntoLanguageFunctionTopicTable(ArrayList<LivePractiseTopicBeans> data) {
        SQLiteDatabase db = this.getWritableDatabase();

        for (int i = 0; i < data.size(); i++) {
            LivePractiseTopicBeans bean = data.get(i);
            ContentValues values = new ContentValues();

            values.put("topic_id", bean.getTopic_id());
            values.put("topic_name", bean.getTopic_name());
            values.put("topic_image", bean.getTopic_img());
            values.put("language_function_level_id", bean.getLanguage_func_level_id());
            values.put("language_function_id", bean.getLanguage_func_id());
            values.put("last_updated", bean.getLast_updated());

            db.insert("language_function_topic_table", null, values);

        }
    }

    /**
     * Counts by fetching every row of the table. tableName is placed into the SQL as is, so it
     * must be a bare table name. Returns 0 if the query fails.
     */
    public int getPeerToPeerCount(String tableName) {
        String selectQuery = "";
        selectQuery = "select * from " + tableName;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = db.rawQuery(selectQuery, null);
            count = cursor.getCount();


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return count;
    }


    public void insertIntoLiveTrainingConversationTable(ArrayList<LiveTrainingConversationBean> data) {
        String sql_live_convr = "INSERT INTO live_training_conversation_table" +
                " (" +
                "conversation_id, conversation_text_id,conversation_topic_id,conversation_text," +
                "is_sender,conversation_audio_file,"
                + "start_time_stamp,end_time_stamp,is_sync" +
                ") " + "VALUES (?,?,?,?,?,?,?,?,?)";

        SQLiteDatabase db = this.getWritableDatabase();
        // All rows commit together at setTransactionSuccessful and endTransaction, which come
        // after the loop.
        db.beginTransaction();

        SQLiteStatement stmt_live_conversation = db.compileStatement(sql_live_convr);

        for (int i = 0; i < data.size(); i++) {
            LiveTrainingConversationBean bean = data.get(i);

            stmt_live_conversation.bindDouble(1, bean.getConversation_id());
            // conversation_text_id is bound and read back as a string, unlike the numeric ids
            // around it.
            stmt_live_conversation.bindString(2, bean.getConversation_text_id());


            stmt_live_conversation.bindDouble(3, bean.getConversation_topic_id());
            stmt_live_conversation.bindString(4, bean.getConversation_text());
            // The boolean is stored as 1 or 0. getExpertConversationData treats any nonzero value
            // as true.
            stmt_live_conversation.bindDouble(5, bean.isSender() ? 1 : 0);
            stmt_live_conversation.bindString(6, bean.getConversation_audio_file());

            stmt_live_conversation.bindString(7, bean.getStartTimeStamp());
            stmt_live_conversation.bindString(8, bean.getEndTimeStamp());
            stmt_live_conversation.bindDouble(9, bean.getIsSync());
            stmt_live_conversation.execute();
            stmt_live_conversation.clearBindings();

        }
        db.setTransactionSuccessful();
        db.endTransaction();


    }


    // Topics of the given level whose live audio has not been downloaded, sorted by name
    public ArrayList<LivePractiseTopicBeans> getConversationTopic(int level_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<LivePractiseTopicBeans> data = new ArrayList<>();

        // The level is embedded unquoted. Topics are dropped when any table_live_audio row for
        // them has is_downloaded set to a nonzero value.
        String selectQuery = "select * from "
                + "language_function_topic_table where "
                + "language_function_level_id"
                + " = " + level_id +
                " and topic_id not in (" + "select conversation_topic_id from table_live_audio" +
                " where is_downloaded !=0)"
                + " ORDER BY "
                + "topic_name"
                + " ASC";

        Cursor cursor = null;

        try {
            cursor = db.rawQuery(selectQuery, null);
            while (cursor.moveToNext()) {
                LivePractiseTopicBeans bean = new LivePractiseTopicBeans();
                bean.setLanguage_func_id(cursor.getInt(cursor.getColumnIndex("language_function_id")));
                bean.setLanguage_func_level_id(cursor.getInt(cursor.getColumnIndex("language_function_level_id")));
                bean.setLast_updated(cursor.getString(cursor.getColumnIndex("last_updated")));
                bean.setTopic_id(cursor.getInt(cursor.getColumnIndex("topic_id")));
                bean.setTopic_img(cursor.getString(cursor.getColumnIndex("topic_image")));
                bean.setTopic_name(cursor.getString(cursor.getColumnIndex("topic_name")));

                data.add(bean);
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return data;
    }

    /**
     * user_level is placed into the SQL without quotes, so it must be numeric text such as "2".
     * The inner query skips functions whose last_used is 0, so with no used functions the result
     * is empty.
     */
    public ArrayList<LivePractiseTopicBeans> getRecommendedTopic(String user_level) {
        ArrayList<LivePractiseTopicBeans> data = new ArrayList<>();

        // up to 3 random topics from the 3 most recently used language functions of the level
        String selectQuery = "select * from "
                + "language_function_topic_table" +
                " where language_function_id in(" + "select id from language_function_master_table" +
                " where last_used !=0" +
                " and level_id = " + user_level +
                " order by last_used desc limit 3"
                + ") ORDER BY RANDOM()" + " limit 3";


        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(selectQuery, null);
            while (cursor.moveToNext()) {
                LivePractiseTopicBeans bean = new LivePractiseTopicBeans();
                bean.setLanguage_func_id(cursor.getInt(cursor.getColumnIndex("language_function_id")));
                bean.setLanguage_func_level_id(cursor.getInt(cursor.getColumnIndex("language_function_level_id")));
                bean.setLast_updated(cursor.getString(cursor.getColumnIndex("last_updated")));
                bean.setTopic_id(cursor.getInt(cursor.getColumnIndex("topic_id")));
                bean.setTopic_img(cursor.getString(cursor.getColumnIndex("topic_image")));
                bean.setTopic_name(cursor.getString(cursor.getColumnIndex("topic_name")));

                // Marks these beans so they can be told apart from the topics returned by
                // getConversationTopic.
                bean.setRecomended(true);
                data.add(bean);
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return data;
    }

    /**
     * Matches by id. An unknown id updates zero rows without error, and the returned count is not
     * used.
     */
    public void UpdateLastUsedInPracticeTable(String time, int languageFunctionId) {
        SQLiteDatabase dbTr = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("last_used", time);

        long doUpdate = 0;
        try {
            doUpdate = dbTr.update("language_function_master_table", values, "id = ?", new String[]{String.valueOf(languageFunctionId)});

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same pattern as UpdateLastUsedInPracticeTable. An unknown id changes nothing and raises no
     * error.
     */
    public void UpdateDurationPracticeTable(String time, int languageFunctionId) {
        SQLiteDatabase dbTr = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("duration", time);

        long doUpdate = 0;
        try {
            doUpdate = dbTr.update("language_function_master_table", values, "id = ?", new String[]{String.valueOf(languageFunctionId)});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * GROUP BY conversation_id returns one row per conversation. SQLite takes the ungrouped
     * columns (texts, timestamps, text id) from any one row of that group, so each bean holds the
     * fields of a single line only.
     */
    public ArrayList<PracticesConversationBeans> getSyncPracticeConversationData() {

        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<PracticesConversationBeans> data = new ArrayList<>();

        // conversations that were started but not yet synced
        String selectQuery = "select * from language_function_conversation_table where is_sync = 0 and start_time_stamp !=0 group by conversation_id";

        Cursor cursor = null;

        try {
            cursor = db.rawQuery(selectQuery, null);
            while (cursor.moveToNext()) {
                PracticesConversationBeans bean = new PracticesConversationBeans();
                bean.setBengali_txt(cursor.getString(cursor.getColumnIndex("bengali_txt")));
                bean.setConversation_audio(cursor.getString(cursor.getColumnIndex("audio_path")));
                bean.setConversation_id(cursor.getInt(cursor.getColumnIndex("conversation_id")));
                bean.setConversation_text(cursor.getString(cursor.getColumnIndex("conversation_text")));
                bean.setExpression_text(cursor.getString(cursor.getColumnIndex("expression")));
                bean.setGujarati_txt(cursor.getString(cursor.getColumnIndex("gujarati_txt")));
                bean.setHindi_txt(cursor.getString(cursor.getColumnIndex("hindi_txt")));
                bean.setKannada_txt(cursor.getString(cursor.getColumnIndex("kannada_txt")));
                bean.setLanguage_function_id(cursor.getInt(cursor.getColumnIndex("language_function_id")));
                bean.setLanguage_function_level_id(cursor.getInt(cursor.getColumnIndex("conversation_level_id")));
                bean.setMalayam_txt(cursor.getString(cursor.getColumnIndex("malayalam_txt")));
                bean.setMarathi_txt(cursor.getString(cursor.getColumnIndex("marathi_txt")));
                bean.setOdia_txt(cursor.getString(cursor.getColumnIndex("odia_txt")));
                bean.setPunjabi_txt(cursor.getString(cursor.getColumnIndex("punjabi_txt")));
                bean.setTamil_txt(cursor.getString(cursor.getColumnIndex("tamil_txt")));
                bean.setTelugu_txt(cursor.getString(cursor.getColumnIndex("telugu_txt")));
                bean.setUrdu_txt(cursor.getString(cursor.getColumnIndex("urdu_txt")));
                bean.setIsSync(cursor.getInt(cursor.getColumnIndex("is_sync")));
                bean.setEndTimeStamp(cursor.getString(cursor.getColumnIndex("end_time_stamp")));
                bean.setStartTimeStamp(cursor.getString(cursor.getColumnIndex("start_time_stamp")));
                bean.setConvertation_text_id(cursor.getInt(cursor.getColumnIndex("language_function_conversation_text_id")));
                data.add(bean);


            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return data;


    }

    /**
     * When isStart is 0, start_time_stamp is written; any other value writes end_time_stamp. Every
     * row that shares each conversation_id is updated. If one update throws, the loop stops, and
     * updates already made stay because there is no transaction.
     */
    public void updateTimeStamp(ArrayList<PracticesConversationBeans> practisecon_data, String timeStamp, int isStart) {

        SQLiteDatabase dbTr = this.getWritableDatabase();
        int conversation_id;
        ContentValues values = new ContentValues();
        if (isStart == 0)
            values.put("start_time_stamp", timeStamp);
        else
            values.put("end_time_stamp", timeStamp);
        long doUpdate = 0;
        try {
            for (int i = 0; i < practisecon_data.size(); i++) {
                conversation_id = (practisecon_data.get(i).getConversation_id());
                // The same ContentValues is reused for every id. A conversation_id that appears
                // twice in the list just rewrites the same value.
                doUpdate = dbTr.update("language_function_conversation_table", values, "conversation_id = ?", new String[]{String.valueOf(conversation_id)});

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public ArrayList<LiveTrainingConversationBean> getExpertConversationData(int conversationTopicId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<LiveTrainingConversationBean> data = new ArrayList<>();

        // conversationTopicId is embedded unquoted. A topic with no rows yields an empty list.
        String selectQuery = "select * from live_training_conversation_table where conversation_topic_id = " + conversationTopicId;

        Cursor cursor = null;

        try {
            cursor = db.rawQuery(selectQuery, null);
            while (cursor.moveToNext()) {
                LiveTrainingConversationBean bean = new LiveTrainingConversationBean();
                bean.setEndTimeStamp(cursor.getString(cursor.getColumnIndex("end_time_stamp")));
                bean.setIsSync(cursor.getInt(cursor.getColumnIndex("is_sync")));
                bean.setStartTimeStamp(cursor.getString(cursor.getColumnIndex("start_time_stamp")));
                bean.setConversation_audio_file(cursor.getString(cursor.getColumnIndex("conversation_audio_file")));
                bean.setConversation_id(cursor.getInt(cursor.getColumnIndex("conversation_id")));
                bean.setConversation_topic_id(cursor.getInt(cursor.getColumnIndex("conversation_topic_id")));
                bean.setConversation_text_id(cursor.getString(cursor.getColumnIndex("conversation_text_id")));
                bean.setConversation_text(cursor.getString(cursor.getColumnIndex("conversation_text")));

                // Any nonzero stored value means the line was spoken by the sender.
                int is_sender = cursor.getInt(cursor.getColumnIndex("is_sender"));
                bean.setSender(is_sender != 0);
                data.add(bean);


            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return data;
    }


    /**
     * Same isStart convention as updateTimeStamp. Every row of the live table with this
     * conversation_id is updated.
     */
    public void updateLiveTrainingTimeStamp(int conversation_id, String timeStamp, int isStart) {
        SQLiteDatabase dbTr = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        if (isStart == 0)
            values.put("start_time_stamp", timeStamp);
        else
            values.put("end_time_stamp", timeStamp);

        long doUpdate = 0;

        try {
            doUpdate = dbTr.update("live_training_conversation_table", values, "conversation_id = ?", new String[]{String.valueOf(conversation_id)});
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
