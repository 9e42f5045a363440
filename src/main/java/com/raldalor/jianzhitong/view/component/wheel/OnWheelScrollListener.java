/*
 * Callback pair for a WheelView's scroll start and scroll end.
 */
package com.raldalor.jianzhitong.view.component.wheel;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
