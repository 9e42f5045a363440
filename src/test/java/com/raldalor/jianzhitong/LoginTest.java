/*
 * Logs in through the login screen and checks both outcomes. A registered parttimer reaches the
 * profile prompt and is remembered for auto-login. Each kind of failure shows its own message and
 * leaves the login screen open.
 */
package com.raldalor.jianzhitong;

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

/** Log in with phone and password; each failure is told. */
@RunWith(HostRunner.class)
public class LoginTest {

    @Test
    public void loginOpensTheRoleScreenAndIsRemembered() {
        String mobile = Device.newMobile();
        Device.register(mobile, "secret1", 1);
        Host host = Screens.loginScreen();
        Screens.logIn(host, mobile, "secret1");
        host.waitFor(RemindPublishActivity.class, 5000);
        // A successful login stores both the auto-login flag and the phone number in shared
        // config.
        assertTrue(ApplicationContext.getSharedConfig().getConfig().getBoolean("isAutoLogin", false));
        assertEquals(mobile, ApplicationContext.getSharedConfig().getConfig().getString("user", ""));
    }

    @Test
    public void eachFailureIsTold() {
        String mobile = Device.newMobile();
        Device.register(mobile, "secret1", 1);
        Host host = Screens.loginScreen();
        LoginActivity screen = (LoginActivity) host.current();

        Screens.logIn(host, mobile, "");
        // An empty password is rejected at once without a backend call, so the latest toast is
        // read without waiting.
        assertEquals(screen.getString(R.string.login_none), ShadowToast.getTextOfLatestToast());
        Screens.logIn(host, mobile, "wrong11");
        Screens.toast(host, screen.getString(R.string.password_incorrect));
        Screens.logIn(host, Device.newMobile(), "secret1");
        Screens.toast(host, screen.getString(R.string.user_not_found));
        // An unreachable backend yields the network error, and the finally block restores it so
        // later tests can reach it.
        BackendServer.start().setReachable(false);
        try {
            Screens.logIn(host, mobile, "secret1");
            Screens.toast(host, screen.getString(R.string.network_error));
        } finally {
            BackendServer.start().setReachable(true);
        }
        // After all four failures the app is still on the login screen.
        assertTrue(host.current() instanceof LoginActivity);
    }
}
