// Small working replacement for the Easemob chat SDK: the messages between the user and one other user.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    public synchronized void addMessage(EMMessage message) {
        messages.add(message);
    }

    /** The messages in the order they were added (a copy). */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }
}
