/*
 * A horizontal progress-bar dialog with a fixed download message that the back key cannot close.
 */
package com.raldalor.jianzhitong.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 下载更新时的进度条对话框, 由 DownLoadManager 更新进度
 */
public class UpdateProgressDialog extends ProgressDialog {

	public UpdateProgressDialog(Context context) {
		super(context);
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		setMessage("正在下载更新");
		setCancelable(false);
	}
}
