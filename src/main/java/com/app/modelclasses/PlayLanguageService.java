package com.app.modelclasses;

import android.app.IntentService;
import android.content.Intent;

import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.servercommunication.WebServiceDetails;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Vernacular play sync: fetches the play topic of the user's language
 * (playnew/get_play_data_vernacular, same shape as the play data), saves it with its questions and
 * remembers its id as the play language topic. NewHomeScreen starts it when that topic is missing
 * and the language is not English.
 */
public class PlayLanguageService extends IntentService {

    public PlayLanguageService() {
        super("PlayLanguageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String language = PreferenceConnector.readString(this, "Language_prefix", "");
            if (language.length() == 0) {
                return;
            }
            Map<String, Object> params = new LinkedHashMap<String, Object>();
            params.put("language", language);
            String json = new WebServiceHandler(this).makeServiceCall(
                    WebServiceDetails.WS_URL + WebServiceDetails.GET_USER_LANGUAGE_TOPIC_NEW, 2, params);
            if (json == null || json.trim().length() == 0) {
                return;
            }
            AdaptiveDBHelper dbHelper = AdaptiveDBHelper.getInstance(this);
            UpdateTopicService.saveNewTopics(dbHelper, json);
            ArrayList<PlaySectionBean> topics = Parser.parsePlaySectionData(json);
            if (topics.size() > 0 && dbHelper.checkIsTopicExist(topics.get(0).getTopic_id())) {
                MyPreferences.getInstance(this).setPlayLangTopic(topics.get(0).getTopic_id());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
