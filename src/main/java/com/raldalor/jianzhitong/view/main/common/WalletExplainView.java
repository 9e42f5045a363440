/*
 * Wallet explanation screen whose hotline label dials its own text when tapped; the back button's
 * listener comes from the caller.
 */
package com.raldalor.jianzhitong.view.main.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;

public class WalletExplainView extends MainView {

	private ImageButton back;
	private TextView tv_kefu;
	
	public WalletExplainView(Context context) {
		super(context, R.layout.activity_wallet_explain);
		init();
	}
	
	private void init(){
		back = (ImageButton) findViewById(R.id.btn_back);
		tv_kefu = (TextView) findViewById(R.id.tv_kefu_call);
	
		tv_kefu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The number is whatever the label shows, and blank text does nothing. ACTION_DIAL
				// opens the dialer prefilled rather than placing the call. resolveActivity skips
				// the start when no app can handle the intent, which avoids
				// ActivityNotFoundException.
				String phoneNumber = tv_kefu.getText().toString().trim();
				if(!TextUtils.isEmpty(phoneNumber)){
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:" + phoneNumber);
					intent.setData(data);
					if(intent.resolveActivity(context.getPackageManager()) != null){
						context.startActivity(intent);
					}
				}
			}
		});
		
	}
	
	public void setBackListener(View.OnClickListener listener){
		back.setOnClickListener(listener);
	}
}
