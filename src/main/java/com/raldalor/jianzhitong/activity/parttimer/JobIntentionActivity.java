/*
 * Adds one job intention for the current user. JobIntentionView collects it as an int array, a
 * background worker sends it to the parttimer service, and JobIntentionHandle reports the result
 * on the main thread. On success the screen returns result code 1 to its caller and finishes. On
 * failure it shows a network-error toast and stays open. The create button is disabled during the
 * request and re-enabled for either outcome.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.view.main.parttimer.JobIntentionView;

/**
 * 添加求职意向
 */
public class JobIntentionActivity extends BaseUserActivity {

	private static final int MSG_NETWORK_ERROR = 1;
	private static final int MSG_SUCCESS = 2;
	
	private JobIntentionView publishView;
	/**
	 * One per instance, created in onCreate.
	 */
	private JobIntentionHandle handler;
	private Button btn_create;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new JobIntentionHandle(this);
		publishView = new JobIntentionView(this,false);
		setContentView(publishView.getView());
		initListeners();
	}
	
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initListeners() {
		btn_create = publishView.getCreateButton();
		publishView.setSendListener(new JobIntentionView.OnSendListener() {
			@Override
			public void doPublish(final int[] intention) {
				// Blocks a second submission until the handler answers.
				btn_create.setClickable(false);
				ApplicationContext.asyncWork(new Runnable() {
					@Override
					public void run() {
						try {
							Services.getParttimerService().addJobIntention(intention[0],intention[1],intention[2],intention[3]);
							handler.sendEmptyMessage(MSG_SUCCESS);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(MSG_NETWORK_ERROR);
						}
					}
				});
			}
		});
		publishView.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	private void onSuccess() {
		toast(R.string.publish_success);
		// The caller receives result code 1 only on this success path; the back button and the
		// back listener finish without setting it.
		setResult(1);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private static class JobIntentionHandle extends BaseHandler<JobIntentionActivity>{

		protected JobIntentionHandle(JobIntentionActivity activity) {
			super(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			JobIntentionActivity activity = getActivity();
			if(activity == null){
				return;
			}
			// Re-enabled before the code is checked, so both outcomes free the button.
			activity.btn_create.setClickable(true);
			if (msg.what == MSG_SUCCESS) {
				activity.onSuccess();
			} else if (msg.what == MSG_NETWORK_ERROR) {
				activity.toast(R.string.network_error);
			} 
		}
		
	}

}
