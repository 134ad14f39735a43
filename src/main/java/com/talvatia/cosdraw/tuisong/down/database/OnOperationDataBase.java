/*
 * Callback for schema setup: one method builds tables, the other migrates between versions.
 */
package com.talvatia.cosdraw.tuisong.down.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * 类描述：数据库创建监听
 */
public interface OnOperationDataBase {
    void createTable(SQLiteDatabase db);

    void updateDataBase(SQLiteDatabase db, int oldVersion, int newVersion);
}
