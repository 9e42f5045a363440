/*
 * Turns three parallel lists (jobs, application status codes and application times) into list
 * rows, newest-added first, by reading the lists from the end. addData appends to all three lists
 * together and reloadData replaces them, so they must stay the same length and aligned by index.
 * getView reuses rows through a holder stored as the view tag, then hands the row to setData,
 * which maps job fields and codes to icons and text. Neither data method calls
 * notifyDataSetChanged, so the list redraws only when something else notifies it.
 */
package com.raldalor.jianzhitong.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldalor.jianzhitong.Constant;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.local.LocalServices;
import com.raldalor.jianzhitong.util.StringUtil;
import com.raldalor.service.job.util.WorkTime;
import com.raldalor.service.job.vo.JobInfo;

import java.util.Date;
import java.util.List;

public class JobApplyAdapter extends BaseAdapter{

	private Context mContext;
	private List<JobInfo> mList;
	private List<Integer> statusList;
	private List<Integer> timeList;
	/**
	 * Indexed by duty minus one, so duty 1 uses element 0.
	 */
	private int[] styleImages = Constant.getWorkStyleImagesColorful();
	
	public JobApplyAdapter(Context context, List<JobInfo> list, List<Integer> statusList, List<Integer> timeList) {
		mContext = context;
		mList = list;
		this.statusList = statusList;
		this.timeList = timeList;
	}
	/**
	 * Items already present by equals() are skipped, so duplicates in the input are added only
	 * once. Each added job takes its status and time at the same index.
	 */
	public void addData(List<JobInfo> list, List<Integer> statusList, List<Integer> timeList){
		for(int i = 0; i < list.size(); i++){
			if(!mList.contains(list.get(i))) {
				mList.add(list.get(i));
				this.statusList.add(statusList.get(i));
				this.timeList.add(timeList.get(i));
			}
		}
	}
	/**
	 * Keeps the given lists themselves rather than copies, so a later addData also grows the
	 * caller's lists.
	 */
	public void reloadData(List<JobInfo> list, List<Integer> statusList, List<Integer> timeList){
		mList = list;
		this.statusList = statusList;
		this.timeList = timeList;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Reverses the position the same way getView does: with 5 items, position 0 returns index
		// 4, the last one added.
		return mList.get(mList.size() - position - 1);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ManageViewHolder holder;
		if (convertView != null) {
			// A recycled row already carries its holder as its tag, so the findViewById lookups
			// run only once per inflated row.
			holder = (ManageViewHolder) convertView.getTag();
		} else {
			holder = new ManageViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.en_work_info_item, parent, false);
			holder.style = (ImageView) convertView.findViewById(R.id.head);
			holder.status = (ImageView) convertView.findViewById(R.id.jz_status);
			holder.title =  (TextView) convertView.findViewById(R.id.jz_title);
			holder.address =  (TextView) convertView.findViewById(R.id.jz_address);
			holder.pay =  (TextView) convertView.findViewById(R.id.jz_pay);
			holder.time =  (TextView) convertView.findViewById(R.id.jz_publish_time);
			holder.work_time = (TextView) convertView.findViewById(R.id.jz_work_time);
			convertView.setTag(holder);
		}
		// 倒序显示
		int i = mList.size() - position -1;
		// Reversed index, e.g. 3 items and position 0 give index 2; the same index is read from
		// the status and time lists so the three stay matched.
		JobInfo job = mList.get(i);
		int job_apply_status = statusList.get(i);
		int job_apply_time = timeList.get(i);
		setData(holder, job, job_apply_status, job_apply_time);
		return convertView;
	}

	private void setData(final ManageViewHolder holder, JobInfo job, int status, int apply_time) {
		// 设置Title
		String job_title = job.getName();
		holder.title.setText(TextUtils.isEmpty(job_title) ? "" : job_title);

		// 设置工作类型
		int job_style = job.getDuty();
		// Duty 0, a negative duty or one beyond the array sets resource 0, which clears the icon.
		if(job_style >= 1 && job_style <= styleImages.length)
			holder.style.setImageResource(styleImages[job_style - 1]);
		else
			holder.style.setImageResource(0);
		// 设置申请状态
		switch (status) {
		// Status codes outside 1 to 8 set no status image.
		case 1:
			holder.status.setImageResource(R.drawable.applied_state);
			break;
		case 2:
			holder.status.setImageResource(R.drawable.mount_guard_state);
			break;
		case 3:
			holder.status.setImageResource(R.drawable.on_the_job_state);
			break;
		case 4:
			holder.status.setImageResource(R.drawable.payoff_state);
			break;
		case 5:
			holder.status.setImageResource(R.drawable.assessing_state);
			break;
		case 6:
			holder.status.setImageResource(R.drawable.rejected_state);
			break;
		case 7:
			holder.status.setImageResource(R.drawable.cancel_state);
			break;
		case 8:
			holder.status.setImageResource(R.drawable.end_state);
			break;
		}
		// 设置地区
		long region = job.getRegion();
		String region_string = "";
		// If the region lookup throws, the address shows the empty string.
		try{
			region_string = LocalServices.getRegionService().getRegionName(region);
		}catch(Exception e){
			e.printStackTrace();
		}
		holder.address.setText(region_string);
		// 设置工资
		int payoff = job.getPayoff();
		String bill_type = "";
		// payoff is a 1-based index into the suffix array: payoff 2 uses element 1; 0 or below
		// adds no suffix to the wage.
		if(payoff > 0){
			String[] bill_array = mContext.getResources().getStringArray(R.array.money_style_array_2);
			bill_type = bill_array[payoff - 1];
		}
		holder.pay.setText(job.getWage() + bill_type);
		// 设置申请时间	
		holder.time.setText(apply_time <= 0 ? "" : StringUtil.parseTime(apply_time));
		// 设置工作时间
		try{
			// Any exception in this block, such as a null or unparsable work time, blanks the work
			// time text.
			String temp = job.getWorkTime();
			WorkTime workTime = WorkTime.fromString(temp);

			int workTimeType = workTime.getWorkTimeType().getType();
			switch (workTimeType) {
			case 1:
				// 按指定日期保存的工作时间
				List<Date> list = workTime.getSpecifiedDates();
				StringBuilder sBuilder = new StringBuilder();
				for(Date d : list){
					// Dates are converted from milliseconds to seconds, the same unit parseTime
					// gets for the apply time.
					String str = StringUtil.parseTime((int)(d.getTime() / 1000));
					sBuilder.append(str).append(",");
				}
				// Drops the trailing comma, so "a,b," becomes "a,b"; an empty date list makes
				// substring(0, -1) throw, which the catch turns into blank text.
				holder.work_time.setText(sBuilder.substring(0, sBuilder.length() - 1));
				break;
			case 2:
				// 按星期保存的工作时间
				String[] weekdays_array = mContext.getResources().getStringArray(R.array.weekday_item);
				List<Integer> weekdays = workTime.getWeekdays();
				String str = "";
				// Each weekday value is used directly as an index into the weekday_item array.
				for(int i : weekdays){
					str = str + weekdays_array[i] + ",";
				}
				holder.work_time.setText(str.substring(0, str.length() - 1));
				break;
			case 3:
				// 按开始到结束日期保存的工作时间
				Date startDate = workTime.getBeginDate();
				Date endDate = workTime.getEndDate();
				holder.work_time.setText(StringUtil.parseTime((int)(startDate.getTime() / 1000)) + "~" + StringUtil.parseTime((int)(endDate.getTime() / 1000)));
				break;
			case 4:
				// 常年
				String[] workdate_style = mContext.getResources().getStringArray(R.array.workdate_style);
				// Type 4 shows element 3 of the workdate_style array.
				holder.work_time.setText(workdate_style[3]);
				break;
			}
		}catch(Exception e){
			holder.work_time.setText("");
		}
	}
	
	/**
	 * Holds the row's views so getView can refill a recycled row without looking them up again.
	 */
	public static class ManageViewHolder{
		ImageView style;
		ImageView status;
		TextView title;
		TextView address;
		TextView pay;
		TextView time;
		TextView work_time;
	}
}
