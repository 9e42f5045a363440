/*
 * Contract for part-timer profiles, keyed by user id, with every method declaring throws
 * Exception. A part-timer uploads a student ID that is later passed or failed through
 * verifyStudentID. The profile and job intention can be updated and read back, and part-timers can
 * be listed by a batch of ids or by a criteria object.
 */
package com.raldalor.service.user;

import com.raldalor.service.user.dto.JobIntentionDto;
import com.raldalor.service.user.dto.ParttimerCriteria;
import com.raldalor.service.user.dto.ParttimerDto;
import com.raldalor.service.user.dto.StudentIDVerificationDto;
import com.raldalor.service.user.vo.JobIntentionVo;
import com.raldalor.service.user.vo.ParttimerInfo;
import com.raldalor.service.user.vo.ParttimerVo;

import java.util.List;

public interface ParttimerService {
    void uploadStudentID(Long userId, StudentIDVerificationDto studentIDVerificationDto) throws Exception;

    void verifyStudentID(Long userId, boolean passed) throws Exception;

    void update(Long userId, ParttimerDto parttimerDto) throws Exception;

    ParttimerVo getById(Long userId) throws Exception;

    List<ParttimerInfo> getByIds(List<Long> userIds) throws Exception;

    List<String> getRandomTags() throws Exception;

    void updateJobIntention(Long userId, JobIntentionDto jobIntentionDto) throws Exception;

    JobIntentionVo getJobIntentionByUser(Long userId) throws Exception;

    List<ParttimerInfo> getByCriteria(ParttimerCriteria parttimerCriteria) throws Exception;
}
