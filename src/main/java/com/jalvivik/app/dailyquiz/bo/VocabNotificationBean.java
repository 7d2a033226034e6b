package com.jalvivik.app.dailyquiz.bo;

/**
 * The word shown in a "new word" notification: the word and its el_words id (w_id, as text).
 */
public class VocabNotificationBean {
	String word;
	String id;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
