/*
 * Binds part-timer profiles to rows with a head image, a name, a follow count, gender, age,
 * experience and education. Each row is rendered from an older Parttimer object, or, when the item
 * is a ParttimerInfo, from the UserVo at the same position in userList. The two lists therefore
 * have to stay index-aligned whenever ParttimerInfo items are present. Both add methods and reload
 * change the data without notifying the view, while both refreshData overloads do notify it.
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

import com.raldalor.jianzhitong.Constant;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.dataobject.Parttimer;
import com.raldalor.jianzhitong.util.ImageLoader;
import com.raldalor.jianzhitong.util.StringUtil;
import com.raldalor.service.user.vo.ParttimerInfo;
import com.raldalor.service.user.vo.UserVo;

import java.util.Calendar;
import java.util.List;

/**
 * T is the older Parttimer, or the newer ParttimerInfo shown with the UserVo at the same index.
 */
public class ParttimerAdapter<T> extends BaseAdapter {
	
	private List<T> mList;
	/**
	 * Parallel to mList; set only by the three-argument constructor or the two-list refreshData.
	 */
	private List<UserVo> userList;
	private Context mContext;

	public ParttimerAdapter(Context context, List<T> parttimer) {
		super();
		this.mContext = context;
		this.mList = parttimer;
	}

	public ParttimerAdapter(Context context, List<T> parttimer, List<UserVo> users) {
		this(context, parttimer);
		this.userList = users;
	}
	
	public void add(List<T> mParttimer){
		// Null or empty input is ignored; otherwise any item already present by equals is skipped.
		if(mParttimer==null||mParttimer.size()==0)return;
		for(T mPartblog:mParttimer){
			if(!mList.contains(mPartblog)){
				mList.add(mPartblog);
			}
		}
	}
	/**
	 * Appends to both lists without removing duplicates, so positions stay paired; userList has to
	 * be non-null here.
	 */
	public void add(List<T> parttimers, List<UserVo> users) {
		mList.addAll(parttimers);
		userList.addAll(users);
	}

	public void reload(List<T> mParttimer){
		// A null or empty list leaves the current data in place, so this method can never clear
		// the list.
		if(mParttimer==null||mParttimer.size()==0)return;
		else
		   mList=mParttimer;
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

		ViewHolder holder;
		
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.en_parttimer_info_item, parent, false);
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.name = (TextView) convertView.findViewById(R.id.parttimer_name);
			holder.num = (TextView) convertView.findViewById(R.id.follow_num);
			holder.gender = (TextView) convertView.findViewById(R.id.gender);
			holder.age = (TextView) convertView.findViewById(R.id.age);
			holder.expr = (TextView) convertView.findViewById(R.id.expr);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			
			convertView.setTag(holder);
		}
		
		T parttimer = mList.get(position);

		// The choice is made by the item's runtime type, so a mixed list works as long as each
		// ParttimerInfo has its UserVo at the same index.
		if (parttimer instanceof ParttimerInfo) {
			setData(holder, userList.get(position));
		} else {
			setData(holder, (Parttimer) parttimer);
		}
		
		return convertView;
	}
	
	/**
	 * 对数据进行赋值以及对控件进行设置
	 * @param holder ViewHolder对象
	 * @param parttimer Parttimer对象
	 */
	private void setData(ViewHolder holder, Parttimer parttimer) {
		
		// Math.random returns a value in [0,1), so this gives 0 to 9, and both head image arrays
		// need at least ten entries; a new head is picked each time the row is bound.
		int random=(int) (Math.random()*10);//控制随机显示的头像
		
		String username = parttimer.getName();
		holder.name.setText(StringUtil.nullToEmpty(username));
		
		int gender = parttimer.getGender();
		if(gender==0){//0代表女
			holder.gender.setText("女");
			holder.head.setImageResource(com.raldalor.jianzhitong.Constant.womanHeadImages[random]);
		}else{//其他按男处理
			holder.gender.setText("男");
			holder.head.setImageResource(com.raldalor.jianzhitong.Constant.manHeadImages[random]);
		}
		
		// Zero or a negative value means the birthday is unknown. Otherwise the age is the
		// difference of calendar years only, ignoring month and day, so it can be one more than
		// the exact age.
		if(parttimer.getBday() <= 0) {
			holder.age.setText("暂无");
		} else {
			Calendar now = Calendar.getInstance();//当前系统时间
			Calendar parttimerBday =Calendar.getInstance();//用户的生日时间
			// The stored birthday is in seconds; the long literal makes the multiplication run in
			// long, so it cannot overflow int.
			parttimerBday.setTimeInMillis(parttimer.getBday()*1000L);//*1000L得到毫秒
			//用当前的年份减去用户生日的年份，得到用户的年龄
			holder.age.setText(String.valueOf(now.get(Calendar.YEAR) - parttimerBday.get(Calendar.YEAR)));
		}
		
		String expr = parttimer.getExperience();
		holder.expr.setText(TextUtils.isEmpty(expr)? "暂无工作经验" : expr);//如果expr为空时显示默认信息
		holder.num.setText(parttimer.getFollowing_count()+"");
		
		int status = parttimer.getStatus();//学历
		String[] statusArray = mContext.getResources().getStringArray(R.array.education_item);
		
		// Education is 1-based: status 1 shows statusArray[0], while 0 and out-of-range values
		// show 暂无.
		if(status >0 && status <= statusArray.length) {
			
			holder.status.setText(statusArray[status-1]);
		} else {
			
			holder.status.setText("暂无");
		}
	}

	/**
	 * 新接口的兼职者：昵称、性别（1为男）、头像和签名取自对应的UserVo
	 */
	private void setData(ViewHolder holder, UserVo user) {
		holder.name.setText(StringUtil.nullToEmpty(user.getNickName()));
		// getGender returns a nullable Integer; only a value of 1 counts as male, so null or any
		// other value shows 女.
		boolean man = user.getGender() != null && user.getGender() == 1;
		holder.gender.setText(man ? "男" : "女");
		if (TextUtils.isEmpty(user.getAvatarUrl())) {
			// With no avatar URL, a default drawable matching the gender is used; otherwise
			// ImageLoader loads the URL into the head view.
			holder.head.setImageResource(man ? R.drawable.default_man : R.drawable.default_woman);
		} else {
			new ImageLoader(mContext).displayImage(user.getAvatarUrl(), holder.head);
		}
		holder.expr.setText(StringUtil.nullToEmpty(user.getSignature()));
	}

	/**
	 * 对待显示数据的集合进行刷新
	 * @param listItems 待刷新的集合数据
	 */
	public void refreshData (List<T> listItems){
		// The old list is shared with whoever supplied it, so it is cleared here unless it is the
		// very list being installed.
		if (mList != null && mList != listItems) {
			mList.clear();
		}
		this.mList = listItems;
		notifyDataSetChanged();
	}

	/**
	 * Both lists are replaced without clearing the old ones, and the view is notified.
	 */
	public void refreshData(List<T> listItems, List<UserVo> users) {
		this.mList = listItems;
		this.userList = users;
		notifyDataSetChanged();
	}
	
	public static class ViewHolder {
		ImageView head;
		TextView  name;
		TextView  num;
		TextView  gender;
		TextView  age;
		TextView  expr;
		TextView  status;
	}
	
}
