package com.raldalor.jianzhitong.constant;

/**
 * Job发布类型 1为服务者发布/个人发布，2为用户发布/公司发布,3为代理
 */
public class PublishType {
	// 服务者
	public static final int INDIVIDUAL = 1;
	// 用户
	public static final int COMPANY = 2;
	// 代理
	public static final int PROXY = 3;

}
