/*
 * Edits one child's profile. On creation the screen downloads the child record, shows its name,
 * sex, class and birthday, and lets the user change the name, sex and birthday through dialogs
 * before sending them back. It also has a dialog that binds another child by id and class number,
 * and it opens a separate screen for deletion. The success, failure and disconnect callbacks of
 * every request post a Message to mHandler. The handler dismisses the loading dialog and turns the
 * message code (what) and the server retCode (arg1) into view updates or toasts. The fields child
 * and mSexValue are shared between the callbacks, the dialogs and the handler.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.data.bean.ChildItem;
import cn.com.zentador.xinhaijiaoyu.data.bean.Children;
import cn.com.zentador.xinhaijiaoyu.ui.CustomSinnper;
import cn.com.zentador.xinhaijiaoyu.util.DateUtils;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick(View) serves the name, sex and birthday rows and every button, choosing the
 * action by view id.
 */
public class ChildUpdateActivity extends BaseActivity implements OnClickListener {
    protected static final String TAG = "ChildUpdateActivity";
    private LinearLayout ll_child_name;
    private LinearLayout ll_child_sex;
    private LinearLayout ll_child_brithday;
    private Button bt_add_child;// 增加孩子信息
    private Button bt_ok;
    private Button bt_add_delete;// 删除用户绑定的孩子
    private Button bt_UnbindChild;
    private TextView tv_child_sex;
    private TextView tv_child_name;
    private TextView tv_child_brithday;
    private TextView tv_child_class;
    private TextView tv_child_class_name;
    private RelativeLayout rl_back;
    private TextView title_text;
    private Button right_btn;
    private Children children;
    private Intent intent;
    private Dialog dialog;
    /**
     * A new adapter over the grades array is created each time the add-child dialog opens.
     */
    private ArrayAdapter<String> arrayAdapter;
    // 年级列表
    private String grades[] = {"小学一年级", "小学二年级","小学三年级", "小学四年级","小学五年级","小学六年级",
            "初中一年级", "初中二年级","初中三年级",
            "高中一年级", "高中二年级","高中三年级",};
    /**
     * The label picked in the add-child spinner; it stays null until the spinner reports a
     * selection.
     */
    private String classes;
    /**
     * The spinner position as a number string from "1" to "12" in the order of grades, so 初中一年级
     * becomes "7".
     */
    private String grade;
    private String childId;

