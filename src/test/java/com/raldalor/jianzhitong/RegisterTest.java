/*
 * Walks both the registration and the password-recovery flows against BackendServer. In the older
 * flow MobileAuthActivity hands over to MobileAuthKeyActivity and then to RegisterActivity or
 * ResetPasswordActivity. In the newer flow MobileAuthActivity steps through its own pages, reached
 * with Screens.step. SMS codes and captcha texts are read back from the server, so tests can enter
 * the right value or one built to differ from it. Success is shown by a login with the new
 * password, the expected main screen or a server record; each wrong input must raise its own
 * toast, which the local toast helper resolves on the current screen.
 */
package com.raldalor.jianzhitong;

import android.app.Activity;
import android.widget.ImageView;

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
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import host.Host;
import host.HostRunner;

import static com.raldalor.jianzhitong.Screens.step;
import static com.raldalor.jianzhitong.Screens.text;
import static com.raldalor.jianzhitong.Screens.type;
import static com.raldalor.jianzhitong.Screens.verifyPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The older register and password-recovery flow from the login screen and from the register screens. The
 * newer flow, from a guest's center ("注册", source 0) and from "my info"'s change-password screen
 * ("忘记密码", source 1).
 */
@RunWith(HostRunner.class)
public class RegisterTest {

    @Test
    public void registerThenLogIn() {
        String mobile = Device.newMobile();
        Host host = Screens.loginScreen();
        host.current().findViewById(R.id.regist).performClick();
        verifyPhoneOlder(host, mobile);
        RegisterActivity register = host.waitFor(RegisterActivity.class, 3000);
        // The agreement screen is opened and left through its back button, and the register screen
        // is then fetched again.
        register.findViewById(R.id.user_agreement).performClick();
        host.waitFor(UserAgreement.class, 1000).findViewById(R.id.back).performClick();
        register = host.waitFor(RegisterActivity.class, 1000);
        // Choosing parttimer is why the login at the end lands on RemindPublishActivity.
        register.findViewById(R.id.parttimer).performClick();
        type(register, R.id.password, "secret1");
        type(register, R.id.repassword, "secret1");
        register.findViewById(R.id.finish).performClick();
        // Logging in with the new password is what shows the registration reached the server.
        Screens.logIn(host, mobile, "secret1");
        host.waitFor(RemindPublishActivity.class, 3000);
    }

    @Test
    public void recoverPasswordThenLogIn() {
        String mobile = Device.newMobile();
        Device.register(mobile, "secret1", 1);
        Host host = Screens.loginScreen();
        host.current().findViewById(R.id.forget).performClick();
        verifyPhoneOlder(host, mobile);
        ResetPasswordActivity reset = host.waitFor(ResetPasswordActivity.class, 3000);
        type(reset, R.id.password, "secret2");
        type(reset, R.id.repassword, "secret2");
        reset.findViewById(R.id.finish).performClick();
        Screens.logIn(host, mobile, "secret2");
        host.waitFor(RemindPublishActivity.class, 3000);
    }

    @Test
    public void takenOrUnknownNumberAndWrongCodeAreTold() {
        String taken = Device.newMobile();
        Device.register(taken, "secret1", 1);
        Host host = Screens.loginScreen();
        host.current().findViewById(R.id.regist).performClick();
        MobileAuthActivity auth = host.waitFor(MobileAuthActivity.class, 1000);
        // An empty phone is refused first with phone_null, and a taken number is then refused with
        // mobile_registered on the same screen.
        submit(host, auth, R.id.phone, "", R.id.next);
        toast(host, R.string.phone_null);
        submit(host, auth, R.id.phone, taken, R.id.next);
        toast(host, R.string.mobile_registered);
        auth.findViewById(R.id.main_top_quit).performClick();

        // On the recovery path the checks are reversed: an unknown number is refused, and the
        // taken one is accepted.
        host.waitFor(LoginActivity.class, 1000).findViewById(R.id.forget).performClick();
        auth = host.waitFor(MobileAuthActivity.class, 1000);
        submit(host, auth, R.id.phone, Device.newMobile(), R.id.next);
        toast(host, R.string.mobile_not_registered);
        submit(host, auth, R.id.phone, taken, R.id.next);
        MobileAuthKeyActivity key = host.waitFor(MobileAuthKeyActivity.class, 3000);
        String code = BackendServer.start().lastSmsCode(taken);
        // Picks a code that always differs from the real one: 4321 if the real code is 1234,
        // otherwise 1234; for a real code of 5678 it sends 1234.
        submit(host, key, R.id.code, code.equals("1234") ? "4321" : "1234", R.id.next);
        toast(host, R.string.key_error);
        assertTrue(host.current() instanceof MobileAuthKeyActivity);
    }

