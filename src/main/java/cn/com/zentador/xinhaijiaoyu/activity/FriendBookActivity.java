/*
 * Shows the signed-in user's friend list and lets the user open, delete or look up a friend.
 * onCreate builds the views and requests the address book. Each download callback fills the shared
 * addressBookBean or reports an error by posting a code to mHandler: 1 with retCode in arg1, 2 for
 * a lost network, 3 for a failed download, 10 with the delete result in arg1. The handler turns
 * each code into a toast, or on success fills the ListView. Tapping a row opens the friend's
 * details. Long-pressing a row deletes that friend after confirmation. The top icon asks for a
 * phone number or numeric ID and hands it to ShowUserInfo.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.adapter.AddressAdapter;
import cn.com.zentador.xinhaijiaoyu.data.bean.AddressBookBean;
import cn.com.zentador.xinhaijiaoyu.data.bean.AddressBookItem;
import cn.com.zentador.xinhaijiaoyu.db.dao.MessageDB;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendBookActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = "FriendBookActivity";
	
	/**
	 * Replaced by the bean's list on each successful load. The row listeners index into this
	 * field, so positions always follow the list the adapter currently shows, including after a
	 * row is removed.
	 */
	private List<AddressBookItem> list; 
	private AddressAdapter adapter;
	private ListView ls;
	
	private Map<String, String> map;
	
	private Intent intent, intent2, intentFriend;
	
	private ImageView iv_add_friend,top_image_view;
	/**
	 * Created in init and filled by the download callbacks before they post code 1.
	 * handleDataForSuccessed then reads it, so init must run before any request is made.
	 */
	private AddressBookBean addressBookBean;
	private boolean formserver = true;

	private RelativeLayout rl_top_image_view,rl_back;
	private TextView title_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_address);
		init();
		// Runs after init because the callbacks and the handler use addressBookBean and ls, which
		// init creates.
		loadData();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void loadData() {

		// mHandler dismisses this dialog as the first step for every message code, so any path
		// that posts a message closes it.
		shownUpLoadingDialog("正在加载");
		
		// The flag passed last is formserver, true so that the list is not answered from the JSON
		// cache and shows the friends added or deleted since the last load.
		getDataManager().getAddressBook(new IDownloadListener(){

			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, "ExpertCaseActivity onNetworkDisconnect");
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String json) {
				LogUtil.d(TAG, "ExpertCaseActivity json = " + json);
				try {
					JSONObject object = new JSONObject(json);
					if (object != null) {
						// A reply with no retCode gives -1. That takes the handler's default
						// branch and shows the timeout toast instead of the list.
						int retCode = object.optInt("retCode", -1);
						LogUtil.i(TAG, json);
						// The bean is filled before the message is sent, so the handler reads the
						// new data when it handles code 1.
						addressBookBean.load(object);
						Message msg = Message.obtain(mHandler, 1);
						msg.arg1 = retCode;
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onDownloadStart() {
				LogUtil.d(TAG, "UserLogin onDownloadStart");
			}

			@Override
			public void onDownloadProgress(int percent) {
				LogUtil.d(TAG, "UserLogin onDownloadProgress");
			}

			@Override
			public void onDownloadFailed() {
				// Both dialog kinds are closed here, and code 3 also closes the up-loading dialog
				// again in the handler.
				dismissLoadingDialog();
				dismissUpLoadingDialog();
				Message msg = mHandler.obtainMessage(3);
				mHandler.sendMessage(msg);
				LogUtil.d(TAG, "UserLogin onDownloadFailed");
			}
		}, formserver);
	
	}

	private void addFriend() {
		shownUpLoadingDialog("正在加载");
		getDataManager().getUserInfo(new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, "ExpertCaseActivity onNetworkDisconnect");
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String json) {
				LogUtil.d(TAG, "ExpertCaseActivity json = " + json);
				try {
					JSONObject object = new JSONObject(json);
					if (object != null) {
						int retCode = object.optInt("retCode", -1);
						LogUtil.i(TAG, json);
						addressBookBean.load(object);
						Message msg = Message.obtain(mHandler, 1);
						msg.arg1 = retCode;
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onDownloadStart() {
				LogUtil.d(TAG, "UserLogin onDownloadStart");
			}

			@Override
			public void onDownloadProgress(int percent) {
				LogUtil.d(TAG, "UserLogin onDownloadProgress");
			}

			@Override
			public void onDownloadFailed() {
				dismissLoadingDialog();
				dismissUpLoadingDialog();
				Message msg = mHandler.obtainMessage(3);
				mHandler.sendMessage(msg);
				LogUtil.d(TAG, "UserLogin onDownloadFailed");
			}
		});
	}

	private void init() {
		intent = getIntent();
		list = new ArrayList<AddressBookItem>();
		map = new HashMap<String,String>();
		top_image_view=(ImageView)findViewById(R.id.iv_add_friend);
		rl_back =(RelativeLayout)findViewById(R.id.rl_back);
		title_text=(TextView)findViewById(R.id.title_text);
		
		top_image_view.setVisibility(View.VISIBLE);
		top_image_view.setOnClickListener(this);
		addressBookBean=new AddressBookBean();
		
		rl_back=(RelativeLayout)findViewById(R.id.rl_back);
		title_text.setText("我的好友");
		rl_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FriendBookActivity.this.finish();
			}
		});
		top_image_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final EditText inputServer = new EditText(FriendBookActivity.this);  
		        // The first argument (no sign) and the second (decimal point allowed) limit typing
		        // to digits and '.'.
		        inputServer.setKeyListener(new DigitsKeyListener(false, true));  
		        inputServer.setFocusable(true);
		        AlertDialog.Builder builder = new AlertDialog.Builder(FriendBookActivity.this);  
		        builder.setTitle("Dialog").setIcon(android.R.drawable.ic_dialog_info).setMessage("请输入对方手机号或者数字ID").setView(inputServer)  
		                .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
		  
		                    public void onClick(DialogInterface dialog, int which) { 
		                        String strInputServer = inputServer.getText().toString().trim();  
		                        LogUtil.i(TAG,"strInputServer的参数是<"+strInputServer+">");
		                        
		                        // The text is trimmed first, so input made only of spaces counts
		                        // as empty and only shows the toast.
		                        if(!"".equals(strInputServer)){
		                        	// ShowUserInfo is started with no extras, so the typed number
		                        	// reaches it only through this shared-preferences key.
		                        	SharedPreferencesUtil.getInstance(getApplicationContext()).putString("strInputServer", strInputServer);
				                	intent = new Intent();
									intent.setClass(getApplicationContext(), ShowUserInfo.class);
									startActivity(intent);
									// This activity finishes, so it is not left on the back stack
									// under ShowUserInfo.
									FriendBookActivity.this.finish();
		                        }
		                        else
		                            MyToast.showL( getApplicationContext(),"数字ID不能为空!");
		                        //弹出点击事件，提交用户的输入  
		                    }  
		                }) 
		                .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
		                    @Override  
		                    public void onClick(DialogInterface dialog, int which) {  
		                    	dialog.cancel();  
		                    }
		                    
		                })  
		                .create().show();  
			}
		});
		ls = (ListView) findViewById(R.id.ls_address);
		ls.setDividerHeight(0);
		
	}
	
	@Override
	public void onClick(View v) {
	}

	/**
	 * A Handler built without a Looper attaches to the thread that creates the activity, which is
	 * the main thread, so the view and toast work in handleMessage runs there.
	 */
	private Handler mHandler = new Handler(){

		public void handleMessage(Message msg) {
		dismissUpLoadingDialog();
		switch (msg.what) {
		case 1:
			int retCode = msg.arg1;
			// Only retCode 0 counts as success. Every other value, including the -1 default, shows
			// the timeout toast.
			switch (retCode) {
			case 0:
				handleDataForSuccessed();
				break;
			default:
				showShortToast("已超时，请重新登录");
				break;
			}
			break;
		case 2:
			showShortToast("网络链接失败");
			break;
		case 3:
			showShortToast("登录失败");
			break;
		case 10://删除好友
			// arg1 holds the delete request's retCode. 0 means the friend was deleted.
			int subCode = msg.arg1;
			switch (subCode) {
			case 0:
				showShortToast("已删除好友");
				break;
			default:
				showShortToast("失败");
				break;
			}
			break;
		default:
			break;
		}
		}
		
	};

	/**
	 * 处理服务器返回的数据
	 */
	protected void handleDataForSuccessed(){
		// When the bean has no friend list, the old list and adapter stay in place and only a
		// toast is shown. The row listeners below are still installed.
		if(addressBookBean.getAddressBookBean()!=null){
			list = addressBookBean.getAddressBooks();
			adapter = new AddressAdapter(list,this);
			
			for(int i = 0;i<list.size();i++){
				// Each friend's nick is cached under their id. For example, id "12" with nick "Li"
				// stores "12" → "Li". A repeated id keeps the last nick seen.
				SharedPreferencesUtil.getInstance(getApplicationContext()).putString(list.get(i).getId(),list.get(i).getNick());
			}
			ls.setAdapter(adapter);
		}
		else{
			MyToast.showS(getApplicationContext(), "暂时没有好友，快去添加把");
		}
		// Called on every successful load, so each call replaces the previous row listeners.
		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent2 = new Intent();
				intent2.setClass(getApplicationContext(), FriendInfoActivity.class);
				intent2.putExtra("id",list.get(position).getId());
				String strNick;
				// The display name falls back in order: nick, then name, then "无名氏". A value that
				// is null or the literal string "null" is skipped.
				if(!"null".equals(list.get(position).getNick())&&list.get(position).getNick()!=null){
					strNick=list.get(position).getNick();
				}
				else if(!"null".equals(list.get(position).getName())&&list.get(position).getName()!=null){
					strNick=list.get(position).getName();
				}
				else
					strNick="无名氏";
				intent2.putExtra("nick", strNick);
				intent2.putExtra("sex",list.get(position).getSex());
				
				intent2.putExtra("ivhead", list.get(position).getFace());
				// The phone number is passed only when openmobile is "1". Otherwise the
				// hidden-phone text goes in its place.
				if("1".equals(list.get(position).getOpenmobile())){
					intent2.putExtra("mobile", list.get(position).getMobile());
				}else{
					intent2.putExtra("mobile", "用户已隐藏手机");
				}
				intent2.putExtra("pushid", list.get(position).getId());			
				
				//清除该好友的新消息计数，并隐藏列表项上的未读标记
				MessageDB db=new MessageDB(getApplicationContext());
				db.clearNewCount(list.get(position).getId());
				// The unread badge is hidden directly on the tapped row's view, so it disappears
				// without rebuilding the adapter.
				TextView tv=(TextView)view.findViewById(R.id.tv_unread_msg);
				tv.setVisibility(View.GONE);
				startActivity(intent2);
			} 
		});
		
		//长按事件，删除好友
		ls.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog.Builder  builder= new AlertDialog.Builder(FriendBookActivity.this);
				builder.setTitle("注意：");
				builder.setMessage("确定删除好友么？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The request is sent and the row is removed at once, before the server
						// answers. The outcome shows only as the code-10 toast.
						delfriend(list.get(position).getId());
						
						// Removal uses the position captured on the long press, and the adapter
						// shares this list, so notifyDataSetChanged redraws it without the row.
						list.remove(position);
						adapter.notifyDataSetChanged();
						
					}
					
					private void delfriend(String friendid) {
						getDataManager().getDelFriendData(friendid, "0", new IDownloadListener() {
							
							@Override
							public void onNetworkDisconnect() {
								//网络断开
								mHandler.sendEmptyMessage(2);
							}
							
							@Override
							public void onDownloadSuccessed(String str) {
								// A null body is treated like a failed download and reported as
								// code 3.
								if(str==null){
									//请求失败
									mHandler.sendEmptyMessage(3);
								}else{
							LogUtil.d(TAG, "delfriend str = " + str);
							try {
								JSONObject jobj = new JSONObject(str);
								if(jobj!=null){
									int retCode = jobj.optInt("retCode", -1);
					                    Message msg = mHandler.obtainMessage(10);
						                msg.arg1 = retCode;
						                mHandler.sendMessage(msg);  
									}
							} catch (JSONException e) {
									e.printStackTrace();
								}
								}
							}
							
							@Override
							public void onDownloadStart() {
								
							}
							
							@Override
							public void onDownloadProgress(int percent) {
								
							}
							
							@Override
							public void onDownloadFailed() {
								// This path only closes the dialog. No message is posted, so no
								// toast appears.
								dismissUpLoadingDialog();
								
							}
						});
					}
				});
				builder.setNegativeButton("取消", null);
				builder.show();
				// Returning true consumes the long press, so the row's click listener does not
				// also fire.
				return true;
			}
		});
	}

}
