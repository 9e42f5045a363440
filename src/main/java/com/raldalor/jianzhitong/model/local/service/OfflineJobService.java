/*
 * Declares offline storage of Job records: reading all or one by id, saving one or a list, and
 * removing old jobs.
 */
package com.raldalor.jianzhitong.model.local.service;

import com.raldalor.jianzhitong.model.dataobject.Job;

import java.util.List;

public interface OfflineJobService {
    
    public List<Job> getJobList() throws Exception;

    public Job getJobById(int jobId) throws Exception;

    public void saveJob(Job job) throws Exception;

    public void saveJobs(List<Job> jobList) throws Exception;

    public void deleteOldJobs() throws Exception;
}
