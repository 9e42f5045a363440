package com.raldalor.service.job.vo;

/**
 * One check-in of an applicant at a job.
 */
public class JobCheckInVo {
}
