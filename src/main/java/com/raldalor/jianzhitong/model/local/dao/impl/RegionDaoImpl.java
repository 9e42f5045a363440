/*
 * Reads the two-level region table, where each child row names its city through ParentId, using
 * the inherited dataSource. Lookups by id or name need exactly one row, except getParentId, which
 * takes the first of any matches. Misses end in a bare Exception. getAllSecondRegion also reads a
 * string resource through ApplicationContext to build a name array headed by an all-regions label.
 */
package com.raldalor.jianzhitong.model.local.dao.impl;

import android.content.Context;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.dataobject.RegionModel;
import com.raldalor.jianzhitong.model.local.dao.RegionDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegionDaoImpl extends OrmLiteDao<RegionModel> implements RegionDao {

    public RegionDaoImpl() {
        super(RegionModel.class);
    }

    public String getRegionName(long regionId) throws Exception {
        List<RegionModel> list = dataSource.queryForEq("RegionId", regionId);
        if (list != null && list.size() == 1) {
            return list.get(0).getRegionName();
        } else {
            throw new Exception();
        }
    }

    public String[] getAllSecondRegion(long cityId) throws Exception {
        Context context = ApplicationContext.getContext();
        List<RegionModel> list = dataSource.queryForEq("ParentId", cityId);
        // One extra slot holds the all-regions label: three child regions give an array of length
        // 4, with the label at index 0 and the names at 1 to 3.
        String[] names = new String[list.size() + 1];
        // An empty child list throws, so the label is never returned on its own.
        if (list.size() > 0) {
            names[0] = context.getString(R.string.all_region);
            for (int i = 0; i < list.size(); i++) {
                names[i + 1] = list.get(i).getRegionName();
            }
        } else {
            throw new Exception();
        }
        return names;
    }

    @Override
    public long getSecondRegionId(String name, long parentId) throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("RegionName", name);
        map.put("ParentId", parentId);
        // queryForFieldValues requires both entries to match, so the name is looked up only within
        // the given parent, and the same name under two parents stays distinct.
        List<RegionModel> list = dataSource.queryForFieldValues(map);
        if (list != null && list.size() == 1) {
            return list.get(0).getId();
        } else {
            throw new Exception();
        }
    }

    /**
     * Unlike the other lookups, returns the query result as is, so a city with no children yields
     * an empty list instead of an exception.
     */
    public List<RegionModel> getSecondRegion(long cityId) throws Exception {
        return dataSource.queryForEq("ParentId", cityId);
    }

    public long getParentId(long regionId) throws Exception {
        List<RegionModel> list = dataSource.queryForEq("RegionId", regionId);
        // Accepts more than one row and reads the first, where getRegionName would throw.
        if (list != null && list.size() > 0) {
            return list.get(0).getParentId();
        } else {
            throw new Exception();
        }
    }
}
