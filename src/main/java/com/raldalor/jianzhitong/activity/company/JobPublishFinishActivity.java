/*
 * Final step of publishing a job: it combines the fields gathered on earlier screens, read from
 * the intent extras, with the address, phone, intro, requirement, work dates and work time entered
 * here, and submits them. A publish click disables the button, shows a progress dialog and runs
 * the service call on a background thread. The outcome comes back as a message to the handler. The
 * handler dismisses the dialog and re-enables the button, then either toasts success and moves to
 * the company main screen or toasts a network error.
 */
package com.raldalor.jianzhitong.activity.company;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseEnActivity;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.view.main.company.FinishPublishView;

public class JobPublishFinishActivity extends BaseEnActivity {

  /**
   * Message codes posted from the background publish task to the handler; the handler acts on only
   * these two.
   */
  private static final int MSG_SUCCESS = 1;
  private static final int MSG_FAILURE = 2;

  private FinishPublishView finishPublishView;

  /**
   * Each instance owns its handler, bound to that instance in onCreate. onDestroy clears its
   * pending messages.
   */
  private JobPublishFinishHandler handler;

  private Button btn_publish;
  /**
   * Extras of the launching intent; doPublish reads the earlier-step fields from it, so onCreate
   * must set it before any click can happen.
   */
  private Bundle bundle;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Created before the view and listeners, so it already exists when a publish result is posted.
    handler = new JobPublishFinishHandler(this);

    bundle = this.getIntent().getExtras();

    finishPublishView = new FinishPublishView(this, bundle);

    setContentView(finishPublishView.getView());
    init();

  }

  private void init() {
    btn_publish = finishPublishView.getPublishButton();
    finishPublishView.setBackListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    finishPublishView.setPublishListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        doPublish();
      }
    });
  }

  private void doPublish() {
    // Stays disabled until the handler receives a result, so further taps do not start a second
    // submission while one is running.
    btn_publish.setClickable(false);
    try {
      final String name = bundle.getString("title");
      // A missing int extra reads as 0 and a missing string as null; nothing is checked here, so
      // such values are submitted as they are.
      final int category = bundle.getInt("category");
      final int regionId = bundle.getInt("region");
      final int wage = bundle.getInt("wage");
      final int moneyType = bundle.getInt("moneyType");
      final int limit = bundle.getInt("limit");
      final String contact = bundle.getString("contact");
      final int nature = bundle.getInt("nature");
      final int wageType = bundle.getInt("wageType");

      final String address = finishPublishView.getAddress();
      final String tel = finishPublishView.getTel();
      final String intro = finishPublishView.getIntro();
      final String requirement = finishPublishView.getRequirement();
      final String work_dateString = finishPublishView.getWorkDates();
      final int time = finishPublishView.getWorkTime();

      // The handler dismisses this dialog on either outcome.
      showProgressDialog("正在发布...");

      ApplicationContext.asyncWork(new Runnable() {
        @Override
        public void run() {
          try {
            Services.getJobService().publishJob(name, category, contact, tel, regionId, address,
                nature, wage, moneyType, wageType, time, work_dateString, limit, intro,
                requirement);
            // Posted from the worker thread; the handler, not this thread, updates the dialog,
            // button and screen.
            handler.sendEmptyMessage(MSG_SUCCESS);
          } catch (Exception e) {
            // Any exception from the service call, whatever its cause, is reported to the user as
            // a network error.
            e.printStackTrace();
            handler.sendEmptyMessage(MSG_FAILURE);
          }

        }
      });
    } catch (Exception e) {
      // Reached if reading the inputs or scheduling the work throws; re-enabling the button lets
      // the user try again.
      toast(e.getMessage());
      btn_publish.setClickable(true);
    }

  }

  private static class JobPublishFinishHandler extends BaseHandler<JobPublishFinishActivity> {

    protected JobPublishFinishHandler(JobPublishFinishActivity activity) {
      super(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      // getActivity can return null once the screen is gone, and then the result is dropped.
      JobPublishFinishActivity activity = getActivity();
      if (activity != null) {
        activity.dismissDialog();
        activity.btn_publish.setClickable(true);
        if (msg.what == MSG_SUCCESS) {
          activity.onPublishSuccess();
        } else if (msg.what == MSG_FAILURE) {
          activity.toast(R.string.network_error);
        }
      }
    }
  }

  private void onPublishSuccess() {
    toast(R.string.publish_success);
    forwardAndClose(CompanyMainActivity.class);
  }

  @Override
  protected void onDestroy() {
    // Drops pending results so no toast or navigation runs after the screen is destroyed.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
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
}
