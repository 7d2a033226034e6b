/*
 * Lists play-section topics, favourites first, from a local database that is seeded from bundled
 * asset files the first time. onCreateView checks whether topics exist for the stored language
 * topic id. If they don't, InsertTopicData loads bot records (only when none are stored) and topic
 * data from assets into the database on a background thread, then builds the list on the UI
 * thread. Otherwise the list is built at once. setTopicAdapter reads every topic, shortList splits
 * off the favourites into data, and they are put back at the front.
 */
package com.jalvivik.app.newplaysection.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.app.modelclasses.Parser;
import com.app.modelclasses.PlaySectionBean;
import com.jalvivik.app.dailyquiz.bo.BotBeans;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.TopicListModelClass;
import com.jalvivik.app.newplaysection.adapters.NewTopicAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicFragment extends Fragment {

    RecyclerView recyclerView;
    View mainView;
    AdaptiveDBHelper dbHelper;
    int lanTopicId;
    private ArrayList<TopicListModelClass> topicNameList;
    NewTopicAdapter topicAdapter;
    /**
     * Holds the favourites split off by shortList; it is cleared and reused on each call.
     */
    ArrayList<TopicListModelClass> data=new ArrayList<TopicListModelClass>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.topic_fragments, container, false);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.topic_recycler);
        MyPreferences authpref = MyPreferences.getInstance(getActivity());
        lanTopicId = authpref.getPlayLangTopic();
        dbHelper = AdaptiveDBHelper.getInstance(getActivity());

        // Records the start time and the section name in static Engine fields.
        Engine.TrackStartTime = Engine.getCurrentTime();
        Engine.APP_SECTION = "Play Section";
        // The presence of topics for lanTopicId decides whether the asset seeding has to run.
        if (dbHelper.getIsTopicExist(lanTopicId) == false) {
            new InsertTopicData().execute();
        } else {
            setTopicAdapter();
        }

return mainView;
    }
    /**
     * Runs inside doInBackground. bot.txt is read only when no bots are stored, and its bots are
     * inserted only when its "error" field is an empty string; the topic data is parsed
     * afterwards.
     */
    private void parseAndInsertBotData() {
        if(dbHelper.getIsBotExist()==false) {
            try {
                String responseData = Engine.getDataFromAssets(getActivity(), "bot.txt");
                ArrayList<BotBeans> arrBotBeans = new ArrayList<>();
                JSONObject json = new JSONObject(responseData);
                if (json.getString("error").length() == 0) {
                    JSONArray qList = json.getJSONArray("data");
                    int qLen = qList.length();
                    for (int i = 0; i < qLen; i++) {
                        JSONObject qData = qList.getJSONObject(i);
                        BotBeans bean = new BotBeans();
                        bean.setBot_id(qData.getString("bot_id"));
                        bean.setBot_image(qData.getString("bot_image"));
                        bean.setCity(qData.getString("city"));
                        bean.setCorrect_ques_prob(qData.getString("correct_ques_prob"));
                        bean.setFirst_name(qData.getString("first_name"));
                        bean.setGender(qData.getString("gender"));
                        bean.setLanguage(qData.getString("language"));
                        bean.setLast_name(qData.getString("last_name"));
                        bean.setTime_taken(qData.getString("time_taken"));
                        bean.setUsed_counter(qData.getString("used_counter"));

                        arrBotBeans.add(bean);
                    }
                    dbHelper.insertBotData(arrBotBeans);
                }
            } catch (Exception e) {
                // Topic data is still loaded when reading or parsing the bot file fails.
                parseTopicDataJson();
                e.printStackTrace();

            }

        }parseTopicDataJson();
    }
    /**
     * Touches the RecyclerView, so it must run on the UI thread: it is called either from
     * onCreateView or from onPostExecute.
     */
    private void setTopicAdapter() {
        topicNameList = dbHelper.getTopicData();
// For example, topics A, B(fav), C, D(fav) end up as B, D, A, C, with order kept inside each
// group.
shortList();
        // favourite topics are shown first
        topicNameList.addAll(0,data);

        topicAdapter = new NewTopicAdapter(getActivity(), topicNameList);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(topicAdapter);
    }
    /**
     * The loading bar is shown on the UI thread in onPreExecute, the asset parsing and inserting
     * runs off it, and dismissing the bar and building the list happen back on the UI thread.
     */
    private class InsertTopicData extends AsyncTask<Void, Void, Void> {
        LoadingBar loading;

        public InsertTopicData() {
            loading = new LoadingBar(getActivity());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.show("Loading data..", getActivity());

        }

        @Override
        protected Void doInBackground(Void... params) {
            parseAndInsertBotData();

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);

            loading.dismiss();
            setTopicAdapter();

        }

    }
    private void parseTopicDataJson() {
        // getActivity returns null once the fragment is detached, which can happen while the
        // background work is running; the load is then skipped.
        if (getActivity() != null) {

            String responseStr = Engine.getDataFromAssets(getActivity(), "topicdata.txt");

            JSONObject serverResponseJsonObj = null;
            try {
                serverResponseJsonObj = new JSONObject(responseStr);
                // Topics are saved only when the file's "error" field is empty.
                if (serverResponseJsonObj.getString("error").length() == 0) {
                    ArrayList<PlaySectionBean> topicList = Parser.parsePlaySectionData(responseStr);
                    dbHelper.savePlayData(topicList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Requires topicNameList to be loaded first. Entries whose is_favorite equals "1" (ignoring
     * case) go into data and are then removed from topicNameList with removeAll, which matches
     * entries using equals.
     */
    private void shortList() {
        data.clear();

        for(int i=0;i<topicNameList.size();i++)
        {
            TopicListModelClass topicBean=topicNameList.get(i);
            if(topicBean.getIs_favorite().equalsIgnoreCase("1"))
            {
                data.add(topicBean);
            }

        }
        topicNameList.removeAll(data);




    }
}
