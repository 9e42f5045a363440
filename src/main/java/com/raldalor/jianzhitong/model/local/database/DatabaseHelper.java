/*
 * Provides one shared ORMLite helper over the prebuilt city database at
 * DatabaseManager.DB_PATH/DB_NAME; the synchronized getHelper creates it on first call and returns
 * the same instance afterwards, and the empty hooks leave the copied schema untouched.
 */
package com.raldalor.jianzhitong.model.local.database;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.raldalor.jianzhitong.ApplicationContext;

/**
 * ORMLite 数据库帮助类, 打开 DatabaseManager 拷贝出的城市数据库 (DB_PATH/DB_NAME), 表已存在, 不建表
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static DatabaseHelper helper;

    /**
     * Version 1 together with an empty onUpgrade means no migration runs on the copied file.
     */
    private DatabaseHelper() {
        super(ApplicationContext.getContext(),
                DatabaseManager.DB_PATH + "/" + DatabaseManager.DB_NAME, null, 1);
    }

    public static synchronized DatabaseHelper getHelper() {
        if (helper == null) {
            helper = new DatabaseHelper();
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
    }
}
