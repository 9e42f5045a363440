/*
 * Exercises the company side: CompanyMainActivity, the SelectPublishActivity type chooser and the
 * ReleaseJobActivity form. Outcomes are checked on screen and through the job-center criteria
 * query that myJobs sends for one employer. Tests seed a company with Device.company, reach the
 * chooser through openSelect, and complete the form with fill. pick, pickDays and touch all act on
 * the newest dialog, so each must follow the tap that opened it. Calling Host.launch a second time
 * is used as an app restart, both after verifying the licence and when reloading a draft.
 */
package com.raldalor.jianzhitong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.pingplusplus.android.PaymentActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldalor.jianzhitong.activity.common.JobAddressActivity;
import com.raldalor.jianzhitong.activity.company.CompanyMainActivity;
import com.raldalor.jianzhitong.activity.company.CompanyRoleVerifyActivity;
import com.raldalor.jianzhitong.activity.company.ReleaseJobActivity;
import com.raldalor.jianzhitong.activity.company.RequestAuditActivity;
import com.raldalor.jianzhitong.activity.company.SelectPublishActivity;
import com.raldalor.jianzhitong.activity.parttimer.SettingActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserMainActivity;
import com.raldalor.jianzhitong.view.component.MyNewTimePicker;
import com.raldalor.jianzhitong.view.component.calendar.CalendarCellView;
import com.raldalor.jianzhitong.view.component.calendar.CalendarPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

import host.Host;
import host.HostRunner;

import static com.raldalor.jianzhitong.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The company main screen, publishing a job: its type, the form, the deposit, drafts. */
@RunWith(HostRunner.class)
public class PublishTest {

    @Test
    public void centerOpensSettingsAndOffersTheAudit() {
        // With the last argument false, the company is not audited, which is why the center offers
        // the audit below.
        Device.company(Device.newMobile(), 1600, false);
        Host host = Host.launch();
        CompanyMainActivity main = host.waitFor(CompanyMainActivity.class, 5000);
        main.findViewById(R.id.setting).performClick();
        // Settings is closed again, and the main screen must come back to the front.
        host.waitFor(SettingActivity.class, 1000).finish();
        host.waitFor(CompanyMainActivity.class, 1000);

        // not audited: the center offers to apply
        main.findViewById(R.id.apply_certify).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog opens the audit request with ARG_SKIP_BOOL in its intent.
        assertTrue(host.waitFor(RequestAuditActivity.class, 1000).getIntent().hasExtra(RequestAuditActivity.ARG_SKIP_BOOL));
    }

    @Test
    public void companyJobNeedsAVerifiedLicence() {
        long id = Device.company(Device.newMobile(), 1600, false);
        Host host = Host.launch();
        SelectPublishActivity select = openSelect(host);
        // With the last argument false, the chooser reports the company as not verified.
        assertEquals("(您还未通过公司认证)", text(select, R.id.tv_verify_hint));
        // rl_2 is the company-job entry, and for an unverified company it asks before leading to
        // verification.
        select.findViewById(R.id.rl_2).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否前往公司认证？", text(ask, R.id.tv_content));
        ask.findViewById(R.id.confirm).performClick();
        host.waitFor(CompanyRoleVerifyActivity.class, 1000);

        // The licence is verified directly over the user-center API, and the app is launched again
        // so it reads the new state.
        new Device().api("POST", "user-center/employer/" + id + "/company/verify");
        host = Host.launch();
        openSelect(host).findViewById(R.id.rl_2).performClick();
        // A verified company now reaches the form, and the form's intent carries the COMPANY
        // style.
        assertEquals(ReleaseJobActivity.COMPANY,
                host.waitFor(ReleaseJobActivity.class, 1000).getIntent().getIntExtra(ReleaseJobActivity.STYLE, 0));
    }

    @Test
    public void publishACompanyJob() {
        long id = Device.company(Device.newMobile(), 1600, true);
        Host host = Host.launch();
        openSelect(host).findViewById(R.id.rl_2).performClick();
        ReleaseJobActivity form = host.waitFor(ReleaseJobActivity.class, 1000);
        // Fills every field with a daily wage of 120 for 3 people; the address is chosen
        // separately from the map screen.
        fill(host, form, "周末超市促销员", 120, 3);
        form.findViewById(R.id.rl_select_address).performClick();
        Activity map = host.waitFor(JobAddressActivity.class, 1000);
        ((EditText) map.findViewById(R.id.address_top)).setText("新街口");
        host.run(50);
        ListView places = (ListView) map.findViewById(R.id.address_list);
        places.performItemClick(null, 0, 0);
        host.waitFor(ReleaseJobActivity.class, 1000);
        // Choosing a place returns to the same form, which shows the chosen text in its address
        // field.
        assertEquals("新街口", text(form, R.id.et_address));

        form.findViewById(R.id.btn_submit).performClick();
        host.waitFor(UserMainActivity.class, 3000);
        assertTrue(ShadowToast.showedToast(form.getString(R.string.publish_success)));
        JsonObject job = myJobs(id).get(0).getAsJsonObject();
        assertEquals("周末超市促销员", job.get("name").getAsString());
        // A job published from rl_2 is stored with publishType 2, and state 1 is expected right
        // after publishing.
        assertEquals(2, job.get("publishType").getAsInt());
        assertEquals(120, job.get("wage").getAsInt());
        assertEquals(1, job.get("state").getAsInt());
        // fill leaves the payment row at position 0 and picks calendar dates, and the server's
        // workTime then starts with "1;".
        assertTrue(job.get("workTime").getAsString(), job.get("workTime").getAsString().startsWith("1;"));
    }

