package com.raldalor.jianzhitong;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.raldalor.jianzhitong.activity.common.TempActivity;
import com.raldalor.jianzhitong.activity.company.CompanyMainActivity;
import com.raldalor.jianzhitong.activity.message.ChatActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserMainActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserApplyInfoActivity;
import com.raldalor.jianzhitong.util.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.Host;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** X1: a chat message sent by one user is read by the other; X2: notices sent as chat messages. */
@RunWith(HostRunner.class)
public class ChatTest {

    @Test
    public void aMessageSentIsReadByTheOtherUser() {
        String mobileA = Device.newMobile();
        String mobileE = Device.newMobile();
        long a = Device.register(mobileA, "secret1", 1);
        long e = Device.register(mobileE, "secret1", 2);
        chatLogin(e, mobileE);
        chatLogin(a, mobileA);

        Host host = Host.open(chat(e, "老板"));
        ChatActivity screen = host.waitFor(ChatActivity.class, 3000);
        ((EditText) screen.findViewById(R.id.content)).setText("明天几点上班？");
        screen.findViewById(R.id.btn_send).performClick();
        host.run(50);
        assertEquals("我：明天几点上班？", lastLine(screen));
        screen.findViewById(R.id.back).performClick();
        host.run(50);

        chatLogin(e, mobileE);
        Host other = Host.open(chat(a, "小王"));
        ChatActivity read = other.waitFor(ChatActivity.class, 3000);
        assertTrue(other.waitUntil(() -> "小王：明天几点上班？".equals(lastLine(read)), 2000));
    }

    @Test
    public void noticesReachTheOtherUserAsChatMessages() {
        String mobileE = Device.newMobile();
        String mobileP = Device.newMobile();
        long e = employer(mobileE);
        long p = parttimer(mobileP);
        long job = ApplyTest.job(e, 1);
        ApplyTest.state(ApplyTest.apply(p, job), e, 2);
        ApplyTest.call("POST", "user-center/user/" + e + "/following", "followee", String.valueOf(p));
        chatLogin(p, mobileP);

        // the company pushes its job to a part-timer it follows
        Host company = signIn(mobileE, CompanyMainActivity.class);
        chatLogin(e, mobileE);
        company = Host.open(new Intent(RuntimeEnvironment.getApplication(), TempActivity.class)
                .putExtra(TempActivity.SOURCE, TempActivity.PUSH_JOB_JOB_TO_PARTTIMER).putExtra(TempActivity.JOB_INFO, "超市促销"));
        TempActivity push = company.waitFor(TempActivity.class, 1000);
        ListView list = (ListView) push.findViewById(R.id.list);
        assertTrue(company.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 3000));
        list.performItemClick(list.getChildAt(1), 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        company.run(200);

        // the part-timer reads it, then confirms going to work
        Host parttimer = signIn(mobileP, UserMainActivity.class);
        chatLogin(p, mobileP);
        parttimer = Host.open(chat(e, "王经理"));
        ChatActivity read = parttimer.waitFor(ChatActivity.class, 1000);
        assertTrue(parttimer.waitUntil(() -> "王经理：星辰公司向您推送了兼职：超市促销".equals(lastLine(read)), 1000));
        parttimer = Host.open(new Intent(RuntimeEnvironment.getApplication(), UserApplyInfoActivity.class)
                .putExtra(UserApplyInfoActivity.ARG_JOB_ID, job));
        UserApplyInfoActivity info = parttimer.waitFor(UserApplyInfoActivity.class, 1000);
        parttimer.run(500);
        info.findViewById(R.id.ll_confirm).performClick();
        assertTrue(parttimer.waitUntil(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast()), 3000));

        // the employer reads the notice
        chatLogin(e, mobileE);
        List<EMMessage> notices = EMChatManager.getInstance().getConversation("jianzhitong_" + p).getAllMessages();
        assertEquals("我已经确认上岗了哦~[兼职名称：超市促销]", notices.get(notices.size() - 1).getBody().getMessage());
    }

    /** An employer with a verified company. */
    private static long employer(String mobile) {
        long id = Device.register(mobile, "secret1", 2);
        Device d = new Device();
        d.legacy("User/login", "user", mobile, "password", "secret1");
        d.legacy("Company/requestAudit", "name", "星辰公司", "category", "1", "size", "1", "field", "1",
                "address", "南京", "contact", "王经理", "tel", mobile, "email", "a@b.cn", "is_skip", "1");
        ApplyTest.call("POST", "user-center/employer/" + id + "/company/verify", "rejected", "false");
        return id;
    }

    /** A part-timer with a profile. */
    private static long parttimer(String mobile) {
        long id = Device.register(mobile, "secret1", 1);
        Device d = new Device();
        d.legacy("User/login", "user", mobile, "password", "secret1");
        d.legacy("Parttimer/createParttimer", "name", "李雷", "gender", "1", "bday", "600000000", "height", "175",
                "school", "南京大学", "status", "1", "experience", "发传单", "intro", "勤快", "email", "", "tel", mobile,
                "location", "500");
        return id;
    }

    // until the sign-in with chat login is in the build: the app's start logs in, the chat login as below
    private static Host signIn(String mobile, Class<? extends Activity> main) {
        Device.rememberLogin(mobile, "secret1");
        Host host = Host.launch();
        host.waitFor(main, 5000);
        return host;
    }

    // until the sign-in screens are in the build: the chat login that MobileAuthFragmentThird makes
    private static void chatLogin(long id, String mobile) {
        new Device().api("GET", "user-center/user/" + id + "/im");
        EMChatManager.getInstance().login("jianzhitong_" + id, MD5Util.MD5(mobile), new EMCallBack() {
            public void onSuccess() {
                GlobalApplication.getInstance().setUserName("jianzhitong_" + id);
            }

            public void onError(int code, String message) {
                throw new AssertionError(message);
            }

            public void onProgress(int progress, String status) {
            }
        });
    }

    // until the entry screens are in the build: the intent that CompanyDetailActivity sends
    private static Intent chat(long id, String nickname) {
        return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userId", "jianzhitong_" + id).putExtra("nickname", nickname);
    }

    private static String lastLine(ChatActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.list);
        int n = list.getAdapter().getCount();
        return n == 0 ? null : (String) list.getAdapter().getItem(n - 1);
    }
}
