/*
 * Displays a message list backed by a ChatItemAdapter, with an error panel that can be shown with
 * a message or hidden.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.applib.adapter.ChatItemAdapter;
import com.raldalor.jianzhitong.view.main.MainView;

/**
 * message list view
 *
 */
public class UserMessageView extends MainView {

    public View netErrorView;
    public TextView tv_net_error;
    //message list
    private ListView listView;

    /**
     * Create a instance of UserMessageView
     * @param context
     */
    public UserMessageView(Context context) {
        super(context, R.layout.activity_user_message);
        init();
    }

    private void init() {
        listView = (ListView) findViewById(R.id.list);
        netErrorView = findViewById(R.id.rl_error_item);
        // The error text is looked up inside the error panel, so that panel's layout must contain
        // tv_errormsg.
        tv_net_error = (TextView) netErrorView.findViewById(R.id.tv_errormsg);
    }

    public void showNetWorkError(String error) {
        // Shows the panel and replaces its text; dismissNetWorkError hides it with GONE, so it
        // takes no space.
        netErrorView.setVisibility(View.VISIBLE);
        tv_net_error.setText(error);
    }

    public void dismissNetWorkError() {
        netErrorView.setVisibility(View.GONE);
    }

    public void setAdapter(ChatItemAdapter adapter) {
        listView.setAdapter(adapter);
    }


    public ListView getListView() {
        return listView;
    }

    public void setListViewItemListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }


}
