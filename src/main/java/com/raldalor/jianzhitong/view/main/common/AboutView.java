/*
 * Wraps the about screen: the constructor inflates the layout, stores userId and then fills the
 * version label and three intro texts. The intro strings come from one of two string sets chosen
 * by userId. Callers then attach back and share click handling through the two setters.
 */
package com.raldalor.jianzhitong.view.main.common;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;

public class AboutView extends MainView {
	private ImageButton btn_back;
	private TextView tv_intro_1,tv_intro_2,tv_intro_3,tv_version_name;
	private ImageView iv_share;
	private int userId;
	
	public AboutView(Context context,int userId) {
		super(context,R.layout.about);
		this.userId = userId;
		// Runs after userId is stored because init reads it to pick the intro strings.
		init();
	}
	
	private void init(){
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_intro_1 = (TextView) findViewById(R.id.application_intro_1);
		tv_intro_2 = (TextView) findViewById(R.id.application_intro_2);
		tv_intro_3 = (TextView) findViewById(R.id.application_intro_3);
		iv_share = (ImageView) findViewById(R.id.share);
		/***调用版本号**/
		tv_version_name = (TextView)findViewById(R.id.version_name);
		tv_version_name.setText("V1.1.7");
		Resources res = context.getResources();
		// Only 1 and 2 pick a string set; any other value leaves the three intro views with
		// whatever text the layout gives them.
		if(userId == 1){
			tv_intro_1.setText(res.getString(R.string.user_application_intro_1));
			tv_intro_2.setText(res.getString(R.string.user_application_intro_2));
			tv_intro_3.setText(res.getString(R.string.user_application_intro_3));
		}else if(userId == 2){
			tv_intro_1.setText(res.getString(R.string.en_application_intro_1));
			tv_intro_2.setText(res.getString(R.string.en_application_intro_2));
			tv_intro_3.setText(res.getString(R.string.en_application_intro_3));
		}
	}
	
	/**
	 * Handling is left to the caller; this class only exposes the button found in init.
	 */
	public void setBackClickListener(View.OnClickListener listener){
		btn_back.setOnClickListener(listener);
	}
	
	/**
	 * The share image acts as a clickable view; the caller supplies the action.
	 */
	public void setOnShareListener(View.OnClickListener listener){
		iv_share.setOnClickListener(listener);
	}
	
	
	
	
	
}
