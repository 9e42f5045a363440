/*
 * Holds the employer's published-jobs screen: a create button, a content container and a
 * DragListView backed by PublishedListAdapter. Callers register refresh and item listeners, then
 * push results in: loadData for the first page or a refresh, loadMoreData for each further page,
 * and loadNoMoreData once paging ends. Each of these also tells the DragListView that its refresh
 * or load-more step has finished.
 */
package com.raldalor.jianzhitong.view.main.company;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.adapter.PublishedListAdapter;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.main.MainView;
import com.raldalor.service.job.vo.JobInfo;

import java.util.List;

/**
 *
 * 发布管理的UI
 */
public class CompanyJobManageView extends MainView {

	private LinearLayout contentLayout;

	/**
	 * Code handed to DragListView together with the refresh listener; it is used only there.
	 */
	private static final int MANAGE = 0x64;

	private LinearLayout iv_create;

	private DragListView dragListView;

	private PublishedListAdapter listAdapter;
	
	
	public CompanyJobManageView(Context context) {
		super(context, R.layout.activity_en_publish);
		init();
	}

	private void init() {
		contentLayout = (LinearLayout) findViewById(R.id.content);
		dragListView = (DragListView) findViewById(R.id.dlv_main);
		iv_create = (LinearLayout) findViewById(R.id.create);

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
	 * The adapter is created on the first call and reused afterwards, with reloadData swapping its
	 * contents; onRefreshComplete runs either way.
	 */
	public void loadData(List<JobInfo> jobs) {
		if(listAdapter == null){
			listAdapter = new PublishedListAdapter(context, jobs, false);
			dragListView.setAdapter(listAdapter);
		} else {
			listAdapter.reloadData(jobs);
		}
		dragListView.onRefreshComplete();
	}
	
	public void loadMoreData(List<JobInfo> jobs) {
		// Nothing happens until loadData has created the adapter, and in that case
		// onLoadMoreComplete is not called either. Passing false tells the list more pages may
		// follow, unlike the true passed in loadNoMoreData.
		if(listAdapter != null) {
			listAdapter.addData(jobs);
			listAdapter.notifyDataSetChanged();
			dragListView.onLoadMoreComplete(false);
		}
	}
	
	public void loadNoMoreData(){
		dragListView.onLoadMoreComplete(true);
	}
	
	public void setOnRefreshListener(DragListView.OnRefreshLoadingMoreListener listener) {
		dragListView.setOnRefreshListener(listener, MANAGE);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		dragListView.setOnItemClickListener(listener);
	}
	
}
