/*
 * Opens TimeAxle.db at version 1 and, on first open, creates the timeaxle table pairing a time
 * string with a file route; SQLite does not enforce the varchar lengths.
 */
package cn.com.zentador.xinhaijiaoyu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TimeAxleDBHelper extends SQLiteOpenHelper{
	public TimeAxleDBHelper(Context context) {
		super(context, "TimeAxle.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table timeaxle (_id integer primary key autoincrement, time varchar(20), fileroute varchar(50))");		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
