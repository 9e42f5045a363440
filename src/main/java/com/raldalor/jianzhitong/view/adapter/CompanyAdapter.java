package com.raldalor.jianzhitong.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.dataobject.Company;

import java.util.List;

/**
 * Lists companies with a text badge taken from the name; empty fields fall back to fixed
 * placeholder texts.
 */
public class CompanyAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<Company> mList;

	public CompanyAdapter(Context context, List<Company> company) {
		super();
		this.mContext = context;
		this.mList = company;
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
		
		// A recycled row already carries its ViewHolder in its tag, so the view lookups run only
		// when a row is first inflated.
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
		
		Company company = mList.get(position);

		// A null entry leaves the recycled row showing whatever it last held.
		if(company != null) {
			setData(holder, company);
		}
		
		return convertView;
	}
	
	private void setData(ViewHolder holder, Company company) {
		String company_name = company.getName();
		String company_address = company.getAddress();
		String company_category = company.getCategory();
		String company_num = company.getSize();
		
		if(TextUtils.isEmpty(company_name)) {
			holder.company_name.setText("个人发布");
			holder.head.setText("无");
		} else {
			holder.company_name.setText(company_name);
			StringBuilder sb = new StringBuilder();  
			
			// Use the first multi-byte character as the head, otherwise the first character
			for(int i = 0; i < company_name.length(); i++) {
				// getBytes() uses the default charset, so a character that encodes to more than
				// one byte wins, such as a CJK character under UTF-8, while ASCII letters do not.
				if(new StringBuilder(String.valueOf(company_name.charAt(i))).toString().getBytes().length > 1) {
					sb.append(company_name.charAt(i));
					holder.head.setText(sb);
					break;
				} else {
					// Until a multi-byte character turns up, the badge shows the first character;
					// the name is non-empty here, so index 0 exists.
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
	
	/**
	 * Duplicates are judged by Company.equals, and the view is not notified, so the caller must
	 * call notifyDataSetChanged.
	 */
	public void addData (List<Company> datas) {
		for(Company data : datas) {
			if(!mList.contains(data)) {
				mList.add(data);
			}
		}
	}
	
	public void reloadData (List<Company> datas) {
		if (mList != null) {
			mList.clear();
		}
		this.mList = datas;
		notifyDataSetChanged();
	}
}
