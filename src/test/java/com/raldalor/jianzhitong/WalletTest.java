package com.raldalor.jianzhitong;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.pingplusplus.android.PaymentActivity;
import com.raldalor.jianzhitong.activity.common.UserCreditWalletActivity;
import com.raldalor.jianzhitong.activity.common.WalletExplainActivity;
import com.raldalor.jianzhitong.activity.company.CompanyMainActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserMainActivity;
import com.raldalor.jianzhitong.model.service.JanitorServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import host.Host;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * W1-W4: the wallet. It is entered from UserCenterFragment ("我的钱包" from=1, "我的信用" from=2), which no
 * started screen reaches yet: each test logs in through the app and opens the wallet with that intent.
 */
@RunWith(HostRunner.class)
public class WalletTest {

    @Test
    public void seeCreditAndBalance() {
        long id = loggedIn(1);
        credit(id, 12345);
        UserCreditWalletActivity wallet = wallet(1);
        assertEquals("我的钱包", text(wallet, R.id.tv_biaoti));
        assertEquals(ApplicationContext.getCurrentParttimer().getCredit() + "", text(wallet, R.id.tv_credit));
        assertEquals("123", text(wallet, R.id.tv_wallet));
    }

    @Test
    public void withdraw() {
        long id = loggedIn(1);
        credit(id, 8000);
        UserCreditWalletActivity wallet = wallet(1);
        wallet.findViewById(R.id.ll_tixian).performClick();
        AlertDialog amount = ShadowAlertDialog.getLatestAlertDialog();
        amount.findViewById(R.id.confirm).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        ((EditText) amount.findViewById(R.id.et_money)).setText("60");
        amount.findViewById(R.id.confirm).performClick();
        AlertDialog account = ShadowAlertDialog.getLatestAlertDialog();
        account.findViewById(R.id.confirm).performClick();
        assertEquals("请输入姓名或账号", ShadowToast.getTextOfLatestToast());
        ((EditText) account.findViewById(R.id.et_name)).setText("李雷");
        ((EditText) account.findViewById(R.id.et_account)).setText("lilei@example.org");
        account.findViewById(R.id.confirm).performClick();
        assertTrue(host.waitUntil(() -> shown(R.string.tixian_success), 3000));
        assertEquals("2000", new Device().api("GET", "banker/balance/" + id));
    }

