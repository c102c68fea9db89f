/*
 * Registers a class: the user enters a phone number, asks for an SMS code, fills in password,
 * student count, class name, grade and their name, and the form is checked and sent to the server
 * through the data manager. Each network callback posts a Message to mHandler (what 10 for the
 * code request, 1 for registration, 2 for a lost connection), and the handler closes the dialogs
 * and shows the outcome as a toast. The click, focus and selection listeners, register() and
 * UserRegister() share state through the string fields. A grade must be picked before registration
 * can pass its checks, because grade2 stays null until then.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.ui.CustomSinnper;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MD5EncodeUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;
import cn.com.zentador.xinhaijiaoyu.util.ProgressDlgUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterClassroomActivity extends BaseActivity {
    protected static final String TAG = "RegisterClassroomActivity";
    private EditText child_id;
    private String studentCount;
    private EditText class_name;
    /**
     * Filled by register() from the inputs and then read by UserRegister(); code holds the code
     * value from the SMS response, and grade2 holds the numeric grade chosen in the grade
     * selector.
     */
    private String classname, grade, grade2, name, tel, code, return_code, pwd;
    private RelativeLayout rl_register_name;
    private ArrayAdapter<String> adapterGrade;
    /**
     * The order shown here matches the numbers 1 to 12 that the selection listener assigns to
     * these names, so entries added or reordered here must also be handled there.
     */
    private String[] grades = {"小学一年级", "小学二年级", "小学三年级", "小学四年级", "小学五年级", "小学六年级", "初中一年级", "初中二年级",
            "初中三年级", "高中一年级", "高中二年级", "高中三年级"};
    private EditText register_pwd;
    private EditText register_tel;
    private Button register_btn;
    private EditText et_name;
    private EditText et_code;
    private TextView text_yanzhengma;
    private Button return_btn;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        private int retCode;
        private String data;

        @Override
        public void handleMessage(Message msg) {
            dismissLoadingDialog();
            dismissUpLoadingDialog( );
            // msg.what tells which request answered: 1 is registration, 10 is the verification
            // code request, and 2 is a lost connection from either request.
            switch (msg.what) {
                case 1:
                    retCode = msg.arg1;
                    data = (String) msg.obj;
                    // arg1 carries the server's retCode, or -1 when the reply could not be parsed
                    // or the request failed; -1 lands in the default branch.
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
                case 10:
                    retCode = msg.arg1;
                    data = (String) msg.obj;

                    switch (retCode) {
                        case 0:
                            MyToast.showS(getApplicationContext(), "已获得验证码"); // 手机验证成功
                            // The code field is filled with the value the SMS response stored in
                            // code, which is set before message 10 is sent.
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
                // Sent by onNetworkDisconnect in both MobileValidateCode and UserRegister.
                case 2:
                    MyToast.showS(getApplicationContext(), "网络连接失败");
            }
        }

        private void handleDataForSuccessed() {// 注册成功的处理
            MyToast.showS(getApplicationContext(), "注册成功");
        }
    };
    /**
     * 年级选择器
     */
    private CustomSinnper select_class;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_classroom);
        // Must run before the adapter is set, because select_class is assigned inside it.
        FindViewById();
        adapterGrade = new ArrayAdapter<>(RegisterClassroomActivity.this,
                android.R.layout.select_dialog_item, grades);
        select_class.setAdapter(adapterGrade);
    }

    private void FindViewById() {
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("注册班级");
        rl_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        register_tel = (EditText) findViewById(R.id.register_tel);
        et_code = (EditText) findViewById(R.id.et_code);
        register_pwd = (EditText) findViewById(R.id.register_pwd);
        child_id = (EditText) findViewById(R.id.child_id);
        class_name = (EditText) findViewById(R.id.class_name);
        et_name = (EditText) findViewById(R.id.et_name);
        text_yanzhengma = (TextView) findViewById(R.id.text_yanzhengma);
        register_btn = (Button) findViewById(R.id.register_btn);
        return_btn = (Button) findViewById(R.id.return_btn);
        select_class = (CustomSinnper) findViewById(R.id.select_class);
        rl_register_name = (RelativeLayout) findViewById(R.id.rl_register_name);
        // Listeners are attached only after every view has been found, since they reference those
        // fields.
        MyOnclick();

    }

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
        // Gaining or losing focus in the code field switches the background of rl_register_name
        // between its highlighted and plain box.
        et_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    rl_register_name
                            .setBackgroundResource(R.drawable.input_box_click);
                } else {
                    rl_register_name
                            .setBackgroundResource(R.drawable.input_box);
                }
            }
        });
        text_yanzhengma.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read again here, so the code request uses whatever number is typed at the moment
                // of the click.
                tel = register_tel.getText().toString().trim();
                if (tel.isEmpty()) {
                    MyToast.showS(getApplicationContext(), "手机号码为空");
                } else {
                    MobileValidateCode(tel);
                }
            }
        });
        select_class.setOnItemSeletedListener(new CustomSinnper.OnItemSeletedListener() {
            @Override
            public void onItemSeleted(AdapterView<?> parent, View view,
                                      int position, long id) {
                // The selected item is turned into a string by concatenation and mapped to its
                // grade number, for example 初中一年级 becomes "7" and 高中三年级 becomes "12"; a name that
                // matches nothing leaves grade2 as it was.
                grade = parent.getItemAtPosition(position) + "";
                // 年级名称转换为年级编号
                if (grade.equals("小学一年级")) {
                    grade2 = "1";
                } else if (grade.equals("小学二年级")) {
                    grade2 = "2";
                } else if (grade.equals("小学三年级")) {
                    grade2 = "3";
                } else if (grade.equals("小学四年级")) {
                    grade2 = "4";
                } else if (grade.equals("小学五年级")) {
                    grade2 = "5";
                } else if (grade.equals("小学六年级")) {
                    grade2 = "6";
                } else if (grade.equals("初中一年级")) {
                    grade2 = "7";
                } else if (grade.equals("初中二年级")) {
                    grade2 = "8";
                } else if (grade.equals("初中三年级")) {
                    grade2 = "9";
                } else if (grade.equals("高中一年级")) {
                    grade2 = "10";
                } else if (grade.equals("高中二年级")) {
                    grade2 = "11";
                } else if (grade.equals("高中三年级")) {
                    grade2 = "12";
                }
            }

        });
    }

    //获得信息
    protected void register() {
        // Every input is re-read and trimmed on each attempt, so the values sent are those on
        // screen at the time of the click.
        tel = register_tel.getText().toString().trim();
        return_code = et_code.getText().toString().trim();
        pwd = register_pwd.getText().toString().trim();
        studentCount = child_id.getText().toString().trim();
        classname = class_name.getText().toString().trim();
        name = et_name.getText().toString().trim();
        // Checks run in this order and only the first failing one shows a toast; nothing is sent
        // unless all pass.
        if (tel.isEmpty()) {
            MyToast.showS(getApplicationContext(), "手机号码为空");
        } else if (return_code.isEmpty()) {
            MyToast.showS(getApplicationContext(), "验证码为空");
        } else if (pwd.isEmpty()) {
            MyToast.showS(getApplicationContext(), "密码为空");
        } else if (studentCount.isEmpty()) {
            MyToast.showS(getApplicationContext(), "学生人数为空");
        } else if (Integer.valueOf(studentCount) > 120) {
            MyToast.showS(getApplicationContext(), "学生人数不能大于120人");
        } else if (classname.isEmpty()) {
            MyToast.showS(getApplicationContext(), "班级名称为空");
        } else if (grade2 == null || grade2.isEmpty()) {
            MyToast.showS(getApplicationContext(), "年级为空");
        } else if (name.isEmpty()) {
            MyToast.showS(getApplicationContext(), "姓名为空");
        } else {
            // 加密密码
            pwd = MD5EncodeUtil.getMD5(pwd);
            // pwd now holds the MD5 hash of the typed password, and that hashed field is what
            // UserRegister sends.
            UserRegister();
        }
    }

    protected void MobileValidateCode(String strPhone) {
        // This dialog is closed by mHandler when any result message arrives.
        shownLoadingDialog("发送验证码");
        getDataManager().SendMobileValidateCode(strPhone,
                new IDownloadListener() {

                    @Override
                    public void onNetworkDisconnect() {
                        LogUtil.d(TAG, "UserLogin onNetworkDisconnect");
                        ProgressDlgUtil.stopProgressDlg();
                        // Message 2 makes the handler show the network failure toast.
                        mHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onDownloadSuccessed(String response) {
                        LogUtil.d(TAG, "UserLogin json = " + response);

                        try {
                            JSONObject object = new JSONObject(response);
                            if (object != null) {
                                // optInt gives -1 when retCode is missing, which falls to the
                                // default toast; code is stored in the field before the message is
                                // posted so the handler can read it.
                                int retCode = object.optInt("retCode", -1);
                                code = object.optString("code");
                                Message message = mHandler.obtainMessage(10);
                                message.arg1 = retCode;
                                mHandler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // obtainMessage(10, -1, 0) sets arg1 to -1, so a malformed reply is
                            // reported like any other failure.
                            mHandler.sendMessage(mHandler.obtainMessage(10, -1, 0));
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
                        // A failed download is reported through message 10 with arg1 -1, the same
                        // path as an unparsable reply.
                        Message message = mHandler.obtainMessage(10);
                        message.arg1 = -1;
                        mHandler.sendMessage(message);
                        LogUtil.d(TAG, "UserLogin onDownloadFailed");
                    }
                });
    }

    private void UserRegister() {
        // Closed by mHandler when the registration result or a disconnect message arrives.
        shownUpLoadingDialog("正在注册");
        // All values come from the fields filled in register(), with pwd already hashed and grade2
        // as the grade number.
        getDataManager().ClassRegister(tel, return_code, name, pwd, studentCount,
                classname, grade2, new IDownloadListener() {

                    @Override
                    public void onNetworkDisconnect() {
                        dismissUpLoadingDialog();
                        mHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onDownloadSuccessed(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object != null) {
                                int retCode = object.optInt("retCode", -1);
                                LogUtil.d(TAG, "" + response);
                                // Message 1 carries the registration retCode: 0 shows success, 1
                                // means the phone check failed, anything else is a general
                                // failure.
                                Message message = mHandler.obtainMessage(1);
                                message.arg1 = retCode;
                                mHandler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not valid JSON is reported as retCode -1 through
                            // message 1.
                            mHandler.sendMessage(mHandler.obtainMessage(1, -1, 0));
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
                        dismissUpLoadingDialog();
                        // A failed request gives arg1 -1, so the handler shows the general failure
                        // toast.
                        Message message = mHandler.obtainMessage(1);
                        message.arg1 = -1;
                        mHandler.sendMessage(message);
                        LogUtil.d(TAG, "UserLogin onDownloadFailed");
                    }
                });
    }
}
