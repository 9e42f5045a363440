/*
 * Covers a part-timer's follows. followsOfANewParttimer seeds a company employer with a job and a
 * person who also publishes a job. It then has a new part-timer favourite the company's job and
 * follow both employers, launches the app and returns the loaded employer list. It also sets the
 * fields me, employer, person and host that the test bodies use, so each test must call it first.
 * In that list, row 1 is the company and row 2 is the person.
 */
package com.raldalor.jianzhitong;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.raldalor.jianzhitong.activity.message.ChatActivity;
import com.raldalor.jianzhitong.activity.parttimer.AttentionListActivity;
import com.raldalor.jianzhitong.activity.parttimer.CompanyDetailActivity;
import com.raldalor.jianzhitong.activity.parttimer.PersonalDetailActivity;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.Host;
import host.HostRunner;

import static com.raldalor.jianzhitong.Screens.rows;
import static com.raldalor.jianzhitong.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Followed jobs and employers; an employer's page, follow and unfollow. */
@RunWith(HostRunner.class)
public class FollowTest {

    @Test
    public void followedJobsAndEmployers() {
        ListView list = followsOfANewParttimer();
        View company = list.getAdapter().getView(1, null, list);
        // Row 1 shows the company's name and city. The person's row is expected to show a name
        // starting with 139.
        assertEquals("星辰公司 南京", text(company, R.id.company_name) + " " + text(company, R.id.company_address));
        assertTrue(text(list.getAdapter().getView(2, null, list), R.id.company_name).startsWith("139"));
        // The other tab lists only the one favourited job.
        host.current().findViewById(R.id.text_myattentions).performClick();
        assertTrue(host.waitUntil(() -> rows(list) == 1, 3000));
        assertEquals("超市促销", text(list.getAdapter().getView(1, null, list), R.id.jz_title));
    }

    @Test
    public void companyPageFollowUnfollowAndJobs() {
        ListView list = followsOfANewParttimer();
        list.performItemClick(null, 1, 0);
        CompanyDetailActivity page = host.waitFor(CompanyDetailActivity.class, 1000);
        ListView jobs = page.findViewById(R.id.list);
        // The company's job list is counted only after its adapter exists, and it holds the one
        // job published by that company.
        assertTrue(host.waitUntil(() -> jobs.getAdapter() != null && jobs.getAdapter().getCount() == 1, 3000));
        assertEquals("星辰公司", text(page, R.id.tv_name));
        CheckBox follow = page.findViewById(R.id.check_collect);
        // The box starts checked because the part-timer already follows the company. Each press
        // below toggles it, and the backend's follow state is checked after each toggle.
        assertTrue(follow.isChecked());
        press(follow);
        Screens.toast(host, page.getString(R.string.cancel_follow));
        assertFalse(following(me, employer));
        press(follow);
        Screens.toast(host, page.getString(R.string.follow_success));
        assertTrue(following(me, employer));
        // With the backend unreachable, a toggle only shows the network error. The finally block
        // brings the backend back for the chat step and for other tests.
        BackendServer.start().setReachable(false);
        try {
            press(follow);
            Screens.toast(host, page.getString(R.string.network_error));
        } finally {
            BackendServer.start().setReachable(true);
        }
        page.findViewById(R.id.ll_send_message).performClick();
        // The chat is opened with the employer's id behind the "jianzhitong_" prefix.
        assertEquals("jianzhitong_" + employer, host.waitFor(ChatActivity.class, 1000).getIntent().getStringExtra("userId"));
    }

    @Test
    public void personalPageFollowUnfollow() {
        ListView list = followsOfANewParttimer();
        list.performItemClick(null, 2, 0);
        PersonalDetailActivity page = host.waitFor(PersonalDetailActivity.class, 1000);
        // This page shows the follow state through `selected` and reacts to a plain click, unlike
        // the company page's checkbox.
        assertTrue(host.waitUntil(() -> page.findViewById(R.id.cb_check_collect).isSelected(), 3000));
        // The person published exactly one job, hence a count of 1.
        assertEquals("1条", text(page, R.id.tv_recruitment));
        page.findViewById(R.id.cb_check_collect).performClick();
        Screens.toast(host, page.getString(R.string.cancel_follow));
        assertFalse(following(me, person));
        page.findViewById(R.id.cb_check_collect).performClick();
        Screens.toast(host, page.getString(R.string.follow_success));
        assertTrue(following(me, person));
    }

    /**
     * Set by followsOfANewParttimer and read by the test bodies afterwards.
     */
    private long me, employer, person;
    private Host host;

    /**
     * A part-timer who keeps a company's job and follows that company and a person who publishes
     * jobs; the app started, the center's "my follows" opened, at the followed employers' tab: its list, loaded.
     */
    private ListView followsOfANewParttimer() {
        employer = Device.company(Device.newMobile(), 1600, true);
        person = personalEmployer();
        long job = Device.job(employer, "");
        Device.job(person, "\"name\":\"家教\",\"publishType\":1");
        me = Device.parttimer(Device.newMobile(), "李雷", 1600);
        // The favourite and both follows go through the REST API before launch, so the app loads
        // them on its first visit to the follows screen.
        new Device().api("POST", "job-center/job/" + me + "/fav", "jobId", String.valueOf(job));
        new Device().api("POST", "user-center/user/" + me + "/following", "followee", String.valueOf(employer));
        new Device().api("POST", "user-center/user/" + me + "/following", "followee", String.valueOf(person));
        host = Screens.launchMain();
        Screens.center(host, R.id.rl_my_follow);
        AttentionListActivity follows = host.waitFor(AttentionListActivity.class, 1000);
        ListView list = follows.findViewById(R.id.list_myAttentions);
        // The list first holds one row, the favourited job. The employer tab then shows the two
        // followed employers.
        assertTrue(host.waitUntil(() -> rows(list) == 1, 3000));
        follows.findViewById(R.id.text_mycollections).performClick();
        assertTrue(host.waitUntil(() -> rows(list) == 2, 3000));
        return list;
    }

    private static boolean following(long user, long other) {
        // The backend answers true or false as text. Any other text parses as false.
        return Boolean.parseBoolean(new Device().api("GET", "user-center/user/" + user + "/following/" + other));
    }

    /** A finger's press on the box: the page reacts only to a pressed change. */
    private static void press(CheckBox box) {
        // The box is unpressed again right after the click, so later changes made by the app
        // itself are not taken for a user's press.
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
    }

    /** An employer without a company: a person who publishes jobs. */
    private static long personalEmployer() {
        String mobile = Device.newMobile();
        long id = Device.register(mobile, "secret1", 2);
        // The contact is stored as a name and the mobile number, joined by a colon.
        new Device().api("POST", "user-center/employer/" + id, "{\"contact\":\"张三:" + mobile + "\"}");
        return id;
    }
}
