/*
 * Renders one part-time job's details and builds the bottom action bar that matches the current
 * user's role. The constructor reads the role and the history flag, and then init binds every
 * widget and inflates one of three bottom layouts. Role 1 gets apply-by-message and apply-by-call
 * buttons; other roles get delete plus republish, or delete plus stop, depending on isHistory.
 * setData stores the job, lets checkJobData decode the coded fields into text and images, and then
 * fills the plain text fields. Button taps pass through confirmation dialogs and end in the
 * listener interfaces that the hosting screen registers through the setters.
 */
package com.raldalor.jianzhitong.view.main.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.Constant;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.dataobject.Company;
import com.raldalor.jianzhitong.model.dataobject.Job;
import com.raldalor.service.user.vo.UserVo;
import com.raldalor.jianzhitong.util.StringUtil;
import com.raldalor.jianzhitong.view.dialog.MyDialog;
import com.raldalor.jianzhitong.view.main.MainView;

import java.util.Map;

/**
 * Express the single work info
 */
public class JobInfoView extends MainView {
	private RelativeLayout rl_companyLayout;// click to goto company detailed info page
	private LinearLayout bottomLayout;// the bottom layout which change with user type
	private ImageButton back;
	private RelativeLayout tv_work_menu;
	private TextView tv_company_name;// hold the company name
	private ImageView iv_work_style;
	private TextView tv_work_category;
	private TextView tv_wage;
	private TextView tv_wage_type;
	private ImageView iv_company_status;// the company status image to certify the company
	private ImageView iv_forward;// forward image
	private ImageView iv_work_status;
	private TextView tv_title;// the work's title
	private TextView tv_limit;// the number of people required
	private TextView jobRegion;// work city and disrict
	private TextView tv_address;
	private TextView tv_intro;
	private TextView tv_require;
	private TextView tv_tel;
	private TextView tv_contactor;
	private TextView tv_publish_time;// tell user when it was released
	private TextView tv_work_dates;
	private TextView tv_work_time;

	private RelativeLayout message_apply;
	private RelativeLayout call_apply;

	private Button btn_stop;
	private Button btn_republish;
	private Button btn_delete;

	/**
	 * Work-style drawables indexed by category minus one; checkJobData falls back to element 0 for
	 * any out-of-range category.
	 */
	private int[] styleImages;
	/**
	 * Set by setData; the role-1 bottom buttons read its phone number, so setData has to run
	 * before those buttons are tapped.
	 */
	private Job job;

	private OnRepublishJobListener republishJobListener;
	private OnDeleteJobListener deleteJobListener;
	private OnCloseJobListener closeJobListener;

	private onSendSMSListener sendSMSListener;
	private OnCallPhoneListener callPhoneListener;

	private Boolean isHistory = false;// mark if the work is released in the store room
	/**
	 * Copied once from the current user at construction, so init and setData keep branching on the
	 * role the user had at that moment.
	 */
	private int roleId;

	// the param indicate the work is whether released in store room
	public JobInfoView(Context context, Boolean isHistory) {
		super(context, R.layout.single_work_info);
		UserVo user = ApplicationContext.getCurrentUser();
		styleImages = Constant.getWorkStyleImages();
		// Role and history flag are stored before init because init picks the bottom layout from
		// both of them.
		roleId = user.getRole();
		this.isHistory = isHistory;
		init(user);
	}

