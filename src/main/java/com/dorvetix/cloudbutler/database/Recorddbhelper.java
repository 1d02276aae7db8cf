/*
 * Opens the "record.db" SQLite database at schema version 1 and creates the single account table
 * that Recorddao reads and writes.
 */
package com.dorvetix.cloudbutler.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// 保存登录账号的数据库
public class Recorddbhelper extends SQLiteOpenHelper {
	public static final String TABLE = "account";

	public Recorddbhelper(Context context) {
		// Raising the version number would call onUpgrade, which does nothing, so the old table
		// would stay as it is.
		super(context, "record.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column names must match the strings used in Recorddao. _id autoincrements, which lets
		// getMember find the newest row.
		db.execSQL("CREATE TABLE " + TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, pwd TEXT, cid TEXT, sid TEXT, caid TEXT, isLogin TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
