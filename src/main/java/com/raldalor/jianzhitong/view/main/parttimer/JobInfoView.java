/*
 * Shows the detail screen for one part-time job and lets the user act on it. The constructor
 * inflates the layout and init binds the widgets, wires the phone-apply confirmation dialog and
 * builds the options popup trigger. setData(JobVo, CompanyVo, int) fills every field from the job:
 * it decodes the work-time schedule, wage, region and tags, and for role 1 it also fills the
 * contact number. setData(List, List) fills the comment list. Callers register listeners through
 * the setters; the internal click handlers then invoke them, so the call and options listeners
 * should be set before the user taps those controls.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.Constant;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.local.LocalServices;
import com.raldalor.jianzhitong.util.ContactEncryptUtil;
import com.raldalor.jianzhitong.util.StringUtil;
import com.raldalor.jianzhitong.util.WindowsUtils;
import com.raldalor.jianzhitong.view.adapter.UserCommentAdapter;
import com.raldalor.jianzhitong.view.component.MyScrollView;
import com.raldalor.jianzhitong.view.component.ScrollListView;
import com.raldalor.jianzhitong.view.main.MainView;
import com.raldalor.service.job.util.WorkTime;
import com.raldalor.service.job.vo.JobVo;
import com.raldalor.service.message.vo.JobCommentVo;
import com.raldalor.service.user.vo.CompanyVo;
import com.raldalor.service.user.vo.UserVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class JobInfoView extends MainView {

	// slave view
	private MenuPopupWindow menuWindow;

	// views
	private TextView tv_intro, tv_require;
	private TextView tv_job_name, tv_wage_type, tv_work_time, tv_wage, tv_apply, tv_company_name;
	private TextView tv_address, tv_w_gzrq, tv_w_jzrq, tv_limit;
	private TextView jobRegion, tv_work_status, tv_publish_style, tv_publish_time;
	private ImageView iv_work_style, img_xiaobiao_2;
	private RelativeLayout rl_look_company, rl_null_comment;
	private ImageButton back;
	private LinearLayout ll_findAddress, ll_send_message, ll_dianhuashenqing, ll_shenqinglan;
	private LinearLayout ll_zaixianshenqing;
	private ScrollListView listView;
	private MapView mapView;
	private MyScrollView scrollView;
	private CheckBox btn_follow;
	/**
	 * Phone number dialled on confirm. It is set only by setData when role is 1 and the contact
	 * string splits into exactly two parts, so otherwise it stays null or keeps its previous
	 * value.
	 */
	private String contact_tel;

	/**
	 * A new dialog replaces this on every tap of the phone-apply row. The confirm and cancel
	 * handlers read the field, so they always dismiss the most recent dialog.
	 */
	private AlertDialog callDialog;

	// tags
	private TableLayout tb_job_tags;
	/**
	 * Rebuilt by addLabel with one view per tag, in the same order as the tag array.
	 */
	private TextView[] tvs;

	// listeners
	private OptionsClickListener optionsClickListener;
	private FollowListener followListener;
	private UnFollowListener unfollowListener;
	private OnCallPhoneListener callPhoneListener;
	/**
	 * Read by init, where a value of 1 hides the online-apply row.
	 */
	private int source;

	/**
	 * source is assigned before init runs because init reads it to decide whether the online-apply
	 * row is visible.
	 */
	public JobInfoView(Context context, int source) {
		super(context, R.layout.single_work_info_1);
		this.source = source;
		init();
	}

	// 初始化view
	private void init() {
		img_xiaobiao_2 = (ImageView) findViewById(R.id.img_xiaobiao_2);
		back = (ImageButton) findViewById(R.id.back);
		LinearLayout ll_work_menu = (LinearLayout) findViewById(R.id.work_menu);
		scrollView = (MyScrollView) findViewById(R.id.scrollview);
		iv_work_style = (ImageView) findViewById(R.id.img_work_style);
		tv_job_name = (TextView) findViewById(R.id.tv_jzmc);
		btn_follow = (CheckBox) findViewById(R.id.btn_dwgz);
		tv_publish_time = (TextView) findViewById(R.id.tv_jz_publish_time);
		tb_job_tags = (TableLayout) findViewById(R.id.rl_jzbq);
		rl_look_company = (RelativeLayout) findViewById(R.id.rl_look_company);
		tv_company_name = (TextView) findViewById(R.id.tv_company_name);
		tv_limit = (TextView) findViewById(R.id.tv_w_zprs);
		tv_apply = (TextView) findViewById(R.id.tv_w_bmrs);
		tv_work_time = (TextView) findViewById(R.id.tv_w_gzsj);
		tv_w_gzrq = (TextView) findViewById(R.id.tv_w_gzrq);
		tv_w_jzrq = (TextView) findViewById(R.id.tv_w_jzrq);
		tv_wage = (TextView) findViewById(R.id.tv_jz_xzcl);
		tv_wage_type = (TextView) findViewById(R.id.tv_jz_jsfs);
		jobRegion = (TextView) findViewById(R.id.tv_w_gzdq);
		tv_address = (TextView) findViewById(R.id.tv_w_gzdd);
		ll_findAddress = (LinearLayout) findViewById(R.id.ll_findaddress);
		mapView = (MapView) findViewById(R.id.map);
		tv_work_status = (TextView) findViewById(R.id.tv_jz_status);
		tv_work_status.setShadowLayer(4, 2, 2, 0x80ffffff);
		tv_publish_style = (TextView) findViewById(R.id.tv_publish_style);
		tv_publish_style.setShadowLayer(4, 2, 2, 0x80ffffff);
		mapView = (MapView) findViewById(R.id.map);
		tv_require = (TextView) findViewById(R.id.tv_job_request);
		listView = (ScrollListView) findViewById(R.id.list);
		tv_intro = (TextView) findViewById(R.id.tv_job_intro);
		ll_shenqinglan = (LinearLayout) findViewById(R.id.ll_shenqinglan);
		ll_send_message = (LinearLayout) findViewById(R.id.ll_send_message);
		ll_dianhuashenqing = (LinearLayout) findViewById(R.id.ll_dianhuashenqing);
		ll_zaixianshenqing = (LinearLayout) findViewById(R.id.ll_zaixianshenqing);
		rl_null_comment = (RelativeLayout) findViewById(R.id.rl_null_comment);

		// 确认打电话
		View.OnClickListener callconfirm = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callPhoneListener != null) {
					callDialog.dismiss();
					if (!TextUtils.isEmpty(contact_tel)) {
						callPhoneListener.callPhone(contact_tel);
					}
				}
			}
		};

		// 取消打电话
		View.OnClickListener callcancel = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				callDialog.dismiss();
			}
		};
		// 选择电话申请
		View.OnClickListener call = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String title = "申请职位";
				String str = "拨打前请仔细阅读职位详情";
				callDialog = initDialog(title, str, callconfirm, callcancel);
				callDialog.show();
			}
		};

		ll_dianhuashenqing.setOnClickListener(call);

		// A new popup is created on every tap and shown below the tapped view, shifted up by one
		// pixel so it overlaps the anchor's bottom edge.
		View.OnClickListener optionsListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				menuWindow = new MenuPopupWindow(context, view);
				menuWindow.showAsDropDown(view, 0, -1);
			}
		};

		ll_work_menu.setOnClickListener(optionsListener);

		if (source == 1) {
			ll_zaixianshenqing.setVisibility(View.GONE);
		}
	}

	public AlertDialog getCallDialog() {
		return callDialog;
	}

	public void setNullCommentState() {
		rl_null_comment.setVisibility(View.VISIBLE);
	}

	public void dismissNullComment() {
		rl_null_comment.setVisibility(View.GONE);
	}

	/**
	 * checkJobData runs first to set the type icon and status text. The remaining fields are then
	 * filled independently, and a parse failure in the work-time block or the region lookup only
	 * blanks that block. Calling this again on the same view overwrites the texts, but views it
	 * hid stay hidden.
	 */
	public void setData(JobVo job, CompanyVo company, int role) {
		checkJobData(job);

		// 设置名字和时间
		tv_job_name.setText(job.getName());
		int publish_time = job.getPublishTime();
		// A publish time of zero or less shows an empty string instead of a formatted date.
		tv_publish_time.setText(publish_time <= 0 ? "" : StringUtil.parseTime(publish_time));

		if (company != null) {
			tv_company_name.setText(company.getFullName());
		} else {
			tv_company_name.setText("个人招聘方");
		}

		// 设置工作日期和工作时间
		String temp = job.getWorkTime();
		try {
			// Any exception from parsing or formatting the schedule clears both the work-date and
			// work-time texts in the catch block below.
			WorkTime workTime = WorkTime.fromString(temp);
			switch (workTime.getWorkTimeType().getType()) {
			case 3: // 日期区间
				Date startDate = workTime.getBeginDate();
				Date endDate = workTime.getEndDate();
				// Dates are converted from milliseconds to seconds and cast to int, because
				// parseTime takes an int second count.
				tv_w_gzrq.setText(StringUtil.parseTime((int) (startDate.getTime() / 1000)) + "~"
						+ StringUtil.parseTime((int) (endDate.getTime() / 1000)));
				break;
			case 1: // 具体日期
				List<Date> list = workTime.getSpecifiedDates();
				StringBuilder sBuilder = new StringBuilder();
				for (Date d : list) {
					String str = StringUtil.parseTime((int) (d.getTime() / 1000));
					sBuilder.append(str + ",");
				}
				// Drops the trailing comma. An empty date list makes substring(0, -1) throw, which
				// the catch turns into blank texts.
				tv_w_gzrq.setText(sBuilder.substring(0, sBuilder.length() - 1));
				break;
			case 2: // 周期性
				String[] weekdays_array = context.getResources().getStringArray(R.array.weekday_item);
				List<Integer> weekdays = workTime.getWeekdays();
				String str = "";
				// Each stored weekday is used directly as an index into the weekday_item string
				// array.
				for (Integer i : weekdays) {
					str += weekdays_array[i] + ",";
				}
				tv_w_gzrq.setText(str.substring(0, str.length() - 1));
				break;
			case 4:
				String[] workdate_style = context.getResources().getStringArray(R.array.workdate_style);
				// Shows the fourth entry of the workdate_style array; the same entry is used below
				// when the daily hours are missing.
				tv_w_gzrq.setText(workdate_style[3]);
				break;
			default:
				break;
			}

			// 设置工作时间
			if (workTime.getBeginTime() == null || workTime.getEndTime() == null) {
				String[] workdate_style = context.getResources().getStringArray(R.array.workdate_style);
				tv_work_time.setText(workdate_style[3]);
			} else {
				// Times are encoded as hhmm integers. For example, 930 gives hour 930/100 = 9 and
				// minute 930 - 900 = 30, which prints as "09:30", and 1805 gives "18:05". The four
				// branches below zero-pad the hour and minute independently.
				int start = workTime.getBeginTime();
				int starthour = start / 100;
				int startminute = start - (starthour * 100);
				int end = workTime.getEndTime();
				int endhour = end / 100;
				int endminute = end - (endhour * 100);
				String startTime = null;
				String endTime = null;
				// 分别判断时间如果小于10就在十位上补零
				if (starthour < 10) {
					if (startminute < 10) {
						startTime = "0" + starthour + ":0" + startminute;
					} else {
						startTime = "0" + starthour + ":" + startminute;
					}
				} else {
					if (startminute < 10) {
						startTime = starthour + ":0" + startminute;
					} else {
						startTime = starthour + ":" + startminute;
					}
				}
				if (endhour < 10) {
					if (endminute < 10) {
						endTime = "0" + endhour + ":0" + endminute;
					} else {
						endTime = "0" + endhour + ":" + endminute;
					}
				} else {
					if (endminute < 10) {
						endTime = endhour + ":0" + endminute;
					} else {
						endTime = endhour + ":" + endminute;
					}
				}
				tv_work_time.setText(startTime + "~" + endTime);
			}
		} catch (Exception e) {
			tv_w_gzrq.setText("");
			tv_work_time.setText("");
		}

		// 设置招聘截止日期
		int deadline = job.getDeadline();
		// The deadline follows the same rule as the publish time: zero or less shows empty.
		tv_w_jzrq.setText(deadline <= 0 ? "" : StringUtil.parseTime(deadline));

		// 设置发布方式
		if (job.getPublishType() == 3) {
			tv_publish_style.setText("平台代招");
		} else {
			tv_publish_style.setVisibility(View.INVISIBLE);
			img_xiaobiao_2.setVisibility(View.INVISIBLE);
		}

		int limit = job.getLimitation();
		tv_limit.setText(limit + "人");

		int applied = job.getAppliedCount();
		tv_apply.setText(applied + "人");

		// 设置发薪方式，区域，工资类型
		int payoff = job.getPayoff();
		String bill_type = "";
		if (payoff > 0) {
			String[] payoff_array = context.getResources().getStringArray(R.array.money_style_array_3);
			String[] bill_array = context.getResources().getStringArray(R.array.money_style_array_2);
			bill_type = bill_array[payoff - 1];
			tv_wage_type.setText(payoff_array[payoff - 1]);
		}

		tv_wage.setText(job.getWage() + bill_type);

		long region = job.getRegion();
		// A failed region lookup is logged and leaves the region text empty rather than aborting
		// setData.
		try {
			String regionName = LocalServices.getRegionService().getRegionName(region);
			jobRegion.setText(regionName);
		} catch (Exception e) {
			e.printStackTrace();
			jobRegion.setText("");
		}

		// 设置工作地点，简介，要求
		String address = job.getAddress();
		tv_address.setText(TextUtils.isEmpty(address) ? "" : address);

		String intro = job.getIntro();
		tv_intro.setText(TextUtils.isEmpty(intro) ? "无工作简介" : intro);

		String requirement = job.getRequirement();
		tv_require.setText(TextUtils.isEmpty(requirement) ? "无工作要求" : requirement);
		// For role 1 the contact has the form "prefix:number". When the current user is the job's
		// employer, the second part is used as is. For anyone else it is passed through
		// ContactEncryptUtil.decrypt. A contact without exactly one colon, such as "a:b:c", leaves
		// contact_tel as it was.
		if (role == 1) {
			if (job.getEmployer() == ApplicationContext.getCurrentUser().getId()) {
				String[] strs = job.getContact().split(":");
				if (strs.length == 2) {
					contact_tel = strs[1];
				}
			} else {
				String temp_contact = job.getContact();
				if (!TextUtils.isEmpty(temp_contact)) {
					String[] array = temp_contact.split(":");
					if (array.length == 2) {
						String fake_number = array[1];
						contact_tel = ContactEncryptUtil.decrypt(fake_number);
					}
				}
			}
		}
		// Tags are a single string separated by semicolons. When there are none, the tag table is
		// hidden with GONE.
		if (!TextUtils.isEmpty(job.getTags())) {
			addLabel(job.getTags().split(";"));
		} else {
			tb_job_tags.setVisibility(View.GONE);
		}
	}

	// 设置标签组
	private void addLabel(String[] arrays) {
		// Clears the previous tags so a repeated call does not append a second set.
		tb_job_tags.removeAllViews();
		if (arrays != null && arrays.length > 0) {
			int length = arrays.length;
			int row = (length % 5 == 0) ? (length / 5) : (length / 5 + 1);
			TableRow[] trs = new TableRow[row];
			tvs = new TextView[length];
			int r = 0;
			for (int i = 0; i < row; i++) {
				trs[i] = new TableRow(context);
				// r counts tags across all rows, so the inner loop stops early on the last row
				// once every tag is placed.
				for (int j = 0; j < 5 && r != length; j++, r++) {
					LinearLayout ll = new LinearLayout(context);
					ll.setOrientation(LinearLayout.VERTICAL);
					tvs[r] = new TextView(context);
					String content;
					if (arrays[r].length() > 8) {
						content = arrays[r].substring(0, 4) + "...";
					} else {
						content = arrays[r];
					}
					tvs[r].setText(content);
					tvs[r].setTextSize(11f);
					tvs[r].setTextColor(context.getResources().getColor(R.color.white));
					tvs[r].setBackgroundColor(context.getResources().getColor(R.color.orange));
					tvs[r].setSingleLine();
					tvs[r].setPadding(1, 5, 1, 5);
					tvs[r].setGravity(Gravity.CENTER);
					tvs[r].setSelected(false);
					tvs[r].setShadowLayer(4, 2, 2, 0x80ffffff);
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams((int) (WindowsUtils.getWidth() / 7),
							ViewGroup.LayoutParams.WRAP_CONTENT);
					// The fifth column gets no right margin, so only the gaps between cells are
					// spaced by 14.
					if (j != 4) {
						llp.setMargins(0, 0, 14, 0);
					}
					ll.addView(tvs[r], llp);
					trs[i].addView(ll);
				}
				tb_job_tags.addView(trs[i]);
			}
		}
	}

	private UserCommentAdapter adapter;

	/**
	 * The first call creates the adapter and attaches it to the list. Later calls hand the new
	 * lists to the existing adapter instead of replacing it.
	 */
	public void setData(List<JobCommentVo> jobCommentList, List<UserVo> userList) {
		if (adapter == null) {
			adapter = new UserCommentAdapter(context, jobCommentList, userList);
			listView.setAdapter(adapter);
		} else {
			adapter.refreshData(jobCommentList, userList);
		}
	}

	private void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter != null) {
			int totalHeight = 0;
			for (int i = 0, len = adapter.getCount(); i < len; i++) {
				View listItem = adapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
			listView.setLayoutParams(params);
		}
	}

	// 设置职位类型图标和招聘状态
	private void checkJobData(JobVo job) {
		int job_style = job.getDuty();
		int[] styleImages = Constant.getWorkStyleImagesColorful();
		if (job_style >= 1 && job_style <= styleImages.length) {
			iv_work_style.setImageResource(styleImages[job_style - 1]);
		} else {
			iv_work_style.setImageResource(0);
		}

		int job_status = job.getState();
		switch (job_status) {
		case 0:
			tv_work_status.setText("未审核");
			break;
		case 1:
			tv_work_status.setText("招聘中");
			break;
		case 2:
			tv_work_status.setText("工作中");
			break;
		case 3:
			tv_work_status.setText("已完成");
			break;
		case 4:
			tv_work_status.setText("已关闭");
			break;
		case 5:
			tv_work_status.setText("已删除");
			break;
		default:
			break;
		}
	}

	// 关注兼职
	public void setFollowButton(Boolean isFollow) {
		btn_follow.setChecked(isFollow);
		btn_follow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (compoundButton.isPressed()) {
					if (b) {
						if (followListener != null) {
							followListener.follow();
						}
					} else {
						if (unfollowListener != null) {
							unfollowListener.unfollow();
						}
					}
				}
			}
		});
	}

	// 创建自定义对话框
	private AlertDialog initDialog(String title, String content, View.OnClickListener confirmListener,
			View.OnClickListener cancelListener) {
		AlertDialog.Builder b1 = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.custom_dialog_style, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(title);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		Button btn_confirm = (Button) view.findViewById(R.id.confirm);
		Button btn_cancel = (Button) view.findViewById(R.id.cancel_dialog);
		tv_content.setText(content);
		btn_confirm.setOnClickListener(confirmListener);
		btn_cancel.setOnClickListener(cancelListener);
		b1.setView(view);
		return b1.create();
	}

	public MapView getMapView() {
		return mapView;
	}

	// back listener
	public void setBackListener(View.OnClickListener listener) {
		back.setOnClickListener(listener);
	}

	// address select listener
	public void setShowAddressListener(View.OnClickListener listener) {
		ll_findAddress.setOnClickListener(listener);
	}

	// rl_look_company
	public void setCompanyListener(View.OnClickListener listener) {
		rl_look_company.setOnClickListener(listener);
	}

	// 设置更多按钮监听器
	public void setOptionsClickListener(OptionsClickListener listener) {
		this.optionsClickListener = listener;
	}

	// 设置发短信监听器
	public void setSendMessageListener(View.OnClickListener listener) {
		ll_send_message.setOnClickListener(listener);
	}

	// 设置打电话监听器
	public void setCallPhoneListener(OnCallPhoneListener callPhoneListener) {
		this.callPhoneListener = callPhoneListener;
	}

	// 设置关注操作监听器
	public void setFollowListener(FollowListener followListener) {
		this.followListener = followListener;
	}

	// 设置取消关注监听器
	public void setUnFollowListener(UnFollowListener unfollowListener) {
		this.unfollowListener = unfollowListener;
	}

	/**
	 * Receives the contact number, which has already been decrypted when role is 1 and the viewer
	 * is not the employer.
	 */
	public interface OnCallPhoneListener {
		void callPhone(String phone);
	}

	/**
	 * The position is the row index in the popup menu, from 0 to 2 in the order of its item
	 * labels.
	 */
	public interface OptionsClickListener {
		void OnOpotionItemClick(int pos);
	}

	public interface FollowListener {
		void follow();
	}

	public interface UnFollowListener {
		void unfollow();
	}

	// 设置在线申请监听器
	public void setOnlineApplyListener(View.OnClickListener listener) {
		ll_zaixianshenqing.setOnClickListener(listener);
	}

	public MyScrollView getScrollView() {
		return scrollView;
	}

	public LinearLayout getFloatLayout() {
		return ll_shenqinglan;
	}

	// 查看职位选项菜单
	class MenuPopupWindow extends PopupWindow {

		/**
		 * Parallel to imageIds: index i pairs the label temp[i] with the icon imageIds[i].
		 */
		private String[] temp = new String[] { "评论", "分享", "投诉" };
		private int[] imageIds = new int[] { R.drawable.grey_comment, R.drawable.grey_share, R.drawable.grey_complain };

		private View menuView;
		private ListView menuList;

		public MenuPopupWindow(Context context, View view) {
			super(context);
			menuView = View.inflate(context, R.layout.menu_list_three_item, null);
			menuList = (ListView) menuView.findViewById(R.id.popup_list);
			setContentView(menuView);
			setBackgroundDrawable(null);
			// The width is derived from the anchor. For example, an anchor 50 pixels wide gives a
			// popup (int)(50 * 2.2) = 110 pixels wide.
			setWidth((int) (view.getWidth() * 2.2));
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// Being focusable lets the popup receive touches and key events while it is shown.
			setFocusable(true);

			// On ACTION_UP, a touch above, below or to the left of the my_popup child dismisses
			// the window. Returning true consumes every touch that reaches the root view.
			menuView.setOnTouchListener(new View.OnTouchListener() {

				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int height = menuView.findViewById(R.id.my_popup).getTop();
					int bottom = menuView.findViewById(R.id.my_popup).getBottom();
					int left = menuView.findViewById(R.id.my_popup).getLeft();
					int y = (int) event.getY();
					int i = (int) event.getX();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height || i < left || y > bottom) {
							dismiss();
						}
					}
					return true;
				}
			});
			// 初始化数据
			ArrayList<HashMap<String, Object>> selectList = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < temp.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("Image", imageIds[i]);
				map.put("ItemType", temp[i]);
				selectList.add(map);
			}
			SimpleAdapter contentAdapter = new SimpleAdapter(context, selectList, R.layout.pop_item, new String[] {
					"ItemType", "Image" }, new int[] { R.id.tv_pop, R.id.img_pop });
			menuList.setAdapter(contentAdapter);
			menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The clicked row index is forwarded unchanged to the registered options
					// listener.
					optionsClickListener.OnOpotionItemClick(position);
				}
			});
		}
	}
}
