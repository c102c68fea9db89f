/*
 * Creates HomeWork.db at schema version 1. onCreate runs once, when the file is first opened, and
 * builds the single homework table keyed by an autoincrement id.
 */
package cn.com.zentador.xinhaijiaoyu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HomeworkDBHelper extends SQLiteOpenHelper {

	public HomeworkDBHelper(Context context) {
		super(context, "HomeWork.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table homework (id integer not null primary key autoincrement,time NVARCHAR ,subject NVARCHAR , teacher NVARCHAR, content NVARCHAR,child NVARCHAR,picture NVARCHAR,voice NVARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
