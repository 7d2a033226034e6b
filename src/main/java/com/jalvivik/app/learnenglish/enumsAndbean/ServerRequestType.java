/*
 * Names each server task and stores its string code in Value. toString returns that code, so
 * concatenating or printing a constant gives the code instead of the constant name.
 */
package com.jalvivik.app.learnenglish.enumsAndbean;

/**
 * @summary Enum of server task types
 */
public enum ServerRequestType {
	GET_UPDATE_NOTIFICATION("get_app_update"),
	GET_SURVEY_DATA("get_survey_response"),
	SYNC_SURVEY_DATA("sync_survey_data"),
	SURVEY_SYNC_HOME("sync_surveyathome"),
	GET_INTELLIGENT_HEADER("get_intelligent_header"),
	GET_INTELLIGENT_GRAPH("get_intelligent_graph"),
	ACCEPT_CHALLENGE("accept_challenge"),
	UPDATE_USER_ANSWER("update_user_answer"),
	IGNORE_CHALLENGE("ignore_challenge"),
	HISTORY("history"),
	CHALLENGE("challenge"),
	GET_DAILYQUIZ_DATA("get_daily_quiz_data"),
	/**
	 * Shares its code with GET_DAILYQUIZ_DATA, so Value and toString cannot tell the two apart.
	 */
	GET_RECOMMANDATION("get_daily_quiz_data"),
	ABOUT_US("about_el");


	public String Value;

	private ServerRequestType(String value){
		Value= value;
	}

	@Override
	public String toString(){
		return Value;
	}
}
