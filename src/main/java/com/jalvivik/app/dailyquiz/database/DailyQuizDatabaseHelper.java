/*
 * Declares a class in the database package that has no members.
 */
package com.jalvivik.app.dailyquiz.database;

public class DailyQuizDatabaseHelper {
}
