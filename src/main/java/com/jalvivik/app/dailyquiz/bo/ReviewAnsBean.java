/*
 * Holds one reviewed question: its quiz id, text, four options, correct answer, suggestion, points
 * and the user's selected option.
 */
package com.jalvivik.app.dailyquiz.bo;

public class ReviewAnsBean {
	public String quiz_id;
	public String question;
	public String option1;
	public String option2;
	public String option3;
	public String option4;
	public String correct_answer;
	public String suggestion;
	/**
	 * Points and selected_option are kept as strings, so callers must parse them before any
	 * arithmetic.
	 */
	public String points;
	public String selected_option;

	public ReviewAnsBean(String quiz_id, String question, String option1, String option2, String option3, String option4, String correct_answer, String suggestion, String points, String selected_option) {
		this.quiz_id = quiz_id;
		this.question = question;
		this.option1 = option1;
		this.option2 = option2;
		this.option3 = option3;
		this.option4 = option4;
		this.correct_answer = correct_answer;
		this.suggestion = suggestion;
		this.points = points;
		this.selected_option = selected_option;
	}
}
