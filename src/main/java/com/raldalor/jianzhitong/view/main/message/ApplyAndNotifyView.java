/*
 * Wraps the apply-and-notify layout. It lets the caller attach a back listener and fills the list
 * with InviteMessage items through an ApplyAndNotifyAdapter.
 */
package com.raldalor.jianzhitong.view.main.message;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.applib.adapter.ApplyAndNotifyAdapter;
import com.raldalor.jianzhitong.message.domain.InviteMessage;
import com.raldalor.jianzhitong.view.main.MainView;

import java.util.List;

public class ApplyAndNotifyView extends MainView  {

	private ListView listView;
	private ImageButton ib_back;
	
	public ApplyAndNotifyView(Context context) {
		super(context, R.layout.activity_apply_and_notify);
		init();
	}

	private void init() {
		ib_back = (ImageButton) findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.list);
	}
	//返回
	public void setBackListener(View.OnClickListener listener) {
		ib_back.setOnClickListener(listener);
	}
	
	public void setAdapter(List<InviteMessage> messageList) {
		// Each call builds a new adapter and replaces the previous one, so the list always shows
		// exactly the messageList passed in the latest call.
		ApplyAndNotifyAdapter adapter = new ApplyAndNotifyAdapter(context, 1, messageList);
		listView.setAdapter(adapter);
	}
	
}