    @Test
    public void registerNewerFlowThenLoggedInAndApplies() {
        String mobile = Device.newMobile();
        String name = "家教" + mobile;
        // The employer's job name carries the new user's mobile, so openJob finds exactly this job
        // later.
        long job = Device.job(Device.register(Device.newMobile(), "secret1", 2), "\"name\":\"" + name + "\",\"publishType\":1");
        Host host = guestCenterRegister();
        verifyPhone(host, mobile);
        // step waits for the screen that shows et_nicheng, the second page of the newer flow.
        Activity screen = step(host, R.id.et_nicheng);
        screen.findViewById(R.id.tv_user_agreement).performClick();
        host.waitFor(UserAgreement.class, 1000).findViewById(R.id.back).performClick();
        // Leaving the agreement returns to the same MobileAuthActivity, which is fetched again.
        screen = host.waitFor(MobileAuthActivity.class, 1000);
        type(screen, R.id.et_nicheng, "小红");
        // rl_nv is the choice later expected as gender 0.
        screen.findViewById(R.id.rl_nv).performClick();
        type(screen, R.id.et_mima_1, "secret1");
        type(screen, R.id.et_mima_2, "secret1");
        screen.findViewById(R.id.btn_next_step_2).performClick();
        screen = step(host, R.id.btn_next_step_3);
        assertEquals("注册成功", text(screen, R.id.hint));
        // The location is set before the last step, so the app's city lookup after registering
        // sees Nanjing.
        FindJobTest.locatedAt("南京市", 32.04, 118.78);
        screen.findViewById(R.id.btn_next_step_3).performClick();
        host.waitFor(UserMainActivity.class, 3000);
        assertEquals(1, PreferenceManage.getRole());
        assertEquals("小红", ApplicationContext.getCurrentUser().getNickName());
        assertEquals(0, (int) ApplicationContext.getCurrentUser().getGender());

        // in the same run the new user, located in Nanjing, applies by phone, and the server records it
        long me = ApplicationContext.getCurrentUser().getId();
        // The city is resolved after the main screen opens, so this polls until it reads 1600
        // before browsing jobs.
        assertTrue(host.waitUntil(() -> ApplicationContext.getCityLoaction() == 1600, 3000));
        FindJobTest.openJob(host, name).findViewById(R.id.apply_phone_btn).performClick();
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        // The application list for this user is polled until it holds the job's id, which shows
        // the phone application was recorded.
        assertTrue(host.waitUntil(() -> new Device().api("GET", "job-center/application/user" + me).contains("\"jobId\":" + job), 3000));
    }

    @Test
    public void resetPasswordNewerFlowThenLoggedIn() {
        String mobile = Device.newMobile();
        Device.parttimer(mobile, "李雷", 1600);
        Host host = Screens.launchMain();
        // Reaches recovery from my info, through the change-password screen and its forget link.
        Screens.myInfo(host).findViewById(R.id.rl_change_password).performClick();
        host.waitFor(ChangePasswordActivity.class, 1000).findViewById(R.id.tv_forget_password).performClick();
        host.waitFor(MobileAuthActivity.class, 1000);
        verifyPhone(host, mobile);
        // After the phone check, step moves to the page that holds btn_next_step_2, where the new
        // password is entered.
        Activity screen = step(host, R.id.btn_next_step_2);
        type(screen, R.id.et_mima_1, "secret2");
        type(screen, R.id.et_mima_2, "secret2");
        screen.findViewById(R.id.btn_next_step_2).performClick();
        screen = step(host, R.id.btn_next_step_3);
        assertEquals("密码重置成功", text(screen, R.id.hint));
        screen.findViewById(R.id.btn_next_step_3).performClick();
        host.waitFor(UserMainActivity.class, 3000);
        // Logs in over the legacy API with secret2 as the final check of the new password.
        new Device().legacy("User/login", "user", mobile, "password", "secret2");
    }

