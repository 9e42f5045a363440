/*
 * Drives the part-timer side of the app end to end. Each test first creates data through Device: a
 * part-timer profile, employers with their jobs, and applications with their states. It then
 * starts the app with Host.launch and clicks through the screens. Host.waitUntil polls each
 * expected UI state, so data the app loads in the background is given time to arrive. The Screens
 * statics read texts, list rows and popup rows; the helpers at the end create users and jobs, open
 * a job's page and install a location fix. Everything a test seeds must exist before Host.launch,
 * because the app reads it only when it starts.
 */
package com.raldalor.jianzhitong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalor.jianzhitong.activity.common.FeedBackActivity;
import com.raldalor.jianzhitong.activity.common.SelectCityActivity;
import com.raldalor.jianzhitong.activity.common.SharePopupWindow;
import com.raldalor.jianzhitong.activity.parttimer.CompanyInfoActivity;
import com.raldalor.jianzhitong.activity.parttimer.ComplainActivity;
import com.raldalor.jianzhitong.activity.parttimer.JobInfoActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserFilterJobActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserHomeFragment;
import com.raldalor.jianzhitong.activity.parttimer.UserJobSearchActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserMainActivity;
import com.raldalor.jianzhitong.model.dataobject.ShareModel;
import com.raldalor.jianzhitong.util.StringUtil;
import com.raldalor.service.job.vo.JobInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import host.Host;
import host.HostRunner;

import static com.raldalor.jianzhitong.Screens.click;
import static com.raldalor.jianzhitong.Screens.listed;
import static com.raldalor.jianzhitong.Screens.popupItem;
import static com.raldalor.jianzhitong.Screens.rows;
import static com.raldalor.jianzhitong.Screens.shownList;
import static com.raldalor.jianzhitong.Screens.text;
import static com.raldalor.jianzhitong.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A part-timer's main screen, finding jobs, a job's page and the applications. */
@RunWith(HostRunner.class)
public class FindJobTest {

    @Test
    public void partTimerLandsOnHomeAndMovesBetweenTabs() {
        partTimer("李雷");
        // Appending a fresh mobile number keeps the job name unique, so listed() cannot match a
        // job left behind by another test.
        String job = "发传单" + Device.newMobile();
        publish(job, 1600);
        Host host = Host.launch();
        UserMainActivity main = host.waitFor(UserMainActivity.class, 5000);
        // A new profile starts with a credit of 100. waitUntil keeps polling until the home screen
        // shows it, or fails after 3000 ms.
        assertTrue(host.waitUntil(() -> "信用：100".equals(text(main, R.id.tv_credit)), 3000));

        // The latest-jobs tab lists the job just published. The hot tab is expected to show its
        // header but not that job, which has had no views.
        main.findViewById(R.id.rl_new_jz).performClick();
        assertTrue(host.waitUntil(() -> listed(main, job), 3000));
        main.findViewById(R.id.rl_home).performClick();
        main.findViewById(R.id.rl_hot_jz).performClick();
        assertTrue(host.waitUntil(() -> main.findViewById(R.id.tv_hot).isShown() && !listed(main, job), 3000));

        main.findViewById(R.id.rl_center).performClick();
        // Running the looper briefly lets the tab switch finish before the trust score is read
        // without waiting.
        host.run(100);
        assertEquals("100", text(main, R.id.tv_my_trust));
        main.findViewById(R.id.rl_my_apply).performClick();
        host.run(100);
        // The first status tab being shown is the sign that the applications screen has opened.
        assertTrue(main.findViewById(R.id.tv_tag1).isShown());
    }

    @Test
    public void homeMenuOpensFeedbackAndExits() {
        partTimer("韩梅梅");
        Host host = Host.launch();
        UserMainActivity main = host.waitFor(UserMainActivity.class, 5000);
        main.findViewById(R.id.tv_menu).performClick();
        // Popup row 0 of the home menu opens feedback. Row 1, used below, closes the app, so Host
        // is left with no current activity.
        popupItem(0);
        host.waitFor(FeedBackActivity.class, 1000).finish();
        host.waitFor(UserMainActivity.class, 1000);
        host.run(500); // the home reloads the profile on coming back
        main.findViewById(R.id.tv_menu).performClick();
        popupItem(1);
        assertTrue(host.waitUntil(() -> host.current() == null, 1000));
    }

