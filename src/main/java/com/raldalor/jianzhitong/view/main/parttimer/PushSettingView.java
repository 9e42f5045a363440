/*
 * Shows three push-notification check boxes from activity_user_pushsetting and sets them from the
 * Parttimer's push flags. Each tap is reported to the OnChangeListener with the box's id and its
 * new checked state. init attaches its own click listener before applying the stored states.
 * setChangeListener must be called before the user taps a box. Calling setClickListener later
 * replaces the internal listener on all three boxes.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.dataobject.Parttimer;
import com.raldalor.jianzhitong.view.main.MainView;

/**
 * 设置消息推送界面
 */
public class PushSettingView extends MainView {

	private ImageButton btn_back;// 返回按钮
	private CheckBox cb_type_push;// 类别推送多选框
	private CheckBox cb_company_push;// 公司推送多选框
	private CheckBox cb_collect_push;// 收藏推送公司或类别多选框
	private Parttimer parttimer;//兼职生的信息
	private OnChangeListener changeListener;//改变事件监听
	
	public PushSettingView(Context context, Parttimer parttimer){
		super(context, R.layout.activity_user_pushsetting);
		this.parttimer = parttimer;
		init();
		
	}
	
	/**
	 * 初始化控件等
	 */
	private void init(){
		btn_back = (ImageButton) findViewById(R.id.btn_back_psv);
		cb_type_push = (CheckBox) findViewById(R.id.cb_type_push);
		cb_company_push = (CheckBox) findViewById(R.id.cb_company_push);
		cb_collect_push = (CheckBox) findViewById(R.id.cb_collect_push);
		
		// One listener serves all three boxes and routes by view id; changeListener stays null
		// until setChangeListener is called.
		setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cb_type_push:
					// A CheckBox toggles itself before onClick runs, so the value read here is the
					// state after the tap.
					changeListener.doChange(R.id.cb_type_push, PushSettingView.this.allowTypePush());
					break;
				case R.id.cb_collect_push:
					changeListener.doChange(R.id.cb_collect_push, PushSettingView.this.allowCollectPush());
					break;
				case R.id.cb_company_push:
					changeListener.doChange(R.id.cb_company_push, PushSettingView.this.allowCompanyPush());
					break;

				default:
					break;
				}
			}

		});

		// With a null parttimer the boxes keep the checked state set in the layout.
		if (parttimer != null) {
			this.setState(cb_type_push, parttimer.getPush_category());
			this.setState(cb_company_push,
					parttimer.getPush_company());
			this.setState(cb_collect_push, parttimer.getPush_following());
		}
	}
	
	
	public void setClickListener(View.OnClickListener l) {
		cb_type_push.setOnClickListener(l);
		cb_company_push.setOnClickListener(l);
		cb_collect_push.setOnClickListener(l);
	}

	public void setBackListener(View.OnClickListener l) {
		btn_back.setOnClickListener(l);
	}
	
	/**
	 * 设置开关状态
	 * @param checkBox 多选框
	 * @param state  开关状态（-1、0为关）
	 * 
	 */
	private void setState(CheckBox checkBox, int state){
		// -1 and 0 mean off; any other value, such as 1, turns the box on.
		if (state == -1 || state == 0) {
			checkBox.setChecked(false);
		} else {
			checkBox.setChecked(true);
		}
	}
	
	public boolean allowTypePush(){
		return cb_type_push.isChecked();
	}
	
	public boolean allowCompanyPush(){
		return cb_company_push.isChecked();
	}
	
	public boolean allowCollectPush(){
		return cb_collect_push.isChecked();
	}
	
	public void setChangeListener(OnChangeListener changeListener){
		this.changeListener = changeListener;
	}
	
	/**
	 * 改变事件监听类
	 *
	 */
	public interface OnChangeListener{
		/**
		 * id is one of R.id.cb_type_push, cb_company_push or cb_collect_push; checked is the state
		 * after the tap.
		 */
		void doChange(int id, boolean checked);
	}

}
