/*
 * Shows the bottom navigation bar from activity_user_main with three rows (search, home, user
 * centre); one shared listener receives all three clicks and tells them apart by id.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;

/**
 * 主页面界面
 * 
 */
public class UserMainView extends MainView {

	// 3个按钮，分别为搜索，首页，用户
	private RelativeLayout rl_search, rl_home, rl_center;

	// 构造函数
	public UserMainView(Context context) {
		super(context, R.layout.activity_user_main);
		init();
	}

	// 初始化控件
	private void init() {
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		rl_home = (RelativeLayout) findViewById(R.id.rl_home);
		rl_center = (RelativeLayout) findViewById(R.id.rl_center);
	}

	/**
	 * 设置三个按钮的单击监听
	 * @param l 监听处理事件
	 */
	public void setClickListener(View.OnClickListener l) {
		// The handler tells the rows apart by R.id.rl_search, rl_center and rl_home.
		rl_search.setOnClickListener(l);
		rl_center.setOnClickListener(l);
		rl_home.setOnClickListener(l);
	}

}
