/*
 * Lets the user choose style cells and a gender on ScreeningParttimersView as a filter. Confirm
 * returns the choice to the caller in the result intent. It also stores the choice in
 * PreferenceManage so it persists.
 */
package com.raldalor.jianzhitong.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.raldalor.jianzhitong.PreferenceManage;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.view.main.company.ScreeningParttimersView;

/**
 * 筛选兼职人员
 * 
 */
public class ScreeningParttimersActivity extends BaseUserActivity {

	private ScreeningParttimersView screeningParttimersView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screeningParttimersView = new ScreeningParttimersView(this);
		setContentView(screeningParttimersView.getView());
		initListener();
	}

	private void initListener() {
		screeningParttimersView.setGeziOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				screeningParttimersView.select(v);
			}
		});
		screeningParttimersView
				.setBackListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		screeningParttimersView
				.setConfirmListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						int[] stylearray = screeningParttimersView.getStyles();
						int gender = screeningParttimersView.getGender();

						// The caller reads these extras under the keys "style_ids" and "gender".
						intent.putExtra("style_ids", stylearray);
						intent.putExtra("gender", gender);
						
						// Joins the ids with commas, then drops the trailing comma: [2, 5, 7]
						// builds "2,5,7," and stores "2,5,7"; an empty array leaves "" and skips
						// the substring.
						String styles = "";
						if (stylearray.length > 0) {
							for (int i = 0; i < stylearray.length; i++) {
								styles = styles + stylearray[i] + ",";
							}
						}

						PreferenceManage.setSelectStyle(TextUtils
								.isEmpty(styles) ? "" : styles.substring(0,
								styles.length() - 1));
						PreferenceManage.setSelectGender(gender);
						// Result code 1 is set only on confirm; the back button finishes without a
						// result.
						setResult(1, intent);
						finish();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed; it just finishes with no result set.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
