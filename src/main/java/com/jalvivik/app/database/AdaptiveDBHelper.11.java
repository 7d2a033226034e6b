package com.jalvivik.app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.jalvivik.app.live_training.bo.PaymentBean;
import com.jalvivik.app.practisespeaking.bo.LanguageFunctionDataBeans;
import com.jalvivik.app.practisespeaking.bo.LivePractiseTopicBeans;
import com.jalvivik.app.practisespeaking.bo.LiveTrainingConversationBean;
import com.jalvivik.app.practisespeaking.bo.PracticesConversationBeans;
import com.jalvivik.app.practisespeaking.bo.SyncBackAudioBeans;
import java.util.ArrayList;

/**
 * Query and write helpers for the practice, live-training, audio download and payment tables. Most
 * methods catch and print exceptions, so callers get empty results or unchanged rows instead of an
 * error.
 */
public class AdaptiveDBHelper extends SQLiteOpenHelper {

    /**
     * Returns one bean per conversation_id among unsynced rows that have a start time. With select
     * * and group by, SQLite takes the other columns from one row of each group without saying
     * which. The timestamps and topic id therefore come from a single row, not a span over the
     * group. conversation_id itself is not copied onto the bean. No match gives an empty list.
     */
    public ArrayList<LiveTrainingConversationBean> getSyncLiveTrainingConversationData() {

        SQLiteDatabase db = getWritableDatabase();

        ArrayList<LiveTrainingConversationBean> data = new ArrayList<>();

        // Rows whose start_time_stamp is still 0 are left out even when unsynced.
        String string = "select * from live_training_conversation_table where is_sync = 0 and start_time_stamp !=0 group by conversation_id";

        Cursor cursor = db.rawQuery(string, null);

        while (cursor.moveToNext()) {

            LiveTrainingConversationBean bean = new LiveTrainingConversationBean();

            bean.setEndTimeStamp(cursor.getString(cursor.getColumnIndex("end_time_stamp")));
            bean.setStartTimeStamp(cursor.getString(cursor.getColumnIndex("start_time_stamp")));
            bean.setConversation_topic_id(cursor.getInt(cursor.getColumnIndex("conversation_topic_id")));

            data.add(bean);
        }
        cursor.close();
        return data;
    }


