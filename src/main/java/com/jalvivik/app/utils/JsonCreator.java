/*
 * Builds the form parameters for posting survey results. They are user_id from the "userId"
 * preference (default "0"), device_id from Engine, and "data". "data" holds JSON shaped as
 * {"survey_item":[{survey_id, date_attempted, is_attempted, total_quest_count,
 * questions:[{question_id, answer_id}]}]}, with one item per map key. Surveys appear in HashMap
 * key order, which is not defined. If building the JSON throws, the error is printed and the
 * parameters are still returned. "data" then holds whatever was added so far, or "{}" when
 * survey_item was never put.
 */
package com.jalvivik.app.utils;

import android.content.Context;

import com.app.modelclasses.Engine;
import com.jalvivik.app.modelclasses.SurveyBeans;
import com.jalvivik.app.modelclasses.SurveyQuestionBeans;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonCreator {
    public static Map<String, String> getSurveyJsonParams(Context context, HashMap<SurveyBeans, ArrayList<SurveyQuestionBeans>> sync_hash) {
        String user_id = PreferenceConnector.readString(context, "userId", "0");
        Map<String, String> params = new HashMap<String, String>();
        // The keys are copied into a list so each one can be reached by the index i, which runs up
        // to sync_hash.size().
        ArrayList<SurveyBeans> item_survey = new ArrayList<>();
        for (SurveyBeans key : sync_hash.keySet()) {
            item_survey.add(key);
        }

        JSONObject outer_obj = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < sync_hash.size(); i++) {
                SurveyBeans beans = item_survey.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("survey_id", beans.getSurveYId());
                jsonObject.put("date_attempted", beans.getAttempteddatel());
                jsonObject.put("is_attempted", beans.getIs_attempted());
                jsonObject.put("total_quest_count", beans.getQuestionCount());
                JSONArray jsonArrayquestion = new JSONArray();
                ArrayList<SurveyQuestionBeans> beans_question = sync_hash.get(beans);

                // A null question list throws here; the exception is caught below and the rest of
                // the JSON is not built.
                for (int j = 0; j < beans_question.size(); j++) {
                    SurveyQuestionBeans surveyQuestionBeans = beans_question.get(j);
                    JSONObject jsonObjectquestion = new JSONObject();
                    jsonObjectquestion.put("question_id", surveyQuestionBeans.getQuestion());
                    jsonObjectquestion.put("answer_id",surveyQuestionBeans.getAnswerIndex());

                    jsonArrayquestion.put(jsonObjectquestion);
                }
                jsonObject.put("questions", jsonArrayquestion);
                jsonArray.put(jsonObject);
            }
            outer_obj.put("survey_item", jsonArray);

        } catch (Exception e) {
            e.printStackTrace();
        }


        params.put("user_id", user_id);
        params.put("device_id", Engine.getUniqueID(context));
        params.put("data", outer_obj.toString());
        return params;
    }
}
