/*
 * Shows one employer's profile, credit score, follow state and job list, and lets the user follow
 * or unfollow the employer or open a chat with it. The employer id comes from the launching
 * intent. Loading runs as a chain of background tasks, each posting a message to
 * CompanyInfoHandler, which updates the view on the main thread and starts the next step: company
 * data, then follow status, then the first page of jobs. Fields such as company, user, credit,
 * isFollow and jobList are written on worker threads and read on the main thread only after the
 * matching message arrives. A failed step shows a network-error toast and stops the chain.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.GlobalApplication;
import com.raldalor.jianzhitong.PreferenceManage;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.activity.common.LoginActivity;
import com.raldalor.jianzhitong.activity.message.ChatActivity;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.util.ToastUtils;
import com.raldalor.jianzhitong.view.main.parttimer.CompanyDetailView;
import com.raldalor.service.job.dto.JobCriteria;
import com.raldalor.service.job.dto.JobCriteriaItem;
import com.raldalor.service.job.vo.JobInfo;
import com.raldalor.service.user.vo.CompanyVo;
import com.raldalor.service.user.vo.EmployerInfo;
import com.raldalor.service.user.vo.UserVo;

import java.util.ArrayList;
import java.util.List;

public class CompanyDetailActivity extends BaseUserActivity {
    private CompanyDetailView companyDetailView;
    private CompanyInfoHandler handler;
    /**
     * Message codes posted by the background tasks; each value selects one branch in
     * CompanyInfoHandler.handleMessage.
     */
    private static final int MSG_NETWORK_ERROR = 0x1;
    private static final int MSG_DATA_RETREIVED = 0x2;
    private static final int MSG_FOLLOW_SUCCESS = 0x3;
    private static final int MSG_UNFOLLOW_SUCCESS = 0x4;
    private static final int MSG_GET_FOLLOW_SUCCESS = 0x5;
    private static final int MSG_GET_LIST_SUCCESS = 0x6;
    public static final String ARG_COMPANY_ID_INT = "companyId";
    private CompanyVo company;
    private long companyId;
    private int credit;
    /**
     * Set from the server once company data loads, flipped before each follow or unfollow request
     * is sent, and restored by that request's failure path.
     */
    private Boolean isFollow = false;
    private UserVo user;
    private List<JobInfo> jobList;
    private JobCriteria criteria;
    /**
     * Read from preferences at creation; the follow listeners treat 0 as not logged in.
     */
    private int role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        role = PreferenceManage.getRole();
        handler = new CompanyInfoHandler(this);
        companyDetailView = new CompanyDetailView(this);
        setContentView(companyDetailView.getView());

        // Read before initCriteria and loadCompany, both of which use the id; getExtras is used
        // directly, so the launching intent must carry extras.
        companyId = this.getIntent().getExtras().getLong(ARG_COMPANY_ID_INT);

        init();
        initCriteria();
        loadCompany();
    }

    /**
     * Builds the job query used by onFollowSuccess: page 0, up to 10 results, and one criteria
     * item whose employer list holds only companyId, e.g. [42] for company 42.
     */
    private void initCriteria() {
        criteria = new JobCriteria();
        criteria.setPage(0);
        criteria.setLimit(10);
        List<JobCriteriaItem> list = new ArrayList<JobCriteriaItem>();
        JobCriteriaItem job = new JobCriteriaItem();
        List<Long> employList = new ArrayList<Long>();
        employList.add(companyId);
        job.setEmployer(employList);
        list.add(job);
        criteria.setCriteriaItems(list);
    }

    /**
     * On a worker thread, fetches the company record, employer info and user record, all keyed by
     * the same companyId, and takes credit from the employer info. MSG_DATA_RETREIVED starts the
     * next step only when all three calls succeed.
     */
    private void loadCompany() {
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    company = JanitorServices.getEmployerService().getCompany(companyId);
                    EmployerInfo employerInfo = JanitorServices.getEmployerService().getById(companyId);
                    user = JanitorServices.getUserService().getById(companyId);
                    credit = employerInfo.getCredit();
                    handler.sendEmptyMessage(MSG_DATA_RETREIVED);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages so a worker that finishes after the activity is destroyed does
        // not drive the view.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Holds the activity through BaseHandler and reads it back with getActivity; messages that
     * arrive when it returns null are ignored.
     */
    public static class CompanyInfoHandler extends BaseHandler<CompanyDetailActivity> {

        public CompanyInfoHandler(CompanyDetailActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            CompanyDetailActivity activity = getActivity();
            if (activity != null) {
                if (msg.what == MSG_DATA_RETREIVED) {
                    activity.onDataRetreived();
                } else if (msg.what == MSG_FOLLOW_SUCCESS) {
                    // Follow and unfollow results only update the button and toast, because
                    // isFollow was already changed when the request was sent.
                    activity.companyDetailView.setFollowButton(true);
                    activity.toast(R.string.follow_success);
                } else if (msg.what == MSG_UNFOLLOW_SUCCESS) {
                    activity.companyDetailView.setFollowButton(false);
                    activity.toast(R.string.cancel_follow);
                } else if (msg.what == MSG_GET_FOLLOW_SUCCESS) {
                    activity.onFollowSuccess();
                } else if (msg.what == MSG_GET_LIST_SUCCESS) {
                    activity.onFinalSuccess();
                }
                else if (msg.what == MSG_NETWORK_ERROR) {
                    activity.toast(R.string.network_error);
                }
            }
        }
    }

    public void init() {

        companyDetailView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same result code as the hardware back key in onKeyDown, so the caller
                // gets one result for either way of leaving.
                setResult(0x1);
                finish();
            }
        });

        companyDetailView.setFollowListener(new CompanyDetailView.OnFollowListener() {
            @Override
            public void follow() {
                // Role 0 means no login, so the user is sent to LoginActivity instead of making a
                // request that needs the current user's id.
                if (role == 0) {
                    toast(R.string.you_has_not_login);
                    forward(LoginActivity.class);
                } else {
                    // isFollow flips at once, before the request finishes, so a second tap sends
                    // the opposite request; doFollow and doUnFollow set it back if their call
                    // throws.
                    if (isFollow) {
                        doUnFollow();
                        isFollow = false;
                    } else {
                        doFollow();
                        isFollow = true;
                    }
                }
            }
        });

        // Behaves exactly like the follow listener: both choose the request from isFollow, so
        // either button toggles the state.
        companyDetailView.setUnFollowListener(new CompanyDetailView.OnUnFollowListener() {
            @Override
            public void unFollow() {
                if (role == 0) {
                    toast(R.string.you_has_not_login);
                    forward(LoginActivity.class);
                } else {
                    if (isFollow) {
                        doUnFollow();
                        isFollow = false;
                    } else {
                        doFollow();
                        isFollow = true;
                    }
                }
            }
        });

        companyDetailView.setSendMessageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String chatWithYourselfStr = getResources().getString(R.string.cant_chat_with_yourself);
                // The chat id puts a prefix on the employer id, e.g. company 42 becomes
                // jianzhitong_42. It is compared with the logged-in user name to block chatting
                // with oneself.
                String toChatUsername = "jianzhitong_" + String.valueOf(companyId);
                // user is set only after loadCompany succeeds; before that, or after a failure, a
                // tap does nothing.
                if (user == null) {
                    return;
                }
                String nickname = user.getNickName();
                if (toChatUsername.equals(GlobalApplication.getInstance().getUserName())) {
                    ToastUtils.showToast(context, chatWithYourselfStr);
                } else {
                    // 进入聊天页面
                    Intent intent = new Intent(CompanyDetailActivity.this, ChatActivity.class);
                    intent.putExtra("userId", toChatUsername);
                    intent.putExtra("nickname", nickname);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Runs on the main thread after loadCompany. It shows company and credit, then asks the server
     * whether the current user follows this employer and stores the answer in isFollow before
     * posting MSG_GET_FOLLOW_SUCCESS.
     */
    public void onDataRetreived() {
        companyDetailView.setData(company, credit);
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    isFollow = JanitorServices.getUserService().isFollowing(ApplicationContext.getCurrentUser().getId(), companyId);
                    handler.sendEmptyMessage(MSG_GET_FOLLOW_SUCCESS);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        });
    }


    /**
     * Sets the button from the fetched follow state, then loads jobs with the criteria built in
     * initCriteria.
     */
    private void onFollowSuccess() {
        companyDetailView.initCollectButton(isFollow);
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    jobList = JanitorServices.getJobService().getByCriteria(criteria);
                    handler.sendEmptyMessage(MSG_GET_LIST_SUCCESS);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        });
    }

	/**
	 * Last step of the loading chain; hands the list fetched in onFollowSuccess to the view.
	 */
	public void onFinalSuccess() {
		companyDetailView.setJobList(jobList);
	}

    private void doFollow() {
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    JanitorServices.getUserService().follow(ApplicationContext.getCurrentUser().getId(), companyId);
                    handler.sendEmptyMessage(MSG_FOLLOW_SUCCESS);
                } catch (Exception e) {
                    // Reverses the flip made by the follow listener, so isFollow again matches the
                    // server.
                    isFollow = false;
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
                    JanitorServices.getUserService().unfollow(ApplicationContext.getCurrentUser().getId(), companyId);
                    handler.sendEmptyMessage(MSG_UNFOLLOW_SUCCESS);
                } catch (Exception e) {
                    // Same reversal for a failed unfollow.
                    isFollow = true;
                    handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and sets result 0x1, like the on-screen back button; other
        // keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(0x1);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
