package com.raldalor.jianzhitong.util;

import java.util.regex.Pattern;

/**
 * 输入校验用的正则表达式
 */
public class Regex {
	/** 手机号: 1开头的11位数字 */
	public static final Pattern mobilePattern = Pattern.compile("^1[3-9]\\d{9}$");
	/** 短信验证码: 4位数字 */
	public static final Pattern authKeyPattern = Pattern.compile("^\\d{4}$");
	/** 密码: 6-16位字母、数字或下划线 */
	public static final Pattern passwordPattern = Pattern.compile("^[A-Za-z0-9_]{6,16}$");
	/** 昵称: 1-16位汉字、字母、数字或下划线 */
	public static final Pattern nicknamePattern = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]{1,16}$");
	/** 汉字 */
	public static final Pattern hanZiPattern = Pattern.compile("[\\u4e00-\\u9fa5]+");
	/** 邮箱 */
	public static final Pattern emailPattern = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/** 网址, http(s)://可省略 */
	public static final Pattern urlPattern = Pattern.compile("^(https?://)?[\\w-]+(\\.[\\w-]+)+(/\\S*)?$");
	/** 身份证号: 15位数字, 或17位数字加一位数字或X */
	public static final Pattern idCardPattern = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");
	/** 营业执照编号: 15位或18位字母数字 */
	public static final Pattern licensePattern = Pattern.compile("^([0-9A-Za-z]{15}|[0-9A-Za-z]{18})$");
}
