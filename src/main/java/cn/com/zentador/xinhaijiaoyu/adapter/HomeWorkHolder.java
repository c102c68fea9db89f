package cn.com.zentador.xinhaijiaoyu.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 *<p>
 * 作业列表项的控件
 *</p>
 */
class HomeWorkHolder {
	/**
	 * Views of one homework row, filled in HomeWorkAdapter.getView.
	 */
	TextView text_headline,text_main,text_time;//标题内容时间
	ImageView image_record,iv_homework;//语音,作业中的图片
	TextView bufferValueTextView;//缓冲的百份比
}
