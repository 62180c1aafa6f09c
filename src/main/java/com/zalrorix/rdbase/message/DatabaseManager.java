/*
 * Keeps received messages in one SQLite table reached through an SQLiteOpenHelper. saveMessage
 * inserts a row, getListMsg pages through rows newest first, delete and deleteAll remove rows, and
 * close releases the helper. Every column except the autoincrement id is TEXT, so the read flag is
 * stored as the same string MessageInfo carries.
 */
package com.zalrorix.rdbase.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrorix.rdbase.message.contact.MessageInfo;

import java.util.Vector;

// 收到的消息的存储(SQLite)
public class DatabaseManager {

	private static final String DB_NAME = "message.db";
	private static final String TABLE = "message";

	private SQLiteOpenHelper mHelper;

	public DatabaseManager(Context context) {
		// Schema version 1. The table is created on the first getWritableDatabase or
		// getReadableDatabase call, not when this constructor runs.
		mHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE
						+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " content TEXT, datetime TEXT, isreaded TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
			}
		};
	}

	public void saveMessage(MessageInfo msg) {
		ContentValues values = new ContentValues();
		values.put("content", msg.getContent());
		values.put("datetime", msg.getDatetime());
		values.put("isreaded", msg.getIsReaded());
		mHelper.getWritableDatabase().insert(TABLE, null, values);
	}

	// 最新的在前, 从第 start 条起最多 count 条
	public Vector<MessageInfo> getListMsg(int start, int count) {
		Vector<MessageInfo> list = new Vector<MessageInfo>();
		// count binds to LIMIT and start binds to OFFSET, both as strings. For example, start 20
		// with count 10 returns the 21st to 30th newest rows, and a negative count means no limit
		// in SQLite.
		Cursor c = mHelper.getReadableDatabase().rawQuery(
				"SELECT id, content, datetime, isreaded FROM " + TABLE
						+ " ORDER BY id DESC LIMIT ? OFFSET ?",
				new String[] { String.valueOf(count), String.valueOf(start) });
		try {
			while (c.moveToNext()) {
				MessageInfo msg = new MessageInfo();
				// The integer id is read back as text, for example "42", because MessageInfo holds
				// it as a String.
				msg.setId(c.getString(0));
				msg.setContent(c.getString(1));
				msg.setDatetime(c.getString(2));
				msg.setIsReaded(c.getString(3));
				list.add(msg);
			}
		} finally {
			// The cursor is closed in finally so that an exception while reading rows cannot leave
			// it open.
			c.close();
		}
		return list;
	}

	/**
	 * An id with no matching row deletes nothing and raises no error.
	 */
	public void delete(int id) {
		mHelper.getWritableDatabase().delete(TABLE, "id = ?",
				new String[] { String.valueOf(id) });
	}

	public void deleteAll() {
		mHelper.getWritableDatabase().delete(TABLE, null, null);
	}

	/**
	 * SQLiteOpenHelper reopens the database on the next getWritableDatabase or getReadableDatabase
	 * call, so this object stays usable after close.
	 */
	public void close() {
		mHelper.close();
	}
}
