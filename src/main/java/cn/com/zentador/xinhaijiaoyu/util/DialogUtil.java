package cn.com.zentador.xinhaijiaoyu.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A plain alert with a title, a message and an OK button.
 */
public class DialogUtil {

	public static void dialog(Context context, String title, String message) {
		// A null listener makes the button only close the dialog. The context has to be one that
		// can show a dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