    /**
     * Upserts by id with one lookup per bean and no transaction. If a bean throws, the rows before
     * it stay written, the rest are skipped, and the exception is only printed. A null list is
     * handled the same way because size() runs inside the try. An empty list writes nothing.
     */
    public void insertOrUpdateLanguageFunctionTable(ArrayList<LanguageFunctionDataBeans> languageFunctionDataBeans) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        try {

            for (int i = 0; i < languageFunctionDataBeans.size(); i++) {
                LanguageFunctionDataBeans languageFunctionDataBean = languageFunctionDataBeans.get(i);

                String string = "select * from language_function_master_table where id = " + languageFunctionDataBean.getId();

                cursor = db.rawQuery(string, null);

                // Any matching row means update, otherwise the same values are inserted.
                if (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    values.put("id", languageFunctionDataBean.getId());
                    values.put("name", languageFunctionDataBean.getName());
                    values.put("image_url", languageFunctionDataBean.getImage());
                    values.put("last_updated", languageFunctionDataBean.getLastUpdated());
                    values.put("duration", languageFunctionDataBean.getDuration());
                    values.put("last_used", languageFunctionDataBean.getLastUsed());
                    values.put("level_id", languageFunctionDataBean.getLevelId());

                    db.update("language_function_master_table", values, "id = ?",
                            new String[]{String.valueOf(languageFunctionDataBean.getId())});
                } else {
                    ContentValues values = new ContentValues();
                    values.put("id", languageFunctionDataBean.getId());
                    values.put("name", languageFunctionDataBean.getName());
                    values.put("image_url", languageFunctionDataBean.getImage());
                    values.put("last_updated", languageFunctionDataBean.getLastUpdated());
                    values.put("duration", languageFunctionDataBean.getDuration());
                    values.put("last_used", languageFunctionDataBean.getLastUsed());
                    values.put("level_id", languageFunctionDataBean.getLevelId());

                    db.insert("language_function_master_table", null, values);
                }
                // Closed on every pass because the next rawQuery reassigns cursor. The finally
                // block only covers a cursor left open when an exception leaves the loop.
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Same upsert pattern as insertOrUpdateLanguageFunctionTable, keyed on
     * language_function_conversation_text_id. Failures are printed and stop the remaining beans.
     */
    public void InsertOrUpdateLanguageFunctionConversationTable(ArrayList<PracticesConversationBeans> practicesConversationBeans) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        try {

            for (int i = 0; i < practicesConversationBeans.size(); i++) {
                PracticesConversationBeans practicesConversationBean = practicesConversationBeans.get(i);

                String string = "select * from language_function_conversation_table where language_function_conversation_text_id = " + practicesConversationBean.getConvertation_text_id();

                cursor = db.rawQuery(string, null);
                if (cursor.moveToNext()) {
                    /*Update*/
                    ContentValues values = new ContentValues();
                    values.put("language_function_id", practicesConversationBean.getLanguage_function_id());
                    values.put("conversation_id", practicesConversationBean.getConversation_id());
                    values.put("conversation_text", practicesConversationBean.getConversation_text());
                    values.put("audio_path", practicesConversationBean.getConversation_audio());
                    values.put("hindi_txt", practicesConversationBean.getHindi_txt());
                    values.put("urdu_txt", practicesConversationBean.getUrdu_txt());
                    values.put("telugu_txt", practicesConversationBean.getTelugu_txt());
                    values.put("tamil_txt", practicesConversationBean.getTamil_txt());
                    values.put("marathi_txt", practicesConversationBean.getMarathi_txt());
                    values.put("malayalam_txt", practicesConversationBean.getMalayam_txt());
                    values.put("gujarati_txt", practicesConversationBean.getGujarati_txt());
                    values.put("punjabi_txt", practicesConversationBean.getPunjabi_txt());
                    values.put("bengali_txt", practicesConversationBean.getBengali_txt());
                    values.put("odia_txt", practicesConversationBean.getOdia_txt());
                    values.put("kannada_txt", practicesConversationBean.getKannada_txt());
                    values.put("expression", practicesConversationBean.getExpression_text());
                    values.put("conversation_level_id", practicesConversationBean.getLanguage_function_level_id());
                    values.put("start_time_stamp", practicesConversationBean.getStartTimeStamp());
                    values.put("end_time_stamp", practicesConversationBean.getEndTimeStamp());
                    // On update the bean's is_sync and timestamps replace the stored ones, so a
                    // value set locally is lost if the bean carries a different one.
                    values.put("is_sync", practicesConversationBean.getIsSync());
                    values.put("language_function_conversation_text_id",
                            practicesConversationBean.getConvertation_text_id());

                    db.update("language_function_conversation_table", values, "language_function_conversation_text_id = ?",
                            new String[]{String.valueOf(practicesConversationBean.getConvertation_text_id())});
                } else {

                    /*insert data*/
                    ContentValues values = new ContentValues();
                    values.put("language_function_id", practicesConversationBean.getLanguage_function_id());
                    values.put("conversation_id", practicesConversationBean.getConversation_id());
                    values.put("conversation_text", practicesConversationBean.getConversation_text());
                    values.put("audio_path", practicesConversationBean.getConversation_audio());
                    values.put("hindi_txt", practicesConversationBean.getHindi_txt());
                    values.put("urdu_txt", practicesConversationBean.getUrdu_txt());
                    values.put("telugu_txt", practicesConversationBean.getTelugu_txt());
                    values.put("tamil_txt", practicesConversationBean.getTamil_txt());
                    values.put("marathi_txt", practicesConversationBean.getMarathi_txt());
                    values.put("malayalam_txt", practicesConversationBean.getMalayam_txt());
                    values.put("gujarati_txt", practicesConversationBean.getGujarati_txt());
                    values.put("punjabi_txt", practicesConversationBean.getPunjabi_txt());
                    values.put("bengali_txt", practicesConversationBean.getBengali_txt());
                    values.put("odia_txt", practicesConversationBean.getOdia_txt());
                    values.put("kannada_txt", practicesConversationBean.getKannada_txt());
                    values.put("expression", practicesConversationBean.getExpression_text());
                    values.put("conversation_level_id", practicesConversationBean.getLanguage_function_level_id());
                    values.put("start_time_stamp", practicesConversationBean.getStartTimeStamp());
                    values.put("end_time_stamp", practicesConversationBean.getEndTimeStamp());
                    values.put("is_sync", practicesConversationBean.getIsSync());
                    values.put("language_function_conversation_text_id",
                            practicesConversationBean.getConvertation_text_id());

                    db.insert("language_function_conversation_table", null, values);

                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Same upsert pattern, keyed on topic_id. Failures are printed and stop the remaining beans.
     */
    public void insertOrUpdateLanguageFunctionTopicTable(ArrayList<LivePractiseTopicBeans> practiseTopicBeans) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        try {

            for (int i = 0; i < practiseTopicBeans.size(); i++) {
                LivePractiseTopicBeans practiseTopicBean = practiseTopicBeans.get(i);

                String string = "select * from language_function_topic_table" +
                        " where topic_id = " + practiseTopicBean.getTopic_id();

                cursor = db.rawQuery(string, null);
                if (cursor.moveToNext()) {
                    /*Update*/
                    ContentValues values = new ContentValues();
                    values.put("topic_id", practiseTopicBean.getTopic_id());
                    values.put("topic_name", practiseTopicBean.getTopic_name());
                    values.put("topic_image", practiseTopicBean.getTopic_img());
                    values.put("language_function_level_id", practiseTopicBean.getLanguage_func_level_id());
                    values.put("language_function_id", practiseTopicBean.getLanguage_func_id());
                    values.put("last_updated", practiseTopicBean.getLast_updated());

                    db.update("language_function_topic_table", values, "topic_id = ?",
                            new String[]{String.valueOf(practiseTopicBean.getTopic_id())});

                } else {
                    /*insert data*/
                    ContentValues values = new ContentValues();
                    values.put("topic_id", practiseTopicBean.getTopic_id());
                    values.put("topic_name", practiseTopicBean.getTopic_name());
                    values.put("topic_image", practiseTopicBean.getTopic_img());
                    values.put("language_function_level_id", practiseTopicBean.getLanguage_func_level_id());
                    values.put("language_function_id", practiseTopicBean.getLanguage_func_id());
                    values.put("last_updated", practiseTopicBean.getLast_updated());

                    db.insert("language_function_topic_table", null, values);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Upserts conversation lines. A row counts as existing only when both conversation_id and
     * conversation_text_id match.
     */
    public void insertOrUpdateTopicConversationData(ArrayList<LiveTrainingConversationBean> liveTrainingConversationBeans) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        try {

            for (int i = 0; i < liveTrainingConversationBeans.size(); i++) {

                LiveTrainingConversationBean trainingConversationBean = liveTrainingConversationBeans.get(i);
                String string = "select * from live_training_conversation_table" +
                        " where conversation_id = "
                        + trainingConversationBean.getConversation_id() +
                        " and conversation_text_id = ?";

                cursor = db.rawQuery(string,
                        new String[]{String.valueOf(trainingConversationBean.getConversation_text_id())});
                // Any matching row means update. Only whether a first row exists is checked.
                if (cursor.moveToNext()) {
                    /* Update Data*/
                    ContentValues values = new ContentValues();
                    values.put("conversation_id", trainingConversationBean.getConversation_id());
                    values.put("conversation_text_id", trainingConversationBean.getConversation_text_id());
                    values.put("conversation_topic_id", trainingConversationBean.getConversation_topic_id());
                    values.put("conversation_text", trainingConversationBean.getConversation_text());
                    values.put("is_sender", trainingConversationBean.isSender());
                    values.put("conversation_audio_file", trainingConversationBean.getConversation_audio_file());
                    values.put("start_time_stamp", trainingConversationBean.getStartTimeStamp());
                    values.put("end_time_stamp", trainingConversationBean.getEndTimeStamp());
                    values.put("is_sync", trainingConversationBean.getIsSync());

                    db.update("live_training_conversation_table", values, "conversation_text_id = ?",
                            new String[]{String.valueOf(trainingConversationBean.getConversation_text_id())});
                } else {

                    /*Insert Data*/
                    ContentValues values = new ContentValues();
                    values.put("conversation_id", trainingConversationBean.getConversation_id());
                    values.put("conversation_text_id", trainingConversationBean.getConversation_text_id());
                    values.put("conversation_topic_id", trainingConversationBean.getConversation_topic_id());
                    values.put("conversation_text", trainingConversationBean.getConversation_text());
                    values.put("is_sender", trainingConversationBean.isSender());
                    values.put("conversation_audio_file", trainingConversationBean.getConversation_audio_file());
                    values.put("start_time_stamp", trainingConversationBean.getStartTimeStamp());
                    values.put("end_time_stamp", trainingConversationBean.getEndTimeStamp());
                    values.put("is_sync", trainingConversationBean.getIsSync());

                    db.insert("live_training_conversation_table", null, values);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Plain inserts with no existence check, so passing the same beans twice leaves duplicate
     * rows. The bean's getId goes into language_function_id, which is a separate column from the
     * id that getAudioFileUrl reads back. Exceptions are not caught here.
     */
    public void insertIntoAudioTable(ArrayList<SyncBackAudioBeans> syncBackAudioBeans) {
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < syncBackAudioBeans.size(); i++) {

            SyncBackAudioBeans audioBeans = syncBackAudioBeans.get(i);

            /*Insert Data*/
            ContentValues values = new ContentValues();
            values.put("audio_url", audioBeans.getAudio_url());
            values.put("is_downloaded", audioBeans.is_downloaded());
            values.put("language_function_id", audioBeans.getId());
            db.insert("table_audio", null, values);
        }

    }

    /**
     * Like insertIntoAudioTable, but the bean's getId is stored as conversation_topic_id in
     * table_live_audio.
     */
    public void insertIntoLiveAudioTable(ArrayList<SyncBackAudioBeans> syncBackAudioBeans) {
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < syncBackAudioBeans.size(); i++) {

            SyncBackAudioBeans audioBeans = syncBackAudioBeans.get(i);

            /*Insert Data*/
            ContentValues values = new ContentValues();
            values.put("audio_url", audioBeans.getAudio_url());
            values.put("is_downloaded", audioBeans.is_downloaded());
            values.put("conversation_topic_id", audioBeans.getId());

            db.insert("table_live_audio", null, values);
        }

    }

    /**
     * Collects pending downloads from both audio tables, practice rows first and live rows after.
     * Each bean's id is that table's own id column, and isPractics records which table it came
     * from. The caller uses it to choose deleteDownloadedAudio (true) or deleteLiveDownloadedAudio
     * (false). Each query has its own try block, so the live rows still come back when the first
     * query fails. The list is empty when nothing is pending.
     */
    public ArrayList<SyncBackAudioBeans> getAudioFileUrl() {
        ArrayList<SyncBackAudioBeans> data = new ArrayList<>();

        SQLiteDatabase db = getWritableDatabase();

        String string = "select * from table_audio where is_downloaded = 0";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(string, null);

            while (cursor.moveToNext()) {

                SyncBackAudioBeans bean = new SyncBackAudioBeans();

                bean.setAudio_url(cursor.getString(cursor.getColumnIndex("audio_url")));
                bean.setIs_downloaded(cursor.getInt(cursor.getColumnIndex("is_downloaded")));
                // This is the id column of table_audio, not the language_function_id that
                // insertIntoAudioTable filled from the bean's getId.
                bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                bean.setIsPractics(true);
                data.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        String string2 = "select * from table_live_audio where is_downloaded = 0";
        Cursor cursor1 = null;
        try {
            cursor1 = db.rawQuery(string2, null);

            while (cursor1.moveToNext()) {

                SyncBackAudioBeans bean = new SyncBackAudioBeans();

                bean.setAudio_url(cursor1.getString(cursor1.getColumnIndex("audio_url")));
                bean.setIs_downloaded(cursor1.getInt(cursor1.getColumnIndex("is_downloaded")));
                bean.setId(cursor1.getInt(cursor1.getColumnIndex("id")));
                bean.setIsPractics(false);
                data.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor1 != null) {
                cursor1.close();
            }
        }

        return data;
    }


    /**
     * id is the table_audio id that getAudioFileUrl returns for beans with isPractics true. Errors
     * are printed, not thrown.
     */
    public void deleteDownloadedAudio(int id) {

        String delete = "DELETE FROM table_audio WHERE id = " + id;

        SQLiteDatabase db = getWritableDatabase();

        try {
            db.execSQL(delete);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart for table_live_audio, i.e. beans with isPractics false. Errors are printed, not
     * thrown.
     */
    public void deleteLiveDownloadedAudio(int id) {

        String delete = "DELETE FROM table_live_audio WHERE id = " + id;

        SQLiteDatabase db = getWritableDatabase();

        try {
            db.execSQL(delete);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void insertIntoPaymentTable(PaymentBean paymentBean, int payment_type) {
        SQLiteDatabase db = getWritableDatabase();
        // Runs before every insert whatever payment_type is passed. A type-0 insert therefore
        // leaves at most one type-0 row, and an insert of any other type also removes it.
        db.execSQL("delete from google_payment_table where payment_type = 0");

        ContentValues values = new ContentValues();
        values.put("order_id", paymentBean.getOrder_id());
        values.put("package_name", paymentBean.getPackage_name());
        values.put("product_id", paymentBean.getProduct_id());
        values.put("purchase_amount", paymentBean.getPurchase_amount());
        values.put("purchase_time", paymentBean.getPurchase_time());
        values.put("purchase_duration", paymentBean.getPurchase_duration());
        values.put("purchase_token", paymentBean.getPurchase_token());
        values.put("purchase_state", paymentBean.getPurchased_state());
        values.put("payment_sync", paymentBean.getPayment_sync());
        values.put("payment_type", payment_type);

        db.insert("google_payment_table", null, values);
    }

    /**
     * Marks every row as synced, not just the one that getPaymentEntry returned.
     */
    public void updatePaymentSync() {
        SQLiteDatabase db = getWritableDatabase();
        String updatePaymentData = "update google_payment_table set payment_sync = 1";
        /*UPDATE SYNC DATA*/
        try {
            // Failures are printed, and the rows keep payment_sync 0, so getPaymentSync still
            // reports them.
            db.execSQL(updatePaymentData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The check in getPaymentDuration and the write below run under this object's lock, which
     * getPaymentDuration also takes. The other payment methods do not take it. A stored duration
     * of zero or less and a missing type-0 row both lead to a new row instead of an update.
     */
    public synchronized void updatePaymentDuration(int purchase_duration) {

        SQLiteDatabase db = getWritableDatabase();
        try {
            if (getPaymentDuration() <= 0) {
                PaymentBean bean = new PaymentBean();
                // Saved as already synced, so getPaymentSync and getPaymentEntry never report this
                // row as pending, since they look only for payment_sync = 0.
                bean.setPayment_sync(1);
                bean.setOrder_id("11");
                bean.setPurchase_duration(purchase_duration);
                // insertIntoPaymentTable clears any existing type-0 row first, so this replaces a
                // zero-duration row instead of adding a second one.
                insertIntoPaymentTable(bean, 0);
            } else {
                String updatePaymentData = "update google_payment_table set purchase_duration" +
                        " = '" + purchase_duration + "'" + " where payment_type = 0";
                db.execSQL(updatePaymentData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the first type-0 row only. Returns 0 when there is no such row or the query throws,
     * and updatePaymentDuration treats that the same as a stored zero.
     */
    public synchronized int getPaymentDuration() {
        SQLiteDatabase db = getReadableDatabase();

        String selectPaymentTable = "select purchase_duration from google_payment_table where payment_type = 0";
        Cursor cursor = null;

        int purchase_duration = 0;
        try {
            cursor = db.rawQuery(selectPaymentTable, null);

            if (cursor.moveToNext()) {
                purchase_duration = cursor.getInt(cursor.getColumnIndex("purchase_duration"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return purchase_duration;
    }

    /**
     * True when at least one row still has payment_sync = 0, i.e. a payment is waiting to be sent.
     * False when none is, or when the query fails.
     */
    public boolean getPaymentSync() {
        SQLiteDatabase db = getReadableDatabase();
        String select = "select * from google_payment_table where payment_sync = 0";
        boolean is_sync = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(select, null);

            if (cursor.moveToNext()) {
                is_sync = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return is_sync;
    }

    /**
     * Never returns null. With no unsynced row the bean keeps its defaults. With several, the loop
     * overwrites the fields on each pass, so the result holds the last row the cursor returns.
     * payment_sync and payment_type are not copied onto the bean.
     */
    public PaymentBean getPaymentEntry() {

        PaymentBean paymentBean = new PaymentBean();

        SQLiteDatabase db = getReadableDatabase();
        String select = "select * from google_payment_table where payment_sync = 0";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(select, null);

            // Each pass overwrites the previous row's values.
            while (cursor.moveToNext()) {

                paymentBean.setOrder_id(cursor.getString(cursor.getColumnIndex("order_id")));
                paymentBean.setPackage_name(cursor.getString(cursor.getColumnIndex("package_name")));
                paymentBean.setProduct_id(cursor.getString(cursor.getColumnIndex("product_id")));
                paymentBean.setPurchase_time(cursor.getString(cursor.getColumnIndex("purchase_time")));
                paymentBean.setPurchase_token(cursor.getString(cursor.getColumnIndex("purchase_token")));
                paymentBean.setPurchase_amount(cursor.getInt(cursor.getColumnIndex("purchase_amount")));
                paymentBean.setPurchase_duration(cursor.getInt(cursor.getColumnIndex("purchase_duration")));
                paymentBean.setPurchased_state(cursor.getInt(cursor.getColumnIndex("purchase_state")));

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return paymentBean;
    }

}
