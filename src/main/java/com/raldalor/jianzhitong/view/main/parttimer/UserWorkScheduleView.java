/*
 * Builds the work-schedule screen: three tabs, each a label over a colour bar, above a ListView
 * and a content layout. init resolves the colours and starts with tab 0 highlighted. When the
 * caller's click listener picks a tab, it calls changeTag, which recolours every bar and label so
 * that only the chosen index stays highlighted. The list and content layout are handed to the
 * caller, which fills them.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;

/**
 * 用户日程安排页
 */
public class UserWorkScheduleView extends MainView {
    /** 选中状态的颜色 */
    private int COLOR_SELECT;
    /** 默认状态的颜色 */
    private int COLOR_DEFAULT;
    /** 文字默认的颜色 */
    private int TEXT_COLOR_DEFAULT;

    /**
     * Parallel arrays: label i and bar i belong to the same tab, and changeTag treats them by the
     * same index.
     */
    private TextView[] tv_tags;
    private ImageView[] ivs;
    /**
     * Starts at 0 by default, which matches tab 0 being highlighted in init.
     */
    private int currentIndex;
    private ListView listView;
    private LinearLayout contentLayout;

    public UserWorkScheduleView(Context context) {
        super(context, R.layout.activity_user_job_schedule);
        init();
    }

    private void init() {
        // Colours are resolved from resources once, so changeTag reuses the stored ints.
        COLOR_SELECT = context.getResources().getColor(R.color.main_color);
        COLOR_DEFAULT = context.getResources().getColor(R.color.iv_color);
        TEXT_COLOR_DEFAULT = context.getResources().getColor(R.color.test_color);

        tv_tags = new TextView[3];
        tv_tags[0] = (TextView) findViewById(R.id.tv_tag1);
        tv_tags[0].setTextColor(COLOR_SELECT);

        tv_tags[1] = (TextView) findViewById(R.id.tv_tag2);
        tv_tags[2] = (TextView) findViewById(R.id.tv_tag3);

        ivs = new ImageView[3];
        ivs[0] = (ImageView) findViewById(R.id.iv1);
        ivs[0].setBackgroundColor(COLOR_SELECT);

        ivs[1] = (ImageView) findViewById(R.id.iv2);
        ivs[2] = (ImageView) findViewById(R.id.iv3);

        contentLayout = (LinearLayout) findViewById(R.id.content);

        listView = (ListView) findViewById(R.id.list);
    }

    /**
     * One listener serves all three tabs, so it must tell them apart by the clicked View.
     */
    public void setTagClickListener(View.OnClickListener listener) {
        for (TextView tv : tv_tags) {
            tv.setOnClickListener(listener);
        }
    }

    /**
     * Does nothing if the index is already current. Otherwise it walks all three tabs, so the
     * previous highlight is always cleared. For example, going from 0 to 2 resets tab 0 and tab 1
     * and highlights tab 2.
     */
    public void changeTag(int index) {
        if (index != currentIndex) {
            for (int i = 0; i < 3; i++) {
                if (i == index) {
                    ivs[i].setBackgroundColor(COLOR_SELECT);
                    tv_tags[i].setTextColor(COLOR_SELECT);
                } else {
                    ivs[i].setBackgroundColor(COLOR_DEFAULT);
                    tv_tags[i].setTextColor(TEXT_COLOR_DEFAULT);
                }
            }
            currentIndex = index;
        }
    }

    public ListView getListView() {
        return listView;
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }
}
