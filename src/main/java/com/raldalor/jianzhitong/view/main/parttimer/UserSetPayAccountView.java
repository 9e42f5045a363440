/*
 * Builds the payout-account form with a real name, an account and a repeated account, plus a
 * submit button. A watcher on each field records whether that field currently has text, and the
 * submit button is enabled and marked selected only while all three flags are true. Callers attach
 * click handlers through the two set…Listener methods and read the trimmed values through the
 * getters. Whether the account and its confirmation match is not checked here.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;

public class UserSetPayAccountView extends MainView {

    private EditText et_real_name;
    private EditText et_account;
    private EditText et_conf_account;
    private TextView btn_submit;

    /**
     * One flag per field (name, account, confirmation). Each watcher updates only its own flag,
     * then reads all three to decide the button state.
     */
    boolean bool_et1 = false;
    boolean bool_et2 = false;
    boolean bool_et3 = false;

    private ImageButton back;

    /**
     * The submit button starts disabled, because all three flags begin false until the user types
     * in every field.
     */
    public UserSetPayAccountView(Context context) {
        super(context, R.layout.activity_set_pay_account);
        init();
    }

    private void init() {
        et_real_name = (EditText) findViewById(R.id.et_real_name);
        et_real_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The flag follows the current field length: it is set while the field has text
                // and cleared once it is empty.
                if (s.length() > 0) {
                    bool_et1 = true;
                } else {
                    bool_et1 = false;
                }

                // With the name and account filled and the confirmation empty, bool_et3 is false,
                // so the button stays disabled. Clearing any field later disables it again.
                if (bool_et1 == true && bool_et2 == true && bool_et3 == true) {
                    btn_submit.setEnabled(true);
                    btn_submit.setSelected(true);

                    changeButtonState(true);
                } else {
                    btn_submit.setEnabled(false);
                    btn_submit.setSelected(false);
                    changeButtonState(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_account = (EditText) findViewById(R.id.et_account);
        et_account.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same rule as the name field, applied to the account flag.
                if (s.length() > 0) {
                    bool_et2 = true;
                } else {
                    bool_et2 = false;
                }

                if (bool_et1 == true && bool_et2 == true && bool_et3 == true) {
                    btn_submit.setEnabled(true);
                    btn_submit.setSelected(true);
                    changeButtonState(true);
                } else {
                    btn_submit.setEnabled(false);
                    btn_submit.setSelected(false);
                    changeButtonState(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_conf_account = (EditText) findViewById(R.id.et_conf_account);
        et_conf_account.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule, applied to the confirmation flag.
                if (s.length() > 0) {
                    bool_et3 = true;
                } else {
                    bool_et3 = false;
                }
                if (bool_et1 == true && bool_et2 == true && bool_et3 == true) {
                    btn_submit.setEnabled(true);
                    btn_submit.setSelected(true);
                    changeButtonState(true);
                } else {
                    btn_submit.setEnabled(false);
                    btn_submit.setSelected(false);
                    changeButtonState(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Looked up after the watchers are attached; the watchers only touch btn_submit when text
        // changes, by which point it has been assigned.
        btn_submit = (TextView) findViewById(R.id.btn_submit);
        btn_submit.setEnabled(false);
        back = (ImageButton) findViewById(R.id.back);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    public void setSubmitButtonClickListener(View.OnClickListener listener) {
        btn_submit.setOnClickListener(listener);
    }

    /**
     * Values are trimmed, so text made only of spaces still enables the button but is returned
     * here as an empty string.
     */
    public String getRealName() {
        return et_real_name.getText().toString().trim();
    }

    public String getAccount() {
        return et_account.getText().toString().trim();
    }

    public String getConfAccount() {
        return et_conf_account.getText().toString().trim();
    }

    /**
     * Sets only the selected state, which the layout can use for the button's look; enabled is set
     * separately by the watchers.
     */
    private void changeButtonState(Boolean bool) {
        if (bool) {
            btn_submit.setSelected(true);
        } else {
            btn_submit.setSelected(false);
        }
    }
}
