/*
 * Lets the part-timer turn three kinds of job push on or off and saves each change to the server
 * at once. initBoolean copies the current part-timer's 1/0 fields into three flags. Every checkbox
 * change updates one flag, shows a toast and sends all three flags through updateSetting on a
 * background task. PushSettingHandler then runs onSuccess, which writes the flags back to
 * currentParttimer, or it shows a network error.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.view.main.parttimer.PushSettingView;

public class PushSettingActivity extends BaseUserActivity {

    private PushSettingView pushsettingView;
    private PushSettingHandler handler;
    /**
     * Codes the background task sends to PushSettingHandler.
     */
    public static final int MSG_SUCCESS = 0;
    public static final int MSG_FAILURE = 1;

    /**
     * Pending values; they can differ from currentParttimer until a save succeeds.
     */
    boolean categoryPush;
    boolean followingPush;
    boolean companyPush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushsettingView = new PushSettingView(this, currentParttimer);
        handler = new PushSettingHandler(this);
        setContentView(pushsettingView.getView());

        initBoolean();
        initListeners();
    }

    private void initBoolean() {
        // Only the value 1 counts as on; 0 or any other value reads as off.
        categoryPush = (currentParttimer.getPush_category() == 1);
        followingPush = (currentParttimer.getPush_following() == 1);
        companyPush = (currentParttimer.getPush_company() == 1);
    }

    private void initListeners() {
        pushsettingView.setChangeListener(new PushSettingView.OnChangeListener() {

            @Override
            public void doChange(int id, boolean isChecked) {
                // cb_type_push maps to categoryPush, cb_collect_push to followingPush and
                // cb_company_push to companyPush. Any other id changes no flag but still triggers
                // a save.
                switch (id) {
                case R.id.cb_type_push:
                    categoryPush = isChecked;
                    if (isChecked) {
                        toast(R.string.has_start_intention_push);
                    } else {
                        toast(R.string.has_stop_intention_push);
                    }
                    break;
                case R.id.cb_collect_push:
                    followingPush = isChecked;
                    if (isChecked) {
                        toast(R.string.has_start_follow_push);
                    } else {
                        toast(R.string.has_stop_follow_push);
                    }
                    break;
                case R.id.cb_company_push:
                    companyPush = isChecked;
                    if (isChecked) {
                        toast(R.string.has_start_company_push);
                    } else {
                        toast(R.string.has_stop_company_push);
                    }
                    break;
                }
                // All three flags are sent together, so changing one re-sends the other two
                // unchanged.
                updateSetting();
            }
        });
        pushsettingView.setBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PushSettingActivity.this.finish();
            }
        });
    }

    private void updateSetting() {
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    // The worker reads the flags as they stand when it runs, not when the change
                    // was made.
                    Services.getParttimerService().updatePushSettings(categoryPush, followingPush, companyPush);
                    handler.sendEmptyMessage(MSG_SUCCESS);
                } catch (Exception e) {
                    // On failure the flags keep the toggled value while currentParttimer keeps the
                    // old one.
                    handler.sendEmptyMessage(MSG_FAILURE);
                }
            }

        });
    }

    private void onSuccess() {
        // Converts back to the 1/0 form that initBoolean reads.
        currentParttimer.setPush_category(categoryPush ? 1 : 0);
        currentParttimer.setPush_following(followingPush ? 1 : 0);
        currentParttimer.setPush_company(companyPush ? 1 : 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private static class PushSettingHandler extends BaseHandler<PushSettingActivity> {

        protected PushSettingHandler(PushSettingActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The result is dropped when getActivity gives null.
            PushSettingActivity activity = getActivity();
            if (activity != null) {
                if (msg.what == MSG_SUCCESS) {
                    activity.onSuccess();
                } else if (msg.what == MSG_FAILURE) {
                    activity.toast(R.string.network_error);
                }
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen directly and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
