/*
 * Each go2Show call replaces all children with fresh TextViews built from the current keywords and
 * starts their animations. onLayout puts child i in row i of MAX equal rows, at a random fraction
 * of the free width. That fraction is stored as a Float in the child's tag, so only views added by
 * go2Show fit this layout.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 搜索页的标签云：feedKeyword放入关键词（最多MAX个），go2Show把它们一行一个、横向随机地摆开，
 * 以动画显示：1 由大变小飞入，2 由小变大显现。点击一个标签交给setOnItemClickListener的监听，
 * 参数即该标签的TextView。rubKeywords清空关键词，下次go2Show换一批。
 */
public class UserJobSearchView extends FrameLayout {

	public static final int MAX = 10;

	private final List<String> keywords = new ArrayList<String>();
	private final Random random = new Random();
	private long duration;
	private View.OnClickListener itemClickListener;

	public UserJobSearchView(Context context) {
		super(context);
	}

	public UserJobSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	/**
	 * @return 是否放入（已满MAX个时不放）
	 */
	public boolean feedKeyword(String keyword) {
		// The && short-circuits, so add runs only while below MAX; duplicate keywords are
		// accepted.
		return keywords.size() < MAX && keywords.add(keyword);
	}

	public void rubKeywords() {
		keywords.clear();
	}

	/**
	 * @param animType 1 由大变小飞入, 2 由小变大显现
	 */
	public void go2Show(int animType) {
		removeAllViews();
		for (String keyword : keywords) {
			TextView tv = new TextView(getContext());
			tv.setText(keyword);
			// Random size from 14 to 21 sp, because nextInt(8) yields 0 to 7.
			tv.setTextSize(14 + random.nextInt(8));
			tv.setOnClickListener(itemClickListener);
			// 横向位置: 空余宽度的比例
			tv.setTag(random.nextFloat());
			addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// Type 1 scales from twice the size down to normal; any other value scales up from
			// zero. Both scale about the view's centre and fade in over duration.
			float from = animType == 1 ? 2f : 0f;
			AnimationSet animation = new AnimationSet(true);
			animation.addAnimation(new ScaleAnimation(from, 1f, from, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
			animation.addAnimation(new AlphaAnimation(0f, 1f));
			animation.setDuration(duration);
			tv.startAnimation(animation);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Rows are always a tenth of the height, however few keywords there are. For example,
		// height 500 gives 50px rows, so three keywords fill only the top 150px.
		int rowHeight = (bottom - top) / MAX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Free width times the tag fraction: width 400, child 100 and tag 0.25 give x = 75.
			// Math.max keeps x at 0 when a child is wider than the view.
			int x = (int) ((Float) child.getTag() * Math.max(0, right - left - child.getMeasuredWidth()));
			int y = i * rowHeight;
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}
}
