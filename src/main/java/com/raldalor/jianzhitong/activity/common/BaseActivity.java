/*
 * Base for the app's screens: it supplies toast helpers, a double-back-press exit, navigation
 * helpers and one progress dialog slot. The forward variants build an explicit Intent to the
 * target class and may attach a Bundle and enter/exit animations. The forwardAndClose variants
 * also finish the calling activity. exit disposes ApplicationContext and then kills the process.
 * showProgressDialog must run before dismissDialog, because dismissDialog uses the dialog created
 * there.
 */
package com.raldalor.jianzhitong.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.view.dialog.CustomProgressDialog;

public class BaseActivity extends FragmentActivity{
	
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
	 * the first press show the toast.
	 */
	private Long firstTime = 0L;

	private CustomProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	protected void toast(String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	protected void toast(int stringId)
	{
		Toast.makeText(this, getResources().getString(stringId), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: presses at t=10000 and t=11500 are 1500 apart, not over 2000, so the second
			// one exits; a press at t=13000 after t=10000 shows the toast again and restarts the
			// window.
			long secondTime = System.currentTimeMillis();
			// a second back press within two seconds exits the app
			if (secondTime - firstTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			} else {
				exit();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * CLEAR_TOP: if the target is already in the task, the activities above it are closed instead
	 * of a second copy being stacked on top.
	 */
	public void forward(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * NEW_TASK | CLEAR_TASK wipes the existing task so the target becomes its root, and back
	 * cannot return to earlier screens; finish also ends this one.
	 */
	public void forwardAndClose(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
	
	public void forward(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * Unlike the class-only forwardAndClose, this keeps the stack below the target and uses
	 * CLEAR_TOP only.
	 */
	public void forwardAndClose(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	public void forward(Class<? extends Activity> targetActivity, Bundle bundle, int animEnter, int animExit)
    {
		Intent intent = new Intent(this, targetActivity);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// overridePendingTransition is called right after startActivity so the animations apply to
		// this transition.
		overridePendingTransition(animEnter, animExit);
    }
	public void forwardAndClose(Class<? extends Activity> targetActivity, Bundle bundle, int animEnter, int animExit)
	{
		Intent intent = new Intent(this, targetActivity);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(animEnter, animExit);
		finish();
	}
	public void forwardAndClose(Class<? extends Activity> targetActivity, int animEnter, int animExit)
	{
		Intent intent = new Intent(this, targetActivity);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(animEnter, animExit);
		finish();
	}
	public void forward(Class<? extends Activity> targetActivity, int animEnter, int animExit)
	{
		Intent intent = new Intent(this, targetActivity);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(animEnter, animExit);
	}
	
	/**
	 * dispose must come first, because nothing runs after the process is killed.
	 */
	protected void exit() {
		ApplicationContext.dispose();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Each call creates a new dialog and overwrites the field, so dismissDialog reaches only the
	 * most recent one.
	 */
	public void showProgressDialog(String msg)
	{
		progressDialog = new CustomProgressDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}
	
	/**
	 * Needs an earlier showProgressDialog call; until then progressDialog is null.
	 */
	public void dismissDialog()
	{
		if(progressDialog.isShowing())
			progressDialog.dismiss();
	}

}
