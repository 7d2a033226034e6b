package com.app.dbfiles;

import android.database.sqlite.SQLiteDatabase;

import com.jalvivik.app.database.DatabaseController;
import com.jalvivik.app.learnenglish.MyApplication;

/**
 * Static access to the app database "jalvivikDB" for MyDatabaseController. The database, its
 * tables and its upgrades are those of DatabaseController, which this class opens.
 */
public class DatabaseHelper {

	private static DatabaseController databaseController;

	private static synchronized DatabaseController getController() {
		if (databaseController == null) {
			databaseController = new DatabaseController(MyApplication.getInstance());
		}
		return databaseController;
	}

	/**
	 * Opens jalvivikDB for reading and writing, creating its tables on first use. A handle the
	 * caller has closed is reopened by the next call.
	 */
	public static SQLiteDatabase openDataBase() {
		return getController().getWritableDatabase();
	}

	public static synchronized void closeDatabase() {
		if (databaseController != null) {
			databaseController.close();
		}
	}
}
