package com.raldalor.jianzhitong.constant;

/**
 * 申请状态
 */
public class JobApplicationState {
	// 申请中
	public static final int APPLIED = 1;
	// 确认被选中
	public static final int CONFIRMED = 2;
	// 正在工作中
	public static final int ON_THE_JOB = 3;
	// 已派单
	public static final int PAYOFF = 4;
	// 评价中
	public static final int ASSESSING = 5;
	// 被拒绝
	public static final int REJECTED = 6;
	// 被服务者取消
	public static final int CANCELLED = 7;
	//最终关闭的报名
	public static final int CLOSED=8;
	//取消报名
	public static final int CANCELLED_TO_SIGN_UP=9;

}
