/*
 * Tests UserCreditWalletActivity, the wallet screen that two center rows open. It covers the
 * balance and credit display, withdrawing through an amount dialog followed by an account dialog,
 * refusals by amount, recharging through PaymentActivity, and the help screen's dial. Each test
 * sets up the user through Device and reaches the wallet with wallet(), which waits for the
 * balance to load. It then checks toasts, alert dialogs through shown(), and the balance the
 * banker API returns. Amounts are typed in whole units while the stored balance counts hundredths,
 * so typing 60 takes 6000 off.
 */
package com.raldalor.jianzhitong;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.pingplusplus.android.PaymentActivity;
import com.raldalor.jianzhitong.activity.common.UserCreditWalletActivity;
import com.raldalor.jianzhitong.activity.common.WalletExplainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import host.HostRunner;

import static com.raldalor.jianzhitong.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The wallet, from the main screen's center: "我的钱包" (from=1) and "我的信用" (from=2). */
@RunWith(HostRunner.class)
public class WalletTest {

    @Test
    public void seeCreditAndBalance() {
        long id = Device.parttimer(Device.newMobile(), "李雷", 1600);
        // Device.credit adds 12345, which the wallet shows as 123 whole units, and the credit
        // shown matches the current part-timer's.
        Device.credit(id, 12345);
        UserCreditWalletActivity wallet = wallet(Screens.launchMain(), R.id.ll_my_wallet);
        assertEquals("我的钱包", text(wallet, R.id.tv_biaoti));
        assertEquals(ApplicationContext.getCurrentParttimer().getCredit() + "", text(wallet, R.id.tv_credit));
        assertEquals("123", text(wallet, R.id.tv_wallet));
    }

    @Test
    public void withdraw() {
        long id = Device.parttimer(Device.newMobile(), "李雷", 1600);
        Device.credit(id, 8000);
        Host host = Screens.launchMain();
        // With a balance, tapping withdraw opens the amount dialog, and confirming it empty only
        // toasts for an amount.
        wallet(host, R.id.ll_my_wallet).findViewById(R.id.ll_tixian).performClick();
        AlertDialog amount = ShadowAlertDialog.getLatestAlertDialog();
        amount.findViewById(R.id.confirm).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        ((EditText) amount.findViewById(R.id.et_money)).setText("60");
        // A valid amount brings up the account dialog, which also refuses empty fields.
        amount.findViewById(R.id.confirm).performClick();
        AlertDialog account = ShadowAlertDialog.getLatestAlertDialog();
        account.findViewById(R.id.confirm).performClick();
        assertEquals("请输入姓名或账号", ShadowToast.getTextOfLatestToast());
        ((EditText) account.findViewById(R.id.et_name)).setText("李雷");
        ((EditText) account.findViewById(R.id.et_account)).setText("lilei@example.org");
        account.findViewById(R.id.confirm).performClick();
        assertTrue(host.waitUntil(() -> shown(R.string.tixian_success), 3000));
        // 8000 less 60 times 100 leaves 2000 on the banker.
        assertEquals("2000", new Device().api("GET", "banker/balance/" + id));
    }

