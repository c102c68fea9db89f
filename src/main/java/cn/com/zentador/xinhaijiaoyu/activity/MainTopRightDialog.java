/*
 * Menu activity laid out as a dialog: each row opens a screen (account, favorites, growth file,
 * child details, system settings, about) and then finishes, so the menu does not stay behind the
 * new screen. The change-child row instead lists the children from the Children singleton; picking
 * one stores its index and sets the child id used for API posts. A touch that reaches the activity
 * rather than a row closes it. A handler turns message codes into toasts after dismissing the
 * loading dialogs.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.data.bean.ChildItem;
import cn.com.zentador.xinhaijiaoyu.data.bean.Children;
import cn.com.zentador.xinhaijiaoyu.data.port.ApiHttpPostConfig;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.util.List;

public class MainTopRightDialog extends BaseActivity implements View.OnClickListener {

	protected static final String Tag = "MainTopRightDialog";
	/**
	 * Singleton fetched when the activity is created; its child list feeds the change-child
	 * dialog.
	 */
	private Children children=Children.getInstance();
	/**
	 * Reused for whichever destination the last clicked row chose.
	 */
	private Intent intent;
	/*
	 * 选择孩子
	 */
	private ChildItem child;
	/*
	 * 个人信息，孩子信息，切换孩子
	 */
	private LinearLayout ll_user_info,ll_child_info,ll_change_child,ll_photo,ll_collect,set_system,ll_about_we;
	/*
	 * 响应弹出Dialog
	 */
	private LinearLayout layout;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Both loading dialogs are dismissed before any toast. Code 1 reports an update with arg1
		// as the result code, where 0 means success and anything else failure. Code 2 is a network
		// failure and 3 a failed fetch; other codes only dismiss the dialogs.
		public void handleMessage(Message msg) {

			dismissLoadingDialog();
			dismissUpLoadingDialog();

			int recode = msg.arg1;

			switch (msg.what) {

			case 1:
				switch (recode) {
				case 0:
					showShortToast("修改信息成功");
					break;
				default:
					showShortToast("修改信息失败");
					break;
				}
				break;
			case 2:
				showShortToast("联网失败");
				break;
			case 3:

				showShortToast("获取信息失败");
				break;
			default:

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_top_right_dialog);

		layout = (LinearLayout) findViewById(R.id.main_dialog_layout);
		init();
		
	}

	private void init() {
		ll_user_info = (LinearLayout) findViewById(R.id.ll_user_info);
		ll_child_info = (LinearLayout) findViewById(R.id.ll_child_info);
		ll_change_child = (LinearLayout) findViewById(R.id.ll_change_child);
		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
		set_system = (LinearLayout) findViewById(R.id.set_system);
		ll_about_we = (LinearLayout) findViewById(R.id.ll_about_we);
		
		ll_user_info.setOnClickListener(this);
		set_system.setOnClickListener(this);
		ll_child_info.setOnClickListener(this);
		ll_about_we.setOnClickListener(this);
		ll_change_child.setOnClickListener(this);
		ll_photo.setOnClickListener(this);
		ll_collect.setOnClickListener(this);
		
	
	}

/**
 * 外部点击退出
 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_user_info:

			intent = new Intent(getApplicationContext(), MyAccountActivity.class);
			startActivity(intent);
			 finish();
			
			break;
			
			
		case R.id.ll_collect:
			
			 intent = new Intent(this,FavoriteArticleListActivity.class);
			 startActivity(intent);
			 finish();
			break;

			
		case R.id.ll_photo:
			
			intent = new Intent(this,GrowUpFileActivity.class);
			// Passes the saved push id as extra "id", or an empty string when none was saved.
			String mypushId=SharedPreferencesUtil.getInstance(getApplicationContext()).getString("mypushid", "");
			intent.putExtra("id",mypushId);
			 startActivity(intent);
			finish();
			
			break;
			
		case R.id.ll_child_info:

			    intent = new Intent(getApplicationContext(),
					ChildUpdateActivity.class);
			    startActivity(intent);
			    finish();
				break;
			
		case R.id.ll_change_child:

			
			showChildDialog();

			break;

		case R.id.set_system:

		 intent = new Intent(getApplicationContext(), SetSystemActivity.class);
		 startActivity(intent);
		   finish();
				break;
			
		case R.id.ll_about_we:

			 intent = new Intent(getApplicationContext(), About.class);
			 startActivity(intent);
			 finish();
				break;							

		default:
			break;
		}

	}

	/**
	 * Lists children by name in list order, so a tapped position indexes the same child. With more
	 * than one child, the position is saved as childNum and that child's id becomes the API child
	 * id: tapping the second of three saves 1 and the id of childs.get(1). With one child only a
	 * toast appears. Both branches cancel the dialog and finish the activity.
	 */
	private void showChildDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View view = View.inflate(this, R.layout.activity_dialog_select_child,
				null);

		final ListView lv_childs = (ListView) view
				.findViewById(R.id.lv_childs);

		builder.setView(view);
		final List<ChildItem> childs = children.getChilds();
		final String items[] = new String[childs.size()];

		final int size=childs.size();
		for (int i = 0; i < childs.size(); i++) {
			items[i] = childs.get(i).getName();
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				MainTopRightDialog.this, R.layout.list_select_child_item,
				R.id.tv_child_name, items);

		final Dialog dialog = builder.create();

		lv_childs.setAdapter(adapter);

		lv_childs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (size>1) {
					SharedPreferencesUtil xinhaiSp=SharedPreferencesUtil.getInstance(getApplicationContext());
					xinhaiSp.putInt("childNum", position);
					for (int i = 0; i < size; i++) {
						if (i==position) {
							ApiHttpPostConfig.getInstance();
							ApiHttpPostConfig.setChildId(childs.get(i).getId());
						}
					}

					
					dialog.cancel();
					
					MainTopRightDialog.this.finish();
				} else {

					MyToast.showS(MainTopRightDialog.this, "当前只有一个孩子");
					dialog.cancel();
					
					MainTopRightDialog.this.finish();
				}
				

			}
		});
		
		dialog.show();

	}
	
}
