/*
 * Renders a part-timer job list beneath a three-tab filter bar for job type, area and pay method,
 * and keeps the current choice for each tab in one shared int array. Tapping a tab highlights it
 * and opens a JobPopupWindow listing that tab's options. Picking an item passes its row through
 * choose into the matching setSelected method, which updates the tab label, stores the value and
 * asks the FilterJobListener to reload. A touch outside the option list closes the popup and
 * resets only that tab's look. The listener must be registered before any selection or
 * clearSelected call, because those call it without a check.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.local.LocalServices;
import com.raldalor.jianzhitong.util.WindowsUtils;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.main.MainView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * filter and show job list of parttimer view.
 *
 */
public class UserFilterJobView extends MainView {
    // selected text color
    private static final int TEXT_SELECT_COLOR = Color.parseColor("#00C3FF");
    // unselect color
    private static final int TEXT_DEFAULT_COLOR = Color.parseColor("#505050");

    /**
     * The three clickable tab areas; init routes all of them to one click handler that tells them
     * apart by view id.
     */
    private RelativeLayout btn_type;
    private RelativeLayout btn_area;
    private RelativeLayout btn_payway;
    private TextView tv_type;
    private TextView tv_area;
    private TextView tv_payway;
    private ImageView type_btn_img;
    private ImageView payway_btn_img;
    private ImageView area_btn_img;
    private DragListView listView; // show job list
    private LinearLayout contentLayout;
    private ImageButton ib_back;
    private String[] regionArray; // store multi region array

    /** int array for the 0-2 position filters: type, region, payway */
    private int[] filter = { 0,
        Integer.parseInt(String.valueOf(ApplicationContext.getCityLoaction())),
        0};
    /**
     * Read once in init; each popup is sized to half of it.
     */
    private int screenHeight;
    private Activity activity;
    /**
     * Popup for the most recently tapped tab; every tap replaces it with a new one.
     */
    private JobPopupWindow menuWindow;
    private FilterJobListener filterJobListener;
    /**
     * Passed along with the refresh listener to DragListView.setOnRefreshListener.
     */
    private static final int SEARCH = 0xcd;


    /**
     * Create a instance of UserFilterJobView
     * @param activity
     * @param regionArray the second level regions of current city
     */
    public UserFilterJobView(Activity activity, String[] regionArray) {
        super(activity, R.layout.activity_user_jz);
        this.regionArray = regionArray;
        this.activity = activity;
        init();
    }

