/*
 * Screen that shows a publishing notice page in a WebView under a title bar; the caller wires the
 * back icon through setBackListener. All setup runs in the constructor, so the page starts loading
 * as soon as the view is built.
 */
package com.raldalor.jianzhitong.view.main.company;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;

/**
 * Suppresses the lint warning for enabling JavaScript on the WebView in init.
 */
@SuppressLint("SetJavaScriptEnabled")
public class PublishNoticeView extends MainView {

	private WebView contentView;
	private ImageView iv_close;
	private TextView tv_title;
	
	public PublishNoticeView(Context context) {
		super(context, R.layout.publish_notice);
		init();
	}
	
	private void init(){
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_close = (ImageView) findViewById(R.id.back);
		contentView = (WebView) findViewById(R.id.wv_publish_notice);
		tv_title.setText(context.getResources().getString(R.string.publish_notice));
		contentView.loadUrl("http://203.0.113.10/jianzhitong/index.php/Home/Register/noticem.html");
		// LOAD_CACHE_ELSE_NETWORK uses a cached copy when one exists, even an expired one, and
		// goes to the network only otherwise. These settings are applied after loadUrl has been
		// called.
		contentView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		WebSettings ws = contentView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(true);
	}
	
	public void setBackListener(View.OnClickListener listener) {
		iv_close.setOnClickListener(listener);
	}
	
}
