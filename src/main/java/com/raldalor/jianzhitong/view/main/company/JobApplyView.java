/*
 * Shows the company discovery layout as a screen; its init step does no further setup.
 */
package com.raldalor.jianzhitong.view.main.company;

import android.content.Context;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;

public class JobApplyView extends MainView {

	public JobApplyView(Context context) {
		super(context, R.layout.activity_en_discovery);
		this.init();
	}
	
	private void init() {
		
	}
}
