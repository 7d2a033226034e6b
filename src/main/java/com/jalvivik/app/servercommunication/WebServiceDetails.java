/*
 * Holds the web service base address, three image base addresses and the endpoint paths the app
 * calls, as static String constants with no methods. A request URL is built by joining WS_URL with
 * one of the relative paths, which have no leading slash because WS_URL ends with one;
 * SendReportedQuestionService does this with REPORT_QUETION. The image addresses are absolute and
 * stand on their own. Some names carry the same path, so a path change must be made under each
 * name that holds it.
 */
package com.jalvivik.app.servercommunication;

/**
 * Every member is static, so callers read each value as WebServiceDetails.NAME without creating an
 * instance.
 */
public class WebServiceDetails {

    //Other Common Variables to use....
    public static final int CONNECTION_TIMEOUT = 300000;


    public static final String WS_URL = "https://api-host.example/api_new/";
    /**
     * Not final, unlike the endpoint paths, so code may reassign it at runtime and each reader
     * sees the value last set. It is an absolute address, not relative to WS_URL, and its trailing
     * slash lets a file name be appended directly.
     */
    public static String Global_Image_URL = "https://api-host.example/uploads/";
    /**
     * Same host and uploads folder as Global_Image_URL with a user subfolder added; also not
     * final, so it can be changed at runtime.
     */
    public static String Strager_Image_URL = "https://api-host.example/uploads/user/";
    /**
     * Points deeper, into topic_new/thumb/ under uploads; also not final, and also ends in a slash
     * so a file name can follow.
     */
    public static String Strager_Topic_Image_URL = "https://api-host.example/uploads/topic_new/thumb/";



    /**
     * Relative like the endpoint paths below, so it needs WS_URL in front. Being non-final, it is
     * read at runtime rather than copied into callers at compile time.
     */
    public static String PAYTM_GENERATE_CHECKSUM_URL =  "paytmverification/generateCheckSum";

    /**
     * Sits in the same paytmverification folder as the checksum-generation path above; the same
     * non-final rule applies.
     */
    public static String PAYTM_VERIFY_CHECKSUM_URL =  "paytmverification/verifyCheckSum";



    // authentication

    public static final String REGISTER_NEW_USER = "usernew/register_by_email";
    /**
     * Each static final String here is a compile-time constant, so Java copies its value into
     * every class that uses it; after editing one, every class that uses it must be recompiled as
     * well.
     */
    public static final String LOGIN_WITH_EMAIL = "usernew/login_by_email_new";

    public static final String LOGIN_WITH_MEDIA = "usernew/login_by_media_new";
    /**
     * Lives in the user folder, not usernew like the register and login paths above, so a folder
     * change has to be made path by path.
     */
    public static final String FORGOT_PASSWORD = "user/forgot_password";

    public static final String SAVEUSER_METHOD = "user/save_user_data";

    // play

    public static final String GET_ACTIVITY_DATA = "play/get_activity_data";

    public static final String ADD_USER_FRIEND = "play/add_user_friends";

    public static final String GET_USER_QUIZ_HISTORY_NEW = "playnew/get_user_quiz_history_new1";

    public static final String SYNC_SURRENDER_PLAY = "play/surrender_synch_quiz";

    /**
     * Holds exactly the same path as SYNC_SURRENDER_PLAY, play/surrender_synch_quiz, so both names
     * reach one endpoint; editing one leaves the other on the old path.
     */
    public static final String SURRENDER_PLAY = "play/surrender_synch_quiz";

    public static final String QUIZ_DONE = "play/my_sync_quiz_done";

    public static final String TOPIC_WISE_QUESTION ="playnew/get_play_data";
    public static final String START_QUIZ = "playnew/start_sync_quiz";  // Sync quiz
    public static final String START_ASYNC_PLAY = "playnew/start_async_quiz";
    public static final String OPPONENT_UPDATE = "play/sync_quiz_oppo_update";

    public static final String UPDATE_QUIZ = "play/update_sync_quiz_info";
    public static final String GET_TOPIC_LIST = "play/topic_listing";

    public static final String SAVE_SYNC_QUIZ_DATA = "playnew/save_sync_quiz_data";

    public static final String GET_SELECTED_LEVEL_DATA = "learning/get_single_level_data";
    public static final String LEARNING_GET_PLACEMENT_DATA = "commonnew/get_placement_data";

    /**
     * Same path as LEARNING_GET_PLACEMENT_DATA, commonnew/get_placement_data; the two names are
     * interchangeable as long as both strings stay equal.
     */
    public static final String PLACEMENT_TEST = "commonnew/get_placement_data";

    public static final String DIALOGCHECK = "user/update_user_popup";

    public static final String GET_APP_UPDATED_VERSION = "commonnew/get_app_version";

    // learning history api
    public static final String LEARNING_HISTORY = "learningnew/manage_learn_history_new";
    public static final String CHECK_QUESTION_UPDATE_METHOD = "learningnew/get_updated_level_new";  // used with order list

    public static final String GET_QUESTION_BY_LEVELID_METHOD = "learningnew/get_level_data_new";   // uses order list

