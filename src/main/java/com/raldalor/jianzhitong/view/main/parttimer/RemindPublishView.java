/*
 * Shows the prompt to complete the user's profile, with a button to start and a label for the
 * completed percentage; the owner attaches the button listener and sets the percentage.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;

/**
 * 提醒完成用户信息界面
 */
public class RemindPublishView extends MainView {
	
	private Button btn_gotoCompleteInfo;// 开始完善资料
	private TextView tv_perOfInfoComplete;// 资料完善的百分比
	
	/**
	 * 实例化一个“REMIND”界面并初始化里面的控件
	 */
	public RemindPublishView(Context context){
		super(context, R.layout.activity_user_remindcompleteinfo);
		init();
	}
	
	/**
	 * 初始化控件
	 */
	private void init(){
		btn_gotoCompleteInfo = (Button) findViewById(R.id.btn_gotoCompleteInfo);
		tv_perOfInfoComplete = (TextView) findViewById(R.id.tv_perOfInfoComplete);
	}
	
	public void setGotoListener(View.OnClickListener l){
		btn_gotoCompleteInfo.setOnClickListener(l);
	}

	public void initPercentOfInfoCompleted(int per) {
		// Adds a percent sign without clamping, so 75 shows "75%" and 120 shows "120%".
		tv_perOfInfoComplete.setText(String.valueOf(per)+"%");
	}
}
