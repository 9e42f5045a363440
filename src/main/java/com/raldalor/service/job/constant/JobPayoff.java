/*
 * Payoff schedules coded 1 for DAILY to 3 for MONTHLY.
 */
package com.raldalor.service.job.constant;

public enum JobPayoff {
	DAILY(1), WEEKLY(2), MONTHLY(3);

	private int type;

	private JobPayoff(int type) {
		this.type = type;
	}

	public static JobPayoff parse(int jobType) throws Exception {
		try {
			// Indexes values() by the code minus one, so 2 yields WEEKLY; any out-of-range code
			// becomes IllegalArgumentException.
			return JobPayoff.values()[jobType - 1];
		} catch (Exception ex) {
			throw new IllegalArgumentException("undefined job type");
		}
	}


	public int getType() {
		return type;
	}
}
