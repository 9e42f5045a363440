package com.raldalor.jianzhitong.model.dataobject;

import com.j256.ormlite.table.DatabaseTable;
import com.raldalor.service.user.vo.UserVo;

/**
 * 用户信息（旧接口登录的结果）。与新接口的UserVo字段相同，因此两种登录得到的用户都可作为当前用户保存。
 */
@DatabaseTable
public class UserInfo extends UserVo {
}
