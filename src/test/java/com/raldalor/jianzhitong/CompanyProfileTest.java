/*
 * Robolectric tests that drive the employer's screens against the backend. The screens covered are
 * the audit request on first login, skipping that audit, licence verification with a camera photo,
 * editing the contact and company details, the publish history and the publishing notice. Each
 * test first creates what it needs through Device over HTTP and remembers a login, so
 * `Host.launch` signs in by itself and lands on the screen the test waits for. The private helpers
 * chain into one flow: `openVerify` reaches the verification form, `licencePhoto` prepares storage
 * with `sdCard` and answers the camera with `takePhoto`, and `fillVerify` types the fields.
 * `verified` runs that same flow for other tests.
 */
package com.raldalor.jianzhitong;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.raldalor.jianzhitong.activity.common.PublishNotice;
import com.raldalor.jianzhitong.activity.company.ChangeContactActivity;
import com.raldalor.jianzhitong.activity.company.CompanyInfoActivity;
import com.raldalor.jianzhitong.activity.company.CompanyMainActivity;
import com.raldalor.jianzhitong.activity.company.CompanyRoleVerifyActivity;
import com.raldalor.jianzhitong.activity.company.CompleteCompanyInfoActivity;
import com.raldalor.jianzhitong.activity.company.PublishHistoryActivity;
import com.raldalor.jianzhitong.activity.company.RemindAuditActivity;
import com.raldalor.jianzhitong.activity.company.RequestAuditActivity;
import com.raldalor.jianzhitong.activity.company.RequestAuditCompleteActivity;
import com.raldalor.jianzhitong.activity.company.SelectPublishActivity;
import com.raldalor.jianzhitong.activity.parttimer.JobInfoActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserMainActivity;
import com.raldalor.jianzhitong.view.component.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import host.Host;
import host.HostRunner;

import static com.raldalor.jianzhitong.Screens.tap;
import static com.raldalor.jianzhitong.Screens.text;
import static com.raldalor.jianzhitong.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The company's audit, licence verification, its info and the publishing notice. */
@RunWith(HostRunner.class)
public class CompanyProfileTest {

    @Test
    public void firstLoginAppliesForTheAuditWithALicencePhoto() {
        // An employer account (role 2) with no audit yet, so the automatic login at launch stops
        // on RemindAuditActivity.
        String mobile = Device.newMobile();
        Device.register(mobile, "secret1", 2);
        Device.rememberLogin(mobile, "secret1");
        Host host = Host.launch();
        RemindAuditActivity remind = host.waitFor(RemindAuditActivity.class, 5000);
        ((CheckBox) remind.findViewById(R.id.read)).setChecked(true);
        // Apply only works with the notice checkbox ticked; the next test shows both buttons
        // disabled while it is unticked.
        tap(remind.findViewById(R.id.apply));

        RequestAuditActivity form = host.waitFor(RequestAuditActivity.class, 1000);
        type(form, R.id.company_name, "星辰科技有限公司");
        type(form, R.id.company_address, "南京市新街口");
        type(form, R.id.company_email, "hr@xingchen.cn");
        type(form, R.id.company_contactor_name, "王经理");
        type(form, R.id.company_contactor_number, mobile);
        tap(form.findViewById(R.id.apply));
        // All text fields are filled, yet submitting without a licence photo only gives this
        // toast.
        assertEquals("请先上传营业执照照片", ShadowToast.getTextOfLatestToast());

        // Storage and the media store are set up before the photo button is tapped, because the
        // captured photo is written to a media Uri.
        sdCard();
        tap(form.findViewById(R.id.take_picture));
        // After the negative button of this dialog, `takePhoto` expects the last outgoing intent
        // to be an image capture.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        takePhoto(host, form);
        // The upload finishes asynchronously, so the label is polled for up to 3000 ms.
        assertTrue(host.waitUntil(() -> "已上传".equals(text(form, R.id.photo_name)), 3000));
        tap(form.findViewById(R.id.apply));

        RequestAuditCompleteActivity done = host.waitFor(RequestAuditCompleteActivity.class, 3000);
        // After submitting, the typed company name is held in ApplicationContext's company.
        assertEquals("星辰科技有限公司", ApplicationContext.getCompany().getName());
        tap(done.findViewById(R.id.back_to_login));
        host.waitFor(CompanyMainActivity.class, 1000);
    }

