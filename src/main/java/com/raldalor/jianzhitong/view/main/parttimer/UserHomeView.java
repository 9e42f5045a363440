package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.main.MainView;

/**
 * 用户首页界面
 * 
 */
public class UserHomeView extends MainView {
	// 列表刷新时使用的标识
	private static final int HOME_JOB = 203;

	private LinearLayout contentLayout;

	private DragListView listView;// 列表

	// 构造函数
	public UserHomeView(Context context) {
		super(context, R.layout.activity_user_home);
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		listView = (DragListView) findViewById(R.id.list);
		contentLayout = (LinearLayout) findViewById(R.id.content);
	}

	/**
	 * 设置列表的刷新事件监听
	 * 
	 * @param lis
	 *            事件监听类
	 */
	public void setOnRefreshListener(DragListView.OnRefreshLoadingMoreListener lis) {
		// The listener is registered with HOME_JOB (203) as this list's refresh identifier. A
		// listener shared with other lists can tell this one apart by it.
		listView.setOnRefreshListener(lis, HOME_JOB);
	}

	public DragListView getListView() {
		return listView;
	}

	public LinearLayout getContentLayout() {
		return contentLayout;
	}

	/**
	 * Item clicks go straight to the DragListView, so any index offsets it adds are the listener's
	 * to handle.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

}
