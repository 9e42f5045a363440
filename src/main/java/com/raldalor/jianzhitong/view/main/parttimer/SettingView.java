/*
 * Inflates the settings menu from activity_user_settting. It has five rows (about, user agreement,
 * feedback, logout, check update) and a back button. All five rows share one click listener, so
 * the handler must tell them apart by view id. The back button gets its own listener.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;

/**
 * 用户设置主界面
 */
public class SettingView extends MainView {

	private ImageButton btn_back;// 返回按钮
	private RelativeLayout btn_application_intro;// 关于软件的设置控件
	private RelativeLayout btn_userAgreement;// 用户协议设置现
	private RelativeLayout btn_feedBack;// 用户反馈与建议设置现
	private RelativeLayout btn_logout;// 退出登录设置线
	private RelativeLayout btn_checkUpdate;// 检查软件版本设置线

	/**
	 * 实例化一个设置主界面，并初始化界面控件
	 */
	public SettingView(Context context) {
		super(context, R.layout.activity_user_settting);
		init();
	}
	
	/**
	 * 初始化控件
	 */
	private void init(){
		btn_back = (ImageButton) findViewById(R.id.btn_back_setting);
		btn_application_intro = (RelativeLayout) findViewById(R.id.about);
		btn_userAgreement = (RelativeLayout) findViewById(R.id.user_agreement);
		btn_feedBack = (RelativeLayout) findViewById(R.id.suggestion);
		btn_logout = (RelativeLayout) findViewById(R.id.logout);
		btn_checkUpdate = (RelativeLayout) findViewById(R.id.update_version);
	}
	
	/**
	 * The ids to switch on are R.id.about, user_agreement, suggestion, logout and update_version.
	 */
	public void setClickListener(View.OnClickListener l) {
		btn_application_intro.setOnClickListener(l);
		btn_userAgreement.setOnClickListener(l);
		btn_feedBack.setOnClickListener(l);
		btn_logout.setOnClickListener(l);
		btn_checkUpdate.setOnClickListener(l);
	}

	/**
	 * Kept apart from setClickListener so back handling does not need an id check.
	 */
	public void setBackListener(View.OnClickListener l) {
		btn_back.setOnClickListener(l);
	}
}
