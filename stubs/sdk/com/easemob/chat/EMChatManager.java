// Small working replacement for the Easemob chat SDK, with no server: the chat accounts and their
// conversations are kept in memory, keyed by user name. Accounts are made by registerAccount(), which
// stands for the app's backend registering a user on the chat server (the app asks its backend for
// that with GET /user-center/user/{id}/im after a login answered -1005); nothing in the app calls it.
// sendMessage() puts the message into the receiver's conversation with the sender, where the receiver
// reads it after logging in; a receiver not registered yet gets its messages once registered.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

    /** Error codes given to EMCallBack.onError. */
    private static final int USER_NOT_FOUND = -1005;
    private static final int INVALID_PASSWORD = -1003;
    private static final int NOT_LOGGED_IN = -1001;

    private static final EMChatManager instance = new EMChatManager();

    /**
     * A chat account: password (null until registered; messages are kept meanwhile), nickname, conversations keyed
     * by the other user, friend requests received.
     */
    static class Account {
        String password;
        String nick;
        final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
        final Map<String, String> contactRequests = new HashMap<String, String>();

        Account(String password) {
            this.password = password;
        }

        EMConversation conversation(String other) {
            EMConversation c = conversations.get(other);
            if (c == null) {
                c = new EMConversation();
                conversations.put(other, c);
            }
            return c;
        }
    }

    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    /** Registers a chat account; false if the user name is taken already. */
    public static boolean registerAccount(String username, String password) {
        synchronized (instance) {
            Account account = instance.accounts.get(username);
            if (account == null) {
                instance.accounts.put(username, new Account(password));
            } else if (account.password == null) {
                account.password = password;
            } else {
                return false;
            }
            return true;
        }
    }

    public void login(String username, String password, EMCallBack callback) {
        Account account;
        synchronized (this) {
            account = accounts.get(username);
            if (account != null && account.password == null) {
                account = null;
            }
            if (account != null && account.password.equals(password)) {
                currentUser = username;
            }
        }
        if (account == null) {
            callback.onError(USER_NOT_FOUND, "user not found: " + username);
        } else if (!account.password.equals(password)) {
            callback.onError(INVALID_PASSWORD, "invalid password");
        } else {
            callback.onSuccess();
        }
    }

    /** Ends the login: nobody is logged in afterwards. */
    public synchronized void logout() {
        currentUser = null;
    }

    /** Conversations are kept in memory, so there is nothing to load. */
    public void loadAllConversations() {
    }

    public synchronized boolean updateCurrentUserNick(String nick) {
        Account account = currentAccount();
        if (account == null) {
            return false;
        }
        account.nick = nick;
        return true;
    }

    /** The logged-in user's conversation with the given user; a new, unkept one when nobody is logged in. */
    public synchronized EMConversation getConversation(String username) {
        Account account = currentAccount();
        return account == null ? new EMConversation() : account.conversation(username);
    }

    public void sendMessage(EMMessage message, EMCallBack callback) {
        int error = 0;
        synchronized (this) {
            Account receiver = accounts.get(message.getTo());
            if (currentAccount() == null) {
                error = NOT_LOGGED_IN;
            } else {
                if (receiver == null) {
                    receiver = new Account(null);
                    accounts.put(message.getTo(), receiver);
                }
                message.from = currentUser;
                receiver.conversation(currentUser).addMessage(message);
            }
        }
        if (error == 0) {
            callback.onSuccess();
        } else {
            callback.onError(error, "not logged in");
        }
    }

    synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Caller holds the lock. */
    Account currentAccount() {
        return currentUser == null ? null : accounts.get(currentUser);
    }

    /** Caller holds the lock. */
    Account account(String username) {
        return accounts.get(username);
    }
}
