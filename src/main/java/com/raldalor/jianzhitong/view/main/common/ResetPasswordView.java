/*
 * Builds the set-password screen: a new-password field and a repeat field, each with an icon that
 * empties it, plus back and finish hooks that the caller attaches. The getters trim whitespace,
 * and comparing or submitting the two entries is left to the caller.
 */
package com.raldalor.jianzhitong.view.main.common;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;

/**
 * 重置密码，设置密码
 * 
 * 
 */
public class ResetPasswordView extends MainView {
	private RelativeLayout back;
	private EditText et_newpassword;
	private EditText et_renewpassword;
	private ImageView iv_clear_password;
	private ImageView iv_clear_repassword;

	private TextView tv_title;
	private Button btn_finish;

	public ResetPasswordView(Context context) {
		super(context, R.layout.activity_findpassword);
		// 初始化控件
		init();
	}

	private void init() {
		back = (RelativeLayout) findViewById(R.id.main_top_quit);
		btn_finish = (Button) findViewById(R.id.finish);
		tv_title = (TextView) findViewById(R.id.main_top_title);
		// The title comes from a string resource rather than from the layout.
		tv_title.setText(context.getResources().getString(
				R.string.password_set));
		et_newpassword = (EditText) findViewById(R.id.password);
		et_renewpassword = (EditText) findViewById(R.id.repassword);
		iv_clear_password = (ImageView) findViewById(R.id.clear_password);
		iv_clear_repassword = (ImageView) findViewById(R.id.clear_repassword);
		// 设置监听器
		iv_clear_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this field is emptied; the repeat field keeps its text.
				et_newpassword.setText("");
			}
		});
		iv_clear_repassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_renewpassword.setText("");
			}
		});
	}

	public void setBackClickListener(View.OnClickListener listener) {
		back.setOnClickListener(listener);
	}

	/**
	 * 获取新密码
	 * 
	 * @return 新密码
	 */
	public String getPassword() {
		// The value is trimmed, so "  abc1 " comes back as "abc1", and a field holding only spaces
		// yields an empty string.
		return et_newpassword.getText().toString().trim();
	}

	public String getRePassword() {
		return et_renewpassword.getText().toString().trim();
	}

	public void setFinishListener(View.OnClickListener listener) {
		btn_finish.setOnClickListener(listener);
	}
}
