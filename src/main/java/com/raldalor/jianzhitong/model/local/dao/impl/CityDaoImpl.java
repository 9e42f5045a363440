/*
 * Answers city queries against the City table through the dataSource inherited from OrmLiteDao,
 * using ORMLite equality queries and query-builder LIKE clauses. Single-record lookups by CityId
 * or full name demand exactly one matching row. Zero or several rows end in a bare Exception, as
 * does a search with no results, so callers treat any exception as not found.
 */
package com.raldalor.jianzhitong.model.local.dao.impl;

import android.util.Log;

import com.j256.ormlite.stmt.Where;
import com.raldalor.jianzhitong.model.dataobject.City;
import com.raldalor.jianzhitong.model.local.dao.CityDao;
import com.raldalor.jianzhitong.util.Regex;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CityDaoImpl extends OrmLiteDao<City> implements CityDao {

    public CityDaoImpl() {
        super(City.class);
    }

    /**
     * Returns every row unfiltered and, unlike the lookups below, does not turn an empty result
     * into an exception.
     */
    public List<City> getCityList() throws Exception {
        return dataSource.queryForAll();
    }

    @Override
    public String getCityName(long cityId) throws Exception {
        List<City> city = dataSource.queryForEq("CityId", cityId);
        if (city != null && city.size() == 1) {
            return city.get(0).getName();
        } else {
            throw new Exception();
        }
    }

    @Override
    public List<City> getSelectCityNames(String con) throws Exception {
        Where<City, Integer> result=null;
        Pattern p_str = Regex.hanZiPattern;
        // find() locates the first match and the equals test requires it to cover the whole of
        // con, so a match on only part of the input falls through to the short-name branch.
        Matcher m = p_str.matcher(con);
        // input made only of Chinese characters matches the full name, otherwise the short name
        if(m.find()&&m.group(0).equals(con)) {
            // Appending % makes a prefix match, so the search finds names that start with con.
            result= dataSource.queryBuilder()
                    .where().like("AllNameSort", con+"%");
            Log.i("data",""+result.toString());
        }else{
            result=dataSource.queryBuilder()
                    .where().like("NameSort", con+"%");
        }
        // Runs whichever WHERE clause was built; an empty result is reported as an exception
        // rather than as an empty list.
        List<City> data=result.query();
        if (data != null && data.size() > 0) {
            return data;
        } else {
            throw new Exception();
        }
    }

    @Override
    public long getCityId(String city) throws Exception {
        // Exact match on the full-name column, not a prefix; the value returned is the matched
        // record's getId().
        List<City> list = dataSource.queryForEq("AllNameSort", city);
        if (list != null && list.size() == 1) {
            return list.get(0).getId();
        } else {
            throw new Exception();
        }
    }

    @Override
    public String getCityCode(long cityId) throws Exception {
        // Same exactly-one-row rule as getCityName, but yields the code field.
        List<City> city = dataSource.queryForEq("CityId", cityId);
        if (city != null && city.size() == 1) {
            return city.get(0).getCityCode();
        } else {
            throw new Exception();
        }
    }
}
