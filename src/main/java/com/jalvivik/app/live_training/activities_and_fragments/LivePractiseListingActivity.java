/*
 * Builds one flat row list from two database queries for the level stored in MyApplication, gives
 * the adapter both the full list and a shown copy, and lets the search box filter the shown rows
 * on every keystroke. A touch listener turns a single tap into an adapter position, which
 * openTopic looks up in the shown list. onCreate fixes the order: database helper first, then the
 * toolbar, the rows and finally the free-conversation check. Each resume restarts the session when
 * the shared session flag says it has ended.
 */
package com.jalvivik.app.live_training.activities_and_fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.peertopeer.dialogscreen.PractiseMoreDialog;
import com.jalvivik.app.practisespeaking.adapter.LiveRecycleViewAdapter;
import com.jalvivik.app.practisespeaking.bo.LivePractiseTopicBeans;
import com.jalvivik.app.utils.SessionConstants;

import java.util.ArrayList;

/**
 * Live topic list of the level chosen in PracticeSpeakingLevelActivity: the recommended topics
 * first, then every topic of the level, each group under a header row (a bean with an empty
 * image). A tap opens LiveTrainingConect with the topic. A free user without plan time is told
 * here how many free conversations are left; choosing to subscribe returns RESULT_OK with
 * "userWantsToSubscribe" (set by PractiseMoreDialog).
 */
public class LivePractiseListingActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    RecyclerView recyclerView;
    SearchView searchView;
    LiveRecycleViewAdapter adapter;
    AdaptiveDBHelper adaptiveDBHelper;
    /**
     * All rows are built once in initView; shownTopicList starts as a copy of it and is the list
     * that openTopic indexes by adapter position.
     */
    ArrayList<LivePractiseTopicBeans> topicList = new ArrayList<>();
    ArrayList<LivePractiseTopicBeans> shownTopicList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_practise_listing);
        // Fetched before initView and showFreeConversationDialog, because both of them query it.
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupActionBar();
        initView();
        showFreeConversationDialog();
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setTitle(HomeEnumModule.LIVE_TRAINING.toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.live_topic_list);
        searchView = (SearchView) findViewById(R.id.live_topic_search);

        // This int is 0 if no screen has set it; the recommended query takes it as text, the
        // full-topic query as an int.
        int userLevel = MyApplication.getInstance().getUserLevelLiveTraining();
        ArrayList<LivePractiseTopicBeans> recommended = adaptiveDBHelper.getRecommendedTopic(String.valueOf(userLevel));
        ArrayList<LivePractiseTopicBeans> topics = adaptiveDBHelper.getConversationTopic(userLevel);
        // Headers are added only when there are recommendations. Example: 2 recommended and 5
        // level topics give 9 rows (header, 2 topics, header, 5 topics); with none recommended
        // there are just the 5 topics and no header.
        if (recommended.size() > 0) {
            topicList.add(headerRow(getString(R.string.live_recommended_topics)));
            topicList.addAll(recommended);
            topicList.add(headerRow(getString(R.string.live_all_topics)));
        }
        topicList.addAll(topics);
        // Both lists hold the same bean objects, so a change to a bean shows in both; only which
        // beans each list holds can differ.
        shownTopicList.addAll(topicList);

        adapter = new LiveRecycleViewAdapter(this, topicList, shownTopicList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new TopicTouchListener());

        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Search here");
        searchView.setOnQueryTextListener(this);

        ((MyApplication) getApplication()).trackScreenView("Live Training Topic Screen");
    }

    /**
     * The empty image is what openTopic uses to tell a header from a topic, so a real topic with
     * an empty image would also be skipped.
     */
    private LivePractiseTopicBeans headerRow(String title) {
        LivePractiseTopicBeans bean = new LivePractiseTopicBeans();
        bean.setTopic_name(title);
        bean.setTopic_img("");
        return bean;
    }

    /**
     * Without plan time, a user who has not paid and still has free conversations (frequency 0 to
     * 4) sees how many are left, with the choice to subscribe.
     */
    private void showFreeConversationDialog() {
        MyPreferences authPreferences = MyPreferences.getInstance(this);
        int frequency = authPreferences.getFreeFrequency();
        // All three must hold: no plan duration left, never paid, and frequency at most 4.
        // Example: frequency 3 with duration 0 and no past payment shows the dialog with 3, while
        // frequency 5 shows nothing. A negative frequency also passes.
        if (adaptiveDBHelper.getPaymentDuration() <= 0 && !authPreferences.getUserPaidBefore() && frequency <= 4) {
            new PractiseMoreDialog(this).show(frequency, false);
        }
    }

    private void openTopic(int position) {
        // RecyclerView reports -1 (NO_POSITION) for a child with no adapter position, and
        // filtering may have shrunk the shown list, so both ends are checked.
        if (position < 0 || position >= shownTopicList.size()) {
            return;
        }
        LivePractiseTopicBeans bean = shownTopicList.get(position);
        // Header rows have no image and open nothing.
        if (bean.getTopic_img() == null || bean.getTopic_img().equals("")) {
            return;
        }
        Intent intent = new Intent(LivePractiseListingActivity.this, LiveTrainingConect.class);
        intent.putExtra("header_text", bean.getTopic_name());
        intent.putExtra("topic_id", bean.getTopic_id());
        startActivity(intent);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Runs on every keystroke; a null query is sent as an empty string.
        adapter.getFilter().filter(newText == null ? "" : newText);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling; onQueryTextChange has
        // already filtered the list.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs on the first resume right after onCreate, so an ended session restarts as
        // soon as the screen shows.
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(this, adaptiveDBHelper);
        }
    }

    /**
     * RecyclerView has no item click listener: a single tap is mapped to the row under it.
     */
    private class TopicTouchListener implements RecyclerView.OnItemTouchListener {
        private final GestureDetector gestureDetector = new GestureDetector(LivePractiseListingActivity.this,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // True only when a tap ends, so a scroll or fling leaves onTouchEvent
                        // false and the RecyclerView still scrolls.
                        return true;
                    }
                });

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && gestureDetector.onTouchEvent(e)) {
                openTopic(rv.getChildAdapterPosition(child));
                // Returning true hands the rest of the gesture to onTouchEvent below, which
                // ignores it.
                return true;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
