/*
 * Service-level contract for region data, declaring the same five methods as RegionDao.
 */
package com.raldalor.jianzhitong.model.local.service;

import com.raldalor.jianzhitong.model.dataobject.RegionModel;

import java.util.List;

public interface RegionService {
    /**
     * Returns the name of the region with the given id.
     */
    String getRegionName(long regionId) throws Exception;

    /*根据城市id获得地区的名字,返回字符串数组*/
    String[] getAllSecondRegion(long cityId) throws Exception;

    /*传入地区名字和上级城市的id 返回该地区的id*/
    long getSecondRegionId(String name, long parentId) throws Exception;

    /*根据cityId 获得该城市下的地区*/
    List<RegionModel> getSecondRegion(long cityId) throws Exception;

    /*传入地区id 获得上级地区的id*/
    long getParentId(long regionId) throws Exception;
}
