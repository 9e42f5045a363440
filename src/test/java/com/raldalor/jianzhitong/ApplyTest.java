package com.raldalor.jianzhitong;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldalor.jianzhitong.activity.message.ChatActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserApplyInfoActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserEvaluationActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P13, P14: one application followed through its states; rating the job. */
@RunWith(HostRunner.class)
public class ApplyTest {

    @Test
    public void rateTheJob() {
        long employer = employer();
        long job = job(employer, 1);
        long me = parttimer();
        long app = apply(me, job);
        state(app, employer, 5);
        start();

        Host host = Host.open(applyInfo(job, app));
        UserEvaluationActivity rate = rating(host);
        rate.findViewById(R.id.ll_good).performClick();
        ((EditText) rate.findViewById(R.id.et_evaluation)).setText("老板人很好");
        rate.findViewById(R.id.btn_published).performClick();
        host.waitFor(UserMainActivity.class, 3000);
        assertEquals("发布评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(8, application(me, job).get("state").getAsInt());
    }

    /** A rating needs a grade, and an application is rated once. */
    @Test
    public void ratingNeedsAGradeAndIsGivenOnce() {
        long employer = employer();
        long job = job(employer, 1);
        long me = parttimer();
        long app = apply(me, job);
        state(app, employer, 5);
        start();
        Host host = Host.open(applyInfo(job, app));
        UserEvaluationActivity rate = rating(host);
        ((EditText) rate.findViewById(R.id.et_evaluation)).setText("还行");
        rate.findViewById(R.id.btn_published).performClick();
        assertEquals("请先为本次兼职评分", ShadowToast.getTextOfLatestToast());
        call("POST", "job-center/application/" + app + "/evaluation", "userId", String.valueOf(me), "grade", "1");
        rate.findViewById(R.id.ll_bad).performClick();
        rate.findViewById(R.id.btn_published).performClick();
        assertTrue(host.waitUntil(() -> "您已经评论过了哦~".equals(ShadowToast.getTextOfLatestToast()), 3000));
    }

    @Test
    public void followOneApplication() {
        long employer = employer();
        long job = job(employer, 1);
        long me = parttimer();
        long app = apply(me, job);
        state(app, employer, 2);
        start();
        Host host = Host.open(applyInfo(job, app));
        UserApplyInfoActivity info = host.waitFor(UserApplyInfoActivity.class, 1000);
        assertTrue(host.waitUntil(() -> info.findViewById(R.id.ll_confirm).isShown(), 3000));
        info.findViewById(R.id.ll_confirm).performClick();
        assertTrue(host.waitUntil(info::isFinishing, 3000));
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, application(me, job).get("state").getAsInt());

        host = Host.open(applyInfo(job, app));
        UserApplyInfoActivity again = host.waitFor(UserApplyInfoActivity.class, 1000);
        assertTrue(host.waitUntil(() -> "超市促销".equals(text(again, R.id.tv_title)), 3000));
        again.findViewById(R.id.ll_connect_online).performClick();
        ChatActivity chat = host.waitFor(ChatActivity.class, 1000);
        assertEquals("jianzhitong_" + employer, chat.getIntent().getStringExtra("userId"));
        chat.finish();
        host.waitFor(UserApplyInfoActivity.class, 1000);
        String number = text(again, R.id.tv_con_way);
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "org.example.dialer";
        dialer.activityInfo.name = "org.example.dialer.DialActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)), dialer);
        again.findViewById(R.id.rl_call).performClick();
        host.run(50);
        assertEquals("tel:" + number, host.external.get(host.external.size() - 1).getDataString());
    }

    /** Which step the screen offers in which state, by settlement; and where each step leads. */
    @Test
    public void stepsOfferedByState() {
        long employer = employer();
        long daily = job(employer, 1), weekly = job(employer, 2), monthly = job(employer, 3);
        long me = parttimer();
        long d = apply(me, daily), w = apply(me, weekly), m = apply(me, monthly);
        start();
        assertEquals("cancel", offered(daily, d));
        state(d, employer, 3);
        assertEquals("", offered(daily, d));
        state(d, employer, 5);
        assertEquals("evaluation", offered(daily, d));

        state(w, employer, 4);
        assertEquals("collection", offered(weekly, w));
        tap(weekly, w, R.id.ll_collection);
        assertEquals(5, application(me, weekly).get("state").getAsInt());
        assertEquals("evaluation", offered(weekly, w));

        state(m, employer, 2);
        assertEquals("confirm", offered(monthly, m));
        tap(monthly, m, R.id.ll_confirm);
        assertEquals(5, application(me, monthly).get("state").getAsInt());
        state(m, employer, 6);
        assertEquals("", offered(monthly, m));
        assertFalse(screen.findViewById(R.id.tv_state_mouth_3).isShown());
    }

    private UserApplyInfoActivity screen;

