/*
 * Shows the company's published jobs in a DragListView that supports refresh and load-more, plus a
 * button for creating a new job. loadData replaces the list and ends a refresh, while loadMoreData
 * appends and ends a load-more. loadMoreData needs loadData to have run first, since only loadData
 * creates the adapter.
 */
package com.raldalor.jianzhitong.view.main.company;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raldalor.jianzhitong.Constant;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.dataobject.Job;
import com.raldalor.jianzhitong.view.adapter.PublishedListAdapter;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.main.MainView;

import java.util.List;

public class CompanyPublishView extends MainView {
	/**
	 * Mode code passed to DragListView.setOnRefreshListener.
	 */
	private static final int MANAGE = 200;

	private DragListView dragListView;
	private LinearLayout contentLayout;
	private ImageView iv_create;

	private PublishedListAdapter listAdapter;

	public CompanyPublishView(Context ctx) {
		super(ctx, R.layout.activity_en_publish);

		init();
	}

	private void init() {
		contentLayout = (LinearLayout) findViewById(R.id.content);
		dragListView = (DragListView) findViewById(R.id.dlv_main);
		iv_create = (ImageView) findViewById(R.id.new_create);
	}

	public void setOnCreateListener(View.OnClickListener listener) {
		iv_create.setOnClickListener(listener);
	}

	public LinearLayout getContentLayout() {
		return contentLayout;
	}

	public DragListView getListView() {
		return dragListView;
	}

	/**
	 * The first call creates the adapter with the work style and status images; later calls reload
	 * its data. Either way the adapter is set again, then the refresh indicator is finished.
	 */
	public void loadData(List<Job> data) {
		if (listAdapter == null) {
			listAdapter = new PublishedListAdapter(context, data,
					Constant.getWorkStyleImages(),
					Constant.getWorkStatusImages(), false);
			dragListView.setAdapter(listAdapter);
		} else {
			listAdapter.reloadData(data);
			dragListView.setAdapter(listAdapter);
		}
		listAdapter.notifyDataSetChanged();
		dragListView.onRefreshComplete();
	}

	/**
	 * Appends to the adapter built by loadData, so it throws NullPointerException if loadData was
	 * never called.
	 */
	public void loadMoreData(List<Job> data) {
		listAdapter.addData(data);
		listAdapter.notifyDataSetChanged();
		dragListView.onLoadMoreComplete(false);
	}

	public void setOnRefreshListener(DragListView.OnRefreshLoadingMoreListener listener) {
		dragListView.setOnRefreshListener(listener, MANAGE);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		dragListView.setOnItemClickListener(listener);
	}
}
