/*
 * Backs a filter screen where a company picks up to three of sixteen work-style tiles and one of
 * three gender labels. Construction passes the layout to MainView, collects the tiles into
 * parallel arrays and restores the choice read from PreferenceManage. One click listener is
 * registered on all tiles and gender labels through setGeziOnClickListener, and select takes the
 * clicked view and toggles both the flags and the selected-state visuals. getStyles and getGender
 * read the flags back as 1-based style codes and a gender code, while the back and confirm
 * listeners are attached separately.
 */
package com.raldalor.jianzhitong.view.main.company;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalor.jianzhitong.Constant;
import com.raldalor.jianzhitong.PreferenceManage;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.util.ToastUtils;
import com.raldalor.jianzhitong.view.main.MainView;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection state lives in two places that must agree: the boolean flags read by getStyles and
 * getGender, and the selected state and icons of the views the user sees; each branch in
 * initSelect and select that changes a flag also changes the matching views.
 */
public class ScreeningParttimersView extends MainView {

    /**
     * Back button; it gets no listener of its own here, only what setBackListener attaches.
     */
    private ImageButton btn_back_rmv;
    /**
     * The tile arrays share one index space 0..15: the container, label and icon at the same index
     * belong to one option, and that index plus one is the style code read by initSelect and
     * returned by getStyles.
     */
    private ImageView[] img_arrays;
    private TextView[] tv_arrays;
    private RelativeLayout[] rl_arrays;
    /**
     * Number of true entries in bool_arrays, kept in step by the increments and decrements in
     * select and set from the saved list in initSelect; it gates new selections against
     * MAX_STYLE_SELECT_COUNT.
     */
    int style_select_count = 0;
    /**
     * Upper bound on selected styles; with two tiles already on, a third click is accepted and a
     * fourth shows the toast instead.
     */
    int MAX_STYLE_SELECT_COUNT = 3;
    /**
     * Gender labels in fixed order: tv_male at 0, tv_female at 1, tv_no_matter_gender at 2,
     * matching bool_gender.
     */
    private TextView[] tv_gender;
    /**
     * Boxed Boolean flags start as null, so the loop in init that sets each to false must run
     * before any unboxing read such as in select or getStyles.
     */
    private Boolean[] bool_arrays;
    /**
     * Gender flags parallel to tv_gender; at most one is true after initSelect and after each
     * click in select, and all three can be false once a selected label is clicked again.
     */
    private Boolean[] bool_gender;
    /**
     * Confirm image; clicks reach only the listener passed to setConfirmListener.
     */
    private ImageView iv_confirm;

    /**
     * init looks up every child with findViewById, so the layout passed to super has to contain
     * all of these ids.
     */
    public ScreeningParttimersView(Context context) {
        super(context, R.layout.activity_screening_parttimers);
        // initSelect only overwrites the count when a saved list exists, so it starts from 0 here.
        style_select_count = 0;
        init();
    }

