/*
 * Saves and reads homework entries in the homework table of HomeWork.db, one row per HomeWorkItem
 * tagged with the child id of the HomeWork that carried it. Each method opens a database from the
 * helper and closes it before returning. getHomeWrok filters by child, while getHomeWorkSize and
 * DelHomeWork act on the whole table.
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

public class HomeworkDB {

	HomeworkDBHelper helper;
	SQLiteDatabase db;

	public HomeworkDB(Context context) {
		helper = new HomeworkDBHelper(context);
	}
	// 保存作业信息
	public void saveHomeWork(HomeWork homework) {
		SQLiteDatabase db = helper.getWritableDatabase();
		List<HomeWorkItem> homeworks = homework.getHomeworks();
		// One insert per item, all sharing homework.getChildid(). An empty list inserts nothing,
		// and stored rows are kept, so saving the same HomeWork twice stores each item twice.
		for (int i = 0; i < homeworks.size(); i++) {
			db.execSQL(
					"insert into homework (time,subject,teacher,content,child,picture,voice) values(?,?,?,?,?,?,?)",
					new Object[] { homeworks.get(i).getDatetime(),
							homeworks.get(i).getSubject(),
							homeworks.get(i).getRealname(),
							homeworks.get(i).getContent(),
							homework.getChildid(),
							homeworks.get(i).getPicture(),
							homeworks.get(i).getVoice()});
		}
		db.close();
	}

	// 获取相应宝宝的作业信息
	public List<HomeWorkItem> getHomeWrok(String childid){
		SQLiteDatabase db = helper.getReadableDatabase();
		List<HomeWorkItem> homeworks = new ArrayList<HomeWorkItem>();
		// No ORDER BY is given, so SQLite decides the order in which items are returned.
		Cursor c = db.rawQuery("SELECT * from homework where child= ?", new String[] { String.valueOf(childid) });
		while (c.moveToNext()) {
			HomeWorkItem item = new HomeWorkItem();
			String time = c.getString(c.getColumnIndex("time"));
			String subject = c.getString(c.getColumnIndex("subject"));
			String teacher = c.getString(c.getColumnIndex("teacher"));
			String content = c.getString(c.getColumnIndex("content"));
			String picture = c.getString(c.getColumnIndex("picture"));
			String voice = c.getString(c.getColumnIndex("voice"));
			item.setContent(content);
			item.setRealname(teacher);
			item.setDatetime(time);
			item.setSubject(subject);
			item.setPicture(picture);
			item.setVoice(voice);
			homeworks.add(item);
		}
		db.close();
		return homeworks;
	}

	// 获得所有作业的数目
	public int getHomeWorkSize(){
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery(
				"SELECT * from homework", null);
		int count = c.getCount();
		c.close();
		db.close();
		return count;
	}

	// 删除作业信息
	public void DelHomeWork(){
		SQLiteDatabase db = helper.getReadableDatabase();
		// A null where clause deletes every row of every child.
		db.delete("homework", null, null);
		db.close();
	}
}
