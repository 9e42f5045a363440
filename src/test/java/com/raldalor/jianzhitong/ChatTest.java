package com.raldalor.jianzhitong;

import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.raldalor.jianzhitong.activity.common.LoginActivity;
import com.raldalor.jianzhitong.activity.common.TempActivity;
import com.raldalor.jianzhitong.activity.company.CompanyMainActivity;
import com.raldalor.jianzhitong.activity.message.ChatActivity;
import com.raldalor.jianzhitong.activity.parttimer.SettingActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserApplyInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Chat one to one, and notices sent as chat messages. Each sign-in (the login screen, the start's auto-login)
 * also signs in to chat; one phone is used by both users, one after the other.
 */
@RunWith(HostRunner.class)
public class ChatTest {

    @Test
    public void messagesPushAndNoticeReachTheOtherUser() {
        String employer = Device.newMobile();
        String parttimer = Device.newMobile();
        String name = "促销" + employer;
        long e = employer(employer);
        long p = Device.parttimer(parttimer, "李雷", 1600);
        long job = Device.job(e, "\"name\":\"" + name + "\",\"payoff\":2");
        new Device().api("POST", "user-center/user/" + e + "/following", "followee", String.valueOf(p));

        // the part-timer signs in on the login screen, applies by phone and asks the employer twice
        Host host = Screens.loginScreen();
        Screens.logIn(host, parttimer, "secret1");
        FindJobTest.openJob(host, name).findViewById(R.id.apply_phone_btn).performClick();
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        assertTrue(host.waitUntil(() -> new Device().api("GET", "job-center/application/user" + p).contains("\"jobId\":" + job), 3000));
        host.current().finish();
        Screens.application(host, name).findViewById(R.id.ll_connect_online).performClick();
        ChatActivity chat = host.waitFor(ChatActivity.class, 1000);
        assertEquals("王经理", Screens.text(chat, R.id.title));
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals(null, lastLine(chat)); // nothing to send
        for (String text : new String[] {"明天几点上班？", "要带身份证吗？"}) {
            ((EditText) chat.findViewById(R.id.content)).setText(text);
            chat.findViewById(R.id.btn_send).performClick();
            assertEquals("我：" + text, lastLine(chat));
        }
        chat.finish();
        host.waitFor(UserApplyInfoActivity.class, 1000).finish();
        Screens.center(host, R.id.rl_my_setting);
        host.waitFor(SettingActivity.class, 1000).findViewById(R.id.logout).performClick();
        host.waitFor(LoginActivity.class, 1000);

        // the employer signs in on the login screen at the next start; the start after logs in by itself, and the
        // company publishes (that leads to its job management) and pushes the job to the part-timer it follows
        Host login = Host.launch();
        Screens.logIn(login, employer, "secret1");
        login.waitFor(CompanyMainActivity.class, 5000);
        host = JobManageTest.myJobs();
        JobManageTest.openJob(host, job).findViewById(R.id.ll_pushjob_2).performClick();
        ListView people = (ListView) host.waitFor(TempActivity.class, 1000).findViewById(R.id.list);
        assertTrue(host.waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() > 1, 3000));
        people.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Screens.toast(host, "推送成功");

        // the part-timer reads the push in the chat with the employer and confirms going to work
        Device.state(Device.application(p, job).get("id").getAsLong(), e, 2);
        Device.rememberLogin(parttimer, "secret1");
        host = Screens.launchMain();
        Screens.application(host, name).findViewById(R.id.ll_connect_online).performClick();
        ChatActivity read = host.waitFor(ChatActivity.class, 1000);
        assertTrue(host.waitUntil(() -> ("王经理：星辰公司向您推送了兼职：" + name).equals(lastLine(read)), 1000));
        read.findViewById(R.id.back).performClick();
        host.waitFor(UserApplyInfoActivity.class, 1000).findViewById(R.id.ll_confirm).performClick();
        Screens.toast(host, "确认成功");

        // the employer's chat with the part-timer holds the two questions, the push and the notice
        Device.rememberLogin(employer, "secret1");
        Host.launch().waitFor(CompanyMainActivity.class, 5000);
        List<String> got = new ArrayList<String>();
        for (EMMessage m : EMChatManager.getInstance().getConversation("jianzhitong_" + p).getAllMessages()) {
            got.add(m.getFrom().replace("jianzhitong_" + p, "p").replace("jianzhitong_" + e, "e") + m.getBody().getMessage());
        }
        assertEquals(Arrays.asList("p明天几点上班？", "p要带身份证吗？", "e星辰公司向您推送了兼职：" + name,
                "p我已经确认上岗了哦~[兼职名称：" + name + "]"), got);
    }

    /** An employer with a verified company, nicknamed 王经理. */
    private static long employer(String mobile) {
        long id = Device.company(mobile, 1600, true);
        new Device().api("PUT", "user-center/user/" + id, "{\"nickName\":\"王经理\",\"gender\":1}");
        return id;
    }

    private static String lastLine(ChatActivity chat) {
        ListView list = (ListView) chat.findViewById(R.id.list);
        int n = list.getAdapter().getCount();
        return n == 0 ? null : (String) list.getAdapter().getItem(n - 1);
    }
}
