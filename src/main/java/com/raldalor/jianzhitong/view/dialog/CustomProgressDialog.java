/*
 * A ProgressDialog that a touch outside its window does not close; the back key keeps its default
 * behaviour.
 */
package com.raldalor.jianzhitong.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 网络请求时显示的等待对话框
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(false);
	}
}
