/*
 * Stores and queries chat rows in the contacts table of Message.db. Most methods open their own
 * database from the shared MessageDBHelper and close it before returning, so no connection is held
 * between calls. A row belongs to a conversation when sendid and receiverid equal the two ids in
 * either order. Unread state lives in isNew, which the two-argument saveMsg and updateData write
 * and clearNewCount resets to 0.
 */
package cn.com.zentador.xinhaijiaoyu.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.zentador.xinhaijiaoyu.data.bean.ChatMsgEntity;
import cn.com.zentador.xinhaijiaoyu.db.MessageDBHelper;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsDB {
	private static final String TAG = "ContactsDB";
	MessageDBHelper helper;
	SQLiteDatabase db ;
	/**
	 * Row count from the last updateData call, which that method logs.
	 */
	private int update;
	public ContactsDB(Context context) {
		helper = new MessageDBHelper(context);
	}
	/**
	 * 保存消息入messageDB
	 * @param msgItem
	 */
	public void saveMsg(ChatMsgEntity msgItem) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// The boolean direction flag is written as 1 when isComMeg() is true and 0 otherwise;
		// getNewCount counts only rows holding 1.
		int isCome = 0;
		if (msgItem.isComMeg()) {
			isCome = 1;
		}
		// isNew is not in the column list, so it stays NULL and the row is never counted as unread
		// by getNewCount or getNewMsg.
		db.execSQL(
				"insert into contacts (sendid,receiverid,time,isComMeg,content,ivhead,name) values(?,?,?,?,?,?,?)",
				new Object[] { msgItem.getSendid(), msgItem.getReceiveid(),
						msgItem.getDate(), isCome,

						msgItem.getContent(), msgItem.getIvhead(),
						msgItem.getName() });
		db.close();
	}

	public void saveMsg(ChatMsgEntity msgItem, Boolean isNew) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int isCome = 0;
		if (msgItem.isComMeg()) {
			isCome = 1;
		}
		// A true isNew is bound as 1 and false as 0, while a null Boolean leaves the column NULL.
		db.execSQL(
				"insert into contacts (sendid,receiverid,time,isComMeg,content,name,ivhead,isNew) values(?,?,?,?,?,?,?,?)",
				new Object[] { msgItem.getSendid(), msgItem.getReceiveid(),
						msgItem.getDate(), isCome,
						msgItem.getContent(), msgItem.getName(),
						msgItem.getIvhead(), isNew });
		db.close();
	}
	
	public List<ChatMsgEntity> getMsg(String sendid, String receiverid, int num) {
		List<ChatMsgEntity> list = new ArrayList<ChatMsgEntity>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// The two OR branches pick up both directions, A to B and B to A. ORDER BY id DESC with
		// LIMIT keeps the newest num rows; in SQLite LIMIT 0 yields no rows and a negative LIMIT
		// yields all of them.
		String sql = "select * from contacts " + "where ((sendid = ?"
				+ ") and (receiverid = ?)) or ((sendid = ?"
				+ ") and (receiverid = ?)) "
				+ "ORDER BY id DESC LIMIT " + num;
		LogUtil.d(TAG, "sql"+sql);
		// String.valueOf turns a null id into the text "null" rather than SQL NULL.
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(sendid),
				String.valueOf(receiverid), String.valueOf(receiverid),
				String.valueOf(sendid) });
		while (c.moveToNext()) {
			String id = c.getString(c.getColumnIndex("id"));
			String senderid = c.getString(c.getColumnIndex("sendid"));
			String receiver = c.getString(c.getColumnIndex("receiverid"));
			String name = c.getString(c.getColumnIndex("name"));
			String content = c.getString(c.getColumnIndex("content"));
			String time = c.getString(c.getColumnIndex("time"));
			String isComMeg = c.getString(c.getColumnIndex("isComMeg"));
			String ivhead = c.getString(c.getColumnIndex("ivhead"));
			ChatMsgEntity msgItem = new ChatMsgEntity(id, senderid, receiver,
					name, time, content, ivhead, isComMeg);
			list.add(msgItem);
		}
		c.close();
		db.close();
		// Turns newest-first into oldest-first: with ids 1 to 10 and num 3 the query yields 10, 9,
		// 8 and the caller gets 8, 9, 10.
		Collections.reverse(list);
		return list;
	}
	
	public List<ChatMsgEntity> getMsgAll() {
		List<ChatMsgEntity> list = new ArrayList<ChatMsgEntity>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// time is a text column, so rows are sorted by string comparison; this follows real time
		// order only if every stored time has the same fixed-width format.
		String sql = "select * from contacts order by time desc";
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			String id = c.getString(c.getColumnIndex("id"));
			String senderid = c.getString(c.getColumnIndex("sendid"));
			String receiver = c.getString(c.getColumnIndex("receiverid"));
			String name = c.getString(c.getColumnIndex("name"));
			String content = c.getString(c.getColumnIndex("content"));
			String time = c.getString(c.getColumnIndex("time"));
			String isComMeg = c.getString(c.getColumnIndex("isComMeg"));
			String ivhead = c.getString(c.getColumnIndex("ivhead"));
			ChatMsgEntity msgItem = new ChatMsgEntity(id, senderid, receiver,
					name, time, content, ivhead, isComMeg);
			list.add(msgItem);
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * 判断联系人在自己的联系人表中是否已经存在
	 * 
	 * @param msgItem
	 * @return
	 */
	public Boolean getMsgExist(ChatMsgEntity msgItem) {
		boolean result = false;
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select * from contacts " + "where (sendid = ?"
				+ " and receiverid = ?"
				+ ") or (sendid = ?"
				+ " and receiverid = ?"
				+ ")";
		LogUtil.d(TAG, "sql" + sql);
		Cursor c = db.rawQuery(sql, new String[] {
				String.valueOf(msgItem.getSendid()),
				String.valueOf(msgItem.getReceiveid()),
				String.valueOf(msgItem.getReceiveid()),
				String.valueOf(msgItem.getSendid()) });
		// Any single matching row, in either direction, makes the result true.
		while (c.moveToNext()) {
			result = true;
		}
		db.close();
		return result;
	}

	/**
	 * 获取未读消息条数 通过sendid来查找
	 * 
	 * @param sendid
	 * @return
	 */
	public int getNewCount(String sendid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Counts unread rows from one sender that also hold isComMeg 1; getCount gives the number
		// without reading values.
		Cursor c = db.rawQuery(
				"SELECT isNew from contacts where isNew=1 and isComMeg = 1 and sendid = ?",
				new String[] { String.valueOf(sendid) });
		int count = c.getCount();
		c.close();
		db.close();
		return count;
	}

	/**
	 * 获取所有未读消息条数
	 * 
	 * @return
	 */
	public int getNewMsg() {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Unlike getNewCount, this counts unread rows from every sender and in both directions.
		Cursor c = db.rawQuery("SELECT isNew from contacts where isNew=1  ",
				null);
		int count = c.getCount();
		c.close();
		db.close();
		return count;
	}

	/**
	 * 清除消息提示
	 * 
	 * @param sendid
	 */
	public void clearNewCount(String sendid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Marks every row sent by that id as read, whatever its receiver; rows that the id
		// received keep their isNew.
		db.execSQL("update contacts set isNew=0 where  sendid = ?", new Object[] { sendid });
		db.close();
	}

	/**
	 * 更新消息
	 * 
	 * @param msgItem
	 */
	public void updateData(ChatMsgEntity msgItem) {
		int isCome = 0;
		if (msgItem.isComMeg()) {
			isCome = 1;
		}
		// 以下是使用update来实现的
		 SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("sendid", msgItem.getSendid());
		values.put("receiverid", msgItem.getReceiveid());
		values.put("time", msgItem.getDate());
		values.put("isComMeg", isCome);
		values.put("content", msgItem.getContent());
		values.put("name", msgItem.getName());
		values.put("ivhead", msgItem.getIvhead());
		values.put("isNew", msgItem.getIsnew());
		// Writes the same values into every row of the conversation in either direction, so a pair
		// with five stored rows ends with five rows alike except for id. When no row matches,
		// nothing is written and update is 0.
		update = db.update(
				"contacts",
				values,
				"(sendid = ? and receiverid = ?) or (sendid = ? and receiverid = ?) ",
				new String[] { msgItem.getSendid(), msgItem.getReceiveid(),
						msgItem.getReceiveid(), msgItem.getSendid() });
		LogUtil.d(TAG, "update = " + update);

	}
	
	/**
	 * Adds a new row exactly as the one-argument saveMsg does, leaving isNew NULL; no existing row
	 * is changed.
	 */
	public void mUpdate(ChatMsgEntity msgItem) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int isCome = 0;
		if (msgItem.isComMeg()) {
			isCome = 1;
		}
		db.execSQL(
				"insert into contacts (sendid,receiverid,time,isComMeg,content,ivhead,name) values(?,?,?,?,?,?,?)",
				new Object[] { msgItem.getSendid(), msgItem.getReceiveid(),
						msgItem.getDate(), isCome,

						msgItem.getContent(), msgItem.getIvhead(),
						msgItem.getName() });
		db.close();
	}
	public void close() {
		if (db != null) {
			db.close();
		}
	}
}
