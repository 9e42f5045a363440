/*
 * Unchecked exception that CompanyServiceImpl throws when the server answers with its not-found
 * status.
 */
package com.raldalor.jianzhitong.model.service.exception.company;

public class CompanyNotFoundException extends RuntimeException {

	 private static final long serialVersionUID = 2351198225303688339L;
	 
}
