/*
 * Posts a comment on the job whose id comes from the intent. The comment button reads the typed
 * text, rejects empty input with a toast, and sends the text in the background. The result goes to
 * JobCommentHandler, which shows a toast and closes the screen on success.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.view.main.parttimer.JobCommentView;

public class JobCommentActivity extends BaseUserActivity {
    private JobCommentView jobCommentView;
    private JobCommentHandler handler;

    /**
     * Filled from a long extra; a missing key gives 0.
     */
    private Long jobId;
    private static final int MSG_COMMENT_SUCCESS = 0x1;
    private static final int MSG_FAILURE = 0x2;

    public final static String JOBID = "jobId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new JobCommentHandler(this);
        jobCommentView = new JobCommentView(this);

        jobId = getIntent().getExtras().getLong(JOBID);
        setContentView(jobCommentView.getView());

        initListener();
    }

    private void initListener() {

        jobCommentView.setCommentListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postComment();
            }
        });
        jobCommentView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JobCommentActivity.this.finish();
            }
        });
    }

    private void postComment() {
        // Read on the calling thread before the background work starts; it is final so the
        // Runnable can capture it.
        final String content = jobCommentView.getComment();
        // TextUtils.isEmpty catches null and "", but text made only of spaces is still posted.
        if (TextUtils.isEmpty(content)) {
            toast("说几句吧~");
        } else {
            ApplicationContext.asyncWork(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Posts as the current user; any exception becomes MSG_FAILURE, so every
                        // attempt ends in exactly one toast.
                        JanitorServices.getJobCommentService().postComment(ApplicationContext.getCurrentUser().getId(), jobId, content);
                        handler.sendEmptyMessage(MSG_COMMENT_SUCCESS);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(MSG_FAILURE);
                    }
                }
            });
        }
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
     * A non-static inner class, so toast reaches the enclosing activity directly; finish is called
     * only when getActivity gives a non-null activity.
     */
    private class JobCommentHandler extends BaseHandler<JobCommentActivity> {

        protected JobCommentHandler(JobCommentActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            JobCommentActivity activity = (JobCommentActivity) getActivity();
            if (activity != null) {
                if (msg.what == MSG_COMMENT_SUCCESS) {
                    toast("评论成功");
                    activity.finish();
                } else if (msg.what == MSG_FAILURE){
                    // The screen and the typed text stay in place after a failure, so the user can
                    // tap comment again.
                    toast("评论失败");
                }
            }
        }
    }

}
