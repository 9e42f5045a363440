/*
 * Shows a company's profile, its credit points and its published jobs, with a follow toggle and a
 * send-message entry. setData fills the text fields and the logo. initCollectButton sets the
 * toggle's starting state and forwards later user taps to the follow or unfollow callback. The
 * callbacks are stored in fields and read at tap time, so they can be registered before or after
 * initCollectButton.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.util.ImageLoader;
import com.raldalor.jianzhitong.view.adapter.PublishedListAdapter;
import com.raldalor.jianzhitong.view.component.CircleImageView;
import com.raldalor.jianzhitong.view.component.ScrollListView;
import com.raldalor.jianzhitong.view.main.MainView;
import com.raldalor.service.job.vo.JobInfo;
import com.raldalor.service.user.vo.CompanyVo;

import java.util.List;

public class CompanyDetailView extends MainView {

	private CircleImageView logo;
	private PublishedListAdapter adapter;
	private TextView tv_com_name;// 公司名称
	private TextView tv_com_category;// 类别
	private TextView tv_com_size;// 规模
	private TextView tv_com_field;// 领域
	private TextView tv_com_intro;// 简介
	private TextView tv_com_address;// 地址
	private TextView tv_credit;//信用积分
	private ImageButton btn_back_com;//返回
	private CheckBox check_collect;//收藏
	private ScrollListView publish_list;//发布列表
	private LinearLayout ll_send_message;
	private OnUnFollowListener unFollowListener;
	private OnFollowListener followListener;
	public CompanyDetailView(Context context) {
		super(context, R.layout.single_company_info);

		init();
	}

	private void init() {
		btn_back_com = (ImageButton) findViewById(R.id.btn_back_com);
		check_collect= (CheckBox) findViewById(R.id.check_collect);
		tv_credit =(TextView) findViewById(R.id.tv_credit_integral);
		tv_com_name = (TextView) findViewById(R.id.tv_name);
		tv_com_category = (TextView) findViewById(R.id.tv_category);
		tv_com_size = (TextView) findViewById(R.id.tv_size);
		tv_com_field = (TextView) findViewById(R.id.tv_field);
		tv_com_address = (TextView) findViewById(R.id.tv_address);
		tv_com_intro = (TextView) findViewById(R.id.tv_intro);
		publish_list = (ScrollListView) findViewById(R.id.list);
		ll_send_message = (LinearLayout) findViewById(R.id.ll_send_message);
		logo = (CircleImageView) findViewById(R.id.logo);
	}
	
	//显示数据
	public void setData(CompanyVo company, int creditPoints) 
	{

		// A null company leaves every field as it was. The credit points are also skipped in that
		// case.
		if (company != null) {
			String name = company.getFullName();
			String category = company.getCategory();
			String size = company.getSize();
			String field = company.getField();
			String address = company.getAddress();
			String intro = company.getIntro();
			String url = company.getLogoUrl();
			// An empty or null logo URL shows the bundled default logo instead of starting a load.
			if (TextUtils.isEmpty(url)) 
			{
				logo.setImageResource(R.drawable.company_default_logo);
			} 
			else 
			{
				ImageLoader imageLoader = new ImageLoader(context);
				imageLoader.displayImage(url, logo);
			}
			// For example, 80 credit points display as "80分".
			tv_credit.setText(creditPoints + "分");
			// An empty company name falls back to "个人发布" (personal posting).
			tv_com_name.setText(TextUtils.isEmpty(name) ? "个人发布" : name);
			tv_com_category.setText(category);
			tv_com_size.setText(size);
			tv_com_field.setText(field);
			tv_com_address.setText(address);
			tv_com_intro.setText(intro);
		}
	}
	
	public void initCollectButton(Boolean isFollow) {
		
		// The checked state is set before the listener is attached, so this initial setChecked
		// does not trigger follow or unfollow.
		check_collect.setChecked(isFollow);
		check_collect.setSelected(isFollow);
		check_collect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// isPressed filters out programmatic changes, so only a real user tap reaches the
				// callbacks.
				if (buttonView.isPressed()) {
					
					// Checking the box means follow and unchecking it means unfollow. A callback
					// that has not been set is silently skipped.
					if (isChecked) {
						
						if (followListener != null) {
							followListener.follow();
						}
					} else {
						if (unFollowListener != null) {
							unFollowListener.unFollow();
						}
					}
				}
			}
		});
	}
	
	//显示列表
	public void setJobList(List<JobInfo> jobList) {
		// A null or empty list keeps whatever adapter was shown before.
		if (jobList != null && jobList.size() > 0) {
		adapter = new PublishedListAdapter(context, jobList, true);
		publish_list.setAdapter(adapter);
		}
	}
	
	public void setFollowButton(Boolean isFollow) {
		
		// Only the selected state changes here, not the checked state, so no listener fires.
		check_collect.setSelected(isFollow);
	}
	
	private void setListViewHeightBasedOnChildren(ListView listView) {

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	//设置返回
	public void setBackListener(View.OnClickListener listener) {
		btn_back_com.setOnClickListener(listener);
	}
	
	public void setFollowListener(OnFollowListener followListener) {
		
		this.followListener = followListener;
	}
	
	public void setUnFollowListener(OnUnFollowListener unFollowListener) {
		
		this.unFollowListener = unFollowListener;
	}
	
	//发消息监听
	public void setSendMessageListener(View.OnClickListener listener) {
		
		this.ll_send_message.setOnClickListener(listener);
	}
	
	/**
	 * 取消关注监听接口
	 */
	public interface OnUnFollowListener {
		
		void unFollow();
	}
	
	/**
	 * 关注监听接口
	 */
	public interface OnFollowListener {
		
		void follow();
	}
}
