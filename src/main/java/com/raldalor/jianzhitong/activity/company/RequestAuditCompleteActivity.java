/*
 * Shows the confirmation screen after a successful audit request; its view's back action opens
 * CompanyMainActivity through forwardAndClose instead of simply finishing.
 */
package com.raldalor.jianzhitong.activity.company;

import android.os.Bundle;
import android.view.View;

import com.raldalor.jianzhitong.activity.common.BaseEnActivity;
import com.raldalor.jianzhitong.view.main.company.RequestAduitCompleteView;

public class RequestAuditCompleteActivity extends BaseEnActivity {
    
    private RequestAduitCompleteView requestAuditCompleteView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestAuditCompleteView = new RequestAduitCompleteView(this);
        setContentView(requestAuditCompleteView.getView());
        init();
    }
    
    private void init() {
        requestAuditCompleteView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardAndClose(CompanyMainActivity.class);
            }
        });
    }
}
