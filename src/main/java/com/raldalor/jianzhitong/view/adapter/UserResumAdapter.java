/*
 * Lists resume entries held as maps, and shows only each entry's key_name value as the row title;
 * the time and count views are looked up but keep their inflated content. refreshData swaps in a
 * new list and notifies the view. norefreshData empties the current list in place.
 */
package com.raldalor.jianzhitong.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 个人模块：简历模块
 * 
 *
 */
public class UserResumAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Map<String, Object>> mList;

	public UserResumAdapter(Context context, ArrayList<Map<String, Object>> resum) {
		super();
		this.mContext = context;
		this.mList = resum;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.user_resum_item, parent, false);
			holder.tv_resumTitle = (TextView) convertView.findViewById(R.id.tv_resumTitle);
			holder.tv_resumTime = (TextView) convertView.findViewById(R.id.tv_resumTime);
			holder.tv_resumTsNum = (TextView) convertView.findViewById(R.id.tv_resumTsNum);

			convertView.setTag(holder);
		}

		// Every map needs a non-null key_name entry, since toString is called on it directly.
		holder.tv_resumTitle.setText(mList.get(position).get("key_name").toString());//将名字取出来。

		return convertView;
	}

	public static class ViewHolder {
		TextView tv_resumTitle;
		TextView tv_resumTime;
		TextView tv_resumTsNum;
	}

	public void refreshData(ArrayList<Map<String, Object>> listItems) {
		mList = listItems;
		notifyDataSetChanged();
	}
	
	/**
	 * loginid is not used. The list is cleared in place, so anyone holding the same ArrayList sees
	 * it emptied too, and a null list leads only to the notify call.
	 */
	public void norefreshData(String loginid) {
		if (mList != null) {
			mList.clear();
		}
		notifyDataSetChanged();
	}
}
