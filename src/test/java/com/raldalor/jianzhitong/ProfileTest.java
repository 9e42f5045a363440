/*
 * Drives the part-timer profile screens end to end under HostRunner. Each test first seeds an
 * account through Device, then launches the app through Host and taps views by id. It then reads
 * the profile back over the legacy Parttimer/getParttimer call, so the checks cover what the
 * screens actually sent to the server. Dialog fields are filled by pick and type, which search the
 * latest shown dialog's view tree for a ListView or EditText, so each must run right after the
 * click that opens its dialog. fillIntention serves both intention screens, since they share the
 * same row ids.
 */
package com.raldalor.jianzhitong;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldalor.jianzhitong.activity.common.SelectCityActivity;
import com.raldalor.jianzhitong.activity.parttimer.InfoActivity;
import com.raldalor.jianzhitong.activity.parttimer.InfoCreateActivity;
import com.raldalor.jianzhitong.activity.parttimer.JobIntentionCreateActivity;
import com.raldalor.jianzhitong.activity.parttimer.RemindPublishActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserFilterJobActivity;
import com.raldalor.jianzhitong.activity.parttimer.JobIntentionActivity;
import com.raldalor.jianzhitong.activity.parttimer.JobIntentionManageActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The first profile, job intentions, the résumé. */
@RunWith(HostRunner.class)
public class ProfileTest {

    @Test
    public void firstProfileThenIntentionOpensMain() {
        String mobile = Device.newMobile();
        long id = Device.register(mobile, "secret1", 1);
        // The login is stored before Host.launch, and the app is then expected to open on
        // RemindPublishActivity within 5000 ms; its btn_gotoCompleteInfo leads to the profile
        // form.
        Device.rememberLogin(mobile, "secret1");
        Host host = Host.launch();
        host.waitFor(RemindPublishActivity.class, 5000).findViewById(R.id.btn_gotoCompleteInfo).performClick();
        InfoCreateActivity info = host.waitFor(InfoCreateActivity.class, 1000);
        ((EditText) info.findViewById(R.id.username)).setText("韩梅梅");
        info.findViewById(R.id.user_birthday_btn).performClick();
        // The birthday dialog is confirmed as it opens, so the preset date is accepted without
        // changing it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the app time to settle the closed dialog before the next row opens a new one for
        // pick or type to search.
        host.run(500);
        info.findViewById(R.id.user_status_btn).performClick();
        // Position 2 is the third row of the status list; the final assertion expects it stored as
        // status 3.
        pick(2);
        host.run(500);
        info.findViewById(R.id.user_experience_btn).performClick();
        type("发传单");
        host.run(500);
        info.findViewById(R.id.user_intro_btn).performClick();
        type("勤快");
        // Pressing next before a city is chosen is refused with a toast, and the form stays open
        // for the city step.
        info.findViewById(R.id.btn_next).performClick();
        assertTrue(ShadowToast.showedToast("请选择所在城市"));
        info.findViewById(R.id.user_city_btn).performClick();
        // Choosing Nanjing returns to InfoCreateActivity, which is fetched again rather than
        // reusing info; the stored location is later expected to be 1600.
        host.waitFor(SelectCityActivity.class, 1000).findViewById(R.id.nanjing).performClick();
        host.waitFor(InfoCreateActivity.class, 1000).findViewById(R.id.btn_next).performClick();

        JobIntentionCreateActivity intention = host.waitFor(JobIntentionCreateActivity.class, 3000);
        fillIntention(intention);
        host.waitFor(UserMainActivity.class, 3000);
        // The values are read from the server, not from the app's own state, so this checks what
        // the form submitted.
        JsonObject p = profile(mobile, id);
        assertEquals("韩梅梅", p.get("name").getAsString());
        assertEquals(1600, p.get("location").getAsInt());
        assertEquals(3, p.get("status").getAsInt());
        // fillIntention sent exactly one intention, so the list holds one entry.
        assertEquals(1, p.getAsJsonArray("job_intention").size());
    }

