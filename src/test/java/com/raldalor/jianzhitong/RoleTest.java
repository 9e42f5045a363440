/*
 * Robolectric tests, run under HostRunner, of a part-timer's own screens: the info hub with its
 * credit and avatar upload, identity and student-card verification, and the drag that switches to
 * the employer role. Each test creates a part-timer through Device and launches the app, which
 * logs that user in. It then taps through the screens and checks both the screen and the backend
 * record, fetched with user() or a direct api call. Photo choices go through pickPhoto and
 * answerPick. These read the pick intent the app sent out from host.external, write a small PNG
 * and answer with it through Screens.Media installed as the media store.
 */
package com.raldalor.jianzhitong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldalor.jianzhitong.activity.parttimer.UserMainActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserMyInfoActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserRoleChangeActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserRoleVerifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import host.Host;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My info and avatar, identity and student-card verification, switching role. */
@RunWith(HostRunner.class)
public class RoleTest {

    @Test
    public void myInfoAndAvatar() throws Exception {
        // Device.parttimer registers a part-timer with a new mobile and city 1600, and launchMain
        // expects the app to log that user in on start.
        long me = Device.parttimer(Device.newMobile(), "李雷", 1600);
        Host host = Screens.launchMain();
        UserMyInfoActivity info = Screens.myInfo(host);
        // A new part-timer's credit reads 100 with the points suffix, and the hub's verify row
        // offers identity verification while the identity is unverified.
        assertEquals("100分", Screens.text(info, R.id.tv_credit));
        assertEquals("身份认证", Screens.text(info, R.id.tv_renzheng));
        // the storage cannot keep the picture (a file stands where its folder goes): the upload fails
        File bucket = new File(info.getFilesDir(), "oss/raldalor-avatar");
        // The parent folders are made first, so createNewFile can put a plain file at the path the
        // bucket folder needs.
        bucket.getParentFile().mkdirs();
        bucket.createNewFile();
        info.findViewById(R.id.circle_touxiang).performClick();
        // Running the loop lets the tap send its pick intent, and the last entry of host.external
        // is that intent.
        host.run(50);
        answerPick(info, host.external.get(host.external.size() - 1));
        Screens.toast(host, info.getString(R.string.upload_failure));
        // With the blocking file gone the path can become a folder, so the second upload succeeds.
        bucket.delete();
        info.findViewById(R.id.circle_touxiang).performClick();
        host.run(50);
        answerPick(info, host.external.get(host.external.size() - 1));
        Screens.toast(host, info.getString(R.string.upload_success));
        // The URL the backend stored must equal the logged-in user's, and it must answer HTTP 200
        // within three seconds.
        String avatar = user(me).get("avatarUrl").getAsString();
        assertEquals(avatar, ApplicationContext.getCurrentUser().getAvatarUrl());
        assertTrue(host.waitUntil(() -> served(avatar), 3000));
    }

    @Test
    public void identitySentForVerification() throws Exception {
        long me = Device.parttimer(Device.newMobile(), "李雷", 1600);
        Host host = Screens.launchMain();
        // Before any verification the main screen's verify label shows the text that invites
        // verifying.
        assertEquals("去认证", Screens.text(host.current(), R.id.tv_verify));
        Screens.center(host, R.id.ll_renzheng);
        UserRoleVerifyActivity verify = host.waitFor(UserRoleVerifyActivity.class, 1000);
        ((EditText) verify.findViewById(R.id.et_user_name)).setText("李雷");
        ((EditText) verify.findViewById(R.id.et_user_id)).setText("32010219900101123");
        // The identity row opens the photo popup that pickPhoto taps through.
        verify.findViewById(R.id.rl_identity).performClick();
        pickPhoto(host, verify);
        Screens.toast(host, verify.getString(R.string.upload_id_success));
        // The number typed above has 17 characters, so the submit is refused with a format toast;
        // the 18-character number below passes.
        verify.findViewById(R.id.btn_verify).performClick();
        Screens.toast(host, "身份证格式不对");
        ((EditText) verify.findViewById(R.id.et_user_id)).setText("320102199001011234");
        verify.findViewById(R.id.btn_verify).performClick();
        // A passing submit returns to the main screen, sets idVerified to 1 on the backend and
        // gives the label its in-progress text.
        UserMainActivity main = host.waitFor(UserMainActivity.class, 3000);
        assertEquals(1, user(me).get("idVerified").getAsInt());
        assertTrue(host.waitUntil(() -> "认证中".equals(Screens.text(main, R.id.tv_verify)), 3000));
    }

