package com.raldalor.jianzhitong;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalor.jianzhitong.activity.message.ChatActivity;
import com.raldalor.jianzhitong.activity.parttimer.AttentionListActivity;
import com.raldalor.jianzhitong.activity.parttimer.CompanyDetailActivity;
import com.raldalor.jianzhitong.activity.parttimer.PersonalDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** P15–P17: followed jobs and employers; an employer's page, follow and unfollow. */
@RunWith(HostRunner.class)
public class FollowTest {

    @Test
    public void followedJobsAndEmployers() {
        Host host = followsOfANewParttimer();
        AttentionListActivity follows = host.waitFor(AttentionListActivity.class, 1000);
        ListView list = follows.findViewById(R.id.list_myAttentions);
        assertTrue(host.waitUntil(() -> rows(list) == 2, 3000));
        assertTrue(text(list.getAdapter().getView(2, null, list), R.id.company_name).startsWith("139"));
        follows.findViewById(R.id.text_myattentions).performClick();
        assertTrue(host.waitUntil(() -> rows(list) == 1, 3000));
        assertEquals("超市促销", text(list.getAdapter().getView(1, null, list), R.id.jz_title));
    }

    @Test
    public void companyPageFollowUnfollowAndJobs() {
        Host host = followsOfANewParttimer();
        ListView list = host.waitFor(AttentionListActivity.class, 1000).findViewById(R.id.list_myAttentions);
        assertTrue(host.waitUntil(() -> rows(list) == 2, 3000));
        list.performItemClick(null, 1, 0);
        CompanyDetailActivity page = host.waitFor(CompanyDetailActivity.class, 1000);
        ListView jobs = page.findViewById(R.id.list);
        assertTrue(host.waitUntil(() -> jobs.getAdapter() != null && jobs.getAdapter().getCount() == 1, 3000));
        assertEquals("星辰公司", text(page, R.id.tv_name));
        CheckBox follow = page.findViewById(R.id.check_collect);
        assertTrue(follow.isChecked());
        press(follow);
        assertTrue(host.waitUntil(() -> ShadowToast.showedToast(page.getString(R.string.cancel_follow)), 3000));
        assertFalse(following(me, employer));
        press(follow);
        assertTrue(host.waitUntil(() -> ShadowToast.showedToast(page.getString(R.string.follow_success)), 3000));
        assertTrue(following(me, employer));
        page.findViewById(R.id.ll_send_message).performClick();
        assertEquals("jianzhitong_" + employer, host.waitFor(ChatActivity.class, 1000).getIntent().getStringExtra("userId"));
    }

    @Test
    public void personalPageFollowUnfollow() {
        Host host = followsOfANewParttimer();
        ListView list = host.waitFor(AttentionListActivity.class, 1000).findViewById(R.id.list_myAttentions);
        assertTrue(host.waitUntil(() -> rows(list) == 2, 3000));
        list.performItemClick(null, 2, 0);
        PersonalDetailActivity page = host.waitFor(PersonalDetailActivity.class, 1000);
        assertTrue(host.waitUntil(() -> page.findViewById(R.id.cb_check_collect).isSelected(), 3000));
        assertEquals("1条", text(page, R.id.tv_recruitment));
        page.findViewById(R.id.cb_check_collect).performClick();
        assertTrue(host.waitUntil(() -> ShadowToast.showedToast(page.getString(R.string.cancel_follow)), 3000));
        assertFalse(following(me, person));
        page.findViewById(R.id.cb_check_collect).performClick();
        assertTrue(host.waitUntil(() -> ShadowToast.showedToast(page.getString(R.string.follow_success)), 3000));
        assertTrue(following(me, person));
    }

    private long me, employer, person;

    /**
     * A part-timer who keeps a company's job and follows that company and a person who publishes
     * jobs; the app started, the center's "my follows" opened, at the followed employers' tab.
     */
    private Host followsOfANewParttimer() {
        employer = ApplyTest.employer();
        person = personalEmployer();
        long job = ApplyTest.job(employer, 1);
        ApplyTest.job(person, 1, 1, "家教");
        me = ApplyTest.parttimer();
        ApplyTest.call("POST", "job-center/job/" + me + "/fav", "jobId", String.valueOf(job));
        ApplyTest.call("POST", "user-center/user/" + me + "/following", "followee", String.valueOf(employer));
        ApplyTest.call("POST", "user-center/user/" + me + "/following", "followee", String.valueOf(person));
        Host host = ApplyTest.start();
        ApplyTest.center(host, R.id.rl_my_follow);
        AttentionListActivity follows = host.waitFor(AttentionListActivity.class, 1000);
        ListView list = follows.findViewById(R.id.list_myAttentions);
        assertTrue(host.waitUntil(() -> rows(list) == 1, 3000));
        follows.findViewById(R.id.text_mycollections).performClick();
        return host;
    }

    private static boolean following(long user, long other) {
        return Boolean.parseBoolean(new Device().api("GET", "user-center/user/" + user + "/following/" + other));
    }

    /** A finger's press on the box: the page reacts only to a pressed change. */
    private static void press(CheckBox box) {
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
    }

    private static String text(Object in, int id) {
        android.view.View v = in instanceof android.app.Activity ? ((android.app.Activity) in).findViewById(id)
                : ((android.view.View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** An employer without a company: a person who publishes jobs. */
    static long personalEmployer() {
        String mobile = Device.newMobile();
        long id = Device.register(mobile, "secret1", 2);
        new Device().api("POST", "user-center/employer/" + id, "{\"contact\":\"张三:" + mobile + "\"}");
        return id;
    }

    /** The list's rows, its header and footer left out. */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
