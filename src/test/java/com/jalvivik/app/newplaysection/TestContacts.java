/*
 * An in-memory contacts provider for tests. Insert copies each ContentValues into a list and
 * returns the given uri with the new row count appended. Query builds a MatrixCursor from every
 * stored row with the requested columns, or display name and number when no projection is given.
 * Selection, arguments and sort order are ignored, so each query returns all rows in insertion
 * order. Delete and update change nothing and report zero.
 */
package com.jalvivik.app.newplaysection;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's address book for a test: the contacts provider (authority com.android.contacts)
 * with phone rows that the test inserts through the ContentResolver; queries return them with the
 * columns asked for.
 */
public class TestContacts extends ContentProvider {

    /**
     * Rows in insertion order; nothing ever removes them.
     */
    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection
                : new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // A column a row lacks gives a null cell, since ContentValues.get returns null for
                // an absent key.
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The copy constructor keeps a separate map, so the caller may reuse its values object
        // afterwards.
        rows.add(new ContentValues(values));
        // The appended id is the row count after adding: the first insert returns uri/1, the
        // second uri/2.
        return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
    }

    @Override
    public String getType(Uri uri) {
        return ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
