/*
 * Binds the user-info lookups to a DAO over UserInfo records, set up through the OrmLiteDao base
 * class with the UserInfo type.
 */
package com.raldalor.jianzhitong.model.local.dao.impl;

import com.raldalor.jianzhitong.model.dataobject.UserInfo;
import com.raldalor.jianzhitong.model.local.dao.UserInfoDao;

public class UserInfoDaoImpl extends OrmLiteDao<UserInfo> implements UserInfoDao {

    public UserInfoDaoImpl() {
        super(UserInfo.class);
    }

    @Override
    public int getRole(int userId) throws Exception {
        return 0;
    }

    @Override
    public String getNickName(int userId) throws Exception {
        return null;
    }

    @Override
    public String getPicUrl(int userId) throws Exception {
        return null;
    }
}
