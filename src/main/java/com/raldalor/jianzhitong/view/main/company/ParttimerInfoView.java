/*
 * Displays one part-timer's profile and lets the viewer follow them, unfollow them or send them a
 * job. setData fills the widgets from a Parttimer and must be called after construction, because
 * init in the constructor resolves every widget it writes to. Missing values show a placeholder
 * text. Job intentions appear both as a comma-separated summary without duplicates and as a
 * collapsible list sized to show every row. Follow and unfollow pass through a confirmation dialog
 * before calling their registered listener, while the send button calls the push-job listener
 * directly.
 */
package com.raldalor.jianzhitong.view.main.company;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.Constant;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.dataobject.JobIntention;
import com.raldalor.jianzhitong.model.dataobject.Parttimer;
import com.raldalor.jianzhitong.util.StringUtil;
import com.raldalor.jianzhitong.view.adapter.JobIntentionAdapter;
import com.raldalor.jianzhitong.view.main.MainView;

import java.util.Calendar;
import java.util.List;

public class ParttimerInfoView extends MainView {

    // back button
    private ImageButton back;
    // collect button
    private Button btn_collect;
    // send button
    private Button btn_send;
    // widgets
    private TextView tv_name;
    private TextView tv_gender;
    private TextView tv_age;
    private TextView tv_height;
    private TextView tv_status;
    private TextView tv_school;
    private TextView tv_work_style;

    // 展开/收起项
    private LinearLayout ll_parttimer_intention;
    private ImageView iv_arrow;
    // 意向列表
    private ListView lv_intention;
    private LinearLayout ll_intention;
    // adapter
    private JobIntentionAdapter adapter;
    /**
     * True while the intention list is expanded; taps on the header row toggle it, and it starts
     * collapsed.
     */
    private Boolean flag = false;

    private TextView tv_intro;
    private TextView tv_expr;
    private TextView tv_email;
    private LinearLayout ll_email;

    // 是否已收藏
    private boolean isFollowing;

    /**
     * Listeners set by the caller. The follow and unfollow ones are checked for null before use;
     * the push-job one is not.
     */
    private OnFollowListener followListener;
    private OnUnFollowListener unFollowListener;

    private OnPushJobListener pushJobListener;

    public void setData(Parttimer parttimer) {
        int gender = parttimer.getGender();
        List<JobIntention> data = null;
        if (parttimer.getJob_intention() != null) {
            data = parttimer.getJob_intention();
        }

        tv_name.setText(StringUtil.nullToEmpty(parttimer.getName()));
        // Gender 0 maps to the female label; every other value maps to the male label.
        if (gender == 0) {
            tv_gender.setText("女");
        } else {
            tv_gender.setText("男");
        }
        String email = parttimer.getEmail();
        // A null or empty email hides the whole email row.
        if (TextUtils.isEmpty(email)) {
            ll_email.setVisibility(View.GONE);
        } else {
            tv_email.setText(email);
        }
        if (parttimer.getBday() <= 0) {
            tv_age.setText("暂无");
        } else {
            Calendar now = Calendar.getInstance();
            Calendar parttimerBday = Calendar.getInstance();
            // The birthday is stored in seconds, so it is widened to milliseconds with 1000L. Age
            // is the difference of calendar years only, e.g. anyone born in 2000 shows 20
            // throughout 2020.
            parttimerBday.setTimeInMillis(parttimer.getBday() * 1000L);
            tv_age.setText(String.valueOf(now.get(Calendar.YEAR) - parttimerBday.get(Calendar.YEAR)));
        }
        int height = parttimer.getHeight();
        // Non-positive heights show the placeholder; others get a "cm" suffix.
        tv_height.setText(height <= 0 ? "暂无" : parttimer.getHeight() + "cm");
        String school = parttimer.getSchool();
        tv_school.setText(TextUtils.isEmpty(school) ? "暂无" : school);

        int status = parttimer.getStatus();
        String[] statusArray = context.getResources().getStringArray(R.array.education_item);
        // Status is a 1-based index into education_item: 1 shows the first entry, while 0,
        // negatives and values past the array length show the placeholder.
        if (status > 0 && status <= statusArray.length) {
            tv_status.setText(statusArray[status - 1]);
        } else {
            tv_status.setText("暂无");
        }
        String intro = parttimer.getIntro();
        tv_intro.setText(TextUtils.isEmpty(intro) ? "暂无个人简介" : intro);
        String expr = parttimer.getExperience();
        tv_expr.setText(TextUtils.isEmpty(expr) ? "暂无工作经验" : expr);

        if (data == null || data.size() == 0) {
            tv_work_style.setText("暂无");
            // With no intentions the header row is made non-clickable, so its click handler no
            // longer runs and the list cannot be expanded.
            ll_parttimer_intention.setClickable(false);
        } else {
            StringBuilder workstyleString = new StringBuilder();
            String[] array = new String[data.size()];
            for (int i = 0; i < array.length; i++) {
                JobIntention intention = data.get(i);
                // Each category must be a valid 0-based index into work_style_array.
                array[i] = context.getResources().getStringArray(R.array.work_style_array)[intention.getCategory()];
            }
            //去除重复项
            workstyleString.append(array[0]).append(",");
            for (int i = 1; i < array.length; i++) {
                Boolean b = false;
                for (int j = 0; j < i; j++) {
                    if (array[i].equals(array[j])) {
                        b = true;
                    }
                }
                if (!b) {
                    workstyleString.append(array[i]).append(",");
                }
            }
            tv_work_style.setText(workstyleString.substring(0, workstyleString.length() - 1));
            // The adapter gets the current user's role and this view's root. The list is then
            // resized so every row shows at full height.
            adapter = new JobIntentionAdapter(context, data, Constant.getWorkStyleImages(), ApplicationContext.getCurrentUser().getRole(), getView(), null);

            lv_intention.setAdapter(adapter);
            setListViewHeightBasedOnChildren(lv_intention);
        }

        // The button label follows the follow state, which the click handler below reads to choose
        // the dialog text and the listener to call.
        isFollowing = parttimer.isIs_following();
        if (isFollowing) {
            btn_collect.setText("取消收藏");
        } else {
            btn_collect.setText("收藏");
        }

    }

