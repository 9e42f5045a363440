/*
 * Phone-number entry screen. init binds the field, the back area, the next button and the clear
 * icon, sets the title from a string resource and makes the clear icon empty the field. The host
 * attaches back and next listeners and reads the number through getPhone.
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

public class MobileAuthView extends MainView {

	private TextView tv_title;
	private EditText et_phone;
	private RelativeLayout back;
	private Button btn_next;
	private ImageView iv_clear_phone;// clear the phone string button

	public MobileAuthView(Context context) {
		super(context, R.layout.activity_fill_phone);
		init();
	}

	private void init() {
		et_phone = (EditText) findViewById(R.id.phone);
		tv_title = (TextView) findViewById(R.id.main_top_title);
		back = (RelativeLayout) findViewById(R.id.main_top_quit);
		btn_next = (Button) findViewById(R.id.next);
		iv_clear_phone = (ImageView) findViewById(R.id.clear_phone);
		tv_title.setText(context.getResources().getString(R.string.fill_phone));
		iv_clear_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_phone.setText("");
			}
		});
	}

	public void setBackClickListener(View.OnClickListener listener) {
		back.setOnClickListener(listener);
	}

	public void setNextListener(View.OnClickListener listener) {
		btn_next.setOnClickListener(listener);
	}

	public String getPhone() {
		// Surrounding whitespace is trimmed; an empty field yields an empty string, not null.
		return et_phone.getText().toString().trim();
	}

}
