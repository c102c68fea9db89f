/*
 * Carries one chat message: sender and receiver ids, name, date, content, an ivhead string and the
 * isComMeg flag. Objects are built either from plain strings through a constructor or from a JSON
 * object through load, which fills only the sender, receiver, name, ivhead and date fields.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import org.json.JSONObject;

public class ChatMsgEntity {

	private static final String TAG = ChatMsgEntity.class.getSimpleName();

	private String inifId;

	private String sendid;
	private String receiveid;

	private String name;
	private String pushid;
	private String isnew;
	private String ivhead;
	private String date;
	private String content;
	/**
	 * Starts as true, which the no-argument constructor and load keep; the other constructors
	 * always overwrite it.
	 */
	private boolean isComMeg = true;

	public ChatMsgEntity() {
	}

	public ChatMsgEntity(String inifid,String sendId, String receiveid, String name, String date,
						 String text, String isComMeg) {
		super();
		this.inifId = inifid;
		this.sendid = sendId;
		this.receiveid =receiveid;
		this.name = name;
		this.date = date;
		this.content = text;

		// Only the exact string "1" sets true; null, "0" or any other text gives false, and
		// calling equals on the literal keeps a null argument from throwing.
		if ("1".equals(isComMeg)) {
			this.isComMeg = true;
		} else {
			this.isComMeg = false;
		}
	}

	/**
	 * Same as the constructor above, with ivhead also set.
	 */
	public ChatMsgEntity(String inifid,String sendId, String receiveid, String name, String date,
						 String text,String ivhead, String isComMeg) {
		super();
		this.inifId = inifid;
		this.sendid = sendId;
		this.receiveid =receiveid;
		this.name = name;
		this.date = date;
		this.content = text;
		this.ivhead = ivhead;

		if ("1".equals(isComMeg)) {
			this.isComMeg = true;
		} else {
			this.isComMeg = false;
		}
	}


	public String getIsnew() {
		return isnew;
	}

	public void setIsnew(String isnew) {
		this.isnew = isnew;
	}

	public String getIvhead() {
		return ivhead;
	}

	public void setIvhead(String ivhead) {
		this.ivhead = ivhead;
	}

	public String getSendid() {
		return sendid;
	}

	public void setSendid(String sendid) {
		this.sendid = sendid;
	}

	public String getReceiveid() {
		return receiveid;
	}

	public void setReceiveid(String receiverid) {
		this.receiveid = receiverid;
	}

	public String getInifId() {
		return inifId;
	}

	public void setInifId(String inifid) {
		this.inifId = inifid;
	}


	public boolean isComMeg() {
		return isComMeg;
	}

	/**
	 * Returns the same flag as isComMeg().
	 */
	public boolean getMsgType() {
		return isComMeg;
	}

	public String getPushid() {
		return pushid;
	}

	public void setPushid(String pushid) {
		this.pushid = pushid;
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String text) {
		this.content = text;
	}

	public void setComMeg(boolean isComMeg) {
		this.isComMeg = isComMeg;
	}

	public void load(JSONObject obj) {
		if (obj != null) {
			try {
				// optString without a fallback gives "" for a missing key; content, inifId,
				// pushid, isnew and isComMeg are not read and keep their earlier values.
				sendid = obj.optString("senderid");
				ivhead = obj.optString("senderface");
				name = obj.optString("sendernick");
				date = obj.optString("datetime");
				receiveid = obj.optString("receiverid");

			} catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}

		}
	}

}
