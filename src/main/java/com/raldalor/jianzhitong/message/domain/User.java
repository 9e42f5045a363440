/*
 * Plain holder for a chat contact; username, nick and header are the columns UserDao stores.
 */
package com.raldalor.jianzhitong.message.domain;

/**
 * 聊天好友：用户名、昵称、列表分组的首字母和未读消息数
 */
public class User {
	private String username;
	private String nick;
	private String header;
	/**
	 * Defaults to 0 and is not written by UserDao.saveContactList.
	 */
	private int unreadMsgCount;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}
}
