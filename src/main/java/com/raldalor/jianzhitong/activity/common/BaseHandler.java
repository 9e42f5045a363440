/*
 * Handler that holds its activity through a WeakReference. getActivity returns null once the
 * activity has been collected, so subclasses must check for null before using it.
 */
package com.raldalor.jianzhitong.activity.common;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;

public class BaseHandler<T extends Activity> extends Handler{
	private WeakReference<T> activityRef;
	
	protected BaseHandler(T act)
	{
		activityRef = new WeakReference<T>(act);
	}
	
	protected T getActivity()
	{
		return activityRef.get();
	}

}
