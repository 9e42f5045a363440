/*
 * Shows the comments on a job as rows of avatar, nickname, comment text and time, each paired with
 * its author. The constructor and refreshData keep jobCommentList and useList aligned by position.
 * When the two input lists have equal length they are taken as already aligned. Otherwise each
 * comment is matched to the first user with the same id. getView reads both lists at the same
 * position and passes them to setData.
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
import com.raldalor.jianzhitong.util.ImageLoader;
import com.raldalor.jianzhitong.util.StringUtil;
import com.raldalor.jianzhitong.view.component.CircleImageView;
import com.raldalor.service.message.vo.JobCommentVo;
import com.raldalor.service.user.vo.UserVo;

import java.util.ArrayList;
import java.util.List;

public class UserCommentAdapter extends BaseAdapter {

	private Context context;
	private List<JobCommentVo> jobCommentList = new ArrayList<JobCommentVo>();
	/**
	 * Starts empty so the constructor's matching loop can append to it.
	 */
	private List<UserVo> useList = new ArrayList<UserVo>();
	private ImageLoader imageLoader;

	public UserCommentAdapter(Context context, List<JobCommentVo> jobCommentList, List<UserVo> userList) {
		this.context = context;
		this.jobCommentList = jobCommentList;
		
		// 按评论顺序匹配评论者
		if(jobCommentList.size() != userList.size()){
			this.jobCommentList = new ArrayList<JobCommentVo>();
			for(JobCommentVo comment : jobCommentList){
				for(UserVo user : userList){
					// A comment whose user is missing is not shown, so both lists keep the same
					// length and order.
					if(comment.getUserId() == user.getId()){
						this.jobCommentList.add(comment);
						useList.add(user);
						break;
					}
				}
			}
		}else{
			useList = userList;
		}
		
		imageLoader = new ImageLoader(context);
	}
	public void refreshData(List<JobCommentVo> jobCommentList, List<UserVo> userList){
		this.jobCommentList = jobCommentList;
		
		if(jobCommentList.size() != userList.size()){
			// A fresh list is needed because useList may still hold the previous users or be the
			// caller's own list.
			useList = new ArrayList<UserVo>();
			this.jobCommentList = new ArrayList<JobCommentVo>();
			for(JobCommentVo comment : jobCommentList){
				for(UserVo user : userList){
					if(comment.getUserId() == user.getId()){
						this.jobCommentList.add(comment);
						useList.add(user);
						break;
					}
				}
			}
		}else{
			useList = userList;
		}
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return jobCommentList.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns null for every position, so nothing can get a comment back through getItem.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.user_comment_item, null);
			holder.head = (CircleImageView) view.findViewById(R.id.img_head);
			holder.name = (TextView) view.findViewById(R.id.tv_name);
			holder.comment = (TextView) view.findViewById(R.id.tv_comment);
			holder.time = (TextView) view.findViewById(R.id.tv_comment_time);
			view.setTag(holder);
		}
		JobCommentVo jobVo = jobCommentList.get(i);
		// Same index into useList, which has the same length as jobCommentList after either the
		// constructor or refreshData.
		UserVo userVo = useList.get(i);
		setData(holder, jobVo, userVo);
		return view;
	}

	private void setData(ViewHolder holder, JobCommentVo jobVo, UserVo user) {
		String url = user.getAvatarUrl();
		int gender = user.getGender();
		// Gender values other than 0 and 1 with no avatar show no head image.
		if (TextUtils.isEmpty(url)) {
			if (gender == 1) {
				holder.head.setImageResource(R.drawable.default_man); 
			} else if (gender == 0){
				holder.head.setImageResource(R.drawable.default_woman);
			} else {
				holder.head.setImageDrawable(null);
			}
		} else
			imageLoader.displayImage(url, holder.head);
		holder.name.setText(user.getNickName());
		holder.comment.setText(jobVo.getComment());
		// The comment time is narrowed with intValue because parseTime takes an int.
		holder.time.setText(StringUtil.parseTime(jobVo.getTime().intValue()));
	}

	/**
	 * Caches a row's views in its tag; being an inner class, each instance also holds a reference
	 * to its adapter.
	 */
	public class ViewHolder {
		CircleImageView head;
		TextView name;
		TextView comment;
		TextView time;
	}
}
