/*
 * Wraps the employer discovery screen: three title tabs, a content container and a pull-to-refresh
 * DragListView. init looks up the widgets from the inflated layout. Callers then register one
 * shared title listener, a refresh listener and an item listener, and call changeTitleStyle to
 * highlight the picked title. Loading data is left to the caller through getListView.
 */
package com.raldalor.jianzhitong.view.main.company;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.main.MainView;

/**
 *
 * 雇主的推荐
 */
public class CompanyDiscoveryFragmentView extends MainView {

	private LinearLayout contentLayout;

	/**
	 * Code handed to DragListView together with the refresh listener; it is used only there.
	 */
	private static final int DISCOVERY = 0x6a;

	private DragListView  listView;

	private TextView[] textView_title;

	public CompanyDiscoveryFragmentView(Context context) {
		super(context, R.layout.activity_en_discovery);
		init();
	}

	private void init() {
		textView_title = new TextView[3];
		textView_title[0] = (TextView) findViewById(R.id.tv_recommended);
		textView_title[1] = (TextView) findViewById(R.id.tv_student);
		textView_title[2] = (TextView) findViewById(R.id.tv_pretty);
		contentLayout = (LinearLayout) findViewById(R.id.content);
		listView = (DragListView) findViewById(R.id.list);
	}

	public LinearLayout getContentLayout() {
		return contentLayout;
	}

	public DragListView getListView() {
		return listView;
	}


	/**
	 * One listener covers all three titles, so it has to distinguish them by the clicked view.
	 */
	public void setTitleClickListener(View.OnClickListener listener) {
		textView_title[0].setOnClickListener(listener);
		textView_title[1].setOnClickListener(listener);
		textView_title[2].setOnClickListener(listener);


	}

	/**
	 * Marks title i as selected in the main colour and turns j and k white. Callers pass the
	 * indices 0, 1 and 2 in some order, e.g. (1, 0, 2) highlights the second title. Each index
	 * must be in 0..2.
	 */
	public void changeTitleStyle(int i, int j, int k) {

		textView_title[i].setSelected(true);
		textView_title[i].setTextColor(context.getResources().getColor(R.color.main_color));
		textView_title[j].setSelected(false);
		textView_title[j].setTextColor(Color.WHITE);
		textView_title[k].setSelected(false);
		textView_title[k].setTextColor(Color.WHITE);
	}
	
	public void setRefreshListener(DragListView.OnRefreshLoadingMoreListener listener) {
		listView.setOnRefreshListener(listener, DISCOVERY);
	}
	
	public void setListViewItemListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
}
