/*
 * Hosts a PublishNoticeView as the whole screen. Both the hardware back key and the view's own
 * back control simply finish the activity.
 */
package com.raldalor.jianzhitong.activity.common;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.raldalor.jianzhitong.view.main.common.PublishNoticeView;

public class PublishNotice extends BaseUserActivity {
	private PublishNoticeView publishNoticeView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		publishNoticeView = new PublishNoticeView(this);
		setContentView(publishNoticeView.getView());
		// Must run after publishNoticeView is created, because it registers the back listener on
		// that view.
		init();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Returning true consumes the back key so the superclass does not handle it a second
			// time.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void init() {
		publishNoticeView.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});

	}
}
