/*
 * Builds the push-list screen from activity_user_msg, with three tab headers (category, company,
 * follow) above a shared DragListView and content area. The constructor runs init before
 * initSetting, because initSetting uses the cursor and the category label that init looks up.
 * initSetting works out where the cursor sits for each tab from the screen width and the cursor
 * image width. A tap on a tab header slides the cursor to that tab, highlights its label, disables
 * all three headers and passes the tab index to the OnLoadDataByIndexListener.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.parttimer.PushListActivity;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.main.MainView;

/**
 * 查看推送列表界面
 */
public class PushListView extends MainView {
	/**
	 * Tab headers; init fixes their indices as 0 category, 1 company and 2 follow, and the click
	 * switch relies on that order.
	 */
	private RelativeLayout rl_category_pushLayout, rl_company_pushLayout,
			rl_follow_pushLayout;

	private LinearLayout contentLayout;

	private DragListView mListView;

	private TextView tv_category_push, tv_company_push, tv_follow_push;

	private ImageView cursor;// 动画图片
	private int offset = 0;// 动画图片偏移量
	private int bmpW;// 动画图片宽度
	/**
	 * Width of one tab slot (offset on both sides plus the image); set in initSetting.
	 */
	private int one = 0;
	/**
	 * Two tab slots, used as the cursor's x position for tab 2.
	 */
	private int two = 0;
	/**
	 * Starts at 0 to match initSetting, which highlights the category tab.
	 */
	private int currIndex = 0;// 当前页卡编号

	private ImageButton btn_back;

	private TextView tv_setting;

	private OnLoadDataByIndexListener indexListener;

	private ImageView[] imageViews = null;

	private static final int COLOR_DEFAULT = Color
			.parseColor("#555555");
	private static final int COLOR_SELECT = Color.parseColor("#029CC2");

	/**
	 * 实例化推送列表的父布局
	 */
	public PushListView(PushListActivity context) {
		super(context, R.layout.activity_user_msg);
		init();
		initSetting();

	}

	/**
	 * 初始化设置动画等
	 */
	public void initSetting() {
		// 初始化图片滚动
		bmpW = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.a).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Integer arithmetic. For example, with screenW 1080 and bmpW 60: offset = (360 - 60) / 2
		// = 150, one = 150 * 2 + 60 = 360, two = 720.
		offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
		one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		two = one * 2;// 页卡1 -> 页卡3 偏移量

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		// Shifts the cursor image by offset so it starts centred under the first tab.
		cursor.setImageMatrix(matrix);// 设置动画初始位置

		// The category tab starts selected because currIndex begins at 0.
		tv_category_push.setTextColor(COLOR_SELECT);
		tv_category_push.setTextSize(18);
	}

	/**
	 * 初始化顶部导航
	 */
	private void init() {

		rl_category_pushLayout = (RelativeLayout) findViewById(R.id.category_push_list);

		rl_company_pushLayout = (RelativeLayout) findViewById(R.id.company_push_list);

		rl_follow_pushLayout = (RelativeLayout) findViewById(R.id.follow_push_list);

		contentLayout = (LinearLayout) findViewById(R.id.content);

		mListView = (DragListView) findViewById(R.id.list);

		tv_category_push = (TextView) findViewById(R.id.tv_category_push);
		tv_company_push = (TextView) findViewById(R.id.tv_company_push);
		tv_follow_push = (TextView) findViewById(R.id.tv_follow_push);

		// The index given to each listener must match the case values in onClick.
		rl_category_pushLayout.setOnClickListener(new MyOnClickListener(0));
		rl_company_pushLayout.setOnClickListener(new MyOnClickListener(1));
		rl_follow_pushLayout.setOnClickListener(new MyOnClickListener(2));

		cursor = (ImageView) findViewById(R.id.cursor);

		btn_back = (ImageButton) findViewById(R.id.btn_back);

		tv_setting = (TextView) findViewById(R.id.setting);
	}

	public ImageView[] getImageViews() {
		return imageViews;
	}

	public LinearLayout getContentLayout() {
		return contentLayout;
	}

	public DragListView getListView() {
		return mListView;
	}

	public void setButtonListener(View.OnClickListener listener) {
		btn_back.setOnClickListener(listener);
		tv_setting.setOnClickListener(listener);
	}

	public void setOnUpdateListener(OnLoadDataByIndexListener listener) {
		indexListener = listener;
	}

	/**
	 * 接口回调执行的方法
	 */
	public interface OnLoadDataByIndexListener {
		/**
		 * index is 0 for category, 1 for company and 2 for follow, the same as the tab order.
		 */
		public void loadData(int index);
	}

	/**
	 * 不同Tab页的监听类
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		/**
		 * 切换到所点击的页卡，移动游标并加载该页数据
		 */
		@Override
		public void onClick(View v) {

			// Tapping the tab already shown does nothing: no animation and no reload.
			if (index == currIndex) {
				return;
			} else {
				// The headers stay unclickable until the owner calls setClickable, so a second tap
				// cannot start another switch while one is in progress.
				setUnClickable();
				setTextViewDefault();
				Animation animation = null;
				// With currIndex in 0..2 and not equal to index, each case matches one of its two
				// branches, so animation is set before it is used.
				switch (index) {
				case 0:
					if (currIndex == 1) {
						animation = new TranslateAnimation(one, 0, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, 0, 0, 0);
					}
					tv_category_push.setTextColor(COLOR_SELECT);
					tv_category_push.setTextSize(18);
					break;
				case 1:
					if (currIndex == 0) {
						animation = new TranslateAnimation(offset, one, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, one, 0, 0);
					}
					tv_company_push.setTextColor(COLOR_SELECT);
					tv_company_push.setTextSize(18);
					break;
				case 2:
					if (currIndex == 0) {
						animation = new TranslateAnimation(offset, two, 0, 0);
					} else if (currIndex == 1) {
						animation = new TranslateAnimation(one, two, 0, 0);
					}
					tv_follow_push.setTextColor(COLOR_SELECT);
					tv_follow_push.setTextSize(18);
					break;
				}
				
				// Updated before the callback, so a listener that reads state sees the new tab.
				currIndex = index;
				// Without fill-after, the cursor would jump back to its start position when the
				// animation ends.
				animation.setFillAfter(true);// True:图片停在动画结束位置
				cursor.startAnimation(animation);
				// setOnUpdateListener must be called before the first tab tap, or this line throws
				// a NullPointerException.
				indexListener.loadData(index);
			}
			
		}
	}

	/**
	 * 设置TextView初始值
	 */
	public void setTextViewDefault() {
		// Resets all three labels to grey at size 16; onClick then raises only the chosen one to
		// the highlight colour at size 18.
		tv_category_push.setTextColor(COLOR_DEFAULT);
		tv_category_push.setTextSize(16);
		tv_company_push.setTextColor(COLOR_DEFAULT);
		tv_company_push.setTextSize(16);
		tv_follow_push.setTextColor(COLOR_DEFAULT);
		tv_follow_push.setTextSize(16);
	}

	// 设置Page页不可点击，防止重复点击
	public void setUnClickable() {
		rl_category_pushLayout.setClickable(false);
		rl_follow_pushLayout.setClickable(false);
		rl_company_pushLayout.setClickable(false);
	}

	// 设置Page页可个可以点击
	public void setClickable() {
		rl_category_pushLayout.setClickable(true);
		rl_follow_pushLayout.setClickable(true);
		rl_company_pushLayout.setClickable(true);
	}
}
