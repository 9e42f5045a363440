/*
 * Shows the user's wallet balance and runs the two money flows behind the ll_chongzhi and
 * ll_tixian buttons. onCreate builds the view and starts loadBalance. Each network call runs
 * through ApplicationContext.asyncWork and reports back only by sending a message code to
 * UserCreditWalletHandler, which updates the view, shows a toast or opens the next screen. The
 * ll_chongzhi path goes hintRecharge, initDialog, recharge, then PaymentActivity, whose outcome
 * arrives in onActivityResult. The ll_tixian path goes hintCharge, initDialog,
 * initFillAccountDialog, then charge. The amount and account dialogs share the dialog field, which
 * their buttons dismiss through.
 */
package com.raldalor.jianzhitong.activity.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pingplusplus.android.PaymentActivity;
import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.PreferenceManage;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.util.ToastUtils;
import com.raldalor.jianzhitong.view.main.common.UserCreditWalletView;
import com.raldalor.service.banker.dto.CashOutDto;
import com.raldalor.service.banker.dto.PayDto;

/**
 * Description: 钱包信息
 */
public class UserCreditWalletActivity extends BaseUserActivity
{

    // 从哪个activity跳转过来
    public static final String FROM = "from";

    // 跳转来源页面
    public static final int WALLET = 1;
    /**
     * Values for the FROM extra; onCreate passes whatever value it receives straight to
     * UserCreditWalletView.
     */
    public static final int CREDIT = 2;

    // 充值或提现
    private static final int TIXIAN = 3;
    /**
     * Tags for initDialog: they choose the label text and whether confirm goes on to the account
     * dialog or straight to recharge.
     */
    private static final int CHONGZHI = 4;

    /**
     * Codes sent by the worker runnables and matched in UserCreditWalletHandler.handleMessage, so
     * each must differ from the others.
     */
    private static final int MSG_CHONGZHI_SEND_SUCCESS = 1;
    private static final int MSG_CHONGZHI_SEND_FAILURE = 2;
    private static final int MSG_TIXIAN_SEND_SUCCESS = 3;
    private static final int MSG_TIXIAN_SEND_FAILURE = 4;
    private static final int MSG_GET_BALANCE = 6;
    private static final int MSG_GET_BALANCE_FAILURE = 7;

    /**
     * Passed to startActivityForResult in onReChargeSuccess and matched in onActivityResult to
     * pick out the payment screen's result.
     */
    public static final int REQUEST_CHONGZHI_CODE_PAYMENT = 101;

    /**
     * The confirm and cancel listeners of both dialogs dismiss whatever this holds, so it must be
     * reassigned before each of those dialogs is shown.
     */
    private AlertDialog dialog;

    private UserCreditWalletHandler handler;

    private UserCreditWalletView userCreditWalletView;

    /**
     * Charge string returned by the pay service; it is written on the worker thread before
     * MSG_CHONGZHI_SEND_SUCCESS is sent, then handed to PaymentActivity.
     */
    private String charge;

