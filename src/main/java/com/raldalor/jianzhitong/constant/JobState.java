package com.raldalor.jianzhitong.constant;

/**
 * Job状态
 */
public class JobState {
	// 新创建的任务未被审核
	public static final int NOT_AUDITED = 0;
	// 正在被招聘中
	public static final int HIRING = 1;
	// 正在进行中
	public static final int ON_GOING = 2;
	// 任务完成
	public static final int DONE = 3;
	// 任务被关闭
	public static final int CLOSED = 4;
	// 任务被删除 主要用在web端
	public static final int DELETED = 5;
}
