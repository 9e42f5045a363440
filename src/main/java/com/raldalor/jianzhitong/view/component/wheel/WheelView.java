/*
 * A wheel picker drawn directly on a canvas. onDraw paints the current item in black with the
 * label appended, plus two neighbours on each side in grey, all taken from the WheelAdapter.
 * onTouchEvent turns vertical drags into whole-item steps passed to setCurrentItem. setCurrentItem
 * wraps or rejects the index, notifies the changing listeners and redraws. Without an adapter,
 * drawing is skipped and setCurrentItem does nothing.
 */
package com.raldalor.jianzhitong.view.component.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: 显示当前项及上下各两项, 上下拖动切换当前项, 当前项后面显示标签 (如 " 时")
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	/**
	 * Starts at 0 and is not reset by setAdapter.
	 */
	private int currentItem;
	private boolean cyclic;
	private String label = "";
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int itemHeight;
	private float lastY;

	public WheelView(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		// 36dp in pixels per row; the preferred height in onMeasure is five of these rows.
		itemHeight = (int) (36 * density);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项, 循环模式下越界的下标会绕回; 当前项改变时通知监听器
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (cyclic) {
			// The double modulo also wraps negatives: with count 24, index -1 gives ((-1 % 24) +
			// 24) % 24 = 23.
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		// Listeners fire only on a real change and receive the old and new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	/**
	 * In non-cyclic mode an index past either end goes straight to the adapter. onDraw relies on
	 * getting null there, which leaves blank slots above the first item and below the last.
	 */
	private String itemAt(int index) {
		int count = adapter.getItemsCount();
		if (cyclic && count > 0) {
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = adapter == null ? 2 : adapter.getMaximumLength();
		// Allows the widest item's digit count plus two, each measured as the width of "0", plus
		// the label. For example, a maximum length of 2 reserves four digit widths.
		int width = (int) (paint.measureText("0") * (length + 2) + paint.measureText(label));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// Offset from a row's centre line to its text baseline. ascent is negative, so -(ascent +
		// descent) / 2 centres the glyphs vertically.
		float baseline = -(paint.ascent() + paint.descent()) / 2;
		// -VISIBLE_ITEMS / 2 is -2 with integer division, so i runs from -2 to 2 around the
		// current item.
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			String text = itemAt(currentItem + i);
			if (text == null) {
				continue;
			}
			if (i == 0) {
				paint.setColor(Color.BLACK);
				text = text + label;
			} else {
				paint.setColor(Color.GRAY);
			}
			canvas.drawText(text, centerX, centerY + i * itemHeight + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps parents such as a ScrollView from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// 每拖动一项的高度, 当前项移动一项; 向上拖动时数值增大
			int steps = (int) ((lastY - event.getY()) / itemHeight);
			if (steps != 0) {
				setCurrentItem(currentItem + steps);
				// Keeps the leftover part of the drag. With itemHeight 90, a 200px upward move
				// gives 2 steps, lastY moves by 180, and the remaining 20px count toward the next
				// step.
				lastY -= steps * itemHeight;
			}
			break;
		}
		// Returns true for every event so this view keeps receiving the whole gesture.
		return true;
	}
}
