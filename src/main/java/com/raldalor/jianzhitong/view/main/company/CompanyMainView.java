/*
 * Inflates the company main screen and hands its three tabs, search, publish and center, to one
 * shared click listener, so the caller tells them apart by view id.
 */
package com.raldalor.jianzhitong.view.main.company;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;

public class CompanyMainView extends MainView {
	private RelativeLayout rl_search;

	private RelativeLayout rl_center;

	private RelativeLayout rl_publish;

	public CompanyMainView(Context ctx) {
		super(ctx, R.layout.activity_en_main);

		init();

	}

	private void init() {

		rl_search = (RelativeLayout) findViewById(R.id.tab_search);
		rl_publish = (RelativeLayout) findViewById(R.id.tab_publish);
		rl_center = (RelativeLayout) findViewById(R.id.tab_center);
	}

	/**
	 * A later call replaces the listener on all three tabs, and the handler must switch on
	 * v.getId() to know which tab was tapped.
	 */
	public void setClickListener(View.OnClickListener listener) {
		this.rl_search.setOnClickListener(listener);
		this.rl_center.setOnClickListener(listener);
		this.rl_publish.setOnClickListener(listener);
	}
}
