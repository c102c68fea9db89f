/*
 * Works on the homework table of HomeWork.db through HomeworkDBHelper, the same table HomeworkDB
 * uses, but stores and reads only time, subject, teacher, content and child. Each method opens a
 * database from the helper and closes it before returning. getHomeWorkSize and DelHomeWork cover
 * all children.
 */
package cn.com.zentador.xinhaijiaoyu.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.zentador.xinhaijiaoyu.data.bean.HomeWork;
import cn.com.zentador.xinhaijiaoyu.data.bean.HomeWorkItem;
import cn.com.zentador.xinhaijiaoyu.db.HomeworkDBHelper;

import java.util.ArrayList;
import java.util.List;

public class TimeAxleDB {
	HomeworkDBHelper helper;
	SQLiteDatabase db;
	public TimeAxleDB(Context context) {
		helper = new HomeworkDBHelper(context);
	}
	
	public void saveHomeWork(HomeWork homework) {
		SQLiteDatabase db = helper.getWritableDatabase();
		List<HomeWorkItem> homeworks = homework.getHomeworks();
		for (int i = 0; i < homeworks.size(); i++) {
			// picture and voice are not in the column list, so rows saved here hold NULL in them.
			db.execSQL(
					"insert into homework (time,subject,teacher,content,child) values(?,?,?,?,?)",
					new Object[] { homeworks.get(i).getDatetime(),
							homeworks.get(i).getSubject(),
							homeworks.get(i).getRealname(),
							homeworks.get(i).getContent(),
							homework.getChildid() });
		}
		db.close();
	}
	
	public List<HomeWorkItem> getHomeWrok(String childid){
		SQLiteDatabase db = helper.getReadableDatabase();
		List<HomeWorkItem> homeworks = new ArrayList<HomeWorkItem>();
		// Filters by child id; String.valueOf turns a null id into the text "null".
		Cursor c = db.rawQuery("SELECT * from homework where child= ?", new String[] { String.valueOf(childid) });
		while (c.moveToNext()) {
			HomeWorkItem item = new HomeWorkItem();
			String time = c.getString(c.getColumnIndex("time"));
			String subject = c.getString(c.getColumnIndex("subject"));
			String teacher = c.getString(c.getColumnIndex("teacher"));
			String content = c.getString(c.getColumnIndex("content"));
			item.setContent(content);
			item.setRealname(teacher);
			item.setDatetime(time);
			item.setSubject(subject);
			// picture and voice are never set on items built here.
			homeworks.add(item);
		}
		db.close();
		return homeworks;
	}
	
	public int getHomeWorkSize(){
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery(
				"SELECT * from homework", null);
		int count = c.getCount();
		c.close();
		db.close();
		return count;
	}
	
	public void DelHomeWork(){
		SQLiteDatabase db = helper.getReadableDatabase();
		// Removes every homework row, including rows saved through HomeworkDB, because both
		// classes use the same table.
		db.delete("homework", null, null);
		db.close();
	}
}
