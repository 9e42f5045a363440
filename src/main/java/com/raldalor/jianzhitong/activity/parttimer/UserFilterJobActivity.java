/*
 * Shows a filtered, paged list of jobs. The three filter values from UserFilterJobView become a
 * JobCriteria, and the job service is queried through ApplicationContext.asyncWork. Results come
 * back only as FilterJobHandler messages, so every list and layout change runs in handleMessage. A
 * refresh or a filter change reloads page 0 and replaces the list, while load-more asks for the
 * page after currentPage and appends to it. criteria, jobCriteriaItem and the three filter lists
 * are reused fields rebuilt on each query, so initCriteria must create them before the first
 * loadData.
 */
package com.raldalor.jianzhitong.activity.parttimer;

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
import com.raldalor.jianzhitong.model.local.LocalServices;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.view.adapter.PublishedListAdapter;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.main.common.NoContentView;
import com.raldalor.jianzhitong.view.main.parttimer.UserFilterJobView;
import com.raldalor.service.job.dto.JobCriteria;
import com.raldalor.service.job.dto.JobCriteriaItem;
import com.raldalor.service.job.vo.JobInfo;

import java.util.ArrayList;
import java.util.List;

public class UserFilterJobActivity extends BaseUserActivity {

	private static final int MSG_NETWORK_ERROR = 1;
	private static final int MSG_DATA_RETREIVED = 2;
	private static final int MSG_MORE_DATA_RETREIVED = 3;
	private static final int MSG_NO_MORE_DATA_RETREIVED = 4;

	/**
	 * Page size sent with every query; pages are numbered from 0.
	 */
	private static final int limit = 30;
	/**
	 * Index of the last page shown. A refresh resets it to 0, and only a load-more that returns
	 * rows raises it, e.g. after two non-empty load-mores it is 2 and the next request asks for
	 * page 3.
	 */
	private int currentPage;

	private List<JobInfo> jobList;
	/**
	 * Holds the last load-more result between the worker and handleMessage so that
	 * completeLoadMore can append it.
	 */
	private List<JobInfo> moreItems;

	private LinearLayout contentLayout;
	private DragListView listView;
	private UserFilterJobView userFilterJobView;
	private FilterJobHandler handler;
	private PublishedListAdapter jobListAdapter;

	private JobCriteria criteria;
	private JobCriteriaItem jobCriteriaItem;
	private List<JobCriteriaItem> criteriaItemList;

	/**
	 * Reused by setJobCriteria and cleared before each query, so filters from an earlier request
	 * never carry over.
	 */
	private List<Integer> dutyList = new ArrayList<Integer>();
	private List<Long> regionList = new ArrayList<Long>();
	private List<Integer> payoffList = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new FilterJobHandler(this);

		// If the region lookup throws, a toast is shown and the view is still built, with a null
		// region array.
		String[] regionArray = null;
		try {
			regionArray = LocalServices.getRegionService().getAllSecondRegion(ApplicationContext.getCityLoaction());
		} catch (Exception e) {
			toast("获取地区失败");
		}

		userFilterJobView = new UserFilterJobView(this, regionArray);
		setContentView(userFilterJobView.getView());

