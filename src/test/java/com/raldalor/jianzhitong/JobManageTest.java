/*
 * Drives a company's own job pages end to end against the backend. Each test first creates the
 * company and its jobs through Device API calls. It then calls myJobs, which publishes one more
 * job in the app and lands on the job management tab, and openJob, which taps a given job there to
 * reach its page. Actions on the page are checked in the UI and, through state, in the job's
 * stored state. Because confirm waits for the page to close after each action, a test reopens the
 * job with openJob before checking the next step.
 */
package com.raldalor.jianzhitong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.raldalor.jianzhitong.activity.common.JobAddressActivity;
import com.raldalor.jianzhitong.activity.common.TempActivity;
import com.raldalor.jianzhitong.activity.company.CheckApplyActivity;
import com.raldalor.jianzhitong.activity.company.CompanyJobInfoActivity;
import com.raldalor.jianzhitong.activity.company.ParttimerInfoActivity;
import com.raldalor.jianzhitong.activity.company.ReleaseJobActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserMainActivity;
import com.raldalor.jianzhitong.util.MD5Util;
import com.raldalor.jianzhitong.util.ShareSetting;
import com.raldalor.service.job.vo.JobInfo;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import host.Host;
import host.HostRunner;

import static com.raldalor.jianzhitong.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** One of my jobs: its page (place, comments, share), re-publish, the check-in QR code, its states, pushing it, its applicants. */
@RunWith(HostRunner.class)
public class JobManageTest {

    @Test
    public void jobPageShowsTheJobItsPlaceAndComments() {
        long company = Device.company(Device.newMobile(), 1600, true);
        long job = job(company, 1);
        long reader = Device.register(Device.newMobile(), "secret1", 1);
        // The comment is posted before the app opens, so the page loads with exactly one comment,
        // which the list wait below expects.
        new Device().api("POST", "messenger/comment/" + job + "/" + reader, "content", "老板人很好");
        Host host = myJobs();
        CompanyJobInfoActivity page = openJob(host, job);

        assertEquals("超市理货员", text(page, R.id.tv_jzmc));
        assertEquals("招聘中", text(page, R.id.tv_screening_status));
        assertEquals("150元/天", text(page, R.id.tv_jz_xzcl));
        // The marker is placed from the coordinates stored by job() and is compared to within
        // 1e-9.
        LatLng marker = ((MapView) page.findViewById(R.id.map)).getMap().getMarkers().get(0).getPosition();
        assertEquals(32.04, marker.latitude, 1e-9);
        assertEquals(118.78, marker.longitude, 1e-9);
        // The page hands its share content to the ShareSetting controller, and the last entry is
        // the newest; its link must end with this job's id.
        List<BaseShareContent> shares = ShareSetting.getController().getShareMedia();
        assertTrue(shares.get(shares.size() - 1).getTargetUrl().endsWith("act=job&id=" + job));
        ListView comments = (ListView) page.findViewById(R.id.list);
        // Comments load after the page, so the adapter can still be null; the wait polls up to
        // 3000 ms for one row.
        assertTrue(host.waitUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1, 3000));

