/*
 * Shows the personal-centre screen from activity_user_center. The constructor looks up the views,
 * then fills the name, head image and phone number from the Parttimer and from the shared config
 * entry "user". refreshUser repeats the same fill using the Parttimer passed at construction. Five
 * entry rows share one click listener.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.Constant;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.dataobject.Parttimer;
import com.raldalor.jianzhitong.view.main.MainView;

/**
 * 个人中心界面
 *
 */
public class UserCenterView extends MainView {
	
	private Parttimer parttimer;//用户信息
	
	private TextView tv_myName;// 个人姓名
	private TextView tv_myPhoneNo;// 个人手机号码
	private ImageView head;//兼职生头像
	private LinearLayout btn_viewMyInfo;// 查看个人信息
	private RelativeLayout btn_myResum;// 管理求职简历
	private RelativeLayout btn_myInterest;// 我感兴趣的职位
	private RelativeLayout btn_commonSetting;// 常规信息设置
	private RelativeLayout btn_pushSetting;// 消息推送设置
	
	/**
	 * 实例化一个个人中心界面，加载给布局，初始化controll并交给数据
	 * @param context  上下文
	 * @param parttimer  用户信息
	 */
	public UserCenterView(Context context, Parttimer parttimer) {
		super(context, R.layout.activity_user_center);
		this.parttimer = parttimer;
		init();
		loadData();
	}
	
	/**
	 * 初始化数据
	 */
	private void loadData(){
		// The phone number comes from the shared config key "user", defaulting to an empty string,
		// and is shown whether or not a parttimer exists.
		String tel = ApplicationContext.getSharedConfig().getConfig()
				.getString("user", "");
		if (parttimer != null) {	
			// An empty name leaves the label's current text, so a refresh does not clear a name
			// shown earlier.
			if(!TextUtils.isEmpty(parttimer.getName()))
				tv_myName.setText(parttimer.getName());
			// Gender 0 selects the first woman head image; any other value selects the first man
			// head image.
			if(parttimer.getGender() == 0){
				head.setImageResource(Constant.womanHeadImages[0]);
			}else{
				head.setImageResource(Constant.manHeadImages[0]);
			}
		} else {
			// With no parttimer, shows the placeholder name and the man head image.
			tv_myName.setText("未设置");
			head.setImageResource(Constant.manHeadImages[0]);
		}
		tv_myPhoneNo.setText(tel);
	}
	
	
	/**
	 * 初始化控件
	 */
	private void init(){
		btn_viewMyInfo = (LinearLayout) findViewById(R.id.btn_viewMyInfo);
		btn_myResum = (RelativeLayout) findViewById(R.id.btn_myResum);
		btn_myInterest = (RelativeLayout) findViewById(R.id.btn_myInterest);
		btn_commonSetting = (RelativeLayout) findViewById(R.id.btn_commonSetting);
		btn_pushSetting = (RelativeLayout) findViewById(R.id.btn_pushSetting);
		tv_myName = (TextView) findViewById(R.id.tv_myName);
		tv_myPhoneNo = (TextView) findViewById(R.id.tv_myPhoneNo);
		head = (ImageView) findViewById(R.id.img_user_head);
	}
	
	/**
	 * 设置几个单击按钮的监听
	 * @param l 监听处理事件
	 */
	public void setClickListener(View.OnClickListener l){
		btn_viewMyInfo.setOnClickListener(l);
		btn_myResum.setOnClickListener(l);
		btn_myInterest.setOnClickListener(l);
		btn_commonSetting.setOnClickListener(l);
		btn_pushSetting.setOnClickListener(l);
	}
	
	/**
	 * 刷新用户信息
	 */
	public void refreshUser() {
		// Re-reads the same parttimer object, so it shows changes made to that object but not a
		// replacement object.
		this.loadData();
	}

}
