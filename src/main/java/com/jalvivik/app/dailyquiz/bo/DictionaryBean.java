package com.jalvivik.app.dailyquiz.bo;

/**
 * One dictionary word: its el_words id, the word, and whether the user saved it in My words.
 */
public class DictionaryBean {
	String name;
	int id;
	boolean favorite;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

}
