/*
 * Drives the account screens end to end under HostRunner. Each test sets up an account on the
 * backend through Device, launches a Host and taps views. It then checks the screen that opens,
 * the toast shown, and where needed the backend or ApplicationContext. Each test starts from a new
 * mobile number from Device.newMobile rather than reusing one. host.waitFor follows every tap that
 * changes screen and hands back that activity for the next lookups. Two tests make the backend
 * unreachable to exercise the network-error path, and they restore it in a finally block.
 */
package com.raldalor.jianzhitong;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.raldalor.jianzhitong.activity.common.AboutActivity;
import com.raldalor.jianzhitong.activity.common.AccountInfomationActivity;
import com.raldalor.jianzhitong.activity.common.ChangePasswordActivity;
import com.raldalor.jianzhitong.activity.common.FeedBackActivity;
import com.raldalor.jianzhitong.activity.common.LoginActivity;
import com.raldalor.jianzhitong.activity.common.SelectCityActivity;
import com.raldalor.jianzhitong.activity.common.SharePopupWindow;
import com.raldalor.jianzhitong.activity.common.UserAgreement;
import com.raldalor.jianzhitong.activity.parttimer.SettingActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserMyInfoActivity;
import com.raldalor.jianzhitong.activity.parttimer.InfoCreateActivity;
import com.raldalor.jianzhitong.activity.parttimer.RemindPublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.BackendServer;

import host.Host;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.raldalor.jianzhitong.Screens.text;
import static com.raldalor.jianzhitong.Screens.toast;
import static com.raldalor.jianzhitong.Screens.type;

/** The account's own screens. */
@RunWith(HostRunner.class)
public class AccountTest {

