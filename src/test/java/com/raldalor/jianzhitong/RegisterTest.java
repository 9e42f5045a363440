package com.raldalor.jianzhitong;

import android.app.Activity;
import android.widget.EditText;

import com.raldalor.jianzhitong.activity.common.LoginActivity;
import com.raldalor.jianzhitong.activity.common.MobileAuthActivity;
import com.raldalor.jianzhitong.activity.common.MobileAuthKeyActivity;
import com.raldalor.jianzhitong.activity.common.RegisterActivity;
import com.raldalor.jianzhitong.activity.common.ResetPasswordActivity;
import com.raldalor.jianzhitong.activity.common.UserAgreement;
import com.raldalor.jianzhitong.activity.parttimer.RemindPublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import host.Host;
import host.HostRunner;

import static org.junit.Assert.assertTrue;

/** A2, A3: the older register and password-recovery flow from the login screen; A8 from the register screen. */
@RunWith(HostRunner.class)
public class RegisterTest {

    @Test
    public void registerThenLogIn() {
        String mobile = Device.newMobile();
        Host host = loginScreen();
        host.current().findViewById(R.id.regist).performClick();
        verifyPhone(host, mobile);
        RegisterActivity register = host.waitFor(RegisterActivity.class, 3000);
        register.findViewById(R.id.user_agreement).performClick();
        host.waitFor(UserAgreement.class, 1000).findViewById(R.id.back).performClick();
        register = host.waitFor(RegisterActivity.class, 1000);
        register.findViewById(R.id.parttimer).performClick();
        type(register, R.id.password, "secret1");
        type(register, R.id.repassword, "secret1");
        register.findViewById(R.id.finish).performClick();
        LoginActivity login = host.waitFor(LoginActivity.class, 3000);
        type(login, R.id.phone, mobile);
        type(login, R.id.password, "secret1");
        login.findViewById(R.id.login).performClick();
        host.waitFor(RemindPublishActivity.class, 3000);
    }

    @Test
    public void recoverPasswordThenLogIn() {
        String mobile = Device.newMobile();
        Device.register(mobile, "secret1", 1);
        Host host = loginScreen();
        host.current().findViewById(R.id.forget).performClick();
        verifyPhone(host, mobile);
        ResetPasswordActivity reset = host.waitFor(ResetPasswordActivity.class, 3000);
        type(reset, R.id.password, "secret2");
        type(reset, R.id.repassword, "secret2");
        reset.findViewById(R.id.finish).performClick();
        LoginActivity login = host.waitFor(LoginActivity.class, 3000);
        type(login, R.id.phone, mobile);
        type(login, R.id.password, "secret2");
        login.findViewById(R.id.login).performClick();
        host.waitFor(RemindPublishActivity.class, 3000);
    }

    @Test
    public void takenOrUnknownNumberAndWrongCodeAreTold() {
        String taken = Device.newMobile();
        Device.register(taken, "secret1", 1);
        Host host = loginScreen();
        host.current().findViewById(R.id.regist).performClick();
        MobileAuthActivity auth = host.waitFor(MobileAuthActivity.class, 1000);
        submit(host, auth, R.id.phone, "", R.id.next);
        assertToast(host, R.string.phone_null);
        submit(host, auth, R.id.phone, taken, R.id.next);
        assertToast(host, R.string.mobile_registered);
        auth.findViewById(R.id.main_top_quit).performClick();

        host.waitFor(LoginActivity.class, 1000).findViewById(R.id.forget).performClick();
        auth = host.waitFor(MobileAuthActivity.class, 1000);
        submit(host, auth, R.id.phone, Device.newMobile(), R.id.next);
        assertToast(host, R.string.mobile_not_registered);
        submit(host, auth, R.id.phone, taken, R.id.next);
        MobileAuthKeyActivity key = host.waitFor(MobileAuthKeyActivity.class, 3000);
        String code = BackendServer.start().lastSmsCode(taken);
        submit(host, key, R.id.code, code.equals("1234") ? "4321" : "1234", R.id.next);
        assertToast(host, R.string.key_error);
        assertTrue(host.current() instanceof MobileAuthKeyActivity);
    }

    /** Types the phone, waits for the SMS code as the phone would get it and enters it. */
    private static void verifyPhone(Host host, String mobile) {
        MobileAuthActivity auth = host.waitFor(MobileAuthActivity.class, 1000);
        submit(host, auth, R.id.phone, mobile, R.id.next);
        MobileAuthKeyActivity key = host.waitFor(MobileAuthKeyActivity.class, 3000);
        submit(host, key, R.id.code, BackendServer.start().lastSmsCode(mobile), R.id.next);
    }

    private static void submit(Host host, Activity screen, int field, String text, int button) {
        type(screen, field, text);
        screen.findViewById(button).performClick();
        host.run(50);
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static void assertToast(Host host, int text) {
        String expected = host.current().getString(text);
        assertTrue(expected, host.waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 3000));
    }

    static Host loginScreen() {
        ApplicationContext.getSharedConfig().getConfig().edit().putBoolean("first", false).commit();
        Host host = Host.launch();
        host.waitFor(LoginActivity.class, 5000);
        return host;
    }
}