    /**
     * Written by the loadBalance worker and read by the handler when MSG_GET_BALANCE arrives.
     */
    private int balance;
    /**
     * Read once in onCreate; 0 blocks both buttons and the balance load, and 1 blocks only
     * ll_chongzhi.
     */
    private int role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        role = PreferenceManage.getRole();
        // getExtras() is used without a null check, so callers must start this activity with
        // extras that include FROM.
        int from = getIntent().getExtras().getInt(FROM);
        handler = new UserCreditWalletHandler(this);
        userCreditWalletView = new UserCreditWalletView(this, from, role);
        setContentView(userCreditWalletView.getView());
        initListener();
        // Runs after the view exists because the MSG_GET_BALANCE branch writes into
        // userCreditWalletView.
        loadBalance();
    }

    private void initListener() {
        this.userCreditWalletView.setClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.fr_has_problem:
                    forward(WalletExplainActivity.class);
                    break;
                case R.id.ll_chongzhi:
                    // Role 0 gets the you_has_not_login toast and role 1 a fixed toast; only other
                    // roles reach the amount dialog.
                    if( role == 0 ){
                        toast(R.string.you_has_not_login);
                    }else if(role == 1 ){
                        toast("暂不支持充值服务，敬请期待");
                    }else{
                        hintRecharge();
                    }
                    break;
                case R.id.ll_tixian:
                    if( role == 0 ){
                        toast(R.string.you_has_not_login);
                    }else{
                        hintCharge();
                    }
                    break;
                }
            }
        });
    }

    private void loadBalance() {
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                // With role 0 no request is made and no message is sent, so the view keeps its
                // initial balance.
                if(role == 0){
                    return;
                }
                try {
                    long id = ApplicationContext.getCurrentUser().getId();
                    balance = JanitorServices.getBalanceService().getBalance(id);
                    // The service value is divided by 100 before it is shown; for example 12345
                    // becomes 123.
                    balance = balance / 100;
                    handler.sendEmptyMessage(MSG_GET_BALANCE);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_GET_BALANCE_FAILURE);
                }
            }
        });
    }

    private void hintCharge() {
        // The amount checked is the one UserCreditWalletView reports, not the balance field: 0
        // gives tixian_no_money_hint, any other value below 50 gives tixian_money_hint, and 50 or
        // more opens the amount dialog.
        int money = userCreditWalletView.getWallet();
        if (money == 0) {
            toast(R.string.tixian_no_money_hint);
        } else if (money < 50) {
            toast(R.string.tixian_money_hint);
        } else {
            dialog = this.initDialog("提现", TIXIAN);
            dialog.show();
        }
    }

    /**
     * On the worker thread, builds a CashOutDto with the amount times 100 (60 becomes 6000), the
     * stored password and the receiver fields, then calls cashOut for the current user. It sends
     * MSG_TIXIAN_SEND_SUCCESS, or MSG_TIXIAN_SEND_FAILURE on any exception.
     */
    private void charge(final int money, final String name, final String account) {
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    CashOutDto dto = new CashOutDto();
                    dto.setAmount(money*100);
                    dto.setPassword(PreferenceManage.getPassword());
                    dto.setReceiverName(name);
                    dto.setReceiverAccount(account);
                    JanitorServices.getPayService().cashOut(ApplicationContext.getCurrentUser().getId(), dto);
                    handler.sendEmptyMessage(MSG_TIXIAN_SEND_SUCCESS);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_TIXIAN_SEND_FAILURE);
                }
            }
        });
    }

    private void hintRecharge() {
        dialog = this.initDialog("充值", CHONGZHI);
        dialog.show();
    }

    /**
     * On the worker thread, builds a PayDto with the amount times 100, a fixed channel and pay
     * type 2, then asks the pay service for a charge string. The string is stored in charge for
     * onReChargeSuccess; any exception sends MSG_CHONGZHI_SEND_FAILURE instead.
     */
    private void recharge(final int money) {
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    PayDto dto = new PayDto();
                    dto.setAmount(money*100);
                    dto.setChannel("alipay");
                    dto.setPayType(2);
                    charge = JanitorServices.getPayService().pay(
                            ApplicationContext.getCurrentUser().getId(), dto);
                    handler.sendEmptyMessage(MSG_CHONGZHI_SEND_SUCCESS);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_CHONGZHI_SEND_FAILURE);
                }
            }
        });
    }

    /**
     * Opens the Ping++ PaymentActivity with the stored charge under its CHARGE extra key; the
     * outcome returns to onActivityResult under REQUEST_CHONGZHI_CODE_PAYMENT.
     */
    private void onReChargeSuccess() {
        Intent intent = new Intent(UserCreditWalletActivity.this,
                PaymentActivity.class);
        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE",
                charge);
        this.startActivityForResult(intent, REQUEST_CHONGZHI_CODE_PAYMENT);
    }

    // 提现成功
    private void onChargeSuccess() {
        showHintDialog(context.getResources().getString(R.string.tixian_success));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the payment request is handled, and a non-OK result or null data shows nothing. A
        // pay_result equal to success (case ignored) shows chongzhi_success; anything else logs
        // both messages and shows chongzhi_failure.
        if (requestCode == REQUEST_CHONGZHI_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                if (result.equalsIgnoreCase("success")) {
                     showHintDialog(context.getResources().getString(R.string.chongzhi_success));
                } else {
                    Log.i("test", errorMsg);
                    Log.i("test", extraMsg);
                    showHintDialog(context.getResources().getString(R.string.chongzhi_failure));
                }
            }
        }
    }

    /**
     * This dialog is never stored in the dialog field, so it does not replace the amount or
     * account dialog that the listeners dismiss.
     */
    private void showHintDialog(String result) {
        AlertDialog.Builder b1 = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(context).inflate(R.layout.user_hint_dialog, null);
        TextView tv = (TextView)view.findViewById(R.id.text);
        tv.setText(result);
        b1.setView(view);
        b1.setCancelable(true);
        b1.create().show();
    }

    /**
     * Builds the amount dialog without showing it; style picks the label and what confirm does
     * next. Empty input keeps the dialog open and shows a toast.
     */
    private AlertDialog initDialog(String title, final int style) {
        AlertDialog.Builder b1 = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(context).inflate(
                R.layout.money_dialog_style, null);

        TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
        tv_title.setText(title);
        TextView tv_style = (TextView)view.findViewById(R.id.tv_style);
        if (style == TIXIAN) {
            tv_style.setText("提现金额为：");
        } else if (style == CHONGZHI) {
            tv_style.setText("充值金额为：");
        }
        final EditText et_money = (EditText)view.findViewById(R.id.et_money);
        Button btn_confirm = (Button)view.findViewById(R.id.confirm);
        Button btn_cancel = (Button)view.findViewById(R.id.cancel);

        btn_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = et_money.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    ToastUtils.showToast(context, "请输入金额");
                } else {
                    // The amount dialog is dismissed before the field is reassigned: for TIXIAN,
                    // dialog is then pointed at the account dialog, whose buttons dismiss through
                    // it.
                    dialog.dismiss();
                    final int money = Integer.parseInt(str);
                    if (style == TIXIAN) {
                        dialog = initFillAccountDialog(money);
                        dialog.show();
                    } else if (style == CHONGZHI) {
                        recharge(money);
                    }
                }
            }
        });

        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        b1.setView(view);
        b1.setCancelable(true);
        return b1.create();
    }

    /**
     * Builds the account dialog without showing it; money is carried over from the amount dialog.
     * Both name and account must be non-empty after trimming before charge runs. The dialog is not
     * cancelable, so only its two buttons close it.
     */
    private AlertDialog initFillAccountDialog(final int money) {
        AlertDialog.Builder b1 = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(context).inflate(
                R.layout.fill_account_dialog, null);
        final EditText et_name = (EditText)view.findViewById(R.id.et_name);
        final EditText et_account = (EditText)view.findViewById(R.id.et_account);
        Button btn_confirm = (Button)view.findViewById(R.id.confirm);
        Button btn_cancel = (Button)view.findViewById(R.id.cancel_dialog);

        btn_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_name.getText().toString().trim();
                String account = et_account.getText().toString().trim();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(account)) {
                    ToastUtils.showToast(context, "请输入姓名或账号");
                } else {
                    dialog.dismiss();
                    charge(money, name, account);
                }
            }
        });
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        b1.setView(view);
        b1.setCancelable(false);
        return b1.create();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Drops pending result messages so a request that finishes late does not show a toast or
        // dialog for this activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Turns each worker result code into a UI action; if getActivity() returns null, the message
     * is ignored.
     */
    private class UserCreditWalletHandler extends BaseHandler<UserCreditWalletActivity> {
        protected UserCreditWalletHandler(UserCreditWalletActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UserCreditWalletActivity activity = getActivity();
            if (activity != null) {
                if (msg.what == MSG_GET_BALANCE) {
                    // balance is the outer activity's field, set by the loadBalance worker just
                    // before this message was sent.
                    activity.userCreditWalletView.setBalance(balance);
                } else if (msg.what == MSG_GET_BALANCE_FAILURE) {
                    activity.toast("获取余额失败");
                } else if (msg.what == MSG_CHONGZHI_SEND_SUCCESS) {
                    activity.onReChargeSuccess();
                } else if (msg.what == MSG_CHONGZHI_SEND_FAILURE) {
                    activity.toast(R.string.send_payinfo_failure);
                } else if (msg.what == MSG_TIXIAN_SEND_SUCCESS) {
                    activity.onChargeSuccess();
                } else if (msg.what == MSG_TIXIAN_SEND_FAILURE) {
                    activity.toast(R.string.send_tixianinfo_failure);
                }
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if( keyCode == KeyEvent.KEYCODE_BACK ){
            finish();
            return true;
        }
        // Back finishes the activity; other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
