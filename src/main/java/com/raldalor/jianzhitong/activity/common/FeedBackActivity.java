/*
 * Collects feedback text from FeedBackView and sends it to the user service on a background
 * thread. The send button is made unclickable while the request runs. The worker reports the
 * outcome to FeedBackHandler, which runs on the main thread, re-enables the button, shows a toast
 * and closes the screen on success. Back closes this screen instead of using the double-press exit
 * inherited from BaseActivity.
 */
package com.raldalor.jianzhitong.activity.common;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.view.main.common.FeedBackView;

public class FeedBackActivity extends BaseUserActivity {

	private static final int MSG_SUCCESS = 0;
	private static final int MSG_NETWORK_ERROR = 1;

	private FeedBackView backView;
	private Button btn_send;
	private FeedBackHandler handler;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		backView = new FeedBackView(this);
		handler = new FeedBackHandler(this);
		setContentView(backView.getView());
		initListeners();
	}

	private void initListeners() {
		btn_send = backView.getSendButton();
		backView.setSendListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				attemptSendMsg();
			}
		});
		backView.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void attemptSendMsg() {
		// Null or empty input gets a toast, and no request is sent.
		if (backView.getInput() == null | TextUtils.isEmpty(backView.getInput())) {
			Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_LONG).show();
		} else {
			// Disabling the button before the async call stops repeated taps from sending the same
			// feedback twice; the handler turns it back on.
			btn_send.setClickable(false);
			sendToSever(backView.getInput());
		}
	}

	private void sendToSever(final String input) {
		ApplicationContext.asyncWork(new Runnable() {

			@Override
			public void run() {
				try {
					// Any exception, not only a network failure, is reported as MSG_NETWORK_ERROR.
					Services.getUserService().feedback(input);
					handler.sendEmptyMessage(MSG_SUCCESS);
				} catch (Exception e) {
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static, and holding the activity through a weak reference, so queued messages do not keep a
	 * finished activity alive; messages that arrive after it is collected are ignored.
	 */
	private static class FeedBackHandler extends BaseHandler<FeedBackActivity> {

		protected FeedBackHandler(FeedBackActivity act) {
			super(act);
		}

		@Override
		public void handleMessage(Message msg) {
			FeedBackActivity act = getActivity();
			if (act != null) {
				// Re-enabled for both outcomes, so the user can retry after a failed send.
				act.btn_send.setClickable(true);
				if (msg.what == MSG_NETWORK_ERROR) {
					act.toast(R.string.network_error);
				} else if (msg.what == MSG_SUCCESS) {
					act.toast(R.string.send_success);
					act.finish();
				}
			}
		}
	}

}
