/*
 * Job application states, each fixed to a numeric code from 1 for APPLIED to 9 for
 * APPLIED_CANCELLED, read through getCode.
 */
package com.raldalor.service.job.constant;

public enum JobApplicationStateCode {
	APPLIED(1), CONFIRMED(2), ON_THE_JOB(3), PAYOFF(4), ASSESSING(5), REJECTED(6), CANCELLED(7), CLOSED(8), APPLIED_CANCELLED(9);
	private int code;

	private JobApplicationStateCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