    @Test
    public void switchCitySavesItForTheUser() {
        long me = partTimer("李雷");
        Host host = Host.launch();
        UserMainActivity main = host.waitFor(UserMainActivity.class, 5000);
        // Choosing Shanghai must store city code 600 in two places: in ApplicationContext and in
        // the user record the backend returns, so the choice is saved on the server as well.
        main.findViewById(R.id.select_city).performClick();
        host.waitFor(SelectCityActivity.class, 1000).findViewById(R.id.shanghai).performClick();
        host.waitFor(UserMainActivity.class, 3000);
        assertEquals("切换城市成功", ShadowToast.getTextOfLatestToast());
        assertEquals("上海", text(main, R.id.city_name));
        assertEquals(600, ApplicationContext.getCityLoaction());
        assertTrue(new Device().api("GET", "user-center/user/" + me).contains("\"city\":600"));
    }

    @Test
    public void locatedCityIsOfferedAndSwitchedTo() {
        long me = partTimer("李雷");
        // The fix is installed before launch so it is already there when the home screen starts
        // and offers the located city.
        locatedAt("上海市", 31.23, 121.47);
        Host host = Host.launch();
        UserMainActivity main = host.waitFor(UserMainActivity.class, 5000);
        // host.describe() puts each visible text in square brackets, the same form shows() looks
        // for. Here it finds the dialog that offers the located city.
        assertTrue(host.waitUntil(() -> host.describe().contains("[定位城市为：上海市,是否切换？]"), 3000));
        // After confirming, the city label shows the name exactly as the fix gave it, while the
        // stored code is still 600.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(host.waitUntil(() -> "上海市".equals(text(main, R.id.city_name)), 3000));
        assertEquals(600, ApplicationContext.getCityLoaction());
        assertTrue(new Device().api("GET", "user-center/user/" + me).contains("\"city\":600"));
    }

    @Test
    public void checkInByQrCodeNeedsAConfirmedApplication() {
        long me = partTimer("李雷");
        long[] job = publish("促销" + Device.newMobile(), 1600);
        // The new application is left in its starting state. Device.state later moves it to 2, the
        // state the sorting test treats as hired.
        long app = Device.apply(me, job[0]);
        Host host = Host.launch();
        UserMainActivity main = host.waitFor(UserMainActivity.class, 5000);
        // what the scanner hands back after reading the job's check-in code
        Intent scan = new Intent().putExtra("result", StringUtil.encode(job[0]));

        // callOnActivityResult hands the scan result straight to the activity under the scan
        // request code, without opening a real scanner. Check-in is refused while the application
        // is unconfirmed.
        shadowOf(main).callOnActivityResult(UserHomeFragment.ER_WEI_CODE, Activity.RESULT_OK, scan);
        toast(host, "您还不能签到哦~");

        Device.state(app, job[1], 2);
        shadowOf(main).callOnActivityResult(UserHomeFragment.ER_WEI_CODE, Activity.RESULT_OK, scan);
        toast(host, main.getString(R.string.scan_success));
    }

    @Test
    public void discoveryTabsShowLatestHotNearbyAndRecommendedJobs() {
        String mobile = Device.newMobile();
        Device.parttimer(mobile, "李雷", 300);
        Device me = Device.login(mobile);
        // The intention's category 2 matches the duty 2 that the "wanted" job is published with.
        // This is why only that job shows under recommended.
        me.legacy("Parttimer/addJobIntention", "category", "2", "region", "300", "type", "1", "payoff", "3");
        String hot = "热门" + Device.newMobile(), near = "附近" + Device.newMobile(), wanted = "客服" + Device.newMobile();
        long hotJob = publish(hot, 300, 1, "")[0];
        // Five fetches of the same job through the legacy API give it views, which the hot tab is
        // expected to rank by.
        for (int i = 0; i < 5; i++) {
            me.legacy("Job/get", "id", String.valueOf(hotJob));
        }
        // The extra members put this job at 30.28/120.16, next to the 30.27/120.15 fix installed
        // below, so only it counts as nearby.
        publish(near, 300, 1, ",\"geoLatitude\":30.28,\"geoLongitude\":120.16");
        publish(wanted, 300, 2, "");
        locatedAt("杭州市", 30.27, 120.15);
        Host host = Host.launch();
        UserMainActivity main = host.waitFor(UserMainActivity.class, 5000);
        main.findViewById(R.id.rl_search).performClick();
        // The default tab shows all three jobs before any narrower tab is chosen.
        assertTrue(host.waitUntil(() -> listed(main, hot, near, wanted), 3000));
        main.findViewById(R.id.tv_hot).performClick();
        assertTrue(host.waitUntil(() -> listed(main, hot) && !listed(main, near) && !listed(main, wanted), 3000));
        main.findViewById(R.id.tv_near).performClick();
        assertTrue(host.waitUntil(() -> listed(main, near) && !listed(main, hot) && !listed(main, wanted), 3000));
        main.findViewById(R.id.tv_recommended).performClick();
        assertTrue(host.waitUntil(() -> listed(main, wanted) && !listed(main, hot) && !listed(main, near), 3000));
    }

