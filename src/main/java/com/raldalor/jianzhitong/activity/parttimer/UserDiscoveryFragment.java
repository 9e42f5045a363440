/*
 * Shows job listings for four tabs (newest, hot, nearby, recommended) in a pull-to-refresh list.
 * Each of the first three tabs has a JobCriteria built once in initCriteria. loadData resets
 * paging and queries the first page through getJob, and loadMoreData asks for the next page
 * through getMoreJob. Worker threads post results to handler, which drops replies from replaced
 * loads and then either replaces the list (onSuccess) or appends to it (onMoreSuccess). The
 * recommended tab first fetches the user's job intention and builds its criteria from that; it
 * loads only for role 1 and otherwise shows a not-logged-in placeholder.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.PreferenceManage;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseUserFragment;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.view.adapter.PublishedListAdapter;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.main.common.NoContentView;
import com.raldalor.jianzhitong.view.main.parttimer.UserDiscoveryView;
import com.raldalor.service.job.dto.JobCriteria;
import com.raldalor.service.job.dto.JobCriteriaItem;
import com.raldalor.service.job.vo.JobInfo;
import com.raldalor.service.user.vo.JobIntentionVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 兼职者找工作detail
 */
public class UserDiscoveryFragment extends BaseUserFragment {

	/**
	 * MSG_SUCCESS and MSG_FAILURE carry the load number in arg1, and MSG_FAILURE has arg2 set to 1
	 * when a load-more request failed.
	 */
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_MORE_SUCCESS = 1;
	private static final int MSG_FAILURE = 2;
	private static final int MSG_NO_MORE_SUCCESS = 3;
	private static final int MSG_GET_JOB_INTENTION = 9;
	private static final int MSG_GET_FAILURE = 10;
	/**
	 * Set in onCreateView and cleared in onDestroyView, so getInstance returns null while no
	 * fragment view exists, and otherwise returns the most recently created instance.
	 */
	private static UserDiscoveryFragment instance;
	private UserDiscoveryView userDiscoveryView;

	/**
	 * View id of the selected title; a click on this id is ignored. It starts at tv_latest to
	 * match the default currentTag of TAG_NEW (0).
	 */
	private int currentId = R.id.tv_latest;

	/**
	 * changeTitleStyle takes these tags with the selected tab first, followed by the other three.
	 */
	public static final int TAG_NEW = 0;
	public static final int TAG_HOT = 1;
	public static final int TAG_NEAR = 2;
	public static final int TAG_RECOMMEND = 3;

	/**
	 * jobList is taken from msg.obj of the last accepted fresh load and passed to the adapter.
	 * moreList is written by a worker thread and read later in onMoreSuccess.
	 */
	private List<JobInfo> jobList;
	private List<JobInfo> moreList;
	/**
	 * Load counter: each getJob increments it and tags its messages with the new value, and the
	 * handler ignores replies with an older value. For example, if loads is 3 and the user
	 * switches tab, loads becomes 4 and a late reply tagged 3 is dropped.
	 */
	private int loads;
	private PublishedListAdapter adapter;
	/**
	 * Index of the last page shown; loadData sets it back to 0, and only a successful append
	 * advances it.
	 */
	private int page = 0;
	private DragListView listView;
	private LinearLayout contentLayout;

