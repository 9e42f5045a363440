/*
 * Shows the applicants for one job in four tabs by application state and opens an applicant's
 * detail screen on tap. Each onStart calls loadData, which fetches the job's applications in the
 * background. onGetJobApplicationSuccess sorts the applicants' user ids into tagOneIds to
 * tagFourIds, fills the two id maps, and calls the showTagXData method for the selected tab, which
 * fetches part-timer and user records for that tab's ids. Every background result comes back
 * through CheckApplyHandler on the main thread, and the matching onTagXSuccess draws the list only
 * if its tab is still selected. All four tabs share one ListView and one ParttimerAdapter.
 */
package com.raldalor.jianzhitong.activity.company;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.view.adapter.ParttimerAdapter;
import com.raldalor.jianzhitong.view.main.company.CheckApplyView;
import com.raldalor.service.job.vo.JobApplicationVo;
import com.raldalor.service.user.vo.ParttimerInfo;
import com.raldalor.service.user.vo.UserVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看报名 界面
 *
 */
public class CheckApplyActivity extends BaseUserActivity {

    /**
     * Intent extra keys callers use to pass the job id and job name; onCreate reads both from the
     * extras.
     */
    public static final String ARG_JOB_ID = "jobId";
    public static final String ARG_JOB_Name = "jobName";

    /**
     * Codes that background tasks post to CheckApplyHandler; MSG_GET_TAG_ONE to MSG_GET_TAG_FOUR
     * each mean that one tab's records have loaded.
     */
    private static final int MSG_GET_JOB_APPLICATION_SUCCESS = 1;
    private static final int MSG_NETWORK_ERROR = 2;
    private static final int MSG_GET_TAG_ONE = 3;
    private static final int MSG_GET_TAG_TWO = 4;
    private static final int MSG_GET_TAG_THREE = 5;
    private static final int MSG_GET_TAG_FOUR = 6;

    private CheckApplyHandler handler;

    // 作业名字
    private String jobName;

    // 作业ID
    private long jobId;

    // 界面控件
    private CheckApplyView checkApplyView;

    // 列表控件
    private ListView listView;

    /**
     * Created by the first tab whose data arrives and reused after that; later tabs swap their
     * lists in through refreshData.
     */
    private ParttimerAdapter adapter;


    // 工作申请列表
    private List<JobApplicationVo> jobApplicationVoList;

    // 申请中的工人
    private List<ParttimerInfo> tagOneParttimerList = new ArrayList<>();

    /**
     * User records for tab one, reordered by sortUserList to line up with tagOneParttimerList;
     * each of the other tabs keeps the same kind of pair for its own state.
     */
    private List<UserVo> tagOneUserList = new ArrayList<>();

    private List<ParttimerInfo> tagTwoParttimerList = new ArrayList<>();

    private List<UserVo> tagTwoUserList = new ArrayList<>();

    private List<ParttimerInfo> tagThreeParttimerList = new ArrayList<>();

    private List<UserVo> tagThreeUserList = new ArrayList<>();

    private List<ParttimerInfo> tagFourParttimerList = new ArrayList<>();

    private List<UserVo> tagFourUserList = new ArrayList<>();

    // 申请状态为录用或者待录用的uid
    private List<Long> tagOneIds = new ArrayList<>();

    /**
     * User ids for tab two (state 3), tab three (state 4) and tab four (state 5); rebuilt on every
     * load.
     */
    private List<Long> tagTwoIds = new ArrayList<>();

    private List<Long> tagThreeIds = new ArrayList<>();

    private List<Long> tagFourIds = new ArrayList<>();

    // key: 用户id, value : 申请id
    private Map<Long, Long> idAndUserMap = new HashMap<>();

    // key: 申请id, value : 申请状态
    private Map<Long, Integer> stateAndIdMap = new HashMap<>();

    // 当前所选菜单id 用于更新菜单 标志位
    private int currentId = R.id.tv_tag1;

