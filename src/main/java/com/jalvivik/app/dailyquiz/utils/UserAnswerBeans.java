/*
 * Records the answer given to one question: the question id, the chosen option and the correct
 * answer, all as strings.
 */
package com.jalvivik.app.dailyquiz.utils;

public class UserAnswerBeans {

	public String question_id;
	public String selected_option;
	public String correct_answer;

	public UserAnswerBeans(String question_id, String selected_option, String correct_answer) {
		this.question_id = question_id;
		this.selected_option = selected_option;
		this.correct_answer = correct_answer;
	}
}
