package com.raldalor.jianzhitong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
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
import com.raldalor.jianzhitong.activity.parttimer.UserRoleChangeActivity;
import com.raldalor.jianzhitong.model.dataobject.ShareModel;
import com.raldalor.jianzhitong.util.StringUtil;
import com.raldalor.service.job.vo.JobInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import host.Host;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P1–P12: a part-timer's main screen, finding jobs, a job's page and the applications. */
@RunWith(HostRunner.class)
public class FindJobTest {

    @Test
    public void partTimerLandsOnHomeAndMovesBetweenTabs() {
        partTimer("李雷");
        String job = "发传单" + Device.newMobile();
        publish(job, 1600);
        Host host = Host.launch();
        UserMainActivity main = host.waitFor(UserMainActivity.class, 5000);
        assertTrue(host.waitUntil(() -> "信用：100".equals(text(main, R.id.tv_credit)), 3000));

        main.findViewById(R.id.rl_new_jz).performClick();
        assertTrue(host.waitUntil(() -> listed(main, job), 3000));
        main.findViewById(R.id.rl_home).performClick();
        main.findViewById(R.id.rl_hot_jz).performClick();
        assertTrue(host.waitUntil(() -> main.findViewById(R.id.tv_hot).isShown() && !listed(main, job), 3000));

        main.findViewById(R.id.rl_center).performClick();
        host.run(100);
        assertEquals("100", text(main, R.id.tv_my_trust));
        main.findViewById(R.id.rl_my_apply).performClick();
        host.run(100);
        assertTrue(main.findViewById(R.id.tv_tag1).isShown());
    }

    @Test
    public void employerRoleHasTheCompanyTabs() {
        long me = partTimer("李雷");
        Device d = new Device();
        call(d, "POST", "user-center/user/" + me + "/idcard", "{\"name\":\"李雷\",\"idCardSerial\":\"320102199001011234\",\"idCardUrl\":\"id\"}");
        call(d, "POST", "user-center/user/" + me + "/idcard/verify");
        Host host = Host.launch();
        UserMainActivity parttimer = host.waitFor(UserMainActivity.class, 5000);
        parttimer.findViewById(R.id.rl_center).performClick();
        parttimer.findViewById(R.id.rl_my_role).performClick();
        UserRoleChangeActivity change = host.waitFor(UserRoleChangeActivity.class, 1000);
        drag(change.findViewById(R.id.rl_other), change.findViewById(R.id.rl_current));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(host.waitUntil(() -> host.current() instanceof UserMainActivity && host.current() != parttimer, 3000));
        UserMainActivity main = (UserMainActivity) host.current();
        host.run(100);
        assertTrue(main.findViewById(R.id.rl_student).isShown() && !main.findViewById(R.id.rl_new_jz).isShown());
        main.findViewById(R.id.rl_student).performClick();
        host.run(100);
        assertTrue(main.findViewById(R.id.tv_student).isShown());
        main.findViewById(R.id.rl_middle).performClick();
        assertTrue(host.waitUntil(() -> shows(host, "职位管理", main.getString(R.string.no_publish_hint)), 3000));
    }

    @Test
    public void homeMenuOpensFeedbackAndExits() {
        partTimer("韩梅梅");
        Host host = Host.launch();
        UserMainActivity main = host.waitFor(UserMainActivity.class, 5000);
        main.findViewById(R.id.tv_menu).performClick();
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
        locatedAt("上海市", 31.23, 121.47);
        Host host = Host.launch();
        UserMainActivity main = host.waitFor(UserMainActivity.class, 5000);
        assertTrue(host.waitUntil(() -> host.describe().contains("[定位城市为：上海市,是否切换？]"), 3000));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(host.waitUntil(() -> "上海市".equals(text(main, R.id.city_name)), 3000));
        assertEquals(600, ApplicationContext.getCityLoaction());
        assertTrue(new Device().api("GET", "user-center/user/" + me).contains("\"city\":600"));
    }

