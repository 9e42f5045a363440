/*
 * Part-timer settings menu. Each button id from SettingView maps to one action: opening feedback,
 * about or the user agreement, showing a fixed version toast, or logging out. Logging out resets
 * the saved auto-login flag and every user object held in ApplicationContext, then opens the login
 * screen. The back button and the back key both finish this screen.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.GlobalApplication;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.AboutActivity;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.activity.common.FeedBackActivity;
import com.raldalor.jianzhitong.activity.common.LoginActivity;
import com.raldalor.jianzhitong.activity.common.UserAgreement;
import com.raldalor.jianzhitong.view.main.parttimer.SettingView;

public class SettingActivity extends BaseUserActivity {
    private SettingView settingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingView = new SettingView(this);
        setContentView(settingView.getView());

        initListeners();
    }

    private void initListeners() {
        settingView.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // An id not listed here does nothing.
                switch (arg0.getId()) {
                case R.id.suggestion:
                    forward(FeedBackActivity.class);
                    break;
                case R.id.about:
                    forward(AboutActivity.class);
                    break;
                case R.id.update_version:			//检测更新
                	// Only a fixed toast is shown; no request is made.
                	toast("当前已经是最新版本了");
                    break;
                case R.id.logout:
                    doLogout();
                    break;
                case R.id.user_agreement:			//用户协议
                	forward(UserAgreement.class);
                    break;
                }

            }
        });
        settingView.setBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SettingActivity.this.finish();
            }
        });
    }

    /**
     * commit writes the cleared auto-login flag synchronously, before what was kept for the user is
     * cleared, chat is logged out and the login screen replaces this one.
     */
    private void doLogout() {
        SharedPreferences.Editor editor = setting.edit();
        editor.putBoolean("isAutoLogin", false);
        editor.commit();
        // Every user, part-timer and company reference held in ApplicationContext is set to null,
        // so nothing from the old account remains for the next login.
        ApplicationContext.setParttimer(null);
        ApplicationContext.setCurrentUser(null);
        ApplicationContext.setCompany(null);
        ApplicationContext.setCurrentParttimer(null);
        ApplicationContext.setCurrentCompany(null);
        ApplicationContext.setCurrentCompanyVo(null);
        // Both verification states go back to 0.
        ApplicationContext.setParttimer_verify_state(0);
        ApplicationContext.setCompany_verify_state(0);
        GlobalApplication.getInstance().logout(null);
        forwardAndClose(LoginActivity.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the key here keeps the base class from handling back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