    @Test
    public void theAuditWaitsForTheNoticeToBeReadAndCanBeSkipped() {
        String mobile = Device.newMobile();
        Device.register(mobile, "secret1", 2);
        Device.rememberLogin(mobile, "secret1");
        Host host = Host.launch();
        RemindAuditActivity remind = host.waitFor(RemindAuditActivity.class, 5000);
        CheckBox read = remind.findViewById(R.id.read);
        read.setChecked(true);
        // Unticking after ticking disables both apply and skip; the assertion below checks that
        // the two are disabled together.
        read.setChecked(false);
        assertFalse(remind.findViewById(R.id.apply).isEnabled() || remind.findViewById(R.id.skip_audit).isEnabled());
        read.setChecked(true);
        tap(remind.findViewById(R.id.skip_audit));
        // Confirming the skip leads to the same form, but with the company name field hidden.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        RequestAuditActivity form = host.waitFor(RequestAuditActivity.class, 1000);
        assertFalse(form.findViewById(R.id.company_name).isShown());
        type(form, R.id.company_email, "hr@");
        type(form, R.id.company_contactor_name, "王经理");
        type(form, R.id.company_contactor_number, mobile);
        tap(form.findViewById(R.id.apply));
        // A partial address such as "hr@" is rejected with a toast and the form stays open; the
        // full address is then accepted.
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        type(form, R.id.company_email, "hr@xingchen.cn");
        tap(form.findViewById(R.id.apply));
        host.waitFor(CompanyMainActivity.class, 3000);
        assertEquals("王经理", ApplicationContext.getCompany().getContact());
    }

    @Test
    public void verifyTheCompanyWithALicencePhoto() throws Exception {
        // An unverified company, so `openVerify` can wait for verify state 1.
        long id = Device.company(Device.newMobile(), 1600, false);
        Host host = Host.launch();
        CompanyRoleVerifyActivity verify = openVerify(host);
        // An empty short name and a four-digit licence code. The first tap fails on the missing
        // photo, shown in a dialog rather than a toast.
        fillVerify(verify, "", "3201");
        tap(verify.findViewById(R.id.btn_verify));
        assertEquals("请上传营业执照照片", text(ShadowDialog.getLatestDialog(), R.id.text));

        licencePhoto(host, verify);
        tap(verify.findViewById(R.id.btn_verify));
        // With the photo present, the four-digit code fails the length check; the 15-digit code
        // typed next passes it.
        Screens.toast(host, "执照编号长度不正确");
        type(verify, R.id.et_licenseCode, "320100000012345");
        tap(verify.findViewById(R.id.btn_verify));
        // the service wants a short name too
        Screens.toast(host, "上传失败");
        // With the short name filled in, the same submission goes through.
        type(verify, R.id.et_company_easyname, "星辰");
        tap(verify.findViewById(R.id.btn_verify));

        UserMainActivity main = host.waitFor(UserMainActivity.class, 3000);
        // After submitting, the verify state moves to 2 and the app opens UserMainActivity instead
        // of the company main screen.
        assertEquals(2, ApplicationContext.getCompany_verify_state());
        // while the licence is checked, the verification screen only says so
        tap(main.findViewById(R.id.rl_center));
        // Gives the centre tab 100 ms to show before its verification entry is tapped.
        host.run(100);
        tap(main.findViewById(R.id.ll_renzheng));
        verify = host.waitFor(CompanyRoleVerifyActivity.class, 1000);
        assertTrue(verify.findViewById(R.id.rl_verifying).isShown());
        assertFalse(verify.findViewById(R.id.btn_verify).isShown() || verify.findViewById(R.id.ll_company_info).isShown());
        // The uploaded licence is stored on the server under this employer's id; a 200 proves the
        // photo reached it.
        HttpURLConnection licence = (HttpURLConnection) new URL("http://" + BuildConfig.SERVER + "/oss/raldalor-id/"
                + id + "/license").openConnection();
        assertEquals(200, licence.getResponseCode());
    }

