package com.jalvivik.app.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.app.modelclasses.Engine;
import com.jalvivik.app.utils.Logs;

public class AdaptiveDBHelper extends SQLiteOpenHelper {

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Unset ach_percent reads as -1 rather than NULL, and unset time_stamp gets the fixed text
        // '1990:01:01 00:00:00'.
        String CREATE_LEVELS_TABLE = "CREATE TABLE el_levels (level_id INTEGER, parent_level_id INTEGER, level_language INTEGER,level_name VARCHAR, level_img VARCHAR, total_question INTEGER, ques_ids VARCHAR, date_added VARCHAR, status INTEGER, progress INTEGER, ach_percent INTEGER DEFAULT -1, taken_date TEXT, rating FLOAT, time_stamp TEXT DEFAULT '1990:01:01 00:00:00');";

        String CREATE_TOPICS_TABLE = "CREATE TABLE el_topics (topic_id INTEGER, topic_language CHAR, topic_title CHAR, topic_desc CHAR, total_question INTEGER, ques_ids INTEGER, date_added CHAR, topic_img CHAR,  status INTEGER,  is_all INTEGER,  topic_order INTEGER);";

        String CREATE_QUES_LANG_CROSS_REF_TABLE = "CREATE TABLE Question_language_cross_ref (question_unique_id INTEGER,  question_id INTEGER,  language_id INTEGER, question_text VARCHAR,  is_ignore_case TEXT,  question_title TEXT,  answer_option_id INTEGER,  Last_Updated VARCHAR,  question_status INTEGER, question_suggetion TEXT, tag_replacement_language CHAR, usr_answer_option_id INTEGER DEFAULT (-1),time_stamp TEXT DEFAULT '1990:01:01 00:00:00');";

        String CREATE_QUES_PASSG_TABLE = "CREATE TABLE Question_passages ( passage_id INTEGER, language_id INTEGER, passage_text TEXT);";

        String CREATE_QUES_PASSG_CROSS_REFF_TABLE = "CREATE TABLE Question_passages_cross_ref (question_unique_id INTEGER, passage_id INTEGER,is_para INTEGER);";

        String CREATE_QUES_TABLE = "CREATE TABLE Questions ( question_id INTEGER,  question_type_id INTEGER,  question_category_id INTEGER,  question_sub_category_id INTEGER, question_status INTEGER,  assessment_Head_1 INTEGER,  assessment_Head_2 INTEGER,  assessment_Head_3 INTEGER,   assessment_Head_4 INTEGER,   assessment_Head_5 INTEGER,   last_updated VARCHAR);";

        String CREATE_QUES_OPTION_TABLE = "CREATE TABLE Questions_Options ( question_unique_id INTEGER, option_id INTEGER, option_text VARCHAR, almost_correct INTEGER, almost_correct_suggestion VARCHAR, suggestion VARCHAR, is_assessment_head_1_correct CHAR, is_assessment_head_2_correct CHAR,   is_assessment_head_3_correct CHAR,   is_assessment_head_4_correct CHAR, is_assessment_head_5_correct CHAR,tag_replacement_language CHAR);";

        String CREATE_TAG_LOOKUP_TABLE = "CREATE TABLE tag_lookup ( tag_id  INTEGER,  tag_type_id INTEGER, tag_value_en VARCHAR,  tag_value_hi VARCHAR, tag_value_ur VARCHAR,  tag_value_tl VARCHAR, tag_value_ta VARCHAR, tag_value_ma VARCHAR,  tag_value_kn VARCHAR,  tag_value_ml VARCHAR, tag_value_gu VARCHAR,  tag_value_pu VARCHAR,  tag_value_be VARCHAR,  tag_value_or VARCHAR);";


        String CREATE_TAG_TABLE = "CREATE TABLE tag ( tag_type_id INTEGER,  tag_type_code VARCHAR,  tag_type_description VARCHAR);";

        String CREATE_LANGUAGE_TABLE = "CREATE TABLE el_languages ( language_title CHAR,  sub_titleCHAR,  language_prefix CHAR,  status INTEGER DEFAULT 1,  date_added TEXT);";

        String CREATE_AUDIOS_TABLE = "CREATE TABLE el_audios ( ques_id INTEGER, audio_file VARCHAR, male_file VARCHAR, female_file VARCHAR, date_added TEXT);";

        // user_id, recent_level_id and uniq_id have defaults, so a row inserted with only some
        // fields still holds values there.
        String CREATE_USER_TABLE = "CREATE TABLE user_table (user_id VARCHAR DEFAULT 0, recent_level_id INTEGER DEFAULT 1, recent_level_name VARCHAR, user_name VARCHAR, language VARCHAR, device_id VARCHAR, uniq_id INTEGER DEFAULT 1 );";

