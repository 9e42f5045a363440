/*
 * Feeds a list whose row 0 is a header with an auto-sliding banner, indicator dots and three
 * shortcut areas, and whose later rows show the jobs in mList shifted down by one. getView sends
 * position 0 to getTopView, which builds the header once, fills imageViews and dianViews through
 * initViewPager, attaches MyAdapter and starts slideRun on slideHandler. slideRun, the page-change
 * listener and the attach-state listener all share currentItem, so a manual swipe changes where
 * the automatic slide continues. Shortcut clicks go to forwardActivityListener, which onClick
 * calls without a null check, so it must be set before the header is tapped.
 */
package com.raldalor.jianzhitong.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.Constant;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.dataobject.Job;
import com.raldalor.service.user.vo.UserVo;
import com.raldalor.jianzhitong.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 带顶部轮播图的兼职列表适配器
 */
public class ViewPagerJobsAdapter extends BaseAdapter {
	
	/**
	 * Index of the banner page being shown. It is written both by slideRun and by onPageSelected.
	 */
	private int currentItem = 0;
	/**
	 * Created with the no-argument constructor, so posted runnables run on the looper of the
	 * thread that builds the adapter.
	 */
	private final Handler slideHandler = new Handler();
	/**
	 * Reads imageViews, so it may only run after initViewPager. Each run posts itself again, which
	 * makes an endless loop that stops only through removeCallbacks.
	 */
	private final Runnable slideRun = new Runnable() {
		public void run() {
			// When the index reaches the last banner page, it is set to -1 so the increment below
			// gives 0. With three images the slide sequence is therefore 1, 2, 0.
			if (currentItem >= imageViews.length - 1) {
				currentItem = -1;
			}
			currentItem++;
			// With one image the index stays 0 and no page change is requested, but the loop keeps
			// posting.
			if (imageViews.length > 1) { // 如果只有一张图片就不让其执行命令啦！
				mNewsViewPager.setCurrentItem(currentItem);
			}
			// Drops any queued copy before posting again, so at most one run is pending and the
			// slide rate never doubles.
			slideHandler.removeCallbacks(slideRun);
			slideHandler.postDelayed(this, 5000);
		}
	};
	
	/**
	 * Receives the id of the tapped header area: rl_day_pay, rl_temp_jz or rl_push_jz.
	 */
	public static interface ForwardActivityListener {
		void forwardActivity(int viewId);
	}
	
	public ForwardActivityListener forwardActivityListener;
	
	private List<Job> mList;
	private Context mContext;
	private ViewPager mNewsViewPager;
	/**
	 * styleImages is indexed by category minus one; statusImages is indexed by is_closed, 0 or 1.
	 */
	private int[] styleImages;
	private int[] statusImages;
	/**
	 * Dot container taken from the header layout; it must be assigned before initViewPager adds
	 * dots to it.
	 */
	private ViewGroup group;
	private ImageView[] dianViews = null;
	
	/** 图片id存放数组 */
	private static final int[] introduce_pics = {
	    R.drawable.push_introduce1,
	    R.drawable.push_introduce2,
	    R.drawable.push_introduce3 };
	/**
	 * Stays null until the header is built, and MyAdapter and slideRun dereference it.
	 */
	private ImageView[] imageViews = null;
	/**
	 * Unboxed in setData; true hides the status icon for non-role-1 users.
	 */
	private Boolean isHistory;
	
	/**
	 * 构造
	 * 
	 * @param context 上下文
	 * @param jobList 兼职列表
	 */
	public ViewPagerJobsAdapter(Context context, List<Job> jobList, int[] styleImages, int[] statusImages, Boolean isHistory) {
		mContext = context;
		mList = jobList;
		this.styleImages = styleImages;
		this.statusImages = statusImages;
		this.isHistory = isHistory;
		Log.d("ViewPagerAdapter", "init..............................");
	}
	
	/**
	 * Appends only jobs not already contained (by equals) to the same list object. It does not
	 * call notifyDataSetChanged.
	 */
	public void addData(List<Job> jobList) {
		for(Job job:jobList){
			if(!mList.contains(job)){
				mList.add(job);
			}
		}
	}
	
