/*
 * Drives the discovery tab: four title tabs over a DragListView that supports refresh and
 * load-more. The caller registers one click listener for all tabs, works out which tab was tapped,
 * and calls changeTitleStyle to highlight it. List refresh and item clicks go straight to the
 * DragListView.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.main.MainView;

public class UserDiscoveryView extends MainView {

    /**
     * Indexes 0 to 3 hold the latest, hot, near and recommended tabs in that order;
     * changeTitleStyle addresses them by these indexes.
     */
    private TextView[] textViews_title;

    private LinearLayout contentLayout;

    private DragListView listView;

    /**
     * A fixed value handed to DragListView.setOnRefreshListener together with the listener.
     */
    private static final int DISCOVERY = 0xcf;

    public UserDiscoveryView(Context context) {
        super(context, R.layout.activity_user_discovery);
        init();
    }

    private void init() {
        textViews_title = new TextView[4];

        textViews_title[0] = (TextView) findViewById(R.id.tv_latest);
        textViews_title[1] = (TextView) findViewById(R.id.tv_hot);
        textViews_title[2] = (TextView) findViewById(R.id.tv_near);
        textViews_title[3] = (TextView) findViewById(R.id.tv_recommended);

        listView = (DragListView) findViewById(R.id.list);
        contentLayout = (LinearLayout) findViewById(R.id.content);
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    public DragListView getListView() {
        return listView;
    }

    public void setRefreshListener(DragListView.OnRefreshLoadingMoreListener listener) {
        listView.setOnRefreshListener(listener, DISCOVERY);
    }

    public void setListItemListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        textViews_title[0].setOnClickListener(listener);
        textViews_title[1].setOnClickListener(listener);
        textViews_title[2].setOnClickListener(listener);
        textViews_title[3].setOnClickListener(listener);
    }

    /**
     * p is the tab to highlight in main_color, and o1 to o3 are the other three, which are
     * deselected and painted opaque white; to highlight the near tab call changeTitleStyle(2, 0,
     * 1, 3). The calls run in order, so if p also appears among o1 to o3 it ends up deselected,
     * and any index outside 0 to 3 throws.
     */
    public void changeTitleStyle(int p, int o1, int o2, int o3) {
        textViews_title[p].setSelected(true);
        textViews_title[p].setTextColor(context.getResources().getColor(R.color.main_color));
        textViews_title[o1].setSelected(false);
        textViews_title[o1].setTextColor(0xffffffff);
        textViews_title[o2].setSelected(false);
        textViews_title[o2].setTextColor(0xffffffff);
        textViews_title[o3].setSelected(false);
        textViews_title[o3].setTextColor(0xffffffff);
    }
}
