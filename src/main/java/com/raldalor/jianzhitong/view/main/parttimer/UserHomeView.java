/*
 * Builds the user home screen from activity_user_home. The one-argument constructor prepares the
 * older layout, with a pull-to-refresh DragListView inside contentLayout. The role constructor
 * calls it first, hides that list area, looks up the header views and shows the entry rows for job
 * seekers or for employers, plus a publish button for employers. The owner fills the header with
 * loadUser or loadCompany and attaches click listeners. The tv_menu button opens a popup whose row
 * position is passed to OptionsClickListener.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.util.ImageLoader;
import com.raldalor.jianzhitong.view.component.CircleImageView;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.main.MainView;
import com.raldalor.service.user.vo.CompanyVo;
import com.raldalor.service.user.vo.EmployerInfo;
import com.raldalor.service.user.vo.ParttimerVo;
import com.raldalor.service.user.vo.UserVo;

/**
 * 用户首页界面。构造函数(Context)是旧的首页（热门兼职列表，UserHomeActivity）；
 * 构造函数(Context, int role)是新的首页（UserHomeFragment）：个人信息、城市、搜索栏、
 * 进入发现页各栏目的入口和菜单，企业（role 2）另有发布按钮。
 */
public class UserHomeView extends MainView {
	// 列表刷新时使用的标识
	private static final int HOME_JOB = 203;

	/**
	 * Holds the older list layout; the role constructor hides it.
	 */
	private LinearLayout contentLayout;

	/**
	 * Used by both constructors; the role constructor hides it together with contentLayout.
	 */
	private DragListView listView;// 列表

	// 新首页的菜单选项, 位置即OptionsClickListener收到的position
	private static final String[] OPTIONS = { "意见反馈", "退出" };
	// 兼职者（及游客）的入口
	private static final int[] JOB_ZONES = { R.id.rl_new_jz, R.id.rl_hot_jz, R.id.rl_near_jz, R.id.rl_recommend_jz };
	// 企业的入口
	private static final int[] USER_ZONES = { R.id.rl_recommend_user, R.id.rl_student, R.id.rl_skill };

	private CircleImageView img_user_head;
	private TextView tv_name, tv_credit, city_name, tv_menu, tv_publish;
	private PopupWindow menuWindow;
	private OptionsClickListener optionsClickListener;

	// 构造函数
	public UserHomeView(Context context) {
		super(context, R.layout.activity_user_home);
		init();
	}

