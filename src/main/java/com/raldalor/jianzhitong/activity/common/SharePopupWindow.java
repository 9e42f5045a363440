/*
 * Shows a grid of the activities that accept a plain-text ACTION_SEND, found with the same intent
 * that shareIntent later sends. Tapping one rebuilds that intent, points it at the chosen
 * component, starts it and closes this screen. The ShareModel from the "model" extra is read by
 * both the query and the click, so it must be in the starting intent.
 */
package com.raldalor.jianzhitong.activity.common;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.dataobject.ShareModel;

import java.util.List;

/**
 * 分享页面：列出能接收分享的应用，点选后把分享内容（"model"中的ShareModel）发给它
 */
public class SharePopupWindow extends BaseActivity {

	private ShareModel model;
	private List<ResolveInfo> apps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);
		model = (ShareModel) getIntent().getSerializableExtra("model");
		final PackageManager pm = getPackageManager();
		// The query uses the real share intent, so only apps that accept this exact type are
		// listed. Flag 0 adds no match filtering.
		apps = pm.queryIntentActivities(shareIntent(), 0);

		GridView gridView = (GridView) findViewById(R.id.share_gridview);
		gridView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return apps.size();
			}

			@Override
			public Object getItem(int position) {
				return apps.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled, so the icon and label are set on every call; otherwise a
				// reused row could show another app.
				if (convertView == null) {
					convertView = View.inflate(SharePopupWindow.this, R.layout.share_item, null);
				}
				ResolveInfo app = apps.get(position);
				((ImageView) convertView.findViewById(R.id.share_icon)).setImageDrawable(app.loadIcon(pm));
				((TextView) convertView.findViewById(R.id.share_title)).setText(app.loadLabel(pm));
				return convertView;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ActivityInfo target = apps.get(position).activityInfo;
				Intent intent = shareIntent();
				// Setting an explicit class skips the system chooser and goes straight to the
				// chosen activity.
				intent.setClassName(target.packageName, target.name);
				startActivity(intent);
				finish();
			}
		});
	}

	// 分享内容：标题、文字和下载链接
	private Intent shareIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, model.getTitle());
		// Text and link are joined with one space, so text "Great job" becomes "Great job "
		// followed by the URL.
		intent.putExtra(Intent.EXTRA_TEXT, model.getText() + " " + model.getUrl());
		return intent;
	}
}
