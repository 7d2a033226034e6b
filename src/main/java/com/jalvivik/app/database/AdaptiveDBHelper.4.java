package com.jalvivik.app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import com.app.modelclasses.LearnAudioBean;
import com.app.modelclasses.LearnLevelBean;
import com.app.modelclasses.LearnQuesLangCrossRefBean;
import com.app.modelclasses.LearnQuesPassageBean;
import com.app.modelclasses.LearnQuesPsgCrssRef;
import com.app.modelclasses.LearnQuestionBean;
import com.app.modelclasses.LearnQuestionOptionBean;
import com.app.modelclasses.LearnSubLevelBean;
import com.app.modelclasses.SyncData;
import java.util.ArrayList;

/**
 * Stores learn content (levels, sub-levels, questions, options, passages, audio) and per-sub-level
 * results. Top levels and sub-levels share the el_levels table and are told apart only by
 * parent_level_id.
 */
public class AdaptiveDBHelper extends SQLiteOpenHelper {

	/**
	 * Writes the whole level tree in one transaction, so none of it is committed before
	 * setTransactionSuccessful. Each level row is written before its sub-levels, and each question
	 * before its cross-ref and option rows.
	 */
	public void saveLearnData(ArrayList<LearnLevelBean> levelList) {
		SQLiteDatabase db = this.getWritableDatabase();
		String in_lvl="INSERT INTO el_levels " +
				"(level_id, parent_level_id,level_language,level_name,level_img,total_question,ques_ids,date_added,status) " +
				"VALUES (?, ?,?,?,?,?,?,?,?)";
		String in_subl="INSERT INTO el_levels " +
				"(level_id, parent_level_id,level_language,level_name,level_img,total_question,ques_ids,date_added,status,ach_percent,rating,taken_date) " +
				"VALUES (?, ?,?,?,?,?,?,?,?,?,?,?)";
		String in_qu="INSERT INTO Questions " +
				"(question_id, question_type_id,question_category_id,question_sub_category_id,question_status,assessment_Head_1,assessment_Head_2,assessment_Head_3," +
				" assessment_Head_4, assessment_Head_5,last_updated) " +
				"VALUES (?, ?,?,?,?,?,?,?,?,?,?)";
		String in_q_crsRef="INSERT INTO Question_language_cross_ref " +
				"(question_unique_id, question_id,language_id,question_text,is_ignore_case,question_title,question_suggetion,answer_option_id," +
				"Last_Updated,question_status,tag_replacement_language) " +
				"VALUES (?, ?,?,?,?,?,?,?,?,?,?)";
		String in_p_crsRef="INSERT INTO Question_passages_cross_ref " +
				"(is_para, passage_id,question_unique_id) " +
				"VALUES (?, ?,?)";
		String in_q_opt="INSERT INTO Questions_Options " +
				"(question_unique_id, option_id,option_text,almost_correct,almost_correct_suggestion,suggestion,is_assessment_head_1_correct," +
				"is_assessment_head_2_correct, is_assessment_head_3_correct, is_assessment_head_4_correct," +
				"is_assessment_head_5_correct,tag_replacement_language) " +
				"VALUES (?, ?,?,?,?,?,?,?,?,?,?,?)";
		db.beginTransaction();

		// Each statement is compiled once and reused for every row of its table instead of being
		// recompiled per row.
		SQLiteStatement statement2 = db.compileStatement(in_lvl);
		SQLiteStatement statement = db.compileStatement(in_subl);
		SQLiteStatement statement3 = db.compileStatement(in_qu);
		SQLiteStatement statement4 = db.compileStatement(in_q_crsRef);
		SQLiteStatement statement5 = db.compileStatement(in_p_crsRef);
		SQLiteStatement statement6 = db.compileStatement(in_q_opt);

		for(int i=0;i<levelList.size();i++)
		{   
			LearnLevelBean bean=levelList.get(i);
			// insert level
			statement2.bindDouble(1, bean.getLevelId());
			// getLevels only returns rows whose parent_level_id is '0', so top levels must carry
			// that parent id to be listed.
			statement2.bindString(2, bean.getParentId());
			statement2.bindDouble(3,bean.getLevelId());
			statement2.bindString(4, bean.getLevelName());
			// Top-level rows get empty image, question ids, date and status, and zero question
			// count. ach_percent, rating and taken_date are left out of this insert.
			statement2.bindString(5, "");
			statement2.bindDouble(6, 0);
			statement2.bindString(7, "");
			statement2.bindString(8, "");
			statement2.bindString(9, "");
			statement2.execute();
			// Clearing after each execute keeps one row's values from carrying over to the next
			// row.
			statement2.clearBindings() ;

			ArrayList<LearnSubLevelBean> subLvlList=bean.getSubLevelBeans();
			for(int i_sub=0;i_sub<subLvlList.size();i_sub++)
			{  
				LearnSubLevelBean subbean=subLvlList.get(i_sub);
				// insert sub-level
				statement.bindDouble(1, subbean.getSubLevelId());
				statement.bindDouble(2, subbean.getParentId());
				statement.bindString(3,"");
				statement.bindString(4, subbean.getSublevelName());
				statement.bindString(5, subbean.getSublevelImage());
				statement.bindDouble(6, subbean.getTotQuesCount());
				statement.bindString(7, "");
				statement.bindString(8, "");
				// Sub-level rows are always written with status 1, unlike the empty status of
				// top-level rows.
				statement.bindDouble(9, 1);
				statement.bindDouble(10, subbean.getAchievedPercent());
				statement.bindDouble(11, subbean.getRating());
				statement.bindString(12, "");	
				statement.execute();
				statement.clearBindings() ;

				ArrayList<LearnQuestionBean> quesList=subbean.getQuestionBeans();
				for(int i_q=0;i_q<quesList.size();i_q++)
				{  
					LearnQuestionBean quesBean=quesList.get(i_q);
					// insert Questions
					statement3.bindString(1, quesBean.getQuesId());
					statement3.bindString(2, quesBean.getQuesType());
					statement3.bindDouble(3, quesBean.getQuesCatId());
					statement3.bindDouble(4, quesBean.getQuesSubCatId());
					statement3.bindDouble(5, 1);
					statement3.bindString(6, quesBean.getQ_asses_Head_1());
					statement3.bindString(7, quesBean.getQ_asses_Head_2());
					statement3.bindString(8, quesBean.getQ_asses_Head_3());
					statement3.bindString(9, quesBean.getQ_asses_Head_4());
					statement3.bindString(10, quesBean.getQ_asses_Head_5());
					statement3.bindString(11, "");
					statement3.execute();
					statement3.clearBindings() ;

					// Every question writes exactly one language cross-ref row and one passage
					// cross-ref row, then one row per option. An empty option list writes none.
					LearnQuesLangCrossRefBean refbean=quesList.get(i_q).getRefBean();
					// insert Question_language_cross_ref
					statement4.bindString(1, refbean.getQuesUniq_Id());
					statement4.bindString(2, refbean.getQues_Id());
					statement4.bindString(3, "");
					statement4.bindString(4, refbean.getQues_Text());
					statement4.bindString(5, refbean.getIsIgnore());
					statement4.bindString(6, refbean.getQues_Ttl());
					// bindString rejects null, so optional text is stored as "" instead.
					statement4.bindString(7, refbean.getSuggetion()==null?"":refbean.getSuggetion());
					statement4.bindDouble(8, refbean.getAns_opsID());
					statement4.bindString(9, "");
					statement4.bindDouble(10,1);
					statement4.bindString(11,refbean.getTag_replace_lang()==null?"":refbean.getTag_replace_lang());
					statement4.execute();
					statement4.clearBindings() ;

					LearnQuesPsgCrssRef psgRef=quesList.get(i_q).getPsgRefBean();
					// insert Question_passages_cross_ref
					statement5.bindDouble(1, psgRef.getPara());
					statement5.bindDouble(2, psgRef.getPass_id());
					statement5.bindString(3, psgRef.getQues_uniq_id());
					statement5.execute();
					statement5.clearBindings() ;

					ArrayList<LearnQuestionOptionBean> quesOptBeanList=quesList.get(i_q).getOptionList();
					for(int i_op=0;i_op<quesOptBeanList.size();i_op++)
					{    LearnQuestionOptionBean quesOptBean=quesOptBeanList.get(i_op);
					// insert Question options
					statement6.bindString(1, quesOptBean.getQues_UniquId());
					statement6.bindDouble(2, quesOptBean.getOption_Id());
					statement6.bindString(3, quesOptBean.getOptionText());
					statement6.bindDouble(4, quesOptBean.getAlmostCorrect());
					statement6.bindString(5, quesOptBean.getAlmostCorrectSugge());
					statement6.bindString(6, quesOptBean.getSuggeion());
					statement6.bindString(7, quesOptBean.getIs_asses_head_1_correct());
					statement6.bindString(8, quesOptBean.getIs_asses_head_2_correct());
					statement6.bindString(9, quesOptBean.getIs_asses_head_3_correct());
					statement6.bindString(10, quesOptBean.getIs_asses_head_4_correct());
					statement6.bindString(11, quesOptBean.getIs_asses_head_5_correct());
					// Same null-to-empty mapping as the other optional tag fields.
					statement6.bindString(12, quesOptBean.getTagReplaceLang()==null?"":quesOptBean.getTagReplaceLang());
					statement6.execute();
					statement6.clearBindings();
					}
				}						
			}
		}

		db.setTransactionSuccessful();
		db.endTransaction();   

	}

