/*
 * Binds posted jobs to rows with a type icon, title, region, wage, publish time, job category, pay
 * type, head count, and either a status icon or a view count. getView dispatches on the item's
 * runtime type: JobInfo and Job each have their own setData, which flattens the item into one
 * shared setData that does all the formatting. For each row, the status slot is chosen from
 * ApplicationContext.getCurrentUser. Role 1 sees the view count; any other role sees the open or
 * closed icon, unless isHistory hides it. addData and reloadData change the list without notifying
 * the view; refreshData replaces the list and notifies.
 */
package com.raldalor.jianzhitong.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.Constant;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.dataobject.Job;
import com.raldalor.service.job.constant.JobStateCode;
import com.raldalor.service.job.vo.JobInfo;
import com.raldalor.service.user.vo.UserVo;
import com.raldalor.jianzhitong.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * Lists jobs with their posting details; what the status slot shows depends on the current user's
 * role and on isHistory. T is the older Job or the newer JobInfo.
 */
public class PublishedListAdapter<T> extends BaseAdapter {
	
	private Context mContext;
	private List<T> mList;
	/**
	 * Indexed by the 1-based job type.
	 */
	private int[] styleImages;
	/**
	 * Indexed by the closed flag: 0 for open, 1 for closed.
	 */
	private int[] statusImages;
	private Boolean isHistory;

	public PublishedListAdapter(Context context, List<T> jobs, 
			int[] styleImages, int[] statusImages, Boolean isHistory) {
		super();
		this.mContext = context;
		this.mList = jobs;
		this.styleImages = styleImages;
		this.statusImages = statusImages;
		this.isHistory = isHistory;
	}

	/**
	 * 新接口的职位列表（JobInfo），使用彩色的工作类型图标
	 */
	public PublishedListAdapter(Context context, List<T> jobs, boolean isHistory) {
		// Uses the colorful type icons and the standard status icons from Constant.
		this(context, jobs, Constant.getWorkStyleImagesColorful(), Constant.getWorkStatusImages(), isHistory);
	}
	
	public void addData (List<T> datas) {  //添加数据
		// Any item already present by equals is skipped, and the view is not notified.
		for(T data : datas) {
			if(!mList.contains(data)) {
				mList.add(data);
			}
		}
	}
	
	public void reloadData (List<T> datas) {  //重新加载数据
		this.mList = datas;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ManageViewHolder holder;
		
		if (convertView != null) {
			holder = (ManageViewHolder) convertView.getTag();
		} else {
			holder = new ManageViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.en_work_info_item, parent, false);
			holder.style = (ImageView) convertView.findViewById(R.id.head);
			holder.status = (ImageView) convertView.findViewById(R.id.jz_status);
			holder.title = (TextView) convertView.findViewById(R.id.jz_title);
			holder.region = (TextView) convertView.findViewById(R.id.jz_region);
			holder.pay = (TextView) convertView.findViewById(R.id.jz_pay);
			holder.time = (TextView) convertView.findViewById(R.id.jz_publish_time);
			holder.category = (TextView) convertView.findViewById(R.id.jz_category);
			holder.limit = (TextView) convertView.findViewById(R.id.jz_limit);
			holder.wagetype = (TextView) convertView.findViewById(R.id.jz_wage_type);
			holder.jz_view_countLayout=(RelativeLayout) convertView.findViewById(R.id.rl_jz_view_count);
			holder.jz_view_count=(TextView) convertView.findViewById(R.id.jz_view_count);
			
			convertView.setTag(holder);
		}
		
		T job = mList.get(position);

		if (job instanceof JobInfo) {
			setData(holder, (JobInfo) job);
		} else {
			setData(holder, (Job) job);
		}
		
