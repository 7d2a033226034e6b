/*
 * Holds one previous quiz's id, title, date, given state and score, all as strings.
 */
package com.jalvivik.app.dailyquiz.bo;

public class PrevQuizBean {

	public String quiz_id;
	public String date;
	public String score;
	public String quizGiven;
	public String title;

	/**
	 * The argument order (id, title, date, quizGiven, score) differs from the field order.
	 */
	public PrevQuizBean(String quiz_id, String title, String date, String quizGiven, String score) {

		this.quiz_id = quiz_id;
		this.title = title;
		this.date = date;
		this.quizGiven = quizGiven;
		this.score = score;
	}
}