        page.findViewById(R.id.ll_findaddress).performClick();
        Intent map = host.waitFor(JobAddressActivity.class, 1000).getIntent();
        // Opened from a job page, the map screen receives source 1 together with the job's stored
        // address.
        assertEquals(1, map.getIntExtra("source", 0));
        assertEquals("南京市鼓楼区中山路1号", map.getStringExtra("address"));
    }

    @Test
    public void republishStartsANewJobFromTheOldOne() {
        long company = Device.company(Device.newMobile(), 1600, true);
        long job = job(company, 1);
        Host host = myJobs();
        // ll_change opens the publish form filled from the old job; the wage field holds the bare
        // number, without the unit the page shows.
        openJob(host, job).findViewById(R.id.ll_change).performClick();
        ReleaseJobActivity form = host.waitFor(ReleaseJobActivity.class, 1000);
        assertEquals("超市理货员", text(form, R.id.et_name));
        assertEquals("150", text(form, R.id.et_wage));
        assertEquals("王经理", text(form, R.id.et_contact));
        assertEquals("日结", text(form, R.id.tv_way_of_payment));

        PublishTest.fill(host, form, "超市理货员（周日）", 160, 4);
        ((EditText) form.findViewById(R.id.et_address)).setText("南京市鼓楼区中山路1号");
        form.findViewById(R.id.btn_submit).performClick();
        host.waitFor(UserMainActivity.class, 3000);
        // Three jobs are expected: the one from job(), the one myJobs publishes and this
        // republished one, with the newest listed first.
        JsonArray jobs = PublishTest.myJobs(company);
        assertEquals(3, jobs.size());
        assertEquals("超市理货员（周日）", jobs.get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void qrCodeCarriesTheCheckInTokenOfDailyJobsOnly() throws Exception {
        long company = Device.company(Device.newMobile(), 1600, true);
        long job = job(company, 1);
        long monthly = job(company, 2);
        Host host = myJobs();
        CompanyJobInfoActivity page = openJob(host, job);
        page.findViewById(R.id.iv_qrcode).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("超市理货员", text(shown, R.id.tv_name));
        // The QR image is read back as ARGB ints so ZXing can decode it: RGBLuminanceSource turns
        // them into brightness, HybridBinarizer into black and white, and QRCodeReader returns the
        // text.
        Bitmap qr = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.bitmap)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The payload is the id, a '#', then the MD5 of the id's decimal string; for example, job
        // 42 gives "42#" followed by MD5("42").
        assertEquals(job + "#" + MD5Util.MD5(String.valueOf(job)), text);
        // Finishing the page returns to the job list, so openJob can find the next job.
        page.finish();

        // A monthly job (payoff 2) hides both the QR code and the start-work action.
        page = openJob(host, monthly);
        assertEquals(View.GONE, page.findViewById(R.id.iv_qrcode).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_start_work).getVisibility());
    }

    @Test
    public void startWorkThenStopHiringOrDelete() {
        long company = Device.company(Device.newMobile(), 1600, true);
        long job = job(company, 1);
        // A second daily job is made for the delete step, because the first one ends up closed.
        long other = job(company, 1);
        Host host = myJobs();
        CompanyJobInfoActivity page = openJob(host, job);
        // Stop hiring stays hidden until the job has started work.
        assertEquals(View.GONE, page.findViewById(R.id.ll_stop_2).getVisibility());
        confirm(host, page, R.id.ll_start_work, "是否确认进入工作状态？", "开工咯！");
        // Starting work sets state 2 in the backend; confirm has already closed the page, so it is
        // reopened for the next checks.
        assertEquals(2, state(job));

        page = openJob(host, job);
        assertEquals("工作中", text(page, R.id.tv_screening_status));
        assertEquals(View.GONE, page.findViewById(R.id.ll_start_work).getVisibility());
        confirm(host, page, R.id.ll_stop_2, "确定要停招这份兼职吗？", "停招成功");
        // Stopping a working job moves it to state 4, after which the page shows it closed and
        // hides the push action.
        assertEquals(4, state(job));
        page = openJob(host, job);
        assertEquals("已关闭", text(page, R.id.tv_screening_status));
        assertEquals(View.GONE, page.findViewById(R.id.ll_pushjob_2).getVisibility());
        // Closing the page goes back to the list, so openJob can reach the other job.
        page.finish();

        confirm(host, openJob(host, other), R.id.ll_delete, "确定要删除这份兼职吗？", "删除成功");
        // The deleted job is still readable through state(), now holding state 5.
        assertEquals(5, state(other));
    }

    @Test
    public void pushTheJobToAFollowedParttimer() {
        long company = Device.company(Device.newMobile(), 1600, true);
        long job = job(company, 1);
        long parttimer = Device.register(Device.newMobile(), "secret1", 1);
        Host host = myJobs();
        CompanyJobInfoActivity page = openJob(host, job);
        page.findViewById(R.id.ll_pushjob_2).performClick();
        TempActivity pick = host.waitFor(TempActivity.class, 1000);
        // With no followed parttimers, the picker shows only the empty message, which is searched
        // for in host.describe.
        assertTrue(host.waitUntil(() -> host.describe().contains("您还没有关注过兼职者哦~"), 3000));
        // Closing the picker returns to the same job page, whose push action is tapped again
        // below.
        pick.finish();

        // The following is added through the API, so the next open of the picker has someone to
        // list.
        new Device().api("POST", "user-center/user/" + company + "/following", "followee", String.valueOf(parttimer));
        host.waitFor(CompanyJobInfoActivity.class, 1000).findViewById(R.id.ll_pushjob_2).performClick();
        TempActivity list = host.waitFor(TempActivity.class, 1000);
        ListView people = (ListView) list.findViewById(R.id.list);
        // Position 1 is clicked, so the list must hold more than one row first.
        assertTrue(host.waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() > 1, 3000));
        people.performItemClick(null, 1, 1);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.confirm).performClick();
        // Confirming the push question sends the job, and the success text is awaited as a toast.
        Screens.toast(host, list.getString(R.string.push_success));
    }

    @Test
    public void applicantsAreListedByStateAndOpenTheirPage() {
        long company = Device.company(Device.newMobile(), 1600, true);
        long job = job(company, 1);
        long applied = Device.register(Device.newMobile(), "secret1", 1);
        // This application is left in its first state, so it appears on the default tab.
        Device.apply(applied, job);
        long working = Device.register(Device.newMobile(), "secret1", 1);
        // The company moves the second application to state 3, which lists it on the second tab
        // (tv_tag2) instead.
        Device.state(Device.apply(working, job), company, 3);
        Host host = myJobs();
        openJob(host, job).findViewById(R.id.ll_examine_2).performClick();
        CheckApplyActivity review = host.waitFor(CheckApplyActivity.class, 1000);
        ListView list = (ListView) review.findViewById(R.id.list);
        // Only the untouched applicant is on the default tab.
        assertTrue(host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 3000));
        list.performItemClick(null, 0, 0);
        Intent first = host.waitFor(ParttimerInfoActivity.class, 1000).getIntent();
        assertEquals(applied, first.getLongExtra("ID", 0));
        // The default tab opens the applicant page with source 2; the second tab passes source 4
        // below.
        assertEquals(2, first.getIntExtra("source", 0));
        // host.current() is the applicant page here, and finishing it returns to the same review
        // screen, so list still refers to that screen's ListView.
        host.current().finish();

        host.waitFor(CheckApplyActivity.class, 1000).findViewById(R.id.tv_tag2).performClick();
        // The list reloads for the new tab, so the wait also requires a non-null first item before
        // the click.
        assertTrue(host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && list.getAdapter().getItem(0) != null, 3000));
        // Runs the host 200 ms more before the click.
        host.run(200);
        list.performItemClick(null, 0, 0);
        Intent second = host.waitFor(ParttimerInfoActivity.class, 1000).getIntent();
        assertEquals(working, second.getLongExtra("ID", 0));
        assertEquals(4, second.getIntExtra("source", 0));
    }

    /** Taps the action, confirms its question, and waits for the told result and the page to close. */
    private static void confirm(Host host, Activity page, int action, String question, String told) {
        page.findViewById(action).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog text must match the expected question exactly.
        assertEquals(question, text(ask, R.id.tv_content));
        ask.findViewById(R.id.confirm).performClick();
        Screens.toast(host, told);
        // Each action closes the page, so callers reopen it with openJob.
        assertTrue(host.waitUntil(page::isFinishing, 3000));
    }

    /**
     * From the start to my jobs: the company's main screen, a first job published there (publishing ends on
     * UserMainActivity), then its job management tab.
     */
    static Host myJobs() {
        Host host = Host.launch();
        // rl_3 on the select screen opens the publish form used here.
        PublishTest.openSelect(host).findViewById(R.id.rl_3).performClick();
        ReleaseJobActivity form = host.waitFor(ReleaseJobActivity.class, 1000);
        // Publishing this job is what brings the app to UserMainActivity, and it also adds one job
        // to the company's list.
        PublishTest.fill(host, form, "展会引导员", 100, 2);
        ((EditText) form.findViewById(R.id.et_address)).setText("南京国际博览中心");
        form.findViewById(R.id.btn_submit).performClick();
        // rl_middle switches the main screen to the job management tab.
        host.waitFor(UserMainActivity.class, 3000).findViewById(R.id.rl_middle).performClick();
        return host;
    }

    /** Taps the job in my jobs (CompanyJobManageFragment) and waits for its page to load. */
    static CompanyJobInfoActivity openJob(Host host, long job) {
        UserMainActivity main = host.waitFor(UserMainActivity.class, 3000);
        // the job management tab's list (the only dlv_main among the tabs)
        ListView jobs = (ListView) main.findViewById(R.id.dlv_main);
        // A one-element array holds the found row, because the lambda can only capture effectively
        // final locals.
        int[] row = {-1};
        // The lookup is retried for up to 3000 ms while the list loads, and only a position above
        // 0 ends the wait.
        assertTrue(host.waitUntil(() -> (row[0] = position(jobs, job)) > 0, 3000));
        jobs.performItemClick(null, row[0], row[0]);
        CompanyJobInfoActivity page = host.waitFor(CompanyJobInfoActivity.class, 1000);
        // The name field fills once the job's data arrives, so a non-empty name marks the page as
        // ready.
        assertTrue(host.waitUntil(() -> text(page, R.id.tv_jzmc).length() > 0, 3000));
        return page;
    }

    private static int position(ListView list, long job) {
        // The adapter is checked on every pass, so a missing adapter returns -1 instead of
        // throwing; rows that are not JobInfo are skipped.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof JobInfo && ((JobInfo) item).getId() == job) {
                return i;
            }
        }
        return -1;
    }

    /** A company job in Nanjing's Gulou district, 150 yuan a day (payoff 1) or a month (payoff 2), 5 people. */
    private static long job(long company, int payoff) {
        // The fields form a JSON fragment for Device.job, and only payoff changes between calls;
        // wage 150 with payoff 1 shows as "150元/天", and the coordinates feed the map marker.
        return Device.job(company, "\"name\":\"超市理货员\",\"workTime\":\"1;20300101,20300102@900-1700\","
                + "\"deadline\":1893456000,\"region\":1606,\"address\":\"南京市鼓楼区中山路1号\",\"geoLatitude\":32.04,"
                + "\"geoLongitude\":118.78,\"payoff\":" + payoff + ",\"wage\":150,\"intro\":\"整理货架\",\"requirement\":\"\","
                + "\"tags\":\"周末\",\"contact\":\"王经理:13900000000\"");
    }

    private static int state(long job) {
        // Reads the job's stored state straight from the backend's job record, bypassing the app.
        return JsonParser.parseString(new Device().api("GET", "job-center/job/" + job)).getAsJsonObject().get("state").getAsInt();
    }
}
