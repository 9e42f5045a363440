/*
 * Builds the password step of user registration: two password fields, each with a clear icon,
 * whose values the getters return trimmed. It attaches no back or finish listeners of its own.
 */
package com.raldalor.jianzhitong.view.main.common;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;

public class UserRegistView extends MainView {
	private EditText et_user_password;
	private EditText et_user_repassword;
	private ImageView iv_clear_user_password;
	private ImageView iv_clear_user_repassword;

	public UserRegistView(Context context) {
		super(context, R.layout.activity_user_regist);
		init();
	}

	private void init() {
		et_user_password = (EditText) findViewById(R.id.password);
		iv_clear_user_password = (ImageView) findViewById(R.id.clear_password);
		et_user_repassword = (EditText) findViewById(R.id.repassword);
		iv_clear_user_repassword = (ImageView) findViewById(R.id.clear_repassword);
		// One listener serves both icons and picks the field to empty by the clicked view's id;
		// any other id does nothing.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.clear_password:
					et_user_password.setText("");
					break;
				case R.id.clear_repassword:
					et_user_repassword.setText("");
					break;
				}
			}

		};
		iv_clear_user_password.setOnClickListener(listener);
		iv_clear_user_repassword.setOnClickListener(listener);
	}

	public String getPassword() {
		// Trimming keeps leading and trailing spaces from reaching the caller.
		return et_user_password.getText().toString().trim();
	}

	public String getRePassword() {
		return et_user_repassword.getText().toString().trim();
	}

}
