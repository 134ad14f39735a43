/*
 * Wraps SQLiteOpenHelper. Schema creation and upgrades go to an optional callback, and do nothing
 * without one. insert, update and delete build ContentValues from parallel column and value arrays
 * and can close the helper afterwards. select leaves it open, since the returned cursor still
 * reads from it.
 */
package com.talvatia.cosdraw.tuisong.down.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 类描述：数据库操作；建表、升级交给 OnOperationDataBase，isClose 为 true 时操作完关闭数据库
 */
public class OperationDataBase extends SQLiteOpenHelper {

	private OnOperationDataBase listener;

	public OperationDataBase(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public OperationDataBase(Context context, String name, CursorFactory factory, int version,
			OnOperationDataBase listener) {
		this(context, name, factory, version);
		this.listener = listener;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (listener != null) {
			listener.createTable(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (listener != null) {
			listener.updateDataBase(db, oldVersion, newVersion);
		}
	}

	/**
	 * Columns and values pair by index, so vals must be at least as long as cols. For example,
	 * {"name","size"} with {"a","3"} stores both as strings.
	 */
	private static ContentValues values(String[] cols, String[] vals) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < cols.length; i++) {
			values.put(cols[i], vals[i]);
		}
		return values;
	}

	/**
	 * Returns the new row id, or -1 when SQLite rejects the row.
	 */
	public long insert(boolean isClose, String table, String[] cols, String[] vals) {
		long id = getWritableDatabase().insert(table, null, values(cols, vals));
		if (isClose) {
			close();
		}
		return id;
	}

	public Cursor select(String table, String[] cols, String selection, String[] args,
			String groupBy, String having, String orderBy, String limit) {
		return getReadableDatabase().query(table, cols, selection, args, groupBy, having,
				orderBy, limit);
	}

	public int update(boolean isClose, String table, String[] cols, String[] vals, String where,
			String[] whereArgs) {
		int count = getWritableDatabase().update(table, values(cols, vals), where, whereArgs);
		if (isClose) {
			close();
		}
		return count;
	}

	public int delete(boolean isClose, String table, String where, String[] whereArgs) {
		int count = getWritableDatabase().delete(table, where, whereArgs);
		if (isClose) {
			close();
		}
		return count;
	}
}
