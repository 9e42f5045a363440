/*
 * Shows a pull-to-refresh, load-more list of Parttimer items and leaves fetching to a caller. The
 * caller passes in refresh and item-click listeners and pushes results back through loadData for a
 * full reload or loadMoreData for appending.
 */
package com.raldalor.jianzhitong.view.main.company;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.dataobject.Parttimer;
import com.raldalor.jianzhitong.view.adapter.ParttimerAdapter;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.main.MainView;

import java.util.List;

public class FollowingListView extends MainView {
    /**
     * Passed to DragListView together with the refresh listener; its meaning is defined there.
     */
    private final static int COLLECTION = 100;
    // content details are loaded here
    private LinearLayout contentLayout;
    // element list
    private DragListView dragListView;

    // array adapter for employee list
    private ParttimerAdapter parttimerAdapter;

    /**
     * 加载页面
     *
     * @param context
     */
    public FollowingListView(Context context) {
        super(context, R.layout.activity_en_my_collection);
        init();
    }

    /**
     * 布局控件初始化
     */
    private void init() {
        contentLayout = (LinearLayout) findViewById(R.id.content);
        dragListView = (DragListView) findViewById(R.id.dlv_main);
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    public DragListView getListView() {
        return dragListView;
    }

    /**
     * 设置下拉刷新监听
     *
     * @param listener
     */
    public void setOnRefreshListener(DragListView.OnRefreshLoadingMoreListener listener) {
        dragListView.setOnRefreshListener(listener, COLLECTION);
    }

    /**
     * 设置列表item监听器
     *
     * @param listener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        dragListView.setOnItemClickListener(listener);
    }

    /**
     * 加载数据
     *
     * @param list
     */
    public void loadData(List<Parttimer> list) {
        // The adapter is created on the first load and refilled through reload afterwards, so one
        // instance stays attached. Each load then ends the refresh indicator.
        if (parttimerAdapter == null) {
            parttimerAdapter = new ParttimerAdapter(context, list);
        } else {
            parttimerAdapter.reload(list);
        }
        dragListView.setAdapter(parttimerAdapter);
        parttimerAdapter.notifyDataSetChanged();
        dragListView.onRefreshComplete();
    }

    /**
     * 加载更多
     *
     * @param cList
     */
    public void loadMoreData(List<Parttimer> cList) {
        // Appends to the existing adapter, so loadData must have run first; otherwise
        // parttimerAdapter is null and this throws a NullPointerException.
        parttimerAdapter.add(cList);
        parttimerAdapter.notifyDataSetChanged();
        dragListView.onLoadMoreComplete(false);
    }

}
