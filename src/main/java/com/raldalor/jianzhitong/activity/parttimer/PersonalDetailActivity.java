/*
 * Shows a personal employer's profile for the id passed in the intent, using the same chained
 * pattern as the company screen. The first step loads the employer record and the user, the second
 * asks whether the current user follows them, and the third fetches their first page of jobs. Each
 * step stores its result in a field and sends a code to PersonalDetailHandle, which starts the
 * next step. The follow button requests the opposite of isFollow, and isFollow is written only
 * after the server call succeeds. A failure in any step stops the chain, and nothing on screen
 * changes.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.GlobalApplication;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.activity.message.ChatActivity;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.util.ToastUtils;
import com.raldalor.jianzhitong.view.main.parttimer.PersonalDetailView;
import com.raldalor.service.job.dto.JobCriteria;
import com.raldalor.service.job.dto.JobCriteriaItem;
import com.raldalor.service.job.vo.JobInfo;
import com.raldalor.service.user.vo.EmployerInfo;
import com.raldalor.service.user.vo.UserVo;

import java.util.ArrayList;
import java.util.List;

public class PersonalDetailActivity extends BaseUserActivity {
    /**
     * The value is read with getLong, so the caller must put a long under this key.
     */
    public final static String ARG_PERSONAL_ID_INT = "personal";
    private final static int MSG_NETWORK_ERROR = 0x1;
    private final static int MSG_DATA_RETREIVED = 0x2;
    private final static int MSG_FOLLOW_SUCCESS = 0x3;
    private final static int MSG_UNFOLLOW_SUCCESS = 0x4;
    private final static int MSG_GET_FOLLOW_SUCCESS = 0x5;
    private static final int MSG_GET_LIST_SUCCESS = 0x6;

    private PersonalDetailHandle handle;
    private PersonalDetailView personalDetailView;
    private EmployerInfo employerInfo;
    private long personalId ;
    private UserVo user;
    /**
     * Boxed flag that starts at false, is set by the isFollowing query, and is changed only by
     * successful follow or unfollow calls.
     */
    private Boolean isFollow = false;
    private JobCriteria criteria;
    private List<JobInfo> jobInfosList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        personalDetailView = new PersonalDetailView(this);
        handle = new PersonalDetailHandle(this);
        setContentView(personalDetailView.getView());

        // Must be read before initCriteria, which puts personalId into the employer filter.
        personalId = this.getIntent().getExtras().getLong(ARG_PERSONAL_ID_INT);
        initCriteria();
        initListener();
        loadPersonal();
    }

    /**
     * Page 0, at most 10 jobs, with one criteria item whose employer list holds only personalId.
     */
    private void initCriteria() {
        criteria = new JobCriteria();
        criteria.setPage(0);
        criteria.setLimit(10);
        List<JobCriteriaItem> list = new ArrayList<JobCriteriaItem>();
        JobCriteriaItem job = new JobCriteriaItem();
        List<Long> employList = new ArrayList<Long>();
        employList.add(personalId);
        job.setEmployer(employList);
        list.add(job);
        criteria.setCriteriaItems(list);
    }


    private void initListener() {
        personalDetailView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        personalDetailView.setSendMessageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String chatWithYourselfStr = getResources().getString(R.string.cant_chat_with_yourself);
                String toChatUsername = "jianzhitong_" + String.valueOf(personalId);
                // nickname is null if the profile has not loaded yet, and the chat screen is still
                // opened with that null extra.
                String nickname = user != null ? user.getNickName() : null;
                if (toChatUsername.equals(GlobalApplication.getInstance().getUserName())) {
                    ToastUtils.showToast(PersonalDetailActivity.this, chatWithYourselfStr);
                } else {
                    // 进入聊天页面
                    Intent intent = new Intent(PersonalDetailActivity.this, ChatActivity.class);
                    intent.putExtra("userId", toChatUsername);
                    intent.putExtra("nickname", nickname);
                    startActivity(intent);
                }
            }
        });

        personalDetailView.setCollectionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target state is the opposite of isFollow; because isFollow changes only
                // after success, a failed request leaves the button and the flag unchanged.
                changeFollowingStatus(!isFollow);
            }
        });
    }

    /**
     * status true calls follow and false calls unfollow; the flag is updated before the message,
     * so the handler and later taps see the new value.
     */
    private void changeFollowingStatus(final boolean status) {
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    if (status) {
                        JanitorServices.getUserService().follow(ApplicationContext.getCurrentUser().getId(), personalId);
                        isFollow = true;
                        handle.sendEmptyMessage(MSG_FOLLOW_SUCCESS);
                    } else {
                        JanitorServices.getUserService().unfollow(ApplicationContext.getCurrentUser().getId(), personalId);
                        isFollow = false;
                        handle.sendEmptyMessage(MSG_UNFOLLOW_SUCCESS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handle.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        });
    }

    private void loadPersonal() {
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    // If either lookup throws, MSG_NETWORK_ERROR is sent and the screen stays
                    // empty.
                    employerInfo = JanitorServices.getEmployerService().getById(personalId);
                    user = JanitorServices.getUserService().getById(personalId);
                    handle.sendEmptyMessage(MSG_DATA_RETREIVED);
                } catch (Exception e) {
                    e.printStackTrace();
                    handle.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * Second step: fills the view with the employer and user, then queries the follow state in the
     * background.
     */
    private void onDataRetreived() {
        personalDetailView.setData(employerInfo, user);
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    isFollow = JanitorServices.getUserService().isFollowing(ApplicationContext.getCurrentUser().getId(), personalId);
                    handle.sendEmptyMessage(MSG_GET_FOLLOW_SUCCESS);
                } catch (Exception e) {
                    e.printStackTrace();
                    handle.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * Third step: shows the follow state first, then fetches the jobs with the criteria built in
     * onCreate.
     */
    private void loadList() {
        personalDetailView.setFollowing(isFollow);
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    jobInfosList = JanitorServices.getJobService().getByCriteria(criteria);
                    handle.sendEmptyMessage(MSG_GET_LIST_SUCCESS);
                } catch (Exception e) {
                    e.printStackTrace();
                    handle.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * Last step of the chain; it hands the fetched jobs to the view.
     */
    private void setListData() {
        personalDetailView.setListData(jobInfosList);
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
     * A static nested class, so it reaches the activity only through getActivity and skips every
     * message when that gives null.
     */
    private static class PersonalDetailHandle extends BaseHandler<PersonalDetailActivity> {

        public PersonalDetailHandle(PersonalDetailActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PersonalDetailActivity activity = getActivity();
            if (activity != null) {
                if (msg.what == MSG_DATA_RETREIVED) {
                    activity.onDataRetreived();
                } else if (msg.what == MSG_FOLLOW_SUCCESS) {
                    activity.personalDetailView.setFollowing(true);
                    activity.toast(R.string.follow_success);
                } else if (msg.what == MSG_UNFOLLOW_SUCCESS) {
                    activity.personalDetailView.setFollowing(false);
                    activity.toast(R.string.cancel_follow);
                } else if (msg.what == MSG_GET_FOLLOW_SUCCESS) {
                    activity.loadList();
                } else if (msg.what == MSG_GET_LIST_SUCCESS) {
                    activity.setListData();
                } else if (msg.what == MSG_NETWORK_ERROR) {
                }
            }
        }
    }
}
