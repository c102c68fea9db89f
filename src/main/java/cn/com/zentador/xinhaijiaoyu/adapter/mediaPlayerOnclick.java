/*
 * Click, completion, error, buffering and prepared callbacks for playing a homework item's voice
 * recording through a shared MediaPlayer. The constructor registers itself as the player's
 * listener, and a MediaPlayer keeps only one listener of each kind, so the most recently built
 * instance receives all player callbacks. A click on the holder's record image downloads the
 * item's voice URL to a fixed temp file, shows the percent progress in the holder, then resets,
 * prepares and starts the player on that file.
 */
package cn.com.zentador.xinhaijiaoyu.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import cn.com.zentador.xinhaijiaoyu.data.bean.HomeWorkItem;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**该类用于mediaplayer的监听*/
class mediaPlayerOnclick implements View.OnClickListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnPreparedListener{
	private static final String TAG = "mediaPlayerOnclick";
	private int position;
	HomeWorkHolder holder;
	MediaPlayer mediaPlayer;
	List<HomeWorkItem> homeworks;
	Context context;
	FinalHttp fh;
	private ProgressDialog pd;
	/**
	 * pos selects the entry of homeworks whose voice is played. The holder supplies both the view
	 * that is compared against the click and the text view that shows progress.
	 */
	mediaPlayerOnclick(int pos,HomeWorkHolder holder,MediaPlayer mediaPlayer,List<HomeWorkItem> homeworks,Context context,FinalHttp fh){
		this.position = pos;
		this.holder = holder;
		this.mediaPlayer = mediaPlayer;
		this.homeworks = homeworks;
		this.context = context;
		this.fh = fh;
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);		
	}
	
	@Override
	public void onClick(View v) {
		MyToast.showS(context, "正在加载");
		int vid = v.getId();
		// Only a click on the record image triggers the download, although the loading toast above
		// shows for any view.
		if(vid==holder.image_record.getId()){
			// Every download goes to the same path, so a later click overwrites the file from an
			// earlier one.
			fh.download(homeworks.get(position).getVoice(), "/mnt/sdcard/xinhai/temp.mp3", new AjaxCallBack<File>() {

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
					// The long arithmetic gives whole percent values, for example 50000 of 200000
					// bytes gives 25%.
					holder.bufferValueTextView.setText(current
							* 100 / count + "%");
				}

				@Override
				public void onSuccess(File t) {							
					super.onSuccess(t);
					try {
						//重置播放器后播放下载的文件
						mediaPlayer.reset();
						LogUtil.d(TAG,"voice="+"/mnt/sdcard/xinhai/temp.mp3");
						if("/mnt/sdcard/xinhai/temp.mp3"!=null){
							mediaPlayer.setDataSource("/mnt/sdcard/xinhai/temp.mp3");
							mediaPlayer.prepare();// 准备
							mediaPlayer.start();// 播放
						}					
					} catch (IOException e) {
						LogUtil.e(TAG, "播放失败");
						MyToast.showS(context, "播放失败没录音");
					}									
				}
			});
		}		
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if(percent == 100){
			if(pd!=null)
			pd.dismiss();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		LogUtil.d(TAG,"加载完成");	
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false makes MediaPlayer call onCompletion after an error.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		LogUtil.d(TAG,"播放完成");	
	}
	
}
