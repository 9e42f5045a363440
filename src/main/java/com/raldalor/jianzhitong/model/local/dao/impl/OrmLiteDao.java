/*
 * Generic base for ORMLite-backed DAOs: each instance takes the app's shared database helper and
 * fetches the Dao for the entity class given to the constructor.
 */
package com.raldalor.jianzhitong.model.local.dao.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.raldalor.jianzhitong.model.local.database.DatabaseHelper;

import java.sql.SQLException;

public class OrmLiteDao<EntityClass> {

    // ORMlite dbHelper
    private OrmLiteSqliteOpenHelper dbHelper = DatabaseHelper.getHelper();
    // ORMlite dataSource
    protected Dao<EntityClass, Integer> dataSource;

    /**
     * The cast is unchecked, so entityClass must match the type parameter and use Integer ids; if
     * getDao throws SQLException, only the stack trace is printed and dataSource stays null.
     */
    public OrmLiteDao(Class<?> entityClass) {
        try {
            dataSource = (Dao<EntityClass, Integer>) dbHelper
                    .getDao(entityClass);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
