/*
 * Shows a part-timer's job intentions. Each row has a category icon, a pay type, a region, a
 * publish time and a job category, plus a delete button for role 1 only. Tapping delete opens a
 * confirmation dialog, and confirming runs the server deletion as a background task. That task
 * reports back through MyHandler with one of two message codes. On success the handler shows a
 * toast, notifies the list and calls the owning activity's loadData; mList itself is never edited
 * here, and new contents arrive only through refreshData.
 */
package com.raldalor.jianzhitong.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.Constant;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.parttimer.JobIntentionManageActivity;
import com.raldalor.jianzhitong.model.dataobject.JobIntention;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.util.StringUtil;
import com.raldalor.jianzhitong.view.dialog.MyDialog;

import java.util.List;

/**
 * 兼职端 ：求职意向管理adapter
 * 
 *
 */
public class JobIntentionAdapter extends BaseAdapter {
	
	private List<JobIntention> mList;
	private Context mContext;
	private int[] styleImages;
	/**
	 * The Handler is created on the thread that builds the adapter, so handleMessage runs on that
	 * thread's looper; if the adapter is built on the main thread, the toasts and
	 * notifyDataSetChanged run there too.
	 */
	private MyHandler handler = new MyHandler();
	/**
	 * Only 1 enables deletion; any other value hides the clear button.
	 */
	private int role;
	/**
	 * This is the anchor view handed to MyDialog, separate from the parent argument of getView.
	 */
	private View parent;
	private static final int DELDATA_SUCCESS = 2;  //删除求职意向的成功标识
	private static final int MSG_NETWORK_ERROR = 1;	//网络错误

	/**
	 * May be null; a successful delete then only shows a toast and notifies the list.
	 */
	private JobIntentionManageActivity activity;

	public JobIntentionAdapter(Context context, List<JobIntention> jobIntentionList,
							   int[] styleImages, int role, View parent,
							   JobIntentionManageActivity activity) {
		super();
		this.mContext = context;
		this.mList = jobIntentionList;
		this.styleImages = styleImages;
		this.role = role;
		this.parent = parent;
		this.activity = activity;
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
	public View getView(final int position, View convertView, ViewGroup parent) {//convertView 缓存的view

		ViewHolder holder;
		
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.parttimer_jobintention_item, parent, false);
			
			holder.style = (ImageView) convertView.findViewById(R.id.style);
			holder.region = (TextView) convertView.findViewById(R.id.region);
			holder.wage_type = (TextView) convertView.findViewById(R.id.wage_type);
			holder.work_category = (TextView) convertView.findViewById(R.id.work_category);
			holder.publish_time = (TextView) convertView.findViewById(R.id.publish_time);
			holder.clear = (ImageView) convertView.findViewById(R.id.clear_intention);
			
			// The button is hidden only at inflation, which is enough because role cannot change
			// after construction.
			if(role != 1) {
				holder.clear.setVisibility(View.GONE);
			}
			
			convertView.setTag(holder);
		}
		
		// Rebind on every call so a recycled view deletes the item it currently shows
		if(role == 1) {
			// The click reads mList when it happens, so if the list has been replaced since
			// binding, the id comes from the new list at that position.
			holder.clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delData(mList.get(position).getId());
				}
			});
		}
		
		JobIntention jobIntention = mList.get(position);

		setData(holder, jobIntention);
		
		return convertView;
	}
	
    /**
     * 数据绑定到对应的位置
     * @param holder
     * @param jobIntention
     */
	private void setData(ViewHolder holder, JobIntention jobIntention) {
		
		//类型加载
		int job_style = jobIntention.getCategory();  
		// category is 1-based, so 1 maps to styleImages[0]; 0, negative values and values past the
		// end of the array fall back to the first icon.
		if(job_style >= 1 && job_style <= styleImages.length) {
			holder.style.setImageResource(styleImages[job_style-1]);
		} else {
			holder.style.setImageResource(styleImages[0]);
		}
		
		//工资加载
		int wageType = jobIntention.getPayoff();  //求职信息实体类获取值
		//获取"money_style_array"数组
		String[] wageTypeArray = mContext.getResources().getStringArray(R.array.money_style_array); 
		// payoff is a 0-based index into money_style_array; a value out of range shows empty text.
		if(wageType >= 0 && wageType <= wageTypeArray.length-1) {
			holder.wage_type.setText(wageTypeArray[wageType]);
		} else {
			holder.wage_type.setText("");
		}
		
		//求职地区加载
		int regionId = jobIntention.getRegion();
		// Region ids pack the city and the district as city*100+district. For example, 1203 gives
		// city key 1200 and district 3, shown as the city name plus the name of 1203. 1200 has
		// district 0 and shows the city followed by 全部地区.
		int index = regionId%100;
		int firstIndex= regionId/100;
		String cityName=Constant.getCityName(firstIndex*100);
		if(index==0){
			holder.region.setText(cityName+"全部地区");
		}else{
			String regionName=Constant.getRegionName(regionId);
			holder.region.setText(cityName+regionName);
		}
		
		//求职意向信息的发布时间
		int publish_time = jobIntention.getPublish_time();	
		// Zero or a negative value shows blank text instead of calling StringUtil.parseTime.
		holder.publish_time.setText(publish_time <= 0 ? "" : StringUtil.parseTime(publish_time));
		
		//工作分类加载
		int category = jobIntention.getType();
		String[] job_category = mContext.getResources().getStringArray(R.array.job_category_array);
		// Unlike the style icon, the type is a 0-based index here, so 0 is a valid entry.
		if(category >= 0 && category <= job_category.length-1) {
			holder.work_category.setText(job_category[category]);
		} else {
			holder.work_category.setText("");
		}
		
	}
	/**
	 * 数据刷新
	 * @param listItems
	 */
	public void refreshData (List<JobIntention> listItems){
		mList=listItems;
		notifyDataSetChanged();
	}
	
	public static class ViewHolder {
		TextView wage_type;
		TextView work_category;  //工作类型
		ImageView style;
		TextView region;
		TextView publish_time;
		ImageView clear;
	}
	
	
	/**
	 * 删除求职意向
	 * @param id 需要删除的id
	 */
	protected void delData(final int id) {
		//创建弹窗
		new MyDialog(mContext, parent).setTitle("确认删除这条求职意向吗？").setPositiveButton("删除", new MyDialog.ButtonClickListener() {
			
			@Override
			public boolean handleClick() {
				// The service call runs off the calling thread, and only empty messages cross
				// back, so the worker never touches a view.
				ApplicationContext.asyncWork(new Runnable() {
					
					@Override
					public void run() {
						try {
							Services.getParttimerService().deleteJobIntention(id);
							handler.sendEmptyMessage(DELDATA_SUCCESS);
						} catch (Exception e) {
							// Any exception, not only a network failure, is reported as a network
							// error.
							handler.sendEmptyMessage(MSG_NETWORK_ERROR);
						}
					}
				});
				return true;//执行删除
			}
		}).setNegativeButton("取消", new MyDialog.ButtonClickListener() {
			
			@Override
			public boolean handleClick() {//执行取消
				return true;
			}
		}).show();;
		 
	}

	/**
	 * 消息处理
	 *
	 */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == DELDATA_SUCCESS) {//删除成功
				Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
				// mList is not edited here; the deleted row goes away only when a new list is
				// passed in through refreshData.
				notifyDataSetChanged();
				if (activity != null) {
					activity.loadData();
				}
			} else if(msg.what == MSG_NETWORK_ERROR) {//网络错误
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
