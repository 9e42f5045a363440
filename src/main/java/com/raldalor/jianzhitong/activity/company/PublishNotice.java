/*
 * Shows a static publish-notice screen whose only action is going back, by the on-screen button or
 * the back key.
 */
package com.raldalor.jianzhitong.activity.company;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.raldalor.jianzhitong.activity.common.BaseEnActivity;
import com.raldalor.jianzhitong.view.main.company.PublishNoticeView;

public class PublishNotice extends BaseEnActivity {

  private PublishNoticeView publishNoticeView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    publishNoticeView = new PublishNoticeView(this);
    setContentView(publishNoticeView.getView());
    init();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
    }
    // Returning true for every key consumes all key events here; only back has any effect.
    return true;
  }

  private void init() {
    publishNoticeView.setBackListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }
}
