/*
 * Holds one answer option's text and whether that option is currently selected.
 */
package com.jalvivik.app.dailyquiz.utils;

public class QuestionBeans {

	public String question;
	public boolean isSelected;

	public QuestionBeans(String question, boolean isSelected) {
		this.question = question;
		this.isSelected = isSelected;
	}
}
