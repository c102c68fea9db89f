/*
 * Gives activities a shared base: access to three managers held by the application object, toast
 * helpers, and two modal loading dialogs built on first use. Each dialog lives in a field; the
 * show methods reuse it while it exists, and the dismiss methods close it and clear the field, so
 * the next show builds a fresh one.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.XinHaiApplication;
import cn.com.zentador.xinhaijiaoyu.mamager.DataManager;
import cn.com.zentador.xinhaijiaoyu.mamager.ImageManager;
import cn.com.zentador.xinhaijiaoyu.mamager.JsonManager;

/**
 * @category Activity的基类，其他Activity可继承此类，封装一些公共功能，如获取管理器、Toast提示、加载对话框等
 */
public abstract class BaseActivity extends Activity {
	// 进度对话框
	private AlertDialog mLoadingDailog;
	// 进度对话框——上传用
	private Dialog mUpLoadingDailog;

	public ImageManager getImageManager() {
		// The cast requires the manifest's application class to be XinHaiApplication; otherwise
		// every getter throws ClassCastException.
		return ((XinHaiApplication) getApplication()).getImageManager();
	}

	public JsonManager getJsonManager() {
		return ((XinHaiApplication) getApplication()).getJsonManager();
	}

	public DataManager getDataManager() {
		return ((XinHaiApplication) getApplication()).getDataManager();
	}

	/**
	 * @category 长时间Toast方式
	 */
	protected void showLongToast(String pMsg) {
		Toast.makeText(this, pMsg, Toast.LENGTH_LONG).show();
	}

	/**
	 * @category 短时间Toast方式
	 */
	protected void showShortToast(String pMsg) {
		Toast.makeText(this, pMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @category 显示加载对话框
	 */
	@SuppressLint("NewApi")
	public void shownLoadingDialog(String text) {
		// An existing dialog is only shown again if hidden, and the new text is not applied to it;
		// the text changes only after a dismiss clears the field.
		if (mLoadingDailog != null) {
			if (mLoadingDailog.isShowing() == false) {
				mLoadingDailog.show();
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			View v = View.inflate(getApplicationContext(),
					R.layout.activity_loading_layout, null);
			LinearLayout loadingLayout = (LinearLayout) LayoutInflater.from(
					this).inflate(R.layout.activity_loading_layout, null);
			TextView tv_dialog_text = (TextView) loadingLayout
					.findViewById(R.id.tv_dialog_text);
			tv_dialog_text.setText(text);
			// The dialog's content comes from loadingLayout, which carries the caption.
			builder.setView(loadingLayout);
			mLoadingDailog = builder.create();
			// 触摸dialog以外的部分dialog不消失
			mLoadingDailog.setCanceledOnTouchOutside(false);
			mLoadingDailog.show();
		}
	}

	/**
	 * @category 关闭加载对话款
	 */
	public void dismissLoadingDialog() {
		if (mLoadingDailog != null) {
			mLoadingDailog.dismiss();
			// Clearing the field makes the next show build a new dialog with the caller's current
			// text.
			mLoadingDailog = null;
		}
	}

	/**
	 * @category 显示上传加载对话框 自定义canceltouchoutside与onKeyListener事件
	 */
	public void shownUpLoadingDialog(String text) {
		if (mUpLoadingDailog != null) {
			if (mUpLoadingDailog.isShowing() == false) {
				// Unlike the plain loading dialog, a reused upload dialog gets the new text before
				// being shown again.
				TextView tv_dialog_text = (TextView) mUpLoadingDailog
						.findViewById(R.id.tv_dialog_text);
				tv_dialog_text.setText(text);
				if (mUpLoadingDailog != null) {
					mUpLoadingDailog.show();
				}
			}
		} else {
			mUpLoadingDailog = new Dialog(this, R.style.xinhai_dialog);
			mUpLoadingDailog.setContentView(R.layout.activity_loading_layout);
			TextView tv_dialog_text = (TextView) mUpLoadingDailog
					.findViewById(R.id.tv_dialog_text);
			tv_dialog_text.setText(text);
			// 触摸dialog以外的部分dialog不消失
			mUpLoadingDailog.setCanceledOnTouchOutside(false);
			mUpLoadingDailog.show();
			// 设置按键监听 任意按键都关闭对话框
			mUpLoadingDailog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					dismissUpLoadingDialog();
					return true;
				}
			});
		}
	}

	/**
	 * Also called from the key listener above, so it may run before the caller's own dismiss; the
	 * null check makes that later call do nothing.
	 */
	public void dismissUpLoadingDialog() {
		if (mUpLoadingDailog != null) {
			mUpLoadingDailog.dismiss();
			mUpLoadingDailog = null;
		}
	}

}