    @Test
    public void withdrawRefusedBelowFiftyOrAboveTheBalance() {
        long id = Device.parttimer(Device.newMobile(), "李雷", 1600);
        Host host = Screens.launchMain();
        UserCreditWalletActivity wallet = wallet(host, R.id.ll_my_wallet);
        // With no balance at all the wallet refuses at once with the no-money hint.
        wallet.findViewById(R.id.ll_tixian).performClick();
        assertEquals(wallet.getString(R.string.tixian_no_money_hint), ShadowToast.getTextOfLatestToast());
        Device.credit(id, 4000);
        // Going back and reopening makes the wallet load the balance that was added meanwhile.
        wallet.findViewById(R.id.btn_back).performClick();
        wallet = wallet(host, R.id.ll_my_wallet);
        wallet.findViewById(R.id.ll_tixian).performClick();
        // A balance of 4000, that is 40 units, is refused with the amount hint.
        assertEquals(wallet.getString(R.string.tixian_money_hint), ShadowToast.getTextOfLatestToast());
        // Credits add up: 4000 plus 2000 gives 6000, or 60 units, which lets the dialog open.
        Device.credit(id, 2000);
        wallet.findViewById(R.id.btn_back).performClick();
        wallet = wallet(host, R.id.ll_my_wallet);
        wallet.findViewById(R.id.ll_tixian).performClick();
        AlertDialog amount = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) amount.findViewById(R.id.et_money)).setText("70");
        amount.findViewById(R.id.confirm).performClick();
        AlertDialog account = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) account.findViewById(R.id.et_name)).setText("李雷");
        ((EditText) account.findViewById(R.id.et_account)).setText("lilei@example.org");
        // 70 units asks for 7000, more than the 6000 held, so the request fails and the balance
        // stays 6000.
        account.findViewById(R.id.confirm).performClick();
        Screens.toast(host, wallet.getString(R.string.send_tixianinfo_failure));
        assertEquals("6000", new Device().api("GET", "banker/balance/" + id));
    }

    /** A company comes to the newer main screen by verifying its licence (to publish a company job). */
    @Test
    public void rechargeUnpaidShowsFailure() {
        // A company account; CompanyProfileTest.verified takes it through licence verification to
        // the main screen.
        long id = Device.company(Device.newMobile(), 1600, false);
        Host host = Host.launch();
        CompanyProfileTest.verified(host);
        UserCreditWalletActivity wallet = wallet(host, R.id.ll_my_wallet);
        wallet.findViewById(R.id.ll_chongzhi).performClick();
        AlertDialog amount = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) amount.findViewById(R.id.et_money)).setText("100");
        amount.findViewById(R.id.confirm).performClick();
        // With no result set on PaymentActivity the payment does not succeed, the failure dialog
        // shows and the balance stays 0.
        assertTrue(host.waitUntil(() -> shown(R.string.chongzhi_failure), 3000));
        assertEquals("0", new Device().api("GET", "banker/balance/" + id));

        // Set before the next recharge so that PaymentActivity reports success.
        PaymentActivity.nextResult = "success";
        wallet.findViewById(R.id.ll_chongzhi).performClick();
        amount = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) amount.findViewById(R.id.et_money)).setText("100");
        amount.findViewById(R.id.confirm).performClick();
        assertTrue(host.waitUntil(() -> shown(R.string.chongzhi_success), 3000));
    }

    /** A part-timer is told that recharging is not offered; a guest (first start, "先逛逛") is asked to log in. */
    @Test
    public void rechargeIsForCompaniesOnly() {
        // A guest gets the login toast for both recharge and withdraw.
        UserCreditWalletActivity wallet = wallet(Screens.guest(), R.id.ll_my_wallet);
        wallet.findViewById(R.id.ll_chongzhi).performClick();
        assertEquals(wallet.getString(R.string.you_has_not_login), ShadowToast.getTextOfLatestToast());
        wallet.findViewById(R.id.ll_tixian).performClick();
        assertEquals(wallet.getString(R.string.you_has_not_login), ShadowToast.getTextOfLatestToast());

        Device.parttimer(Device.newMobile(), "李雷", 1600);
        // The credit row opens the same screen under the other title, and for a part-timer
        // recharge only toasts that it is not offered.
        wallet = wallet(Screens.launchMain(), R.id.ll_my_trust);
        assertEquals("我的信用", text(wallet, R.id.tv_biaoti));
        wallet.findViewById(R.id.ll_chongzhi).performClick();
        assertEquals("暂不支持充值服务，敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void explanationDialsTheServiceNumber() {
        Device.parttimer(Device.newMobile(), "李雷", 1600);
        Host host = Screens.launchMain();
        wallet(host, R.id.ll_my_wallet).findViewById(R.id.fr_has_problem).performClick();
        WalletExplainActivity explain = host.waitFor(WalletExplainActivity.class, 1000);
        String number = text(explain, R.id.tv_kefu_call);
        // Registers a dialer for this exact dial intent so that it resolves to an app outside this
        // one, and host.external then records the intent.
        Screens.otherApp(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)), "org.example.dialer.DialActivity", "");
        explain.findViewById(R.id.tv_kefu_call).performClick();
        host.run(50);
        Intent dial = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
        // Back returns to the wallet.
        explain.findViewById(R.id.btn_back).performClick();
        host.waitFor(UserCreditWalletActivity.class, 1000);
    }

    /** The wallet from the center's row (ll_my_wallet: from=1, ll_my_trust: from=2), its balance loaded. */
    private static UserCreditWalletActivity wallet(Host host, int row) {
        Screens.center(host, row);
        UserCreditWalletActivity wallet = host.waitFor(UserCreditWalletActivity.class, 1000);
        // 300 ms lets the wallet load its balance before the caller reads it.
        host.run(300);
        return wallet;
    }

    private static boolean shown(int text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The null checks let the poll run before any dialog shows, or while the shown dialog,
        // such as the amount dialog, has no text view.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.text) != null
                && dialog.getContext().getString(text).equals(Screens.text(dialog, R.id.text));
    }
}
