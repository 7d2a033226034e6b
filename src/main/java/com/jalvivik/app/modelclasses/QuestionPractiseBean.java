/*
 * Holds a practice tag, made up of an int id, a name and a background-colour string, whose
 * accessor names differ from the field names, so getTagName reads tag_name.
 */
package com.jalvivik.app.modelclasses;

public class QuestionPractiseBean {
	
	
	private int tag_id;
	private String back_colors;
	private String tag_name;
	
	

	public String getTagName() {
		return tag_name;
	}

	public void setTagName(String tag) {
		this.tag_name = tag;
	}

	public int getTag_id() {
		return tag_id;
	}

	public void setTag_id(int tag_id) {
		this.tag_id = tag_id;
	}

	public String getBackColors() {
		return back_colors;
	}

	public void setBackColors(String back_colors) {
		this.back_colors = back_colors;
	}

}