	// jobCriteria
	private JobCriteria newJobCriteria;
	private JobCriteria hotJobCriteria;
	private JobCriteria nearJobCriteria;
	private JobCriteria recommendJobCriteria;
	private JobIntentionVo intentionVo;
	/**
	 * Shared by every criteria item: job states 1 and 2.
	 */
	private List<Integer> stateList;
	private List<JobCriteriaItem> criteriaItemList4;
	private int currentTag;
	/**
	 * Read from preferences when the view is created; role 1 enables the recommended tab.
	 */
	private int role;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// role must be set before initCriteria, because initCriteria ends in loadData, which reads
		// role on the recommended tab.
		role = PreferenceManage.getRole();
		userDiscoveryView = new UserDiscoveryView(getActivity());
		// initListener must come before initCriteria: it fetches listView and contentLayout, which
		// loadData and the handler callbacks use.
		initListener();
		initCriteria();
		instance = this;
		return userDiscoveryView.getView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (instance == this) {
			instance = null;
		}
	}

	public static UserDiscoveryFragment getInstance() {
		return instance;
	}

	/**
	 * Each of the new, hot and nearby criteria gets one item with stateList and the current city,
	 * and all three items share the same stateList and regionList. Hot adds a view count of 5, and
	 * nearby adds the stored position with range 5. The recommended criteria stays empty until an
	 * intention arrives, and the method ends by loading the current tab.
	 */
	public void initCriteria() {
		newJobCriteria = new JobCriteria();
		hotJobCriteria = new JobCriteria();
		nearJobCriteria = new JobCriteria();
		recommendJobCriteria = new JobCriteria();
		stateList = new ArrayList<Integer>();
		stateList.add(1);
		stateList.add(2);
		List<Long> regionList = new ArrayList<Long>();
		regionList.add(ApplicationContext.getCityLoaction());
		List<JobCriteriaItem> criteriaItemList1 = new ArrayList<JobCriteriaItem>();
		JobCriteriaItem item1 = new JobCriteriaItem();
		item1.setState(stateList);
		item1.setRegion(regionList);
		criteriaItemList1.add(item1);
		newJobCriteria.setCriteriaItems(criteriaItemList1);
		List<JobCriteriaItem> criteriaItemList2 = new ArrayList<JobCriteriaItem>();
		JobCriteriaItem item2 = new JobCriteriaItem();
		item2.setState(stateList);
		item2.setRegion(regionList);
		item2.setViewCount(5);
		criteriaItemList2.add(item2);
		hotJobCriteria.setCriteriaItems(criteriaItemList2);
		List<JobCriteriaItem> criteriaItemList3 = new ArrayList<JobCriteriaItem>();
		JobCriteriaItem item3 = new JobCriteriaItem();
		item3.setState(stateList);
		item3.setRegion(regionList);
		JobCriteriaItem.Position position = new JobCriteriaItem.Position();
		// If reading the stored coordinates throws, the nearby search uses 0.0/0.0 instead of
		// failing.
		try {
			position.longitude = PreferenceManage.getLontitude();
			position.latitude = PreferenceManage.getLatitude();
		} catch (Exception e) {
			position.longitude = 0.0;
			position.latitude = 0.0;
		}
		position.range = 5;
		item3.setPosition(position);
		criteriaItemList3.add(item3);
		nearJobCriteria.setCriteriaItems(criteriaItemList3);
		criteriaItemList4 = new ArrayList<JobCriteriaItem>();
		loadData();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * The result lands in the intentionVo field and is handled on the handler thread via
	 * MSG_GET_JOB_INTENTION. On failure intentionVo is set to null, which also stops loadMoreData
	 * from asking for recommended pages; MSG_GET_FAILURE triggers no action.
	 */
	private void getJobIntention() {
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					intentionVo = JanitorServices.getParttimerService()
							.getJobIntentionByUser(
									ApplicationContext.getCurrentUser().getId());
					handler.sendEmptyMessage(MSG_GET_JOB_INTENTION);
				} catch (Exception e) {
					e.printStackTrace();
					intentionVo = null;
					handler.sendEmptyMessage(MSG_GET_FAILURE);
				}
			}
		});
	}

	private void initListener() {
		listView = userDiscoveryView.getListView();
		contentLayout = userDiscoveryView.getContentLayout();
		userDiscoveryView.setTitleClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a change of tab reloads; tapping the selected tab does nothing.
				if (v.getId() != currentId) {
					switch (v.getId()) {
					case R.id.tv_latest:
						userDiscoveryView.changeTitleStyle(TAG_NEW, TAG_HOT,
								TAG_NEAR, TAG_RECOMMEND);
						currentTag = TAG_NEW;
						currentId = v.getId();
						break;
					case R.id.tv_hot:
						userDiscoveryView.changeTitleStyle(TAG_HOT, TAG_NEW,
								TAG_NEAR, TAG_RECOMMEND);
						currentTag = TAG_HOT;
						currentId = v.getId();
						break;
					case R.id.tv_near:
						userDiscoveryView.changeTitleStyle(TAG_NEAR, TAG_NEW,
								TAG_HOT, TAG_RECOMMEND);
						currentTag = TAG_NEAR;
						currentId = R.id.tv_near;
						break;
					case R.id.tv_recommended:
						userDiscoveryView.changeTitleStyle(TAG_RECOMMEND,
								TAG_NEW, TAG_HOT, TAG_NEAR);
						currentTag = TAG_RECOMMEND;
						currentId = v.getId();
						break;
					default:
						break;
					}
					// Dropping the adapter makes the next onSuccess build a new adapter for the
					// new tab's list instead of reloading the old one.
					adapter = null;
					loadData();
				}
			}
		});
		userDiscoveryView.setRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {

			@Override
			public void onRefresh() {
				loadData();
			}

			@Override
			public void onLoadMore() {
				loadMoreData();
			}
		});
		userDiscoveryView.setListItemListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The row position minus one is used as the index into jobList.
				bundle.putLong("jobId", jobList.get(position - 1).getId());
				bundle.putInt("source", 2);
				forward(JobInfoActivity.class, bundle);
			}
		});
	}

	/**
	 * Selects a tab from code. Unlike the click handler, it reloads even if the tab is unchanged
	 * and keeps the adapter, so onSuccess reloads the existing adapter. An unknown tag leaves the
	 * selection as it is but still reloads.
	 */
	public void showZone(int tag) {
		switch (tag) {
		case TAG_NEW:
			userDiscoveryView.changeTitleStyle(TAG_NEW, TAG_HOT, TAG_NEAR,
					TAG_RECOMMEND);
			currentTag = TAG_NEW;
			currentId = R.id.tv_latest;
			break;
		case TAG_HOT:
			userDiscoveryView.changeTitleStyle(TAG_HOT, TAG_NEW, TAG_NEAR,
					TAG_RECOMMEND);
			currentTag = TAG_HOT;
			currentId = R.id.tv_hot;
			break;
		case TAG_NEAR:
			userDiscoveryView.changeTitleStyle(TAG_NEAR, TAG_NEW, TAG_HOT,
					TAG_RECOMMEND);
			currentTag = TAG_NEAR;
			currentId = R.id.tv_near;
			break;
		case TAG_RECOMMEND:
			userDiscoveryView.changeTitleStyle(TAG_RECOMMEND, TAG_NEW, TAG_HOT,
					TAG_NEAR);
			currentTag = TAG_RECOMMEND;
			currentId = R.id.tv_recommended;
			break;
		default:
			break;
		}
		loadData();
	}

	private void loadData() {
		// a fresh load always starts from the first page
		page = 0;
		// The first three tabs query at once. The recommended tab either shows a placeholder (role
		// other than 1) or waits for the intention before querying.
		if (currentTag != TAG_RECOMMEND) {
			JobCriteria criteria = null;
			switch (currentTag) {
			case TAG_NEW:
				newJobCriteria.setPage(page);
				criteria = newJobCriteria;
				break;
			case TAG_HOT:
				hotJobCriteria.setPage(page);
				criteria = hotJobCriteria;
				break;
			case TAG_NEAR:
				nearJobCriteria.setPage(page);
				criteria = nearJobCriteria;
				break;
			default:
				break;
			}
			getJob(criteria);
		} else {
			if (role != 1) {
				contentLayout.removeAllViews();
				NoContentView noContentView = new NoContentView(getActivity(),
						"您还未登录，找不到你的信息哦~", contentLayout);
				contentLayout.addView(noContentView);
			} else {
				getJobIntention();
			}

		}
	}

	/**
	 * Does nothing if intentionVo is null. An intention with no duty, region or payoff entries
	 * shows a placeholder instead of the list; otherwise it queries the current page, which is 0
	 * after loadData.
	 */
	private void onGetJobIntention() {
		if (intentionVo != null) {
			if (intentionVo.getDuty().size() == 0
					&& intentionVo.getRegion().size() == 0
					&& intentionVo.getPayoff().size() == 0) {
				contentLayout.removeAllViews();
				NoContentView noContentView = new NoContentView(getActivity(),
						"您还未发布过求职意向哦~", contentLayout);
				contentLayout.addView(noContentView);
			} else {
				setRecommendJobCriteria(page, intentionVo);
				getJob(recommendJobCriteria);
			}
		}

	}

	/**
	 * Increments loads and tags both replies with it. The list travels in msg.obj, so jobList
	 * changes only when the handler accepts the reply.
	 */
	private void getJob(final JobCriteria criteria) {
		final int load = ++loads;
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					handler.obtainMessage(MSG_SUCCESS, load, 0, JanitorServices.getJobService().getByCriteria(
							criteria)).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(MSG_FAILURE, load, 0).sendToTarget();
				}
			}
		});
	}

	private void onSuccess() {
		page = 0;
		// A placeholder may have replaced the list, so listView is put back into contentLayout on
		// every accepted result.
		contentLayout.removeAllViews();
		contentLayout.addView(listView);
		if (jobList == null || jobList.size() == 0) {
			listView.setAdapter(null);
			// the list no longer shows this adapter, so the next result sets a new one
			adapter = null;
			listView.onRefreshComplete();
		} else {
			if (adapter == null) {
				adapter = new PublishedListAdapter(getActivity(), jobList,
						false);
				listView.setAdapter(adapter);
			} else {
				adapter.reloadData(jobList);
				adapter.notifyDataSetChanged();
			}
			listView.onRefreshComplete();
		}

	}

	/**
	 * Requests page + 1, but page advances only on a successful append, so a failed load-more asks
	 * for the same page again. For example, page 2 requests 3, and after a failure it requests 3
	 * again.
	 */
	private void loadMoreData() {
		if (currentTag != TAG_RECOMMEND) {
			JobCriteria criteria = null;
			switch (currentTag) {
			case TAG_NEW:
				newJobCriteria.setPage(page + 1);
				criteria = newJobCriteria;
				break;
			case TAG_HOT:
				hotJobCriteria.setPage(page + 1);
				criteria = hotJobCriteria;
				break;
			case TAG_NEAR:
				nearJobCriteria.setPage(page + 1);
				criteria = nearJobCriteria;
				break;
			default:
				break;
			}
			getMoreJob(criteria);
		} else {
			// The recommended tab loads more only when the user has role 1 and an intention has
			// been fetched.
			if (role == 1 && intentionVo != null) {
				setRecommendJobCriteria(page + 1, intentionVo);
				getMoreJob(recommendJobCriteria);
			}
		}
	}

	/**
	 * Reads loads without incrementing it, so a refresh started meanwhile makes this reply stale.
	 * An empty page sends MSG_NO_MORE_SUCCESS, and a failure sends MSG_FAILURE with arg2 set to 1.
	 */
	private void getMoreJob(final JobCriteria criteria) {
		final int load = loads;
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					moreList = JanitorServices.getJobService().getByCriteria(
							criteria);
					if (moreList.size() == 0) {
						handler.sendEmptyMessage(MSG_NO_MORE_SUCCESS);
					} else {
						handler.obtainMessage(MSG_MORE_SUCCESS, load, 0).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(MSG_FAILURE, load, 1).sendToTarget();
				}
			}
		});
	}

	private void onMoreSuccess() {
		// The only place page advances.
		page++;
		adapter.addData(moreList);
		adapter.notifyDataSetChanged();
		listView.onLoadMoreComplete(false);
	}

	private void onNoMoreSuccess() {
		// Passes true, which this class sends only for an empty next page.
		listView.onLoadMoreComplete(true);
	}

	/**
	 * Worker threads assign moreList or intentionVo (or send jobList) and then post here. All list and view
	 * updates therefore run on the thread that created this handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// a load that a later one replaced (another tab, a new location) is not shown
			if (msg.what == MSG_SUCCESS && msg.arg1 == loads) {
				jobList = (List<JobInfo>) msg.obj;
				onSuccess();
			} else if (msg.what == MSG_MORE_SUCCESS) {
				// Appends only to the current load's list and only if an adapter exists; the
				// adapter is null after a tab switch or an empty result. In every other case the
				// loading footer is just closed.
				if (msg.arg1 == loads && adapter != null) {
					onMoreSuccess();
				} else {
					listView.onLoadMoreComplete(false);
				}
			} else if (msg.what == MSG_FAILURE) {
				// A load-more failure always closes the footer; a refresh failure is acted on only
				// if it belongs to the current load.
				if (msg.arg2 == 1) {
					listView.onLoadMoreComplete(false);
				} else if (msg.arg1 == loads) {
					listView.onRefreshComplete();
				}
			} else if (msg.what == MSG_NO_MORE_SUCCESS) {
				onNoMoreSuccess();
			} else if (msg.what == MSG_GET_JOB_INTENTION) {
				onGetJobIntention();
			} else if (msg.what == MSG_GET_FAILURE) {

			}
		};
	};

	/**
	 * Each call rebuilds criteriaItemList4 as one new item holding stateList plus the intention's
	 * duty, region and payoff, replacing the previous item, and sets the page to query.
	 */
	private void setRecommendJobCriteria(int page, JobIntentionVo vo) {
		recommendJobCriteria.setPage(page);
		JobCriteriaItem jobCriteriaItem = new JobCriteriaItem();
		jobCriteriaItem.setState(stateList);
		jobCriteriaItem.setDuty(vo.getDuty());
		jobCriteriaItem.setRegion(vo.getRegion());
		jobCriteriaItem.setPayoff(vo.getPayoff());
		criteriaItemList4 = new ArrayList<JobCriteriaItem>();
		criteriaItemList4.add(jobCriteriaItem);
		recommendJobCriteria.setCriteriaItems(criteriaItemList4);
	}

}
