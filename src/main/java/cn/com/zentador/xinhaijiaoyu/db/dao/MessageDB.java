/*
 * Keeps the same kind of chat rows as ContactsDB, but in the msgex table of the same Message.db
 * file. Each method opens its own database from MessageDBHelper and closes it before returning.
 * Conversations match in both directions, and unread state lives in isNew, which the two-argument
 * saveMsg sets and clearNewCount resets to 0.
 */
package cn.com.zentador.xinhaijiaoyu.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.zentador.xinhaijiaoyu.data.bean.ChatMsgEntity;
import cn.com.zentador.xinhaijiaoyu.db.MessageDBHelper;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageDB {
	/**
	 * Equals the file name MessageDBHelper passes to SQLiteOpenHelper; changing one without the
	 * other would point them at different files.
	 */
	public static final String MSG_DBNAME = "Message.db";
	private static final String TAG = "MessageDB";
	MessageDBHelper helper;
	SQLiteDatabase db ;
	public MessageDB(Context context) {
		helper = new MessageDBHelper(context);
	}
	public void saveMsg(ChatMsgEntity msgItem) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int isCome = 0;
		if (msgItem.isComMeg()) {
			isCome = 1;
		}
		// isNew is left out, so it stays NULL here and the row is never counted as unread.
		db.execSQL(
				"insert into msgex (sendid,receiverid,time,isComMeg,content,ivhead,name) values(?,?,?,?,?,?,?)",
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
		// A true isNew is bound as 1 and false as 0.
		db.execSQL(
				"insert into msgex (sendid,receiverid,time,isComMeg,content,name,ivhead,isNew) values(?,?,?,?,?,?,?,?)",
				new Object[] { msgItem.getSendid(), msgItem.getReceiveid(),
						msgItem.getDate(), isCome,
						msgItem.getContent(), msgItem.getName(),
						msgItem.getIvhead(), isNew });
		db.close();
	}
	public List<ChatMsgEntity> getMsg(String sendid, String receiverid, int num) {
		List<ChatMsgEntity> list = new ArrayList<ChatMsgEntity>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// The OR branches cover both directions, and ORDER BY id DESC LIMIT num keeps only the
		// newest num rows.
		String sql = "select * from msgex " + "where ((sendid = ?"
				+ ") and (receiverid = ?)) or ((sendid = ?"
				+ ") and (receiverid = ?)) "
				+ "ORDER BY id DESC LIMIT " + num;
		LogUtil.d(TAG, "sql"+sql);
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
		// Turns newest-first into oldest-first: ids 4 to 9 with num 2 come back from the query as
		// 9, 8 and are returned as 8, 9.
		Collections.reverse(list);
		return list;
	}

	public int getNewCount(String sendid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Only rows that are unread and hold isComMeg 1 from this sender are counted.
		Cursor c = db.rawQuery(
				"select isNew from msgex where isNew=1 and isComMeg = 1 and sendid = ?",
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
		// Counts unread rows across all senders and both directions.
		Cursor c = db.rawQuery("select isNew from msgex where isNew=1  ",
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
		// Resets isNew to 0 on every row this id sent, to any receiver.
		db.execSQL("update msgex set isNew=0 where  sendid = ?", new Object[] { sendid });
		db.close();
	}

	public void close() {
		if (db != null) {
			db.close();
		}
	}
}
