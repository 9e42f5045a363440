/*
 * Declares job operations: publishing, deleting, closing and fetching jobs, pushing a job to a
 * part-timer, paged listings filtered by city, category, salary and work type, hotspot data per
 * city, complaints, the push list and signing up.
 */
package com.raldalor.jianzhitong.model.service;

import com.raldalor.jianzhitong.model.dataobject.Job;
import com.raldalor.jianzhitong.model.dataobject.JobHotspotData;
import com.raldalor.jianzhitong.model.dataobject.JobPushData;

import java.util.List;

public interface JobService {

    /**
     * SIGN_UP_VIA_SMS and SIGN_UP_VIA_CALL are the two signUpType values defined here for signUp.
     */
    public static final int SIGN_UP_VIA_SMS = 1;

    public static final int SIGN_UP_VIA_CALL = 2;

    /**
     * Category, work type, city, district, education and experience go in as integer codes, while
     * salaryUnit and endDate are passed as Strings.
     */
    public int publishJob(String title, int category, String company,
            String address, int minSalary, String salaryUnit, int workType,
            int locationCity, int locationDistrict, int education,
            int experience, String contact, int recruitNum, String endDate,
            String jobDesc) throws Exception;

    public void deleteJob(int jobId) throws Exception;

    public Job getJob(int jobId) throws Exception;

    public void closeJob(int jobId) throws Exception;

    public void push(int jobId, int parttimerId) throws Exception;

    public List<Job> getPublishedJobs(boolean hiring, boolean pending,
            boolean passed, int page, int pageSize) throws Exception;

    public List<Job> getAll(List<Integer> ids) throws Exception;

    public List<Job> getJobList(int cityId, int category, int salary,
            int workType, int page, int pageSize) throws Exception;

    public List<JobHotspotData> getHotspot(int cityId) throws Exception;

    public void complain(int jobId, int reason, String description) throws Exception;

    public List<JobPushData> getPushList() throws Exception;

    public void signUp(int jobId, int signUpType) throws Exception;

}
