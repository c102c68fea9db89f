/*
 * Drives the student sign-up screen: the user searches for a school, picks a department of that
 * school, requests an SMS verification code and submits the form. Each server call goes through
 * getDataManager() with an IDownloadListener, and the listener posts a Message to mHandler whose
 * what selects the step (1 registration, 2 network lost, 10 code, 11 school list, 12 department
 * list) and whose arg1 carries the server retCode. The school and department lookups both write
 * the shared schoolList field, and the department step needs schoolId, which is only set once a
 * school suggestion has been clicked. Registration is sent only when the department id YuanXiId is
 * set, which happens by choosing from the popup or by typing an exact department name.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.data.bean.SchoolItem;
import cn.com.zentador.xinhaijiaoyu.data.bean.SchoolList;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MD5EncodeUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;
import cn.com.zentador.xinhaijiaoyu.util.ProgressDlgUtil;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterActivity extends BaseActivity{

	protected static final String TAG = "UserRegisterActivity";

	private EditText register_tel;
	private EditText register_pwd;
	private EditText register_pwd_2;
	private EditText et_yuan_xi;
	private EditText class_number;
	private EditText et_name;
	private TextView text_yanzhengma;
	private Button register_btn;
	private Button return_btn;
	private RelativeLayout rl_register_name;
	private String schoolName;
	private String tel;
	private String pwd;
	private String pwd2;
	private String yuanxi;
	private String number;
	private String name;
	/**
	 * Set only when a school suggestion is clicked, and sent to GetDeptListBySchoolId each time
	 * the department field gains focus or becomes empty.
	 */
	private String schoolId;
	/**
	 * Replaced by both the school search and the department lookup, so it holds whichever list
	 * arrived last; handlers 11 and 12 read it right after their own response.
	 */
	private SchoolList schoolList;
	private List<SchoolItem> schoolItems;
	/**
	 * Trimmed school names in the same order as schoolItems, rebuilt for each successful search.
	 */
	private String[] school = null;
	private AutoCompleteTextView register_school;
	/**
	 * Department id; cleared on every edit of the department field and required non-null by
	 * register().
	 */
	private String YuanXiId;
	
	/**
	 * Filled from the "code" field of the send-code response, then overwritten in register() with
	 * whatever is in et_code.
	 */
	private  String code; //手机验证码
	private EditText et_code;
	private ImageView image_qingchu;
	
	/**
	 * Row holder for NumbersAdapter, stored as the row view's tag so that recycled rows skip the
	 * findViewById lookup.
	 */
	public class ViewHolder {
		public TextView tvNumber;
		public ImageButton ibDelete;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_register);
		
		FindViewById();
	}
	
	/**
	 * Binds every view used later and must run before MyOnclick(), because the listeners
	 * dereference these fields.
	 */
	private void FindViewById() {
		RelativeLayout rl_back=(RelativeLayout)findViewById(R.id.rl_back);
		TextView title_text=(TextView)findViewById(R.id.title_text);
		title_text.setText("注册");
		rl_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		register_tel=(EditText)findViewById(R.id.register_tel);
		et_code=(EditText)findViewById(R.id.et_code);
		register_pwd=(EditText)findViewById(R.id.register_pwd);
		register_pwd_2=(EditText)findViewById(R.id.register_pwd_2);
		et_yuan_xi=(EditText)findViewById(R.id.et_yuan_xi);
		class_number=(EditText)findViewById(R.id.class_number);
		et_name=(EditText)findViewById(R.id.et_name);
		text_yanzhengma=(TextView)findViewById(R.id.text_yanzhengma);
		image_qingchu=(ImageView)findViewById(R.id.image_qingchu);
		register_btn=(Button)findViewById(R.id.register_btn);
		return_btn=(Button)findViewById(R.id.return_btn);
		rl_register_name=(RelativeLayout)findViewById(R.id.rl_register_name);
		register_school=(AutoCompleteTextView)findViewById(R.id.register_school);
		// AutoCompleteTextView treats a threshold of zero or less as 1, so suggestions appear from
		// the first character.
		register_school.setThreshold(0);//设置输入阈值为0
		
		MyOnclick();
		
	}

	/**
	 * Wires all user input: submit and back buttons, the send-code link, the clear icon, and the
	 * two text fields whose edits trigger network lookups.
	 */
	private void MyOnclick() {
		
		register_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				register();
			}
		});
		
		return_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		text_yanzhengma.setOnClickListener(new View.OnClickListener() {//发送验证码功能
			
			@Override
			public void onClick(View v) {
				// Kept in the tel field as well, but register() reads it again from the input
				// before submitting.
				tel=register_tel.getText().toString().trim();
				if (tel.isEmpty()) {
					MyToast.showS(getApplicationContext(), "手机号码为空");
				}else {
					MobileValidateCode(tel);//发送手机验证码功能
				}
			}
		});
		
		image_qingchu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				register_school.setText(null);
			}
		});

		//监听输入框中的输入情况
		TextWatcher watcher = new TextWatcher() {
			// Runs on every change, including the setText(null) from the clear icon and the text
			// filled in when a suggestion is chosen, so each one sends a new school search.
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String word = register_school.getText().toString().trim();
				LogUtil.d(TAG, "=onTextChanged="+register_school.getText().toString());
				GetSchoolListByWord(word);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				LogUtil.d(TAG,"afterTextChanged==="+register_school.getText().toString());
			}
		};
		register_school.addTextChangedListener(watcher);
		
		Boolean.valueOf(true);
	//监听输入框获取焦点
		 et_yuan_xi.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View arg0, boolean arg1) {
					// arg1 is true when the field gains focus; the lookup then runs with the
					// current schoolId, even if no school has been picked yet.
					if (arg1) {
						
						GetDeptListBySchoolId(schoolId);
						LogUtil.d(TAG,"=========获取焦点 true 联网");
					}
				
				}
			});

		 TextWatcher watcherYuanXi = new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Any edit invalidates the chosen department, so register() rejects the form
					// until a department is picked again or typed exactly.
					YuanXiId = null;
					String word = et_yuan_xi.getText().toString();
					// The list is fetched again only when the field has been emptied, not on every
					// keystroke.
					if (word.equals("") || word.isEmpty()) {
						LogUtil.d(TAG,"==========输入框为空了  联网");
						GetDeptListBySchoolId(schoolId);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable arg0) {
				}
			};
			et_yuan_xi.addTextChangedListener(watcherYuanXi);

	}
	//根据输入的文字获取学校列表
	protected void GetSchoolListByWord(String word) {
	
		// A successful response is parsed into schoolList and reported as message 11; disconnect
		// posts 2, and failure posts 11 with arg1 1, which the handler shows as an error.
		getDataManager().GetSchoolListByWord(word, new IDownloadListener() {

					@Override
					public void onNetworkDisconnect() {
						LogUtil.d(TAG, "UserLogin onNetworkDisconnect");
						ProgressDlgUtil.stopProgressDlg();
						mHandler.sendEmptyMessage(2);
					}

					@Override
					public void onDownloadSuccessed(String str) {
						LogUtil.d(TAG, "UserLogin json = " + str);
						try {
							JSONObject json = new JSONObject(str);

							if (json != null) {
								// A missing retCode becomes -1, which falls into the handler's
								// default failure branch.
								int retCode = json.optInt("retCode", -1);

								schoolList = new SchoolList();
								schoolList.load(json);
								Message msg = mHandler.obtainMessage(11);
								msg.arg1 = retCode;
								mHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.sendMessage(mHandler.obtainMessage(11, 1, 0));
						}
					}

					@Override
					public void onDownloadStart() {
						LogUtil.d(TAG, "UserLogin onDownloadStart");
					}

					@Override
					public void onDownloadProgress(int progress) {
						LogUtil.d(TAG, "UserLogin onDownloadProgress");
					}

					@Override
					public void onDownloadFailed() {
						dismissLoadingDialog();
						Message msg = mHandler.obtainMessage(11);
						msg.arg1 = 1;
						mHandler.sendMessage(msg);
						LogUtil.d(TAG, "UserLogin onDownloadFailed");
					}
				});
	}
		//根据schoolId查询学校的院系name信息
		protected void GetDeptListBySchoolId(String SchoolId) {
			// Same flow as the school search, but success posts message 12, which opens the
			// department popup.
			getDataManager().GetDeptListBySchoolId(SchoolId, new IDownloadListener() {
	
						@Override
						public void onNetworkDisconnect() {
							LogUtil.d(TAG, "UserLogin onNetworkDisconnect");
							ProgressDlgUtil.stopProgressDlg();
							mHandler.sendEmptyMessage(2);
						}
	
						@Override
						public void onDownloadSuccessed(String str) {
							LogUtil.d(TAG, "UserLogin json = " + str);
							try {
								JSONObject json = new JSONObject(str);
	
								if (json != null) {
									int retCode = json.optInt("retCode", -1);
									
									schoolList = new SchoolList();
									schoolList.load(json);
									Message msg = mHandler.obtainMessage(12);
									msg.arg1 = retCode;
									
									mHandler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								mHandler.sendMessage(mHandler.obtainMessage(11, 1, 0));
							}
						}
	
						@Override
						public void onDownloadStart() {
							LogUtil.d(TAG, "UserLogin onDownloadStart");
						}
	
						@Override
						public void onDownloadProgress(int progress) {
							LogUtil.d(TAG, "UserLogin onDownloadProgress");
						}
	
						@Override
						public void onDownloadFailed() {
							dismissLoadingDialog();
							Message msg = mHandler.obtainMessage(11);
							msg.arg1 = 1;
							mHandler.sendMessage(msg);
							LogUtil.d(TAG, "UserLogin onDownloadFailed");
						}
					});
	}
		//联网获取schooName的信息结束
	protected void register() {
		// Reads every field fresh, then checks them in order and shows a toast for only the first
		// problem; for example, an empty school name stops the checks before the phone number is
		// looked at.
		schoolName = register_school.getText().toString().trim();
		tel = register_tel.getText().toString().trim();
		code = et_code.getText().toString().trim();
		pwd = register_pwd.getText().toString().trim();
		pwd2 = register_pwd_2.getText().toString().trim();
		yuanxi = et_yuan_xi.getText().toString().trim();
		number = class_number.getText().toString().trim();
		name = et_name.getText().toString().trim();
		
		if (schoolName.isEmpty()) {
			MyToast.showS(getApplicationContext(), "学校为空");
		}else if (tel.isEmpty()) {
			MyToast.showS(getApplicationContext(), "手机号码为空");
		}else if (code.isEmpty()) {
			MyToast.showS(getApplicationContext(), "验证码为空");
		}else if (pwd.isEmpty()) {
			MyToast.showS(getApplicationContext(), "密码为空");
		}else if (!pwd.equals(pwd2)) {
			MyToast.showS(getApplicationContext(), "两次密码不一致");
		}else if(name.isEmpty()){
			MyToast.showS(getApplicationContext(), "姓名为空");
		}else if (yuanxi.isEmpty() || YuanXiId == null) {
			MyToast.showS(getApplicationContext(), "院系为空");
		}else if (number.isEmpty()) {
			MyToast.showS(getApplicationContext(), "学号为空");
		}else{
		//对密码做MD5
		pwd = MD5EncodeUtil.getMD5(pwd);
		
		//保存手机号和密码
		SharedPreferencesUtil.getInstance(getApplicationContext()).putString("UserRegisterActivityRegister_tel", register_tel.getText().toString().trim());
		SharedPreferencesUtil.getInstance(getApplicationContext()).putString("UserRegisterActivityRegister_pwd", register_pwd.getText().toString().trim());
		
		// Sends tel, code, name, the MD5-hashed pwd, YuanXiId and number, all taken from the
		// fields just set above.
		UserRegister();//注册功能
		}
	}

	//发送验证码功能
	protected void MobileValidateCode(String strPhone) {
		// Shows a notice right away; the result arrives as message 10, where retCode 0 fills the
		// code box.
		MyToast.showL(this, "正在发送验证码,可以先填写其他选项");
		getDataManager().SendMobileValidateCode(strPhone, new IDownloadListener() {

					@Override
					public void onNetworkDisconnect() {
						LogUtil.d(TAG, "UserLogin onNetworkDisconnect");
						ProgressDlgUtil.stopProgressDlg();
						mHandler.sendEmptyMessage(2);
					}

					@Override
					public void onDownloadSuccessed(String str) {
						LogUtil.d(TAG, "UserLogin json = " + str);
						try {
							JSONObject json = new JSONObject(str);

							if (json != null) {
								int retCode = json.optInt("retCode", -1);
								code = json.optString("code");
								Message msg = mHandler.obtainMessage(10);
								msg.arg1 = retCode;
								mHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A response that cannot be parsed is reported as retCode -1, which
							// reaches the default branch with a generic failure toast.
							mHandler.sendMessage(mHandler.obtainMessage(10, -1, 0));
						}
					}

					@Override
					public void onDownloadStart() {
						LogUtil.d(TAG, "UserLogin onDownloadStart");
					}

					@Override
					public void onDownloadProgress(int progress) {
						LogUtil.d(TAG, "UserLogin onDownloadProgress");
					}

					@Override
					public void onDownloadFailed() {
						dismissLoadingDialog();
						Message msg = mHandler.obtainMessage(10);
						msg.arg1 = -1;
						mHandler.sendMessage(msg);
						LogUtil.d(TAG, "UserLogin onDownloadFailed");
					}
				});
	}
	//注册页面的(带有返回值)的handler
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Runs on the main thread, so network callbacks post here instead of touching views
		// themselves; data and retCode are only scratch copies of the current message.
		private String data;
		private int retCode;
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the upload dialog, whichever request produced it.
			dismissUpLoadingDialog();
			switch (msg.what) {

			// Registration result: 0 finishes the screen, 1 means the phone check failed, and any
			// other value, including the -1 from failures, shows the generic toast.
			case 1:
				retCode = msg.arg1;
				data = (String) msg.obj;

				switch (retCode) {
				case 0:
					handleDataForSuccessed();
					break;
				case 1:
					showShortToast("手机验证未通过");
					break;
				default:
					showShortToast("其他原因,注册失败,请确认收到验证短信");
					break;
				}
				break;
				
			case 2:
				MyToast.showS(getApplicationContext(),"网络连接失败");
				break;
				
			case 10:
				retCode = msg.arg1;
				data = (String) msg.obj;

				switch (retCode) {
				case 0:
					 MyToast.showS(getApplicationContext(), "已获得验证码");
					 // Puts the code returned by the server straight into the input, so the user
					 // does not have to type it.
					 et_code.setText(String.valueOf(code));
					break;
				case 1:
					showShortToast("手机号码已被注册");
					break;
				case 2:
					showShortToast("短信网关出错，向手机发送失败");
					break;
				case 3:
					showShortToast("1分钟内已经发送过了");
					break;
				default:
					showShortToast("其他原因,注册失败,请核对好所有信息");
					break;
				}
				break;	
			// Only retCode 0 builds the suggestion list; any other value, including the 1 used for
			// failures, shows an error.
			case 11://获取学校列表
				retCode = msg.arg1;
				data = (String) msg.obj;

				switch (retCode) {
				case 0:
					handleDataForSuccessed2();
					break;
				default:
					MyToast.showS(getApplicationContext(), "获取学校信息失败");
					break;
				}
				break;
				
			case 12://获取院系信息
				retCode = msg.arg1;
				data = (String) msg.obj;
				switch (retCode) {
				case 0:
					showYuanXiDialog();//弹出院系相关信息
					break;
				default:
					MyToast.showS(getApplicationContext(), "获取学校信息失败");
					break;
				}
				break;
				
			default:
				break;
			}
		}

			// Closes the activity after the success toast, which returns to the previous screen.
			private void handleDataForSuccessed() {
				MyToast.showS(getApplicationContext(),"注册成功,请牢记密码");
				
				finish();
				
			}

	};

	//根据输入框的信息查询到对应的学校列表，显示auto list
	protected void handleDataForSuccessed2() {
		 
		// Builds the autocomplete suggestions from schoolList; an empty or null result leaves the
		// previous adapter in place.
		schoolItems = schoolList.getSchoolItems();
		if(schoolItems != null && schoolItems.size()>0){
			school = new String[schoolItems.size()];
			
			for (int i = 0; i < schoolItems.size(); i++) {
				school[i] = schoolItems.get(i).getName().trim();
			}
			// Each successful search replaces the adapter, so filtering always runs over the
			// latest server results.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, school);
			register_school.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			final List<SchoolItem> items = schoolItems;
			final List<String> names = Arrays.asList(school);
			
			register_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Filtering changes positions, so the clicked text is mapped back to the full
					// list; for example, with names ["A","B"] and only "B" shown, position 0 gives
					// "B", indexOf returns 1, and items[1]'s id is used. Duplicate names resolve
					// to the first match.
					schoolId = items.get(names.indexOf(arg0.getItemAtPosition(position))).getId();
				}
			});
		}else{
			return;
		}
	
	}

	private PopupWindow popup;
	private NumbersAdapter mAdapter;
	
	/**
	 * Either accepts an exact typed department name without a popup, or shows a dropdown of
	 * schoolItems below the department field.
	 */
	private void showYuanXiDialog() {
		String word = et_yuan_xi.getText().toString().trim();
		
		
		ListView lv = new ListView(this);
		lv.setBackgroundResource(R.drawable.listview_background);
		mAdapter = new NumbersAdapter();
		lv.setVerticalScrollBarEnabled(false);
		lv.setDivider(null);//去掉listview每一项的分割线
		lv.setDividerHeight(0);
		// schoolItems is pointed at the department list here, which is what NumbersAdapter and the
		// row click read.
		if (schoolList != null & schoolList.getSchoolItems() != null) {

			schoolItems = schoolList.getSchoolItems();
			// The click copies the name into the field, which also clears YuanXiId through the
			// text watcher, and only then sets the id, so the order keeps the selection.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					String name = schoolItems.get(position).getName();
					et_yuan_xi.setText(name);
					YuanXiId =  schoolItems.get(position).getId();
					popup.dismiss();
				}
			});
			lv.setAdapter(mAdapter);

			// If the typed text matches a department name exactly, its id is taken and the method
			// returns before any popup is built.
			for (int i = 0; i < schoolItems.size(); i++) {
				if (word.equals(schoolItems.get(i).getName())) {
					YuanXiId = schoolItems.get(i).getId();
					return;
				}
			}
			// The popup is as wide as the department field and as tall as the dimen200dp resource.
			popup = new PopupWindow(lv,
					et_yuan_xi.getWidth(), (int) getResources().getDimension(
							R.dimen.dimen200dp));

			popup.setOutsideTouchable(true);
			// With a background set, setOutsideTouchable lets a touch outside the popup close it.
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.setFocusable(true);
		}else{
			MyToast.showS(getApplicationContext(), "没有院系信息");
			return;
		}
		// 设置位置
		popup.showAsDropDown(et_yuan_xi, 0, 0);
	}



	
	/**
	 * Reads the schoolItems field on every call, so it shows whatever list showYuanXiDialog last
	 * assigned.
	 */
	class NumbersAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return schoolItems.size();
		}

		@Override
		public Object getItem(int item) {
			return schoolItems.get(item);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			// Inflates a row only when none is recycled; recycled rows reuse the holder stored in
			// their tag.
			if (convertView == null) {
				convertView = View.inflate(UserRegisterActivity.this,
						R.layout.listview_school_item, null);
				mHolder = new ViewHolder();
				mHolder.tvNumber = (TextView) convertView
						.findViewById(R.id.tv_listview_item_number);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			mHolder.tvNumber.setText(schoolItems.get(position).getName());
			return convertView;
		}

	}


	// 注册功能
	private void UserRegister() {
		// The loading dialog stays up until a callback closes it or the handler's first message
		// does.
		shownUpLoadingDialog("正在注册,请稍后");
		
		getDataManager().SetUniversityStudentRegist(tel,code,name,pwd,YuanXiId,number,
				new IDownloadListener() {

					@Override
					public void onNetworkDisconnect() {
						dismissUpLoadingDialog();
						mHandler.sendEmptyMessage(2);
								
					}

					@Override
					public void onDownloadSuccessed(String str) {

						try {
							JSONObject json = new JSONObject(str);

							if (json != null) {
								// A missing retCode is treated as -1, which gives the handler's
								// generic failure message.
								int retCode = json.optInt("retCode", -1);

								LogUtil.d(TAG, "" + str);
								Message msg = mHandler.obtainMessage(1);
								msg.arg1 = retCode;
								mHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Parse errors use -1 so they reach the same generic failure toast as
							// network failure.
							mHandler.sendMessage(mHandler.obtainMessage(1, -1, 0));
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
						dismissUpLoadingDialog();
						Message msg = mHandler.obtainMessage(1);
						msg.arg1 = -1;
						mHandler.sendMessage(msg);
						LogUtil.d(TAG, "UserLogin onDownloadFailed");
					}
				});
	
	}

}
