/*
 * A TextView subclass that adds nothing beyond the context-only constructor.
 */
package com.raldalor.jianzhitong.view.component;

import android.content.Context;
import android.widget.TextView;

public class LabelView extends TextView{

	public LabelView(Context context) {
		super(context);
	}
	
}
