package cn.com.zentador.xinhaijiaoyu.util;

/**
 * The screens show their loading dialogs through BaseActivity; no screen opens one here, so
 * stopping is a no-op, safe from any thread.
 */
public class ProgressDlgUtil {

	/**
	 * Changes nothing, so callers may call it whether or not a dialog is showing.
	 */
	public static void stopProgressDlg() {
	}
}
