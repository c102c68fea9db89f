/*
 * Parses the detail of one psychological consultation. load copies scalar fields straight from the
 * top level of the object, without a "data" wrapper, and turns each element of the "reply" array
 * into a PsychConsultResultParticularsItem, kept in resultItems. The public item field is left
 * pointing at the last reply parsed. Everything else is plain getters and setters over the parsed
 * values.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * ClassName:PsychConsultResultParticularsBean <br>
 * 
 *         类名说明：心理援助结果详情的实体类
 */
public class PsychConsultResultParticularsBean {
	/** 类名 */
	private final static String TAG = "PsychConsultResultParticularsBean";
	/** 结果列表 */
	public List<PsychConsultResultParticularsItem> resultItems;
	/** 结果item */
	public PsychConsultResultParticularsItem item;

	private String type;

	/**
	 * Read as an int; -1 when the key is absent or not numeric.
	 */
	private int time;

	private String affect;

	private String react;

	private String effect;

	private String question;

	private String help;

	/**
	 * Defaults to -1 when missing, the same as time and replynum.
	 */
	private int status;

	/**
	 * Taken from its own "replynum" key, not counted from the reply array, so it need not match
	 * resultItems' size.
	 */
	private int replynum;

	private String datetime;

	/** code */
	private int mRetCode = -1;

	/**
	 * 
	 * 函数名说明：load心理咨询详情json
	 * 
	 */
	public void load(JSONObject obj) {
		try {
			if (obj != null) {
				// Scalars are assigned in order before the reply array. Missing string keys become
				// "" and missing int keys -1, so {"retCode":0,"status":1} gives type "", time -1,
				// status 1.
				mRetCode = obj.optInt("retCode", -1);
				type = obj.optString("type", "");
				time = obj.optInt("time", -1);
				affect = obj.optString("affect", "");
				react = obj.optString("react", "");
				effect = obj.optString("effect", "");
				question = obj.optString("question", "");
				help = obj.optString("help", "");
				status = obj.optInt("status", -1);
				replynum = obj.optInt("replynum", -1);
				datetime = obj.optString("datetime", "");
				JSONArray childArray = obj.optJSONArray("reply");
				// An absent or empty "reply" leaves resultItems as it was, null on a fresh bean,
				// while the scalars above are already overwritten.
				if (childArray != null && childArray.length() > 0) {
					resultItems = new ArrayList<PsychConsultResultParticularsItem>();
					for (int i = 0; i < childArray.length(); i++) {
						// A non-object element throws here. The loop stops, and earlier replies
						// remain in the list.
						JSONObject childObj = childArray.getJSONObject(i);
						// Reassigned each pass; after load it is the last reply parsed.
						item = new PsychConsultResultParticularsItem();
						item.load(childObj);
						resultItems.add(item);

					}
				}
			}
		} catch (Exception e) {
			// Fields assigned before the failure keep their new values.
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	public PsychConsultResultParticularsItem getItem() {
		return item;
	}

	public void setItem(PsychConsultResultParticularsItem item) {
		this.item = item;
	}

	public List<PsychConsultResultParticularsItem> getResultItems() {
		return resultItems;
	}

	public void setResultItems(
			List<PsychConsultResultParticularsItem> resultItems) {
		this.resultItems = resultItems;
	}

	/** 获取code */
	public int getmRetCode() {
		return mRetCode;
	}

	/** 设置code */
	public void setmRetCode(int mRetCode) {
		this.mRetCode = mRetCode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getAffect() {
		return affect;
	}

	public void setAffect(String affect) {
		this.affect = affect;
	}

	public String getReact() {
		return react;
	}

	public void setReact(String react) {
		this.react = react;
	}

	public String getEffect() {
		return effect;
	}

	public void setEffect(String effect) {
		this.effect = effect;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getHelp() {
		return help;
	}

	public void setHelp(String help) {
		this.help = help;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getReplynum() {
		return replynum;
	}

	public void setReplynum(int replynum) {
		this.replynum = replynum;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

}
