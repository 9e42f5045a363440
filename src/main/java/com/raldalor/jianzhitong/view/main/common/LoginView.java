/*
 * Wraps the login layout by binding the phone and password fields and the login, forgot-password
 * and register buttons. The hosting screen attaches a click listener to each button and reads the
 * entered credentials; setUser pre-fills the account and moves focus to the password field.
 */
package com.raldalor.jianzhitong.view.main.common;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;

public class LoginView extends MainView {
	private EditText et_user;
	private EditText et_password;
	private Button btn_login;
	private Button btn_forgetPassword;
	private Button btn_regist;
	public LoginView(Context context) {
		super(context,R.layout.activity_login_2);
		init();
	}
	
	
	private void init(){
		et_user=(EditText)findViewById(R.id.phone);
		et_password=(EditText)findViewById(R.id.password);
		btn_login=(Button)findViewById(R.id.login);
		btn_forgetPassword=(Button)findViewById(R.id.forget);
		btn_regist=(Button)findViewById(R.id.regist);
	}
	
	public void setLoginListener(View.OnClickListener listener){
		btn_login.setOnClickListener(listener);
	}
	
	public void setForgetPasswordListener(View.OnClickListener listener){
		btn_forgetPassword.setOnClickListener(listener);
	}
	public void setRegisterListener(View.OnClickListener listener){
		btn_regist.setOnClickListener(listener);
	}
	
	public void setUser(String user){
		this.et_user.setText(user);
		et_password.requestFocus();
	}
	
	/**
	 * Returns the text exactly as typed with no trimming, unlike the phone and code views.
	 */
	public String getUser(){
		return this.et_user.getText().toString();
	}
	
	public String getPassword(){
		return this.et_password.getText().toString();
	}
	
	
	

}
