/*
 * Drives the company side. Device seeds part-timers, each given one job intention through the
 * legacy API, and a company; the app is then started as that company. The company's search,
 * discovery, people search and follow list each lead to a part-timer's page. There the tests
 * follow or unfollow the part-timer, or push a job to them. The lists are DragListViews whose
 * adapters contain extra rows around the part-timers, so the counts subtract them (2) or use the
 * wrapped adapter.
 */
package com.raldalor.jianzhitong;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.raldalor.jianzhitong.activity.company.CompanyDiscoveryFragment;
import com.raldalor.jianzhitong.activity.company.CompanyMainActivity;
import com.raldalor.jianzhitong.activity.company.FollowingListActivity;
import com.raldalor.jianzhitong.activity.company.ParttimerInfoActivity;
import com.raldalor.jianzhitong.activity.company.SearchParttimerActivity;
import com.raldalor.jianzhitong.activity.company.SelectPushJobActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserJobSearchActivity;
import com.raldalor.jianzhitong.model.dataobject.Parttimer;
import com.raldalor.jianzhitong.view.component.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A company finds part-timers, looks at one, follows and pushes a job to them. */
@RunWith(HostRunner.class)
public class FindParttimerTest {

    @Test
    public void filterOpenFollowAndPush() {
        // Both part-timers are in Nanjing with work style 16 and differ only in job category (2
        // against 3), so the category filter separates them.
        long lei = parttimer("李雷", 16, 2);
        parttimer("韩梅梅", 16, 3);
        long company = Device.company(Device.newMobile(), 1600, false);
        // The company publishes one job with publishType 3; this is the job offered for pushing
        // further down.
        Device.job(company, "\"name\":\"周末演出\",\"publishType\":3");

        Host host = Host.launch();
        Screens.tap(host.waitFor(CompanyMainActivity.class, 5000).findViewById(R.id.tab_search));
        SearchParttimerActivity search = host.waitFor(SearchParttimerActivity.class, 1000);
        host.run(300);
        // A hint dialog appears on entering the search screen and must be dismissed before the
        // filter bars can be used.
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了");
        // Work-style row 16 and category row 2 match the first part-timer's intention.
        pick(search, R.id.work_style, 16);
        pick(search, R.id.work_category, 2);
        host.run(500);
        DragListView list = search.findViewById(R.id.dlv_main);
        // the banner and the one part-timer who wants a temporary job as a performer
        assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // Position 2 is the matched part-timer's row in the list, counting the rows above it.
        list.performItemClick(null, 2, 0);

        ParttimerInfoActivity info = host.waitFor(ParttimerInfoActivity.class, 1000);
        host.run(300);
        assertEquals("李雷", Screens.text(info, R.id.name));
        // Following asks for confirmation. After it succeeds, the button's label flips to "cancel
        // follow".
        info.findViewById(R.id.collection).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.waitUntil(() -> "取消收藏".equals(Screens.text(info, R.id.collection)), 2000));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // Pushing the same job twice must succeed the first time and be refused the second time.
        // The back button is pressed only when the push screen has not closed itself, so both ways
        // of leaving end on the part-timer's page.
        for (String told : new String[] {"推送成功", "已经推送过该兼职"}) {
            info.findViewById(R.id.send).performClick();
            SelectPushJobActivity push = host.waitFor(SelectPushJobActivity.class, 1000);
            host.run(300);
            ((DragListView) push.findViewById(R.id.dlv_main)).performItemClick(null, 1, 0);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.toast(host, told);
            if (host.current() == push) {
                push.findViewById(R.id.back).performClick();
            }
            host.waitFor(ParttimerInfoActivity.class, 1000);
        }
    }

    @Test
    public void discoverPartTimersOfTheCityAndItsStudents() {
        // Two part-timers are in city 800 and one is in 700. Only the first has a verified student
        // id, so the student tab is expected to show only them.
        long lei = parttimer("李雷", 5, 1, 800);
        parttimer("韩梅梅", 5, 1, 800);
        parttimer("张伟", 5, 1, 700);
        new Device().api("POST", "user-center/parttimer/" + lei + "/studentid/verify");
        Device.company(Device.newMobile(), 800, false);
        Host host = Host.launch();
        Screens.tap(CompanyProfileTest.verified(host).findViewById(R.id.rl_search));
        // The discovery fragment is reached through its static instance, because the main screen
        // hosts it without exposing it.
        View discovery = CompanyDiscoveryFragment.getInstance().getView();
        DragListView list = discovery.findViewById(R.id.list);
        // recommended: both part-timers of Wuxi, not the one of Suzhou
        assertTrue(host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - 2 == 2, 2000));
        Screens.tap(discovery.findViewById(R.id.tv_student));
        assertTrue(host.waitUntil(() -> list.getAdapter().getCount() - 2 == 1, 2000));
        list.performItemClick(null, 1, 0);
        ParttimerInfoActivity info = host.waitFor(ParttimerInfoActivity.class, 1000);
        assertTrue(host.waitUntil(() -> "李雷".equals(Screens.text(info, R.id.name)), 2000));
    }

    @Test
    public void searchPeopleByName() {
        parttimer("欧阳修远", 5, 1);
        Device.company(Device.newMobile(), 1600, false);
        Host host = Host.launch();
        Screens.tap(CompanyProfileTest.verified(host).findViewById(R.id.click_search));
        UserJobSearchActivity search = host.waitFor(UserJobSearchActivity.class, 1000);
        Screens.tap(search.findViewById(R.id.tv_search));
        // An empty keyword is refused at once, just as on the job search screen.
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et)).setText("诸葛");
        Screens.tap(search.findViewById(R.id.tv_search));
        // A keyword matching nobody gives the "no part-timers found" toast.
        Screens.toast(host, "暂无符合您要求的兼职者");
        ((EditText) search.findViewById(R.id.et)).setText("欧阳修");
        ListView found = search.findViewById(R.id.list);
        // Waits until the search button is enabled again before searching a second time.
        assertTrue(host.waitUntil(() -> search.findViewById(R.id.tv_search).isEnabled(), 2000));
        Screens.tap(search.findViewById(R.id.tv_search));
        // A prefix of the full name is enough to find the one part-timer.
        assertTrue(host.waitUntil(() -> found.isShown() && found.getAdapter().getCount() == 1, 2000));
        found.performItemClick(null, 0, 0);
        ParttimerInfoActivity info = host.waitFor(ParttimerInfoActivity.class, 1000);
        assertTrue(host.waitUntil(() -> "欧阳修远".equals(Screens.text(info, R.id.name)), 2000));
    }

    @Test
    public void followedPartTimersAndUnfollowingOne() {
        long lei = parttimer("李雷", 5, 1);
        long mei = parttimer("韩梅梅", 5, 1);
        String mobile = Device.newMobile();
        Device.company(mobile, 1600, false);
        Device earlier = Device.login(mobile);
        // Both follows are made through the legacy API by the company itself before launch, so the
        // list shows them on its first load.
        earlier.legacy("User/follow", "id", String.valueOf(lei));
        earlier.legacy("User/follow", "id", String.valueOf(mei));
        Host host = Host.launch();
        Screens.tap(host.waitFor(CompanyMainActivity.class, 5000).findViewById(R.id.collection_list));
        FollowingListActivity following = host.waitFor(FollowingListActivity.class, 1000);
        host.run(300);
        DragListView list = following.findViewById(R.id.dlv_main);
        assertEquals(2, list.getAdapter().getCount() - 2);
        list.performItemClick(null, 1, 0);

        ParttimerInfoActivity info = host.waitFor(ParttimerInfoActivity.class, 1000);
        host.run(300);
        String unfollowed = Screens.text(info, R.id.name);
        Screens.tap(info.findViewById(R.id.collection));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.toast(host, "已取消收藏");
        Screens.tap(info.findViewById(R.id.back));
        host.waitFor(FollowingListActivity.class, 1000);
        assertTrue(host.waitUntil(() -> list.getAdapter().getCount() - 2 == 1, 2000));
        Parttimer left = (Parttimer) list.getAdapter().getItem(1);
        // Which part-timer is in row 1 is not fixed, so the expected remaining name is the one
        // that was not unfollowed.
        assertEquals(unfollowed.equals("李雷") ? "韩梅梅" : "李雷", left.getName());
    }

    private static void pick(SearchParttimerActivity search, int bar, int row) {
        // Opens a filter bar, then chooses the given row in the popup it shows.
        search.findViewById(bar).performClick();
        Screens.popupItem(row);
    }

    /** A part-timer in Nanjing with one job intention (category = work style, type = job category). */
    private static long parttimer(String name, int category, int type) {
        return parttimer(name, category, type, 1600);
    }

    private static long parttimer(String name, int category, int type, int city) {
        String mobile = Device.newMobile();
        long id = Device.parttimer(mobile, name, city);
        // Logs in as the new part-timer to add one intention. Its region equals the home city and
        // its payoff is 1.
        Device.login(mobile).legacy("Parttimer/addJobIntention", "category", String.valueOf(category), "region", "" + city,
                "type", String.valueOf(type), "payoff", "1");
        return id;
    }
}
