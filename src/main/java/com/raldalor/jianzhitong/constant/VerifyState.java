/*
 * Integer codes for the verification states of companies, students, personal ids and business
 * licenses, and for part-timer application states.
 */
package com.raldalor.jianzhitong.constant;

/**
 * 审核状态们
 */
public class VerifyState {
	// 对应agencyVo中的verified
	// 公司的四种 verified, 1：未验证，2：等待验证，3：已验证，4：验证被拒
	public static final int COMPANY_STATUS_ONE = 1;
	/**
	 * Company codes start at 1. The student, id and license groups below start at 0 for the
	 * unverified state.
	 */
	public static final int COMPANY_STATUS_TWO = 2;
	public static final int COMPANY_STATUS_THREE = 3;
	public static final int COMPANY_STATUS_FOUR = 4;

	// 0-1-2-3 未验证-等待验证-已验证-被驳回
	public static final int STU_STATE_NOT_VERIFYED = 0;
	public static final int STU_STATE_PENDING = 1;
	/**
	 * Rejected is 3 and verified is 2, so the numbers do not follow the order in the comment
	 * above.
	 */
	public static final int STU_STATE_REJECTED = 3;
	public static final int STU_STATE_VERIFIED = 2;

	// 个人拥有取的几种状态 0：未认证，1：审核中，2：通过，3：失败
	public static final int ID_STATE_NOT_VERIFIED = 0;
	public static final int ID_STATE_PENDING = 1;
	/**
	 * Uses the same swapped 2 and 3 order as the student codes.
	 */
	public static final int ID_STATE_REJECTED = 3;
	public static final int ID_STATE_VERIFIED = 2;

	// 公司营业执照的状态 0：未认证，1：审核中，2：通过，3：失败
	public static final int LICENSE_STATE_NOT_VERIFIED = 0;
	public static final int LICENSE_STATE_PENDING = 1;
	public static final int LICENSE_STATE_REJECTED = 3;
	public static final int LICENSE_STATE_VERIFIED = 2;
	/**
	 * 服务者几种申请的状态
	 */
	public static final int PARTTIMER_STATUS_ONE = 1;// 已报名
	/**
	 * The part-timer codes 1 to 9 have the same numbers as the values in JobApplicationState.
	 */
	public static final int PARTTIMER_STATUS_TWO = 2;// 已录用
	public static final int PARTTIMER_STATUS_THREE = 3;// 进行中
	public static final int PARTTIMER_STATUS_FOUR = 4;// 已完成
	public static final int PARTTIMER_STATUS_FIVE = 5;// 评价中
	public static final int PARTTIMER_STATUS_SIX = 6;// 已拒绝
	public static final int PARTTIMER_STATUS_SEVEN = 7;// 已爽约
	public static final int PARTTIMER_STATUS_EIGHT = 8;//已完结
	public static final int PARTTIMER_STATUS_NINE = 9;//取消报名
	
}
