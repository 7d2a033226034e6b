package com.jalvivik.app.dailyquiz.bo;

/**
 * One course entry of the drawer, held in DrawerBean's course list. No caller reads or writes
 * anything of it yet (the drawer's courses come from MyApplication.getCourseList()).
 */
public class CoursesBean {

}
