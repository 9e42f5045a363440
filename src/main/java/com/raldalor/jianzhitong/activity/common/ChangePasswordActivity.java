/*
 * Screen for changing the signed-in user's password. The view wrapper owns the three password
 * fields, their visibility toggles and the confirm button, while this activity wires their
 * listeners. Every text change re-runs isNextStepCilckable to enable or disable the button, and
 * confirm checks isPsdEqual. cmpData then shows a progress dialog and calls the user service on a
 * background worker, which posts one of three codes to ChangePasswordHandle. The handler dismisses
 * the dialog and either stores the new password and forwards to UserMyInfoActivity, or shows a
 * toast for a wrong old password or any other failure.
 */
package com.raldalor.jianzhitong.activity.common;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.PreferenceManage;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.parttimer.UserMyInfoActivity;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.util.ToastUtils;
import com.raldalor.jianzhitong.view.main.common.ChangePasswordActivityView;
import com.raldalor.service.exception.UnauthorizedException;

public class ChangePasswordActivity extends BaseUserActivity {
	/**
	 * Codes posted by the worker in cmpData; code 3 is kept apart so a rejected old password gets
	 * its own message.
	 */
	private static final int MSG_OLD_PASSWORDERROR = 3;
	private static final int MSG_UPDATE_SUCCESS = 2;
	private static final int MSG_FAILURE = 1;
	private ChangePasswordActivityView changePasswordActivityView;
	private ChangePasswordHandle changePasswordHandle;
	/**
	 * Each flag tracks whether its field is shown in plain text; one click flips it together with
	 * the eye view's selected state.
	 */
	boolean isVisible_1 = false;// 定义一个boolean值来作为处理事件的依据
	boolean isVisible_2 = false;// 定义一个boolean值来作为处理事件的依据
	boolean isVisible_3 = false;// 定义一个boolean值来作为处理事件的依据
	/**
	 * Created in initListener and shown by cmpData, so initListener must run before any request.
	 */
	private ProgressDialog dialog;
	/**
	 * Kept in a field so the handler can save it after the service call succeeds.
	 */
	private String newpassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		changePasswordActivityView = new ChangePasswordActivityView(this);
		changePasswordHandle = new ChangePasswordHandle(this);
		setContentView(changePasswordActivityView.getView());
		initListener();
	}

	private void cmpData() {
		final String oldpassword = changePasswordActivityView
				.getOldPasswordInEditText();
		// Both values are read on the UI thread before the worker starts; newpassword goes to a
		// field for the success step.
		newpassword = changePasswordActivityView.getNewPasswordInEditText();
		// Shown before the worker starts; only handleMessage dismisses it, whatever the result.
		dialog.show();
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					JanitorServices.getUserService().changePassword(
							ApplicationContext.getCurrentUser().getId(),
							oldpassword, newpassword);
					changePasswordHandle.sendEmptyMessage(MSG_UPDATE_SUCCESS);
				} catch (UnauthorizedException e) {
					e.printStackTrace();
					changePasswordHandle.sendEmptyMessage(MSG_OLD_PASSWORDERROR);
				} catch (Exception e) {
					e.printStackTrace();
					changePasswordHandle.sendEmptyMessage(MSG_FAILURE);
				}
			}
		});
	}

	private void initListener() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在修改...");
		changePasswordActivityView
				.addOldPasswordChangeListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// The same check runs in all three field watchers, so the button reflects
						// the fields' combined state after every edit.
						if (changePasswordActivityView.isNextStepCilckable()) {
							changePasswordActivityView.changeButtonStatus(true);
						} else {
							changePasswordActivityView
									.changeButtonStatus(false);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
		changePasswordActivityView
				.setForgetPasswordClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// A source value of 1 travels to MobileAuthActivity in the bundle.
						bundle.putInt("source", 1);
						forward(MobileAuthActivity.class, bundle, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					}
				});
		changePasswordActivityView
				.addFirstNewPasswordChangeListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						if (changePasswordActivityView.isNextStepCilckable()) {
							changePasswordActivityView.changeButtonStatus(true);
						} else {
							changePasswordActivityView
									.changeButtonStatus(false);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
		changePasswordActivityView
				.addSecondNewPasswordChangeListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						if (changePasswordActivityView.isNextStepCilckable()) {
							changePasswordActivityView.changeButtonStatus(true);
						} else {
							changePasswordActivityView
									.changeButtonStatus(false);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
		changePasswordActivityView
				.setFirstEyeClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// First toggle controls the old-password field; the second and third below
						// do the same for the two new-password fields.
						if (!isVisible_1) {// 密码不可见时切换为可见
							v.setSelected(true);
							isVisible_1 = true;
							changePasswordActivityView
									.changeOldPasswordStatus(true);
						} else if (isVisible_1) {
							v.setSelected(false);
							isVisible_1 = false;
							changePasswordActivityView
									.changeOldPasswordStatus(false);
						}
					}
				});
		changePasswordActivityView
				.setSecondEyeClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isVisible_2) {// 密码不可见时切换为可见
							v.setSelected(true);
							isVisible_2 = true;
							changePasswordActivityView
									.changeFirstNewPasswordStatus(true);
						} else if (isVisible_2) {
							v.setSelected(false);
							isVisible_2 = false;
							changePasswordActivityView
									.changeFirstNewPasswordStatus(false);
						}
					}
				});
		changePasswordActivityView
				.setThirdEyeClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isVisible_3) {// 密码不可见时切换为可见
							v.setSelected(true);
							isVisible_3 = true;
							changePasswordActivityView
									.changeSecondNewPasswordStatus(true);
						} else if (isVisible_3) {
							v.setSelected(false);
							isVisible_3 = false;
							changePasswordActivityView
									.changeSecondNewPasswordStatus(false);
						}
					}
				});
		changePasswordActivityView
				.setConfirmClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doRequest();
					}
				});
		changePasswordActivityView
				.setBackClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	private void doRequest() {
		// A failed isPsdEqual check shows the psd_error string and sends no request.
		if (!changePasswordActivityView.isPsdEqual()) {
			ToastUtils.showToast(getApplication(), R.string.psd_error);
			return;
		} else{
			cmpData();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key is consumed and closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public static class ChangePasswordHandle extends
			BaseHandler<ChangePasswordActivity> {

		protected ChangePasswordHandle(ChangePasswordActivity changePasswordActivity) {
			super(changePasswordActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			ChangePasswordActivity act = (ChangePasswordActivity) getActivity();
			if (act != null) {
				// The dialog is closed for every result code before branching.
				act.dialog.dismiss();
				if (msg.what == MSG_UPDATE_SUCCESS) {
					// Preferences are updated only with a non-empty new password.
					if (!TextUtils.isEmpty(act.newpassword)) {
						PreferenceManage.setPassword(act.newpassword);
					}
					act.forward(UserMyInfoActivity.class);
					act.toast("密码修改成功");
				} else if (msg.what == MSG_OLD_PASSWORDERROR) {
					act.toast("原始密码错误");
				} else if (msg.what == MSG_FAILURE) {
					act.toast("密码修改失败");
				}
			}
		}

	}
}
