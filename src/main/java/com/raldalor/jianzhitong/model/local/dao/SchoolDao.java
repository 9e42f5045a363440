/*
 * Contract for finding school names from a search string.
 */
package com.raldalor.jianzhitong.model.local.dao;

public interface SchoolDao {
    /*根据代表学校的字符串获得相关的所在学校的字符串数组
    * */
    String [] getSchoolsByCity(String con) throws Exception;
}
