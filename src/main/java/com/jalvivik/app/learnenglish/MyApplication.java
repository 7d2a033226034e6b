/*
 * Keeps one process-wide instance reachable through getInstance, and one lazily built Volley queue
 * that takes every caller's requests, each tagged. The rest is plain shared state: a screen sets a
 * value or list before starting the next screen, and the next screen reads it back through the
 * same instance. Nothing here is persisted, so it all starts again from the field initialisers and
 * onCreate defaults when the process is recreated. Getters hand out the stored objects themselves,
 * so a list that one screen changes is changed for every reader.
 */
package com.jalvivik.app.learnenglish;

import android.app.Application;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.app.modelclasses.LearnLevelBean;
import com.app.modelclasses.LearnQuestionBean;
import com.flurry.android.FlurryAgent;
import com.jalvivik.app.dailyquiz.bo.DailyQuizBean;
import com.jalvivik.app.dailyquiz.bo.PlayBean;
import com.jalvivik.app.dailyquiz.bo.VocabularyBean;
import com.jalvivik.app.homesections.beanandenum.AboutUsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The application object named in the manifest. It owns the Volley request queue and holds the
 * state that screens hand to each other: the fonts and language of instruction, the lesson being
 * played (level, sub-level, question list) and the lists shown in the side drawers.
 */
public class MyApplication extends Application {

    private static final String TAG = MyApplication.class.getSimpleName();

    /**
     * Set in onCreate, which runs before any activity is created; getInstance returns null before
     * that point.
     */
    private static MyApplication mInstance;

    private RequestQueue mRequestQueue;

    /** Font of the language of instruction; set by Engine.setGlobalTypeface. */
    private Typeface typeface;
    private Typeface btnTypeface;
    /** Prefix of the language of instruction ("hi", "ta"...); set by Engine.setGlobalTypeface. */
    private String selectedLang;

    private int levelId;
    private int sublevelId;
    private String learnLevelName;
    private String learnSubLevelName;
    /**
     * This list and the five lists below start empty rather than null; a setter called with null
     * would make its getter return null.
     */
    private ArrayList<LearnQuestionBean> learnQList = new ArrayList<LearnQuestionBean>();

    /** 1 or 2: which live-training partner was chosen (read by LiveTrainingConect). */
    private int category_ID;
    /** A UserLevelEnum value (1 to 3). */
    private int userLevelLiveTraining;

    /** Screen to return to from a play-section flow, and the tab position there. */
    private String fromScreenName = "";
    private int fromScreenPos;

    private ArrayList<LearnLevelBean> courseList = new ArrayList<LearnLevelBean>();
    private ArrayList<DailyQuizBean> quizList = new ArrayList<DailyQuizBean>();
    private ArrayList<PlayBean> playList = new ArrayList<PlayBean>();
    private ArrayList<VocabularyBean> vocabList = new ArrayList<VocabularyBean>();
    private ArrayList<AboutUsBean> aboutUsList = new ArrayList<AboutUsBean>();

    /** True while the phone rings (IncomingCallBrodcast). */
    private boolean is_call_incoming;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Defaults so callers get a usable font even before the language of instruction sets its
        // own; selectedLang has no default and stays null until set.
        typeface = Typeface.DEFAULT;
        btnTypeface = Typeface.DEFAULT_BOLD;
    }

    /**
     * Returns the static reference only; it never creates an instance.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    private RequestQueue getRequestQueue() {
        // Built on first use from the application context, so the queue is not tied to any
        // activity's lifetime; later calls reuse the same queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Queues the request under the given tag, or under TAG when the tag is empty.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // TextUtils.isEmpty treats null and zero length as empty, while a tag of only spaces is
        // kept as given. Example: addToRequestQueue(req, null) tags req with the class's simple
        // name, MyApplication.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Reports one view of the named screen to the analytics service.
     */
    public void trackScreenView(String screenName) {
        // A fresh one-entry map on each call; for example, trackScreenView("Live Training Topic
        // Screen") logs the event screen_view with screen_name set to that text.
        Map<String, String> params = new HashMap<String, String>();
        params.put("screen_name", screenName);
        FlurryAgent.logEvent("screen_view", params);
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getBtnTypeface() {
        return btnTypeface;
    }

    public void setBtnTypeface(Typeface btnTypeface) {
        this.btnTypeface = btnTypeface;
    }

    public String getSelectedLang() {
        return selectedLang;
    }

    public void setSelectedLang(String selectedLang) {
        this.selectedLang = selectedLang;
    }

    public int getLevelId() {
        return levelId;
    }

    /**
     * levelId and sublevelId stay 0 until a screen sets them, so a reader cannot tell an unset id
     * from an id of 0.
     */
    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public int getSublevelId() {
        return sublevelId;
    }

    public void setSublevelId(int sublevelId) {
        this.sublevelId = sublevelId;
    }

    public String getLearnLevelName() {
        return learnLevelName;
    }

    public void setLearnLevelName(String learnLevelName) {
        this.learnLevelName = learnLevelName;
    }

    public String getLearnSubLevelName() {
        return learnSubLevelName;
    }

    public void setLearnSubLevelName(String learnSubLevelName) {
        this.learnSubLevelName = learnSubLevelName;
    }

    public ArrayList<LearnQuestionBean> getLearnQList() {
        return learnQList;
    }

    public void setLearnQList(ArrayList<LearnQuestionBean> learnQList) {
        // Stores the caller's list itself, not a copy, so later changes the caller makes to it
        // show through getLearnQList.
        this.learnQList = learnQList;
    }

    public int getCategory_ID() {
        return category_ID;
    }

    /**
     * No check here: any int is stored, not only 1 or 2.
     */
    public void setCategory_ID(int category_ID) {
        this.category_ID = category_ID;
    }

    public int getUserLevelLiveTraining() {
        return userLevelLiveTraining;
    }

    public void setUserLevelLiveTraining(int userLevelLiveTraining) {
        this.userLevelLiveTraining = userLevelLiveTraining;
    }

    public String getFromScreenName() {
        return fromScreenName;
    }

    public void setFromScreenName(String fromScreenName) {
        this.fromScreenName = fromScreenName;
    }

    public int getFromScreenPos() {
        return fromScreenPos;
    }

    public void setFromScreenPos(int fromScreenPos) {
        this.fromScreenPos = fromScreenPos;
    }

    public ArrayList<LearnLevelBean> getCourseList() {
        return courseList;
    }

    public void setCourseList(ArrayList<LearnLevelBean> courseList) {
        this.courseList = courseList;
    }

    public ArrayList<DailyQuizBean> getQuizList() {
        return quizList;
    }

    public void setQuizList(ArrayList<DailyQuizBean> quizList) {
        this.quizList = quizList;
    }

    public ArrayList<PlayBean> getPlayList() {
        return playList;
    }

    public void setPlayList(ArrayList<PlayBean> playList) {
        this.playList = playList;
    }

    public ArrayList<VocabularyBean> getVocabList() {
        return vocabList;
    }

    public void setVocabList(ArrayList<VocabularyBean> vocabList) {
        this.vocabList = vocabList;
    }

    public ArrayList<AboutUsBean> getAboutUsList() {
        return aboutUsList;
    }

    public void setAboutUsList(ArrayList<AboutUsBean> aboutUsList) {
        this.aboutUsList = aboutUsList;
    }

    public void setIs_call_incoming(boolean is_call_incoming) {
        this.is_call_incoming = is_call_incoming;
    }
}
