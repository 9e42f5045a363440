/*
 * Wraps an AlertDialog holding a DatePicker set to the given day. The confirm button writes the
 * picked year, month and day into a private copy of the starting Calendar, then passes that copy
 * to the listener. Time-of-day fields keep their starting values, and cancel notifies no one.
 */
package com.raldalor.jianzhitong.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 选择日期的对话框: 以传入的 Calendar 为初始日期, 按"确定"后把所选日期交给 OnDateTimeSetListener
 */
public class DateTimePickerDialog {
	private AlertDialog dialog;
	private DatePicker datePicker;
	private Calendar calendar;
	private OnDateTimeSetListener listener;

	public DateTimePickerDialog(Context context, Calendar initial) {
		// Cloning leaves the caller's Calendar unchanged. The same copy is updated and handed to
		// the listener on each confirm.
		this.calendar = (Calendar) initial.clone();
		datePicker = new DatePicker(context);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		dialog = new AlertDialog.Builder(context)
				.setTitle("选择日期")
				.setView(datePicker)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
						if (listener != null) {
							listener.OnDateTimeSet(calendar);
						}
					}
				})
				.setNegativeButton("取消", null)
				.create();
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
		this.listener = listener;
	}

	public void show() {
		dialog.show();
	}

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(Calendar targetTime);
	}
}
