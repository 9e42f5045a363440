/*
 * Base fragment giving subclasses toast helpers and forward methods. Each forward starts another
 * activity with FLAG_ACTIVITY_CLEAR_TOP, with optional extras and enter/exit animations, or
 * finishes the host activity afterwards. Intents are built against the context field, while
 * toasts, transitions and closing go through getActivity().
 */
package com.raldalor.jianzhitong.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.util.ToastUtils;

public class BaseUserFragment extends Fragment {

	/**
	 * Read once at construction from ApplicationContext and used as every intent's source context.
	 */
	public Context context = ApplicationContext.getContext();
	
	/**
	 * Toast utility. Show text toasts.
	 * 
	 * @param message
	 */
	protected void toast(String message) {
		ToastUtils.showToast(getActivity(), message);
	}

	/**
	 * Toast utility. Show text toasts.
	 * 
	 * @param id
	 */
	protected void toast(int id) {
		ToastUtils.showToast(getActivity(), id);
	}

	public void forward(Class<?> classObj) {
		Intent intent = new Intent();

		intent.setClass(context, classObj);
		
		// With CLEAR_TOP, if the target is already in the task, the activities above it are closed
		// and it comes to the front.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);
	}
	
	public void forward(Class<?> classObj, Bundle bundleParmeter) {
		Intent intent = new Intent();

		intent.setClass(context, classObj);
		
		intent.putExtras(bundleParmeter);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);
	}
	
	public void forward(
		Class<? extends Activity> targetActivity, Bundle bundleParmeter, int enterAnim, int exitAnim) {
		Intent intent = new Intent(context, targetActivity);
		intent.putExtras(bundleParmeter);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Called after startActivity so the given animations apply to this transition; the
		// fragment must be attached for getActivity() to return the host.
		getActivity().overridePendingTransition(enterAnim, exitAnim);
	}
	
	public void forward(Class<? extends Activity> targetActivity, int enterAnim, int exitAnim) {
		Intent intent = new Intent(context, targetActivity);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		getActivity().overridePendingTransition(enterAnim, exitAnim);
	}
	
	public void forwardAndClose(Class<?> classObj) {
		Intent intent = new Intent();

		intent.setClass(context, classObj);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);
		
		// Finishes the host activity after the launch, so it leaves the back stack.
		getActivity().finish();
	}
	
}
