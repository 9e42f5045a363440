/*
 * Shows the user agreement; both the title-bar back button and the hardware back key close it.
 */
package com.raldalor.jianzhitong.activity.common;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.raldalor.jianzhitong.view.main.common.UserAgreementView;

/**
 * 用户协议
 */
public class UserAgreement extends BaseActivity {

	private UserAgreementView userAgreementView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userAgreementView = new UserAgreementView(this);
		setContentView(userAgreementView.getView());
		userAgreementView.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here, so finish is the only action it triggers.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
