package com.raldalor.jianzhitong.constant;

/**
 * Separators between fields; a field containing one would split into extra parts.
 */
public class DividerCode {
	// 通讯信息之间用 : 分隔
	public static final String CONTACT_DIVIDER = ":";

	// 二维码信息之间用 # 分隔
	public static final String ERWEI_CODE_DIVIDER = "#";

}
