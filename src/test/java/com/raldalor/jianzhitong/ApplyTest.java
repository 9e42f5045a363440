package com.raldalor.jianzhitong;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldalor.jianzhitong.activity.parttimer.UserEvaluationActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import host.HostRunner;

import static org.junit.Assert.assertEquals;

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

        Host host = Host.open(new Intent(RuntimeEnvironment.getApplication(), UserEvaluationActivity.class)
                .putExtra(UserEvaluationActivity.ARG_JOB_APPLICATION_ID_INT, app));
        UserEvaluationActivity rate = host.waitFor(UserEvaluationActivity.class, 1000);
        rate.findViewById(R.id.ll_good).performClick();
        ((EditText) rate.findViewById(R.id.et_evaluation)).setText("老板人很好");
        rate.findViewById(R.id.btn_published).performClick();
        host.waitFor(UserMainActivity.class, 3000);
        assertEquals("发布评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(8, application(me, job).get("state").getAsInt());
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
        long deadline = System.currentTimeMillis() / 1000 + 7 * 86400;
        return Long.parseLong(new Device().api("POST", "job-center/job/" + employer, "{\"name\":\"超市促销\","
                + "\"duty\":3,\"workTime\":\"4;\",\"deadline\":" + deadline + ",\"limitation\":5,\"region\":501,"
                + "\"address\":\"新街口\",\"payoff\":" + payoff + ",\"wage\":100,\"intro\":\"促销\",\"requirement\":\"无\","
                + "\"tags\":\"促销\",\"contact\":\"王经理:13900001111\",\"publishType\":2}"));
    }

    /** A part-timer with a profile, logged in through the app's start. */
    static long parttimer() {
        String mobile = Device.newMobile();
        long id = Device.register(mobile, "secret1", 1);
        Device d = new Device();
        d.legacy("User/login", "user", mobile, "password", "secret1");
        d.legacy("Parttimer/createParttimer", "name", "李雷", "gender", "1", "bday", "600000000", "height", "175",
                "school", "南京大学", "status", "1", "experience", "发传单", "intro", "勤快", "email", "", "tel", mobile,
                "location", "500");
        Device.rememberLogin(mobile, "secret1");
        Host.launch().waitFor(UserMainActivity.class, 5000);
        return id;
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
