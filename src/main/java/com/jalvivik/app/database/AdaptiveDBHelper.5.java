package com.jalvivik.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import com.app.modelclasses.LearnQuesLangCrossRefBean;
import com.app.modelclasses.LearnQuesPsgCrssRef;
import com.app.modelclasses.LearnQuestionBean;
import com.app.modelclasses.LearnQuestionOptionBean;
import com.app.modelclasses.TagBean;
import com.app.modelclasses.TagLookUpBean;
import com.jalvivik.app.learnenglish.LearnTestTypeClasses.bo.CourseResultBean;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnsection.fragmentsandactivity.LearnQuestionTypeBean;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.Logs;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AdaptiveDBHelper extends SQLiteOpenHelper {

	/**
	 * Loads each question of the sub-category and type, together with its language and passage
	 * cross-ref columns, and then reads its options with a separate query per question.
	 */
	public ArrayList<LearnQuestionBean> getQuestionAndOptions(int quesSubCatId, String quesType) {
		String selectQuery = "select b.*,a.*,c.* from [Question_language_cross_ref] b,Questions a,Question_passages_cross_ref c where b.[question_unique_id] in (select question_id from Questions where question_sub_category_id = '"+quesSubCatId+"' ) and b.[question_unique_id] = a.[question_id] and c.[question_unique_id] = b.[question_id] and a.[question_type_id_value] in( '"+quesType+"')";
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<LearnQuestionBean> qList = new ArrayList<>();
		Cursor cursor =null;
		Cursor curOpt =null;
		try{
			cursor = db.rawQuery(selectQuery, null);
			while (cursor.moveToNext()) {
				LearnQuestionBean questionBean = new LearnQuestionBean();
				questionBean.setQuesId(cursor.getString(cursor.getColumnIndex("question_id")));
				questionBean.setLastUpdated(cursor.getString(cursor.getColumnIndex("last_updated")));
				questionBean.setQuesCatId(cursor.getInt(cursor.getColumnIndex("question_category_id")));
				questionBean.setQuesStatus(cursor.getInt(cursor.getColumnIndex("question_status")));
				questionBean.setQuesSubCatId(cursor.getInt(cursor.getColumnIndex("question_sub_category_id")));
				questionBean.setQuesType(cursor.getString(cursor.getColumnIndex("question_type_id")));
				LearnQuesLangCrossRefBean refBean = new LearnQuesLangCrossRefBean();
				refBean.setAns_opsID(cursor.getInt(cursor.getColumnIndex("answer_option_id")));
				refBean.setLang_Id(cursor.getString(cursor.getColumnIndex("language_id")));
				refBean.setLast_Updated(cursor.getString(cursor.getColumnIndex("Last_Updated")));
				refBean.setQues_Id(cursor.getString(cursor.getColumnIndex("question_id")));
				refBean.setQues_Ttl(cursor.getString(cursor.getColumnIndex("question_title")));
				refBean.setQues_Text(cursor.getString(cursor.getColumnIndex("question_text")));
				refBean.setIsIgnore(cursor.getString(cursor.getColumnIndex("is_ignore_case")));
				refBean.setQuesUniq_Id(cursor.getString(cursor.getColumnIndex("question_unique_id")));
				refBean.setStatus(cursor.getInt(cursor.getColumnIndex("question_status")));
				refBean.setTag_replace_lang(cursor.getString(cursor.getColumnIndex("tag_replacement_language")));
				questionBean.setRefBean(refBean);

				LearnQuesPsgCrssRef psgCrssRef = new LearnQuesPsgCrssRef();
				psgCrssRef.setPara(cursor.getInt(cursor.getColumnIndex("is_para")));
				psgCrssRef.setPass_id(cursor.getInt(cursor.getColumnIndex("passage_id")));
				questionBean.setPsgRefBean(psgCrssRef);

				String selectOptionQuery = "select * from Questions_Options where question_unique_id=?";
				ArrayList<LearnQuestionOptionBean> optList = new ArrayList<LearnQuestionOptionBean>();
				// An error while reading options is caught here, so the question is still added
				// with whatever options were read before the failure.
				try{
					curOpt = db.rawQuery(selectOptionQuery, new String[]{questionBean.getQuesId()});
					while (curOpt.moveToNext()) {
						LearnQuestionOptionBean optBean = new LearnQuestionOptionBean();
						optBean.setAlmostCorrect(curOpt.getInt(curOpt.getColumnIndex("almost_correct")));
						optBean.setAlmostCorrectSugge(curOpt.getString(curOpt.getColumnIndex("almost_correct_suggestion")));
						optBean.setOption_Id(curOpt.getInt(curOpt.getColumnIndex("option_id")));
						optBean.setOptionText(curOpt.getString(curOpt.getColumnIndex("option_text")));
						optBean.setQues_UniquId(curOpt.getString(curOpt.getColumnIndex("question_unique_id")));
						optBean.setSuggeion(curOpt.getString(curOpt.getColumnIndex("suggestion")));
						optBean.setTagReplaceLang(curOpt.getString(curOpt.getColumnIndex("tag_replacement_language")));
						optList.add(optBean);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// Each option cursor is closed before the next question opens a new one. The
				// finally block closes it again, which has no effect on a cursor that is already
				// closed.
				if(curOpt!=null){
					curOpt.close();
				}

				questionBean.setOptionList(optList);
				qList.add(questionBean);

			}
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(cursor!=null){
			cursor.close();
			}
			if(curOpt!=null){
				curOpt.close();
			}
		}

		return qList;
	}

    /**
     * Builds one display entry per distinct question type in the sub-category.
     */
    public ArrayList<LearnQuestionTypeBean> getQuestionTypes(int subcategoryId, Context context) {
        ArrayList<LearnQuestionTypeBean> listData = new ArrayList<LearnQuestionTypeBean>();
        String[] colors = {"#008b86", "#5b9295", "#686489", "#76787a", "#b7915b", "#db856c"};
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            String query = " select DISTINCT question_type_id_value from Questions where question_sub_category_id = " + subcategoryId;
            cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                LearnQuestionTypeBean bean = new LearnQuestionTypeBean();
                String typeValue = cursor.getString(cursor.getColumnIndex("question_type_id_value"));
                bean.setQuesTypeValue(typeValue);
                switch (typeValue) {
                    case "MCQ":
                        bean.setIcon(R.drawable.testyour_concept);
                        bean.setTitle(context.getString(R.string.test_your_concept));
                        bean.setTitleDescption(context.getString(R.string.multiple_choice_questions));
                        bean.setBackColor(colors[0]);
                        break;
                    case "Sentence Formation":
                        bean.setIcon(R.drawable.sentence_formation);
                        bean.setTitle(context.getString(R.string.sentence_formation));
                        bean.setTitleDescption(context.getString(R.string.sentence_formation_des));
                        bean.setBackColor(colors[1]);
                        break;
                    case "Writing Practice":
                        bean.setIcon(R.drawable.writing_practice);
                        bean.setTitle(context.getString(R.string.writing_practice));
                        bean.setTitleDescption(context.getString(R.string.writing_practice_des));
                        bean.setBackColor(colors[2]);
                        break;
                    case "Reading Exercise":
                        bean.setIcon(R.drawable.reading_exercise);
                        bean.setTitle(context.getString(R.string.reading_exercise));
                        bean.setTitleDescption(context.getString(R.string.read_exercise_des));
                        bean.setBackColor(colors[3]);
                        break;
                    case "Speaking Exercise":
                        bean.setIcon(R.drawable.speaking_exercise);
                        bean.setTitle(context.getString(R.string.speaking_exercise));
                        bean.setTitleDescption(context.getString(R.string.speaking_excercise_des));
                        bean.setBackColor(colors[4]);
                        break;
                    // Unknown type values get the same icon, text and color as "MCQ".
                    default:
                        bean.setIcon(R.drawable.testyour_concept);
                        bean.setTitle(context.getString(R.string.test_your_concept));
                        bean.setTitleDescption(context.getString(R.string.multiple_choice_questions));
                        bean.setBackColor(colors[0]);
                        break;
                }
                listData.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return listData;
    }

    /**
     * Rows for a sublevel are written only when that sublevel has none at all. Types in a later
     * list for the same sublevel are not added, and the level id plays no part in this check.
     */
    public void insertQuestionTypeModule(ArrayList<LearnQuestionTypeBean> typeList, int userLevelId, int sublvlIdLvl) {
        SQLiteDatabase db = this.getWritableDatabase();
        String checkquery = " select q_type_value from question_type_module_tbl where sublevel_id=" + sublvlIdLvl;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(checkquery, null);
            // Only insert the question types once per sublevel
            if (!cursor.moveToNext()) {
                for (LearnQuestionTypeBean type : typeList) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("q_type_value", type.getQuesTypeValue());
                    contentValues.put("score", Integer.valueOf(type.getScore()));
                    contentValues.put("level_id", Integer.valueOf(userLevelId));
                    contentValues.put("sublevel_id", Integer.valueOf(sublvlIdLvl));
                    db.insert("question_type_module_tbl", null, contentValues);
                }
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
     * Only updates existing rows. If insertQuestionTypeModule never ran for this type and
     * sublevel, no score is stored.
     */
    public void insertQuestionTypeModuleScore(String question, int scoreValue, int userLevelId, int sublvlIdLvl) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("score", Integer.valueOf(scoreValue));
            int id = db.update("question_type_module_tbl", contentValues, "q_type_value=? and sublevel_id=?", new String[]{question, String.valueOf(sublvlIdLvl)});
            // The update returns the number of rows changed, not a row id.
            Logs.print("" + id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists every stored type score for the sublevel, with the same title mapping as
     * getQuestionTypes.
     */
    public ArrayList<CourseResultBean> getScoreOfQuestionTypeModule(int sublvlIdLvl, Context context) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        ArrayList<CourseResultBean> list = new ArrayList<>();
        String query = "SELECT * FROM question_type_module_tbl where sublevel_id=" + sublvlIdLvl;
        try {
            cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                String qTypeValue = cursor.getString(cursor.getColumnIndex("q_type_value"));
                String title = this.getTitleByQuestionType(qTypeValue, context);
                int score = cursor.getInt(cursor.getColumnIndex("score"));
                CourseResultBean bean = new CourseResultBean();
                bean.setQuesTypeValue(qTypeValue);
                bean.setScore(score);
                bean.setTitle(title);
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

    /**
     * This mapping must stay in step with the titles in getQuestionTypes, including the fallback
     * to the "MCQ" title.
     */
    private String getTitleByQuestionType(String qTypeValue, Context context) {
        String title;
        switch (qTypeValue) {
            case "MCQ":
                title = context.getString(R.string.test_your_concept);
                break;
            case "Sentence Formation":
                title = context.getString(R.string.sentence_formation);
                break;
            case "Writing Practice":
                title = context.getString(R.string.writing_practice);
                break;
            case "Reading Exercise":
                title = context.getString(R.string.reading_exercise);
                break;
            case "Speaking Exercise":
                title = context.getString(R.string.speaking_exercise);
                break;
            default:
                title = context.getString(R.string.test_your_concept);
                break;
        }
        return title;
    }

    /**
     * Replaces the {tag} codes in the question and its options with tag values
     * and returns the question and the options joined by "#".
     */
    public String getformattedQuestion(Context context, String quesTitle, List<LearnQuestionOptionBean> options, String tagRepValQues) {
        String userLanguage = PreferenceConnector.readString(context, "Language_prefix", "");
        String languagePrefix;
        // "V" selects the column for the user's language; any other value falls back to the
        // English column.
        if (tagRepValQues.equalsIgnoreCase("V")) {
            languagePrefix = "tag_value_" + userLanguage;
        } else {
            languagePrefix = "tag_value_en";
        }
        // Options are joined with " @ " so that the whole question can be scanned and replaced as
        // a single string.
        String options_Str = getArrayToString(options);
        StringBuilder mainQuesBuilder = new StringBuilder();
        mainQuesBuilder.append(quesTitle).append(" # ").append(options_Str);
        String mainQuesStr = mainQuesBuilder.toString();
        HashSet<String> setQues = new HashSet<>();
        for (String token : mainQuesStr.split(" ")) {
            if (token.contains("{")) {
                // Takes the text between the first "{" and the first "}" of a space-separated
                // token, so "{NAME}," yields "NAME". Putting the codes in a set means each code is
                // resolved only once, even when it appears in both the title and the options.
                token = token.substring(token.indexOf("{") + 1, token.indexOf("}"));
                setQues.add(token);
            }
        }
        for (String match : setQues) {
            if (quesTitle.contains(match)) {
                TagLookUpBean tagReplBean = getTagValueByCode(languagePrefix, match);
                if (tagReplBean != null) {
                    String tagReplStr = tagReplBean.getTag_value();
                    int tag_id = tagReplBean.getTag_id();
                    // "\b" keeps the code NAME from matching inside NAMES. The braces stay in
                    // place, so "{NAME}" becomes "{Value}", and line 321 strips them at the end.
                    quesTitle = quesTitle.replaceAll("\\b" + match + "\\b", tagReplStr);
                    // Options that carry the same code as the title reuse the title's random pick,
                    // so the question and its options name the same thing.
                    if (options_Str.contains(match)) {
                        String lang = getLangFromTag(options, match);
                        if (lang.equalsIgnoreCase("V"))
                            lang = "tag_value_" + userLanguage;
                        else
                            lang = "tag_value_en";
                        // The options use the same language column as the title, so the value
                        // already fetched can be used as it is.
                        if (lang.equalsIgnoreCase(languagePrefix)) {
                            options_Str = options_Str.replaceAll("\\b" + match + "\\b", tagReplStr);
                            continue;
                        } else {
                            // the option uses another language, so look up the same tag in that language
                            String tagVal = getTagValueById(lang, tag_id);
                            if (tagVal != null) {
                                options_Str = options_Str.replaceAll("\\b" + match + "\\b", tagVal);
                            }
                        }
                    }
                }

            } else {
                // A code that appears only in the options gets its own random value, in the
                // language of the first option that contains it.
                if (options_Str.contains(match)) {
                    String lang = getLangFromTag(options, match);
                    if (lang.equalsIgnoreCase("V"))
                        lang = "tag_value_" + userLanguage;
                    else
                        lang = "tag_value_en";

                    TagLookUpBean tagReplBean = getTagValueByCode(lang, match);
                    if (tagReplBean != null) {
                        options_Str = options_Str.replaceAll("\\b" + match + "\\b", tagReplBean.getTag_value());
                    }
                }
            }
        }
        // The result is the title and the options joined by a bare "#", even though the scan
        // string at line 270 used " # ".
        String ques_ops = quesTitle + "#" + options_Str;
        return ques_ops.replace("{", "").replace("}", "");
    }

    private String getArrayToString(List<LearnQuestionOptionBean> options) {
        StringBuilder builder = new StringBuilder();
        for (LearnQuestionOptionBean s : options) {
            builder.append(s.getOptionText()).append(" ").append("@").append(" ");
        }
        String optString = builder.toString();
        // drop the trailing "@" separator
        if (optString.length() > 1) {
            optString = optString.trim();
            // Removes the trailing "@" left by the loop. For "cat" and "dog" the text "cat @ dog @
            // " is trimmed to "cat @ dog @", and this step gives "cat @ dog " with the trailing
            // space kept. An empty list returns "".
            optString = optString.substring(0, optString.length() - 1);
        }
        return optString;
    }

    private String getLangFromTag(List<LearnQuestionOptionBean> options, String tag) {
        // Stays "" when no option contains the tag, and callers then treat it as the English
        // column.
        String lang = "";
        for (LearnQuestionOptionBean s : options) {
            if (s.getOptionText().contains(tag)) {
                lang = s.getTagReplaceLang();
                break;
            }
        }
        return lang;
    }

	/**
	 * Returns null when the code has no tag row or its type has no lookup rows. Only the first
	 * matching tag row is used, and each call may return a different random value.
	 */
	private TagLookUpBean getTagValueByCode(String languagePrefix, String tagCode) {
		String query = "select tag_type_id from tag where tag_type_code = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor =null;
		TagLookUpBean bean = null;
		try{
			cursor = db.rawQuery(query, new String[]{tagCode});
			while (cursor.moveToNext()) {
				int tag_type_id = cursor.getInt(cursor.getColumnIndex("tag_type_id"));
				// pick a random value of this tag type
				query ="SELECT "+languagePrefix+", tag_id FROM tag_lookup where tag_type_id ='"+tag_type_id+"' ORDER BY RANDOM() LIMIT 1";
				// The first cursor is closed before the variable is reused, so the finally block
				// only has to close the second one.
				cursor.close();
				cursor =null;
				cursor = db.rawQuery(query, null);
				while (cursor.moveToNext()) {
					bean = new TagLookUpBean();
					bean.setTag_value(cursor.getString(cursor.getColumnIndex(languagePrefix)));
					bean.setTag_id(cursor.getInt(cursor.getColumnIndex("tag_id")));
					break;
				}
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
			cursor.close();
			}
		}

		return bean;
		
	}
	/**
	 * Returns null when no lookup row has this tag_id.
	 */
	private String getTagValueById(String languagePrefix, int tagId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String tagLokVal=null;
		String query ="SELECT "+languagePrefix+" FROM tag_lookup where tag_id ='"+tagId+"' LIMIT 1";
		Cursor cursor =null;
		try{
			cursor = db.rawQuery(query, null);
			while (cursor.moveToNext()) {
				tagLokVal = cursor.getString(cursor.getColumnIndex(languagePrefix));
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}

		return tagLokVal;
	}
	/**
	 * Deletes the el_levels rows whose date_added equals the given value.
	 */
	public void deleteContact(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("el_levels", "date_added = ?",
				new String[]{String.valueOf(id)});
	}

	/**
	 * Returns the row count of tag, or 0 if the query fails.
	 */
	public int checkForTag(){
		SQLiteDatabase db = this.getReadableDatabase();
		int size = 0;
		Cursor cursor =null;
		try{
			String countQuery ="SELECT  * FROM tag";
			
			cursor = db.rawQuery(countQuery, null);
			size = cursor.getCount();
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(cursor!=null){
			cursor.close();
			}
		}

		return size;
	}
	/**
	 * Returns the row count of tag_lookup, or 0 if the query fails.
	 */
	public int checkForTagLookUp(){
		Cursor cursor =null;
		SQLiteDatabase db = this.getReadableDatabase();
		int size = 0;
		try{
			String countQuery ="SELECT  * FROM tag_lookup";
			cursor = db.rawQuery(countQuery, null);
			size = cursor.getCount();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
			cursor.close();
			}
		}

		return size;
	}
	/**
	 * Inserts all tags in one transaction with a single compiled statement, so the batch is
	 * committed once rather than once per row.
	 */
	public void insertTagData(ArrayList<TagBean> list) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sqlTag = "INSERT INTO tag (tag_type_code, tag_type_description,tag_type_id) VALUES (?,?,?)";
		db.beginTransaction();

       SQLiteStatement stmtTag = db.compileStatement(sqlTag);
       for(int i=0;i<list.size();i++){
          TagBean levelBean = list.get(i);         
          stmtTag.bindString(1, levelBean.getTag_type_code());
          stmtTag.bindString(2, levelBean.getTag_type_description());
          // tag_type_id is bound as a double value.
          stmtTag.bindDouble(3, levelBean.getTag_type_id());
          stmtTag.execute();
          // Clears the bound values before the next row binds its own.
          stmtTag.clearBindings();
       }

      db.setTransactionSuccessful();
      db.endTransaction();
	}
}
