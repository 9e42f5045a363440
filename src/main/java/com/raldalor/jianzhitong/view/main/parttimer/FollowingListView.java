/*
 * Lists the companies the user follows in a pull-to-refresh list with load-more. loadData replaces
 * the list contents and ends a refresh, while loadMoreData appends a page and ends a load-more.
 * The owner supplies the refresh, item-click and back handlers.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.dataobject.Company;
import com.raldalor.jianzhitong.view.adapter.CompanyAdapter;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.main.MainView;

import java.util.List;

public class FollowingListView extends MainView {

	/**
	 * Passed to the list together with the refresh listener.
	 */
	private int COLLECTIONLISTKEY = 900;

	private DragListView list_companyCollection;
	private LinearLayout contentLayout;
	private CompanyAdapter adapter;
	private ImageButton btn_back;

	public FollowingListView(Context context) {
		super(context, R.layout.activity_user_collection);
		this.init();
	}
	
	private void init() {
		this.list_companyCollection = (DragListView) this
				.findViewById(R.id.list_companyCollection);
		this.contentLayout = (LinearLayout) findViewById(R.id.content);
		this.btn_back = (ImageButton) findViewById(R.id.btn_back);
	}

	public LinearLayout getContentLayout() {
		return contentLayout;
	}

	public DragListView getListView() {
		return list_companyCollection;
	}

	/**
	 * The first call creates the adapter; later calls reload its data and attach it again. Either
	 * way the list is told its refresh has finished.
	 */
	public void loadData(List<Company> companyList) {
		if (this.adapter == null) {
			this.adapter = new CompanyAdapter(context, companyList);
			this.list_companyCollection.setAdapter(adapter);
		} else {
			adapter.reloadData(companyList);
			this.list_companyCollection.setAdapter(adapter);
		}
		this.adapter.notifyDataSetChanged();
		list_companyCollection.onRefreshComplete();
	}

	/**
	 * Expects loadData to have run first, since the adapter only exists after that. The new rows
	 * are appended to the current ones rather than replacing them.
	 */
	public void loadMoreData(List<Company> companyList) {
		adapter.addData(companyList);
		adapter.notifyDataSetChanged();
		list_companyCollection.onLoadMoreComplete(false);
	}

	public void setBackListener(View.OnClickListener listener) {
		this.btn_back.setOnClickListener(listener);
	}

	public void setListClickListener(AdapterView.OnItemClickListener listener) {
		list_companyCollection.setOnItemClickListener(listener);
	}

	public void setOnRefreshListener(
			DragListView.OnRefreshLoadingMoreListener refreshListener) {
		list_companyCollection.setOnRefreshListener(refreshListener,
				COLLECTIONLISTKEY);
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

}
