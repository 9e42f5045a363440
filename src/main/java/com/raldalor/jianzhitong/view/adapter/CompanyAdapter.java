/*
 * Binds a list of companies or followed employers to rows showing a one-character badge, a name,
 * an address, a category and a size. getView picks the data source for each row. When a user list
 * was given, each item is treated as AttentionListActivity.CustomCompany and its CompanyInfo is
 * shown; if that is null, the UserVo at the same position is shown instead. Without a user list,
 * each item is cast to Company. Every path ends in the five-string setData, which puts in
 * placeholder text for empty fields.
 */
package com.raldalor.jianzhitong.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.parttimer.AttentionListActivity;
import com.raldalor.jianzhitong.model.dataobject.Company;
import com.raldalor.service.user.vo.CompanyInfo;
import com.raldalor.service.user.vo.UserVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists companies with a text badge taken from the name; empty fields fall back to fixed
 * placeholder texts. T is the older Company, or the newer followed employer
 * (AttentionListActivity.CustomCompany): a company shown from its CompanyInfo, a person from the UserVo at
 * the same index.
 */
public class CompanyAdapter<T> extends BaseAdapter {
	
	private Context mContext;
	private List<T> mList;
	/**
	 * Parallel to mList and set only by the three-argument constructor or the two-list methods;
	 * when it is non-null, getView takes the CustomCompany path for every row.
	 */
	private List<UserVo> userList;

	public CompanyAdapter(Context context, List<T> company) {
		super();
		this.mContext = context;
		this.mList = company;
	}

	public CompanyAdapter(Context context, List<T> company, List<UserVo> users) {
		this(context, company);
		this.userList = users;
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
		return mList.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		
		// A recycled row already carries its ViewHolder as its tag, so findViewById runs only once
		// for each inflated row.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.user_collection_item, parent, false);
			holder.head = (TextView) convertView.findViewById(R.id.head);
			holder.company_name = (TextView) convertView.findViewById(R.id.company_name);
			holder.company_address = (TextView) convertView.findViewById(R.id.company_address);
			holder.company_category = (TextView) convertView.findViewById(R.id.company_category);
			holder.company_num = (TextView) convertView.findViewById(R.id.company_num);
			
			convertView.setTag(holder);
		}
		
		T company = mList.get(position);

		// The cast is attempted only when userList is set, so adapters built with the Company-only
		// constructor never reach it.
		CompanyInfo info = userList == null ? null : ((AttentionListActivity.CustomCompany) company).getComp();
		if (info != null) {
			setData(holder, info.getFullName(), info.getAddress(), info.getCategory(), info.getSize());
		} else if (userList != null) {
			// With no CompanyInfo, the nickname of the UserVo at the same index becomes the name
			// and the other three fields show their placeholders.
			setData(holder, userList.get(position));
		} else if(company != null) {
			setData(holder, (Company) company);
		}
		
		return convertView;
	}
	
	private void setData(ViewHolder holder, Company company) {
		setData(holder, company.getName(), company.getAddress(), company.getCategory(), company.getSize());
	}

	/**
	 * 新接口关注的用人单位：名称取其用户的昵称
	 */
	private void setData(ViewHolder holder, UserVo user) {
		setData(holder, user.getNickName(), null, null, null);
	}

	private void setData(ViewHolder holder, String company_name, String company_address, String company_category,
			String company_num) {
		// An empty name is shown as a personal posting, and the badge gets a fixed placeholder.
		if(TextUtils.isEmpty(company_name)) {
			holder.company_name.setText("个人发布");
			holder.head.setText("无");
		} else {
			holder.company_name.setText(company_name);
			StringBuilder sb = new StringBuilder();  
			
			// Use the first multi-byte character as the head, otherwise the first character
			for(int i = 0; i < company_name.length(); i++) {
				if(new StringBuilder(String.valueOf(company_name.charAt(i))).toString().getBytes().length > 1) {
					sb.append(company_name.charAt(i));
					holder.head.setText(sb);
					break;
				} else {
					char[] t_head = company_name.toCharArray();
					holder.head.setText(String.valueOf(t_head[0]));
				}
			}
		}
		
		holder.company_address.setText(TextUtils.isEmpty(company_address)? "无详情地址" : company_address);
		holder.company_category.setText(TextUtils.isEmpty(company_category)? "无机构性质" : company_category);
		holder.company_num.setText(TextUtils.isEmpty(company_num)? "无公司规模" : company_num);
	}

	public static class ViewHolder {
		TextView head;
		TextView company_name;
		TextView company_address;
		TextView company_category;
		TextView company_num;
	}
	
	public void addData (List<T> datas) {
		for(T data : datas) {
			if(!mList.contains(data)) {
				mList.add(data);
			}
		}
	}
	
	/**
	 * The lists given may be views (subList) of the caller's list, so they are copied, not added to.
	 */
	public void addData(List<T> datas, List<UserVo> users) {
		// Both lists are appended in the same call, so item i stays paired with user i for
		// getView.
		mList = new ArrayList<T>(mList);
		mList.addAll(datas);
		userList = new ArrayList<UserVo>(userList);
		userList.addAll(users);
	}

	public void reloadData (List<T> datas) {
		// The old list is shared with whoever supplied it, so clearing it empties their list too;
		// the identity check stops a reload with the same list from wiping the data it is about to
		// show.
		if (mList != null && mList != datas) {
			mList.clear();
		}
		this.mList = datas;
		notifyDataSetChanged();
	}

	/**
	 * Both lists are replaced without clearing the old ones; rows whose CompanyInfo is null need a
	 * UserVo at the same index, so users should be at least as long as datas.
	 */
	public void reloadData(List<T> datas, List<UserVo> users) {
		this.mList = datas;
		this.userList = users;
		notifyDataSetChanged();
	}
}
