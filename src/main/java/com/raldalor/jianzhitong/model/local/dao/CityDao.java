/*
 * Contract for reading city records: listing all, searching by name prefix, and mapping between a
 * city's id, name and code; each method may throw.
 */
package com.raldalor.jianzhitong.model.local.dao;

import com.raldalor.jianzhitong.model.dataobject.City;

import java.util.List;

public interface CityDao {
    List<City> getCityList() throws Exception;

    String getCityName(long cityId)throws Exception;

    List<City> getSelectCityNames(String con)throws Exception;

    long getCityId(String city) throws Exception;

    String getCityCode(long cityId) throws Exception;
}
