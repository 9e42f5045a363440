/*
 * Hosts the UserApplyView screen. onCreate builds the handler and the view, sets the view as the
 * content, and then reads the view's content layout in initListener. The back key closes the
 * activity, and onDestroy clears any messages still queued on the handler.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.view.main.parttimer.UserApplyView;

public class UserApplyActivity extends BaseUserActivity {

	private UserApplyView userApplyView;
	private UserApplyHandler handler;

	/**
	 * Set in initListener from the view, so it is non-null only after onCreate has run.
	 */
	private LinearLayout contentLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new UserApplyHandler(this);
		userApplyView = new UserApplyView(this);

		setContentView(userApplyView.getView());

		initListener();
		loadData();
	}

	private void loadData() {
	}

	private final static class UserApplyHandler extends BaseHandler<UserApplyActivity> {

		protected UserApplyHandler (UserApplyActivity activity) {
			super(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			UserApplyActivity activity = getActivity();
		}
	}

	private void initListener() {
		contentLayout = userApplyView.getContenLayout();

	}

	@Override
	protected void onDestroy() {
		// Removes queued messages before the activity is torn down.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key just closes this screen without setting a result code.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		// Back is consumed; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