    /** With the identity verified, only the student card is asked for, and its photo is required. */
    @Test
    public void verifiedIdentityLeavesTheStudentCard() throws Exception {
        long me = verifiedParttimer();
        Host host = Screens.launchMain();
        assertEquals("已认证", Screens.text(host.current(), R.id.tv_verify));
        UserMyInfoActivity info = Screens.myInfo(host);
        assertEquals("学生认证", Screens.text(info, R.id.tv_renzheng));
        info.findViewById(R.id.rl_shenfenrenzheng).performClick();
        UserRoleVerifyActivity verify = host.waitFor(UserRoleVerifyActivity.class, 1000);
        // The identity row is hidden because verifiedParttimer already verified the card, which
        // leaves only the student fields.
        assertFalse(verify.findViewById(R.id.rl_identity).isShown());
        // Submitting with nothing filled in shows a dialog whose text is user_role_dialog_text3.
        verify.findViewById(R.id.btn_verify).performClick();
        assertEquals(verify.getString(R.string.user_role_dialog_text3),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
        ((EditText) verify.findViewById(R.id.et_user_grade)).setText("大二");
        ((EditText) verify.findViewById(R.id.et_user_professional)).setText("会计");
        ((EditText) verify.findViewById(R.id.et_user_number)).setText("2014001");
        // The student-card row opens the same photo popup as the identity row.
        verify.findViewById(R.id.rl_student).performClick();
        pickPhoto(host, verify);
        Screens.toast(host, verify.getString(R.string.upload_stu_success));
        verify.findViewById(R.id.btn_verify).performClick();
        host.waitFor(UserMainActivity.class, 3000);
        // After the submit the app holds verify state 5, and the backend's part-timer record has
        // studentIdVerified set to 1.
        assertEquals(5, ApplicationContext.getParttimer_verify_state());
        assertEquals(1, JsonParser.parseString(new Device().api("GET", "user-center/parttimer/" + me))
                .getAsJsonObject().get("studentIdVerified").getAsInt());
    }

    /** The employer's main screen has the company tabs: discovering part-timers and managing jobs. */
    @Test
    public void verifiedParttimerSwitchesToEmployer() {
        long me = verifiedParttimer();
        Host host = Screens.launchMain();
        Activity parttimer = host.current();
        Screens.center(host, R.id.rl_my_role);
        UserRoleChangeActivity change = host.waitFor(UserRoleChangeActivity.class, 1000);
        // The message row stays hidden for a verified part-timer; in
        // unverifiedParttimerIsSentToVerify it shows.
        assertFalse(change.findViewById(R.id.rl_msg).isShown());
        // Dropping the other role onto the current one asks for confirmation in a dialog.
        Screens.drag(change.findViewById(R.id.rl_other), change.findViewById(R.id.rl_current));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The switch is marked by a new UserMainActivity instance, not the part-timer one kept
        // above, together with role 2 in the preferences.
        assertTrue(host.waitUntil(() -> host.current() instanceof UserMainActivity && host.current() != parttimer
                && PreferenceManage.getRole() == 2, 3000));
        assertEquals(2, user(me).get("role").getAsInt());

        Activity main = host.current();
        host.run(100);
        // On the employer's screen the student tab shows and the new-job tab does not.
        assertTrue(main.findViewById(R.id.rl_student).isShown() && !main.findViewById(R.id.rl_new_jz).isShown());
        main.findViewById(R.id.rl_student).performClick();
        host.run(100);
        assertTrue(main.findViewById(R.id.tv_student).isShown());
        main.findViewById(R.id.rl_middle).performClick();
        // With no job published yet, the job management tab must show the no-publish hint, and
        // both texts are looked up in host.describe() wrapped in brackets.
        String none = "[" + main.getString(R.string.no_publish_hint) + "]";
        assertTrue(host.waitUntil(() -> host.describe().contains("[职位管理]") && host.describe().contains(none), 3000));
    }

    /** Without a verified identity the drop offers verification instead, with the student part left out. */
    @Test
    public void unverifiedParttimerIsSentToVerify() {
        long me = Device.parttimer(Device.newMobile(), "李雷", 1600);
        Host host = Screens.launchMain();
        Screens.center(host, R.id.rl_my_role);
        UserRoleChangeActivity change = host.waitFor(UserRoleChangeActivity.class, 1000);
        // For an unverified part-timer the message row shows.
        assertTrue(change.findViewById(R.id.rl_msg).isShown());
        Screens.drag(change.findViewById(R.id.rl_other), change.findViewById(R.id.rl_current));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("亲，您需要完成身份认证后才能却换至招聘方哦~快去前往认证吧",
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // Confirming opens verification with the student section hidden, and the role stays 1 both
        // on the backend and in the preferences.
        dialog.findViewById(R.id.confirm).performClick();
        UserRoleVerifyActivity verify = host.waitFor(UserRoleVerifyActivity.class, 1000);
        assertFalse(verify.findViewById(R.id.ll_stu_info).isShown());
        assertEquals(1, user(me).get("role").getAsInt());
        assertEquals(1, PreferenceManage.getRole());
    }

    /** A part-timer whose identity card the staff has verified. */
    private static long verifiedParttimer() {
        long me = Device.parttimer(Device.newMobile(), "李雷", 1600);
        new Device().api("POST", "user-center/user/" + me + "/idcard",
                "{\"name\":\"李雷\",\"idCardSerial\":\"320102199001011234\",\"idCardUrl\":\"x\"}");
        // The verify call with rejected set to false leaves the card verified, so the main screen
        // later shows the identity as verified.
        new Device().api("POST", "user-center/user/" + me + "/idcard/verify", "rejected", "false");
        return me;
    }

    /**
     * Any status other than 200, and any I/O failure, counts as not served.
     */
    private static boolean served(String url) {
        try {
            return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }

    /** The photo popup's "from the album", and the album answering with a picture. */
    private static void pickPhoto(Host host, Activity screen) throws Exception {
        // The popup shown last is the one the tapped row opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        host.run(50);
        answerPick(screen, host.external.get(host.external.size() - 1));
    }

    /** The album answering a pick with a picture. */
    private static void answerPick(Activity screen, Intent pick) throws Exception {
        // The intent must be a pick, and its result is delivered back to the given screen.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(screen.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 PNG written to the cache dir is the album's only picture.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Screens.Media.query ignores the URI it is given and returns this path, so the id 1 in
        // the answered URI matters only as its form.
        Screens.Media.picture = photo.getAbsolutePath();
        Screens.Media.install();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
    }

    /**
     * Fetches the backend's user record as JSON, which the tests read for avatarUrl, idVerified
     * and role.
     */
    private static JsonObject user(long id) {
        return JsonParser.parseString(new Device().api("GET", "user-center/user/" + id)).getAsJsonObject();
    }
}
