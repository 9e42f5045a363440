package com.raldalor.jianzhitong.view.component.wheel;

/**
 * Wheel changed listener interface.
 */
public interface OnWheelChangedListener {

	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
