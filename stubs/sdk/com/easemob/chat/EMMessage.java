// Small working replacement for the Easemob chat SDK: a chat message (sender, receiver, text body).
package com.easemob.chat;

public class EMMessage {

    public enum Type {
        TXT
    }

    private final Type type;
    String from;
    private String to;
    private TextMessageBody body;

    private EMMessage(Type type, String from) {
        this.type = type;
        this.from = from;
    }

    /** A message to send, from the user logged in now. */
    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, EMChatManager.getInstance().getCurrentUser());
    }

    public void addBody(TextMessageBody body) {
        this.body = body;
    }

    public TextMessageBody getBody() {
        return body;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}
