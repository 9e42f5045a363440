/*
 * Confirmation screen shown after a certification request, with one link whose click handler the
 * caller supplies through setBackListener.
 */
package com.raldalor.jianzhitong.view.main.company;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;

public class RequestAduitCompleteView extends MainView {

	private TextView tv_back_to_login;

	public RequestAduitCompleteView(Context context) {
		super(context, R.layout.activity_certify_success);
		init();
	}

	private void init() {
		tv_back_to_login = (TextView) findViewById(R.id.back_to_login);
	}

	public void setBackListener(View.OnClickListener listener) {
		tv_back_to_login.setOnClickListener(listener);
	}
}
