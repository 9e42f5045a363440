/*
 * Shows the company's followed part-timers, page by page, in a drag list. loadData fetches page 0
 * and replaces the list; loadMoreData fetches page currentPage + 1 and appends it. Both run on a
 * worker thread and deliver their result through FollowingListHandler, which calls onDataRetreived
 * or onMoreDataRetreived on the main thread. currentPage moves forward only when a page actually
 * arrives, so a failed load-more asks for the same page again.
 */
package com.raldalor.jianzhitong.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseEnActivity;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.model.dataobject.Parttimer;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.main.common.NoContentView;
import com.raldalor.jianzhitong.view.main.company.FollowingListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业收藏的兼职者，分页加载；点击进入 ParttimerInfoActivity，返回后重新加载（可能已取消收藏）。
 */
public class FollowingListActivity extends BaseEnActivity {

	private static final int MSG_NETWORK_ERROR = 1;
	private static final int MSG_DATA_RETREIVED = 2;
	private static final int MSG_MORE_DATA_RETREIVED = 3;
	/**
	 * Page size sent with every request.
	 */
	private static final int limit = 30;

	private FollowingListHandler handler;
	private FollowingListView followingListView;
	private List<Parttimer> parttimerList = new ArrayList<Parttimer>();
	/**
	 * Number of the last page loaded. A refresh resets it to 0.
	 */
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new FollowingListHandler(this);
		followingListView = new FollowingListView(this);
		setContentView(followingListView.getView());
		bindTop(getResources().getString(R.string.my_collection));
		init();
		loadData();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void init() {
		followingListView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
			@Override
			public void onRefresh() {
				loadData();
			}

			@Override
			public void onLoadMore() {
				loadMoreData();
			}
		});
		followingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表第一行是刷新头
				Parttimer parttimer = parttimerList.get(position - 1);
				// Because of the header row, tapping position 1 opens parttimerList item 0.
				Intent intent = new Intent(FollowingListActivity.this, ParttimerInfoActivity.class);
				intent.putExtra(ParttimerInfoActivity.ARG_PARTTIMER_ID_INT, parttimer.getUser_id());
				// ParttimerInfoActivity 返回时结果码为 1
				startActivityForResult(intent, 1);
			}
		});
	}

	private void loadData() {
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					List<Parttimer> result = Services.getParttimerService().getFollowing(0, limit);
					handler.obtainMessage(MSG_DATA_RETREIVED, result).sendToTarget();
				} catch (Exception e) {
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});
	}

	private void onDataRetreived(List<Parttimer> result) {
		// A refresh starts over: the page goes back to 0 and the list is replaced rather than
		// merged.
		currentPage = 0;
		parttimerList = result;
		LinearLayout contentLayout = followingListView.getContentLayout();
		contentLayout.removeAllViews();
		// A null or empty result shows the no-content view in place of the list.
		if (parttimerList == null || parttimerList.size() == 0) {
			contentLayout.addView(new NoContentView(context,
					getResources().getString(R.string.company_no_collection), contentLayout));
		} else {
			contentLayout.addView(followingListView.getListView());
			followingListView.loadData(parttimerList);
		}
	}

	private void loadMoreData() {
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					// Asks for the page after the last one loaded: after two load-mores
					// currentPage is 2, so this requests page 3.
					List<Parttimer> result = Services.getParttimerService().getFollowing(currentPage + 1, limit);
					handler.obtainMessage(MSG_MORE_DATA_RETREIVED, result).sendToTarget();
				} catch (Exception e) {
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});
	}

	private void onMoreDataRetreived(List<Parttimer> result) {
		currentPage += 1;
		// Appends to the same list the view already holds, so loadMoreData receives the full
		// accumulated list.
		parttimerList.addAll(result);
		followingListView.loadMoreData(parttimerList);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 triggers a reload; any other result leaves the list unchanged.
		if (resultCode == 1) {
			loadData();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private static class FollowingListHandler extends BaseHandler<FollowingListActivity> {

		protected FollowingListHandler(FollowingListActivity activity) {
			super(activity);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			FollowingListActivity activity = getActivity();
			if (activity != null) {
				if (msg.what == MSG_NETWORK_ERROR) {
					activity.toast(R.string.network_error);
				} else if (msg.what == MSG_DATA_RETREIVED) {
					activity.onDataRetreived((List<Parttimer>) msg.obj);
				} else if (msg.what == MSG_MORE_DATA_RETREIVED) {
					activity.onMoreDataRetreived((List<Parttimer>) msg.obj);
				}
			}
		}
	}
}
