package com.raldalor.jianzhitong;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.raldalor.jianzhitong.activity.common.ChangePasswordActivity;
import com.raldalor.jianzhitong.activity.common.TempActivity;
import com.raldalor.jianzhitong.activity.company.CompanyJobInfoActivity;
import com.raldalor.jianzhitong.activity.company.CompanyMainActivity;
import com.raldalor.jianzhitong.activity.message.ChatActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserApplyInfoActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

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
        long p = Device.parttimer(parttimer, "李雷", 1600);
        Device.apply(p, Device.job(e, ""));
        signIn(employer, false); // the employer's chat account exists from its first sign-in

        signIn(parttimer, true);
        UserApplyInfoActivity info = Screens.application(host, "超市促销");
        info.findViewById(R.id.ll_connect_online).performClick();
        ChatActivity chat = host.waitFor(ChatActivity.class, 1000);
        assertEquals("王经理", Screens.text(chat, R.id.title));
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
        long p = Device.parttimer(parttimer, "李雷", 1600);
        long job = Device.job(e, "\"payoff\":2");
        long application = Device.apply(p, job);
        Device.state(application, e, 2);
        new Device().api("POST", "user-center/user/" + e + "/following", "followee", String.valueOf(p));
        signIn(parttimer, true); // the part-timer's chat account exists from its first sign-in

        // the company pushes its job from the job's page to the part-timer it follows
        UserMainActivity main = signIn(employer, false);
        main.findViewById(R.id.rl_middle).performClick();
        assertTrue(host.waitUntil(() -> Screens.listed(main, "超市促销"), 3000));
        Screens.shownList(main).performItemClick(null, 1, 1);
        CompanyJobInfoActivity page = host.waitFor(CompanyJobInfoActivity.class, 1000);
        assertTrue(host.waitUntil(() -> "超市促销".equals(Screens.text(page, R.id.tv_jzmc)), 3000));
        page.findViewById(R.id.ll_pushjob_2).performClick();
        ListView people = (ListView) host.waitFor(TempActivity.class, 1000).findViewById(R.id.list);
        assertTrue(host.waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() > 1, 3000));
        people.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Screens.toast(host, "推送成功");

        // the part-timer reads it in the chat with the employer, confirms going to work, and after the week's pay
        // the wages
        signIn(parttimer, true);
        UserApplyInfoActivity info = Screens.application(host, "超市促销");
        info.findViewById(R.id.ll_connect_online).performClick();
        ChatActivity chat = host.waitFor(ChatActivity.class, 1000);
        assertTrue(host.waitUntil(() -> "王经理：星辰公司向您推送了兼职：超市促销".equals(lastLine(chat)), 1000));
        chat.findViewById(R.id.back).performClick();
        host.waitFor(UserApplyInfoActivity.class, 1000).findViewById(R.id.ll_confirm).performClick();
        Screens.toast(host, "确认成功");
        Device.state(application, e, 4);
        Screens.application(host, "超市促销").findViewById(R.id.ll_collection).performClick();
        assertTrue(host.waitUntil(() -> host.current() instanceof UserMainActivity, 3000));
        assertEquals(5, Device.application(p, job).get("state").getAsInt());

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
        long id = Device.company(mobile, 1600, true);
        new Device().api("PUT", "user-center/user/" + id, "{\"nickName\":\"王经理\",\"gender\":1}");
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
            Screens.myInfo(host).findViewById(R.id.rl_change_password).performClick();
        } else {
            Activity main = host.waitFor(CompanyMainActivity.class, 5000);
            main.startActivity(new Intent(main, ChangePasswordActivity.class));
        }
        host.waitFor(ChangePasswordActivity.class, 1000).findViewById(R.id.tv_forget_password).performClick();
        Screens.verifyPhone(host, mobile);
        Activity password = Screens.step(host, R.id.et_mima_1);
        Screens.type(password, R.id.et_mima_1, "secret1");
        Screens.type(password, R.id.et_mima_2, "secret1");
        password.findViewById(R.id.btn_next_step_2).performClick();
        Screens.step(host, R.id.btn_next_step_3).findViewById(R.id.btn_next_step_3).performClick();
        return host.waitFor(UserMainActivity.class, 3000);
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
