/*
 * Drives the part-time job list screen: a bar of four filter tabs (type, area, pay way, category)
 * sits above a pull-to-refresh list. Tapping a tab highlights it and opens a JobPopupWindow that
 * lists that tab's choices. Picking a choice goes through choose(), which writes one slot of the
 * filter array, updates the tab label and calls the OnPostTypeListener, so the caller can reload
 * using getFilters(). Touching outside the list closes the popup and resets that tab's color.
 * setPostTypeListener must be called before any pick or clearSelected, because every setSelected*
 * method calls the listener.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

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
import android.widget.FrameLayout;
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
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.main.MainView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class JobListView extends MainView {
	private TextView tv_city_name, tv_type, tv_area, tv_payway, tv_category;
	private DragListView mListView;
	private ImageView type_btn_img, payway_btn_img, area_btn_img,
			category_btn_img;
	private RelativeLayout btn_type, btn_area, btn_payway, btn_category;
	private LinearLayout ll_city_select;
	private JobPopupWindow menuWindow;
	private FrameLayout contentLayout;
	protected int flag = -1;
	private String[] workRegionArray;
	private Activity activity;
	private OnPostTypeListener postTypeListener;
	private static final int TEXT_SELECT_COLOR = Color.parseColor("#2AAC98"),
			TEXT_DEFAULT_COLOR = Color.parseColor("#666666"),
			JOBLISTKEY = 500;

	/**
	 * Pixel height of the display, read once in init(); each popup takes half of it as its height.
	 */
	private int screenHeight;
	// 筛选字段 type,region,payway,category
	private int[] filter = { 0, 0, 0, 0 };

	public JobListView(Activity activity, String[] workRegionArray) {
		super(activity, R.layout.activity_user_jz);
		this.activity = activity;
		// The area slot starts as the selected city id from ApplicationContext rather than 0, the
		// same value clearDefaultSet restores.
		filter[1] = ApplicationContext.getSelectLoaction();
		// Supplies the rows of the area popup. updateWorkRegion replaces the array, and only
		// popups opened afterwards show the new one.
		this.workRegionArray = workRegionArray;
		init();
	}

	private void init() {
		mListView = (DragListView) findViewById(R.id.resum_list);
		btn_type = (RelativeLayout) findViewById(R.id.type_btn);
		btn_category = (RelativeLayout) findViewById(R.id.category_btn);
		btn_area = (RelativeLayout) findViewById(R.id.area_btn);
		btn_payway = (RelativeLayout) findViewById(R.id.payway_btn);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_payway = (TextView) findViewById(R.id.tv_payway);
		tv_category = (TextView) findViewById(R.id.tv_category);
		type_btn_img = (ImageView) findViewById(R.id.type_btn_img);
		payway_btn_img = (ImageView) findViewById(R.id.payway_btn_img);
		area_btn_img = (ImageView) findViewById(R.id.area_btn_img);
		category_btn_img = (ImageView) findViewById(R.id.category_btn_img);
		ll_city_select = (LinearLayout) findViewById(R.id.select_city);
		tv_city_name = (TextView) findViewById(R.id.city_name);
		contentLayout = (FrameLayout) findViewById(R.id.content);

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;

		this.setBarListener(new View.OnClickListener() {
			public void onClick(View v) {
				// All four labels are reset first so only the tapped tab stays highlighted. Only
				// text colors are reset here, not the arrow icons.
				clearTextViewColor();
				switch (v.getId()) {
				case R.id.type_btn:
					// The mode number 1 to 4 passed here selects both the popup's rows and the
					// filter slot that choose() later writes.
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
				case R.id.category_btn:
					uploadPopup(v, 4);
					tv_category.setTextColor(TEXT_SELECT_COLOR);
					category_btn_img.setImageResource(0);
					category_btn_img
							.setImageResource(R.drawable.select_selected);
					break;
				default:
					break;
				}
			}
		});
	}

	private View.OnClickListener itemsOnClick2 = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
		}
	};

	public void setOnRefreshListener(
			DragListView.OnRefreshLoadingMoreListener refreshListener) {
		mListView.setOnRefreshListener(refreshListener, JOBLISTKEY);
	}

	public TextView getCityTextView() {
		return tv_city_name;
	}

	public DragListView getListView() {
		return mListView;
	}

	public FrameLayout getContentLayout() {
		return contentLayout;
	}

	public void setBarListener(View.OnClickListener listener) {
		btn_type.setOnClickListener(listener);
		btn_category.setOnClickListener(listener);
		btn_area.setOnClickListener(listener);
		btn_payway.setOnClickListener(listener);
	}

	public void setForwardCityListener(View.OnClickListener listener) {
		ll_city_select.setOnClickListener(listener);
	}

	/**
	 * Each setter writes one slot and notifies the listener immediately, so a caller that reads
	 * getFilters() inside postType() sees the new value.
	 */
	public void setSelectedType(String type, int index) {
		tv_type.setText(type);
		filter[0] = index;
		postTypeListener.postType();
	}

	public void setSelectedArea(String area, int index) {
		tv_area.setText(area);
		filter[1] = index;
		postTypeListener.postType();
	}

	public void setSelectedPayway(String payway, int index) {
		tv_payway.setText(payway);
		filter[2] = index;
		postTypeListener.postType();
	}

	public void setSelectedCategory(String payway, int index) {
		tv_category.setText(payway);
		filter[3] = index;
		postTypeListener.postType();
	}

	/**
	 * Undoes the highlight the bar listener set for one tab. It runs whenever the popup closes,
	 * whether from a pick or a touch outside.
	 */
	private void clearCurrentTextViewColor(int textView) {
		switch (textView) {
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
		case 4:
			tv_category.setTextColor(TEXT_DEFAULT_COLOR);
			category_btn_img.setImageResource(R.drawable.select_normal);
		default:
			break;
		}
	}

	public void clearTextViewColor() {
		tv_area.setTextColor(TEXT_DEFAULT_COLOR);
		tv_payway.setTextColor(TEXT_DEFAULT_COLOR);
		tv_type.setTextColor(TEXT_DEFAULT_COLOR);
		tv_category.setTextColor(TEXT_DEFAULT_COLOR);
	}

	/**
	 * Stores the caller's array itself, so later setSelected* calls write into that array and
	 * getFilters() returns it.
	 */
	public void updateSelect(int[] filters) {
		filter = filters;
	}

	// clear all default set on jobList page
	public void clearDefaultSet() {
		type_btn_img.setImageResource(0);
		payway_btn_img.setImageResource(0);
		area_btn_img.setImageResource(0);
		category_btn_img.setImageResource(0);
		type_btn_img.setImageResource(R.drawable.select_normal);
		payway_btn_img.setImageResource(R.drawable.select_normal);
		area_btn_img.setImageResource(R.drawable.select_normal);
		category_btn_img.setImageResource(R.drawable.select_normal);
		tv_type.setText("全部类型");
		tv_area.setText("全部地区");
		tv_payway.setText("结算不限");
		tv_category.setText("全部性质");
		// filter[1] returns to the selected city id, not 0, matching the constructor. This method
		// only resets state and does not notify; clearSelected adds the notification.
		filter[0] = 0;
		filter[1] = ApplicationContext.getSelectLoaction();
		filter[2] = 0;
		filter[3] = 0;
	}

	public void clearSelected() {
		clearDefaultSet();
		postTypeListener.postType();
	}

	/**
	 * Modes 1, 3 and 4 store the list position directly. Mode 2 stores an id instead: position 0
	 * stores the selected city id, and any other entry is looked up by its text within that city
	 * through Constant.getSecondRegionId. The area rows must therefore match the region names
	 * Constant knows.
	 */
	public void choose(int mode, String content, int index) {
		if (mode == 1)
			setSelectedType(content, index);
		if (mode == 2) {
			int selectCityId = ApplicationContext.getSelectLoaction();
			if (index == 0)
				setSelectedArea(content, selectCityId);
			else {
				int regionId = Constant.getSecondRegionId(content, selectCityId);
				setSelectedArea(content, regionId);
			}
		}
		if (mode == 3)
			setSelectedPayway(content, index);
		if (mode == 4)
			setSelectedCategory(content, index);

	}

	public void updateWorkRegion(String[] newArray) {
		workRegionArray = newArray;
	}

	public void setListListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	/**
	 * Builds a new popup on each tap and replaces menuWindow with it. The popup is shown under the
	 * tapped tab, shifted up by one pixel.
	 */
	public void uploadPopup(View v, int mode) {
		menuWindow = new JobPopupWindow(context, activity, v, itemsOnClick2,
				mode);

		menuWindow.showAsDropDown(v, 0, -1);
	}

	@SuppressWarnings("deprecation")
	private class JobPopupWindow extends PopupWindow {
		private View mMenuView;
		ListView mListView = null;
		private RelativeLayout parent;
		private String[] temp;

		/**
		 * Only modes 1 to 4 set temp, which supplies the popup's rows and the text that choose()
		 * receives.
		 */
		@SuppressLint("ClickableViewAccessibility")
		public JobPopupWindow(Context context, Activity activity, View v,
				View.OnClickListener itemsOnClick, int mode) {
			super(context);
			mMenuView = inflate(R.layout.popup_user_job);
			if (mode == 1)
				temp = context.getResources().getStringArray(
						R.array.work_style_array);
			else if (mode == 2)
				temp = workRegionArray;
			else if (mode == 3)
				temp = context.getResources().getStringArray(
						R.array.money_style_array);
			else if (mode == 4)
				temp = context.getResources().getStringArray(
						R.array.job_category_array);
			parent = (RelativeLayout) mMenuView.findViewById(R.id.my_popup);
			mListView = (ListView) mMenuView.findViewById(R.id.popup_list);
			mListView.setVerticalScrollBarEnabled(true);

			// Each row is a map with the single key ItemType, which the SimpleAdapter binds to
			// popup_title in the popup_item layout.
			ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < temp.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ItemType", temp[i]);
				mylist.add(map);
			}

			SimpleAdapter mSchedule = new SimpleAdapter(activity, mylist,
					R.layout.popup_item, new String[] { "ItemType" },
					new int[] { R.id.popup_title });
			mListView.setAdapter(mSchedule);

			setContentView(mMenuView);
			// Full width and half the screen height: on a 1920-pixel-high display, the popup is
			// 960 pixels tall.
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(screenHeight * 1 / 2);
			setFocusable(true);
			setBackgroundDrawable(null);
			mMenuView.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				public boolean onTouch(View v, MotionEvent event) {
					int height = parent.getTop();
					int bottom = parent.getBottom();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// Modes 3 and 4 use the summed row height instead of the panel's bottom,
						// so a tap inside the panel but below the last row also dismisses the
						// popup. Example: with the panel top at 0, three 100-pixel rows and
						// 1-pixel dividers give 302, so a tap at y = 400 dismisses.
						if (mode == 3 || mode == 4) {
							int itemHeight = measureListViewHeight(mListView);
							if (y < height || y > (height + itemHeight)) {
								clearCurrentTextViewColor(mode);
								dismiss();
							}
						} else if (y < height || y > bottom) {
							clearCurrentTextViewColor(mode);
							dismiss();
						}
					}
					// Returning true consumes every touch that reaches the popup's root view.
					return true;
				}
			});

			mListView
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					// Resets the tab highlight, applies the pick using the row's text and
					// position, then closes the popup.
					clearCurrentTextViewColor(mode);
					choose(mode, temp[position], position);
					dismiss();
				}
			});

		}
	}

	/**
	 * Sums the natural heights of all rows by building each row view from the adapter and
	 * measuring it with unconstrained specs. It then adds one divider height per gap, so n rows
	 * add n-1 dividers.
	 */
	private int measureListViewHeight(ListView listView) {

		int totalHeight = 0;
		ListAdapter adapter = listView.getAdapter();
		if (adapter != null) {
			int len = adapter.getCount();
			for (int position = 0; position < len; position++) {
				View listItem = adapter.getView(position, null, listView);

				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			totalHeight += listView.getDividerHeight() * (adapter.getCount() - 1);
		}
		return totalHeight;
	}

	public void setPostTypeListener(OnPostTypeListener postTypeListener) {
		this.postTypeListener = postTypeListener;
	}

	public int[] getFilters() {
		return filter;
	}

	public interface OnPostTypeListener {
		public void postType();
	}

}
