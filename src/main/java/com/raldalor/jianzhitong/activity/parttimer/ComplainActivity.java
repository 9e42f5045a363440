/*
 * Sends a complaint about one job. The checked reasons from ComplainView are packed into an int
 * and sent with the typed text through the job service. The job id and title come from the
 * launching intent's extras. Sending disables the send button until the handler receives either
 * result message, which enables it again. Success toasts and closes the screen; failure toasts a
 * network error.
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
import com.raldalor.jianzhitong.util.BooleanIntUtil;
import com.raldalor.jianzhitong.view.main.parttimer.ComplainView;

public class ComplainActivity extends BaseUserActivity {

	public static final int MSG_SEND = 1;
	public static final int MSG_NETWORK_ERROR = 2;
	public static final String ARG_JOB_ID_INT = "jobId";
	public static final String ARG_JOB_TITLE = "jobTitle";
	private ComplainView complainView;
	private int jobID;
	private Button btn_send;
	ComplainHandle handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new ComplainHandle(this);
		
		Bundle bundle = this.getIntent().getExtras();
		// A missing key gives 0, so the complaint would be sent for job id 0.
		jobID = bundle.getInt(ARG_JOB_ID_INT);
		complainView = new ComplainView(this, bundle.getString(ARG_JOB_TITLE));
		setContentView(complainView.getView());
		
		initListeners();
	}

	private void initListeners() {
		// Kept so sendComplain can block repeat taps and the handler can enable the button again.
		btn_send = complainView.getSendButton();
		complainView.setSendListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendComplain();
			}
		});
		
		complainView.setBackListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void sendComplain() {
		boolean b[] = complainView.getCheckedItem();
		// BooleanIntUtil.parseBoolean folds the checked flags into one int; a result of 0 is
		// treated below as no reason selected.
		final int reason = BooleanIntUtil.parseBoolean(b);
		final String content = complainView.getInput();
		
		// With no reason selected, only a prompt is shown and no request is made.
		if(reason == 0){
			toast("请选择投诉原因");
		}else{
			// Blocks a second submission while this request runs; ComplainHandle makes the button
			// clickable again for either outcome.
			btn_send.setClickable(false);
			ApplicationContext.asyncWork(new Runnable() {

				@Override
				public void run() {
					
					try {
						Services.getJobService().complain(jobID, reason,
								content);
						handler.sendEmptyMessage(MSG_SEND);
						
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(MSG_NETWORK_ERROR);
					}
				}
			});
		}
	}
	
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event)   
    {  
      if (keyCode == KeyEvent.KEYCODE_BACK){  
      finish();  
      return true;
      }  
      return super.onKeyDown(keyCode, event);  
    }  

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	

	
	private static class ComplainHandle extends BaseHandler<ComplainActivity>{

		protected ComplainHandle(ComplainActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ComplainActivity activity = this.getActivity();
			if(activity!=null){
				// Re-enabled before the code is checked, so it happens on both success and
				// failure.
				activity.btn_send.setClickable(true);
				if(msg.what == MSG_SEND){
					activity.toast(R.string.complain_success);
					activity.finish();
				}else if(msg.what == MSG_NETWORK_ERROR){
					activity.toast(R.string.network_error);
				}
			}
		}
	}
}
