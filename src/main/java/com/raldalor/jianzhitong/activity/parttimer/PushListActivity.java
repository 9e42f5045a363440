/*
 * Shows the part-timer's pushed jobs in three tabs and pages through them as the user pulls to
 * refresh or scrolls for more. On resume the raw push records are fetched in the background, and
 * onDataRetreived sorts their job ids by type into one JobIdPager per tab. Each tab's jobs are
 * then fetched a page at a time. Every network call runs through ApplicationContext.asyncWork and
 * reports back through PushListHandler, whose message code picks the main-thread step to run.
 * jobLists and jobPagers are keyed by tab index 0 to 2, and currentIndex selects which entry the
 * list, adapter and click handler use.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.Constant;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.model.dataobject.Job;
import com.raldalor.jianzhitong.model.dataobject.JobPushData;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.util.JobIdPager;
import com.raldalor.jianzhitong.view.adapter.PublishedListAdapter;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.main.common.NoContentView;
import com.raldalor.jianzhitong.view.main.parttimer.PushListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class PushListActivity extends BaseUserActivity {

    public static final int PUSH_LIST = 9000;
    /**
     * Message codes that background tasks send to PushListHandler; each one selects a single
     * main-thread step.
     */
    private static final int MSG_NETWORK_ERROR = 0;
    private static final int MSG_DATA_RETREIVED = 1;
    private static final int MSG_DISPATCH_DATA_RECEIVED = 2;
    private static final int MSG_DISPATCH_MORE_DATA_RECEIVED = 3;

    private PushListView pushListView;
    private PublishedListAdapter jobListAdapter;
    private DragListView mListView;
    /**
     * Jobs loaded so far for each tab index; a refresh replaces an entry and load-more appends to
     * it.
     */
    private Map<Integer, List<Job>> jobLists = new HashMap<Integer, List<Job>>();
    /**
     * One pager of job ids per tab index, filled only by onDataRetreived: 0 category, 1 company, 2
     * following.
     */
    private Map<Integer, JobIdPager> jobPagers = new HashMap<Integer, JobIdPager>();
    private PushListHandler handler;
    private List<JobPushData> pushDatas = new ArrayList<JobPushData>();
    /**
     * Page size given to each JobIdPager.
     */
    private int limit = 20;
    /**
     * Tab index now shown; changed only by the view's tab listener.
     */
    private int currentIndex = 0;

    private LinearLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushListView = new PushListView(this);
        handler = new PushListHandler(this);
        setContentView(pushListView.getView());

        init();
    }

    @Override
    protected void onResume() {
        // loadData fetches only while pushDatas is still empty, so returning to this screen after
        // a successful load does not fetch again.
        loadData();
        super.onResume();
    }

    private void init() {
        contentLayout = pushListView.getContentLayout();
        mListView = pushListView.getListView();
        mListView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 0 of the visible tab and replaces its list.
                dispatchDataByIndex(currentIndex);
            }

            @Override
            public void onLoadMore() {
                dispatchMoreDataByIndex(currentIndex);
            }
        }, PUSH_LIST);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // One is subtracted from position, so clicked position 1 opens the first job in
                // the current tab's list.
                bundle.putSerializable("jobId", jobLists.get(currentIndex).get(position - 1).getId());
                forward(JobInfoActivity.class, bundle);
            }

        });
        pushListView.setOnUpdateListener(new PushListView.OnLoadDataByIndexListener() {

            @Override
            public void loadData(int index) {
                // Cleared so that onDispatchData builds a new adapter for the chosen tab instead
                // of reloading the old one.
                jobListAdapter = null;
                currentIndex = index;
                dispatchDataByIndex(currentIndex);
            }

        });
        pushListView.setButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.setting:
                    forward(PushSettingActivity.class);
                    break;
                default:
                    break;
                }

            }
        });

    }

    private void loadData() {
        // After a failure the list stays empty, so the next onResume tries again.
        if (pushDatas == null || pushDatas.size() == 0) {
            ApplicationContext.asyncWork(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Assigned on the worker thread; the main thread reads it only after
                        // MSG_DATA_RETREIVED arrives.
                        pushDatas = Services.getJobService().getPushList();
                        handler.sendEmptyMessage(MSG_DATA_RETREIVED);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                    }
                }
            });
        }
    }

    private void onDataRetreived() {
        JobIdPager categoryPushPager = new JobIdPager(limit);
        JobIdPager companyPushPager = new JobIdPager(limit);
        JobIdPager followingPushPager = new JobIdPager(limit);

        // Type 1 goes to the category pager, 2 to following and 3 to company, and any other type
        // is dropped. For example, records of type 1 with id 7, type 3 with id 4 and type 1 with
        // id 2 give category ids 7 and 2 and company id 4.
        for (JobPushData jobPushData : pushDatas) {
            int type = jobPushData.getType();
            int id = jobPushData.getJob_id();
            switch (type) {
            case 1:
                categoryPushPager.addJobId(id);
                break;
            case 2:
                followingPushPager.addJobId(id);
                break;
            case 3:
                companyPushPager.addJobId(id);
                break;
            }
        }

        // Each pager is sorted once, after every id has been added.
        categoryPushPager.sortJobId();
        companyPushPager.sortJobId();
        followingPushPager.sortJobId();

        // Tab order differs from type order: type 3 (company) is stored under key 1 and type 2
        // (following) under key 2.
        jobPagers.put(0, categoryPushPager);
        jobPagers.put(1, companyPushPager);
        jobPagers.put(2, followingPushPager);

        dispatchDataByIndex(currentIndex);

    }

    private void dispatchDataByIndex(final int index) {
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    // Fetches the jobs for page 0 of this tab's ids and replaces whatever list was
                    // stored for the tab.
                    jobLists.put(index, Services.getJobService().getAll(jobPagers.get(index).getPage(0)));
                    handler.sendEmptyMessage(MSG_DISPATCH_DATA_RECEIVED);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        });
    }

    private void onDispatchData() {

        // Reads currentIndex, not the index the finished task loaded, so the list shown is
        // whichever tab is current when the message is handled.
        List<Job> jobList = jobLists.get(currentIndex);
        if (jobList != null && jobList.size() != 0) {
            // The list view is put back because an earlier empty result may have replaced it with
            // NoContentView.
            contentLayout.removeAllViews();
            contentLayout.addView(mListView);
            if (jobListAdapter == null) {
                jobListAdapter = new PublishedListAdapter(context, jobList, Constant.getWorkStyleImages(), Constant.getWorkStatusImages(), false);
            } else {
                jobListAdapter.reloadData(jobList);
            }
            mListView.setAdapter(jobListAdapter);
            jobListAdapter.notifyDataSetChanged();
            mListView.onRefreshComplete();

        } else {
            // A missing or empty list puts NoContentView with the no_category_push_hint text in
            // place of the list.
            contentLayout.removeAllViews();
            String text = context.getResources().getString(R.string.no_category_push_hint);
            NoContentView noContentView = new NoContentView(context, text, contentLayout);
            contentLayout.addView(noContentView);
        }

    }

    private void dispatchMoreDataByIndex(final int index) {
        ApplicationContext.asyncWork(new Runnable() {

            @Override
            public void run() {
                try {
                    final JobIdPager jobPager = jobPagers.get(index);
                    final List<Job> jobList = jobLists.get(index);
                    // Asks for the page after the pager's current one; the current page moves only
                    // in onDispatchMoreData, so a failed load requests the same page next time.
                    List<Job> moreJobs = Services.getJobService().getAll(jobPager.getPage(jobPager.getCurrentPage() + 1));
                    // New jobs are appended to the stored list on the worker thread before the
                    // message is sent.
                    jobList.addAll(moreJobs);
                    handler.sendEmptyMessage(MSG_DISPATCH_MORE_DATA_RECEIVED);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        });
    }

    private void onDispatchMoreData() {
        JobIdPager jobPager = jobPagers.get(currentIndex);
        List<Job> jobList = jobLists.get(currentIndex);
        if (jobList != null) {
            // The adapter is given the tab's whole stored list, which already holds the appended
            // jobs.
            jobListAdapter.addData(jobList);
            jobListAdapter.notifyDataSetChanged();
            mListView.onLoadMoreComplete(false);
            int page = jobPager.getCurrentPage();
            // Advancing only after success keeps the current page equal to the last page fetched.
            // For example, after page 0 one load-more fetches page 1 and sets current to 1.
            jobPager.setCurrentPage(page + 1);

        }
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending message and callback, so no result is handled after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Runs each step on the main thread and drops the message when getActivity gives null.
     */
    private static class PushListHandler extends BaseHandler<PushListActivity> {

        protected PushListHandler(PushListActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PushListActivity activity = getActivity();
            if (activity != null) {
                // Clicks on the view are re-enabled for every message, success or error.
                activity.pushListView.setClickable();
                if (msg.what == MSG_DATA_RETREIVED) {
                    activity.onDataRetreived();
                } else if (msg.what == MSG_DISPATCH_DATA_RECEIVED) {
                    activity.onDispatchData();
                } else if(msg.what == MSG_DISPATCH_MORE_DATA_RECEIVED){
                	activity.onDispatchMoreData();
                }
                else if (msg.what == MSG_NETWORK_ERROR) {
                    activity.toast(R.string.network_error);
                    // Both indicators are ended because the failing task may have been a refresh
                    // or a load-more.
                    activity.mListView.onRefreshComplete();
                    activity.mListView.onLoadMoreComplete(false);
                }

            }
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

}
