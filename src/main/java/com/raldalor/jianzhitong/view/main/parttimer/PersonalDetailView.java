/*
 * Shows another user's profile in the single_personal_info layout: a name and three employer
 * statistics, a list of that user's published jobs, and a follow toggle plus send-message and back
 * controls. The constructor inflates the layout and binds the widgets, so setData, setListData and
 * the listener setters can be called right after construction. The view only displays data and
 * forwards clicks; the caller supplies the data and decides what each click does.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.adapter.PublishedListAdapter;
import com.raldalor.jianzhitong.view.component.ScrollListView;
import com.raldalor.jianzhitong.view.main.MainView;
import com.raldalor.service.job.vo.JobInfo;
import com.raldalor.service.user.vo.EmployerInfo;
import com.raldalor.service.user.vo.UserVo;

import java.util.List;

public class PersonalDetailView extends MainView {

    private TextView tv_credit;
    private TextView tv_release;
    private TextView tv_recruitment;
    private TextView tv_name;

    private PublishedListAdapter adapter;

    private ScrollListView list;

    private CheckBox cb_check_collect;

    private LinearLayout ll_send_message;

    private ImageButton btn_back_com;


    public PersonalDetailView(Context context) {
        super(context, R.layout.single_personal_info);
        init();
    }

    private void init() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_credit = (TextView) findViewById(R.id.tv_credit);
        tv_release = (TextView) findViewById(R.id.tv_release);
        tv_recruitment = (TextView) findViewById(R.id.tv_recruitment);
        btn_back_com = (ImageButton) findViewById(R.id.btn_back_com);
        cb_check_collect = (CheckBox) findViewById(R.id.cb_check_collect);
        ll_send_message = (LinearLayout) findViewById(R.id.ll_send_message);
        list = (ScrollListView) findViewById(R.id.list);
    }

    /**
     * The name comes from the UserVo. Credit, finished-job count and hiring count come from the
     * EmployerInfo, and each is joined to a unit suffix, so a credit of 90 shows as 90 followed by
     * that suffix. Both arguments must be non-null.
     */
    public void setData(EmployerInfo employerInfo, UserVo user) {
        tv_name.setText(user.getNickName());
        tv_credit.setText(employerInfo.getCredit() + "分");
        tv_release.setText(employerInfo.getJobFinished() + "条");
        tv_recruitment.setText(employerInfo.getJobHiring() + "条");
    }

    /**
     * A new adapter is built only for a non-empty list; null or empty input leaves the list's
     * current adapter in place.
     */
    public void setListData(List<JobInfo> jobList) {
        if (jobList != null && jobList.size() > 0) {
            adapter = new PublishedListAdapter(context, jobList, true);
            list.setAdapter(adapter);
        }
    }

    public void setSendMessageClickListener(View.OnClickListener listener) {
        ll_send_message.setOnClickListener(listener);
    }

    public void setBackListener(View.OnClickListener listener) {
        btn_back_com.setOnClickListener(listener);
    }

    public void setCollectionClickListener(View.OnClickListener listener) {
        cb_check_collect.setOnClickListener(listener);
    }

    /**
     * Uses the selected state rather than the checked state, so it drives state-based drawables
     * without firing a check change.
     */
    public void setFollowing(boolean isFollowing) {
        cb_check_collect.setSelected(isFollowing);
    }

    /**
     * Sums each row's height, measured with unconstrained specs, then adds one divider between
     * each pair of rows; for three 100px rows and a 2px divider the height becomes 300 + 2*2 =
     * 304.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
            listView.setLayoutParams(params);
        }
    }


}