    /**
     * Position of the selected tab, 0 to 3, kept in step with currentId. It picks which tab to
     * fetch after a reload and lets a tab's result be dropped once that tab is no longer shown.
     */
    private int index = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An exception while reading the extras or building the view is only logged, and onCreate
        // returns early.
        try {
           jobId = this.getIntent().getExtras().getLong(ARG_JOB_ID);
           jobName = this.getIntent().getExtras().getString(ARG_JOB_Name);
            // The handler is created before any background work, because onStart posts to it right
            // after onCreate.
            handler = new CheckApplyHandler(this);
            checkApplyView = new CheckApplyView(this);
            this.setContentView(checkApplyView.getView());
            initListener();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener () {
        listView = checkApplyView.getListView();
        // 返回
        checkApplyView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 菜单点击
        checkApplyView.setTagClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab already shown does nothing. Otherwise the highlight, currentId
                // and index are switched before the fetch, so the incoming result passes its index
                // check.
                if (v.getId() != currentId) {
                    switch (v.getId()) {
                        case R.id.tv_tag1:
                            checkApplyView.changeTag(0);
                            currentId = R.id.tv_tag1;
                            index = 0;
                            showTagOneData();
                            break;
                        case R.id.tv_tag2:
                            checkApplyView.changeTag(1);
                            currentId = R.id.tv_tag2;
                            index = 1;
                            showTagTwoData();
                            break;
                        case R.id.tv_tag3:
                            checkApplyView.changeTag(2);
                            currentId = R.id.tv_tag3;
                            index = 2;
                            showTagThreeData();
                            break;
                        case R.id.tv_tag4:
                            checkApplyView.changeTag(3);
                            currentId = R.id.tv_tag4;
                            index = 3;
                            showTagFourData();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Runs on every onStart, so returning from the detail screen reloads the applications and the
     * tabs reflect any state change made there.
     */
    private void loadData() {
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    jobApplicationVoList = JanitorServices.getJobApplicationService().getByJobId(jobId);
                    handler.sendEmptyMessage(MSG_GET_JOB_APPLICATION_SUCCESS);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        });

    }

    /**
     * Runs on the main thread after loadData succeeds. It rebuilds the four id lists from
     * jobApplicationVoList, then fetches data for the selected tab.
     */
    private void onGetJobApplicationSuccess() {
        // 每次重新加载时清空之前的分组，避免重复
        tagOneIds.clear();
        tagTwoIds.clear();
        tagThreeIds.clear();
        tagFourIds.clear();

        // A null or empty result also clears the list, then returns.
        if (jobApplicationVoList == null || jobApplicationVoList.size() == 0) {
            listView.setAdapter(null);
            return;
        }

        // Both maps get an entry for every application, including states outside 1 to 5 that go
        // into no tab.
        for (JobApplicationVo applicationVo : jobApplicationVoList) {
            int state = applicationVo.getState();
            stateAndIdMap.put(applicationVo.getId(), state);
            // If one user has several applications for this job, the last one in the list wins.
            idAndUserMap.put(applicationVo.getUserId(), applicationVo.getId());
            // 将uid添加到指定状态的list 中
            switch (state) {

                // States 1 and 2 share tab one, and 3, 4 and 5 each have a tab of their own. For
                // example, states [1, 2, 3, 5] give tagOneIds two ids, tagTwoIds one, tagThreeIds
                // none and tagFourIds one.
                case 1: //新申请
                    tagOneIds.add(applicationVo.getUserId());
                    break;

                case 2: // 已录用
                    tagOneIds.add(applicationVo.getUserId());
                    break;

                case 3://已付款
                    tagTwoIds.add(applicationVo.getUserId());
                    break;

                case 4://已评价
                    tagThreeIds.add(applicationVo.getUserId());
                    break;

                case 5:
                    tagFourIds.add(applicationVo.getUserId());
                    break;
            }
        }

        //显示当前所选菜单的数据
        switch (index) {
            case 0:
                showTagOneData();
                break;
            case 1:
                showTagTwoData();
                break;
            case 2:
                showTagThreeData();
                break;
            case 3:
                showTagFourData();
                break;

        }
    }

    /**
     * 显示待录用数据
     */
    private void showTagOneData() {
        // An empty tab clears the list at once, without a request.
        if (tagOneIds == null || tagOneIds.size() == 0) {
            //没有数据清空listview
            listView.setAdapter(null);
            return;
        }
        // The background task works on a copy, so a reload that clears tagOneIds in the meantime
        // does not change the ids being queried.
        final List<Long> ids = new ArrayList<>(tagOneIds);
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    //根据uid获取信息
                    tagOneParttimerList = JanitorServices.getParttimerService().getByIds(ids);
                    tagOneUserList = JanitorServices.getUserService().getByIds(ids);
                    handler.sendEmptyMessage(MSG_GET_TAG_ONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        });
    }

    private void onTagOneSuccess() {
        // A result that arrives after the user has switched tabs is dropped, and the list keeps
        // the other tab's data.
        if (index != 0) {
            return;
        }
        //按照兼职信息列表的顺序排列用户列表
        tagOneUserList = sortUserList(tagOneUserList, tagOneParttimerList);
        if (adapter == null) {
            adapter = new ParttimerAdapter(this, tagOneParttimerList, tagOneUserList);
        } else {
            //刷新数据
            adapter.refreshData(tagOneParttimerList, tagOneUserList);
        }
        listView.setAdapter(adapter);

        // The new click listener replaces the previous tab's, so a tapped position indexes into
        // the list of the tab now shown.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ParttimerInfo parttimerInfo = tagOneParttimerList.get(position);
                // The part-timer id serves as the user id: it is both the "ID" extra and the key
                // into idAndUserMap.
                Long userId = parttimerInfo.getId();
                Long jobApplicationId = idAndUserMap.get(userId);
                Bundle bundle = new Bundle();
                //兼职信息id
                bundle.putLong("ID",userId);
                //工作申请id
                bundle.putLong("jobApplicationId", jobApplicationId);
                //工作名
                bundle.putString("jobName", jobName);
                // "source" tells the detail screen which state it was opened from: 2 for a new
                // application, 3 for a hired one. Tabs two to four pass 4, 5 and 6.
                int state = stateAndIdMap.get(jobApplicationId); //申请状态
                if (state == 1) {//新申请
                 bundle.putInt("source", 2);
                } else if (state == 2) {//已录用
                 bundle.putInt("source", 3);
                }

                //跳转
                forward(ParttimerInfoActivity.class, bundle);
            }
        });
    }

    /**
     * Same flow as showTagOneData, for the state-3 applicants in tagTwoIds.
     */
    private void showTagTwoData() {
        if (tagTwoIds == null || tagTwoIds.size() == 0) {
            listView.setAdapter(null);
            return;
        }
        final List<Long> ids = new ArrayList<>(tagTwoIds);
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    tagTwoParttimerList = JanitorServices.getParttimerService().getByIds(ids);
                    tagTwoUserList = JanitorServices.getUserService().getByIds(ids);
                    handler.sendEmptyMessage(MSG_GET_TAG_TWO);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * Unlike tab one, this tab passes no job name, and its source is always 4.
     */
    private void onTagTwoSuccess() {
        if (index != 1) {
            return;
        }
        tagTwoUserList = sortUserList(tagTwoUserList, tagTwoParttimerList);
        if (adapter == null) {
            adapter = new ParttimerAdapter(this, tagTwoParttimerList, tagTwoUserList);
        } else {
            adapter.refreshData(tagTwoParttimerList, tagTwoUserList);
        }
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ParttimerInfo userInfo = tagTwoParttimerList.get(position);
                Long userId = userInfo.getId();
                Long jobApplicationId = idAndUserMap.get(userId);

                Bundle bundle = new Bundle();
                bundle.putLong("ID", userInfo.getId());
                bundle.putLong("jobApplicationId", jobApplicationId);
                bundle.putInt("source", 4);
                forward(ParttimerInfoActivity.class, bundle);
            }
        });
    }

    /**
     * Same flow as showTagOneData, for the state-4 applicants in tagThreeIds.
     */
    private void showTagThreeData() {
        if (tagThreeIds == null || tagThreeIds.size() == 0) {
            listView.setAdapter(null);
            return;
        }
        final List<Long> ids = new ArrayList<>(tagThreeIds);
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    tagThreeParttimerList = JanitorServices.getParttimerService().getByIds(ids);
                    tagThreeUserList = JanitorServices.getUserService().getByIds(ids);
                    handler.sendEmptyMessage(MSG_GET_TAG_THREE);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * Drops the result unless tab three is shown; a tap opens the detail screen with source 5.
     */
    private void onTagThreeSuccess() {
        if (index != 2) {
            return;
        }
        tagThreeUserList = sortUserList(tagThreeUserList, tagThreeParttimerList);
        if (adapter == null) {
            adapter = new ParttimerAdapter(this, tagThreeParttimerList, tagThreeUserList);
        } else {
            adapter.refreshData(tagThreeParttimerList, tagThreeUserList);
        }
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ParttimerInfo userInfo = tagThreeParttimerList.get(position);
                Long userId = userInfo.getId();
                Long jobApplicationId = idAndUserMap.get(userId);
                Bundle bundle = new Bundle();
                bundle.putLong("ID",userInfo.getId());
                bundle.putLong("jobApplicationId", jobApplicationId);
                bundle.putInt("source", 5);
                forward(ParttimerInfoActivity.class, bundle);
            }
        });
    }

    /**
     * Same flow as showTagOneData, for the state-5 applicants in tagFourIds.
     */
    private void showTagFourData() {
        if (tagFourIds == null || tagFourIds.size() == 0) {
            listView.setAdapter(null);
            return;
        }
        final List<Long> ids = new ArrayList<>(tagFourIds);
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    tagFourParttimerList = JanitorServices.getParttimerService().getByIds(ids);
                    tagFourUserList = JanitorServices.getUserService().getByIds(ids);
                    handler.sendEmptyMessage(MSG_GET_TAG_FOUR);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * Drops the result unless tab four is shown; a tap opens the detail screen with source 6.
     */
    private void onTagFourSuccess() {
        if (index != 3) {
            return;
        }

        tagFourUserList = sortUserList(tagFourUserList, tagFourParttimerList);
        if (adapter == null) {
            adapter = new ParttimerAdapter(this, tagFourParttimerList, tagFourUserList);
        } else {
            adapter.refreshData(tagFourParttimerList, tagFourUserList);
        }
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ParttimerInfo userInfo = tagFourParttimerList.get(position);
                Long userId = userInfo.getId();
                Long jobApplicationId = idAndUserMap.get(userId);
                Bundle bundle = new Bundle();
                bundle.putLong("ID",userInfo.getId());
                bundle.putLong("jobApplicationId", jobApplicationId);
                bundle.putInt("source", 6);
                forward(ParttimerInfoActivity.class, bundle);
            }
        });
    }

    /**
     * Builds a new list of users in the order of infoList by matching ids, scanning userList once
     * for each info entry. Users with no matching info are left out, and an info entry with no
     * matching user adds nothing, so the two lists can differ in length. For example, info ids [7,
     * 3] and user ids [3, 7, 9] give users [7, 3].
     */
    private List<UserVo> sortUserList(List<UserVo> userList, List<ParttimerInfo> infoList) {

        List<UserVo> temp = new ArrayList<>();
        for (ParttimerInfo info : infoList) {
            Long infoId = info.getId();
            for (UserVo userVo : userList) {
                if (infoId.equals(userVo.getId())) {
                    temp.add(userVo);
                }
            }
        }
        return temp;
    }

    @Override
    protected void onStart() {
        // Loading here rather than in onCreate makes the list refresh each time the screen comes
        // back into view.
        loadData();
        super.onStart();
    }

    /**
     * Being static, it holds no implicit reference to the activity; it reaches the activity only
     * through getActivity() and ignores messages once that returns null.
     */
    private static class CheckApplyHandler extends BaseHandler<CheckApplyActivity> {
        protected CheckApplyHandler(CheckApplyActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CheckApplyActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (msg.what == MSG_GET_JOB_APPLICATION_SUCCESS) {
                activity.onGetJobApplicationSuccess();

            } else if (msg.what == MSG_GET_TAG_ONE) {
                activity.onTagOneSuccess();

            } else if (msg.what == MSG_GET_TAG_TWO) {
                activity.onTagTwoSuccess();

            } else if (msg.what == MSG_GET_TAG_THREE) {
                activity.onTagThreeSuccess();
            } else if (msg.what == MSG_GET_TAG_FOUR) {
                activity.onTagFourSuccess();
            }else if (msg.what == MSG_NETWORK_ERROR) {
                // The application load and all four tab fetches report failure with this same
                // message, so any failed request shows this toast.
                Toast.makeText(activity, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears pending messages so no result is handled after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
