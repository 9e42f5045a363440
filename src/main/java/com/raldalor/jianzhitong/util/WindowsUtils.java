/*
 * Caches screen width and height in pixels as static fields, seeded from system display metrics
 * and overwritten from an Activity's default display when init or getWindowSize runs.
 */
package com.raldalor.jianzhitong.util;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸(像素), 由 getWindowSize/init 从当前Activity读取
 */
public class WindowsUtils {
	private static int width = Resources.getSystem().getDisplayMetrics().widthPixels;
	private static int height = Resources.getSystem().getDisplayMetrics().heightPixels;

	public static void getWindowSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
	}

	/**
	 * Same as getWindowSize; both overwrite the shared values.
	 */
	public static void init(Activity activity) {
		getWindowSize(activity);
	}

	public static int getWidth() {
		return width;
	}

	public static int getHeight() {
		return height;
	}
}
