/*
 * Plain mutable holder for one course result: a level id, a sub-level id, a score, a question type
 * code, a title and a question-type string. Each has a bare getter and setter with no checks, so
 * unset ints read 0 and unset strings read null.
 */
package com.jalvivik.app.learnenglish.LearnTestTypeClasses.bo;

public class CourseResultBean {
	private int lvlId;
	private int subLvlId;
	private int score;
	private int qtype;
	private String title;
	private String quesTypeValue;

	public int getLvlId() {
		return lvlId;
	}
	public void setLvlId(int lvlId) {
		this.lvlId = lvlId;
	}
	public int getSubLvlId() {
		return subLvlId;
	}
	public void setSubLvlId(int subLvlId) {
		this.subLvlId = subLvlId;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getQtype() {
		return qtype;
	}
	public void setQtype(int qtype) {
		this.qtype = qtype;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getQuesTypeValue() {
		return quesTypeValue;
	}
	public void setQuesTypeValue(String quesTypeValue) {
		this.quesTypeValue = quesTypeValue;
	}

}
