/*
 * Checked exception that JobServiceImpl throws when the server answers with status 2.
 */
package com.raldalor.jianzhitong.model.service.exception.job;

public class JobNotFoundException extends Exception {

	private static final long serialVersionUID = 5306371318476896561L;

}