	/**
	 * Writes one el_audios row per bean in a single transaction. Every field goes through
	 * bindString, so each must be non-null.
	 */
	public void insertAudioData(ArrayList<LearnAudioBean> list) {
		SQLiteDatabase db = this.getWritableDatabase();
		String in_sug_tge = "INSERT INTO el_audios "
				+ "(date_added, female_file,audio_file,male_file,ques_id) "
				+ "VALUES (?,?,?,?,?)";
		db.beginTransaction();
		SQLiteStatement sTag = db.compileStatement(in_sug_tge);
		for (int i = 0; i < list.size(); i++) {
			LearnAudioBean bean = list.get(i);
			// insert audio
			sTag.bindString(1, bean.getDateAdded());
			sTag.bindString(2, bean.getFemaleFile());
			sTag.bindString(3, bean.getAudioFile());
			sTag.bindString(4,bean.getMaleFile());
			sTag.bindString(5,bean.getQ_id());

			sTag.execute();
			sTag.clearBindings();
		}

		db.setTransactionSuccessful();
		db.endTransaction();
	}


	/**
	 * Writes one Question_passages row per bean in a single transaction. The passage text must be
	 * non-null for bindString.
	 */
	public void insertPassageData(ArrayList<LearnQuesPassageBean> list)
	{
		SQLiteDatabase db=this.getWritableDatabase();
		String in_psg="INSERT INTO Question_passages " +
				"(passage_id, language_id,passage_text) " +
				"VALUES (?,?,?)";
		db.beginTransaction();
		SQLiteStatement statement = db.compileStatement(in_psg);
		for(int i=0;i<list.size();i++)
		{
			LearnQuesPassageBean bean=list.get(i);
			// insert passage
			statement.bindDouble(1,bean.getPassage_id());
			statement.bindDouble(2,bean.getLang_id());
			statement.bindString(3, bean.getPassageTxt()); 
			statement.execute();
			statement.clearBindings();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Returns the stored answers for one level/sub-level pair. The list is empty when nothing
	 * matches or the query fails.
	 */
	public ArrayList<SyncData> getSyncableLearnData(int lvl_id,int sublvl_id)
	{ 
		SQLiteDatabase db = this.getWritableDatabase();
		// Both ids are ints, so the concatenated text holds only digits and a sign. The values are
		// compared as quoted strings.
		String query = 	"select * from learn_sync_table where level_id= '" + lvl_id + "' and sublevel_id= '" + sublvl_id+"'";
		Cursor cursor = null;
		ArrayList<SyncData> res=new ArrayList<SyncData>();
		try {
			cursor = db.rawQuery(query, null);
			while(cursor.moveToNext())
			{   SyncData sd=new SyncData();
			sd.setQ_id(cursor.getInt(cursor.getColumnIndex("q_id")));
			sd.setUser_option(cursor.getInt(cursor.getColumnIndex("user_option")));
			res.add(sd);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return res;
	}

	/**
	 * Returns the first matching passage's text, or "" when none matches or the read fails.
	 */
	public String getPassageData(int psg_id)
	{ 
		SQLiteDatabase db = this.getWritableDatabase();
		String query = 	"select passage_text from Question_passages where passage_id='" + psg_id + "'";
		Cursor cursor = null;
		String result="";
		try {
			cursor = db.rawQuery(query, null);
			if(cursor.moveToNext())
			{  
				result=cursor.getString(cursor.getColumnIndex("passage_text")); 
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	/**
	 * Returns the first matching audio_file, or "" when no row matches or the read fails.
	 */
	public String getAudioFile(String q_id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String query = 	"select audio_file from el_audios where ques_id=?";
		Cursor cursor = null;
		String result="";
		try {
			cursor = db.rawQuery(query, new String[]{q_id});
			if(cursor.moveToNext())
			{ 
				result=cursor.getString(cursor.getColumnIndex("audio_file"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	/**
	 * Never returns null. When no row matches, the bean comes back with its female and male files
	 * unset.
	 */
	public LearnAudioBean getAudioData(String q_id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String query = 	"select * from el_audios where ques_id=?";
		Cursor cursor = null;
		LearnAudioBean bean=new LearnAudioBean();
		try {
			cursor = db.rawQuery(query, new String[]{q_id});
			if(cursor.moveToNext())
			{
				bean.setFemaleFile(cursor.getString(cursor.getColumnIndex("female_file")));
				bean.setMaleFile(cursor.getString(cursor.getColumnIndex("male_file")));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return bean;
	}



	/**
	 * Returns the number of el_levels rows changed. That is 0 when no level_id matches, and -1
	 * only when update throws.
	 */
	public long updateSublevelProgress(int sublvl_id,int progress)
	{
		SQLiteDatabase database = this.getWritableDatabase();
		long status=-1;
		try
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put("progress" ,progress);
			// The id is passed as a string argument and matched against level_id.
			status = database.update("el_levels",contentValues,"level_id = ?",new String[]{String.valueOf(sublvl_id)});	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Records one attempt's results on a sub-level row. The return value follows the same rule as
	 * updateSublevelProgress.
	 */
	public long updateSublevelRatingAndOther(float rating,int ach_perc,int progress,String tak_date,int sublvl_id)
	{
		SQLiteDatabase database = this.getWritableDatabase();
		long status=-1;
		try
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put("progress" ,progress);
			contentValues.put("taken_date" ,tak_date);
			contentValues.put("rating" ,rating);
			contentValues.put("ach_percent" ,ach_perc);
			status = database.update("el_levels",contentValues,"level_id = ?",new String[]{String.valueOf(sublvl_id)});	

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Returns the sub-level to its untaken state: zero progress, rating and percent, and an empty
	 * taken_date.
	 */
	public long resetSublevelRatingAndOther(int sublvl_id)
	{
		SQLiteDatabase database = this.getWritableDatabase();
		long status=-1;
		try
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put("progress" ,0);
			contentValues.put("taken_date" ,"");
			contentValues.put("rating" ,0);
			contentValues.put("ach_percent" ,0);

			status = database.update("el_levels",contentValues,"level_id = ?",new String[]{String.valueOf(sublvl_id)});	

		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return status;
	} 

	/**
	 * Lists only top-level rows, those with parent_level_id '0'. Any exception is caught, so the
	 * caller gets the rows read so far, possibly none.
	 */
	public ArrayList<LearnLevelBean> getLevels()
	{ 
		String query="select * from el_levels where parent_level_id='0'";
		ArrayList<LearnLevelBean> list=new ArrayList<LearnLevelBean>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		try
		{
			cursor = db.rawQuery(query, null);
			while(cursor.moveToNext())
			{
				LearnLevelBean levbean=new LearnLevelBean();
				levbean.setLevelId(cursor.getInt(cursor.getColumnIndex("level_id")));
				levbean.setLevelName(cursor.getString(cursor.getColumnIndex("level_name")));
				levbean.setLevelProgress(cursor.getInt(cursor.getColumnIndex("level_id"))); 
				list.add(levbean);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	/**
	 * Lists the child rows of one level. On an exception the rows read so far are still returned.
	 */
	public ArrayList<LearnSubLevelBean> getSubLevels(int lvl_id)
	{ String query="select * from el_levels where parent_level_id='"+lvl_id+"'";
	SQLiteDatabase db = this.getWritableDatabase();
	ArrayList<LearnSubLevelBean> list=new ArrayList<LearnSubLevelBean>();
	Cursor cursor = null;
	try
	{
		cursor = db.rawQuery(query, null);
		while(cursor.moveToNext())
		{
			LearnSubLevelBean levbean=new LearnSubLevelBean();

			levbean.setSubLevelId(cursor.getInt(cursor.getColumnIndex("level_id")));
			levbean.setSublevelName(cursor.getString(cursor.getColumnIndex("level_name")));
			levbean.setSublevelImage(cursor.getString(cursor.getColumnIndex("level_img")));
			// The answered-question count always starts at 0 here; only the total comes from the
			// table.
			levbean.setQuesCount(0);
			levbean.setQuesIds(cursor.getString(cursor.getColumnIndex("ques_ids")));
			levbean.setTotQuesCount(cursor.getInt(cursor.getColumnIndex("total_question"))); 
			levbean.setProgress(cursor.getInt(cursor.getColumnIndex("progress")));
			levbean.setAchievedPercent(cursor.getInt(cursor.getColumnIndex("ach_percent")));
			levbean.setRating(cursor.getFloat(cursor.getColumnIndex("rating")));
			levbean.setTakenDate(cursor.getString(cursor.getColumnIndex("taken_date")));
			levbean.setTimeStamp(cursor.getString(cursor.getColumnIndex("time_stamp")));

			list.add(levbean) ;
		}

	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		if (cursor != null)
			cursor.close();
	}


	return list;
	}
}
