package com.raldalor.jianzhitong.view.component.wheel;

/**
 * 整数区间 [min, max] 的滚轮数据, 第 i 项为 min + i, 按 max 的位数补零 (如 "09")
 */
public class StrericWheelAdapter implements WheelAdapter {
	private int min;
	private int max;

	public StrericWheelAdapter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public int getItemsCount() {
		return max - min + 1;
	}

	@Override
	public String getItem(int i) {
		if (i < 0 || i >= getItemsCount()) {
			return null;
		}
		return String.format("%0" + getMaximumLength() + "d", min + i);
	}

	@Override
	public int getMaximumLength() {
		return String.valueOf(max).length();
	}
}