    /**
     * Builds the arrays, fills every flag with false, binds each index to its three views and
     * clears the gender labels, and only then calls initSelect, which indexes into all of them and
     * would fail on unfilled slots.
     */
    private void init() {
        btn_back_rmv = (ImageButton) findViewById(R.id.btn_back);
        iv_confirm = (ImageView) findViewById(R.id.confirm);

        // The array sizes match the lookups below; changing the option count means changing these
        // sizes, the lookups, the switch in select and the drawable pairs together.
        tv_gender = new TextView[3];
        //将所有选项按钮放入数组中
        rl_arrays = new RelativeLayout[16];
        tv_arrays = new TextView[16];
        img_arrays = new ImageView[16];
        bool_arrays = new Boolean[16];
        for (int i = 0; i < bool_arrays.length; i++) {
            bool_arrays[i] = false;
        }
        bool_gender = new Boolean[3];
        for (int i = 0; i < bool_gender.length; i++) {
            bool_gender[i] = false;
        }
        // This order fixes the style codes: rl_paidanwenjuan at index 0 is code 1 and
        // rl_zhuchangyanchu at index 15 is code 16.
        rl_arrays[0] = (RelativeLayout) findViewById(R.id.rl_paidanwenjuan);
        rl_arrays[1] = (RelativeLayout) findViewById(R.id.rl_kefu);
        rl_arrays[2] = (RelativeLayout) findViewById(R.id.rl_cuxiaodaogou);
        rl_arrays[3] = (RelativeLayout) findViewById(R.id.rl_fuwuyuan);
        rl_arrays[4] = (RelativeLayout) findViewById(R.id.rl_anbao);
        rl_arrays[5] = (RelativeLayout) findViewById(R.id.rl_xiaoyuandaili);
        rl_arrays[6] = (RelativeLayout) findViewById(R.id.rl_wenyuan);
        rl_arrays[7] = (RelativeLayout) findViewById(R.id.rl_jiajiao);
        rl_arrays[8] = (RelativeLayout) findViewById(R.id.rl_jiazheng);
        rl_arrays[9] = (RelativeLayout) findViewById(R.id.rl_kuaidi);
        rl_arrays[10] = (RelativeLayout) findViewById(R.id.rl_ruanjianbiancheng);
        rl_arrays[11] = (RelativeLayout) findViewById(R.id.rl_sheying);
        rl_arrays[12] = (RelativeLayout) findViewById(R.id.rl_jianshenjiaolian);
        rl_arrays[13] = (RelativeLayout) findViewById(R.id.rl_liyimote);
        rl_arrays[14] = (RelativeLayout) findViewById(R.id.rl_daoyou);
        rl_arrays[15] = (RelativeLayout) findViewById(R.id.rl_zhuchangyanchu);

        // Labels follow the same order as rl_arrays, so one index styles both.
        tv_arrays[0] = (TextView) findViewById(R.id.tv_paidanwenjuan);
        tv_arrays[1] = (TextView) findViewById(R.id.tv_kefu);
        tv_arrays[2] = (TextView) findViewById(R.id.tv_cuxiaodaogou);
        tv_arrays[3] = (TextView) findViewById(R.id.tv_fuwuyuan);
        tv_arrays[4] = (TextView) findViewById(R.id.tv_anbao);
        tv_arrays[5] = (TextView) findViewById(R.id.tv_xiaoyuandaili);
        tv_arrays[6] = (TextView) findViewById(R.id.tv_wenyuan);
        tv_arrays[7] = (TextView) findViewById(R.id.tv_jiajiao);
        tv_arrays[8] = (TextView) findViewById(R.id.tv_jiazheng);
        tv_arrays[9] = (TextView) findViewById(R.id.tv_kuaidi);
        tv_arrays[10] = (TextView) findViewById(R.id.tv_ruanjianbiancheng);
        tv_arrays[11] = (TextView) findViewById(R.id.tv_sheying);
        tv_arrays[12] = (TextView) findViewById(R.id.tv_jianshenjiaolian);
        tv_arrays[13] = (TextView) findViewById(R.id.tv_liyimote);
        tv_arrays[14] = (TextView) findViewById(R.id.tv_daoyou);
        tv_arrays[15] = (TextView) findViewById(R.id.tv_zhuchangyanchu);

        // Icons follow the same order too, so select swaps the right drawable for each index.
        img_arrays[0] = (ImageView) findViewById(R.id.img_paidanwenjuan);
        img_arrays[1] = (ImageView) findViewById(R.id.img_kefu);
        img_arrays[2] = (ImageView) findViewById(R.id.img_cuxiaodaogou);
        img_arrays[3] = (ImageView) findViewById(R.id.img_fuwuyuan);
        img_arrays[4] = (ImageView) findViewById(R.id.img_anbao);
        img_arrays[5] = (ImageView) findViewById(R.id.img_xiaoyuandaili);
        img_arrays[6] = (ImageView) findViewById(R.id.img_wenyuan);
        img_arrays[7] = (ImageView) findViewById(R.id.img_jiajiao);
        img_arrays[8] = (ImageView) findViewById(R.id.img_jiazheng);
        img_arrays[9] = (ImageView) findViewById(R.id.img_kuaidi);
        img_arrays[10] = (ImageView) findViewById(R.id.img_ruanjianbiancheng);
        img_arrays[11] = (ImageView) findViewById(R.id.img_sheying);
        img_arrays[12] = (ImageView) findViewById(R.id.img_jianshenjiaolian);
        img_arrays[13] = (ImageView) findViewById(R.id.img_liyimote);
        img_arrays[14] = (ImageView) findViewById(R.id.img_daoyou);
        img_arrays[15] = (ImageView) findViewById(R.id.img_zhuchangyanchu);

        tv_gender[0] = (TextView) findViewById(R.id.tv_male);//男
        tv_gender[1] = (TextView) findViewById(R.id.tv_female);//女
        tv_gender[2] = (TextView) findViewById(R.id.tv_no_matter_gender);//不限
        // Clears all three labels before initSelect marks exactly one of them.
        for (int m = 0; m < tv_gender.length; m++) {
            tv_gender[m].setSelected(false);
        }
        initSelect();
    }

