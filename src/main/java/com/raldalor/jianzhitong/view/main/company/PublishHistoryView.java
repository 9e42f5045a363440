/*
 * Shows a company's published jobs in a DragListView that supports pull-to-refresh and load-more.
 * The caller registers the refresh and item click listeners, then feeds it pages of jobs. loadData
 * replaces the list and ends the refresh state, while loadMoreData appends a page and ends the
 * load-more state. The adapter is created on the first loadData call, so loadData must run before
 * loadMoreData.
 */
package com.raldalor.jianzhitong.view.main.company;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.raldalor.jianzhitong.Constant;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.dataobject.Job;
import com.raldalor.jianzhitong.view.adapter.PublishedListAdapter;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.main.MainView;

import java.util.List;

public class PublishHistoryView extends MainView {

	/**
	 * Passed as the second argument of DragListView.setOnRefreshListener together with the
	 * caller's listener.
	 */
	private static final int HISTORY = 400;
	private DragListView dragListView;
	private PublishedListAdapter listAdapter;
	private LinearLayout contentLayout;

	public PublishHistoryView(Context context) {
		super(context, R.layout.activity_en_history_publish);
		init();
	}

	private void init() {
		dragListView = (DragListView) findViewById(R.id.dlv_main);
		contentLayout = (LinearLayout) findViewById(R.id.content);
	}
	
	public LinearLayout getContentLayout() {
		return contentLayout;
	}

	/**
	 * The first call builds the adapter and later calls reuse it through reloadData. Both paths
	 * set the adapter on the list again and close the refresh indicator.
	 */
	public void loadData(List<Job> publishedList) {
		if (listAdapter == null) {
			listAdapter = new PublishedListAdapter(context, publishedList, Constant.getWorkStyleImages(), null, true);
		} else {
			listAdapter.reloadData(publishedList);
		}
		dragListView.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();
		dragListView.onRefreshComplete();
	}

	/**
	 * Appends to the existing adapter, which stays null until loadData has run once.
	 */
	public void loadMoreData(List<Job> publishedList) {
		listAdapter.addData(publishedList);
		listAdapter.notifyDataSetChanged();
		dragListView.onLoadMoreComplete(false);
	}

	public void setOnRefreshListener(DragListView.OnRefreshLoadingMoreListener listener) {
		dragListView.setOnRefreshListener(listener, HISTORY);
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		dragListView.setOnItemClickListener(onItemClickListener);
	}
	
}