        String CREATE_LEARN_SYNC_TABLE = "CREATE TABLE learn_sync_table ( level_id INTEGER, sublevel_id INTEGER, q_id INTEGER DEFAULT (-1), user_option INTEGER DEFAULT (-1));";

        String CREATE_LEARN_SYNC_MASTER_TABLE = "CREATE TABLE learn_sync_master ( level_id INTEGER, attempt_date TEXT);";

        String CREATE_INTELLEGENT_LEARNING_TABLE = "CREATE TABLE Intellegent_Learning (assessment_data VARCHAR DEFAULT 0, is_sync VARCHAR DEFAULT 0);";

        // Tracking tables are made here and again in V4Tables; IF NOT EXISTS turns the second call
        // into a no-op.
        CreateAppTrackTable(db);

        String CREATE_BOT_TABLE = "CREATE TABLE Bot_Info (bot_id TEXT , first_name TEXT,last_name TEXT,bot_image TEXT,gender TEXT,correct_ques_prob TEXT,time_taken TEXT,language TEXT,city TEXT,used_counter TEXT);";

        String CREATE_SYNC_PLAY_TABLE = "CREATE TABLE sync_play_quiz (quiz_id INTEGER,topic_id INTEGER,is_quiz_done TEXT,user_total_points INTEGER,bot_total_points INTEGER,language TEXT,connected_on TEXT,is_surrender TEXT,bot_id TEXT,is_quiz_sync TEXT);";

        String CREATE_QUIZ_HISTORY = "CREATE TABLE quiz_history (id INTEGER PRIMARY KEY AUTOINCREMENT , quiz_id INTEGER,question_id INTEGER,question_text TEXT,date_added TEXT,right_answer_index INTEGER,question_hint_txt TEXT);";

        String CREATE_PLAY_OPTION_TABLE = "CREATE TABLE play_option (id INTEGER PRIMARY KEY AUTOINCREMENT , question_id INTEGER,option_text TEXT,option_selected INTEGER);";

        String CREATE_PLAY_TOPIC_TABLE = "CREATE TABLE topic_table (topic_title TEXT , topic_desc TEXT , date_added TEXT,topic_image TEXT,topic_id INTEGER,topic_language INTEGER,is_favorite TEXT);";


        String CREATE_OPTION_TABLE = "CREATE TABLE option_play_table (option_play_id INTEGER PRIMARY KEY AUTOINCREMENT, option_question_id TEXT,is_correct INTEGER);";


        // The base tables carry no IF NOT EXISTS, so onCreate must run only on an empty database
        // or these statements throw.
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

        // A fresh install runs every versioned step after the base tables, so it ends with the
        // same schema an upgrade from version 1 reaches.
        V2Tables(db);
        V3Tables(db);
        V4Tables(db);
        V5Tables(db);
        V6Tables(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // Only a target of version 6 is handled; any other newVersion, or an oldVersion outside 1
        // to 5, changes nothing.
        switch (newVersion) {
            case 6:
                // Each branch replays the steps from oldVersion onward. Running a step again keeps
                // existing tables and columns, because each step uses IF NOT EXISTS or a column
                // probe.
                if (oldVersion == 5) {
                    V4Tables(db);
                    V5Tables(db);
                    V6Tables(db);
                } else if (oldVersion == 4) {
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
                    V2Tables(db);
                    V3Tables(db);
                    V4Tables(db);
                    V5Tables(db);
                    V6Tables(db);
                }
                break;
        }
    }