    /**
     * Restores the saved choice: the style string holds comma-separated 1-based codes and the
     * gender is an int, the same codes that getStyles and getGender return.
     */
    private void initSelect() {
        String style = PreferenceManage.getSelectStyle();
        int gender = PreferenceManage.getSelectGender();
        // A null or empty string leaves all tiles off and the count at 0, since TextUtils.isEmpty
        // treats both as empty.
        if (!TextUtils.isEmpty(style)) {
            // Example: "2,5" turns on indices 1 and 4 and sets the count to 2. A token that is not
            // an integer, including one with a space such as " 5", makes parseInt throw
            // NumberFormatException, and a code outside 1..16 throws
            // ArrayIndexOutOfBoundsException, both ending construction.
            String[] array = style.split(",");
            for (String str : array) {
                int i = Integer.parseInt(str);
                bool_arrays[i - 1] = true;
                tv_arrays[i - 1].setSelected(true);
                rl_arrays[i - 1].setSelected(true);
                // Selected icons here come from the table returned by Constant.getWorkStyleImages,
                // indexed like the tiles, rather than from the _1 drawables that select uses.
                img_arrays[i - 1].setImageResource(Constant.getWorkStyleImages()[i - 1]);
            }
            // The count is the number of tokens, so a saved list longer than three starts at or
            // above the limit and blocks new selections until enough tiles are turned off.
            style_select_count = array.length;
        }

        // Gender code mapping, mirrored by getGender: 0 selects the label at index 1 (tv_female),
        // 1 selects index 0 (tv_male), and any other value, including 2, selects index 2.
        if (gender == 0) {
            bool_gender[1] = true;
            tv_gender[1].setSelected(true);

            bool_gender[0] = false;
            tv_gender[0].setSelected(false);

            bool_gender[2] = false;
            tv_gender[2].setSelected(false);
        } else if (gender == 1) {
            bool_gender[0] = true;
            tv_gender[0].setSelected(true);

            bool_gender[1] = false;
            tv_gender[1].setSelected(false);

            bool_gender[2] = false;
            tv_gender[2].setSelected(false);
        } else {
            bool_gender[2] = true;
            tv_gender[2].setSelected(true);

            bool_gender[0] = false;
            tv_gender[0].setSelected(false);

            bool_gender[1] = false;
            tv_gender[1].setSelected(false);
        }
    }

    /**
     * 给16个格子设置一个监听点击事件
     */
    public void setGeziOnClickListener(View.OnClickListener mListener) {
        // All nineteen views share one listener; the flags change only through select, which tells
        // the views apart by id, so the clicked view has to reach select.
        rl_arrays[0].setOnClickListener(mListener);
        rl_arrays[1].setOnClickListener(mListener);
        rl_arrays[2].setOnClickListener(mListener);
        rl_arrays[3].setOnClickListener(mListener);
        rl_arrays[4].setOnClickListener(mListener);
        rl_arrays[5].setOnClickListener(mListener);
        rl_arrays[6].setOnClickListener(mListener);
        rl_arrays[7].setOnClickListener(mListener);
        rl_arrays[8].setOnClickListener(mListener);
        rl_arrays[9].setOnClickListener(mListener);
        rl_arrays[10].setOnClickListener(mListener);
        rl_arrays[11].setOnClickListener(mListener);
        rl_arrays[12].setOnClickListener(mListener);
        rl_arrays[13].setOnClickListener(mListener);
        rl_arrays[14].setOnClickListener(mListener);
        rl_arrays[15].setOnClickListener(mListener);
        tv_gender[0].setOnClickListener(mListener);
        tv_gender[1].setOnClickListener(mListener);
        tv_gender[2].setOnClickListener(mListener);
    }

