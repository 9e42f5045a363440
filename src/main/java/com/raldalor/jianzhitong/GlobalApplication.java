/*
 * Holds process-wide state: onCreate records the single instance and then starts
 * ApplicationContext, PreferenceManage and JanitorServices in that order. Other screens reach the
 * chat login name and contact map through getInstance. signIn and logout move that chat state
 * between signed in and signed out. signIn sets userName only after the chat SDK reports success,
 * while logout clears both the name and the contacts at once.
 */
package com.raldalor.jianzhitong;

import android.app.Application;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.raldalor.jianzhitong.message.domain.User;
import com.raldalor.jianzhitong.model.dataobject.UserInfo;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.util.MD5Util;

import java.util.HashMap;
import java.util.Map;

/***
 * 类名：GlobalApplication
 * <p></p>
 * 描述： 应用入口，启动时初始化ApplicationContext、PreferenceManage和JanitorServices；
 * 保存环信聊天的登录用户名和好友列表
 * <p></p>
 */
public class GlobalApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null until the application object has been
     * created.
     */
    private static GlobalApplication instance;

    /** 当前用户在聊天中显示的昵称 */
    public static String currentUserNick = "";

    /** 登录聊天的用户名 "jianzhitong_" + 用户id，未登录为null */
    private String userName;

    /** 好友列表，以用户名为键 */
    private Map<String, User> contactList = new HashMap<String, User>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A failure in ApplicationContext.init is only printed, so preference and service setup
        // still run after it.
        try {
            ApplicationContext.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PreferenceManage.init();
        JanitorServices.init();
    }

    public static GlobalApplication getInstance() {
        return instance;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Map<String, User> getContactList() {
        return contactList;
    }

    public void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }

    /**
     * 三处登录（LoginActivity、InitActivity的自动登录、MobileAuthFragmentThird）都调用，补上各自未登录的部分：
     * 旧接口登录后，登录janitor（其会话作为User-Session发送）和聊天；新流程登录后，登录旧接口。须在工作线程调用
     */
    public void signIn(String mobile, String password) throws Exception {
        // A null current user also fails this check, so only the legacy login runs and the method
        // returns without touching janitor or chat.
        if (!(ApplicationContext.getCurrentUser() instanceof UserInfo)) {
            Services.getUserService().login(mobile, password);
            return;
        }
        Long id = ApplicationContext.getCurrentUser().getId();
        // The chat account is derived from the user id: id 42 gives "jianzhitong_42". The chat
        // password is the MD5 of the mobile number.
        final String name = "jianzhitong_" + id;
        JanitorServices.getUserService().login(mobile, password);
        JanitorServices.getUserService().registerIM(id);
        // The call is asynchronous and returns before login finishes. userName is set only in
        // onSuccess, and onError does nothing, so a failed chat login leaves getUserName null.
        EMChatManager.getInstance().login(name, MD5Util.MD5(mobile), new EMCallBack() {
            @Override
            public void onSuccess() {
                userName = name;
                EMChatManager.getInstance().loadAllConversations();
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * 退出聊天登录，清除用户名和好友列表
     * @param callback 完成后回调，可为null
     */
    public void logout(EMCallBack callback) {
        EMChatManager.getInstance().logout();
        userName = null;
        // A new map is assigned instead of clearing the old one, so a caller that kept the map
        // from getContactList still sees the old entries.
        contactList = new HashMap<String, User>();
        // The callback is notified right after the logout call returns; its onError is never
        // called from here.
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
