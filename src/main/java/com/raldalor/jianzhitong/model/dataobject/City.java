/*
 * Maps a T_city row through ORMLite with CityId as key, and supplies an uppercase sort key that
 * falls back to the pinyin name when NameSort is unset.
 */
package com.raldalor.jianzhitong.model.dataobject;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 城市（表T_city）。name为全名（AllNameSort），nameSort为简拼（NameSort）。
 */
@DatabaseTable(tableName = "T_city")
public class City implements Serializable {
    @DatabaseField(columnName = "CityId", id = true)
    private int id;
    @DatabaseField(columnName = "AllNameSort")
    private String name;
    /**
     * The CityName column lands in initial, the field the fallback in getNameSort reads.
     */
    @DatabaseField(columnName = "CityName")
    private String initial;
    @DatabaseField(columnName = "NameSort")
    private String nameSort;
    @DatabaseField(columnName = "CityCode")
    private String cityCode;

    public int getId() {
        return id;
    }

    /**
     * 城市id（CityId）在int范围内；新接口以long传入。
     */
    public void setId(long id) {
        // The narrowing cast keeps the low 32 bits, so ids inside int range pass unchanged.
        this.id = (int) id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    /**
     * 简拼的首字母。Constant读入的城市只设了拼音（initial），取拼音的首字母。
     */
    public String getNameSort() {
        // With nameSort null, the first character of initial is upper-cased, e.g. "beijing" gives
        // "B"; a set nameSort is returned whole.
        return nameSort != null ? nameSort : initial.substring(0, 1).toUpperCase();
    }

    public String getCityCode() {
        return cityCode;
    }
}
