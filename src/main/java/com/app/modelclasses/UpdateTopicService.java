package com.app.modelclasses;

import android.app.IntentService;
import android.content.Intent;

import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.servercommunication.WebServiceDetails;
import com.jalvivik.app.servercommunication.WebServiceHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches the play topics with their questions (playnew/get_play_data, the same shape as the
 * topicdata.txt asset) and saves the topics that are not stored yet. Topics already stored are
 * left as they are, so their favourite flag is kept. It waits until the play hub has seeded the
 * bundled topics and bots (TopicFragment seeds them only while no topic but the language topic is
 * stored), so on the first start it does nothing.
 */
public class UpdateTopicService extends IntentService {

    public UpdateTopicService() {
        super("UpdateTopicService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            AdaptiveDBHelper dbHelper = AdaptiveDBHelper.getInstance(this);
            if (!dbHelper.getIsTopicExist(MyPreferences.getInstance(this).getPlayLangTopic())) {
                return;
            }
            Map<String, Object> params = new LinkedHashMap<String, Object>();
            String json = new WebServiceHandler(this).makeServiceCall(
                    WebServiceDetails.WS_URL + WebServiceDetails.TOPIC_WISE_QUESTION, 2, params);
            if (json != null && json.trim().length() > 0) {
                saveNewTopics(dbHelper, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the topics of a play-data response (error "") that topic_table does not hold yet and
     * returns them.
     */
    static ArrayList<PlaySectionBean> saveNewTopics(AdaptiveDBHelper dbHelper, String json) throws Exception {
        ArrayList<PlaySectionBean> newTopics = new ArrayList<PlaySectionBean>();
        JSONObject mainObj = new JSONObject(json);
        if (mainObj.getString("error").length() == 0) {
            for (PlaySectionBean topic : Parser.parsePlaySectionData(json)) {
                if (!dbHelper.checkIsTopicExist(topic.getTopic_id())) {
                    newTopics.add(topic);
                }
            }
            if (newTopics.size() > 0) {
                dbHelper.savePlayData(newTopics);
            }
        }
        return newTopics;
    }
}
