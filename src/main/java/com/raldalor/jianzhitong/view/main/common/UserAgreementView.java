/*
 * Shows the user agreement in a WebView loaded from the server host set in the build config. The
 * title comes from a string resource, and the caller supplies the close icon's click handling.
 */
package com.raldalor.jianzhitong.view.main.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldalor.jianzhitong.BuildConfig;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;

/**
 * 浏览用户协议
 * 
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class UserAgreementView extends MainView {
	private ImageView iv_close;
	private WebView contentView;
	private TextView tv_title;

	public UserAgreementView(Context context) {
		super(context, R.layout.user_agreement);
		init();
	}

	private void init() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_close = (ImageView) findViewById(R.id.back);
		contentView = (WebView) findViewById(R.id.wv_user_agreement);
		tv_title.setText(context.getResources().getString(
				R.string.user_agreement));

		contentView
				.loadUrl("http://" + BuildConfig.SERVER + "/jianzhitong/index.php/Home/Register/protocolm.html");
		// LOAD_CACHE_ELSE_NETWORK uses a cached copy whenever one exists, even an expired one, and
		// goes to the network only when there is none.
		contentView.getSettings().setCacheMode(
				WebSettings.LOAD_CACHE_ELSE_NETWORK);
		WebSettings webSettings = contentView.getSettings();
		// 设置WebView属性，能够执行Javascript脚本
		webSettings.setJavaScriptEnabled(true);
		// 设置可以支持缩放
		webSettings.setBuiltInZoomControls(true);
	}

	public void setBackListener(View.OnClickListener listener) {
		iv_close.setOnClickListener(listener);
	}
}
