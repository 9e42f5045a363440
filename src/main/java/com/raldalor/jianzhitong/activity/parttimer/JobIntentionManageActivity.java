/*
 * Lists the current user's job intentions and lets the user add one, capped at three. loadData
 * fetches the part-timer record on a background thread, keeps its intention list in jobList and
 * posts a message. The handler then rebuilds the content frame with either a no-content hint or
 * the list view. Publishing starts JobIntentionActivity for a result, and a returned result code
 * of 1 triggers loadData again so the list reflects the addition.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.model.dataobject.JobIntention;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.view.main.common.NoContentView;
import com.raldalor.jianzhitong.view.main.parttimer.JobIntentionManageView;

import java.util.List;

public class JobIntentionManageActivity extends BaseUserActivity {

    private JobIntentionManageView publishView; // 视图
    /**
     * Written by the worker thread in loadData and read on the main thread once LOADDATA_SUCCESS
     * arrives. It stays null until the first successful load, which the publish check treats as
     * having none.
     */
    protected List<JobIntention> jobList;

    private JobIntentionManageHandle handler;

    private static final int MSG_NETWORK_ERROR = 1;
    private static final int LOADDATA_SUCCESS = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new JobIntentionManageHandle(this);
        publishView = new JobIntentionManageView(this);
        setContentView(publishView.getView());
        initListeners();
        loadData();
    }

    /**
     * 初始化事件监听
     */
    private void initListeners() {
        publishView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        publishView.setPublishListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: with 3 loaded intentions only a toast appears; with 2, or while jobList
                // is still null, the create screen opens.
                if (jobList != null && jobList.size() >= 3) {
                	toast("发布的求职意向最多3个");
                }
                else {
                    Intent intent = new Intent(context, JobIntentionActivity.class);
                    // The request code 1 is never checked on return; only the result code decides
                    // whether to reload.
                    JobIntentionManageActivity.this.startActivityForResult(intent, 1);
                }
            }
        });
    }

    public void loadData() {
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception, including one caused by a missing current user or part-timer
                    // record, ends in the network-error message, and jobList keeps its previous
                    // value.
                    jobList = Services.getParttimerService()
                            .getParttimer(ApplicationContext.getCurrentUser().getId().intValue()).getJob_intention();
                    handler.sendEmptyMessage(LOADDATA_SUCCESS);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        });
    }

    private void onDataRetreived() {
        initContentView();
    }

    private void initContentView() {
        FrameLayout contentLayout = publishView.getContentLayout();
        if (jobList == null || jobList.size() == 0) {
            // Both branches clear the frame first, so a reload after returning from the create
            // screen replaces the old content instead of stacking views.
            contentLayout.removeAllViews();
            NoContentView noContentView = new NoContentView(context, context.getResources().getString(R.string.no_intention_hint), contentLayout);
            contentLayout.addView(noContentView);
        }
        else {
            contentLayout.removeAllViews();
            contentLayout.addView(publishView.getListView());
            publishView.loadData(jobList);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Compares with the literal 1 rather than RESULT_OK, so the list refreshes only when the
        // child sets result code 1.
        if (resultCode == 1) {
            loadData();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and is reported as handled; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static class JobIntentionManageHandle extends BaseHandler<JobIntentionManageActivity> {

        protected JobIntentionManageHandle(JobIntentionManageActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final JobIntentionManageActivity activity = getActivity();
            if (activity == null)
                return;

            // A failure only shows a toast; whatever content was shown before stays in place.
            if (msg.what == MSG_NETWORK_ERROR) {
                activity.toast(R.string.network_error);
            }
            else if (msg.what == LOADDATA_SUCCESS) {
                // 加载数据完成
                activity.onDataRetreived();
            }
        }
    }
}
