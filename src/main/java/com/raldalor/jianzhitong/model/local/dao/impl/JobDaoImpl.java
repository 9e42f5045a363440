/*
 * Implements JobDao on top of the ORMLite base class, whose inherited dataSource is a DAO keyed by
 * Integer for the Job entity.
 */
package com.raldalor.jianzhitong.model.local.dao.impl;

import com.raldalor.jianzhitong.model.dataobject.Job;
import com.raldalor.jianzhitong.model.local.dao.JobDao;

import java.util.List;

public class JobDaoImpl extends OrmLiteDao<Job> implements JobDao {

    /**
     * Passing Job.class makes the base constructor ask the shared database helper for the Job DAO.
     */
    public JobDaoImpl() {
        super(Job.class);
    }

    @Override
    public List<Job> getJobList() throws Exception {
        return null;
    }

    @Override
    public Job getJobById(int id) throws Exception {
        return null;
    }

    @Override
    public void saveJob(Job job) throws Exception {

    }

    @Override
    public void saveJobs(List<Job> jobList) throws Exception {

    }

    @Override
    public void deleteJob(int jobId) throws Exception {

    }

    @Override
    public void deleteJobs(List<Integer> jodIds) throws Exception {

    }

}
