/*
 * Holds one topic's date, description, id, image, language, title and question data through plain
 * getters and setters.
 */
package com.jalvivik.app.dailyquiz.bo;

public class TopicBeans {
	String date_added;
	String topic_desc;
	/**
	 * The id and language are ints that default to 0 until set; every other field is a String that
	 * stays null until its setter runs.
	 */
	int topic_id;
	String topic_img;
	int topic_language;
	String topic_title;
	/**
	 * The topic's question data is kept as one string and not parsed here.
	 */
	String questionData;

	public String getDate_added() {
		return date_added;
	}

	public void setDate_added(String date_added) {
		this.date_added = date_added;
	}

	public String getTopic_desc() {
		return topic_desc;
	}

	public void setTopic_desc(String topic_desc) {
		this.topic_desc = topic_desc;
	}

	public int getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(int topic_id) {
		this.topic_id = topic_id;
	}

	public String getTopic_img() {
		return topic_img;
	}

	public void setTopic_img(String topic_img) {
		this.topic_img = topic_img;
	}

	public int getTopic_language() {
		return topic_language;
	}

	public void setTopic_language(int topic_language) {
		this.topic_language = topic_language;
	}

	public String getTopic_title() {
		return topic_title;
	}

	public void setTopic_title(String topic_title) {
		this.topic_title = topic_title;
	}

	public String getQuestionData() {
		return questionData;
	}

	public void setQuestionData(String questionData) {
		this.questionData = questionData;
	}

}
