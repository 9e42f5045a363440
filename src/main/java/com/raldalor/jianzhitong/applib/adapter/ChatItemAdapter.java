/*
 * Lists conversations as single-text rows, each showing the body text of that conversation's last
 * message.
 */
package com.raldalor.jianzhitong.applib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.List;

/**
 * 会话列表：每行显示会话的最后一条消息
 */
public class ChatItemAdapter extends ArrayAdapter<EMConversation> {

	public ChatItemAdapter(Context context, List<EMConversation> objects) {
		super(context, android.R.layout.simple_list_item_1, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		List<EMMessage> messages = getItem(position).getAllMessages();
		// An empty conversation gets an empty row instead of reading index -1; otherwise the
		// element at size - 1 is taken and its body's getMessage() text is shown.
		view.setText(messages.isEmpty() ? "" : messages.get(messages.size() - 1).getBody().getMessage());
		return view;
	}
}