    private void V2Tables(SQLiteDatabase db) {
        // One try covers all four statements, so a failure skips every table after it in this
        // method.
        try {

            String CREATE_LEADER_BOARD_TABLE = "CREATE TABLE IF NOT EXISTS LEADERBOARD_table (user_id INTEGER, name TEXT,leap_score INTEGER,badge INTEGER,rank INTEGER);";
            String CREATE_BADGE_TABLE = "CREATE TABLE IF NOT EXISTS badge_master_table (badge_root_id INTEGER, badge_id INTEGER,badge_name TEXT,badge_desc TEXT,diamonds INTEGER,criteria TEXT,criteria_count INTEGER,badge_active_image TEXT,badge_disabled_img TEXT,message TEXT);";
            String CREATE_BADGE_STATS_TABLE = "CREATE TABLE IF NOT EXISTS badge_stats_table (badge_root_id INTEGER, stats_code TEXT,stats_type TEXT,value INTEGER,last_used TEXT,last_updated TEXT,badge_stats_code_id INTEGER);";
            // badge_id is the primary key, so user_badges holds at most one row per badge_id.
            String CREATE_USER_BADGE_TABLE = "CREATE TABLE IF NOT EXISTS user_badges (badge_root_id INTEGER, badge_id INTEGER PRIMARY KEY,achived INTEGER,date_achived INTEGER,value INTEGER,is_sync INTEGER DEFAULT 0);";

            db.execSQL(CREATE_LEADER_BOARD_TABLE);
            db.execSQL(CREATE_BADGE_TABLE);
            db.execSQL(CREATE_BADGE_STATS_TABLE);
            db.execSQL(CREATE_USER_BADGE_TABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void V3Tables(SQLiteDatabase db) {
        // An exception here skips every later statement in this method, including the drawer items
        // step.
        try {

            String CREATE_LANGUAGE_FUNCTION_MASTER_TABLE = "CREATE TABLE IF NOT EXISTS language_function_master_table (id INTEGER, name TEXT,image_url TEXT,last_updated TEXT,duration TEXT,level_id INTEGER,last_used TEXT);";
            String CREATE_LANGUAGE_FUNCTION_CONVERSATION_TABLE = "CREATE TABLE IF NOT EXISTS language_function_conversation_table (language_function_id INTEGER, conversation_id INTEGER,conversation_text TEXT,audio_path TEXT,hindi_txt TEXT,urdu_txt TEXT,telugu_txt TEXT,tamil_txt TEXT,marathi_txt TEXT,kannada_txt TEXT,malayalam_txt TEXT,gujarati_txt TEXT,punjabi_txt TEXT,bengali_txt TEXT,odia_txt TEXT,expression TEXT,conversation_level_id TEXT,start_time_stamp TEXT,end_time_stamp TEXT,language_function_conversation_text_id INTEGER,is_sync INTEGER,english_txt TEXT);";
            String CREATE_LANGUAGE_FUNCTION_TOPIC_TABLE = "CREATE TABLE IF NOT EXISTS language_function_topic_table (topic_id INTEGER, topic_name TEXT,topic_image TEXT,language_function_level_id INTEGER,language_function_id INTEGER,last_updated TEXT);";
            CreatePaymentTable(db);
            String CREATE_TABLE_AUDIO_TABLE = "CREATE TABLE IF NOT EXISTS table_audio (audio_url TEXT,id INTEGER PRIMARY KEY AUTOINCREMENT, is_downloaded INTEGER,language_function_id INTEGER);";

            String CREATE_TABLE_LIVE_AUDIO_TABLE = "CREATE TABLE IF NOT EXISTS table_live_audio (audio_url TEXT,id INTEGER PRIMARY KEY AUTOINCREMENT, is_downloaded INTEGER,conversation_topic_id INTEGER);";


            db.execSQL(CREATE_LANGUAGE_FUNCTION_MASTER_TABLE);
            db.execSQL(CREATE_LANGUAGE_FUNCTION_CONVERSATION_TABLE);
            db.execSQL(CREATE_LANGUAGE_FUNCTION_TOPIC_TABLE);
            db.execSQL(getLiveTrainingConvTableQuery());
            db.execSQL(CREATE_TABLE_AUDIO_TABLE);
            db.execSQL(CREATE_TABLE_LIVE_AUDIO_TABLE);

            createDrawerItemsTableAndAddValues(db);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void V4Tables(SQLiteDatabase db) {
        // The tables are created before the ALTER statements below, so the column probes find a
        // table even on an upgrade from version 1.
        createDailyQuizAndQuestionReportTables(db);
        createFriendsTable(db);
        addAddFreeItemInDrawer(db);
        CreatePaymentTable(db);
        CreateAppTrackTable(db);

        // Each column gets its own try, so one failed ALTER does not block the others.
        try {
            // ADD COLUMN on a column that already exists throws, so the probe lets this step run
            // again after onCreate or an earlier upgrade.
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
            if (!checkColumnExits(db, "google_payment_table", "payment_type")) {
                // Rows already in the table read payment_type as 0 after the column is added.
                db.execSQL("ALTER TABLE google_payment_table ADD COLUMN payment_type INTEGER DEFAULT 0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void CreatePaymentTable(SQLiteDatabase db) {
        try {
            String CREATE_GOOGLE_PAYMENT_TABLE = "CREATE TABLE IF NOT EXISTS google_payment_table (order_id TEXT, package_name TEXT,product_id TEXT,purchase_amount INTEGER,purchase_time TEXT,purchase_duration INTEGER DEFAULT 0,purchase_token TEXT,purchase_state INTEGER,payment_sync INTEGER);";

            db.execSQL(CREATE_GOOGLE_PAYMENT_TABLE);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void CreateAppTrackTable(SQLiteDatabase db) {
        try {
            String CREATE_TRACKER_TABLE = "CREATE TABLE IF NOT EXISTS track_record_table (t_id INTEGER PRIMARY KEY AUTOINCREMENT, track_activity TEXT, track_date TEXT, track_time INTEGER, track_meta_start TEXT, is_sync TEXT);";

            db.execSQL(CREATE_TRACKER_TABLE);
            // The CHECK admits only track_app_time values strictly between 0 and
            // Engine.LIMIT_TIME; inserting 0, a negative or a larger value fails the constraint.
            // The limit is fixed into the schema when the table is first made, and IF NOT EXISTS
            // keeps a later LIMIT_TIME from reaching an existing table.
            String CREATE_TRACKAPP_TABLE = "CREATE TABLE IF NOT EXISTS track_app_record_table (t_app_id INTEGER PRIMARY KEY AUTOINCREMENT, track_app_activity TEXT, track_app_date TEXT, track_app_time INTEGER CHECK(track_app_time>0 AND track_app_time<"
                    + Engine.LIMIT_TIME + "),  app_is_sync TEXT);";

            db.execSQL(CREATE_TRACKAPP_TABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void V5Tables(SQLiteDatabase db) {

        createSurveyTable(db);

        try {
            // These columns go onto the table made by CreateAppTrackTable, which onCreate or
            // V4Tables has already run.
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
            String quesry = "SELECT " + fieldName + " FROM " + tableName + " ;";
            db.execSQL(quesry);
            is_Exits = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logs.print("result:- " + is_Exits);
        return is_Exits;
    }

    private void V6Tables(SQLiteDatabase db) {
        // This table declares in one statement the columns the older tracking table only gets
        // through ALTER steps, with the same time CHECK.
        String CREATE_TRACKAPP_TABLE = "CREATE TABLE IF NOT EXISTS updated_track_app_record_table (t_app_id INTEGER PRIMARY KEY AUTOINCREMENT, track_app_activity TEXT, track_app_date TEXT, track_app_time INTEGER CHECK(track_app_time>0 AND track_app_time<"
                + Engine.LIMIT_TIME + "), user_is_guest TEXT,network_type TEXT,app_version TEXT, app_is_sync TEXT);";

        String CREATE_HOME_SCREEN_TABLE = "CREATE TABLE IF NOT EXISTS home_screen_module_table (section_id INTEGER PRIMARY KEY AUTOINCREMENT, section_name TEXT,m_id INTEGER,section_last_played TEXT DEFAULT 0,section_is_fav INTEGER DEFAULT 0,section_progress INTEGER DEFAULT 0);";


        try {
            // These tables come from V3Tables; existing rows read is_completed as 0 once it is
            // added.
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

        // Each step below has its own try, so one failure leaves the later tables and inserts to
        // run.
        try {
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
            // Runs only after the home screen table step, whose own failure is caught above, so
            // the insert may meet a missing table and is caught here.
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

    private void createQuestionTypeModuleTable(SQLiteDatabase db) throws Exception {
        // The key (q_type_value, sublevel_id) allows one row per question type per sublevel;
        // inserting a second row with the same pair conflicts.
        String QUESTION_TYPE_TABLE = "CREATE TABLE IF NOT EXISTS question_type_module_tbl (  q_type_value VARCHAR DEFAULT 'MCQ',   level_id INTEGER DEFAULT 0,   sublevel_id INTEGER DEFAULT 0,   score INTEGER DEFAULT -1, PRIMARY KEY(q_type_value, sublevel_id) );";
        // A failure here propagates to V6Tables and skips the column added below.
        db.execSQL(QUESTION_TYPE_TABLE);

        try{
            if (!checkColumnExits(db, "Questions", "question_type_id_value")) {
                // Existing question rows read 'MCQ' in the new column.
                String  idValueColumnQuery="ALTER TABLE Questions ADD COLUMN question_type_id_value TEXT DEFAULT 'MCQ'";
                db.execSQL(idValueColumnQuery);

            }
        }catch (Exception e){
            e.printStackTrace();

        }

    }

    /**
     * Only rows are removed; the tables stay. Tags, tag lookup, user, payment, tracking and the
     * versioned tables keep their contents. Each delete commits on its own, so an exception
     * partway leaves the earlier tables already emptied.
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

    public void deleteIntelligentLearningTable() {
        // A null where clause removes every row; the returned count is not used.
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


    public void deleteTrackAppTable() {
        // Empties both tracking tables made by CreateAppTrackTable; updated_track_app_record_table
        // keeps its rows.
        SQLiteDatabase db = getWritableDatabase();
        db.delete("track_app_record_table", null, null);
        db.delete("track_record_table", null, null);
    }


}
