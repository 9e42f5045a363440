/*
 * Contract for reading regions that sit under a parent city: a name by id, child lists as names or
 * records, a child's id by name, and a region's parent id.
 */
package com.raldalor.jianzhitong.model.local.dao;

import com.raldalor.jianzhitong.model.dataobject.RegionModel;

import java.util.List;

public interface RegionDao {
    String getRegionName(long regionId) throws Exception;

    String[] getAllSecondRegion(long cityId) throws Exception;

    long getSecondRegionId(String name, long parentId) throws Exception;

    List<RegionModel> getSecondRegion(long cityId) throws Exception;

    long getParentId(long regionId) throws Exception;
}
