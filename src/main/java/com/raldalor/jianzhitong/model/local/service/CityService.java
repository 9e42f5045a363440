/*
 * Service-level contract for city data, with the same five methods and signatures as CityDao.
 */
package com.raldalor.jianzhitong.model.local.service;

import com.raldalor.jianzhitong.model.dataobject.City;

import java.util.List;

public interface CityService {
    List<City> getCityList() throws Exception;

    /*根据城市id获得城市的名字*/
    String getCityName(long cityId) throws Exception;

    List<City> getSelectCityNames(String con)throws Exception;

    long getCityId(String city) throws Exception;

    String getCityCode(long cityId) throws Exception;
}
