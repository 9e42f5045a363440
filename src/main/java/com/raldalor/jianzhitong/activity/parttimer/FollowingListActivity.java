/*
 * Lists the companies the user follows, page by page, and opens CompanyInfoActivity for a tapped
 * row. Loads run through ApplicationContext.asyncWork and report back as message codes to
 * FollowingListHandler, which calls onDataRetreived or onMoreDataRetreived on the UI thread. A
 * first-page load rebuilds the content area through initListener; load-more appends to companyList
 * and advances currentPage. When CompanyInfoActivity returns result 1, the first page is loaded
 * again so that follow changes appear.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.model.dataobject.Company;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.main.common.NoContentView;
import com.raldalor.jianzhitong.view.main.parttimer.FollowingListView;

import java.util.List;

public class FollowingListActivity extends BaseUserActivity {

	private static final int MSG_NETWORK_ERROR = 1;
	private static final int MSG_DATA_RETREIVED = 2;
	private static final int MSG_MORE_DATA_RETREIVED = 3;
	private FollowingListHandler handler;
	private FollowingListView followingListView;
	/**
	 * Last page shown: reset to 0 on each first-page load and increased only after a successful
	 * load-more.
	 */
	private int currentPage;
	private NoContentView noContentView;
	/**
	 * Set from the worker thread by loadData and extended by loadMoreData; it stays null until the
	 * first load succeeds.
	 */
	private List<Company> companyList;
	/**
	 * Page size passed to every getFollowing call.
	 */
	private static int limit = 30;

	private static class FollowingListHandler extends
			BaseHandler<FollowingListActivity> {

		protected FollowingListHandler(FollowingListActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			FollowingListActivity activity = this.getActivity();
			if (activity != null) {
				if (msg.what == MSG_NETWORK_ERROR) {
					activity.toast(R.string.network_error);
				} else if (msg.what == MSG_DATA_RETREIVED) {
					activity.onDataRetreived();
				} else if (msg.what == MSG_MORE_DATA_RETREIVED) {
					activity.onMoreDataRetreived();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new FollowingListHandler(FollowingListActivity.this);
		followingListView = new FollowingListView(FollowingListActivity.this);
		setContentView(followingListView.getView());
		followingListView.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		loadData();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Runs after every successful first-page load and rebuilds the content area. The back listener
	 * is also attached in onCreate, so it works before any load succeeds.
	 */
	public void initListener() {
		followingListView.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		LinearLayout contentLayout = followingListView.getContentLayout();
		// A null or empty list shows the no_follow_hint placeholder instead of the list view.
		if (companyList == null || companyList.size() == 0) {
			contentLayout.removeAllViews();
			noContentView = new NoContentView(
					context,
					context.getResources().getString(R.string.no_follow_hint),
					contentLayout);
			contentLayout.addView(noContentView);
		} else {
			contentLayout.removeAllViews();
			contentLayout.addView(followingListView.getListView());
			followingListView.loadData(companyList);
			followingListView
					.setListClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {

							// Row positions run one ahead of list indexes, so position 1 opens
							// companyList.get(0).
							Company company = companyList.get(arg2 - 1);

							Intent intent = new Intent(FollowingListActivity.this.context,
									CompanyInfoActivity.class);

							Bundle bundle = new Bundle();
							bundle.putSerializable("company", company);
							intent.putExtras(bundle);

							// Request code 1; onActivityResult checks only the result code.
							startActivityForResult(intent, 1);
						}
					});

			followingListView
					.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {

						@Override
						public void onRefresh() {
							loadData();
						}

						@Override
						public void onLoadMore() {
							loadMoreData();
						}
					});
		}
	}
	
	private void loadData() {
		ApplicationContext.asyncWork(new Runnable() {

			@Override
			public void run() {
				try {
					// Replaces the list reference from the worker thread; the UI thread then
					// rebuilds the content from it.
					companyList = Services.getCompanyService().getFollowing(0,
							limit);
					handler.sendEmptyMessage(MSG_DATA_RETREIVED);
				} catch (Exception e) {
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});
	}

	private void onDataRetreived() {
		currentPage = 0;
		initListener();
	}

	private void loadMoreData() {
		ApplicationContext.asyncWork(new Runnable() {

			@Override
			public void run() {
				try {
					// Appends to companyList directly on the worker thread before the UI thread is
					// told. With currentPage at 2, page 3 is requested. If the fetch throws,
					// nothing is appended and currentPage is unchanged, so the next load-more asks
					// for the same page.
					companyList.addAll(Services.getCompanyService()
							.getFollowing(currentPage + 1, limit));
					handler.sendEmptyMessage(MSG_MORE_DATA_RETREIVED);
				} catch (Exception e) {
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});
	}

	/**
	 * The counter advances only here, after the page has been added, and the view then gets the
	 * grown list.
	 */
	private void onMoreDataRetreived() {
		currentPage += 1;
		followingListView.loadMoreData(companyList);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both ways of leaving CompanyInfoActivity set result 1, so returning from it reloads the
		// first page and resets currentPage.
		if (resultCode == 1) {
			loadData();
		}
	}
}
