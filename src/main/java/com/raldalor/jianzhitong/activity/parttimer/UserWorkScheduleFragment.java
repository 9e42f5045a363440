/*
 * Shows the current user's job applications as a list split into three tabs: all, ongoing and
 * ended. Loading the all tab fetches the applications and their jobs on a background worker and
 * hands the results to the main-thread handler. onSuccess then puts the jobs into application
 * order, binds them, and splits them into the ongoing and ended lists by application state. The
 * other two tabs only rebind those derived lists, so they show what the last successful all-tab
 * load produced. Parallel lists of jobs, states and times are kept aligned by index throughout.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.PreferenceManage;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseUserFragment;
import com.raldalor.jianzhitong.constant.JobApplicationState;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.view.adapter.JobApplyAdapter;
import com.raldalor.jianzhitong.view.main.common.NoContentView;
import com.raldalor.jianzhitong.view.main.parttimer.UserWorkScheduleView;
import com.raldalor.service.job.vo.JobApplicationVo;
import com.raldalor.service.job.vo.JobInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserWorkScheduleFragment extends BaseUserFragment {
	private UserWorkScheduleView userWorkScheduleView;
	private JobApplyAdapter adapter;
	private ListView listView;
	private LinearLayout contentLayout;
	private NoContentView noContentView;
	/**
	 * Read once in onCreateView. A value of 1 enables loading, while the tag listener ignores
	 * clicks only when it is 0.
	 */
	private int role;
	private List<JobApplicationVo> jobApplicationList;
	private List<JobInfo> jobList;
	// 进行中的user工作
	private List<JobInfo> onGoingJobList;
	//结束的user工作
	private List<JobInfo> endJobList;
	//所有申请的ID列表
	private List<Long> jobApplicationIdList = new ArrayList<Long>();
	/**
	 * Each entry is the application state for the job at the same index of jobList; sortJobList
	 * rebuilds it.
	 */
	private List<Integer> statusList = new ArrayList<Integer>();
	/**
	 * Each entry is the application creation time for the job at the same index of jobList;
	 * sortJobList rebuilds it.
	 */
	private List<Integer> timeList = new ArrayList<Integer>();
	//进行中的状态列表
	private List<Integer> onGoingStatusList = new ArrayList<Integer>();
	//进行中的时间列表
	private List<Integer> onGoingTimeList = new ArrayList<Integer>();
	//结束的状态列表
	private List<Integer> endStatusList = new ArrayList<Integer>();
	//结束的时间列表
	private List<Integer> endTimeList = new ArrayList<Integer>();
	/**
	 * Maps job id to application id. If one job has two applications, the one seen later in the
	 * load overwrites the earlier one.
	 */
	private Map<Long, Long> jobIdAndIdMap = new HashMap<Long, Long>();

	private static final int MSG_SUCCESS = 1;
	private static final int MSG_FAILURE = 2;
	/**
	 * Id of the selected tab view. It starts on the all tab, which is the only tab that fetches
	 * data.
	 */
	private int currentId = R.id.tv_tag1;

	/**
	 * Bound to the looper of the thread that constructs the fragment, so both messages and posted
	 * runnables run there. Background loads report back only through this handler.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SUCCESS) {
				onSuccess();
			} else if (msg.what == MSG_FAILURE) {
				toast("加载失败，请稍后重试");
			}
		}
	};
	@Override
	protected void toast(String string){
		super.toast(string);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		role = PreferenceManage.getRole();
		userWorkScheduleView = new UserWorkScheduleView(getActivity());
		return userWorkScheduleView.getView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	@Override
	public void onStart() {
		// Runs on every start and replaces the tag listener. The views from init are ready here
		// because onActivityCreated runs before onStart.
		initListener();
		if (role == 1) {
			checkForLoadData();
		} else {
			// did not login
			contentLayout.removeAllViews();
			String hint = "您还未登录，找不到你的信息哦~";
			noContentView = new NoContentView(getActivity(), hint, contentLayout);
			contentLayout.addView(noContentView);
		}

		super.onStart();
	}

	private void init() {
		listView = userWorkScheduleView.getListView();
		contentLayout = userWorkScheduleView.getContentLayout();
	}

	/**
	 * 检查是哪个TAG，然后load相应的数据
	 */
	private void checkForLoadData() {
		// Only the first tab calls the services. The other tabs reuse lists built by the last
		// successful onSuccess, and they show nothing until one has run.
		if(currentId==R.id.tv_tag1){
			loadData();
		}else if(currentId==R.id.tv_tag2){
			//加载正在进行的JOB
			this.showOnGoingJob();
		}else{
			//加载结束的JOB
			this.showEndJob();
		}
	}

	/**
	 * Load所有的job Application，然后获取对应的jobInfo
	 */
	private void loadData() {

		ApplicationContext.asyncWork(new Runnable() {

			@Override
			public void run() {
				try {

					// get job applications by user info
					final List<JobApplicationVo> applications = JanitorServices
							.getJobApplicationService().getByUserId(
									ApplicationContext.getCurrentUser().getId());
					// Built locally and assigned to the fields only on the handler thread, so the
					// UI never sees half-filled lists.
					final List<Long> applicationIds = new ArrayList<Long>();
					final Map<Long, Long> idMap = new HashMap<Long, Long>();
					// Stays null when there are no applications, which onSuccess treats as the
					// empty case.
					List<JobInfo> jobs = null;
					if (applications != null
							&& applications.size() > 0) {
						List<Long> jobIds = new ArrayList<Long>();
						for (JobApplicationVo j : applications) {
							jobIds.add(j.getJobId());
							//保存好申请ID
							applicationIds.add(j.getId());
							idMap.put(j.getJobId(), j.getId());
						}

						// get Detail Info
						jobs = JanitorServices.getJobService().getByIds(
								jobIds);
					}

					final List<JobInfo> loadedJobs = jobs;
					// Posted before the success message on the same handler, so the field
					// assignments run first and onSuccess sees the new data.
					handler.post(new Runnable() {

						@Override
						public void run() {
							jobApplicationList = applications;
							jobApplicationIdList = applicationIds;
							jobIdAndIdMap = idMap;
							jobList = loadedJobs;
						}
					});
					handler.sendEmptyMessage(MSG_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_FAILURE);
				}
			}
		});
	}

	/**
	 * 首先判断返回的JOB是否有数据，若没有，显示无内容的页面
	 */
	private void onSuccess() {
		// The empty case returns before sorting and splitting, so the ongoing and ended lists keep
		// whatever an earlier load left.
		if (jobList == null || jobList.size() == 0) {
			contentLayout.removeAllViews();
			String hint = context.getString(R.string.no_jobapplication_hint);
			noContentView = new NoContentView(getActivity(), hint, contentLayout);
			contentLayout.addView(noContentView);
			return;
		}

		contentLayout.removeAllViews();
		// Puts the list back in case a no-content view replaced it earlier.
		contentLayout.addView(listView);

		this.sortJobList();
		// 展示所有的job
		adapter = new JobApplyAdapter(getActivity(), jobList, statusList,
				timeList);
		listView.setAdapter(adapter);
		final Class<? extends Activity> nextActivity = UserApplyInfoActivity.class;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// 跳转到详情界面
				Bundle bundle = new Bundle();
				Long jobId;
				// A row index maps to list element count - index - 1. For example, with 5 rows,
				// tapping row 0 opens element 4 of the list for the current tab.
				if(currentId==R.id.tv_tag1){
					//拿到的是所有的JOB的ID
					jobId = jobList.get(adapter.getCount() - index - 1)
							.getId();
				}else if(currentId==R.id.tv_tag2){
					//拿到的是进行中的JOB ID
					jobId = onGoingJobList.get(adapter.getCount() - index - 1)
							.getId();
				}else{
					//拿到的是结束的JOB的ID
					jobId = endJobList.get(adapter.getCount() - index - 1)
							.getId();
				}

				bundle.putLong("jobId", jobId);
				// The application id comes from jobIdAndIdMap, so for a job applied to twice, both
				// rows carry the later application's id.
				bundle.putLong("jobApplicationId", jobIdAndIdMap.get(jobId));
				forward(nextActivity, bundle);
			}
		});

		// Must follow sortJobList, because it reads statusList and timeList by the same indexes as
		// jobList.
		dispatchJob();
	}

	/**
	 * 给JOB进行排序
	 */
	private void sortJobList() {
		// Rebuilds jobList, statusList and timeList in application order so they stay aligned;
		// applications whose job was not returned are dropped. A job
		// applied for twice is added twice. Ids are compared as strings so boxed values compare by
		// value.
		List<JobInfo> temp = new ArrayList<JobInfo>();
		List<Integer> tempStatus = new ArrayList<Integer>();
		List<Integer> tempTime = new ArrayList<Integer>();
		// For example, applications for job 7 and then job 3, with a service reply of [3, 7], give
		// jobList [7, 3], each with its own application's state and time beside it.
		for (JobApplicationVo application : jobApplicationList) {
			Long id = application.getJobId();
			for (JobInfo job : jobList) {
				if (String.valueOf(job.getId()).equals(String.valueOf(id))) {
					temp.add(job);
					tempStatus.add(application.getState());
					tempTime.add(application.getCreateTime());
				}
			}
		}
		jobList = temp;
		statusList = tempStatus;
		timeList = tempTime;
	}

	private void initListener() {
		userWorkScheduleView.setTagClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (role == 0) {
					// not login
					return;
				}
				// Tapping the selected tab again does nothing, so the all tab reloads only when it
				// is entered from another tab.
				if (v.getId() == currentId) {
					return;
				}
				switch (v.getId()) {
				case R.id.tv_tag1:
					userWorkScheduleView.changeTag(0);
					currentId = R.id.tv_tag1;
					loadData();
					break;
				case R.id.tv_tag2:
					userWorkScheduleView.changeTag(1);
					currentId = R.id.tv_tag2;
					showOnGoingJob();
					break;
				case R.id.tv_tag3:
					userWorkScheduleView.changeTag(2);
					currentId = R.id.tv_tag3;
					showEndJob();
					break;
				default:
					break;
				}
			}
		});
	}

	private void dispatchJob() {
		
		//初始化两种不同状态的数据
		onGoingJobList = new ArrayList<JobInfo>();
		onGoingStatusList = new ArrayList<Integer>();
		onGoingTimeList = new ArrayList<Integer>();
		
		endJobList = new ArrayList<JobInfo>();
		endStatusList = new ArrayList<Integer>();
		endTimeList = new ArrayList<Integer>();
		int status;
		// The indexes line up because sortJobList built all three lists together. States in
		// neither branch, such as APPLIED and CANCELLED_TO_SIGN_UP, appear only under the all tab.
		for(int i=0;i<statusList.size();i++){
			status = statusList.get(i);
			if(status==JobApplicationState.ASSESSING||status==JobApplicationState.CANCELLED||status==JobApplicationState.REJECTED
					||status==JobApplicationState.CLOSED){
				//评价中、取消、拒绝、关闭的几种情况，为结束的job
				endJobList.add(jobList.get(i));
				endStatusList.add(status);
				endTimeList.add(timeList.get(i));
			}else if(status==JobApplicationState.ON_THE_JOB||status==JobApplicationState.CONFIRMED||status==JobApplicationState.PAYOFF){
				//正在进行中的JOB
				onGoingJobList.add(jobList.get(i));
				onGoingStatusList.add(status);
				onGoingTimeList.add(timeList.get(i));
			}
		}
	}
	
	/**
	 * 展示在进行中的JOB
	 */
	private void showOnGoingJob() {
		// Clears the list first, so an empty category shows no rows instead of the previous tab's
		// rows.
		listView.setAdapter(null);
		if(onGoingJobList==null||onGoingJobList.size()<=0){
			return;
		}
		adapter = new JobApplyAdapter(getActivity(), onGoingJobList, onGoingStatusList,
				onGoingTimeList);
		listView.setAdapter(adapter);
	}

	/**
	 * 展示结束的JOB
	 */
	private void showEndJob() {
		// Cleared for the same reason as in showOnGoingJob.
		listView.setAdapter(null);
		if(endJobList==null||endJobList.size()<=0){
			return;
		}
		adapter = new JobApplyAdapter(getActivity(), endJobList, endStatusList,
				endTimeList);
		listView.setAdapter(adapter);
	}

}
