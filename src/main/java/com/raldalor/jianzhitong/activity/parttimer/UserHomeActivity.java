/*
 * Shows a part-timer's home list of hot jobs and pages more in on demand. Each refresh runs a
 * chain: a worker thread fetches hot-spot job ids, the handler builds a JobIdPager from them, a
 * second worker fetches page 0, and the handler then renders the list or an empty-state view.
 * Loading more fetches the page after the current one and appends it to the same jobs list. Worker
 * threads write the jobs, jobIds and hotViewPager fields and post a message; the fields are then
 * read on the main thread, so every UI step runs from UserHomeHandler.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.Constant;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.activity.common.SelectCityActivity;
import com.raldalor.jianzhitong.model.dataobject.Job;
import com.raldalor.jianzhitong.model.dataobject.JobHotspotData;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.util.JobIdPager;
import com.raldalor.jianzhitong.view.adapter.ViewPagerJobsAdapter;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.dialog.MyDialog;
import com.raldalor.jianzhitong.view.main.common.NoContentView;
import com.raldalor.jianzhitong.view.main.parttimer.UserHomeView;

import java.util.ArrayList;
import java.util.List;

public class UserHomeActivity extends BaseUserActivity {

    /**
     * Message codes from worker threads to UserHomeHandler; each one selects the step
     * handleMessage runs next.
     */
    private static final int MSG_NETWORK_ERROR      = 0x01;
    private static final int MSG_DATA_RETREIVED     = 0x02;
    private static final int MSG_MORE_DATA_RETREIVED = 0x03;
    private static final int MSG_IDS_RETREIVED      = 0x04;

    /**
     * Passed to every new JobIdPager; each getPage(n) result is fetched from the job service as
     * one batch.
     */
    private static int limit = 10;

    private UserHomeHandler handler;
    private ViewPagerJobsAdapter jobListAdapter;
    private UserHomeView homeView;
    private DragListView dragListView;
    private LinearLayout contentLayout;

    /**
     * Replaced on each refresh and appended to by load-more on a worker thread; the adapter and
     * the click handler both read it.
     */
    private List<Job> jobs = new ArrayList<Job>();
    private List<JobHotspotData> jobIds = new ArrayList<JobHotspotData>();
    private JobIdPager hotViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new UserHomeHandler(this);

        homeView = new UserHomeView(this);
        setContentView(homeView.getView());
        initListener();
    }

    @Override
    protected void onResume() {
        loadData();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages so no worker result reaches this activity's UI after it is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initListener() {
        dragListView = homeView.getListView();
        contentLayout = homeView.getContentLayout();

        homeView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });

        homeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                Bundle bundle = new Bundle();
                // List positions 0 and 1 do not map to jobs, so position 2 opens jobs[0] and
                // position 5 opens jobs[3].
                bundle.putSerializable("jobId", jobs.get(index - 2).getId());
                forward(JobInfoActivity.class,bundle);
            }
        });
    }

    public void loadData(){
        // Clearing the adapter makes completeRefresh build a new one for this refresh instead of
        // reloading the old one.
        jobListAdapter = null;
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {

                try {

                    // 获取热点工作id
                    jobIds = Services.getJobService().getHotspot((int) ApplicationContext.getCityLoaction());
                    handler.sendEmptyMessage(MSG_IDS_RETREIVED);
                }catch (Exception ex){
                    handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        });
    }

    private void onIdsRetreived(){

        // A new pager on every id fetch, so paging restarts from the freshly sorted hot-spot ids.
        hotViewPager = new JobIdPager(limit);

        for (JobHotspotData hotSpot : jobIds){
            hotViewPager.addJobId(hotSpot.getJob_id());
        }

        hotViewPager.sortJobId();

        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {

                try {
                    // 获取热点工作
                    jobs = Services.getJobService().getAll(hotViewPager.getPage(0));

                    handler.sendEmptyMessage(MSG_DATA_RETREIVED);

                }catch (Exception ex){
                    handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        });
    }

    private void onDataRetreived(){
        // Runs only after page 0 arrives, so a failed fetch leaves the old page index unchanged.
        hotViewPager.setCurrentPage(0);
        completeRefresh();
    }

    /**
     * With a non-empty jobs list the drag list replaces whatever is in the content layout. With a
     * null or empty list a NoContentView is shown instead. The first-login city dialog is checked
     * after either branch.
     */
    private void completeRefresh(){
        if (jobs != null && jobs.size() != 0){

            contentLayout.removeAllViews();
            contentLayout.addView(dragListView);

            if (jobListAdapter == null){
                jobListAdapter = new ViewPagerJobsAdapter(context, jobs, Constant.getWorkStyleImages(), Constant.getWorkStatusImages(), false);
            }else {
                jobListAdapter.reloadData(jobs);
            }

            dragListView.setAdapter(jobListAdapter);
            jobListAdapter.notifyDataSetChanged();
            dragListView.onRefreshComplete();

            // Set again on every refresh, replacing the previous listener on the adapter.
            jobListAdapter.setForwardActivityListener(new ViewPagerJobsAdapter.ForwardActivityListener() {
                @Override
                public void forwardActivity(int resId) {

                    switch (resId){
                        case R.id.rl_temp_jz:

                            // 跳转至岗位搜索界面, 在界面完成搜索请求
                            JobListActivity.control = 1;
                            //2.点击显示临时工作列表
                            Intent tempIntent = new Intent();
                            tempIntent.setAction("forward");
                            tempIntent.putExtra("home_to_search", 2);
                            sendBroadcast(tempIntent);

                            break;

                        case R.id.rl_push_jz:

                            forward(PushListActivity.class);
                            break;

                        case R.id.rl_day_pay:

                            //点击显示日结工作列表
                            JobListActivity.control = 1;
                            Intent dayIntent = new Intent();
                            dayIntent.setAction("forward");
                            dayIntent.putExtra("home_to_search", 1);
                            sendBroadcast(dayIntent);

                            break;
                    }
                }
            });

        }else {
            contentLayout.removeAllViews();
            NoContentView noContentView = new NoContentView(context, context.getResources().getString(R.string.no_parttimer_hint), contentLayout);
            contentLayout.addView(noContentView);
        }

        final SharedPreferences shared = ApplicationContext.getSharedConfig().getConfig();
        final SharedPreferences.Editor editor = shared.edit();
        // Defaults to true, so the dialog appears on each refresh until one of its two buttons
        // stores false.
        boolean isFirst = shared.getBoolean("isFirstLogin", true);

        if (isFirst) {

            final MyDialog dialog = new MyDialog(context, homeView.getView());
            dialog.setTitle("友情提醒");
            dialog.setMessage("\n设置自己所在的城市，开始兼职旅行吧！");
            dialog.setPositiveButton("去设置", new MyDialog.ButtonClickListener() {
                @Override
                public boolean handleClick() {

                    editor.putBoolean("isFirstLogin",false);
                    editor.commit();

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromSearch", false);
                    forward(SelectCityActivity.class, bundle);

                    return true;
                }
            });

            dialog.setNegativeButton("知道了", new MyDialog.ButtonClickListener() {
                @Override
                public boolean handleClick() {

                    editor.putBoolean("isFirstLogin",false);
                    editor.commit();

                    return true;
                }
            });

            dialog.show();

        }
    }

    /**
     * Needs hotViewPager from a completed refresh. The next page is requested as current page + 1,
     * and the page index only advances when the result comes back.
     */
    public void loadMoreData(){

        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {

                try {

                    // 获取更多工作数据
                    List<Job> moreItems = Services.getJobService().getAll(hotViewPager.getPage(hotViewPager.getCurrentPage() + 1));
                    // Appends on the worker thread; the adapter is reloaded from this list only
                    // once the handler runs completeLoadMore.
                    jobs.addAll(moreItems);

                    handler.sendEmptyMessage(MSG_MORE_DATA_RETREIVED);

                }catch (Exception ex){
                    handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        });
    }

    private void onMoreDataRetreived(){
        hotViewPager.setCurrentPage(hotViewPager.getCurrentPage() + 1);
        completeLoadMore();
    }

    private void completeLoadMore(){
        // With no adapter yet (a refresh is still in flight), the appended jobs wait for the next
        // adapter build.
        if (jobListAdapter != null){
            jobListAdapter.reloadData(jobs);
            jobListAdapter.notifyDataSetChanged();
            dragListView.onLoadMoreComplete(false);
        }
    }

    private static class UserHomeHandler extends BaseHandler<UserHomeActivity>{

        protected UserHomeHandler(UserHomeActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // When getActivity() yields null, the message is ignored.
            UserHomeActivity activity = getActivity();
            if (activity != null) {

                if(msg.what == MSG_IDS_RETREIVED){
                    activity.onIdsRetreived();

                }else if (msg.what == MSG_DATA_RETREIVED){
                    activity.onDataRetreived();

                }else if(msg.what == MSG_MORE_DATA_RETREIVED){
                    activity.onMoreDataRetreived();

                }else if (msg.what == MSG_NETWORK_ERROR){
                    // One failure code serves refresh and load-more alike, so both indicators are
                    // stopped whichever request failed.
                    activity.toast(R.string.network_error);
                    activity.dragListView.onRefreshComplete();
                    activity.dragListView.onLoadMoreComplete(false);
                }

            }
        }
    }
}
