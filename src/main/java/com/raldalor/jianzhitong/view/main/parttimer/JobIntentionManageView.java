/*
 * Binds the job-intention management screen from activity_user_resum_manage: init looks up the
 * back and publish buttons, a frame layout and the list view, and the owning activity supplies the
 * click listeners. loadData fills the list, building a JobIntentionAdapter on the first call and
 * refreshing that same adapter on later calls.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.Constant;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.parttimer.JobIntentionManageActivity;
import com.raldalor.jianzhitong.model.dataobject.JobIntention;
import com.raldalor.jianzhitong.view.adapter.JobIntentionAdapter;
import com.raldalor.jianzhitong.view.main.MainView;

import java.util.List;

public class JobIntentionManageView extends MainView
{
    
    private Button btn_publish; // 发布按钮
    private ImageButton btn_back_rmv; // 返回按钮
    private FrameLayout layout_no_resum;
    private ListView mIntentionList;
    /**
     * Kept so the adapter built in loadData can be handed the owning activity.
     */
    private JobIntentionManageActivity activity;
    
    private JobIntentionAdapter jobListAdapter;
    
    public JobIntentionManageView(JobIntentionManageActivity activity)
    {
        super(activity, R.layout.activity_user_resum_manage);
        this.activity = activity;
        init();
    }
    
    public FrameLayout getContentLayout()
    {
        return layout_no_resum;
    }
    
    public ListView getListView()
    {
        return mIntentionList;
    }
    
    /** 加载数据并显示 */
    public void loadData(List<JobIntention> intentions)
    {
        // The first call builds the adapter from the work-style images, the current user's role,
        // this view's root and the activity, so ApplicationContext.getCurrentUser() must be
        // non-null then. Later calls reuse it through refreshData and reattach it, and every call
        // ends with notifyDataSetChanged.
        if (jobListAdapter == null)
        {
            jobListAdapter = new JobIntentionAdapter(context, intentions,
                    Constant.getWorkStyleImages(), ApplicationContext
                            .getCurrentUser().getRole(), this.getView(),
                    activity);
            mIntentionList.setAdapter(jobListAdapter);
        }
        else
        {
            jobListAdapter.refreshData(intentions);
            mIntentionList.setAdapter(jobListAdapter);
        }
        jobListAdapter.notifyDataSetChanged();
    }
    
    private void init()
    {
        // 取得的UI控件
        btn_back_rmv = (ImageButton)findViewById(R.id.btn_back_rmv);
        btn_publish = (Button)findViewById(R.id.btn_publish);
        layout_no_resum = (FrameLayout)findViewById(R.id.layout_resumList);
        mIntentionList = (ListView)findViewById(R.id.resums_list); // 取得LISTVIEW用户简历控件
    }
    
    public void setPublishListener(View.OnClickListener l)
    {
        btn_publish.setOnClickListener(l);
    }
    
    public void setBackListener(View.OnClickListener l)
    {
        btn_back_rmv.setOnClickListener(l);
    }
    
}
