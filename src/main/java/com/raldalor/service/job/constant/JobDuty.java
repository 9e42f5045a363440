/*
 * Job duty categories numbered 1 to 16 in declaration order, with parse mapping a number back to
 * its constant.
 */
package com.raldalor.service.job.constant;

public enum JobDuty {
	FLYERS(1), CUSTOMER_SERVICE(2), SALES(3), WAITER(4), SECURITY(5),
	CAMPUS(6), OFFICE(7), INSTRUCTOR(8), HOME(9), DELIVERY(10),
	SOFTWARE(11), PHOTOGRAPHY(12), FITNESS(13), MODEL(14), GUIDE(15),
	STAGE(16);

	private int category;

	private JobDuty(int category) {
		this.category = category;
	}

	public int getCategory() {
		return category;
	}

	public static JobDuty parse(int jobCategory) throws Exception {
		try {
			// parse ignores the category field and indexes values() by the number minus one, which
			// works because categories follow declaration order; 3 gives values()[2], SALES, while
			// 0 or 17 fall out of range and become IllegalArgumentException.
			return values()[jobCategory - 1];
		} catch (Exception ex) {
			throw new IllegalArgumentException("undefined job category");
		}
	}
}
