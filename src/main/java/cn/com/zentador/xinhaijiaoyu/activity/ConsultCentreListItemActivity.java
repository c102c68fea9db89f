/*
 * Opens a single consultation item screen. It sets the layout, looks up its face, title, author,
 * hit, time, type and abstract views into fields, then calls init, whose body is empty, so the
 * views show what the layout defines.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;

/**
 * 咨询中心list某一item界面
 */
public class ConsultCentreListItemActivity extends BaseActivity {

	private ImageView image_face;
	private TextView text_title;
	private TextView text_author;
	private TextView text_hit;
	private TextView text_datetime;
	private TextView text_type;
	private TextView text_abstract;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult_centre_list_item);
		// The lookup runs before init, so the fields are assigned by the time init runs.
		initFindViewById();
		init();
	}

	private void init() {
		
	}

	/**
	 * 查找子控件
	 */
	private void initFindViewById() {
		image_face = (ImageView) findViewById(R.id.image_face);
		text_author = (TextView) findViewById(R.id.text_author);
		text_hit = (TextView) findViewById(R.id.text_hit);
		text_datetime = (TextView) findViewById(R.id.text_datetime);
		text_type = (TextView) findViewById(R.id.text_type);
		text_title = (TextView) findViewById(R.id.text_title);
		text_abstract = (TextView) findViewById(R.id.text_abstract);
	}

}
