/*
 * Job states coded from 0 for NOT_AUDITED through 5 for DELETED.
 */
package com.raldalor.service.job.constant;

public enum JobStateCode {
	NOT_AUDITED(0), HIRING(1), ON_GOING(2), DONE(3), CLOSED(4), DELETED(5);

	private int code;

	private JobStateCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