    @Test
    public void discoveryPagesTwentyJobsAtATime() {
        partTimer("李雷", 400);
        // 21 jobs in city 400 is one more than the page size of 20. The first load therefore shows
        // 20 rows and leaves exactly one for "load more".
        for (int i = 0; i < 21; i++) {
            publish("合肥兼职" + i, 400);
        }
        Host host = Host.launch();
        UserMainActivity main = host.waitFor(UserMainActivity.class, 5000);
        main.findViewById(R.id.rl_search).performClick();
        // This lets the discovery tab put its list on screen, so shownList can find it.
        host.run(100);
        ListView list = shownList(main);
        assertTrue(host.waitUntil(() -> rows(list) == 20, 3000));
        TextView more = footer(list);
        // The first click loads the 21st job and resets the footer label to "load more". The
        // second click finds nothing and changes the label to "no more", leaving 21 rows.
        more.performClick();
        assertTrue(host.waitUntil(() -> rows(list) == 21 && "加载更多".equals(more.getText().toString()), 3000));
        more.performClick();
        assertTrue(host.waitUntil(() -> "没有更多了".equals(more.getText().toString()), 3000));
        assertEquals(21, rows(list));
    }

    @Test
    public void filterNarrowsJobsByAreaAndType() {
        partTimer("李雷");
        String service = "高淳客服" + Device.newMobile(), leaflets = "高淳派单" + Device.newMobile();
        // Region 1611 is the district that row 11 of the area popup selects (shown afterwards as
        // 高淳区). A count of exactly 2 rows shows that jobs from other areas are filtered out.
        publish(service, 1611, 2, "");
        publish(leaflets, 1611, 1, "");
        Host host = Host.launch();
        host.waitFor(UserMainActivity.class, 5000).findViewById(R.id.ll_search).performClick();
        UserFilterJobActivity filter = host.waitFor(UserFilterJobActivity.class, 1000);
        // Gives the filter screen time to settle before its popups are opened.
        host.run(500);
        filter.findViewById(R.id.area_btn).performClick();
        popupItem(11);
        assertTrue(host.waitUntil(() -> listed(filter, service, leaflets) && rows(shownList(filter)) == 2, 3000));
        filter.findViewById(R.id.type_btn).performClick();
        // Type popup row 2 keeps only the duty-2 job and hides the duty-1 one.
        popupItem(2);
        assertTrue(host.waitUntil(() -> listed(filter, service) && !listed(filter, leaflets), 3000));
        assertEquals("高淳区", text(filter, R.id.tv_area));
        assertEquals("客服", text(filter, R.id.tv_type));
    }

