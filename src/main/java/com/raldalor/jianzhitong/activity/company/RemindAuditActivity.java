/*
 * Offers three actions from its view: open the publish notice, apply for audit, or skip. Apply and
 * skip both open RequestAuditActivity and differ only in the boolean "skip" extra, false for apply
 * and true for skip, which is left to that screen to interpret.
 */
package com.raldalor.jianzhitong.activity.company;

import android.os.Bundle;
import android.view.View;

import com.raldalor.jianzhitong.activity.common.BaseActivity;
import com.raldalor.jianzhitong.activity.common.PublishNotice;
import com.raldalor.jianzhitong.view.main.company.RemindAuditView;

public class RemindAuditActivity extends BaseActivity {

  private RemindAuditView remindAuditView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    remindAuditView = new RemindAuditView(this);
    setContentView(remindAuditView.getView());
    init();
  }

  private void init() {
    remindAuditView.setPublishNoticeClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Opens the notice screen on top of this one, without closing it.
        forward(PublishNotice.class);
      }
    });
    remindAuditView.setOnApplyListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Bundle args = new Bundle();
        args.putBoolean("skip", false);
        forward(RequestAuditActivity.class, args);
      }
    });
    remindAuditView.setOnSkipListener(new RemindAuditView.OnSkipListener() {

      @Override
      public void onSkip() {
        Bundle args = new Bundle();
        args.putBoolean("skip", true);
        forward(RequestAuditActivity.class, args);
      }
    });
  }
}
