/*
 * Shows one job to its employer: status badges, job details, work schedule, wage, region, address,
 * a tag grid, a map and a comment list, plus action bars whose visibility depends on where the
 * screen was opened from and on the job's state. The constructor stores the entry status before
 * init, so init can choose between ll_shenqinglan_1 and ll_shenqinglan_2. setData(JobVo) then
 * fills the fields, calling checkJobData first because the job_status it records decides the start
 * and stop buttons later in the same method. Comments arrive separately through setData(List,
 * List), and the caller wires the action listeners.
 */
package com.raldalor.jianzhitong.view.main.company;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.raldalor.jianzhitong.Constant;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.local.LocalServices;
import com.raldalor.jianzhitong.util.StringUtil;
import com.raldalor.jianzhitong.util.WindowsUtils;
import com.raldalor.jianzhitong.view.adapter.UserCommentAdapter;
import com.raldalor.jianzhitong.view.component.ScrollListView;
import com.raldalor.jianzhitong.view.main.MainView;
import com.raldalor.service.job.util.WorkTime;
import com.raldalor.service.job.vo.JobVo;
import com.raldalor.service.message.vo.JobCommentVo;
import com.raldalor.service.user.vo.UserVo;

import java.util.Date;
import java.util.List;

public class CompanyJobInfoView extends MainView {

	// header view
	private LinearLayout ll_start_work, ll_change, ll_stop, ll_delete,
			ll_findaddress, ll_pushjob, ll_examine;
	private LinearLayout ll_shenqinglan_1, ll_shenqinglan_2;
	private RelativeLayout rl_null_comment;// 评论

	private ImageButton back;
	private TextView tv_screening_status, tv_publish_type, tv_job_name,
			tv_publish_time, tv_limit, tv_apply, tv_work_time,
			tv_work_date, tv_w_jzrq, tv_wage, tv_wage_type, jobRegion,
			tv_address, tv_require, tv_intro;
	private TextView[] tvs;
	private TableLayout tb_job_tags;
	private ImageView iv_work_style, img_xiaobiao_2, iv_qrcode;// 工作类型,兼职标签图标
	private ScrollListView listView;
	private MapView mapView;

	/**
	 * Job state copied from the JobVo in checkJobData and read afterwards in setData to switch
	 * between the start-work and stop buttons.
	 */
	private int job_status;

	public CompanyJobInfoView(Context context, int status) {
		super(context, R.layout.single_work_info_company);
		// Assigned before init because init reads it: status 1 shows ll_shenqinglan_2, status 2
		// shows ll_shenqinglan_1, and any other value keeps the layout's defaults.
		this.status = status;
		init();
	}

	private int status;

	private void init() {
		ll_start_work = (LinearLayout) findViewById(R.id.ll_start_work);

		iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);

		// 发布单和申请单
		ll_shenqinglan_1 = (LinearLayout) findViewById(R.id.ll_shenqinglan_1);
		ll_pushjob = (LinearLayout) findViewById(R.id.ll_pushjob_2);
		ll_examine = (LinearLayout) findViewById(R.id.ll_examine_2);
		ll_stop = (LinearLayout) findViewById(R.id.ll_stop_2);
		
		ll_shenqinglan_2 = (LinearLayout) findViewById(R.id.ll_shenqinglan_2);

		// 公共的

		tv_screening_status = (TextView) findViewById(R.id.tv_screening_status);
		tv_screening_status.setShadowLayer(4, 2, 2, 0x80ffffff);
		tv_publish_type = (TextView) findViewById(R.id.tv_publish_style);
		tv_publish_type.setShadowLayer(4, 2, 2, 0x80ffffff);
		ll_change = (LinearLayout) findViewById(R.id.ll_change);
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		back = (ImageButton) findViewById(R.id.back);

		mapView = (MapView) findViewById(R.id.map);
		
		
		iv_work_style = (ImageView) findViewById(R.id.img_work_style);// 工作类型图标
		tv_job_name = (TextView) findViewById(R.id.tv_jzmc);
		tv_publish_time = (TextView) findViewById(R.id.tv_jz_publish_time);
		img_xiaobiao_2 = (ImageView) findViewById(R.id.img_xiaobiao_2);
		tb_job_tags = (TableLayout) findViewById(R.id.rl_jzbq);
		tv_limit = (TextView) findViewById(R.id.tv_w_zprs);

		tv_apply = (TextView) findViewById(R.id.tv_w_bmrs);

		tv_work_time = (TextView) findViewById(R.id.tv_w_gzsj);

