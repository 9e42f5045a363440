/*
 * One listener serves both buttons. It sets "first" to false in the shared config, then opens
 * either the login screen or the main screen, closing this one with a slide animation.
 */
package com.raldalor.jianzhitong.activity.startup;

import android.os.Bundle;
import android.view.View;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseActivity;
import com.raldalor.jianzhitong.activity.common.LoginActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserMainActivity;

/**
 * 首次启动的欢迎页：去登录，或不登录先逛逛（游客）。离开后记下"first"为false，以后启动不再显示。
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before leaving, so either choice counts as having seen the
                // welcome screen. apply writes it in the background.
                ApplicationContext.getSharedConfig().getConfig().edit().putBoolean("first", false).apply();
                // main_btn leads to login; the guest button, or any other view given this
                // listener, leads to UserMainActivity.
                forwardAndClose(v.getId() == R.id.main_btn ? LoginActivity.class : UserMainActivity.class,
                        R.anim.activity_begin_in_from_right, R.anim.activity_begin_out_to_left);
            }
        };
        findViewById(R.id.main_btn).setOnClickListener(listener);
        findViewById(R.id.btn_guest).setOnClickListener(listener);
    }
}
