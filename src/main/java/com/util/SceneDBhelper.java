/*
 * Opens or creates the SQLite file SceneDB.db at schema version 1. On first creation it builds two
 * tables: scenes, with an autoincrement sceneId, a name and an isChecked flag, and scenesextdev.
 * Rows in scenesextdev point back to a scene through scenes_id and hold per-device peripheral
 * settings.
 */
package com.util;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import common.util.Log;

public class SceneDBhelper extends SQLiteOpenHelper{

	private String TAG = getClass().getSimpleName();
	private static final String NAME = "SceneDB.db";
	private static final int VERSION=1;


	public SceneDBhelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version, DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}

	public SceneDBhelper(Context context) {
		super(context, NAME,null , VERSION);
	}

	/*
	 * 数据库版本更新时调用
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	/*
	 * 创建表scenes，id为自动增长
	 */
		String sql="create table scenes(sceneId integer primary key autoincrement,sceneName varchar(20),isChecked integer)";

		// onCreate runs only when the database file does not exist yet, so editing these
		// statements leaves existing files unchanged while VERSION stays 1.
		db.execSQL(sql);
		Log.i(TAG, "onCreate ==> sql ="+sql);
		
		//设备包含的外设表单
		String sqlExDev="create table scenesextdev(sceneExtDevId integer primary key autoincrement,scenes_id integer,extDevName varchar(20),extDevIndex integer,extDevType integer,extDevSwitch integer,isAddChecked integer,devUID varchar(20),devUser varchar(20),devPwd varchar(20))";
		// scenes_id is a plain integer column with no foreign-key constraint, so nothing in the
		// schema ties or cascades it to scenes.
		db.execSQL(sqlExDev);
		Log.i(TAG, "onCreate ==> sqlExDev ="+sqlExDev);
	}


}
