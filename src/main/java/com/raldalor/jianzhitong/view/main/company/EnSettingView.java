/*
 * Inflates the company settings screen and gives one shared click listener to its back button and
 * to its rows for logout, notices, feedback, about and version update, so the caller branches on
 * view id.
 */
package com.raldalor.jianzhitong.view.main.company;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;

public class EnSettingView extends MainView {
	private ImageButton back;
	private RelativeLayout publish_notice;
	private RelativeLayout feed_back;
	private RelativeLayout application_intro;
	private RelativeLayout back_to_login;
	private RelativeLayout update_version;

	public EnSettingView(Context ctx) {
		super(ctx, R.layout.activity_en_setting);

		init();
	}

	private void init() {
		back = (ImageButton) findViewById(R.id.back);
		back_to_login = (RelativeLayout) findViewById(R.id.logout);
		publish_notice = (RelativeLayout) findViewById(R.id.publish_notice);
		feed_back = (RelativeLayout) findViewById(R.id.suggestion);
		application_intro = (RelativeLayout) findViewById(R.id.about);
		update_version = (RelativeLayout) findViewById(R.id.update_version);

	}

	/**
	 * A later call replaces the listener on every item; items are told apart by the ids back,
	 * logout, publish_notice, suggestion, about and update_version.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		this.back.setOnClickListener(listener);
		this.back_to_login.setOnClickListener(listener);
		this.publish_notice.setOnClickListener(listener);
		this.feed_back.setOnClickListener(listener);
		this.application_intro.setOnClickListener(listener);
		this.publish_notice.setOnClickListener(listener);
		this.update_version.setOnClickListener(listener);

	}
}
