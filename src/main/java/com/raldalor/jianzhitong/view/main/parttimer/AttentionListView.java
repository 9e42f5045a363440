/*
 * Shows two tabs, attentions and collections, over one pull-to-refresh DragListView. The list
 * switches between a job adapter and a company adapter depending on which load method ran last.
 * The load methods replace the data and end the refresh. The loadMore methods append data and end
 * load-more with false, and loadNoMoreData ends it with true. Both adapters are created lazily on
 * their first load call and reused afterwards. setTabSelected only recolours the tabs, so the
 * caller must also load the matching data.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.parttimer.AttentionListActivity;
import com.raldalor.jianzhitong.view.adapter.CompanyAdapter;
import com.raldalor.jianzhitong.view.adapter.PublishedListAdapter;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.main.MainView;
import com.raldalor.service.job.vo.JobInfo;
import com.raldalor.service.user.vo.UserVo;

import java.util.List;

public class AttentionListView extends MainView{

	private ImageButton btn_back;
	
	private TextView text_myattentions;
	private TextView text_mycollections;
	
	private ImageView iv_attention;
	private ImageView iv_collection;

	private DragListView list_myAttentions;
	
	private LinearLayout contentLayout;
	
	private PublishedListAdapter jobAdapter;
	private CompanyAdapter companyAdapter;
	
	/**
	 * Passed unchanged to DragListView together with the refresh listener.
	 */
	private static final int COLLECTION_JOB = 201;
	
	private static final int COLOR_DEFAULT = Color.WHITE;
	private static final int COLOR_SELECT = Color.parseColor("#00A9F4");
	private static final int TEXT_COLOR_DEFAULT = Color.parseColor("#464646");
	private static final int TEXT_COLOR_SELECT = Color.parseColor("#00A9F4");
	
	public AttentionListView(Context context) {
		super(context, R.layout.activity_user_attention_and_collection);
		init();
	}

	private void init() {
		contentLayout = (LinearLayout) findViewById(R.id.content);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		text_myattentions = (TextView) findViewById(R.id.text_myattentions);
		text_mycollections = (TextView) findViewById(R.id.text_mycollections);
		list_myAttentions =(DragListView) findViewById(R.id.list_myAttentions);
		iv_attention = (ImageView) findViewById(R.id.iv1);
		iv_collection = (ImageView) findViewById(R.id.iv2);
		
		//default tab selected my attentions
		text_myattentions.setTextColor(COLOR_SELECT);
		iv_attention.setBackgroundColor(COLOR_SELECT);
	}

	public LinearLayout getContentLayout() {
		return contentLayout;
	}

	public DragListView getListView() {
		return list_myAttentions;
	}

	public void loadJobData(List<JobInfo> jobList) {
		
		// The adapter is created once and reused, and reloadData swaps its contents on later
		// calls.
		if (jobAdapter == null) {
			jobAdapter = new PublishedListAdapter(context, jobList, false);
		} else {
			jobAdapter.reloadData(jobList);
		}
		// setAdapter runs on every call because the list may still hold companyAdapter after a tab
		// switch.
		list_myAttentions.setAdapter(jobAdapter);
		list_myAttentions.onRefreshComplete();
	}
	
	public void loadMoreJobData(List<JobInfo> jobList) {
		
		// Precondition: loadJobData must have run first, because jobAdapter is only created there.
		jobAdapter.addData(jobList);
		jobAdapter.notifyDataSetChanged();
		// false signals that more pages may follow. loadNoMoreData passes true to end paging.
		list_myAttentions.onLoadMoreComplete(false);
	}
	
	public void loadCompanyData(List<AttentionListActivity.CustomCompany> companyList, List<UserVo> userList) {
		
		if (companyAdapter == null) {
			companyAdapter = new CompanyAdapter(context, companyList, userList);
		} else {
			companyAdapter.reloadData(companyList, userList);
		}
		// Sets the company adapter, which displaces any job adapter the list held before.
		list_myAttentions.setAdapter(companyAdapter);
		list_myAttentions.onRefreshComplete();
	}
	
	public void loadMoreCompanyData(List<AttentionListActivity.CustomCompany> companyList, List<UserVo> userList) {
		// Precondition: loadCompanyData must have run first, because companyAdapter is only
		// created there.
		companyAdapter.addData(companyList, userList);
		companyAdapter.notifyDataSetChanged();
		
		list_myAttentions.onLoadMoreComplete(false);
	}
	
	public void loadNoMoreData() {
		list_myAttentions.onLoadMoreComplete(true);
	}
	
	public void setBackListener(View.OnClickListener listener) {
		btn_back.setOnClickListener(listener);
	}

	public void setClickListener(View.OnClickListener listener) {
		text_myattentions.setOnClickListener(listener);
		text_mycollections.setOnClickListener(listener);
	}
	
	public void setListClickListener(AdapterView.OnItemClickListener listener) {
		list_myAttentions.setOnItemClickListener(listener);
	}
	
	public void setOnRefreshListener(DragListView.OnRefreshLoadingMoreListener listener) {
		list_myAttentions.setOnRefreshListener(listener, COLLECTION_JOB);
	}
	
	public void setTabSelected(int index) {
		
		// Index 0 highlights attentions and index 1 highlights collections. Any other index
		// changes nothing. The text colour and the indicator image background switch together.
		switch (index) {
		case 0:
			text_myattentions.setTextColor(TEXT_COLOR_SELECT);
			text_mycollections.setTextColor(TEXT_COLOR_DEFAULT);
			iv_attention.setBackgroundColor(COLOR_SELECT);
			iv_collection.setBackgroundColor(COLOR_DEFAULT);
			break;
		case 1:
			text_myattentions.setTextColor(TEXT_COLOR_DEFAULT);
			text_mycollections.setTextColor(TEXT_COLOR_SELECT);
			iv_attention.setBackgroundColor(COLOR_DEFAULT);
			iv_collection.setBackgroundColor(COLOR_SELECT);
			break;

		default:
			break;
		}
	}
}
