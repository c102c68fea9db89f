/*
 * Lists homework items with subject, content, publisher and a relative time, plus an optional
 * picture and an optional voice clip. Tapping the picture turns the shown drawable into a Bitmap,
 * saves it as "test.jpg" through BitmapUtil, then starts HomeWorkImageActivity. Tapping the
 * speaker hands the row to mediaPlayerOnclick together with the adapter's single MediaPlayer and
 * FinalHttp. Rows themselves are disabled, so only these inner views react to touches.
 */
package cn.com.zentador.xinhaijiaoyu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.activity.HomeWorkImageActivity;
import cn.com.zentador.xinhaijiaoyu.data.bean.HomeWorkItem;
import cn.com.zentador.xinhaijiaoyu.util.BitmapUtil;
import cn.com.zentador.xinhaijiaoyu.util.DateUtils;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;

/**
 *<p>
 * 设置作业的适配器
 *</p>
 */
public class HomeWorkAdapter extends BaseAdapter {
 
	private static final String TAG = "HomeWorkAdapter";
	private List<HomeWorkItem> homeworks;
	private Activity context;
	private FinalBitmap fb;//加载网络图片的对象
	private MediaPlayer mediaPlayer;//音频的播放器
	private FinalHttp fh;
	/**
	 * One FinalBitmap, one MediaPlayer and one FinalHttp are created here and shared by all rows
	 * for the adapter's lifetime.
	 */
	public HomeWorkAdapter(List<HomeWorkItem> homeworks, Activity context) {
		super();
		this.homeworks = homeworks;
		this.context = context;
		fb = FinalBitmap.create(context);//加载网络图片，用FinalBitmap
		mediaPlayer = new MediaPlayer();
		fh = new FinalHttp();
	}

	@Override
	public boolean isEnabled(int position) { 
		return false;
	}
	
	@Override
	public int getCount() {
		return homeworks.size();
	}

	@Override
	public Object getItem(int position) {
		return homeworks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	
		// convertView is never reused. Each call inflates a fresh row with a new holder, so no
		// listener or visibility carries over between rows.
		View view= View.inflate(context, R.layout.listview_homework_item, null);
		final HomeWorkHolder holder = new HomeWorkHolder();
		
		holder.text_headline = (TextView) view.findViewById(R.id.text_subject);//标题
		holder.text_main = (TextView) view.findViewById(R.id.text_content);//正文
		holder.text_time = (TextView) view.findViewById(R.id.text_realname);//时间
		holder.bufferValueTextView = (TextView) view.findViewById(R.id.tv_bufferValue);
		holder.image_record =(ImageView) view.findViewById(R.id.image_record);//语音
		holder.iv_homework = (ImageView) view.findViewById(R.id.iv_homework);//作业中的图片
		
		//标题内容进行填充
		holder.text_headline.setText(homeworks.get(position).getSubject());
		holder.text_main.setText(homeworks.get(position).getContent());
		
		String stime = homeworks.get(position).getDatetime();
		DateUtils.getStringToDate(stime);
		
		//把发表时间
		holder.text_time.setText("      "+homeworks.get(position).getRealname()+" 发布于："+DateUtils.getTimeDifference(stime));
		//判断图片是否为null,根据图片地址加载网络图片
		if(homeworks.get(position).getPicture()!=null&&
				!homeworks.get(position).getPicture().equals("null")
				&&!homeworks.get(position).getPicture().equals("")){			
			//表现图片的加载，显示图片
			holder.iv_homework.setVisibility(View.VISIBLE);
			// A picture counts as present unless it is null, the literal text "null", or empty.
			fb.display(holder.iv_homework, homeworks.get(position).getPicture());
			holder.iv_homework.setOnClickListener(new View.OnClickListener() {//给图片按钮设置监听事件
				@Override
				public void onClick(View v) {
					LogUtil.d(TAG, "图片被点击了= "+position);
					 Intent intent = new Intent(context, HomeWorkImageActivity.class);
					//1.获取ImageView中存在的Drawable对象
					//2.调用Drawable转换成Bitmap方法，
					Drawable drawable = holder.iv_homework.getDrawable();
					Bitmap drawableToBitmap = drawableToBitmap(drawable);
					//把drawableToBitmap进行保存
					BitmapUtil.saveBmpToSd(drawableToBitmap, "test.jpg", 1);
					// The Intent carries no extras. The only data written before the activity
					// starts is the saved file.
					context.startActivity(intent);
				}
			});		
		}else{
			//不显示图片
			holder.iv_homework.setVisibility(View.GONE);
		}
		if(homeworks.get(position).getVoice()!=null&&
		!homeworks.get(position).getVoice().equals("null")
			&&!homeworks.get(position).getVoice().equals("")){
			// Voice uses the same presence test as the picture. Each click listener receives the
			// shared MediaPlayer, so all rows play through one player.
			holder.image_record.setOnClickListener(new mediaPlayerOnclick(position,holder,mediaPlayer,homeworks,context,fh));
		}else{//如果录音文件为null
			// INVISIBLE keeps the speaker's space in the layout, while GONE removes the buffer
			// text entirely.
			holder.image_record.setVisibility(View.INVISIBLE);//设置喇叭控件不显示
			holder.bufferValueTextView.setVisibility(View.GONE);
		}
		return view;
	}
	
	/**
	 * 将Drawable 类型的资源转换成Bitmap。
	 * @param drawable
	 * @return
	 */ 
	public static Bitmap drawableToBitmap(Drawable drawable){ 
		// The size comes from the drawable's intrinsic width and height, and createBitmap throws
		// if either is not positive. A 100x50 opaque image uses RGB_565 at about 10000 bytes; with
		// transparency it uses ARGB_8888 at 20000.
		Bitmap bitmap = Bitmap.createBitmap( 
				drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), 
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap); 
		// The bounds must match the bitmap, because draw paints only inside the drawable's bounds.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); 
		drawable.draw(canvas);
		return bitmap;
	}
}
