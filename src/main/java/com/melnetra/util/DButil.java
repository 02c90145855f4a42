package com.melnetra.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

/**
 * 数据库util
 */
public class DButil {

	/**
	 * 插入数据
	 * 
	 * @param db
	 * @param tableName
	 *            表名
	 * @param values
	 *            内容 ContentValues
	 */
	public static void insertTable(SQLiteDatabase db, String tableName,
			ContentValues values, Context acontext) {
		// insert(表名,null,ContentValues对象);
		long insert = db.insert(tableName, null, values);
		// insert() returns -1 when the row could not be written. The toast reports either outcome
		// to the user.
		if (insert == -1) {
			Toast.makeText(acontext, "收藏失败", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(acontext, "收藏成功", Toast.LENGTH_SHORT).show();
		}
		// Each write helper closes the database after one operation, so callers need a newly
		// opened database for their next call.
		db.close();

	}



	/**
	 * 删除
	 * 
	 * @param db
	 * @param tableName
	 *            表名
	 * @param selection
	 *            删除条件
	 */
	public static void deleteTable(SQLiteDatabase db, String tableName,
			String selection) {
		// delete(表名,删除条件,null);
		db.delete(tableName, selection, null);
		// A null selection deletes every row in the table.
		db.close();

	}

	/**
	 * 更新
	 * 
	 * @param db
	 * @param tableName
	 *            表名
	 * @param values
	 *            要更新的数据
	 * @param selection
	 *            更新条件
	 */
	public static void updateTable(SQLiteDatabase db,
			String tableName, ContentValues values, String selection) {
		// update(表名,数据,更新条件,null);
		db.update(tableName, values, selection, null);
		db.close();

	}

	/**
	 * 查询数据
	 * 
	 * @param db
	 * @param tableName
	 *            表名
	 * @param columns
	 *            查询字段
	 * @return Cursor
	 */
	public static Cursor selectData(SQLiteDatabase db, String tableName,
			String columns[]) {
		// query(表名,查找那些字段null代表所有,查询条件,null);
		Cursor query;
		// A null column array selects all columns.
		if (columns == null) {
			query = db.query(tableName, null, null, null, null, null, null);
		} else {
			query = db.query(tableName, columns, null, null, null, null, null);
		}
		// The cursor is returned open and the database is not closed here. The caller owns both
		// and must close them.
		return query;
	}
	/**
	 * 查询数据
	 * 
	 * @param db
	 * @param tableName
	 *            表名
	 * @param columns
	 *            查询字段
	 * @param selection
	 *            查询条件
	 * @return Cursor
	 */
	public static Cursor selectData(SQLiteDatabase db, String tableName,
			String columns[], String selection) {
		Cursor query;
		if (columns == null) {
			// The selection is raw SQL with no bound arguments, so any values must already be
			// quoted inside the string.
			query = db.query(tableName, null, selection, null, null, null, null);
		} else {
			query = db.query(tableName, columns, selection, null, null, null, null);
		}
		return query;
	}

}
