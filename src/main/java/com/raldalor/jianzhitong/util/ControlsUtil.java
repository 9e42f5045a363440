package com.raldalor.jianzhitong.util;

/**
 * 控件点击工具
 */
public class ControlsUtil {
	/**
	 * One timestamp shared by all callers: a call from one button updates it for the next check
	 * from any other.
	 */
	private static long lastClickTime;

	/**
	 * 距上次点击不足500毫秒时返回true, 用于过滤连续快速点击
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		boolean fast = time - lastClickTime < 500;
		lastClickTime = time;
		return fast;
	}
}
