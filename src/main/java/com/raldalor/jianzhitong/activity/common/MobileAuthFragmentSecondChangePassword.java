/*
 * Sets a new password for the account identified by the stored auth string, then moves the host
 * activity to its third step. Watchers on the two password fields enable the next button only
 * while both hold non-blank text. A click checks the pattern and the match, sends resetPassword
 * through ApplicationContext.asyncWork, and handler turns the outcome into either onSuccess or an
 * error toast. onSuccess writes the new password into MobileAuthActivity and PreferenceManage
 * before calling forwardToThird.
 */
package com.raldalor.jianzhitong.activity.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.PreferenceManage;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.util.Regex;
import com.raldalor.jianzhitong.util.ToastUtils;

public class MobileAuthFragmentSecondChangePassword extends BaseUserFragment {
	
	/**
	 * Message codes posted by the reset Runnable; handler dispatches on msg.what.
	 */
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;

	private EditText et_mima_1, et_mima_2;
	private Button btn_next_step_2;
	private RelativeLayout img_kejian_1,img_kejian_2;
	
	/**
	 * Set in doRequest before the Runnable is handed off; both the reset call and onSuccess read
	 * this copy.
	 */
	private String newpassword;
	private int index;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup contianer,
			Bundle saveInstanceState) {
		View view = inflater.inflate(R.layout.mobile_auth_fragment_second_change_password, contianer, false);
		
		et_mima_1 = (EditText) view.findViewById(R.id.et_mima_1);
		et_mima_2 = (EditText) view.findViewById(R.id.et_mima_2);
		img_kejian_1 = (RelativeLayout) view.findViewById(R.id.img_kejian_1);
		img_kejian_2 = (RelativeLayout) view.findViewById(R.id.img_kejian_2);
		btn_next_step_2 = (Button) view.findViewById(R.id.btn_next_step_2);
		ImageView iv_jindu = (ImageView) view.findViewById(R.id.iv_jindu);

		// Disabled until both fields hold non-blank text.
		btn_next_step_2.setSelected(false);
		btn_next_step_2.setEnabled(false);
		// Only the progress image depends on source: 0 and 1 choose different images, and any
		// other value keeps the layout's own.
		index =  MobileAuthActivity.source;
		switch (index) {
		case 0:
			iv_jindu.setImageResource(R.drawable.zhucezhanghao_jindutiao_2);
			break;
		case 1:
			iv_jindu.setImageResource(R.drawable.xiugaimima_jindutiao_2);
			break;
		}
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Both watchers recompute the button on every edit. For example, "abc" in the first field
		// and "   " in the second leaves it disabled, because the second trims to empty.
		et_mima_1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				if(isNextStepCilckable())
				{
					btn_next_step_2.setSelected(true);
					btn_next_step_2.setEnabled(true);
				}
				else
				{
					btn_next_step_2.setSelected(false);
					btn_next_step_2.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {	
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
		et_mima_2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				if(isNextStepCilckable())
				{
					btn_next_step_2.setSelected(true);
					btn_next_step_2.setEnabled(true);
				}
				else
				{
					btn_next_step_2.setSelected(false);
					btn_next_step_2.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Toggles each field between masked and plain text; the flag and the clicked view's
		// selected state change together.
		setIsVisibleClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.img_kejian_1:
					if (IsVisible_1 == false) {
						v.setSelected(true);
						IsVisible_1 = true;

						et_mima_1
								.setTransformationMethod(HideReturnsTransformationMethod
										.getInstance());
					} else {
						if (IsVisible_1 == true) {
							v.setSelected(false);
							IsVisible_1 = false;

							et_mima_1
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());

						}
					}

					break;
				case R.id.img_kejian_2:
					
					if (IsVisible_2 == false) {
						v.setSelected(true);
						IsVisible_2 = true;
						et_mima_2
								.setTransformationMethod(HideReturnsTransformationMethod
										.getInstance());
					} else {
						if (IsVisible_2 == true) {
							v.setSelected(false);
							IsVisible_2 = false;

							et_mima_2
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
					}

					break;
			}
		}
	});
	

	btn_next_step_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doRequest();

			}
		});	
}
	private void setIsVisibleClickListener(OnClickListener listener) {
		img_kejian_1.setOnClickListener(listener);
		img_kejian_2.setOnClickListener(listener);
	}
	
	/**
	 * Checks the pattern on the first field, then that both trimmed fields are equal; the first
	 * failure shows one toast and nothing is sent. Because of the trim, "abc123" and "abc123 "
	 * count as equal, so if "abc123" passes the pattern it is what gets sent.
	 */
	private void doRequest() {
	
		newpassword = et_mima_1.getText().toString().trim();

		if (!Regex.passwordPattern.matcher(newpassword).matches()) {
			toast(R.string.psd_invalid);
		} else if (!isPsdEqual()) {
			ToastUtils.showToast(getActivity(),R.string.psd_error);
		} else {

			ApplicationContext.asyncWork(new Runnable() {
				
				@Override
				public void run() {
					String error = null;
					try {
						// The account is identified only by the stored auth string, read inside
						// the Runnable when the request runs.
						String authString = PreferenceManage.getAuthString();
						JanitorServices.getUserService().resetPassword(authString,newpassword);
						handler.sendEmptyMessage(MSG_SUCCESS);
						return;
					} catch (Exception e) {
						e.printStackTrace();
						// Falls back to toString when the exception carries no message.
						error = e.getMessage() != null ? e.getMessage() : e.toString();
					}
					// Reached only when the try block threw, since success returns first.
					handler.obtainMessage(MSG_FAILURE, error).sendToTarget();
				}
			});
		}
	}

	/**
	 * Bound to the Looper of the thread that constructs the fragment; handleMessage touches views
	 * and the activity there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SUCCESS) {
				onSuccess();
			} else if (msg.what == MSG_FAILURE) {
				// Skips the toast when the fragment has been detached.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	
	/**
	 * Requires attachment to MobileAuthActivity because of the cast; the activity field and the
	 * stored preference both get the same trimmed new password.
	 */
	private void onSuccess() {
		MobileAuthActivity.password = newpassword;
		PreferenceManage.setPassword(newpassword);
		((MobileAuthActivity) getActivity()).forwardToThird();
	}
	
	private boolean hasPassword() {
		return !TextUtils.isEmpty(et_mima_1.getText().toString().trim());
	}

	private boolean hasRepeatPassword() {
		return !TextUtils.isEmpty(et_mima_2.getText().toString().trim());
	}

	private boolean isPsdEqual() {
		return et_mima_1.getText().toString().trim()
				.equals(et_mima_2.getText().toString().trim());
	}

	/**
	 * Checks presence only; pattern and equality are left to doRequest.
	 */
	private boolean isNextStepCilckable() {
		return hasPassword() && hasRepeatPassword();
	}
	
	/**
	 * Whether each field currently shows plain text; both begin false, so the first click on
	 * either toggle reveals it.
	 */
	boolean IsVisible_1 = false;
	boolean IsVisible_2 = false;
}