	/**
	 * 新首页
	 * 
	 * @param role 0 游客, 1 兼职者, 2 企业
	 */
	public UserHomeView(Context context, int role) {
		// Calls the one-argument constructor first so listView and contentLayout exist before they
		// are hidden.
		this(context);
		// 旧首页的热门列表, 新首页不用
		contentLayout.setVisibility(View.GONE);
		img_user_head = (CircleImageView) findViewById(R.id.img_user_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_credit = (TextView) findViewById(R.id.tv_credit);
		city_name = (TextView) findViewById(R.id.city_name);
		tv_menu = (TextView) findViewById(R.id.tv_menu);
		tv_publish = (TextView) findViewById(R.id.tv_publish);
		// Role 2 hides the job-seeker entries; any other role, including 0 and 1, shows them.
		for (int id : JOB_ZONES) {
			findViewById(id).setVisibility(role == 2 ? View.GONE : View.VISIBLE);
		}
		// Employer entries are shown only for role 2.
		for (int id : USER_ZONES) {
			findViewById(id).setVisibility(role == 2 ? View.VISIBLE : View.GONE);
		}
		// The publish button is visible only for role 2.
		tv_publish.setVisibility(role == 2 ? View.VISIBLE : View.GONE);
		tv_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(v);
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		listView = (DragListView) findViewById(R.id.list);
		contentLayout = (LinearLayout) findViewById(R.id.content);
	}

	/**
	 * 设置列表的刷新事件监听
	 * 
	 * @param lis
	 *            事件监听类
	 */
	public void setOnRefreshListener(DragListView.OnRefreshLoadingMoreListener lis) {
		// HOME_JOB is the tag passed to the list together with the listener.
		listView.setOnRefreshListener(lis, HOME_JOB);
	}

	public DragListView getListView() {
		return listView;
	}

	public LinearLayout getContentLayout() {
		return contentLayout;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/**
	 * 兼职者的信息：昵称、头像取当前用户, 信用取兼职者信息
	 */
	public void loadUser(ParttimerVo parttimer) {
		// Needs a current user and the role constructor, because tv_name, tv_credit and
		// img_user_head are only looked up there.
		UserVo user = ApplicationContext.getCurrentUser();
		tv_name.setText(user.getNickName());
		tv_credit.setText("信用：" + parttimer.getCredit());
		showHead(user);
	}

	/**
	 * 用人单位的信息：有公司时显示公司全称, 否则(个人)显示昵称
	 */
	public void loadCompany(EmployerInfo employer, CompanyVo company) {
		UserVo user = ApplicationContext.getCurrentUser();
		// Shows the company's full name only when company is non-null and the name is non-empty;
		// otherwise it falls back to the user's nickname.
		boolean hasCompany = company != null && !TextUtils.isEmpty(company.getFullName());
		tv_name.setText(hasCompany ? company.getFullName() : user.getNickName());
		tv_credit.setText("信用：" + employer.getCredit());
		showHead(user);
	}

	private void showHead(UserVo user) {
		if (TextUtils.isEmpty(user.getAvatarUrl())) {
			Integer gender = user.getGender();
			// With no avatar URL, gender 1 shows the default man image; null or any other value
			// shows the default woman image.
			img_user_head.setImageResource(gender != null && gender == 1 ? R.drawable.default_man : R.drawable.default_woman);
		} else {
			// Creates a new ImageLoader on every call.
			new ImageLoader(context).displayImage(user.getAvatarUrl(), img_user_head);
		}
	}

	public void setCityName(String cityName) {
		city_name.setText(cityName);
	}

	/**
	 * 搜索栏、城市和各入口的点击, 按view的id区分
	 */
	public void setContentClickListener(View.OnClickListener listener) {
		// Every view here gets the same listener, so the handler must tell them apart by id
		// (ll_search, click_search, select_city and the zone ids).
		findViewById(R.id.ll_search).setOnClickListener(listener);
		findViewById(R.id.click_search).setOnClickListener(listener);
		findViewById(R.id.select_city).setOnClickListener(listener);
		for (int id : JOB_ZONES) {
			findViewById(id).setOnClickListener(listener);
		}
		for (int id : USER_ZONES) {
			findViewById(id).setOnClickListener(listener);
		}
	}

	public void setPublishedClickListener(View.OnClickListener listener) {
		tv_publish.setOnClickListener(listener);
	}

	public void setOptionsClickListener(OptionsClickListener listener) {
		optionsClickListener = listener;
	}

	/**
	 * False before the menu has been opened for the first time.
	 */
	public boolean isMenuOpen() {
		return menuWindow != null && menuWindow.isShowing();
	}

	public void dismissMenu() {
		// Call only after isMenuOpen returns true; before the first showMenu, menuWindow is null.
		menuWindow.dismiss();
	}

	private void showMenu(View anchor) {
		// Each call builds a new popup and replaces menuWindow, so isMenuOpen and dismissMenu
		// always act on the latest one.
		View menuView = View.inflate(context, R.layout.menu_list, null);
		ListView menuList = (ListView) menuView.findViewById(R.id.popup_list);
		menuView.setBackgroundResource(R.drawable.menu_list_item_shape);
		menuList.setAdapter(new ArrayAdapter<String>(context, R.layout.work_menu_item, R.id.popup_title, OPTIONS));
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Closes the popup before the callback; setOptionsClickListener must have been
				// called, or the callback throws a NullPointerException.
				menuWindow.dismiss();
				optionsClickListener.OnOpotionItemClick(position);
			}
		});
		// Focusable, so the popup receives key events such as back while it is open.
		menuWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		menuWindow.showAsDropDown(anchor);
	}

	/**
	 * 菜单选项的点击
	 */
	public interface OptionsClickListener {
		/**
		 * @param position 0 意见反馈, 1 退出
		 */
		void OnOpotionItemClick(int position);
	}

}