    /** Days of the week, once confirmed, stay when the week dialog is opened again and cancelled. */
    @Test
    public void weekDaysStayWhenTheWeekDialogIsCancelled() {
        long id = Device.company(Device.newMobile(), 1600, true);
        Host host = Host.launch();
        openSelect(host).findViewById(R.id.rl_2).performClick();
        ReleaseJobActivity form = host.waitFor(ReleaseJobActivity.class, 1000);
        fill(host, form, "周末超市促销员", 120, 3);
        ((EditText) form.findViewById(R.id.et_address)).setText("南京市鼓楼区");
        // With the payment row at position 1, touching the date field opens a list dialog instead
        // of the calendar; its position 1 leads to a week-day dialog.
        pick(form, R.id.ll_way_of_payment, 1);
        touch(form, R.id.et_work_date);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_general_list)).performItemClick(null, 1, 1);
        AlertDialog week = ShadowAlertDialog.getLatestAlertDialog();
        // Positions 5 and 6 are shown as 周六 and 周日 and stored as "5,6".
        week.getListView().performItemClick(null, 5, 5);
        week.getListView().performItemClick(null, 6, 6);
        week.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(20);
        assertEquals("周六,周日", text(form, R.id.et_work_date));
        // The week dialog is opened again and cancelled, which must leave the confirmed days in
        // place.
        touch(form, R.id.et_work_date);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_general_list)).performItemClick(null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.run(20);

        form.findViewById(R.id.btn_submit).performClick();
        host.waitFor(UserMainActivity.class, 3000);
        String workTime = myJobs(id).get(0).getAsJsonObject().get("workTime").getAsString();
        // The server value is the real check, because it shows what the form sent after the
        // cancel.
        assertTrue(workTime, workTime.startsWith("2;5,6"));
    }

    @Test
    public void individualJobAsksForTheDepositShortfall() {
        long id = Device.company(Device.newMobile(), 1600, false);
        // The credit leaves a balance of 100 yuan on the employer account.
        Device.credit(id, 10000);
        Host host = Host.launch();
        openSelect(host).findViewById(R.id.rl_1).performClick();
        ReleaseJobActivity form = host.waitFor(ReleaseJobActivity.class, 1000);
        fill(host, form, "家教小学数学辅导", 100, 5);
        ((EditText) form.findViewById(R.id.et_address)).setText("南京市鼓楼区");

        // 30% of 100 yuan x 5 people x 2 days is 300 yuan; the balance holds 100
        form.findViewById(R.id.btn_submit).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The 300 yuan due, less the 100 held, leaves the 200 asked for.
        assertEquals("发布兼职前，你还需要缴纳的保证金：200元", text(ask, R.id.tv_content));
        ask.findViewById(R.id.confirm).performClick();
        // The payment reports its result as a new dialog, so this waits for one that differs from
        // ask and holds R.id.text.
        assertTrue(host.waitUntil(() -> ShadowDialog.getLatestDialog() != ask
                && ShadowDialog.getLatestDialog().findViewById(R.id.text) != null, 3000));
        assertEquals(form.getString(R.string.pay_failure), text(ShadowDialog.getLatestDialog(), R.id.text));
        // A failed payment must leave the server with no job for this employer.
        assertEquals(0, myJobs(id).size());

        // the payment answers paid but the server was never credited: it refuses the job
        PaymentActivity.nextResult = "success";
        form.findViewById(R.id.btn_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Screens.toast(host, "发布失败了~");
        assertEquals(0, myJobs(id).size());
        assertTrue(host.current() instanceof ReleaseJobActivity);
        // After the refusal the publishing dialog must not stay open over the form.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the publishing dialog is gone
    }

    @Test
    public void aDraftIsKeptAcrossARestart() {
        Device.company(Device.newMobile(), 1600, false);
        Host host = Host.launch();
        // rl_3 opens the form in the mode that keeps drafts; reopening it after a restart must
        // restore the saved fields.
        openSelect(host).findViewById(R.id.rl_3).performClick();
        ReleaseJobActivity form = host.waitFor(ReleaseJobActivity.class, 1000);
        ((EditText) form.findViewById(R.id.et_name)).setText("展会礼仪模特");
        // Position 13 of the type list is the one later shown as 礼仪模特.
        pick(form, R.id.ll_parttime_type, 13);
        form.findViewById(R.id.btn_back).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您尚未完成发布，是否保存草稿？", text(ask, R.id.tv_content));
        ask.findViewById(R.id.confirm).performClick();
        host.waitFor(SelectPublishActivity.class, 1000);

        host = Host.launch();
        openSelect(host).findViewById(R.id.rl_3).performClick();
        form = host.waitFor(ReleaseJobActivity.class, 1000);
        assertEquals("展会礼仪模特", text(form, R.id.et_name));
        assertEquals("礼仪模特", text(form, R.id.tv_parttime_type));

        // the back key asks the same and keeps the draft too
        ((EditText) form.findViewById(R.id.et_name)).setText("车展礼仪模特");
        // onKeyDown is called directly so the back key's own path is exercised, separate from the
        // btn_back path above.
        form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        host.waitFor(SelectPublishActivity.class, 1000);
        host = Host.launch();
        openSelect(host).findViewById(R.id.rl_3).performClick();
        assertEquals("车展礼仪模特", text(host.waitFor(ReleaseJobActivity.class, 1000), R.id.et_name));
    }

    /** Fills the form: name, the second type, the first area, daily pay, two work dates, 10:00–17:00, a deadline, the rest. */
    static void fill(Host host, ReleaseJobActivity form, String name, int wage, int people) {
        // Gives the freshly opened form 300 ms before its rows are tapped.
        host.run(300);
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        pick(form, R.id.ll_parttime_type, 1);
        pick(form, R.id.ll_work_area, 1);
        pick(form, R.id.ll_way_of_payment, 0);
        touch(form, R.id.et_work_date);
        // Two work days starting three days ahead; the deposit test counts these two days in its
        // sum.
        pickDays(host, 3, 2);
        touch(form, R.id.et_work_time);
        // Both time pickers are set by hour only, so the form shows 10:00~17:00 once comfirm is
        // clicked.
        Dialog time = ShadowDialog.getLatestDialog();
        ((MyNewTimePicker) time.findViewById(R.id.startPicker)).setHour(10);
        ((MyNewTimePicker) time.findViewById(R.id.endPicker)).setHour(17);
        time.findViewById(R.id.comfirm).performClick();
        assertEquals("10:00~17:00", text(form, R.id.et_work_time));
        touch(form, R.id.et_deadline);
        // The deadline falls on the first work day, three days ahead.
        pickDays(host, 3, 1);
        ((EditText) form.findViewById(R.id.et_wage)).setText(String.valueOf(wage));
        ((EditText) form.findViewById(R.id.et_limit)).setText(String.valueOf(people));
        ((EditText) form.findViewById(R.id.et_intro)).setText("理货、介绍新品");
        ((EditText) form.findViewById(R.id.et_contact)).setText("王经理");
        ((EditText) form.findViewById(R.id.et_contact_tel)).setText("13900000000");
        ((EditText) form.findViewById(R.id.et_add_lable)).setText("周末");
        // tv_add adds the label typed into et_add_lable.
        form.findViewById(R.id.tv_add).performClick();
    }

    /** Opens a popup list of the form and taps the item at the position. */
    private static void pick(Activity form, int row, int position) {
        // Clicking the row opens a dialog whose lv_general_list is then found on the newest
        // dialog.
        form.findViewById(row).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_general_list);
        list.performItemClick(null, position, position);
    }

    /** In the calendar dialog just opened, taps `count` days from `from` days after today on, then confirms. */
    private static void pickDays(Host host, int from, int count) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CalendarPickerView calendar = (CalendarPickerView) dialog.findViewById(R.id.calendar_view);
        // Time fields are cleared to midnight because cell matches with Date.equals, which
        // compares exact milliseconds; for example, today at 15:42 with from 3 becomes midnight
        // three days later.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, from);
        for (int i = 0; i < count; i++) {
            cell(calendar, day.getTime()).performClick();
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The calendar keeps the tapped days only once the positive button is pressed; the 20 ms
        // of run time lets the form show them.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(20);
    }

    /**
     * Depth-first search for the CalendarCellView whose date equals the given Date; returns null
     * when no cell in the tree matches.
     */
    private static View cell(View view, Date date) {
        if (view instanceof CalendarCellView && date.equals(((CalendarCellView) view).getDate())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = cell(group.getChildAt(i), date);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void touch(Activity screen, int id) {
        // The date, time and deadline fields are driven by a single ACTION_UP touch event
        // dispatched to the view, not by performClick.
        screen.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static SelectPublishActivity openSelect(Host host) {
        // Waits up to 5000 ms for the company main screen and gives it 300 ms before tapping the
        // publish tab.
        CompanyMainActivity main = host.waitFor(CompanyMainActivity.class, 5000);
        host.run(300);
        main.findViewById(R.id.tab_publish).performClick();
        return host.waitFor(SelectPublishActivity.class, 1000);
    }

    static JsonArray myJobs(long id) {
        // Asks for the first 30 jobs with this employer id; for id 42 the item reads
        // {"employer":[42]}. Each employer in these tests publishes at most one job, so get(0) is
        // that job.
        String criteria = "{\"limit\":30,\"page\":0,\"criteriaItems\":[{\"employer\":[" + id + "]}]}";
        return JsonParser.parseString(new Device().api("POST", "job-center/job/criteria", criteria)).getAsJsonArray();
    }
}
