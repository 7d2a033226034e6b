/*
 * Holds one reviewed level-test answer: question type and text, the correct and wrong answer
 * texts, their positions, the option list and a question count, each with a getter and setter. No
 * field is checked or derived, so every value is exactly what was last set.
 */
package com.jalvivik.app.learnenglish.leveltestclasses.bo;

import com.app.modelclasses.LearnQuestionOptionBean;

import java.util.ArrayList;

public class LevelTestReviewBean {
	private String Qtype;

	private String Answer;

	private String Question;

	private String Wronganswer;

	/**
	 * The setter stores the reference it is given, so later changes to the caller's list show
	 * through here.
	 */
	private ArrayList<LearnQuestionOptionBean> OptList;

	
	private int wrongpos;

	private int correctpos;
    private int ques_count;
	public String getQtype() {
		return Qtype;
	}

	public int getQues_count() {
		return ques_count;
	}

	public void setQues_count(int ques_count) {
		this.ques_count = ques_count;
	}

	public void setQtype(String qtype) {
		Qtype = qtype;
	}

	public String getAnswer() {
		return Answer;
	}

	public void setAnswer(String answer) {
		Answer = answer;
	}

	/**
	 * Only the type, answer, question and wrong answer are printed; options, positions and count
	 * are left out, and the label reads "ModelAnswerreview" rather than the class name.
	 */
	@Override
	public String toString() {
		return "ModelAnswerreview [Qtype=" + Qtype + ", Answer=" + Answer
				+ ", Question=" + Question + ", Wronganswer=" + Wronganswer
				+ "]";
	}

	public String getQuestion() {
		return Question;
	}

	public void setQuestion(String question) {
		Question = question;
	}

	public String getWronganswer() {
		return Wronganswer;
	}

	public void setWronganswer(String wronganswer) {
		Wronganswer = wronganswer;
	}

	public ArrayList<LearnQuestionOptionBean> getOptList() {
		return OptList;
	}

	public void setOptList(ArrayList<LearnQuestionOptionBean> optList) {
		OptList = optList;
	}

	public int getWrongpos() {
		return wrongpos;
	}

	public void setWrongpos(int wrongpos) {
		this.wrongpos = wrongpos;
	}

	public int getCorrectpos() {
		return correctpos;
	}

	public void setCorrectpos(int correctpos) {
		this.correctpos = correctpos;
	}



}
