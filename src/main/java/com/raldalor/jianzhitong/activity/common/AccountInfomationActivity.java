/*
 * Lets the signed-in user edit a nickname and a signature, both prefilled from
 * ApplicationContext's current user. Tapping the complete area trims both fields and rejects an
 * empty nickname. Otherwise it runs the update on a background worker through JanitorServices, and
 * the worker posts a result code to a handler. The handler re-enables the button, then either
 * copies the new values into the current user and closes the screen, or shows a failure toast. The
 * nickname and sign fields carry the submitted values from the click, through the worker, to the
 * success step.
 */
package com.raldalor.jianzhitong.activity.common;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.service.user.dto.UserDto;

public class AccountInfomationActivity extends BaseUserActivity {
	/**
	 * Result codes posted by the worker to AccountInfomationHandle; handleMessage compares
	 * msg.what against them.
	 */
	private static final int MSG_UPDATE_SUCCESS = 2;
	private static final int MSG_FAILURE = 1;
	private ImageButton img_back;// 返回按钮
	private RelativeLayout rl_complete;// 完成按钮
	private EditText et_nickname; // 昵称
	private EditText et_signature; // 签名
	private TextView tv_remaining_words; // 剩余字数
	private int lengthOfSignature;// 签名字符数
	private String nickname;
	private String sign;
	private AccountInfomationHandle accountInfomationHandle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_infomation);
		// Built before initListener, so any submit already has a handler to post its result to.
		accountInfomationHandle = new AccountInfomationHandle(this);
		initControls();
		setData();
		initListener();
	}

	private void initControls() {
		img_back = (ImageButton) findViewById(R.id.back);
		rl_complete = (RelativeLayout) findViewById(R.id.rl_complete);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_signature = (EditText) findViewById(R.id.et_signature);
		tv_remaining_words = (TextView) findViewById(R.id.tv_remaining_words);
	}

	private void setData() {
		et_nickname.setText(ApplicationContext.getCurrentUser().getNickName());
		et_signature.setText(ApplicationContext.getCurrentUser().getSignature());
	}

	private void updateSuccess() {
		toast("更新成功");
		// The local user copy changes only after the service call returned without throwing.
		ApplicationContext.getCurrentUser().setNickName(nickname);
		ApplicationContext.getCurrentUser().setSignature(sign);
		this.finish();
	}

	private void initListener() {
		// 返回按钮
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AccountInfomationActivity.this.finish();
			}
		});

		// 签名剩余字数监听
		et_signature.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				lengthOfSignature = et_signature.getText().length();
				// The remaining count assumes a 60-character budget: with 15 characters typed, the
				// label shows 45.
				int remaining = 60 - lengthOfSignature;
				tv_remaining_words.setText("还可以输入" + remaining + "字");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				lengthOfSignature = et_signature.getText().length();
				int remaining = 60 - lengthOfSignature;
				tv_remaining_words.setText("还可以输入" + remaining + "字");
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 完成按钮
		rl_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doRequest();
			}
		});
	}

	/**
	 * 发送更新用户信息请求
	 */
	private void doRequest() {
		// Disabled until the request settles, so repeated taps cannot start parallel updates; it
		// is re-enabled on the empty-nickname path below or in handleMessage for either result.
		rl_complete.setEnabled(false);
		// Trimmed values are kept in fields because the worker and updateSuccess read them later;
		// a nickname of only spaces becomes empty and is rejected.
		nickname = et_nickname.getText().toString().trim();
		sign = et_signature.getText().toString().trim();
		if (TextUtils.isEmpty(nickname)) {
			toast("昵称不能为空");
			rl_complete.setEnabled(true);
		} else {

			ApplicationContext.asyncWork(new Runnable() {
				@Override
				public void run() {
					try {
						UserDto updateRequest = new UserDto();
						updateRequest.setNickName(nickname);
						updateRequest.setSignature(sign);
						// Gender and avatar URL come from the current user, so the request carries
						// them alongside the edited fields.
						updateRequest.setGender(ApplicationContext
								.getCurrentUser().getGender());
						updateRequest.setAvatarUrl(ApplicationContext
								.getCurrentUser().getAvatarUrl());
						JanitorServices.getUserService().updateUser(
								ApplicationContext.getCurrentUser().getId(),
								updateRequest);
						// Runs on the worker thread, so the UI work is left to the handler.
						accountInfomationHandle.sendEmptyMessage(MSG_UPDATE_SUCCESS);
					} catch (Exception e) {
						e.printStackTrace();
						accountInfomationHandle.sendEmptyMessage(MSG_FAILURE);
					}
				}
			});
		}

	}

	@Override
	protected void onDestroy() {
		// Drops queued results so none is handled after the screen is gone.
		accountInfomationHandle.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and just closes the screen, like the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private static class AccountInfomationHandle extends
			BaseHandler<AccountInfomationActivity> {
		protected AccountInfomationHandle(AccountInfomationActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AccountInfomationActivity act = getActivity();
			// A null activity leaves the result nowhere to go, so the message is ignored.
			if (act != null) {
				act.rl_complete.setEnabled(true);
				if (msg.what == MSG_UPDATE_SUCCESS) {
					act.updateSuccess();
				} else if (msg.what == MSG_FAILURE) {
					act.toast("更新失败");
				}
			}
		}

	}

}