    @Test
    public void searchByTagOrKeyword() {
        partTimer("李雷");
        String job = "搜索" + Device.newMobile();
        publish(job, 1600);
        Host host = Host.launch();
        host.waitFor(UserMainActivity.class, 5000).findViewById(R.id.click_search).performClick();
        UserJobSearchActivity search = host.waitFor(UserJobSearchActivity.class, 1000);
        ViewGroup cloud = (ViewGroup) search.findViewById(R.id.frameLayout1);
        // The tag cloud is expected to fill with 10 tags before searching starts.
        assertTrue(host.waitUntil(() -> cloud.getChildCount() == 10, 3000));

        search.findViewById(R.id.tv_search).performClick();
        // An empty keyword is rejected at once with a toast, without a request.
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et)).setText("没有这种兼职");
        search.findViewById(R.id.tv_search).performClick();
        toast(host, "暂无符合您要求的兼职");
        // A search with no match leaves the tag cloud on screen.
        assertTrue(cloud.isShown());

        TextView tag = (TextView) cloud.getChildAt(0);
        // Tapping a tag copies its text into the field and runs the search, which then shows the
        // result list.
        tag.performClick();
        assertEquals(tag.getText().toString(), ((EditText) search.findViewById(R.id.et)).getText().toString());
        assertTrue(host.waitUntil(() -> search.findViewById(R.id.list).isShown(), 3000));

        ((EditText) search.findViewById(R.id.et)).setText(job);
        search.findViewById(R.id.tv_search).performClick();
        // A keyword matching the seeded job shows it and hides the tag cloud.
        assertTrue(host.waitUntil(() -> shows(host, job) && !cloud.isShown(), 3000));
    }

    @Test
    public void jobPageShowsTheJobAndItsEmployer() {
        partTimer("李雷");
        String job = "展会" + Device.newMobile();
        publish(job, 1600);
        Host host = Host.launch();
        JobInfoActivity page = openJob(host, job);
        // publish registers the employer as a person (role 2), so the page shows "personal
        // posting" and the contact name that Device.job sets up.
        assertEquals("个人发布", text(page, R.id.company_name));
        assertEquals("王经理", text(page, R.id.company_contactor));
        page.findViewById(R.id.rl_company).performClick();
        CompanyInfoActivity company = host.waitFor(CompanyInfoActivity.class, 1000);
        assertEquals("王经理", text(company, R.id.tv_com_contact));
    }

    @Test
    public void applyBySmsOrCallSignsUp() {
        long me = partTimer("李雷");
        String job = "家教" + Device.newMobile();
        long id = publish(job, 1600)[0];
        Host host = Host.launch();
        JobInfoActivity page = openJob(host, job);
        String tel = "13900001111"; // as the employer typed it (Device.job)
        assertEquals(tel, text(page, R.id.company_contactor_number));

        page.findViewById(R.id.apply_msg_btn).performClick();
        // The SMS button asks for confirmation first. The confirmed intent is recorded in
        // host.external rather than started, so the test can inspect it.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        assertTrue(host.waitUntil(() -> !host.external.isEmpty(), 1000));
        Intent sms = host.external.get(0);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + tel, sms.getDataString());
        // The message body introduces the part-timer by name.
        assertTrue(sms.getStringExtra("sms_body").contains("我的名字叫李雷"));
        // Sending the SMS also signs the user up: the backend's applications for the user now
        // include this job's id.
        assertTrue(host.waitUntil(() -> new Device().api("GET", "job-center/application/user" + me)
                .contains("\"jobId\":" + id), 3000));

        page.findViewById(R.id.apply_phone_btn).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        // The call button goes through the same confirmation and adds a second recorded intent,
        // ACTION_CALL to the same number.
        assertTrue(host.waitUntil(() -> host.external.size() == 2, 1000));
        assertEquals(Intent.ACTION_CALL, host.external.get(1).getAction());
        assertEquals("tel:" + tel, host.external.get(1).getDataString());
    }

    @Test
    public void complaintNeedsAReasonAndIsSent() {
        partTimer("李雷");
        String job = "可疑兼职" + Device.newMobile();
        long id = publish(job, 1600)[0];
        Host host = Host.launch();
        JobInfoActivity page = openJob(host, job);
        page.findViewById(R.id.work_menu).performClick();
        // Row 0 of the job page's menu opens the complaint screen.
        popupItem(0);
        ComplainActivity complain = host.waitFor(ComplainActivity.class, 1000);
        complain.findViewById(R.id.btn_send).performClick();
        // Sending without a reason is refused at once with a toast.
        assertEquals("请选择投诉原因", ShadowToast.getTextOfLatestToast());
        ((CheckBox) complain.findViewById(R.id.cb_b)).setChecked(true);
        ((EditText) complain.findViewById(R.id.edit_complain_content)).setText("要交押金");
        // With the backend unreachable, sending shows the network error and the complaint screen
        // stays open. The finally block restores reachability so that the later send, and other
        // tests, can reach the backend again.
        BackendServer.start().setReachable(false);
        try {
            complain.findViewById(R.id.btn_send).performClick();
            toast(host, complain.getString(R.string.network_error));
            assertTrue(host.current() == complain);
        } finally {
            BackendServer.start().setReachable(true);
        }
        // A successful send closes the complaint screen and returns to the job page.
        complain.findViewById(R.id.btn_send).performClick();
        host.waitFor(JobInfoActivity.class, 3000);
        assertEquals(complain.getString(R.string.complain_success), ShadowToast.getTextOfLatestToast());
        List<String> complaints = BackendServer.start().complaints();
        // The complaint the backend recorded last must contain this job's id, set between ": "
        // separators.
        assertTrue(complaints.get(complaints.size() - 1).contains(": " + id + ": ")); // the job complained of
    }

    @Test
    public void shareOpensTheShareSheetWithTheJob() {
        partTimer("李雷");
        String job = "分享兼职" + Device.newMobile();
        publish(job, 1600);
        Host host = Host.launch();
        JobInfoActivity page = openJob(host, job);
        page.findViewById(R.id.work_menu).performClick();
        // Row 1 of the same menu opens the share sheet, which is an activity carrying a ShareModel
        // in its "model" extra.
        popupItem(1);
        SharePopupWindow share = host.waitFor(SharePopupWindow.class, 1000);
        ShareModel model = (ShareModel) share.getIntent().getSerializableExtra("model");
        assertTrue(model.getText().contains(job));
    }

    @Test
    public void applicationsAreSortedIntoOngoingAndEnded() {
        long me = partTimer("李雷");
        String applied = "报名中" + Device.newMobile(), confirmed = "已录用" + Device.newMobile(),
                assessing = "待评价" + Device.newMobile();
        Device.apply(me, publish(applied, 1600)[0]);
        long[] job = publish(confirmed, 1600);
        Device.state(Device.apply(me, job[0]), job[1], 2);
        job = publish(assessing, 1600);
        Device.state(Device.apply(me, job[0]), job[1], 5);
        Host host = Host.launch();
        UserMainActivity main = host.waitFor(UserMainActivity.class, 5000);
        main.findViewById(R.id.rl_middle).performClick();
        // The middle tab first lists all three. tag2 and tag3 below each narrow the list to one
        // state.
        assertTrue(host.waitUntil(() -> listed(main, applied, confirmed, assessing), 3000));
        main.findViewById(R.id.tv_tag2).performClick();
        assertTrue(host.waitUntil(() -> listed(main, confirmed) && !listed(main, applied) && !listed(main, assessing), 3000));
        main.findViewById(R.id.tv_tag3).performClick();
        assertTrue(host.waitUntil(() -> listed(main, assessing) && !listed(main, applied) && !listed(main, confirmed), 3000));
    }

    // ---- helpers

    /** A part-timer with a profile in Nanjing (1600), remembered so that the next start logs in; answers the id. */
    private static long partTimer(String name) {
        // Defaults to city 1600.
        return partTimer(name, 1600);
    }

    private static long partTimer(String name, int city) {
        // A fresh mobile number makes every call create a new user.
        return Device.parttimer(Device.newMobile(), name, city);
    }

    /** A job published by a new personal employer (paid per task: no deposit); answers {job, employer}. */
    private static long[] publish(String name, long region) {
        // Duty 1 with no extra JSON members.
        return publish(name, region, 1, "");
    }

    /** A job of the duty (work style) published by a new personal employer; more: further JSON members. */
    private static long[] publish(String name, long region, int duty, String more) {
        // Each job gets its own newly registered employer with role 2, so tests never share an
        // employer.
        long employer = Device.register(Device.newMobile(), "secret1", 2);
        // The name is placed between quotes without escaping, so it must contain no quote or
        // backslash. A non-empty `more` must start with a comma to keep the JSON valid. Callers
        // read [0] as the job id and [1] as the employer id.
        return new long[] {Device.job(employer, "\"name\":\"" + name + "\",\"duty\":" + duty + ",\"region\":" + region
                + ",\"payoff\":3,\"publishType\":1" + more), employer};
    }

    /** Opens the job from the discovery tab's latest jobs: its page, loaded. */
    static JobInfoActivity openJob(Host host, String job) {
        UserMainActivity main = host.waitFor(UserMainActivity.class, 5000);
        main.findViewById(R.id.rl_search).performClick();
        // The job must appear in the list before the adapter is scanned, or the loop would find
        // nothing to click.
        assertTrue(host.waitUntil(() -> listed(main, job), 3000));
        ListView list = shownList(main);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items that are not JobInfo are skipped. Because job names are unique, at most one
            // row is clicked.
            if (item instanceof JobInfo && job.equals(((JobInfo) item).getName())) {
                list.performItemClick(null, i, i);
            }
        }
        JobInfoActivity page = host.waitFor(JobInfoActivity.class, 1000);
        // The page counts as loaded only once its title shows the job's name.
        assertTrue(host.waitUntil(() -> job.equals(text(page, R.id.jz_title)), 3000));
        return page;
    }

    /** The device's location fix in the city (the AMap stand-in reads the city from the fix's extras). */
    static void locatedAt(String city, double latitude, double longitude) {
        // The fix comes from the network provider, and its extras carry the city name. The shadow
        // LocationManager returns it as the last known location.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        Bundle extras = new Bundle();
        extras.putString("city", city);
        fix.setExtras(extras);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    /** Whether the screen shows each text. */
    private static boolean shows(Host host, String... texts) {
        // The screen is described once, and each text must appear in brackets. With no texts
        // given, the method answers true.
        String screen = host.describe();
        for (String text : texts) {
            if (!screen.contains("[" + text + "]")) {
                return false;
            }
        }
        return true;
    }

    /** The "load more" row of a pull-to-refresh list. */
    private static TextView footer(ListView list) {
        // Assumes the footer is the adapter's last item. getView builds a new view for it because
        // no view is passed in for reuse.
        return (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }
}
