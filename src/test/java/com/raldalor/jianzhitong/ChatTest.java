package com.raldalor.jianzhitong;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.raldalor.jianzhitong.activity.message.ChatActivity;
import com.raldalor.jianzhitong.util.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import host.Host;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** X1: a chat message sent by one user is read by the other. */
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
