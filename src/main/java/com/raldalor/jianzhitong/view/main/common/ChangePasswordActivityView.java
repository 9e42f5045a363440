/*
 * Change-password screen with a field for the old password and two fields for the new one, each
 * with a tappable area that toggles masking. The view only exposes hooks: callers attach
 * TextWatchers and click listeners, query isNextStepCilckable and isPsdEqual, and call
 * changeButtonStatus to enable the confirm button. The confirm button starts disabled and
 * unselected until a caller enables it.
 */
package com.raldalor.jianzhitong.view.main.common;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;

public class ChangePasswordActivityView extends MainView {
	
	private EditText et_old_mima;//旧密码
	private TextView tv_forget_password;//忘记密码
	
	private EditText et_new_mima_1;//新密码1
	private EditText et_new_mima_2;//新密码2
	
	private RelativeLayout rl_kejian_1;//可见1
	private RelativeLayout rl_kejian_2;//可见2
	private RelativeLayout rl_kejian_3;//可见3
	
	private Button confirm_the_change;//确认按钮
	
	private ImageView btn_back;
	
	
	
	public ChangePasswordActivityView(Context context) {
		super(context, R.layout.activity_update_password);
		init();
	}
	
	
	private void init(){
		et_old_mima = (EditText) findViewById(R.id.et_old_mima);
		
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		
		et_new_mima_1 = (EditText) findViewById(R.id.et_new_mima_1);
		
		et_new_mima_2 = (EditText) findViewById(R.id.et_new_mima_2);
		
		rl_kejian_1 = (RelativeLayout) findViewById(R.id.rl_kejian_1);
		rl_kejian_2 = (RelativeLayout) findViewById(R.id.rl_kejian_2);
		rl_kejian_3 = (RelativeLayout) findViewById(R.id.rl_kejian_3);
		
		confirm_the_change = (Button) findViewById(R.id.confirm_the_change);
		// Selected and enabled are kept in step here and in changeButtonStatus, so the button's
		// look matches whether it accepts clicks.
		confirm_the_change.setSelected(false);
		confirm_the_change.setEnabled(false);
		
		btn_back = (ImageView) findViewById(R.id.btn_back);
	}
	
	
	public void setBackClickListener(View.OnClickListener listener){
		btn_back.setOnClickListener(listener);
	}
	
	public void addOldPasswordChangeListener(TextWatcher textWatcher){
		et_old_mima.addTextChangedListener(textWatcher);
	}
	
	/**
	 * Typical use: from a TextWatcher, pass isNextStepCilckable() so the button turns on only when
	 * all three fields hold text.
	 */
	public void changeButtonStatus(boolean bool){
		confirm_the_change.setSelected(bool);
		confirm_the_change.setEnabled(bool);
	}
	
	
	public void setForgetPasswordClickListener(View.OnClickListener listener){
		tv_forget_password.setOnClickListener(listener);
	}
	
	
	
	public void addFirstNewPasswordChangeListener(TextWatcher textWatcher){
		et_new_mima_1.addTextChangedListener(textWatcher);
	}
	
	public void addSecondNewPasswordChangeListener(TextWatcher textWatcher){
		et_new_mima_2.addTextChangedListener(textWatcher);
	}
	
	
	public void setFirstEyeClickListener(View.OnClickListener listener){
		rl_kejian_1.setOnClickListener(listener);
	}
	
	public void setSecondEyeClickListener(View.OnClickListener listener){
		rl_kejian_2.setOnClickListener(listener);
	}
	
	public void setThirdEyeClickListener(View.OnClickListener listener){
		rl_kejian_3.setOnClickListener(listener);
	}


	/**
	 * true shows the characters as typed and false masks them. The same rule holds for the two
	 * new-password fields below.
	 */
	public void changeOldPasswordStatus(boolean bool){
		if(bool){
			et_old_mima.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}else{
			et_old_mima.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}
	
	
	public void changeFirstNewPasswordStatus(boolean bool){
		if(bool){
			et_new_mima_1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}else{
			et_new_mima_1.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}
	
	
	public void changeSecondNewPasswordStatus(boolean bool){
		if(bool){
			et_new_mima_2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}else{
			et_new_mima_2.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}
	
	
	public void setConfirmClickListener(View.OnClickListener listener){
		confirm_the_change.setOnClickListener(listener);
	}
	

	private boolean hasOldPassword(){
		String old_password = et_old_mima.getText().toString().trim();
		return !TextUtils.isEmpty(old_password);
	}
	
	
	private boolean hasNewPassword(){
		String new_password = et_new_mima_1.getText().toString().trim();
		return !TextUtils.isEmpty(new_password);
	}
	
	private boolean hasRepeatNewPassword(){
		String repeat_new_password = et_new_mima_2.getText().toString().trim();
		return !TextUtils.isEmpty(repeat_new_password);
	}
	
	/**
	 * Each field is trimmed before the emptiness check, so a field holding only spaces counts as
	 * empty and keeps this false.
	 */
	public boolean isNextStepCilckable() {
		return hasOldPassword() && hasNewPassword() && hasRepeatNewPassword();
	}

	
	/**
	 * Compares trimmed text, so "abc " and "abc" count as equal. An empty pair also counts as
	 * equal, so call isNextStepCilckable first to rule that case out.
	 */
	public boolean isPsdEqual(){
		String new_password_1 = et_new_mima_1.getText().toString().trim();
		String new_password_2 = et_new_mima_2.getText().toString().trim();
		return new_password_1.equals(new_password_2);
	}
	
	
	/**
	 * Returns the raw, untrimmed text, unlike the checks above, so any surrounding spaces reach
	 * the caller.
	 */
	public String getOldPasswordInEditText(){
		return et_old_mima.getText().toString();
	}
	
	public String getNewPasswordInEditText(){
		return et_new_mima_1.getText().toString();
	}
	
}
