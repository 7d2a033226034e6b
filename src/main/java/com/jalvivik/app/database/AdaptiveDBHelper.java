package com.jalvivik.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import com.app.modelclasses.CustomSort;
import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnAudioBean;
import com.app.modelclasses.LearnLevelBean;
import com.app.modelclasses.LearnQuesLangCrossRefBean;
import com.app.modelclasses.LearnQuesPassageBean;
import com.app.modelclasses.LearnQuesPsgCrssRef;
import com.app.modelclasses.LearnQuestionBean;
import com.app.modelclasses.LearnQuestionOptionBean;
import com.app.modelclasses.LearnSubLevelBean;
import com.app.modelclasses.MyPreferences;
import com.app.modelclasses.PlayHistoryBean;
import com.app.modelclasses.PlayOptionBeans;
import com.app.modelclasses.PlayOptionSyncBean;
import com.app.modelclasses.PlayQuestionBeans;
import com.app.modelclasses.PlayReviewQuizBean;
import com.app.modelclasses.PlaySectionBean;
import com.app.modelclasses.QuizHistoryBeans;
import com.app.modelclasses.SyncData;
import com.app.modelclasses.SyncPlayQuizBean;
import com.app.modelclasses.TagBean;
import com.app.modelclasses.TagLookUpBean;
import com.app.modelclasses.TrackAppBean;
import com.app.modelclasses.TrackBean;
import com.app.modelclasses.UserDataBean;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.dailyquiz.bo.BotBeans;
import com.jalvivik.app.dailyquiz.bo.DrawerGroupBean;
import com.jalvivik.app.dailyquiz.bo.PrevQuizBean;
import com.jalvivik.app.dailyquiz.bo.ReportQuesBean;
import com.jalvivik.app.dailyquiz.utils.DailyQuizDataBeans;
import com.jalvivik.app.dialogs.screen.OnlineCollectNotifyDialog;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.homesections.beanandenum.HomeScreenBean;
import com.jalvivik.app.homesections.beanandenum.RecommandationBean;
import com.jalvivik.app.leaderboard.bo.BadgeFragmentBean;
import com.jalvivik.app.leaderboard.bo.BadgeStatsBean;
import com.jalvivik.app.leaderboard.bo.BadgesBean;
import com.jalvivik.app.leaderboard.bo.LeaderboardBean;
import com.jalvivik.app.leaderboard.bo.UserBadgeBean;
import com.jalvivik.app.learnenglish.AppModule;
import com.jalvivik.app.learnenglish.LearnTestTypeClasses.bo.CourseResultBean;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnsection.fragmentsandactivity.LearnQuestionTypeBean;
import com.jalvivik.app.live_training.bo.PaymentBean;
import com.jalvivik.app.modelclasses.FriendListModelClass;
import com.jalvivik.app.modelclasses.SurveyBeans;
import com.jalvivik.app.modelclasses.SurveyQuestionBeans;
import com.jalvivik.app.modelclasses.TopicListModelClass;
import com.jalvivik.app.practisespeaking.bo.LanguageFunctionDataBeans;
import com.jalvivik.app.practisespeaking.bo.LivePractiseTopicBeans;
import com.jalvivik.app.practisespeaking.bo.LiveTrainingConversationBean;
import com.jalvivik.app.practisespeaking.bo.PracticesConversationBeans;
import com.jalvivik.app.practisespeaking.bo.SpeakingSyncBean;
import com.jalvivik.app.practisespeaking.bo.SyncBackAudioBeans;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.Logs;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Table, column and key constants, the shared instance, and the constructor
 * and accessor that open the adaptive learning database.
 */
public class AdaptiveDBHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 6;
    /**
     * The shared helper, built on the first getInstance call and kept for the rest of the process.
     * Every caller of getInstance therefore works through one SQLiteOpenHelper, and through the
     * single database object that helper caches once it is opened.
     */
    private static AdaptiveDBHelper sInstance;

    // Database Name
    private static final String DATABASE_NAME = "adaptive_db.db";

    // Table Names

    private static final String TABLE_USER = "user_table";
    /**
     * The table names from here on match the names in the CREATE statements below. Most queries in
     * this class spell table and column names out as string literals, though, so renaming a
     * constant here does not rename a table or change any query.
     */
    private static final String TABLE_FRIENDS = "user_friends";
    private static final String TABLE_TAG_LOOKUP = "tag_lookup";
    private static final String TABLE_USER_BADGE = "user_badges";
    private static final String TABLE_LEADER_BOARD = "LEADERBOARD_table";
    private static final String TABLE_PLAY_OPT = "option_play_table";
    private static final String TABLE_QUESTION = "Questions";
    private static final String TABLE_QUES_OPTION = "Questions_Options";
    private static final String TABLE_AUDIOS = "el_audios";
    private static final String TABLE_TAG = "tag";
    private static final String TABLE_LANGUAGE = "el_languages";
    private static final String TABLE_LEVELS = "el_levels";
    private static final String TABLE_TOPICS = "el_topics";
    private static final String TABLE_QUES_PASSAGE = "Question_passages";
    private static final String TABLE_QUES_PASSG_CROSS_REF = "Question_passages_cross_ref";
    private static final String TABLE_QUES_LANG_CROSS_REF = "Question_language_cross_ref";
    private static final String TABLE_TRACK_RECORD = "track_record_table";
    private static final String TABLE_TRACK_APP = "track_app_record_table";
    private static final String NEW_TABLE_TRACK_APP = "updated_track_app_record_table";

    private static final String TABLE_INTELLEGENT_LEARNING= "Intellegent_Learning";
    private static final String TABLE_LEARN_SYNC="learn_sync_table";

    private static final String TABLE_LEARN_SYNC_MASTER="learn_sync_master";

    private static final String TABLE_PRACTICS_AUDIO="table_audio";

    private static final String TABLE_LIVE_AUDIO="table_live_audio";
    private static final String TABLE_RECOMMANDATION="table_recommandation";


    private static final String TABLE_LEFT_SLIDING_DRAWER_ITEMS="slidingDrawerItem_Tbl";
    private static final String TABLE_PAYMENT_PLAN="google_payment_table";

    private static final String TABLE_BADGE_MASTER="badge_master_table";

    private static final String HOME_SCREEN_MODULE_TABLE="home_screen_module_table";

    private static final String QUESTION_TYPE_MODULE_TABLE="question_type_module_tbl";

    /**
     * These badge stats and language function table names are public, so code outside this class
     * can refer to the same tables by the same names.
     */
    public static final String TABLE_BADGE_STATS="badge_stats_table";

    public static final String TABLE_LANGUAGE_FUNCTION_MASTER="language_function_master_table";


    public static final String TABLE_LANGUAGE_FUNCTION_CONVERSATION="language_function_conversation_table";

    public static final String TABLE_LANGUAGE_FUNCTION_TOPIC="language_function_topic_table";

    public static final String TABLE_LIVE_TRAINING_CONVERSATION="live_training_conversation_table";

    private static final String PLAY_OPTION_TABLE = "play_option";
    private static final String PLAY_TOPIC_TABLE = "topic_table";
    private static final String QUIZ_HISTORY = "quiz_history";
    private static final String SYNC_PLAY_QUIZ = "sync_play_quiz";



    // Table Attributes
    // User Table
    private static final String ID="id";
    /**
     * user_table's uniq_id defaults to 1, and each user update method below matches uniq_id = 1.
     * The single user row is therefore found without its key ever being written by the code that
     * inserts it.
     */
    private static final String USER_U_ID="uniq_id";
    private static final String USER_ID="user_id";
    private static final String FIRST_NAME="first_name";
    private static final String LAST_NAME="last_name";
    private static final String GENDER="gender";
    private static final String CITY="city";
    private static final String IMAGE="image_url";
    private static final String USER_NAME="user_name";
    private static final String LANG_DATE_ADDED="date_added";
    private static final String USER_RECENT_LEVEL_ID="recent_level_id";
    private static final String USER_RECENT_LEVEL_NAME="recent_level_name";
    private static final String USER_DEVICE_ID="device_id";
    private static final String USER_LANG="language";
    private static final String LANGUAGE="language";

    // User Level id
    private static final String USER_LEVEL_ID = "level_id";


    // Leader Board Table
    private static final String RANK = "rank";
    private static final String NAME = "name";
    private static final String LEAP_SCORE = "leap_score";
    private static final String BADGES = "badge";
    private static final String SECTION_ID = "section_id";
    private static final String SECTION_IS_FAV = "section_is_fav";
    private static final String SECTION_NAME = "section_name";
    private static final String SECTION_LAST_PLAYED = "section_last_played";
    private static final String SECTION_PROGRESS = "section_progress";
    private static final String USER_TOTAL_POINTS = "user_total_points";
    private static final String BOT_TOTAL_POINTS = "bot_total_points";
    private static final String SCORE_IN_MODULE = "score";

    // friend Table
    private static final String FRIEND_ID = "id";
    private static final String FRIEND_NAME = "name";
    private static final String FRIEND_IMAGE = "image";
    private static final String FRIEND_LEAP_SCORE = "leap_score";
    private static final String FRIEND_BADGE = "badge";
    private static final String FRIEND_COIN = "coin";
    private static final String FRIEND_ONLINE_STATUS = "online_status";

    //question_survey Table

    private static final String SURVEY_TABLE = "survey_table";
    private static final String SURVEY_QUESTION_TABLE = "survey_question_table";

    private static final String SURVEY_ID="survey_id";
    private static final String QUESTION_SURVEY_ID="question";
    private static final String IS_COMPLETED="is_completed";
    private static final String IS_SYNC="is_sync";

    // tag_lookup table
    private static final String TAG_LOOKUP_ID = "tag_id";
    private static final String TAG_LOOKUP_TYPE_ID="tag_type_id";
    private static final String TAG_LOOKUP_TYPE_CODE="tag_type_code";

    /**
     * tag_lookup keeps one value column per language, named tag_value_ plus a suffix. The tag
     * formatting methods build that column name at run time from the user's language prefix. A
     * prefix with no matching column makes the lookup query throw, the exception is caught, and
     * the tag is left without a value.
     */
    private static final String TAG_LOOKUP_VALUE = "tag_value_en";
    private static final String TAG_LOOKUP_VAL_GU="tag_value_gu";
    private static final String TAG_LOOKUP_VAL_MA="tag_value_ma";
    private static final String TAG_LOOKUP_VAL_HI="tag_value_hi";
    private static final String TAG_LOOKUP_VAL_BE="tag_value_be";
    private static final String TAG_LOOKUP_VAL_KN="tag_value_kn";
    private static final String TAG_LOOKUP_VAL_ML="tag_value_ml";
    private static final String TAG_LOOKUP_VAL_OR="tag_value_or";
    private static final String TAG_LOOKUP_VAL_TA="tag_value_ta";
    private static final String TAG_LOOKUP_VAL_TL="tag_value_tl";
    private static final String TAG_LOOKUP_VAL_PU="tag_value_pu";
    private static final String TAG_LOOKUP_VAL_UR="tag_value_ur";


    // badge table
    private static final String BADGE_ID="badge_id";
    private static final String BADGE_NAME="badge_name";
    private static final String BADGE_DESC="badge_desc";
    private static final String BADGE_ACTIVE_IMAGE="badge_active_image";
    private static final String BADGE_DISABLE_IMAGE="badge_disabled_img";
    private static final String ACHEIVED="achived";
    private static final String DATE_ACHIVED="date_achived";
    private static final String DATE_ADDED="date_added";
    private static final String CRITERIA_COUNT="criteria_count";
    private static final String CRITERIA="criteria";


    // Attributes for the Questions table
    private static final String Q_ID = "question_id";
    private static final String Q_CAT_ID = "question_category_id";
    private static final String Q_SUB_CAT_ID = "question_sub_category_id";
    private static final String Q_TYPE_ID = "question_type_id";
    private static final String Q_TYPE_ID_VALUE = "question_type_id_value";
    private static final String Q_TYPE_ID_VALUE_DESCRIPTION = "question_type_id_value_des";
    private static final String QUESTION_TYPE_VALUE = "q_type_value";
    private static final String Q_PSG_ID = "passage_id";
    private static final String Q_STATUS = "question_status";
    /**
     * Holds the same text as Q_STATUS, because both Questions and Question_language_cross_ref have
     * a column called question_status. In a join of the two tables both copies therefore share one
     * name.
     */
    private static final String Q_LANG_CROSS_REF_STATUS = "question_status";
    private static final String Q_LANG_CROSS_REF_IGNORE = "is_ignore_case";
    private static final String Q_LAST_UPDATED = "last_updated";
    private static final String Q_ASS_HD_1 = "assessment_Head_1";
    private static final String Q_ASS_HD_2 = "assessment_Head_2";
    private static final String Q_ASS_HD_3 = "assessment_Head_3";
    /**
     * The leading space is part of the value. Where such a name is placed in an INSERT column
     * list, SQL reads the space as whitespace, so the value still goes to assessment_Head_4.
     */
    private static final String Q_ASS_HD_4 = " assessment_Head_4";
    private static final String Q_ASS_HD_5 = " assessment_Head_5";
    private static final String Q_LANG_CROSS_REF_TAG_REPL_LANG = "tag_replacement_language";

    // Attributes for the Question Options table
    private static final String Q_OPTION_ID = "option_id";
    private static final String Q_OPTION_UN_ID = "question_unique_id";
    private static final String Q_OPTION_TXT = "option_text";
    private static final String Q_OPTION_SUGG = "suggestion";
    private static final String Q_OPTION_ASS_HD_1_CRT = "is_assessment_head_1_correct";
    private static final String Q_OPTION_ASS_HD_2_CRT = "is_assessment_head_2_correct";
    private static final String Q_OPTION_ASS_HD_3_CRT = " is_assessment_head_3_correct";
    private static final String Q_OPTION_ASS_HD_4_CRT = " is_assessment_head_4_correct";
    private static final String Q_OPTION_ASS_HD_5_CRT = "is_assessment_head_5_correct";
    private static final String Q_OPTION_ALMST_CRT = "almost_correct";
    private static final String Q_OPTION_ALMST_CRT_SUGG = "almost_correct_suggestion";
    private static final String Q_OPTION_TAG_REPL_LANG = "tag_replacement_language";

    // Attribute for the Audios Table
    private static final String AUDIO_FILE = "audio_file";
    private static final String AUDIO_DATE_ADDED = "date_added";
    private static final String AUDIO_URL="audio_url";
    private static final String AUDIO_FEMALE_FILE="female_file";
    private static final String AUDIO_MALE_FILE="male_file";
    private static final String AUDIO_PATH="audio_path";
    private static final String AUDIO_Q_ID = "ques_id";

    // Attributes for the Tag table
    private static final String TAG_TYPE_ID = "tag_type_id";
    private static final String TAG_TYPE_CODD = "tag_type_code";
    private static final String TAG_TYPE_DESCRIPTION = "tag_type_description";

    // Attributes for the Pay Questions option table.
    private static final String OPT_ID = "option_play_id";
    private static final String OPT_QUESTION_ID = "option_question_id";
    private static final String OPT_CORRECT = "is_correct";

    /**
     * Columns of slidingDrawerItem_Tbl. drawerItemId orders the drawer, isFavorite (0 or 1) lifts
     * an item to the top, and updatedOn records the last favorite change. itemName is unique, so
     * inserting a name that is already present is refused.
     */
    private static final String DRAWER_ITEM_ID="drawerItemId";
    private static final String DRAWER_ITEM_NAME="itemName";
    private static final String DRAWER_ITEM_UPDATED_ON="updatedOn";
    private static final String DRAWER_ITEM_FAVORITE = "isFavorite";

    // Question type names

    private static final String MCQ = "MCQ";
    /**
     * These strings are the values stored in Questions.question_type_id_value and
     * question_type_module_tbl.q_type_value. The switches in getQuestionTypes and
     * getTitleByQuestionType and the CASE in updateQuestionTypeValue repeat the same text as
     * literals, so a rename must be made in all of those places.
     */
    private static final String READING_EXCERSISE = "Reading Exercise";
    private static final String WRITING_PRACTICE = "Writing Practice";
    private static final String SPEKING_EXCERSISE = "Speaking Exercise";
    private static final String SENTENCE_FORMATION = "Sentence Formation";

    // Attributes for Translation table
    private static final String ENGLISH_TXT = "english_txt";
    private static final String BENGALI_TXT = "bengali_txt";
    private static final String HINDI_TXT = "hindi_txt";
    private static final String GUJARATI_TXT = "gujarati_txt";
    private static final String MARATHI_TXT = "marathi_txt";
    private static final String TAMIL_TXT = "tamil_txt";
    private static final String TELUGU_TXT = "telugu_txt";
    private static final String KANNADA_TXT = "kannada_txt";
    private static final String MALAYALAM_TXT = "malayalam_txt";
    private static final String ODIA_TXT = "odia_txt";
    private static final String PUNJABI_TXT = "punjabi_txt";
    private static final String URDU_TXT = "urdu_txt";

    // Attributes for the Languages table.
    private static final String LANG_SUB_TTL="sub_title";
    private static final String LANG_PREFX="language_prefix";
    private static final String LANG_STS="status";
    private static final String LANG_TTL="language_title";

    // Attributes for the Levels table.
    private static final String LVL_LANG="level_language";
    private static final String LVL_RATING="rating";
    private static final String LVL_NAME="level_name";
    private static final String LVL_IMG="level_img";
    private static final String LVL_TTL_QUES="total_question";
    private static final String LVL_PAR_ID="parent_level_id";
    private static final String LVL_STATUS="status";
    private static final String LVL_DATE_ADDED="date_added";
    private static final String LVL_ACH_PERCENT="ach_percent";
    private static final String LVL_PROGRESS="progress";
    private static final String LVL_TAKEN_DATE="taken_date";
    private static final String LVL_TIME_STAMP="time_stamp";


    // Question attributes
    private static final String QUESTION_ID="question_id";
    private static final String QUESTION_TEXT="question_text";
    private static final String SUBLEVEL_ID="sublevel_id";
    private static final String Q_PSG_LANG_ID="language_id";
    private static final String LEVEL_ID="level_id";
    private static final String RIGHT_ANSWER_INDEX="right_answer_index";
    private static final String IS_FAVORITE="is_favorite";
    private static final String IS_DOWNLOADED="is_downloaded";
    private static final String USEDCOUNTER="used_counter";
    private static final String IS_QUIZ_DONE="is_quiz_done";
    private static final String LAST_UPDATED="last_updated";
    private static final String QUESTION_HINT_TXT="question_hint_txt";





    // attribute for Topic table
    private static final String TPC_LANG="topic_language";
    private static final String TPC_TTL="topic_title";
    private static final String TPC_DESC="topic_desc";
    private static final String TPC_DATE_ADDED="date_added";
    private static final String TPC_QUES="total_question";
    private static final String TPC_QUES_IDS="ques_ids";
    private static final String TPC_IMG="topic_img";
    private static final String TPC_ID="topic_id";
    private static final String TPC_ORDER=" topic_order";
    private static final String TPC_STATUS=" status";
    private static final String TPC_IS_ALL=" is_all";


    // Level id and question ids
    private static final String LVL_ID = "level_id";
    private static final String LVL_Q_IDS = "ques_ids";



    // Attribute for Topic table
    private static final String TOPIC_ID="topic_id";
    private static final String TOPIC_TITLE="topic_title";
    private static final String TOPIC_DESC="topic_desc";
    private static final String TOPIC_NAME="topic_name";
    private static final String TOPIC_IMAGE="topic_image";
    private static final String TOPIC_LANGUAGE="topic_language";

    //Attributes for Question Passage

    private static final String Q_PSG_TXT ="passage_text";

    // Attributes for the Question Passage cross reference table
    private static final String Q_PSG_CROSS_REFF_UN_ID = "question_unique_id";
    private static final String Q_PSG_CROSS_REFF_PSG_ID = "passage_id";
    private static final String Q_PSG_CROSS_REFF_IS_PARA="is_para";

    //Attributes for question Language Cross reference table

    private static final String Q_LANG_CROSS_REF_UN_ID = "question_unique_id";
    private static final String Q_LANG_CROSS_REF_LANG_ID = "language_id";
    private static final String Q_LANG_CROSS_REF_ID = "question_id";
    private static final String Q_LANG_CROSS_REF_TTL = "question_title";
    private static final String Q_LANG_CROSS_REF_TEXT = "question_text";
    private static final String Q_LANG_CROSS_REF_SUGG = "question_suggetion";
    private static final String Q_LANG_CROSS_REF_TIME_STAMP = "time_stamp";
    private static final String Q_LANG_CROSS_REF_LAST_UPDAT = "Last_Updated";

    /**
     * In Question_language_cross_ref this column defaults to -1, so a row whose answer was never
     * written reads back -1 rather than a real option id.
     */
    private static final String Q_LANG_CROSS_REF_USR_OPS_ID = "usr_answer_option_id";
    private static final String Q_LANG_CROSS_REF_ANS_OPS_ID = "answer_option_id";

// Attributes for Intellegent learning table

    private static final String MODULE_ID="m_id";

    //attributes intellegent learning sync table

    private static final String LEARN_LEVEL_ID="level_id";
    private static final String LEARN_SUB_LVL_ID="sublevel_id";
    private static final String LEARN_Q_ID="q_id";
    private static final String LEARN_USER_OPT="user_option";

    // Attributes sync

    private static final String TRACK_ID="t_id";
    private static final String TRACK_ACTIVITY="track_activity";
    private static final String TRACK_DATE="track_date";
    private static final String TRACK_TIME="track_time";
    private static final String TRACK_IS_USER_ONLINE="is_online";
    private static final String TRACK_IS_SYNC="is_sync";
    private static final String TRACK_MSTART_DATA="track_meta_start";


    //Attributes for quiz sync

    private static  final  String IS_QUIZ_SYNC="is_quiz_sync";
    private static  final  String IS_PAYMENT_SYNC="payment_sync";

    //track_app_table

    private static final String TRACK_APP_ID="t_app_id";
    private static final String TRACK_APP_DATE="track_app_date";
    private static final String TRACK_APP_TIME="track_app_time";
    private static final String TRACK_APP_ACTIVITY="track_app_activity";
    private static final String TRACK_APP_IS_SYNC="app_is_sync";
    private static final String TRACK_APP_IS_GUEST="user_is_guest";





    private static final String LEARN_TOT_QUES="tot_ques";


