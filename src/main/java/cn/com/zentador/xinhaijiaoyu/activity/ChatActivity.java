/*
 * Shows the saved conversation between the logged-in user and one other party, and sends new
 * messages to that party. init reads both ids and both avatars, loads up to MSG_NUM saved messages
 * into mDataArrays and marks the other party's messages as read. mDataArrays then backs
 * ChatMsgAdapter. A send goes through the data manager. Its listener turns every outcome into one
 * mHandler message, so the result is handled on the main thread. Only retCode 0 reaches
 * handleDataForSuccessed, which writes the message to both databases and appends it to the shared
 * list.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.data.bean.ChatMsgEntity;
import cn.com.zentador.xinhaijiaoyu.db.dao.ContactsDB;
import cn.com.zentador.xinhaijiaoyu.db.dao.MessageDB;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一对一聊天：显示本地保存的与对方的聊天记录，发送消息（/SendMsg2），发送成功的消息存入
 * 聊天记录（msgex）和最近联系人（contacts，主页学习列表读取）。
 * 对方 id 取自调用方写入的 "receiverid"；"nick"、"ivhead" 参数为对方昵称和头像，显示在标题并记入最近联系人。
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "ChatActivity";
	/** 打开时读取的最近消息条数 */
	private static final int MSG_NUM = 50;
	/**
	 * Stored avatar values are joined straight onto this prefix with no separator added.
	 */
	private static final String IMAGE_HOST = "http://www.school-portal.example";

	private ListView listView;
	private EditText et_sendmessage;
	private Button btn_send;
	private TextView title_text;
	private RelativeLayout rl_back;
	private FinalBitmap fb;
	private MessageDB mMsgDB;
	private ContactsDB mContactsDB;
	/**
	 * Shared with the adapter, which reads its size and items from it. Change it only on the main
	 * thread, and follow each change with notifyDataSetChanged.
	 */
	private List<ChatMsgEntity> mDataArrays;
	private ChatMsgAdapter mAdapter;

	private String myId;// 自己的 id
	private String myIvhead;// 自己的头像
	private String receiverid;// 对方 id
	private String nick;// 对方昵称
	private String ivhead;// 对方头像

	/**
	 * what 1 带发送结果 retCode（arg1）和发送的内容（obj），2 为网络未连接，3 为发送失败
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every outcome ends the send started in sendMessage, so the loading dialog is closed
			// before the case is chosen.
			dismissUpLoadingDialog();
			switch (msg.what) {
			case 1:
				int retCode = msg.arg1;
				switch (retCode) {
				case 0:
					// obj is the text captured when the send began, not what the input box holds
					// now. Edits typed while waiting are not saved.
					handleDataForSuccessed((String) msg.obj);
					break;
				default:
					LogUtil.d(TAG, "retCode = " + retCode);
					showShortToast("发送失败");
					break;
				}
				break;
			case 2:
				showShortToast("网络链接失败");
				break;
			case 3:
				showShortToast("发送信息失败");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		init();
	}

	private void init() {
		fb = FinalBitmap.create(getApplicationContext());
		SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(getApplicationContext());
		// A missing key yields an empty string, and that empty id is then used for the database
		// query.
		myId = sp.getString("UserLoginActivityId", "");
		myIvhead = sp.getString("myIvhead", "");
		// 每个调用方打开本页前都把对方 id 写入 "receiverid"
		receiverid = sp.getString("receiverid", "");
		nick = getIntent().getStringExtra("nick");
		ivhead = getIntent().getStringExtra("ivhead");
		LogUtil.d(TAG, "myId = " + myId + " receiverid = " + receiverid);

		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(nick);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);

		mMsgDB = new MessageDB(getApplicationContext());
		mContactsDB = new ContactsDB(getApplicationContext());
		// The returned list becomes the adapter's backing list and is later appended to, so it has
		// to be modifiable.
		mDataArrays = mMsgDB.getMsg(myId, receiverid, MSG_NUM);
		// 对方发来的消息已读
		mMsgDB.clearNewCount(receiverid);

		mAdapter = new ChatMsgAdapter();
		listView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.btn_send:
			String content = et_sendmessage.getText().toString();
			// Trimming is used only for the emptiness check. The text is sent as typed, so " hi "
			// goes out with its spaces.
			if (content.trim().equals("")) {
				showShortToast("不能发送空消息");
			} else {
				sendMessage(content);
			}
			break;
		default:
			break;
		}
	}

	private void sendMessage(final String content) {
		// The listener paths for disconnect, success and failure each post exactly one handler
		// message, and that message closes this dialog. Start and progress post nothing.
		shownUpLoadingDialog("正在发送");
		getDataManager().sendMessage(receiverid, content, new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String json) {
				LogUtil.d(TAG, "sendMessage json = " + json);
				try {
					JSONObject object = new JSONObject(json);
					// A reply without retCode gives -1, which lands in the handler's default
					// branch and shows the send-failed toast.
					int retCode = object.optInt("retCode", -1);
					Message msg = mHandler.obtainMessage(1);
					msg.arg1 = retCode;
					msg.obj = content;
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(3);
				}
			}

			@Override
			public void onDownloadStart() {
			}

			@Override
			public void onDownloadProgress(int progress) {
			}

			@Override
			public void onDownloadFailed() {
				mHandler.sendEmptyMessage(3);
			}
		});
	}

	/**
	 * 发送成功：消息存入聊天记录；最近联系人中已有与对方的记录则更新为这条，否则新增一条
	 * （名字和头像记为对方的，主页列表据此打开聊天）
	 */
	private void handleDataForSuccessed(String content) {
		// Uses the device's local time. The adapter shows this same string as the message time.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		ChatMsgEntity entity = new ChatMsgEntity(null, myId, receiverid, nick, date, content,
				ivhead, "0");
		mMsgDB.saveMsg(entity);
		if (mContactsDB.getMsgExist(entity)) {
			mContactsDB.updateData(entity);
		} else {
			mContactsDB.saveMsg(entity);
		}

		// The entity is appended only after it is saved, so the on-screen list and the database
		// stay in step.
		mDataArrays.add(entity);
		mAdapter.notifyDataSetChanged();
		// The input is cleared only on success. On failure the text stays in the box so it can be
		// sent again.
		et_sendmessage.setText("");
	}

	/**
	 * 对方的消息在左，自己的在右；列表在布局中设为从底部排列并随新消息滚动
	 */
	private class ChatMsgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDataArrays.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataArrays.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two layouts: type 0 is a received message (left) and type 1 is the user's own
			// (right). ListView passes back a recycled view only for a row of the same type, so
			// inflating only when convertView is null is enough.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return mDataArrays.get(position).isComMeg() ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChatMsgEntity entity = mDataArrays.get(position);
			ViewHolder holder;
			if (convertView == null) {
				if (entity.isComMeg()) {
					convertView = View.inflate(ChatActivity.this,
							R.layout.chatting_item_msg_text_left, null);
				} else {
					convertView = View.inflate(ChatActivity.this,
							R.layout.chatting_item_msg_text_right, null);
				}
				holder = new ViewHolder();
				holder.iv_userhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_content.setText(entity.getContent());
			holder.tv_time.setText(entity.getDate());
			// 对方的消息用消息里存的发送人头像，自己的用登录时保存的头像；为空或 "0" 时显示默认头像
			String face = entity.isComMeg() ? entity.getIvhead() : myIvhead;
			// Null is checked first so the equals and isEmpty calls never run on null.
			if (face != null && !"0".equals(face) && !face.isEmpty()) {
				fb.display(holder.iv_userhead, IMAGE_HOST + face);
			}
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView iv_userhead;
		TextView tv_content;
		TextView tv_time;
	}
}
