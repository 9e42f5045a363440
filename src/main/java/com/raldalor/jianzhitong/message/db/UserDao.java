/*
 * Keeps the friend list in the contacts table of the private chat database, rewriting the whole
 * table on each save.
 */
package com.raldalor.jianzhitong.message.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raldalor.jianzhitong.message.domain.User;

import java.util.List;

/**
 * 好友列表存在本地聊天数据库的contacts表
 */
public class UserDao {
	public static final String DB_NAME = "chat.db";
	public static final String TABLE_NAME = "contacts";

	private SQLiteDatabase db;

	public UserDao(Context context) {
		db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ " (username TEXT PRIMARY KEY, nick TEXT, header TEXT)");
	}

	/**
	 * 保存好友列表，替换原来的列表
	 */
	public void saveContactList(List<User> contactList) {
		// Old rows are deleted first so contacts absent from the new list disappear; an empty list
		// leaves the table empty.
		db.delete(TABLE_NAME, null, null);
		for (User user : contactList) {
			ContentValues values = new ContentValues();
			values.put("username", user.getUsername());
			values.put("nick", user.getNick());
			values.put("header", user.getHeader());
			// replace rather than insert lets a repeated username overwrite the earlier row
			// instead of failing on the primary key.
			db.replace(TABLE_NAME, null, values);
		}
	}
}
