/*
 * Supplies a wheel's item count, item text and maximum item length.
 */
package com.raldalor.jianzhitong.view.component.wheel;

public interface WheelAdapter {
    public int getItemsCount();
    public String getItem(int i);
    public int getMaximumLength();
}
