package com.raldalor.jianzhitong;

import android.widget.EditText;

import com.raldalor.jianzhitong.activity.common.LoginActivity;
import com.raldalor.jianzhitong.activity.parttimer.RemindPublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import host.Host;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A1: log in with phone and password; each failure is told. */
@RunWith(HostRunner.class)
public class LoginTest {

    @Test
    public void loginOpensTheRoleScreenAndIsRemembered() {
        String mobile = Device.newMobile();
        Device.register(mobile, "secret1", 1);
        Host host = loginScreen();
        login(host, mobile, "secret1");
        host.waitFor(RemindPublishActivity.class, 5000);
        assertTrue(ApplicationContext.getSharedConfig().getConfig().getBoolean("isAutoLogin", false));
        assertEquals(mobile, ApplicationContext.getSharedConfig().getConfig().getString("user", ""));
    }

    @Test
    public void eachFailureIsTold() {
        String mobile = Device.newMobile();
        Device.register(mobile, "secret1", 1);
        Host host = loginScreen();
        LoginActivity screen = (LoginActivity) host.current();

        login(host, mobile, "");
        assertEquals(screen.getString(R.string.login_none), ShadowToast.getTextOfLatestToast());
        login(host, mobile, "wrong11");
        assertTrue(host.waitUntil(() -> screen.getString(R.string.password_incorrect).equals(ShadowToast.getTextOfLatestToast()), 3000));
        login(host, Device.newMobile(), "secret1");
        assertTrue(host.waitUntil(() -> screen.getString(R.string.user_not_found).equals(ShadowToast.getTextOfLatestToast()), 3000));
        BackendServer.start().setReachable(false);
        try {
            login(host, mobile, "secret1");
            assertTrue(host.waitUntil(() -> screen.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()), 5000));
        } finally {
            BackendServer.start().setReachable(true);
        }
        assertTrue(host.current() instanceof LoginActivity);
    }

    private static Host loginScreen() {
        ApplicationContext.getSharedConfig().getConfig().edit().putBoolean("first", false).commit();
        Host host = Host.launch();
        host.waitFor(LoginActivity.class, 5000);
        return host;
    }

    private static void login(Host host, String mobile, String password) {
        LoginActivity screen = (LoginActivity) host.current();
        ((EditText) screen.findViewById(R.id.phone)).setText(mobile);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.login).performClick();
        host.run(50);
    }
}
