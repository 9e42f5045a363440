/*
 * Lets an employer edit the contact name and mobile number passed in through the intent extras
 * "contact" and "mobile", save them, and return the new values to the caller. On confirm, doUpData
 * checks the number against Regex.mobilePattern on the UI thread, then a background task sends the
 * update. That task posts MSG_SUCCESS or MSG_NETWORK_ERROR to ChangeContactHandler, which on the
 * main thread either runs onSuccess or shows a failure toast. onCreate must create the handler and
 * read the extras before initControls fills the fields from them.
 */
package com.raldalor.jianzhitong.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.util.Regex;
import com.raldalor.service.user.dto.EmployerDto;

import java.util.regex.Pattern;

public class ChangeContactActivity extends BaseUserActivity {

    private EditText et_contact, et_mobile;
    private RelativeLayout rl_comfirml;
    private ChangeContactHandler handler;
    private Bundle bundle;
    private String contact;
    private ImageButton back;

    private static final int MSG_SUCCESS = 1;
    private static final int MSG_NETWORK_ERROR = 2;

    /**
     * Carries background results back to the main thread; when getActivity() returns null the
     * message is ignored.
     */
    private class ChangeContactHandler extends BaseHandler<ChangeContactActivity> {

        protected ChangeContactHandler(ChangeContactActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChangeContactActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (msg.what == MSG_SUCCESS) {
                activity.onSuccess();
            }
            else if (msg.what == MSG_NETWORK_ERROR) {
                activity.toast("更新失败");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new ChangeContactHandler(this);
        setContentView(R.layout.activity_change_contact);
        // Callers must start this screen with extras holding the current "contact" and "mobile"
        // values, because initControls reads them from this bundle.
        bundle = this.getIntent().getExtras();
        initControls();
        initListener();
    }

    private void initControls() {
        back=(ImageButton) findViewById(R.id.back);
        rl_comfirml=(RelativeLayout) findViewById(R.id.rl_comfirm);
        et_contact= (EditText) findViewById(R.id.et_contact);
        et_mobile= (EditText) findViewById(R.id.et_mobile);

        et_contact.setText(bundle.getString("contact"));
        et_mobile.setText(bundle.getString("mobile"));

    }

    private void initListener(){
       rl_comfirml.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               doUpData();
           }
       });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Only the mobile field is checked, after trimming; the contact name goes through as typed,
     * trimmed. An invalid number shows the error toast and sends nothing.
     */
    private void doUpData(){
        final Pattern mobilePattern = Regex.mobilePattern;
        final String contact_tel= et_mobile.getText().toString().trim();
        if (!mobilePattern.matcher(contact_tel).matches()) {
            toast(R.string.phone_invalid);
        }else{
            ApplicationContext.asyncWork(new Runnable() {
                @Override
                public void run() {
                    try{
                        String con = et_contact.getText().toString().trim();
                        // Only the contact property is set on the DTO; name and number travel
                        // together in that one string.
                        EmployerDto employerDto = new EmployerDto();
                        // 联系人与电话以 ":" 拼接保存
                        contact =con+":"+contact_tel;
                        employerDto.setContact(contact);
                        // The update targets the logged-in user's employer record. Any exception,
                        // not only a network failure, ends in MSG_NETWORK_ERROR.
                        JanitorServices.getEmployerService().update(ApplicationContext.getCurrentUser().getId(),employerDto);
                        handler.sendEmptyMessage(MSG_SUCCESS);
                    }catch (Exception e){
                        e.printStackTrace();
                        handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                    }
                }
            });
        }
    }

    /**
     * Returns the field texts, untrimmed, under the CompanyInfoActivity.CONTACT keys with result
     * code 1, so the caller gets the new values without reloading.
     */
    private void onSuccess () {
        Intent intent = new Intent();
        intent.putExtra(CompanyInfoActivity.CONTACT[0],et_contact.getText().toString());
        intent.putExtra(CompanyInfoActivity.CONTACT[1],et_mobile.getText().toString());
        this.setResult(1,intent);
        finish();
        toast("更新成功");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages so a late result from the background task does not run onSuccess
        // after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
