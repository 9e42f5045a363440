/*
 * Final step of the mobile authentication flow: it shows a registration or password-reset success
 * screen, then logs the user in when the button is pressed. The login runs in the background
 * through ApplicationContext.asyncWork, and each result comes back as a message to handler. On
 * success, onSuccess saves the credentials and logs into the Easemob chat server under a name
 * built from the user id. For error code -1005 the chat account is registered and onSuccess runs
 * again. The user and password fields are written by doLogin and read later by onSuccess, so
 * onSuccess depends on doLogin having run first.
 */
package com.raldalor.jianzhitong.activity.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.GlobalApplication;
import com.raldalor.jianzhitong.PreferenceManage;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.parttimer.UserMainActivity;
import com.raldalor.jianzhitong.message.db.UserDao;
import com.raldalor.jianzhitong.message.domain.User;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.util.MD5Util;
import com.raldalor.service.user.vo.LoginInfo;
import com.raldalor.service.user.vo.UserVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobileAuthFragmentThird extends BaseUserFragment {
	/**
	 * Copied from MobileAuthActivity's static fields in doLogin; onSuccess reuses them both for
	 * saved preferences and to derive the chat password.
	 */
	private String user;
	private String password;
	private static final int MSG_LOGIN_SUCCESS = 1;
	private static final int MSG_LOGIN_FAILURE = 2;
	private static final int MSG_REGIST_HX = 3;
	private static final int MSG_REGIST_HX_FAILURE = 4;
	
	/**
	 * Gathers background results. App login success and chat registration success both lead to
	 * onSuccess, so a new registration is followed by another chat login attempt. App login
	 * failure opens LoginActivity and closes this screen.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MSG_LOGIN_SUCCESS) {
				onSuccess();
			}else if(msg.what == MSG_REGIST_HX) {
				onSuccess();
			}else if(msg.what == MSG_REGIST_HX_FAILURE) {
				toast("聊天账号注册失败");
			}else if(msg.what == MSG_LOGIN_FAILURE) {
				forwardAndClose(LoginActivity.class);
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saveInstanceState) {
		View view = inflater.inflate(R.layout.mobile_auth_fragment_third, container, false);
		ImageView iv_jindu = (ImageView) view.findViewById(R.id.iv_jindu);
		TextView tv_hint = (TextView) view.findViewById(R.id.hint);
		Button btn = (Button) view.findViewById(R.id.btn_next_step_3);
		
		// A source of 0 shows the registration progress image and hint, and 1 shows the
		// password-reset ones; any other value keeps the layout defaults.
		int index = MobileAuthActivity.source;
		switch (index) {
		case 0:
			iv_jindu.setImageResource(R.drawable.zhucezhanghao_jindutiao_3);
			tv_hint.setText("注册成功");
			break;
		case 1:
			iv_jindu.setImageResource(R.drawable.xiugaimima_jindutiao_3);
			tv_hint.setText("密码重置成功");
			break;
		default:
			break;
		}
		
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLogin();
			}
		});
		return view;
	}
		
	private void doLogin() {
		user = MobileAuthActivity.mobile;
		password = MobileAuthActivity.password;
		ApplicationContext.asyncWork(new Runnable(){

			@Override
			public void run() {
				try {
					// The network login runs off the calling thread, and its outcome reaches the
					// UI only through handler messages.
					LoginInfo loginInfo = JanitorServices.getUserService().login(user,password);
					UserVo userInfo = loginInfo.getUser();
					// The current user is stored before success is signalled, because onSuccess
					// and registHx both read ApplicationContext.getCurrentUser().
					ApplicationContext.setCurrentUser(userInfo);
					ApplicationContext.setCityLocation(userInfo.getCity());
					PreferenceManage.setRole(userInfo.getRole());
					GlobalApplication.getInstance().signIn(user, password);
					handler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
				}catch(Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_LOGIN_FAILURE);
				}
			}
		});
	}
	
	private void registHx() {
		ApplicationContext.asyncWork(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Registers the chat account for the current user's id; handler then calls
					// onSuccess, which tries the chat login again.
					JanitorServices.getUserService().registerIM(ApplicationContext.getCurrentUser().getId());
					handler.sendEmptyMessage(MSG_REGIST_HX);
				}catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_REGIST_HX_FAILURE);
				}
			}
		});
	}
	
    private void onSuccess() {
		savePreferences(user, password);
		// The chat username is "jianzhitong_" plus the id, so id 42 logs in as "jianzhitong_42".
		// The chat password is the MD5 of the mobile number, not the app password.
		final String id = ApplicationContext.getCurrentUser().getId() + "";
		final String psd = MD5Util.MD5(user);
		ApplicationContext.asyncWork(new Runnable() {
			
			@Override
			public void run() {
				// UI work triggered by these callbacks is posted to handler rather than done
				// directly.
				EMChatManager.getInstance().login("jianzhitong_" + id, psd, new EMCallBack() {

					@Override
					public void onSuccess() {
						GlobalApplication.getInstance().setUserName("jianzhitong_" + id);
						try {
							// ** 第一次登录或者之前logout后，加载所有本地群和回话
							// ** manually load all local groups and
							// conversations in case we are auto login
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
							Log.i("test","forward loginactivity");
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									forwardAndClose(UserMainActivity.class);
								}
							});

						} catch (Exception e) {
							e.printStackTrace();
							// If loading fails, GlobalApplication logs out on the handler's
							// thread, and the early return skips the nickname update.
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									GlobalApplication.getInstance().logout(null);
								}
							});
							return;
						}
						// The nickname update runs after the forward has been posted, so a failure
						// here is only logged and does not block navigation.
						boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
				        		GlobalApplication.currentUserNick.trim());
				        if (!updatenick) {
				            Log.e("LoginActivity", "update current user nick fail");
				        }
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
						// Error -1005 triggers registration of the chat account followed by a
						// retry, and -1003 shows a connection toast. Every other code shows a
						// generic chat-login failure toast.
						if(code == -1005) {
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									registHx();
								}
							});
						} else if(code == -1003) {
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									toast("无法连接到服务器");
								}
							});

						} else {
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									toast("登录聊天服务器失败");
								}
							});
						}
					}
				});
			}
		});
	}
    
    private void savePreferences(String user, String password) {
		// Clears the first-login flag and stores the mobile number and plain password through
		// PreferenceManage.
		PreferenceManage.setFirstLogin(false);
		PreferenceManage.setUser(user);
		PreferenceManage.setPassword(password);
	}
    
    
	/**
	 * 好友列表
	 */
	private void initializeContacts() {
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(R.string.application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 存入内存
		GlobalApplication.getInstance().setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(getActivity());
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
}
