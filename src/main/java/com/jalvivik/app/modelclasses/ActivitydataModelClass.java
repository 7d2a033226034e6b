/*
 * Holds one row of activity data as plain strings: a group of quiz-related fields and a parallel
 * group whose names end in Histroy, plus start and end index strings. Only the default constructor
 * exists, so every field is null until its setter runs. Nothing is parsed or validated, so callers
 * set each field and read it back unchanged.
 */
package com.jalvivik.app.modelclasses;

public class ActivitydataModelClass {
	/**
	 * Fields for the quiz side of the row; they are package-private, so classes in this package
	 * can also read and write them directly without going through the setters.
	 */
	String quizID,icon,sent_on,user_1,topic_id,date_added,quiz_title,opp_id,name,profile_img,city;
	/**
	 * Fields for the Histroy side of the row; they share no storage with the quiz fields above, so
	 * setting sent_onHistroy leaves sent_on untouched, and the same holds for the icon and
	 * date_added pairs.
	 */
	String ac_idHistroy,user_idHistroy,act_typeHistroy,msgHistroy,act_statusHistroy,challenge_typeHistroy,date_addedHistroy,is_deleteHistroy,iconHistroy,sent_onHistroy;
	/**
	 * Index values are kept as strings, so any numeric use needs parsing by the caller, which
	 * fails on null or non-numeric text.
	 */
	String start_indexHistroy,end_indexHistroy;
	
	
	/**
	 * Every getter in this class returns the stored reference as is, which is null for a field
	 * whose setter was never called.
	 */
	public String getStart_indexHistroy() {
		return start_indexHistroy;
	}
	public void setStart_indexHistroy(String start_indexHistroy) {
		this.start_indexHistroy = start_indexHistroy;
	}
	public String getEnd_indexHistroy() {
		return end_indexHistroy;
	}
	public void setEnd_indexHistroy(String end_indexHistroy) {
		this.end_indexHistroy = end_indexHistroy;
	}
	public String getAc_idHistroy() {
		return ac_idHistroy;
	}
	public void setAc_idHistroy(String ac_idHistroy) {
		this.ac_idHistroy = ac_idHistroy;
	}
	public String getUser_idHistroy() {
		return user_idHistroy;
	}
	public void setUser_idHistroy(String user_idHistroy) {
		this.user_idHistroy = user_idHistroy;
	}
	public String getAct_typeHistroy() {
		return act_typeHistroy;
	}
	public void setAct_typeHistroy(String act_typeHistroy) {
		this.act_typeHistroy = act_typeHistroy;
	}
	public String getMsgHistroy() {
		return msgHistroy;
	}
	public void setMsgHistroy(String msgHistroy) {
		this.msgHistroy = msgHistroy;
	}
	public String getAct_statusHistroy() {
		return act_statusHistroy;
	}
	public void setAct_statusHistroy(String act_statusHistroy) {
		this.act_statusHistroy = act_statusHistroy;
	}
	public String getChallenge_typeHistroy() {
		return challenge_typeHistroy;
	}
	public void setChallenge_typeHistroy(String challenge_typeHistroy) {
		this.challenge_typeHistroy = challenge_typeHistroy;
	}
	public String getDate_addedHistroy() {
		return date_addedHistroy;
	}
	public void setDate_addedHistroy(String date_addedHistroy) {
		this.date_addedHistroy = date_addedHistroy;
	}
	public String getIs_deleteHistroy() {
		return is_deleteHistroy;
	}
	public void setIs_deleteHistroy(String is_deleteHistroy) {
		this.is_deleteHistroy = is_deleteHistroy;
	}
	public String getIconHistroy() {
		return iconHistroy;
	}
	public void setIconHistroy(String iconHistroy) {
		this.iconHistroy = iconHistroy;
	}
	public String getSent_onHistroy() {
		return sent_onHistroy;
	}
	public void setSent_onHistroy(String sent_onHistroy) {
		this.sent_onHistroy = sent_onHistroy;
	}
	public String getQuizID() {
		return quizID;
	}
	public void setQuizID(String quizID) {
		this.quizID = quizID;
	}
	public String getUser_1() {
		return user_1;
	}
	public void setUser_1(String user_1) {
		this.user_1 = user_1;
	}
	public String getTopic_id() {
		return topic_id;
	}
	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}
	public String getDate_added() {
		return date_added;
	}
	public void setDate_added(String date_added) {
		this.date_added = date_added;
	}
	public String getQuiz_title() {
		return quiz_title;
	}
	public void setQuiz_title(String quiz_title) {
		this.quiz_title = quiz_title;
	}
	public String getSent_on() {
		return sent_on;
	}
	public void setSent_on(String sent_on) {
		this.sent_on = sent_on;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOpp_id() {
		return opp_id;
	}
	public void setOpp_id(String opp_id) {
		this.opp_id = opp_id;
	}
	public String getProfile_img() {
		return profile_img;
	}
	public void setProfile_img(String profile_img) {
		this.profile_img = profile_img;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}

	
}
