package com.raldalor.jianzhitong;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalor.jianzhitong.activity.common.AboutActivity;
import com.raldalor.jianzhitong.activity.common.AccountInfomationActivity;
import com.raldalor.jianzhitong.activity.common.ChangePasswordActivity;
import com.raldalor.jianzhitong.activity.common.FeedBackActivity;
import com.raldalor.jianzhitong.activity.common.LoginActivity;
import com.raldalor.jianzhitong.activity.common.SelectCityActivity;
import com.raldalor.jianzhitong.activity.common.SharePopupWindow;
import com.raldalor.jianzhitong.activity.common.UserAgreement;
import com.raldalor.jianzhitong.activity.parttimer.SettingActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserMainActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserMyInfoActivity;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.activity.parttimer.InfoCreateActivity;
import com.raldalor.jianzhitong.activity.parttimer.RemindPublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import host.Host;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A6, A7, A9-A12: the account's own screens. */
@RunWith(HostRunner.class)
public class AccountTest {

    @Test
    public void pickCityByIndexSearchOrHotCity() {
        String mobile = Device.newMobile();
        Device.register(mobile, "secret1", 1);
        Device.rememberLogin(mobile, "secret1");
        Host host = Host.launch();
        host.waitFor(RemindPublishActivity.class, 5000).findViewById(R.id.btn_gotoCompleteInfo).performClick();
        InfoCreateActivity info = host.waitFor(InfoCreateActivity.class, 1000);
        info.findViewById(R.id.user_city_btn).performClick();
        SelectCityActivity city = host.waitFor(SelectCityActivity.class, 1000);
        View index = city.findViewById(R.id.cityLetterListView);
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, index.getHeight() * 13.5f / 26, 0));
        assertEquals("N", ((TextView) city.findViewById(R.id.overlay)).getText().toString());
        ((EditText) city.findViewById(R.id.et)).setText("苏");
        ListView found = city.findViewById(R.id.select_list);
        assertEquals(1, found.getCount());
        found.performItemClick(null, 0, 0);
        info = host.waitFor(InfoCreateActivity.class, 1000);
        assertEquals("苏州", ((TextView) info.findViewById(R.id.tv_myCity)).getText().toString());

        info.findViewById(R.id.user_city_btn).performClick();
        city = host.waitFor(SelectCityActivity.class, 1000);
        ((EditText) city.findViewById(R.id.et)).setText("w");
        assertEquals(1, ((ListView) city.findViewById(R.id.select_list)).getCount());
        city.findViewById(R.id.hefei).performClick();
        info = host.waitFor(InfoCreateActivity.class, 1000);
        assertEquals("合肥", ((TextView) info.findViewById(R.id.tv_myCity)).getText().toString());
        assertEquals(400, ApplicationContext.getCityLoaction());
    }

    // Entered from UserMyInfoActivity ("修改密码"), which no started screen reaches yet: opened with its intent.
    @Test
    public void changePassword() {
        String mobile = Device.newMobile();
        loggedIn(mobile);
        Host host = Host.open(new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class));
        ChangePasswordActivity screen = (ChangePasswordActivity) host.current();
        type(screen, R.id.et_old_mima, "secret1");
        type(screen, R.id.et_new_mima_1, "secret2");
        type(screen, R.id.et_new_mima_2, "secret3");
        screen.findViewById(R.id.confirm_the_change).performClick();
        assertToast(host, screen.getString(R.string.psd_error));
        type(screen, R.id.et_old_mima, "wrong11");
        type(screen, R.id.et_new_mima_2, "secret2");
        screen.findViewById(R.id.confirm_the_change).performClick();
        assertToast(host, "原始密码错误");
        type(screen, R.id.et_old_mima, "secret1");
        screen.findViewById(R.id.confirm_the_change).performClick();
        host.waitFor(UserMyInfoActivity.class, 3000);
        assertToast(host, "密码修改成功");
        new Device().legacy("User/login", "user", mobile, "password", "secret2");
    }

    // Entered from UserMyInfoActivity ("修改基本信息"): opened with its intent.
    @Test
    public void editNicknameAndSignature() {
        long id = loggedIn(Device.newMobile());
        Host host = Host.open(new Intent(RuntimeEnvironment.getApplication(), AccountInfomationActivity.class));
        AccountInfomationActivity screen = (AccountInfomationActivity) host.current();
        type(screen, R.id.et_nickname, " ");
        screen.findViewById(R.id.rl_complete).performClick();
        assertToast(host, "昵称不能为空");
        type(screen, R.id.et_nickname, "小明");
        type(screen, R.id.et_signature, "周末有空");
        assertEquals("还可以输入56字", ((TextView) screen.findViewById(R.id.tv_remaining_words)).getText().toString());
        screen.findViewById(R.id.rl_complete).performClick();
        assertTrue(host.waitUntil(() -> host.current() == null, 3000));
        assertToast(host, "更新成功");
        String user = new Device().api("GET", "user-center/user/" + id);
        assertTrue(user, user.contains("小明") && user.contains("周末有空"));
        assertEquals("小明", ApplicationContext.getCurrentUser().getNickName());
    }

    // Settings is entered from UserCenterFragment ("设置"): opened with its intent.
    @Test
    public void sendFeedback() {
        loggedIn(Device.newMobile());
        Host host = settings();
        host.current().findViewById(R.id.suggestion).performClick();
        FeedBackActivity screen = host.waitFor(FeedBackActivity.class, 1000);
        screen.findViewById(R.id.btn_send).performClick();
        assertToast(host, "请输入反馈内容");
        type(screen, R.id.edit_complain_content, "希望多些周末的兼职");
        BackendServer.start().setReachable(false);
        try {
            screen.findViewById(R.id.btn_send).performClick();
            assertToast(host, screen.getString(R.string.network_error));
        } finally {
            BackendServer.start().setReachable(true);
        }
        screen.findViewById(R.id.btn_send).performClick();
        host.waitFor(SettingActivity.class, 3000);
        assertToast(host, screen.getString(R.string.send_success));
    }

    @Test
    public void aboutAndShareTheApp() {
        loggedIn(Device.newMobile());
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "org.example.chat";
        chat.activityInfo.name = "org.example.chat.ShareActivity";
        chat.nonLocalizedLabel = "聊天";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
        Host host = settings();
        host.current().findViewById(R.id.about).performClick();
        AboutActivity about = host.waitFor(AboutActivity.class, 1000);
        assertEquals(about.getString(R.string.user_application_intro_1),
                ((TextView) about.findViewById(R.id.application_intro_1)).getText().toString());
        about.findViewById(R.id.share).performClick();
        SharePopupWindow share = host.waitFor(SharePopupWindow.class, 1000);
        android.widget.GridView apps = share.findViewById(R.id.share_gridview);
        assertEquals(1, apps.getCount());
        apps.performItemClick(null, 0, 0);
        host.waitFor(AboutActivity.class, 1000);
        Intent sent = host.external.get(host.external.size() - 1);
        assertEquals("org.example.chat.ShareActivity", sent.getComponent().getClassName());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(about.getString(R.string.user_share_content)));
    }

    @Test
    public void settingsThenLogOut() {
        loggedIn(Device.newMobile());
        Host host = settings();
        host.current().findViewById(R.id.user_agreement).performClick();
        host.waitFor(UserAgreement.class, 1000).findViewById(R.id.back).performClick();
        host.waitFor(SettingActivity.class, 1000).findViewById(R.id.update_version).performClick();
        assertToast(host, "当前已经是最新版本了");
        host.current().findViewById(R.id.logout).performClick();
        host.waitFor(LoginActivity.class, 1000);
        Host.launch().waitFor(LoginActivity.class, 5000);
    }

    /** A part-timer with a profile logs in through the app; what the main screen's center then holds is set up. */
    private static long loggedIn(String mobile) {
        long id = Device.register(mobile, "secret1", 1);
        Device d = new Device();
        d.legacy("User/login", "user", mobile, "password", "secret1");
        d.legacy("Parttimer/createParttimer", "name", "李雷", "gender", "1", "bday", "0", "height", "175",
                "school", "南京大学", "status", "1", "experience", "", "intro", "", "email", "", "tel", mobile,
                "location", "1600");
        Device.rememberLogin(mobile, "secret1");
        Host.launch().waitFor(UserMainActivity.class, 5000);
        PreferenceManage.setRole(1);
        try {
            ApplicationContext.setCurrentParttimer(JanitorServices.getParttimerService().getById(id));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return id;
    }

    private static Host settings() {
        return Host.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
    }

    private static void type(android.app.Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static void assertToast(Host host, String expected) {
        assertTrue(expected, host.waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 3000));
    }
}
