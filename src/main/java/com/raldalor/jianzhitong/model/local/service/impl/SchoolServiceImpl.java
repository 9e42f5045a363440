/*
 * Passes school searches straight to a SchoolDaoImpl it creates itself, so any exception for empty
 * or non-matching input reaches the caller.
 */
package com.raldalor.jianzhitong.model.local.service.impl;

import com.raldalor.jianzhitong.model.local.dao.SchoolDao;
import com.raldalor.jianzhitong.model.local.dao.impl.SchoolDaoImpl;
import com.raldalor.jianzhitong.model.local.service.SchoolService;

public class SchoolServiceImpl implements SchoolService {
    private SchoolDao schoolDao;

    public SchoolServiceImpl() {
        schoolDao = new SchoolDaoImpl();
    }

    @Override
    public String[] getSchoolsByCity(String con) throws Exception {
        return schoolDao.getSchoolsByCity(con);
    }
}
