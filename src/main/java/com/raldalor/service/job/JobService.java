/*
 * Contract for job postings: publish returns a Long id, then a job can be updated, have its state
 * changed, be favourited or unfavourited and marked as viewed, and jobs can be fetched by id, by a
 * list of ids or by a JobCriteria search, plus a list of random tags.
 */
package com.raldalor.service.job;

import com.raldalor.service.job.dto.JobCriteria;
import com.raldalor.service.job.dto.JobDto;
import com.raldalor.service.job.vo.JobInfo;
import com.raldalor.service.job.vo.JobVo;

import java.util.List;

public interface JobService {
	Long publish(Long userId, JobDto jobDto) throws Exception;

	void update(Long jobId, JobDto jobDto) throws Exception;

	void changeState(Long jobId, Long userId, Integer state) throws Exception;

	void fav(Long jobId, Long userId) throws Exception;

	void unfav(Long jobId, Long userId) throws Exception;

	boolean isFav(Long jobId, Long userId) throws Exception;

	/**
	 * The favourite and viewed lists come back as bare job ids, which getByIds accepts to fetch
	 * JobInfo records.
	 */
	List<Long> getFavList(Long userId) throws Exception;

	void addViewed(Long jobId, Long userId) throws Exception;

	List<Long> getViewedList(Long userId) throws Exception;

	JobVo getById(Long jobId) throws Exception;

	List<JobInfo> getByIds(List<Long> jobIds) throws Exception;

	List<JobInfo> getByCriteria(JobCriteria criteria) throws Exception;

	List<String> getRandomTags() throws Exception;
}
