package com.jalvivik.app.constants;

import com.jalvivik.app.dailyquiz.utils.UserAnswerBeans;
import com.jalvivik.app.learnenglish.leveltestclasses.bo.LevelTestReviewBean;
import com.jalvivik.app.modelclasses.ModelAnswerreview;

import java.util.ArrayList;
import java.util.HashMap;

import twitter4j.Twitter;
import twitter4j.auth.RequestToken;

/**
 * App-wide ids and the state that screens pass along through static fields.
 */
public class Constants {

    // Badge root ids (badge_root_id of badge_master_table / badge_stats_table / user_badges) of the
    // play-section badges. The other roots are written as numbers where they are used: 1, 19, 21,
    // 23 to 25 and 27 to 36.
    public static final int QUIZ_WIZZ = 15;         // quizzes played
    public static final int WINNING_THEAM = 16;     // quizzes won
    public static final int WINNING_STREAK = 17;    // quizzes won in a row
    public static final int TOPIC_MASTERY = 18;     // quizzes won on one topic
    public static final int PHOTO_FINISH = 6;       // tied quizzes
    public static final int LOOSING_STREAK = 7;     // quizzes lost in a row
    public static final int OUT_FOR_A_DUCK = 8;     // quizzes lost without a point
    public static final int QUIZ_TENACITY = 9;      // days played in a row
    public static final int FALSE_STARTER = 10;     // wins after a wrong first answer
    public static final int QUIZ_QUIST = 11;        // best score in one quiz (absolute value)
    public static final int KING_COBRA = 12;        // total points (absolute value)
    public static final int SOCIAL_MASTERY = 13;    // friends challenged
    public static final int SOCIAL_CONSCIENCE = 14; // days with a friend challenge in a row

    /** Analytics (Flurry) API key. */
    public static final String FLURRY_ID = "JALVIVIK_FLURRY_API_KEY";
    /** Ad unit of the full-screen ads shown on result screens. */
    public static final String Interstitial_ID = "JALVIVIK_INTERSTITIAL_AD_UNIT";

    /** PreferenceConnector key of the push-notification device token. */
    public static final String DEVICE_TOKEN = "device_token";
    /** Intent extra carrying the Twitter authorisation URL to TwitterWebviewLogin. */
    public static final String EXTRA_URL = "extra_url";
    /** PreferenceConnector key of the number of placement-test levels ("level_count"). */
    public static final String Total_LevelCount = "Total_LevelCount";

    /** Question audio to download: maps with an "audio_url" key, walked by fileCount. */
    public static ArrayList<HashMap<String, String>> audioUrlList = new ArrayList<HashMap<String, String>>();
    /** Expert audio to download: maps with an "audio_url" key, walked by fileCountAudiou. */
    public static ArrayList<HashMap<String, String>> audioUrlListexpert = new ArrayList<HashMap<String, String>>();
    public static int fileCount = 0;
    public static int fileCountAudiou = 0;

    /** Placement test: answers for the review screen, numbered by que_count. */
    public static ArrayList<ModelAnswerreview> arrayAnswerreview = new ArrayList<ModelAnswerreview>();
    public static int que_count = 0;
    /** Placement test: points over all levels, and the question total the server gave. */
    public static int Total_levelpoint = 0;
    public static int placementtotal_question_count = 0;

    /** Level test: answers for its review pager. */
    public static ArrayList<LevelTestReviewBean> LevelAnswerReview = new ArrayList<LevelTestReviewBean>();

    /** Learn tests: questions shown since start, and ids of the speaking questions answered. */
    public static int Quizze_count = 0;
    public static ArrayList<String> qarray = new ArrayList<String>();
    /** Position of the lesson opened last in its level's list. */
    public static int Current_Lesson = 0;

    /** Daily quiz: the answers given, sent with the result. */
    public static ArrayList<UserAnswerBeans> userAnswerBeansList = new ArrayList<UserAnswerBeans>();

    /**
     * Play: score kept when the user surrenders, topic of the quiz, and "1" once an asynchronous
     * quiz is done.
     */
    public static int Surrender_score = 0;
    public static String SELECTEDTOPICNAME = "";
    public static String isAsynQuizDone = "0";

    /** Name of the section on screen, for tracking. */
    public static String Present_StatusClass = "";
    /** Which call the shared language/placement web services were made for. */
    public static String webservicecheck_user = "";
    public static String webservicetype = "";

    /** Twitter session of TwitterScreenInvite while the user authorises the app. */
    public static Twitter twitter;
    public static RequestToken rToken;
}
