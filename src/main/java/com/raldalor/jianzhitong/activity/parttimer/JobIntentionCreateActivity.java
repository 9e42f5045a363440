/*
 * Lets the user submit a new job intention. When the view reports a send with an int array, the
 * create button is disabled and the part-timer service is called on a background thread. The
 * outcome comes back as a message to a static handler bound to the activity through BaseHandler.
 * The handler re-enables the button and then either toasts a network error or calls
 * forwardAndClose with UserMainActivity.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.view.main.parttimer.JobIntentionView;

public class JobIntentionCreateActivity extends BaseUserActivity {

    private JobIntentionView publishView; // 视图
    private Button btn_create;

    /**
     * The handler tells results apart by these codes in msg.what, so the two values only need to
     * differ from each other.
     */
    private static final int MSG_NETWORK_ERROR = 1;
    private static final int MSG_UPDATE_SUCCESS = 2;
    private UserFPublishHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new UserFPublishHandler(this);
        publishView = new JobIntentionView(this, true);
        setContentView(publishView.getView());
        initListeners();
    }

    @Override
    protected void onDestroy() {
        // Clears messages still queued on this handler so none of them is handled after the
        // activity has gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initListeners() {
        btn_create = publishView.getCreateButton();
        publishView.setSendListener(new JobIntentionView.OnSendListener() {

            @Override
            public void doPublish(final int[] intention) {
                // Clicks are blocked while the request runs, so repeated presses cannot start
                // duplicate submissions; every message the handler receives restores clickability.
                btn_create.setClickable(false);
                ApplicationContext.asyncWork(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Reads indexes 0 to 3 in order, so the view must hand over at least
                            // four values. Any exception, not only a network failure, is reported
                            // as MSG_NETWORK_ERROR.
                            Services.getParttimerService().addJobIntention(intention[0], intention[1],
                                    intention[2], intention[3]);
                            handler.sendEmptyMessage(MSG_UPDATE_SUCCESS);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                        }
                    }
                });
            }
        });

        publishView.setLookListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardAndClose(UserMainActivity.class);
            }
        });
    }

    private void onUpdateSuccess() {
        toast(R.string.fill_success);
        forwardAndClose(UserMainActivity.class);
    }

    private static class UserFPublishHandler extends BaseHandler<JobIntentionCreateActivity> {

        protected UserFPublishHandler(JobIntentionCreateActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final JobIntentionCreateActivity activity = getActivity();
            if (activity == null)
                return;

            // The button is re-enabled before branching, so it is usable again after either a
            // failure or a success.
            activity.btn_create.setClickable(true);
            if (msg.what == MSG_NETWORK_ERROR) {
                Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
            else if (msg.what == MSG_UPDATE_SUCCESS) {
                activity.onUpdateSuccess();
            }
        }
    }
}
