/*
 * Downloads four kinds of speaking-practice content from the server and stores them in the local
 * SQLite database through AdaptiveDBHelper. onHandleIntent sets up the shared helpers, then queues
 * four independent Volley POST requests. Each request sends its own last_updated value from
 * MyPreferences so the server can return only newer rows. Each listener hands the raw reply to a
 * parser that fills bean lists, writes them to the database and saves the reply's last_updated
 * under the matching preference key. The requests are not chained, so their replies may be parsed
 * in any order, and none uses another's result.
 */
package com.jalvivik.app.practisespeaking;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.practisespeaking.bo.LanguageFunctionDataBeans;
import com.jalvivik.app.practisespeaking.bo.LivePractiseTopicBeans;
import com.jalvivik.app.practisespeaking.bo.LiveTrainingConversationBean;
import com.jalvivik.app.practisespeaking.bo.PracticesConversationBeans;
import com.jalvivik.app.practisespeaking.bo.SyncBackAudioBeans;
import com.jalvivik.app.servercommunication.WebServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncBackDataService extends IntentService {
    /**
     * Shared Volley tag on all four requests, which lets them be cancelled as one group by tag.
     */
    String TAGG = "SYNCINGDATA";
    MyPreferences authPreferences;
    WebServiceHandler handler;
    AdaptiveDBHelper dbHelper;

    public SyncBackDataService() {
        super("SyncBackDataService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The three helpers are assigned before any request is built, because getParams and the
        // parsers read these fields later from the Volley callbacks.
        dbHelper = AdaptiveDBHelper.getInstance(SyncBackDataService.this);
        handler = new WebServiceHandler(SyncBackDataService.this);
        authPreferences = MyPreferences.getInstance(SyncBackDataService.this);
        // Each call only queues its request and returns, so onHandleIntent finishes before any
        // reply arrives and the parsing runs later in the listeners.
        volleygetLanguageFunctionData();
        volleygetLanguageFunctionConversationData();

        volleygetLanguageFunctionTopics();
        volleygetTopicConversationData();
    }

    /**
     * Get Language Proficiency Functions From server
     */

    private void volleygetLanguageFunctionData() {

        // POST whose form body comes from getParams below; the reply text is passed unchanged to
        // getLanguageFunctionData.
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://learning-service.example/api_new/practicespeaking/get_language_function_data",
                new Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {
                        try {
                            getLanguageFunctionData(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {


            // Volley calls this when it builds the request body, so the stored timestamp is read
            // at send time rather than when the request object is created.
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("last_updated", authPreferences.getLanguageFunctionLastUpdate());

                return params;
            }
        };


        // Adding request to request queue
        jsonObjReq.setTag(TAGG);
        // 15000 ms starting timeout, up to 3 retries, backoff multiplier 1.0: each retry adds the
        // current timeout times 1.0, so the attempts wait 15, 30, 60 and 120 seconds.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, 3, 1.0f));
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "SyncBackData");

    }

    /**
     * Language Proficiency Functions Parsing & SQLite Insertion
     */
    private void getLanguageFunctionData(String response) {
        // Stays empty when error is true, so the insert below then receives an empty list.
        ArrayList<LanguageFunctionDataBeans> data = new ArrayList<>();

        try {
            JSONObject mainObject = new JSONObject(response);
            // A true error flag skips the level totals, the rows and the timestamp; a missing
            // error key throws and skips the insert as well.
            if (!mainObject.getBoolean("error")) {
                // The three level totals are stored before any row is read, so they are kept even
                // if a later row fails to parse.
                authPreferences.setBasicTotalDuration(mainObject.getInt("basic_total_time"));
                authPreferences.setIntermediateTotalDuration(mainObject.getInt("intermediate_total_time"));
                authPreferences.setAdvanceTotalDuration(mainObject.getInt("advanced_total_time"));

                JSONArray dataArray = mainObject.getJSONArray("data");
                // Every element must carry all five keys read below; getInt and getString throw on
                // a missing key, which jumps to the catch and drops the whole batch, insert
                // included.
                for (int i = 0; i < dataArray.length(); i++) {
                    LanguageFunctionDataBeans beans = new LanguageFunctionDataBeans();
                    JSONObject object = dataArray.getJSONObject(i);
                    beans.setId(object.getInt("lang_func_id"));
                    beans.setName(object.getString("lang_func_name"));
                    beans.setImage(object.getString("lang_func_img"));
                    beans.setLastUpdated(object.getString("last_updated"));
                    // Duration and last-used are not in the reply and start as "0" on every
                    // incoming row.
                    beans.setDuration("0");
                    beans.setLastUsed("0");
                    beans.setLevelId(object.getInt("level_id"));
                    data.add(beans);
                }
                // The stored timestamp moves forward only once every row has parsed; a row that
                // fails leaves it, so the next request asks for the same rows again.
                authPreferences.setLanguageFunctionLastUpdate(mainObject.getString("last_updated"));

            }
            // Runs outside the error check, so an error reply passes an empty list here.
            dbHelper.insertOrUpdateLanguageFunctionTable(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Get Language Proficiency Functions Conversation From server
     */
    private void volleygetLanguageFunctionConversationData() {
        // Same request pattern as volleygetLanguageFunctionData, with its own endpoint, timestamp
        // key and parser.
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://learning-service.example/api_new/practicespeaking/get_conversation",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            getLanguageFunctionConversationData(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {


            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // Uses the conversation timestamp key, separate from the function-list key, so
                // each feed advances on its own.
                params.put("last_updated", authPreferences.getLanguageFunctionConversationLastUpdate());
                return params;
            }
        };
        jsonObjReq.setTag(TAGG);
        // Same timeout schedule as the other requests: 15, 30, 60 and 120 seconds.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, 3, 1.0f));
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "SyncBackData");


    }

    /**
     * Language Proficiency Functions Conversation Data Parsing & SQLite Insertion
     */
    private void getLanguageFunctionConversationData(String response) {
        // Filled in step with data: each conversation row adds one audio row, so both lists end
        // with the same length.
        ArrayList<PracticesConversationBeans> data = new ArrayList<>();
        ArrayList<SyncBackAudioBeans> audioFileList = new ArrayList<>();

        try {
            JSONObject mainObject = new JSONObject(response);
            if (!mainObject.getBoolean("error")) {
                // data is an array of arrays; for example [[a, b], [c]] yields three conversation
                // beans and three audio rows.
                JSONArray dataArray = mainObject.getJSONArray("data");
                for (int j = 0; j < dataArray.length(); j++) {
                    JSONArray array = dataArray.getJSONArray(j);
                    for (int i = 0; i < array.length(); i++) {

                        PracticesConversationBeans beans = new PracticesConversationBeans();
                        JSONObject object = array.getJSONObject(i);
                        // Audio rows are keyed by lang_func_id rather than the conversation id, so
                        // every line of one language function shares the same audio id.
                        SyncBackAudioBeans audioBeans = new SyncBackAudioBeans();
                        audioBeans.setAudio_url(object.getString("conversation_audios_url"));
                        audioBeans.setId(object.getInt("lang_func_id"));
                        // Each new audio row starts with its downloaded flag at 0.
                        audioBeans.setIs_downloaded(0);
                        audioFileList.add(audioBeans);
                        beans.setConversation_id(object.getInt("lang_func_conversation_id"));
                        beans.setConversation_text(object.getString("lang_func_conversation_text"));
                        beans.setConvertation_text_id(object.getInt("lang_func_conversation_text_id"));
                        beans.setLanguage_function_level_id(object.getInt("language_func_level_id"));
                        beans.setLanguage_function_id(object.getInt("lang_func_id"));
                        // All eleven translation keys are read with getString, so a reply missing
                        // any one of them aborts the whole batch.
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

                        // Only the value 1 reads core_expression_text; 0 or any other value stores
                        // an empty string, and the key may then be absent.
                        int hasExpression = object.getInt("has_core_expression_text");
                        beans.setHas_core_expression(hasExpression);
                        if (hasExpression == 1) {

                            beans.setExpression_text(object.getString("core_expression_text"));
                        } else {
                            beans.setExpression_text("");
                        }


                        data.add(beans);
                    }

                }

                // Both inserts, and the new timestamp, are stored only when error is false and
                // every row has parsed; an exception anywhere in the loop skips all three.
                authPreferences.setLanguageFunctionConversationLastUpdate(mainObject.getString("last_updated"));
                // The timestamp is saved before these two inserts, so if the first insert throws,
                // the audio insert is skipped but the new timestamp is already kept.
                dbHelper.InsertOrUpdateLanguageFunctionConversationTable(data);
                dbHelper.insertIntoAudioTable(audioFileList);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Same request pattern as the other fetches, here for the topic list, sending the topic
     * timestamp key.
     */
    private void volleygetLanguageFunctionTopics() {

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://learning-service.example/api_new/peertopeer/get_topic_list",
                new Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {
                        try {
                            getLanguageFunctionTopics(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {


            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("last_updated", authPreferences.getLanguageFunctionTopicLastUpdate());
                return params;
            }
        };


        // Adding request to request queue
        jsonObjReq.setTag(TAGG);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, 3, 1.0f));
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "SyncBackData");

    }

    /**
     * Every topic element must carry all six keys read below; one missing key makes getInt or
     * getString throw and drops the whole list.
     */
    private void getLanguageFunctionTopics(String response) {

        ArrayList<LivePractiseTopicBeans> livepractisedata = new ArrayList<>();
        livepractisedata.clear();
        try {
            JSONObject jObject = new JSONObject(response);
            if (!jObject.getBoolean("error")) {
                JSONArray array = jObject.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {

                    JSONObject dataObject = array.getJSONObject(i);
                    LivePractiseTopicBeans practisebean = new LivePractiseTopicBeans();
                    practisebean.setTopic_id(dataObject.getInt("topic_id"));
                    practisebean.setLanguage_func_level_id(dataObject.getInt("lang_func_level_id"));
                    practisebean.setLanguage_func_id(dataObject.getInt("lang_func_id"));
                    practisebean.setTopic_name(dataObject.getString("topic_name"));
                    practisebean.setTopic_img(dataObject.getString("topic_img"));
                    practisebean.setLast_updated(dataObject.getString("last_updated"));

                    livepractisedata.add(practisebean);

                }
                // Here the insert comes before the timestamp save, the reverse of the conversation
                // parser, so an insert that throws leaves the old timestamp.
                dbHelper.insertOrUpdateLanguageFunctionTopicTable(livepractisedata);
                // Stored only after the rows have parsed and been stored. An error reply, or a
                // missing key, leaves the old timestamp.
                authPreferences.setLanguageFunctionTopicLastUpdate(jObject.getString("last_updated"));

            }

        } catch (Exception e) {
            // Unlike the other parsers, this catch also logs the message under the peer tag before
            // printing the stack trace.
            Log.i("peer", "Sync back topic catch  " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Same request pattern again, for topic conversations, sending the topic-data timestamp key.
     */
    private void volleygetTopicConversationData() {

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://learning-service.example/api_new/peertopeer/get_coversation_data",
                new Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {
                        try {
                            getTopicConversationData(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {


            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("last_updated", authPreferences.getLanguageTopicDataLastUpdate());
                return params;
            }
        };


        // Adding request to request queue
        jsonObjReq.setTag(TAGG);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, 3, 1.0f));
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "SyncBackData");

    }

    /**
     * Each data element holds a conv_data object with the ids and a conv_text array of lines;
     * every line becomes one conversation bean and one audio row.
     */
    private void getTopicConversationData(String response) {
        ArrayList<LiveTrainingConversationBean> livetrainigconvdata = new ArrayList<>();
        ArrayList<SyncBackAudioBeans> audioFileList = new ArrayList<>();
        livetrainigconvdata.clear();
        try {

            JSONObject jObject = new JSONObject(response);

            if (!jObject.getBoolean("error")) {
                JSONArray dataarray = jObject.optJSONArray("data");
                for (int i = 0; i < dataarray.length(); i++) {
                    JSONObject dataObject = dataarray.optJSONObject(i);

                    JSONObject cov_dataObject = dataObject.optJSONObject("conv_data");
                    // Missing ids fall back to defaults, conversation_id 1 and
                    // conversation_topic_id 0, and every line of this element shares both values.
                    int conversation_id = cov_dataObject.optInt("conversation_id", 1);
                    int conversation_topic_id = cov_dataObject.optInt("conversation_topic_id", 0);

                    JSONArray cov_textArray = dataObject.optJSONArray("conv_text");
                    for (int j = 0; j < cov_textArray.length(); j++) {
                        JSONObject JObject = cov_textArray.getJSONObject(j);

                        SyncBackAudioBeans audioBeans = new SyncBackAudioBeans();

                        // Read with getString, so a line without conversation_audio_file aborts
                        // the whole batch, unlike the opt reads with defaults below.
                        audioBeans.setAudio_url(JObject.getString("conversation_audio_file"));
                        // Audio rows here are keyed by topic id, so all lines of one topic share
                        // the same id.
                        audioBeans.setId(conversation_topic_id);
                        audioBeans.setIs_downloaded(0);
                        audioFileList.add(audioBeans);
                        LiveTrainingConversationBean practisebean = new LiveTrainingConversationBean();
                        practisebean.setConversation_id(conversation_id);
                        practisebean.setConversation_topic_id(conversation_topic_id);
                        // Absent text fields become empty strings instead of throwing.
                        practisebean.setConversation_text_id(JObject.optString("conversation_text_id", ""));
                        practisebean.setConversation_text(JObject.optString("conversation_text", ""));
                        // The bean's audio comes from expert_audio_file, a different key from the
                        // file stored in the audio table above.
                        practisebean.setConversation_audio_file(JObject.optString("expert_audio_file", ""));
                        // True when is_sender equals "Sender" or is absent; any other value, for
                        // example "Receiver", gives false.
                        practisebean.setSender(JObject.optString("is_sender", "Sender").equals("Sender"));
                        // Every row starts with both timestamps "0" and isSync 0, whatever the
                        // server sent.
                        practisebean.setEndTimeStamp("0");
                        practisebean.setStartTimeStamp("0");
                        practisebean.setIsSync(0);
                        livetrainigconvdata.add(practisebean);

                    }

                }

                // Both inserts run before the timestamp is saved, and only when error is false.
                dbHelper.insertOrUpdateTopicConversationData(livetrainigconvdata);
                dbHelper.insertIntoLiveAudioTable(audioFileList);
                // Stored only once the rows have parsed, and not on an error reply. optString
                // stores an empty string when last_updated is absent, instead of throwing.
                authPreferences.setLanguageTopicDataLastUpdate(jObject.optString("last_updated"));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