    /**
     * 类的构造函数
     *
     * @param context
     */
    public ParttimerInfoView(Context context) {
        super(context, R.layout.single_user_info);
        init();
    }

    /**
     * 布局初始化
     */
    private void init() {
        back = (ImageButton) this.findViewById(R.id.back);
        btn_collect = (Button) findViewById(R.id.collection);
        tv_name = (TextView) findViewById(R.id.name);
        tv_gender = (TextView) findViewById(R.id.gender);
        tv_age = (TextView) findViewById(R.id.age);
        tv_height = (TextView) findViewById(R.id.height);
        tv_status = (TextView) findViewById(R.id.status);
        tv_school = (TextView) findViewById(R.id.school);
        tv_intro = (TextView) findViewById(R.id.intro);
        tv_expr = (TextView) findViewById(R.id.experience);
        tv_email = (TextView) findViewById(R.id.email);
        ll_email = (LinearLayout) findViewById(R.id.ll_email);
        tv_work_style = (TextView) findViewById(R.id.work_styels);
        ll_parttimer_intention = (LinearLayout) findViewById(R.id.parttimer_intention);
        lv_intention = (ListView) findViewById(R.id.parttimer_intention_list);
        ll_intention = (LinearLayout) findViewById(R.id.intention_list);
        // The intention list starts collapsed; the header click toggles it through flag and swaps
        // the arrow image.
        ll_intention.setVisibility(View.GONE);
        iv_arrow = (ImageView) findViewById(R.id.forward);
        ll_parttimer_intention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag) {
                    flag = false;
                    ll_intention.setVisibility(View.GONE);
                    iv_arrow.setImageResource(0);
                    iv_arrow.setImageResource(R.drawable.select_normal);
                } else {
                    flag = true;
                    ll_intention.setVisibility(View.VISIBLE);
                    iv_arrow.setImageResource(0);
                    iv_arrow.setImageResource(R.drawable.select_selected);
                }
            }
        });
        btn_send = (Button) findViewById(R.id.send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so setPushJobListener must be called before the
                // send button can be tapped.
                pushJobListener.onPushJob();
            }
        });

        btn_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Chooses the dialog text and listener from isFollowing as last set by setData;
                // this handler does not change the flag.
                if (isFollowing) {
                    builder.setMessage("确定要取消收藏吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (unFollowListener != null) {
                                unFollowListener.onUnFollow();
                            }
                        }
                    });
                } else {
                    builder.setMessage("确定要收藏吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (followListener != null) {
                                followListener.onFollow();
                            }
                        }
                    });
                }
                // Cancel only dismisses the dialog; no listener is called.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
    }

    // 动态设置ListView的高度
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter the list height is left unchanged.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        // Each row is created fresh through getView and measured with measure(0, 0), which passes
        // unspecified size specs; the measured heights are summed.
        for (int i = 0; i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            // listAdapter.getView(i, null, listView)得到每个列表项的View
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count - 1. Three rows of 100 px with a 2 px
        // divider give 300 + 4 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符的高度
        // params.height设置ListView完全显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 返回监听器
     *
     * @param listener
     */
    public void setBackListener(View.OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    public void setFollowListener(OnFollowListener followListener) {
        this.followListener = followListener;
    }

    public void setUnFollowListener(OnUnFollowListener unFollowListener) {
        this.unFollowListener = unFollowListener;
    }

    public void setPushJobListener(OnPushJobListener pushJobListener) {
        this.pushJobListener = pushJobListener;
    }

    /**
     * Called after the user confirms following in the collect dialog.
     */
    public interface OnFollowListener {
        void onFollow();
    }

    /**
     * Called after the user confirms unfollowing in the collect dialog.
     */
    public interface OnUnFollowListener {
        void onUnFollow();
    }

    /**
     * Called on every tap of the send button.
     */
    public interface OnPushJobListener {
        void onPushJob();
    }
}
