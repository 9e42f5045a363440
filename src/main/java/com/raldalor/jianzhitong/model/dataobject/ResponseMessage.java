/*
 * Read-only old-API reply; data holds JSON text that needs its own parse, e.g. through
 * JsonUtil.parseJson.
 */
package com.raldalor.jianzhitong.model.dataobject;

/**
 * 旧接口的响应：status为1表示成功，data为字符串（对象以json文本传回）。
 */
public class ResponseMessage {
    private int status;
    private String msg;
    private String data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
