/*
 * A ScrollView subclass that adds no behaviour of its own; both constructors only pass their
 * arguments on to ScrollView.
 */
package com.raldalor.jianzhitong.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 职位详情页的滚动视图
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