    @Test
    public void withdrawRefusedBelowFiftyOrAboveTheBalance() {
        long id = loggedIn(1);
        UserCreditWalletActivity wallet = wallet(1);
        wallet.findViewById(R.id.ll_tixian).performClick();
        assertEquals(wallet.getString(R.string.tixian_no_money_hint), ShadowToast.getTextOfLatestToast());
        credit(id, 4000);
        host.current().finish();
        wallet = wallet(1);
        wallet.findViewById(R.id.ll_tixian).performClick();
        assertEquals(wallet.getString(R.string.tixian_money_hint), ShadowToast.getTextOfLatestToast());
        credit(id, 2000);
        host.current().finish();
        wallet = wallet(1);
        wallet.findViewById(R.id.ll_tixian).performClick();
        AlertDialog amount = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) amount.findViewById(R.id.et_money)).setText("70");
        amount.findViewById(R.id.confirm).performClick();
        AlertDialog account = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) account.findViewById(R.id.et_name)).setText("李雷");
        ((EditText) account.findViewById(R.id.et_account)).setText("lilei@example.org");
        account.findViewById(R.id.confirm).performClick();
        String refused = wallet.getString(R.string.send_tixianinfo_failure);
        assertTrue(host.waitUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertEquals("6000", new Device().api("GET", "banker/balance/" + id));
    }

    @Test
    public void rechargeUnpaidShowsFailure() {
        long id = loggedIn(2);
        UserCreditWalletActivity wallet = wallet(1);
        wallet.findViewById(R.id.ll_chongzhi).performClick();
        AlertDialog amount = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) amount.findViewById(R.id.et_money)).setText("100");
        amount.findViewById(R.id.confirm).performClick();
        assertTrue(host.waitUntil(() -> shown(R.string.chongzhi_failure), 3000));
        assertEquals("0", new Device().api("GET", "banker/balance/" + id));

        PaymentActivity.nextResult = "success";
        wallet.findViewById(R.id.ll_chongzhi).performClick();
        amount = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) amount.findViewById(R.id.et_money)).setText("100");
        amount.findViewById(R.id.confirm).performClick();
        assertTrue(host.waitUntil(() -> shown(R.string.chongzhi_success), 3000));
    }

    @Test
    public void rechargeIsForCompaniesOnly() {
        loggedIn(1);
        UserCreditWalletActivity wallet = wallet(2);
        assertEquals("我的信用", text(wallet, R.id.tv_biaoti));
        wallet.findViewById(R.id.ll_chongzhi).performClick();
        assertEquals("暂不支持充值服务，敬请期待", ShadowToast.getTextOfLatestToast());
        PreferenceManage.setRole(0);
        host.current().finish();
        wallet = wallet(1);
        wallet.findViewById(R.id.ll_chongzhi).performClick();
        assertEquals(wallet.getString(R.string.you_has_not_login), ShadowToast.getTextOfLatestToast());
        wallet.findViewById(R.id.ll_tixian).performClick();
        assertEquals(wallet.getString(R.string.you_has_not_login), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void explanationDialsTheServiceNumber() {
        loggedIn(1);
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "org.example.dialer";
        dialer.activityInfo.name = "org.example.dialer.DialActivity";
        UserCreditWalletActivity wallet = wallet(1);
        wallet.findViewById(R.id.fr_has_problem).performClick();
        WalletExplainActivity explain = host.waitFor(WalletExplainActivity.class, 1000);
        String number = text(explain, R.id.tv_kefu_call);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)), dialer);
        explain.findViewById(R.id.tv_kefu_call).performClick();
        host.run(50);
        Intent dial = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
        explain.findViewById(R.id.btn_back).performClick();
        host.waitFor(UserCreditWalletActivity.class, 1000);
    }

    private Host host;

    /** Logs in through the app with a profile; what the main screen's center then holds is set up. */
    private static long loggedIn(int role) {
        String mobile = Device.newMobile();
        long id = Device.register(mobile, "secret1", role);
        Device d = new Device();
        d.legacy("User/login", "user", mobile, "password", "secret1");
        if (role == 1) {
            d.legacy("Parttimer/createParttimer", "name", "李雷", "gender", "1", "bday", "0", "height", "175",
                    "school", "南京大学", "status", "1", "experience", "", "intro", "", "email", "", "tel", mobile,
                    "location", "1600");
        } else {
            d.legacy("Company/requestAudit", "name", "星辰公司", "category", "1", "size", "1", "field", "1",
                    "address", "南京", "contact", "王", "tel", mobile, "email", "a@b.cn", "is_skip", "1");
        }
        Device.rememberLogin(mobile, "secret1");
        Class<? extends android.app.Activity> main = role == 1 ? UserMainActivity.class : CompanyMainActivity.class;
        Host.launch().waitFor(main, 5000);
        PreferenceManage.setRole(role);
        try {
            if (role == 1) {
                ApplicationContext.setCurrentParttimer(JanitorServices.getParttimerService().getById(id));
            } else {
                ApplicationContext.setCurrentCompany(JanitorServices.getEmployerService().getById(id));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return id;
    }

    /** Money paid in earlier: a charge of the given fen, paid. */
    private static void credit(long id, int fen) {
        String charge = new Device().api("POST", "banker/pay/" + id + "/charge",
                "{\"amount\":" + fen + ",\"channel\":\"alipay\",\"payType\":2}");
        assertTrue(BackendServer.start().completeCharge(
                JsonParser.parseString(charge).getAsJsonObject().get("id").getAsString()));
    }

    private UserCreditWalletActivity wallet(int from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCreditWalletActivity.class);
        intent.putExtra("from", from);
        host = Host.open(intent);
        host.run(300);
        return (UserCreditWalletActivity) host.current();
    }

    private static boolean shown(int text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.text) != null
                && dialog.getContext().getString(text).equals(((TextView) dialog.findViewById(R.id.text)).getText().toString());
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
