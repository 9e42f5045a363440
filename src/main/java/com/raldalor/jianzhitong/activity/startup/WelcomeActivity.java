package com.raldalor.jianzhitong.activity.startup;

import android.os.Bundle;
import android.view.View;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseActivity;
import com.raldalor.jianzhitong.activity.common.LoginActivity;

/**
 * 首次启动的欢迎页。进入后记下"first"为false，以后启动不再显示。
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.main_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationContext.getSharedConfig().getConfig().edit().putBoolean("first", false).apply();
                forwardAndClose(LoginActivity.class, R.anim.activity_begin_in_from_right, R.anim.activity_begin_out_to_left);
            }
        });
    }
}