    /**
     * Toggles the option whose id matches v: a tile that is on is turned off and frees a slot, a
     * tile that is off is turned on only while fewer than MAX_STYLE_SELECT_COUNT are on, and a
     * gender label is chosen exclusively or cleared if already chosen. Ids not listed, such as the
     * back button, fall through without effect.
     */
    public void select(View v) {
        switch (v.getId()) {
            case R.id.rl_paidanwenjuan://排单问卷
                // Each tile case repeats this pattern with its own index and drawable pair, the
                // plain drawable for off and the _1 variant for on; the flag, container, label and
                // icon change together so getStyles matches what the user sees.
                if (bool_arrays[0]) {
                    bool_arrays[0] = false;
                    style_select_count--;
                    rl_arrays[0].setSelected(false);
                    tv_arrays[0].setSelected(false);
                    img_arrays[0].setImageResource(R.drawable.qiuzhiyixiang_paidanwenjuan);
                } else {
                    // The cap is checked before the increment, so with the count at 3 the tile
                    // stays off and only the toast appears; turning a tile off never checks the
                    // cap, so the count cannot drop below 0.
                    if (style_select_count < MAX_STYLE_SELECT_COUNT) {
                        bool_arrays[0] = true;
                        rl_arrays[0].setSelected(true);
                        tv_arrays[0].setSelected(true);
                        img_arrays[0].setImageResource(R.drawable.qiuzhiyixiang_paidanwenjuan_1);
                        style_select_count++;
                    } else {
                        showToast("最多只能选三项");
                    }
                }
                break;
            case R.id.rl_kefu://客服
                if (bool_arrays[1]) {
                    bool_arrays[1] = false;
                    style_select_count--;
                    rl_arrays[1].setSelected(false);
                    tv_arrays[1].setSelected(false);
                    img_arrays[1].setImageResource(R.drawable.qiuzhiyixiang_kefu);
                } else {
                    if (style_select_count < MAX_STYLE_SELECT_COUNT) {
                        bool_arrays[1] = true;
                        rl_arrays[1].setSelected(true);
                        tv_arrays[1].setSelected(true);
                        img_arrays[1].setImageResource(R.drawable.qiuzhiyixiang_kefu_1);
                        style_select_count++;
                    } else {
                        showToast("最多只能选三项");
                    }
                }
                break;
            case R.id.rl_cuxiaodaogou://促销导购
                if (bool_arrays[2]) {
                    bool_arrays[2] = false;
                    style_select_count--;
                    rl_arrays[2].setSelected(false);
                    tv_arrays[2].setSelected(false);
                    img_arrays[2].setImageResource(R.drawable.qiuzhiyixiang_cuxiaodaogou);
                } else {
                    if (style_select_count < MAX_STYLE_SELECT_COUNT) {
                        bool_arrays[2] = true;
                        rl_arrays[2].setSelected(true);
                        tv_arrays[2].setSelected(true);
                        img_arrays[2].setImageResource(R.drawable.qiuzhiyixiang_cuxiaodaogou_1);
                        style_select_count++;
                    } else {
                        showToast("最多只能选三项");
                    }
                }
                break;
            case R.id.rl_fuwuyuan://服务员
                if (bool_arrays[3]) {
                    bool_arrays[3] = false;
                    style_select_count--;
                    rl_arrays[3].setSelected(false);
                    tv_arrays[3].setSelected(false);
                    img_arrays[3].setImageResource(R.drawable.qiuzhiyixiang_fuwuyuan);
                } else {
                    if (style_select_count < MAX_STYLE_SELECT_COUNT) {
                        bool_arrays[3] = true;
                        rl_arrays[3].setSelected(true);
                        tv_arrays[3].setSelected(true);
                        img_arrays[3].setImageResource(R.drawable.qiuzhiyixiang_fuwuyuan_1);
                        style_select_count++;
                    } else {
                        showToast("最多只能选三项");
                    }
                }
                break;
            case R.id.rl_anbao://安保
                if (bool_arrays[4]) {
                    bool_arrays[4] = false;
                    style_select_count--;
                    rl_arrays[4].setSelected(false);
                    tv_arrays[4].setSelected(false);
                    img_arrays[4].setImageResource(R.drawable.qiuzhiyixiang_anbao);
                } else {
                    if (style_select_count < MAX_STYLE_SELECT_COUNT) {
                        bool_arrays[4] = true;
                        rl_arrays[4].setSelected(true);
                        tv_arrays[4].setSelected(true);
                        img_arrays[4].setImageResource(R.drawable.qiuzhiyixiang_anbao_1);
                        style_select_count++;
                    } else {
                        showToast("最多只能选三项");
                    }
                }
                break;
            case R.id.rl_xiaoyuandaili://校园代理
                if (bool_arrays[5]) {
                    bool_arrays[5] = false;
                    style_select_count--;
                    rl_arrays[5].setSelected(false);
                    tv_arrays[5].setSelected(false);
                    img_arrays[5].setImageResource(R.drawable.qiuzhiyixiang_xiaoyuandaili);
                } else {
                    if (style_select_count < MAX_STYLE_SELECT_COUNT) {
                        bool_arrays[5] = true;
                        rl_arrays[5].setSelected(true);
                        tv_arrays[5].setSelected(true);
                        img_arrays[5].setImageResource(R.drawable.qiuzhiyixiang_xiaoyuandaili_1);
                        style_select_count++;
                    } else {
                        showToast("最多只能选三项");
                    }
                }
                break;
            case R.id.rl_wenyuan://问员
                if (bool_arrays[6]) {
                    bool_arrays[6] = false;
                    style_select_count--;
                    rl_arrays[6].setSelected(false);
                    tv_arrays[6].setSelected(false);
                    img_arrays[6].setImageResource(R.drawable.qiuzhiyixiang_wenyuan);
                } else {
                    if (style_select_count < MAX_STYLE_SELECT_COUNT) {
                        bool_arrays[6] = true;
                        rl_arrays[6].setSelected(true);
                        tv_arrays[6].setSelected(true);
                        img_arrays[6].setImageResource(R.drawable.qiuzhiyixiang_wenyuan_1);
                        style_select_count++;
                    } else {
                        showToast("最多只能选三项");
                    }
                }
                break;
            case R.id.rl_jiajiao://家教
                if (bool_arrays[7]) {
                    bool_arrays[7] = false;
                    style_select_count--;
                    rl_arrays[7].setSelected(false);
                    tv_arrays[7].setSelected(false);
                    img_arrays[7].setImageResource(R.drawable.qiuzhiyixiang_jiajiao);
                } else {
                    if (style_select_count < MAX_STYLE_SELECT_COUNT) {
                        bool_arrays[7] = true;
                        rl_arrays[7].setSelected(true);
                        tv_arrays[7].setSelected(true);
                        img_arrays[7].setImageResource(R.drawable.qiuzhiyixiang_jiajiao_1);
                        style_select_count++;
                    } else {
                        showToast("最多只能选三项");
                    }
                }
                break;
            case R.id.rl_jiazheng://家政
                if (bool_arrays[8]) {
                    bool_arrays[8] = false;
                    style_select_count--;
                    rl_arrays[8].setSelected(false);
                    tv_arrays[8].setSelected(false);
                    img_arrays[8].setImageResource(R.drawable.qiuzhiyixiang_jiazheng);
                } else {
                    if (style_select_count < MAX_STYLE_SELECT_COUNT) {
                        bool_arrays[8] = true;
                        rl_arrays[8].setSelected(true);
                        tv_arrays[8].setSelected(true);
                        img_arrays[8].setImageResource(R.drawable.qiuzhiyixiang_jiazheng_1);
                        style_select_count++;
                    } else {
                        showToast("最多只能选三项");
                    }
                }
                break;
            case R.id.rl_kuaidi://快递
                if (bool_arrays[9]) {
                    bool_arrays[9] = false;
                    style_select_count--;
                    rl_arrays[9].setSelected(false);
                    tv_arrays[9].setSelected(false);
                    img_arrays[9].setImageResource(R.drawable.qiuzhiyixiang_kuaidi);
                } else {
                    if (style_select_count < MAX_STYLE_SELECT_COUNT) {
                        bool_arrays[9] = true;
                        rl_arrays[9].setSelected(true);
                        tv_arrays[9].setSelected(true);
                        img_arrays[9].setImageResource(R.drawable.qiuzhiyixiang_kuaidi_1);
                        style_select_count++;
                    } else {
                        showToast("最多只能选三项");
                    }
                }
                break;
            case R.id.rl_ruanjianbiancheng://软件编程
                if (bool_arrays[10]) {
                    bool_arrays[10] = false;
                    style_select_count--;
                    rl_arrays[10].setSelected(false);
                    tv_arrays[10].setSelected(false);
                    img_arrays[10].setImageResource(R.drawable.qiuzhiyixiang_ruanjianbiancheng);
                } else {
                    if (style_select_count < MAX_STYLE_SELECT_COUNT) {
                        bool_arrays[10] = true;
                        rl_arrays[10].setSelected(true);
                        tv_arrays[10].setSelected(true);
                        img_arrays[10].setImageResource(R.drawable.qiuzhiyixiang_ruanjianbiancheng_1);
                        style_select_count++;
                    } else {
                        showToast("最多只能选三项");
                    }
                }
                break;
            case R.id.rl_sheying://摄影
                if (bool_arrays[11]) {
                    bool_arrays[11] = false;
                    style_select_count--;
                    rl_arrays[11].setSelected(false);
                    tv_arrays[11].setSelected(false);
                    img_arrays[11].setImageResource(R.drawable.qiuzhiyixiang_sheying);
                } else {
                    if (style_select_count < MAX_STYLE_SELECT_COUNT) {
                        bool_arrays[11] = true;
                        rl_arrays[11].setSelected(true);
                        tv_arrays[11].setSelected(true);
                        img_arrays[11].setImageResource(R.drawable.qiuzhiyixiang_sheying_1);
                        style_select_count++;
                    } else {
                        showToast("最多只能选三项");
                    }
                }
                break;
            case R.id.rl_jianshenjiaolian://健身教练
                if (bool_arrays[12]) {
                    bool_arrays[12] = false;
                    style_select_count--;
                    rl_arrays[12].setSelected(false);
                    tv_arrays[12].setSelected(false);
                    img_arrays[12].setImageResource(R.drawable.qiuzhiyixiang_jianshenjiaolian);
                } else {
                    if (style_select_count < MAX_STYLE_SELECT_COUNT) {
                        bool_arrays[12] = true;
                        rl_arrays[12].setSelected(true);
                        tv_arrays[12].setSelected(true);
                        img_arrays[12].setImageResource(R.drawable.qiuzhiyixiang_jianshenjiaolian_1);
                        style_select_count++;
                    } else {
                        showToast("最多只能选三项");
                    }
                }
                break;
            case R.id.rl_liyimote://利益魔特
                if (bool_arrays[13]) {
                    bool_arrays[13] = false;
                    style_select_count--;
                    rl_arrays[13].setSelected(false);
                    tv_arrays[13].setSelected(false);
                    img_arrays[13].setImageResource(R.drawable.qiuzhiyixiang_liyimote);
                } else {
                    if (style_select_count < MAX_STYLE_SELECT_COUNT) {
                        bool_arrays[13] = true;
                        rl_arrays[13].setSelected(true);
                        tv_arrays[13].setSelected(true);
                        img_arrays[13].setImageResource(R.drawable.qiuzhiyixiang_liyimote_1);
                        style_select_count++;
                    } else {
                        showToast("最多只能选三项");
                    }
                }
                break;
            case R.id.rl_daoyou://导游
                if (bool_arrays[14]) {
                    bool_arrays[14] = false;
                    style_select_count--;
                    rl_arrays[14].setSelected(false);
                    tv_arrays[14].setSelected(false);
                    img_arrays[14].setImageResource(R.drawable.qiuzhiyixiang_daoyou);
                } else {
                    if (style_select_count < MAX_STYLE_SELECT_COUNT) {
                        bool_arrays[14] = true;
                        rl_arrays[14].setSelected(true);
                        tv_arrays[14].setSelected(true);
                        img_arrays[14].setImageResource(R.drawable.qiuzhiyixiang_daoyou_1);
                        style_select_count++;
                    } else {
                        showToast("最多只能选三项");
                    }
                }
                break;
            case R.id.rl_zhuchangyanchu://助场演出
                if (bool_arrays[15]) {
                    bool_arrays[15] = false;
                    style_select_count--;
                    rl_arrays[15].setSelected(false);
                    tv_arrays[15].setSelected(false);
                    img_arrays[15].setImageResource(R.drawable.qiuzhiyixiang_zhuchangyanchu);
                } else {
                    if (style_select_count < MAX_STYLE_SELECT_COUNT) {
                        bool_arrays[15] = true;
                        rl_arrays[15].setSelected(true);
                        tv_arrays[15].setSelected(true);
                        img_arrays[15].setImageResource(R.drawable.qiuzhiyixiang_zhuchangyanchu_1);
                        style_select_count++;
                    } else {
                        showToast("最多只能选三项");
                    }
                }
                break;
            case R.id.tv_male://男
                // Choosing one gender clears the other two, keeping at most one flag true.
                if (!bool_gender[0]) {
                    bool_gender[0] = true;
                    tv_gender[0].setSelected(true);
                    bool_gender[1] = false;
                    tv_gender[1].setSelected(false);
                    bool_gender[2] = false;
                    tv_gender[2].setSelected(false);
                } else {
                    bool_gender[0] = false;
                    tv_gender[0].setSelected(false);
                }
                break;
            case R.id.tv_female://女
                if (!bool_gender[1]) {
                    bool_gender[1] = true;
                    tv_gender[1].setSelected(true);
                    bool_gender[0] = false;
                    tv_gender[0].setSelected(false);
                    bool_gender[2] = false;
                    tv_gender[2].setSelected(false);
                } else {
                    bool_gender[1] = false;
                    tv_gender[1].setSelected(false);
                }
                break;
            case R.id.tv_no_matter_gender://不限
                if (!bool_gender[2]) {
                    bool_gender[2] = true;
                    tv_gender[2].setSelected(true);
                    bool_gender[0] = false;
                    tv_gender[0].setSelected(false);
                    bool_gender[1] = false;
                    tv_gender[1].setSelected(false);
                } else {
                    bool_gender[2] = false;
                    tv_gender[2].setSelected(false);
                }
                break;
        }
    }

