/*
 * Wraps the feedback screen: it inflates the layout, finds the back button, send button and text
 * box, and leaves all actions to the caller. A typical caller sets the send listener, reads
 * getInput when it fires and calls clearInput after the input has been used.
 */
package com.raldalor.jianzhitong.view.main.common;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.component.MyEditText;
import com.raldalor.jianzhitong.view.main.MainView;

public class FeedBackView extends MainView {
	private ImageButton btn_back;
	private Button btn_send;
	private MyEditText edit_feedback_content;
	
	public FeedBackView(Context context) {
		super(context,R.layout.activity_feedback);
		init();
	}
	
	private void init(){
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_send  = (Button) findViewById(R.id.btn_send);
		// The feedback box is looked up under the edit_complain_content id, so the layout must
		// declare a MyEditText with that id.
		edit_feedback_content = (MyEditText) findViewById(R.id.edit_complain_content);
	}
	public void setSendListener(View.OnClickListener listener){
		btn_send.setOnClickListener(listener);
	}
	
	public void setBackListener(View.OnClickListener listener){
		btn_back.setOnClickListener(listener);
	}
	
	/**
	 * Exposes the button so a caller can change it directly, for example its enabled state while
	 * sending.
	 */
	public Button getSendButton(){
		return btn_send;
	}
	/**
	 * Returns an empty string rather than null when the box holds only whitespace.
	 */
	public String getInput(){
		return edit_feedback_content.getText().toString().trim();
	}
	public void clearInput(){
		edit_feedback_content.setText("");
	}
	
	
	
	
}
