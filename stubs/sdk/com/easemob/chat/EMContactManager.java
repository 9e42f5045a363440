// Small working replacement for the Easemob chat SDK: contacts of the logged-in user, kept in
// EMChatManager's accounts. A friend request is kept with the user it is sent to.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

    private static final EMContactManager instance = new EMContactManager();

    public static EMContactManager getInstance() {
        return instance;
    }

    /** Nobody can be blocked in the replacement, so the blacklist is empty. */
    public List<String> getBlackListUsernames() {
        return new ArrayList<String>();
    }

    public void addContact(String username, String reason) throws Exception {
        EMChatManager chat = EMChatManager.getInstance();
        synchronized (chat) {
            String from = chat.getCurrentUser();
            EMChatManager.Account to = chat.account(username);
            if (from == null) {
                throw new Exception("not logged in");
            }
            if (to == null) {
                throw new Exception("user not found: " + username);
            }
            to.contactRequests.put(from, reason);
        }
    }
}
