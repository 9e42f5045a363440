/*
 * Complaint screen that uses the job title passed in as its title and collects four reason
 * checkboxes plus free text. The owner wires the send and back buttons, then reads the choices
 * through getCheckedItem and getInput when sending.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;

/**
 * 投诉界面
 */
public class ComplainView extends MainView {

	private ImageButton btn_back_cv;
	private CheckBox cb_resona, cb_resonb, cb_resonc, cb_resond;
	private Button btn_send;
	private TextView tv_title;
	private EditText edit_complain_content;
	private String jobTitle;
	private boolean[] ck = new boolean[4];

	public ComplainView(Context context, String jobTitle) {
		super(context, R.layout.activity_user_complains);
		// Must be stored before init, because init writes it into the title view.
		this.jobTitle = jobTitle;
		this.init();
	}

	private void init() {
		btn_back_cv = (ImageButton) findViewById(R.id.btn_back_cv);
		btn_send = (Button) findViewById(R.id.btn_send);
		edit_complain_content = (EditText) findViewById(R.id.edit_complain_content);
		tv_title = (TextView) findViewById(R.id.message_back);
		tv_title.setText(jobTitle);
		cb_resona = (CheckBox) findViewById(R.id.cb_a);
		cb_resonb = (CheckBox) findViewById(R.id.cb_b);
		cb_resonc = (CheckBox) findViewById(R.id.cb_c);
		cb_resond = (CheckBox) findViewById(R.id.cb_d);
	}

	public void setSendListener(View.OnClickListener listener) {
		btn_send.setOnClickListener(listener);
	}

	public void setBackListener(View.OnClickListener listener) {
		btn_back_cv.setOnClickListener(listener);
	}

	public Button getSendButton() {
		return btn_send;
	}

	/**
	 * Copies the four checkbox states into ck in order a to d, so index 0 is cb_a and index 3 is
	 * cb_d. The same array is refilled and returned on each call, so an earlier result changes
	 * when this runs again.
	 */
	public boolean[] getCheckedItem() {
		if (cb_resona.isChecked())
			ck[0] = true;
		else
			ck[0] = false;
		if (cb_resonb.isChecked())
			ck[1] = true;
		else
			ck[1] = false;
		if (cb_resonc.isChecked())
			ck[2] = true;
		else
			ck[2] = false;
		if (cb_resond.isChecked())
			ck[3] = true;
		else
			ck[3] = false;
		return ck;
	}

	public String getInput() {
		return edit_complain_content.getText().toString();
	}
}
