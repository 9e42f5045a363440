/*
 * Shows a reminder screen with one action: its goto listener calls forwardAndClose with
 * InfoCreateActivity. No data is loaded or kept beyond the view.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.os.Bundle;
import android.view.View;

import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.view.main.parttimer.RemindPublishView;

public class RemindPublishActivity extends BaseUserActivity {

    private RemindPublishView remindView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built first because setContentView takes its root view.
        remindView = new RemindPublishView(this);
        setContentView(remindView.getView());
        initListeners();
    }

    private void initListeners() {
        remindView.setGotoListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                forwardAndClose(InfoCreateActivity.class);
            }
        });
    }

}
