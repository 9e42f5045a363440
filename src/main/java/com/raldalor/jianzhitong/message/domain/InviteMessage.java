/*
 * Plain holder for an invite: the sender's username and the reason text, filled by the DAO and
 * read by the adapter.
 */
package com.raldalor.jianzhitong.message.domain;

/**
 * 好友申请与通知：发出申请的用户名和申请理由
 */
public class InviteMessage {
	private String from;
	private String reason;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
