/*
 * Builds the company-side part-time search screen: a filter bar with work style, job category and
 * region, above a pull-to-refresh list. Tapping a bar item highlights it and opens a
 * SearchPopupWindow listing the matching string array. Picking an entry calls the
 * OnPostTypeListener set in init. That listener shows the chosen text and stores the choice in the
 * activity's style, category or region field, then filterInfo asks the activity to reload with all
 * three values. The activity and this view share that filter state, and the "all" item resets it
 * to zero and the selected city.
 */
package com.raldalor.jianzhitong.view.main.company;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.Constant;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.company.SearchParttimerActivity;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.main.MainView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索兼职视图
 */
public class SearchParttimerView extends MainView {
    /**
     * Passed with the refresh listener to DragListView.setOnRefreshListener in
     * setOnRefreshListener.
     */
    private static final int SEARCH = 300;
    /**
     * 控件
     */
    private TextView tv_work_region;
    private TextView tv_all;
    private TextView tv_work_category;
    private TextView tv_work_style;
    private LinearLayout ll_city_select; // 切换城市
    private TextView tv_city_name; // 显示选中城市名字
    private LinearLayout contentLayout; // 内容
    private ImageView iv_work_style, iv_work_region, iv_work_category;
    private RelativeLayout rl_region, rl_work_style, rl_work_category;
    /**
     * 业务
     */
    private DragListView dragListView; // pull list view
    /**
     * Popup currently on screen; each uploadPopup replaces it, and the popup's item click
     * dismisses it through this field.
     */
    private SearchPopupWindow menuWindow;
    private SearchParttimerActivity activity;
    /**
     * Filter option arrays, indexed by the position the popup list reports: category and style
     * come from resources in initData, regions from the constructor or updateRegionArray.
     */
    private String[] workCategoryArray;
    private String[] workRegionArray;
    private String[] workStyleArray;
    /**
     * Set once in init to the handler that applies a popup choice; the popup skips the callback
     * while it is null.
     */
    private OnPostTypeListener postTypeListener;
    /**
     * Highlighted colour for the active filter label, versus the grey default below.
     */
    private static final int TEXT_SELECT_COLOR = Color.parseColor("#2AAC98");
    private static final int TEXT_DEFAULT_COLOR = Color.parseColor("#666666");
    /**
     * Full display height in pixels, read in init; it sizes the popup to half the screen and
     * bounds its outside-touch check.
     */
    private int screenHeight;

    /**
     * 构造
     *
     * @param activity
     * @param regionArray
     */
    public SearchParttimerView(SearchParttimerActivity activity, String[] regionArray) {
        // The super call inflates the layout and provides context, so findViewById and the
        // resource arrays only work after it.
        super(activity, R.layout.activity_en_search);
        this.activity = activity;
        // The region array must be set before any region popup opens, because the popup copies the
        // array reference when it is built.
        workRegionArray = regionArray;
        initData();
        init();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        workStyleArray = context.getResources().getStringArray(R.array.work_style_array); // 兼职性质
        workCategoryArray = context.getResources().getStringArray(R.array.job_category_array); // 类别
    }

