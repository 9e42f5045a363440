/*
 * Base wrapper for a screen: the two-argument constructor inflates a layout into root, subclasses
 * look up children through findViewById, and callers attach root via getView.
 */
package com.raldalor.jianzhitong.view.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

public class MainView {
	protected Context context;
	protected View root;

	/**
	 * Leaves root null, so findViewById and getView need root assigned before use.
	 */
	protected MainView(Context context) {
		this.context = context;
	};

	protected MainView(Context context, int layoutResId) {
		this.context = context;
		root = inflate(layoutResId);
	}

	protected View inflate(int resId) {
		return View.inflate(context, resId, null);
	}

	protected View findViewById(int id) {
		return root.findViewById(id);
	}

	public View getView() {
		return root;
	}

	/**
	 * Trims the text first, so whitespace-only input also throws an Exception carrying msg, which
	 * callers can show as the error.
	 */
	protected String checkNotEmpty(EditText editText, String msg) throws Exception {
		String content = editText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			throw new Exception(msg);
		}
		return content;
	}
}
