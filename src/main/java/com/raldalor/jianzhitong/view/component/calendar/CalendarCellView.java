/*
 * A centred TextView for one day cell that also holds the Date it stands for; CalendarPickerView
 * writes that date on refresh and reads it on click.
 */
package com.raldalor.jianzhitong.view.component.calendar;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Date;

/**
 * 日历中的一天
 */
public class CalendarCellView extends TextView {
	private Date date;

	public CalendarCellView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
