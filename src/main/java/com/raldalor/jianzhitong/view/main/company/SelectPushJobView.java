/*
 * Shows the company's published jobs in a pull-to-refresh list so one can be chosen for pushing.
 * Tapping a row records its position and shows a single confirmation dialog built in init.
 * Confirming passes that stored position to the OnSelectJobListener. The owner fills the list
 * through loadData, which must run before loadMoreData, since only loadData creates the adapter.
 */
package com.raldalor.jianzhitong.view.main.company;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.raldalor.jianzhitong.Constant;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.dataobject.Job;
import com.raldalor.jianzhitong.view.adapter.PublishedListAdapter;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.main.MainView;

import java.util.List;

/**
 * 选择推送兼职
 */
public class SelectPushJobView extends MainView {
    /**
     * Passed with the refresh listener to DragListView.setOnRefreshListener.
     */
    private static final int SELECT_PUSH = 101;
    /**
     * 控件
     */
    private LinearLayout contentLayout; // 内容
    private ImageButton back; // 返回
    private DragListView listView; // 兼职列表
    /**
     * 业务
     */
    private PublishedListAdapter listAdapter;
    private OnSelectJobListener selectJobListener;
    /**
     * List position of the last tapped row; the dialog's confirm button reads it, so it always
     * refers to the most recent tap.
     */
    private int local;

    /**
     * 构造
     */
    public SelectPushJobView(Context context) {
        super(context, R.layout.activity_en_select_push_job);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        back = (ImageButton) findViewById(R.id.back);
        listView = (DragListView) findViewById(R.id.dlv_main);
        contentLayout = (LinearLayout) findViewById(R.id.content);

        // The dialog is created once and reused for every row tap; the positive button only
        // forwards the stored position and adds no dismiss call of its own.
        final AlertDialog dialog = new AlertDialog.Builder(context).setMessage("确定推送这条兼职吗？")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (selectJobListener != null) {
                        selectJobListener.onSelectJob(local);
                    }
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                local = position;
                dialog.show();
            }
        });
    }

    /**
     * 返回监听
     *
     * @param listener
     */
    public void setBackListener(View.OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    /**
     * 获取content布局
     *
     * @return
     */
    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * 获取list
     *
     * @return
     */
    public DragListView getListView() {
        return listView;
    }

    /**
     * 加载数据
     *
     * @param jobList
     */
    public void loadData(List<Job> jobList) {
        // The first call creates the adapter with work-style and status images and a false flag.
        // Later calls swap the adapter's data and set the same adapter again.
        if (listAdapter == null) {
            listAdapter = new PublishedListAdapter(context, jobList, Constant.getWorkStyleImages(), Constant.getWorkStatusImages(), false);
            listView.setAdapter(listAdapter);
        } else {
            listAdapter.reloadData(jobList);
            listView.setAdapter(listAdapter);
        }

        // Ends the pull-to-refresh state after the new data is shown.
        listAdapter.notifyDataSetChanged();
        listView.onRefreshComplete();
    }

    /**
     * 加载更多数据
     *
     * @param jobList
     */
    public void loadMoreData(List<Job> jobList) {
        // Appends to the existing adapter, so loadData must have run first; onLoadMoreComplete
        // receives false.
        listAdapter.addData(jobList);
        listAdapter.notifyDataSetChanged();
        listView.onLoadMoreComplete(false);
    }

    /**
     * 设置刷新监听
     *
     * @param listener
     */
    public void setOnRefreshListener(DragListView.OnRefreshLoadingMoreListener listener) {
        listView.setOnRefreshListener(listener, SELECT_PUSH);
    }

    /**
     * 选择兼职
     *
     * @param listener
     */
    public void setSelectJobListener(OnSelectJobListener listener) {
        this.selectJobListener = listener;
    }

    /**
     * 选择兼职回调
     * <p/>
     */
    public interface OnSelectJobListener {
        /**
         * Receives the tapped row's list position, not a Job object.
         */
        void onSelectJob(int job);
    }
}
