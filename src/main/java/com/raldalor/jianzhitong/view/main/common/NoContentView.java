/*
 * Shows a hint message when there is nothing to display. The constructor inflates the no-content
 * layout straight into the given parent and writes the hint into it, so the visible content is
 * that layout rather than this View itself.
 */
package com.raldalor.jianzhitong.view.main.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;

/***
 * show class template,when no content to show
 */
public class NoContentView extends View {
	private Context context;
	private ViewGroup parent;
	private String hintString;
	public NoContentView(Context context,String hint, ViewGroup parent) {
		super(context);
		this.context = context;
		this.parent = parent;
		hintString=hint;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.activity_no_content, parent);
		TextView tv_hint=(TextView)view.findViewById(R.id.hint_string);
		tv_hint.setText(hintString);
	}

}
