/*
 * Serves queries on the data table and on contacts/<id>/photo from an in-memory SQLite table, and
 * every insert goes into that table whatever its URI.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for the phone's contacts provider (authority com.android.contacts),
 * which does not exist under Robolectric: an in-memory data table, queried
 * with the caller's projection, selection and sort, and the
 * contacts/<id>/photo query (column data15). A test or run registers it
 * with Robolectric.setupContentProvider; the app's manifest does not.
 */
public class ContactsStandIn extends ContentProvider {

	private static final int DATA = 1;

	private static final int PHOTO = 2;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		MATCHER.addURI("com.android.contacts", "data", DATA);
		MATCHER.addURI("com.android.contacts", "contacts/#/photo", PHOTO);
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, "
						+ "display_name TEXT, mimetype TEXT, data1 TEXT, data2 INTEGER, "
						+ "data3 TEXT, data15 BLOB)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		switch (MATCHER.match(uri)) {
		case DATA:
			return helper.getReadableDatabase().query("data", projection,
					selection, selectionArgs, null, null, sortOrder);
		case PHOTO:
			return helper.getReadableDatabase().query("data", projection,
					"contact_id = ? AND data15 IS NOT NULL",
					new String[] { uri.getPathSegments().get(1) }, null, null, null);
		default:
			return null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri,
				helper.getWritableDatabase().insert("data", null, values));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Delete and update change nothing and return 0, unlike the contacts provider, which removes
	 * or changes the matching rows and returns how many it affected.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
