/*
 * Opens the same private chat database file as UserDao, makes sure the invite table with username
 * and reason columns exists, and reads every row back as an InviteMessage.
 */
package com.raldalor.jianzhitong.message.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldalor.jianzhitong.message.domain.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请与通知存在本地聊天数据库的invite_messages表
 */
public class InviteMessgeDao {
	public static final String TABLE_NAME = "invite_messages";

	private SQLiteDatabase db;

	public InviteMessgeDao(Context context) {
		// Using UserDao.DB_NAME keeps invites and contacts in one file; the table is created on
		// first construction and left as is afterwards.
		db = context.openOrCreateDatabase(UserDao.DB_NAME, Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (username TEXT, reason TEXT)");
	}

	/**
	 * 全部申请与通知，新的在前
	 */
	public List<InviteMessage> getMessagesList() {
		List<InviteMessage> msgs = new ArrayList<InviteMessage>();
		// Rows come back with the highest rowid first; an empty table gives an empty list.
		Cursor cursor = db.rawQuery("SELECT username, reason FROM " + TABLE_NAME + " ORDER BY rowid DESC", null);
		while (cursor.moveToNext()) {
			InviteMessage msg = new InviteMessage();
			msg.setFrom(cursor.getString(0));
			msg.setReason(cursor.getString(1));
			msgs.add(msg);
		}
		cursor.close();
		return msgs;
	}
}