    /**
     * Swaps the list reference without notifying the list, unlike refreshData.
     */
    public void reloadData(List<Job> jobList){
    	mList = jobList;
    }
	
	public int getCount() {
		// One extra row for the header, so an empty job list still shows the header.
		return mList.size() + 1;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Header is type 1 and jobs are type 0, so a recycled header is never handed to a job row,
		// where the getTag cast would fail.
		return position > 0 ? 0 : 1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	public Object getItem(int position) {
		// Position 3 returns mList.get(2); the header has no item.
		return position > 0 ? mList.get(position - 1) : null;
	}
	
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Caches the row's view lookups and is stored as the row view's tag.
	 */
	public static class ManageViewHolder {
		ImageView style;
		ImageView status;
		TextView title;
		TextView region;
		TextView pay;
		TextView time;
		// 发布类型
		TextView category;
		// 招聘人数:0标识停招
		TextView limit;
		// 工资单位：小时、天、周、月、年
		TextView wagetype;
		//浏览量
		RelativeLayout jz_view_countLayout;
		TextView jz_view_count;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("ViewPagerAdapter", "getView............................." + position);
		if (position == 0) {
			return getTopView(convertView);
		}
		
		// Shifts past the header: list position 1 is job 0.
		int index = position - 1;
		ManageViewHolder holder = null;
		if (convertView != null) {
			holder = (ManageViewHolder) convertView.getTag();
		} else {
			holder = new ManageViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
							R.layout.en_work_info_item, parent, false);
			holder.style = (ImageView) convertView.findViewById(R.id.head);
			holder.status = (ImageView) convertView.findViewById(R.id.jz_status);
			holder.title = (TextView) convertView.findViewById(R.id.jz_title);
			holder.region = (TextView) convertView.findViewById(R.id.jz_region);
			holder.pay = (TextView) convertView.findViewById(R.id.jz_pay);
			holder.time = (TextView) convertView.findViewById(R.id.jz_publish_time);
			holder.category = (TextView) convertView.findViewById(R.id.jz_category);
			holder.limit = (TextView) convertView.findViewById(R.id.jz_limit);
			holder.wagetype = (TextView) convertView.findViewById(R.id.jz_wage_type);
			holder.jz_view_countLayout = (RelativeLayout) convertView.findViewById(R.id.rl_jz_view_count);
			holder.jz_view_count = (TextView) convertView.findViewById(R.id.jz_view_count);
			convertView.setTag(holder);
		}
		Job job = mList.get(index);
		setData(holder, job);
		return convertView;
	}
	
	/**
	 * 初始化ViewPager，把那些个小点点放进去
	 */
	private void initViewPager() {
		Log.d("ViewPagerAdapter", "initViewPager..............................");
		List<View> list = new ArrayList<View>();
		// One ImageView per drawable. MyAdapter adds and removes these same instances as pages.
		imageViews = new ImageView[introduce_pics.length];
		for (int x = 0; x < introduce_pics.length; x++) {
			ImageView temp = new ImageView(mContext);
			temp.setBackgroundResource(introduce_pics[x]);
			imageViews[x] = temp;
			list.add(temp);
		}
		
		dianViews = new ImageView[list.size()];
		// 创建imageview数组
		for (int i = 0; i < list.size(); i++) {
			dianViews[i] = new ImageView(mContext);
			// ViewGroup.LayoutParams sizes are pixels, so each dot is 20 by 20 px.
			dianViews[i].setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			dianViews[i].setPadding(20, 0, 20, 0);
			// 默认选中第一张图片
			if (i == 0) {
				dianViews[i].setBackgroundResource(R.drawable.banner_dian_focus);
			} else {
				dianViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
			}
			group.addView(dianViews[i]);
		}
		
	}
	
