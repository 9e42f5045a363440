/*
 * Shows a one-to-one chat as plain text rows and sends text messages to the peer named in the
 * "userId" extra. While the screen is resumed, refreshTask runs refresh every REFRESH_INTERVAL on
 * the main thread and rebuilds the adapter from the SDK conversation. onPause stops the loop. Each
 * sent message is added to the local conversation before the SDK send, so it shows at once.
 */
package com.raldalor.jianzhitong.activity.message;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseActivity;

/**
 * 单聊界面：显示与对方（extra "userId" 为聊天用户名，"nickname" 为昵称）的消息，发送文字消息
 */
public class ChatActivity extends BaseActivity {

	/** 界面显示时每隔一秒刷新一次，显示新收到的消息 */
	private static final long REFRESH_INTERVAL = 1000;

	private String toChatUsername;
	private String nickname;
	private ListView listView;
	private EditText et_content;
	private ArrayAdapter<String> adapter;

	/**
	 * Created with the activity on the main thread, so refreshTask, and with it refresh, runs on
	 * the UI thread.
	 */
	private Handler handler = new Handler();
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			refresh();
			// The task re-posts itself, so the loop keeps running until onPause removes it.
			handler.postDelayed(this, REFRESH_INTERVAL);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		nickname = getIntent().getStringExtra("nickname");

		((TextView) findViewById(R.id.title)).setText(nickname);
		listView = (ListView) findViewById(R.id.list);
		et_content = (EditText) findViewById(R.id.content);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage(et_content.getText().toString().trim());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(refreshTask);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(refreshTask);
	}

	/**
	 * 显示会话中的全部消息，对方的消息前是昵称，自己的消息前是“我”
	 */
	private void refresh() {
		EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// Skips the rebuild when the message count is unchanged: 5 messages and 5 rows means there
		// is nothing to do.
		if (conversation.getAllMessages().size() == adapter.getCount()) {
			return;
		}
		adapter.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			// A message from the peer's user name gets the nickname; every other message is
			// labelled as the user's own.
			String from = toChatUsername.equals(message.getFrom()) ? nickname : "我";
			adapter.add(from + "：" + message.getBody().getMessage());
		}
		listView.setSelection(adapter.getCount() - 1);
	}

	private void sendMessage(String content) {
		// The caller trims the input first, so whitespace-only text is never sent.
		if (content.length() == 0) {
			return;
		}
		EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		// The message is added to the conversation before sending, so the refresh below shows it
		// before the send completes.
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				Log.i("ChatActivity", "send message success");
			}

			@Override
			public void onError(int code, String error) {
				// The toast is posted to the UI thread because the callback is not assumed to run
				// there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						toast(R.string.send_fail);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		et_content.setText("");
		refresh();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
