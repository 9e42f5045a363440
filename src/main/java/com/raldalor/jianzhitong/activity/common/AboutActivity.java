/*
 * Shows the about screen built by AboutView for the stored role, and lets the user close it or
 * open a share popup. onCreate reads the role from PreferenceManage, initializes ShareSDK with the
 * application context, sets the view as content and then wires the back and share listeners in
 * init. share picks role-specific text from string resources and packs it into a ShareModel with
 * an image URL, a title and a download URL. It then forwards the model in a Bundle under the key
 * "model" to SharePopupWindow.
 */
package com.raldalor.jianzhitong.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import com.raldalor.jianzhitong.BuildConfig;
import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.PreferenceManage;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.dataobject.ShareModel;
import com.raldalor.jianzhitong.view.main.common.AboutView;

public class AboutActivity extends BaseActivity {
	private int role;
	private AboutView aboutView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here, so a role change made while this screen is open does not change the
		// share text.
		role = PreferenceManage.getRole();
		aboutView = new AboutView(this,role);
		ShareSDK.initSDK(ApplicationContext.getContext());
		setContentView(aboutView.getView());
		init();
	}
	private void init()
	{
		aboutView.setBackClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		aboutView.setOnShareListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				share();
			}
			
		});
	}
	

	/**
	 * Replaces BaseActivity's double-press exit: back here just closes this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void share()
	{
		Context context = ApplicationContext.getContext();
		String text;
		// role 1 is a part-timer, anything else an employer
		if(role == 1)
		{
			text = context.getResources().getString(R.string.user_share_content);
		}
		else{
			text = context.getResources().getString(R.string.en_share_content);
		}
		// The image host comes from the build-time BuildConfig.SERVER value.
		String imageurl = "http://" + BuildConfig.SERVER + "/app/Public/images/ad/apk.png";
		String title = "分享";
		String url = "http://www.downloads.example/Public/download/apk/app.apk";
		ShareModel model = new ShareModel();
		model.setImageUrl(imageurl);
		model.setText(text);
		model.setTitle(title);
		model.setUrl(url);
		Bundle bundle = new Bundle();
		bundle.putSerializable("model", model);
		this.forward(SharePopupWindow.class, bundle);
	}
	/**
	 * Shares through a plain-text ACTION_SEND in the system chooser, titled with this activity's
	 * title, rather than through the ShareSDK popup.
	 */
	public void shareToFriend() {  
        
        Intent intent = new Intent(Intent.ACTION_SEND);    
        intent.setType("text/plain");   
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(intent, getTitle()));
    } 

	
   
}
