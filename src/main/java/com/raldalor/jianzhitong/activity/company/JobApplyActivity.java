/*
 * Builds a screen from JobApplyView with its own handler, then runs initListener and loadData in
 * that order. The back key finishes the activity. onDestroy clears the handler's queue.
 */
package com.raldalor.jianzhitong.activity.company;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.view.main.company.JobApplyView;

public class JobApplyActivity extends BaseUserActivity {

	private JobApplyView jobApplyView;
	private JobApplyHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new JobApplyHandler(this);
		jobApplyView = new JobApplyView(this);
		setContentView(jobApplyView.getView());
		initListener();
		loadData();
	}

	private void loadData() {
	}

	private void initListener() {
	}

	@Override
	protected void onDestroy() {
		// Passing null removes every pending message and callback, so none is delivered after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private static class JobApplyHandler extends BaseHandler<JobApplyActivity> {
		protected JobApplyHandler(JobApplyActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			JobApplyActivity activity = getActivity();

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
