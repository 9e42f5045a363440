/*
 * Shows the stored invite and notification messages read from InviteMessgeDao as a list and wires
 * the back button to finish the screen. It also resets the unread count on the "item_new_friends"
 * entry of the global contact list. All of this runs once, from onCreate through initListener.
 */
package com.raldalor.jianzhitong.activity.message;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.raldalor.jianzhitong.GlobalApplication;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.message.db.InviteMessgeDao;
import com.raldalor.jianzhitong.message.domain.InviteMessage;
import com.raldalor.jianzhitong.message.domain.User;
import com.raldalor.jianzhitong.view.main.message.ApplyAndNotifyView;

import java.util.List;

/**
 * 申请与通知
 */
public class ApplyAndNotifyActivity extends BaseUserActivity {

	private ApplyAndNotifyView applyAndNotifyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		applyAndNotifyView = new ApplyAndNotifyView(this);
		setContentView(applyAndNotifyView.getView());

		initListener();
	}

	private void initListener() {
		// 返回上一界面-不做操作
		applyAndNotifyView.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ApplyAndNotifyActivity.this.finish();
			}
		});

		// Messages are read on the main thread when the screen is created; onStart doesn't reload
		// them, so the list stays as first read while the screen is open.
		InviteMessgeDao dao = new InviteMessgeDao(this);
		List<InviteMessage> msgs = dao.getMessagesList();
		// The unread counter of the contact-list entry keyed "item_new_friends" is set to 0 here.
		// The cast requires that entry to exist and be a User.
		applyAndNotifyView.setAdapter(msgs);
		((User) GlobalApplication.getInstance().getContactList().get("item_new_friends"))
		.setUnreadMsgCount(0);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and is consumed; other keys go to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
