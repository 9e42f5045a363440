/*
 * Implements the offline job service by passing each read and save call unchanged to a JobDao,
 * returning its results and letting its exceptions through.
 */
package com.raldalor.jianzhitong.model.local.service.impl;

import com.raldalor.jianzhitong.model.dataobject.Job;
import com.raldalor.jianzhitong.model.local.dao.JobDao;
import com.raldalor.jianzhitong.model.local.dao.impl.JobDaoImpl;
import com.raldalor.jianzhitong.model.local.service.OfflineJobService;

import java.util.List;

public class OfflineJobServiceImpl implements OfflineJobService {

    private JobDao jobDao;

    public OfflineJobServiceImpl() {

        // Each service instance builds its own JobDaoImpl, which fetches the Job DAO from the
        // shared database helper during construction.
        jobDao = new JobDaoImpl();
    }

    @Override
    public List<Job> getJobList() throws Exception {
        return jobDao.getJobList();
    }

    @Override
    public Job getJobById(int id) throws Exception {
        return jobDao.getJobById(id);
    }

    @Override
    public void saveJobs(List<Job> jobList) throws Exception {
        jobDao.saveJobs(jobList);
    }

    @Override
    public void saveJob(Job job) throws Exception {
        jobDao.saveJob(job);
    }

    @Override
    public void deleteOldJobs() throws Exception {

    }

}
