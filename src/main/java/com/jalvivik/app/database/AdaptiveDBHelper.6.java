package com.jalvivik.app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import com.app.modelclasses.PlayOptionSyncBean;
import com.app.modelclasses.TagLookUpBean;
import com.app.modelclasses.TrackAppBean;
import com.app.modelclasses.TrackBean;
import com.jalvivik.app.dailyquiz.bo.BotBeans;
import java.util.ArrayList;

/**
 * Helper over the app's SQLite tables. Every reader here catches its exceptions and returns a
 * default or partial result rather than throwing. The database from
 * getWritableDatabase/getReadableDatabase is never closed here; SQLiteOpenHelper keeps that
 * connection and returns it on later calls.
 */
public class AdaptiveDBHelper extends SQLiteOpenHelper {

	public void insertTagLookUpData(ArrayList<TagLookUpBean> taglookup) {
		SQLiteDatabase db = this.getWritableDatabase();

		String sqlTagLookUp = "INSERT INTO tag_lookup (tag_id, tag_type_id,tag_value_en,tag_value_hi,tag_value_ur,tag_value_ta,tag_value_tl,tag_value_ma,tag_value_kn,tag_value_ml,tag_value_gu,tag_value_pu,tag_value_be,tag_value_or) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		// All rows go in one transaction, so the batch commits once instead of once per row.
		db.beginTransaction();
		SQLiteStatement stmtTagLookUp = db.compileStatement(sqlTagLookUp);

		for (int i = 0; i < taglookup.size(); i++) {
			TagLookUpBean levelBean = taglookup.get(i);
			stmtTagLookUp.bindDouble(1, levelBean.getTag_id());
			stmtTagLookUp.bindDouble(2, levelBean.getTag_type_id());
			// SQLiteStatement.bindString rejects null with IllegalArgumentException, so every tag
			// value in every bean must be non-null.
			stmtTagLookUp.bindString(3, levelBean.getTag_value_en());
			stmtTagLookUp.bindString(4, levelBean.getTag_value_hi());
			stmtTagLookUp.bindString(5, levelBean.getTag_value_ur());
			stmtTagLookUp.bindString(6, levelBean.getTag_value_ta());
			stmtTagLookUp.bindString(7, levelBean.getTag_value_tl());
			stmtTagLookUp.bindString(8, levelBean.getTag_value_ma());
			stmtTagLookUp.bindString(9, levelBean.getTag_value_kn());
			stmtTagLookUp.bindString(10, levelBean.getTag_value_ml());
			stmtTagLookUp.bindString(11, levelBean.getTag_value_gu());
			stmtTagLookUp.bindString(12, levelBean.getTag_value_pu());
			stmtTagLookUp.bindString(13, levelBean.getTag_value_be());
			stmtTagLookUp.bindString(14, levelBean.getTag_value_or());
			stmtTagLookUp.execute();
			// Clearing between rows means no bound value from the previous bean can carry into the
			// next one.
			stmtTagLookUp.clearBindings();
		}

		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/*
	 * insert intellegent Learning track
	 */
	public void insertIntellegentLearningDat(String assessment_data) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("assessment_data", assessment_data);
		// This table marks unsynced rows with "0", while the track tables use "N". Keep each
		// table's convention.
		values.put("is_sync", "0");

		db.insert("Intellegent_Learning", null, values);

	}

	/*
	 * get assessment data from Intellegent_Learning
	 */
	public ArrayList<String> getIntelligentPracticeData() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		ArrayList<String> assessData = new ArrayList<String>();

		String selectQuery = "select * from Intellegent_Learning";
		try {
			cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			while (cursor.moveToNext()) {
				// If the column is missing, getColumnIndex returns -1 and getString throws. The
				// exception is caught, so the caller gets only the rows read so far.
				assessData.add(cursor.getString(cursor
						.getColumnIndex("assessment_data")));

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return assessData;
	}

	/*
	 * insert PlayOptionSyncBean into option_play_table
	 */
	public void insertPlayOption(PlayOptionSyncBean playoptionsyncbean) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("option_question_id", playoptionsyncbean.getQuestionID());
		values.put("is_correct", playoptionsyncbean.getIsCorrect());

		db.insert("option_play_table", null, values);

	}

