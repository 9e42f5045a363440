/*
 * Service-level counterpart of SchoolDao's school-name search.
 */
package com.raldalor.jianzhitong.model.local.service;

public interface SchoolService {
    String[] getSchoolsByCity(String con)throws  Exception;
}
