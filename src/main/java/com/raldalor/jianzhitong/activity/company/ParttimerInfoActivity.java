/*
 * Shows one part-timer's profile and lets the company follow them, unfollow them or push a job to
 * them. The id is read once in onCreate. loadData then fetches the profile on a background thread,
 * and a handler message passes it to the view. Follow and unfollow also run in the background; on
 * success the handler shows a toast and calls loadData again, so the view shows the updated state.
 * A failure in any of the three calls produces the same network-error toast.
 */
package com.raldalor.jianzhitong.activity.company;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseEnActivity;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.model.dataobject.Parttimer;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.view.main.company.ParttimerInfoView;

/**
 * Profile of one part-timer, chosen by the int extra under ARG_PARTTIMER_ID_INT (newer callers send a
 * long "ID"). It offers follow, unfollow and push-job actions.
 */
public class ParttimerInfoActivity extends BaseEnActivity {

  /**
   * Callers pass the id under this key, and push-job forwards the same id to SelectPushJobActivity
   * under it.
   */
  public static final String ARG_PARTTIMER_ID_INT = "parttimerId";

  /**
   * Message codes posted by the three background calls; each is handled in ParttimerInfoHandler.
   */
  private static final int MSG_NETWORK_ERROR = 1;
  private static final int MSG_DATA_RETREIVED = 2;
  private static final int MSG_FOLLOW_SUCCESS = 3;
  private static final int MSG_UNFOLLOW_SUCCESS = 4;

  /**
   * Each instance owns its handler, bound to that instance in onCreate.
   */
  private ParttimerInfoHandler handler;

  private ParttimerInfoView parttimerInfoView;
  /**
   * Written by the loader thread and read on the main thread only after MSG_DATA_RETREIVED
   * arrives; it is null until the first load succeeds.
   */
  private Parttimer parttimer;
  private int parttimerId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // An "ID" extra takes priority over ARG_PARTTIMER_ID_INT; the long is narrowed to int, so only
    // its low 32 bits are kept.
    parttimerId = getIntent().getExtras().containsKey("ID") ? (int) getIntent().getExtras().getLong("ID")
        : getIntent().getExtras().getInt(ARG_PARTTIMER_ID_INT);

    handler = new ParttimerInfoHandler(this);
    parttimerInfoView = new ParttimerInfoView(this);

    setContentView(parttimerInfoView.getView());

    init();
    loadData();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Result code 1 is set on both back paths, the key and the on-screen back button, so the
      // caller sees the same result either way.
      setResult(1);
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onDestroy() {
    // Drops pending messages so no toast or view update runs after the screen is destroyed.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  private void init() {

    parttimerInfoView.setPushJobListener(new ParttimerInfoView.OnPushJobListener() {

      @Override
      public void onPushJob() {
        Bundle args = new Bundle();
        // The target screen receives the id under the same key that this screen reads.
        args.putInt(ARG_PARTTIMER_ID_INT, parttimerId);
        forward(SelectPushJobActivity.class, args);
      }
    });
    parttimerInfoView.setBackListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setResult(1);
        finish();
      }
    });
    parttimerInfoView.setFollowListener(new ParttimerInfoView.OnFollowListener() {

      @Override
      public void onFollow() {
        doFollow();
      }
    });
    parttimerInfoView.setUnFollowListener(new ParttimerInfoView.OnUnFollowListener() {

      @Override
      public void onUnFollow() {
        doUnFollow();
      }
    });

  }

  private void loadData() {
    ApplicationContext.asyncWork(new Runnable() {
      @Override
      public void run() {
        try {
          parttimer = Services.getParttimerService().getParttimerInfo(parttimerId);
          handler.sendEmptyMessage(MSG_DATA_RETREIVED);
        } catch (Exception e) {
          // A failed load leaves parttimer and the view as they were.
          handler.sendEmptyMessage(MSG_NETWORK_ERROR);
        }

      }
    });
  }

  private void onDataRetreived() {
    parttimerInfoView.setData(parttimer);
  }

  private void doFollow() {
    ApplicationContext.asyncWork(new Runnable() {
      @Override
      public void run() {
        try {
          Services.getUserService().follow(parttimerId);
          handler.sendEmptyMessage(MSG_FOLLOW_SUCCESS);
        } catch (Exception e) {
          handler.sendEmptyMessage(MSG_NETWORK_ERROR);
        }

      }
    });
  }

  private void doUnFollow() {
    ApplicationContext.asyncWork(new Runnable() {
      @Override
      public void run() {
        try {
          Services.getUserService().unFollow(parttimerId);
          handler.sendEmptyMessage(MSG_UNFOLLOW_SUCCESS);
        } catch (Exception e) {
          handler.sendEmptyMessage(MSG_NETWORK_ERROR);
        }
      }
    });
  }

  private static class ParttimerInfoHandler extends BaseHandler<ParttimerInfoActivity> {

    protected ParttimerInfoHandler(ParttimerInfoActivity activity) {
      super(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      ParttimerInfoActivity activity = getActivity();
      if (activity != null) {
        if (msg.what == MSG_NETWORK_ERROR) {
          activity.toast(R.string.network_error);
        } else if (msg.what == MSG_DATA_RETREIVED) {
          activity.onDataRetreived();
        } else if (msg.what == MSG_FOLLOW_SUCCESS) {
          activity.toast(R.string.collect_success);
          activity.loadData();
        } else if (msg.what == MSG_UNFOLLOW_SUCCESS) {
          activity.toast(R.string.cancel_collect);
          activity.loadData();
        }
      }
    }
  }

}
