/*
 * Contract for the job application lifecycle: applying an applicant to a job, checking in with a
 * token, changing state by an integer code, evaluating with a score and comment, and listing
 * applications and check-ins by job, user or application id.
 */
package com.raldalor.service.job;

import com.raldalor.service.job.vo.JobApplicationVo;
import com.raldalor.service.job.vo.JobCheckInVo;

import java.util.List;

public interface JobApplicationService {
	void apply(Long jobId, Long applicantId) throws Exception;

	void checkIn(Long applicationId, Long userId, String token) throws Exception;

	void changeState(Long applicationId, Long userId, Integer stateCode) throws Exception;

	void evaluate(Long applicationId, Long userId, Integer score, String comment) throws Exception;

	List<JobApplicationVo> getByJobId(Long jobId) throws Exception;

	JobApplicationVo getById(Long applicationId) throws Exception;

	/**
	 * Overload that also receives a user id alongside the application id.
	 */
	JobApplicationVo getById(Long applicationId, Long userId) throws Exception;

	List<JobApplicationVo> getByUserId(Long userId) throws Exception;

	List<JobCheckInVo> getCheckInList(Long applicationId, Long userId) throws Exception;
}
