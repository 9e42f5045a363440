/*
 * Shows each invite message as one stock single-text row reading "from：reason" for the item at
 * that position.
 */
package com.raldalor.jianzhitong.applib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raldalor.jianzhitong.message.domain.InviteMessage;

import java.util.List;

/**
 * 申请与通知列表：每行是申请人和申请理由
 */
public class ApplyAndNotifyAdapter extends ArrayAdapter<InviteMessage> {

	public ApplyAndNotifyAdapter(Context context, int textViewResourceId, List<InviteMessage> objects) {
		super(context, android.R.layout.simple_list_item_1, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base ArrayAdapter inflates or reuses simple_list_item_1, whose root is a TextView,
		// so the cast holds; a null sender or reason is printed as the text "null".
		TextView view = (TextView) super.getView(position, convertView, parent);
		InviteMessage msg = getItem(position);
		view.setText(msg.getFrom() + "：" + msg.getReason());
		return view;
	}
}