		initListener();
		// Must run before loadData, because setJobCriteria writes into the objects created here.
		initCriteria();
		loadData();
	}

	private void initCriteria() {
		criteria = new JobCriteria();
		jobCriteriaItem = new JobCriteriaItem();
		criteriaItemList = new ArrayList<JobCriteriaItem>();
	}

	private void initListener() {
		contentLayout = userFilterJobView.getContentLayout();
		listView = userFilterJobView.getListView();

		userFilterJobView.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		userFilterJobView.setListListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				Bundle bundle = new Bundle();
				// The clicked position is shifted down by one before indexing jobList, so row 1
				// opens jobList[0].
				bundle.putLong("jobId", jobList.get(postion - 1).getId());
				bundle.putInt("source", 2);
				forward(JobInfoActivity.class, bundle);
			}
		});

		userFilterJobView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {

			@Override
			public void onRefresh() {
				loadData();
			}

			@Override
			public void onLoadMore() {
				loadMoreData();
			}
		});

		userFilterJobView.setFilterJobListener(new UserFilterJobView.FilterJobListener() {

			@Override
			public void filterJob() {
				// Dropping the adapter makes completeRefresh build a new one instead of reloading
				// the old one.
				jobListAdapter = null;
				loadData();
			}
		});

	}

	private void loadData() {
		ApplicationContext.asyncWork(new Runnable() {

			@Override
			public void run() {
				// Filters are read when the request runs, so a refresh uses whatever the view
				// shows at that moment.
				int[] filters = userFilterJobView.getFilters();
				try {
					setJobCriteria(filters, 0);
					jobList = JanitorServices.getJobService().getByCriteria(criteria);
					handler.sendEmptyMessage(MSG_DATA_RETREIVED);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});
	}

	/**
	 * Maps filters[0], [1] and [2] to duty, region and payoff; a value of 0 or less adds nothing,
	 * which leaves that list empty. Example: {3, 0, 5} gives duty [3], region [] and payoff [5].
	 * The state list is rebuilt with 1 and 2 on every call.
	 */
	private void setJobCriteria(int[] filters, int currentPage) {
		criteria.setLimit(limit);
		criteria.setPage(currentPage);

		dutyList.clear();
		regionList.clear();
		payoffList.clear();

		if (filters[0] > 0) {
			dutyList.add(filters[0]);
		}

		if (filters[1] > 0) {
			// The int region id is widened to long through its decimal string, e.g. 12 becomes
			// 12L.
			regionList.add(Long.parseLong(String.valueOf(filters[1])));
		}

		if (filters[2] > 0) {
			payoffList.add(filters[2]);
		}

		List<Integer> stateList = new ArrayList<Integer>();
		stateList.add(1);
		stateList.add(2);

		jobCriteriaItem.setState(stateList);
		jobCriteriaItem.setDuty(dutyList);
		jobCriteriaItem.setRegion(regionList);
		jobCriteriaItem.setPayoff(payoffList);

		// Clearing first keeps exactly one criteria item in the list, however many queries have
		// run.
		criteriaItemList.clear();
		criteriaItemList.add(jobCriteriaItem);
		criteria.setCriteriaItems(criteriaItemList);
	}

	private void onDataRetreived() {
		currentPage = 0;
		completeRefresh();
	}

	private void completeRefresh() {
		// A null or empty result replaces the content with a NoContentView; otherwise the list
		// view is put back into the content layout.
		if (jobList == null || jobList.size() == 0) {
			contentLayout.removeAllViews();
			NoContentView noContentView = new NoContentView(context, context.getResources().getString(R.string.no_jz_hint), contentLayout);
			contentLayout.addView(noContentView);
		} else {
			contentLayout.removeAllViews();
			contentLayout.addView(listView);

			if (jobListAdapter == null) {
				jobListAdapter = new PublishedListAdapter(context, jobList, false);
				listView.setAdapter(jobListAdapter);
			} else {
				jobListAdapter.reloadData(jobList);
			}
			listView.onRefreshComplete();
		}

	}

	private void loadMoreData() {
		ApplicationContext.asyncWork(new Runnable() {

			@Override
			public void run() {
				int[] filters = userFilterJobView.getFilters();
				try {
					setJobCriteria(filters, currentPage + 1);
					moreItems = JanitorServices.getJobService().getByCriteria(criteria);

					// An empty page leaves currentPage unchanged, so the next load-more asks for
					// the same page again.
					if (moreItems.size() == 0) {
						handler.sendEmptyMessage(MSG_NO_MORE_DATA_RETREIVED);
					} else {
						handler.sendEmptyMessage(MSG_MORE_DATA_RETREIVED);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});
	}

	private void onMoreDataRetreived() {
		currentPage++;
		completeLoadMore();
	}

	private void onNoMoreDataRetrived() {
		if (jobListAdapter != null) {
			jobListAdapter.notifyDataSetChanged();
		}
		// true is passed only on this empty-page path; the other load-more completions pass false.
		listView.onLoadMoreComplete(true);
	}

	private void completeLoadMore() {
		// Appends only once a first page has loaded and an adapter exists; onMoreDataRetreived has
		// already raised currentPage.
		if (jobList != null) {
			if (jobListAdapter != null) {
				jobListAdapter.addData(moreItems);
				jobListAdapter.notifyDataSetChanged();
			}
			listView.onLoadMoreComplete(false);
		}
	}

	private void onNetworkError() {
		toast("网络连接失败");
		// Both refresh and load-more are ended, because the error message does not say which
		// request failed.
		listView.onRefreshComplete();
		listView.onLoadMoreComplete(false);
	}

	@Override
	protected void onDestroy() {
		// Pending messages are removed so that no callback touches the list after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private static class FilterJobHandler extends BaseHandler<UserFilterJobActivity> {

		protected FilterJobHandler(UserFilterJobActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages are dropped when getActivity() returns null.
			UserFilterJobActivity activity = getActivity();
			if (activity != null) {
				if (msg.what == MSG_DATA_RETREIVED) {
					activity.onDataRetreived();
				} else if (msg.what == MSG_MORE_DATA_RETREIVED) {
					activity.onMoreDataRetreived();
				} else if (msg.what == MSG_NO_MORE_DATA_RETREIVED) {
					activity.onNoMoreDataRetrived();
				} else if (msg.what == MSG_NETWORK_ERROR) {
					activity.onNetworkError();
				}
			}
		}
	}
}
