/*
 * Callbacks a network request reports through: start, progress, the response text on success,
 * failure, or lost connection.
 */
package cn.com.zentador.xinhaijiaoyu.Interface;

public interface IDownloadListener {
	void onNetworkDisconnect();
	void onDownloadSuccessed(String reponse);
	void onDownloadStart();
	void onDownloadProgress(int currentProgress);
	void onDownloadFailed();
}