    @Test
    public void checkInByQrCodeNeedsAConfirmedApplication() {
        long me = partTimer("李雷");
        long[] job = publish("促销" + Device.newMobile(), 1600);
        Device d = new Device();
        String app = applyAndSet(d, me, job, 1);
        Host host = Host.launch();
        UserMainActivity main = host.waitFor(UserMainActivity.class, 5000);
        // what the scanner hands back after reading the job's check-in code
        Intent scan = new Intent().putExtra("result", StringUtil.encode(job[0]));

        shadowOf(main).callOnActivityResult(UserHomeFragment.ER_WEI_CODE, Activity.RESULT_OK, scan);
        assertTrue(host.waitUntil(() -> "您还不能签到哦~".equals(ShadowToast.getTextOfLatestToast()), 3000));

        call(d, "POST", "job-center/application/" + app + "/state", "userId", String.valueOf(job[1]), "state", "2");
        shadowOf(main).callOnActivityResult(UserHomeFragment.ER_WEI_CODE, Activity.RESULT_OK, scan);
        assertTrue(host.waitUntil(() -> main.getString(R.string.scan_success).equals(ShadowToast.getTextOfLatestToast()), 3000));
    }

    @Test
    public void discoveryTabsShowLatestHotNearbyAndRecommendedJobs() {
        partTimer("李雷", 300);
        Device me = new Device();
        me.legacy("User/login", "user", PreferenceManage.getUser(), "password", "secret1");
        me.legacy("Parttimer/addJobIntention", "category", "2", "region", "300", "type", "1", "payoff", "3");
        String hot = "热门" + Device.newMobile(), near = "附近" + Device.newMobile(), wanted = "客服" + Device.newMobile();
        long hotJob = publish(hot, 300, 1, "")[0];
        for (int i = 0; i < 5; i++) {
            me.legacy("Job/get", "id", String.valueOf(hotJob));
        }
        publish(near, 300, 1, ",\"geoLatitude\":30.28,\"geoLongitude\":120.16");
        publish(wanted, 300, 2, "");
        locatedAt("杭州市", 30.27, 120.15);
        Host host = Host.launch();
        UserMainActivity main = host.waitFor(UserMainActivity.class, 5000);
        main.findViewById(R.id.rl_search).performClick();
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
        for (int i = 0; i < 21; i++) {
            publish("合肥兼职" + i, 400);
        }
        Host host = Host.launch();
        UserMainActivity main = host.waitFor(UserMainActivity.class, 5000);
        main.findViewById(R.id.rl_search).performClick();
        host.run(100);
        ListView list = shownList(main);
        assertTrue(host.waitUntil(() -> rows(list) == 20, 3000));
        TextView more = footer(list);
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
        publish(service, 1611, 2, "");
        publish(leaflets, 1611, 1, "");
        Host host = Host.launch();
        host.waitFor(UserMainActivity.class, 5000).findViewById(R.id.ll_search).performClick();
        UserFilterJobActivity filter = host.waitFor(UserFilterJobActivity.class, 1000);
        host.run(500);
        filter.findViewById(R.id.area_btn).performClick();
        popupItem(11);
        assertTrue(host.waitUntil(() -> listed(filter, service, leaflets) && rows(shownList(filter)) == 2, 3000));
        filter.findViewById(R.id.type_btn).performClick();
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
        assertTrue(host.waitUntil(() -> cloud.getChildCount() == 10, 3000));

        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et)).setText("没有这种兼职");
        search.findViewById(R.id.tv_search).performClick();
        assertTrue(host.waitUntil(() -> "暂无符合您要求的兼职".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertTrue(cloud.isShown());

        TextView tag = (TextView) cloud.getChildAt(0);
        tag.performClick();
        assertEquals(tag.getText().toString(), ((EditText) search.findViewById(R.id.et)).getText().toString());
        assertTrue(host.waitUntil(() -> search.findViewById(R.id.list).isShown(), 3000));

        ((EditText) search.findViewById(R.id.et)).setText(job);
        search.findViewById(R.id.tv_search).performClick();
        assertTrue(host.waitUntil(() -> shows(host, job) && !cloud.isShown(), 3000));
    }

    @Test
    public void jobPageShowsTheJobAndItsEmployer() {
        partTimer("李雷");
        String job = "展会" + Device.newMobile();
        publish(job, 1600);
        Host host = Host.launch();
        JobInfoActivity page = openJob(host, job);
        assertTrue(host.waitUntil(() -> job.equals(text(page, R.id.jz_title)), 3000));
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
        host.waitUntil(() -> job.equals(text(page, R.id.jz_title)), 3000);
        String tel = text(page, R.id.company_contactor_number);

        page.findViewById(R.id.apply_msg_btn).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        assertTrue(host.waitUntil(() -> !host.external.isEmpty(), 1000));
        Intent sms = host.external.get(0);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + tel, sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("我的名字叫李雷"));
        assertTrue(host.waitUntil(() -> new Device().api("GET", "job-center/application/user" + me)
                .contains("\"jobId\":" + id), 3000));

        page.findViewById(R.id.apply_phone_btn).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        assertTrue(host.waitUntil(() -> host.external.size() == 2, 1000));
        assertEquals(Intent.ACTION_CALL, host.external.get(1).getAction());
        assertEquals("tel:" + tel, host.external.get(1).getDataString());
    }

    @Test
    public void complaintNeedsAReasonAndIsSent() {
        partTimer("李雷");
        String job = "可疑兼职" + Device.newMobile();
        publish(job, 1600);
        Host host = Host.launch();
        JobInfoActivity page = openJob(host, job);
        host.waitUntil(() -> job.equals(text(page, R.id.jz_title)), 3000);
        page.findViewById(R.id.work_menu).performClick();
        popupItem(0);
        ComplainActivity complain = host.waitFor(ComplainActivity.class, 1000);
        complain.findViewById(R.id.btn_send).performClick();
        assertEquals("请选择投诉原因", ShadowToast.getTextOfLatestToast());
        ((CheckBox) complain.findViewById(R.id.cb_b)).setChecked(true);
        ((EditText) complain.findViewById(R.id.edit_complain_content)).setText("要交押金");
        BackendServer.start().setReachable(false);
        try {
            complain.findViewById(R.id.btn_send).performClick();
            assertTrue(host.waitUntil(() -> complain.getString(R.string.network_error)
                    .equals(ShadowToast.getTextOfLatestToast()), 5000));
            assertTrue(host.current() == complain);
        } finally {
            BackendServer.start().setReachable(true);
        }
        complain.findViewById(R.id.btn_send).performClick();
        host.waitFor(JobInfoActivity.class, 3000);
        assertEquals(complain.getString(R.string.complain_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensTheShareSheetWithTheJob() {
        partTimer("李雷");
        String job = "分享兼职" + Device.newMobile();
        publish(job, 1600);
        Host host = Host.launch();
        JobInfoActivity page = openJob(host, job);
        host.waitUntil(() -> job.equals(text(page, R.id.jz_title)), 3000);
        page.findViewById(R.id.work_menu).performClick();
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
        Device d = new Device();
        applyAndSet(d, me, publish(applied, 1600), 1);
        applyAndSet(d, me, publish(confirmed, 1600), 2);
        applyAndSet(d, me, publish(assessing, 1600), 5);
        Host host = Host.launch();
        UserMainActivity main = host.waitFor(UserMainActivity.class, 5000);
        main.findViewById(R.id.rl_middle).performClick();
        assertTrue(host.waitUntil(() -> listed(main, applied, confirmed, assessing), 3000));
        main.findViewById(R.id.tv_tag2).performClick();
        assertTrue(host.waitUntil(() -> listed(main, confirmed) && !listed(main, applied) && !listed(main, assessing), 3000));
        main.findViewById(R.id.tv_tag3).performClick();
        assertTrue(host.waitUntil(() -> listed(main, assessing) && !listed(main, applied) && !listed(main, confirmed), 3000));
    }

    // ---- helpers

    /** A part-timer with a profile in Nanjing (1600), remembered so that the next start logs in; answers the id. */
    static long partTimer(String name) {
        return partTimer(name, 1600);
    }

    /** A part-timer with a profile in the city, remembered so that the next start logs in; answers the id. */
    static long partTimer(String name, int city) {
        String mobile = Device.newMobile();
        long id = Device.register(mobile, "secret1", 1);
        Device d = new Device();
        d.legacy("User/login", "user", mobile, "password", "secret1");
        d.legacy("Parttimer/createParttimer", "name", name, "gender", "1", "bday", "0", "height", "175",
                "school", "南京大学", "status", "1", "experience", "", "intro", "", "email", "", "tel", mobile,
                "location", String.valueOf(city));
        Device.rememberLogin(mobile, "secret1");
        return id;
    }

    /** A job published by a new personal employer (weekly work, paid per task: no deposit); answers {job, employer}. */
    static long[] publish(String name, long region) {
        return publish(name, region, 1, "");
    }

    /** A job of the duty (work style) published by a new personal employer; more: further JSON fields. */
    static long[] publish(String name, long region, int duty, String more) {
        String mobile = Device.newMobile();
        long employer = Device.register(mobile, "secret1", 2);
        String json = "{\"name\":\"" + name + "\",\"duty\":" + duty + ",\"workTime\":\"2;1,3,5@900-1730\",\"deadline\":"
                + (System.currentTimeMillis() / 1000 + 86400 * 30) + ",\"limitation\":5,\"region\":" + region
                + ",\"address\":\"新街口\",\"payoff\":3,\"wage\":100,\"intro\":\"周末发传单\",\"requirement\":\"守时\","
                + "\"tags\":\"发传单;周末\",\"contact\":\"王经理:" + mobile + "\",\"publishType\":1" + more + "}";
        return new long[] {Long.parseLong(new Device().api("POST", "job-center/job/" + employer, json)), employer};
    }

    /** A new-layer call that answers no data (Device.api then fails reading the absent data, after the error code). */
    static void call(Device d, String method, String path, String... form) {
        try {
            d.api(method, path, form);
        } catch (NullPointerException noData) {
            // errorCode was 200
        }
    }

    /** Opens the job from the discovery tab's latest jobs. */
    static JobInfoActivity openJob(Host host, String job) {
        UserMainActivity main = host.waitFor(UserMainActivity.class, 5000);
        main.findViewById(R.id.rl_search).performClick();
        assertTrue(host.waitUntil(() -> listed(main, job), 3000));
        ListView list = shownList(main);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof JobInfo && job.equals(((JobInfo) item).getName())) {
                list.performItemClick(null, i, i);
            }
        }
        return host.waitFor(JobInfoActivity.class, 1000);
    }

    /** The part-timer applies for the job; then its employer moves the application to the state. Answers its id. */
    static String applyAndSet(Device d, long me, long[] job, int state) {
        call(d, "POST", "job-center/application/user" + me, "jobId", String.valueOf(job[0]));
        String app = JsonParser.parseString(d.api("GET", "job-center/application/user" + me + "/job" + job[0]))
                .getAsJsonObject().get("id").getAsString();
        call(d, "POST", "job-center/application/" + app + "/state", "userId", String.valueOf(job[1]), "state",
                String.valueOf(state));
        return app;
    }

    /** Drags the view by touch until it lies over the target's middle. */
    static void drag(View view, View target) {
        float dx = target.getLeft() + target.getWidth() / 2f - view.getLeft() - view.getWidth() / 2f;
        float dy = target.getTop() + target.getHeight() / 2f - view.getTop() - view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, dx, dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, dx, dy, 0));
    }

    /** Clicks the view under the root that shows the text. */
    static void click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** Taps an item of the list in the popup window shown last (a menu or a drop-down). */
    static void popupItem(int position) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView list = (ListView) windows.get(windows.size() - 1).findViewById(R.id.popup_list);
        list.performItemClick(null, position, position);
    }

    /** The device's location fix in the city (the AMap stand-in reads the city from the fix's extras). */
    static void locatedAt(String city, double latitude, double longitude) {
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
    static boolean shows(Host host, String... texts) {
        String screen = host.describe();
        for (String text : texts) {
            if (!screen.contains("[" + text + "]")) {
                return false;
            }
        }
        return true;
    }

    /** Whether the list that the screen shows holds a job of each name. */
    static boolean listed(Activity screen, String... names) {
        ListView list = shownList(screen);
        List<String> listed = new ArrayList<String>();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof JobInfo) {
                listed.add(((JobInfo) item).getName());
            }
        }
        return listed.containsAll(Arrays.asList(names));
    }

    /** The list that the screen shows (the tabs' lists share one id). */
    static ListView shownList(Activity screen) {
        List<View> views = new ArrayList<View>();
        views.add(screen.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof ListView && v.isShown()) {
                return (ListView) v;
            }
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                    views.add(((ViewGroup) v).getChildAt(c));
                }
            }
        }
        return null;
    }

    /** The job rows of a pull-to-refresh list (without its head and foot rows). */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The "load more" row of a pull-to-refresh list. */
    static TextView footer(ListView list) {
        return (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
