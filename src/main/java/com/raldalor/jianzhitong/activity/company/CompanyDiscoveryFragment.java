/*
 * Shows companies a list of part-timers under three tabs, each with its own fixed search criteria,
 * and supports pull-to-refresh and paging. A tab click, a refresh or showZone sets currentTag and
 * calls loadData. Load-more gestures call loadMoreData. Both run service queries on a background
 * worker and store the results in shared fields, then post a message to the handler. The handler
 * fills the list from those fields and tracks the page counter. initListener and initCriteria must
 * run before the first load, because the worker and the handler read the criteria, views and lists
 * they set up.
 */
package com.raldalor.jianzhitong.activity.company;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseUserFragment;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.view.adapter.ParttimerAdapter;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.main.common.NoContentView;
import com.raldalor.jianzhitong.view.main.company.CompanyDiscoveryFragmentView;
import com.raldalor.service.user.dto.JobIntentionCriteriaItem;
import com.raldalor.service.user.dto.ParttimerCriteria;
import com.raldalor.service.user.dto.ParttimerCriteriaItem;
import com.raldalor.service.user.vo.ParttimerInfo;
import com.raldalor.service.user.vo.UserVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The discovery interface of company
 */
public class CompanyDiscoveryFragment extends BaseUserFragment {
    public static final int TAG_RECOMMEND = 0;
    public static final int TAG_STUDENT = 1;
    public static final int TAG_PRETTY = 2;
    /**
     * Static reference to the most recently created view of this fragment, assigned in
     * onCreateView. getInstance returns null until a view has been created once.
     */
    private static CompanyDiscoveryFragment instance;
    /**
     * Job-count filter value applied only to the TAG_PRETTY criteria.
     */
    private static final int MAX_JOB_COUNT = 0;
    /**
     * Credit filter value applied only to the TAG_RECOMMEND criteria.
     */
    private static final int MAX_CREDIT = 59;
    private static final int MSG_SUCCESS = 0;
    private static final int MSG_MORE_SUCCESS = 1;
    private static final int MSG_FAILURE = 2;
    private static final int MSG_NO_MORE_SUCCESS = 3;
    private CompanyDiscoveryFragmentView companyDiscoveryFragmentView;
    /**
     * currentId and currentTag must name the same tab. The field defaults (recommended id and tag
     * 0) already agree, and every branch that changes one also changes the other.
     */
    private int currentId = R.id.tv_recommended;
    private int currentTag;
    private LinearLayout contentLayout;
    private DragListView listView;
    /**
     * The next four lists are replaced from the worker thread and read by the handler. Each
     * service call overwrites the list reference rather than filling the existing list.
     */
    private List<ParttimerInfo> parttimerList = new ArrayList<ParttimerInfo>();
    private List<UserVo> userList = new ArrayList<UserVo>();
    private List<ParttimerInfo> moreList = new ArrayList<ParttimerInfo>();
    private List<UserVo> moreUser = new ArrayList<UserVo>();
    private ParttimerCriteria recommendCriteria;
    private ParttimerCriteria stuCriteria;
    private ParttimerCriteria prettyCriteria;
    /**
     * Zero-based index of the last page shown. loadMoreData requests page + 1, and onMoreSuccess
     * advances it only when that page arrives non-empty.
     */
    private int page;
    private ParttimerAdapter adapter;
    /**
     * Page size shared by all three criteria.
     */
    private int limit = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: listeners cache contentLayout and listView, and the criteria must
        // exist before loadData's worker reads them.
        companyDiscoveryFragmentView = new CompanyDiscoveryFragmentView(getActivity());
        companyDiscoveryFragmentView.changeTitleStyle(MSG_SUCCESS, TAG_STUDENT, TAG_PRETTY);
        initListener();
        initCriteria();
        loadData();
        instance = this;
        return companyDiscoveryFragmentView.getView();
    }

    public static CompanyDiscoveryFragment getInstance() {
        return instance;
    }

    /**
     * Builds the three tab queries. All three use the same page size and share one empty
     * job-intention list object. Each gets a single part-timer item with the current city plus one
     * tab-specific filter. The city is read when this runs, so it is not refreshed later unless
     * initCriteria is called again.
     */
    public void initCriteria() {
        recommendCriteria = new ParttimerCriteria();
        stuCriteria = new ParttimerCriteria();
        prettyCriteria = new ParttimerCriteria();
        recommendCriteria.setLimit(limit);
        stuCriteria.setLimit(limit);
        prettyCriteria.setLimit(limit);
        List<JobIntentionCriteriaItem> jobIntentionCriteriaItems = new ArrayList<JobIntentionCriteriaItem>();
        recommendCriteria.setJobIntentionCriteriaItems(jobIntentionCriteriaItems);
        stuCriteria.setJobIntentionCriteriaItems(jobIntentionCriteriaItems);
        prettyCriteria.setJobIntentionCriteriaItems(jobIntentionCriteriaItems);

        List<ParttimerCriteriaItem> parttimerCriteriaItemList1 = new ArrayList<ParttimerCriteriaItem>();
        ParttimerCriteriaItem item1 = new ParttimerCriteriaItem();

        item1.setCredit(MAX_CREDIT);
        item1.setCity(ApplicationContext.getCityLoaction());
        parttimerCriteriaItemList1.add(item1);
        recommendCriteria.setParttimerCriteriaItems(parttimerCriteriaItemList1);

        List<ParttimerCriteriaItem> parttimerCriteriaItemList2 = new ArrayList<ParttimerCriteriaItem>();
        ParttimerCriteriaItem item2 = new ParttimerCriteriaItem();
        item2.setCity(ApplicationContext.getCityLoaction());
        item2.setIsStudent(true);
        parttimerCriteriaItemList2.add(item2);
        stuCriteria.setParttimerCriteriaItems(parttimerCriteriaItemList2);

        List<ParttimerCriteriaItem> parttimerCriteriaItemList3 = new ArrayList<ParttimerCriteriaItem>();
        ParttimerCriteriaItem item3 = new ParttimerCriteriaItem();
        item3.setCity(ApplicationContext.getCityLoaction());
        item3.setJobCount(MAX_JOB_COUNT);
        parttimerCriteriaItemList3.add(item3);
        prettyCriteria.setParttimerCriteriaItems(parttimerCriteriaItemList3);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    /**
     * Wires the tab titles, the refresh and load-more gestures, and item clicks to the load
     * methods and navigation.
     */
    private void initListener() {
        contentLayout = companyDiscoveryFragmentView.getContentLayout();
        listView = companyDiscoveryFragmentView.getListView();

        companyDiscoveryFragmentView.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already selected does nothing. Any other click switches
                // tabs and reloads from page 0.
                if (v.getId() != currentId) {
                    switch (v.getId()) {
                        case R.id.tv_recommended:
                            companyDiscoveryFragmentView.changeTitleStyle(MSG_SUCCESS, MSG_MORE_SUCCESS, MSG_FAILURE);
                            currentTag = TAG_RECOMMEND;
                            currentId = v.getId();
                            break;
                        case R.id.tv_student:
                            companyDiscoveryFragmentView.changeTitleStyle(MSG_MORE_SUCCESS, MSG_SUCCESS, MSG_FAILURE);
                            currentTag = TAG_STUDENT;
                            currentId = v.getId();
                            break;
                        case R.id.tv_pretty:
                            companyDiscoveryFragmentView.changeTitleStyle(MSG_FAILURE, MSG_SUCCESS, MSG_MORE_SUCCESS);
                            currentTag = TAG_PRETTY;
                            currentId = v.getId();
                            break;

                        default:
                            break;
                    }
                    // Clearing the adapter makes onSuccess build a new adapter for the new tab
                    // instead of refreshing the old one.
                    adapter = null;
                    loadData();
                }
            }
        });

        companyDiscoveryFragmentView.setRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
        companyDiscoveryFragmentView.setListViewItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position is shifted down by one before indexing parttimerList, so
                // position 1 opens the first entry. The part-timer id and a source value of 1 are
                // passed to the detail screen.
                ParttimerInfo parttimerInfo = parttimerList.get(i - 1);
                Bundle bundle = new Bundle();
                bundle.putLong("ID", parttimerInfo.getId());
                bundle.putInt("source", 1);
                forward(ParttimerInfoActivity.class, bundle);
            }
        });
    }

    /**
     * Public entry for selecting a tab from outside, reached through getInstance. Unlike a title
     * click, it keeps the existing adapter, so onSuccess refreshes it in place, and it reloads
     * even if the tab is unchanged.
     */
    public void showZone(int tag) {
        switch (tag) {
            case TAG_RECOMMEND:
                companyDiscoveryFragmentView.changeTitleStyle(MSG_SUCCESS, MSG_MORE_SUCCESS, MSG_FAILURE);
                currentId = R.id.tv_recommended;
                currentTag = TAG_RECOMMEND;
                break;
            case TAG_STUDENT:
                companyDiscoveryFragmentView.changeTitleStyle(MSG_MORE_SUCCESS, MSG_SUCCESS, MSG_FAILURE);
                currentId = R.id.tv_student;
                currentTag = TAG_STUDENT;
                break;
            case TAG_PRETTY:
                companyDiscoveryFragmentView.changeTitleStyle(MSG_FAILURE, MSG_SUCCESS, MSG_MORE_SUCCESS);
                currentId = R.id.tv_pretty;
                currentTag = TAG_PRETTY;
                break;
            default:
                break;
        }
        loadData();
    }


    /**
     * Runs off the UI thread. It resets the selected tab's criteria to page 0, fetches
     * part-timers, and then fetches the users for those ids. Any exception is reported as
     * MSG_FAILURE with arg1 left at 0, which the handler treats as a failed refresh.
     */
    private void loadData() {
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                ParttimerCriteria criteria = null;
                switch (currentTag) {
                    case TAG_RECOMMEND:
                        recommendCriteria.setPage(0);
                        criteria = recommendCriteria;
                        break;
                    case TAG_STUDENT:
                        stuCriteria.setPage(0);
                        criteria = stuCriteria;
                        break;
                    case TAG_PRETTY:
                        prettyCriteria.setPage(0);
                        criteria = prettyCriteria;
                        break;
                    default:
                        break;
                }
                try {
                    parttimerList = JanitorServices.getParttimerService().getByCriteria(criteria);
                    // The user lookup is skipped on an empty or null result, so userList keeps its
                    // previous contents. onSuccess does not read it in that case.
                    if (parttimerList != null && parttimerList.size() > 0) {
                        List<Long> ids = new ArrayList<Long>();
                        for (ParttimerInfo info : parttimerList) {
                            ids.add(info.getId());
                        }
                        userList = JanitorServices.getUserService().getByIds(ids);
                    }
                    handler.sendEmptyMessage(MSG_SUCCESS);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_FAILURE);
                }
            }
        });
    }

    /**
     * Reorders users to match the part-timer order by id. It appends every user whose id matches,
     * so a user id repeated in userList yields repeated entries, and part-timers with no matching
     * user are skipped. For example, parttimers [7, 3] with users [3, 7] gives [7, 3].
     */
    private List<UserVo> sortUserList(List<UserVo> userList, List<ParttimerInfo> parttimerList) {
        List<UserVo> temp = new ArrayList<UserVo>();
        for (ParttimerInfo info : parttimerList) {
            Long infoId = info.getId();
            for (UserVo userVo : userList) {
                if (infoId.equals(userVo.getId())) {
                    temp.add(userVo);
                }
            }
        }
        return temp;
    }

    /**
     * Requests the page after the current one for the selected tab. An empty or null result
     * signals that no more data remains. A failure sends MSG_FAILURE with arg1 = 1, so the handler
     * ends the load-more state rather than the refresh state.
     */
    private void loadMoreData() {
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                ParttimerCriteria criteria = null;
                switch (currentTag) {
                    case TAG_RECOMMEND:
                        recommendCriteria.setPage(page + 1);
                        criteria = recommendCriteria;
                        break;
                    case TAG_STUDENT:
                        stuCriteria.setPage(page + 1);
                        criteria = stuCriteria;
                        break;
                    case TAG_PRETTY:
                        prettyCriteria.setPage(page + 1);
                        criteria = prettyCriteria;
                        break;
                    default:
                        break;
                }
                try {
                    moreList = JanitorServices.getParttimerService().getByCriteria(criteria);
                    if (moreList == null || moreList.size() == 0) {
                        handler.sendEmptyMessage(MSG_NO_MORE_SUCCESS);
                    } else {
                        List<Long> ids = new ArrayList<Long>();
                        for (ParttimerInfo info : moreList) {
                            ids.add(info.getId());
                        }
                        moreUser = JanitorServices.getUserService().getByIds(ids);
                        handler.sendEmptyMessage(MSG_MORE_SUCCESS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(MSG_FAILURE, 1, 0).sendToTarget();
                }
            }
        });
    }

    /**
     * Created without an explicit looper, so messages are handled on the thread that constructed
     * the fragment. All view updates happen there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SUCCESS) {
                onSuccess();
            } else if (msg.what == MSG_MORE_SUCCESS) {
                onMoreSuccess();
            } else if (msg.what == MSG_FAILURE) {
                // arg1 distinguishes failure sources: 1 comes from loadMoreData, and 0 comes from
                // loadData's sendEmptyMessage.
                if (msg.arg1 == 1) {
                    listView.onLoadMoreComplete(false);
                } else {
                    listView.onRefreshComplete();
                }
            } else if (msg.what == MSG_NO_MORE_SUCCESS) {
                onNoMoreSuccess();
            }
        }
    };


    /**
     * Applies a fresh page-0 result. It resets the page counter and either swaps in a placeholder
     * message or reattaches the list with users aligned to the part-timers.
     */
    private void onSuccess() {
        page = 0;
        if (parttimerList == null || parttimerList.size() == 0) {
            // When no part-timers are found, the list view is removed and a placeholder message
            // view is shown in its place.
            contentLayout.removeAllViews();
            String msg = "暂无符合您要求的兼职者";
            NoContentView noContentView = new NoContentView(getActivity(), msg, contentLayout);
            contentLayout.addView(noContentView);
        } else {
            // Clearing the layout before adding listView keeps only one child, whether the
            // previous child was the placeholder or the list itself.
            contentLayout.removeAllViews();
            contentLayout.addView(listView);
            userList = sortUserList(userList, parttimerList);
            if (adapter == null) {
                adapter = new ParttimerAdapter(getActivity(), parttimerList, userList);
                listView.setAdapter(adapter);
            } else {
                adapter.refreshData(parttimerList, userList);
            }
            listView.onRefreshComplete();
        }
    }

    private void onMoreSuccess() {
        // Advances only after a non-empty page has arrived. Relies on adapter having been set by
        // an earlier onSuccess; without one the page is dropped.
        if (adapter == null) {
            listView.onLoadMoreComplete(false);
            return;
        }
        page++;
        moreUser = sortUserList(moreUser, moreList);
        adapter.add(moreList, moreUser);
        adapter.notifyDataSetChanged();
        listView.onLoadMoreComplete(false);
    }

    /**
     * Passing true to onLoadMoreComplete marks that the last request returned nothing. page is
     * left unchanged, so the next load-more asks for the same page again.
     */
    private void onNoMoreSuccess() {
        listView.onLoadMoreComplete(true);
    }
}
