/*
 * Inflates the activity_user_company layout and binds a content layout and a DragListView from it;
 * only the content layout is handed out, through getContenLayout, for the caller to fill.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.widget.LinearLayout;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.main.MainView;

public class UserApplyView extends MainView {

    private LinearLayout contentLayout;
    private DragListView listView;

    public UserApplyView(Context context) {
        super(context, R.layout.activity_user_company);
        init();
    }

    private void init() {
        contentLayout = (LinearLayout) findViewById(R.id.btn_verify);
        listView = (DragListView) findViewById(R.id.tv_remaining_words);
    }

    public LinearLayout getContenLayout() {
        return contentLayout;
    }
}