// attributes for learn sync master

    private static final String LEARN_SYNC_MASTER_LEVEL_ID="level_id";
    private static final String LEARN_SYNC_MASTER_ATTEMP_DATE="attempt_date";


    // Attributes for PLAY SYNC

    private String DAILY_QUIZ_TABLE="dailyQuizdata";
    private String DAILY_QUIZ_REVIEW_TABLE="ReviewQuiz";
    private String DAILY_QUIZ_QUIZ_ID="quiz_id";
    private String QUIZ_TITLE="quiz_title";
    private String QUIZ_DESC="quiz_desc";
    private String QUIZ_DATE="quiz_date";
    private static final String IS_SURRENDER="is_surrender";

    private String QUESTION_DATA="question_data";
    private String DAILY_QUIZ_IS_SYNC="is_sync";
    private String IS_ATTEMPTED="is_attempted";
    private String SCORE="score";
    private String USER_ANSWER_DATA="user_answer_data";
    private String DAILY_QUIZ_ATTEMPT_DATE="attempt_date";
    private String DAILY_QUIZ_NOTIFICATION_GENERATED="notification_generated";

    private static final String CONVERSATION_TEXT="conversation_text";

    /**
     * The report table is created with REPORTQUES_ID as its autoincrement key. deleteReportData
     * refers to that column as id, which still matches because SQLite column names ignore case.
     */
    private String REPORT_TABLE="ReportQuestion";
    private String REPORTQUES_QID="QId";
    private String REPORTQUES_QUESTION="Question";
    private String REPORTQUES_USERANSWER="UserAnswer";
    private String REPORTQUES_RIGHTANSWER="RightAnswer";
    private String REPORTQUES_OPTIONS="Options";
    private String REPORTQUES_QUESTIONTYPE="QuestionType";
    private String REPORTQUES_DATE="ReportDate";
    private String REPORTQUES_ID="Id";
    private String REPORTQUES_SUGGETION="Suggetion";





    // Attributes for the recommandation table

    private static final String RECOMMANDATION_TYPE="recommandation_type";
    private static final String RECOMMANDATION_HEADER_ID="recommandation_header_id";

    private static final String RECOMMANDATION_LSSION_ID="recommandation_lssion_id";
    private static final String RECOMMANDATION_LEVEL_ID="recommandation_level_id";
    private static final String RECOMMANDATION_MSG1="recommandation_msg1";
    private static final String RECOMMANDATION_MSG2="recommandation_msg2";
    private static final String RECOMMANDATION_IMG="recommandation_img";




    //Google Purchase Table Parameter
    private static final String  PRODUCT_ID_PAYMENT="product_id";
    private static final String  PRODUCT_AMOUNT_PAYMENT="purchase_amount";
    private static final String  PURCHASE_TOKEN_PAYMENT="purchase_token";
    private static final String  DURATION_PAYMENT="purchase_duration";
    private static final String  ORDER_ID_PAYMENT="order_id";
    private static final String  PACKAGE_NAME_PAYMENT="package_name";
    private static final String  PURCHASE_TIME_PAYMENT="purchase_time";
    private static final String  PURCHASE_STATE="purchase_state";

    private static final String BADGE_STATS_CODE_ID="badge_stats_code_id";


    // Attributes for Language function tables
    private static final String LANGUAGE_FUNCTION_ID="language_function_id";
    private static final String LANGUAGE_FUNCTION_LEVEL_ID="language_function_level_id";
    private static final String LANGUAGE_FUNCTION_CONVERSATION_TEXT_ID="language_function_conversation_text_id";



    /**
     * Column names of badge_stats_table. Each row there pairs a badge_root_id with a stats_code
     * and a stats_type and keeps a running value. The badge criteria methods find a stat by its
     * code and type and read that value.
     */
    public static final String VALUE = "value";
    public static final String STATS_TYPE = "stats_type";
    public static final String STATS_CODE="stats_code";

    private static final String QUIZ_ID = "quiz_id";
    public static final String BADGE_ROOT_ID="badge_root_id";

    // Play and quiz attributes
    private static final String DATE_ATTEMPTED="date_attempted";
    private static final String DIAMONDS="diamonds";
    private static final String DURATION="duration";
    private static final String START_TIME_STAMP="start_time_stamp";
    private static final String END_TIME_STAMP="end_time_stamp";
    private static final String TIME_TAKEN="time_taken";
    private static final String OPTION_SELECTED="option_selected";
    private static final String OPTION_TEXT="option_text";
    private static final String MESSAGE="message";
    private static final String LAST_USED="last_used";
    private static final String S_IS_ATTEMPTED="s_is_attempted";
    private static final String S_QUESTION_COUNT="s_question_count";

    /**
     * conversation_level_id is a TEXT column in language_function_conversation_table, even though
     * level ids are ints elsewhere. insertIntolanguageFunctionTable binds it as a string, and
     * getConversationData compares it with a quoted level id.
     */
    private static final String CONVERSATION_LEVEL_ID="conversation_level_id";
    private static final String LIVE_CONVERSATION_TEXT_ID = "conversation_text_id";
    private static final String LIVE_CONVERSATION_TEXT = "conversation_text";
    private static final String LIVE_CONVERSATION_AUDIO_FILE = "conversation_audio_file";
    private static final String LIVE_CONVERSATION_IS_SENDER = "is_sender";
    private static final String LIVE_CONVERSATION_TOPIC_ID = "conversation_topic_id";

    private static final String ANSWER_ID="answer_id";
    private static final String CONVERSATION_ID="conversation_id";


    private static final String PAYMENT_TYPE="payment_type";
    private static final String APP_VERSION="app_version";
    private static final String NETWORK_TYPE="network_type";
    private static final String CONNECTED_ON="connected_on";
    /**
     * Bot_Info stores every field as TEXT, including correct_ques_prob, time_taken and
     * used_counter, so BotBeans receives each of them as a string.
     */
    private static final String BOT_INFO= "Bot_Info";
    private static final String BOT_ID= "bot_id";
    private static final String BOT_IMAGE= "bot_image";
    private static final String EXPERT_AUDIO_FILE="expert_audio_file";
    private static final String EXPRESSION="expression";
    private static final String CORRECT_QUES_PROB="correct_ques_prob";
    private static final String ASSESSMENT_DATA="assessment_data";



    /**
     * Passes the fixed file name and version to SQLiteOpenHelper. The file is opened lazily, on
     * the first getWritableDatabase or getReadableDatabase call, and that first open runs onCreate
     * or onUpgrade.
     */
    public AdaptiveDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * synchronized, so two threads arriving together cannot both see sInstance as null and build
     * two helpers. The application context is stored rather than the caller's, so the helper,
     * which lives for the whole process, keeps no Activity alive.
     */
    public static synchronized AdaptiveDBHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdaptiveDBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Runs once, on the first open of a new file, inside a transaction managed by
     * SQLiteOpenHelper. It creates the base tables and then applies V2Tables through V6Tables, so
     * a fresh install ends with the same schema as a file upgraded step by step.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // el_levels holds both levels and their sub-levels. Top levels have parent_level_id 0,
        // which getLevels filters on, and each sub-level points at its level. Level rows written
        // by saveLearnData's shorter insert leave ach_percent unset, so they keep the default of
        // -1.
        String CREATE_LEVELS_TABLE = "CREATE TABLE el_levels (level_id INTEGER, parent_level_id INTEGER, level_language INTEGER,level_name VARCHAR, level_img VARCHAR, total_question INTEGER, ques_ids VARCHAR, date_added VARCHAR, status INTEGER, progress INTEGER, ach_percent INTEGER DEFAULT -1, taken_date TEXT, rating FLOAT, time_stamp TEXT DEFAULT '1990:01:01 00:00:00');";

        String CREATE_TOPICS_TABLE = "CREATE TABLE el_topics (topic_id INTEGER, topic_language CHAR, topic_title CHAR, topic_desc CHAR, total_question INTEGER, ques_ids INTEGER, date_added CHAR, topic_img CHAR,  status INTEGER,  is_all INTEGER,  topic_order INTEGER);";

        // One row per question per language. question_unique_id ties the row to
        // Questions.question_id, while question_id is the key the passage cross-reference is
        // joined on in getQuestionAndOptions.
        String CREATE_QUES_LANG_CROSS_REF_TABLE = "CREATE TABLE Question_language_cross_ref (question_unique_id INTEGER,  question_id INTEGER,  language_id INTEGER, question_text VARCHAR,  is_ignore_case TEXT,  question_title TEXT,  answer_option_id INTEGER,  Last_Updated VARCHAR,  question_status INTEGER, question_suggetion TEXT, tag_replacement_language CHAR, usr_answer_option_id INTEGER DEFAULT (-1),time_stamp TEXT DEFAULT '1990:01:01 00:00:00');";

        String CREATE_QUES_PASSG_TABLE = "CREATE TABLE Question_passages ( passage_id INTEGER, language_id INTEGER, passage_text TEXT);";

        String CREATE_QUES_PASSG_CROSS_REFF_TABLE = "CREATE TABLE Question_passages_cross_ref (question_unique_id INTEGER, passage_id INTEGER,is_para INTEGER);";

        // Questions starts without question_type_id_value. createQuestionTypeModuleTable adds that
        // column in V6Tables with default 'MCQ', and getQuestionTypes and getQuestionAndOptions
        // select on it.
        String CREATE_QUES_TABLE = "CREATE TABLE Questions ( question_id INTEGER,  question_type_id INTEGER,  question_category_id INTEGER,  question_sub_category_id INTEGER, question_status INTEGER,  assessment_Head_1 INTEGER,  assessment_Head_2 INTEGER,  assessment_Head_3 INTEGER,   assessment_Head_4 INTEGER,   assessment_Head_5 INTEGER,   last_updated VARCHAR);";

        String CREATE_QUES_OPTION_TABLE = "CREATE TABLE Questions_Options ( question_unique_id INTEGER, option_id INTEGER, option_text VARCHAR, almost_correct INTEGER, almost_correct_suggestion VARCHAR, suggestion VARCHAR, is_assessment_head_1_correct CHAR, is_assessment_head_2_correct CHAR,   is_assessment_head_3_correct CHAR,   is_assessment_head_4_correct CHAR, is_assessment_head_5_correct CHAR,tag_replacement_language CHAR);";

        String CREATE_TAG_LOOKUP_TABLE = "CREATE TABLE tag_lookup ( tag_id  INTEGER,  tag_type_id INTEGER, tag_value_en VARCHAR,  tag_value_hi VARCHAR, tag_value_ur VARCHAR,  tag_value_tl VARCHAR, tag_value_ta VARCHAR, tag_value_ma VARCHAR,  tag_value_kn VARCHAR,  tag_value_ml VARCHAR, tag_value_gu VARCHAR,  tag_value_pu VARCHAR,  tag_value_be VARCHAR,  tag_value_or VARCHAR);";


        String CREATE_TAG_TABLE = "CREATE TABLE tag ( tag_type_id INTEGER,  tag_type_code VARCHAR,  tag_type_description VARCHAR);";

        String CREATE_LANGUAGE_TABLE = "CREATE TABLE el_languages ( language_title CHAR,  sub_titleCHAR,  language_prefix CHAR,  status INTEGER DEFAULT 1,  date_added TEXT);";

        String CREATE_AUDIOS_TABLE = "CREATE TABLE el_audios ( ques_id INTEGER, audio_file VARCHAR, male_file VARCHAR, female_file VARCHAR, date_added TEXT);";

        // The only key column is uniq_id, which defaults to 1. createDefaulttUserTable never sets
        // it, so its row receives 1, and the user update methods, which match uniq_id = 1, find
        // that row.
        String CREATE_USER_TABLE = "CREATE TABLE user_table (user_id VARCHAR DEFAULT 0, recent_level_id INTEGER DEFAULT 1, recent_level_name VARCHAR, user_name VARCHAR, language VARCHAR, device_id VARCHAR, uniq_id INTEGER DEFAULT 1 );";

        // q_id and user_option default to -1, so a row inserted without them can be told apart
        // from a real question id or an option index of 0.
        String CREATE_LEARN_SYNC_TABLE = "CREATE TABLE learn_sync_table ( level_id INTEGER, sublevel_id INTEGER, q_id INTEGER DEFAULT (-1), user_option INTEGER DEFAULT (-1));";

        String CREATE_LEARN_SYNC_MASTER_TABLE = "CREATE TABLE learn_sync_master ( level_id INTEGER, attempt_date TEXT);";

        // Both columns are VARCHAR with a default of 0; insertIntellegentLearningDat writes
        // is_sync as the text '0'.
        String CREATE_INTELLEGENT_LEARNING_TABLE = "CREATE TABLE Intellegent_Learning (assessment_data VARCHAR DEFAULT 0, is_sync VARCHAR DEFAULT 0);";

        // Creates the two older tracking tables before any other table. Both statements use IF NOT
        // EXISTS, so the second call made through V4Tables during this same onCreate does nothing.
        CreateAppTrackTable(db);

        String CREATE_BOT_TABLE = "CREATE TABLE Bot_Info (bot_id TEXT , first_name TEXT,last_name TEXT,bot_image TEXT,gender TEXT,correct_ques_prob TEXT,time_taken TEXT,language TEXT,city TEXT,used_counter TEXT);";

        // is_quiz_sync is TEXT. getSyncQuiz selects rows equal to 0 and updateSyncPlayQuizTable
        // writes '1'; because the column has TEXT affinity, the number 0 in that filter is
        // compared as the text '0'.
        String CREATE_SYNC_PLAY_TABLE = "CREATE TABLE sync_play_quiz (quiz_id INTEGER,topic_id INTEGER,is_quiz_done TEXT,user_total_points INTEGER,bot_total_points INTEGER,language TEXT,connected_on TEXT,is_surrender TEXT,bot_id TEXT,is_quiz_sync TEXT);";

        // The AUTOINCREMENT id gives each history row its own key, while quiz_id groups the
        // question rows of one quiz for getPlayReviewData and deleteSurrenderQuizID.
        String CREATE_QUIZ_HISTORY = "CREATE TABLE quiz_history (id INTEGER PRIMARY KEY AUTOINCREMENT , quiz_id INTEGER,question_id INTEGER,question_text TEXT,date_added TEXT,right_answer_index INTEGER,question_hint_txt TEXT);";

        // play_option rows are linked to quiz_history only through question_id and carry no
        // quiz_id. The same question played in two quizzes is therefore looked up through one
        // shared set of option rows.
        String CREATE_PLAY_OPTION_TABLE = "CREATE TABLE play_option (id INTEGER PRIMARY KEY AUTOINCREMENT , question_id INTEGER,option_text TEXT,option_selected INTEGER);";

        // topic_table keeps the play topics. Its topic_id also serves as the sub-category id when
        // play questions are looked up in Questions.
        String CREATE_PLAY_TOPIC_TABLE = "CREATE TABLE topic_table (topic_title TEXT , topic_desc TEXT , date_added TEXT,topic_image TEXT,topic_id INTEGER,topic_language INTEGER,is_favorite TEXT);";


        String CREATE_OPTION_TABLE = "CREATE TABLE option_play_table (option_play_id INTEGER PRIMARY KEY AUTOINCREMENT, option_question_id TEXT,is_correct INTEGER);";


        db.execSQL(CREATE_LEVELS_TABLE);
        db.execSQL(CREATE_TOPICS_TABLE);
        db.execSQL(CREATE_QUES_LANG_CROSS_REF_TABLE);
        db.execSQL(CREATE_QUES_PASSG_TABLE);
        db.execSQL(CREATE_QUES_PASSG_CROSS_REFF_TABLE);
        db.execSQL(CREATE_QUES_TABLE);
        db.execSQL(CREATE_QUES_OPTION_TABLE);
        db.execSQL(CREATE_TAG_LOOKUP_TABLE);
        db.execSQL(CREATE_TAG_TABLE);
        db.execSQL(CREATE_LANGUAGE_TABLE);
        db.execSQL(CREATE_AUDIOS_TABLE);
        db.execSQL(CREATE_USER_TABLE);
        db.execSQL(CREATE_LEARN_SYNC_TABLE);
        db.execSQL(CREATE_INTELLEGENT_LEARNING_TABLE);
        db.execSQL(CREATE_BOT_TABLE);
        db.execSQL(CREATE_SYNC_PLAY_TABLE);
        db.execSQL(CREATE_QUIZ_HISTORY);
        db.execSQL(CREATE_PLAY_OPTION_TABLE);
        db.execSQL(CREATE_PLAY_TOPIC_TABLE);
        db.execSQL(CREATE_LEARN_SYNC_MASTER_TABLE);
        db.execSQL(CREATE_OPTION_TABLE);

        // The V steps must run in this order. V4Tables adds columns to tables that the earlier
        // code creates, and V6Tables alters the language function tables that V3Tables creates.
        V2Tables(db);
        V3Tables(db);
        V4Tables(db);
        V5Tables(db);
        V6Tables(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // Only an upgrade to version 6 is handled; any other target version leaves the schema
        // exactly as it was.
        switch (newVersion) {
            case 6:
                // From version 5, V4Tables and V5Tables run again before V6Tables. Their tables
                // use IF NOT EXISTS, their ALTERs are guarded by column probes, and the unique
                // itemName refuses the repeated drawer row, so the repeat leaves existing data as
                // it is.
                if (oldVersion == 5) {
                    V4Tables(db);
                    V5Tables(db);
                    V6Tables(db);
                } else if (oldVersion == 4) {
                    // From version 4 the chain starts at V5Tables.
                    V5Tables(db);
                    V6Tables(db);
                } else if (oldVersion == 3) {
                    V4Tables(db);
                    V5Tables(db);
                    V6Tables(db);
                } else if (oldVersion == 2) {
                    V3Tables(db);
                    V4Tables(db);
                    V5Tables(db);
                    V6Tables(db);
                } else if (oldVersion == 1) {
                    // From version 1 every step runs, which is the same set that onCreate runs
                    // after the base tables.
                    V2Tables(db);
                    V3Tables(db);
                    V4Tables(db);
                    V5Tables(db);
                    V6Tables(db);
                }
                break;
        }
    }


    /**
     * Creates the leaderboard table and the three badge tables. The four statements share one try,
     * so an exception in one skips the ones after it within this step, but the later V steps still
     * run.
     */
    private void V2Tables(SQLiteDatabase db) {
        try {

            String CREATE_LEADER_BOARD_TABLE = "CREATE TABLE IF NOT EXISTS LEADERBOARD_table (user_id INTEGER, name TEXT,leap_score INTEGER,badge INTEGER,rank INTEGER);";
            String CREATE_BADGE_TABLE = "CREATE TABLE IF NOT EXISTS badge_master_table (badge_root_id INTEGER, badge_id INTEGER,badge_name TEXT,badge_desc TEXT,diamonds INTEGER,criteria TEXT,criteria_count INTEGER,badge_active_image TEXT,badge_disabled_img TEXT,message TEXT);";
            String CREATE_BADGE_STATS_TABLE = "CREATE TABLE IF NOT EXISTS badge_stats_table (badge_root_id INTEGER, stats_code TEXT,stats_type TEXT,value INTEGER,last_used TEXT,last_updated TEXT,badge_stats_code_id INTEGER);";
            // badge_id is the primary key of user_badges, so each badge has at most one user row.
            // A second insert for the same badge is refused and insert returns -1.
            String CREATE_USER_BADGE_TABLE = "CREATE TABLE IF NOT EXISTS user_badges (badge_root_id INTEGER, badge_id INTEGER PRIMARY KEY,achived INTEGER,date_achived INTEGER,value INTEGER,is_sync INTEGER DEFAULT 0);";

            db.execSQL(CREATE_LEADER_BOARD_TABLE);
            db.execSQL(CREATE_BADGE_TABLE);
            db.execSQL(CREATE_BADGE_STATS_TABLE);
            db.execSQL(CREATE_USER_BADGE_TABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the speaking-practice tables, the payment table, the two audio download tables, the
     * live training conversation table, and the drawer items table with its rows. Unlike most
     * steps, the live training and drawer tables are created without IF NOT EXISTS.
     */
    private void V3Tables(SQLiteDatabase db) {
        try {

            String CREATE_LANGUAGE_FUNCTION_MASTER_TABLE = "CREATE TABLE IF NOT EXISTS language_function_master_table (id INTEGER, name TEXT,image_url TEXT,last_updated TEXT,duration TEXT,level_id INTEGER,last_used TEXT);";
            String CREATE_LANGUAGE_FUNCTION_CONVERSATION_TABLE = "CREATE TABLE IF NOT EXISTS language_function_conversation_table (language_function_id INTEGER, conversation_id INTEGER,conversation_text TEXT,audio_path TEXT,hindi_txt TEXT,urdu_txt TEXT,telugu_txt TEXT,tamil_txt TEXT,marathi_txt TEXT,kannada_txt TEXT,malayalam_txt TEXT,gujarati_txt TEXT,punjabi_txt TEXT,bengali_txt TEXT,odia_txt TEXT,expression TEXT,conversation_level_id TEXT,start_time_stamp TEXT,end_time_stamp TEXT,language_function_conversation_text_id INTEGER,is_sync INTEGER,english_txt TEXT);";
            String CREATE_LANGUAGE_FUNCTION_TOPIC_TABLE = "CREATE TABLE IF NOT EXISTS language_function_topic_table (topic_id INTEGER, topic_name TEXT,topic_image TEXT,language_function_level_id INTEGER,language_function_id INTEGER,last_updated TEXT);";
            // Also called from V4Tables. The IF NOT EXISTS inside it makes the second call a no-op
            // when this one succeeded.
            CreatePaymentTable(db);
            String CREATE_TABLE_AUDIO_TABLE = "CREATE TABLE IF NOT EXISTS table_audio (audio_url TEXT,id INTEGER PRIMARY KEY AUTOINCREMENT, is_downloaded INTEGER,language_function_id INTEGER);";

            String CREATE_TABLE_LIVE_AUDIO_TABLE = "CREATE TABLE IF NOT EXISTS table_live_audio (audio_url TEXT,id INTEGER PRIMARY KEY AUTOINCREMENT, is_downloaded INTEGER,conversation_topic_id INTEGER);";


            db.execSQL(CREATE_LANGUAGE_FUNCTION_MASTER_TABLE);
            db.execSQL(CREATE_LANGUAGE_FUNCTION_CONVERSATION_TABLE);
            db.execSQL(CREATE_LANGUAGE_FUNCTION_TOPIC_TABLE);
            db.execSQL(getLiveTrainingConvTableQuery());
            db.execSQL(CREATE_TABLE_AUDIO_TABLE);
            db.execSQL(CREATE_TABLE_LIVE_AUDIO_TABLE);

            // Runs last in this try, so an exception from any statement above it leaves the drawer
            // table and its rows uncreated.
            createDrawerItemsTableAndAddValues(db);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the daily quiz, report and friends tables and the GO_AD_FREE drawer row. It also makes
     * sure the payment and tracking tables exist before adding columns to them. The daily quiz and
     * friends tables are created outside any try, so an exception there leaves this method and
     * reaches onCreate or onUpgrade.
     */
    private void V4Tables(SQLiteDatabase db) {
        createDailyQuizAndQuestionReportTables(db);
        createFriendsTable(db);
        // Needs slidingDrawerItem_Tbl from V3Tables. On a fresh install that table already holds a
        // GO_AD_FREE row from AppModule.values(), so the unique itemName refuses this insert and
        // insert returns -1 without throwing.
        addAddFreeItemInDrawer(db);
        CreatePaymentTable(db);
        CreateAppTrackTable(db);

        try {
            // Each ALTER sits in its own try and is skipped when the probe finds the column, so
            // rerunning V4Tables never tries to add the same column twice.
            if (!checkColumnExits(db, "track_app_record_table", "user_is_guest")) {
                db.execSQL("ALTER TABLE track_app_record_table ADD COLUMN user_is_guest TEXT");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!checkColumnExits(db, "track_record_table", "is_online")) {
                db.execSQL("ALTER TABLE track_record_table ADD COLUMN is_online TEXT");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!checkColumnExits(db, "track_record_table", "t_app_id")) {
                db.execSQL("ALTER TABLE track_record_table ADD COLUMN t_app_id INTEGER");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Existing payment rows get payment_type 0. That is the type insertIntoPaymentTable
            // clears before each insert and the one getPaymentDuration reads.
            if (!checkColumnExits(db, "google_payment_table", "payment_type")) {
                db.execSQL("ALTER TABLE google_payment_table ADD COLUMN payment_type INTEGER DEFAULT 0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Called from V3Tables and V4Tables. purchase_duration defaults to 0, and
     * updatePaymentDuration treats that value the same as having no stored duration.
     */
    private void CreatePaymentTable(SQLiteDatabase db) {
        try {
            String CREATE_GOOGLE_PAYMENT_TABLE = "CREATE TABLE IF NOT EXISTS google_payment_table (order_id TEXT, package_name TEXT,product_id TEXT,purchase_amount INTEGER,purchase_time TEXT,purchase_duration INTEGER DEFAULT 0,purchase_token TEXT,purchase_state INTEGER,payment_sync INTEGER);";

            db.execSQL(CREATE_GOOGLE_PAYMENT_TABLE);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the older session and activity tracking tables. track_record_table rows point at
     * their session through t_app_id, a column that V4Tables adds afterwards.
     */
    private void CreateAppTrackTable(SQLiteDatabase db) {
        try {
            String CREATE_TRACKER_TABLE = "CREATE TABLE IF NOT EXISTS track_record_table (t_id INTEGER PRIMARY KEY AUTOINCREMENT, track_activity TEXT, track_date TEXT, track_time INTEGER, track_meta_start TEXT, is_sync TEXT);";

            db.execSQL(CREATE_TRACKER_TABLE);
            // The CHECK accepts a track_app_time strictly between 0 and Engine.LIMIT_TIME. A NULL
            // time passes, which lets insertAppTrackRecordStart add a session with no time. A
            // later update outside the range throws, and insertAppTrackRecordEnd catches it, so
            // the time stays NULL.
            String CREATE_TRACKAPP_TABLE = "CREATE TABLE IF NOT EXISTS track_app_record_table (t_app_id INTEGER PRIMARY KEY AUTOINCREMENT, track_app_activity TEXT, track_app_date TEXT, track_app_time INTEGER CHECK(track_app_time>0 AND track_app_time<"
                    + Engine.LIMIT_TIME + "),  app_is_sync TEXT);";

            db.execSQL(CREATE_TRACKAPP_TABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the survey tables, and the network_type and app_version columns of the old session
     * table, each column behind its own probe and try.
     */
    private void V5Tables(SQLiteDatabase db) {

        createSurveyTable(db);

        try {
            if (!checkColumnExits(db, "track_app_record_table", "network_type")) {
                db.execSQL("ALTER TABLE track_app_record_table ADD COLUMN network_type TEXT");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!checkColumnExits(db, "track_app_record_table", "app_version")) {
                db.execSQL("ALTER TABLE track_app_record_table ADD COLUMN app_version TEXT");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Probes for the column by selecting it; any failure is taken to mean it is missing.
    private boolean checkColumnExits(SQLiteDatabase db, String tableName, String fieldName) {
        boolean is_Exits = false;
        try {
            // The table and column names are joined into the statement unescaped; every call in
            // this class passes fixed literals.
            String quesry = "SELECT " + fieldName + " FROM " + tableName + " ;";
            db.execSQL(quesry);
            is_Exits = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logs.print("result:- " + is_Exits);
        return is_Exits;
    }

    /**
     * Adds the newer session table with the guest, network and version columns built in, the home
     * screen module table with its rows, the question type score table and question_type_id_value
     * column, the is_completed flags on the two speaking tables, and the recommendation table.
     * Each part has its own try, so one failure does not stop the rest.
     */
    private void V6Tables(SQLiteDatabase db) {
        // Carries the same CHECK on track_app_time as the older session table, so out-of-range end
        // times are refused here too.
        String CREATE_TRACKAPP_TABLE = "CREATE TABLE IF NOT EXISTS updated_track_app_record_table (t_app_id INTEGER PRIMARY KEY AUTOINCREMENT, track_app_activity TEXT, track_app_date TEXT, track_app_time INTEGER CHECK(track_app_time>0 AND track_app_time<"
                + Engine.LIMIT_TIME + "), user_is_guest TEXT,network_type TEXT,app_version TEXT, app_is_sync TEXT);";

        // section_id is an autoincrement key. The home screen update methods match on m_id
        // instead, the module id copied in from HomeEnumModule.
        String CREATE_HOME_SCREEN_TABLE = "CREATE TABLE IF NOT EXISTS home_screen_module_table (section_id INTEGER PRIMARY KEY AUTOINCREMENT, section_name TEXT,m_id INTEGER,section_last_played TEXT DEFAULT 0,section_is_fav INTEGER DEFAULT 0,section_progress INTEGER DEFAULT 0);";


        try {
            // Both is_completed columns default to 0, so existing conversations and topics start
            // as not completed. The progress counters count the rows where the flag is non-zero.
            if (!checkColumnExits(db, "language_function_conversation_table", "is_completed")) {
                db.execSQL("ALTER TABLE language_function_conversation_table ADD COLUMN is_completed INTEGER DEFAULT 0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!checkColumnExits(db, "language_function_topic_table", "is_completed")) {
                db.execSQL("ALTER TABLE language_function_topic_table ADD COLUMN is_completed INTEGER DEFAULT 0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String CREATE_RECOMMANDATION_TABLE = "CREATE TABLE IF NOT EXISTS table_recommandation (id INTEGER PRIMARY KEY AUTOINCREMENT, recommandation_header_id TEXT, recommandation_img TEXT, recommandation_level_id TEXT, recommandation_msg1 TEXT, recommandation_msg2 TEXT, recommandation_lssion_id TEXT,recommandation_type TEXT);";

        try {
            // Creates question_type_module_tbl and adds question_type_id_value to Questions; the
            // method throws on failure, and the exception is caught here.
            createQuestionTypeModuleTable(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL(CREATE_TRACKAPP_TABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL(CREATE_HOME_SCREEN_TABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Must run after the CREATE above. Each call adds one row per HomeEnumModule value,
            // and nothing in the table is unique besides section_id, so a second call would add a
            // second full set of rows.
            insertIntoHomeScreenModulesTable(db);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            db.execSQL(CREATE_RECOMMANDATION_TABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    /**
     * The composite key (q_type_value, sublevel_id) allows one score row per question type per
     * sub-level. score defaults to -1 until a result is written.
     */
    private void createQuestionTypeModuleTable(SQLiteDatabase db) throws Exception {
        String QUESTION_TYPE_TABLE = "CREATE TABLE IF NOT EXISTS question_type_module_tbl (  q_type_value VARCHAR DEFAULT 'MCQ',   level_id INTEGER DEFAULT 0,   sublevel_id INTEGER DEFAULT 0,   score INTEGER DEFAULT -1, PRIMARY KEY(q_type_value, sublevel_id) );";
        db.execSQL(QUESTION_TYPE_TABLE);

        try{
            // The column is added with default 'MCQ', so questions already stored count as MCQ
            // until updateQuestionTypeValue maps their type ids to the other names.
            if (!checkColumnExits(db, "Questions", "question_type_id_value")) {
                String  idValueColumnQuery="ALTER TABLE Questions ADD COLUMN question_type_id_value TEXT DEFAULT 'MCQ'";
                db.execSQL(idValueColumnQuery);

            }
        }catch (Exception e){
            e.printStackTrace();

        }

    }

    /**
     * Empties the learning content and answer tables. The deletes run one by one, with no
     * transaction. tag, tag_lookup, learn_sync_master and the user, play, badge and tracking
     * tables are left untouched; deleteTags, deleteTagLookUp and deleteLearnSyncMasterTable clear
     * the first three separately.
     */
    public void resetDatabase() {
        deleteAudioTable();
        deleteIntelligentLearningTable();
        deleteLearnSyncTable();
        deleteLevelTable();
        deleteOptionsTable();
        deletePassageCrossRefTable();
        deletePassageTable();
        deleteQuestion();
        deleteQuestionCrossRefTable();
    }

    /**
     * Each of these delete helpers passes a null where clause, which removes every row while
     * keeping the table itself.
     */
    public void deleteIntelligentLearningTable() {
        getWritableDatabase().delete("Intellegent_Learning", null, null);
    }

    public void deleteLevelTable() {
        getWritableDatabase().delete("el_levels", null, null);
    }

    public void deleteQuestion() {
        getWritableDatabase().delete("Questions", null, null);
    }

    public void deleteTags() {
        getWritableDatabase().delete("tag", null, null);
    }

    public void deleteTagLookUp() {
        getWritableDatabase().delete("tag_lookup", null, null);
    }

    public void deleteQuestionCrossRefTable() {
        getWritableDatabase().delete("Question_language_cross_ref", null, null);
    }

    public void deleteOptionsTable() {
        getWritableDatabase().delete("Questions_Options", null, null);
    }

    public void deletePassageTable() {
        getWritableDatabase().delete("Question_passages", null, null);
    }

    public void deletePassageCrossRefTable() {
        getWritableDatabase().delete("Question_passages_cross_ref", null, null);
    }

    public void deleteAudioTable() {
        getWritableDatabase().delete("el_audios", null, null);
    }

    public void deleteLearnSyncTable() {
        getWritableDatabase().delete("learn_sync_table", null, null);
    }
    public void deleteLearnSyncMasterTable() {
        getWritableDatabase().delete("learn_sync_master", null, null);
    }


    /**
     * Clears both older tracking tables; deleteNewTrackTable clears the newer one.
     */
    public void deleteTrackAppTable() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("track_app_record_table", null, null);
        db.delete("track_record_table", null, null);
    }

/*
 * SQLite helper that creates the daily quiz and question report tables and reads and writes
 * user, sync and play data.
 */

    public void deleteGrarbageRow(int t_app_id) {
        // Removes the session row and every activity row linked to it through t_app_id, which
        // insertTrackRecordAll stores from its row_id argument.
        SQLiteDatabase sqdb = getWritableDatabase();
        sqdb.delete("track_app_record_table", "t_app_id=?", new String[]{Integer.toString(t_app_id)});
        sqdb.delete("track_record_table", "t_app_id=?", new String[]{Integer.toString(t_app_id)});
    }

    /**
     * Clears every play option result written by insertPlayOption.
     */
    public void deletePlaySyncOptionTable() {
        SQLiteDatabase sqdb = getWritableDatabase();
        sqdb.delete("option_play_table", null, null);
    }

    /**
     * Builds the daily quiz, quiz review and question report tables from the instance name fields,
     * so the columns match those used by the daily quiz and report methods. All three use IF NOT
     * EXISTS.
     */
    private void createDailyQuizAndQuestionReportTables(SQLiteDatabase db) {
        // Every column except notification_generated and the key is CHAR. Quiz ids, scores, flags
        // and dates are therefore stored as text, and getLatestDailyQuizScore casts quiz_id to
        // INTEGER when it needs numeric order.
        String CREATE_DAILYQUIZ_TABLE = "CREATE TABLE IF NOT EXISTS " + DAILY_QUIZ_TABLE
                + " ( " + " " + DAILY_QUIZ_QUIZ_ID + " CHAR" + ",  "
                + " " + QUIZ_TITLE + " CHAR" + ",  "
                + " " + QUIZ_DESC + " CHAR" + ",  "
                + " " + QUIZ_DATE + " CHAR" + ",  "
                + " " + QUESTION_DATA + " CHAR" + ",  "
                + " " + DAILY_QUIZ_IS_SYNC + " CHAR" + ",  "
                + " " + IS_ATTEMPTED + " CHAR" + ",  "
                + " " + SCORE + " CHAR" + ",  "
                + " " + USER_ANSWER_DATA + " CHAR" + ",  "
                + " " + DAILY_QUIZ_ATTEMPT_DATE + " CHAR" + ",  "
                + " " + DAILY_QUIZ_NOTIFICATION_GENERATED + " INTEGER DEFAULT 0" + ",  "
                + " [id] INTEGER PRIMARY KEY AUTOINCREMENT);";
        db.execSQL(CREATE_DAILYQUIZ_TABLE);

        // The review table holds the same quiz fields but has no key and no notification flag.
        String CREATE_DAILYQUIZ_REVIEW_TABLE = "CREATE TABLE IF NOT EXISTS " + DAILY_QUIZ_REVIEW_TABLE
                + " ( " + " " + DAILY_QUIZ_ATTEMPT_DATE + " CHAR" + ",  "
                + " " + USER_ANSWER_DATA + " CHAR" + ",  "
                + " " + SCORE + " CHAR" + ",  "
                + " " + IS_ATTEMPTED + " CHAR" + ",  "
                + " " + DAILY_QUIZ_IS_SYNC + " CHAR" + ",  "
                + " " + QUIZ_DATE + " CHAR" + ",  "
                + " " + QUIZ_DESC + " CHAR" + ",  "
                + " " + QUIZ_TITLE + " CHAR" + ",  "
                + " " + "quiz_id" + " CHAR" + ",  "
                + " " + QUESTION_DATA + " CHAR" + ");";
        db.execSQL(CREATE_DAILYQUIZ_REVIEW_TABLE);

        // Id is the autoincrement key, and QId is the reported question's id, which
        // insertReportQuesData checks so that each question is stored only once.
        String CREATE_QUESTION_REPORT_TABLE = "CREATE TABLE IF NOT EXISTS " + REPORT_TABLE
                + " ( " + " " + REPORTQUES_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ",  "
                + " " + REPORTQUES_QID + " CHAR" + ",  "
                + " " + REPORTQUES_QUESTION + " CHAR" + ",  "
                + " " + REPORTQUES_USERANSWER + " CHAR" + ",  "
                + " " + REPORTQUES_RIGHTANSWER + " CHAR" + ",  "
                + " " + REPORTQUES_OPTIONS + " CHAR" + ",  "
                + " " + REPORTQUES_QUESTIONTYPE + " CHAR" + ",  "
                + " " + REPORTQUES_DATE + " CHAR" + ",  "
                + " " + REPORTQUES_SUGGETION + " CHAR" + ");";
        db.execSQL(CREATE_QUESTION_REPORT_TABLE);
    }

    /**
     * Writes the starting user row with Hindi as the language, level 1, and empty name and device
     * id.
     */
    public void createDefaulttUserTable() {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("device_id", "");
        cv.put("user_id", "0");
        cv.put("language", "hi");
        cv.put("user_name", "");
        cv.put("recent_level_id", 1);
        cv.put("recent_level_name", "Level-1");
        // uniq_id is not set here, so the row takes its default of 1. Calling this twice leaves
        // two rows with uniq_id 1; the user updates then change both rows, and getUserData reads
        // whichever one the table returns first.
        db.insert("user_table", null, cv);
    }

    /**
     * Overwrites all stored user fields on the uniq_id 1 row. When no such row exists the update
     * changes nothing and no row is inserted, so createDefaulttUserTable must have run first.
     */
    public void updatetUserTable(UserDataBean bean) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("device_id", bean.getDevice_id());
        cv.put("user_id", bean.getUser_id());
        cv.put("language", bean.getLanguage());
        cv.put("user_name", bean.getUser_name());
        cv.put("recent_level_id", bean.getRecent_lvl_id());
        cv.put("recent_level_name", bean.getRecent_lvl_name());
        try {
            long id = db.update("user_table", cv, "uniq_id = ?", new String[]{String.valueOf(1)});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes only user_id and user_name, leaving the level, language and device fields as they
     * are.
     */
    public void updatetUserId(UserDataBean bean) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("user_id", bean.getUser_id());
        cv.put("user_name", bean.getUser_name());

        try {
            db.update("user_table", cv, "uniq_id = ?", new String[]{String.valueOf(1)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes only the recent level id and name.
     */
    public void updatetUserRecentData(UserDataBean bean) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("recent_level_id", bean.getRecent_lvl_id());
        cv.put("recent_level_name", bean.getRecent_lvl_name());

        try {
            db.update("user_table", cv, "uniq_id = ?", new String[]{String.valueOf(1)});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds nothing to SQLiteOpenHelper. Every getWritableDatabase call in this class, written with
     * or without this., goes through this override.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    /**
     * Reads the first user row only, and returns null when user_table is empty or the query fails.
     */
    public UserDataBean getUserData() {
        SQLiteDatabase db = getWritableDatabase();
        UserDataBean bean = null;
        Cursor cursor = null;
        String query = "select * from user_table";
        try {
            cursor = db.rawQuery(query, null);
            if (cursor.moveToNext()) {
                bean = new UserDataBean();
                // device_id and language are not read back from the row; the bean always gets
                // empty strings for them.
                bean.setDevice_id("");
                bean.setLanguage("");
                bean.setRecent_lvl_id(cursor.getInt(cursor.getColumnIndex("recent_level_id")));
                bean.setRecent_lvl_name(cursor.getString(cursor.getColumnIndex("recent_level_name")));
                bean.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
                bean.setUser_name(cursor.getString(cursor.getColumnIndex("user_name")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }

    /**
     * q_id arrives as a String, but its column has INTEGER affinity, so numeric text such as "42"
     * is stored as the integer 42 and getSyncableLearnData can read it back with getInt.
     */
    public void insertNewSyncQuestion(int level_id, int subLevel_id, String q_id, int user_Option) {
        SQLiteDatabase sqdb = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("level_id", level_id);
        cv.put("sublevel_id", subLevel_id);
        cv.put("q_id", q_id);
        cv.put("user_option", user_Option);
        sqdb.insert("learn_sync_table", null, cv);
    }

    /**
     * Adds a new row for every attempt; getSyncMasterAttemtDateByLvlId reads the newest one for a
     * level.
     */
    public void insertNewSyncMaster(int level_id, String attempt_date) {
        SQLiteDatabase sqdb = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("level_id", level_id);
        cv.put("attempt_date", attempt_date);
        sqdb.insert("learn_sync_master", null, cv);
    }

    public String getSyncMasterAttemtDateByLvlId(int leve_id) {
        SQLiteDatabase sqDb = getWritableDatabase();
        Cursor cursor = null;
        // attempt_date is compared as text, so the first row is the newest only when dates are
        // written in a form that sorts by time, such as year first.
        String query = "select attempt_date from learn_sync_master where level_id= '" + leve_id + "'" + " ORDER BY attempt_date desc";
        String attemptDate = null;
        try {
            cursor = sqDb.rawQuery(query, null);
            // latest attempt date, or today's date when the level has no sync record yet
            if (cursor.moveToNext()) {
                attemptDate = cursor.getString(cursor.getColumnIndex("attempt_date"));
            } else {
                attemptDate = Engine.getFormattedDate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null comes back only when the query throws; an empty result gives
        // Engine.getFormattedDate() instead.
        return attemptDate;
    }

    /**
     * Stores a batch of play topics with their questions in one transaction. Each topic row goes
     * to topic_table, each question to Questions, its language row to Question_language_cross_ref
     * and its options to Questions_Options. If anything throws, every insert is rolled back and
     * the method returns false; otherwise it returns true.
     */
    public boolean savePlayData(ArrayList<PlaySectionBean> playSectionList) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < playSectionList.size(); i++) {
                PlaySectionBean sectionBean = playSectionList.get(i);
                ContentValues cv = new ContentValues();
                cv.put("topic_id", sectionBean.getTopic_id());
                cv.put("topic_desc", sectionBean.getTopic_desc());
                cv.put("topic_image", sectionBean.getTopic_image());
                cv.put("topic_language", sectionBean.getTopic_lang());
                cv.put("topic_title", sectionBean.getTopic_title());
                cv.put("is_favorite", sectionBean.getIsfavorite());
                // topic_table has no key, so saving the same topics again adds duplicate rows;
                // deleteVarnacularPlayTopic clears the whole table.
                db.insert("topic_table", null, cv);

                ArrayList<LearnQuestionBean> quesList = sectionBean.getQuestionBeans();
                for (int j = 0; j < quesList.size(); j++) {
                    LearnQuestionBean quesBean = quesList.get(j);
                    ContentValues cv2 = new ContentValues();
                    cv2.put("question_id", quesBean.getQuesId());
                    cv2.put("question_type_id", quesBean.getQuesType());
                    // Category 0 marks these rows as play questions, because
                    // getPlayQuestionAndOptions picks only Questions rows with
                    // question_category_id 0.
                    cv2.put("question_category_id", 0);
                    cv2.put("question_sub_category_id", quesBean.getQuesSubCatId());
                    cv2.put("question_status", quesBean.getQuesStatus());
                    cv2.put("assessment_Head_1", quesBean.getQ_asses_Head_1());
                    cv2.put("assessment_Head_2", quesBean.getQ_asses_Head_2());
                    cv2.put("assessment_Head_3", quesBean.getQ_asses_Head_3());
                    // The keys with a leading space still land in assessment_Head_4 and
                    // assessment_Head_5, because insert builds its column list by joining the
                    // keys, and in that list the space is whitespace.
                    cv2.put(" assessment_Head_4", quesBean.getQ_asses_Head_4());
                    cv2.put(" assessment_Head_5", quesBean.getQ_asses_Head_5());
                    cv2.put("last_updated", quesBean.getLastUpdated());

                    db.insert("Questions", null, cv2);

                    // getRefBean and getOptionList must not return null. A null makes this loop
                    // throw, and the whole batch is rolled back.
                    LearnQuesLangCrossRefBean refBean = quesList.get(j).getRefBean();
                    ContentValues cv3 = new ContentValues();
                    cv3.put("question_unique_id", refBean.getQuesUniq_Id());
                    cv3.put("question_id", refBean.getQues_Id());
                    cv3.put("language_id", refBean.getLang_Id());
                    cv3.put("question_text", refBean.getQues_Text());
                    cv3.put("question_title", refBean.getQues_Ttl());
                    cv3.put("question_suggetion", refBean.getSuggetion());
                    cv3.put("answer_option_id", refBean.getAns_opsID());
                    cv3.put("Last_Updated", refBean.getLast_Updated());
                    cv3.put("question_status", refBean.getStatus());
                    cv3.put("tag_replacement_language", refBean.getTag_replace_lang());

                    db.insert("Question_language_cross_ref", null, cv3);

                    ArrayList<LearnQuestionOptionBean> quesOptList = quesList.get(j).getOptionList();
                    for (int k = 0; k < quesOptList.size(); k++) {
                        LearnQuestionOptionBean quesOptBean = quesOptList.get(k);
                        ContentValues cv4 = new ContentValues();
                        cv4.put("question_unique_id", quesOptBean.getQues_UniquId());
                        cv4.put("option_id", quesOptBean.getOption_Id());
                        cv4.put("option_text", quesOptBean.getOptionText());
                        cv4.put("almost_correct", quesOptBean.getAlmostCorrect());
                        cv4.put("almost_correct_suggestion", quesOptBean.getAlmostCorrectSugge());
                        cv4.put("suggestion", quesOptBean.getSuggeion());
                        cv4.put("is_assessment_head_1_correct", quesOptBean.getIs_asses_head_1_correct());
                        cv4.put("is_assessment_head_2_correct", quesOptBean.getIs_asses_head_2_correct());
                        cv4.put(" is_assessment_head_3_correct", quesOptBean.getIs_asses_head_3_correct());
                        cv4.put(" is_assessment_head_4_correct", quesOptBean.getIs_asses_head_4_correct());
                        cv4.put("is_assessment_head_5_correct", quesOptBean.getIs_asses_head_5_correct());
                        cv4.put("tag_replacement_language", quesOptBean.getTagReplaceLang());
                        db.insert("Questions_Options", null, cv4);
                    }
                }
            }
            // Marks the transaction for commit. endTransaction in finally then commits, or rolls
            // back if an exception kept this line from running.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }


	/**
	 * Bulk-loads the learning tree in one transaction. Each level becomes an el_levels row, each
	 * of its sub-levels another el_levels row, and each sub-level's questions go to Questions,
	 * Question_language_cross_ref, Question_passages_cross_ref and Questions_Options. There is no
	 * catch, so an exception closes the statements, rolls everything back through finally and then
	 * reaches the caller.
	 */
	public void saveLearnData(ArrayList<LearnLevelBean> levelList) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Level rows use this shorter column list, so ach_percent, rating, taken_date and
		// time_stamp take their column defaults, including ach_percent -1.
		String in_lvl="INSERT INTO el_levels " +
				"(level_id, parent_level_id,level_language,level_name,level_img,total_question,ques_ids,date_added,status) " +
				"VALUES (?, ?,?,?,?,?,?,?,?)";
		// Sub-level rows also set ach_percent, rating and taken_date from the bean.
		String in_subl="INSERT INTO el_levels " +
				"(level_id, parent_level_id,level_language,level_name,level_img,total_question,ques_ids,date_added,status,ach_percent,rating,taken_date) " +
				"VALUES (?, ?,?,?,?,?,?,?,?,?,?,?)";
		String in_qu="INSERT INTO Questions " +
				"(question_id, question_type_id,question_category_id,question_sub_category_id,question_status,assessment_Head_1,assessment_Head_2,assessment_Head_3," +
				" assessment_Head_4, assessment_Head_5,last_updated) " +
				"VALUES (?, ?,?,?,?,?,?,?,?,?,?)";
		String in_q_crsRef="INSERT INTO Question_language_cross_ref " +
				"(question_unique_id, question_id,language_id,question_text,is_ignore_case,question_title,question_suggetion,answer_option_id," +
				"Last_Updated,question_status,tag_replacement_language) " +
				"VALUES (?, ?,?,?,?,?,?,?,?,?,?)";
		String in_p_crsRef="INSERT INTO Question_passages_cross_ref " +
				"(is_para, passage_id,question_unique_id) " +
				"VALUES (?, ?,?)";
		String in_q_opt="INSERT INTO Questions_Options " +
				"(question_unique_id, option_id,option_text,almost_correct,almost_correct_suggestion,suggestion,is_assessment_head_1_correct," +
				"is_assessment_head_2_correct, is_assessment_head_3_correct, is_assessment_head_4_correct," +
				"is_assessment_head_5_correct,tag_replacement_language) " +
				"VALUES (?, ?,?,?,?,?,?,?,?,?,?,?)";
		// The transaction is opened before the six statements are compiled, and the finally below
		// closes all six and ends it.
		db.beginTransaction();

		SQLiteStatement statement2 = db.compileStatement(in_lvl);
		SQLiteStatement statement = db.compileStatement(in_subl);
		SQLiteStatement statement3 = db.compileStatement(in_qu);
		SQLiteStatement statement4 = db.compileStatement(in_q_crsRef);
		SQLiteStatement statement5 = db.compileStatement(in_p_crsRef);
		SQLiteStatement statement6 = db.compileStatement(in_q_opt);
		try {

		for(int i=0;i<levelList.size();i++)
		{   
			LearnLevelBean bean=levelList.get(i);
			// insert level
			statement2.bindDouble(1, bean.getLevelId());
			// getLevels finds top levels by parent_level_id = '0', so a level's parent id must be
			// "0" for it to be listed there. INTEGER affinity stores the text "0" as the number 0,
			// which compares equal.
			statement2.bindString(2, bean.getParentId());
			statement2.bindDouble(3,bean.getLevelId());
			statement2.bindString(4, bean.getLevelName());
			statement2.bindString(5, "");
			statement2.bindDouble(6, 0);
			statement2.bindString(7, "");
			statement2.bindString(8, "");
			statement2.bindString(9, "");
			statement2.execute();
			statement2.clearBindings() ;

			// getSubLevelBeans, getQuestionBeans, getRefBean, getPsgRefBean and getOptionList must
			// be non-null for every entry; a null throws and the whole load is rolled back.
			ArrayList<LearnSubLevelBean> subLvlList=bean.getSubLevelBeans();
			for(int i_sub=0;i_sub<subLvlList.size();i_sub++)
			{  
				LearnSubLevelBean subbean=subLvlList.get(i_sub);
				// insert sub-level
				statement.bindDouble(1, subbean.getSubLevelId());
				statement.bindDouble(2, subbean.getParentId());
				statement.bindString(3,"");
				statement.bindString(4, subbean.getSublevelName());
				statement.bindString(5, subbean.getSublevelImage());
				statement.bindDouble(6, subbean.getTotQuesCount());
				statement.bindString(7, "");
				statement.bindString(8, "");
				// Sub-levels are always stored with status 1.
				statement.bindDouble(9, 1);
				statement.bindDouble(10, subbean.getAchievedPercent());
				statement.bindDouble(11, subbean.getRating());
				statement.bindString(12, "");	
				statement.execute();
				statement.clearBindings() ;

				ArrayList<LearnQuestionBean> quesList=subbean.getQuestionBeans();
				for(int i_q=0;i_q<quesList.size();i_q++)
				{  
					LearnQuestionBean quesBean=quesList.get(i_q);
					// insert Questions
					statement3.bindString(1, quesBean.getQuesId());
					statement3.bindString(2, quesBean.getQuesType());
					statement3.bindDouble(3, quesBean.getQuesCatId());
					statement3.bindDouble(4, quesBean.getQuesSubCatId());
					statement3.bindDouble(5, 1);
					statement3.bindString(6, quesBean.getQ_asses_Head_1());
					statement3.bindString(7, quesBean.getQ_asses_Head_2());
					statement3.bindString(8, quesBean.getQ_asses_Head_3());
					statement3.bindString(9, quesBean.getQ_asses_Head_4());
					statement3.bindString(10, quesBean.getQ_asses_Head_5());
					statement3.bindString(11, "");
					statement3.execute();
					statement3.clearBindings() ;

					LearnQuesLangCrossRefBean refbean=quesList.get(i_q).getRefBean();
					// insert Question_language_cross_ref
					statement4.bindString(1, refbean.getQuesUniq_Id());
					statement4.bindString(2, refbean.getQues_Id());
					statement4.bindString(3, "");
					statement4.bindString(4, refbean.getQues_Text());
					statement4.bindString(5, refbean.getIsIgnore());
					statement4.bindString(6, refbean.getQues_Ttl());
					// bindString throws IllegalArgumentException on null, so the suggestion is
					// swapped for an empty string here, and the tag language below likewise. The
					// other bindString calls need non-null values.
					statement4.bindString(7, refbean.getSuggetion()==null?"":refbean.getSuggetion());
					statement4.bindDouble(8, refbean.getAns_opsID());
					statement4.bindString(9, "");
					statement4.bindDouble(10,1);
					statement4.bindString(11,refbean.getTag_replace_lang()==null?"":refbean.getTag_replace_lang());
					statement4.execute();
					statement4.clearBindings() ;

					// Every question needs a passage cross-reference bean, because one row is
					// written for each question whether or not it has a passage.
					LearnQuesPsgCrssRef psgRef=quesList.get(i_q).getPsgRefBean();
					// insert Question_passages_cross_ref
					statement5.bindDouble(1, psgRef.getPara());
					statement5.bindDouble(2, psgRef.getPass_id());
					statement5.bindString(3, psgRef.getQues_uniq_id());
					statement5.execute();
					statement5.clearBindings() ;

					ArrayList<LearnQuestionOptionBean> quesOptBeanList=quesList.get(i_q).getOptionList();
					for(int i_op=0;i_op<quesOptBeanList.size();i_op++)
					{    LearnQuestionOptionBean quesOptBean=quesOptBeanList.get(i_op);
					// insert Question options
					statement6.bindString(1, quesOptBean.getQues_UniquId());
					statement6.bindDouble(2, quesOptBean.getOption_Id());
					statement6.bindString(3, quesOptBean.getOptionText());
					statement6.bindDouble(4, quesOptBean.getAlmostCorrect());
					statement6.bindString(5, quesOptBean.getAlmostCorrectSugge());
					statement6.bindString(6, quesOptBean.getSuggeion());
					statement6.bindString(7, quesOptBean.getIs_asses_head_1_correct());
					statement6.bindString(8, quesOptBean.getIs_asses_head_2_correct());
					statement6.bindString(9, quesOptBean.getIs_asses_head_3_correct());
					statement6.bindString(10, quesOptBean.getIs_asses_head_4_correct());
					statement6.bindString(11, quesOptBean.getIs_asses_head_5_correct());
					statement6.bindString(12, quesOptBean.getTagReplaceLang()==null?"":quesOptBean.getTagReplaceLang());
					statement6.execute();
					statement6.clearBindings();
					}
				}						
			}
		}

		db.setTransactionSuccessful();
		} finally {
			// The statements are closed before the transaction ends, whether the load finished or
			// threw.
			statement2.close();
			statement.close();
			statement3.close();
			statement4.close();
			statement5.close();
			statement6.close();
			db.endTransaction();
		}

	}

	/**
	 * Inserts all audio rows in one transaction through one compiled statement. Every field must
	 * be non-null because bindString rejects null, and a numeric ques_id text is stored as an
	 * integer.
	 */
	public void insertAudioData(ArrayList<LearnAudioBean> list) {
		SQLiteDatabase db = this.getWritableDatabase();
		String in_sug_tge = "INSERT INTO el_audios "
				+ "(date_added, female_file,audio_file,male_file,ques_id) "
				+ "VALUES (?,?,?,?,?)";
		db.beginTransaction();
		SQLiteStatement sTag = db.compileStatement(in_sug_tge);
		for (int i = 0; i < list.size(); i++) {
			LearnAudioBean bean = list.get(i);
			// insert audio
			sTag.bindString(1, bean.getDateAdded());
			sTag.bindString(2, bean.getFemaleFile());
			sTag.bindString(3, bean.getAudioFile());
			sTag.bindString(4,bean.getMaleFile());
			sTag.bindString(5,bean.getQ_id());

			sTag.execute();
			sTag.clearBindings();
		}

		// Commits once every row has executed, so the batch is stored all at once.
		db.setTransactionSuccessful();
		db.endTransaction();
	}


	/**
	 * Inserts passages in one transaction. passage_id and language_id are bound as doubles and
	 * stored as integers.
	 */
	public void insertPassageData(ArrayList<LearnQuesPassageBean> list)
	{
		SQLiteDatabase db=this.getWritableDatabase();
		String in_psg="INSERT INTO Question_passages " +
				"(passage_id, language_id,passage_text) " +
				"VALUES (?,?,?)";
		db.beginTransaction();
		SQLiteStatement statement = db.compileStatement(in_psg);
		for(int i=0;i<list.size();i++)
		{
			LearnQuesPassageBean bean=list.get(i);
			// insert passage
			statement.bindDouble(1,bean.getPassage_id());
			statement.bindDouble(2,bean.getLang_id());
			statement.bindString(3, bean.getPassageTxt()); 
			statement.execute();
			statement.clearBindings();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Returns the answers stored for one sub-level of one level, as pairs of question id and
	 * chosen option. The list is empty when nothing matches or the query fails.
	 */
	public ArrayList<SyncData> getSyncableLearnData(int lvl_id,int sublvl_id)
	{ 
		SQLiteDatabase db = this.getWritableDatabase();
		String query = 	"select * from learn_sync_table where level_id= '" + lvl_id + "' and sublevel_id= '" + sublvl_id+"'";
		Cursor cursor = null;
		ArrayList<SyncData> res=new ArrayList<SyncData>();
		try {
			cursor = db.rawQuery(query, null);
			while(cursor.moveToNext())
			{   SyncData sd=new SyncData();
			sd.setQ_id(cursor.getInt(cursor.getColumnIndex("q_id")));
			sd.setUser_option(cursor.getInt(cursor.getColumnIndex("user_option")));
			res.add(sd);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return res;
	}

	/**
	 * Returns the text of the first passage row with the id, or an empty string when there is
	 * none.
	 */
	public String getPassageData(int psg_id)
	{ 
		SQLiteDatabase db = this.getWritableDatabase();
		String query = 	"select passage_text from Question_passages where passage_id='" + psg_id + "'";
		Cursor cursor = null;
		String result="";
		try {
			cursor = db.rawQuery(query, null);
			if(cursor.moveToNext())
			{  
				result=cursor.getString(cursor.getColumnIndex("passage_text")); 
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	public String getAudioFile(String q_id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// ques_id is an INTEGER column and q_id is bound as text; SQLite converts a numeric text
		// for the comparison.
		String query = 	"select audio_file from el_audios where ques_id=?";
		Cursor cursor = null;
		String result="";
		try {
			cursor = db.rawQuery(query, new String[]{q_id});
			if(cursor.moveToNext())
			{ 
				result=cursor.getString(cursor.getColumnIndex("audio_file"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	/**
	 * Returns a bean even when no row matches, with only the female and male file names filled, so
	 * callers see null file names rather than a null bean.
	 */
	public LearnAudioBean getAudioData(String q_id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String query = 	"select * from el_audios where ques_id=?";
		Cursor cursor = null;
		LearnAudioBean bean=new LearnAudioBean();
		try {
			cursor = db.rawQuery(query, new String[]{q_id});
			if(cursor.moveToNext())
			{
				bean.setFemaleFile(cursor.getString(cursor.getColumnIndex("female_file")));
				bean.setMaleFile(cursor.getString(cursor.getColumnIndex("male_file")));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return bean;
	}



	/**
	 * level_id is matched across the whole el_levels table, levels and sub-levels alike. Returns
	 * the number of rows changed, 0 for an unknown id, or -1 if the update throws.
	 */
	public long updateSublevelProgress(int sublvl_id,int progress)
	{
		SQLiteDatabase database = this.getWritableDatabase();
		long status=-1;
		try
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put("progress" ,progress);
			status = database.update("el_levels",contentValues,"level_id = ?",new String[]{String.valueOf(sublvl_id)});	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Writes the result of a sub-level attempt in a single update, with the same return rule as
	 * updateSublevelProgress.
	 */
	public long updateSublevelRatingAndOther(float rating,int ach_perc,int progress,String tak_date,int sublvl_id)
	{
		SQLiteDatabase database = this.getWritableDatabase();
		long status=-1;
		try
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put("progress" ,progress);
			contentValues.put("taken_date" ,tak_date);
			contentValues.put("rating" ,rating);
			contentValues.put("ach_percent" ,ach_perc);
			status = database.update("el_levels",contentValues,"level_id = ?",new String[]{String.valueOf(sublvl_id)});	

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Sets progress, rating and ach_percent to 0 and taken_date to empty. ach_percent becomes 0
	 * here, not the -1 that a level row gets when it is first inserted without a value.
	 */
	public long resetSublevelRatingAndOther(int sublvl_id)
	{
		SQLiteDatabase database = this.getWritableDatabase();
		long status=-1;
		try
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put("progress" ,0);
			contentValues.put("taken_date" ,"");
			contentValues.put("rating" ,0);
			contentValues.put("ach_percent" ,0);

			status = database.update("el_levels",contentValues,"level_id = ?",new String[]{String.valueOf(sublvl_id)});	

		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return status;
	} 

	/**
	 * Lists only the top levels, those with parent_level_id 0, each with its id, name and
	 * progress.
	 */
	public ArrayList<LearnLevelBean> getLevels()
	{ 
		String query="select * from el_levels where parent_level_id='0'";
		ArrayList<LearnLevelBean> list=new ArrayList<LearnLevelBean>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		try
		{
			cursor = db.rawQuery(query, null);
			while(cursor.moveToNext())
			{
				LearnLevelBean levbean=new LearnLevelBean();
				levbean.setLevelId(cursor.getInt(cursor.getColumnIndex("level_id")));
				levbean.setLevelName(cursor.getString(cursor.getColumnIndex("level_name")));
				levbean.setLevelProgress(cursor.getInt(cursor.getColumnIndex("progress"))); 
				list.add(levbean);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	/**
	 * Reads the children of one level. ques_ids is passed through as stored, and the question
	 * count is set to 0.
	 */
	public ArrayList<LearnSubLevelBean> getSubLevels(int lvl_id)
	{ String query="select * from el_levels where parent_level_id='"+lvl_id+"'";
	SQLiteDatabase db = this.getWritableDatabase();
	ArrayList<LearnSubLevelBean> list=new ArrayList<LearnSubLevelBean>();
	Cursor cursor = null;
	try
	{
		cursor = db.rawQuery(query, null);
		while(cursor.moveToNext())
		{
			LearnSubLevelBean levbean=new LearnSubLevelBean();

			levbean.setSubLevelId(cursor.getInt(cursor.getColumnIndex("level_id")));
			levbean.setSublevelName(cursor.getString(cursor.getColumnIndex("level_name")));
			levbean.setSublevelImage(cursor.getString(cursor.getColumnIndex("level_img")));
			levbean.setQuesCount(0);
			levbean.setQuesIds(cursor.getString(cursor.getColumnIndex("ques_ids")));
			levbean.setTotQuesCount(cursor.getInt(cursor.getColumnIndex("total_question"))); 
			levbean.setProgress(cursor.getInt(cursor.getColumnIndex("progress")));
			levbean.setAchievedPercent(cursor.getInt(cursor.getColumnIndex("ach_percent")));
			levbean.setRating(cursor.getFloat(cursor.getColumnIndex("rating")));
			levbean.setTakenDate(cursor.getString(cursor.getColumnIndex("taken_date")));
			levbean.setTimeStamp(cursor.getString(cursor.getColumnIndex("time_stamp")));

			list.add(levbean) ;
		}

	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		if (cursor != null)
			cursor.close();
	}


	return list;
	}

	/**
	 * Loads every question of one sub-category and one question type with its language row,
	 * passage link and options. The join takes the cross-reference rows whose unique id is a
	 * question of that sub-category, pairs each with its Questions row on that id and with the
	 * passage cross-reference on the cross-reference's question_id, and keeps only the requested
	 * type. Options come from one extra query per question.
	 */
	public ArrayList<LearnQuestionBean> getQuestionAndOptions(int quesSubCatId, String quesType) {
		// This is an inner join, so a question with no Question_passages_cross_ref row drops out
		// of the result. quesType sits inside one pair of quotes, so it names a single type.
		String selectQuery = "select b.*,a.*,c.* from [Question_language_cross_ref] b,Questions a,Question_passages_cross_ref c where b.[question_unique_id] in (select question_id from Questions where question_sub_category_id = '"+quesSubCatId+"' ) and b.[question_unique_id] = a.[question_id] and c.[question_unique_id] = b.[question_id] and a.[question_type_id_value] in( '"+quesType+"')";
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<LearnQuestionBean> qList = new ArrayList<>();
		Cursor cursor =null;
		Cursor curOpt =null;
		try{
			cursor = db.rawQuery(selectQuery, null);
			while (cursor.moveToNext()) {
				LearnQuestionBean questionBean = new LearnQuestionBean();
				// question_id exists in both Questions and the cross-reference table.
				// getColumnIndex gives one index for the name, so this read and setQues_Id below
				// receive the same value.
				questionBean.setQuesId(cursor.getString(cursor.getColumnIndex("question_id")));
				questionBean.setLastUpdated(cursor.getString(cursor.getColumnIndex("last_updated")));
				questionBean.setQuesCatId(cursor.getInt(cursor.getColumnIndex("question_category_id")));
				// question_status is also in both tables, so questionBean and refBean are given
				// the same column's value.
				questionBean.setQuesStatus(cursor.getInt(cursor.getColumnIndex("question_status")));
				questionBean.setQuesSubCatId(cursor.getInt(cursor.getColumnIndex("question_sub_category_id")));
				questionBean.setQuesType(cursor.getString(cursor.getColumnIndex("question_type_id")));
				LearnQuesLangCrossRefBean refBean = new LearnQuesLangCrossRefBean();
				refBean.setAns_opsID(cursor.getInt(cursor.getColumnIndex("answer_option_id")));
				refBean.setLang_Id(cursor.getString(cursor.getColumnIndex("language_id")));
				refBean.setLast_Updated(cursor.getString(cursor.getColumnIndex("Last_Updated")));
				refBean.setQues_Id(cursor.getString(cursor.getColumnIndex("question_id")));
				refBean.setQues_Ttl(cursor.getString(cursor.getColumnIndex("question_title")));
				refBean.setQues_Text(cursor.getString(cursor.getColumnIndex("question_text")));
				refBean.setIsIgnore(cursor.getString(cursor.getColumnIndex("is_ignore_case")));
				refBean.setQuesUniq_Id(cursor.getString(cursor.getColumnIndex("question_unique_id")));
				refBean.setStatus(cursor.getInt(cursor.getColumnIndex("question_status")));
				refBean.setTag_replace_lang(cursor.getString(cursor.getColumnIndex("tag_replacement_language")));
				questionBean.setRefBean(refBean);

				LearnQuesPsgCrssRef psgCrssRef = new LearnQuesPsgCrssRef();
				psgCrssRef.setPara(cursor.getInt(cursor.getColumnIndex("is_para")));
				psgCrssRef.setPass_id(cursor.getInt(cursor.getColumnIndex("passage_id")));
				questionBean.setPsgRefBean(psgCrssRef);

				// Options are matched on question_unique_id equal to the id read above.
				String selectOptionQuery = "select * from Questions_Options where question_unique_id=?";
				ArrayList<LearnQuestionOptionBean> optList = new ArrayList<LearnQuestionOptionBean>();
				try{
					curOpt = db.rawQuery(selectOptionQuery, new String[]{questionBean.getQuesId()});
					while (curOpt.moveToNext()) {
						LearnQuestionOptionBean optBean = new LearnQuestionOptionBean();
						optBean.setAlmostCorrect(curOpt.getInt(curOpt.getColumnIndex("almost_correct")));
						optBean.setAlmostCorrectSugge(curOpt.getString(curOpt.getColumnIndex("almost_correct_suggestion")));
						optBean.setOption_Id(curOpt.getInt(curOpt.getColumnIndex("option_id")));
						optBean.setOptionText(curOpt.getString(curOpt.getColumnIndex("option_text")));
						optBean.setQues_UniquId(curOpt.getString(curOpt.getColumnIndex("question_unique_id")));
						optBean.setSuggeion(curOpt.getString(curOpt.getColumnIndex("suggestion")));
						optBean.setTagReplaceLang(curOpt.getString(curOpt.getColumnIndex("tag_replacement_language")));
						optList.add(optBean);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// Closed after each question, so only one option cursor is open at a time; the
				// finally below closes it again if an exception skipped this line.
				if(curOpt!=null){
					curOpt.close();
				}

				questionBean.setOptionList(optList);
				qList.add(questionBean);

			}
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(cursor!=null){
			cursor.close();
			}
			if(curOpt!=null){
				curOpt.close();
			}
		}

		return qList;
	}

    /**
     * Lists the distinct question types present in a sub-category, each given an icon, title,
     * description and background colour for display. The rows come in the order SQLite's DISTINCT
     * returns them, not in colour order.
     */
    public ArrayList<LearnQuestionTypeBean> getQuestionTypes(int subcategoryId, Context context) {
        ArrayList<LearnQuestionTypeBean> listData = new ArrayList<LearnQuestionTypeBean>();
        // Colours are chosen by a fixed index per type: MCQ 0, Sentence Formation 1, Writing
        // Practice 2, Reading Exercise 3 and Speaking Exercise 4.
        String[] colors = {"#008b86", "#5b9295", "#686489", "#76787a", "#b7915b", "#db856c"};
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            String query = " select DISTINCT question_type_id_value from Questions where question_sub_category_id = " + subcategoryId;
            cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                LearnQuestionTypeBean bean = new LearnQuestionTypeBean();
                String typeValue = cursor.getString(cursor.getColumnIndex("question_type_id_value"));
                bean.setQuesTypeValue(typeValue);
                switch (typeValue) {
                    case "MCQ":
                        bean.setIcon(R.drawable.testyour_concept);
                        bean.setTitle(context.getString(R.string.test_your_concept));
                        bean.setTitleDescption(context.getString(R.string.multiple_choice_questions));
                        bean.setBackColor(colors[0]);
                        break;
                    case "Sentence Formation":
                        bean.setIcon(R.drawable.sentence_formation);
                        bean.setTitle(context.getString(R.string.sentence_formation));
                        bean.setTitleDescption(context.getString(R.string.sentence_formation_des));
                        bean.setBackColor(colors[1]);
                        break;
                    case "Writing Practice":
                        bean.setIcon(R.drawable.writing_practice);
                        bean.setTitle(context.getString(R.string.writing_practice));
                        bean.setTitleDescption(context.getString(R.string.writing_practice_des));
                        bean.setBackColor(colors[2]);
                        break;
                    case "Reading Exercise":
                        bean.setIcon(R.drawable.reading_exercise);
                        bean.setTitle(context.getString(R.string.reading_exercise));
                        bean.setTitleDescption(context.getString(R.string.read_exercise_des));
                        bean.setBackColor(colors[3]);
                        break;
                    case "Speaking Exercise":
                        bean.setIcon(R.drawable.speaking_exercise);
                        bean.setTitle(context.getString(R.string.speaking_exercise));
                        bean.setTitleDescption(context.getString(R.string.speaking_excercise_des));
                        bean.setBackColor(colors[4]);
                        break;
                    // Any value not listed above is shown with the MCQ icon, texts and colour.
                    default:
                        bean.setIcon(R.drawable.testyour_concept);
                        bean.setTitle(context.getString(R.string.test_your_concept));
                        bean.setTitleDescption(context.getString(R.string.multiple_choice_questions));
                        bean.setBackColor(colors[0]);
                        break;
                }
                listData.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return listData;
    }

    /**
     * Seeds the score rows for a sub-level once. If any row already exists for sublvlIdLvl nothing
     * is written, even for types that row set is missing.
     */
    public void insertQuestionTypeModule(ArrayList<LearnQuestionTypeBean> typeList, int userLevelId, int sublvlIdLvl) {
        SQLiteDatabase db = this.getWritableDatabase();
        String checkquery = " select q_type_value from question_type_module_tbl where sublevel_id=" + sublvlIdLvl;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(checkquery, null);
            // Only insert the question types once per sublevel
            if (!cursor.moveToNext()) {
                for (LearnQuestionTypeBean type : typeList) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("q_type_value", type.getQuesTypeValue());
                    // The bean's score is stored as given; later results arrive through
                    // insertQuestionTypeModuleScore.
                    contentValues.put("score", Integer.valueOf(type.getScore()));
                    contentValues.put("level_id", Integer.valueOf(userLevelId));
                    contentValues.put("sublevel_id", Integer.valueOf(sublvlIdLvl));
                    db.insert("question_type_module_tbl", null, contentValues);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Updates the score of one type in one sub-level. It never inserts, so a type that
     * insertQuestionTypeModule did not seed gets no score.
     */
    public void insertQuestionTypeModuleScore(String question, int scoreValue, int userLevelId, int sublvlIdLvl) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("score", Integer.valueOf(scoreValue));
            // The changed-row count goes only to the log: 1 when the type and sub-level pair
            // exists, 0 otherwise.
            int id = db.update("question_type_module_tbl", contentValues, "q_type_value=? and sublevel_id=?", new String[]{question, String.valueOf(sublvlIdLvl)});
            Logs.print("" + id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every type score of a sub-level, including -1 for types never scored, with display
     * titles taken from the context's strings.
     */
    public ArrayList<CourseResultBean> getScoreOfQuestionTypeModule(int sublvlIdLvl, Context context) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        ArrayList<CourseResultBean> list = new ArrayList<>();
        String query = "SELECT * FROM question_type_module_tbl where sublevel_id=" + sublvlIdLvl;
        try {
            cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                String qTypeValue = cursor.getString(cursor.getColumnIndex("q_type_value"));
                String title = this.getTitleByQuestionType(qTypeValue, context);
                int score = cursor.getInt(cursor.getColumnIndex("score"));
                CourseResultBean bean = new CourseResultBean();
                bean.setQuesTypeValue(qTypeValue);
                bean.setScore(score);
                bean.setTitle(title);
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Same mapping of type names to titles as getQuestionTypes; an unknown value is titled as MCQ.
     */
    private String getTitleByQuestionType(String qTypeValue, Context context) {
        String title;
        switch (qTypeValue) {
            case "MCQ":
                title = context.getString(R.string.test_your_concept);
                break;
            case "Sentence Formation":
                title = context.getString(R.string.sentence_formation);
                break;
            case "Writing Practice":
                title = context.getString(R.string.writing_practice);
                break;
            case "Reading Exercise":
                title = context.getString(R.string.reading_exercise);
                break;
            case "Speaking Exercise":
                title = context.getString(R.string.speaking_exercise);
                break;
            default:
                title = context.getString(R.string.test_your_concept);
                break;
        }
        return title;
    }

    /**
     * Replaces the {tag} codes in the question and its options with tag values
     * and returns the question and the options joined by "#".
     */
    public String getformattedQuestion(Context context, String quesTitle, List<LearnQuestionOptionBean> options, String tagRepValQues) {
        // The user's language prefix chooses the tag_lookup column used for tags that should
        // appear in the user's language.
        String userLanguage = PreferenceConnector.readString(context, "Language_prefix", "");
        String languagePrefix;
        // A tagRepValQues of "V" makes the question's tags use the user-language column; any other
        // value uses tag_value_en.
        if (tagRepValQues.equalsIgnoreCase("V")) {
            languagePrefix = "tag_value_" + userLanguage;
        } else {
            languagePrefix = "tag_value_en";
        }
        // The options are joined as "a @ b @ c", so all of them can be scanned and replaced as one
        // string.
        String options_Str = getArrayToString(options);
        StringBuilder mainQuesBuilder = new StringBuilder();
        mainQuesBuilder.append(quesTitle).append(" # ").append(options_Str);
        String mainQuesStr = mainQuesBuilder.toString();
        HashSet<String> setQues = new HashSet<>();
        // Splits on spaces and keeps the text between the first '{' and the first '}' of each
        // token. For "Give {name} a {fruit}." the tokens "{name}" and "{fruit}." yield name and
        // fruit. A token with '{' but no later '}' makes substring throw, and nothing in this
        // method catches it.
        for (String token : mainQuesStr.split(" ")) {
            if (token.contains("{")) {
                token = token.substring(token.indexOf("{") + 1, token.indexOf("}"));
                setQues.add(token);
            }
        }
        // The set drops repeats, so a code used twice is looked up once. Codes are handled in the
        // set's iteration order, not in the order they appear in the text.
        for (String match : setQues) {
            // A code found in the question is resolved in the question's language first, and the
            // options then follow that choice.
            if (quesTitle.contains(match)) {
                // getTagValueByCode picks a random tag_lookup row of the code's type, and
                // replaceAll changes every occurrence, so all copies of the code in the question
                // receive the same word.
                TagLookUpBean tagReplBean = getTagValueByCode(languagePrefix, match);
                if (tagReplBean != null) {
                    String tagReplStr = tagReplBean.getTag_value();
                    int tag_id = tagReplBean.getTag_id();
                    // The \b bounds stop a code from matching inside a longer word: name is
                    // replaced in "{name}" but not in "names". replaceAll reads '$' and '\' in the
                    // value as replacement syntax. The braces stay until the final strip.
                    quesTitle = quesTitle.replaceAll("\\b" + match + "\\b", tagReplStr);
                    if (options_Str.contains(match)) {
                        // The language flag of the first option whose text contains the code
                        // decides which column the option uses.
                        String lang = getLangFromTag(options, match);
                        if (lang.equalsIgnoreCase("V"))
                            lang = "tag_value_" + userLanguage;
                        else
                            lang = "tag_value_en";
                        // When the option uses the same column as the question, it gets exactly
                        // the word the question used. Otherwise getTagValueById fetches the same
                        // tag_id from the option's column, so the option shows that row's value in
                        // its own language, and it is left unchanged if that value is null.
                        if (lang.equalsIgnoreCase(languagePrefix)) {
                            options_Str = options_Str.replaceAll("\\b" + match + "\\b", tagReplStr);
                            continue;
                        } else {
                            // the option uses another language, so look up the same tag in that language
                            String tagVal = getTagValueById(lang, tag_id);
                            if (tagVal != null) {
                                options_Str = options_Str.replaceAll("\\b" + match + "\\b", tagVal);
                            }
                        }
                    }
                }

            } else {
                // A code that appears only in the options gets its own random value, in the
                // option's language.
                if (options_Str.contains(match)) {
                    String lang = getLangFromTag(options, match);
                    if (lang.equalsIgnoreCase("V"))
                        lang = "tag_value_" + userLanguage;
                    else
                        lang = "tag_value_en";

                    TagLookUpBean tagReplBean = getTagValueByCode(lang, match);
                    if (tagReplBean != null) {
                        options_Str = options_Str.replaceAll("\\b" + match + "\\b", tagReplBean.getTag_value());
                    }
                }
            }
        }
        // The question and options are joined with a bare "#"; the " # " built earlier served only
        // for finding codes. When no value was found the code itself remains, so after the braces
        // are stripped "Pick {fruit}" becomes "Pick fruit".
        String ques_ops = quesTitle + "#" + options_Str;
        return ques_ops.replace("{", "").replace("}", "");
    }

    private String getArrayToString(List<LearnQuestionOptionBean> options) {
        StringBuilder builder = new StringBuilder();
        for (LearnQuestionOptionBean s : options) {
            builder.append(s.getOptionText()).append(" ").append("@").append(" ");
        }
        String optString = builder.toString();
        // drop the trailing "@" separator
        if (optString.length() > 1) {
            // For options "yes" and "no" the builder holds "yes @ no @ "; trim gives "yes @ no @",
            // and dropping the last character gives "yes @ no ". An empty option list leaves the
            // string empty.
            optString = optString.trim();
            optString = optString.substring(0, optString.length() - 1);
        }
        return optString;
    }

    /**
     * Returns the flag of the first option containing the tag, or "" when no option does; the
     * callers treat "" like any flag other than "V", that is, as English.
     */
    private String getLangFromTag(List<LearnQuestionOptionBean> options, String tag) {
        String lang = "";
        for (LearnQuestionOptionBean s : options) {
            if (s.getOptionText().contains(tag)) {
                lang = s.getTagReplaceLang();
                break;
            }
        }
        return lang;
    }

	/**
	 * Works in two steps: the tag code gives its tag_type_id, then one random tag_lookup row of
	 * that type gives the value in the requested column, together with its tag_id. Only the first
	 * matching type is used. Null comes back when the code is unknown, the type has no values or
	 * the column does not exist.
	 */
	private TagLookUpBean getTagValueByCode(String languagePrefix, String tagCode) {
		String query = "select tag_type_id from tag where tag_type_code = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor =null;
		TagLookUpBean bean = null;
		try{
			// tagCode is bound as a parameter, but languagePrefix is joined into the next query as
			// a column name, built by the callers from tag_value_ and a prefix.
			cursor = db.rawQuery(query, new String[]{tagCode});
			while (cursor.moveToNext()) {
				int tag_type_id = cursor.getInt(cursor.getColumnIndex("tag_type_id"));
				// pick a random value of this tag type
				query ="SELECT "+languagePrefix+", tag_id FROM tag_lookup where tag_type_id ='"+tag_type_id+"' ORDER BY RANDOM() LIMIT 1";
				// The first cursor is closed before its variable is reused, so the finally only
				// has to close the second one.
				cursor.close();
				cursor =null;
				cursor = db.rawQuery(query, null);
				while (cursor.moveToNext()) {
					bean = new TagLookUpBean();
					bean.setTag_value(cursor.getString(cursor.getColumnIndex(languagePrefix)));
					bean.setTag_id(cursor.getInt(cursor.getColumnIndex("tag_id")));
					break;
				}
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
			cursor.close();
			}
		}

		return bean;
		
	}
	/**
	 * Reads one tag's value in another language column, or null when the id or the column is
	 * missing.
	 */
	private String getTagValueById(String languagePrefix, int tagId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String tagLokVal=null;
		String query ="SELECT "+languagePrefix+" FROM tag_lookup where tag_id ='"+tagId+"' LIMIT 1";
		Cursor cursor =null;
		try{
			cursor = db.rawQuery(query, null);
			while (cursor.moveToNext()) {
				tagLokVal = cursor.getString(cursor.getColumnIndex(languagePrefix));
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}

		return tagLokVal;
	}
	/**
	 * Deletes every el_levels row whose date_added equals the given text; levels are not matched
	 * by level_id here.
	 */
	public void deleteContact(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("el_levels", "date_added = ?",
				new String[]{String.valueOf(id)});
	}

	/**
	 * Returns the number of tag rows, or 0 on error; all rows are fetched just to count them.
	 */
	public int checkForTag(){
		SQLiteDatabase db = this.getReadableDatabase();
		int size = 0;
		Cursor cursor =null;
		try{
			String countQuery ="SELECT  * FROM tag";
			
			cursor = db.rawQuery(countQuery, null);
			size = cursor.getCount();
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(cursor!=null){
			cursor.close();
			}
		}

		return size;
	}
	public int checkForTagLookUp(){
		Cursor cursor =null;
		SQLiteDatabase db = this.getReadableDatabase();
		int size = 0;
		try{
			String countQuery ="SELECT  * FROM tag_lookup";
			cursor = db.rawQuery(countQuery, null);
			size = cursor.getCount();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
			cursor.close();
			}
		}

		return size;
	}
	/**
	 * Loads tag types in one transaction. Codes and descriptions must be non-null, because
	 * bindString rejects null.
	 */
	public void insertTagData(ArrayList<TagBean> list) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sqlTag = "INSERT INTO tag (tag_type_code, tag_type_description,tag_type_id) VALUES (?,?,?)";
		db.beginTransaction();

       SQLiteStatement stmtTag = db.compileStatement(sqlTag);
       for(int i=0;i<list.size();i++){
          TagBean levelBean = list.get(i);         
          stmtTag.bindString(1, levelBean.getTag_type_code());
          stmtTag.bindString(2, levelBean.getTag_type_description());
          stmtTag.bindDouble(3, levelBean.getTag_type_id());
          stmtTag.execute();
          stmtTag.clearBindings();
       }

      db.setTransactionSuccessful();
      db.endTransaction();
	}


	public void insertTagLookUpData(ArrayList<TagLookUpBean> taglookup) {
		SQLiteDatabase db = this.getWritableDatabase();

		// The binds below follow this column list, which puts ta before tl, and not the column
		// order of the CREATE statement.
		String sqlTagLookUp = "INSERT INTO tag_lookup (tag_id, tag_type_id,tag_value_en,tag_value_hi,tag_value_ur,tag_value_ta,tag_value_tl,tag_value_ma,tag_value_kn,tag_value_ml,tag_value_gu,tag_value_pu,tag_value_be,tag_value_or) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		db.beginTransaction();
		SQLiteStatement stmtTagLookUp = db.compileStatement(sqlTagLookUp);

		for (int i = 0; i < taglookup.size(); i++) {
			TagLookUpBean levelBean = taglookup.get(i);
			stmtTagLookUp.bindDouble(1, levelBean.getTag_id());
			stmtTagLookUp.bindDouble(2, levelBean.getTag_type_id());
			stmtTagLookUp.bindString(3, levelBean.getTag_value_en());
			stmtTagLookUp.bindString(4, levelBean.getTag_value_hi());
			stmtTagLookUp.bindString(5, levelBean.getTag_value_ur());
			stmtTagLookUp.bindString(6, levelBean.getTag_value_ta());
			stmtTagLookUp.bindString(7, levelBean.getTag_value_tl());
			stmtTagLookUp.bindString(8, levelBean.getTag_value_ma());
			stmtTagLookUp.bindString(9, levelBean.getTag_value_kn());
			stmtTagLookUp.bindString(10, levelBean.getTag_value_ml());
			stmtTagLookUp.bindString(11, levelBean.getTag_value_gu());
			stmtTagLookUp.bindString(12, levelBean.getTag_value_pu());
			stmtTagLookUp.bindString(13, levelBean.getTag_value_be());
			stmtTagLookUp.bindString(14, levelBean.getTag_value_or());
			stmtTagLookUp.execute();
			stmtTagLookUp.clearBindings();
		}

		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/*
	 * insert intellegent Learning track
	 */
	public void insertIntellegentLearningDat(String assessment_data) {
		// Each call adds a new row with is_sync '0'. getIntelligentPracticeData returns rows
		// whatever their is_sync, and deleteIntelligentLearningTable clears them all.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("assessment_data", assessment_data);
		values.put("is_sync", "0");

		db.insert("Intellegent_Learning", null, values);

	}

	/*
	 * get assessment data from Intellegent_Learning
	 */
	public ArrayList<String> getIntelligentPracticeData() {
		// Returns the assessment data of every row, in table order.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		ArrayList<String> assessData = new ArrayList<String>();

		String selectQuery = "select * from Intellegent_Learning";
		try {
			cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			while (cursor.moveToNext()) {
				assessData.add(cursor.getString(cursor
						.getColumnIndex("assessment_data")));

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return assessData;
	}

	/*
	 * insert PlayOptionSyncBean into option_play_table
	 */
	public void insertPlayOption(PlayOptionSyncBean playoptionsyncbean) {
		// Stores one play answer result as a question id and correctness flag; option_play_id is
		// assigned by the autoincrement key.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("option_question_id", playoptionsyncbean.getQuestionID());
		values.put("is_correct", playoptionsyncbean.getIsCorrect());

		db.insert("option_play_table", null, values);

	}

	/*
	 * get PlayOptionSyncBean From option_play_table
	 */
	public ArrayList<PlayOptionSyncBean> getPlayOption() {
		// Returns all stored play option results in table order, or an empty list when there are
		// none.
		ArrayList<PlayOptionSyncBean> PlayOptionSyncBeanList = new ArrayList<PlayOptionSyncBean>();
		String selectQuery = "SELECT * FROM option_play_table";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;

		try {
			cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					PlayOptionSyncBean optiondata = new PlayOptionSyncBean();
					optiondata
							.setQuestionID((cursor.getString(cursor
									.getColumnIndex("option_question_id"))));
					optiondata.setIsCorrect(cursor.getInt(cursor
							.getColumnIndex("is_correct")));

					PlayOptionSyncBeanList.add(optiondata);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return PlayOptionSyncBeanList;
	}

	/*
	 * insert TrackRecordAll into track_record_table
	 */

	public void insertTrackRecordAll(String act_name, String s_date,
			String meta_data, long e_time, String isOnline, int row_id) {
		// Stores one activity record as unsynced ('N') and links it to a session through row_id,
		// the session row's t_app_id. deleteGrarbageRow later uses that link to remove both
		// together.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("track_activity", act_name);
		values.put("track_date", s_date);
		values.put("track_meta_start", meta_data);
		values.put("track_time", e_time);
		values.put("is_sync", "N");
		values.put("is_online", isOnline);
		values.put("t_app_id", row_id);

		db.insert("track_record_table", null, values);

	}

	/*
	 * get track data from track_record_table
	 */

	public ArrayList<TrackBean> getTrackData() {
		// Returns every activity record with its session link, in table order.
		ArrayList<TrackBean> PlayOptionSyncBeanList = new ArrayList<TrackBean>();
		String selectQuery = "SELECT * FROM track_record_table";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;

		try {
			cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			while (cursor.moveToNext()) {
				TrackBean trackdata = new TrackBean();
				trackdata.setActivity((cursor.getString(cursor
						.getColumnIndex("track_activity"))));
				trackdata.setDate((cursor.getString(cursor
						.getColumnIndex("track_date"))));
				trackdata.setMetaData((cursor.getString(cursor
						.getColumnIndex("track_meta_start"))));
				trackdata.setTime(cursor.getInt(cursor
						.getColumnIndex("track_time")));
				trackdata.setIsOnline((cursor.getString(cursor
						.getColumnIndex("is_online"))));
				trackdata.setTrackAppId((cursor.getInt(cursor
						.getColumnIndex("t_app_id"))));

				PlayOptionSyncBeanList.add(trackdata);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return PlayOptionSyncBeanList;
	}

	/*
	 * insert app session start record into track_app_record_table
	 */

	public void insertAppTrackRecordStart(String s_date, String is_guest,String networkType,String appVersion) {
		// Opens a session row with no track_app_time, which the CHECK on that column lets through
		// as NULL; insertAppTrackRecordEnd fills the time in later.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("track_app_activity", "App Session");
		values.put("track_app_date", s_date);
		values.put("app_is_sync", "N");
		values.put("user_is_guest", is_guest);
		values.put("network_type", networkType);
		values.put("app_version", appVersion);
		db.insert("track_app_record_table", null, values);

	}

	/*
	 * set the time of the latest app session in track_app_record_table
	 */

	public void insertAppTrackRecordEnd(long endtime) {
		// Sets the time on the newest session, the row with the highest t_app_id, so it assumes
		// the session being closed is the last one opened.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues val = new ContentValues();
		val.put("track_app_time", endtime);
		try {
			// A time outside the CHECK range makes update throw; the catch leaves that session's
			// time NULL.
			long updatedRow = db.update("track_app_record_table", val,
					"t_app_id = (SELECT max(t_app_id) FROM track_app_record_table)",
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * get max App ID
	 */
	public int getTackAppId() {
		// Returns the highest session id, or 0 when the table is empty or the query fails.
		int trackID = 0;
		Cursor cursor = null;

		String query = "SELECT t_app_id FROM track_app_record_table WHERE t_app_id = (SELECT MAX(t_app_id) FROM track_app_record_table)";

		SQLiteDatabase db = this.getReadableDatabase();

		try {
			cursor = db.rawQuery(query, null);

			if (cursor.moveToNext()) {

				trackID = cursor.getInt(cursor.getColumnIndex("t_app_id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return trackID;

	}

	/*
	 * get App track data from track_app_record_table
	 */

	public ArrayList<TrackAppBean> getAppTrackData() {
		// Returns every old-table session row, filling the network and version fields with
		// fallbacks where they are missing.
		ArrayList<TrackAppBean> PlayOptionSyncBeanList = new ArrayList<TrackAppBean>();
		String selectQuery = "SELECT * FROM track_app_record_table";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;

		try {
			cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					TrackAppBean trackdata = new TrackAppBean();
					trackdata.setActivity((cursor.getString(cursor
							.getColumnIndex("track_app_activity"))));
					trackdata.setDate((cursor.getString(cursor
							.getColumnIndex("track_app_date"))));
					trackdata.setTime(cursor.getInt(cursor
							.getColumnIndex("track_app_time")));
					trackdata.setTrackAppId(cursor.getInt(cursor
							.getColumnIndex("t_app_id")));
					trackdata.setIs_guest(cursor.getString(cursor
							.getColumnIndex("user_is_guest")));
					
					String connectivityType=cursor.getString(cursor
							.getColumnIndex("network_type"));
					// Rows written before network_type existed read back NULL and are reported as
					// "Not Specified".
					if(null!=connectivityType&&connectivityType.length()>0){
						trackdata.setConnectivity_type(connectivityType);
					}else{
						trackdata.setConnectivity_type("Not Specified");
					}
					
					String appVersion=cursor.getString(cursor
							.getColumnIndex("app_version"));
					
					// An empty or NULL app_version is reported with a fixed version string
					// instead.
					if(null!=appVersion&&appVersion.length()>0){
						trackdata.setApp_version(appVersion);
					}else{
						trackdata.setApp_version("2.2.9");
					}
						

					PlayOptionSyncBeanList.add(trackdata);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return PlayOptionSyncBeanList;
	}

	/*
	 * update Question text, title, suggestion and time stamp By QuestionID
	 */
	public long updateQuestionByQuestionID(String question_text, int q_id,
			String instructionString, String suggestion, String timeStamp) {

		// q_id is matched against question_unique_id, so every language row of that question
		// receives the same text, title, suggestion and stamp. Returns the rows changed, or -1 on
		// error.
		long id = -1;

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("question_text", question_text);
		contentValues.put("question_title", instructionString);
		contentValues.put("question_suggetion", suggestion);
		contentValues.put("time_stamp", timeStamp);

		try {
			
			id = db.update(
					"Question_language_cross_ref",
					contentValues,
					"question_unique_id = ?",
					new String[] { String.valueOf(q_id) }
					);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}

	/*
	 * update Question Option Text By QuestionID and OptionID
	 */
	public long updateQuestionsOptions(String optionTxt, int q_id, int optionid) {
		// Matches option_id and question_unique_id, both joined into the statement as ints; only
		// the option text is bound.
		SQLiteDatabase db = this.getWritableDatabase();
		long id = -1;

		String query = "UPDATE Questions_Options SET option_text= ? WHERE option_id=" + optionid
				+ " AND question_unique_id=" + q_id;

		try {
			db.execSQL(query, new Object[] { optionTxt });

		} catch (Exception e) {
			e.printStackTrace();

		}
		// execSQL reports no row count, so the -1 set above is returned in every case.
		return id;
	}

	/*
	 * update SubLevel TimeStamp By LevelID
	 */
	public long updateSubLevelTimeStamp(String timeStamp, int subLvlId) {
		// Returns the rows changed, 0 for an unknown id, or -1 on error.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("time_stamp", timeStamp);

		long id = -1;

		try {

			id = db.update(
					"el_levels",
					contentValues,
					"level_id = ?",
					new String[] { String.valueOf(subLvlId) }
					);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}

	/*
	 * updatePassageText By PassageID
	 */

	public long updatePassageText(String passageTxt, int passageId) {

		// Same pattern as updateQuestionsOptions: the ids are joined in, the text is bound, and -1
		// is returned in every case.
		SQLiteDatabase db = this.getWritableDatabase();
		long id = -1;

		String query = "UPDATE Question_passages SET passage_text= ? WHERE passage_id=" + passageId;

		try {
			db.execSQL(query, new Object[] { passageTxt });

		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}

	/*
	 * Insert All Bot Data into Bot_Info
	 */

	public void insertBotData(ArrayList<BotBeans> listBeans) {
		// Inserts one row per bot outside any transaction, so the rows written before a failure
		// stay stored; duplicates are not checked.
		SQLiteDatabase db = this.getWritableDatabase();
		for (int i = 0; i < listBeans.size(); i++) {

			BotBeans botBeans = listBeans.get(i);

			ContentValues values = new ContentValues();
			values.put("bot_id", botBeans.getBot_id());
			values.put("first_name", botBeans.getFirst_name());
			values.put("last_name", botBeans.getLast_name());
			values.put("bot_image", botBeans.getBot_image());
			values.put("gender", botBeans.getGender());
			values.put("correct_ques_prob", botBeans.getCorrect_ques_prob());
			values.put("time_taken", botBeans.getTime_taken());
			values.put("language", botBeans.getLanguage());
			values.put("city", botBeans.getCity());
			values.put("used_counter", botBeans.getUsed_counter());

			db.insert("Bot_Info", null, values);
		}

	}

	/*
	 * get is there exist Bot Data in Table
	 */
	public boolean getIsBotExist() {
		// True when Bot_Info holds at least one row; false when it is empty or the query fails.
		boolean isBotExist = false;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;

		try {
			String selectQuery = "SELECT * FROM Bot_Info";
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.moveToNext()) {
				isBotExist = true;
			}
		} catch (Exception e) {
			isBotExist = false;
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return isBotExist;
	}

	/*
	 * get one random Bot From Table
	 */
	public BotBeans getBot(String language) {

		// Picks one random bot from all stored bots; the language argument does not narrow the
		// choice. Returns null when the table is empty.
		String selectQuery = "SELECT * FROM Bot_Info ORDER BY RANDOM() LIMIT 1";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		BotBeans botBeans = null;

		try {
			cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToNext()) {

				botBeans = new BotBeans();
				botBeans.setBot_id(cursor.getString(cursor
						.getColumnIndex("bot_id")));
				botBeans.setBot_image(cursor.getString(cursor
						.getColumnIndex("bot_image")));
				botBeans.setCity(cursor.getString(cursor.getColumnIndex("city")));
				botBeans.setCorrect_ques_prob(cursor.getString(cursor
						.getColumnIndex("correct_ques_prob")));
				botBeans.setFirst_name(cursor.getString(cursor
						.getColumnIndex("first_name")));
				botBeans.setGender(cursor.getString(cursor
						.getColumnIndex("gender")));
				botBeans.setLanguage(cursor.getString(cursor
						.getColumnIndex("language")));
				botBeans.setLast_name(cursor.getString(cursor
						.getColumnIndex("last_name")));
				botBeans.setTime_taken(cursor.getString(cursor
						.getColumnIndex("time_taken")));
				botBeans.setUsed_counter(cursor.getString(cursor
						.getColumnIndex("used_counter")));

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return botBeans;
	}

	/*
	 * check whether the first topic other than the given one has questions
	 */
	public boolean getIsTopicExist(int lantopicId) {
		// Looks only at the first topic_table row, in table order, whose topic_id differs from
		// lantopicId, and reports whether Questions holds any question with that id as its
		// sub-category. For topics 3, 5 and 9 and a lantopicId of 3, only topic 5 is checked.
		boolean isBotExist = false;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		Cursor cursor2 = null;

		try {
			String selectQuery = "SELECT * FROM topic_table where topic_id NOT IN ("
					+ lantopicId + ")";
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.moveToNext()) {
				
				String saubcatId=cursor.getString(cursor
							.getColumnIndex("topic_id"));
				
				String query="select * from Questions where question_sub_category_id= "+saubcatId;
				cursor2 = db.rawQuery(query, null);
				if(cursor2.moveToNext()){
					isBotExist = true;
				}

			}
		} catch (Exception e) {
			isBotExist = false;
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if(cursor2!=null)
				cursor2.close();
		}
		return isBotExist;

	}

	/*
	 * check whether topic_table has any row
	 */
	public boolean getTopicList() {
		// True when topic_table has at least one row.
		boolean isBotExist = false;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;

		try {
			String selectQuery = "SELECT * FROM topic_table";
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.moveToNext()) {
				isBotExist = true;

			}
		} catch (Exception e) {
			isBotExist = false;
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return isBotExist;

	}


    /************* Play Functionality Start *****************/

    public ArrayList<PlayQuestionBeans> getPlayQuestionAndOptions(String quesSubCatId){
        // Draws up to five random play questions for a topic, each with its options. Only
        // question_category_id 0 counts, which is what savePlayData stores, and options come from
        // one query per question on question_unique_id.
        String query;
        query = "select * from Question_language_cross_ref r where question_id in (select question_id from Questions where question_category_id = 0 and question_sub_category_id=?) ORDER BY RANDOM() LIMIT 5";
        SQLiteDatabase db = this.getWritableDatabase();
        PlayQuestionBeans questionBeans;
        ArrayList<PlayOptionBeans> optList;
        ArrayList<PlayQuestionBeans> playListData = new ArrayList<>();
        Cursor cursor = null;
        Cursor curOpt = null;
        try {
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
                    // Closed and set to null at once, so the finally does not close it a second
                    // time.
                    curOpt.close();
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

    /**
     * Play-mode counterpart of getformattedQuestion, working on PlayOptionBeans. It resolves
     * {code} tags in the question and options and returns "question#opt1 @ opt2".
     */
    public String getformattedQuestionForPlay(Context context, String question, List<PlayOptionBeans> option, String tagRepValQues){
        String userLanguage = PreferenceConnector.readString(context, "Language_prefix", "");
        String mainQuestion = "";
        String mainOptions = "";
        // mainQuestion holds the tag_lookup column for the question: tag_value_ plus the user's
        // prefix when the flag is "V", tag_value_en otherwise.
        if(tagRepValQues.equalsIgnoreCase("V")){
            mainQuestion = "tag_value_" + userLanguage;
        }else {
            mainQuestion = "tag_value_en";
        }
        mainOptions = getPlayOptArrayToString(option);

        String mainQuesAndOps = question+" # "+ mainOptions;
        HashSet<String> setQues = new HashSet<String>();

        // collect the tag codes written as {code} in the question and its options
        for (String part: mainQuesAndOps.split(" ")) {
            // As in getformattedQuestion, a token such as "{city}," yields city, and a '{' without
            // a later '}' throws out of this method.
            if (part.contains("{")) {
                part = part.substring(part.indexOf("{")+1, part.indexOf("}"));
                setQues.add(part);
            }
        }
        // Each distinct code is resolved once, in the set's iteration order.
        Iterator<String> itr = setQues.iterator();
        while(itr.hasNext()){
            String match = itr.next();
            if(question.contains(match)){
                // Codes found in the question get a random value in the question's column, and the
                // id of that value is kept so the options can show the same word.
                TagLookUpBean tagReplBean = getTagValueByCode(mainQuestion, match);
                if(tagReplBean != null){

                    String tagReplStr = tagReplBean.getTag_value();
                    int tagId = tagReplBean.getTag_id();
                    question = question.replaceAll("\\b"+match+"\\b",tagReplStr);

                    if(mainOptions.contains(match)){
                        String optionTagRepLang = getPlayLangFromTag(option, match);
                        if(optionTagRepLang.equalsIgnoreCase("V")){
                            optionTagRepLang = "tag_value_"+userLanguage;
                        }else {
                            optionTagRepLang = "tag_value_en";
                        }
                        // With the question flag "V", prefix hi, and an option flag other than
                        // "V", the question uses tag_value_hi and the option tag_value_en. The
                        // option then shows the English value of the same tag row through
                        // getTagValueById.
                        if(optionTagRepLang.equalsIgnoreCase(mainQuestion)){
                            mainOptions = mainOptions.replaceAll("\\b"+match+"\\b", tagReplStr);
                        }else {
                            String tagValue = getTagValueById(optionTagRepLang, tagId);
                            if(tagValue!=null){
                                mainOptions = mainOptions.replaceAll("\\b"+match+"\\b", tagValue);
                            }
                        }
                    }
                }
            }else {
                // Codes found only in the options draw their own random value.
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
        // Joined with a bare "#", and then every brace is removed, leaving unresolved codes as
        // plain words.
        String finalQuesAndOps = question+"#"+mainOptions;
        return finalQuesAndOps.replace("{", "").replace("}" , "");
    }

    /**
     * Same joining as getArrayToString: options "a" and "b" become "a @ b ".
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
     * Returns the flag of the first option containing the tag, or "" when none does.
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

    /**
     * Returns every play topic for the topic list, unselected and with the quiz limit flag
     * cleared.
     */
    public ArrayList<TopicListModelClass> getTopicData(){
        ArrayList<TopicListModelClass> list = new ArrayList<TopicListModelClass>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT * FROM topic_table";
            cursor = db.rawQuery(selectQuery, null);
            while (cursor.moveToNext()) {
                TopicListModelClass modelClass = new TopicListModelClass();
                modelClass.setIs_favorite("0");
                modelClass.setQuizLimitExceeds(false);
                modelClass.setSelected(false);
                modelClass.setTopic_id(cursor.getString(cursor.getColumnIndex("topic_id")));
                modelClass.setTopic_img(cursor.getString(cursor.getColumnIndex("topic_image")));
                modelClass.setTopic_title(cursor.getString(cursor.getColumnIndex("topic_title")));
                // The "0" set above is replaced by the stored value, which is null when
                // is_favorite was never written.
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

    /**
     * Produces the id for the next play quiz.
     */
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
            // The quiz_id read just above is overwritten by the row count, so the result is the
            // number of sync_play_quiz rows plus one: an empty table gives 1, and seven rows give
            // 8.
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

    /**
     * Adds one question of a finished play quiz to the history used by getPlayReviewData.
     */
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
     * Writes one play_option row per option text for question q_id, each carrying the same
     * opt_selected value.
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

    /**
     * Records one play quiz result with its bot, scores and flags.
     */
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
            // Matches rows whose is_quiz_sync is the text '0'; updateSyncPlayQuizTable sets it to
            // '1'.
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

    public void updateSyncPlayQuizTable(ArrayList<SyncPlayQuizBean> list){
        // The updates go through getReadableDatabase, which normally returns the same writable
        // database the helper holds. Each quiz_id is marked in its own update.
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
     * Updates is_favorite of every topic_table row with that topic_id; nothing is inserted when
     * the topic is missing.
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

    /**
     * Returns the play history for display, joined with bot names and topic titles.
     */
    public ArrayList<PlayHistoryBean> getPlayHistorydata(){
        ArrayList<PlayHistoryBean> data = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        data.clear();
        try {
            // The left joins keep a quiz whose bot or topic row is gone, with first_name or
            // topic_title null. Rows are newest first by quiz_id, at most 100.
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

    /**
     * Rebuilds the review of one quiz from its history rows and stored option texts.
     */
    public ArrayList<PlayReviewQuizBean> getPlayReviewData(int quiz_id){
        String query;
        ArrayList<PlayReviewQuizBean> data = new ArrayList<>();
        // Reads at most five history rows of the quiz.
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

                // play_option has no quiz_id, so options are found by question id alone, and the
                // first three stored rows for that id are used, even when the question was also
                // played in an earlier quiz.
                String selectQuery = "select * from play_option where question_id = " + cursor.getInt(cursor.getColumnIndex("question_id")) + " limit 3";
                optCurser = db.rawQuery(selectQuery, null);

                int optCount = optCurser.getCount();
                ArrayList<String> optList = new ArrayList<>();
                while (optCurser.moveToNext()){
                    optList.add(optCurser.getString(optCurser.getColumnIndex("option_text")));
                    bean.setOptions(optList);
                    // option_selected ends as the value of the last option row read;
                    // insertIntoOptionTable writes the same value on every row of one call.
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
     * Clears all play topics; the questions saved with them stay in Questions.
     */
    public void deleteVarnacularPlayTopic(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("topic_table", null, null);
    }

    /**
     * True when topic_table holds a row with exactly this topic_id.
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
     * Removes a quiz's review data: first the play_option rows of each question in its history,
     * then the history rows. The sync_play_quiz row stays. Because options are keyed by question
     * id only, options of the same question saved for other quizzes are removed too.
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
        // Runs after the cursor is closed, because the loop above needs the history rows to find
        // the question ids.
        db.delete("quiz_history", "quiz_id="+quiz_id, null);
    }

    public void deleteLeaderboardTable(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("LEADERBOARD_table", null, null);
    }

    /**
     * Appends rows without clearing, so replacing the board needs deleteLeaderboardTable first.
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

	//get leaderboard data
	public ArrayList<LeaderboardBean> getLeaderboardData() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		String selecQuery = "select * from LEADERBOARD_table";
		ArrayList<LeaderboardBean> dataList = new ArrayList<LeaderboardBean>();
		try {
			cursor = db.rawQuery(selecQuery, null);
			while (cursor.moveToNext()) {
				LeaderboardBean data = new LeaderboardBean();
				data.setBadges(cursor.getInt(cursor.getColumnIndex("badge")));
				data.setLeapScore(cursor.getInt(cursor.getColumnIndex("leap_score")));
				data.setRank(cursor.getInt(cursor.getColumnIndex("rank")));
				data.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
				data.setName(cursor.getString(cursor.getColumnIndex("name")));
				dataList.add(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return dataList;
	}	
	
	//badge master table 
	public void insertIntoBadgeMasterTable(ArrayList<BadgesBean> dataList){
		// Inserts each master badge row as given, with no duplicate check and no transaction.
		SQLiteDatabase db = this.getWritableDatabase();
		for(int i = 0; i<dataList.size(); i++){
			BadgesBean data = dataList.get(i);
			ContentValues values = new ContentValues();
			values.put("badge_root_id", data.getBadge_root_id());
			values.put("badge_id", data.getBadge_id());
			values.put("badge_name", data.getBadge_name());
			values.put("badge_desc", data.getBadge_desc());
			values.put("diamonds", data.getDiamonds());
			values.put("criteria", data.getCriteria());
			values.put("criteria_count", data.getCriteria_count());
			values.put("badge_active_image", data.getImage_enable());
			values.put("badge_disabled_img", data.getImage_disable());
			values.put("message", data.getMessage());
			db.insert("badge_master_table", null, values);
		}
	}

	/**
	 * Returns true when badge_master_table holds zero or one row, and false from two rows up; a
	 * query error also gives true.
	 */
	public boolean getBadgeMasterCount() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		String selecQuery = "select * from badge_master_table";
		int cursorCount = 0;
		try {
			cursor = db.rawQuery(selecQuery, null);
			cursorCount = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		if(cursorCount > 1)
			return false;
		else
			return true;
	}
	
	//insertIntoBadgeStatsTable
	public void insertIntoBadgeStatsTable(ArrayList<BadgeStatsBean> dataList)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		for(int i = 0; i<dataList.size(); i++){
			BadgeStatsBean data = dataList.get(i);
			ContentValues values = new ContentValues();
			values.put("badge_root_id", data.getBadge_root_id());
			values.put("stats_code", data.getBadge_stats_code());
			values.put("stats_type", data.getBadge_stats_type());
			values.put("value", data.getValue());
			values.put("last_used", data.getLast_used());
			values.put("last_updated", data.getLast_update());
			values.put("badge_stats_code_id", data.getBadge_stats_code_id());
			db.insert("badge_stats_table", null, values);
		}
	}

	/**
	 * Same rule for badge_stats_table: zero or one row gives true, two or more give false.
	 */
	public boolean getBadgeStatsCount() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		String selecQuery = "select * from badge_stats_table";
		int cursorCount = 0;
		try {
			cursor = db.rawQuery(selecQuery, null);
			cursorCount = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		if(cursorCount > 1)
			return false;
		else
			return true;
	}
	
	//get badge stats value i.e. count as per root id
	public int getUserBadgeStatsCount(int badge_root_id) {
		// Returns the value of the first stats row for the root, or 0 when there is none.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		String selecQuery = "select value from badge_stats_table where badge_root_id = " + badge_root_id;
		int value = 0;
		try {
			cursor = db.rawQuery(selecQuery, null);
			if(cursor.moveToNext())
				value = cursor.getInt(cursor.getColumnIndex("value"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return value;
	}
	
	//run the given badge stats statement
	public void updateBadgeStatsForPlayWin(String query) {
		// Runs the caller's SQL exactly as given; exceptions are not caught here.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(query);
	}
	
	//update badge table
	public void updateBadgeTableIfInRow(int root_ID){
	    // Stamps last_used with the current local time, formatted as yyyy-MM-dd HH:mm:ss, on every
	    // stats row of the root.
	    SQLiteDatabase database = this.getWritableDatabase();
	    String last_u = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		ContentValues cv = new ContentValues();
		cv.put("last_used", last_u);
		try{
			int update = database.update("badge_stats_table", cv, "badge_root_id=" + root_ID, null);
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	/**
	 * Sets the value of every stats row of the root.
	 */
	public void updateBadgeTableIfNotInRow(int root_ID,int value){
	    SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("value", value);
		try {
			long res = database.update("badge_stats_table", contentValues, "badge_root_id = ?",new String[] { String.valueOf(root_ID) });
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	//last used date of the badge stats for a root id
	public String getPlayInRowDate(int badge_root_id) {
		// Returns last_used of the first stats row for the root, or an empty string.
		String last_play_date = "";
	    String selectQuery = "select last_used from badge_stats_table where badge_root_id = "+badge_root_id;
	    SQLiteDatabase database = this.getWritableDatabase();
	    Cursor cursor = null;
		try{
		    cursor = database.rawQuery(selectQuery, null);
		    if(cursor.moveToNext())
                last_play_date = cursor.getString(cursor.getColumnIndex("last_used"));
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null)
				cursor.close();
		}
	    return last_play_date;
	}

	//method to check if badge is achieved or not also check if max badge are achieved of specific badge root id
	public int checkIfBadgeRootIdExist(String badge_root_id){
		// Returns the badge id of an in-progress badge (achived 2) in the root, if there is one.
		// Otherwise it returns -1 when the user already has as many distinct badges in the root as
		// the master table defines, and 0 when some remain. For a root listing badges 11, 12 and
		// 13, with user rows for all three and none at 2, the result is -1.
		int badgeID = 0;
		String selectQuery1="select badge_id from user_badges where badge_root_id = ? and achived = 2";
		SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
		Cursor cursor = null;
		try{
			cursor=sqLiteDatabase.rawQuery(selectQuery1, new String[] { badge_root_id });
			if(cursor.moveToNext()){
				badgeID = cursor.getInt(cursor.getColumnIndex("badge_id"));
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
    		if(cursor != null)
    			cursor.close();
    	}
		if(badgeID == 0){
			// Yields 1 when the two distinct counts are equal; a root with no master badges and no
			// user rows gives 0 = 0 as well, and so also -1.
			String querycheck="SELECT CASE when(SELECT COUNT(DISTINCT badge_id) FROM badge_master_table where badge_root_id=?)=(SELECT COUNT(DISTINCT badge_id) FROM user_badges where badge_root_id=?) THEN  1 ELSE 0 end;";
			Cursor cursorextra = null;
			try{
				cursorextra=sqLiteDatabase.rawQuery(querycheck, new String[] { badge_root_id, badge_root_id });
				if(cursorextra.moveToNext()){
					int check = cursorextra.getInt(0);
					if(check == 1)
						badgeID = -1;
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally {
				if(cursorextra != null)
					cursorextra.close();
			}
		}
		return badgeID;
	}

	//method to get badges criteria as per badge id passed
	public boolean getBadgesCriteria(int badgeId,int badgeRootID,int badgeValue,Context context) {
		// Re-evaluates one badge's criteria against its stats value and updates the user's
		// existing user_badges row: achived 1 when the criteria query returns 1, achived 2
		// otherwise. Returns true only in the in-progress case.
		String last_u = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		String select_query = "select criteria from badge_master_table where badge_id = "+badgeId;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		Cursor countCurser=null;
		Cursor cursor2 = null;
		int value = 0;
		boolean inBadgesInED = false;
		try {
			cursor = db.rawQuery(select_query, null);
			if (cursor.moveToNext()) {
				String query = cursor.getString(cursor.getColumnIndex("criteria"));
				// The criteria text carries a stats reference between two '@' marks. Skipping two
				// characters past the first '@' and cutting at the next gives the reference: for
				// "...WHEN @ PLAY_WIN@ >= 5..." that is PLAY_WIN. Without two marks, substring
				// throws here, the catch prints it, and nothing is written.
				String str = query.substring(query.indexOf("@") + 2);
				String stat = str.substring(0,str.indexOf("@"));
				// The reference must split on '_' into code and type; only the first two parts are
				// used, so PLAY_WIN gives code PLAY and type WIN.
				String[] arra = stat.split("_");
				String selectQuery = "select value from badge_stats_table where stats_code = ? and stats_type = ?";
		        countCurser = db.rawQuery(selectQuery, new String[] { arra[0], arra[1] });
		        if(countCurser.moveToNext())
                    value = countCurser.getInt(countCurser.getColumnIndex("value"));
		        countCurser.close();
		        // The greedy @.*@ replaces everything from the first '@' to the last with the
		        // value. With value 3 the example becomes "...WHEN 3 >= 5...", which returns 0 and
		        // keeps the badge in progress.
		        query = query.replaceAll("@.*@",value+"");
		        // The criteria is run as stored SQL, and its first result column must be 1 for the
		        // badge to count as unlocked.
		        cursor2 = db.rawQuery(query, null);
                if(cursor2.moveToNext()){
                	int statusCondition = cursor2.getInt(0);
                	if(statusCondition == 1){
                		//Badges Unlocked
	                	ContentValues contentValues = new ContentValues();
						contentValues.put("achived", 1);
						contentValues.put("value", badgeValue);
						try {
							long res = db.update("user_badges", contentValues, "badge_id = ?",
									new String[] { String.valueOf(badgeId)});
						}catch(Exception e){
							e.printStackTrace();
						}
						inBadgesInED = false;
	                }else{
	                	//Badges in Progress
						//these badge roots store zero as their value
						int value1;
                        if(badgeRootID == Constants.QUIZ_QUIST || badgeRootID == 21)
                        	value1 = 0;
                        else
                        	value1 = badgeValue;
	                	inBadgesInED = true;
	                	ContentValues contentValues = new ContentValues();
						contentValues.put("achived", 2);
						contentValues.put("value", value1);
						long res = db.update("user_badges", contentValues, "badge_id = ?", new String[] { String.valueOf(badgeId)});
                    }
                }
			    cursor2.close();
            }
		} catch (Exception e) {
            e.printStackTrace();
		}finally {
    		if(cursor != null)
    			cursor.close();
    		if(countCurser != null)
    			countCurser.close();
    		if(cursor2 != null)
    			cursor2.close();
    	}
		return inBadgesInED;
	}
	
	//method to get badge id as per badge root id
	public ArrayList<BadgesBean> getBadgeId(int badgeRootId){
    	// Returns all master badges of one root, in table order.
    	ArrayList<BadgesBean> badgeIds = new ArrayList<BadgesBean>();
    	String selectQuery = "select * from badge_master_table where badge_root_id = "+badgeRootId;
    	SQLiteDatabase db = this.getWritableDatabase();
    	Cursor cursor = null;
    	try {
    		cursor = db.rawQuery(selectQuery, null);
    		while(cursor.moveToNext()){
    			BadgesBean badge = new BadgesBean();
    			badge.setBadge_desc(cursor.getString(cursor.getColumnIndex("badge_desc")));
    			badge.setBadge_id(cursor.getInt(cursor.getColumnIndex("badge_id")));
    			badge.setBadge_name(cursor.getString(cursor.getColumnIndex("badge_name")));
    			badge.setBadge_root_id(cursor.getInt(cursor.getColumnIndex("badge_root_id")));
    			badge.setCriteria(cursor.getString(cursor.getColumnIndex("criteria")));
    			badge.setCriteria_count(cursor.getInt(cursor.getColumnIndex("criteria_count")));
    			badge.setDiamonds(cursor.getInt(cursor.getColumnIndex("diamonds")));
    			badge.setImage_disable(cursor.getString(cursor.getColumnIndex("badge_disabled_img")));
    			badge.setImage_enable(cursor.getString(cursor.getColumnIndex("badge_active_image")));
    			badgeIds.add(badge);
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}finally {
    		if(cursor != null)
    			cursor.close();
    	}
    	return badgeIds;
    }
	
	//method to insert into user badge
	public boolean InsertIntoUserBadge(BadgesBean badgeData,int badgeValue,Context context) {
		// Creates the user's user_badges row for a badge, evaluating its criteria the same way
		// getBadgesCriteria does and inserting achived 1 or 2 with the current time. Returns true
		// only when an in-progress row was inserted; an unlocked insert returns false.
		String last_u = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		SQLiteDatabase db = this.getWritableDatabase();
		int value = 0;
		boolean inBadgesInED = false;
		// The criteria is parsed outside any try, so a null criteria, or one without two '@'
		// marks, throws to the caller.
		String query = badgeData.getCriteria();
	    String str = query.substring(query.indexOf("@") + 2);
	    String stat = str.substring(0,str.indexOf("@"));
	    String[] arra = stat.split("_");
	    String selectQuery = "select value from badge_stats_table where stats_code = ? and stats_type = ?";
        Cursor cursor = null;
        Cursor cursor2 = null;
        try{
        	 cursor = db.rawQuery(selectQuery, new String[] { arra[0], arra[1] });
             if(cursor.moveToNext())
                 value = cursor.getInt(cursor.getColumnIndex("value"));
        }catch(Exception e){
        	e.printStackTrace();
        }finally{
        	if(cursor != null)
        		cursor.close();
        }
        query = query.replaceAll("@.*@",value+"");
        try{
        	 cursor2 = db.rawQuery(query, null);
             if(cursor2.moveToNext()){
                 int statusCondition = cursor2.getInt(0);
                 if(statusCondition == 1){
                     //Badges Unlocked
     				ContentValues contentValues = new ContentValues();
					contentValues.put("achived", 1);
					contentValues.put("badge_root_id", badgeData.getBadge_root_id());
					contentValues.put("badge_id", badgeData.getBadge_id());
					contentValues.put("date_achived", last_u);
					contentValues.put("value", badgeValue);
					db.insert("user_badges", null, contentValues);
					inBadgesInED = false;
                 }else{
                     //Badges in Progress
					//these badge roots store zero as their value
                     int value1;
                     if(badgeData.getBadge_root_id() == Constants.QUIZ_QUIST || badgeData.getBadge_root_id() == 21)
                     	value1 = 0;
                     else
                         value1 = badgeValue;

                     ContentValues contentValues = new ContentValues();
                     contentValues.put("achived", 2);
                     contentValues.put("badge_root_id", badgeData.getBadge_root_id());
                     contentValues.put("badge_id", badgeData.getBadge_id());
                     contentValues.put("date_achived", last_u);
                     contentValues.put("value", value1);
                     long res = db.insert("user_badges", null, contentValues);

                    // badge_id is the primary key, so a second insert for the same badge returns
                    // -1 and the method reports false.
                    if(res!=-1)
                        inBadgesInED = true;
                    else
                        inBadgesInED = false;
                 }
             }
        }catch(Exception e){
        	e.printStackTrace();
        }finally {
    		if(cursor2 != null)
    			cursor2.close();
    	}
        return inBadgesInED;
	}
	
	//method to get value count from badge stats
	public int getValueCount(int badge_root_id){
		// The same read as getUserBadgeStatsCount.
		String query = "select value from badge_stats_table where badge_root_id = "+badge_root_id;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		int value = 0;
		try{
			cursor = db.rawQuery(query, null);
			if(cursor.moveToNext())
				value = cursor.getInt(cursor.getColumnIndex("value"));
		}catch(Exception e){
			e.printStackTrace();
		}finally {
    		if(cursor != null)
    			cursor.close();
    	}
		return value;
	}


	/**
	 * Joins each master badge with the user's progress and groups the rows into one list per
	 * badge_root_id, in the order the rows arrive.
	 */
	public ArrayList<ArrayList<BadgeFragmentBean>> getBagesMasterData() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		ArrayList<ArrayList<BadgeFragmentBean>> badgemasterdata=new ArrayList<>();
		ArrayList<BadgeFragmentBean> badgedata = null;
		// i holds the root id of the group being filled; 0 means no group has started yet.
		int i=0;
		try {
			String selectQuery = "SELECT badge_master_table.*, user_badges.[achived], user_badges.[value] FROM badge_master_table LEFT JOIN user_badges ON badge_master_table.[badge_id]=user_badges.[badge_id];";
			cursor = db.rawQuery(selectQuery, null);
			while (cursor.moveToNext()) {
				BadgeFragmentBean badge = new BadgeFragmentBean();
				badge.setBadgeRootID(cursor.getInt(cursor
						.getColumnIndex("badge_root_id")));
				badge.setBadgeID(cursor.getInt(cursor.getColumnIndex("badge_id")));
				badge.setBadgeName(cursor.getString(cursor
						.getColumnIndex("badge_name")));
				badge.setBadgeIntro(cursor.getString(cursor
						.getColumnIndex("badge_desc")));
				badge.setProgress(cursor.getInt(cursor
						.getColumnIndex("criteria_count")));
				badge.setDiamond(cursor.getInt(cursor
						.getColumnIndex("diamonds")));
				badge.setImage_enable(cursor.getString(cursor
						.getColumnIndex("badge_active_image")));
				badge.setImage_disable(cursor.getString(cursor
						.getColumnIndex("badge_disabled_img")));
				badge.setAcheived(cursor.getInt(cursor.getColumnIndex("achived")));
				badge.setUserProgress(cursor.getInt(cursor
						.getColumnIndex("value")));
				// A new group starts whenever the root id changes, so grouping relies on rows of
				// one root arriving together. Roots 1, 1, 2, 2, 2 give two lists, of two and
				// three; roots 1, 2, 1 give three lists.
				if (i != cursor.getInt(cursor.getColumnIndex("badge_root_id"))) {
					if (i!= 0) {
						badgemasterdata.add(badgedata);
					}
					i = cursor.getInt(cursor.getColumnIndex("badge_root_id"));
					badgedata = new ArrayList<BadgeFragmentBean>();
				}
				// Rows read while badgedata is still null, that is, those before the first
				// non-zero root id, are not added.
				if (badgedata != null)
					badgedata.add(badge);
			}
			// The last group is added after the loop, since no later change of root closes it.
			if (badgedata != null)
				badgemasterdata.add(badgedata);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();

		}
		return badgemasterdata;
	}

	//to get placement badge stats value i.e. count as per root id
	public int getPlacementTestValueCount(int badge_root_id,String statusType) {
		// Returns the value of the first stats row matching both the root and the stats code, or
		// 0.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		String selecQuery = "select value from badge_stats_table where badge_root_id = " + badge_root_id +" and stats_code = ?";
		int value = 0;
		try {
			cursor = db.rawQuery(selecQuery, new String[] { statusType });
			if(cursor.moveToNext())
				value = cursor.getInt(cursor.getColumnIndex("value"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return value;
	}


/**
 * Runs the same query as getPlacementTestValueCount.
 */
public  int getVocabTestValueCount(int badge_root_id, String  statusType){
    int value = 0;
    String query = "select "+ "value" +" from " + "badge_stats_table" + " where " + "badge_root_id" +" = " + badge_root_id +" and " + "stats_code" + " = ?";
    SQLiteDatabase db = getWritableDatabase();
    Cursor cursor = null;
    try {
        cursor = db.rawQuery(query, new String[]{statusType});
        if (cursor.moveToNext()) {
            value = cursor.getInt(cursor.getColumnIndex("value"));
        }
    } catch (Exception e) {
        e.printStackTrace();
    } finally {
        if (cursor != null) {
            cursor.close();
        }
    }
    return value;
}
    /**
     * Returns the number of user_badges rows for the root, or 0 when there are none or on error.
     */
    public  int getBadgeLimitCount(int badge_root_Id){
        String query = "select * from " +  "user_badges"  + " where " + "badge_root_id" + " = " + "'" + badge_root_Id +"'";
        int value = 0;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
            if (cursor.moveToNext()) {
                value = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    /**
     * Returns last_used of the root's stats row with the given code, or an empty string.
     */
    public  String getDailyQuizInRowDate(int badge_root_id, String  statusCode){
        String date = "";
        String query = "select "+ "last_used" +" from " + "badge_stats_table" + " where " + "badge_root_id" +" = " + badge_root_id +" and " + "stats_code" + " = ?";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{statusCode});
            if (cursor.moveToNext()) {
                date = cursor.getString(cursor.getColumnIndex("last_used"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return date;
    }

    /**
     * Returns user badge rows not yet marked synced. A NULL is_sync would not match !=1, but the
     * column defaults to 0.
     */
    public ArrayList<UserBadgeBean> getUserBadgedata(){
        ArrayList<UserBadgeBean> badgeData = new ArrayList<>();
        String query = "select * from user_badges where "  + "is_sync" + " !=" + "1";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                UserBadgeBean bean = new UserBadgeBean();
                bean.setAchieve(cursor.getInt(cursor.getColumnIndex("achived")));
                bean.setBadgeId(cursor.getInt(cursor.getColumnIndex("badge_id")));
                bean.setBadgeRootId(cursor.getInt(cursor.getColumnIndex("badge_root_id")));
                bean.setDateAchieve(cursor.getString(cursor.getColumnIndex("date_achived")));
                bean.setIs_sync(cursor.getInt(cursor.getColumnIndex("is_sync")));
                bean.setValue(cursor.getInt(cursor.getColumnIndex("value")));
                badgeData.add(bean);
            }
            return badgeData;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return badgeData;
    }

    /**
     * Works in two steps: collect the badge_stats_code_id values of the given roots, then return
     * every stats row carrying any of those ids. That can include rows of other roots that share
     * an id.
     */
    public ArrayList<BadgeStatsBean> getBadgeStatsData(String[] badge_id_array) {
        ArrayList<BadgeStatsBean> badgeStatsData = new ArrayList<>();
        Cursor cursor = null;
        Cursor cursor1 = null;
        // Root ids are joined into the SQL text, so each entry must be a number; an empty array
        // gives "in()", which SQLite treats as matching nothing.
        String args = TextUtils.join(", ", badge_id_array);
        String query1 = String.format("select " + "badge_stats_code_id" + " from " + "badge_stats_table" + " where " + "badge_root_id" + " in(%s)", args);
        SQLiteDatabase db = getWritableDatabase();
        try {
            cursor1 = db.rawQuery(query1, null);
            ArrayList<String> statsId = new ArrayList<>();
            while (cursor1.moveToNext()) {
                statsId.add(cursor1.getInt(cursor1.getColumnIndex("badge_stats_code_id"))
                        + "");
            }
            cursor1.close();
            String argsStats = TextUtils.join(", ", statsId);
            String query = String.format("select * from " + "badge_stats_table" + " where " + "badge_stats_code_id" + " in(%s)", argsStats);
            cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                BadgeStatsBean bean = new BadgeStatsBean();
                bean.setBadge_root_id(cursor.getInt(cursor.getColumnIndex("badge_root_id")));
                bean.setBadge_stats_code(cursor.getString(cursor.getColumnIndex("stats_code")));
                bean.setBadge_stats_code_id(cursor.getInt(cursor.getColumnIndex("badge_stats_code_id")));
                bean.setBadge_stats_type(cursor.getString(cursor.getColumnIndex("stats_type")));
                bean.setLast_update(cursor.getString(cursor.getColumnIndex("last_updated")));
                bean.setLast_used(cursor.getString(cursor.getColumnIndex("last_used")));
                bean.setValue(cursor.getInt(cursor.getColumnIndex("value")));
                badgeStatsData.add(bean);
            }
            return badgeStatsData;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cursor1 != null) {
                cursor1.close();
            }
        }
        return badgeStatsData;
    }

    /**
     * Builds a comma-separated list of len "?" placeholders.
     */
    String makePlaceholders(int len) {
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            // The capacity is exact, len marks plus len-1 commas, so len 3 gives "?,?,?" in 5
            // characters.
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    /**
     * Picks one random in-progress badge that is exactly one step short of its criteria_count and
     * whose message is not "No Show"; returns null when none qualifies. A badge with
     * criteria_count 5 and user value 4 qualifies; one at 3 does not.
     */
    public BadgesBean getIncompletebadgeMsg() {
        String msg = "No Show";
        ArrayList<UserBadgeBean> badgeData = new ArrayList<>();
        ArrayList<BadgesBean> badgeMasterData = new ArrayList<>();
        String query = "select * from " + "user_badges" + " where " + "achived" + " = 2";
        Cursor cursor = null;
        SQLiteDatabase db = getWritableDatabase();
        Cursor  masterCursor = null;
        try {
            cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                UserBadgeBean badgeBean = new UserBadgeBean();
                badgeBean.setAchieve(cursor.getInt(cursor.getColumnIndex("achived")));
                badgeBean.setBadgeId(cursor.getInt(cursor.getColumnIndex("badge_id")));
                badgeBean.setBadgeRootId(cursor.getInt(cursor.getColumnIndex("badge_root_id")));
                badgeBean.setDateAchieve(cursor.getString(cursor.getColumnIndex("date_achived")));
                badgeBean.setIs_sync(cursor.getInt(cursor.getColumnIndex("is_sync")));
                badgeBean.setValue(cursor.getInt(cursor.getColumnIndex("value")));
                badgeData.add(badgeBean);
            }
            cursor.close();
            for (int i = 0; i < badgeData.size(); i++) {
                String masterCountQuery = "select * from " +
                        "badge_master_table" + " where " +
                        "badge_id" + " = " + badgeData.get(i).getBadgeId() +" and " +
                        "message" + " != '" +
                        msg + "'";
                masterCursor = db.rawQuery(masterCountQuery, null);
                if (masterCursor.moveToNext()) {
                    int criteriaCount = masterCursor.getInt(masterCursor.getColumnIndex("criteria_count"));
                    // Exactly one step short; a value past the count, or further behind, is
                    // skipped.
                    if (criteriaCount - badgeData.get(i).getValue() == 1) {
                        BadgesBean bean = new BadgesBean();
                        bean.setBadge_desc(masterCursor.getString(masterCursor.getColumnIndex("badge_desc")));
                        bean.setBadge_id(masterCursor.getInt(masterCursor.getColumnIndex("badge_id")));
                        bean.setBadge_name(masterCursor.getString(masterCursor.getColumnIndex("badge_name")));
                        bean.setBadge_root_id(masterCursor.getInt(masterCursor.getColumnIndex("badge_root_id")));
                        bean.setCriteria(masterCursor.getString(masterCursor.getColumnIndex("criteria")));
                        bean.setCriteria_count(masterCursor.getInt(masterCursor.getColumnIndex("criteria_count")));
                        bean.setDiamonds(masterCursor.getInt(masterCursor.getColumnIndex("diamonds")));
                        bean.setImage_disable(masterCursor.getString(masterCursor.getColumnIndex("badge_disabled_img")));
                        bean.setImage_enable(masterCursor.getString(masterCursor.getColumnIndex("badge_active_image")));
                        bean.setMessage(masterCursor.getString(masterCursor.getColumnIndex("message")));
                        badgeMasterData.add(bean);
                    }
                }
                masterCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (masterCursor != null) {
                masterCursor.close();
            }
        }
        BadgesBean returnData = null;
        if (badgeMasterData.size() > 0) {
            Random random = new Random();
            int index = random.nextInt(badgeMasterData.size());
            returnData = badgeMasterData.get(index);
        }
        return returnData;
    }

    /**
     * Writes the new value and last_used per stats code id, then sets last_updated on every row of
     * the table, not only on the rows in the list.
     */
    public void updateBadgeStatstable(ArrayList<BadgeStatsBean> badgeStatsData, String lastUpdate){
            SQLiteDatabase db = getWritableDatabase();
            try {
            for (int i =0;i<badgeStatsData.size();i++) {
                BadgeStatsBean bean = badgeStatsData.get(i);
                ContentValues values = new ContentValues();
                values.put("value", bean.getValue());
                values.put("last_used", bean.getLast_used());
                values.put("last_updated", lastUpdate);
                long id = db.update("badge_stats_table", values, "badge_stats_code_id" + " = ?",
                        new String[]{String.valueOf(bean.getBadge_stats_code_id())});
            }
            String query = "UPDATE badge_stats_table SET last_updated = ?";
            db.execSQL(query, new Object[]{lastUpdate});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Applies the given badge states to existing user_badges rows, marking achieved ones synced
     * and others unsynced, and returns the master rows of the badges that are achieved. Rows
     * missing locally are not created.
     */
    public ArrayList<BadgesBean> updateUserBadgetable(ArrayList<UserBadgeBean> data) {
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<BadgesBean> masterData = new ArrayList<>();
        Cursor cursor = null;
        try {
            for (int i = 0; i < data.size(); i++) {
                UserBadgeBean bean = data.get(i);
                int achieve = bean.getAchieve();
                ContentValues values = new ContentValues();
                values.put("value", bean.getValue());
                values.put("achived", bean.getAchieve());
                values.put("date_achived", bean.getDateAchieve());
                if (achieve == 1) {
                    values.put("is_sync", 1);
                } else {
                    values.put("is_sync", 0);
                }
                long id = db.update("user_badges", values, "badge_id" + " = ?",
                        new String[]{String.valueOf(bean.getBadgeId())});
                getUserBadgedata();
                if (achieve == 1) {
                    String  query = "select * from "+ "badge_master_table" + " where "+ "badge_id" + " = " + "'" + bean.getBadgeId() + "'";
                    cursor = db.rawQuery(query, null);
                    if (cursor.moveToNext()) {
                        BadgesBean masterBean = new BadgesBean();
                        masterBean.setBadge_desc(cursor.getString(cursor.getColumnIndex("badge_desc")));
                        masterBean.setBadge_id(cursor.getInt(cursor.getColumnIndex("badge_id")));
                        masterBean.setBadge_name(cursor.getString(cursor.getColumnIndex("badge_name")));
                        masterBean.setBadge_root_id(cursor.getInt(cursor.getColumnIndex("badge_root_id")));
                        masterBean.setCriteria(cursor.getString(cursor.getColumnIndex("criteria")));
                        masterBean.setCriteria_count(cursor.getInt(cursor.getColumnIndex("criteria_count")));
                        masterBean.setDiamonds(cursor.getInt(cursor.getColumnIndex("diamonds")));
                        masterBean.setImage_disable(cursor.getString(cursor.getColumnIndex("badge_disabled_img")));
                        masterBean.setImage_enable(cursor.getString(cursor.getColumnIndex("badge_active_image")));
                        masterBean.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                        masterData.add(masterBean);

                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return masterData;
    }
    /**
     * Counts achieved badges whose is_sync is not 0; DISTINCT * removes only rows that are
     * identical in every column.
     */
    public int getBadgeCountValue(){
        int count = 0;
        String getCountQuery = "select DISTINCT * from " +  "user_badges" + " where " + "achived" + " = 1" + " and " +  "is_sync" + " != 0";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(getCountQuery, null);
            count = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Loads one master badge and shows OnlineCollectNotifyDialog for it with the given context.
     * Nothing is returned, and nothing is shown for an unknown id.
     */
    public void getMasterData(int badgeId,Context context){
        String getCountQuery = "select * from " +
                "badge_master_table" + " where " +
                "badge_id" + " = " + badgeId;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        BadgesBean masterBean ;
        try {
            cursor = db.rawQuery(getCountQuery, null);
            if (cursor.moveToNext()) {
                masterBean = new BadgesBean();
                masterBean.setBadge_desc(cursor.getString(cursor.getColumnIndex("badge_desc")));
                masterBean.setBadge_id(cursor.getInt(cursor.getColumnIndex("badge_id")));
                masterBean.setBadge_name(cursor.getString(cursor.getColumnIndex("badge_name")));
                masterBean.setBadge_root_id(cursor.getInt(cursor.getColumnIndex("badge_root_id")));
                masterBean.setCriteria(cursor.getString(cursor.getColumnIndex("criteria")));
                masterBean.setCriteria_count(cursor.getInt(cursor.getColumnIndex("criteria_count")));
                masterBean.setDiamonds(cursor.getInt(cursor.getColumnIndex("diamonds")));
                masterBean.setImage_disable(cursor.getString(cursor.getColumnIndex("badge_disabled_img")));
                masterBean.setImage_enable(cursor.getString(cursor.getColumnIndex("badge_active_image")));
                masterBean.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                OnlineCollectNotifyDialog dialog = new OnlineCollectNotifyDialog(context);
                dialog.show(masterBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Inserts the given badge rows with is_sync 1 for achieved ones and 0 otherwise; a badge id
     * already present is refused by the primary key.
     */
    public void  insertUserBadgetable(ArrayList<UserBadgeBean> data){
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < data.size(); i++) {
            UserBadgeBean bean = data.get(i);
            int achieve = bean.getAchieve();
            ContentValues contentValues = new ContentValues();
            contentValues.put("achived", achieve);
            contentValues.put("badge_root_id", bean.getBadgeRootId());
            contentValues.put("badge_id", bean.getBadgeId());
            contentValues.put("date_achived", bean.getDateAchieve());
            contentValues.put("value", bean.getValue());
            if (achieve == 1) {
                contentValues.put("is_sync", 1);
            } else {
                contentValues.put("is_sync", 0);
            }
            db.insert("user_badges", null, contentValues);
        }
    }

    /**
     * A plain CREATE TABLE, so it fails when the table already exists. is_sender is BOOLEAN, which
     * SQLite stores as a number.
     */
    private String getLiveTrainingConvTableQuery() {
        return "CREATE TABLE " + "live_training_conversation_table"
                + " (" + "conversation_id" + " INTEGER, " +
                "conversation_text_id" + " TEXT," +
                "conversation_topic_id" + " INTEGER," +
                "conversation_text" + " TEXT," +
                "conversation_audio_file" + " TEXT," +
                "start_time_stamp" + " TEXT," +
                "end_time_stamp" + " TEXT," +
                "is_sync" + " INTEGER," +
                "is_sender" + " BOOLEAN);";
    }

private void createDrawerItemsTableAndAddValues(SQLiteDatabase db) {
    // Created without IF NOT EXISTS. The unique itemName lets each module name appear only once.
    String CREATE_DRAWER_ITEMS_TABLE = "CREATE TABLE " +
            "slidingDrawerItem_Tbl" + " (" +
            "drawerItemId" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            "isFavorite" + " INTEGER DEFAULT 0," +
            "updatedOn" + " TEXT DEFAULT '1990:01:01 00:00:00', " +
            "itemName" + " TEXT , " +
            "CONSTRAINT drawer_item_name UNIQUE (" + "itemName" + "));";
    db.execSQL(CREATE_DRAWER_ITEMS_TABLE);

    // One row per AppModule constant, numbered in insertion order by the autoincrement key; that
    // numbering is the default drawer order.
    for (AppModule module : AppModule.values()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("itemName", module.value);
            db.insert("slidingDrawerItem_Tbl", null, contentValues);
    }
}

private void addAddFreeItemInDrawer(SQLiteDatabase db) {
    ContentValues contentValues = new ContentValues();
    contentValues.put("itemName", AppModule.GO_AD_FREE.value);
    db.insert("slidingDrawerItem_Tbl", null, contentValues);
}

/**
 * Builds the drawer list, favorites first, leaving out the ad-free entry for ad-free users. The
 * cursor is opened outside any try, so a query error reaches the caller.
 */
public ArrayList<DrawerGroupBean> getDrawerItemList(MyPreferences authPreferences) {

    ArrayList<DrawerGroupBean> list = new ArrayList<>();
    // GROUP BY itemName leaves one row per name, favorites come first, and the rest ascend by id.
    // For non-favorite items with ids 1 to 8 plus GO_AD_FREE at id 9, the order is 1 to 4, then 5
    // and GO_AD_FREE next to each other, then 6, 7 and 8.
    String selectQuery = "select DISTINCT " + "drawerItemId" +
            ", " + "isFavorite" +
            ", " + "updatedOn" +
            ", " + "itemName" +
            " from " + "slidingDrawerItem_Tbl"
            + " GROUP BY " + "itemName" +
            " ORDER BY " + "isFavorite" + " DESC, " +
            // GO_AD_FREE is sorted as if its id were 5
            "(CASE WHEN " + "itemName" + " = '" + AppModule.GO_AD_FREE.value + "'" +
            " THEN 5" +
            " ELSE " + "drawerItemId" + " END) ASC";
    SQLiteDatabase sq = getWritableDatabase();
    Cursor cursor = sq.rawQuery(selectQuery, null);
    while (cursor.moveToNext()) {
        String appModuleName = cursor.getString(cursor.getColumnIndex("itemName"));
        if (appModuleName.equalsIgnoreCase(AppModule.GO_AD_FREE.value) && authPreferences.getIsAdFree()) {
            continue;//GO_AD_FREE is removed from drawer in case of user is premium
        }
        DrawerGroupBean beans = new DrawerGroupBean();
        beans.setAppModule(AppModule.getAppModule(appModuleName));
        beans.setFavorite(cursor.getInt(cursor.getColumnIndex("isFavorite")) == 1);
        list.add(beans);
    }
    cursor.close();
    return list;
}

/**
 * Sets the favorite flag, and stamps updatedOn with Engine.getCurrentTime, for the item carrying
 * that module's name.
 */
public void updateDrawerFavoriteItem(AppModule name, int fav) {
    SQLiteDatabase sdb = this.getWritableDatabase();
    ContentValues cv = new ContentValues();
    cv.put("isFavorite", fav);
    cv.put("updatedOn", Engine.getCurrentTime());
    try {
        sdb.update("slidingDrawerItem_Tbl", cv, "itemName" + " = ?", new String[]{String.valueOf(name.value)});
    } catch (Exception e) {
        e.printStackTrace();
    }
}

    /**
     * id is the primary key, so insertFriend keeps only the first of any repeated friend id.
     */
    private void createFriendsTable(SQLiteDatabase db) {
        String CREATE_FRIENDS_TABLE = "CREATE TABLE IF NOT EXISTS " + "user_friends" + "(" +
                "id" + " INTEGER PRIMARY KEY," + "name" + " TEXT," +
                "image" + " TEXT," + "coin" + " TEXT," + "online_status" + " TEXT,"
                + "badge" + " INTEGER DEFAULT 0," +
                "leap_score" + " INTEGER DEFAULT 0" +
                ");";
        db.execSQL(CREATE_FRIENDS_TABLE);
    }


    /**
     * survey_id is the key of survey_table, and (survey_id, question) is the key of the question
     * table, so insert refuses a repeat of either.
     */
    private void createSurveyTable(SQLiteDatabase database) {
        try {
            //create survey table
            String CREATE_SURVEY_TABLE = "CREATE TABLE IF NOT EXISTS " + "survey_table" + " (" +
                    "survey_id" + " INTEGER PRIMARY KEY, " +
                    " date_attempted" + " TEXT, " +
                    " s_question_count" + " INTEGER, " +
                    "s_is_attempted" + " VARCHAR " +
                    ");";
            Logs.print(CREATE_SURVEY_TABLE);
            database.execSQL(CREATE_SURVEY_TABLE);

            //create survey question table
            String CREATE_SURVEY_QUESTION_TABLE = "CREATE TABLE IF NOT EXISTS " + "survey_question_table" + " (" +
                    "survey_id" + " INTEGER, " +
                    " question" + " INTEGER, " +
                    " answer_id" + " INTEGER, " +
                    "PRIMARY KEY(" + "survey_id" + ", " + "question" + ")" +
                    " );";
            Logs.print(CREATE_SURVEY_QUESTION_TABLE);
            database.execSQL(CREATE_SURVEY_QUESTION_TABLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Plain inserts with no duplicate check; insertOrUpdateLanguageFunctionTable is the variant
     * that updates existing ids.
     */
    public void insertIntolanguageMasterTable(ArrayList<LanguageFunctionDataBeans> data) {
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < data.size(); i++) {
            LanguageFunctionDataBeans bean = data.get(i);
            ContentValues values = new ContentValues();
            values.put("id", bean.getId());
            values.put("name", bean.getName());
            values.put("image_url", bean.getImage());
            values.put("last_updated", bean.getLastUpdated());
            values.put("duration", bean.getDuration());
            values.put("last_used", bean.getLastUsed());
            values.put("level_id", bean.getLevelId());
            db.insert("language_function_master_table", null, values);
        }
    }


    // Language functions of the given level whose audio has not been downloaded
    public ArrayList<LanguageFunctionDataBeans> getLanguageFunctionMasterData(int levelId) {
        ArrayList<LanguageFunctionDataBeans> data = new ArrayList<>();

        // The excluded ids come from table_audio.id, the audio row's own autoincrement key, and
        // are compared with the language function id; table_audio's language_function_id column is
        // not consulted.
        String selectQuery = "select * from language_function_master_table where "
                + "level_id = " + levelId +
                " and id not in (" + "select id from table_audio" +
                " where is_downloaded !=0)";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);
            while (cursor.moveToNext()) {
                LanguageFunctionDataBeans bean = new LanguageFunctionDataBeans();
                bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                bean.setImage(cursor.getString(cursor.getColumnIndex("image_url")));
                bean.setName(cursor.getString(cursor.getColumnIndex("name")));
                bean.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
                bean.setLastUsed(cursor.getString(cursor.getColumnIndex("last_used")));
                bean.setLevelId(cursor.getInt(cursor.getColumnIndex("level_id")));
                data.add(bean);
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return data;
    }

    public void insertIntolanguageFunctionTable(ArrayList<PracticesConversationBeans> data) {

        // 21 placeholders. The binds below follow this list, which has malayalam_txt at position
        // 20 after is_sync, and the conversation text id last.
        String sql_convr = "INSERT INTO language_function_conversation_table" +
                " (" +
                "language_function_id, " +
                "conversation_id,conversation_text,audio_path,hindi_txt,urdu_txt,telugu_txt,tamil_txt,marathi_txt,gujarati_txt"
                + ",punjabi_txt,bengali_txt,odia_txt,kannada_txt,expression,conversation_level_id,start_time_stamp,end_time_stamp,is_sync"
                + "," +
                "malayalam_txt," +
                "language_function_conversation_text_id" +
                ") " +
                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";


        SQLiteDatabase db = this.getWritableDatabase();
        // One transaction for the whole batch; a null text makes bindString throw, and finally
        // then rolls back the batch.
        db.beginTransaction();


        SQLiteStatement stmt_conversation = db.compileStatement(sql_convr);
        try {
        for (int i = 0; i < data.size(); i++) {
            PracticesConversationBeans bean = data.get(i);
            stmt_conversation.bindDouble(1, bean.getLanguage_function_id());
            stmt_conversation.bindDouble(2, bean.getConversation_id());
            stmt_conversation.bindString(3, bean.getConversation_text());
            stmt_conversation.bindString(4, bean.getConversation_audio());

            stmt_conversation.bindString(5, bean.getHindi_txt());
            stmt_conversation.bindString(6, bean.getUrdu_txt());
            stmt_conversation.bindString(7, bean.getTelugu_txt());
            stmt_conversation.bindString(8, bean.getTamil_txt());
            stmt_conversation.bindString(9, bean.getMarathi_txt());
            stmt_conversation.bindString(10, bean.getGujarati_txt());
            stmt_conversation.bindString(11, bean.getPunjabi_txt());
            stmt_conversation.bindString(12, bean.getBengali_txt());
            stmt_conversation.bindString(13, bean.getOdia_txt());
            stmt_conversation.bindString(14, bean.getKannada_txt());

            stmt_conversation.bindString(15, bean.getExpression_text());
            // The level id is bound as text, matching the TEXT column conversation_level_id.
            stmt_conversation.bindString(16, String.valueOf(bean.getLanguage_function_level_id()));
            stmt_conversation.bindString(17, bean.getStartTimeStamp());
            stmt_conversation.bindString(18, bean.getEndTimeStamp());
            stmt_conversation.bindDouble(19, bean.getIsSync());
            stmt_conversation.bindString(20, bean.getMalayam_txt());
            stmt_conversation.bindDouble(21, bean.getConvertation_text_id());

            stmt_conversation.execute();
            stmt_conversation.clearBindings();

        }


        db.setTransactionSuccessful();
        } finally {
            stmt_conversation.close();
            db.endTransaction();
        }


    }


    /**
     * Returns the conversation lines of one language function at one level. Both ids are quoted,
     * and the TEXT level column matches the quoted number.
     */
    public ArrayList<PracticesConversationBeans> getConversationData(int language_function_id, int level_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<PracticesConversationBeans> data = new ArrayList<>();

        String selectQuery = "select * from language_function_conversation_table where language_function_id = '" + language_function_id + "' and conversation_level_id = '" + level_id + "'";
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(selectQuery, null);
            while (cursor.moveToNext()) {
                PracticesConversationBeans bean = new PracticesConversationBeans();
                bean.setBengali_txt(cursor.getString(cursor.getColumnIndex("bengali_txt")));
                bean.setConversation_audio(cursor.getString(cursor.getColumnIndex("audio_path")));
                bean.setConversation_id(cursor.getInt(cursor.getColumnIndex("conversation_id")));
                bean.setConversation_text(cursor.getString(cursor.getColumnIndex("conversation_text")));
                bean.setExpression_text(cursor.getString(cursor.getColumnIndex("expression")));
                bean.setGujarati_txt(cursor.getString(cursor.getColumnIndex("gujarati_txt")));
                bean.setHindi_txt(cursor.getString(cursor.getColumnIndex("hindi_txt")));
                bean.setKannada_txt(cursor.getString(cursor.getColumnIndex("kannada_txt")));
                bean.setLanguage_function_id(cursor.getInt(cursor.getColumnIndex("language_function_id")));
                bean.setLanguage_function_level_id(cursor.getInt(cursor.getColumnIndex("conversation_level_id")));
                bean.setMalayam_txt(cursor.getString(cursor.getColumnIndex("malayalam_txt")));
                bean.setMarathi_txt(cursor.getString(cursor.getColumnIndex("marathi_txt")));
                bean.setOdia_txt(cursor.getString(cursor.getColumnIndex("odia_txt")));
                bean.setPunjabi_txt(cursor.getString(cursor.getColumnIndex("punjabi_txt")));
                bean.setTamil_txt(cursor.getString(cursor.getColumnIndex("tamil_txt")));
                bean.setTelugu_txt(cursor.getString(cursor.getColumnIndex("telugu_txt")));
                bean.setUrdu_txt(cursor.getString(cursor.getColumnIndex("urdu_txt")));
                bean.setIsSync(cursor.getInt(cursor.getColumnIndex("is_sync")));
                bean.setEndTimeStamp(cursor.getString(cursor.getColumnIndex("end_time_stamp")));
                bean.setStartTimeStamp(cursor.getString(cursor.getColumnIndex("start_time_stamp")));
                bean.setConvertation_text_id(cursor.getInt(cursor.getColumnIndex("language_function_conversation_text_id")));
                data.add(bean);


            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return data;


    }


    /**
     * Plain inserts of topics, with no duplicate check and no transaction.
     */
    public void insertIntoLanguageFunctionTopicTable(ArrayList<LivePractiseTopicBeans> data) {
        SQLiteDatabase db = this.getWritableDatabase();

        for (int i = 0; i < data.size(); i++) {
            LivePractiseTopicBeans bean = data.get(i);
            ContentValues values = new ContentValues();

            values.put("topic_id", bean.getTopic_id());
            values.put("topic_name", bean.getTopic_name());
            values.put("topic_image", bean.getTopic_img());
            values.put("language_function_level_id", bean.getLanguage_func_level_id());
            values.put("language_function_id", bean.getLanguage_func_id());
            values.put("last_updated", bean.getLast_updated());

            db.insert("language_function_topic_table", null, values);

        }
    }

    /**
     * Counts the rows of whichever table name is passed; the name is joined into the SQL
     * unchecked.
     */
    public int getPeerToPeerCount(String tableName) {
        String selectQuery = "";
        selectQuery = "select * from " + tableName;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = db.rawQuery(selectQuery, null);
            count = cursor.getCount();


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return count;
    }


    /**
     * Batch insert in one transaction. isSender is stored as 1 or 0.
     */
    public void insertIntoLiveTrainingConversationTable(ArrayList<LiveTrainingConversationBean> data) {
        String sql_live_convr = "INSERT INTO live_training_conversation_table" +
                " (" +
                "conversation_id, conversation_text_id,conversation_topic_id,conversation_text," +
                "is_sender,conversation_audio_file,"
                + "start_time_stamp,end_time_stamp,is_sync" +
                ") " + "VALUES (?,?,?,?,?,?,?,?,?)";

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        SQLiteStatement stmt_live_conversation = db.compileStatement(sql_live_convr);

        for (int i = 0; i < data.size(); i++) {
            LiveTrainingConversationBean bean = data.get(i);

            stmt_live_conversation.bindDouble(1, bean.getConversation_id());
            stmt_live_conversation.bindString(2, bean.getConversation_text_id());


            stmt_live_conversation.bindDouble(3, bean.getConversation_topic_id());
            stmt_live_conversation.bindString(4, bean.getConversation_text());
            stmt_live_conversation.bindDouble(5, bean.isSender() ? 1 : 0);
            stmt_live_conversation.bindString(6, bean.getConversation_audio_file());

            stmt_live_conversation.bindString(7, bean.getStartTimeStamp());
            stmt_live_conversation.bindString(8, bean.getEndTimeStamp());
            stmt_live_conversation.bindDouble(9, bean.getIsSync());
            stmt_live_conversation.execute();
            stmt_live_conversation.clearBindings();

        }
        db.setTransactionSuccessful();
        db.endTransaction();


    }


    // Topics of the given level whose live audio has not been downloaded, sorted by name
    public ArrayList<LivePractiseTopicBeans> getConversationTopic(int level_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<LivePractiseTopicBeans> data = new ArrayList<>();

        // Here the downloaded set is matched on conversation_topic_id, the column that
        // insertIntoLiveAudioTable fills with the topic id.
        String selectQuery = "select * from "
                + "language_function_topic_table where "
                + "language_function_level_id"
                + " = " + level_id +
                " and topic_id not in (" + "select conversation_topic_id from table_live_audio" +
                " where is_downloaded !=0)"
                + " ORDER BY "
                + "topic_name"
                + " ASC";

        Cursor cursor = null;

        try {
            cursor = db.rawQuery(selectQuery, null);
            while (cursor.moveToNext()) {
                LivePractiseTopicBeans bean = new LivePractiseTopicBeans();
                bean.setLanguage_func_id(cursor.getInt(cursor.getColumnIndex("language_function_id")));
                bean.setLanguage_func_level_id(cursor.getInt(cursor.getColumnIndex("language_function_level_id")));
                bean.setLast_updated(cursor.getString(cursor.getColumnIndex("last_updated")));
                bean.setTopic_id(cursor.getInt(cursor.getColumnIndex("topic_id")));
                bean.setTopic_img(cursor.getString(cursor.getColumnIndex("topic_image")));
                bean.setTopic_name(cursor.getString(cursor.getColumnIndex("topic_name")));

                data.add(bean);
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return data;
    }

    /**
     * Every returned bean is flagged as recommended; user_level is joined into the SQL as given.
     */
    public ArrayList<LivePractiseTopicBeans> getRecommendedTopic(String user_level) {
        ArrayList<LivePractiseTopicBeans> data = new ArrayList<>();

        // up to 3 random topics from the 3 most recently used language functions of the level
        String selectQuery = "select * from "
                + "language_function_topic_table" +
                " where language_function_id in(" + "select id from language_function_master_table" +
                " where last_used !=0" +
                " and level_id = " + user_level +
                " order by last_used desc limit 3"
                + ") ORDER BY RANDOM()" + " limit 3";


        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(selectQuery, null);
            while (cursor.moveToNext()) {
                LivePractiseTopicBeans bean = new LivePractiseTopicBeans();
                bean.setLanguage_func_id(cursor.getInt(cursor.getColumnIndex("language_function_id")));
                bean.setLanguage_func_level_id(cursor.getInt(cursor.getColumnIndex("language_function_level_id")));
                bean.setLast_updated(cursor.getString(cursor.getColumnIndex("last_updated")));
                bean.setTopic_id(cursor.getInt(cursor.getColumnIndex("topic_id")));
                bean.setTopic_img(cursor.getString(cursor.getColumnIndex("topic_image")));
                bean.setTopic_name(cursor.getString(cursor.getColumnIndex("topic_name")));

                bean.setRecomended(true);
                data.add(bean);
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return data;
    }

    /**
     * Stamps last_used of one language function, the value getRecommendedTopic sorts on.
     */
    public void UpdateLastUsedInPracticeTable(String time, int languageFunctionId) {
        SQLiteDatabase dbTr = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("last_used", time);

        long doUpdate = 0;
        try {
            doUpdate = dbTr.update("language_function_master_table", values, "id = ?", new String[]{String.valueOf(languageFunctionId)});

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the duration text of one language function.
     */
    public void UpdateDurationPracticeTable(String time, int languageFunctionId) {
        SQLiteDatabase dbTr = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("duration", time);

        long doUpdate = 0;
        try {
            doUpdate = dbTr.update("language_function_master_table", values, "id = ?", new String[]{String.valueOf(languageFunctionId)});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * GROUP BY returns one row per conversation, and the other columns come from whichever row of
     * that group SQLite picks. The text fields therefore describe a single line of the
     * conversation.
     */
    public ArrayList<PracticesConversationBeans> getSyncPracticeConversationData() {

        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<PracticesConversationBeans> data = new ArrayList<>();

        // conversations that were started but not yet synced
        String selectQuery = "select * from language_function_conversation_table where is_sync = 0 and start_time_stamp !=0 group by conversation_id";

        Cursor cursor = null;

        try {
            cursor = db.rawQuery(selectQuery, null);
            while (cursor.moveToNext()) {
                PracticesConversationBeans bean = new PracticesConversationBeans();
                bean.setBengali_txt(cursor.getString(cursor.getColumnIndex("bengali_txt")));
                bean.setConversation_audio(cursor.getString(cursor.getColumnIndex("audio_path")));
                bean.setConversation_id(cursor.getInt(cursor.getColumnIndex("conversation_id")));
                bean.setConversation_text(cursor.getString(cursor.getColumnIndex("conversation_text")));
                bean.setExpression_text(cursor.getString(cursor.getColumnIndex("expression")));
                bean.setGujarati_txt(cursor.getString(cursor.getColumnIndex("gujarati_txt")));
                bean.setHindi_txt(cursor.getString(cursor.getColumnIndex("hindi_txt")));
                bean.setKannada_txt(cursor.getString(cursor.getColumnIndex("kannada_txt")));
                bean.setLanguage_function_id(cursor.getInt(cursor.getColumnIndex("language_function_id")));
                bean.setLanguage_function_level_id(cursor.getInt(cursor.getColumnIndex("conversation_level_id")));
                bean.setMalayam_txt(cursor.getString(cursor.getColumnIndex("malayalam_txt")));
                bean.setMarathi_txt(cursor.getString(cursor.getColumnIndex("marathi_txt")));
                bean.setOdia_txt(cursor.getString(cursor.getColumnIndex("odia_txt")));
                bean.setPunjabi_txt(cursor.getString(cursor.getColumnIndex("punjabi_txt")));
                bean.setTamil_txt(cursor.getString(cursor.getColumnIndex("tamil_txt")));
                bean.setTelugu_txt(cursor.getString(cursor.getColumnIndex("telugu_txt")));
                bean.setUrdu_txt(cursor.getString(cursor.getColumnIndex("urdu_txt")));
                bean.setIsSync(cursor.getInt(cursor.getColumnIndex("is_sync")));
                bean.setEndTimeStamp(cursor.getString(cursor.getColumnIndex("end_time_stamp")));
                bean.setStartTimeStamp(cursor.getString(cursor.getColumnIndex("start_time_stamp")));
                bean.setConvertation_text_id(cursor.getInt(cursor.getColumnIndex("language_function_conversation_text_id")));
                data.add(bean);


            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return data;


    }

    /**
     * isStart 0 writes start_time_stamp, and any other value writes end_time_stamp, on every line
     * of each conversation in the list.
     */
    public void updateTimeStamp(ArrayList<PracticesConversationBeans> practisecon_data, String timeStamp, int isStart) {

        SQLiteDatabase dbTr = this.getWritableDatabase();
        int conversation_id;
        ContentValues values = new ContentValues();
        if (isStart == 0)
            values.put("start_time_stamp", timeStamp);
        else
            values.put("end_time_stamp", timeStamp);
        long doUpdate = 0;
        try {
            for (int i = 0; i < practisecon_data.size(); i++) {
                conversation_id = (practisecon_data.get(i).getConversation_id());
                doUpdate = dbTr.update("language_function_conversation_table", values, "conversation_id = ?", new String[]{String.valueOf(conversation_id)});

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns every line of one live topic, with is_sender turned back into a boolean.
     */
    public ArrayList<LiveTrainingConversationBean> getExpertConversationData(int conversationTopicId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<LiveTrainingConversationBean> data = new ArrayList<>();

        String selectQuery = "select * from live_training_conversation_table where conversation_topic_id = " + conversationTopicId;

        Cursor cursor = null;

        try {
            cursor = db.rawQuery(selectQuery, null);
            while (cursor.moveToNext()) {
                LiveTrainingConversationBean bean = new LiveTrainingConversationBean();
                bean.setEndTimeStamp(cursor.getString(cursor.getColumnIndex("end_time_stamp")));
                bean.setIsSync(cursor.getInt(cursor.getColumnIndex("is_sync")));
                bean.setStartTimeStamp(cursor.getString(cursor.getColumnIndex("start_time_stamp")));
                bean.setConversation_audio_file(cursor.getString(cursor.getColumnIndex("conversation_audio_file")));
                bean.setConversation_id(cursor.getInt(cursor.getColumnIndex("conversation_id")));
                bean.setConversation_topic_id(cursor.getInt(cursor.getColumnIndex("conversation_topic_id")));
                bean.setConversation_text_id(cursor.getString(cursor.getColumnIndex("conversation_text_id")));
                bean.setConversation_text(cursor.getString(cursor.getColumnIndex("conversation_text")));

                // is_sender comes back as a number, and any non-zero value means sender.
                int is_sender = cursor.getInt(cursor.getColumnIndex("is_sender"));
                bean.setSender(is_sender != 0);
                data.add(bean);


            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return data;
    }


    /**
     * Same start or end choice as updateTimeStamp, for every line of one live conversation.
     */
    public void updateLiveTrainingTimeStamp(int conversation_id, String timeStamp, int isStart) {
        SQLiteDatabase dbTr = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        if (isStart == 0)
            values.put("start_time_stamp", timeStamp);
        else
            values.put("end_time_stamp", timeStamp);

        long doUpdate = 0;

        try {
            doUpdate = dbTr.update("live_training_conversation_table", values, "conversation_id = ?", new String[]{String.valueOf(conversation_id)});
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Returns unsynced, started live conversations, one per conversation_id, carrying only the
     * topic id and the time stamps. There is no try here, so a query error reaches the caller.
     */
    public ArrayList<LiveTrainingConversationBean> getSyncLiveTrainingConversationData() {

        SQLiteDatabase db = getWritableDatabase();

        ArrayList<LiveTrainingConversationBean> data = new ArrayList<>();

        String string = "select * from live_training_conversation_table where is_sync = 0 and start_time_stamp !=0 group by conversation_id";

        Cursor cursor = db.rawQuery(string, null);

        while (cursor.moveToNext()) {

            LiveTrainingConversationBean bean = new LiveTrainingConversationBean();

            bean.setEndTimeStamp(cursor.getString(cursor.getColumnIndex("end_time_stamp")));
            bean.setStartTimeStamp(cursor.getString(cursor.getColumnIndex("start_time_stamp")));
            bean.setConversation_topic_id(cursor.getInt(cursor.getColumnIndex("conversation_topic_id")));

            data.add(bean);
        }
        cursor.close();
        return data;
    }


    /**
     * Upserts by id: a lookup per entry decides between update and insert. This is not in a
     * transaction, and one exception stops the entries after it while earlier ones stay written.
     */
    public void insertOrUpdateLanguageFunctionTable(ArrayList<LanguageFunctionDataBeans> languageFunctionDataBeans) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        try {

            for (int i = 0; i < languageFunctionDataBeans.size(); i++) {
                LanguageFunctionDataBeans languageFunctionDataBean = languageFunctionDataBeans.get(i);

                String string = "select * from language_function_master_table where id = " + languageFunctionDataBean.getId();

                cursor = db.rawQuery(string, null);

                if (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    values.put("id", languageFunctionDataBean.getId());
                    values.put("name", languageFunctionDataBean.getName());
                    values.put("image_url", languageFunctionDataBean.getImage());
                    values.put("last_updated", languageFunctionDataBean.getLastUpdated());
                    values.put("duration", languageFunctionDataBean.getDuration());
                    values.put("last_used", languageFunctionDataBean.getLastUsed());
                    values.put("level_id", languageFunctionDataBean.getLevelId());

                    db.update("language_function_master_table", values, "id = ?",
                            new String[]{String.valueOf(languageFunctionDataBean.getId())});
                } else {
                    ContentValues values = new ContentValues();
                    values.put("id", languageFunctionDataBean.getId());
                    values.put("name", languageFunctionDataBean.getName());
                    values.put("image_url", languageFunctionDataBean.getImage());
                    values.put("last_updated", languageFunctionDataBean.getLastUpdated());
                    values.put("duration", languageFunctionDataBean.getDuration());
                    values.put("last_used", languageFunctionDataBean.getLastUsed());
                    values.put("level_id", languageFunctionDataBean.getLevelId());

                    db.insert("language_function_master_table", null, values);
                }
                // Closed on each pass because the variable is reassigned on the next; the finally
                // closes the last one again after an exception.
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    public void InsertOrUpdateLanguageFunctionConversationTable(ArrayList<PracticesConversationBeans> practicesConversationBeans) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        try {

            for (int i = 0; i < practicesConversationBeans.size(); i++) {
                PracticesConversationBeans practicesConversationBean = practicesConversationBeans.get(i);

                // Keyed on language_function_conversation_text_id; same update-or-insert flow as
                // the language function upsert.
                String string = "select * from language_function_conversation_table where language_function_conversation_text_id = " + practicesConversationBean.getConvertation_text_id();

                cursor = db.rawQuery(string, null);
                if (cursor.moveToNext()) {
                    /*Update*/
                    ContentValues values = new ContentValues();
                    values.put("language_function_id", practicesConversationBean.getLanguage_function_id());
                    values.put("conversation_id", practicesConversationBean.getConversation_id());
                    values.put("conversation_text", practicesConversationBean.getConversation_text());
                    values.put("audio_path", practicesConversationBean.getConversation_audio());
                    values.put("hindi_txt", practicesConversationBean.getHindi_txt());
                    values.put("urdu_txt", practicesConversationBean.getUrdu_txt());
                    values.put("telugu_txt", practicesConversationBean.getTelugu_txt());
                    values.put("tamil_txt", practicesConversationBean.getTamil_txt());
                    values.put("marathi_txt", practicesConversationBean.getMarathi_txt());
                    values.put("malayalam_txt", practicesConversationBean.getMalayam_txt());
                    values.put("gujarati_txt", practicesConversationBean.getGujarati_txt());
                    values.put("punjabi_txt", practicesConversationBean.getPunjabi_txt());
                    values.put("bengali_txt", practicesConversationBean.getBengali_txt());
                    values.put("odia_txt", practicesConversationBean.getOdia_txt());
                    values.put("kannada_txt", practicesConversationBean.getKannada_txt());
                    values.put("expression", practicesConversationBean.getExpression_text());
                    values.put("conversation_level_id", practicesConversationBean.getLanguage_function_level_id());
                    values.put("start_time_stamp", practicesConversationBean.getStartTimeStamp());
                    values.put("end_time_stamp", practicesConversationBean.getEndTimeStamp());
                    values.put("is_sync", practicesConversationBean.getIsSync());
                    values.put("language_function_conversation_text_id",
                            practicesConversationBean.getConvertation_text_id());

                    db.update("language_function_conversation_table", values, "language_function_conversation_text_id = ?",
                            new String[]{String.valueOf(practicesConversationBean.getConvertation_text_id())});
                } else {

                    /*insert data*/
                    ContentValues values = new ContentValues();
                    values.put("language_function_id", practicesConversationBean.getLanguage_function_id());
                    values.put("conversation_id", practicesConversationBean.getConversation_id());
                    values.put("conversation_text", practicesConversationBean.getConversation_text());
                    values.put("audio_path", practicesConversationBean.getConversation_audio());
                    values.put("hindi_txt", practicesConversationBean.getHindi_txt());
                    values.put("urdu_txt", practicesConversationBean.getUrdu_txt());
                    values.put("telugu_txt", practicesConversationBean.getTelugu_txt());
                    values.put("tamil_txt", practicesConversationBean.getTamil_txt());
                    values.put("marathi_txt", practicesConversationBean.getMarathi_txt());
                    values.put("malayalam_txt", practicesConversationBean.getMalayam_txt());
                    values.put("gujarati_txt", practicesConversationBean.getGujarati_txt());
                    values.put("punjabi_txt", practicesConversationBean.getPunjabi_txt());
                    values.put("bengali_txt", practicesConversationBean.getBengali_txt());
                    values.put("odia_txt", practicesConversationBean.getOdia_txt());
                    values.put("kannada_txt", practicesConversationBean.getKannada_txt());
                    values.put("expression", practicesConversationBean.getExpression_text());
                    values.put("conversation_level_id", practicesConversationBean.getLanguage_function_level_id());
                    values.put("start_time_stamp", practicesConversationBean.getStartTimeStamp());
                    values.put("end_time_stamp", practicesConversationBean.getEndTimeStamp());
                    values.put("is_sync", practicesConversationBean.getIsSync());
                    values.put("language_function_conversation_text_id",
                            practicesConversationBean.getConvertation_text_id());

                    db.insert("language_function_conversation_table", null, values);

                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Keyed on topic_id; same update-or-insert flow.
     */
    public void insertOrUpdateLanguageFunctionTopicTable(ArrayList<LivePractiseTopicBeans> practiseTopicBeans) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        try {

            for (int i = 0; i < practiseTopicBeans.size(); i++) {
                LivePractiseTopicBeans practiseTopicBean = practiseTopicBeans.get(i);

                String string = "select * from language_function_topic_table" +
                        " where topic_id = " + practiseTopicBean.getTopic_id();

                cursor = db.rawQuery(string, null);
                if (cursor.moveToNext()) {
                    /*Update*/
                    ContentValues values = new ContentValues();
                    values.put("topic_id", practiseTopicBean.getTopic_id());
                    values.put("topic_name", practiseTopicBean.getTopic_name());
                    values.put("topic_image", practiseTopicBean.getTopic_img());
                    values.put("language_function_level_id", practiseTopicBean.getLanguage_func_level_id());
                    values.put("language_function_id", practiseTopicBean.getLanguage_func_id());
                    values.put("last_updated", practiseTopicBean.getLast_updated());

                    db.update("language_function_topic_table", values, "topic_id = ?",
                            new String[]{String.valueOf(practiseTopicBean.getTopic_id())});

                } else {
                    /*insert data*/
                    ContentValues values = new ContentValues();
                    values.put("topic_id", practiseTopicBean.getTopic_id());
                    values.put("topic_name", practiseTopicBean.getTopic_name());
                    values.put("topic_image", practiseTopicBean.getTopic_img());
                    values.put("language_function_level_id", practiseTopicBean.getLanguage_func_level_id());
                    values.put("language_function_id", practiseTopicBean.getLanguage_func_id());
                    values.put("last_updated", practiseTopicBean.getLast_updated());

                    db.insert("language_function_topic_table", null, values);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    public void insertOrUpdateTopicConversationData(ArrayList<LiveTrainingConversationBean> liveTrainingConversationBeans) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        try {

            for (int i = 0; i < liveTrainingConversationBeans.size(); i++) {

                LiveTrainingConversationBean trainingConversationBean = liveTrainingConversationBeans.get(i);
                // The lookup needs both conversation_id and conversation_text_id to match.
                String string = "select * from live_training_conversation_table" +
                        " where conversation_id = "
                        + trainingConversationBean.getConversation_id() +
                        " and conversation_text_id = ?";

                cursor = db.rawQuery(string,
                        new String[]{String.valueOf(trainingConversationBean.getConversation_text_id())});
                if (cursor.moveToNext()) {
                    /* Update Data*/
                    ContentValues values = new ContentValues();
                    values.put("conversation_id", trainingConversationBean.getConversation_id());
                    values.put("conversation_text_id", trainingConversationBean.getConversation_text_id());
                    values.put("conversation_topic_id", trainingConversationBean.getConversation_topic_id());
                    values.put("conversation_text", trainingConversationBean.getConversation_text());
                    // isSender is a boolean; ContentValues holds it as one and SQLite receives 1
                    // or 0.
                    values.put("is_sender", trainingConversationBean.isSender());
                    values.put("conversation_audio_file", trainingConversationBean.getConversation_audio_file());
                    values.put("start_time_stamp", trainingConversationBean.getStartTimeStamp());
                    values.put("end_time_stamp", trainingConversationBean.getEndTimeStamp());
                    values.put("is_sync", trainingConversationBean.getIsSync());

                    // The update matches conversation_text_id alone, so every row with that text
                    // id is overwritten, whatever its conversation_id.
                    db.update("live_training_conversation_table", values, "conversation_text_id = ?",
                            new String[]{String.valueOf(trainingConversationBean.getConversation_text_id())});
                } else {

                    /*Insert Data*/
                    ContentValues values = new ContentValues();
                    values.put("conversation_id", trainingConversationBean.getConversation_id());
                    values.put("conversation_text_id", trainingConversationBean.getConversation_text_id());
                    values.put("conversation_topic_id", trainingConversationBean.getConversation_topic_id());
                    values.put("conversation_text", trainingConversationBean.getConversation_text());
                    values.put("is_sender", trainingConversationBean.isSender());
                    values.put("conversation_audio_file", trainingConversationBean.getConversation_audio_file());
                    values.put("start_time_stamp", trainingConversationBean.getStartTimeStamp());
                    values.put("end_time_stamp", trainingConversationBean.getEndTimeStamp());
                    values.put("is_sync", trainingConversationBean.getIsSync());

                    db.insert("live_training_conversation_table", null, values);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Queues practice audio: getId goes into language_function_id, and the row receives its own
     * autoincrement id.
     */
    public void insertIntoAudioTable(ArrayList<SyncBackAudioBeans> syncBackAudioBeans) {
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < syncBackAudioBeans.size(); i++) {

            SyncBackAudioBeans audioBeans = syncBackAudioBeans.get(i);

            /*Insert Data*/
            ContentValues values = new ContentValues();
            values.put("audio_url", audioBeans.getAudio_url());
            values.put("is_downloaded", audioBeans.is_downloaded());
            values.put("language_function_id", audioBeans.getId());
            db.insert("table_audio", null, values);
        }

    }

    /**
     * Queues live audio: getId goes into conversation_topic_id.
     */
    public void insertIntoLiveAudioTable(ArrayList<SyncBackAudioBeans> syncBackAudioBeans) {
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < syncBackAudioBeans.size(); i++) {

            SyncBackAudioBeans audioBeans = syncBackAudioBeans.get(i);

            /*Insert Data*/
            ContentValues values = new ContentValues();
            values.put("audio_url", audioBeans.getAudio_url());
            values.put("is_downloaded", audioBeans.is_downloaded());
            values.put("conversation_topic_id", audioBeans.getId());

            db.insert("table_live_audio", null, values);
        }

    }

    /**
     * Collects pending downloads from both audio tables. isPractics records the source table,
     * which decides whether deleteDownloadedAudio or deleteLiveDownloadedAudio should receive the
     * id, since each table numbers its ids separately.
     */
    public ArrayList<SyncBackAudioBeans> getAudioFileUrl() {
        ArrayList<SyncBackAudioBeans> data = new ArrayList<>();

        SQLiteDatabase db = getWritableDatabase();

        String string = "select * from table_audio where is_downloaded = 0";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(string, null);

            while (cursor.moveToNext()) {

                SyncBackAudioBeans bean = new SyncBackAudioBeans();

                bean.setAudio_url(cursor.getString(cursor.getColumnIndex("audio_url")));
                bean.setIs_downloaded(cursor.getInt(cursor.getColumnIndex("is_downloaded")));
                bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                bean.setIsPractics(true);
                data.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        String string2 = "select * from table_live_audio where is_downloaded = 0";
        Cursor cursor1 = null;
        try {
            cursor1 = db.rawQuery(string2, null);

            while (cursor1.moveToNext()) {

                SyncBackAudioBeans bean = new SyncBackAudioBeans();

                bean.setAudio_url(cursor1.getString(cursor1.getColumnIndex("audio_url")));
                bean.setIs_downloaded(cursor1.getInt(cursor1.getColumnIndex("is_downloaded")));
                bean.setId(cursor1.getInt(cursor1.getColumnIndex("id")));
                bean.setIsPractics(false);
                data.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor1 != null) {
                cursor1.close();
            }
        }

        return data;
    }


    /**
     * id is the table_audio row key reported by getAudioFileUrl.
     */
    public void deleteDownloadedAudio(int id) {

        String delete = "DELETE FROM table_audio WHERE id = " + id;

        SQLiteDatabase db = getWritableDatabase();

        try {
            db.execSQL(delete);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteLiveDownloadedAudio(int id) {

        String delete = "DELETE FROM table_live_audio WHERE id = " + id;

        SQLiteDatabase db = getWritableDatabase();

        try {
            db.execSQL(delete);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each insert first removes the payment_type 0 rows, whatever payment_type is being added, so
     * type 0 never holds more than one row.
     */
    public void insertIntoPaymentTable(PaymentBean paymentBean, int payment_type) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from google_payment_table where payment_type = 0");

        ContentValues values = new ContentValues();
        values.put("order_id", paymentBean.getOrder_id());
        values.put("package_name", paymentBean.getPackage_name());
        values.put("product_id", paymentBean.getProduct_id());
        values.put("purchase_amount", paymentBean.getPurchase_amount());
        values.put("purchase_time", paymentBean.getPurchase_time());
        values.put("purchase_duration", paymentBean.getPurchase_duration());
        values.put("purchase_token", paymentBean.getPurchase_token());
        values.put("purchase_state", paymentBean.getPurchased_state());
        values.put("payment_sync", paymentBean.getPayment_sync());
        values.put("payment_type", payment_type);

        db.insert("google_payment_table", null, values);
    }

    /**
     * Marks every payment row synced, not a single purchase.
     */
    public void updatePaymentSync() {
        SQLiteDatabase db = getWritableDatabase();
        String updatePaymentData = "update google_payment_table set payment_sync = 1";
        /*UPDATE SYNC DATA*/
        try {
            db.execSQL(updatePaymentData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * synchronized together with getPaymentDuration on this helper. When no positive duration is
     * stored, a type 0 row holding only the duration, already marked synced, is inserted;
     * otherwise the type 0 rows are updated. A stored 0 and a missing row both take the insert
     * path, which clears the old row first.
     */
    public synchronized void updatePaymentDuration(int purchase_duration) {

        SQLiteDatabase db = getWritableDatabase();
        try {
            if (getPaymentDuration() <= 0) {
                PaymentBean bean = new PaymentBean();
                bean.setPayment_sync(1);
                bean.setOrder_id("11");
                bean.setPurchase_duration(purchase_duration);
                insertIntoPaymentTable(bean, 0);
            } else {
                String updatePaymentData = "update google_payment_table set purchase_duration" +
                        " = '" + purchase_duration + "'" + " where payment_type = 0";
                db.execSQL(updatePaymentData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized int getPaymentDuration() {
        SQLiteDatabase db = getReadableDatabase();

        String selectPaymentTable = "select purchase_duration from google_payment_table where payment_type = 0";
        Cursor cursor = null;

        int purchase_duration = 0;
        try {
            cursor = db.rawQuery(selectPaymentTable, null);

            if (cursor.moveToNext()) {
                purchase_duration = cursor.getInt(cursor.getColumnIndex("purchase_duration"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return purchase_duration;
    }

    /**
     * True when at least one payment row still has payment_sync 0.
     */
    public boolean getPaymentSync() {
        SQLiteDatabase db = getReadableDatabase();
        String select = "select * from google_payment_table where payment_sync = 0";
        boolean is_sync = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(select, null);

            if (cursor.moveToNext()) {
                is_sync = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return is_sync;
    }

    /**
     * Returns the unsynced row read last, since the fields are overwritten on each pass; an empty
     * bean comes back when no row is unsynced.
     */
    public PaymentBean getPaymentEntry() {

        PaymentBean paymentBean = new PaymentBean();

        SQLiteDatabase db = getReadableDatabase();
        String select = "select * from google_payment_table where payment_sync = 0";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(select, null);

            while (cursor.moveToNext()) {

                paymentBean.setOrder_id(cursor.getString(cursor.getColumnIndex("order_id")));
                paymentBean.setPackage_name(cursor.getString(cursor.getColumnIndex("package_name")));
                paymentBean.setProduct_id(cursor.getString(cursor.getColumnIndex("product_id")));
                paymentBean.setPurchase_time(cursor.getString(cursor.getColumnIndex("purchase_time")));
                paymentBean.setPurchase_token(cursor.getString(cursor.getColumnIndex("purchase_token")));
                paymentBean.setPurchase_amount(cursor.getInt(cursor.getColumnIndex("purchase_amount")));
                paymentBean.setPurchase_duration(cursor.getInt(cursor.getColumnIndex("purchase_duration")));
                paymentBean.setPurchased_state(cursor.getInt(cursor.getColumnIndex("purchase_state")));

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return paymentBean;
    }


    /**
     * Replaces the whole friend list: the table is emptied first, then each friend is inserted.
     */
    public void insertFriend(ArrayList<FriendListModelClass> friendlist) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from user_friends");
        for (FriendListModelClass modelClass : friendlist) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", modelClass.getFriend_name());
            contentValues.put("image", modelClass.getFriend_image());
            contentValues.put("coin", modelClass.getFriend_coins());
            contentValues.put("online_status", modelClass.getIs_online());
            contentValues.put("id", modelClass.getFriend_id());
            contentValues.put("badge", modelClass.getNo_of_badge());
            contentValues.put("leap_score", modelClass.getLeap_score());
            db.insert("user_friends", null, contentValues);
        }

    }


    public ArrayList<FriendListModelClass> getAllFriends() {
        ArrayList<FriendListModelClass> friendlist = new ArrayList<>();

        String selectQuery = "SELECT  * FROM user_friends";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {

                    FriendListModelClass friends = new FriendListModelClass();
                    // Columns 0 to 4 are read by position, relying on the CREATE order id, name,
                    // image, coin, online_status.
                    friends.setFriend_id(cursor.getString(0));
                    friends.setFriend_name(cursor.getString(1));
                    friends.setFriend_image(cursor.getString(2));
                    friends.setFriend_coins(cursor.getString(3));
                    friends.setIs_online(cursor.getString(4));
                    friends.setLeap_score(cursor.getInt(cursor.getColumnIndex("leap_score")));
                    friends.setNo_of_badge(cursor.getInt(cursor.getColumnIndex("badge")));


                    // Adding friend to list
                    friendlist.add(friends);
                } while (cursor.moveToNext());
            }
            // Sorted with CustomSort before it is returned.
            Collections.sort(friendlist, new CustomSort());
        } catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return friendlist;
    }


    public void deteleFriendTable() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from user_friends");

    }


    /*
    * This method is use to insert daily quiz data into database
    * */
    public long insertDailyQuizData(ArrayList<DailyQuizDataBeans> quizDataBeans) {
        // Adds only the quizzes whose quiz_id is not yet stored and leaves stored ones untouched,
        // so an attempted quiz keeps its answers. Returns the row id of the last insert made, or
        // -1 when nothing new was added. The cursors are opened outside any try.
        SQLiteDatabase db = this.getWritableDatabase();
        long res = -1;
        Cursor cursor;
        for (int i = 0; i < quizDataBeans.size(); i++) {
            String query = "select * from " + DAILY_QUIZ_TABLE +
                    " where " + DAILY_QUIZ_QUIZ_ID + "=?";
            cursor = db.rawQuery(query, new String[]{String.valueOf(quizDataBeans.get(i).quizId)});

            if (!cursor.moveToFirst()) {

                ContentValues values = new ContentValues();
                values.put(DAILY_QUIZ_QUIZ_ID, quizDataBeans.get(i).quizId);
                values.put(QUIZ_TITLE, quizDataBeans.get(i).quizTitle);
                values.put(QUIZ_DESC, quizDataBeans.get(i).quizDesc);
                values.put(QUIZ_DATE, quizDataBeans.get(i).quizDate);
                values.put(QUESTION_DATA, quizDataBeans.get(i).questionData);
                values.put(DAILY_QUIZ_IS_SYNC, quizDataBeans.get(i).isSync);
                values.put(IS_ATTEMPTED, quizDataBeans.get(i).isAttempted);
                values.put(SCORE, quizDataBeans.get(i).score);
                values.put(USER_ANSWER_DATA, quizDataBeans.get(i).userAnswer);
                values.put(DAILY_QUIZ_ATTEMPT_DATE, quizDataBeans.get(i).attempt_date);

                res = db.insert(DAILY_QUIZ_TABLE, null, values);
            }
            cursor.close();
        }

        // keep only the latest 10 quizzes
        String dquery = "DELETE FROM dailyQuizdata WHERE quiz_id NOT IN (" +
                "SELECT quiz_id FROM (SELECT quiz_id FROM dailyQuizdata " +
                "ORDER BY quiz_date DESC LIMIT 10 ));)";
        try {
            db.execSQL(dquery);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /*
    * Get today quiz from database
    * */
    public DailyQuizDataBeans getTodayQuiz() {
        DailyQuizDataBeans dailyQuizDataBeans = null;
        Cursor cursor = null;
        try {

            // quiz_date is CHAR, so the quiz returned is the one whose date sorts highest as text.
            String selectQuery = "select * from " + DAILY_QUIZ_TABLE + " order by quiz_date desc limit 1";
            SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToNext()) {
                dailyQuizDataBeans = new DailyQuizDataBeans(cursor.getString(cursor.getColumnIndex(DAILY_QUIZ_QUIZ_ID)),
                        cursor.getString(cursor.getColumnIndex(QUIZ_TITLE)),
                        cursor.getString(cursor.getColumnIndex(QUIZ_DESC)),
                        cursor.getString(cursor.getColumnIndex(QUIZ_DATE)),
                        cursor.getString(cursor.getColumnIndex(QUESTION_DATA)),
                        cursor.getString(cursor.getColumnIndex(DAILY_QUIZ_IS_SYNC)),
                        cursor.getString(cursor.getColumnIndex(IS_ATTEMPTED)),
                        cursor.getString(cursor.getColumnIndex(SCORE)),
                        cursor.getString(cursor.getColumnIndex(USER_ANSWER_DATA)),
                        cursor.getString(cursor.getColumnIndex(DAILY_QUIZ_ATTEMPT_DATE)),
                        cursor.getInt(cursor.getColumnIndex(DAILY_QUIZ_NOTIFICATION_GENERATED))
                );
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dailyQuizDataBeans;
    }


    /*
    * Update daily quiz data after attempt of quiz
    * */

    public long updateDailyQuizTable(String userAnswer, String score, String isAttempted, String quizId, String attemptDate) {
        // Records the attempt for one quiz id. is_sync is not touched, so getAsyncQuiz picks the
        // quiz up only if its stored is_sync is 'false'.
        SQLiteDatabase db = this.getWritableDatabase();
        long result = -1;

        ContentValues value = new ContentValues();
        value.put(IS_ATTEMPTED, isAttempted);
        value.put(SCORE, score);
        value.put(USER_ANSWER_DATA, userAnswer);
        value.put(DAILY_QUIZ_ATTEMPT_DATE, attemptDate);

        try {

            result = db.update(DAILY_QUIZ_TABLE, value, DAILY_QUIZ_QUIZ_ID + " = ?",
                    new String[]{String.valueOf(quizId)});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /*
    * Returns the attempted daily quizzes whose is_sync is 'false',
    * i.e. those not yet synced with the server.
    * */
    public ArrayList<DailyQuizDataBeans> getAsyncQuiz() {

        ArrayList<DailyQuizDataBeans> list = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + DAILY_QUIZ_TABLE + " where " + DAILY_QUIZ_IS_SYNC + " ='false' and " + IS_ATTEMPTED + "='1'";
        SQLiteDatabase db = this.getWritableDatabase();
        DailyQuizDataBeans quizDataBeans;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list

            while (cursor.moveToNext()) {

                quizDataBeans = new DailyQuizDataBeans(cursor.getString(cursor.getColumnIndex(DAILY_QUIZ_QUIZ_ID)),
                        cursor.getString(cursor.getColumnIndex(QUIZ_TITLE)),
                        cursor.getString(cursor.getColumnIndex(QUIZ_DESC)),
                        cursor.getString(cursor.getColumnIndex(QUIZ_DATE)),
                        cursor.getString(cursor.getColumnIndex(QUESTION_DATA)),
                        cursor.getString(cursor.getColumnIndex(DAILY_QUIZ_IS_SYNC)),
                        cursor.getString(cursor.getColumnIndex(IS_ATTEMPTED)),
                        cursor.getString(cursor.getColumnIndex(SCORE)),
                        cursor.getString(cursor.getColumnIndex(USER_ANSWER_DATA)),
                        cursor.getString(cursor.getColumnIndex(DAILY_QUIZ_ATTEMPT_DATE)),
                        cursor.getInt(cursor.getColumnIndex(DAILY_QUIZ_NOTIFICATION_GENERATED))
                );

                // Adding quiz data to list
                list.add(quizDataBeans);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /*
    * Update daily quiz sync status.
    * */
    public void updateDailyQuizSyncStatus(String isSync, String quizId) {

        // Both values are bound, so isSync is stored exactly as given; getAsyncQuiz looks for the
        // text 'false'.
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "update " + DAILY_QUIZ_TABLE + " set " + DAILY_QUIZ_IS_SYNC + " = ? where " +
                DAILY_QUIZ_QUIZ_ID + " = ?";
        try {
            db.execSQL(query, new Object[]{isSync, quizId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * Get quiz by the quizId
    * */
    public DailyQuizDataBeans getQuizByQuizId(String quiz_Id) {
        DailyQuizDataBeans dailyQuizDataBeans = null;
        String selectQuery = "SELECT * FROM " + DAILY_QUIZ_TABLE + " where " + DAILY_QUIZ_QUIZ_ID + "= ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(quiz_Id)});
            // moveToLast together with the count check returns the last matching row, or null when
            // none matches.
            cursor.moveToLast();
            if (cursor.getCount() > 0) {
                dailyQuizDataBeans = new DailyQuizDataBeans(cursor.getString(cursor.getColumnIndex(DAILY_QUIZ_QUIZ_ID)),
                        cursor.getString(cursor.getColumnIndex(QUIZ_TITLE)),
                        cursor.getString(cursor.getColumnIndex(QUIZ_DESC)),
                        cursor.getString(cursor.getColumnIndex(QUIZ_DATE)),
                        cursor.getString(cursor.getColumnIndex(QUESTION_DATA)),
                        cursor.getString(cursor.getColumnIndex(DAILY_QUIZ_IS_SYNC)),
                        cursor.getString(cursor.getColumnIndex(IS_ATTEMPTED)),
                        cursor.getString(cursor.getColumnIndex(SCORE)),
                        cursor.getString(cursor.getColumnIndex(USER_ANSWER_DATA)),
                        cursor.getString(cursor.getColumnIndex(DAILY_QUIZ_ATTEMPT_DATE)),
                        cursor.getInt(cursor.getColumnIndex(DAILY_QUIZ_NOTIFICATION_GENERATED))
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return dailyQuizDataBeans;
    }

    /*
    * Get the latest 10 daily quizzes.
    * */
    public ArrayList<PrevQuizBean> getAllPreviousQuiz() {

        ArrayList<PrevQuizBean> list = new ArrayList<>();
        // The newest ten quizzes by quiz_date text order, with only id, title, date, attempted
        // flag and score.
        String selectQuery = "SELECT * FROM " + DAILY_QUIZ_TABLE + "  order by quiz_date desc limit 10";
        SQLiteDatabase db = this.getWritableDatabase();
        PrevQuizBean quizDataBeans;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list

            while (cursor.moveToNext()) {

                quizDataBeans = new PrevQuizBean(cursor.getString(cursor.getColumnIndex(DAILY_QUIZ_QUIZ_ID)),
                        cursor.getString(cursor.getColumnIndex(QUIZ_TITLE)),
                        cursor.getString(cursor.getColumnIndex(QUIZ_DATE)),
                        cursor.getString(cursor.getColumnIndex(IS_ATTEMPTED)),
                        cursor.getString(cursor.getColumnIndex(SCORE))
                );

                // Adding quiz data to list
                list.add(quizDataBeans);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /*
     * Score of the latest attempted daily quiz, never below 0.
     * */
    public int getLatestDailyQuizScore() {
        int score = 0;
        Cursor cursor = null;
        try {
            // Orders by quiz_id cast to INTEGER, so "10" ranks above "9". A stored score of "-2"
            // comes back as 0.
            String query = "SELECT " + SCORE + " FROM " + DAILY_QUIZ_TABLE + " where "
                    + IS_ATTEMPTED + " = " + "'1'" + " ORDER BY CAST(" + DAILY_QUIZ_QUIZ_ID + " AS INTEGER)" +
                    "  DESC LIMIT 1";

            SQLiteDatabase database = getReadableDatabase();
            cursor = database.rawQuery(query, null);
            if (cursor.moveToNext()) {
                score = cursor.getInt(cursor.getColumnIndex(SCORE));
                if (score < 0) {
                    score = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return score;
    }


    /**
     * Replaces the question data of one quiz; returns the rows changed, or -1 on error.
     */
    public long UpdateQuizData(String quizId, String question) {
        SQLiteDatabase db = this.getWritableDatabase();
        long result = -1;

        ContentValues value = new ContentValues();
        value.put(QUESTION_DATA, question);
        try {

            result = db.update(DAILY_QUIZ_TABLE, value, DAILY_QUIZ_QUIZ_ID + " = ?",
                    new String[]{String.valueOf(quizId)});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /*
    * Set the notification generated status of the latest quiz.
    * */
    public long updateQuizNotificationSet(int notificationGenerated) {
        SQLiteDatabase db = this.getWritableDatabase();
        long result = -1;
        // The newest quiz by quiz_date is found by a subquery; the value is quoted, but the
        // INTEGER column stores it as a number.
        String query = "update " + DAILY_QUIZ_TABLE + " set " + DAILY_QUIZ_NOTIFICATION_GENERATED + "='" + notificationGenerated + "'" +
                " where " + DAILY_QUIZ_QUIZ_ID + "=( select " + DAILY_QUIZ_QUIZ_ID + " from " + DAILY_QUIZ_TABLE +
                " order by quiz_date desc limit 1 )";
        try {
            db.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // execSQL returns nothing, so the result is -1 in every case.
        return result;
    }

    /**
     * Stores a report once per question id. Returns the new row id, or -1 when the question was
     * reported already or the insert failed.
     */
    public long insertReportQuesData(ReportQuesBean data) {
        SQLiteDatabase db = this.getWritableDatabase();
        long res = -1;
        Cursor c = null;
        String query = "select * from " + REPORT_TABLE + " where " + REPORTQUES_QID + "=?";
        try {

            c = db.rawQuery(query, new String[]{String.valueOf(data.getqId())});

            if (!c.moveToFirst()) {

                ContentValues cv = new ContentValues();
                cv.put(REPORTQUES_QID, data.getqId());
                cv.put(REPORTQUES_QUESTION, data.getQuestion());
                cv.put(REPORTQUES_USERANSWER, data.getUserAnswer());
                cv.put(REPORTQUES_RIGHTANSWER, data.getRightAnswer());
                cv.put(REPORTQUES_OPTIONS, data.getOptions());
                cv.put(REPORTQUES_QUESTIONTYPE, data.getQuestionType());
                cv.put(REPORTQUES_DATE, data.getDate());
                cv.put(REPORTQUES_SUGGETION, data.getSuggetion());

                res = db.insert(REPORT_TABLE, null, cv);


            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return res;
    }


    /**
     * Returns all stored reports, in table order.
     */
    public ArrayList<ReportQuesBean> getAllReportQues() {

        ArrayList<ReportQuesBean> list = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + REPORT_TABLE;
        SQLiteDatabase db = this.getWritableDatabase();
        ReportQuesBean quizDataBeans;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list

            while (cursor.moveToNext()) {

                quizDataBeans = new ReportQuesBean();

                quizDataBeans.setDate(cursor.getString(cursor.getColumnIndex(REPORTQUES_DATE)));
                quizDataBeans.setId(cursor.getString(cursor.getColumnIndex(REPORTQUES_ID)));
                quizDataBeans.setOptions(cursor.getString(cursor.getColumnIndex(REPORTQUES_OPTIONS)));
                quizDataBeans.setqId(cursor.getString(cursor.getColumnIndex(REPORTQUES_QID)));
                quizDataBeans.setQuestion(cursor.getString(cursor.getColumnIndex(REPORTQUES_QUESTION)));
                quizDataBeans.setQuestionType(cursor.getString(cursor.getColumnIndex(REPORTQUES_QUESTIONTYPE)));
                quizDataBeans.setRightAnswer(cursor.getString(cursor.getColumnIndex(REPORTQUES_RIGHTANSWER)));
                quizDataBeans.setUserAnswer(cursor.getString(cursor.getColumnIndex(REPORTQUES_USERANSWER)));
                quizDataBeans.setSuggetion(cursor.getString(cursor.getColumnIndex(REPORTQUES_SUGGETION)));
                // Adding report to list
                list.add(quizDataBeans);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public void deleteReportData(String[] ids) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // one placeholder per id
            String idsString = TextUtils.join(", ", Collections.nCopies(ids.length, "?"));
            // The ids are bound, one '?' each, and "id" finds the Id column because SQLite column
            // names ignore case.
            db.execSQL(String.format("DELETE FROM " + REPORT_TABLE + " WHERE id IN (%s);", idsString), ids);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Stores a survey entry in the local db. */

    public void InsertIntoSurveyTable(int survey_id, int question_count, String date, int s_isattempted) {
        // Records one survey with its question count, date and attempted flag.
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("survey_id", survey_id);
        values.put("date_attempted", date);
        values.put("s_question_count", question_count);
        values.put("s_is_attempted", s_isattempted);
        // A survey_id that is already present is refused by the key, and insert returns -1 without
        // throwing.
        sqLiteDatabase.insert("survey_table", null, values);
    }


    /**
     * Sets the attempted flag of one survey.
     */
    public void updateSurveyStatus(int entityId, int is_attempted) {

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s_is_attempted", is_attempted);
        try {
            database.update("survey_table", values, "survey_id = ?",
                    new String[] { String.valueOf(entityId) });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * (survey_id, question) is the key, so a second answer to the same question is refused and the
     * first answer stays.
     */
    public void insertIntoSurveyQuestionTable(ArrayList<SurveyQuestionBeans> surveyQuestionBeanses) {

        SQLiteDatabase db = this.getWritableDatabase();
        for(int i = 0 ; i < surveyQuestionBeanses.size() ; i++) {
            SurveyQuestionBeans beans = surveyQuestionBeanses.get(i);
            ContentValues values = new ContentValues();
            values.put("survey_id",beans.getSurveyId());
            values.put("question", beans.getQuestion());
            values.put("answer_id", beans.getAnswerIndex());
            db.insert("survey_question_table", null, values);

        }

    }

    /**
     * Updates the stored question count of one survey.
     */
    public void updateSurveyQuestionCount(int suervy_id, int question_number) {

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s_question_count", question_number);
        try {
            database.update("survey_table", values, "survey_id = ?",
                    new String[] { String.valueOf(suervy_id) });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Maps each survey row to its answered questions. The map keys are new SurveyBeans objects, so
     * lookups depend on how SurveyBeans defines equality.
     */
    public HashMap<SurveyBeans,ArrayList<SurveyQuestionBeans>> getSurveydata() {

        HashMap<SurveyBeans,ArrayList<SurveyQuestionBeans>> surveyData = new HashMap<>();
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor =null;
        Cursor questionDataCurser = null;
        String query = "select * from survey_table";
        try {
            cursor = database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                SurveyBeans bean = new SurveyBeans();
                ArrayList<SurveyQuestionBeans> surveyQuestionBeanses = new ArrayList<>();
                int id = cursor.getInt(cursor.getColumnIndex("survey_id"));
                bean.setSurveYId(id);
                bean.setAttempteddatel(cursor.getString(cursor.getColumnIndex("date_attempted")));
                bean.setIs_attempted(cursor.getInt(cursor.getColumnIndex("s_is_attempted")));
                bean.setQuestionCount(cursor.getInt(cursor.getColumnIndex("s_question_count")));
                // One question query per survey; each cursor is closed before the next survey row
                // is read.
                String questionDataQuery = "select * from survey_question_table where survey_id = " + id;
                questionDataCurser = database.rawQuery(questionDataQuery, null);
                while (questionDataCurser.moveToNext()) {
                    SurveyQuestionBeans beans = new SurveyQuestionBeans();
                    beans.setAnswerIndex(questionDataCurser.getInt(questionDataCurser.getColumnIndex("answer_id")));
                    beans.setQuestion(questionDataCurser.getInt(questionDataCurser.getColumnIndex("question")));
                    beans.setSurveyId(questionDataCurser.getInt(questionDataCurser.getColumnIndex("survey_id")));
                    surveyQuestionBeanses.add(beans);
                }
                questionDataCurser.close();
             surveyData.put(bean,surveyQuestionBeanses);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();

            if(questionDataCurser != null)
                questionDataCurser.close();

        }
        return surveyData;

    }

    /**
     * Clears both survey tables together.
     */
    public void deleteSurveySyncTable() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("survey_table",null,null);
        database.delete("survey_question_table",null,null);
    }

    /**
     * True when a row for the survey id exists, whatever its attempted flag.
     */
    public boolean isSurveyTaken(int survey_id) {

        boolean is_survey = false;
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = null;
        String query = "select * from survey_table where survey_id = " + survey_id;
        try {
            cursor = database.rawQuery(query, null);
            if(cursor.getCount() > 0) {
                is_survey = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return is_survey;

    }

    /**
     * The same session start as insertAppTrackRecordStart, written to
     * updated_track_app_record_table.
     */
    public void newInsertAppTrackRecordStart(String s_time, String is_guest_user, String connectivity_type, String cur_version) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("track_app_activity", "App Session");
        values.put("track_app_date", s_time);
        values.put("app_is_sync", "N");
        values.put("user_is_guest", is_guest_user);
        values.put("network_type", connectivity_type);
        values.put("app_version", cur_version);
        db.insert("updated_track_app_record_table", null, values);

    }

    /**
     * Sets the end time on the newest row of the newer table; a value outside the CHECK range
     * throws and is caught, leaving the time NULL.
     */
    public void updateTarckEndTime(long e_time) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues val = new ContentValues();
        val.put("track_app_time", e_time);
        try {
            long entryid = db.update("updated_track_app_record_table", val,
                    "t_app_id = (SELECT max(t_app_id) FROM updated_track_app_record_table)", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same mapping as getAppTrackData for the newer table, with its own fixed fallback version
     * string.
     */
    public ArrayList<TrackAppBean> getNewAppTrackData() {

        ArrayList<TrackAppBean> track_data = new ArrayList<TrackAppBean>();
        // Select All Query
        String selectQuery = "SELECT * FROM updated_track_app_record_table";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {

            cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {

                    TrackAppBean trackdata = new TrackAppBean();
                    trackdata.setActivity(cursor.getString(cursor.getColumnIndex("track_app_activity")));
                    trackdata.setDate(cursor.getString(cursor.getColumnIndex("track_app_date")));
                    trackdata.setTime(cursor.getInt(cursor.getColumnIndex("track_app_time")));
                    trackdata.setTrackAppId(cursor.getInt(cursor.getColumnIndex("t_app_id")));
                    trackdata.setIs_guest(cursor.getString(cursor.getColumnIndex("user_is_guest")));
                    String connectivity_type = cursor.getString(cursor.getColumnIndex("network_type"));
                    if (connectivity_type != null && connectivity_type.length() > 0) {
                        trackdata.setConnectivity_type(connectivity_type);
                    } else {
                        trackdata.setConnectivity_type("Not Specified");
                    }
                    String cur_app_version = cursor.getString(cursor.getColumnIndex("app_version"));
                    if(cur_app_version != null && cur_app_version.length() > 0) {
                        trackdata.setApp_version(cur_app_version);
                    } else {
                        trackdata.setApp_version("3.0.0");
                    }
                    track_data.add(trackdata);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return track_data;

    }

    public void deleteNewTrackTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("updated_track_app_record_table",null,null);
    }

    /**
     * Lists drawer items for the home screen, favorites first, without the ad-free and
     * badges-and-leaderboard entries. Unlike getDrawerItemList it has no GROUP BY, no id ordering
     * and no try.
     */
    public ArrayList<DrawerGroupBean> getHomeItemList(MyPreferences myPreferences){
        ArrayList<DrawerGroupBean> drawerGroupBeanArrayList = new ArrayList<>();
        String query = "select * from slidingDrawerItem_Tbl ORDER BY isFavorite DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
           String appModuleName = cursor.getString(cursor.getColumnIndex("itemName"));
            if(appModuleName.equalsIgnoreCase(AppModule.GO_AD_FREE.value) || appModuleName.equalsIgnoreCase(AppModule.BADGES_AND_LEADERBOARD.value)){
                continue;
            }
            DrawerGroupBean beans = new DrawerGroupBean();
            beans.setAppModule(AppModule.getAppModule(appModuleName));
            beans.setFavorite(cursor.getInt(cursor.getColumnIndex("isFavorite")) == 1);
            drawerGroupBeanArrayList.add(beans);
        }
        cursor.close();
        return drawerGroupBeanArrayList;

    }

    /**
     * Sets question_type_id_value from question_type_id for every question: 2 and 8 become
     * Sentence Formation, 3 and 4 Writing Practice, 5 and 6 Reading Exercise, and 7 Speaking
     * Exercise. Any other id keeps its current value, such as the default MCQ, so running this
     * again gives the same result.
     */
    public void updateQuestionTypeValue() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "UPDATE Questions SET question_type_id_value=CASE WHEN question_type_id in(2,8) THEN 'Sentence Formation' " +
                    " WHEN question_type_id in(3,4) THEN 'Writing Practice' " +
                    " WHEN question_type_id in(5,6) THEN 'Reading Exercise' " +
                    " WHEN question_type_id in(7) THEN 'Speaking Exercise' " +
                    " ELSE question_type_id_value "+
                    " END";
            db.execSQL(query);
        }
        catch (Exception e){
            e.printStackTrace();
            Logs.print(e.getMessage()+" ERROR");
        }

    }

    /**
     * Logs each new row id, or -1 when an insert was refused.
     */
    private void insertIntoHomeScreenModulesTable(SQLiteDatabase db) {
        for (HomeEnumModule homeEnumModule : HomeEnumModule.values()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("section_name", homeEnumModule.sectionName);
            contentValues.put("m_id", homeEnumModule.getModuleId());
            long res = db.insert("home_screen_module_table",null,contentValues);
            Logs.print(String.valueOf(res));
        }
    }

    /**
     * Appends the sections, favorites first, to the list passed in and returns that same list, so
     * a reused list keeps its earlier items.
     */
    public ArrayList<HomeScreenBean> getHomeScreenData(ArrayList<HomeScreenBean> homeScreenData) {

        String selectQuery = "SELECT * FROM home_screen_module_table ORDER BY section_is_fav DESC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);
            while (cursor.moveToNext()) {
                HomeScreenBean homeScreenBean = new HomeScreenBean();
                homeScreenBean.setIsFav(cursor.getInt(cursor.getColumnIndex("section_is_fav")));
                homeScreenBean.setLastPlayed(cursor.getString(cursor.getColumnIndex("section_last_played")));
                homeScreenBean.setSectionName(cursor.getString(cursor.getColumnIndex("section_name")));
                homeScreenBean.setSectionId(cursor.getInt(cursor.getColumnIndex("section_id")));
                homeScreenBean.setSectionProgress(cursor.getInt(cursor.getColumnIndex("section_progress")));
                String appModuleName = cursor.getString(cursor.getColumnIndex("section_name"));
                homeScreenBean.setAppModule(HomeEnumModule.getAppModule(appModuleName));
                homeScreenData.add(homeScreenBean);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return homeScreenData;
    }

    /**
     * The section_id argument is compared with m_id, the module id, not with the table's
     * section_id key.
     */
    public void updateHomeSecreenFav(int section_id,int isfav) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues val = new ContentValues();
        val.put("section_is_fav", isfav);
        try {
            long entryid = db.update("home_screen_module_table", val, "m_id = ?",
                    new String[]{String.valueOf(section_id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also matched on m_id.
     */
    public void updateHomeScreenProgress(int progress,int section_id) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues val = new ContentValues();
        val.put("section_progress", progress);
        try {
            long entryid = db.update("home_screen_module_table", val, "m_id = ?",
                    new String[]{String.valueOf(section_id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also matched on m_id.
     */
    public void updateHomeScreenLastPlayed(String value,int sectionId ) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues val = new ContentValues();
        val.put("section_last_played", value);
        try {
            long entryid = db.update("home_screen_module_table", val, "m_id = ?",
                    new String[]{String.valueOf(sectionId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts conversation lines with a non-zero is_completed by stepping through the cursor. There
     * is no try, so a query error reaches the caller.
     */
    public int getPracticsSpeekingProgress() {
        int count = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "select * from language_function_conversation_table where is_completed !=0";
        Cursor cursor = database.rawQuery(query, null);
        while (cursor.moveToNext()) {
             count++;
        }
        cursor.close();
        return count;
    }

    /**
     * Marks every line with that conversation text id as completed.
     */
    public void updateCompletedPracticsSpeeaking(int conversation_text_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues val = new ContentValues();
        val.put("is_completed", 1);
        try {
            long entryid = db.update("language_function_conversation_table", val, "language_function_conversation_text_id = ?",
                    new String[]{String.valueOf(conversation_text_id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks every topic row with that topic_id as completed.
     */
    public void updateCompletedLiveTraining(int topic_id) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues val = new ContentValues();
        val.put("is_completed", 1);
        try {
            long entryid = db.update("language_function_topic_table", val, "topic_id = ?",
                    new String[]{String.valueOf(topic_id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts completed topics the same way, by stepping through the cursor.
     */
    public int getLiveTrainingProgress() {

        int count = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "select * from language_function_topic_table where is_completed !=0";
        Cursor cursor = database.rawQuery(query, null);
        while (cursor.moveToNext()) {
            count++;
        }
        cursor.close();
        return count;
    }

    /**
     * Counts el_levels rows with progress 100, levels and sub-levels alike, and scales the count
     * by 100/80 in integer math. 20 rows give 25, 79 give 98, and 100 give 125, since nothing caps
     * the result.
     */
    public int getLevelCompletePercentage() {

        int percentage = 0;
        Cursor cursor = null;
        try {

            String query = " SELECT COUNT (progress) as c FROM el_levels where progress =100";

            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(query, null);
            if (cursor.moveToNext()) {
                percentage = cursor.getInt(cursor.getColumnIndex("c"));
                percentage = (percentage * 100) / 80;
                if(percentage < 0) {
                    percentage = 0;
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return percentage;
    }

    /**
     * Returns completed topics as topic id and flag pairs.
     */
    public ArrayList<SpeakingSyncBean> getLiveSyncData() {

        String query = "select * from language_function_topic_table where is_completed =1";
        Cursor cursor = null;
        ArrayList<SpeakingSyncBean> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            cursor = database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                SpeakingSyncBean speakingSyncBean = new SpeakingSyncBean();
                speakingSyncBean.setId(cursor.getInt(cursor.getColumnIndex("topic_id")));
                speakingSyncBean.setIsCompleted(cursor.getInt(cursor.getColumnIndex("is_completed")));
                list.add(speakingSyncBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns completed conversation lines as text id and flag pairs.
     */
    public ArrayList<SpeakingSyncBean> getPracticsSyncData() {

        String query = "select * from language_function_conversation_table where is_completed =1";
        Cursor cursor = null;
        ArrayList<SpeakingSyncBean> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            cursor = database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                SpeakingSyncBean speakingSyncBean = new SpeakingSyncBean();
                speakingSyncBean.setId(cursor.getInt(cursor.getColumnIndex("language_function_conversation_text_id")));
                speakingSyncBean.setIsCompleted(cursor.getInt(cursor.getColumnIndex("is_completed")));
                list.add(speakingSyncBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Writes each listed topic's completed flag; topics not in the list keep theirs.
     */
    public void UpdateLiveTraingProgressLogin(ArrayList<SpeakingSyncBean> speakingSyncBeanArrayList) {

        SQLiteDatabase db = this.getWritableDatabase();
        for(int i = 0 ; i < speakingSyncBeanArrayList.size() ; i++) {
            SpeakingSyncBean bean = speakingSyncBeanArrayList.get(i);
            ContentValues val = new ContentValues();
            val.put("is_completed", bean.getIsCompleted());
            try {
                long entryid = db.update("language_function_topic_table", val, "topic_id = ?",
                        new String[]{String.valueOf(bean.getId())});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Writes each listed conversation line's completed flag, matched on its text id.
     */
    public void UpdatePractiocspeakingProgressLogin(ArrayList<SpeakingSyncBean> speakingSyncBeanArrayList) {

        SQLiteDatabase db = this.getWritableDatabase();
        for(int i = 0 ; i < speakingSyncBeanArrayList.size() ; i++) {
            SpeakingSyncBean bean = speakingSyncBeanArrayList.get(i);
            ContentValues val = new ContentValues();
            val.put("is_completed", bean.getIsCompleted());
            try {
                long entryid = db.update("language_function_conversation_table", val, "language_function_conversation_text_id = ?",
                        new String[]{String.valueOf(bean.getId())});
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Counts achieved badges not yet marked synced.
     */
    public int getUserBadgeCount() {
        int badge_count = 0;
        String query = "select * from user_badges where is_sync !=1 and achived =1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, null);
            badge_count = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return badge_count;
    }

    /**
     * Appends rows without clearing; each insert is wrapped on its own.
     */
    public void insertIntoRecommandationTable(ArrayList<RecommandationBean> recommendationBeans) {

        SQLiteDatabase db =  this.getWritableDatabase();
        for(int i = 0 ; i < recommendationBeans.size() ; i++) {
            RecommandationBean bean = recommendationBeans.get(i);
            ContentValues val = new ContentValues();
            val.put("recommandation_header_id",bean.getAssessment_header_id());
            val.put("recommandation_img",bean.getThumbnail());
            val.put("recommandation_level_id",bean.getLevel_id());
            val.put("recommandation_lssion_id",bean.getLesson_id());
            val.put("recommandation_type",bean.getType());
            val.put("recommandation_msg1",bean.getMsg1());
            val.put("recommandation_msg2",bean.getMsg2());
            try {
                db.insert("table_recommandation",null,val);
            } catch (Exception e) {
               e.printStackTrace();
            }

        }

    }

    public ArrayList<RecommandationBean> getRecommendation() {

        ArrayList<RecommandationBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Five random rows per call, so repeated calls can return different sets.
            String query = "select * from table_recommandation order by RANDOM() limit 5";
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                RecommandationBean bean = new RecommandationBean();
                bean.setAssessment_header_id(cursor.getString(cursor.getColumnIndex("recommandation_header_id")));
                bean.setMsg1(cursor.getString(cursor.getColumnIndex("recommandation_msg1")));
                bean.setMsg2(cursor.getString(cursor.getColumnIndex("recommandation_msg2")));
                bean.setType(cursor.getString(cursor.getColumnIndex("recommandation_type")));
                bean.setThumbnail(cursor.getString(cursor.getColumnIndex("recommandation_img")));
                bean.setLesson_id(cursor.getString(cursor.getColumnIndex("recommandation_lssion_id")));
                bean.setLevel_id(cursor.getString(cursor.getColumnIndex("recommandation_level_id")));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public void deleteRecommandationTable() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("table_recommandation",null,null);
    }

}