    /**
     * Uses the context field from MainView to show the message as a toast.
     */
    private void showToast(String content) {
        ToastUtils.showToast(context, content);
    }

    /**
     * Collects the 1-based codes of the flags that are on, in ascending index order whatever the
     * click order; with indices 1 and 4 on it returns {2, 5}, and with none on an empty array.
     */
    public int[] getStyles() {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < bool_arrays.length; i++) {
            if (bool_arrays[i])
                list.add(i + 1);
        }
        int[] array = new int[list.size()];
        for (int j = 0; j < array.length; j++) {
            array[j] = list.get(j);
        }
        return array;
    }

    /**
     * Maps the flags back to the codes initSelect reads: the male flag gives 1, otherwise the
     * female flag gives 0, otherwise 2, which also covers no label chosen.
     */
    public int getGender() {
        return bool_gender[0] ? 1 : bool_gender[1] ? 0 : 2;
    }

    /**
     * Attaches the caller's listener to the back button; this view does nothing else on that
     * click.
     */
    public void setBackListener(View.OnClickListener listener) {
        btn_back_rmv.setOnClickListener(listener);
    }

    /**
     * Attaches the caller's listener to the confirm image; this view neither saves nor reads the
     * selection on that click.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        iv_confirm.setOnClickListener(listener);
    }

}
