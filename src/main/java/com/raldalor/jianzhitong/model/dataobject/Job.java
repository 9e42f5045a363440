/*
 * Read-only holder for a job posting. Only id carries an ORMLite @DatabaseField, so it is the
 * table key and the one column ORMLite persists; the other fields are filled by other means and
 * exposed through getters only.
 */
package com.raldalor.jianzhitong.model.dataobject;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 兼职岗位（旧接口）。days为以","分隔的工作日期，wage_type为工资单位，is_closed为1表示已招满。
 */
@DatabaseTable
public class Job {
    /**
     * As the sole annotated field, this id is everything ORMLite reads or writes for a Job row.
     */
    @DatabaseField(id = true)
    private int id;
    private int company;
    private String name;
    private int category;
    private int type;
    private int wage;
    private int wage_type;
    private int payoff;
    private int region;
    private String address;
    private int time;
    /**
     * Dates joined by commas, e.g. "3,5,7" splits on "," into three entries; an empty string
     * splits into one empty entry.
     */
    private String days;
    private int limit;
    private String intro;
    private String requirement;
    private String contact;
    private String tel;
    private int publish_time;
    /**
     * Compare with 1 to test whether the posting is full; the getter returns the raw int.
     */
    private int is_closed;
    private int view_count;

    public int getId() {
        return id;
    }

    public int getCompany() {
        return company;
    }

    public String getName() {
        return name;
    }

    public int getCategory() {
        return category;
    }

    public int getType() {
        return type;
    }

    public int getWage() {
        return wage;
    }

    public int getWage_type() {
        return wage_type;
    }

    public int getPayoff() {
        return payoff;
    }

    public int getRegion() {
        return region;
    }

    public String getAddress() {
        return address;
    }

    public int getTime() {
        return time;
    }

    public String getDays() {
        return days;
    }

    public int getLimit() {
        return limit;
    }

    public String getIntro() {
        return intro;
    }

    public String getRequirement() {
        return requirement;
    }

    public String getContact() {
        return contact;
    }

    public String getTel() {
        return tel;
    }

    public int getPublish_time() {
        return publish_time;
    }

    public int getIs_closed() {
        return is_closed;
    }

    public int getView_count() {
        return view_count;
    }
}