    /** The steps that the screen of this application shows, once loaded. */
    private String offered(long job, long app) {
        Host host = Host.open(applyInfo(job, app));
        screen = host.waitFor(UserApplyInfoActivity.class, 1000);
        assertTrue(host.waitUntil(() -> text(screen, R.id.tv_title).length() > 0, 3000));
        StringBuilder shown = new StringBuilder();
        int[] steps = {R.id.ll_cancel, R.id.ll_confirm, R.id.ll_collection, R.id.ll_evaluation};
        String[] names = {"cancel", "confirm", "collection", "evaluation"};
        for (int i = 0; i < steps.length; i++) {
            if (screen.findViewById(steps[i]).isShown()) {
                shown.append(shown.length() == 0 ? "" : " ").append(names[i]);
            }
        }
        return shown.toString();
    }

    private void tap(long job, long app, int step) {
        Host host = Host.open(applyInfo(job, app));
        UserApplyInfoActivity info = host.waitFor(UserApplyInfoActivity.class, 1000);
        assertTrue(host.waitUntil(() -> info.findViewById(step).isShown(), 3000));
        info.findViewById(step).performClick();
        assertTrue(host.waitUntil(info::isFinishing, 3000));
    }

    /** The evaluation row of a loaded application screen, tapped. */
    private static UserEvaluationActivity rating(Host host) {
        UserApplyInfoActivity info = host.waitFor(UserApplyInfoActivity.class, 1000);
        assertTrue(host.waitUntil(() -> info.findViewById(R.id.ll_evaluation).isShown(), 3000));
        info.findViewById(R.id.ll_evaluation).performClick();
        return host.waitFor(UserEvaluationActivity.class, 1000);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Intent applyInfo(long job, long app) {
        return new Intent(RuntimeEnvironment.getApplication(), UserApplyInfoActivity.class)
                .putExtra(UserApplyInfoActivity.ARG_JOB_ID, job).putExtra(UserApplyInfoActivity.ARG_JOB_APPLICATION_ID, app);
    }

    /** An employer with a verified company. */
    static long employer() {
        String mobile = Device.newMobile();
        long id = Device.register(mobile, "secret1", 2);
        Device d = new Device();
        d.legacy("User/login", "user", mobile, "password", "secret1");
        d.legacy("Company/requestAudit", "name", "星辰公司", "category", "1", "size", "1", "field", "1",
                "address", "南京", "contact", "王经理", "tel", mobile, "email", "a@b.cn", "is_skip", "1");
        call("POST", "user-center/employer/" + id + "/company/verify", "rejected", "false");
        return id;
    }

    /** A company job in 南京 with the given payoff (1 daily, 2 weekly, 3 monthly). */
    static long job(long employer, int payoff) {
        return job(employer, payoff, 2);
    }

    /** A job in 南京 published by a company (2) or a person (1); its date is still to be set, so no deposit. */
    static long job(long employer, int payoff, int publishType) {
        long deadline = System.currentTimeMillis() / 1000 + 7 * 86400;
        return Long.parseLong(new Device().api("POST", "job-center/job/" + employer, "{\"name\":\"超市促销\","
                + "\"duty\":3,\"workTime\":\"4;\",\"deadline\":" + deadline + ",\"limitation\":5,\"region\":501,"
                + "\"address\":\"新街口\",\"payoff\":" + payoff + ",\"wage\":100,\"intro\":\"促销\",\"requirement\":\"无\","
                + "\"tags\":\"促销\",\"contact\":\"王经理:13900001111\",\"publishType\":" + publishType + "}"));
    }

    /** A part-timer with a profile in 南京, whose login the app keeps (the next start logs in). */
    static long parttimer() {
        String mobile = Device.newMobile();
        long id = Device.register(mobile, "secret1", 1);
        Device d = new Device();
        d.legacy("User/login", "user", mobile, "password", "secret1");
        d.legacy("Parttimer/createParttimer", "name", "李雷", "gender", "1", "bday", "600000000", "height", "175",
                "school", "南京大学", "status", "1", "experience", "发传单", "intro", "勤快", "email", "", "tel", mobile,
                "location", "500");
        Device.rememberLogin(mobile, "secret1");
        return id;
    }

    /** Starts the app, which logs the remembered user in and opens the main screen. */
    static Host start() {
        Host host = Host.launch();
        host.waitFor(UserMainActivity.class, 5000);
        return host;
    }

    static long apply(long user, long job) {
        call("POST", "job-center/application/user" + user, "jobId", String.valueOf(job));
        return application(user, job).get("id").getAsLong();
    }

    static JsonObject application(long user, long job) {
        return JsonParser.parseString(new Device().api("GET", "job-center/application/user" + user + "/job" + job))
                .getAsJsonObject();
    }

    static void state(long app, long by, int state) {
        call("POST", "job-center/application/" + app + "/state", "userId", String.valueOf(by),
                "state", String.valueOf(state));
    }

    /** A new-layer call whose answer has no data (Device.api expects a data field); fails on an error code. */
    static void call(String method, String path, String... form) {
        try {
            new Device().api(method, path, form);
        } catch (NullPointerException noData) {
            // answered 200 without data
        }
    }
}