    @Test
    public void companyInfoChangesTheContactAndTheDetails() {
        Device.company(Device.newMobile(), 1600, false);
        Host host = Host.launch();
        // The automatic login opens CompanyMainActivity, whose private-info entry leads to the
        // company info.
        tap(host.waitFor(CompanyMainActivity.class, 5000).findViewById(R.id.private_info));
        CompanyInfoActivity info = host.waitFor(CompanyInfoActivity.class, 1000);
        assertEquals("王经理", text(info, R.id.company_contactor));
        tap(info.findViewById(R.id.ll_company_contactor));

        ChangeContactActivity change = host.waitFor(ChangeContactActivity.class, 1000);
        assertEquals("王经理", text(change, R.id.et_contact));
        type(change, R.id.et_contact, "李主管");
        // A seven-digit number is rejected with a toast; the eleven-digit one is accepted and
        // shown back on the info screen.
        type(change, R.id.et_mobile, "1390000");
        tap(change.findViewById(R.id.rl_comfirm));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_mobile, "13900000002");
        tap(change.findViewById(R.id.rl_comfirm));
        info = host.waitFor(CompanyInfoActivity.class, 2000);
        assertEquals("李主管", text(info, R.id.company_contactor));
        assertEquals("13900000002", text(info, R.id.company_contactor_number));

