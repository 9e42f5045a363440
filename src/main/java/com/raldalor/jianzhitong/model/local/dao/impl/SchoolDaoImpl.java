/*
 * Looks up school names containing a search string in the School table and returns only the names,
 * as an array.
 */
package com.raldalor.jianzhitong.model.local.dao.impl;

import com.j256.ormlite.stmt.Where;
import com.raldalor.jianzhitong.model.dataobject.School;
import com.raldalor.jianzhitong.model.local.dao.SchoolDao;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchoolDaoImpl extends OrmLiteDao<School> implements SchoolDao {
    public SchoolDaoImpl() {
        super(School.class);
    }

    public String[] getSchoolsByCity(String con) throws Exception {
        Where<School, Integer> result = null;
        // The + needs at least one character, so an empty string never matches and empty input
        // ends in an exception.
        Pattern p_str = Pattern.compile("[\\u4e00-\\u9fa5]+");
        Matcher m = p_str.matcher(con);
        // only input made entirely of Chinese characters is searched
        if (m.find() && m.group(0).equals(con)) {
            // Wildcards on both sides give a substring match, so a fragment from anywhere in a
            // school name finds it.
            result = dataSource.queryBuilder()
                    .where().like("SchoolName", "%"+con+"%");
        }
        // result stays null when the check above fails, for example for input containing a Latin
        // letter, and that case is reported as an exception.
        if (result == null) {
            throw new Exception();
        } else {
            List<School> list = result.query();
            if (list == null || list.size() <= 0) {
                throw new Exception();
            }
            // The array length equals the row count, and names keep the order the query returned
            // them in.
            String[] strs = new String[list.size()];
            for (int i = 0; i < strs.length; i++) {
                strs[i] = list.get(i).getName();
            }
            return strs;
        }
    }
}
