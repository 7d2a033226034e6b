/*
 * Pairs an option's text with a selected flag; the question fragment builds these unselected.
 */
package com.jalvivik.app.dailyquiz.bo;

public class QuestionBeans {
	public String question;
	public boolean isSelected;

	public QuestionBeans(String question, boolean isSelected) {
		this.question = question;
		this.isSelected = isSelected;

	}

}
