/*
 * Builds the registration screen and hands the caller the chosen role as a number, the two
 * password entries, and hooks for the back, agreement and finish clicks. Each change of the
 * agreement checkbox enables or disables the finish button, and checking the values is left to the
 * caller.
 */
package com.raldalor.jianzhitong.view.main.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;

/**
 * 获取身份类
 * 
 * 
 */
public class RegisterView extends MainView {
	private RelativeLayout back;
	private TextView tv_title;
	private Button btn_finish;
	private TextView tv_user_agreement;
	private RadioGroup rp_role;
	private EditText et_password;
	private EditText et_repassword;
	private CheckBox checkBox;
	// 自定义实现常量
	private final int COLOR_ABLE = Color.parseColor("#0baffe");// 按钮可以点击时的颜色

	public RegisterView(Context context) {
		// init runs after super, which is given the layout whose view ids init looks up.
		super(context, R.layout.activity_regist);
		// 初始化控件
		init();
	}

	private void init() {
		back = (RelativeLayout) findViewById(R.id.main_top_quit);
		btn_finish = (Button) findViewById(R.id.finish);
		tv_title = (TextView) findViewById(R.id.main_top_title);
		tv_title.setText(context.getResources().getString(R.string.user_regist));
		tv_user_agreement = (TextView) findViewById(R.id.user_agreement);
		// setFlags replaces all of the paint's flags with the underline flag, so the agreement
		// text reads as a link.
		tv_user_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		rp_role = (RadioGroup) findViewById(R.id.role);
		et_password = (EditText) findViewById(R.id.password);
		et_repassword = (EditText) findViewById(R.id.repassword);
		checkBox = (CheckBox) findViewById(R.id.read);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The enabled state and the color change together, so the button's look matches
				// whether a click reaches the finish listener.
				if (!isChecked) {
					btn_finish.setEnabled(false);
					btn_finish.setBackgroundColor(Color.LTGRAY);
				} else {
					btn_finish.setEnabled(true);
					btn_finish.setBackgroundColor(COLOR_ABLE);
				}
			}
		});
	}

	public void setBackClickListener(View.OnClickListener listener) {
		back.setOnClickListener(listener);
	}

	/**
	 * 
	 * @return 1为兼职者，2为企业，未选择为0
	 */
	public int getRole() {
		// With nothing checked, getCheckedRadioButtonId returns -1, which matches neither id and
		// yields 0.
		int checked = rp_role.getCheckedRadioButtonId();
		if (checked == R.id.parttimer)
			return 1;
		if (checked == R.id.company)
			return 2;
		return 0;
	}

	public String getPassword() {
		// This returns the text as typed, without trimming, so leading or trailing spaces count as
		// part of the password.
		return et_password.getText().toString();
	}

	public String getRePassword() {
		return et_repassword.getText().toString();
	}

	public void setUserAgreementClickListener(View.OnClickListener listener) {
		tv_user_agreement.setOnClickListener(listener);
	}

	public void setFinishListener(View.OnClickListener listener) {
		btn_finish.setOnClickListener(listener);
	}
}