    /**
     * The sex sent on saving: 1 男, 0 女; set from the loaded child and from the sex dialog.
     */
    private int mSexValue = 0;
    /**
     * The server thread fills this in before posting message 1, and handleDataForSuccessed reads
     * it on the main thread.
     */
    private ChildItem child;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_child_update);
        init();
    }

    /**
     * Runs only from handler case 1 when retCode is 0. Only a sex string of exactly "1" shows 男
     * and sets mSexValue to 1. Any other value shows 女 and leaves mSexValue as it was, which is 0
     * at start.
     */
    protected void handleDataForSuccessed() {
        if (child != null) {
            tv_child_name.setText(child.getName());
            if (child.getSex().equals("1")) {
                tv_child_sex.setText("男");
                mSexValue = 1;
            } else {
                tv_child_sex.setText("女");
            }
            tv_child_class.setText(child.getType());
            tv_child_class_name.setText(child.getTypename());
            tv_child_brithday.setText(DateUtils.DateString(child.getBirthday()));
        }else{
            showShortToast("没有获取到数据");
        }
    }

    /**
     * Looks up the views and wires their listeners, then calls loadData last, so every view exists
     * before a response can reach the handler.
     */
    private void init() {
        children = Children.getInstance();
        // This intent is reused by deleteChild, which only sets its target class.
        intent = new Intent();

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("修改孩子信息");
        rl_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_child_name = (LinearLayout) findViewById(R.id.ll_child_name);
        ll_child_sex = (LinearLayout) findViewById(R.id.ll_child_sex);
        ll_child_brithday = (LinearLayout) findViewById(R.id.ll_child_brithday);
        tv_child_name = (TextView) findViewById(R.id.tv_child_name);
        tv_child_class = (TextView) findViewById(R.id.tv_child_class);
        tv_child_class_name = (TextView) findViewById(R.id.tv_child_class_name);
        tv_child_sex = (TextView) findViewById(R.id.tv_child_sex);
        tv_child_brithday = (TextView) findViewById(R.id.tv_child_brithday);
        bt_add_child = (Button) findViewById(R.id.bt_add_child);
        bt_UnbindChild = (Button) findViewById(R.id.bt_UnbindChild);
        bt_add_delete = (Button) findViewById(R.id.bt_child_delete);
        bt_ok = (Button) findViewById(R.id.bt_ok);

        // These views all route to onClick(View) below, which switches on their ids.
        bt_ok.setOnClickListener(this);
        ll_child_name.setOnClickListener(this);
        ll_child_sex.setOnClickListener(this);
        ll_child_brithday.setOnClickListener(this);
        bt_add_child.setOnClickListener(this);
        bt_UnbindChild.setOnClickListener(this);
        bt_add_delete.setOnClickListener(this);

        loadData();
    }

    /**
     * Shows a loading dialog that the handler closes on any message. A disconnect posts 2, a
     * failure or an unusable body posts 3, and a parsed body posts 1 with its retCode.
     */
    private void loadData() {
        shownUpLoadingDialog("正在加载");
        getDataManager().getChildData(new IDownloadListener() {

            @Override
            public void onNetworkDisconnect() {
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onDownloadSuccessed(String str) {
                // A null body or one that is not valid JSON is reported as code 3 ("获取信息失败").
                if (str == null) {
                    mHandler.sendEmptyMessage(3);
                } else {
                    LogUtil.d(TAG, "child str = " + str);
                    JSONObject object;
                    try {
                        object = new JSONObject(str);
                        if (object != null) {
                            int retCode;
                            child = new ChildItem();
                            // A missing retCode becomes -1. In handler case 1 that matches no
                            // branch, so the dialog closes with no toast.
                            retCode = object.optInt("retCode", -1);
                            // The same JSON object fills the child bean, whatever the retCode is.
                            child.load(object);

                            // obtainMessage takes a pooled Message already targeted at mHandler.
                            // arg1 carries the retCode and obj carries the bean.
                            Message message = mHandler.obtainMessage(1);
                            message.arg1 = retCode;
                            message.obj = child;
                            mHandler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(3);
                    }

                }
            }

            @Override
            public void onDownloadStart() {
                LogUtil.d(TAG, "联网onDownloadStart");
            }

            @Override
            public void onDownloadProgress(int arg0) {
                LogUtil.d(TAG, "联网onDownloadProgress");
            }

            @Override
            public void onDownloadFailed() {
                LogUtil.d(TAG, "联网失败");
                // The handler dismisses the dialog again when it gets message 3, so the dialog is
                // closed twice on this path.
                dismissUpLoadingDialog();
                Message message = mHandler.obtainMessage(3);
                message.arg1 = -1;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Sends the edited values as strings, with sex 1 becoming "1". A parsed reply posts 10 with
     * its retCode. A null body, bad JSON or a failure posts 12. The handler has no case for 12, so
     * it shows the default "操作失败".
     */
    private void updateData(String name, int sex, String birthday) {
        shownUpLoadingDialog("正在更新信息");
        String mSex = String.valueOf(sex);
        getDataManager().updateChildData(name, mSex, birthday, name, new IDownloadListener()
        {

            @Override
            public void onNetworkDisconnect() {
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onDownloadSuccessed(String str) {
                if (str == null) {
                    mHandler.sendEmptyMessage(12);
                } else {
                    LogUtil.d(TAG, "child str = " + str);
                    JSONObject object;
                    try {
                        object = new JSONObject(str);
                        if (object != null) {
                            Children info = Children.getInstance();
                            // Handler case 10 shows success only for retCode 0. Any other value,
                            // including the -1 default, shows "修改信息失败".
                            int retCode = object.optInt("retCode", -1);
                            Message message = mHandler.obtainMessage(10);
                            message.arg1 = retCode;
                            mHandler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(12);
                    }

                }
            }

            @Override
            public void onDownloadStart() {
                LogUtil.d(TAG, "联网onDownloadStart");
            }

            @Override
            public void onDownloadProgress(int arg0) {
                LogUtil.d(TAG, "联网onDownloadProgress");
            }

            @Override
            public void onDownloadFailed() {
                LogUtil.d(TAG, "联网失败");
                dismissUpLoadingDialog();
                mHandler.sendEmptyMessage(12);
            }
        });
    }



    /**
     * 显示性别选择框
     */
    private void showSexDialog() {
        // The positive button sets both the label and mSexValue from the checked radio button. Any
        // id other than rb_nan, including no selection at all, gives 女 and 0.
        AlertDialog.Builder builder = new Builder(ChildUpdateActivity.this);
        View view = View.inflate(this, R.layout.activity_dialog_sex, null);
        final RadioGroup rgSex = (RadioGroup) view.findViewById(R.id.rg_sex);
        builder.setView(view);
        builder.setTitle("性别");
        // 设置确定按钮
        builder.setPositiveButton("确 定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                // 设置性别
                tv_child_sex.setText(rgSex.getCheckedRadioButtonId() == R.id.rb_nan ? "男" : "女");
                // This value is held until bt_ok sends it through updateData.
                mSexValue = rgSex.getCheckedRadioButtonId() == R.id.rb_nan ? 1 : 0;
                dialog.cancel();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();

    }

    /**
     * 删除孩子信息
     */
    private void deleteChild() {
        // The shared intent keeps any earlier settings; only its target class is set here.
        intent.setClass(this, DeleteChildActivity.class);
        startActivity(intent);
    }

    /**
     * 增加孩子信息
     */
    private void showAddChildDialog() {
        // Builds the bind-child dialog. The dialog field keeps it so that the cancel button and
        // addChildInfo can close it later.
        AlertDialog.Builder builder = new Builder(ChildUpdateActivity.this);
        arrayAdapter = new ArrayAdapter<String>(ChildUpdateActivity.this, android.R.layout.select_dialog_item, grades);
        View view = View.inflate(this, R.layout.activity_dialog_add_child, null);
        builder.setView(view);
        // The dialog must be created before the listeners below run, because they cancel this same
        // instance.
        dialog = builder.create();

        final EditText et_child_id = (EditText) view.findViewById(R.id.et_child_id);
        final EditText et_child_name = (EditText) view.findViewById(R.id.et_child_name);
        final EditText et_class_number = (EditText) view.findViewById(R.id.et_class_number);
        Button ok = (Button) view.findViewById(R.id.ok);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        CustomSinnper sp_select_grade = (CustomSinnper)view.findViewById(R.id.sp_select_grade);
        // The adapter uses the fixed grade list, so positions from the spinner match the labels in
        // "grades".
        sp_select_grade.setAdapter(arrayAdapter);
        ok.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0) {
                String id = et_child_id.getText().toString().trim();
                String name = et_child_name.getText().toString().trim();
                String number = et_class_number.getText().toString().trim();
                // Only the child id and class number are required and sent. The name and the
                // spinner choice are read but not passed to addChildInfo.
                if(id.isEmpty()||number.isEmpty()){
                    MyToast.showS(getApplicationContext(), "请将信息填写完整");
                }else{
                    addChildInfo(id, number);
                }
            }
        });
        cancel.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.cancel();
            }
        });
        sp_select_grade.setOnItemSeletedListener(new CustomSinnper.OnItemSeletedListener() {

            @Override
            public void onItemSeleted(AdapterView<?> parent, View arg1, int position, long id) {
                // Concatenating with "" turns the adapter item into a String for the label
                // comparisons.
                classes = "" + parent.getItemAtPosition(position);
                // Each label in grades maps to its position plus one. A label not in the list
                // leaves grade unchanged.
                if (classes.equals("小学一年级")) {
                    grade = "1";
                } else if (classes.equals("小学二年级")) {
                    grade = "2";
                } else if (classes.equals("小学三年级")) {
                    grade = "3";
                } else if (classes.equals("小学四年级")) {
                    grade = "4";
                } else if (classes.equals("小学五年级")) {
                    grade = "5";
                } else if (classes.equals("小学六年级")) {
                    grade = "6";
                } else if (classes.equals("初中一年级")) {
                    grade = "7";
                } else if (classes.equals("初中二年级")) {
                    grade = "8";
                } else if (classes.equals("初中三年级")) {
                    grade = "9";
                } else if (classes.equals("高中一年级")) {
                    grade = "10";
                } else if (classes.equals("高中二年级")) {
                    grade = "11";
                } else if (classes.equals("高中三年级")) {
                    grade = "12";
                }
            }
        });
        dialog.show();
    }

    /**
     * Expects dialog to hold the add-child dialog from showAddChildDialog. It closes that dialog
     * before showing the loading one, so the two are never shown together.
     */
    protected void addChildInfo(String id, String number) {
        dialog.cancel();
        shownUpLoadingDialog("正在添加");
        // A parsed reply posts 11 with its retCode, which the handler maps to these messages: 0
        // added, 1 parent missing, 2 unknown class number, 3 child already bound, and anything
        // else a failure. A null body, bad JSON or a failed download posts 12.
        getDataManager().AddChildData(id, number, new IDownloadListener() {

            @Override
            public void onNetworkDisconnect() {
                // Unlike the other requests, a disconnect here closes the loading dialog before
                // posting, and the handler then closes it again.
                dismissUpLoadingDialog();
                mHandler.sendEmptyMessage(2);
            }
            @Override
            public void onDownloadSuccessed(String str) {
                JSONObject object;
                if (str == null) {
                    mHandler.sendEmptyMessage(12);
                    return;
                }
                try {
                    object = new JSONObject(str);
                    if (object != null) {
                        int retCode = object.optInt("retCode", -1);
                        LogUtil.d(TAG, "" + str);
                        Message message = mHandler.obtainMessage(11);
                        message.arg1 = retCode;
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(12);
                }
            }

            @Override
            public void onDownloadStart() {

            }

            @Override
            public void onDownloadProgress(int arg0) {
            }

            @Override
            public void onDownloadFailed() {
                dismissUpLoadingDialog();
                Message message = mHandler.obtainMessage(12);
                mHandler.sendMessage(message);
                LogUtil.d(TAG, "UserLogin onDownloadFailed");
            }
        });
    }

    /**
     * 修改姓名
     */
    private void showNickNameDialog() {
        // Edits the name only on screen, and setCancelable(false) stops the back key from closing
        // the dialog. The new name reaches the server only when bt_ok is pressed.
        LayoutInflater factory = LayoutInflater.from(this);
        final View view = factory.inflate(R.layout.activity_alert_dialog_modify_user_data, null);
        TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
        tv_name.setText("修改姓名");
        final EditText name = (EditText) view.findViewById(R.id.edit_name);
        new AlertDialog.Builder(this).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int arg1) {
                String nickName = name.getText().toString();
                if (nickName.equals("")) {
                    try {
                        // AlertDialog's button handling dismisses the dialog after onClick
                        // returns. Setting the private mShowing field that Dialog declares to
                        // false makes that dismiss find the dialog already closed, so the dialog
                        // stays on screen for another try.
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        // 将mShowing变量设为false，表示对话框已关闭
                        field.set(dialog, false);
                    } catch (Exception e) {
                        // If the reflection fails, the exception is only printed, and the
                        // automatic dismiss then closes the dialog even though the name was empty.
                        e.printStackTrace();
                    }
                    Toast.makeText(ChildUpdateActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // The field is set back to true so that the dismiss below really closes
                        // the dialog, even after an earlier empty attempt left it false.
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        // 将mShowing变量设为true，表示对话框已打开
                        field.set(dialog, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    tv_child_name.setText(nickName);
                    dialog.dismiss();
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                try {
                    // Cancel also restores mShowing, because an earlier empty submission may have
                    // left it false, and then dismiss would not close the dialog.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    // 将mShowing变量设为true，表示对话框已打开
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();

            }
        }).setCancelable(false).show();
    }

    /**
     * 示例确认对话框
     */
    public void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("我是标题,你确定要这么干么?");
        builder.setMessage("这么干会导致xxx");
        builder.create().show();
    }


    /**
     * 显示生日选择框
     */
    private void showBirthdayDialog() {

        // The date picker always starts at today's date, not at the birthday shown.
        AlertDialog.Builder builder = new Builder(ChildUpdateActivity.this);
        View view = View.inflate(this, R.layout.activity_dialog_brithday, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        builder.setView(view);

        Calendar cal = Calendar.getInstance();
        // 以当前日期初始化日期选择器
        cal.setTimeInMillis(System.currentTimeMillis());
        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);

        int inType = tv_child_brithday.getInputType();
        tv_child_brithday.setInputType(InputType.TYPE_NULL);
        tv_child_brithday.setInputType(inType);

        builder.setTitle("生日");
        // 设置确定按钮
        builder.setPositiveButton("确 定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                StringBuffer sb = new StringBuffer();
                // getMonth() is zero-based, so month index 0 is written as "01". %02d pads day 5
                // to "05", giving year-month-day text.
                sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                // Only the label changes; onClick later reads this text and passes it to
                // updateData as the birthday.
                tv_child_brithday.setText(sb);
                dialog.cancel();
            }
        });

        Dialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()){
            case R.id.ll_child_name:
                showNickNameDialog();
                break;
            case R.id.ll_child_sex:
                showSexDialog();
                break;
            case R.id.ll_child_brithday:
                showBirthdayDialog();
                break;
            case R.id.bt_ok:
                // Sends the values currently on screen. The name and birthday come from the text
                // views and the sex from mSexValue, so dialog edits are only saved through this
                // button.
                updateData(tv_child_name.getText().toString(), mSexValue, tv_child_brithday.getText().toString());
                break;
            case R.id.bt_add_child:
                showAddChildDialog();
                break;
            case R.id.bt_UnbindChild:
                // The unbind button opens the same add-child dialog as bt_add_child.
                showAddChildDialog();
                break;
            case R.id.bt_child_delete:
                deleteChild();
                break;
        default:
            break;
        }

    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * the main looper even though the network callbacks post from elsewhere.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message closes the loading dialog first, whatever its code.
            dismissUpLoadingDialog();
            int ret = msg.arg1;
            switch (msg.what) {
                case 1:
                    // A retCode outside 0 to 2, such as the -1 default, shows nothing.
                    switch (ret) {
                        case 0:
                            handleDataForSuccessed();
                            break;
                        case 1:
                            MyToast.showS(getApplicationContext(), "用户不存在,请重新登录");
                            break;
                        case 2:
                            MyToast.showS(getApplicationContext(), "用户没有孩子数据");
                            break;
                    }
                    break;

                case 2:
                    showShortToast("联网失败");
                    break;
                case 3:
                    showShortToast("获取信息失败");
                    break;
                case 10:
                    switch (ret) {
                        case 0:
                            showShortToast("修改信息成功");
                            break;
                        default:
                            showShortToast("修改信息失败");
                            break;
                    }
                    break;
                case 11:
                    switch (ret) {
                        case 0:
                            showShortToast("增加信息成功，重新登录获取最新信息");
                            break;
                        case 1:
                            showShortToast("家长不存在，重新登录");
                            break;
                        case 2:
                            showShortToast("班级号不存在");
                            break;
                        case 3:
                            showShortToast("孩子已有家长,如果信息有误,请联系老师修改");
                            break;
                        default:
                            showShortToast("增加信息失败");
                            break;
                    }
                    break;

                // Covers code 12 from updateData and addChildInfo, and any other unexpected code.
                default:
                    showShortToast("操作失败");
                    break;
            }
        }
    };

}