	/*
	 * get PlayOptionSyncBean From option_play_table
	 */
	public ArrayList<PlayOptionSyncBean> getPlayOption() {
		ArrayList<PlayOptionSyncBean> PlayOptionSyncBeanList = new ArrayList<PlayOptionSyncBean>();
		String selectQuery = "SELECT * FROM option_play_table";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;

		try {
			cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					PlayOptionSyncBean optiondata = new PlayOptionSyncBean();
					optiondata
							.setQuestionID((cursor.getString(cursor
									.getColumnIndex("option_question_id"))));
					optiondata.setIsCorrect(cursor.getInt(cursor
							.getColumnIndex("is_correct")));

					PlayOptionSyncBeanList.add(optiondata);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return PlayOptionSyncBeanList;
	}

	/*
	 * insert TrackRecordAll into track_record_table
	 */

	public void insertTrackRecordAll(String act_name, String s_date,
			String meta_data, long e_time, String isOnline, int row_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("track_activity", act_name);
		values.put("track_date", s_date);
		values.put("track_meta_start", meta_data);
		values.put("track_time", e_time);
		// New rows start as unsynced ("N").
		values.put("is_sync", "N");
		values.put("is_online", isOnline);
		// row_id is stored as t_app_id, the same column that identifies sessions in
		// track_app_record_table. This ties the activity to an app session.
		values.put("t_app_id", row_id);

		db.insert("track_record_table", null, values);

	}

	/*
	 * get track data from track_record_table
	 */

	public ArrayList<TrackBean> getTrackData() {
		ArrayList<TrackBean> PlayOptionSyncBeanList = new ArrayList<TrackBean>();
		String selectQuery = "SELECT * FROM track_record_table";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;

		try {
			cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			while (cursor.moveToNext()) {
				TrackBean trackdata = new TrackBean();
				trackdata.setActivity((cursor.getString(cursor
						.getColumnIndex("track_activity"))));
				trackdata.setDate((cursor.getString(cursor
						.getColumnIndex("track_date"))));
				trackdata.setMetaData((cursor.getString(cursor
						.getColumnIndex("track_meta_start"))));
				trackdata.setTime(cursor.getInt(cursor
						.getColumnIndex("track_time")));
				trackdata.setIsOnline((cursor.getString(cursor
						.getColumnIndex("is_online"))));
				trackdata.setTrackAppId((cursor.getInt(cursor
						.getColumnIndex("t_app_id"))));

				PlayOptionSyncBeanList.add(trackdata);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return PlayOptionSyncBeanList;
	}

	/*
	 * insert app session start record into track_app_record_table
	 */

	public void insertAppTrackRecordStart(String s_date, String is_guest,String networkType,String appVersion) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The session row starts without track_app_time. insertAppTrackRecordEnd fills it in
		// later.
		values.put("track_app_activity", "App Session");
		values.put("track_app_date", s_date);
		values.put("app_is_sync", "N");
		values.put("user_is_guest", is_guest);
		values.put("network_type", networkType);
		values.put("app_version", appVersion);
		db.insert("track_app_record_table", null, values);

	}

	/*
	 * set the time of the latest app session in track_app_record_table
	 */

	public void insertAppTrackRecordEnd(long endtime) {
		// Only the session with the largest t_app_id gets the end time. If sessions were started
		// after the one being closed, that newer row is updated instead. An empty table updates
		// nothing.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues val = new ContentValues();
		val.put("track_app_time", endtime);
		try {
			long updatedRow = db.update("track_app_record_table", val,
					"t_app_id = (SELECT max(t_app_id) FROM track_app_record_table)",
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * get max App ID
	 */
	public int getTackAppId() {
		// Stays 0 when track_app_record_table is empty or the query fails.
		int trackID = 0;
		Cursor cursor = null;

		String query = "SELECT t_app_id FROM track_app_record_table WHERE t_app_id = (SELECT MAX(t_app_id) FROM track_app_record_table)";

		SQLiteDatabase db = this.getReadableDatabase();

		try {
			cursor = db.rawQuery(query, null);

			if (cursor.moveToNext()) {

				trackID = cursor.getInt(cursor.getColumnIndex("t_app_id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return trackID;

	}

	/*
	 * get App track data from track_app_record_table
	 */

	public ArrayList<TrackAppBean> getAppTrackData() {
		ArrayList<TrackAppBean> PlayOptionSyncBeanList = new ArrayList<TrackAppBean>();
		String selectQuery = "SELECT * FROM track_app_record_table";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;

		try {
			cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					TrackAppBean trackdata = new TrackAppBean();
					trackdata.setActivity((cursor.getString(cursor
							.getColumnIndex("track_app_activity"))));
					trackdata.setDate((cursor.getString(cursor
							.getColumnIndex("track_app_date"))));
					trackdata.setTime(cursor.getInt(cursor
							.getColumnIndex("track_app_time")));
					trackdata.setTrackAppId(cursor.getInt(cursor
							.getColumnIndex("t_app_id")));
					trackdata.setIs_guest(cursor.getString(cursor
							.getColumnIndex("user_is_guest")));
					
					String connectivityType=cursor.getString(cursor
							.getColumnIndex("network_type"));
					// A null or empty network_type is reported as "Not Specified", so each bean
					// always carries a non-empty value.
					if(null!=connectivityType&&connectivityType.length()>0){
						trackdata.setConnectivity_type(connectivityType);
					}else{
						trackdata.setConnectivity_type("Not Specified");
					}
					
					String appVersion=cursor.getString(cursor
							.getColumnIndex("app_version"));
					
					if(null!=appVersion&&appVersion.length()>0){
						trackdata.setApp_version(appVersion);
					}else{
						// A null or empty app_version falls back to this fixed value for the same
						// reason.
						trackdata.setApp_version("2.2.9");
					}
						

					PlayOptionSyncBeanList.add(trackdata);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return PlayOptionSyncBeanList;
	}

	/*
	 * update Question text, title, suggestion and time stamp By QuestionID
	 */
	public long updateQuestionByQuestionID(String question_text, int q_id,
			String instructionString, String suggestion, String timeStamp) {

		// -1 marks an exception. Otherwise it holds the number of rows changed, which is 0 when no
		// row has that question_unique_id.
		long id = -1;

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("question_text", question_text);
		contentValues.put("question_title", instructionString);
		contentValues.put("question_suggetion", suggestion);
		contentValues.put("time_stamp", timeStamp);

		try {
			
			id = db.update(
					"Question_language_cross_ref",
					contentValues,
					"question_unique_id = ?",
					new String[] { String.valueOf(q_id) }
					);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}

	/*
	 * update Question Option Text By QuestionID and OptionID
	 */
	public long updateQuestionsOptions(String optionTxt, int q_id, int optionid) {
		SQLiteDatabase db = this.getWritableDatabase();
		long id = -1;

		// Only the option text goes in as a bind argument, so quotes in it need no escaping. Both
		// ids are ints concatenated into the SQL.
		String query = "UPDATE Questions_Options SET option_text= ? WHERE option_id=" + optionid
				+ " AND question_unique_id=" + q_id;

		try {
			db.execSQL(query, new Object[] { optionTxt });

		} catch (Exception e) {
			e.printStackTrace();

		}
		return id;
	}

	/*
	 * update SubLevel TimeStamp By LevelID
	 */
	public long updateSubLevelTimeStamp(String timeStamp, int subLvlId) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("time_stamp", timeStamp);

		long id = -1;

		try {

			// Returns the number of el_levels rows whose level_id matches, or -1 on an exception.
			id = db.update(
					"el_levels",
					contentValues,
					"level_id = ?",
					new String[] { String.valueOf(subLvlId) }
					);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}

	/*
	 * updatePassageText By PassageID
	 */

	public long updatePassageText(String passageTxt, int passageId) {

		SQLiteDatabase db = this.getWritableDatabase();
		long id = -1;

		// The passage text is bound as an argument. The int id is concatenated into the SQL.
		String query = "UPDATE Question_passages SET passage_text= ? WHERE passage_id=" + passageId;

		try {
			db.execSQL(query, new Object[] { passageTxt });

		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}

	/*
	 * Insert All Bot Data into Bot_Info
	 */

	public void insertBotData(ArrayList<BotBeans> listBeans) {
		SQLiteDatabase db = this.getWritableDatabase();
		// There is no surrounding transaction, so each insert commits on its own.
		// SQLiteDatabase.insert returns -1 on a constraint failure instead of throwing, so a
		// rejected bean is skipped and the loop goes on.
		for (int i = 0; i < listBeans.size(); i++) {

			BotBeans botBeans = listBeans.get(i);

			ContentValues values = new ContentValues();
			values.put("bot_id", botBeans.getBot_id());
			values.put("first_name", botBeans.getFirst_name());
			values.put("last_name", botBeans.getLast_name());
			values.put("bot_image", botBeans.getBot_image());
			values.put("gender", botBeans.getGender());
			values.put("correct_ques_prob", botBeans.getCorrect_ques_prob());
			values.put("time_taken", botBeans.getTime_taken());
			values.put("language", botBeans.getLanguage());
			values.put("city", botBeans.getCity());
			values.put("used_counter", botBeans.getUsed_counter());

			db.insert("Bot_Info", null, values);
		}

	}

	/*
	 * get is there exist Bot Data in Table
	 */
	public boolean getIsBotExist() {
		boolean isBotExist = false;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;

		try {
			String selectQuery = "SELECT * FROM Bot_Info";
			cursor = db.rawQuery(selectQuery, null);
			// Existence only needs the first row.
			if (cursor.moveToNext()) {
				isBotExist = true;
			}
		} catch (Exception e) {
			isBotExist = false;
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return isBotExist;
	}

	/*
	 * get one random Bot From Table
	 */
	public BotBeans getBot(String language) {

		// RANDOM() ordering with LIMIT 1 picks one row at random from the whole table. The result
		// is null when Bot_Info is empty or the read fails.
		String selectQuery = "SELECT * FROM Bot_Info ORDER BY RANDOM() LIMIT 1";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		BotBeans botBeans = null;

		try {
			cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToNext()) {

				botBeans = new BotBeans();
				botBeans.setBot_id(cursor.getString(cursor
						.getColumnIndex("bot_id")));
				botBeans.setBot_image(cursor.getString(cursor
						.getColumnIndex("bot_image")));
				botBeans.setCity(cursor.getString(cursor.getColumnIndex("city")));
				botBeans.setCorrect_ques_prob(cursor.getString(cursor
						.getColumnIndex("correct_ques_prob")));
				botBeans.setFirst_name(cursor.getString(cursor
						.getColumnIndex("first_name")));
				botBeans.setGender(cursor.getString(cursor
						.getColumnIndex("gender")));
				botBeans.setLanguage(cursor.getString(cursor
						.getColumnIndex("language")));
				botBeans.setLast_name(cursor.getString(cursor
						.getColumnIndex("last_name")));
				botBeans.setTime_taken(cursor.getString(cursor
						.getColumnIndex("time_taken")));
				botBeans.setUsed_counter(cursor.getString(cursor
						.getColumnIndex("used_counter")));

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return botBeans;
	}

	/*
	 * check whether the first topic other than the given one has questions
	 */
	public boolean getIsTopicExist(int lantopicId) {
		boolean isBotExist = false;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		Cursor cursor2 = null;

		try {
			// Without an ORDER BY, whichever row SQLite returns first is the only topic checked.
			// The other topics are never looked at.
			String selectQuery = "SELECT * FROM topic_table where topic_id NOT IN ("
					+ lantopicId + ")";
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.moveToNext()) {
				
				String saubcatId=cursor.getString(cursor
							.getColumnIndex("topic_id"));
				
				// The topic's id is matched against question_sub_category_id in Questions.
				String query="select * from Questions where question_sub_category_id= "+saubcatId;
				cursor2 = db.rawQuery(query, null);
				if(cursor2.moveToNext()){
					isBotExist = true;
				}

			}
		} catch (Exception e) {
			// Any SQL error is reported the same way as "no questions".
			isBotExist = false;
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if(cursor2!=null)
				cursor2.close();
		}
		return isBotExist;

	}

	/*
	 * check whether topic_table has any row
	 */
	public boolean getTopicList() {
		boolean isBotExist = false;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;

		try {
			String selectQuery = "SELECT * FROM topic_table";
			cursor = db.rawQuery(selectQuery, null);
			// True as soon as one topic row exists. Missing table errors land in the catch and
			// give false.
			if (cursor.moveToNext()) {
				isBotExist = true;

			}
		} catch (Exception e) {
			isBotExist = false;
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return isBotExist;

	}
	
}
