/*
 * Implements the region service by passing each call straight to a RegionDao created in the
 * constructor. Results and exceptions come back unchanged, including the bare Exception the DAO
 * throws when a lookup finds no row or too many.
 */
package com.raldalor.jianzhitong.model.local.service.impl;

import com.raldalor.jianzhitong.model.dataobject.RegionModel;
import com.raldalor.jianzhitong.model.local.dao.RegionDao;
import com.raldalor.jianzhitong.model.local.dao.impl.RegionDaoImpl;
import com.raldalor.jianzhitong.model.local.service.RegionService;

import java.util.List;

public class RegionServiceImpl implements RegionService {

    /**
     * Held per instance and never replaced after construction.
     */
    private RegionDao regionDao;

    public RegionServiceImpl() {
        regionDao = new RegionDaoImpl();
    }


    @Override
    public String getRegionName(long regionId) throws Exception {
        return regionDao.getRegionName(regionId);
    }

    @Override
    public String[] getAllSecondRegion(long cityId) throws Exception {
        return regionDao.getAllSecondRegion(cityId);
    }

    @Override
    public long getSecondRegionId(String name, long parentId) throws Exception {
        return regionDao.getSecondRegionId(name, parentId);
    }

    @Override
    public List<RegionModel> getSecondRegion(long cityId) throws Exception {
        return regionDao.getSecondRegion(cityId);
    }

    @Override
    public long getParentId(long regionId) throws Exception {
        return regionDao.getParentId(regionId);
    }
}
