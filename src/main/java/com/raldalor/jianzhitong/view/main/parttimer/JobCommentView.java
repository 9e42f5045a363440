/*
 * Screen for writing a job comment. It exposes the back and publish taps to the caller, which
 * reads the text through getComment when publishing.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;

public class JobCommentView extends MainView {

	private ImageButton back;
	private EditText et_content;
	private TextView tv_published;
	
	public JobCommentView(Context context) {
		super(context, R.layout.activity_comment_job);
		init();
	}

	private void init() {
		back = (ImageButton) findViewById(R.id.back);
		et_content = (EditText) findViewById(R.id.et_evaluation);
		tv_published = (TextView) findViewById(R.id.btn_published);
	}
	
	public void setCommentListener(View.OnClickListener listener) {
		tv_published.setOnClickListener(listener);
	}
	
	/**
	 * 获取编辑的评论内容
	 */
	public String getComment() {
		// The text is trimmed, so input made only of whitespace comes back as an empty string.
		return et_content.getText().toString().trim();
	}
	
	public void setBackListener(View.OnClickListener listener) {
		back.setOnClickListener(listener);
	}
}
