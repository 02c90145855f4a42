/*
 * Creates the three content tables when the database file is first made, and on a version change
 * drops and recreates them, so every stored row is lost on upgrade. Company and Product share one
 * column layout, and Supply adds a type column.
 */
package com.melnetra.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melnetra.global.Global;

public class DBhelper extends SQLiteOpenHelper {
	/**
	 * Columns after _id have no declared type, which SQLite accepts; the table names here must
	 * match the Global names that onUpgrade drops.
	 */
	String creatable = "create table Company" + "(_id integer primary key ,p_id,"
			+ "title,date,picture)";
	String creatable1 = "create table Product" + "(_id integer primary key ,p_id,"
			+ "title,date,picture)";
	String creatable2 ="create table Supply"+"(_id integer primary key ,p_id,type,"+
	"title,date,picture)";

	public DBhelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(creatable);
		db.execSQL(creatable1);
		db.execSQL(creatable2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 数据库版本升级时执行:先删除数据表,再创建数据表.
		db.execSQL("drop table " + Global.TABLE_NAME_COM);
		db.execSQL("drop table " + Global.TABLE_NAME_PRO);
		db.execSQL("drop table " + Global.TABLE_NAME_SUP);
		db.execSQL(creatable);
		db.execSQL(creatable1);
		db.execSQL(creatable2);

	}

}
