package com.raldalor.jianzhitong;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldalor.jianzhitong.activity.message.ChatActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserApplyInfoActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserEvaluationActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P13, P14: one application followed through its states from my work schedule; rating the job. */
@RunWith(HostRunner.class)
public class ApplyTest {

    /** Job names by payoff, so that one part-timer's applications tell apart. */
    private static final String[] JOB = {"", "超市促销", "周末家教", "长期文员"};

    @Test
    public void followOneApplication() {
        long employer = employer();
        long job = job(employer, 1), other = job(employer, 3, 2, JOB[3]);
        long me = parttimer();
        state(apply(me, job), employer, 2);
        apply(me, other);
        Host host = start();

        UserApplyInfoActivity info = open(host, JOB[1]);
        info.findViewById(R.id.ll_confirm).performClick();
        host.waitFor(UserMainActivity.class, 3000);
        assertTrue(ShadowToast.showedToast("确认成功"));
        assertEquals(3, application(me, job).get("state").getAsInt());

        UserApplyInfoActivity again = open(host, JOB[1]);
        again.findViewById(R.id.ll_connect_online).performClick();
        assertEquals("jianzhitong_" + employer, host.waitFor(ChatActivity.class, 1000).getIntent().getStringExtra("userId"));
        host.current().finish();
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
        again.finish();

        UserApplyInfoActivity cancel = open(host, JOB[3]);
        cancel.findViewById(R.id.ll_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        host.waitFor(UserMainActivity.class, 3000);
        assertTrue(ShadowToast.showedToast("取消报名成功"));
        assertEquals(9, application(me, other).get("state").getAsInt());
    }

    /** Which step the screen offers in which state, by settlement; and where each step leads. */
    @Test
    public void stepsOfferedByState() {
        long employer = employer();
        long daily = job(employer, 1), weekly = job(employer, 2, 2, JOB[2]), monthly = job(employer, 3, 2, JOB[3]);
        long me = parttimer();
        long d = apply(me, daily), w = apply(me, weekly), m = apply(me, monthly);
        state(w, employer, 4);
        state(m, employer, 2);
        Host host = start();
        assertEquals("cancel", offered(host, JOB[1]));
        state(d, employer, 3);
        assertEquals("", offered(host, JOB[1]));
        state(d, employer, 5);
        assertEquals("evaluation", offered(host, JOB[1]));

        assertEquals("collection", offered(host, JOB[2]));
        tap(host, JOB[2], R.id.ll_collection);
        assertEquals(5, application(me, weekly).get("state").getAsInt());
        assertEquals("evaluation", offered(host, JOB[2]));

        assertEquals("confirm", offered(host, JOB[3]));
        tap(host, JOB[3], R.id.ll_confirm);
        assertEquals(5, application(me, monthly).get("state").getAsInt());
        state(m, employer, 6);
        assertEquals("", offered(host, JOB[3]));
        assertFalse(host.current().findViewById(R.id.tv_state_mouth_3).isShown());
    }

    @Test
    public void rateTheJob() {
        long employer = employer();
        long job = job(employer, 1);
        long me = parttimer();
        state(apply(me, job), employer, 5);
        Host host = start();
        UserEvaluationActivity rate = rating(host);
        rate.findViewById(R.id.ll_good).performClick();
        ((EditText) rate.findViewById(R.id.et_evaluation)).setText("老板人很好");
        rate.findViewById(R.id.btn_published).performClick();
        host.waitFor(UserMainActivity.class, 3000);
        assertTrue(ShadowToast.showedToast("发布评论成功"));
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
        Host host = start();
        UserEvaluationActivity rate = rating(host);
        ((EditText) rate.findViewById(R.id.et_evaluation)).setText("还行");
        rate.findViewById(R.id.btn_published).performClick();
        assertTrue(ShadowToast.showedToast("请先为本次兼职评分"));
        call("POST", "job-center/application/" + app + "/evaluation", "userId", String.valueOf(me), "grade", "1");
        rate.findViewById(R.id.ll_bad).performClick();
        rate.findViewById(R.id.btn_published).performClick();
        assertTrue(host.waitUntil(() -> ShadowToast.showedToast("您已经评论过了哦~"), 3000));
    }

    /** Opens the application from my work schedule (the main screen's middle tab), loaded. */
    static UserApplyInfoActivity open(Host host, String job) {
        UserMainActivity main = host.waitFor(UserMainActivity.class, 3000);
        main.findViewById(R.id.rl_middle).performClick();
        final int[] row = {-1};
        assertTrue(host.waitUntil(() -> (row[0] = row(schedule(main), job)) >= 0, 3000));
        schedule(main).performItemClick(null, row[0], 0);
        UserApplyInfoActivity info = host.waitFor(UserApplyInfoActivity.class, 1000);
        assertTrue(host.waitUntil(() -> job.equals(text(info, R.id.tv_title)), 3000));
        return info;
    }

    /** The steps that the application's screen offers; the screen is left open. */
    private static String offered(Host host, String job) {
        back(host);
        UserApplyInfoActivity screen = open(host, job);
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

    private static void tap(Host host, String job, int step) {
        back(host);
        open(host, job).findViewById(step).performClick();
        host.waitFor(UserMainActivity.class, 3000);
    }

    /** Back to the main screen from an application's screen. */
    private static void back(Host host) {
        if (host.current() instanceof UserApplyInfoActivity) {
            host.current().findViewById(R.id.back).performClick();
        }
    }

    /** The evaluation row of the (only) application, tapped. */
    private static UserEvaluationActivity rating(Host host) {
        open(host, JOB[1]).findViewById(R.id.ll_evaluation).performClick();
        return host.waitFor(UserEvaluationActivity.class, 1000);
    }

    /** The work schedule's list: the shown list under the middle tab. */
    private static ListView schedule(Activity main) {
        return shownList(main.getWindow().getDecorView());
    }

    private static ListView shownList(View v) {
        if (v instanceof ListView && v.isShown()) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = shownList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the list that shows the job, or -1. */
    private static int row(ListView list, String job) {
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.jz_title);
            if (title != null && job.equals(title.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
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

    /** A company job in 南京, 超市促销, with the given payoff (1 daily, 2 weekly, 3 monthly). */
    static long job(long employer, int payoff) {
        return job(employer, payoff, 2, JOB[1]);
    }

    /**
     * A job in 南京 published by a company (2) or a person (1) with the given payoff; its date is still to
     * be set, so no deposit.
     */
    static long job(long employer, int payoff, int publishType, String name) {
        long deadline = System.currentTimeMillis() / 1000 + 7 * 86400;
        return Long.parseLong(new Device().api("POST", "job-center/job/" + employer, "{\"name\":\"" + name + "\","
                + "\"duty\":3,\"workTime\":\"4;\",\"deadline\":" + deadline + ",\"limitation\":5,\"region\":1601,"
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
                "location", "1600");
        Device.rememberLogin(mobile, "secret1");
        return id;
    }

    /** Starts the app, which logs the remembered user in and opens the main screen with the user loaded. */
    static Host start() {
        Host host = Host.launch();
        UserMainActivity main = host.waitFor(UserMainActivity.class, 5000);
        assertTrue(host.waitUntil(() -> text(main, R.id.tv_my_trust).length() > 0, 3000));
        return host;
    }

    /** Opens a row of the center tab (rl_my_info, rl_my_follow, ...). */
    static void center(Host host, int row) {
        UserMainActivity main = host.waitFor(UserMainActivity.class, 3000);
        main.findViewById(R.id.rl_center).performClick();
        host.run(50);
        main.findViewById(row).performClick();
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

    /** A new-layer call made by another phone (the staff, the employer). */
    static void call(String method, String path, String... form) {
        new Device().api(method, path, form);
    }
}
