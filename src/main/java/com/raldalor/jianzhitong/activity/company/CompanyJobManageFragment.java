/*
 * Shows the current employer's published jobs in a pull-to-refresh list and pages in more on
 * demand. Each network query runs through ApplicationContext.asyncWork and reports back by a
 * message code to the handler, which then updates the view on the thread that created it. A full
 * load stores page 0 in publishedJobList and rebuilds the content area, and a load-more stores the
 * next page in more and appends it. The shared JobCriteria must be built before the first load,
 * because both loaders only change its page number.
 */
package com.raldalor.jianzhitong.activity.company;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseUserFragment;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.main.common.NoContentView;
import com.raldalor.jianzhitong.view.main.company.CompanyJobManageView;
import com.raldalor.service.job.dto.JobCriteria;
import com.raldalor.service.job.dto.JobCriteriaItem;
import com.raldalor.service.job.vo.JobInfo;

import java.util.ArrayList;
import java.util.List;

public class CompanyJobManageFragment extends BaseUserFragment {

	private static final int MSG_NETWORK_ERROR = 1;
	private static final int MSG_DATA_RETREIVED = 2;
	private static final int MSG_MORE_DATA_RETREIVED = 3;
	private static final int MSG_NO_MORE_DATA_RETREIVED = 4;
	/**
	 * Page size passed to the job query, so each request returns at most 30 jobs.
	 */
	private static final int limit = 30;
	private LinearLayout contentLayout;
	private CompanyJobManageView companyJobManageView;
	private DragListView ListView;
	private JobCriteria criteria;

	/**
	 * The worker runnables never touch views; they post one of the MSG_ codes here, and the
	 * matching branch runs the UI update.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_NETWORK_ERROR) {

			} else if (msg.what == MSG_DATA_RETREIVED) {
				onDataRetreived();
			} else if (msg.what == MSG_MORE_DATA_RETREIVED) {
				onMoreDataRetreived();
			} else if (msg.what == MSG_NO_MORE_DATA_RETREIVED) {
				onNoMoreDataRetreived();
			}
		}
	};
	/**
	 * Index of the last page shown; reset to 0 by a full load and advanced only after a load-more
	 * returns at least one job.
	 */
	private int currentPage = 0;
	private List<JobInfo> publishedJobList = new ArrayList<JobInfo>();
	/**
	 * Holds the latest load-more result between the worker that fills it and onMoreDataRetreived,
	 * which hands it to the view.
	 */
	private List<JobInfo> more = new ArrayList<JobInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		companyJobManageView = new CompanyJobManageView(getActivity());
		// initListener must run first because it caches contentLayout and ListView, which
		// initContentView swaps into and out of the layout; initCriteria must come before
		// loadData, which reads criteria.
		initListener();
		initCriteria();
		loadData();
		return companyJobManageView.getView();
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Builds one criteria item that limits results to the listed state codes and to jobs whose
	 * employer is the signed-in user.
	 */
	private void initCriteria() {
		criteria = new JobCriteria();
		criteria.setLimit(limit);
		List<JobCriteriaItem> list = new ArrayList<JobCriteriaItem>();

		JobCriteriaItem item = new JobCriteriaItem();

		// job states to list
		List<Integer> stateList = new ArrayList<Integer>();
		stateList.add(0);
		stateList.add(1);
		stateList.add(2);
		stateList.add(4);
		item.setState(stateList);

		List<Long> employList = new ArrayList<Long>();
		employList.add(ApplicationContext.getCurrentUser().getId());
		item.setEmployer(employList);

		list.add(item);
		criteria.setCriteriaItems(list);

	}

	@Override
	public void onResume() {
		// Reloads from page 0 each time the fragment comes back to the foreground, so edits made
		// on other screens show up.
		loadData();
		super.onResume();
	}

	private void initListener() {
		contentLayout = companyJobManageView.getContentLayout();
		ListView = companyJobManageView.getListView();
		companyJobManageView.setOnCreateListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				forward(SelectPublishActivity.class);	
			}
		});
	}

	private void loadData() {
		ApplicationContext.asyncWork(new Runnable() {
			public void run() {
				try {
					// Resets the shared criteria to the first page, because a load-more may have
					// left it pointing at a later page.
					criteria.setPage(0);
					publishedJobList = JanitorServices.getJobService()
							.getByCriteria(criteria);
					handler.sendEmptyMessage(MSG_DATA_RETREIVED);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});
	}

	private void onDataRetreived() {
		currentPage = 0;
		initContentView();
	}

	private void initContentView() {
		// A null or empty result replaces the list with a no-content hint; otherwise the list view
		// is put back and refilled.
		if (publishedJobList != null && publishedJobList.size() != 0) {
			contentLayout.removeAllViews();
			contentLayout.addView(ListView);
			companyJobManageView.loadData(publishedJobList);
			companyJobManageView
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

			companyJobManageView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The click position is shifted by one, so the row at position 1 opens element
					// 0 of publishedJobList.
					final JobInfo job = publishedJobList.get(position-1);
					Bundle bundle = new Bundle();
					bundle.putLong("jobId", job.getId());
					bundle.putInt("status", 2);
					forward(CompanyJobInfoActivity.class, bundle);
				}
			});

		} else {
			contentLayout.removeAllViews();
			NoContentView noContentView = new NoContentView(getActivity(),
					context.getResources().getString(R.string.no_publish_hint),contentLayout);
			contentLayout.addView(noContentView);
		}
	}

	private void loadMoreData() {
		ApplicationContext.asyncWork(new Runnable() {

			@Override
			public void run() {
				try {
					// Requests the page after the last one shown: after a full load this asks for
					// page 1, and if that succeeds currentPage becomes 1 and the next request asks
					// for page 2. An empty result leaves currentPage alone, so a later attempt
					// asks for the same page again.
					criteria.setPage(currentPage+1);
					more = JanitorServices.getJobService().getByCriteria(
							criteria);
					if (more != null && more.size() > 0) {
						handler.sendEmptyMessage(MSG_MORE_DATA_RETREIVED);
					} else {
						handler.sendEmptyMessage(MSG_NO_MORE_DATA_RETREIVED);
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
		companyJobManageView.loadMoreData(more);
	}

	private void onNoMoreDataRetreived() {
		companyJobManageView.loadNoMoreData();
	}

}
