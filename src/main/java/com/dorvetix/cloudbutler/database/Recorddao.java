/*
 * Reads and writes the saved login in the table created by Recorddbhelper. addMember empties the
 * table before inserting, so after it runs exactly one row exists. getMember reads the newest row
 * by _id, or returns null when the table is empty. deleteUserById removes every row.
 */
package com.dorvetix.cloudbutler.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvetix.cloudbutler.amos.bean.AccountBean;

// 登录账号的存取，只保留一个账号
public class Recorddao {

	public static AccountBean.Account getMember(Recorddbhelper helper) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Ordering by _id DESC with a limit of "1" picks the newest row even if the table somehow
		// holds more than one.
		Cursor cursor = db.query(Recorddbhelper.TABLE, new String[] { "username", "pwd", "cid", "sid", "caid", "isLogin" },
				null, null, null, null, "_id DESC", "1");
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			AccountBean.Account account = new AccountBean.Account();
			// The column indexes 0 to 5 follow the order of the projection array above, so the two
			// must change together.
			account.setUsername(cursor.getString(0));
			account.setPwd(cursor.getString(1));
			account.setCid(cursor.getString(2));
			account.setSid(cursor.getString(3));
			account.setCaid(cursor.getString(4));
			account.setIsLogin(cursor.getString(5));
			return account;
		} finally {
			// Closing in finally also releases the cursor on the early null return.
			cursor.close();
		}
	}

	public static void addMember(Recorddbhelper helper, AccountBean.Account account, String mobile) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deleting every row first keeps the table at a single account.
		db.delete(Recorddbhelper.TABLE, null, null);
		ContentValues values = new ContentValues();
		// The stored username comes from the mobile argument, not from the account object.
		values.put("username", mobile);
		values.put("pwd", account.getPwd());
		values.put("cid", account.getCid());
		values.put("sid", account.getSid());
		values.put("caid", account.getCaid());
		values.put("isLogin", account.getIsLogin());
		db.insert(Recorddbhelper.TABLE, null, values);
	}

	/**
	 * Takes no id: it deletes every row, which leaves getMember returning null.
	 */
	public static void deleteUserById(Recorddbhelper helper) {
		helper.getWritableDatabase().delete(Recorddbhelper.TABLE, null, null);
	}
}
