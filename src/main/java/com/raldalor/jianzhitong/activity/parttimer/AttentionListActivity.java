/*
 * Shows two tabs for the current user: followed jobs (index 0) and followed companies or
 * individual employers (index 1). loadData fetches the followed ids on a worker and posts
 * MSG_IDS_RETREIVED or MSG_NO_DATA, tagged with the tab, to FollowingListHandler. The handler then
 * calls getListByIds, whose worker fetches full records and posts MSG_DATA_RETREIVED.
 * completeRefresh then shows the list and pages the cached records limit at a time. The handler
 * drops replies whose tab no longer matches index, so fields written by workers are only used for
 * the selected tab.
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
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.main.common.NoContentView;
import com.raldalor.jianzhitong.view.main.parttimer.AttentionListView;
import com.raldalor.service.job.vo.JobInfo;
import com.raldalor.service.user.vo.CompanyInfo;
import com.raldalor.service.user.vo.EmployerInfo;
import com.raldalor.service.user.vo.UserVo;

import java.util.ArrayList;
import java.util.List;

public class AttentionListActivity extends BaseUserActivity {

	private LinearLayout contentLayout;
	private DragListView listView;
	private AttentionListView attentionListView;
	private FollowingListHandler handler;
	private List<CompanyInfo> comList;
	private List<EmployerInfo> empList;
	/**
	 * Written by the loadData workers and read by the getListByIds workers of the same tab.
	 */
	private List<Long> jz_ids;
	private List<Long> company_ids;
	/**
	 * Rebuilt by filterCompany on every company-tab refresh. lastUserList receives, in the same
	 * order, the matching user for each companyList entry where one is found.
	 */
	private List<CustomCompany> companyList = new ArrayList<CustomCompany>();
	private List<JobInfo> showJobList = new ArrayList<JobInfo>();
	private List<UserVo> userList = new ArrayList<UserVo>();
	private List<UserVo> lastUserList = new ArrayList<UserVo>();
	/**
	 * 0 for followed jobs, 1 for followed companies. It tags each async reply and picks the branch
	 * in every switch below.
	 */
	private int index = 0;
	private int currentId = R.id.text_myattentions;
	/**
	 * Page size. Each *_pageNum is count / limit with integer division, and each *_currentPage is
	 * the last page shown, reset to 0 on refresh.
	 */
	private int limit = 20;
	private int job_pageNum;
	private int job_num;
	private int job_currentPage;
	private int company_pageNum;
	private int company_num;
	private int company_currentPage;

	/**
	 * Except for MSG_NETWORK_ERROR, each message carries in arg1 the tab that was selected when
	 * its request started.
	 */
	private static final int MSG_IDS_RETREIVED = 2;
	private static final int MSG_DATA_RETREIVED = 3;
	private static final int MSG_NETWORK_ERROR = 1;
	private static final int MSG_NO_DATA = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new FollowingListHandler(this);
		attentionListView = new AttentionListView(this);
		setContentView(attentionListView.getView());
		init();
	}

	@Override
	protected void onResume() {
        // Runs on every resume, including the first after onCreate, so coming back from a detail
        // screen reloads the current tab from the network.
        loadData();
		super.onResume();
	}

	private void init() {
		contentLayout = attentionListView.getContentLayout();
		listView = attentionListView.getListView();

		// Tab点击监听器
		attentionListView.setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the tab already selected does nothing. An id matching neither tab keeps
				// index but still re-marks and reloads the current tab.
				if (v.getId() != currentId) {
					switch (v.getId()) {
					case R.id.text_myattentions:
						index = 0;
						currentId = R.id.text_myattentions;
						break;
					case R.id.text_mycollections:
						index = 1;
						currentId = R.id.text_mycollections;
						break;
					default:
						break;
					}
					attentionListView.setTabSelected(index);
					loadData();
				}
			}
		});

		// 返回按钮监听器
		attentionListView.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
    protected void onDestroy() {
	    // Drops queued messages and posted runnables so replies arriving after destroy are not
	    // handled.
	    handler.removeCallbacksAndMessages(null);
	    super.onDestroy();
    }

	/**
	 * 刷新完成后，加载数据
	 * 
	 */
	public void completeRefresh() {
		// 显示listView
		contentLayout.removeAllViews();
		// The list view replaces whatever was shown, such as the no-data hint, and its old adapter
		// is cleared before the first page loads.
		contentLayout.addView(listView);
		listView.setAdapter(null);
		switch (index) {
		case 0:

			// Refresh and item-click listeners are set again on every completion, so they always
			// follow the tab being shown.
			getJobData();
			// 实现下拉刷新、加载更多接口
			attentionListView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {

				@Override
				public void onRefresh() {
					// Refresh only re-slices the first page from showJobList; it fetches nothing
					// new.
					getJobData();
				}

				@Override
				public void onLoadMore() {
					getMoreJobData();
				}
			});

			// 列表项添加点击监听器
			attentionListView.setListClickListener(new AdapterView.OnItemClickListener() {

				// view 数据适配器 position 列表中点击位置
				@Override
				public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {

					// 传送数据至详情界面
					Bundle bundle = new Bundle();
					// Positions are one ahead of showJobList, so position 1 opens the first job.
					bundle.putLong("jobId", showJobList.get(position-1).getId());
					bundle.putInt("source", 2);
					forward(JobInfoActivity.class, bundle);
				}
			});

			break;

		case 1:
			// Fresh lists keep filterCompany from appending to the previous run. companyList is
			// non-null at this point, so both counts are always set.
			companyList = new ArrayList<CustomCompany>();
			lastUserList = new ArrayList<UserVo>();
			filterCompany(comList, empList, userList);
			if (companyList != null) {
				company_num = companyList.size();
				company_pageNum = company_num / limit;
			}
			getCompanyData();
			// 实现下拉刷新、加载更多接口
			attentionListView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {

				@Override
				public void onRefresh() {
					getCompanyData();
				}

				@Override
				public void onLoadMore() {
					getMoreCompanyData();
				}
			});

			// 列表添加点击监听器
			attentionListView.setListClickListener(new AdapterView.OnItemClickListener() {

				// view 数据适配器 position 列表中点击位置
				@Override
				public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
					// GEREN opens the personal screen with the employer's user id, and COMPANY
					// opens the company screen with the company id.
					CustomCompany company = companyList.get(position-1);
					if (company.getStyle() == CustomCompany.GEREN) {
						Bundle bundle = new Bundle();
						bundle.putLong("personal", company.getId());
						forward(PersonalDetailActivity.class, bundle);
					}
					else if (company.getStyle() == CustomCompany.COMPANY) {
						Bundle bundle = new Bundle();
						bundle.putLong("companyId", company.getId());
						forward(CompanyDetailActivity.class, bundle);
					}
				}
			});
			break;

		default:
			break;
		}
	}

	/*
	 * 无数据时显示
	 */
	private void showNoData() {
		// Reached when the tab's id list is null or empty; the content area then shows only a
		// tab-specific hint.
		switch (index) {
		case 0:
			contentLayout.removeAllViews();
			NoContentView noJob = new NoContentView(this, context.getResources().getString(R.string.no_follow_jz_hint),
					contentLayout);
			contentLayout.addView(noJob);
			break;
		case 1:
			contentLayout.removeAllViews();
			NoContentView noCompany = new NoContentView(this, context.getResources().getString(
					R.string.no_follow_company_hint), contentLayout);
			contentLayout.addView(noCompany);
			break;
		default:
			break;
		}
	}

	/*
	 * 第一次刷新，初始化最前面的数据
	 */
	private void getJobData() {
		// 初始化数据
		job_currentPage = 0;
		// job_currentPage has just been set to 0, so the first branch runs only when job_pageNum
		// is 0, that is, fewer than limit jobs. With 15 jobs this gives subList(0, 15); with 45 it
		// gives subList(0, 20).
		List<JobInfo> currentJobList;
		if (job_currentPage == job_pageNum) {
			currentJobList = showJobList.subList(job_currentPage, job_num);
		} else {
			currentJobList = showJobList.subList(job_currentPage, limit);
		}
		attentionListView.loadJobData(currentJobList);
	}
	
	/*
	 * 向更多中加载数据
	 */
	private void getMoreJobData() {
		List<JobInfo> more;
		// 还有数据可加载
		if ((job_currentPage + 1) < job_pageNum) {
			more = showJobList.subList((job_currentPage + 1) * limit, (job_currentPage + 1) * limit + limit);
		} else {
			// 数据刚好加载完
			if ((job_currentPage + 1) == job_pageNum) {
				more = showJobList.subList((job_currentPage + 1) * limit, job_num); // 刚好加载完
			} else {
				attentionListView.loadNoMoreData();
				return;
			}
		}
		job_currentPage++;
		attentionListView.loadMoreJobData(more);
	}

	private List<UserVo> userSlice(int from, int to) {
		int size = lastUserList.size();
		// Both bounds are clamped to the list size, so a shorter user list gives a shorter or
		// empty slice instead of throwing. For size 12, from 20 and to 40, this gives subList(12,
		// 12).
		return lastUserList.subList(Math.min(from, size), Math.min(to, size));
	}

	private void getCompanyData() {
		// 初始化数据
		company_currentPage = 0;
		// Same first-page rule as getJobData, applied to companyList and its user list.
		List<CustomCompany> currentList;
		List<UserVo> currentUserList;
		// Both lists are cut with the same bounds, the user list clamped to its own length. They
		// stay aligned by index only when lastUserList is as long as companyList.
		if (company_currentPage == company_pageNum) {
			currentList = companyList.subList(company_currentPage, company_num);
			currentUserList = userSlice(company_currentPage, company_num);
		} else {
			currentList = companyList.subList(company_currentPage, limit);
			currentUserList = userSlice(company_currentPage, limit);
		}
		attentionListView.loadCompanyData(currentList, currentUserList);
	}

	private void getMoreCompanyData() {
		List<CustomCompany> moreList;
		List<UserVo> moreUserList;
		// 还有数据可加载
		if ((company_currentPage + 1) < company_pageNum) {
			moreList = companyList.subList((company_currentPage + 1) * limit, (company_currentPage + 1) * limit + limit);
			moreUserList = userSlice((company_currentPage + 1) * limit, (company_currentPage + 1) * limit + limit);
		} else {
			// 数据刚好加载完
			if ((company_currentPage + 1) == company_pageNum) {
				moreList = companyList.subList((company_currentPage + 1) * limit, company_num); // 刚好加载完
				moreUserList = userSlice((company_currentPage + 1) * limit, company_num);
			} else {
				attentionListView.loadNoMoreData();
				return;
			}
		}
		company_currentPage++;
		attentionListView.loadMoreCompanyData(moreList, moreUserList);
	}

	private void loadData() {
		// userId and tab are read on the UI thread before queuing, so the reply is tagged with the
		// tab selected at this call.
		final long userId = ApplicationContext.getCurrentUser().getId();
		final int tab = index;
		switch (index) {
		case 0:

			// 从网络获取列表数据
			ApplicationContext.asyncWork(new Runnable() {

				@Override
				public void run() {
					try {
						jz_ids = JanitorServices.getJobService().getFavList(userId);
						// A null or empty id list goes straight to the no-data view and skips
						// getListByIds.
						if (jz_ids == null || jz_ids.size() == 0) {
							handler.obtainMessage(MSG_NO_DATA, tab, 0).sendToTarget();
							return;
						}
						handler.obtainMessage(MSG_IDS_RETREIVED, tab, 0).sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						// Error replies carry no tab, and the handler's branch for them is empty,
						// so the screen keeps its current content.
						handler.sendEmptyMessage(MSG_NETWORK_ERROR);
						return;
					}
				}
			});
			break;
		case 1:
			// 从网络获取列表数据
			ApplicationContext.asyncWork(new Runnable() {

				@Override
				public void run() {
					try {
						company_ids = JanitorServices.getUserService().getFollowing(userId);
						if (company_ids == null || company_ids.size() == 0) {
							handler.obtainMessage(MSG_NO_DATA, tab, 0).sendToTarget();
							return;
						}
						handler.obtainMessage(MSG_IDS_RETREIVED, tab, 0).sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(MSG_NETWORK_ERROR);
						return;
					}
				}
			});

			break;
		default:
			break;
		}
	}

	/**
	 * 根据id获取列表数据
	 * 
	 */
	private void getListByIds() {
		final int tab = index;

		// 从网络获取列表数据
		switch (index) {
		case 0:
			ApplicationContext.asyncWork(new Runnable() {
				@Override
				public void run() {
					try {
						List<JobInfo> allJobList = JanitorServices.getJobService().getByIds(jz_ids);
						final List<JobInfo> jobs = new ArrayList<JobInfo>();
						for (JobInfo job : allJobList) {
							// Jobs in state 5 or 0 are left out of the shown list.
							if (job.getState().intValue() != 5 && job.getState().intValue() != 0) {
								jobs.add(job);
							}
						}
						// The list and counts are set on the UI thread, before the message below.
						handler.post(new Runnable() {
							@Override
							public void run() {
								showJobList = jobs;
								job_num = jobs.size();
								job_pageNum = job_num / limit;
							}
						});
						// Sent after the post above in the same queue, so the field update runs
						// first and completeRefresh pages the new list.
						handler.obtainMessage(MSG_DATA_RETREIVED, tab, 0).sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(MSG_NETWORK_ERROR);
						return;
					}
				}
			});
			break;
		case 1:
			ApplicationContext.asyncWork(new Runnable() {
				@Override
				public void run() {
					try {
						// All three lookups use the same followed ids. filterCompany merges their
						// results on the UI thread when completeRefresh runs.
						comList = JanitorServices.getEmployerService().getCompanyInfoByIds(company_ids);
						empList = JanitorServices.getEmployerService().getByIds(company_ids);
						// 查出全部用户信息
						userList = JanitorServices.getUserService().getByIds(company_ids);
						handler.obtainMessage(MSG_DATA_RETREIVED, tab, 0).sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(MSG_NETWORK_ERROR);
						return;
					}
				}
			});
			break;
		default:
			break;
		}
	}

	private static class FollowingListHandler extends BaseHandler<AttentionListActivity> {

		protected FollowingListHandler(AttentionListActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages are ignored when getActivity returns null.
			AttentionListActivity activity = getActivity();
			if (activity != null) {
				if (msg.what != MSG_NETWORK_ERROR && msg.arg1 != activity.index) {
					// Replies for a tab that is no longer selected are dropped.
					return;
				}
				// Ids found leads to fetching the records, no ids to the hint, and records fetched
				// to showing the list.
				if (msg.what == MSG_IDS_RETREIVED) {
					activity.getListByIds();
				} else if(msg.what == MSG_NO_DATA){
					activity.showNoData();
				} else if (msg.what == MSG_DATA_RETREIVED) {
					activity.completeRefresh();
				} else if (msg.what == MSG_NETWORK_ERROR) {
					
				}
			}
		}

	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // Back finishes the screen and is consumed; other keys go to the default handling.
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
	 * 用人单位或者个人封装
	 * 
	 * 
	 */
	private void filterCompany(List<CompanyInfo> comList, List<EmployerInfo> empList, List<UserVo> userList) {
		// Company records are added first. Then each employer whose user id, compared in string
		// form, matches no company id is added as an individual. With no company records, every
		// employer is added and lastUserList becomes userList in its given order.
		if (comList.size() > 0) {
			for (int i = 0, size = comList.size(); i < size; i++) {
				CompanyInfo companyInfo = comList.get(i);
				CustomCompany temp = new CustomCompany(companyInfo, CustomCompany.COMPANY);
				companyList.add(temp);
				for (UserVo user : userList) {
					// Only the first user with the same id is taken. Entries without a matching
					// user add nothing to lastUserList.
					if (user.getId().equals(companyInfo.getId())) {
						lastUserList.add(user);
						break;
					}
				}
			}
			Boolean found;
			for (int i = 0, size = empList.size(); i < size; i++) {
				EmployerInfo info = empList.get(i);
				found = false;
				for (CompanyInfo companyInfo : comList) {
					if (String.valueOf(info.getUserId()).equals(String.valueOf(companyInfo.getId()))) {
						found = true;
						break;
					}
				}
				if (found == false) {
					CustomCompany temp = new CustomCompany(info, CustomCompany.GEREN);
					companyList.add(temp);
					for (UserVo user : userList) {
						if (user.getId().equals(info.getUserId())) {
							lastUserList.add(user);
							break;
						}
					}
				}
			}
		} else {
			for (EmployerInfo info : empList) {
				CustomCompany temp = new CustomCompany(info, CustomCompany.GEREN);
				companyList.add(temp);
			}
			lastUserList = userList;
		}
	}

	/**
	 * Wraps either an employer (GEREN) or a company record (COMPANY). Only the field for its style
	 * is set, and the other getter returns null.
	 */
	public class CustomCompany {
		public static final int GEREN = 1;
		public static final int COMPANY = 2;
		private EmployerInfo emp;
		private CompanyInfo com;
		private int style;

		public CustomCompany(EmployerInfo emp, int style) {
			this.style = style;
			this.emp = emp;
		}

		public CustomCompany(CompanyInfo companyInfo, int style) {
			this.style = style;
			com = companyInfo;
		}

		public int getStyle() {
			return style;
		}

		public Long getId() {
			Long userId = null;
			// Switches on the raw values 1 and 2, which equal GEREN and COMPANY; any other style
			// returns null.
			switch (getStyle()) {
			case 1:
				userId = emp.getUserId();
				break;
			case 2:
				userId = com.getId();
				break;
			}
			return userId;
		}

		public EmployerInfo getEmpl() {
			return emp;
		}

		public CompanyInfo getComp() {
			return com;
		}
	}
}
