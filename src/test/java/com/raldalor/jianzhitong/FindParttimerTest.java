package com.raldalor.jianzhitong;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raldalor.jianzhitong.activity.company.CompanyDiscoveryFragment;
import com.raldalor.jianzhitong.activity.company.CompanyMainActivity;
import com.raldalor.jianzhitong.activity.company.FollowingListActivity;
import com.raldalor.jianzhitong.activity.company.ParttimerInfoActivity;
import com.raldalor.jianzhitong.activity.company.SearchParttimerActivity;
import com.raldalor.jianzhitong.activity.company.SelectPushJobActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserJobSearchActivity;
import com.raldalor.jianzhitong.model.dataobject.Parttimer;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.service.job.dto.JobDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import host.Host;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C14–C16: a company finds part-timers, looks at one, follows and pushes a job to them. */
@RunWith(HostRunner.class)
public class FindParttimerTest {

    @Test
    public void filterOpenFollowAndPush() {
        long lei = parttimer("李雷", 16, 2);
        parttimer("韩梅梅", 16, 3);
        long company = company();
        publish(company, "周末演出");

        Host host = Host.launch();
        tap(host.waitFor(CompanyMainActivity.class, 5000).findViewById(R.id.tab_search));
        SearchParttimerActivity search = host.waitFor(SearchParttimerActivity.class, 1000);
        host.run(300);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了");
        pick(search, R.id.work_style, 16);
        pick(search, R.id.work_category, 2);
        host.run(500);
        DragListView list = search.findViewById(R.id.dlv_main);
        // the banner and the one part-timer who wants a temporary job as a performer
        assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        list.performItemClick(null, 2, 0);

        ParttimerInfoActivity info = host.waitFor(ParttimerInfoActivity.class, 1000);
        host.run(300);
        assertEquals("李雷", ((TextView) info.findViewById(R.id.name)).getText().toString());
        info.findViewById(R.id.collection).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.waitUntil(() -> "取消收藏".equals(((TextView) info.findViewById(R.id.collection)).getText().toString()), 2000));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        for (String told : new String[] {"推送成功", "已经推送过该兼职"}) {
            info.findViewById(R.id.send).performClick();
            SelectPushJobActivity push = host.waitFor(SelectPushJobActivity.class, 1000);
            host.run(300);
            ((DragListView) push.findViewById(R.id.dlv_main)).performItemClick(null, 1, 0);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(told, host.waitUntil(() -> told.equals(ShadowToast.getTextOfLatestToast()), 2000));
            if (host.current() == push) {
                push.findViewById(R.id.back).performClick();
            }
            host.waitFor(ParttimerInfoActivity.class, 1000);
        }
    }

    @Test
    public void discoverPartTimersOfTheCityAndItsStudents() {
        long lei = parttimer("李雷", 5, 1, 800);
        parttimer("韩梅梅", 5, 1, 800);
        parttimer("张伟", 5, 1, 700);
        PublishTest.call("POST", "user-center/parttimer/" + lei + "/studentid/verify");
        company(Device.newMobile(), 800);
        Host host = Host.launch();
        tap(CompanyProfileTest.verified(host).findViewById(R.id.rl_search));
        View discovery = CompanyDiscoveryFragment.getInstance().getView();
        DragListView list = discovery.findViewById(R.id.list);
        // recommended: both part-timers of Wuxi, not the one of Suzhou
        assertTrue(host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - 2 == 2, 2000));
        tap(discovery.findViewById(R.id.tv_student));
        assertTrue(host.waitUntil(() -> list.getAdapter().getCount() - 2 == 1, 2000));
        list.performItemClick(null, 1, 0);
        ParttimerInfoActivity info = host.waitFor(ParttimerInfoActivity.class, 1000);
        assertTrue(host.waitUntil(() -> "李雷".equals(((TextView) info.findViewById(R.id.name)).getText().toString()), 2000));
    }

    @Test
    public void searchPeopleByName() {
        parttimer("欧阳修远", 5, 1);
        company();
        Host host = Host.launch();
        tap(CompanyProfileTest.verified(host).findViewById(R.id.click_search));
        UserJobSearchActivity search = host.waitFor(UserJobSearchActivity.class, 1000);
        tap(search.findViewById(R.id.tv_search));
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et)).setText("诸葛");
        tap(search.findViewById(R.id.tv_search));
        assertTrue(host.waitUntil(() -> "暂无符合您要求的兼职者".equals(ShadowToast.getTextOfLatestToast()), 2000));
        ((EditText) search.findViewById(R.id.et)).setText("欧阳修");
        ListView found = search.findViewById(R.id.list);
        assertTrue(host.waitUntil(() -> search.findViewById(R.id.tv_search).isEnabled(), 2000));
        tap(search.findViewById(R.id.tv_search));
        assertTrue(host.waitUntil(() -> found.isShown() && found.getAdapter().getCount() == 1, 2000));
        found.performItemClick(null, 0, 0);
        ParttimerInfoActivity info = host.waitFor(ParttimerInfoActivity.class, 1000);
        assertTrue(host.waitUntil(() -> "欧阳修远".equals(((TextView) info.findViewById(R.id.name)).getText().toString()), 2000));
    }

    @Test
    public void followedPartTimersAndUnfollowingOne() {
        long lei = parttimer("李雷", 5, 1);
        long mei = parttimer("韩梅梅", 5, 1);
        String mobile = Device.newMobile();
        company(mobile, 1600);
        Device earlier = new Device();
        earlier.legacy("User/login", "user", mobile, "password", "secret1");
        earlier.legacy("User/follow", "id", String.valueOf(lei));
        earlier.legacy("User/follow", "id", String.valueOf(mei));
        Host host = Host.launch();
        tap(host.waitFor(CompanyMainActivity.class, 5000).findViewById(R.id.collection_list));
        FollowingListActivity following = host.waitFor(FollowingListActivity.class, 1000);
        host.run(300);
        DragListView list = following.findViewById(R.id.dlv_main);
        assertEquals(2, list.getAdapter().getCount() - 2);
        list.performItemClick(null, 1, 0);

        ParttimerInfoActivity info = host.waitFor(ParttimerInfoActivity.class, 1000);
        host.run(300);
        String unfollowed = ((TextView) info.findViewById(R.id.name)).getText().toString();
        tap(info.findViewById(R.id.collection));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.waitUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()), 2000));
        tap(info.findViewById(R.id.back));
        host.waitFor(FollowingListActivity.class, 1000);
        assertTrue(host.waitUntil(() -> list.getAdapter().getCount() - 2 == 1, 2000));
        Parttimer left = (Parttimer) list.getAdapter().getItem(1);
        assertEquals(unfollowed.equals("李雷") ? "韩梅梅" : "李雷", left.getName());
    }

    private static void pick(SearchParttimerActivity search, int bar, int row) {
        search.findViewById(bar).performClick();
        ListView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_list);
        rows.performItemClick(null, row, 0);
    }

    /** A finger's tap: only a shown, enabled, clickable view takes it. */
    static void tap(View view) {
        assertTrue(view.isShown() && view.isEnabled() && view.isClickable());
        view.performClick();
    }

    /** Clicks the view under root that shows the text. */
    static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
    }

    /** A job the company published earlier (platform-hired, so no deposit): its id. */
    static long publish(long company, String name) {
        JobDto dto = new JobDto();
        dto.setName(name);
        dto.setDuty(3);
        dto.setWorkTime("4;");
        dto.setDeadline((int) (System.currentTimeMillis() / 1000) + 7 * 86400);
        dto.setLimitation(5);
        dto.setRegion(1601L);
        dto.setAddress("新街口");
        dto.setPayoff(1);
        dto.setWage(100);
        dto.setIntro("发传单");
        dto.setContact("王经理:13900000000");
        dto.setPublishType(3);
        return Long.parseLong(new Device().api("POST", "job-center/job/" + company, new Gson().toJson(dto)));
    }

    /** A company in Nanjing that skipped the audit; the next start logs it in. */
    static long company() {
        return company(Device.newMobile(), 1600);
    }

    static long company(String mobile, int city) {
        long id = Device.register(mobile, "secret1", 2);
        Device d = new Device();
        d.legacy("User/login", "user", mobile, "password", "secret1");
        d.legacy("Company/requestAudit", "name", "星辰公司", "category", "1", "size", "1", "field", "1",
                "address", "南京", "contact", "王经理", "tel", mobile, "email", "a@b.cn", "is_skip", "1");
        PublishTest.call("POST", "user-center/user/" + id + "/city", "city", "" + city);
        Device.rememberLogin(mobile, "secret1");
        return id;
    }

    /** A part-timer in Nanjing with one job intention (category = work style, type = job category). */
    static long parttimer(String name, int category, int type) {
        return parttimer(name, category, type, 1600);
    }

    static long parttimer(String name, int category, int type, int city) {
        String mobile = Device.newMobile();
        long id = Device.register(mobile, "secret1", 1);
        Device d = new Device();
        d.legacy("User/login", "user", mobile, "password", "secret1");
        d.legacy("Parttimer/createParttimer", "name", name, "gender", "1", "bday", "0", "height", "170",
                "school", "南京大学", "status", "1", "experience", "", "intro", "", "email", "", "tel", mobile,
                "location", "" + city);
        d.legacy("Parttimer/addJobIntention", "category", String.valueOf(category), "region", "" + city,
                "type", String.valueOf(type), "payoff", "1");
        return id;
    }
}
