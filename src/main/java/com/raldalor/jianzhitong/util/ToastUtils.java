/*
 * Shows a short toast on the given context from either a literal string or a string resource id.
 */
package com.raldalor.jianzhitong.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时间显示提示信息
 */
public class ToastUtils {

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
