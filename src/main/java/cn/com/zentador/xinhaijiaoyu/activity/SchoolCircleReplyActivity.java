package cn.com.zentador.xinhaijiaoyu.activity;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;

/**
 * Reply box for one school-circle post: the expert article's reply box sending the text for the
 * post id in the "id" extra; returns "isupdate" = true on success, so SchoolCircleActivity reloads
 * the feed.
 */
public class SchoolCircleReplyActivity extends ExpertCaseReplyActivity {

	/**
	 * Only these toast texts and the send call differ from the expert article's reply box.
	 */
	public SchoolCircleReplyActivity() {
		mSentText = "发送信息成功";
		mRefusedText = "回复失败";
		mFailedText = "发送信息失败";
	}

	@Override
	protected void send(String id, String content, IDownloadListener listener) {
		getDataManager().SchoolChatReply(id, content, listener);
	}
}
