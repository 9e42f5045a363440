// Stand-in for the Ping++ payment SDK's PaymentActivity: no payment is made. It finishes at once with
// RESULT_OK and the extra "pay_result" = "fail" (with "error_msg" and "extra_msg"). Only a test may make
// the next payment answer "success", by setting nextResult; nothing in the app sets it.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    /** pay_result of the next payment; set back to "fail" once it is used. */
    public static String nextResult = "fail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = nextResult;
        nextResult = "fail";
        String charge = getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE");
        Intent data = new Intent();
        data.putExtra("pay_result", result);
        if ("success".equals(result)) {
            data.putExtra("error_msg", "");
            data.putExtra("extra_msg", "");
        } else {
            data.putExtra("error_msg", "unpaid");
            data.putExtra("extra_msg", "no payment was made for charge " + charge);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
