package com.raldalor.jianzhitong;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldalor.jianzhitong.activity.common.ChangePasswordActivity;
import com.raldalor.jianzhitong.activity.common.LoginActivity;
import com.raldalor.jianzhitong.activity.common.MobileAuthActivity;
import com.raldalor.jianzhitong.activity.common.MobileAuthKeyActivity;
import com.raldalor.jianzhitong.activity.common.RegisterActivity;
import com.raldalor.jianzhitong.activity.common.ResetPasswordActivity;
import com.raldalor.jianzhitong.activity.common.UserAgreement;
import com.raldalor.jianzhitong.activity.parttimer.RemindPublishActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import host.Host;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A2, A3: the older register and password-recovery flow from the login screen; A8 from the register screens.
 * A4, A5: the newer flow; its entry screens (UserCenterFragment "注册", source 0, for a guest; UserMyInfoActivity's
 * ChangePasswordActivity "忘记密码", source 1) are not reached from the start yet: A4 opens MobileAuthActivity
 * with the guest center's intent, A5 opens ChangePasswordActivity after a login through the app.
 */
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

    @Test
    public void registerNewerFlowThenLoggedIn() {
        String mobile = Device.newMobile();
        Host host = guestCenterRegister();
        verifyPhoneNewer(host, mobile);
        Activity screen = step(host, R.id.et_nicheng);
        screen.findViewById(R.id.tv_user_agreement).performClick();
        host.waitFor(UserAgreement.class, 1000).findViewById(R.id.back).performClick();
        screen = host.waitFor(MobileAuthActivity.class, 1000);
        type(screen, R.id.et_nicheng, "小红");
        screen.findViewById(R.id.rl_nv).performClick();
        type(screen, R.id.et_mima_1, "secret1");
        type(screen, R.id.et_mima_2, "secret1");
        screen.findViewById(R.id.btn_next_step_2).performClick();
        screen = step(host, R.id.btn_next_step_3);
        assertEquals("注册成功", ((TextView) screen.findViewById(R.id.hint)).getText().toString());
        screen.findViewById(R.id.btn_next_step_3).performClick();
        host.waitFor(UserMainActivity.class, 3000);
        assertEquals(1, PreferenceManage.getRole());
        assertEquals("小红", ApplicationContext.getCurrentUser().getNickName());
        assertEquals(0, (int) ApplicationContext.getCurrentUser().getGender());
    }

    @Test
    public void resetPasswordNewerFlowThenLoggedIn() {
        String mobile = Device.newMobile();
        Device.register(mobile, "secret1", 1);
        Device.rememberLogin(mobile, "secret1");
        Host.launch().waitFor(RemindPublishActivity.class, 5000);
        Host host = Host.open(new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class));
        host.current().findViewById(R.id.tv_forget_password).performClick();
        host.waitFor(MobileAuthActivity.class, 1000);
        verifyPhoneNewer(host, mobile);
        Activity screen = step(host, R.id.btn_next_step_2);
        type(screen, R.id.et_mima_1, "secret2");
        type(screen, R.id.et_mima_2, "secret2");
        screen.findViewById(R.id.btn_next_step_2).performClick();
        screen = step(host, R.id.btn_next_step_3);
        assertEquals("密码重置成功", ((TextView) screen.findViewById(R.id.hint)).getText().toString());
        screen.findViewById(R.id.btn_next_step_3).performClick();
        host.waitFor(UserMainActivity.class, 3000);
        new Device().legacy("User/login", "user", mobile, "password", "secret2");
    }

    @Test
    public void newerFlowRefusesWrongInput() {
        String taken = Device.newMobile();
        Device.register(taken, "secret1", 1);
        Host host = guestCenterRegister();
        Activity screen = captcha(host);
        String mobile = Device.newMobile();
        type(screen, R.id.et_phone, mobile);
        screen.findViewById(R.id.tv_send_code).performClick();
        assertToast(host, R.string.tuxing_code_null);
        type(screen, R.id.et_tuxing_code, "0000");
        screen.findViewById(R.id.tv_send_code).performClick();
        assertToast(host, R.string.send_fail);
        type(screen, R.id.et_tuxing_code, BackendServer.start().captchaText(BackendServer.start().lastCaptchaId()));
        screen.findViewById(R.id.tv_send_code).performClick();
        assertToast(host, R.string.send_success);
        String code = BackendServer.start().lastSmsCode(mobile);
        type(screen, R.id.et_code, code.equals("1234") ? "4321" : "1234");
        screen.findViewById(R.id.btn_next_step_1).performClick();
        assertToast(host, R.string.key_error);
        type(screen, R.id.et_phone, taken);
        type(screen, R.id.et_code, code);
        screen.findViewById(R.id.btn_next_step_1).performClick();
        assertToast(host, R.string.mobile_registered);
        type(screen, R.id.et_phone, mobile);
        screen.findViewById(R.id.btn_next_step_1).performClick();

        screen = step(host, R.id.et_nicheng);
        type(screen, R.id.et_nicheng, "小 红");
        type(screen, R.id.et_mima_1, "secret1");
        type(screen, R.id.et_mima_2, "secret1");
        screen.findViewById(R.id.btn_next_step_2).performClick();
        assertToast(host, R.string.nickname_error);
        type(screen, R.id.et_nicheng, "小红");
        type(screen, R.id.et_mima_2, "secret2");
        screen.findViewById(R.id.btn_next_step_2).performClick();
        assertToast(host, R.string.psd_error);
        assertTrue(host.current().findViewById(R.id.et_nicheng) != null);
    }

    /** A guest starts the app (it stops at the login screen) and taps the guest center's "注册". */
    private static Host guestCenterRegister() {
        loginScreen();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileAuthActivity.class);
        intent.putExtra("source", 0);
        return Host.open(intent);
    }

    /** The newer first step: the captcha read off the image, then the SMS code as the phone gets it. */
    private static void verifyPhoneNewer(Host host, String mobile) {
        Activity screen = captcha(host);
        type(screen, R.id.et_phone, mobile);
        type(screen, R.id.et_tuxing_code, BackendServer.start().captchaText(BackendServer.start().lastCaptchaId()));
        screen.findViewById(R.id.tv_send_code).performClick();
        assertToast(host, R.string.send_success);
        type(screen, R.id.et_code, BackendServer.start().lastSmsCode(mobile));
        screen.findViewById(R.id.btn_next_step_1).performClick();
    }

    private static Activity captcha(Host host) {
        Activity screen = step(host, R.id.tuxing_code);
        assertTrue(host.waitUntil(() -> ((ImageView) screen.findViewById(R.id.tuxing_code)).getDrawable() != null, 3000));
        return screen;
    }

    /** Waits for the step (fragment) that holds the view. */
    private static Activity step(Host host, int view) {
        assertTrue(host.waitUntil(() -> host.current() != null && host.current().findViewById(view) != null, 3000));
        return host.current();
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
