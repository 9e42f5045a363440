/*
 * Builds an hour-and-minute picker from two cyclic WheelViews placed side by side: hour 0–23, then
 * minute 0–59. The setters move each wheel by index, and the getters read the current index back,
 * so a value maps directly to a wheel position. Turning either wheel reports both current values
 * together to one optional OnChangeListener.
 */
package com.raldalor.jianzhitong.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.raldalor.jianzhitong.view.component.wheel.OnWheelChangedListener;
import com.raldalor.jianzhitong.view.component.wheel.StrericWheelAdapter;
import com.raldalor.jianzhitong.view.component.wheel.WheelView;

public class MyNewTimePicker extends LinearLayout{
	private WheelView hour;
	private WheelView minute;
	private int default_hour;
	private int default_minute;
	
	public MyNewTimePicker(Context context) {
		super(context);
		// -1 is the ARGB int 0xFFFFFFFF, which gives an opaque white background.
		this.setBackgroundColor(-1);
		init(context);
	}
	
	public MyNewTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundColor(-1);
		init(context);
	}
	
	
	/**
	 * Both wheels use weight 1 with wrap_content width, so they split any spare horizontal width
	 * evenly. The change listeners added here are field initializers. Field initializers run
	 * before the constructor body, so the listeners are already non-null when init adds them.
	 */
	private void init(Context context) {
		
		hour = new WheelView(context);
		LayoutParams hour_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hour_params.weight = 1;
		hour.setLayoutParams(hour_params);
		hour.setLabel(" 时");
		hour.setCyclic(true);
		StrericWheelAdapter  hour_adapter = new StrericWheelAdapter (0,23);
		hour.setAdapter(hour_adapter);
		
		minute = new WheelView(context);
		LayoutParams minute_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		minute_params.weight = 1;
		minute.setLayoutParams(minute_params);
		minute.setLabel(" 分");
		minute.setCyclic(true);
		StrericWheelAdapter  minute_adapter = new StrericWheelAdapter (0,59);
		minute.setAdapter(minute_adapter);
		
		hour.addChangingListener(onHourChangedListener);
		minute.addChangingListener(onMinuteChangedListener);
		
		this.addView(hour);
		this.addView(minute);
	}

	public void setOnChangeListener(OnChangeListener onChangeListener){
		this.onChangeListener = onChangeListener;
	}
	
	public void setHour(int hour){
		this.hour.setCurrentItem(hour);
	}
	
	
	
	//设置默认的时和分
	public void setDefaulthourAndMinute(int hour , int minute){
		// Stores the defaults before moving the wheels. For example, (8, 30) selects index 8 on
		// the hour wheel and index 30 on the minute wheel.
		this.default_hour = hour;
		this.default_minute = minute;
		setHour(default_hour);
		setMinute(default_minute);
	}
	
	public int getHour(){
		return hour.getCurrentItem();
	}
	
	public void setMinute(int minute){
		this.minute.setCurrentItem(minute);
	}
	
	public int getMinute(){
		return minute.getCurrentItem();
	}
	
	private OnChangeListener onChangeListener;
	
	/**
	 * Both wheel listeners ignore which wheel moved and its old and new indices. They re-read both
	 * wheels, so the callback always gets a full time. Nothing is sent until setOnChangeListener
	 * supplies a listener.
	 */
	private OnWheelChangedListener onHourChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (onChangeListener != null) {
				onChangeListener.onChange(getHour() , getMinute());
			}
		}
	};
	
	private OnWheelChangedListener onMinuteChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (onChangeListener != null) {
				onChangeListener.onChange(getHour() , getMinute());
			}
		}
	};
	
	public interface OnChangeListener{
		void onChange(int hour , int minute);
	}
}
