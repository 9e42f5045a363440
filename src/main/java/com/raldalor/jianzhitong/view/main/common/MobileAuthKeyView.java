/*
 * Screen for entering the verification code sent to a phone. init binds the widgets, sets the
 * title from a string resource, starts with the resend button disabled and makes the clear icon
 * empty the code field. The hosting screen supplies back, next and resend listeners, drives the
 * hint text, the resend label and the resend button state through the setters, and reads the code
 * with getAuthKey.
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

public class MobileAuthKeyView extends MainView {
	private TextView tv_title;
	private TextView tv_hint;
	private EditText et_code;
	private RelativeLayout back;
	private Button btn_resend;
	private Button btn_next;
	private ImageView iv_clear_code;// clear the auth-key string button

	public MobileAuthKeyView(Context context) {
		super(context, R.layout.receive_code);
		init();
	}

	private void init() {
		back = (RelativeLayout) findViewById(R.id.main_top_quit);
		tv_title = (TextView) findViewById(R.id.main_top_title);
		tv_hint = (TextView) findViewById(R.id.code_hint);
		et_code = (EditText) findViewById(R.id.code);
		iv_clear_code = (ImageView) findViewById(R.id.clear_code);
		btn_resend = (Button) findViewById(R.id.resend);
		btn_next = (Button) findViewById(R.id.next);
		tv_title.setText(context.getResources().getString(R.string.phone_code));
		// Resend stays disabled until the host calls setBtnEnabled(true); while it is disabled,
		// the listener set with setResendListener does not fire.
		btn_resend.setEnabled(false);
		iv_clear_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_code.setText("");
			}
		});
	}

	public void setBackClickListener(View.OnClickListener listener) {
		back.setOnClickListener(listener);
	}

	public void setNextListener(View.OnClickListener listener) {
		btn_next.setOnClickListener(listener);
	}

	public void setResendListener(View.OnClickListener listener) {
		btn_resend.setOnClickListener(listener);
	}

	// set the text message above the auth-key edit text
	public void setHintText(String str) {
		tv_hint.setText(str);
	}

	// set the resend button text message
	public void setResendText(String str) {
		btn_resend.setText(str);
	}
	//set the state(enabled or disabled) of btn_resend
	public void setBtnEnabled(Boolean b) {
		btn_resend.setEnabled(b);
	}

	// get the auth-key which the user fill into the edit text
	public String getAuthKey() {
		// Surrounding whitespace is trimmed; an empty field gives an empty string.
		return et_code.getText().toString().trim();
	}
}
