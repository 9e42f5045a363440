/*
 * Service-level contract for a user's role, nickname and picture URL by id.
 */
package com.raldalor.jianzhitong.model.local.service;

public interface UserInfoService {
    int getRole(int userId) throws Exception;

    String getNickName(int userId) throws Exception;

    String getPicUrl(int userId) throws Exception;

}
