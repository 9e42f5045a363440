package com.raldalor.jianzhitong;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.raldalor.jianzhitong.activity.common.ChangePasswordActivity;
import com.raldalor.jianzhitong.activity.common.TempActivity;
import com.raldalor.jianzhitong.activity.company.CompanyJobInfoActivity;
import com.raldalor.jianzhitong.activity.company.CompanyMainActivity;
import com.raldalor.jianzhitong.activity.message.ChatActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserApplyInfoActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserMainActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserMyInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import host.Host;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * X1: chat one to one; X2: notices sent as chat messages. Each user signs in through the newer flow, whose last
 * step (MobileAuthFragmentThird) also logs in to chat; one phone is used by both users, one after the other.
 */
@RunWith(HostRunner.class)
public class ChatTest {

    @Test
    public void aMessageSentFromTheApplicationIsReadByTheEmployer() {
        String employer = Device.newMobile();
        String parttimer = Device.newMobile();
        long e = employer(employer);
        long p = parttimer(parttimer);
        ApplyTest.apply(p, job(e, 1));
        signIn(employer, false); // the employer's chat account exists from its first sign-in

        UserApplyInfoActivity info = openApplication(signIn(parttimer, true));
        info.findViewById(R.id.ll_connect_online).performClick();
        ChatActivity chat = host.waitFor(ChatActivity.class, 1000);
        assertEquals("王经理", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals(null, lastLine(chat)); // nothing to send
        ((EditText) chat.findViewById(R.id.content)).setText("明天几点上班？");
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("我：明天几点上班？", lastLine(chat));

        signIn(employer, false);
        assertEquals("明天几点上班？", lastMessage(p).getBody().getMessage());
        assertEquals("jianzhitong_" + p, lastMessage(p).getFrom());
    }

    @Test
    public void pushAndConfirmationsReachTheOtherUser() {
        String employer = Device.newMobile();
        String parttimer = Device.newMobile();
        long e = employer(employer);
        long p = parttimer(parttimer);
        long job = job(e, 2);
        long application = ApplyTest.apply(p, job);
        ApplyTest.state(application, e, 2);
        ApplyTest.call("POST", "user-center/user/" + e + "/following", "followee", String.valueOf(p));
        signIn(parttimer, true); // the part-timer's chat account exists from its first sign-in

        // the company pushes its job from the job's page to the part-timer it follows
        UserMainActivity main = signIn(employer, false);
        main.findViewById(R.id.rl_middle).performClick();
        assertTrue(host.waitUntil(() -> FindJobTest.listed(main, "超市促销"), 3000));
        FindJobTest.shownList(main).performItemClick(null, 1, 1);
        CompanyJobInfoActivity page = host.waitFor(CompanyJobInfoActivity.class, 1000);
        assertTrue(host.waitUntil(() -> "超市促销".equals(ApplyTest.text(page, R.id.tv_jzmc)), 3000));
        page.findViewById(R.id.ll_pushjob_2).performClick();
        ListView people = (ListView) host.waitFor(TempActivity.class, 1000).findViewById(R.id.list);
        assertTrue(host.waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() > 1, 3000));
        people.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(host.waitUntil(() -> "推送成功".equals(ShadowToast.getTextOfLatestToast()), 3000));

        // the part-timer reads it in the chat with the employer, confirms going to work, and after the week's pay
        // the wages
        UserApplyInfoActivity info = openApplication(signIn(parttimer, true));
        info.findViewById(R.id.ll_connect_online).performClick();
        ChatActivity chat = host.waitFor(ChatActivity.class, 1000);
        assertTrue(host.waitUntil(() -> "王经理：星辰公司向您推送了兼职：超市促销".equals(lastLine(chat)), 1000));
        chat.findViewById(R.id.back).performClick();
        host.waitFor(UserApplyInfoActivity.class, 1000).findViewById(R.id.ll_confirm).performClick();
        assertTrue(host.waitUntil(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
        ApplyTest.state(application, e, 4);
        openApplication(host.waitFor(UserMainActivity.class, 1000)).findViewById(R.id.ll_collection).performClick();
        assertTrue(host.waitUntil(() -> host.current() instanceof UserMainActivity, 3000));
        assertEquals(5, ApplyTest.application(p, job).get("state").getAsInt());

        // the employer reads both notices after the push
        signIn(employer, false);
        List<EMMessage> messages = EMChatManager.getInstance().getConversation("jianzhitong_" + p).getAllMessages();
        assertEquals(3, messages.size());
        for (EMMessage notice : messages.subList(1, 3)) {
            assertEquals("jianzhitong_" + p, notice.getFrom());
            assertEquals("我已经确认上岗了哦~[兼职名称：超市促销]", notice.getBody().getMessage());
        }
    }

    private static Host host;

    /** An employer with a verified company, nicknamed 王经理. */
    private static long employer(String mobile) {
        long id = Device.register(mobile, "secret1", 2);
        Device d = new Device();
        d.legacy("User/login", "user", mobile, "password", "secret1");
        d.legacy("Company/requestAudit", "name", "星辰公司", "category", "1", "size", "1", "field", "1",
                "address", "南京", "contact", "王经理", "tel", mobile, "email", "a@b.cn", "is_skip", "1");
        ApplyTest.call("POST", "user-center/employer/" + id + "/company/verify", "rejected", "false");
        ApplyTest.call("PUT", "user-center/user/" + id, "{\"nickName\":\"王经理\",\"gender\":1}");
        return id;
    }

    /** A company job named 超市促销, paid daily (payoff 1) or weekly (2). */
    private static long job(long employer, int payoff) {
        long deadline = System.currentTimeMillis() / 1000 + 7 * 86400;
        return Long.parseLong(new Device().api("POST", "job-center/job/" + employer, "{\"name\":\"超市促销\","
                + "\"duty\":3,\"workTime\":\"4;\",\"deadline\":" + deadline + ",\"limitation\":5,\"region\":1601,"
                + "\"address\":\"新街口\",\"payoff\":" + payoff + ",\"wage\":100,\"intro\":\"促销\",\"requirement\":\"无\","
                + "\"tags\":\"促销\",\"contact\":\"王经理:13900001111\",\"publishType\":2}"));
    }

    /** A part-timer with a profile. */
    private static long parttimer(String mobile) {
        long id = Device.register(mobile, "secret1", 1);
        Device d = new Device();
        d.legacy("User/login", "user", mobile, "password", "secret1");
        d.legacy("Parttimer/createParttimer", "name", "李雷", "gender", "1", "bday", "600000000", "height", "175",
                "school", "南京大学", "status", "1", "experience", "发传单", "intro", "勤快", "email", "", "tel", mobile,
                "location", "1600");
        return id;
    }

    /**
     * The user starts the app (it logs in by itself) and signs in again through "忘记密码" of the change-password
     * screen (a part-timer reaches it from the center's "my info"; an employer's screens have no way to it, so it is
     * opened with its intent); the last step logs in to chat and opens the main screen.
     */
    private static UserMainActivity signIn(String mobile, boolean parttimer) {
        Device.rememberLogin(mobile, "secret1");
        host = Host.launch();
        if (parttimer) {
            UserMainActivity main = host.waitFor(UserMainActivity.class, 5000);
            main.findViewById(R.id.rl_center).performClick();
            main.findViewById(R.id.rl_my_info).performClick();
            host.waitFor(UserMyInfoActivity.class, 1000).findViewById(R.id.rl_change_password).performClick();
        } else {
            Activity main = host.waitFor(CompanyMainActivity.class, 5000);
            main.startActivity(new Intent(main, ChangePasswordActivity.class));
        }
        host.waitFor(ChangePasswordActivity.class, 1000).findViewById(R.id.tv_forget_password).performClick();
        Activity step = step(R.id.tuxing_code);
        assertTrue(host.waitUntil(() -> ((ImageView) step.findViewById(R.id.tuxing_code)).getDrawable() != null, 3000));
        type(step, R.id.et_phone, mobile);
        type(step, R.id.et_tuxing_code, BackendServer.start().captchaText(BackendServer.start().lastCaptchaId()));
        ShadowToast.reset();
        step.findViewById(R.id.tv_send_code).performClick();
        assertTrue(host.waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
        type(step, R.id.et_code, BackendServer.start().lastSmsCode(mobile));
        step.findViewById(R.id.btn_next_step_1).performClick();
        Activity password = step(R.id.et_mima_1);
        type(password, R.id.et_mima_1, "secret1");
        type(password, R.id.et_mima_2, "secret1");
        password.findViewById(R.id.btn_next_step_2).performClick();
        step(R.id.btn_next_step_3).findViewById(R.id.btn_next_step_3).performClick();
        return host.waitFor(UserMainActivity.class, 3000);
    }

    /** The part-timer's only application, from the work schedule tab. */
    private static UserApplyInfoActivity openApplication(UserMainActivity main) {
        main.findViewById(R.id.rl_middle).performClick();
        assertTrue(host.waitUntil(() -> FindJobTest.listed(main, "超市促销"), 3000));
        FindJobTest.shownList(main).performItemClick(null, 0, 0);
        UserApplyInfoActivity info = host.waitFor(UserApplyInfoActivity.class, 1000);
        assertTrue(host.waitUntil(() -> "超市促销".equals(((TextView) info.findViewById(R.id.tv_title)).getText().toString()), 3000));
        return info;
    }

    /** Waits for the step (fragment) that holds the view. */
    private static Activity step(int view) {
        assertTrue(host.waitUntil(() -> host.current() != null && host.current().findViewById(view) != null, 3000));
        return host.current();
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static String lastLine(ChatActivity chat) {
        ListView list = (ListView) chat.findViewById(R.id.list);
        int n = list.getAdapter().getCount();
        return n == 0 ? null : (String) list.getAdapter().getItem(n - 1);
    }

    /** The last message of the signed-in user's conversation with the part-timer. */
    private static EMMessage lastMessage(long parttimer) {
        List<EMMessage> messages = EMChatManager.getInstance().getConversation("jianzhitong_" + parttimer).getAllMessages();
        return messages.get(messages.size() - 1);
    }
}
