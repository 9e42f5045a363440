/*
 * Sets up the screen and, when its EditText is tapped, builds a TimerPicker bound to that field
 * and shows it at the bottom of the window.
 */
package com.example.scrollerpicker;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.raldalor.jianzhitong.R;

//时间选择器
public class MainActivity extends Activity {
	TimerPicker birth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		final EditText et = (EditText) findViewById(R.string.cancel);
		et.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new picker is made on every tap and stored in birth, so birth always holds the
				// most recent one.
				birth = new TimerPicker(MainActivity.this, et);
				birth.showAtLocation(v,
						Gravity.BOTTOM, 0, 0);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.dimen.activity_horizontal_margin, menu);
		return true;
	}
}
