/*
 * Copies the bundled china_city raw resource onto external storage under the jianzhitong directory
 * and opens that copy as a SQLite database. Each call to openDateBase deletes any earlier copy and
 * writes it again, so callers always start from the bundled data. The opened handle is kept in the
 * database field, which closeDatabase later releases.
 */
package com.raldalor.jianzhitong.model.local.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.raldalor.jianzhitong.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseManager {

    // 在SDcard上创建的文件夹的名字，用于保存从raw里拷贝出来的文件
    private static final String PACKAGE_NAME = "jianzhitong";

    // 数据库文件所在目录：SDcard根目录/jianzhitong
    public static final String DB_PATH = Environment
            .getExternalStorageDirectory() + "/" + PACKAGE_NAME;
    // 将china_city.db写入SDcard中
    public static final String DB_NAME = "china_city.db";

    private SQLiteDatabase database;
    private Context mContext;
    /**
     * Copy chunk size in bytes, about 400 KB; a new buffer is allocated on each open.
     */
    private final int BUFFER_SIZE = 400000;

    public DatabaseManager(Context context) {
        this.mContext = context;
    }

    public SQLiteDatabase openDateBase() {
        return openDateBase(DB_PATH, DB_NAME);
    }

    private SQLiteDatabase openDateBase(String filePath, String fileName) {
        File directory = new File(filePath);
        if (!directory.exists()) {
            // 目录不存在则创建
            directory.mkdirs();
        } else if (!directory.isDirectory()) {
            // 说明这个路径已经对应了一个已存在文件
            directory.delete();
            directory.mkdirs();
        }

        String databaseFilename = filePath + "/" + fileName;
        // Any existing copy is removed, so every open rewrites the file from the raw resource and
        // earlier changes to the copy are lost.
        File dir = new File(databaseFilename);
        if (dir.exists())
            dir.delete();

        // 打开raw里的数据库连接
        InputStream is = mContext.getResources().openRawResource(
                R.raw.china_city);
        FileOutputStream outputStream = null;
        try {
            // 用输出流写到SDcard上面
            outputStream = new FileOutputStream(databaseFilename);
            byte[] buffer = new byte[BUFFER_SIZE];
            int count = 0;
            // Streams the resource in BUFFER_SIZE chunks until read returns -1 at end of stream.
            while ((count = is.read(buffer)) > 0) {
                outputStream.write(buffer, 0, count);
            }
            // 最后关闭
            outputStream.close();
            is.close();
            // Opens the copy only after both streams are closed, so the file is complete; the null
            // argument selects the default cursor factory.
            database = SQLiteDatabase.openOrCreateDatabase(databaseFilename,
                    null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing again here releases the streams even when the copy throws; a second close of
            // the FileOutputStream has no effect.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // On an IO failure the catch blocks only print, so this returns whatever database held
        // before, which is null on a first call.
        return database;
    }

    /**
     * Closes only a handle that exists and is still open, so repeated calls do nothing.
     */
    public void closeDatabase() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }
}