    public static final String LEARNING_USER_PROGRESH = "commonnew/get_updated_history";

    public static final String PLACEMENT_TEST_HISTROY = "common/manage_test_history";

    /**
     * Routes to play/get_user_quiz_history, a different endpoint from the playnew history paths in
     * GET_USER_QUIZ_HISTORY_NEW and USER_PLAY_HISTORY.
     */
    public static final String PLAY_REVIEW_QUIZ = "play/get_user_quiz_history";
    public static final String PLAY_REVIEW_QUIZ_DETAIL = "playnew/get_review_quiz_detail";

    public static final String GET_RECOMMENDATIONS = "commonnew/get_recommendations";
    public static final String LEARNING_GETALL_LEVEL = "commonnew/get_level_data";
    public static final String LEARNING_GETRECENLEVEL = "learning/get_recent_level";
    public static final String LEARNING_DATA = "learning/get_learning_data";
    public static final String LEARNING_INTIAL_DATA = "learning/get_learning_initial_data";

    public static final String UPDATE_PHONE_NUMBER = "user/update_user_phone";

    public static final String CHANGE_PASSWORD = "user/change_password";

    public static final String FEEDBACK_SEND = "user/app_feedback";

    /**
     * Despite the name, it holds the friend-list path playnew/get_friend_list.
     */
    public static final String SEND_CONTACT_METHOD = "playnew/get_friend_list";

    public static final String PROFILE_UPDATE = "user/update_profile";

    /**
     * Same path as START_QUIZ, playnew/start_sync_quiz, so both names start the same request.
     */
    public static final String START_SYNC_QUIZ = "playnew/start_sync_quiz";

    public static final String SYNC_SURVEY_DATA = "commonnew/save_survey_data";

    public static final String GET_SURVEY_INFORMATION = "commonnew/get_survey_data";

    public static final String CONNECTIING_USER = "playnew/search_user_sync_quiz";

    public static final String CHANGE_USER_STATUS = "user/change_user_status";

    public static final String ASYNCHRONOUS_CHALLENGE_FRIEND = "playnew/asyn_quiz_challenge_friend";

    public static final String REPORT_QUETION = "report/report_question_new";

    public static final String NOTIFICATIONS_UPDATE = "user/change_notification_settings";

    public static final String ASYNC_UPDATE_ANSWER = "playnew/async_store_my_update";

    public static final String ASYNC_OPPONENT_UPDATE = "playnew/async_get_user_update";

    public static final String CHANGE_USER_LANGUAGE_METHOD = "commonnew/update_user_language_new";


    public static final String GET_PRACTICE_QUIZ = "reportcardnew/get_practice_quiz";

    public static final String SAVE_USER_TRACK_DATA = "trackrecord/save_new_updated";

    public static final String SYNC_PRACTICE_QUIZ = "reportcardnew/save_practice_quiz_data";



    public static final String ClearLesson_History = "learningnew/clear_user_lesson_history";


    public static final String GETPOPUPSTATUS = "user/get_popup_status";

    public static final String SETPOPUPSTATUS = "user/set_popup_status";

    public static final String REJECT_CHALLANGE_REQUEST = "playnew/asynch_quiz_reject_challenge_request";

    public static final String ACCEPT_CHALLANGE_REQUEST ="playnew/asynch_quiz_accept_challenge_request";

    public static final String USER_CHALLENFE_REQUEST = "playnew/get_user_quiz_requestdata";

    public static final String USER_PLAY_HISTORY ="playnew/get_user_quiz_historydata";

    public static final String GET_AUDIO_FILES = "commonnew/get_audio_files";

    public static final String GET_AUDIO_FILES_MaleandFemale = "commonnew/get_speaking_exc_audios";

    public static final String GET_USER_LANGUAGE_TOPIC_NEW ="playnew/get_play_data_vernacular";

    //Live Practice API......


    public static final String GET_LIVE_PRACTISE_TOPIC_LIST = "peertopeer/get_topic_list";

    public static final String SEARCH_USER_AND_GET_LIVE_PRACTICE_CONVERSATION_DATA = "peertopeer/search_user_practice_exercise";

    public static final String GET_LIVE_TRAINING_CONVERSATION_LIST = "peertopeer/get_coversation_data";

    public static final String SWITCH_LIVE_PRACTISE_CONVERSATION_DATA = "peertopeer/switch_role";

    public static final String SURRENDER_LIVE_USER = "peertopeer/surrender_practice_exercise";

    public static final String SYNC_CONVR_AUDIO_LIVE_PRACTICE = "peertopeer/save_user_audio";

    /**
     * Identical to SYNC_CONVR_AUDIO_LIVE_PRACTICE, peertopeer/save_user_audio; the two names hit
     * one endpoint.
     */
    public static final String UPLOAD_CONVR_AUDIO_LIVE_PRACTICE = "peertopeer/save_user_audio";

    public static final String LIVE_PRACTISE_SAVE_USER_AUDIOS = "peertopeer/save_audios";

