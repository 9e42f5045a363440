/*
 * Declares local storage operations for Job records: listing, lookup by integer id, saving one or
 * many, and deleting by id or by a list of ids; every method may throw any Exception.
 */
package com.raldalor.jianzhitong.model.local.dao;

import com.raldalor.jianzhitong.model.dataobject.Job;

import java.util.List;

public interface JobDao {
    
    public List<Job> getJobList() throws Exception;

    public Job getJobById(int id) throws Exception;

    public void saveJob(Job job) throws Exception;

    public void saveJobs(List<Job> jobList) throws Exception;

    public void deleteJob(int jobId) throws Exception;

    public void deleteJobs(List<Integer> jodIds) throws Exception;

}
