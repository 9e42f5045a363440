/*
 * Builds a month view entirely in code: a title bar with previous and next buttons, a row of
 * weekday names, and a fixed grid of 42 day cells. init sets the selectable range and the shown
 * month, and inMode picks the selection mode. A click on a cell goes through selectDate, which
 * edits selectedDates. Every change of month, mode or selection ends in refresh, which relabels
 * all 42 cells from the Sunday on or before the 1st. refresh does nothing while month is null, so
 * the grid shows no dates until init runs.
 */
package com.raldalor.jianzhitong.view.component.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 按月显示的日期选择控件: 标题栏左右切换月份, 下面是 6 行 7 列的日期格。
 * 可选日期为 init(minDate, maxDate) 的 [minDate, maxDate), 选择方式见 SelectionMode。
 */
public class CalendarPickerView extends LinearLayout {

	public enum SelectionMode {
		/** 只选一天 */
		SINGLE,
		/** 选多天, 最多 setMultiMax 天 (0 为不限) */
		MULTIPLE,
		/** 先后点两天, 选中两天之间 (含) 的所有日期 */
		RANGE
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int SELECTED_COLOR = Color.rgb(0x33, 0x99, 0xff);

	/**
	 * Both are set by init to midnight of their dates. minCal is inclusive and maxCal is exclusive
	 * in every range check below.
	 */
	private Calendar minCal;
	private Calendar maxCal;
	private Calendar month;// 当前显示的月份 (1号)
	private SelectionMode mode = SelectionMode.SINGLE;
	private int multiMax;
	/**
	 * Holds midnight Dates, the same form the cells carry, so contains and remove match a clicked
	 * cell by equality. The list keeps click order, not date order.
	 */
	private List<Date> selectedDates = new ArrayList<Date>();

	private TextView title;
	/**
	 * Six rows of seven cover any month. At most 6 leading days from the previous month plus 31
	 * days gives 37 cells.
	 */
	private CalendarCellView[] cells = new CalendarCellView[42];

	public CalendarPickerView(Context context) {
		super(context);
		build(context);
	}

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		build(context);
	}

