/*
 * Lets the user type a payment account twice and submit it. The view supplies the input fields and
 * the buttons, and this activity wires up the submit and back actions.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.util.ToastUtils;
import com.raldalor.jianzhitong.view.main.parttimer.UserSetPayAccountView;

public class UserSetPayAccountActivity extends BaseUserActivity {
	private UserSetPayAccountView userSetPayAccountView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userSetPayAccountView = new UserSetPayAccountView(this);
		setContentView(userSetPayAccountView.getView());
		initListener();
	}

	/**
	 * Called from onCreate after setContentView, once the view exists.
	 */
	private void initListener() {
		userSetPayAccountView
				.setSubmitButtonClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg) {
						doSubmit();
					}
				});
		// The view's back control closes the screen, the same as the hardware back key below.
		userSetPayAccountView.setBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
             finish();
			}
		});
	}

	private void doSubmit() {
		// Both entries are trimmed before they are compared, so surrounding spaces never count as
		// a mismatch. A mismatch shows a toast and stops the submit.
		if (!userSetPayAccountView.getAccount().trim()
				.equals(userSetPayAccountView.getConfAccount().trim())) {
			ToastUtils.showToast(context, "两次输入的账户名不一致");
			return;
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
