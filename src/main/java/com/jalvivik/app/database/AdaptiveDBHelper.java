package com.jalvivik.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Table, column and key constants, the shared instance, and the constructor
 * and accessor that open the adaptive learning database.
 */
public class AdaptiveDBHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 6;
    /**
     * Created lazily by getInstance and never cleared, so it lasts for the life of the process.
     */
    private static AdaptiveDBHelper sInstance;

    // Database Name
    private static final String DATABASE_NAME = "adaptive_db.db";

    // Table Names

    private static final String TABLE_USER = "user_table";
    /**
     * onCreate runs only when the database file does not yet exist. Renaming a table constant, or
     * adding one, reaches existing installs only if DATABASE_VERSION is raised and the upgrade
     * step creates or renames the table.
     */
    private static final String TABLE_FRIENDS = "user_friends";
    private static final String TABLE_TAG_LOOKUP = "tag_lookup";
    private static final String TABLE_USER_BADGE = "user_badges";
    /**
     * SQLite matches table and column names without regard to case. "LEADERBOARD_table" therefore
     * collides with any other table spelled "leaderboard_table" in any casing.
     */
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
    /**
     * This is a different string from TABLE_TRACK_APP, so the two constants name two separate
     * tables in the same file.
     */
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
     * These table names are public, so code outside this class may depend on them. Renaming one
     * breaks those callers and also changes the on-disk name.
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
    /**
     * This holds the same string as USER_LANG. Both constants refer to one column name, and
     * editing either one alone makes them diverge.
     */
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
    /**
     * Several friend-table names repeat leaderboard and user names: "name", "leap_score", "badge",
     * and "id" through FRIEND_ID. Columns therefore clash when these tables are joined without
     * prefixes.
     */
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
     * There is one value column per language, each ending in a short suffix. Supporting another
     * language means adding a column here, which existing files receive only through an upgrade
     * step.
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
     * This holds the same string as Q_STATUS, "question_status". The two constants are
     * independent, so changing one does not follow through to the other.
     */
    private static final String Q_LANG_CROSS_REF_STATUS = "question_status";
    private static final String Q_LANG_CROSS_REF_IGNORE = "is_ignore_case";
    private static final String Q_LAST_UPDATED = "last_updated";
    private static final String Q_ASS_HD_1 = "assessment_Head_1";
    private static final String Q_ASS_HD_2 = "assessment_Head_2";
    private static final String Q_ASS_HD_3 = "assessment_Head_3";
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
    /**
     * Several constants here hold "date_added": DATE_ADDED, LANG_DATE_ADDED, LVL_DATE_ADDED,
     * TPC_DATE_ADDED and this one. A query that joins two of these tables needs a table prefix to
     * tell the columns apart.
     */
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

    private static final String DRAWER_ITEM_ID="drawerItemId";
    private static final String DRAWER_ITEM_NAME="itemName";
    private static final String DRAWER_ITEM_UPDATED_ON="updatedOn";
    private static final String DRAWER_ITEM_FAVORITE = "isFavorite";

    // Question type names

    private static final String MCQ = "MCQ";
    /**
     * These hold display-style text with spaces and capitals rather than column names. Any copy
     * stored in or compared against the database has to match exactly.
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
    /**
     * QUESTION_ID repeats Q_ID and Q_LANG_CROSS_REF_ID ("question_id"). QUESTION_TEXT repeats
     * Q_LANG_CROSS_REF_TEXT.
     */
    private static final String QUESTION_TEXT="question_text";
    private static final String SUBLEVEL_ID="sublevel_id";
    private static final String Q_PSG_LANG_ID="language_id";
    /**
     * "level_id" is also the value of USER_LEVEL_ID, LVL_ID, LEARN_LEVEL_ID and
     * LEARN_SYNC_MASTER_LEVEL_ID. A join across those tables must qualify the column with its
     * table name.
     */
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
    /**
     * This is the same string as Q_PSG_ID, so the passage column carries one name in both the
     * question table and the cross-reference table.
     */
    private static final String Q_PSG_CROSS_REFF_PSG_ID = "passage_id";
    private static final String Q_PSG_CROSS_REFF_IS_PARA="is_para";

    //Attributes for question Language Cross reference table

    private static final String Q_LANG_CROSS_REF_UN_ID = "question_unique_id";
    /**
     * This is the same string as Q_PSG_LANG_ID ("language_id").
     */
    private static final String Q_LANG_CROSS_REF_LANG_ID = "language_id";
    private static final String Q_LANG_CROSS_REF_ID = "question_id";
    private static final String Q_LANG_CROSS_REF_TTL = "question_title";
    private static final String Q_LANG_CROSS_REF_TEXT = "question_text";
    private static final String Q_LANG_CROSS_REF_SUGG = "question_suggetion";
    private static final String Q_LANG_CROSS_REF_TIME_STAMP = "time_stamp";
    /**
     * "Last_Updated" differs from LAST_UPDATED only in case. SQLite treats them as the same column
     * name, so a table cannot hold both.
     */
    private static final String Q_LANG_CROSS_REF_LAST_UPDAT = "Last_Updated";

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
    /**
     * These names are instance fields, unlike the static constants around them. Each helper holds
     * its own copy, and static methods cannot read them. IS_SURRENDER, declared among them, is
     * still static.
     */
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
     * The report table and its column names are also instance fields. These column names start
     * with capitals, but SQLite still compares them without regard to case.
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
    /**
     * All purchase details share one table. These constants name the columns only, and say nothing
     * about how values are stored or typed.
     */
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
     * These stats names are public, so other classes may build queries with them directly.
     */
    public static final String VALUE = "value";
    public static final String STATS_TYPE = "stats_type";
    public static final String STATS_CODE="stats_code";

    /**
     * This is the same string as the instance field DAILY_QUIZ_QUIZ_ID, "quiz_id". This copy is
     * static.
     */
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

    private static final String CONVERSATION_LEVEL_ID="conversation_level_id";
    /**
     * This is the same string as LANGUAGE_FUNCTION_CONVERSATION_TEXT_ID minus its prefix.
     * LIVE_CONVERSATION_TEXT repeats CONVERSATION_TEXT ("conversation_text").
     */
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
    private static final String BOT_INFO= "Bot_Info";
    private static final String BOT_ID= "bot_id";
    private static final String BOT_IMAGE= "bot_image";
    private static final String EXPERT_AUDIO_FILE="expert_audio_file";
    private static final String EXPRESSION="expression";
    private static final String CORRECT_QUES_PROB="correct_ques_prob";
    private static final String ASSESSMENT_DATA="assessment_data";



    /**
     * The constructor is public, so a direct call creates a helper separate from sInstance.
     * Constructing the helper does not open the file. SQLiteOpenHelper opens it, and runs any
     * create or upgrade step, on the first getReadableDatabase or getWritableDatabase call.
     */
    public AdaptiveDBHelper(Context context) {
        // The null factory gives default cursors. SQLiteOpenHelper compares DATABASE_VERSION with
        // the version stored in the file. A higher value runs onUpgrade, and a lower one runs
        // onDowngrade, which throws by default. The value must be at least 1. Changing
        // DATABASE_NAME points the helper at a new, empty file and leaves the old one on disk.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Returns one shared helper for the whole process. The method is synchronized so that two
     * threads making the first call cannot each build a helper. Sharing one SQLiteOpenHelper means
     * every caller works through the same underlying connection. Only the first caller's context
     * is used; contexts passed on later calls are ignored.
     */
    public static synchronized AdaptiveDBHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is stored rather than the caller's context. Because
            // sInstance is static and lives as long as the process, holding an Activity here would
            // keep that Activity in memory after it is destroyed.
            sInstance = new AdaptiveDBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

}
