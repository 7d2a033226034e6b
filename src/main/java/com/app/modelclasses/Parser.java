/*
 * Converts between JSON text and the app's beans. It parses server responses for tags, tag lookups
 * and play-section topics, and builds the learn and practice sync payloads from rows read through
 * AdaptiveDBHelper. It also fills the peer-to-peer practice tables from bundled asset files or
 * from zip archives extracted into the app's files directory. Every method is static and each try
 * block catches any Exception, so a failure leaves whatever was built up to that point.
 * PeerToPeerParseAndSaveMethod is the entry point for filling tables: it checks row counts and
 * calls the private loaders in order, and the loaders store their last-updated markers in
 * MyPreferences.
 */
package com.app.modelclasses;

import android.content.Context;
import android.util.Log;

import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.LearnTestTypeClasses.bo.CourseResultBean;
import com.jalvivik.app.practisespeaking.bo.LanguageFunctionDataBeans;
import com.jalvivik.app.practisespeaking.bo.LivePractiseTopicBeans;
import com.jalvivik.app.practisespeaking.bo.LiveTrainingConversationBean;
import com.jalvivik.app.practisespeaking.bo.PracticesConversationBeans;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.Logs;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only static helpers; no instance state is kept between calls.
 */
public class Parser {

    /**
     * Expects an object whose "data" array holds tag types; getString and getInt throw on a
     * missing key, which ends the loop and returns only the entries added before it, and text that
     * cannot be parsed yields an empty list.
     */
    public static ArrayList<TagBean> parseTagData(String response) {
        ArrayList<TagBean> list = new ArrayList<>();
        try {
            JSONObject mainObj = new JSONObject(response);
            JSONArray dataArray = mainObj.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                TagBean bean = new TagBean();
                JSONObject obj = dataArray.getJSONObject(i);
                // All three keys are required; a single element lacking one drops it and every
                // element after it.
                bean.setTag_type_code(obj.getString("tag_type_code"));
                bean.setTag_type_description(obj.getString("tag_type_description"));
                bean.setTag_type_id(obj.getInt("tag_type_id"));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Parses lookup rows that carry a tag id, its tag type id and twelve localized values; each
     * key is read with a throwing getter, so one incomplete row stops the parse and returns the
     * rows already added.
     */
    public static ArrayList<TagLookUpBean> parseTagLookUpData(String response) {
        ArrayList<TagLookUpBean> list = new ArrayList<>();
        try {
            JSONObject mainObject = new JSONObject(response);
            JSONArray dataArray = mainObject.getJSONArray("data");

            for (int i = 0; i < dataArray.length(); i++) {
                TagLookUpBean bean = new TagLookUpBean();
                JSONObject dataObject = dataArray.getJSONObject(i);
                bean.setTag_id(dataObject.getInt("tag_id"));
                bean.setTag_type_id(dataObject.getInt("tag_type_id"));
                // The English value comes from the plain "tag_value" key, while every other
                // language uses a "tag_value_" suffix key.
                bean.setTag_value_en(dataObject.getString("tag_value"));
                bean.setTag_value_hi(dataObject.getString("tag_value_hi"));
                bean.setTag_value_ur(dataObject.getString("tag_value_ur"));
                bean.setTag_value_ta(dataObject.getString("tag_value_ta"));
                bean.setTag_value_tl(dataObject.getString("tag_value_tl"));
                bean.setTag_value_ma(dataObject.getString("tag_value_ma"));
                bean.setTag_value_kn(dataObject.getString("tag_value_kn"));
                bean.setTag_value_ml(dataObject.getString("tag_value_ml"));
                bean.setTag_value_gu(dataObject.getString("tag_value_gu"));
                bean.setTag_value_pu(dataObject.getString("tag_value_pu"));
                bean.setTag_value_be(dataObject.getString("tag_value_be"));
                bean.setTag_value_or(dataObject.getString("tag_value_or"));

                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return list;

    }

    /**
     * Builds the learn sync payload: level_data holds levels, each level holds lesson_data, and
     * each lesson carries its answered questions and per-question-type scores; device id, guest
     * flag and user id are added at the top.
     */
    public static String createLearnSyncJson(Context activity, AdaptiveDBHelper helper) {
        // Each level triggers further database reads for its attempt date, lessons, answered
        // questions and type scores, so the query count grows with levels times lessons.
        ArrayList<LearnLevelBean> levelList = helper.getLevels();
        JSONObject mainObject = new JSONObject();
        try {
            JSONArray levelArray = new JSONArray();
            for (int i = 0; i < levelList.size(); i++) {
                // mainObject is replaced on each level pass, so the top-level keys added after the
                // loop land on the instance from the last pass, or the initial one when there are
                // no levels. If an exception occurs inside the loop, the returned text is that
                // fresh object, usually "{}".
                mainObject = new JSONObject();
                JSONObject levelDataObject = new JSONObject();

                int levelId = levelList.get(i).getLevelId();
                levelDataObject.put("level_id", levelId);
                // The language prefix is read from preferences on every level and falls back to an
                // empty string when unset.
                levelDataObject.put("level_language", PreferenceConnector.readString(activity, "Language_prefix", ""));
                String attemtDate = helper.getSyncMasterAttemtDateByLvlId(levelId);
                levelDataObject.put("attempt_date", attemtDate);

                ArrayList<LearnSubLevelBean> subLevelList = helper.getSubLevels(levelId);
                JSONArray subLevelArray = new JSONArray();
                for (int j = 0; j < subLevelList.size(); j++) {
                    JSONObject subLevelDataObject = new JSONObject();

                    int subLvlId = subLevelList.get(j).getSubLevelId();
                    int achPercent = subLevelList.get(j).getAchievedPercent();
                    int progress = subLevelList.get(j).getProgress();

                    int isFinish = 0;
                    // A lesson counts as finished only at exactly 100 percent; 99 gives is_finish
                    // 0 and 100 gives 1.
                    if (achPercent == 100)
                        isFinish = 1;

                    subLevelDataObject.put("lesson_id", subLvlId);
                    // "score" is filled from the progress value, while the achieved percent goes
                    // into "gain_percent".
                    subLevelDataObject.put("score", progress);
                    subLevelDataObject.put("gain_percent", achPercent);
                    subLevelDataObject.put("is_finish", isFinish);
                    subLevelDataObject.put("datetime", subLevelList.get(j).getTakenDate());
                    subLevelDataObject.put("rating", subLevelList.get(j).getRating());

                    // Each answered question becomes an object holding its question id and the
                    // option the user picked.
                    ArrayList<SyncData> qList = helper.getSyncableLearnData(levelId, subLvlId);
                    JSONArray quesArray = new JSONArray();
                    for (int k = 0; k < qList.size(); k++) {
                        JSONObject quesObj = new JSONObject();
                        SyncData syncData = qList.get(k);
                        quesObj.put("question_id", syncData.getQ_id());
                        quesObj.put("option_id", syncData.getUser_option());
                        quesArray.put(quesObj);
                    }

                    // Each type score becomes a one-key object keyed by the question-type value,
                    // so two types give an array of two single-entry objects rather than one
                    // merged object.
                    ArrayList<CourseResultBean> learnModuleScore = helper.getScoreOfQuestionTypeModule(subLvlId, activity);
                    JSONArray modulescoreArray = new JSONArray();
                    for (CourseResultBean bean : learnModuleScore) {
                        JSONObject moduleObj = new JSONObject();
                        moduleObj.put(bean.getQuesTypeValue(), bean.getScore());
                        modulescoreArray.put(moduleObj);
                    }

                    // Only lessons with answered questions are synced
                    if (quesArray.length() > 0) {

                        // max_q_id is the id of the last entry in the order getSyncableLearnData
                        // returned, not a computed maximum; with three answers it is the entry at
                        // index 2, converted to text by optString.
                        JSONObject maxObj = (JSONObject) quesArray.get(quesArray.length() - 1);
                        subLevelDataObject.put("max_q_id", maxObj.optString("question_id", ""));
                        subLevelDataObject.put("total_ques", quesArray.length());
                        subLevelDataObject.put("questions", quesArray);
                        subLevelDataObject.put("QuestionTypePercent", modulescoreArray);
                        subLevelArray.put(subLevelDataObject);

                    }

                }
                // A level whose lessons all had no answered questions is left out entirely, even
                // though its attempt date was already read.
                if (subLevelArray.length() > 0) {
                    levelDataObject.put("lesson_data", subLevelArray);
                    levelArray.put(levelDataObject);
                }
            }
            mainObject.put("level_data", levelArray);
            mainObject.put("device_id", Engine.getUniqueID(activity));
            // A missing user id defaults to "0", which marks the payload as guest (1); any other
            // stored id sends 2, and user_id is always sent as the stored string.
            String userId = PreferenceConnector.readString(activity, "userId", "0");
            if (userId.equals("0"))
                mainObject.put("is_guest", 1);
            else
                mainObject.put("is_guest", 2);
            mainObject.put("user_id", userId);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Leap", e.getMessage());
        }
        return mainObject.toString();
    }

    /**
     * Wraps each stored practice string in the "PracticeSet" array, for example
     * {"PracticeSet":["a","b"]}; the strings are added as JSON strings, so any JSON text inside
     * them is escaped rather than nested.
     */
    public static String createPracticeJson(Context context, AdaptiveDBHelper helper) {
        JSONArray practiceArray = new JSONArray();
        JSONObject mainObj = new JSONObject();
        try {

            ArrayList<String> list = helper.getIntelligentPracticeData();
            for (int i = 0; i < list.size(); i++) {
                practiceArray.put(list.get(i));
            }
            mainObj.put("PracticeSet", practiceArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainObj.toString();
    }

    /**
     * Topic fields are optional with defaults, but "q_data" is read with getJSONArray, so a topic
     * without it throws, is not added, and stops parsing of all later topics.
     */
    public static ArrayList<PlaySectionBean> parsePlaySectionData(String response) {
        ArrayList<PlaySectionBean> playList = new ArrayList<>();

        try {
            JSONObject mainObj = new JSONObject(response);
            JSONArray topicDataArr = mainObj.getJSONArray("data");

            for (int i = 0; i < topicDataArr.length(); i++) {
                JSONObject topicObject = topicDataArr.getJSONObject(i);

                int topicId = topicObject.optInt("topic_id", 0);
                String topicTitle = topicObject.optString("topic_title", "");
                String topicImg = topicObject.optString("topic_img", "");
                String topicDesc = topicObject.optString("topic_desc", "");
                String topicLang = topicObject.optString("topic_language", "");
                String topicDateAdded = topicObject.optString("topic_date_added", "");

                PlaySectionBean secBean = new PlaySectionBean();
                secBean.setTopic_date_added(topicDateAdded);
                secBean.setTopic_desc(topicDesc);
                secBean.setTopic_id(topicId);
                secBean.setTopic_image(topicImg);
                secBean.setTopic_lang(topicLang);
                secBean.setTopic_title(topicTitle);
                // Every parsed topic starts as not favourite ("0") and not played (0), whatever
                // the server sent.
                secBean.setIsfavorite("0");
                secBean.setIsPlayed(0);

                JSONArray quesArray = topicObject.getJSONArray("q_data");
                ArrayList<LearnQuestionBean> quesList = new ArrayList<>();
                for (int k = 0; k < quesArray.length(); k++) {
                    JSONObject quesObj = quesArray.getJSONObject(k);
                    String q_type = quesObj.optString("q_type", "");
                    String q_id = quesObj.optString("q_id", "");
                    String question = quesObj.optString("question", "");
                    String instruction = quesObj.optString("instruction", "");
                    String suggetion = quesObj.optString("suggestion", "");
                    String tag_repl_lang = quesObj.optString("question_tag_replacement_language", "");
                    // The answer position defaults to "-1"; it is later parsed with
                    // Integer.parseInt, so a non-numeric value such as "" or "B" throws and ends
                    // the whole parse with only the earlier topics returned.
                    String answerPos = quesObj.optString("answer", "-1");

                    // The question's subcategory is the parent topic id read again, with a default
                    // of -1 instead of the 0 used for the topic bean itself.
                    int subCatId = topicObject.optInt("topic_id", -1);

                    LearnQuestionBean questionBean = new LearnQuestionBean();
                    questionBean.setQuesId(q_id);
                    questionBean.setQuesType(q_type);
                    // Play questions get a fixed category of 1, status 0 and blank assessment
                    // heads and update time.
                    questionBean.setQuesCatId(1);
                    questionBean.setQuesStatus(0);
                    questionBean.setQuesSubCatId(subCatId);
                    questionBean.setQ_asses_Head_1("");
                    questionBean.setQ_asses_Head_2("");
                    questionBean.setQ_asses_Head_3("");
                    questionBean.setQ_asses_Head_4("");
                    questionBean.setQ_asses_Head_5("");
                    questionBean.setLastUpdated("");

                    LearnQuesLangCrossRefBean refBean = new LearnQuesLangCrossRefBean();
                    // "-1" from a missing answer is stored as -1.
                    refBean.setAns_opsID(Integer.parseInt(answerPos));
                    refBean.setLang_Id("");
                    refBean.setLast_Updated("");
                    refBean.setQues_Id(q_id);
                    refBean.setQues_Text(question);
                    refBean.setQues_Ttl(instruction);
                    refBean.setSuggetion(suggetion);
                    // The same q_id fills both the question id and the unique id on the
                    // cross-reference bean, and also links each option to its question.
                    refBean.setQuesUniq_Id(q_id);
                    refBean.setStatus(0);
                    refBean.setTag_replace_lang(tag_repl_lang);

                    questionBean.setRefBean(refBean);

                    // Options are optional; when the array is missing or empty, setOptionList is
                    // never called for that question.
                    JSONArray optArray = quesObj.optJSONArray("options");
                    ArrayList<LearnQuestionOptionBean> optionList = new ArrayList<>();
                    if (optArray != null && optArray.length() > 0) {
                        for (int l = 0; l < optArray.length(); l++) {
                            int is_Correct = -1;
                            int almstCrt = -1;
                            // Each option is plain text at index l, and its id is that zero-based
                            // position, so ["a","b","c"] get ids 0, 1 and 2.
                            String optionTxt = optArray.optString(l, "");
                            // The suggestion and the answer tag-replacement language are
                            // question-level values copied onto every option, while almost-correct
                            // is fixed at -1 with an empty suggestion.
                            String suggestion = quesObj.optString("suggestion", "");
                            String almstCrtsuggestion = "";
                            String tagReplaceLang = quesObj.optString("answer_tag_replacement_language", "");

                            LearnQuestionOptionBean questionOptionBean = new LearnQuestionOptionBean();
                            questionOptionBean.setQues_UniquId(q_id);
                            questionOptionBean.setOptionText(optionTxt);
                            questionOptionBean.setOption_Id(l);
                            questionOptionBean.setSuggeion(suggestion);
                            questionOptionBean.setAlmostCorrect(almstCrt);
                            questionOptionBean.setAlmostCorrectSugge(almstCrtsuggestion);
                            questionOptionBean.setIs_asses_head_1_correct("");
                            questionOptionBean.setIs_asses_head_2_correct("");
                            questionOptionBean.setIs_asses_head_3_correct("");
                            questionOptionBean.setIs_asses_head_4_correct("");
                            questionOptionBean.setIs_asses_head_5_correct("");
                            questionOptionBean.setTagReplaceLang(tagReplaceLang);

                            optionList.add(questionOptionBean);
                        }
                        questionBean.setOptionList(optionList);
                    }
                    quesList.add(questionBean);
                }
                secBean.setQuestionBeans(quesList);
                playList.add(secBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return playList;
    }

    /**
     * Fills the practice tables only where they are empty. With an empty language-function table
     * it loads the asset, inserts it and then always runs the conversation loader; otherwise it
     * loads conversations only if their table is empty. The topic table is handled the same way,
     * and the topic loader itself calls the live-training loader. The count checks sit outside any
     * try, so their exceptions reach the caller; the method otherwise returns true even when a
     * loader failed.
     */
    public static boolean PeerToPeerParseAndSaveMethod(Context mContext) {
        AdaptiveDBHelper dbHelper = AdaptiveDBHelper.getInstance(mContext);
        MyPreferences preferences = MyPreferences.getInstance(mContext);
        ArrayList<LanguageFunctionDataBeans> data = new ArrayList<>();
        if ((dbHelper.getPeerToPeerCount("language_function_master_table")) <= 0) {
            String response = Engine.getDataFromAssets(mContext, "language_function_master.txt");
            try {
                JSONObject mainObject = new JSONObject(response);
                // When "error" is true, no durations or marker are stored and the list stays
                // empty, but the insert and the conversation loader below still run.
                if (!mainObject.getBoolean("error")) {
                    // The three level durations and the last-updated marker are required keys; a
                    // missing one throws, skipping the insert and the conversation load.
                    preferences.setBasicTotalDuration(mainObject.getInt("basic_total_time"));
                    preferences.setIntermediateTotalDuration(mainObject.getInt("intermediate_total_time"));
                    preferences.setAdvanceTotalDuration(mainObject.getInt("advanced_total_time"));
                    preferences.setLanguageFunctionLastUpdate(mainObject.getString("last_updated"));

                    JSONArray dataArray = mainObject.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        LanguageFunctionDataBeans beans = new LanguageFunctionDataBeans();
                        JSONObject object = dataArray.getJSONObject(i);
                        // Missing ids and level ids default to 1; duration and last-used start at
                        // "0" for every row.
                        beans.setId(object.optInt("lang_func_id", 1));
                        beans.setName(object.optString("lang_func_name", ""));
                        beans.setImage(object.optString("lang_func_img", ""));
                        beans.setLastUpdated(object.optString("last_updated", ""));
                        beans.setDuration("0");
                        beans.setLastUsed("0");
                        beans.setLevelId(object.optInt("level_id", 1));
                        data.add(beans);
                    }
                }
                dbHelper.insertIntolanguageMasterTable(data);
                // The conversation load is inside the same try, so any parse failure above also
                // skips it.
                parseAndSaveConversationData(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if ((dbHelper.getPeerToPeerCount("language_function_conversation_table")) <= 0) {
                parseAndSaveConversationData(mContext);
            }
        }
        if ((dbHelper.getPeerToPeerCount("language_function_topic_table")) <= 0) {
            parseAndSaveLivePractiseResponse(mContext);
        } else {
            if ((dbHelper.getPeerToPeerCount("live_training_conversation_table")) <= 0) {
                parseAndSaveLiveTrainingConversationResponse(mContext);
            }
        }
        return true;
    }

    /**
     * Reads the conversation data from the files directory, extracting the bundled zip there on
     * first use; later calls read the already extracted text file.
     */
    private static void parseAndSaveConversationData(Context context) {
        AdaptiveDBHelper dbHelper = AdaptiveDBHelper.getInstance(context);
        MyPreferences preferences = MyPreferences.getInstance(context);
        ArrayList<PracticesConversationBeans> data = new ArrayList<>();

        String internalMemPath = context.getFilesDir().getAbsolutePath();
        String response = "";
        String language_function_data_loc = internalMemPath + File.separator + "language_function_conversation.txt";

        if (!(new File(language_function_data_loc)).exists()) {
            if (Engine.unzipLearnFile(context, "language_function_conversation.zip", internalMemPath)) {
                response = Engine.readDataFromInternalStorage(language_function_data_loc);
            } else {
                // After a failed unzip the response stays empty, the JSONObject constructor
                // throws, and the catch below leaves the table untouched.
                Log.i("Leap", "Some error occured while unzipping");
            }
        } else {
            response = Engine.readDataFromInternalStorage(language_function_data_loc);
        }
        try {
            JSONObject mainObject = new JSONObject(response);
            // "data" is an array of arrays; every inner array's conversation lines are flattened
            // into one list.
            if (!mainObject.getBoolean("error")) {
                JSONArray dataArray = mainObject.getJSONArray("data");
                // The last-updated marker is required and is stored before the rows are parsed, so
                // it is saved even if a later row fails.
                preferences.setLanguageFunctionConversationLastUpdate(mainObject.getString("last_updated"));

                for (int j = 0; j < dataArray.length(); j++) {
                    JSONArray array = dataArray.getJSONArray(j);
                    for (int i = 0; i < array.length(); i++) {
                        PracticesConversationBeans beans = new PracticesConversationBeans();
                        JSONObject object = array.getJSONObject(i);
                        // Only the conversation id (default 0) and text (default "") are optional;
                        // every other key is required, and since the insert follows the loops, one
                        // bad line means no rows are inserted at all.
                        beans.setConversation_id(object.optInt("lang_func_conversation_id", 0));
                        beans.setConversation_text(object.optString("lang_func_conversation_text"));
                        beans.setConvertation_text_id(object.getInt("lang_func_conversation_text_id"));
                        beans.setLanguage_function_level_id(object.getInt("language_func_level_id"));
                        beans.setLanguage_function_id(object.getInt("lang_func_id"));
                        beans.setHindi_txt(object.getString("conversation_text_hi"));
                        beans.setBengali_txt(object.getString("conversation_text_be"));
                        beans.setPunjabi_txt(object.getString("conversation_text_pu"));
                        beans.setGujarati_txt(object.getString("conversation_text_gu"));
                        beans.setMarathi_txt(object.getString("conversation_text_ma"));
                        beans.setMalayam_txt(object.getString("conversation_text_ml"));
                        beans.setOdia_txt(object.getString("conversation_text_or"));
                        beans.setKannada_txt(object.getString("conversation_text_kn"));
                        beans.setTamil_txt(object.getString("conversation_text_ta"));
                        beans.setTelugu_txt(object.getString("conversation_text_tl"));
                        beans.setUrdu_txt(object.getString("conversation_text_ur"));
                        beans.setConversation_audio(object.getString("conversation_audios"));
                        // Timestamps start at "0" and rows are marked unsynced (0).
                        beans.setStartTimeStamp("0");
                        beans.setEndTimeStamp("0");
                        beans.setIsSync(0);
                        int hasExpression = object.optInt("has_core_expression_text", 0);
                        beans.setHas_core_expression(hasExpression);
                        // Expression text is read, as a required key, only when the flag is
                        // exactly 1; any other flag value stores an empty string.
                        if (hasExpression == 1)
                            beans.setExpression_text(object.getString("core_expression_text"));
                        else
                        	beans.setExpression_text("");
                        data.add(beans);
                    }
                }
                dbHelper.insertIntolanguageFunctionTable(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the topic list from assets and, after inserting it, fills the live-training table if
     * that table is still empty.
     */
    private static void parseAndSaveLivePractiseResponse(Context context) {
        AdaptiveDBHelper dbHelper = AdaptiveDBHelper.getInstance(context);
        ArrayList<LivePractiseTopicBeans> livepractisedata = new ArrayList<LivePractiseTopicBeans>();
        String json = Engine.getDataFromAssets(context, "language_function_topic.txt");
        MyPreferences preferences = MyPreferences.getInstance(context);
        livepractisedata.clear();
        try {
            JSONObject mainObject = new JSONObject(json);
            // The marker is read with getString before the error check, so it is stored even when
            // "error" is true, and a missing marker throws before anything is parsed.
            preferences.setLanguageFunctionTopicLastUpdate(mainObject.getString("last_updated"));
            if (!mainObject.getBoolean("error")) {
                JSONArray array = mainObject.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject dataObject = array.getJSONObject(i);
                    LivePractiseTopicBeans practisebean = new LivePractiseTopicBeans();
                    // All six topic keys are required; one missing key aborts the batch, and
                    // neither the insert nor the live-training load happens.
                    practisebean.setTopic_id(dataObject.getInt("topic_id"));
                    practisebean.setLanguage_func_level_id(dataObject.getInt("lang_func_level_id"));
                    practisebean.setLanguage_func_id(dataObject.getInt("lang_func_id"));
                    practisebean.setTopic_name(dataObject.getString("topic_name"));
                    practisebean.setTopic_img(dataObject.getString("topic_img"));
                    practisebean.setLast_updated(dataObject.getString("last_updated"));
                    livepractisedata.add(practisebean);
                }
                dbHelper.insertIntoLanguageFunctionTopicTable(livepractisedata);
                // Reached only after a successful insert, which is how a first fill of the topic
                // table also fills the conversations.
                if ((dbHelper.getPeerToPeerCount("live_training_conversation_table")) <= 0) {
                    parseAndSaveLiveTrainingConversationResponse(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same extract-once pattern as the conversation loader; each conversation's text
     * lines become separate rows that share its conversation and topic ids.
     */
    private static void parseAndSaveLiveTrainingConversationResponse(Context context) {
        AdaptiveDBHelper dbHelper = AdaptiveDBHelper.getInstance(context);
        ArrayList<LiveTrainingConversationBean> livetrainigconvdata = new ArrayList<LiveTrainingConversationBean>();
        MyPreferences preferences = MyPreferences.getInstance(context);

        String json = "";

        String internalMemPath = context.getFilesDir().getAbsolutePath();
        String live_training_coversation_data_loc = internalMemPath + File.separator + "live_training_coversation_data.txt";
        if (!(new File(live_training_coversation_data_loc)).exists()) {
            if (Engine.unzipLearnFile(context, "live_training_coversation_data.zip", internalMemPath)) {
                json = Engine.readDataFromInternalStorage(live_training_coversation_data_loc);
            } else {
                // A failed unzip leaves json empty, so parsing throws below and nothing is
                // inserted.
                Log.i("Leap", "Some error occured while unzipping");
            }
        } else {
            json = Engine.readDataFromInternalStorage(live_training_coversation_data_loc);
        }

        livetrainigconvdata.clear();
        try {
            JSONObject mainObject = new JSONObject(json);
            // The marker is read with optString, so a missing one stores an empty string, and it
            // is stored before the error check.
            preferences.setLanguageTopicDataLastUpdate(mainObject.optString("last_updated"));
            if (!mainObject.getBoolean("error")) {
                // optJSONArray and optJSONObject return null for a missing key, so the next access
                // throws; the catch then skips the insert, leaving the table empty.
                JSONArray dataarray = mainObject.optJSONArray("data");
                for (int i = 0; i < dataarray.length(); i++) {
                    JSONObject dataObject = dataarray.optJSONObject(i);
                    JSONObject cov_dataObject = dataObject.optJSONObject("conv_data");
                    // Missing ids default to 1 for the conversation and 0 for the topic.
                    int conversation_id = cov_dataObject.optInt("conversation_id", 1);
                    int conversation_topic_id = cov_dataObject.optInt("conversation_topic_id", 0);
                    JSONArray cov_textArray = dataObject.optJSONArray("conv_text");

                    for (int j = 0; j < cov_textArray.length(); j++) {
                        JSONObject JObject = cov_textArray.getJSONObject(j);

                        LiveTrainingConversationBean practisebean = new LiveTrainingConversationBean();
                        practisebean.setConversation_id(conversation_id);
                        practisebean.setConversation_topic_id(conversation_topic_id);
                        practisebean.setConversation_text_id(JObject.optString("conversation_text_id", ""));
                        practisebean.setConversation_text(JObject.optString("conversation_text", ""));
                        practisebean.setConversation_audio_file(JObject.optString("expert_audio_file", ""));
                        // Speaker matching is exact and case-sensitive: "Sender" or a missing key
                        // gives true, and any other value such as "sender" or "Receiver" gives
                        // false.
                        practisebean.setSender(JObject.optString("is_sender", "Sender").equals("Sender") ? true : false);
                        practisebean.setEndTimeStamp("0");
                        practisebean.setStartTimeStamp("0");
                        practisebean.setIsSync(0);
                        livetrainigconvdata.add(practisebean);
                    }

                }
                // The insert runs once, after every conversation has been parsed, so an exception
                // partway through inserts nothing.
                dbHelper.insertIntoLiveTrainingConversationTable(livetrainigconvdata);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the bundled country list, whose top level is an array of objects; names default to an
     * empty string and ids to 61. The raw text is printed through Logs first, and any failure
     * returns the countries parsed so far.
     */
    public static ArrayList<CountryListModel> parseAndGetCountryData(Context context) {
        ArrayList<CountryListModel> list = new ArrayList<>();
        try {
            String data = Engine.getDataFromAssets(context, "countryJson.txt");
            Logs.print(data);
            JSONArray jsonArray = new JSONArray(data);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject dataObj = jsonArray.getJSONObject(i);
                String name = dataObj.optString("Country", "");
                int countryId = dataObj.optInt("Country_Id", 61);
                CountryListModel countryListModel = new CountryListModel();
                countryListModel.setCountryid(countryId);
                countryListModel.setCountryname(name);
                list.add(countryListModel);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}
