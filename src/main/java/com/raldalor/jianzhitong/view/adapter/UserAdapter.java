/*
 * Binds users to rows that show an avatar, a nickname, a gender icon and a signature. getView
 * reuses the holder kept in a recycled row's tag, then setData fills it with the user at that
 * position. Avatars that have a URL load through one ImageLoader shared by all rows, and the rest
 * get a default picture chosen by gender.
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

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.util.ImageLoader;
import com.raldalor.jianzhitong.view.component.CircleImageView;
import com.raldalor.service.user.vo.UserVo;

import java.util.List;

public class UserAdapter extends BaseAdapter{
	private Context context;
	private List<UserVo> userList;
	/**
	 * Refers to the holder of the row built most recently; getView overwrites it on each call, and
	 * setData works on its parameter instead.
	 */
	private ViewHolder holder;
	private ImageLoader imageLoader;
	public UserAdapter(Context context, List<UserVo> userList) {
		this.context = context;
		this.userList = userList;
		imageLoader = new ImageLoader(context);
	}
	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView != null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			holder = new ViewHolder();
			// Inflated with no parent, so the root layout params in user_info_item are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.user_info_item, null);
			holder.head = (CircleImageView) convertView.findViewById(R.id.head);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.gender = (ImageView) convertView.findViewById(R.id.iv_gender);
			holder.qianming = (TextView) convertView.findViewById(R.id.tv_qianming);
			convertView.setTag(holder);
		}
		UserVo user = userList.get(position);
		setData(holder, user);
		return convertView;
	}
	private void setData(ViewHolder holder, UserVo user){
		// Clearing the head first keeps a recycled row from showing the previous user's picture
		// while the new one is set or loaded.
		holder.head.setImageResource(0);
		holder.name.setText(user.getNickName());
		int gender = user.getGender();
		// Gender 1 picks the male icons; every other value, unknown ones included, gets the female
		// icons.
		if(gender == 1){
			holder.gender.setImageResource(R.drawable.man_1);
		}else{
			holder.gender.setImageResource(R.drawable.gerenzhuye_woman);
		}
		String url = user.getAvatarUrl();
		if(TextUtils.isEmpty(url)){
			if(gender == 1){
				holder.head.setImageResource(R.drawable.default_man);
			}else{
				holder.head.setImageResource(R.drawable.default_woman);
			}
		}else
		imageLoader.displayImage(url, holder.head);
		holder.qianming.setText(user.getSignature());
	}
	public static class ViewHolder{
		CircleImageView head;
		TextView name;
		ImageView gender;
		TextView qianming;
	}
}
