/*
 * Base for employer screens that share a top bar. bindTop should be called after the subclass has
 * set its content view. It finds the back button, the title and the back-to-home button, sets the
 * title and routes both buttons through one click listener. It also exposes the application
 * context and the shared config preferences to subclasses.
 */
package com.raldalor.jianzhitong.activity.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.company.CompanyMainActivity;

public class BaseEnActivity extends BaseActivity {
	
	private ImageButton back;
	private TextView tv_title;
	private Button btn_back_to_home;
	public Context context = ApplicationContext.getContext();
	public SharedPreferences setting = ApplicationContext.getSharedConfig().getConfig();
	
	public void bindTop(String title)
	{
		initTop(title);
	}


	private void initTop(String title)
	{
		back = (ImageButton) this.findViewById(R.id.back);
		tv_title = (TextView) this.findViewById(R.id.en_main_top_title);
		btn_back_to_home = (Button) this.findViewById(R.id.back_to_home);
		tv_title.setText(title);
		// The listener is attached only when both buttons exist in the layout, but the title is
		// set regardless, so the layout must contain en_main_top_title.
		if(back!=null&&btn_back_to_home!=null)
		{
			View.OnClickListener listener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.back:
						finish();
						break;
					case R.id.back_to_home:
						// Goes through forward, so CLEAR_TOP closes the screens above an existing
						// CompanyMainActivity.
						forward(CompanyMainActivity.class);
						break;
					default:
						break;
					}
				}
			};
			back.setOnClickListener(listener);
			btn_back_to_home.setOnClickListener(listener);
		}
		
	}
	
}
