/*
 * Opens Message.db at version 1. On first open it creates two tables with the same columns:
 * contacts, used by ContactsDB, and msgex, used by MessageDB.
 */
package cn.com.zentador.xinhaijiaoyu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageDBHelper extends SQLiteOpenHelper {

	public MessageDBHelper(Context context) {
		super(context, "Message.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// NVARCHAR gives these columns text affinity, so a stored 1 becomes '1' and still matches
		// isNew=1 and isComMeg = 1 in the DAO queries.
		db.execSQL("create table contacts (id integer not null primary key autoincrement, sendid NVARCHAR,receiverid NVARCHAR,time NVARCHAR,isComMeg NVARCHAR,content NVARCHAR,name NVARCHAR,ivhead NVARCHAR,isNew NVARCHAR)");
		db.execSQL("create table msgex (id integer not null primary key autoincrement, sendid NVARCHAR,receiverid NVARCHAR,time NVARCHAR,isComMeg NVARCHAR,content NVARCHAR,name NVARCHAR,ivhead NVARCHAR,isNew NVARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
