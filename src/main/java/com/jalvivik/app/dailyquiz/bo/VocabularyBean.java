/*
 * Holds a single name string with a getter and setter.
 */
package com.jalvivik.app.dailyquiz.bo;

public class VocabularyBean {
	String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
