package com.elvivia.haisi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database, one helper for the app. Table wifi holds the saved networks in the column
 * order WifiDao inserts: name, password, type.
 */
public class DbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "wifi.db";
	private static final int DB_VERSION = 1;

	private static DbHelper dbHelper;

	private DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DbHelper getInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new DbHelper(context.getApplicationContext());
		}
		return dbHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table wifi(name varchar(64), password varchar(64), type integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