        // Lets the info screen settle for 300 ms before its save button is tapped on whatever
        // activity is current.
        host.run(300);
        tap(host.current().findViewById(R.id.save));
        CompleteCompanyInfoActivity details = host.waitFor(CompleteCompanyInfoActivity.class, 1000);
        host.run(300);
        // The edit control is tapped before typing, and tapped again after the rejected email,
        // before the corrected one is typed.
        tap(details.findViewById(R.id.rl_edite));
        type(details, R.id.et_company_adress, "南京市鼓楼区");
        type(details, R.id.et_mail, "hr@");
        tap(details.findViewById(R.id.btn_complete));
        Screens.toast(host, "请输入正确的邮箱");
        tap(details.findViewById(R.id.rl_edite));
        type(details, R.id.et_mail, "hr@xingchen.cn");
        tap(details.findViewById(R.id.btn_complete));
        // Both conditions are polled together, since the current activity may still be the details
        // screen when the wait starts.
        assertTrue(host.waitUntil(() -> host.current() instanceof CompanyInfoActivity
                && "南京市鼓楼区".equals(text(host.current(), R.id.company_address)), 3000));
        // The contact changed earlier survives the details edit.
        assertEquals("李主管", text(host.current(), R.id.company_contactor));
    }

    @Test
    public void publishHistoryKeepsStoppedJobsAndOpensOne() {
        long id = Device.company(Device.newMobile(), 1600, false);
        Device.job(id, "\"name\":\"周末促销\",\"publishType\":3");
        long stopped = Device.job(id, "\"name\":\"商场导购\",\"publishType\":3");
        long deleted = Device.job(id, "\"name\":\"发传单\",\"publishType\":3");
        // Of the three jobs, one moves to state 4 and one to state 5, while one stays as
        // published.
        new Device().api("POST", "job-center/job/" + stopped + "/state", "userId", "" + id, "state", "4");
        new Device().api("POST", "job-center/job/" + deleted + "/state", "userId", "" + id, "state", "5");
        Host host = Host.launch();
        tap(host.waitFor(CompanyMainActivity.class, 5000).findViewById(R.id.history_list));
        PublishHistoryActivity history = host.waitFor(PublishHistoryActivity.class, 1000);
        host.run(300);
        DragListView list = history.findViewById(R.id.dlv_main);
        // The adapter counts two rows beyond the jobs it lists, so two of the three jobs are
        // shown.
        assertEquals(2, list.getAdapter().getCount() - 2);
        // Position 2 opens the job 周末促销, as the wait below confirms.
        list.performItemClick(null, 2, 0);
        JobInfoActivity job = host.waitFor(JobInfoActivity.class, 1000);
        assertTrue(host.waitUntil(() -> "周末促销".equals(text(job, R.id.jz_title)), 2000));
        // The number is the part after the colon in Device.job's contact string "王经理:13900001111".
        assertEquals("13900001111", text(job, R.id.company_contactor_number)); // as typed (Device.job)
    }

    @Test
    public void theNoticeShowsTheServersPublishingRules() throws Exception {
        String mobile = Device.newMobile();
        Device.register(mobile, "secret1", 2);
        Device.rememberLogin(mobile, "secret1");
        Host host = Host.launch();
        // A new employer whose audit is still pending lands on RemindAuditActivity, which links to
        // the notice.
        tap(host.waitFor(RemindAuditActivity.class, 5000).findViewById(R.id.publish_notice));
        PublishNotice notice = host.waitFor(PublishNotice.class, 1000);
        WebView page = notice.findViewById(R.id.wv_publish_notice);
        // Fetches whatever URL the WebView last loaded and reads the page as UTF-8, so the check
        // covers the page the server actually serves.
        byte[] shown = new URL(shadowOf(page).getLastLoadedUrl()).openStream().readAllBytes();
        assertTrue(new String(shown, StandardCharsets.UTF_8).contains("个人发布需缴纳工资30%的保证金"));
        tap(notice.findViewById(R.id.back));
        host.waitFor(RemindAuditActivity.class, 1000);
    }

    /** From the company main screen: publish a company job, which asks for the licence first. */
    private static CompanyRoleVerifyActivity openVerify(Host host) {
        CompanyMainActivity main = host.waitFor(CompanyMainActivity.class, 5000);
        // Waits until the company's verify state has loaded as 1 (not verified); publishing a
        // company job then asks for the licence.
        assertTrue(host.waitUntil(() -> ApplicationContext.getCompany_verify_state() == 1, 3000)); // loaded: not verified
        tap(main.findViewById(R.id.tab_publish));
        tap(host.waitFor(SelectPublishActivity.class, 1000).findViewById(R.id.rl_2));
        // Confirming the dialog after choosing the company publish option opens the verification
        // form.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        return host.waitFor(CompanyRoleVerifyActivity.class, 1000);
    }

    private static void fillVerify(Activity verify, String shortName, String licence) {
        type(verify, R.id.et_company_fullname, "星辰科技有限公司");
        type(verify, R.id.et_company_easyname, shortName);
        type(verify, R.id.et_licenseCode, licence);
        type(verify, R.id.et_company_contact, "王经理");
        type(verify, R.id.et_company_contact_tel, "13900000001");
    }

    private static void licencePhoto(Host host, Activity verify) {
        sdCard();
        tap(verify.findViewById(R.id.rl_license));
        // The licence row opens a popup window, found as the application's latest popup, whose
        // take-photo button sends the capture intent.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_takephoto));
        takePhoto(host, verify);
        Screens.toast(host, "营业执照上传成功");
    }

    /** The way a company comes to the newer main screen: its licence verified, from the company main screen. */
    static UserMainActivity verified(Host host) {
        CompanyRoleVerifyActivity verify = openVerify(host);
        licencePhoto(host, verify);
        fillVerify(verify, "星辰", "320100000012345");
        tap(verify.findViewById(R.id.btn_verify));
        return host.waitFor(UserMainActivity.class, 3000);
    }

    /** The phone has a memory card with room for photos, and a media store. */
    private static void sdCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers block stats for the storage directory so free-space checks find room for a
        // photo.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Screens.Media.install();
    }

    /** The camera app answers the last capture request with a photo written where it was asked to. */
    private static void takePhoto(Host host, Activity screen) {
        // Runs the looper for 50 ms so the capture intent is recorded in `host.external`, then
        // takes the newest one.
        host.run(50);
        Intent capture = host.external.get(host.external.size() - 1);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream file = new FileOutputStream(Screens.Media.file(out))) {
            // Writes a 64×48 JPEG at quality 90 into the file behind the Uri the screen asked the
            // camera to fill.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        } catch (IOException e) {
            // A write failure fails the test at once instead of surfacing later as a missing
            // photo.
            throw new AssertionError(e);
        }
        // Returns `RESULT_OK` with no data intent, so the screen has to read the photo from the
        // output Uri it chose.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
    }
}
