/*
 * Has setters but no getters; a serializer such as Gson reads the fields directly.
 */
package com.raldalor.jianzhitong.model.dataobject;

/**
 * 用户消息，以json文本作为消息内容发送。
 */
public class UserMessage {
    private int type;
    private String content;

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
