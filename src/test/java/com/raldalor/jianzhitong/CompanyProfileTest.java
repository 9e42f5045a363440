package com.raldalor.jianzhitong;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.raldalor.jianzhitong.activity.common.PublishNotice;
import com.raldalor.jianzhitong.activity.company.CompanyMainActivity;
import com.raldalor.jianzhitong.activity.company.RemindAuditActivity;
import com.raldalor.jianzhitong.activity.company.RequestAuditActivity;
import com.raldalor.jianzhitong.activity.company.RequestAuditCompleteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import host.Host;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.raldalor.jianzhitong.FindParttimerTest.tap;
import static org.robolectric.Shadows.shadowOf;

/** C17–C19, C21: the company's audit, licence verification, its info and the publishing notice. */
@RunWith(HostRunner.class)
public class CompanyProfileTest {

    @Test
    public void firstLoginAppliesForTheAuditWithALicencePhoto() {
        String mobile = Device.newMobile();
        Device.register(mobile, "secret1", 2);
        Device.rememberLogin(mobile, "secret1");
        Host host = Host.launch();
        RemindAuditActivity remind = host.waitFor(RemindAuditActivity.class, 5000);
        ((CheckBox) remind.findViewById(R.id.read)).setChecked(true);
        tap(remind.findViewById(R.id.apply));

        RequestAuditActivity form = host.waitFor(RequestAuditActivity.class, 1000);
        type(form, R.id.company_name, "星辰科技有限公司");
        type(form, R.id.company_address, "南京市新街口");
        type(form, R.id.company_email, "hr@xingchen.cn");
        type(form, R.id.company_contactor_name, "王经理");
        type(form, R.id.company_contactor_number, mobile);
        tap(form.findViewById(R.id.apply));
        assertEquals("请先上传营业执照照片", ShadowToast.getTextOfLatestToast());

        sdCard();
        tap(form.findViewById(R.id.take_picture));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        takePhoto(host, form);
        assertTrue(host.waitUntil(() -> "已上传".equals(((TextView) form.findViewById(R.id.photo_name)).getText().toString()), 3000));
        tap(form.findViewById(R.id.apply));

        RequestAuditCompleteActivity done = host.waitFor(RequestAuditCompleteActivity.class, 3000);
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
        read.setChecked(false);
        assertFalse(remind.findViewById(R.id.apply).isEnabled() || remind.findViewById(R.id.skip_audit).isEnabled());
        read.setChecked(true);
        tap(remind.findViewById(R.id.skip_audit));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        RequestAuditActivity form = host.waitFor(RequestAuditActivity.class, 1000);
        assertFalse(form.findViewById(R.id.company_name).isShown());
        type(form, R.id.company_email, "hr@");
        type(form, R.id.company_contactor_name, "王经理");
        type(form, R.id.company_contactor_number, mobile);
        tap(form.findViewById(R.id.apply));
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        type(form, R.id.company_email, "hr@xingchen.cn");
        tap(form.findViewById(R.id.apply));
        host.waitFor(CompanyMainActivity.class, 3000);
        assertEquals("王经理", ApplicationContext.getCompany().getContact());
    }

    @Test
    public void theNoticeShowsTheServersPublishingRules() {
        String mobile = Device.newMobile();
        Device.register(mobile, "secret1", 2);
        Device.rememberLogin(mobile, "secret1");
        Host host = Host.launch();
        tap(host.waitFor(RemindAuditActivity.class, 5000).findViewById(R.id.publish_notice));
        PublishNotice notice = host.waitFor(PublishNotice.class, 1000);
        WebView page = notice.findViewById(R.id.wv_publish_notice);
        assertEquals("http://" + BuildConfig.SERVER + "/jianzhitong/index.php/Home/Register/noticem.html",
                shadowOf(page).getLastLoadedUrl());
        tap(notice.findViewById(R.id.back));
        host.waitFor(RemindAuditActivity.class, 1000);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The phone has a memory card with room for photos, and a media store. */
    static void sdCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Robolectric.setupContentProvider(MediaStore.class, android.provider.MediaStore.AUTHORITY);
    }

    /**
     * The phone's media store, as far as a camera request of an older app (target SDK below 30) needs it:
     * Android scans the file the app names and hands the camera the content URI of that file.
     */
    public static class MediaStore extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file").buildUpon()
                    .appendQueryParameter("path", arg).build());
            return out;
        }

        static File file(Uri uri) {
            return new File(uri.getQueryParameter("path"));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The camera app answers the last capture request with a photo written where it was asked to. */
    static void takePhoto(Host host, Activity screen) {
        host.run(50);
        Intent capture = host.external.get(host.external.size() - 1);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream file = new FileOutputStream(MediaStore.file(out))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
    }
}
