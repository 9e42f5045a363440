/*
 * Builds the screen where the user picks a publishing option. It finds the widgets in the layout,
 * makes the customer-service text open the phone dialer, and shows a company-verification hint
 * chosen by the status passed to the constructor. The caller attaches the back and forward
 * listeners after construction. The three option rows share one forward listener, so that listener
 * must tell them apart by the clicked view.
 */
package com.raldalor.jianzhitong.view.main.company;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;

public class SelectPublishView extends MainView {

	private ImageButton btn_back;
	private RelativeLayout rl_geren, rl_company, rl_platform;
	private TextView tv_kefu;
	/**
	 * Only the values 1, 2 and 3 change the screen. Any other value leaves the hint and the image
	 * as the layout defines them.
	 */
	private int status;
	private TextView tv_verify_hint;
	private ImageView iv;
	public SelectPublishView(Context context, int status ) {
		super(context, R.layout.activity_select_publish_style);
		this.status = status;
		init();
	}

	private void init() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		rl_geren = (RelativeLayout) findViewById(R.id.rl_1);
		rl_company = (RelativeLayout) findViewById(R.id.rl_2);
		rl_platform = (RelativeLayout) findViewById(R.id.rl_3);
		tv_verify_hint = (TextView) findViewById(R.id.tv_verify_hint);
		iv=(ImageView) findViewById(R.id.iv);
		tv_kefu=(TextView) findViewById(R.id.tv_5);
		
		//拨打客服电话
		tv_kefu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The number is read from the text currently shown, so empty or blank text makes
				// the tap do nothing.
				String phoneNum = tv_kefu.getText().toString().trim();
				if (!TextUtils.isEmpty(phoneNum)) {
					String tel = "tel:" + phoneNum;
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(tel));
					// resolveActivity returns null when no installed app handles ACTION_DIAL.
					// Skipping startActivity in that case avoids an ActivityNotFoundException.
					if (intent.resolveActivity(context.getPackageManager()) != null) {
						context.startActivity(intent);
					}
				}
				
			}
		});
		//设置企业认证提示
		switch (status) {
		case 1:
			// In each status case the hint is shown and the image is hidden (GONE), so the image
			// gives up its space to the hint.
			tv_verify_hint.setVisibility(View.VISIBLE);
			tv_verify_hint.setText("(您还未通过公司认证)");
			iv.setVisibility(View.GONE);
			break;
		case 2:
			tv_verify_hint.setVisibility(View.VISIBLE);
			tv_verify_hint.setText("(正在进行公司认证，请等待)");
			iv.setVisibility(View.GONE);
			break;
		case 3:
			tv_verify_hint.setVisibility(View.VISIBLE);
			tv_verify_hint.setText("(认证被拒绝，请重新认证)");
			iv.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	public void setBackClickListener(View.OnClickListener listener) {
		btn_back.setOnClickListener(listener);
	}

	/**
	 * The same listener is given to all three rows, so it should branch on v.getId().
	 */
	public void setForwardListener(View.OnClickListener listener) {
		rl_geren.setOnClickListener(listener);
		rl_company.setOnClickListener(listener);
		rl_platform.setOnClickListener(listener);
	}
}