    private void init() {
        ib_back = (ImageButton) findViewById(R.id.btn_back);
        contentLayout = (LinearLayout) findViewById(R.id.content);
        listView = (DragListView) findViewById(R.id.list);
        btn_type = (RelativeLayout) findViewById(R.id.type_btn);
        btn_area = (RelativeLayout) findViewById(R.id.area_btn);
        btn_payway = (RelativeLayout) findViewById(R.id.payway_btn);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_payway = (TextView) findViewById(R.id.tv_payway);
        type_btn_img = (ImageView) findViewById(R.id.type_btn_img);
        payway_btn_img = (ImageView) findViewById(R.id.payway_btn_img);
        area_btn_img = (ImageView) findViewById(R.id.area_btn_img);
        screenHeight = WindowsUtils.getHeight();

        //3 tab click listener
        setBarListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three tab texts go back to the default colour first, so only the tapped tab
                // ends up highlighted; the other tabs' arrow icons are left as they are.
                clearTextViewColor();
                switch (v.getId()) {
                case R.id.type_btn:
                    // The popup mode is one higher than the filter index it updates: mode 1 sets
                    // filter[0], 2 sets filter[1] and 3 sets filter[2].
                    uploadPopup(v, 1);
                    tv_type.setTextColor(TEXT_SELECT_COLOR);
                    type_btn_img.setImageResource(0);
                    type_btn_img.setImageResource(R.drawable.select_selected);
                    break;

                case R.id.area_btn:
                    uploadPopup(v, 2);
                    tv_area.setTextColor(TEXT_SELECT_COLOR);
                    area_btn_img.setImageResource(0);
                    area_btn_img.setImageResource(R.drawable.select_selected);
                    break;

                case R.id.payway_btn:
                    uploadPopup(v, 3);
                    tv_payway.setTextColor(TEXT_SELECT_COLOR);
                    payway_btn_img.setImageResource(0);
                    payway_btn_img.setImageResource(R.drawable.select_selected);
                    break;
                default:
                    break;
                }
            }
        });

    }

    /**
     * Upload chosen JobPopupWindow
     * @param view
     * @param i
     */
    public void uploadPopup(View view, int i) {
        // A fresh popup is built on each tap, so its options come from regionArray and the
        // resources at that moment.
        menuWindow = new JobPopupWindow(context, activity, i);
        // Anchored under the tapped tab and shifted up by one pixel, so it overlaps the tab's
        // lower edge.
        menuWindow.showAsDropDown(view, 0, -1);
    }

    /**
     * Applies an option picked in a popup. i is the popup mode (1 type, 2 area, 3 pay method), tp
     * is the option text and filterValue is its row position. Type and pay method store the row
     * position directly, while area turns it into a region id. Values of i outside 1–3 do nothing.
     */
    public void choose(int i, String tp, int filterValue) {
        // 1 is type
        if (i == 1) {
            setSelectedType(tp, filterValue);
        }
        // 2 is area
        if (i == 2) {
            long selectCityId = ApplicationContext.getCityLoaction();

            // set SelectedArea
            if (filterValue == 0) {
                setSelectedArea(tp, selectCityId);
            } else {
                // Any other row is looked up by its name under the current city, so tapping row 2
                // queries getSecondRegionId(regionArray[2], cityId); if the lookup throws, the id
                // stays 0 and 0 is stored.
                long regionId = 0L;
                try {
                    regionId = LocalServices.getRegionService()
                                            .getSecondRegionId(tp, selectCityId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setSelectedArea(tp, regionId);
            }
        }
        // 3 is payway
        if (i == 3) {
            setSelectedPayway(tp, filterValue);
        }
    }

    /**
     * @param listView
     * @return The real height of listView
     */
    private int measureListViewHeight(ListView listView) {
        // Returns 0 when the list has no adapter.
        int result = 0;
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            int len = adapter.getCount();
            for (int i = 0; i < len; i++) {
                // Each row is built fresh without a recycled view and measured with an unspecified
                // size (spec 0), so the sum covers every row, including ones not on screen; for
                // example, three rows of 40 px with divider height 0 give 120.
                View listItem = adapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            // Dividers sit only between rows, hence count minus one.
            result = totalHeight +
                    listView.getDividerHeight() * (adapter.getCount() - 1);
        }
        return result;
    }

    public void setBackListener(View.OnClickListener listener) {
        ib_back.setOnClickListener(listener);
    }

    public void setOnRefreshListener(DragListView.OnRefreshLoadingMoreListener listener) {
        listView.setOnRefreshListener(listener, SEARCH);
    }

    public void setListListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    public void setBarListener(View.OnClickListener listener) {
        btn_type.setOnClickListener(listener);
        btn_area.setOnClickListener(listener);
        btn_payway.setOnClickListener(listener);
    }

    public DragListView getListView() {
        return listView;
    }

    /**
     * Returns the live array, not a copy, so a caller holding it sees later selections and resets;
     * index 0 is type, 1 is the area id and 2 is pay method.
     */
    public int[] getFilters() {
        return filter == null? null : filter;
    }

    public void setFilterJobListener(FilterJobListener listener) {
        filterJobListener = listener;
    }

     /**
     * Set job type
     * and filter the job list
     * @param type
     * @param filterValue
     */
    public void setSelectedType(String type, int filterValue) {
        // The label and value are stored before the listener runs, so the listener reads the new
        // value through getFilters.
        tv_type.setText(type);
        this.filter[0] = filterValue;
        // The listener is called without a null check, so it must be set through
        // setFilterJobListener first.
        filterJobListener.filterJob();
    }

    /**
     * Set area info
     * and filter the job list
     * @param area
     * @param filterValue
     */
    public void setSelectedArea(String area, long filterValue) {
        tv_area.setText(area);
        // The long id is converted through its decimal string; an id outside the int range makes
        // parseInt throw NumberFormatException before the listener is called.
        this.filter[1] = Integer.parseInt(String.valueOf(filterValue));
        filterJobListener.filterJob();

    }

    /**
     * Set payway info
     * and filter the job list
     * @param payway
     * @param filterValue
     */
    public void setSelectedPayway(String payway, int filterValue) {
        tv_payway.setText(payway);
        this.filter[2] = filterValue;
        filterJobListener.filterJob();
    }

    /**
     * clear 3 Tabs Text color
     */
    public void clearTextViewColor() {
        // Only text colours are reset; the icons keep whatever image they had.
        tv_area.setTextColor(TEXT_DEFAULT_COLOR);
        tv_payway.setTextColor(TEXT_DEFAULT_COLOR);
        tv_type.setTextColor(TEXT_DEFAULT_COLOR);
    }

    /**
     * Clear current clicked Tab color
     * @param i
     */
    private void clearCurrentTextViewColor(int i) {
        // Reverts one tab to the default text colour and the normal arrow; modes other than 1–3
        // change nothing.
        switch (i) {
        case 1:
            tv_type.setTextColor(TEXT_DEFAULT_COLOR);
            type_btn_img.setImageResource(R.drawable.select_normal);
            break;

        case 2:
            tv_area.setTextColor(TEXT_DEFAULT_COLOR);
            area_btn_img.setImageResource(R.drawable.select_normal);
            break;
        case 3:
            tv_payway.setTextColor(TEXT_DEFAULT_COLOR);
            payway_btn_img.setImageResource(R.drawable.select_normal);
            break;
        }
    }

    /**
     * Reset all 3 Tab data and filter data
     */
    public void clearDefaultSet() {
        type_btn_img.setImageResource(0);
        payway_btn_img.setImageResource(0);
        area_btn_img.setImageResource(0);
        type_btn_img.setImageResource(R.drawable.select_normal);
        payway_btn_img.setImageResource(R.drawable.select_normal);
        area_btn_img.setImageResource(R.drawable.select_normal);
        tv_type.setText("全部类型");
        tv_area.setText("全部地区");
        tv_payway.setText("结算不限");
        // Filters return to the values used at construction: every type, the current city and any
        // pay method. The listener is not notified here; clearSelected does both.
        this.filter[0] = 0;
        this.filter[1] = Integer.parseInt(
            String.valueOf(ApplicationContext.getCityLoaction()));
        this.filter[2] = 0;
    }
    /**
     * Clear all setting
     * And refresh view to show job list
     */
    public void clearSelected() {

        // The reset happens before the notification, so the listener sees the default filters.
        clearDefaultSet();
        filterJobListener.filterJob();
    }


    /**
     * Pop window that show items
     */
    private class JobPopupWindow extends PopupWindow {

        ListView mListView = null;
        private String[] temp;
        private RelativeLayout parent;
        /**
         * Inflated as a field initializer, which runs before the constructor body, so the panel
         * and list can be looked up there.
         */
        private View mMenuView = inflate(R.layout.popup_user_job);

        public JobPopupWindow(Context context, Activity activity,
                final int mode) {
            super(context);
            // The mode picks where the options come from: 1 uses the work-type resource array, 2
            // the region array given to the outer view, and 3 the pay-method resource array.
            if (mode == 1) {
                temp = context.getResources().getStringArray(
                        R.array.work_style_array);
            } else if (mode == 2) {
                temp = regionArray;
            } else if (mode == 3) {
                temp = context.getResources().getStringArray(
                    R.array.money_style_array);
            }
            parent = (RelativeLayout) mMenuView.findViewById(R.id.my_popup);
            mListView = (ListView) mMenuView.findViewById(R.id.popup_list);
            mListView.setVerticalScrollBarEnabled(true);
            ArrayList<HashMap<String, String>> mylist =
                    new ArrayList<>();
            // Each option becomes a one-key map, so SimpleAdapter can bind it to the popup_title
            // text view of popup_item.
            for (int i = 0; i < temp.length; i++) {
                HashMap<String, String> map = new HashMap<>();
                map.put("ItemType", temp[i]);
                mylist.add(map);
            }
            SimpleAdapter mSchedule = new SimpleAdapter(activity, mylist,
                    R.layout.popup_item, new String[] { "ItemType" },
                    new int[] { R.id.popup_title });
            // A divider height of 0 also makes the divider term in measureListViewHeight zero.
            mListView.setDividerHeight(0);
            mListView.setAdapter(mSchedule);
            this.setContentView(mMenuView);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // Integer arithmetic: a 1920 px screen gives a 960 px popup.
            this.setHeight(screenHeight * 1 / 2);
            // A focusable popup receives touches and the back key while it is shown.
            this.setFocusable(true);
            this.setBackgroundDrawable(null);
            mMenuView.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The panel's bounds in the content view's coordinates, checked against the
                    // touch y when the finger is lifted.
                    int height = parent.getTop();
                    int bottom = parent.getBottom();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // For pay method the lower bound is the panel top plus the measured list
                        // height, so lifting the finger below the last row closes the popup; for
                        // example, with top 0 and a 120 px list, a release at y 300 dismisses it.
                        if (mode == 3 || mode == 4) {
                            int mcurHeight = measureListViewHeight(mListView);
                            if (y < height || y > (height + mcurHeight)) {
                                clearCurrentTextViewColor(mode);
                                dismiss();
                            }
                        } else {
                            // For the other modes the lower bound is the panel bottom.
                            if (y < height || y > bottom) {
                                clearCurrentTextViewColor(mode);
                                dismiss();
                            }
                        }
                    }
                    // Returning true consumes every touch on the content view, including touches
                    // that do not dismiss.
                    return true;
                }
            });
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // The order is: reset the tab's look, apply the choice (which notifies the
                    // listener), then close.
                    clearCurrentTextViewColor(mode);
                    // The row position doubles as the filter value; see choose.
                    choose(mode, temp[position], position);
                    dismiss();
                }
            });
        }
    }

    /**
     * Filter job item listener
     */
    public interface FilterJobListener {
        /**
         * Called after every filter change and by clearSelected; the new values are read through
         * getFilters.
         */
        void filterJob();
    }
}
