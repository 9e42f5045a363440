/*
 * Unchecked exception that JobServiceImpl.push throws when the server answers with status 3.
 */
package com.raldalor.jianzhitong.model.service.exception.job;

public class JobAlreadPushedException extends RuntimeException {

	private static final long serialVersionUID = -1761174959370598624L;

}
