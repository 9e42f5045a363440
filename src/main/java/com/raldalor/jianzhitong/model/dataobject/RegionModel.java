/*
 * Maps a T_region row through ORMLite, linking a region to its city by parentId, with a getter and
 * setter for every column.
 */
package com.raldalor.jianzhitong.model.dataobject;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 地区（表T_region）。二级地区的parentId为所在城市的id。
 */
@DatabaseTable(tableName = "T_region")
public class RegionModel {
    @DatabaseField(columnName = "RegionId", id = true)
    private int id;
    @DatabaseField(columnName = "RegionName")
    private String regionName;
    /**
     * For a second-level region this equals City.id, so a city's regions are the rows whose
     * ParentId matches that id.
     */
    @DatabaseField(columnName = "ParentId")
    private int parentId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}
