/*
 * Follows a part-timer's applications through the application screen. Each test builds an employer
 * with a verified company, some jobs and a part-timer through Device, and moves applications to a
 * given state on the backend with Device.state. It then launches the main screen and opens an
 * application by its job's name. Assertions check both the screen (which step rows are shown,
 * toasts, intents sent out) and the backend state read back with Device.application. The helpers
 * offered, tap and back keep one Host moving between the main screen and an application screen, so
 * that each opening starts from the main screen.
 */
package com.raldalor.jianzhitong;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.raldalor.jianzhitong.activity.message.ChatActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserApplyInfoActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserEvaluationActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import host.Host;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** One application followed through its states from my work schedule; rating the job. */
@RunWith(HostRunner.class)
public class ApplyTest {

    /** Job names by payoff, so that one part-timer's applications tell apart. */
    private static final String[] JOB = {"", "超市促销", "周末家教", "长期文员"};

    @Test
    public void followOneApplication() {
        long employer = employer();
        long job = job(employer, 1);
        // a number whose last four digits, encoded, would take five
        long other = Device.job(employer, "\"name\":\"" + JOB[3] + "\",\"payoff\":3,\"contact\":\"王经理:13900009876\"");
        long me = parttimer();
        // The first application is moved to state 2 by the employer; the second keeps the state it
        // was created with.
        Device.state(Device.apply(me, job), employer, 2);
        Device.apply(me, other);
        Host host = Screens.launchMain();

        // Screens.application finds the application by job name, which is why each job gets a
        // distinct name.
        UserApplyInfoActivity info = Screens.application(host, JOB[1]);
        info.findViewById(R.id.ll_confirm).performClick();
        host.waitFor(UserMainActivity.class, 3000);
        assertTrue(ShadowToast.showedToast("确认成功"));
        // Confirming here moves this daily job's application from state 2 to 3.
        assertEquals(3, Device.application(me, job).get("state").getAsInt());

        UserApplyInfoActivity again = Screens.application(host, JOB[1]);
        again.findViewById(R.id.ll_connect_online).performClick();
        // The chat partner id is the employer's id with a prefix; for example, employer 42 gives
        // "jianzhitong_42".
        assertEquals("jianzhitong_" + employer, host.waitFor(ChatActivity.class, 1000).getIntent().getStringExtra("userId"));
        host.current().finish();
        host.waitFor(UserApplyInfoActivity.class, 1000);
        String number = "13900001111"; // as the employer typed it (Device.job)
        assertEquals(number, Screens.text(again, R.id.tv_con_way));
        // Registers a dialer for the tel: intent so the call tap resolves to an outside activity.
        Screens.otherApp(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)), "org.example.dialer.DialActivity", "");
        again.findViewById(R.id.rl_call).performClick();
        // Lets queued work run before the last external intent is read.
        host.run(50);
        assertEquals("tel:" + number, host.external.get(host.external.size() - 1).getDataString());
        again.finish();

        UserApplyInfoActivity cancel = Screens.application(host, JOB[3]);
        // Only the number after the colon of "王经理:13900009876" is shown.
        assertEquals("13900009876", Screens.text(cancel, R.id.tv_con_way));
        cancel.findViewById(R.id.ll_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        host.waitFor(UserMainActivity.class, 3000);
        assertTrue(ShadowToast.showedToast("取消报名成功"));
        // Cancelling takes the second application, still in the state it was created with, to
        // state 9.
        assertEquals(9, Device.application(me, other).get("state").getAsInt());
    }

    /** Which step the screen offers in which state, by settlement; and where each step leads. */
    @Test
    public void stepsOfferedByState() {
        long employer = employer();
        // One job per payoff, so the same state can be compared across settlements.
        long daily = job(employer, 1), weekly = job(employer, 2), monthly = job(employer, 3);
        long me = parttimer();
        long d = Device.apply(me, daily), w = Device.apply(me, weekly), m = Device.apply(me, monthly);
        Device.state(w, employer, 4);
        Device.state(m, employer, 2);
        Host host = Screens.launchMain();
        // The daily application, still in the state it was created with, offers only cancel.
        assertEquals("cancel", offered(host, JOB[1]));
        Device.state(d, employer, 3);
        assertEquals("", offered(host, JOB[1]));
        Device.state(d, employer, 5);
        assertEquals("evaluation", offered(host, JOB[1]));

        // At state 4 the weekly application offers collection, which moves it to 5.
        assertEquals("collection", offered(host, JOB[2]));
        tap(host, JOB[2], R.id.ll_collection);
        assertEquals(5, Device.application(me, weekly).get("state").getAsInt());
        assertEquals("evaluation", offered(host, JOB[2]));

        // At state 2 the monthly application offers confirm, which moves it to 5. A daily
        // application confirmed from state 2 moved only to 3.
        assertEquals("confirm", offered(host, JOB[3]));
        tap(host, JOB[3], R.id.ll_confirm);
        assertEquals(5, Device.application(me, monthly).get("state").getAsInt());
        Device.state(m, employer, 6);
        assertEquals("", offered(host, JOB[3]));
        // tv_state_mouth_3 is read from the screen that offered left open.
        assertFalse(host.current().findViewById(R.id.tv_state_mouth_3).isShown());
    }

    @Test
    public void rateTheJob() {
        long employer = employer();
        long job = job(employer, 1);
        long me = parttimer();
        Device.state(Device.apply(me, job), employer, 5);
        Host host = Screens.launchMain();
        UserEvaluationActivity rate = rating(host);
        rate.findViewById(R.id.ll_good).performClick();
        ((EditText) rate.findViewById(R.id.et_evaluation)).setText("老板人很好");
        rate.findViewById(R.id.btn_published).performClick();
        host.waitFor(UserMainActivity.class, 3000);
        assertTrue(ShadowToast.showedToast("发布评论成功"));
        // Publishing a rating moves the application from state 5 to 8.
        assertEquals(8, Device.application(me, job).get("state").getAsInt());
    }

    /** A rating needs a grade, and an application is rated once. */
    @Test
    public void ratingNeedsAGradeAndIsGivenOnce() {
        long employer = employer();
        long job = job(employer, 1);
        long me = parttimer();
        long app = Device.apply(me, job);
        Device.state(app, employer, 5);
        Host host = Screens.launchMain();
        UserEvaluationActivity rate = rating(host);
        ((EditText) rate.findViewById(R.id.et_evaluation)).setText("还行");
        rate.findViewById(R.id.btn_published).performClick();
        // Text alone is refused until a grade is chosen.
        assertTrue(ShadowToast.showedToast("请先为本次兼职评分"));
        rate.findViewById(R.id.ll_bad).performClick();
        BackendServer.start().setReachable(false);
        try {
            rate.findViewById(R.id.btn_published).performClick();
            Screens.toast(host, "发布评论失败，请稍后重试");
        } finally {
            BackendServer.start().setReachable(true);
        }
        // Rates the application straight through the API, so the app's next attempt finds that a
        // rating already exists.
        new Device().api("POST", "job-center/application/" + app + "/evaluation", "userId", String.valueOf(me), "grade", "1");
        rate.findViewById(R.id.ll_bad).performClick();
        rate.findViewById(R.id.btn_published).performClick();
        // The retry after the API rating is refused as a repeat.
        Screens.toast(host, "您已经评论过了哦~");
    }

    /** The steps that the application's screen offers; the screen is left open. */
    private static String offered(Host host, String job) {
        // Leaves any open application screen first, so the lookup below starts from the main
        // screen.
        back(host);
        UserApplyInfoActivity screen = Screens.application(host, job);
        StringBuilder shown = new StringBuilder();
        int[] steps = {R.id.ll_cancel, R.id.ll_confirm, R.id.ll_collection, R.id.ll_evaluation};
        String[] names = {"cancel", "confirm", "collection", "evaluation"};
        for (int i = 0; i < steps.length; i++) {
            if (screen.findViewById(steps[i]).isShown()) {
                // Names are joined with single spaces in the fixed order of steps: one shown step
                // gives "cancel", two give "cancel confirm", and none give "".
                shown.append(shown.length() == 0 ? "" : " ").append(names[i]);
            }
        }
        return shown.toString();
    }

    private static void tap(Host host, String job, int step) {
        back(host);
        Screens.application(host, job).findViewById(step).performClick();
        // Each step returns to the main screen, so the next offered or tap call starts from there.
        host.waitFor(UserMainActivity.class, 3000);
    }

    /** Back to the main screen from an application's screen. */
    private static void back(Host host) {
        // Does nothing on the main screen, so it is harmless before the first opening.
        if (host.current() instanceof UserApplyInfoActivity) {
            host.current().findViewById(R.id.back).performClick();
        }
    }

    /** The evaluation row of the (only) application, tapped. */
    private static UserEvaluationActivity rating(Host host) {
        // Always opens the JOB[1] application, since each caller creates only that one.
        Screens.application(host, JOB[1]).findViewById(R.id.ll_evaluation).performClick();
        return host.waitFor(UserEvaluationActivity.class, 1000);
    }

    /** An employer with a verified company. */
    private static long employer() {
        return Device.company(Device.newMobile(), 1600, true);
    }

    /** A company job named after its payoff (1 daily, 2 weekly, 3 monthly). */
    private static long job(long employer, int payoff) {
        // Uses payoff as the index into JOB, so payoff 2 names the job 周末家教. JOB[0] is never used.
        return Device.job(employer, "\"name\":\"" + JOB[payoff] + "\",\"payoff\":" + payoff);
    }

    /** A part-timer with a profile, whose login the app keeps. */
    private static long parttimer() {
        return Device.parttimer(Device.newMobile(), "李雷", 1600);
    }
}
