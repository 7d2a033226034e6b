/*
 * Groups three lists, of CoursesBean, PlayBean and DailyQuizBean items, with a group name, using
 * plain getters and setters.
 */
package com.jalvivik.app.dailyquiz.bo;

import java.util.ArrayList;

public class DrawerBean {
	/**
	 * These fields have package access, so classes in this package can read them without the
	 * getters, and all are null until set; each setter keeps the list reference it is given.
	 */
	ArrayList<CoursesBean> coursesList;
	ArrayList<PlayBean> playList;
	ArrayList<DailyQuizBean> quizList;
	String groupName;

	public ArrayList<PlayBean> getPlayList() {
		return playList;
	}

	public void setPlayList(ArrayList<PlayBean> playList) {
		this.playList = playList;
	}

	public ArrayList<CoursesBean> getCoursesList() {
		return coursesList;
	}

	public void setCoursesList(ArrayList<CoursesBean> coursesList) {
		this.coursesList = coursesList;
	}

	public ArrayList<DailyQuizBean> getQuizList() {
		return quizList;
	}

	public void setQuizList(ArrayList<DailyQuizBean> quizList) {
		this.quizList = quizList;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

}