    /**
     * 初始化
     */
    private void init() {
        dragListView = (DragListView) findViewById(R.id.dlv_main);
        ll_city_select = (LinearLayout) findViewById(R.id.select_city);
        contentLayout = (LinearLayout) findViewById(R.id.content);

        tv_all = (TextView) findViewById(R.id.all);
        tv_work_region = (TextView) findViewById(R.id.tv_work_region);
        tv_work_style = (TextView) findViewById(R.id.tv_work_style);
        tv_work_category = (TextView) findViewById(R.id.tv_work_category);

        iv_work_region = (ImageView) findViewById(R.id.region_image);
        iv_work_style = (ImageView) findViewById(R.id.style_image);
        iv_work_category = (ImageView) findViewById(R.id.category_image);
        rl_work_style = (RelativeLayout) findViewById(R.id.work_style);
        rl_region = (RelativeLayout) findViewById(R.id.work_region);
        rl_work_category = (RelativeLayout) findViewById(R.id.work_category);
        tv_city_name = (TextView) findViewById(R.id.city_name);

        // Reads the default display's metrics, e.g. heightPixels 1920 gives a 960-pixel popup.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;

        // 条件监听
        this.setBarListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets every label to grey first, so only the tapped filter ends up highlighted.
                clearTextViewColor();
                switch (v.getId()) {
                    case R.id.work_style: // 兼职性质
                        uploadPopup(v, 1);
                        tv_work_style.setTextColor(TEXT_SELECT_COLOR);
                        // Clears the image before setting the selected arrow; the arrow goes back
                        // to normal in clearCurrentTextViewColor when the popup closes.
                        iv_work_style.setImageResource(0);
                        iv_work_style.setImageResource(R.drawable.select_selected);
                        break;
                    case R.id.all: // 全部
                        clearSelected();
                        break;
                    case R.id.work_region: // 地区
                        tv_work_region.setTextColor(TEXT_SELECT_COLOR);
                        iv_work_region.setImageResource(0);
                        iv_work_region.setImageResource(R.drawable.select_selected);
                        uploadPopup(v, 3);
                        break;
                    case R.id.work_category: // 工作类别
                        uploadPopup(v, 2);
                        tv_work_category.setTextColor(TEXT_SELECT_COLOR);
                        iv_work_category.setImageResource(0);
                        iv_work_category.setImageResource(R.drawable.select_selected);
                        break;
                    default:
                        break;
                }
            }
        });
        // 条件回调函数
        this.setPostTypeListener(new OnPostTypeListener() {

            @Override
            public void postType(int position, int mode) {
                // Mode numbers are shared with uploadPopup and clearCurrentTextViewColor: 1 is
                // work style, 2 is job category, 3 is region.
                if (mode == 1) { // 工作性质
                    tv_work_style.setText(workStyleArray[position]);
                    activity.style = position;
                    filterInfo();
                } else if (mode == 2) { // 工作类别
                    tv_work_category.setText(workCategoryArray[position]);
                    activity.category = position;
                    filterInfo();
                } else if (mode == 3) { // 地区
                    // Position indexes the current region array, so it must match the array the
                    // popup was built from.
                    String regionName = workRegionArray[position]; // 二级地区名
                    int selectCityId = ApplicationContext.getSelectLoaction(); // 城市id
                    tv_work_region.setText(regionName);
                    // Entry 0 stands for the whole selected city, so the city id itself becomes
                    // the region. Any other entry is converted from its name plus the city id
                    // through Constant.getSecondRegionId.
                    if (position == 0) {
                        activity.region = selectCityId;
                    } else {
                        activity.region = Constant.getSecondRegionId(regionName, selectCityId);
                    }
                    filterInfo();
                }
            }

        });
    }

    public DragListView getListView() {
        return dragListView;
    }

    public TextView getCityTextView() {
        return tv_city_name;
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * 切换城市
     *
     * @param listener
     */
    public void setForwardCityListener(View.OnClickListener listener) {
        ll_city_select.setOnClickListener(listener);
    }

    /**
     * 条件栏内容监听
     *
     * @param listener
     */
    public void setBarListener(View.OnClickListener listener) {
        rl_work_style.setOnClickListener(listener); // 工作类型
        tv_all.setOnClickListener(listener); // 全部
        rl_region.setOnClickListener(listener); // 区域
        rl_work_category.setOnClickListener(listener); // 工作类别
    }

    /**
     * 设置工作性质
     *
     * @param selectedStr
     */
    public void setSelectedType(String selectedStr) {
        tv_work_style.setText(selectedStr);
    }

    /**
     * 设置工作地点
     *
     * @param selectedStr
     */
    public void setSelectedArea(String selectedStr) {
        tv_work_region.setText(selectedStr);
    }

    /**
     * 设置工作类别
     *
     * @param selectedStr
     */
    public void setSelectedTime(String selectedStr) {
        tv_work_category.setText(selectedStr);
    }

    /**
     * 清除当前文本框颜色
     *
     * @param mode
     */
    private void clearCurrentTextViewColor(int mode) {
        // Restores one filter's grey text and normal arrow, using the same 1/2/3 mode numbering;
        // any other value does nothing.
        switch (mode) {
            case 1:
                tv_work_style.setTextColor(TEXT_DEFAULT_COLOR);
                iv_work_style.setImageResource(R.drawable.select_normal);
                break;
            case 2:
                tv_work_category.setTextColor(TEXT_DEFAULT_COLOR);
                iv_work_category.setImageResource(R.drawable.select_normal);
                break;
            case 3:
                tv_work_region.setTextColor(TEXT_DEFAULT_COLOR);
                iv_work_region.setImageResource(R.drawable.select_normal);
                break;
            default:
                break;
        }
    }

    /**
     * 清除所有文本颜色
     */
    public void clearTextViewColor() {
        // Only text colours are reset here; arrow icons keep their current image.
        tv_work_region.setTextColor(TEXT_DEFAULT_COLOR);
        tv_work_style.setTextColor(TEXT_DEFAULT_COLOR);
        tv_work_category.setTextColor(TEXT_DEFAULT_COLOR);
    }
    /**
     * 清除选择
     */
    public void clearSelected() {
        // Each icon is cleared and then set to the normal arrow, and the three labels show their
        // "all" captions.
        iv_work_region.setImageResource(0);
        iv_work_style.setImageResource(0);
        iv_work_category.setImageResource(0);
        iv_work_region.setImageResource(R.drawable.select_normal);
        iv_work_style.setImageResource(R.drawable.select_normal);
        iv_work_category.setImageResource(R.drawable.select_normal);
        tv_work_style.setText("全部类型");
        tv_work_region.setText("全部地区");
        tv_work_category.setText("全部性质");
        // Style and category drop to index 0 and region to the selected city id before the reload.
        // Both 0-valued fields are equal at this point, so passing category in the first slot
        // sends the same value as style.
        activity.style = activity.category = 0;
        activity.region = ApplicationContext.getSelectLoaction();
        activity.loadData(activity.category, activity.region, activity.category);
    }

    /**
     * 设置刷新监听
     *
     * @param listener
     */
    public void setOnRefreshListener(DragListView.OnRefreshLoadingMoreListener listener) {
        // The listener is registered together with this view's SEARCH value.
        dragListView.setOnRefreshListener(listener, SEARCH);
    }

    /**
     * 设置item点击
     *
     * @param listener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        dragListView.setOnItemClickListener(listener);
    }

    /**
     * 弹出菜单
     *
     * @param view
     * @param mode
     */
    public void uploadPopup(View view, int mode) {
        // Builds a fresh popup on every tap instead of reusing one, so it always lists the current
        // array for the mode.
        menuWindow = new SearchPopupWindow(context, activity, view, mode);
        // 显示窗口
        menuWindow.showAsDropDown(view, 0, -1);
    }

    /**
     * 筛选数据
     */
    public void filterInfo() {
        activity.loadData(activity.style, activity.region, activity.category);
    }

    /**
     * 更新二级地区列表
     *
     * @param stringArray
     */
    public void updateRegionArray(String[] stringArray) {
        workRegionArray = stringArray;
    }

    /**
     * popup window
     * <p/>
     */
    class SearchPopupWindow extends PopupWindow {
        private View menuView;
        private ListView menuList;
        private RelativeLayout parent;
        private String[] temp;

        /**
         * Dropdown list of filter choices for one mode. Its touch listener closes it when a
         * release lands outside the list area, and an item click forwards the chosen position and
         * mode to postTypeListener.
         */
        @SuppressLint("ClickableViewAccessibility")
        public SearchPopupWindow(Context context, Activity activity, View view, final int mode) {
            super(context);
            menuView = inflate(R.layout.popup_user_job);
            menuList = (ListView) menuView.findViewById(R.id.popup_list);
            parent = (RelativeLayout) menuView.findViewById(R.id.my_popup);
            setContentView(menuView);
            this.setBackgroundDrawable(null);
            this.setOutsideTouchable(true);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // Half the screen height, e.g. 1920 becomes 960 pixels; the width fills the parent.
            this.setHeight(screenHeight * 1 / 2);
            this.setFocusable(true);

            // 触摸事件
            menuView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The bounds are in menuView's own coordinates: parent's top is where the list
                    // area starts, and y is the touch position inside the popup content.
                    int height = parent.getTop();
                    int bottom = menuView.getBottom();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // For the category list, the open area is the list's measured content
                        // height below parent's top. A release outside that band resets the label
                        // and dismisses.
                        if (mode == 2) {
                            int itemHeight = measureListViewHeight(menuList);
                            if (y < height || y > height + itemHeight) {
                                clearCurrentTextViewColor(mode);
                                dismiss();
                            }
                        } else {
                            // Other modes dismiss when the release is above parent's top or below
                            // screenHeight minus the content view's bottom.
                            if (y < height || y > screenHeight - bottom) {
                                clearCurrentTextViewColor(mode);
                                dismiss();
                            }
                        }
                    }
                    // Returning true consumes every touch on the content view, including presses
                    // that do not dismiss.
                    return true;
                }
            });

            // 数据填充
            if (mode == 1) {
                temp = workStyleArray; // 工作类型
            } else if (mode == 2) {
                temp = workCategoryArray; // 工作类别
            } else if (mode == 3) {
                temp = workRegionArray; // 地区
            }
            // Each option becomes a one-entry map under "ItemType", which SimpleAdapter binds to
            // popup_title. mode must be 1, 2 or 3 so that temp holds an array before this loop.
            ArrayList<HashMap<String, String>> selectList = new ArrayList<>();
            for (int i = 0; i < temp.length; i++) {
                HashMap<String, String> map = new HashMap<>();
                map.put("ItemType", temp[i]);
                selectList.add(map);
            }

            SimpleAdapter contentAdapter = new SimpleAdapter(context, selectList, R.layout.popup_item,
                    new String[]{"ItemType"}, new int[]{R.id.popup_title});
            menuList.setAdapter(contentAdapter);

            menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The label is greyed before the callback, which then writes the new text and
                    // triggers a reload.
                    clearCurrentTextViewColor(mode);
                    if (postTypeListener != null) {
                        postTypeListener.postType(position, mode);
                    }
                    // Closes through the outer menuWindow field, which refers to this popup
                    // because uploadPopup just assigned it.
                    menuWindow.dismiss();
                }
            });
        }
    }

    /**
     * 计算 ListView的高度
     *
     * @param listView
     */
    private int measureListViewHeight(ListView listView) {
        // Adds up each row's measured height and then the dividers between rows, e.g. 4 rows of
        // 100 px with 2 px dividers gives 400 + 2*3 = 406; with no adapter the result is 0.
        int totalHeight = 0;
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return totalHeight;
        }

        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            View listItem = adapter.getView(i, null, listView);
            // Measures each row with unspecified size constraints, so every row reports its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        // Count minus one dividers are added, so an adapter with zero items yields minus one
        // divider height.
        int height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        return height;
    }

    /**
     * 设置条件回调
     *
     * @param postTypeListener
     */
    public void setPostTypeListener(OnPostTypeListener postTypeListener) {
        this.postTypeListener = postTypeListener;
    }

    /**
     * 发布类型回调
     */
    public interface OnPostTypeListener {
        /**
         * @param type
         */
        void postType(int type, int mode);
    }
}
