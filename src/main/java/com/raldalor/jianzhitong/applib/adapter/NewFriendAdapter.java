/*
 * Backs a list with exactly one row, a newly built "添加" button whose clicks go to the listener
 * given through setAddButtonListener.
 */
package com.raldalor.jianzhitong.applib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

/**
 * 查找好友的结果：一行“添加”按钮，点击后发出好友申请
 */
public class NewFriendAdapter extends BaseAdapter {

	private Context context;
	private View.OnClickListener addButtonListener;

	public NewFriendAdapter(Context context) {
		this.context = context;
	}

	/**
	 * getView reads this field when it builds the button, so only buttons built after this call
	 * get the new listener.
	 */
	public void setAddButtonListener(View.OnClickListener addButtonListener) {
		this.addButtonListener = addButtonListener;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored; every call creates a fresh Button.
		Button button = new Button(context);
		button.setText("添加");
		button.setOnClickListener(addButtonListener);
		return button;
	}
}
