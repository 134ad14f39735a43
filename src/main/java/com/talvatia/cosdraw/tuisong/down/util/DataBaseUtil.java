/*
 * Maps DownLoadBean objects to rows of the download table through the application's
 * OperationDataBase. Every method is static and synchronized on this class, so callers on
 * different download threads run one database operation at a time. Writes store every value as
 * text built by string concatenation, and reads convert state and sizes back with getInt and
 * getLong. Both query methods close the cursor and the database before returning.
 */
package com.talvatia.cosdraw.tuisong.down.util;

import android.database.Cursor;
import android.text.TextUtils;

import com.talvatia.cosdraw.MyApplication;
import com.talvatia.cosdraw.tuisong.down.bean.DownLoadBean;
import com.talvatia.cosdraw.tuisong.down.database.DataBaseConfig;
import com.talvatia.cosdraw.tuisong.down.database.OperationDataBase;

import java.util.ArrayList;

/**
 * 类描述：数据库工具（注意synchronized操作）
 */
public class DataBaseUtil {


    /**
     * 插入下载文件
     */
    public synchronized static void insertDown(DownLoadBean downLoadBean) {
        OperationDataBase dataBase = MyApplication.getOperationDataBase();
        // Appending "" turns each field, numbers included, into text, so a size of 2048 is stored
        // as "2048".
        dataBase.insert(true, DataBaseConfig.TABLE_DOWN,
                new String[]{DataBaseConfig.DOWN_ID, DataBaseConfig.DOWN_NAME, DataBaseConfig.DOWN_SUFFIX, DataBaseConfig.DOWN_FILE_URL, DataBaseConfig.DOWN_STATE, DataBaseConfig.DOWN_FILE_SIZE, DataBaseConfig.DOWN_FILE_SIZE_ING},
                new String[]{downLoadBean.id + "", downLoadBean.name + "", downLoadBean.suffix + "", downLoadBean.url + "", downLoadBean.downloadState + "", downLoadBean.size + "", downLoadBean.currentSize + ""});
    }


    /**
     * 查询下载文件By Id
     */
    public synchronized static DownLoadBean getDownLoadById(String DownloadID) {
        DownLoadBean downBean = null;
        OperationDataBase dataBase = MyApplication.getOperationDataBase();
        // The id is bound through the "?" placeholder rather than joined into the SQL. Selecting
        // "*" lets the reads below find each value by column name.
        Cursor cursor = dataBase.select(DataBaseConfig.TABLE_DOWN, new String[]{"*"},
                DataBaseConfig.DOWN_ID + " = ? ",
                new String[]{DownloadID}, null, null, null, null);
        // Only the first matching row is read. With no match, downBean stays null and null is
        // returned.
        if (cursor.moveToNext()) {
            downBean = new DownLoadBean();
            downBean.id = cursor.getString(cursor.getColumnIndex(DataBaseConfig.DOWN_ID));
            downBean.name = cursor.getString(cursor.getColumnIndex(DataBaseConfig.DOWN_NAME));
            downBean.suffix = cursor.getString(cursor.getColumnIndex(DataBaseConfig.DOWN_SUFFIX));
            downBean.url = cursor.getString(cursor.getColumnIndex(DataBaseConfig.DOWN_FILE_URL));
            downBean.downloadState = cursor.getInt(cursor.getColumnIndex(DataBaseConfig.DOWN_STATE));
            downBean.size = cursor.getLong(cursor.getColumnIndex(DataBaseConfig.DOWN_FILE_SIZE));
            downBean.currentSize = cursor.getLong(cursor.getColumnIndex(DataBaseConfig.DOWN_FILE_SIZE_ING));
        }
        // Both handles are closed before returning, so the bean holds plain values and no open
        // cursor.
        cursor.close();
        dataBase.close();
        return downBean;
    }

    /**
     * 查询全部下载文件
     */
    public synchronized static ArrayList<DownLoadBean> getDownLoad() {
        // Starts empty, so an empty table yields an empty list, not null.
        ArrayList<DownLoadBean> downLoadBeans = new ArrayList<>();
        OperationDataBase dataBase = MyApplication.getOperationDataBase();
        Cursor cursor = dataBase.select(DataBaseConfig.TABLE_DOWN, new String[]{"*"},
                null,
                null, null, null, null, null);
        // Reads every row in cursor order, each into a new bean.
        while (cursor.moveToNext()) {
            DownLoadBean downLoadBean = new DownLoadBean();
            downLoadBean.id = cursor.getString(cursor.getColumnIndex(DataBaseConfig.DOWN_ID));
            downLoadBean.name = cursor.getString(cursor.getColumnIndex(DataBaseConfig.DOWN_NAME));
            downLoadBean.url = cursor.getString(cursor.getColumnIndex(DataBaseConfig.DOWN_FILE_URL));
            downLoadBean.downloadState = cursor.getInt(cursor.getColumnIndex(DataBaseConfig.DOWN_STATE));
            downLoadBean.size = cursor.getLong(cursor.getColumnIndex(DataBaseConfig.DOWN_FILE_SIZE));
            downLoadBean.currentSize = cursor.getLong(cursor.getColumnIndex(DataBaseConfig.DOWN_FILE_SIZE_ING));
            downLoadBean.suffix = cursor.getString(cursor.getColumnIndex(DataBaseConfig.DOWN_SUFFIX));
            downLoadBeans.add(downLoadBean);
        }
        cursor.close();
        dataBase.close();
        return downLoadBeans;
    }

    /**
     * 更新下载状态By Id
     */
    public synchronized static void UpdateDownLoadById(DownLoadBean downLoadBean) {
        OperationDataBase dataBase = MyApplication.getOperationDataBase();
        // Only state and progress are written, so name, url and total size keep their inserted
        // values. Rows are matched by DOWN_ID, so a bean whose id was never inserted changes no
        // row.
        dataBase.update(true, DataBaseConfig.TABLE_DOWN,
                new String[]{DataBaseConfig.DOWN_STATE, DataBaseConfig.DOWN_FILE_SIZE_ING},
                new String[]{downLoadBean.downloadState + "", downLoadBean.currentSize + ""},
                DataBaseConfig.DOWN_ID + " =? ",
                new String[]{downLoadBean.id});
    }

    /**
     * 根据DownLoadId删除下载文件记录，id为空时删除全部
     */
    public static synchronized void DeleteDownLoadById(String DownLoadId) {
        OperationDataBase dataBase = MyApplication.getOperationDataBase();
        // TextUtils.isEmpty is true for both null and "", so either one clears the whole table.
        if (!TextUtils.isEmpty(DownLoadId)) {
            dataBase.delete(true, DataBaseConfig.TABLE_DOWN,
                    DataBaseConfig.DOWN_ID + " =? ",
                    new String[]{DownLoadId});
        } else {
            // A null where clause and null arguments delete every row.
            dataBase.delete(true, DataBaseConfig.TABLE_DOWN, null, null);
        }
    }


}