		tv_work_date = (TextView) findViewById(R.id.tv_w_gzrq);
		tv_work_date.setMaxEms(12);
		tv_w_jzrq = (TextView) findViewById(R.id.tv_w_jzrq);
		tv_wage = (TextView) findViewById(R.id.tv_jz_xzcl);
		tv_wage_type = (TextView) findViewById(R.id.tv_jz_jsfs);
		jobRegion = (TextView) findViewById(R.id.tv_w_gzdq);
		tv_address = (TextView) findViewById(R.id.tv_w_gzdd);
		ll_findaddress = (LinearLayout) findViewById(R.id.ll_findaddress);

		tv_require = (TextView) findViewById(R.id.tv_w_require);
		tv_intro = (TextView) findViewById(R.id.tv_job_intro);
		listView = (ScrollListView) findViewById(R.id.list);

		rl_null_comment = (RelativeLayout) findViewById(R.id.rl_null_comment);

		// 判断申请列表来的还是 发布列表来的
		if (status == 1) {
			ll_shenqinglan_1.setVisibility(View.GONE);
			ll_shenqinglan_2.setVisibility(View.VISIBLE);
		} else if (status == 2) {
			ll_shenqinglan_1.setVisibility(View.VISIBLE);
			ll_shenqinglan_2.setVisibility(View.GONE);
		}

	}

	/**
	 * 开始工作
	 * 
	 * @param listener
	 */
	public void changeStateOnGoing(View.OnClickListener listener) {
		ll_start_work.setOnClickListener(listener);
	}

	public void setFindAddressListener(View.OnClickListener listener) {
		ll_findaddress.setOnClickListener(listener);
	}

	public void setChangeReleaseClickListener(View.OnClickListener listener) {
		ll_change.setOnClickListener(listener);
	}

	public void setDeleteReleaseClickListener(View.OnClickListener listener) {
		ll_delete.setOnClickListener(listener);
	}

	public void setShowQrcodeListener(View.OnClickListener listener) {
		iv_qrcode.setOnClickListener(listener);
	}

	@SuppressWarnings("unchecked")
	public void setData(JobVo job) {
		JobVo bean = job;
		checkJobData(bean);
		tv_job_name.setText(bean.getName());
		int publish_time = bean.getPublishTime();
		// A time of zero or less shows as blank; parseTime takes seconds, as the
		// millisecond-to-second conversions below show.
		tv_publish_time.setText(publish_time <= 0 ? "" : StringUtil.parseTime(publish_time));
		int limit = bean.getLimitation();
		// Counts of zero or less show as 0人.
		tv_limit.setText(limit <= 0 ? "0人" : limit + "人");
		int applied = bean.getAppliedCount();
		tv_apply.setText(applied <= 0 ? "0人" : applied + "人");
		// Any exception while parsing or formatting the schedule blanks both the date and the time
		// field, for instance a work-time string WorkTime cannot parse.
		try {
			String temp = bean.getWorkTime();
			WorkTime workTime = WorkTime.fromString(temp);

			// 1:指定日期 2:每周重复 3:时间段 4:不定期
			switch (workTime.getWorkTimeType().getType()) {
			case 1:
				List<Date> list = workTime.getSpecifiedDates();
				StringBuilder sBuilder = new StringBuilder();
				for (Date d : list) {
					String str = StringUtil.parseTime((int)(d.getTime() / 1000));
					sBuilder.append(str).append(",");
				}
				// Drops the trailing comma: with two dates the builder holds "A,B," and the
				// substring keeps all but its last character. An empty list makes the end index
				// -1, which throws and lands in the catch.
				tv_work_date.setText(sBuilder.toString().trim().substring(0, sBuilder.length() - 1));
				break;
			case 2:
					String[] weekdays_array = context.getResources()
							.getStringArray(R.array.weekday_item);
					List<Integer> weekdays = workTime.getWeekdays();
					String str = "";
					for (Integer i : weekdays) {
						// Weekday values index directly into R.array.weekday_item.
						str = str + weekdays_array[i] + ",";
					}
					// The substring cuts the trailing comma; an empty weekday list throws here and
					// falls into the catch, blanking both fields.
					tv_work_date.setText(str.substring(0, str.length() - 1));

				break;
			case 3:
					Date startDate=workTime.getBeginDate();
					Date endDate=workTime.getEndDate();
					tv_work_date.setText(StringUtil.parseTime((int)(startDate.getTime() / 1000)) + "~" + StringUtil.parseTime((int)(endDate.getTime() / 1000)));
				
				break;
			case 4:
				String[] workdate_style = context.getResources().getStringArray(R.array.workdate_style);
				tv_work_date.setText(workdate_style[3]);
				break;
			}
			
			// Begin and end times are integers in hhmm form: 930 gives hour 9 and minute 30 and
			// shows as 09:30, while 1805 shows as 18:05. Any part below 10 gets a leading zero. If
			// either time is missing, the fourth workdate_style entry is shown instead.
			if(workTime.getBeginTime() != null && workTime.getEndTime() != null ){
				
				int start = workTime.getBeginTime();
				int starthour = start / 100 ;
				int startminute = start - starthour * 100;
				
				int end = workTime.getEndTime();
				int endhour = end / 100;
				int endminute = end - endhour* 100;
				
				String startTime = null;
				if(starthour < 10){
					if(startminute < 10){
						startTime = "0" + starthour +":0" +startminute;
					}else {
						startTime = "0" + starthour +":" +startminute;
						
					}
				}else {
					if(startminute < 10){
						startTime = starthour +":0" +startminute;
					}else {
						startTime = starthour +":" +startminute;
					}
				}
				String endTime = null;
				if(endhour < 10){
					if(endminute < 10){
						endTime = "0" + endhour +":0" +endminute;
					}else {
						endTime = "0" + endhour +":" +endminute;
					}
				}else {
					if(endminute < 10){
						endTime = endhour +":0" +endminute;
					}else {
						endTime = endhour +":" +endminute;
					}
				}
				
				tv_work_time.setText(startTime+ "~" +endTime );
			}else {
				
				String[] workdate_style = context.getResources().getStringArray(R.array.workdate_style);
				tv_work_time.setText(workdate_style[3]);
			}
			
			
		} catch (Exception e) {
			
			tv_work_date.setText("");
			tv_work_time.setText("");
			
		}
		
		// Like the publish time, a deadline of zero or less shows as blank.
		int deadline = bean.getDeadline();
		tv_w_jzrq.setText( deadline <=0 ? "" :StringUtil.parseTime(deadline));
		String bill_type = "";

		int payoff = bean.getPayoff();
		// payoff is a 1-based index into two parallel arrays: the wage-type label and the suffix
		// appended to the wage, so payoff 2 takes the second entry of each. With payoff 0 or less
		// the suffix stays empty and the wage-type field keeps its layout text.
		if (payoff > 0) {
			String[] payoff_array = context.getResources().getStringArray(
					R.array.money_style_array_3);
			String[] bill_array = context.getResources().getStringArray(
					R.array.money_style_array_2);

			bill_type = bill_array[payoff - 1];
			tv_wage_type.setText(payoff_array[payoff - 1]);
		}

		// Only payoff 1 shows the QR code and the start/stop toggle: state 1 shows start-work,
		// state 2 shows stop, and other states leave both as checkJobData and the layout set them.
		if (payoff == 1) {
			changeQrcodeState();
			if (job_status == 1) {
				ll_start_work.setVisibility(View.VISIBLE);
				ll_stop.setVisibility(View.GONE);
			} else if (job_status == 2) {
				ll_start_work.setVisibility(View.GONE);
				ll_stop.setVisibility(View.VISIBLE);
			}
		}
		tv_wage.setText(bean.getWage() + bill_type);
		long region = bean.getRegion();
		try {
			// The region name comes from the local region service; any failure is logged and
			// leaves the field blank.
			String regionName = LocalServices.getRegionService().getRegionName(region);
			jobRegion.setText(regionName);
		} catch (Exception e) {
			e.printStackTrace();
			jobRegion.setText("");
		}
		String address = bean.getAddress();
		tv_address.setText(TextUtils.isEmpty(address)?"":address);
		String intro = bean.getIntro();
		tv_intro.setText(TextUtils.isEmpty(intro)?"无工作简介":intro);
		String requirement = bean.getRequirement();
		tv_require.setText(TextUtils.isEmpty(requirement)?"无工作要求" : requirement);
		String tags = bean.getTags();
		// Tags come as one ';'-separated string; when it is empty the whole tag table is hidden.
		if (!TextUtils.isEmpty(tags)) {
			addLabel(bean.getTags().split(";"));
		} else {
			tb_job_tags.setVisibility(View.GONE);
		}

	}

	/**
	 * 兼职标签
	 * 
	 * @param arrays
	 */
	private void addLabel(String[] arrays) { 
		// Builds a grid of five tags per row: 7 tags give 7 % 5 != 0, so 7 / 5 + 1 = 2 rows
		// holding 5 and 2. r runs on across rows so each tag is placed once, and the inner loop
		// stops early when r reaches length. Rows are appended to tb_job_tags without removing
		// earlier ones.
		if (arrays != null && arrays.length > 0) {
			int length = arrays.length;
			int row = length % 5 == 0 ? (length / 5) : (length / 5 + 1);
			TableRow[] trs = new TableRow[row];
			tvs = new TextView[length];
			int r = 0;
			for (int i = 0; i < row; i++) {
				trs[i] = new TableRow(context);
				for (int j = 0; j < 5 && r != length; r++ , j++) {
					LinearLayout ll = new LinearLayout(context);
					ll.setOrientation(LinearLayout.VERTICAL);
					
					tvs[r] = new TextView(context);
					String content = null;
					// Tags longer than 8 characters are cut to their first 4 plus "...".
					if(arrays[r].length() > 8){
						content = arrays[r].substring(0, 4) + "...";
					}else {
						content = arrays[r];
					}
					tvs[r].setText(content);
					tvs[r].setTextSize(12);
					tvs[r].setTextColor(context.getResources().getColor(R.color.white));
					tvs[r].setBackgroundColor(context.getResources().getColor(R.color.orange));
					tvs[r].setSingleLine();
					tvs[r].setPadding(0, 6, 0, 6);
					tvs[r].setGravity(Gravity.CENTER);
					tvs[r].setSelected(false);
					tvs[r].setShadowLayer(4, 2, 2, 0x80ffffff);
					// Each tag is one sixth of the screen wide; columns 0 to 3 get an 18-pixel
					// right margin, and the fifth column gets none.
					LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(WindowsUtils.getWidth()/6,ViewGroup.LayoutParams.WRAP_CONTENT);
					if( j != 4){
						llp.setMargins(0, 0, 18, 0);
					}
					ll.addView(tvs[r],llp);
					trs[i].addView(ll);
				}
				tb_job_tags.addView(trs[i]);
			}
		}
	}

	/**
	 * Comments and their users go to UserCommentAdapter as two lists; each call replaces the
	 * adapter already on the list.
	 */
	public void setData(List<JobCommentVo> jobCommentList, List<UserVo> userList) {
		UserCommentAdapter adapter = new UserCommentAdapter(context,
				jobCommentList, userList);
		listView.setAdapter(adapter);
	}

	private void changeQrcodeState() {
		iv_qrcode.setVisibility(View.VISIBLE);
	}

	/**
	 * 更换状态
	 */
	public void changeGoingButtonState() {
		ll_start_work.setVisibility(View.GONE);
	}

	/**
	 * 设置列表
	 * 
	 * @param listView
	 */

	@SuppressWarnings("unused")
	private void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	/**
	 * Shows the no-comment placeholder; nothing here hides it again.
	 */
	public void setNullCommentState() {
		rl_null_comment.setVisibility(View.VISIBLE);
	}

	/**
	 * 根据job设置工作类型图标、代招标记和状态
	 * 
	 * @param job
	 */

	private void checkJobData(JobVo job) {

		// duty is a 1-based index into Constant's colourful style images; an out-of-range value
		// clears the icon with resource 0.
		int job_style = job.getDuty();
		int[] styleImages = Constant.getWorkStyleImagesColorful();
		if (job_style >= 1 && job_style <= styleImages.length) {
			iv_work_style.setImageResource(styleImages[job_style - 1]);
		} else {
			iv_work_style.setImageResource(0);
		}
		

		
		// 普通/优选 
		if (job.getPublishType() == 3) {
			tv_publish_type.setText("平台代招");
		} else {
			tv_publish_type.setVisibility(View.INVISIBLE);
			img_xiaobiao_2.setVisibility(View.INVISIBLE);
		}

		// 未审核:0 工作中:2 招聘中:1 关闭:4 已完成:3
		job_status = job.getState();
		// State 0 hides ll_shenqinglan_1 whatever the entry status, and states 3 and 4 hide the
		// push and stop buttons. States 1 and 2 only set the label. Unknown states leave the label
		// as it was.
		switch (job_status) {

		case 0:
			tv_screening_status.setText("未审核");
			ll_shenqinglan_1.setVisibility(View.GONE);
			break;
		case 1:
			tv_screening_status.setText("招聘中");
			break;
		case 2:
			tv_screening_status.setText("工作中");
			break;
		case 3:
			tv_screening_status.setText("已完成");
			ll_pushjob.setVisibility(View.GONE);
			ll_stop.setVisibility(View.GONE);
			break;
		case 4:
			tv_screening_status.setText("已关闭");
			ll_pushjob.setVisibility(View.GONE);
			ll_stop.setVisibility(View.GONE);
			break;

		}

	}

	public MapView getMapView() {
		return mapView;
	}

	public void setBackListener(View.OnClickListener listener) {
		back.setOnClickListener(listener);
	}
	
	/**
	 * One listener covers push, examine and stop, so it has to tell them apart by the clicked
	 * view.
	 */
	public void setLineOneClickListener(View.OnClickListener listener){
		ll_pushjob.setOnClickListener(listener);
		ll_examine.setOnClickListener(listener);
		ll_stop.setOnClickListener(listener);
	}

}