    /**
     * Same route name, save_user_audio, as the two paths above but under the peertopeertest
     * folder, so it reaches a separate endpoint.
     */
    public static final String TEST_API = "peertopeertest/save_user_audio";


    public static final String SAVE_USER_RATING = "peertopeer/save_user_rating";

    public static final String USER_PAYMENT_HISTORY ="peertopeer/get_payment_history";

    public static final String CHECK_USER_PAYMENT_PLAN = "peertopeer/get_course_duration";


    //Language Function API......


    public static final String GET_LANGUAGE_FUNCTION_DATA = "practicespeaking/get_language_function_data";
    public static final String GET_LANGUAGE_FUNCTION_CONVERSATION = "practicespeaking/get_conversation";
    public static final String SYNC_ALL_PRACTISE_LIVE_DATA = "practicespeaking/sync_data";



    // Quick All api calls...


    public static final String GET_INITIAL_DATA__METHOD = "commonnew/get_all_initial_data";


    //Selection APi.....

    public static final String LANG_SELECTION = "user/get_all_languages_new";


    public static final String GET_ASSEMENT_HEADER= "reportcardnew/get_assessment_headers";

    public static final String GET_ASSEMENT_GRAPH="reportcardnew/get_report_card_data";

    public static final String GET_PREDEFINED_DATA = "user/get_predefined_data";

    public static final String GET_STATES = "user/get_all_states";

    public static final String GET_CITY= "user/get_cities_by_state";

    public static final String GET_LEADERBOARD_DATA = "leaderboard/get_leaderboard_data";

    public static final String SEE_ALL_CHALLENGE = "play/see_all_challenges";

    public static final String SEE_ALL_HISTROY = "play/see_all_activities";

    public static final String GET_PREVIOUS_DAILY_QUIZ_DATA = "dailyquiz/get_previous_daily_quiz_data";

    /**
     * Carries a query string already, so any further parameter appended to this URL must start
     * with & rather than ?.
     */
    public static final String TAG_LOOKUP_API = "utility/get_data?table_name=tag_lookup";

    /**
     * Same utility/get_data endpoint as TAG_LOOKUP_API; only the table_name value differs, and the
     * same & rule holds for extra parameters.
     */
    public static final String TAGS_API = "utility/get_data?table_name=tags";

    public static final String GET_REVIEW_DAILY_QUIZ_DATA= "dailyquiz/get_review_daily_quiz_data";

    public static final String PLAY_SHARE_CONTENT = "play/get_result_share_content";

    public static final String MAKE_TOPIC_FAVORITE = "play/make_topic_favorite";

    public static final String UpdateUser_Language = "user/update_user_language";

    public static final String SHARE_INVITE = "common/get_social_contents";

    public static final String GET_AVTAR = "user/get_avtars";



    public static final String ASYNC_SURRENDER_PLAY = "playnew/surrender_async_quiz";

    public static final String SYNC_OPPONENT_UPDATE = "playnew/sync_quiz_opponent_question_update";
    public static final String SYNC_PLAY_QUIZ_INTELLIGENT_DATA = "playnew/save_sync_quiz_intelligent_data";

    public static final String DONE_ASYNC_QUIZ = "playnew/done_asynch_quiz";

    public static final String MASTER_MYWORDS = "vocab/get_mastered_words_data";

    public static final String SYNC_MYWORDS_ = "vocab/save_my_word";

    public static final String WORDS_TOKEN = "common/get_vocab_token";

    public static final String GET_TODAY_DAILY_QUIZ = "dailyquiz/get_today_daily_quiz";
    public static final String update_daily_quiz_attempts = "dailyquiz/update_daily_quiz_attempts";

    public static final String BOT_INFO = "utility/get_bot_data";

    public static final String SAVE_BADGES ="badges/save_user_badge_data";

    public static final String VOCAB_USER_SESSION_SYNC = "vocab/save_vocab_history";

    public static final String VOCAB_USER_WORD_SYNC =  "vocab/save_user_vocab_data";

    /**
     * Differs from SAVE_USER_TRACK_DATA only by its _test suffix, and that suffix makes it a
     * distinct endpoint.
     */
    public static final String SAVE_USER_UPDATES_SESSION = "trackrecord/save_new_updated_test";

    public static final String GET_BADGE_MASTER_DATA ="badges/get_badge_master_data";

    public static final String GET_BADGE_STATS_DATA ="badges/get_badge_stats_master_data";

    /**
     * Distinct from SAVE_BADGES because of the _updated suffix, though both lie in the badges
     * folder.
     */
    public static final String SAVE_USER_BADGE_DATA = "badges/save_user_badge_data_updated";

    public static final String EL_FAQ_API = "aboutus/get_faqs_data";

    public static final String EL_ABOUTUS_API = "aboutus/get_about_us_data";

    public static final String save_vocab_data = "vocabtest/save_vocab_data";


    /**
     * URL paths are case-sensitive, so the mixed-case ResetDeviceToken must be kept exactly as
     * written.
     */
    public static final String RESET_DEVICE_TOKEN = "user/ResetDeviceToken";

}
