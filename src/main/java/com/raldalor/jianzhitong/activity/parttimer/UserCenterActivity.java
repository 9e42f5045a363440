/*
 * Part-timer user center: it shows the current part-timer through UserCenterView and sends each
 * button to a screen. The résumé, following and push-setting buttons go through handleNoInfo,
 * which uses checkInfo on the profile. If the profile is missing or incomplete, a dialog offers
 * InfoActivity instead. The info and common-setting buttons open their screens directly. onResume
 * refreshes the view each time the screen comes back.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.model.dataobject.Parttimer;
import com.raldalor.jianzhitong.view.dialog.MyDialog;
import com.raldalor.jianzhitong.view.main.parttimer.UserCenterView;

public class UserCenterActivity extends BaseUserActivity {
    private UserCenterView centerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        centerView = new UserCenterView(this, currentParttimer);
        setContentView(centerView.getView());
        initListeners();
    }

    private void initListeners() {
        centerView.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                switch (arg0.getId()) {
                case R.id.btn_viewMyInfo:
                    forward(InfoActivity.class);
                    break;
                case R.id.btn_myResum:
                    handleNoInfo(JobIntentionManageActivity.class);
                    break;
                case R.id.btn_myInterest:
                    handleNoInfo(FollowingListActivity.class);
                    break;
                case R.id.btn_pushSetting:
                    handleNoInfo(PushSettingActivity.class);
                    break;
                case R.id.btn_commonSetting:
                    forward(SettingActivity.class);
                    break;
                }

            }
        });
    }

    private void handleNoInfo(Class<?> classObj) {
	final MyDialog dialog = new MyDialog(this, centerView.getView());
	// A null part-timer counts as incomplete, and the short-circuit || means checkInfo is called
	// only with a non-null one.
	if (currentParttimer == null || checkInfo(currentParttimer)) {
	    dialog.setMessage("请先完善个人信息！").setTitle("提示")
		    .setPositiveButton("现在去完善", new MyDialog.ButtonClickListener() {

			@Override
			public boolean handleClick() {
			    // The dialog is dismissed before moving to InfoActivity.
			    dialog.dismiss();
			    forward(InfoActivity.class);
			    return true;
			}
		    }).setNegativeButton("取消", new MyDialog.ButtonClickListener() {

			@Override
			public boolean handleClick() {
			    return true;
			}
		    }).show();
	} else {
	    forward(classObj);
	}
    }

    // 验证确立名片前是否完善个人信息，未完善时返回 true
    private Boolean checkInfo(Parttimer parttimer) {
	String realName = parttimer.getName();
	int Birth = parttimer.getBday();
	int experience = parttimer.getStatus();
	String school = parttimer.getExperience();
	String intro = parttimer.getIntro();

	// Incomplete when the name, the experience text or the intro is empty, bday is 0, or status is
	// 0 or less. For example, a profile with every text filled but status 0 still returns true.
	Boolean IsNoComplete = TextUtils.isEmpty(realName)
		|| TextUtils.isEmpty(school) || TextUtils.isEmpty(intro)
		|| Birth == 0 || experience <= 0;
	return (IsNoComplete ? true : false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, after super.onResume.
        centerView.refreshUser();
    }

}
