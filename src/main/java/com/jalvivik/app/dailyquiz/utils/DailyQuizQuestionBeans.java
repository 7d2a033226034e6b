/*
 * A plain holder for one quiz question: its text, four options, id, correct answer, points and
 * suggestion, all stored as strings. Note that the constructor takes question last, so its
 * argument order differs from the field order.
 */
package com.jalvivik.app.dailyquiz.utils;

public class DailyQuizQuestionBeans {

	public String question, option1, option2, option3, option4, ques_id, correct_answer, points, suggestion;


	public DailyQuizQuestionBeans(String option1, String option2, String option3, String option4, String ques_id, String correct_answer, String suggestion, String points, String question) {
		this.option1 = option1;
		this.option2 = option2;
		this.option3 = option3;
		this.option4 = option4;
		this.ques_id = ques_id;
		this.correct_answer = correct_answer;
		this.suggestion = suggestion;
		this.points = points;
		this.question = question;
	}
}
