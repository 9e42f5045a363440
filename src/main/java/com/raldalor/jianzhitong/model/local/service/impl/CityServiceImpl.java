/*
 * Implements the city service by handing each call, with its arguments and result unchanged, to a
 * CityDao. Exceptions from the DAO reach the caller untouched, so an unknown id or a search with
 * no results surfaces as an Exception here as well.
 */
package com.raldalor.jianzhitong.model.local.service.impl;

import com.raldalor.jianzhitong.model.dataobject.City;
import com.raldalor.jianzhitong.model.local.dao.CityDao;
import com.raldalor.jianzhitong.model.local.dao.impl.CityDaoImpl;
import com.raldalor.jianzhitong.model.local.service.CityService;

import java.util.List;

public class CityServiceImpl implements CityService {

    /**
     * Each service instance builds its own CityDaoImpl in the constructor, so instances of this
     * class never share a DAO.
     */
    private CityDao cityDao;

    public CityServiceImpl() {
        cityDao = new CityDaoImpl();
    }

    @Override
    public List<City> getCityList() throws Exception {
        return cityDao.getCityList();
    }

    @Override
    public String getCityName(long cityId) throws Exception {
        return cityDao.getCityName(cityId);
    }

    @Override
    public List<City> getSelectCityNames(String con) throws Exception{
        return cityDao.getSelectCityNames(con);
    }

    @Override
    public long getCityId(String city) throws Exception {
        return cityDao.getCityId(city);
    }

    @Override
    public String getCityCode(long cityId) throws Exception {
        return cityDao.getCityCode(cityId);
    }
}
