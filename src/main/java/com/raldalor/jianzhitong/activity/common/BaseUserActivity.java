/*
 * Base for part-timer screens: it gives subclasses the application context, the shared config
 * preferences and the current Parttimer. It keeps its own progress dialog, which shadows the
 * private one in BaseActivity.
 */
package com.raldalor.jianzhitong.activity.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.model.dataobject.Parttimer;
import com.raldalor.jianzhitong.view.dialog.CustomProgressDialog;

public class BaseUserActivity extends BaseActivity {
	public Context context = ApplicationContext.getContext();
	public SharedPreferences setting = ApplicationContext.getSharedConfig().getConfig();
	/**
	 * Captured when the activity object is constructed, so a Parttimer set on ApplicationContext
	 * later is not seen through this field.
	 */
	public Parttimer currentParttimer = ApplicationContext.getParttimer();
	
	private CustomProgressDialog progressDialog;

	@Override
	public void showProgressDialog(String msg)
	{
		progressDialog = new CustomProgressDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}
	
	@Override
	public void dismissDialog()
	{
		if(progressDialog.isShowing())
			progressDialog.dismiss();
	}
	
}
