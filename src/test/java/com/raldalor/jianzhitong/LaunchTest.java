/*
 * Starts the app from its launcher against a backend whose advertised version and stored accounts
 * each test sets first, then follows where launch leads. A newer version brings the update dialog
 * and a first run brings the welcome screen. With a remembered login, launch reaches the role's
 * main screen, a prompt to complete the profile, or the login screen when the stored password
 * fails. updateDialog waits for the update prompt that several tests share.
 */
package com.raldalor.jianzhitong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.raldalor.jianzhitong.activity.common.LoginActivity;
import com.raldalor.jianzhitong.activity.company.CompanyMainActivity;
import com.raldalor.jianzhitong.activity.company.RemindAuditActivity;
import com.raldalor.jianzhitong.activity.parttimer.RemindPublishActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserMainActivity;
import com.raldalor.jianzhitong.activity.startup.InitActivity;
import com.raldalor.jianzhitong.activity.startup.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import backend.BackendServer;
import host.Host;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The version check and the first run / auto-login routing, from the launcher. */
@RunWith(HostRunner.class)
public class LaunchTest {

    @After
    public void sameVersionAgain() {
        // Resets the advertised version to "1", not important, so later tests launch without an
        // update prompt.
        BackendServer.start().setVersion("1", false);
    }

    @Test
    public void firstRunWelcomesThenOpensLogin() {
        Host host = Host.launch();
        WelcomeActivity welcome = host.waitFor(WelcomeActivity.class, 5000);
        welcome.findViewById(R.id.main_btn).performClick();
        host.waitFor(LoginActivity.class, 1000);
        // Leaving the welcome screen stores "first" as false in shared config.
        assertFalse(ApplicationContext.getSharedConfig().getConfig().getBoolean("first", true));
    }

    @Test
    public void newerVersionOffersUpdateAndLaterGoesOn() {
        BackendServer.start().setVersion("2", false);
        Host host = Host.launch();
        AlertDialog dialog = updateDialog(host);
        assertEquals("下次再说", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Choosing later carries on along the normal first-run path to the welcome screen.
        host.waitFor(WelcomeActivity.class, 1000);
    }

    @Test
    public void importantUpdateRefusedClosesTheApp() {
        // The second argument marks the update as important, which turns the negative button into
        // quitting.
        BackendServer.start().setVersion("2", true);
        Host host = Host.launch();
        AlertDialog dialog = updateDialog(host);
        assertEquals("退出应用", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // With no current activity left, the app has closed.
        assertTrue(host.waitUntil(() -> host.current() == null, 1000));
    }

    @Test
    public void updateDownloadsTheNewPackage() {
        BackendServer.start().setVersion("2", false);
        Host host = Host.launch();
        updateDialog(host).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The downloaded package is saved under this name in external storage.
        File apk = new File(Environment.getExternalStorageDirectory(), "jianzhitong.apk");
        assertTrue(host.waitUntil(apk::exists, 3000));
        // Gives the host 1500 ms after the file appears before checking that nothing was handed
        // on.
        host.run(1500);
        // not a package signed like this app, so nothing is installed
        assertTrue(host.external.isEmpty());
    }

    @Test
    public void autoLoginOpensTheRoleMainScreen() {
        Device.parttimer(Device.newMobile(), "李雷", 1600);
        Host.launch().waitFor(UserMainActivity.class, 5000);
        // The remembered parttimer's city comes back as the app's city location.
        assertEquals(1600, ApplicationContext.getCityLoaction());

        Device.company(Device.newMobile(), 1600, false);
        // A second launch within the same test opens the company's main screen.
        Host.launch().waitFor(CompanyMainActivity.class, 5000);
    }

    @Test
    public void autoLoginWithoutProfileAsksForOne() {
        String parttimer = Device.newMobile();
        // A parttimer registered with role 1 and no profile is sent to complete one; the company
        // registered with role 2 below is sent to the audit reminder.
        Device.register(parttimer, "secret1", 1);
        Device.rememberLogin(parttimer, "secret1");
        Host.launch().waitFor(RemindPublishActivity.class, 5000);

        String company = Device.newMobile();
        Device.register(company, "secret1", 2);
        Device.rememberLogin(company, "secret1");
        Host.launch().waitFor(RemindAuditActivity.class, 5000);
    }

    @Test
    public void failedAutoLoginFallsBackToLogin() {
        String mobile = Device.newMobile();
        Device.register(mobile, "secret1", 1);
        // The remembered password differs from the registered one, so auto-login fails.
        Device.rememberLogin(mobile, "wrong11");
        Host.launch().waitFor(LoginActivity.class, 5000);
    }

    private static AlertDialog updateDialog(Host host) {
        host.waitFor(InitActivity.class, 1000);
        // Polls the newest alert dialog for up to 5000 ms until one is showing with the update
        // title.
        assertTrue(host.waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && "版本更新".equals(String.valueOf(shadowOf(d).getTitle()));
        }, 5000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
