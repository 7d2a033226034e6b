package com.jalvivik.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.app.modelclasses.PlayHistoryBean;
import com.app.modelclasses.PlayOptionBeans;
import com.app.modelclasses.PlayQuestionBeans;
import com.app.modelclasses.PlayReviewQuizBean;
import com.app.modelclasses.QuizHistoryBeans;
import com.app.modelclasses.SyncPlayQuizBean;
import com.app.modelclasses.TagLookUpBean;
import com.jalvivik.app.leaderboard.bo.LeaderboardBean;
import com.jalvivik.app.modelclasses.TopicListModelClass;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Query and write helpers for the play quiz, topic and leaderboard tables. Every read catches its
 * errors, prints them and returns what was built so far.
 */
public class AdaptiveDBHelper extends SQLiteOpenHelper {

    /************* Play Functionality Start *****************/

    public ArrayList<PlayQuestionBeans> getPlayQuestionAndOptions(String quesSubCatId){
        String query;
        // Picks 5 random rows from the cross-reference table for sub-category quizzes with
        // category 0. The limit counts cross-reference rows, not distinct questions.
        query = "select * from Question_language_cross_ref r where question_id in (select question_id from Questions where question_category_id = 0 and question_sub_category_id=?) ORDER BY RANDOM() LIMIT 5";
        SQLiteDatabase db = this.getWritableDatabase();
        PlayQuestionBeans questionBeans;
        ArrayList<PlayOptionBeans> optList;
        ArrayList<PlayQuestionBeans> playListData = new ArrayList<>();
        Cursor cursor = null;
        Cursor curOpt = null;
        try {
            // A null id is bound as the text "null".
            cursor = db.rawQuery(query, new String[]{String.valueOf(quesSubCatId)});
            {
                while (cursor.moveToNext()) {
                    questionBeans = new PlayQuestionBeans();
                    questionBeans.setAnswer_option_id(cursor.getString(cursor.getColumnIndex("answer_option_id")));
                    questionBeans.setLanguage_id(cursor.getString(cursor.getColumnIndex("language_id")));
                    questionBeans.setLast_Updated(cursor.getString(cursor.getColumnIndex("Last_Updated")));
                    questionBeans.setQuestion_id(cursor.getString(cursor.getColumnIndex("question_id")));
                    questionBeans.setQuestion_status(cursor.getString(cursor.getColumnIndex("question_status")));
                    questionBeans.setQuestion_text(cursor.getString(cursor.getColumnIndex("question_text")));
                    questionBeans.setQuestion_title(cursor.getString(cursor.getColumnIndex("question_title")));
                    questionBeans.setQuestion_unique_Id(cursor.getString(cursor.getColumnIndex("question_unique_id")));
                    questionBeans.setTag_replacement_language(cursor.getString(cursor.getColumnIndex("tag_replacement_language")));
                    query = "select * from Questions_Options where question_unique_id=?";

                    // Options are matched by question_unique_id, one query per question row.
                    curOpt = db.rawQuery(query, new String[]{String.valueOf(questionBeans.getQuestion_unique_Id())});
                    optList = new ArrayList<>();
                    while (curOpt.moveToNext()) {
                        PlayOptionBeans optBean = new PlayOptionBeans();
                        optBean.setIs_assessment_head_1_correct(curOpt.getString(curOpt.getColumnIndex("is_assessment_head_1_correct")));
                        optBean.setIs_assessment_head_2_correct(curOpt.getString(curOpt.getColumnIndex("is_assessment_head_2_correct")));
                        optBean.setIs_assessment_head_3_correct(curOpt.getString(curOpt.getColumnIndex("is_assessment_head_3_correct")));
                        optBean.setIs_assessment_head_4_correct(curOpt.getString(curOpt.getColumnIndex("is_assessment_head_4_correct")));
                        optBean.setIs_assessment_head_5_correct(curOpt.getString(curOpt.getColumnIndex("is_assessment_head_5_correct")));
                        optBean.setOption_id(curOpt.getString(curOpt.getColumnIndex("option_id")));
                        optBean.setOption_text(curOpt.getString(curOpt.getColumnIndex("option_text")));
                        optBean.setQuestion_unique_id(curOpt.getString(curOpt.getColumnIndex("question_unique_id")));
                        optBean.setSuggestion(curOpt.getString(curOpt.getColumnIndex("suggestion")));
                        optBean.setTag_replacement_language(curOpt.getString(curOpt.getColumnIndex("tag_replacement_language")));
                        optList.add(optBean);
                    }
                    curOpt.close();
                    // Cleared after closing so the finally block does not close it a second time.
                    // It is still non-null there only if an option read throws.
                    curOpt = null;
                    questionBeans.setOptionList(optList);
                    playListData.add(questionBeans);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
            if (curOpt != null) {
                curOpt.close();
            }
        }
        return playListData;
    }

    public String getformattedQuestionForPlay(Context context, String question, List<PlayOptionBeans> option, String tagRepValQues){
        String userLanguage = PreferenceConnector.readString(context, "Language_prefix", "");
        String mainQuestion = "";
        String mainOptions = "";
        // "V" means tags in the question resolve from the user's language column, built as
        // "tag_value_" plus the stored Language_prefix. Any other value uses the English column.
        if(tagRepValQues.equalsIgnoreCase("V")){
            mainQuestion = "tag_value_" + userLanguage;
        }else {
            mainQuestion = "tag_value_en";
        }
        mainOptions = getPlayOptArrayToString(option);

        // The question and options are joined with " # " only so tags can be scanned in one pass.
        // The returned text joins them with "#" without spaces, and the options stay separated by
        // "@".
        String mainQuesAndOps = question+" # "+ mainOptions;
        // A set, so a tag used several times in the question or its options is looked up and
        // replaced only once.
        HashSet<String> setQues = new HashSet<String>();

        // collect the tag codes written as {code} in the question and its options
        for (String part: mainQuesAndOps.split(" ")) {
            if (part.contains("{")) {
                // The tag code is the text between the first "{" and the first "}" of a
                // space-separated word, so only one tag per word is collected. A word that holds
                // "{" but no "}" after it makes substring throw.
                part = part.substring(part.indexOf("{")+1, part.indexOf("}"));
                setQues.add(part);
            }
        }
        Iterator<String> itr = setQues.iterator();
        while(itr.hasNext()){
            String match = itr.next();
            if(question.contains(match)){
                TagLookUpBean tagReplBean = getTagValueByCode(mainQuestion, match);
                if(tagReplBean != null){

                    String tagReplStr = tagReplBean.getTag_value();
                    int tagId = tagReplBean.getTag_id();
                    // The code is replaced only as a whole word, so a code that is part of a
                    // longer word stays as it is. The braces stay until the final strip below.
                    question = question.replaceAll("\\b"+match+"\\b",tagReplStr);

                    if(mainOptions.contains(match)){
                        String optionTagRepLang = getPlayLangFromTag(option, match);
                        if(optionTagRepLang.equalsIgnoreCase("V")){
                            optionTagRepLang = "tag_value_"+userLanguage;
                        }else {
                            optionTagRepLang = "tag_value_en";
                        }
                        // When the options use the same language column as the question, the value
                        // already looked up is reused. Otherwise the same tag is looked up again
                        // by its tag_id in the options' column, so both sides name the same tag in
                        // their own language.
                        if(optionTagRepLang.equalsIgnoreCase(mainQuestion)){
                            mainOptions = mainOptions.replaceAll("\\b"+match+"\\b", tagReplStr);
                        }else {
                            String tagValue = getTagValueById(optionTagRepLang, tagId);
                            if(tagReplBean!=null){
                                mainOptions = mainOptions.replaceAll("\\b"+match+"\\b", tagValue);
                            }
                        }
                    }
                }
            }else {
                // The tag appears only in the options, so it is looked up by code in the options'
                // language column alone.
                if(mainOptions.contains(match)){
                    String optionTagRepLang = getPlayLangFromTag(option, match);
                    if(optionTagRepLang.equalsIgnoreCase("V")){
                        optionTagRepLang = "tag_value_"+userLanguage;
                    }else {
                        optionTagRepLang = "tag_value_en";
                    }
                    TagLookUpBean tagReplBean = getTagValueByCode(optionTagRepLang, match);
                    if(tagReplBean!=null){
                        mainOptions = mainOptions.replaceAll("\\b"+match+"\\b", tagReplBean.getTag_value());
                    }
                }
            }
        }
        String finalQuesAndOps = question+"#"+mainOptions;
        // All braces are removed at the end, so a tag with no lookup result shows as its bare
        // code.
        return finalQuesAndOps.replace("{", "").replace("}" , "");
    }

    /**
     * Joins option texts as "a @ b @ ", then trims and drops the last "@". For ["a", "b"] the
     * result is "a @ b " with a trailing space, and for an empty list it is "".
     */
    private String getPlayOptArrayToString(List<PlayOptionBeans> option){
        StringBuilder builder = new StringBuilder();
        for(PlayOptionBeans s : option) {
            builder.append(s.getOption_text()).append(" ").append("@").append(" ");
        }
        String builderStr = builder.toString();
        if(builderStr.length() > 1) {
            builderStr = builderStr.trim();
            builderStr = builderStr.substring(0,builderStr.length()-1);
        }
        return builderStr;
    }

    /**
     * The first option whose text contains the tag decides the language for every option. If none
     * does, "" is returned, and callers treat that as English.
     */
    private String getPlayLangFromTag(List<PlayOptionBeans> option, String tag){
        String lang = "";
        for(PlayOptionBeans s : option) {
            if(s.getOption_text().contains(tag)) {
                lang = s.getTag_replacement_language();
                break;
            }
        }
        return lang;
    }

    public ArrayList<TopicListModelClass> getTopicData(){
        ArrayList<TopicListModelClass> list = new ArrayList<TopicListModelClass>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT * FROM topic_table";
            cursor = db.rawQuery(selectQuery, null);
            while (cursor.moveToNext()) {
                TopicListModelClass modelClass = new TopicListModelClass();
                // Placeholder value that the is_favorite column read below replaces.
                modelClass.setIs_favorite("0");
                modelClass.setQuizLimitExceeds(false);
                modelClass.setSelected(false);
                modelClass.setTopic_id(cursor.getString(cursor.getColumnIndex("topic_id")));
                modelClass.setTopic_img(cursor.getString(cursor.getColumnIndex("topic_image")));
                modelClass.setTopic_title(cursor.getString(cursor.getColumnIndex("topic_title")));
                modelClass.setIs_favorite(cursor.getString(cursor.getColumnIndex("is_favorite")));
                list.add(modelClass);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null) {
                cursor.close();
            }
        }
        return list;
    }

    public int getQuizId(){
        int quizId = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT * FROM 'sync_play_quiz'";
            cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToNext()) {
                quizId = cursor.getInt(cursor.getColumnIndex("quiz_id"));
            }
            // The id handed out is the row count of sync_play_quiz plus one, not a stored quiz_id;
            // the quiz_id read above is replaced here. With 3 rows the next id is 4, and on an
            // empty table or a failed query it is 1.
            quizId = cursor.getCount();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null) {
                cursor.close();
            }
        }
        ++quizId;
        return quizId;
    }

    public void insertIntoQuizHistory(QuizHistoryBeans historyBeans){
        ContentValues values = new ContentValues();
        SQLiteDatabase db=this.getWritableDatabase();
        values.put("quiz_id", historyBeans.getQuiz_id());
        values.put("question_id", historyBeans.getQuestion_id());
        values.put("question_text", historyBeans.getQuestion_txt());
        values.put("date_added", historyBeans.getDate_added());
        values.put("right_answer_index", historyBeans.getRight_answer_index());
        values.put("question_hint_txt", historyBeans.getQuestion_hint());
        db.insert("quiz_history", null, values);
    }

    /**
     * Writes one play_option row per option text. Every row carries the same question_id and the
     * same opt_selected value.
     */
    public void insertIntoOptionTable(ArrayList<String> opt, int q_id, int opt_selected){
        SQLiteDatabase database = this.getWritableDatabase();
        for (int i = 0; i < opt.size(); i++){
            ContentValues opt_value = new ContentValues();
            opt_value.put("question_id", q_id);
            opt_value.put("option_text", opt.get(i));
            opt_value.put("option_selected", opt_selected);
            database.insert("play_option", null, opt_value);
        }

    }

    public void insertIntoSyncPlayQuizTable(SyncPlayQuizBean bean){
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues val = new ContentValues();
        val.put("quiz_id",bean.getQuiz_id());
        val.put("topic_id",bean.getTopic_id());
        val.put("is_quiz_done",bean.getIs_quiz_done());
        val.put("user_total_points",bean.getUser_total_points());
        val.put("bot_total_points",bean.getBot_total_point());
        val.put("language",bean.getLanguage());
        val.put("connected_on",bean.getConnected_on());
        val.put("bot_id",bean.getBot_id());
        val.put("is_quiz_sync",bean.getIs_quiz_sync());
        val.put("is_surrender",bean.getIs_surrender());
        database.insert("sync_play_quiz", null, val);
    }

    // Play Sync Quiz data
    public ArrayList<SyncPlayQuizBean> getSyncQuiz(){
        ArrayList<SyncPlayQuizBean> listData = new ArrayList<SyncPlayQuizBean>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT * FROM sync_play_quiz where is_quiz_sync = 0";
            cursor = db.rawQuery(selectQuery, null);
            while (cursor.moveToNext()) {
                SyncPlayQuizBean bean = new SyncPlayQuizBean();
                bean.setBot_total_point(cursor.getInt(cursor.getColumnIndex("bot_total_points")));
                bean.setConnected_on(cursor.getString(cursor.getColumnIndex("connected_on")));
                bean.setIs_quiz_done(cursor.getString(cursor.getColumnIndex("is_quiz_done")));
                bean.setIs_surrender(cursor.getString(cursor.getColumnIndex("is_surrender")));
                bean.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
                bean.setQuiz_id(cursor.getInt(cursor.getColumnIndex("quiz_id")));
                bean.setTopic_id(cursor.getInt(cursor.getColumnIndex("topic_id")));
                bean.setUser_total_points(cursor.getInt(cursor.getColumnIndex("user_total_points")));
                bean.setBot_id(cursor.getString(cursor.getColumnIndex("bot_id")));
                listData.add(bean);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null) {
                cursor.close();
            }
        }
        return listData;
    }

    /**
     * Marks each listed quiz as synced so getSyncQuiz no longer returns it. A failed update is
     * printed and the remaining quizzes are still marked.
     */
    public void updateSyncPlayQuizTable(ArrayList<SyncPlayQuizBean> list){
        SQLiteDatabase database = this.getReadableDatabase();
        for (int i = 0; i < list.size(); i++) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("is_quiz_sync", "1");
            try {
                long updatedRows = database.update("sync_play_quiz", contentValues, "quiz_id = ?", new String[]{String.valueOf(list.get(i).getQuiz_id())});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates the flag on an existing topic row. When no row has this topic_id, nothing is
     * inserted and no row changes.
     */
    public void insertFavrite(String topic_id, String isfav){
        SQLiteDatabase database = this.getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_favorite", isfav);
        try {
            long updatedRows = database.update("topic_table", contentValues, "topic_id = ?", new String[]{String.valueOf(topic_id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<PlayHistoryBean> getPlayHistorydata(){
        ArrayList<PlayHistoryBean> data = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        data.clear();
        try {
            // Returns the 100 highest quiz ids. The left joins keep quizzes whose bot or topic row
            // is missing, with first_name or topic_title then null.
            String selectQuery = "select SPQ.*, BI.first_name , TT.topic_title from sync_play_quiz SPQ left join Bot_Info BI on BI.[bot_id]=SPQ.bot_id left join topic_table TT on SPQ.[topic_id]=TT.topic_id order by quiz_id desc limit 100";
            cursor = db.rawQuery(selectQuery, null);
            int count = cursor.getCount();
            while (cursor.moveToNext()) {
                PlayHistoryBean bean = new PlayHistoryBean();
                bean.setBot_id(cursor.getString(cursor.getColumnIndex("bot_id")));
                bean.setBot_total_point(cursor.getInt(cursor.getColumnIndex("bot_total_points")));
                bean.setConnected_on(cursor.getString(cursor.getColumnIndex("connected_on")));
                bean.setFirst_name(cursor.getString(cursor.getColumnIndex("first_name")));
                bean.setIs_quiz_done(cursor.getString(cursor.getColumnIndex("is_quiz_done")));
                bean.setIs_surrender(cursor.getString(cursor.getColumnIndex("is_surrender")));
                bean.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
                bean.setQuiz_id(cursor.getInt(cursor.getColumnIndex("quiz_id")));
                bean.setTopic_id(cursor.getInt(cursor.getColumnIndex("topic_id")));
                bean.setTopic_title(cursor.getString(cursor.getColumnIndex("topic_title")));
                bean.setUser_total_points(cursor.getInt(cursor.getColumnIndex("user_total_points")));
                data.add(bean);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null) {
                cursor.close();
            }
        }
        return data;
    }

    public ArrayList<PlayReviewQuizBean> getPlayReviewData(int quiz_id){
        String query;
        ArrayList<PlayReviewQuizBean> data = new ArrayList<>();
        // Returns at most 5 history rows for the quiz.
        query = "select * from quiz_history where quiz_id = "+quiz_id+" limit 5";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        Cursor optCurser = null;
        try {
            cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()){
                PlayReviewQuizBean bean = new PlayReviewQuizBean();
                bean.setInstruction(cursor.getString(cursor.getColumnIndex("question_hint_txt")));
                bean.setQuestion_id(cursor.getInt(cursor.getColumnIndex("question_id")));
                bean.setQuestion_txt(cursor.getString(cursor.getColumnIndex("question_text")));
                bean.setQuiz_id(cursor.getInt(cursor.getColumnIndex("quiz_id")));
                bean.setRignt_ans_index(cursor.getInt(cursor.getColumnIndex("right_answer_index")));

                // Reads at most the first three option rows for the question id.
                String selectQuery = "select * from play_option where question_id = " + cursor.getInt(cursor.getColumnIndex("question_id")) + " limit 3";
                optCurser = db.rawQuery(selectQuery, null);

                int optCount = optCurser.getCount();
                ArrayList<String> optList = new ArrayList<>();
                while (optCurser.moveToNext()){
                    optList.add(optCurser.getString(optCurser.getColumnIndex("option_text")));
                    bean.setOptions(optList);
                    // Every option row of a question holds the same option_selected value, so the
                    // one kept from the last row read is the value for the question.
                    bean.setOption_selected(optCurser.getInt(optCurser.getColumnIndex("option_selected")));
                }
                optCurser.close();
                data.add(bean);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null) {
                cursor.close();
            }
            if (optCurser!=null){
                optCurser.close();
            }
        }
        return data;
    }

    /**
     * Removes every topic row, including its is_favorite flag.
     */
    public void deleteVarnacularPlayTopic(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("topic_table", null, null);
    }

    /**
     * Returns false when no row matches and also when the query fails.
     */
    public boolean checkIsTopicExist(int lantopicId){
        boolean isExist = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT * FROM topic_table where topic_id = " + lantopicId;
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToNext()) {
                isExist = true;
            }
        }catch (Exception e){
            isExist = false;
            e.printStackTrace();
        }finally {
            if(cursor!=null) {
                cursor.close();
            }
        }
        return isExist;
    }

    public void getTotalCount(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        String query = "select * from sync_play_quiz";
        try {
            cursor = db.rawQuery(query, null);
            {
                int i = cursor.getCount();
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null) {
                cursor.close();
            }
        }
    }

    /**
     * Options are deleted before the history rows because their question ids come from
     * quiz_history. The sync_play_quiz row for the quiz is left in place.
     */
    public void deleteSurrenderQuizID(int quiz_id){
        String query ;
        query = "select * from quiz_history where quiz_id = "+quiz_id;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()){
               int question_id = cursor.getInt(cursor.getColumnIndex("question_id"));
               db.delete("play_option", "question_id="+question_id, null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null) {
                cursor.close();
            }
        }
        // Runs even when reading the question ids failed, in which case the option rows for the
        // quiz stay behind.
        db.delete("quiz_history", "quiz_id="+quiz_id, null);
    }

    public void deleteLeaderboardTable(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("LEADERBOARD_table", null, null);
    }

    /**
     * Appends rows only. deleteLeaderboardTable is what empties the table.
     */
    public void insertIntoLeaderboard(ArrayList<LeaderboardBean> data){
        SQLiteDatabase db = this.getWritableDatabase();
        for (int i = 0; i < data.size(); i++){
            LeaderboardBean bean = data.get(i);
            ContentValues values = new ContentValues();
            values.put("name", bean.getName());
            values.put("badge", bean.getBadges());
            values.put("leap_score", bean.getLeapScore());
            values.put("rank", bean.getRank());
            values.put("user_id", bean.getUserId());
            db.insert("LEADERBOARD_table", null, values);
        }
    }

    /************* LeaderBoard Functionality End  *****************/
}
