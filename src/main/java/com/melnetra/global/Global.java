/*
 * Holds the database file name, schema version and the table and column names shared by the data
 * code.
 */
package com.melnetra.global;

/**
 * 数据库字段管理类
 */
public class Global {
	/**
	 * 数据库名
	 */
	public static final String DB_NAME = "ProductApp.db";
	/**
	 * 数据库版本
	 */
	public static final int DB_VERSION = 2;
	/**
	 * 数据库表名
	 */
	public static final String TABLE_NAME_COM = "Company";
	public static final String TABLE_NAME_PRO = "Product";
	public static final String TABLE_NAME_SUP = "Supply";

	/**
	 * These column names match the ones created in DBhelper; type exists only in the Supply table.
	 */
	public static final String PID = "p_id";
	public static final String TYPE = "type";
	public static final String TITLE = "title";
	public static final String DATE = "date";
	public static final String PICTURE = "picture";

}
