/*
 * Holds only the id of a hot job, exposed read-only.
 */
package com.raldalor.jianzhitong.model.dataobject;

/**
 * 热门兼职条目。
 */
public class JobHotspotData {
    private int job_id;

    public int getJob_id() {
        return job_id;
    }
}
