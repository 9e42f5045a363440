/*
 * Shows a paged, filterable list of jobs for the selected city. Full loads run on create when
 * control is 0, on pull-to-refresh and on filter changes; they fetch the first page with the
 * view's filters on a worker thread and replace jobList. Load-more requests page currentPage + 1,
 * and the main thread appends it. Results and failures return through JobListHandle, where arg1
 * separates a failed load-more from a failed refresh. A SelectCityActivity result or a
 * JOB_LIST_ACTION broadcast changes the city or a preset filter, and neither handler calls
 * loadData itself.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.Constant;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.activity.common.SelectCityActivity;
import com.raldalor.jianzhitong.model.dataobject.City;
import com.raldalor.jianzhitong.model.dataobject.Job;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.view.adapter.PublishedListAdapter;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.main.common.NoContentView;
import com.raldalor.jianzhitong.view.main.parttimer.JobListView;

import java.util.ArrayList;
import java.util.List;

public class JobListActivity extends BaseUserActivity {

    private JobListHandle handler;
    private static final int MSG_NETWORK_ERROR = 1;
    private static final int MSG_DATA_RETREIVED = 2;
    private static final int MSG_MORE_DATA_RETREIVED = 3;
    /**
     * Page size passed to every getJobList call, so each request asks for up to 30 jobs.
     */
    private static final int limit = 30;
    public static final String JOB_LIST_ACTION = "joblist.action";
    public static final String IS_FROM_HOME = "is_from_home";
    public static final String SEARCH_FILTER = "search_filter";

    /**
     * Index of the last page appended. It is reset to 0 by a full load and raised only after a
     * load-more page arrives, so a failed load-more asks for the same page again.
     */
    private int currentPage; // 页面初始值为0
    private TextView tv_city_name;
    private String searchCityName;
    private JobListView jobListView;
    private FrameLayout contentLayout;
    private List<Job> jobList = new ArrayList<Job>();
    private PublishedListAdapter jobListAdapter;
    private DragListView mListView;
    private JobListReceiver receiver;

    /**
     * Static, so its value is shared across instances. A non-zero value makes onCreate skip the
     * initial load, and a home broadcast sets it back to 0.
     */
    public static int control = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new JobListHandle(this);
        String[] regionArray = Constant.getAllSecondRegion(ApplicationContext.getSelectLoaction());
        jobListView = new JobListView(this, regionArray);
        setContentView(jobListView.getView());
        startReceiver();
        initListeners();
        if (control == 0) {
            loadData();
        }
    }

    private void startReceiver() {
        receiver = new JobListReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(JOB_LIST_ACTION);
        // Registered on the shared context, so the unregister in onDestroy has to stay paired with
        // this call.
        context.registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        context.unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initListeners() {
        tv_city_name = jobListView.getCityTextView();
        tv_city_name.setText(Constant.getCityName(ApplicationContext.getSelectLoaction()));

        mListView = jobListView.getListView();
        contentLayout = jobListView.getContentLayout();

        jobListView.setListListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The position is shifted down by one before indexing, so the row at position 1
                // opens jobList.get(0).
                bundle.putSerializable("jobId", jobList.get(position - 1).getId());
                forward(JobInfoActivity.class, bundle);
            }
        });

        jobListView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {

            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });

        jobListView.setPostTypeListener(new JobListView.OnPostTypeListener() {
            @Override
            public void postType() {
                // Dropping the adapter makes completeRefresh build a new one rather than reloading
                // the old one.
                jobListAdapter = null;
                loadData();
            }
        });

        jobListView.setForwardCityListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JobListActivity.this, SelectCityActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromSearch", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });
    }

    private void loadData() {
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                int[] filters = jobListView.getFilters();
                try {
                    // Passes filters[3] before filters[2], and 0 as the page. A failure goes out
                    // through sendEmptyMessage, so arg1 is 0 and the handler finishes the refresh
                    // state rather than load-more.
                    jobList = Services.getJobService().getJobList(filters[0], filters[1], filters[3], filters[2], 0, limit);
                    handler.sendEmptyMessage(MSG_DATA_RETREIVED);
                }
                catch (Exception e) {
                    handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        });
    }

    private void onDataRetreived() {
        currentPage = 0;
        completeRefresh();
    }

    private void completeRefresh() {
        // When the result is empty or null, the no-content view replaces the list and the
        // refresh-complete call in the other branch is not reached.
        if (jobList == null || jobList.size() == 0) {
            contentLayout.removeAllViews();
            NoContentView noContentView = new NoContentView(context, context.getResources().getString(R.string.no_jz_hint), contentLayout);
            contentLayout.addView(noContentView);
        }
        else {
            contentLayout.removeAllViews();
            contentLayout.addView(mListView);
            // The first non-empty load builds the adapter around jobList, and later loads hand the
            // new list to reloadData.
            if (jobListAdapter == null)
                jobListAdapter = new PublishedListAdapter(context, jobList, Constant.getWorkStyleImages(), Constant.getWorkStatusImages(), false);
            else {
                jobListAdapter.reloadData(jobList);
            }
            mListView.setAdapter(jobListAdapter);
            jobListAdapter.notifyDataSetChanged();
            mListView.onRefreshComplete();
        }
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                int[] filters = jobListView.getFilters();
                try {
                    // The page argument is currentPage + 1, so after a full load the first
                    // load-more passes 1, then 2, and so on. currentPage is read here on the
                    // worker thread.
                    List<Job> moreItems = Services.getJobService().getJobList(filters[0], filters[1], filters[3], filters[2], currentPage + 1, limit);
                    // The page is appended to jobList on the UI thread, so it holds every page
                    // loaded since the last full reload.
                    handler.obtainMessage(MSG_MORE_DATA_RETREIVED, moreItems).sendToTarget();
                }
                catch (Exception e) {
                    // arg1 = 1 marks this failure as coming from load-more, so the handler ends
                    // the load-more state instead of the refresh.
                    handler.obtainMessage(MSG_NETWORK_ERROR, 1, 0).sendToTarget();
                }
            }
        });
    }

    /**
     * 在主线程中执行
     */

    private void onMoreDataRetreived(List<Job> moreJobList) {
        // Raised only on success, keeping the next request one page past the last one appended.
        currentPage++;
        completeLoadMore(moreJobList);
    }

    private void completeLoadMore(List<Job> moreJobList) {
        // If either list is null, nothing is appended and onLoadMoreComplete is not called.
        if (jobList != null && moreJobList != null) {
            // jobList is extended as well as the adapter, so click lookups by position reach the
            // newly appended rows.
            jobList.addAll(moreJobList);
            jobListAdapter.addData(moreJobList);
            jobListAdapter.notifyDataSetChanged();
            mListView.onLoadMoreComplete(false);
        }
    }

    /**
     * 接受从城市选择页面返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the city picker; data is null when the user leaves it without
        // choosing.
        if (data != null && requestCode == 1) {
            City cityModel = (City) data.getExtras().getSerializable("cityModel");
            String selectCity = cityModel.getName();
            // 更新城市ID
            int cityId = cityModel.getId();

            // Shows the picked name without its last character; a four-character name, for
            // example, displays its first three.
            tv_city_name.setText(selectCity.substring(0, selectCity.length() - 1));
            jobListView.updateWorkRegion(Constant.getAllSecondRegion(cityId));
            currentPage = 0;
            // Stores the new city so later reads of the selected location, including the
            // receiver's, use it.
            ApplicationContext.setSelectLocation(cityId);
            jobListView.clearSelected();
            toast("切换城市成功");
        }
    }

    private static class JobListHandle extends BaseHandler<JobListActivity> {

        protected JobListHandle(JobListActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final JobListActivity activity = getActivity();
            if (activity == null)
                return;

            if (msg.what == MSG_DATA_RETREIVED) {
                // 加载数据完成
                activity.onDataRetreived();
            }
            else if (msg.what == MSG_MORE_DATA_RETREIVED) {
                // 加载更多数据完成
                activity.onMoreDataRetreived((List<Job>) msg.obj);
            }
            else if (msg.what == MSG_NETWORK_ERROR) {
                activity.toast(R.string.network_error);
                // arg1 is 1 only for load-more failures; every other failure ends the
                // pull-to-refresh state.
                if (msg.arg1 == 1)
                    activity.mListView.onLoadMoreComplete(false);
                else
                    activity.mListView.onRefreshComplete();
            }
        }
    }

    /**
     * 从主页面跳转过来时,改变筛选条件
     */
    private class JobListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Bundle.getBoolean gives false when the key is absent, so a broadcast without the
            // flag takes the city-refresh branch.
            Boolean isFromHome = intent.getExtras().getBoolean(IS_FROM_HOME);
            if (isFromHome) {
                int mode = intent.getExtras().getInt(SEARCH_FILTER);
                // 清除用户选择
                jobListView.clearDefaultSet();

                // Only modes 1 and 2 apply a preset; any other mode just clears the user's
                // choices.
                if (mode == 1) {
                    // 搜索“日结”工作
                    jobListView.choose(3, "日结", 2);
                }
                else if (mode == 2) {
                    jobListView.choose(4, "临时兼职", 3);
                }

                // 设置跳转开关为关
                control = 0;
            }
            else {
                // Re-reads the stored location set elsewhere and shows its name in full, without
                // the trimming done for picker results.
                int location = ApplicationContext.getSelectLoaction();
                searchCityName = Constant.getCityName(location);
                
                tv_city_name.setText(searchCityName);
                jobListView.updateWorkRegion(Constant.getAllSecondRegion(location));
                currentPage = 0;
                jobListView.clearSelected();
            }
        }
    }
}
