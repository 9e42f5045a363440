/*
 * Collects a nickname, gender, password with confirmation and an optional invite code, registers
 * the account, then moves the host activity to its third step. Text watchers and the agreement
 * toggle enable the next button only while every field holds non-blank text and the agreement is
 * checked; format and match checks wait for the click. A click runs doRequest, which hands the
 * register call to ApplicationContext.asyncWork and reports back through handler with message
 * codes. Success chains into checkInviteCode, and either an empty code or a finished upload ends
 * in registSuccess, which writes the password into MobileAuthActivity and calls forwardToThird.
 */
package com.raldalor.jianzhitong.activity.common;

import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.PreferenceManage;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.service.InviteService;
import com.raldalor.jianzhitong.util.Regex;
import com.raldalor.service.user.dto.UserRegisterDto;

public class MobileAuthFragmentSecond extends BaseUserFragment {

	/**
	 * Message codes for handler; each async step posts one, so the next step runs from
	 * handleMessage rather than from inside the Runnable.
	 */
	private static final int MSG_REGIST_SUCCESS = 0;
	private static final int MSG_REGIST_FAILURE = 1;
	private static final int MSG_AUTH_SUCCESS = 2;
	
	private ImageView img_nan, img_nv, user_agreement;
	private RelativeLayout rl_nan, rl_nv, rl_check, img_kejian_1, img_kejian_2 ;

	private EditText et_nicheng, et_mima_1, et_mima_2,et_invite_code;
	private Button btn_next_step_2;
	private LinearLayout ll_invitecode;
	private TextView tv_user_agreement;

	/**
	 * Copied from the views in doRequest before the Runnable is handed off, so the register call
	 * reads these fields rather than the views.
	 */
	private String username, password;
	/**
	 * Set in doRequest to 1 when img_nan is selected, otherwise 0.
	 */
	private int gender;
	/**
	 * Copy of MobileAuthActivity.source. 0 shows the invite code row with one progress image, 1
	 * hides the row and uses another, and any other value leaves the layout's defaults.
	 */
	private int index;

