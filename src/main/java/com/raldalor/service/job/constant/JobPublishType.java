/*
 * Publisher kinds coded 1 for INDIVIDUAL, 2 for COMPANY and 3 for PROXY.
 */
package com.raldalor.service.job.constant;

public enum JobPublishType {
	INDIVIDUAL(1), COMPANY(2), PROXY(3);

	private int type;

	private JobPublishType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