	private void build(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		// 40dp converted to pixels with the screen density.
		int cellHeight = (int) (40 * context.getResources().getDisplayMetrics().density);

		LinearLayout titleBar = new LinearLayout(context);
		Button prev = new Button(context);
		prev.setText("<");
		prev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMonth(-1);
			}
		});
		Button next = new Button(context);
		next.setText(">");
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMonth(1);
			}
		});
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		titleBar.addView(prev);
		titleBar.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		titleBar.addView(next);
		addView(titleBar);

		LinearLayout weekRow = new LinearLayout(context);
		for (String day : WEEK) {
			TextView tv = new TextView(context);
			tv.setText(day);
			tv.setGravity(Gravity.CENTER);
			weekRow.addView(tv, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		addView(weekRow);

		// Each cell carries its own date, so this one listener serves all 42 cells.
		OnClickListener cellListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDate(((CalendarCellView) v).getDate());
			}
		};
		for (int row = 0; row < 6; row++) {
			LinearLayout rowLayout = new LinearLayout(context);
			for (int col = 0; col < 7; col++) {
				CalendarCellView cell = new CalendarCellView(context);
				cell.setOnClickListener(cellListener);
				// row * 7 + col stores the cells in reading order, which refresh relies on when it
				// hands out consecutive dates.
				cells[row * 7 + col] = cell;
				rowLayout.addView(cell, new LayoutParams(0, cellHeight, 1));
			}
			addView(rowLayout);
		}
	}

	/**
	 * 设置可选日期范围 [minDate, maxDate), 清空已选日期, 显示今天所在的月份
	 */
	public CalendarPickerView init(Date minDate, Date maxDate) {
		minCal = dayOf(minDate);
		maxCal = dayOf(maxDate);
		selectedDates.clear();
		Calendar today = dayOf(new Date());
		// Shows today's month when today lies in [min, max), and otherwise the month of minDate.
		// For example, if min is the 10th of one month and today falls after max, the view opens
		// on min's month.
		month = (today.before(minCal) || !today.before(maxCal)) ? (Calendar) minCal.clone() : today;
		month.set(Calendar.DAY_OF_MONTH, 1);
		refresh();
		return this;
	}

	public CalendarPickerView inMode(SelectionMode mode) {
		this.mode = mode;
		selectedDates.clear();
		refresh();
		return this;
	}

	/**
	 * 多选模式下最多可选的天数, 0 为不限
	 */
	public void setMultiMax(int max) {
		this.multiMax = max;
	}

	/**
	 * 已选日期, 按时间先后排列
	 */
	public List<Date> getSelectedDates() {
		// Sorts a copy, so callers get date order while the click-ordered list kept here stays
		// unchanged.
		List<Date> dates = new ArrayList<Date>(selectedDates);
		Collections.sort(dates);
		return dates;
	}

	/**
	 * 对话框显示后固定控件的高度, 切换月份时对话框大小不再变化
	 */
	public void fixDialogDimens() {
		// Skipped while the measured height is 0, i.e. before the first layout pass, since pinning
		// 0 would give the view no height.
		if (getMeasuredHeight() > 0) {
			getLayoutParams().height = getMeasuredHeight();
			requestLayout();
		}
	}

	private void showMonth(int offset) {
		Calendar target = (Calendar) month.clone();
		target.add(Calendar.MONTH, offset);
		// lastDay is the 1st of the month after target. target's month is reachable when it starts
		// before maxCal and ends after minCal. For example, with min on the 10th, stepping back
		// one month gives lastDay on the 1st of min's month, which is not after min, so the step
		// is refused.
		Calendar lastDay = (Calendar) target.clone();
		lastDay.add(Calendar.MONTH, 1);
		// 整个月都不在可选范围内时不切换
		if (!lastDay.after(minCal) || !target.before(maxCal)) {
			return;
		}
		month = target;
		refresh();
	}

	private void selectDate(Date date) {
		// refresh already disables cells outside [minCal, maxCal); this repeats the same range
		// rule for the click path.
		if (date.before(minCal.getTime()) || !date.before(maxCal.getTime())) {
			return;
		}
		switch (mode) {
		case SINGLE:
			selectedDates.clear();
			selectedDates.add(date);
			break;
		case MULTIPLE:
			// Clicking a selected day again unselects it. A new day is added only while under
			// multiMax, so with multiMax 3 and three days chosen, a fourth click does nothing.
			if (selectedDates.contains(date)) {
				selectedDates.remove(date);
			} else if (multiMax <= 0 || selectedDates.size() < multiMax) {
				selectedDates.add(date);
			}
			break;
		case RANGE:
			// A click later than the single chosen day adds every following day up to and
			// including the clicked one; for example, the 5th then the 8th adds the 6th, 7th and
			// 8th. An earlier day, the same day, or any click after a range is complete starts a
			// new range at the clicked day.
			if (selectedDates.size() == 1 && date.after(selectedDates.get(0))) {
				Calendar cal = dayOf(selectedDates.get(0));
				// dayOf gives midnight and whole-day steps keep it, so the added Dates equal the
				// cell dates that contains checks in refresh.
				cal.add(Calendar.DAY_OF_MONTH, 1);
				while (!cal.getTime().after(date)) {
					selectedDates.add(cal.getTime());
					cal.add(Calendar.DAY_OF_MONTH, 1);
				}
			} else {
				selectedDates.clear();
				selectedDates.add(date);
			}
			break;
		}
		refresh();
	}

	private void refresh() {
		if (month == null) {
			return;
		}
		title.setText(new SimpleDateFormat("yyyy年M月", Locale.CHINA).format(month.getTime()));
		Calendar cal = (Calendar) month.clone();
		// Steps back to the Sunday on or before the 1st. If the 1st is a Wednesday (DAY_OF_WEEK
		// 4), SUNDAY (1) - 4 = -3 moves back three days, so column 0 always matches the first WEEK
		// entry.
		cal.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - cal.get(Calendar.DAY_OF_WEEK));
		// Midnight today, compared by equality with each cell's midnight Date to bold the current
		// day.
		Date today = dayOf(new Date()).getTime();
		for (CalendarCellView cell : cells) {
			Date date = cal.getTime();
			boolean selectable = !cal.before(minCal) && cal.before(maxCal);
			boolean currentMonth = cal.get(Calendar.MONTH) == month.get(Calendar.MONTH);
			boolean selected = selectedDates.contains(date);
			cell.setDate(date);
			cell.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
			cell.setEnabled(selectable);
			cell.setTypeface(null, date.equals(today) ? Typeface.BOLD : Typeface.NORMAL);
			cell.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
			if (selected) {
				cell.setTextColor(Color.WHITE);
			} else {
				// Days from neighbouring months and days out of range are grey; only in-range days
				// of the shown month are black.
				cell.setTextColor(selectable && currentMonth ? Color.BLACK : Color.LTGRAY);
			}
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	/** date 当天 0 点 */
	private static Calendar dayOf(Date date) {
		// Uses the default time zone, so every date in this view is a local midnight.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}
}
