/*
 * Favourite record states coded 0 for NORMAL and 1 for DELETED.
 */
package com.raldalor.service.job.constant;

public enum JobFavState {
	NORMAL(0), DELETED(1);
	private int state;

	private JobFavState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}
}