    @Test
    public void newerFlowRefusesWrongInput() {
        String taken = Device.newMobile();
        Device.register(taken, "secret1", 1);
        Host host = guestCenterRegister();
        Activity screen = step(host, R.id.tuxing_code);
        // The captcha image loads on its own, so this waits for a drawable before typing anything.
        assertTrue(host.waitUntil(() -> ((ImageView) screen.findViewById(R.id.tuxing_code)).getDrawable() != null, 3000));
        String mobile = Device.newMobile();
        type(screen, R.id.et_phone, mobile);
        // Sending without a captcha gives tuxing_code_null, a wrong captcha gives send_fail, and
        // the server's text for the last captcha id gives send_success.
        screen.findViewById(R.id.tv_send_code).performClick();
        toast(host, R.string.tuxing_code_null);
        type(screen, R.id.et_tuxing_code, "0000");
        screen.findViewById(R.id.tv_send_code).performClick();
        toast(host, R.string.send_fail);
        type(screen, R.id.et_tuxing_code, BackendServer.start().captchaText(BackendServer.start().lastCaptchaId()));
        screen.findViewById(R.id.tv_send_code).performClick();
        toast(host, R.string.send_success);
        String code = BackendServer.start().lastSmsCode(mobile);
        // A code built to differ from the real one is refused with key_error, and the page stays
        // on step one.
        type(screen, R.id.et_code, code.equals("1234") ? "4321" : "1234");
        screen.findViewById(R.id.btn_next_step_1).performClick();
        toast(host, R.string.key_error);
        // The right code with a taken phone is refused with mobile_registered, so the phone is
        // checked apart from the code.
        type(screen, R.id.et_phone, taken);
        type(screen, R.id.et_code, code);
        screen.findViewById(R.id.btn_next_step_1).performClick();
        toast(host, R.string.mobile_registered);
        // Switching back to the new phone, with the right code still in its field, moves on to the
        // second page.
        type(screen, R.id.et_phone, mobile);
        screen.findViewById(R.id.btn_next_step_1).performClick();

        Activity second = step(host, R.id.et_nicheng);
        // A nickname with a space gives nickname_error; a valid name with mismatched passwords
        // gives psd_error.
        type(second, R.id.et_nicheng, "小 红");
        type(second, R.id.et_mima_1, "secret1");
        type(second, R.id.et_mima_2, "secret1");
        second.findViewById(R.id.btn_next_step_2).performClick();
        toast(host, R.string.nickname_error);
        type(second, R.id.et_nicheng, "小红");
        type(second, R.id.et_mima_2, "secret2");
        second.findViewById(R.id.btn_next_step_2).performClick();
        toast(host, R.string.psd_error);
        // After both refusals the second page, with its nickname field, is still the current
        // screen.
        assertTrue(host.current().findViewById(R.id.et_nicheng) != null);
    }

    /** A first start as a guest, whose center offers "注册". */
    private static Host guestCenterRegister() {
        Host host = Screens.guest();
        Screens.center(host, R.id.tv_clickRegistOn);
        // The guest path passes source 0; the default of -1 makes a missing extra fail the
        // assertion.
        assertEquals(0, host.waitFor(MobileAuthActivity.class, 1000).getIntent().getIntExtra("source", -1));
        return host;
    }

    /** Types the phone, waits for the SMS code as the phone would get it and enters it. */
    private static void verifyPhoneOlder(Host host, String mobile) {
        MobileAuthActivity auth = host.waitFor(MobileAuthActivity.class, 1000);
        // The phone goes to MobileAuthActivity, and the code the server last sent to it goes to
        // MobileAuthKeyActivity.
        submit(host, auth, R.id.phone, mobile, R.id.next);
        MobileAuthKeyActivity key = host.waitFor(MobileAuthKeyActivity.class, 3000);
        submit(host, key, R.id.code, BackendServer.start().lastSmsCode(mobile), R.id.next);
    }

    private static void submit(Host host, Activity screen, int field, String text, int button) {
        type(screen, field, text);
        screen.findViewById(button).performClick();
        // Gives the app 50 ms after the click, so a toast or the next screen can appear before the
        // caller checks it.
        host.run(50);
    }

    private static void toast(Host host, int text) {
        // The string is resolved on whichever screen is current when the toast is checked.
        Screens.toast(host, host.current().getString(text));
    }
}