	/**
	 * Basic information to create the user's account.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup contianer,
			Bundle saveInstanceState) {
		View view = inflater.inflate(R.layout.mobile_auth_fragment_second,
				contianer, false);
		
		et_nicheng = (EditText) view.findViewById(R.id.et_nicheng);

		img_nan = (ImageView) view.findViewById(R.id.img_nan);
		// img_nan starts selected, so gender is 1 unless the user picks rl_nv.
		img_nan.setSelected(true);
		img_nv = (ImageView) view.findViewById(R.id.img_nv);
		et_mima_1 = (EditText) view.findViewById(R.id.et_mima_1);
		et_mima_2 = (EditText) view.findViewById(R.id.et_mima_2);

		img_kejian_1 = (RelativeLayout) view.findViewById(R.id.img_kejian_1);
		img_kejian_2 = (RelativeLayout) view.findViewById(R.id.img_kejian_2);
		user_agreement = (ImageView) view.findViewById(R.id.img_check);
		// Starts checked to match the initial true of UserAgreementClick.
		user_agreement.setSelected(true);
		btn_next_step_2 = (Button) view.findViewById(R.id.btn_next_step_2);

		rl_nan = (RelativeLayout) view.findViewById(R.id.rl_nan);
		rl_nv = (RelativeLayout) view.findViewById(R.id.rl_nv);
		rl_check = (RelativeLayout) view.findViewById(R.id.rl_check);
		tv_user_agreement = (TextView) view.findViewById(R.id.tv_user_agreement);
		ImageView iv_jindu = (ImageView) view.findViewById(R.id.iv_jindu);

		ll_invitecode = (LinearLayout) view.findViewById(R.id.invitecode);
		et_invite_code = (EditText) view.findViewById(R.id.et_invite_code);

		// Disabled until isNextStepCilckable holds; the watchers and the agreement toggle turn it
		// back on.
		btn_next_step_2.setSelected(false);
		btn_next_step_2.setEnabled(false);
		index = MobileAuthActivity.source;
		switch (index) {
		case 0:
			ll_invitecode.setVisibility(View.VISIBLE);
			iv_jindu.setImageResource(R.drawable.zhucezhanghao_jindutiao_2);
			break;
		case 1:
			ll_invitecode.setVisibility(View.GONE);
			iv_jindu.setImageResource(R.drawable.xiugaimima_jindutiao_2);
			break;
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Each of the three watchers re-evaluates on every edit. For example, with both passwords
		// filled and the agreement checked, typing a nickname enables the button, and replacing
		// any field with spaces disables it again because the checks trim.
		et_nicheng.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (isNextStepCilckable()) {
					btn_next_step_2.setSelected(true);
					btn_next_step_2.setEnabled(true);
				} else {
					btn_next_step_2.setSelected(false);
					btn_next_step_2.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		et_mima_1.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (isNextStepCilckable()) {
					btn_next_step_2.setSelected(true);
					btn_next_step_2.setEnabled(true);
				} else {
					btn_next_step_2.setSelected(false);
					btn_next_step_2.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_mima_2.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (isNextStepCilckable()) {
					btn_next_step_2.setSelected(true);
					btn_next_step_2.setEnabled(true);
				} else {
					btn_next_step_2.setSelected(false);
					btn_next_step_2.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Radio-style pair: each click selects one image and clears the other. Gender is read from
		// img_nan.isSelected only when the request is sent.
		setGenderClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.rl_nan:
					img_nan.setSelected(true);
					img_nv.setSelected(false);
					break;
				case R.id.rl_nv:
					img_nv.setSelected(true);
					img_nan.setSelected(false);
					break;
				}
			}

		});
		
		// Toggles plain-text display for each password field; IsVisible_1 and IsVisible_2 hold the
		// state, and the clicked view's selected state mirrors it.
		setIsVisibleClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.img_kejian_1:
					if (IsVisible_1 == false) {
						v.setSelected(true);
						IsVisible_1 = true;
						// HideReturnsTransformationMethod shows the typed characters;
						// PasswordTransformationMethod masks them again.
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
						v.setSelected(false);
						IsVisible_2 = false;
						et_mima_2
								.setTransformationMethod(PasswordTransformationMethod
										.getInstance());
					}
					break;
				}
			}
		});
		
		// Flips UserAgreementClick and the checkbox image, then recomputes the button, since the
		// agreement is part of isNextStepCilckable.
		setUserAgreementClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (UserAgreementClick == false) {
					user_agreement.setSelected(true);
					UserAgreementClick = true;
					if (isNextStepCilckable()) {
						btn_next_step_2.setSelected(true);
						btn_next_step_2.setEnabled(true);
					} else {
						btn_next_step_2.setSelected(false);
						btn_next_step_2.setEnabled(false);
					}
				} else {
					user_agreement.setSelected(false);
					UserAgreementClick = false;
					if (isNextStepCilckable()) {
						btn_next_step_2.setSelected(true);
						btn_next_step_2.setEnabled(true);
					} else {
						btn_next_step_2.setSelected(false);
						btn_next_step_2.setEnabled(false);
					}
				}
			}
		});

		tv_user_agreement.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), UserAgreement.class);
				startActivity(intent);
			}
		});
		
		btn_next_step_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doRequest();
			}
		});	
		
	}
	
	private void setGenderClickListener(OnClickListener listener) {
		rl_nan.setOnClickListener(listener);
		rl_nv.setOnClickListener(listener);
	}
	
	private void setUserAgreementClickListener(OnClickListener listener) {
		rl_check.setOnClickListener(listener);
	}
	
	private void setIsVisibleClickListener(OnClickListener listener) {
		img_kejian_1.setOnClickListener(listener);
		img_kejian_2.setOnClickListener(listener);
	}
	
	/**
	 * Validates in a fixed order and stops at the first failure with a single toast: nickname
	 * pattern, then password pattern, then equality of the two trimmed passwords. For example, if
	 * "abc123" passes the pattern but the repeat field holds "abc124", isPsdEqual fails and
	 * psd_error is shown without any request.
	 */
	private void doRequest() {
		username = et_nicheng.getText().toString().trim();
		password = et_mima_1.getText().toString().trim();
		if (!Regex.nicknamePattern.matcher(username).matches()) {
			toast(R.string.nickname_error);
		} else if (!Regex.passwordPattern.matcher(password).matches()) {
			toast(R.string.psd_invalid);
		} else if (!isPsdEqual()) {
			toast(R.string.psd_error);
		} else {
			if(img_nan.isSelected()){
				gender = 1;	
			}else{
				gender = 0;
			}
			// The Runnable touches no views; it builds the DTO from the copied fields and the
			// stored auth string and reports only through handler.
			ApplicationContext.asyncWork(new Runnable() {
				
				@Override
				public void run() {
					String error = null;
					try {
						UserRegisterDto dto = new UserRegisterDto();
						dto.setGender(gender);
						dto.setAuthKey(PreferenceManage.getAuthString());
						dto.setNickName(username);
						dto.setPassword(password);
						// On success the return skips the failure post, so each run sends exactly
						// one message.
						JanitorServices.getUserService().register(dto);
						handler.sendEmptyMessage(MSG_REGIST_SUCCESS);
						return;
					} catch (Exception e) {
						e.printStackTrace();
						// Uses getMessage when present, otherwise toString, so an exception
						// without a message still yields readable text for the toast.
						error = e.getMessage() != null ? e.getMessage() : e.toString();
					}
					handler.obtainMessage(MSG_REGIST_FAILURE, error).sendToTarget();
				}
			});
		}
	}
	