    @Test
    public void resumeEditIsSaved() {
        String mobile = Device.newMobile();
        // The seeded name is 李雷, so the stored name changes only if the edit below reaches the
        // server.
        long me = Device.parttimer(mobile, "李雷", 1600);
        Host host = Screens.launchMain();
        Screens.myInfo(host).findViewById(R.id.rl_wodejianli).performClick();
        InfoActivity info = host.waitFor(InfoActivity.class, 1000);
        // The name row opens a text dialog; type fills it and confirms with 确定.
        info.findViewById(R.id.ll_user_name).performClick();
        type("韩梅梅");
        info.findViewById(R.id.btn_update).performClick();
        host.waitFor(UserMainActivity.class, 3000);
        // The success toast is looked up through info's resources after the app has already moved
        // on to UserMainActivity.
        assertTrue(ShadowToast.showedToast(info.getString(R.string.update_success)));
        assertEquals("韩梅梅", profile(mobile, me).get("name").getAsString());
    }

    @Test
    public void intentionAddedAndListed() {
        String mobile = Device.newMobile();
        long me = Device.parttimer(mobile, "李雷", 1600);
        Host host = Screens.launchMain();
        Screens.center(host, R.id.rl_my_intention);
        host.waitFor(JobIntentionManageActivity.class, 1000).findViewById(R.id.btn_publish).performClick();
        fillIntention(host.waitFor(JobIntentionActivity.class, 1000));
        JobIntentionManageActivity manage = host.waitFor(JobIntentionManageActivity.class, 3000);
        // The list view may appear only after the intentions load, so this polls for up to 3000 ms
        // before counting rows.
        assertTrue(host.waitUntil(() -> manage.findViewById(R.id.resums_list) != null, 3000));
        assertEquals(1, ((ListView) manage.findViewById(R.id.resums_list)).getAdapter().getCount());
        assertEquals(1, profile(mobile, me).getAsJsonArray("job_intention").size());
    }

    /** In Hangzhou (300) too: the intention takes one of its areas, and the job filter narrows to one. */
    @Test
    public void otherCityAreasForIntentionAndJobFilter() {
        String mobile = Device.newMobile();
        long me = Device.parttimer(mobile, "李雷", 300);
        // Appending the mobile makes both job names distinct to this run, so the filter checks
        // below can tell the two jobs apart.
        String there = "拱墅派单" + mobile, elsewhere = "上城派单" + mobile;
        long employer = Device.register(Device.newMobile(), "secret1", 2);
        // The job in region 302 should pass the area filter, and the one in region 301 should not.
        Device.job(employer, "\"name\":\"" + there + "\",\"region\":302,\"publishType\":1");
        Device.job(employer, "\"name\":\"" + elsewhere + "\",\"region\":301,\"publishType\":1");
        Host host = Screens.launchMain();
        Screens.center(host, R.id.rl_my_intention);
        host.waitFor(JobIntentionManageActivity.class, 1000).findViewById(R.id.btn_publish).performClick();
        fillIntention(host.waitFor(JobIntentionActivity.class, 1000));
        // Finishing the manage screen returns to UserMainActivity, where the search entry is
        // tapped next.
        host.waitFor(JobIntentionManageActivity.class, 3000).finish();
        // fillIntention picks position 1 of the region list, and for this city that is stored as
        // region 302.
        JsonObject intention = profile(mobile, me).getAsJsonArray("job_intention").get(0).getAsJsonObject();
        assertEquals(302, intention.get("region").getAsInt());

        host.waitFor(UserMainActivity.class, 1000).findViewById(R.id.ll_search).performClick();
        UserFilterJobActivity filter = host.waitFor(UserFilterJobActivity.class, 1000);
        host.run(500);
        filter.findViewById(R.id.area_btn).performClick();
        // Item position 2 of the area popup narrows the list to 拱墅区, which matches region 302 of
        // the job named there.
        Screens.popupItem(2);
        // Both conditions are polled together, because the filtered list may first show the jobs
        // from before the filter was applied.
        assertTrue(host.waitUntil(() -> Screens.listed(filter, there) && !Screens.listed(filter, elsewhere), 3000));
        assertEquals("拱墅区", Screens.text(filter, R.id.tv_area));
    }

