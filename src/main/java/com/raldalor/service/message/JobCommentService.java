/*
 * Contract for posting a comment on a job, which returns a Long, and for listing a job's comments.
 */
package com.raldalor.service.message;

import com.raldalor.service.message.vo.JobCommentVo;

import java.util.List;

public interface JobCommentService {
    Long postComment(Long userId, Long jobId, String content) throws Exception;

    List<JobCommentVo> getByJobId(Long jobId) throws Exception;
}