		return convertView;
	}
	
	/**
	 * 对数据进行相应的赋值以及样式的设置
	 * @param holder ViewHolder对象
	 * @param job Job对象
	 */
	private void setData(ManageViewHolder holder, Job job) {
		setData(holder, job.getName(), job.getCategory(), job.getView_count(), job.getIs_closed(), job.getRegion(),
				job.getWage(), job.getWage_type(), job.getPublish_time(), job.getType(), job.getPayoff(), job.getLimit());
	}

	/**
	 * 新接口的职位：duty为工作类型，payoff即结算方式（也是工资单位），state不是招聘中即为停招
	 */
	private void setData(ManageViewHolder holder, JobInfo job) {
		// The category is passed as 0, which the shared setData treats as out of range, so these
		// rows always show an empty job category; payoff supplies both the wage unit and the pay
		// type text.
		setData(holder, job.getName(), job.getDuty(), job.getViewCount(),
				job.getState() == JobStateCode.HIRING.getCode() ? 0 : 1, job.getRegion().intValue(), job.getWage(),
				job.getPayoff(), job.getPublishTime(), 0, job.getPayoff(), job.getLimitation());
	}

	private void setData(ManageViewHolder holder, String job_title, int job_style, int view_count, int job_is_closed,
			int regionId, int wage, int wageTypeUnit, int publish_time, int category, int payType, int limit) {
		
		holder.title.setText(TextUtils.isEmpty(job_title)? "" : job_title);  //设置标题
		
		if(job_style >= 1 && job_style <= styleImages.length) {  //如果有合法的category数据就设置对应图片
			holder.style.setImageResource(styleImages[job_style-1]);
		} else {
			holder.style.setImageResource(styleImages[0]);
		}
		
		// The current user is read again for every bound row, and getRole is called on it without
		// a null check, so a user has to be logged in.
		UserVo userInfo=ApplicationContext.getCurrentUser();
		if(userInfo.getRole()==1){//角色为1时显示浏览次数而不显示状态
			holder.status.setVisibility(View.GONE);
			holder.jz_view_countLayout.setVisibility(View.VISIBLE);
			holder.jz_view_count.setText(view_count+"");
		}else if(!isHistory){//查看历史兼职动态时不需要显示状态
			// Example: 0 shows statusImages[0] and 1 shows statusImages[1]; any other value clears
			// the image by setting resource 0.
			if(job_is_closed >= 0	&& job_is_closed <= 1) {  //合法数据显示对应的招聘状态
				holder.status.setImageResource(statusImages[job_is_closed]);
			} else {
				holder.status.setImageResource(0);
			}
		}else{
			holder.status.setVisibility(View.GONE);
		}
		
		// The same city*100+district split applies: 305 is district 5 of city key 300, while 300
		// shows the city followed by 全部地区.
		int index = regionId%100;
		int firstIndex= regionId/100;
		String cityName=Constant.getCityName(firstIndex*100);
		if(index==0){
			holder.region.setText(cityName+"全部地区");
		}else{
			String regionName=Constant.getRegionName(regionId);
			holder.region.setText(cityName+regionName);
		}
		
		Map<String, String> wageTypeUnitMap=Constant.getWageTypeUnits();
		// Units are keyed by their number as a string, from 1 up to the map size. For example,
		// wage 80 with unit 2 shows "80" followed by the text stored under "2". A negative wage or
		// an unknown unit shows 无工资信息.
		if(wage >= 0 && wageTypeUnit >= 1 && wageTypeUnit <= wageTypeUnitMap.size()){
			holder.pay.setText(wage+wageTypeUnitMap.get(wageTypeUnit+""));
		}else{
			holder.pay.setText("无工资信息");
		}
		
		holder.time.setText(publish_time <= 0 ? "" : StringUtil.parseTime(publish_time));
		
		String[] job_category = mContext.getResources().getStringArray(R.array.job_category_array);
		// Index 0 is excluded here, so only values from 1 to length-1 produce text.
		if(category > 0 && category <= job_category.length-1) {
			holder.category.setText(job_category[category]);
		} else {
			holder.category.setText("");
		}
		
		String[] payTypeArray = mContext.getResources().getStringArray(R.array.money_style_array);
		// Index 0 is excluded here as well, so payType 0 shows nothing.
		if(payType > 0 && payType <= payTypeArray.length-1) {
			holder.wagetype.setText(payTypeArray[payType]);
		} else {
			holder.wagetype.setText("");
		}
		
		// A limit of 5 shows 招聘5人; zero or a negative value shows 停招, whatever the status icon
		// shows.
		holder.limit.setText(limit <= 0 ? "停招" : "招聘" + limit + "人");
		
	}

	/**
	 * 数据刷新
	 * @param listItems
	 */
	public void refreshData (List<T> listItems){//刷新数据，对外提供的方法
		// Unlike reloadData, this notifies the view after swapping in the caller's list.
		this.mList=listItems;
		notifyDataSetChanged();
	}
	
	public static class ManageViewHolder {
		ImageView style;
		ImageView status;
		TextView title;
		TextView region;
		TextView pay;
		TextView wagetype;
		TextView limit;
		TextView category;
		TextView time;
		TextView  jz_view_count;
		RelativeLayout jz_view_countLayout;
	}
}
