/*
 * Holds a pushed job's id and its int type, both read-only.
 */
package com.raldalor.jianzhitong.model.dataobject;

/**
 * 推送给兼职的岗位条目。
 */
public class JobPushData {
    private int job_id;
    private int type;

    public int getJob_id() {
        return job_id;
    }

    public int getType() {
        return type;
    }
}
