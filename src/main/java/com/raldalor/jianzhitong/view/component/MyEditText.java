/*
 * An EditText subclass that adds no behaviour of its own; both constructors only pass their
 * arguments on to EditText.
 */
package com.raldalor.jianzhitong.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 资料编辑对话框里使用的输入框
 */
public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
