/*
 * Work time kinds coded 1 to 4.
 */
package com.raldalor.service.job.constant;

public enum WorkTimeType {
	SPECIFIC(1), WEEKDAYS(2), RANGE(3), TBD(4);

	private int type;

	private WorkTimeType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public static WorkTimeType parse(int type){
		// Returns null for any unknown code such as 0 or 5, rather than throwing.
		return type == 1? SPECIFIC: type == 2? WEEKDAYS: type == 3? RANGE: type == 4? TBD: null;
	}
}
