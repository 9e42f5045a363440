/*
 * Forwards each user-info lookup by id to a UserInfoDaoImpl created in the constructor, returning
 * its value and letting its exceptions through.
 */
package com.raldalor.jianzhitong.model.local.service.impl;

import com.raldalor.jianzhitong.model.local.dao.UserInfoDao;
import com.raldalor.jianzhitong.model.local.dao.impl.UserInfoDaoImpl;
import com.raldalor.jianzhitong.model.local.service.UserInfoService;

public class UserInfoServiceImpl implements UserInfoService {
    /**
     * Held per instance and never replaced after construction.
     */
    private UserInfoDao userInfoDao;

    public UserInfoServiceImpl() {
        userInfoDao = new UserInfoDaoImpl();
    }

    @Override
    public int getRole(int userId) throws Exception {
        return userInfoDao.getRole(userId);
    }

    @Override
    public String getNickName(int userId) throws Exception {
        return userInfoDao.getNickName(userId);
    }

    @Override
    public String getPicUrl(int userId) throws Exception {
        return userInfoDao.getPicUrl(userId);
    }
}
