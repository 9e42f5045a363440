/*
 * Lets the user type a username and send it a friend request through EMContactManager. The search
 * listener stores non-empty text in friend and refreshes the view's adapter. The add button passes
 * friend to addContact. addContact stops with a toast for the user's own name or an existing
 * contact (with a separate message for a blacklisted one). Otherwise it shows a progress dialog
 * and sends the request on a worker thread, which closes the dialog and toasts the result back on
 * the UI thread.
 */
package com.raldalor.jianzhitong.activity.message;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.easemob.chat.EMContactManager;
import com.raldalor.jianzhitong.GlobalApplication;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseActivity;
import com.raldalor.jianzhitong.view.main.common.AddFriendView;

/**
 * 加好友界面
 * 
 */
public class AddFriendActivity extends BaseActivity {

	private AddFriendView addFriendView;

	/**
	 * Last non-empty search text. It is null until a search is made and is the name the add button
	 * sends a request for.
	 */
	private String friend;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addFriendView = new AddFriendView(this);
		setContentView(addFriendView.getView());
		
		initListener();
	}
	
	
	private void initListener(){
		addFriendView.setFindFriendListener(new AddFriendView.FindFriendListener() {
			@Override
			public void findFriend(String content) {
				// Empty or null text is ignored, so friend keeps its earlier value.
				if(!TextUtils.isEmpty(content)){
					friend = content;
					searchFriend(content);
				}
			}
		});
		//返回上一界面-不做操作
		addFriendView.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddFriendActivity.this.finish();
			}
		});
		
		
		addFriendView.setAddFriendListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				addContact(friend);
			}
		});
	}

	/**
	 * 查询该用户
	 * 
	 * @param name
	 */
	private void searchFriend(String name) {
		// The name is not used here; this only asks the view to set its adapter.
		addFriendView.setAdapter();
	}

	public void addContact(final String tousername) {
		// Stops before any network work when the target is the signed-in user's own name.
		if (GlobalApplication.getInstance().getUserName().equals(tousername)) {
			toast(R.string.not_add_myself);
			return;
		}

		// A name already in the contact list gets one of two toasts, depending on whether it is
		// also blacklisted, and no request is sent.
		if (GlobalApplication.getInstance().getContactList().containsKey(tousername)) {
			// 提示已在好友列表中(在黑名单列表里)，无需添加
			if (EMContactManager.getInstance().getBlackListUsernames().contains(tousername)) {
				toast("此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可");
				return;
			}
			toast(R.string.This_user_is_already_your_friend);
			return;
		}

		// Touching outside doesn't close the dialog; only the worker's result callbacks below
		// dismiss it.
		progressDialog = new ProgressDialog(this);
		String stri = getResources().getString(R.string.Is_sending_a_request);
		progressDialog.setMessage(stri);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		// The request runs off the main thread. Both outcomes return through runOnUiThread because
		// the dialog and toasts belong to the UI thread. Any exception counts as a failed request.
		new Thread(new Runnable() {
			public void run() {

				try {
					String s = getResources().getString(R.string.Add_a_friend);
					// Sends the friend field rather than the tousername argument. The add listener
					// passes friend, so on that path both are the same.
					EMContactManager.getInstance().addContact(friend, s);
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							toast(R.string.send_successful);
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							toast(R.string.Request_add_buddy_failure);
						}
					});
				}
			}
		}).start();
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