    @Test
    public void pickCityByIndexSearchOrHotCity() {
        String mobile = Device.newMobile();
        // Registered without a profile, so the launched app stops on RemindPublishActivity and the
        // test can reach the city picker through profile creation.
        Device.register(mobile, "secret1", 1);
        Device.rememberLogin(mobile, "secret1");
        Host host = Host.launch();
        host.waitFor(RemindPublishActivity.class, 5000).findViewById(R.id.btn_gotoCompleteInfo).performClick();
        InfoCreateActivity info = host.waitFor(InfoCreateActivity.class, 1000);
        info.findViewById(R.id.user_city_btn).performClick();
        SelectCityActivity city = host.waitFor(SelectCityActivity.class, 1000);
        View index = city.findViewById(R.id.cityLetterListView);
        // Touches the middle of the 14th of 26 equal bands of the letter index, which is N. For
        // example, with a height of 520 the touch lands at y = 270, and 270 / 20 = 13.5 falls in
        // band 14.
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, index.getHeight() * 13.5f / 26, 0));
        assertEquals("N", text(city, R.id.overlay));
        // Typing a city's first character narrows the list to one match, and tapping that row
        // returns its name to InfoCreateActivity.
        type(city, R.id.et, "苏");
        ListView found = city.findViewById(R.id.select_list);
        assertEquals(1, found.getCount());
        found.performItemClick(null, 0, 0);
        info = host.waitFor(InfoCreateActivity.class, 1000);
        assertEquals("苏州", text(info, R.id.tv_myCity));

        info.findViewById(R.id.user_city_btn).performClick();
        city = host.waitFor(SelectCityActivity.class, 1000);
        type(city, R.id.et, "w");
        assertEquals(1, ((ListView) city.findViewById(R.id.select_list)).getCount());
        // Taps the hot-city button directly rather than a search result, so this covers the second
        // way of choosing a city.
        city.findViewById(R.id.hefei).performClick();
        info = host.waitFor(InfoCreateActivity.class, 1000);
        assertEquals("合肥", text(info, R.id.tv_myCity));
        // Checks the location kept in ApplicationContext as well as the label, since the label
        // alone would not show the stored choice.
        assertEquals(400, ApplicationContext.getCityLoaction());
    }

    @Test
    public void changePassword() {
        String mobile = Device.newMobile();
        Device.parttimer(mobile, "李雷", 1600);
        Host host = Screens.launchMain();
        Screens.myInfo(host).findViewById(R.id.rl_change_password).performClick();
        ChangePasswordActivity screen = host.waitFor(ChangePasswordActivity.class, 1000);
        type(screen, R.id.et_old_mima, "secret1");
        type(screen, R.id.et_new_mima_1, "secret2");
        // The two new passwords differ, so the local mismatch error must appear even though the
        // old password is right.
        type(screen, R.id.et_new_mima_2, "secret3");
        screen.findViewById(R.id.confirm_the_change).performClick();
        toast(host, screen.getString(R.string.psd_error));
        // Now the new passwords match but the old one is wrong, so this error comes from the
        // server side.
        type(screen, R.id.et_old_mima, "wrong11");
        type(screen, R.id.et_new_mima_2, "secret2");
        screen.findViewById(R.id.confirm_the_change).performClick();
        toast(host, "原始密码错误");
        type(screen, R.id.et_old_mima, "secret1");
        screen.findViewById(R.id.confirm_the_change).performClick();
        host.waitFor(UserMyInfoActivity.class, 3000);
        toast(host, "密码修改成功");
        // Logs in with secret2 through the legacy User/login call, so the change is checked
        // against the server and not just on screen.
        new Device().legacy("User/login", "user", mobile, "password", "secret2");
    }

    @Test
    public void editNicknameAndSignature() {
        long id = Device.parttimer(Device.newMobile(), "李雷", 1600);
        Host host = Screens.launchMain();
        Screens.myInfo(host).findViewById(R.id.rl_infomation).performClick();
        AccountInfomationActivity screen = host.waitFor(AccountInfomationActivity.class, 1000);
        // A single space is rejected as an empty nickname.
        type(screen, R.id.et_nickname, " ");
        screen.findViewById(R.id.rl_complete).performClick();
        toast(host, "昵称不能为空");
        type(screen, R.id.et_nickname, "小明");
        type(screen, R.id.et_signature, "周末有空");
        // The signature limit works out to 60: "周末有空" is 4 characters, and 60 − 4 = 56 remain.
        assertEquals("还可以输入56字", text(screen, R.id.tv_remaining_words));
        screen.findViewById(R.id.rl_complete).performClick();
        host.waitFor(UserMyInfoActivity.class, 3000);
        toast(host, "更新成功");
        String user = new Device().api("GET", "user-center/user/" + id);
        // Passing user as the message prints the server's JSON if either text is missing.
        assertTrue(user, user.contains("小明") && user.contains("周末有空"));
        // The cached current user must change too, not only the server copy.
        assertEquals("小明", ApplicationContext.getCurrentUser().getNickName());
    }

    @Test
    public void sendFeedback() {
        Host host = settings();
        host.current().findViewById(R.id.suggestion).performClick();
        FeedBackActivity screen = host.waitFor(FeedBackActivity.class, 1000);
        screen.findViewById(R.id.btn_send).performClick();
        toast(host, "请输入反馈内容");
        type(screen, R.id.edit_complain_content, "希望多些周末的兼职");
        // The finally block restores reachability even if the toast check fails, so a failed step
        // does not leave the backend cut off for what follows.
        BackendServer.start().setReachable(false);
        try {
            screen.findViewById(R.id.btn_send).performClick();
            toast(host, screen.getString(R.string.network_error));
        } finally {
            BackendServer.start().setReachable(true);
        }
        // The typed text survives the failed send, so the same feedback goes out once the backend
        // is back.
        screen.findViewById(R.id.btn_send).performClick();
        host.waitFor(SettingActivity.class, 3000);
        toast(host, screen.getString(R.string.send_success));
    }

    @Test
    public void aboutAndShareTheApp() {
        // Registers exactly one outside app for plain-text ACTION_SEND, which is why the share
        // grid below holds exactly one entry.
        Screens.otherApp(new Intent(Intent.ACTION_SEND).setType("text/plain"), "org.example.chat.ShareActivity", "聊天");
        // First shows that a guest who is not signed in can also reach the share popup.
        Host guest = Screens.guest();
        Screens.center(guest, R.id.rl_my_setting);
        guest.waitFor(SettingActivity.class, 1000).findViewById(R.id.about).performClick();
        guest.waitFor(AboutActivity.class, 1000).findViewById(R.id.share).performClick();
        guest.waitFor(SharePopupWindow.class, 1000);

        Host host = settings();
        host.current().findViewById(R.id.about).performClick();
        AboutActivity about = host.waitFor(AboutActivity.class, 1000);
        assertEquals(about.getString(R.string.user_application_intro_1), text(about, R.id.application_intro_1));
        about.findViewById(R.id.share).performClick();
        SharePopupWindow share = host.waitFor(SharePopupWindow.class, 1000);
        android.widget.GridView apps = share.findViewById(R.id.share_gridview);
        assertEquals(1, apps.getCount());
        apps.performItemClick(null, 0, 0);
        host.waitFor(AboutActivity.class, 1000);
        // host.external records intents sent out of the app; the last entry is the one the share
        // tap sent.
        Intent sent = host.external.get(host.external.size() - 1);
        assertEquals("org.example.chat.ShareActivity", sent.getComponent().getClassName());
        // startsWith because the shared text only has to begin with the share string resource.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(about.getString(R.string.user_share_content)));
    }

    @Test
    public void settingsThenLogOut() {
        Host host = settings();
        host.current().findViewById(R.id.user_agreement).performClick();
        host.waitFor(UserAgreement.class, 1000).findViewById(R.id.back).performClick();
        // The update check reports that the app is already the latest version.
        host.waitFor(SettingActivity.class, 1000).findViewById(R.id.update_version).performClick();
        toast(host, "当前已经是最新版本了");
        host.current().findViewById(R.id.logout).performClick();
        host.waitFor(LoginActivity.class, 1000);

        // another part-timer, with no profile yet, signs in at the next start: nothing of the one who left shows
        String next = Device.newMobile();
        Device.register(next, "secret1", 1);
        // A new Host stands for the next app start after logout.
        host = Host.launch();
        Screens.logIn(host, next, "secret1");
        host.waitFor(RemindPublishActivity.class, 3000).findViewById(R.id.btn_gotoCompleteInfo).performClick();
        // The previous account's name was 李雷, so an empty name field shows that none of it carried
        // over.
        assertEquals("", text(host.waitFor(InfoCreateActivity.class, 1000), R.id.username));
    }

    /** A part-timer with a profile starts the app and opens the center's settings. */
    private static Host settings() {
        // Having a profile lets launchMain open the main screen directly instead of the profile
        // reminder.
        Device.parttimer(Device.newMobile(), "李雷", 1600);
        Host host = Screens.launchMain();
        Screens.center(host, R.id.rl_my_setting);
        host.waitFor(SettingActivity.class, 1000);
        return host;
    }
}