	private void init(UserVo user) {
		back = (ImageButton) findViewById(R.id.back);
		tv_work_menu = (RelativeLayout) findViewById(R.id.work_menu);
		tv_company_name = (TextView) findViewById(R.id.company_name);
		iv_work_style = (ImageView) findViewById(R.id.work_style);
		tv_work_category = (TextView) findViewById(R.id.work_category);
		tv_wage = (TextView) findViewById(R.id.jz_wage);
		tv_wage_type = (TextView) findViewById(R.id.jz_wage_type);
		iv_company_status = (ImageView) findViewById(R.id.company_status);
		iv_forward = (ImageView) findViewById(R.id.forward);
		rl_companyLayout = (RelativeLayout) findViewById(R.id.rl_company);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom);
		iv_work_status = (ImageView) findViewById(R.id.work_status);
		tv_title = (TextView) findViewById(R.id.jz_title);
		tv_limit = (TextView) findViewById(R.id.jz_limit);
		jobRegion = (TextView) findViewById(R.id.jz_region);
		tv_address = (TextView) findViewById(R.id.jz_address);
		tv_intro = (TextView) findViewById(R.id.jz_intro);
		tv_require = (TextView) findViewById(R.id.jz_requirement);
		tv_tel = (TextView) findViewById(R.id.company_contactor_number);
		tv_contactor = (TextView) findViewById(R.id.company_contactor);
		tv_publish_time = (TextView) findViewById(R.id.publish_time);
		tv_work_dates = (TextView) findViewById(R.id.jz_work_date);
		tv_work_time = (TextView) findViewById(R.id.jz_work_time);
		// an ordinary user, the bottom layout will need two elements to apply the work-- send msg and call phone
		if (roleId == 1) {
			// With a non-null root, inflate attaches the layout to bottomLayout and returns that
			// root, so the lookups below search inside bottomLayout.
			View view = LayoutInflater.from(context).inflate(
					R.layout.user_jobinfo_bottom, bottomLayout);
			message_apply = (RelativeLayout) view
					.findViewById(R.id.apply_msg_btn);
			call_apply = (RelativeLayout) view
					.findViewById(R.id.apply_phone_btn);
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.apply_msg_btn:
						// Both branches pass the job's phone number only for the dialog text; the
						// listeners they end in take no arguments.
						showSureToSendMsgDialog(job.getTel());
						break;
					case R.id.apply_phone_btn:
						showSureToCallDialog(job.getTel());
						break;
					}

				}
			};
			message_apply.setOnClickListener(listener);
			call_apply.setOnClickListener(listener);
		} else {// user is a enterprise
			tv_work_menu.setVisibility(View.INVISIBLE);// hide the menu button
			iv_forward.setVisibility(View.INVISIBLE);
			iv_company_status.setVisibility(View.INVISIBLE);
			if (isHistory) {// the work is released in the store room
				View view = LayoutInflater.from(context).inflate(
						R.layout.en_history_jobinfo_bottom, bottomLayout);
				btn_delete = (Button) view.findViewById(R.id.delete);
				btn_republish = (Button) view.findViewById(R.id.republish);
				View.OnClickListener listener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.delete:// delete the work
							// Code 1 makes the confirmed dialog call the delete listener, and code
							// 2 calls the close listener.
							showHintDialog("确定要删除这条兼职信息吗？", 1);
							break;
						case R.id.republish:// republish the work
							// Republish calls its listener at once, with no confirmation dialog,
							// unlike delete.
							republishJobListener.republishJob();
							break;
						}

					}
				};
				btn_delete.setOnClickListener(listener);
				btn_republish.setOnClickListener(listener);
			} else {
				View view = LayoutInflater.from(context).inflate(
						R.layout.en_jobinfo_bottom, bottomLayout);
				btn_delete = (Button) view.findViewById(R.id.delete);
				// The stop button has the id update; setData greys it out when the job is already
				// closed.
				btn_stop = (Button) view.findViewById(R.id.update);
				View.OnClickListener listener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.delete:// delete the work
							showHintDialog("确定要删除这条兼职信息吗？", 1);
							break;
						case R.id.update:// stop recruit the people
							showHintDialog("确定要停止招人吗？", 2);
							break;
						}

					}
				};
				btn_delete.setOnClickListener(listener);
				btn_stop.setOnClickListener(listener);
			}
		}
	}

	// set the data into the view
	public void setData(Job job, Company company) {
		this.job = job;
		// Decodes the coded fields into labels and images first; company must be non-null, because
		// its name and audit flag are read directly afterwards.
		checkJobData(job, company);// check if all the data to avoid unnecessary exception

		String company_name = company.getName();
		tv_company_name.setText(TextUtils.isEmpty(company_name) ? "个人发布"
				: company_name);
		iv_company_status.setImageResource(0);
		// Only an audit flag of exactly 1 shows the certified badge; 0 or any other value shows
		// the uncertified one.
		if (company.getIs_audited() == 1) {
			iv_company_status.setImageResource(R.drawable.certify);
		} else {
			iv_company_status.setImageResource(R.drawable.uncertify);
		}
		String job_title = job.getName();
		tv_title.setText(TextUtils.isEmpty(job_title) ? "" : job_title);

		int limit = job.getLimit();
		// Zero or negative limits leave the count blank; a limit of 5 becomes 5 followed by the
		// people suffix.
		tv_limit.setText(limit <= 0 ? "" : (limit + "人"));

		String workDates = job.getDays();
		tv_work_dates.setText(TextUtils.isEmpty(workDates) ? "" : workDates);
		String address = job.getAddress();
		tv_address.setText(TextUtils.isEmpty(address) ? "" : address);
		String intro = job.getIntro();
		tv_intro.setText(TextUtils.isEmpty(intro) ? "" : intro);
		String requirement = job.getRequirement();
		tv_require.setText(TextUtils.isEmpty(requirement) ? "无工作要求"
				: requirement);
		String tel = job.getTel();
		tv_tel.setText(TextUtils.isEmpty(tel) ? "" : tel);
		String contactor = job.getContact();
		tv_contactor.setText(TextUtils.isEmpty(contactor) ? "暂无" : contactor);
		int publish_time = job.getPublish_time();
		// A publish time of 0 or less is treated as missing; positive values are formatted by
		// StringUtil.parseTime.
		tv_publish_time.setText(publish_time <= 0 ? "" : StringUtil
				.parseTime(publish_time));
		// btn_stop exists only in the non-history enterprise layout, so the role and history
		// checks keep this from touching a button init never bound; a closed job gets a grey,
		// disabled button.
		if (roleId == 2 && (!isHistory) && job.getIs_closed() == 1) {// if the work is closed
			btn_stop.setText("已招满");
			btn_stop.setBackgroundColor(Color.parseColor("#888888"));
			btn_stop.setEnabled(false);
		}
	}

	// prevent from exception,unnormal data
	private void checkJobData(Job job, Company company) {

		int job_style = job.getCategory();
		// Categories run from 1 to the number of images, so category 3 shows styleImages[2], while
		// 0 or anything larger shows the first image.
		if (job_style >= 1 && job_style <= styleImages.length) {// legal data
			iv_work_style.setImageResource(styleImages[job_style - 1]);
		} else {
			iv_work_style.setImageResource(styleImages[0]);
		}
		// the wage format is "wage"+"wage_unit"
		int wage = job.getWage();
		int wageTypeUnit = job.getWage_type();// note: despite the getter name getWage_type, the value is a unit
		Map<String, String> wageTypeUnitMap = Constant.getWageTypeUnits();
		// A non-negative wage with a unit code from 1 to the map size is shown as the wage
		// followed by the unit stored under the code's string form, so wage 100 with unit 2 reads
		// the entry under key "2"; anything else shows the fixed no-wage text.
		if ((wage < 0) || (wageTypeUnit < 1)
				|| wageTypeUnit > wageTypeUnitMap.size()) {// illegal data
			tv_wage.setText("无工资信息");
		} else {
			tv_wage.setText(wage + ""
					+ wageTypeUnitMap.get(wageTypeUnit + ""));
		}
		// setting the wage_type format
		int wageType = job.getPayoff();
		String[] wageTypeArray = context.getResources().getStringArray(
				R.array.money_style_array);
		// Index 0 of the payoff array is never shown: valid codes run from 1 to length minus 1, so
		// with four entries codes 1 to 3 are displayed and other codes get the fixed fallback
		// text.
		if ((wageType < 1) || (wageType > wageTypeArray.length - 1)) {
			tv_wage_type.setText("结算方式不限");
		} else {
			tv_wage_type.setText(wageTypeArray[wageType]);
		}
		// setting the work category
		int job_category = job.getType();
		String[] jobCategoryArray = context.getResources().getStringArray(
				R.array.job_category_array);
		// Same 1-based rule as the payoff array; an invalid type leaves the category text blank.
		if ((job_category < 1) || (job_category > jobCategoryArray.length - 1)) {
			tv_work_category.setText("");
		} else {
			tv_work_category.setText(jobCategoryArray[job_category]);
		}
		int job_is_closed = job.getIs_closed();// setting the work's status(招工中 or 已招满)
		// Only 0 and 1 index the status images; any other value clears the image with resource 0.
		if ((job_is_closed < 0) || (job_is_closed > 1)) {
			iv_work_status.setImageResource(0);
		} else {
			iv_work_status.setImageResource(Constant.getWorkStatusImages()[job_is_closed]);
		}

		int worktime = job.getTime();// setting user's working time in a whole day
		if (worktime <= 0 || worktime > 23600000) {
			tv_work_time.setText("");
		} else {
			// worktime is encoded as HHmmHHmm (start hour, start minute, end hour, end minute)
			int startHour = worktime / 1000000;
			// For 9001730 the start hour is 9001730/1000000 = 9, the start minute is (9001730 -
			// 9000000)/10000 = 0, the end hour is 1730/100 = 17, and the end minute is 30.
			int startMinute = (worktime - startHour * 1000000) / 10000;
			int endHour = (worktime - startHour * 1000000 - startMinute * 10000) / 100;
			int endMinute = worktime % 100;
			// Single-digit parts get a leading zero, so the example above prints 09:00 ~ 17:30.
			String sh = (startHour / 10 == 0 ? "0" + startHour
					: startHour + "");
			String sm = (startMinute / 10 == 0 ? "0" + startMinute : startMinute
					+ "");
			String eh = (endHour / 10 == 0 ? "0" + endHour : endHour + "");
			String s = (endMinute / 10 == 0 ? "0" + endMinute : endMinute + "");
			StringBuffer sb = new StringBuffer();
			sb.append(sh).append(":").append(sm).append(" ~ ");
			sb.append(eh).append(":").append(s);
			tv_work_time.setText(sb);
		}

		// setting the work's city and the disrict 
		int regionId = job.getRegion();
		// Region ids pack city and district as city*100 + district. For 1203 the city is looked up
		// under 1200 and the district under 1203, while a district part of 0 shows the city with
		// the all-districts suffix.
		int index = regionId % 100;
		int firstIndex = regionId / 100;
		String cityName = Constant.getCityName(firstIndex * 100);
		if (index == 0) {// work disrict (区) is missing
			jobRegion.setText(cityName + "全部地区");
		} else {// legal data
			String regionName = Constant.getRegionName(regionId);
			jobRegion.setText(cityName + regionName);
		}

	}

	public void setBackListener(View.OnClickListener listener) {
		back.setOnClickListener(listener);
	}

	public void setCompanyListener(View.OnClickListener listener) {
		rl_companyLayout.setOnClickListener(listener);
	}

	public void setRepublishJobListener(OnRepublishJobListener listener) {
		this.republishJobListener = listener;
	}

	/**
	 * init hides the menu button for every role except 1, so this listener only takes effect for
	 * role 1.
	 */
	public void setOnMenuListener(View.OnClickListener listener) {
		tv_work_menu.setOnClickListener(listener);
	}
	public void setSendSMSListener(
			onSendSMSListener sendSMSListener) {
		this.sendSMSListener = sendSMSListener;
	}
	public void setCallPhoneListener( OnCallPhoneListener callPhoneListener) {
		this.callPhoneListener = callPhoneListener;
	}
	/**
	 * Builds a yes/no confirmation. The positive button dispatches on code, 1 to the delete
	 * listener and 2 to the close listener, and skips a listener that has not been set; the
	 * negative button only cancels.
	 */
	private void showHintDialog(String message, final int code) {
		new AlertDialog.Builder(context)
				.setCancelable(true)
				.setMessage(message)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (code == 1) {// delete this job
									if (deleteJobListener != null) {
										deleteJobListener.deleteJob();
									}
								} else if (code == 2) {// stop recruiting for this job
									if (closeJobListener != null) {
										closeJobListener.closeJob();
									}
								}
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	private void showSureToSendMsgDialog(String tel) {
		// MyDialog is built against this screen's root view; confirming calls the SMS listener if
		// one is set, and cancelling does nothing more.
		MyDialog dialog = new MyDialog(context, this.getView());
		dialog.setTitle("申请职位|短信");
		dialog.setMessage("温馨提示:发送短信前请仔细阅读职位详情!\n\n联系电话(TEL:" + tel + ")");
		dialog.setPositiveButton("确认", new MyDialog.ButtonClickListener() {

			@Override
			public boolean handleClick() {

				if (sendSMSListener != null) {
					sendSMSListener.sendSMS();
				}
				return true;
			}
		});
		dialog.setNegativeButton("取消", new MyDialog.ButtonClickListener() {

			@Override
			public boolean handleClick() {

				return true;
			}
		});
		dialog.show();
	}

	private void showSureToCallDialog(final String phoneNumber) {
		// Asks for confirmation before the call listener runs. phoneNumber may be null; it is
		// concatenated directly into the message.
		MyDialog dialog = new MyDialog(context, this.getView());
		dialog.setTitle("申请职位|电话");
		dialog.setMessage("温馨提示:拨打前请仔细阅读职位详情!\n\n\t联系电话(TEL:" + phoneNumber + ")");
		// Confirming hands off to the call listener only when one has been registered.
		dialog.setPositiveButton("确认", new MyDialog.ButtonClickListener() {

			@Override
			public boolean handleClick() {
				if (callPhoneListener != null) {
					callPhoneListener.callPhone();
				}
				return true;
			}
		});
		dialog.setNegativeButton("取消", new MyDialog.ButtonClickListener() {

			@Override
			public boolean handleClick() {

				return true;
			}
		});
		dialog.show();
	}

	public void setDeleteJobListener(OnDeleteJobListener deleteJobListener) {
		this.deleteJobListener = deleteJobListener;
	}

	public void setCloseJobListener(OnCloseJobListener closeJobListener) {
		this.closeJobListener = closeJobListener;
	}

	/**
	 * Callbacks the host screen implements; none of them receives the job or the phone number from
	 * this view.
	 */
	public interface onSendSMSListener {
		public void sendSMS();
	}

	public interface OnCallPhoneListener {
		public void callPhone();
	}

	public interface OnRepublishJobListener {
		public void republishJob();
	}

	public interface OnDeleteJobListener {
		public void deleteJob();
	}

	public interface OnCloseJobListener {
		public void closeJob();
	}
}
