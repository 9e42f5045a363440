/*
 * Maps only the SchoolName column of T_school; with no id field, ORMLite sees just the name.
 */
package com.raldalor.jianzhitong.model.dataobject;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 学校（表T_school）。
 */
@DatabaseTable(tableName = "T_school")
public class School {
    @DatabaseField(columnName = "SchoolName")
    private String name;

    public String getName() {
        return name;
    }
}
