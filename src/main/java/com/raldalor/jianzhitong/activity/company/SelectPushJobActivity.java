/*
 * Lets the user pick one of a page-by-page list of published jobs and push it to the part-timer
 * whose id comes in the launching intent. Each network call runs on a worker thread through
 * ApplicationContext.asyncWork and reports back by sending a message code to SelectPushJobHandler,
 * which calls the matching activity method on the UI thread. The first page is fetched on create
 * and again on pull-to-refresh, later pages are appended on load-more, and tapping a row pushes
 * that job. A successful push toasts and closes the screen, while an already-pushed or failed push
 * only toasts.
 */
package com.raldalor.jianzhitong.activity.company;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseEnActivity;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.model.dataobject.Job;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.model.service.exception.job.JobAlreadPushedException;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.main.common.NoContentView;
import com.raldalor.jianzhitong.view.main.company.SelectPushJobView;

import java.util.ArrayList;
import java.util.List;

public class SelectPushJobActivity extends BaseEnActivity {

	/**
	 * Message codes sent from the worker threads; the handler below dispatches on these values.
	 */
	private static final int MSG_NETWORK_ERROR = 1;
	private static final int MSG_DATA_RETREIVED = 2;
	private static final int MSG_MORE_DATA_RETREIVED = 3;
	private static final int MSG_PUSH_SUCCESS = 5;
	private static final int MSG_PUSH_ALREAD = 6;

	/**
	 * Page size used for every getPublishedJobs call; page numbers start at 0.
	 */
	private static final int limit = 30;
	private SelectPushJobHandler handler;
	private SelectPushJobView selectPushJobView;
	/**
	 * Target of every push, read once in onCreate from the PARTTIMER_ID extra.
	 */
	private int parttimerId;
	private LinearLayout contentLayout;
	// data
	private List<Job> publishedJobList = new ArrayList<Job>();
	/**
	 * Index of the last page already shown: reset to 0 after a first-page load and advanced only
	 * in onMoreDataRetreived, so the next load-more asks for currentPage + 1.
	 */
	private int currentPage = 0;

	/**
	 * Dispatches message codes to the activity; if getActivity returns null the message is
	 * dropped.
	 */
	private static class SelectPushJobHandler extends
			BaseHandler<SelectPushJobActivity> {

		protected SelectPushJobHandler(SelectPushJobActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SelectPushJobActivity activity = this.getActivity();
			if (activity != null) {
				if (msg.what == MSG_DATA_RETREIVED) {
					activity.onDataRetreived();
				} else if (msg.what == MSG_MORE_DATA_RETREIVED) {
					activity.onMoreDataRetreived();
				} else if (msg.what == MSG_PUSH_SUCCESS) {
					activity.onPushSuccess();
				} else if (msg.what == MSG_PUSH_ALREAD) {
					activity.toast(R.string.push_already);
				} else if (msg.what == MSG_NETWORK_ERROR) {
					activity.toast(R.string.network_error);
				}
			}
		}
	}

	public static final String PARTTIMER_ID = "parttimerId";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handler = new SelectPushJobHandler(this);
		selectPushJobView = new SelectPushJobView(this);

		// getExtras() is dereferenced directly, so the intent must carry extras; a missing key
		// makes Bundle.getInt return 0.
		parttimerId = this.getIntent().getExtras().getInt(PARTTIMER_ID);

		setContentView(selectPushJobView.getView());

		// initListener caches contentLayout, which initContentView needs once the first page
		// arrives.
		initListener();
		loadData();
	}

	private void initListener() {
		contentLayout = selectPushJobView.getContentLayout();

		selectPushJobView.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void loadData() {
		ApplicationContext.asyncWork(new Runnable() {

			@Override
			public void run() {
				try {
					// Replaces the list reference from the worker thread; the message sent next
					// makes the UI thread rebuild the content from it.
					publishedJobList = Services.getJobService()
							.getPublishedJobs(true, false, false, 0, limit);
					handler.sendEmptyMessage(MSG_DATA_RETREIVED);
				} catch (Exception e) {
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});
	}

	private void onDataRetreived() {
		currentPage = 0;
		initContentView();
	}

	/**
	 * Runs after every first-page load or refresh, so it clears the layout each time and sets the
	 * refresh and row listeners again. A null or empty result shows the no_can_push_job
	 * placeholder instead of the list.
	 */
	private void initContentView() {
		if (publishedJobList == null || publishedJobList.size() == 0) {
			contentLayout.removeAllViews();
			NoContentView noContentVeiw = new NoContentView(context,
					context.getResources().getString(R.string.no_can_push_job),
					contentLayout);
			contentLayout.addView(noContentVeiw);
		} else {
			contentLayout.removeAllViews();
			contentLayout.addView(selectPushJobView.getListView());
			selectPushJobView.loadData(publishedJobList);

			selectPushJobView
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
			
			//列表项监听
			selectPushJobView.setSelectJobListener(new SelectPushJobView.OnSelectJobListener() {
				
				@Override
				public void onSelectJob(int position) {
					// The list's first row is the refresh header, so position 1 is the first job.
					int jobId = publishedJobList.get(position - 1).getId();
					doSendJobToParttimer(parttimerId, jobId);
				}
			});
		}
	}

	private void loadMoreData() {
		ApplicationContext.asyncWork(new Runnable() {

			@Override
			public void run() {
				try {
					// For example, right after a first-page load currentPage is 0, so page 1 is
					// requested.
					final List<Job> result = Services.getJobService()
							.getPublishedJobs(true, false, false,
									currentPage + 1, limit);
					// This appends, on the UI thread, to the same list the view already holds. The
					// page counter only advances on the UI thread after success, so a failed request
					// retries the same page.
					handler.post(new Runnable() {

						@Override
						public void run() {
							publishedJobList.addAll(result);
						}
					});
					// This message is queued on the same handler after the append runnable, so
					// onMoreDataRetreived sees the list with the new page already added.
					handler.sendEmptyMessage(MSG_MORE_DATA_RETREIVED);
				} catch (Exception e) {
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});
	}

	private void onMoreDataRetreived() {
		currentPage += 1;
		selectPushJobView.loadMoreData(publishedJobList);
	}

	/**
	 * There are three outcomes: success closes the screen, JobAlreadPushedException toasts
	 * push_already, and any other exception toasts network_error.
	 */
	private void doSendJobToParttimer(final int parttimerId, final int jobId) {
		ApplicationContext.asyncWork(new Runnable() {

			@Override
			public void run() {
				try {
					Services.getJobService().push(parttimerId, jobId);
					handler.sendEmptyMessage(MSG_PUSH_SUCCESS);
				} catch (JobAlreadPushedException e) {
					handler.sendEmptyMessage(MSG_PUSH_ALREAD);
				} catch (Exception e) {
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});
	}

	private void onPushSuccess() {
		toast(R.string.push_success);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Drops queued messages and posted runnables so none of them reaches the finished
		// activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
