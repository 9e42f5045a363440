/*
 * Lists the jobs the company has published, in pages of limit items, with pull-to-refresh and
 * load-more. loadData fetches page 0 in the background and replaces historyList; the handler then
 * calls onDataRetreived, which resets the page counter and rebuilds the screen through init,
 * showing either the list or an empty-state view. loadMoreData fetches page currentPage + 1; the
 * handler appends those items to historyList before onMoreDataRetreived advances the counter and
 * passes the list to the view. A failure only shows a network-error toast.
 */
package com.raldalor.jianzhitong.activity.company;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseEnActivity;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.parttimer.JobInfoActivity;
import com.raldalor.jianzhitong.model.dataobject.Job;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.main.common.NoContentView;
import com.raldalor.jianzhitong.view.main.company.PublishHistoryView;

import java.util.ArrayList;
import java.util.List;

public class PublishHistoryActivity extends BaseEnActivity {

  private static final int MSG_NETWORK_ERROR = 1;
  private static final int MSG_MORE_DATA_RETREIVED = 2;
  private static final int MSG_DATA_RETREIVED = 3;
  /**
   * Page size for both the first load and each further page.
   */
  private static final int limit = 30;

  private PublishHistoryView publishHistoryView;
  private NoContentView noContentView;
  private PublishHistoryHandler handler;

  /**
   * Shared by the loader threads, the handler and the click listener: a refresh replaces it,
   * load-more appends to it, and item clicks index into it.
   */
  private List<Job> historyList = new ArrayList<Job>();
  /**
   * Zero-based index of the last page loaded. After a refresh it is 0, so the next load-more
   * requests page 1; once that page arrives it becomes 1.
   */
  private int currentPage = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    publishHistoryView = new PublishHistoryView(this);
    handler = new PublishHistoryHandler(this);
    
    setContentView(publishHistoryView.getView());
    loadData();
  }

  @Override
  protected void onDestroy() {
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Runs after every refresh, not only once, so the listeners are set again each time.
   */
  private void init() {
    bindTop(getResources().getString(R.string.history_publish));
    LinearLayout contentLayout = publishHistoryView.getContentLayout();
    // A null or empty result replaces the content with a no-publish hint; no refresh or click
    // listeners are attached in that case.
    if (historyList != null && historyList.size() != 0) {
      publishHistoryView.loadData(historyList);
      publishHistoryView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
        @Override
        public void onRefresh() {
          loadData();
        }

        @Override
        public void onLoadMore() {
          loadMoreData();
        }
      });

      publishHistoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // Positions are offset by one from list indices: position 1 opens historyList element 0.
          Job job = historyList.get(position - 1);
          Bundle args = new Bundle();
          // Passes action 1 and the job's id, as a long under "jobId", to JobInfoActivity.
          args.putInt("action", 1);
          args.putLong("jobId", job.getId());
          forward(JobInfoActivity.class, args);
        }
      });
    } else {
      contentLayout.removeAllViews();
      noContentView = new NoContentView(context, context.getResources().getString(
          R.string.no_publish_hint), contentLayout);
      contentLayout.addView(noContentView);
    }
  }

  private void loadData() {
    // 调取data
    ApplicationContext.asyncWork(new Runnable() {

      @Override
      public void run() {
        try {
          // Always asks for page 0, so a refresh discards every page loaded earlier.
          historyList = Services.getJobService().getPublishedJobs(true, true, false, 0, limit);
          handler.sendEmptyMessage(MSG_DATA_RETREIVED);
        } catch (Exception e) {
          handler.sendEmptyMessage(MSG_NETWORK_ERROR);
        }
      }
    });
  }

  private void onDataRetreived() {
    currentPage = 0;
    init();
  }

  private void loadMoreData() {
    ApplicationContext.asyncWork(new Runnable() {

      @Override
      public void run() {
        try {
          List<Job> newItems = Services.getJobService().getPublishedJobs(true, true, false, currentPage + 1,
              limit);
          // The new items are copied into a fresh list and handed to the handler, which appends
          // them on its side.
          handler.obtainMessage(MSG_MORE_DATA_RETREIVED, new ArrayList<Job>(newItems)).sendToTarget();
        } catch (Exception e) {
          handler.sendEmptyMessage(MSG_NETWORK_ERROR);
        }
      }
    });
  }

  private void onMoreDataRetreived() {
    // Advanced only after a page arrives, so a failed load-more asks for the same page next time.
    currentPage += 1;
    publishHistoryView.loadMoreData(historyList);
  }

  private static class PublishHistoryHandler extends BaseHandler<PublishHistoryActivity> {

    protected PublishHistoryHandler(PublishHistoryActivity activity) {
      super(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      PublishHistoryActivity activity = getActivity();
      if (activity != null) {
        if (msg.what == MSG_NETWORK_ERROR) {
          activity.toast(R.string.network_error);
        } else if (msg.what == MSG_DATA_RETREIVED) {
          activity.onDataRetreived();
        } else if (msg.what == MSG_MORE_DATA_RETREIVED) {
          // Appended before onMoreDataRetreived runs, so the view receives the full list including
          // the new page.
          activity.historyList.addAll((List<Job>) msg.obj);
          activity.onMoreDataRetreived();
        }
      }
    }
  }
}