	/**
	 * 获取外壳View，也就是ViewPager那一块
	 */
	@SuppressLint("InflateParams")
	private View getTopView(View convertView) {
		try{
			Log.d("ViewPagerAdapter", "getTopView..............................");
			// Only a fresh header is set up; a recycled one is returned as it is, so timers and
			// listeners are not added twice.
			if (convertView == null) {
				
				convertView = LayoutInflater.from(mContext).inflate(R.layout.user_home_top_item, null);
				
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = (Gravity.TOP);
				
				mNewsViewPager = (ViewPager) convertView.findViewById(R.id.adv_pager);
				group = (ViewGroup) convertView.findViewById(R.id.viewGroup);
				initViewPager();
				// First automatic slide after 5000 ms. The slide stops while the header is off the
				// window, as when the list is dropped or its screen destroyed.
				slideHandler.postDelayed(slideRun, 5000);
				// Reattaching restarts the 5000 ms countdown instead of sliding at once.
				convertView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
					@Override
					public void onViewAttachedToWindow(View v) {
						slideHandler.removeCallbacks(slideRun);
						slideHandler.postDelayed(slideRun, 5000);
					}

					@Override
					public void onViewDetachedFromWindow(View v) {
						slideHandler.removeCallbacks(slideRun);
					}
				});
				
				// Set after initViewPager, because MyAdapter.getCount reads imageViews.
				mNewsViewPager.setAdapter(new MyAdapter());
				mNewsViewPager.setCurrentItem(0); // 设置ViewPager当前页
				
				ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int arg0) { // arg0为position
						// Maps the page to its dot; with three pages the index equals the page.
						int index = arg0 % dianViews.length;
						for (int i = 0; i < dianViews.length; i++) {
							dianViews[index].setBackgroundResource(R.drawable.banner_dian_focus); // 选中状态
							if (index != i) { // 没被选中
								dianViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
							}
						}
						// 记录当前页，自动轮播从这里继续
						currentItem = index;
					}
					
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}
					
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				};
				mNewsViewPager.setOnPageChangeListener(pageChangeListener);
				
				RelativeLayout rl_day_pay = (RelativeLayout) convertView.findViewById(R.id.rl_day_pay);
				RelativeLayout rl_temp_jz = (RelativeLayout) convertView.findViewById(R.id.rl_temp_jz);
				RelativeLayout rl_push_jz = (RelativeLayout) convertView.findViewById(R.id.rl_push_jz);
				
				// All three shortcut areas share this listener, and the view id tells them apart.
				View.OnClickListener monClickListener = new View.OnClickListener() {
					public void onClick(View v) {
						forwardActivityListener.forwardActivity(v.getId());
					}
				};
							
				rl_day_pay.setOnClickListener(monClickListener);
			    rl_push_jz.setOnClickListener(monClickListener);
			    rl_temp_jz.setOnClickListener(monClickListener);
				
			}
			
 		}catch(Exception e){
 			// Any exception during header setup shows this toast, and the method still returns
 			// whatever convertView holds at that point.
 			Toast.makeText(mContext, "网络故障", Toast.LENGTH_SHORT).show();
 		}
		return convertView;
	}
	
	/**
	 * 设置数据到itemView
	 */
	private void setData(ManageViewHolder holder, Job job) {
		Log.d("ViewPagerAdapter", "setData..............................");
		// 发布时间
		int pubTime = 0;

		String job_title = job.getName();
		holder.title.setText(TextUtils.isEmpty(job_title) ? "" : job_title);
		
		int job_style = job.getCategory();
		// Categories are 1-based, so category 3 uses styleImages[2]; out-of-range values fall back
		// to the first image.
		if (job_style >= 1 && job_style <= styleImages.length) {
			holder.style.setImageResource(styleImages[job_style - 1]);
		} else {
			holder.style.setImageResource(styleImages[0]);
		}
		
		UserVo userInfo = ApplicationContext.getCurrentUser();
		// Role 1 sees a view count in place of the status icon.
		if (userInfo.getRole() == 1) {
			holder.status.setVisibility(View.GONE);
			holder.jz_view_countLayout.setVisibility(View.VISIBLE);
			holder.jz_view_count.setText(job.getView_count()+"");
		} else {
			if(!isHistory){//非历史记录
				int job_is_closed = job.getIs_closed();
				// Values other than 0 or 1 clear the icon with resource 0.
				if (job_is_closed >= 0 && job_is_closed <= 1) {
					holder.status.setImageResource(statusImages[job_is_closed]);
				} else {
					holder.status.setImageResource(0);
				}
			}else{//历史记录页面
				holder.status.setVisibility(View.GONE);
			}
		}
		
		// City is in the hundreds and district in the last two digits: 1203 gives city 1200 and
		// district 3, and 1200 gives the city name with 全部地区.
		int regionId = job.getRegion();
		int region1 = regionId % 100;
		int region2 = regionId / 100;
		String cityName = Constant.getCityName(region2*100);
		if (region1 == 0) { 
			holder.region.setText(cityName + "全部地区");
		} else {
			String region = Constant.getRegionName(regionId);
			holder.region.setText(cityName + region);
		}
				
		// 工资
		int pay = job.getWage();
		int wage_type = job.getWage_type();
		Map<String, String> units = Constant.getWageTypeUnits();
		// Unit keys are the wage type as a string: pay 100 with type 2 shows 100 followed by
		// units.get("2").
		if (pay >= 0 && wage_type >= 1 && wage_type <= units.size()) {
			holder.pay.setText(pay + units.get(wage_type + ""));
		} else {
			holder.pay.setText("无工资信息");
		}
		
		pubTime = job.getPublish_time();
		// A publish time of zero or less shows an empty text.
		holder.time.setText(pubTime <= 0 ? "" : StringUtil.parseTime(pubTime));
		
		// 发布类型
		int category = job.getType();
		String[] jobTypes = mContext.getResources().getStringArray(R.array.job_category_array);
		// Index 0 of the array is never shown; valid types run from 1 to length minus one.
		if (category > 0 && category <= jobTypes.length - 1) {
			holder.category.setText(jobTypes[category]);
		} else {
			holder.category.setText("");
		}
		
		// 工资类型
		int payType = job.getPayoff();
		String[] payTypes = mContext.getResources().getStringArray(R.array.money_style_array);
		// Same rule as the job type: index 0 is skipped and the rest map directly.
		if (payType > 0 && payType <= payTypes.length - 1) {
			holder.wagetype.setText(payTypes[payType]);
		} else {
			holder.wagetype.setText("");
		}
		
		// 招聘人数
		int limit = job.getLimit();
		// Zero or a negative number shows 停招; 5 shows 招聘5人.
		holder.limit.setText(limit <= 0 ? "停招" : ("招聘" + limit + "人"));
	}
	
	/**
	 * 刷新当前界面
	 * 
	 * @param listItems 条目的JobS泛型集合
	 */
	public void refreshData(List<Job> listItems) {
		// Replaces the list and redraws the rows, including the header row.
		mList = listItems;
		notifyDataSetChanged();
	}
	
	/**
	 * 轮播图适配器
	 */
	public class MyAdapter extends PagerAdapter {
		
		@Override
		public int getCount() {
			// One page per banner image.
			return imageViews.length;
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// Makes the ViewPager drop and re-create every page whenever its adapter is notified.
			return POSITION_NONE;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imageViews[position]);
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imageView = null;
			try {
				((ViewPager) container).addView(imageViews[position % imageViews.length], 0);
			} catch (Exception e) {
			}
			// The returned ImageView is the page key, which isViewFromObject matches by identity.
			if (imageViews.length > 0) {
				imageView = imageViews[position % imageViews.length];
			} else {
				Toast.makeText(mContext, "请检查网络", Toast.LENGTH_LONG).show();
			}
			return imageView;
		}
		
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		
		/**
		 * Nothing is saved, so the banner page is not restored by the ViewPager's saved state.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
		
		@Override
		public void startUpdate(View arg0) {
		}
		
		@Override
		public void finishUpdate(View arg0) {
		}
		
	}
	
	/**
	 * Must be called before the user taps a shortcut area.
	 */
	public void setForwardActivityListener(ForwardActivityListener forwardActivityListener) {
		this.forwardActivityListener = forwardActivityListener;
	}
	
}