	/**
	 * Runs only after registration has succeeded. An empty or all-space code goes straight to
	 * registSuccess; otherwise the upload runs through asyncWork, and an exception from it is only
	 * printed.
	 */
	private void checkInviteCode(){
		final String invite_code = et_invite_code.getText().toString().trim();
		if(TextUtils.isEmpty(invite_code)){
			registSuccess();
		}else{
			ApplicationContext.asyncWork(new Runnable() {
				
				@Override
				public void run() {
					try {
						InviteService inviteService = new InviteService();
						inviteService.uploadInviteCode(invite_code);
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// continue whether or not the invite code upload succeeded
						handler.sendEmptyMessage(MSG_AUTH_SUCCESS);
					}
				}
			});
		}
	}
	
	/**
	 * Created with the no-argument Handler constructor while the fragment is constructed, so
	 * handleMessage runs on that thread's Looper, where views and the activity are touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REGIST_SUCCESS) {
				//注册成功后校验邀请码
				checkInviteCode();
			} else if(msg.what == MSG_AUTH_SUCCESS){
				//邀请码处理完后进入下一步
				registSuccess();
			} else if (msg.what == MSG_REGIST_FAILURE) {
				// Skips the failure toast when the fragment is no longer attached.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	
	/**
	 * Requires the fragment to be attached to MobileAuthActivity because of the cast. It rereads
	 * et_mima_1 rather than the password field, which gives the same trimmed text unless the field
	 * was edited meanwhile.
	 */
	private void registSuccess() {
		MobileAuthActivity.password = et_mima_1.getText().toString().trim();
		((MobileAuthActivity) getActivity()).forwardToThird();
	}
	
	private boolean hasNickname() {
		return !TextUtils.isEmpty(et_nicheng.getText().toString().trim());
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
	 * Checks only that trimmed text is present and the agreement is checked; pattern and equality
	 * checks run in doRequest.
	 */
	private boolean isNextStepCilckable() {
		return hasNickname() && hasPassword() && hasRepeatPassword()
				&& UserAgreementClick;
	}
	
	/**
	 * Whether each password field currently shows plain text; both start false, so the first click
	 * on either toggle reveals it.
	 */
	boolean IsVisible_1 = false;
	boolean IsVisible_2 = false;
	
	/**
	 * Starts true to match user_agreement being selected in onCreateView; read by
	 * isNextStepCilckable.
	 */
	boolean UserAgreementClick = true;

}
