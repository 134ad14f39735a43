/*
 * Table and column names for the download table. DataBaseUtil uses every DOWN_ column when
 * inserting and reading rows, so renaming one changes the stored schema key.
 */
package com.talvatia.cosdraw.tuisong.down.database;

/**
 * 类描述：数据库字段
 */
public class DataBaseConfig {

    /**
     * Lookups, updates and deletes in DataBaseUtil match on DOWN_ID, not on this column.
     */
    public static final String ID = "id";
    public static final String DOWN_ID = "down_id";//下载文件ID
    public static final String DOWN_NAME = "down_name";//下载文件名
    public static final String DOWN_SUFFIX = "down_suffix";//下载文件后缀
    public static final String DOWN_FILE_URL = "down_file_url";//下载文件url路径
    public static final String DOWN_STATE = "down_state";//下载文件当前状态
    public static final String DOWN_FILE_SIZE = "down_file_size";//下载文件总大小
    /**
     * Written again, with DOWN_STATE, on every update.
     */
    public static final String DOWN_FILE_SIZE_ING = "down_file_size_ing";//下载文件已下载大小


    //下载表
    public static final String TABLE_DOWN = "table_down";
}