    /** At most three intentions: a fourth is refused until one is deleted; an unfinished form is not sent. */
    @Test
    public void atMostThreeIntentions() {
        String mobile = Device.newMobile();
        long me = Device.parttimer(mobile, "李雷", 1600);
        for (int i = 0; i < 3; i++) {
            // The three intentions are added straight over the legacy API, so the manage screen
            // opens already at the limit.
            Device.login(mobile).legacy("Parttimer/addJobIntention", "category", "1", "region", "1601", "type", "0", "payoff", "0");
        }
        Host host = Screens.launchMain();
        Screens.center(host, R.id.rl_my_intention);
        JobIntentionManageActivity manage = host.waitFor(JobIntentionManageActivity.class, 1000);
        ListView list = manage.findViewById(R.id.resums_list);
        // The adapter stays null until the list has loaded, so it is checked before its count is
        // read.
        assertTrue(host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 3000));
        manage.findViewById(R.id.btn_publish).performClick();
        host.run(100);
        assertTrue(ShadowToast.showedToast("发布的求职意向最多3个"));
        // The refused publish leaves the manage screen in front rather than opening the add form.
        assertTrue(host.current() instanceof JobIntentionManageActivity);

        // getView builds row 0 afresh from the adapter, and its delete button is clicked directly.
        list.getAdapter().getView(0, null, list).findViewById(R.id.clear_intention).performClick();
        // Deleting needs a confirmation dialog, whose 删除 button is tapped by its label.
        Screens.click(dialogView(), "删除");
        assertTrue(host.waitUntil(() -> list.getAdapter().getCount() == 2, 3000));
        assertEquals(2, profile(mobile, me).getAsJsonArray("job_intention").size());
        manage.findViewById(R.id.btn_publish).performClick();
        JobIntentionActivity add = host.waitFor(JobIntentionActivity.class, 1000);
        // Sending the empty form only shows a toast, and the server count staying at 2 confirms
        // that nothing was added.
        add.findViewById(R.id.btn_sendResum).performClick();
        assertTrue(ShadowToast.showedToast("请完善求职意向"));
        assertEquals(2, profile(mobile, me).getAsJsonArray("job_intention").size());
    }

    /**
     * Opens four rows in order (work style, wage style, region, category), taps position 1 in each
     * row's list dialog, then sends the form.
     */
    private static void fillIntention(Activity screen) {
        for (int row : new int[] {R.id.ll_work_style, R.id.ll_wage_style, R.id.ll_work_region, R.id.ll_work_category}) {
            screen.findViewById(row).performClick();
            pick(1);
        }
        screen.findViewById(R.id.btn_sendResum).performClick();
    }

    /**
     * The legacy answer carries its payload as a JSON string under data, so it is parsed a second
     * time into an object.
     */
    private static JsonObject data(JsonObject answer) {
        return JsonParser.parseString(answer.get("data").getAsString()).getAsJsonObject();
    }

    /** The part-timer's profile as the server keeps it. */
    private static JsonObject profile(String mobile, long id) {
        // Logs in as the owner and asks for the profile by user id.
        return data(Device.login(mobile).legacy("Parttimer/getParttimer", "user", String.valueOf(id)));
    }

    private static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must still be showing, so a dialog that has already been dismissed
        // fails here instead of being searched.
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /**
     * Depth-first search that returns the first view of the given type in child order, the root
     * included, or null when there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks a row of the list shown in the dialog. */
    private static void pick(int position) {
        ListView list = find(dialogView(), ListView.class);
        // Clicks the row at the position with a null view and the position as its id.
        list.performItemClick(null, position, position);
    }

    /** Types into the dialog's field and confirms. */
    private static void type(String text) {
        View dialog = dialogView();
        find(dialog, EditText.class).setText(text);
        // Confirms by clicking the dialog view whose label is 确定.
        Screens.click(dialog, "确定");
    }
}
