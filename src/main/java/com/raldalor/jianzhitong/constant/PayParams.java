/*
 * Constants for the payment channel name and the two payment types.
 */
package com.raldalor.jianzhitong.constant;

/**
 * 支付参数
 */
public class PayParams {
	// 支付服务
	public static final String CHANNEL = "alipay";

	public static final int PAY_TYPE_INSURANCE = 1;
	public static final int PAY_TYPE_CHARGE = 2;
}
