package com.app.dbfiles;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalvivik.app.learnenglish.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The country database (tables countries, state and city) shipped in the assets as country.db.
 * LoadingScreen copies it into the app's databases folder once; MyDatabaseController then reads it
 * and replaces the state and city rows with the server's lists.
 */
public class DatabaseHelper_Country {

	private static final String DB_NAME = "country.db";

	private final Context context;

	public DatabaseHelper_Country(Context context) {
		this.context = context;
	}

	/**
	 * Copies the asset into the databases folder unless a copy is already there, so the rows
	 * written later are kept.
	 */
	public void createDataBase() throws IOException {
		File dbFile = context.getDatabasePath(DB_NAME);
		if (dbFile.exists()) {
			return;
		}
		File folder = dbFile.getParentFile();
		if (folder != null && !folder.exists() && !folder.mkdirs()) {
			throw new IOException("Cannot create " + folder);
		}
		File part = new File(dbFile.getPath() + ".part");
		InputStream input = context.getAssets().open(DB_NAME);
		OutputStream output = new FileOutputStream(part);
		try {
			byte[] buffer = new byte[4096];
			int length;
			while ((length = input.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}
		} finally {
			output.close();
			input.close();
		}
		if (!part.renameTo(dbFile)) {
			part.delete();
			throw new IOException("Cannot create " + dbFile);
		}
		Log.d("DatabaseHelper_Country", "copied " + DB_NAME);
	}

	/**
	 * Opens the copied database for reading and writing; the caller closes it.
	 */
	public static SQLiteDatabase openDataBase() {
		String path = MyApplication.getInstance().getDatabasePath(DB_NAME).getPath();
		return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
	}
}
