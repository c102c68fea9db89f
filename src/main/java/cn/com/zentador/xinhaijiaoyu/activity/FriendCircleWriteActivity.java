/*
 * Composes a post from typed text and an optional picture and uploads both through the data
 * manager's friendCircleWriteImage. Tapping iv_circle offers the album or the camera;
 * onActivityResult turns either result into the file mAvartarFile, shows a preview in iv_circle
 * and points mUploadFile at that file. The send button passes mUploadFile and the text to
 * CommitData, whose listener posts messages to mHandler: what 1 carries the server retCode, 2
 * means no network, 3 a failure. On retCode 0 mHandler returns an isupdate extra to the caller and
 * finishes; otherwise it shows a toast.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.util.BitmapUtil;
import cn.com.zentador.xinhaijiaoyu.util.FileUtil;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendCircleWriteActivity extends BaseActivity {

	protected static final String TAG = "FriendCircleWriteActivity";
	private Button button_write;
	private Button button_write2;
	private EditText text_write;
	private String content;
	private ImageView iv_add_friend;
	private Intent intent;
	private Button bt_publish_image;
	
	/**
	 * The album and camera codes equal the positions of their entries in items, so the dialog's
	 * which index is switched on directly as a request code: position 0 opens the album, position
	 * 1 the camera.
	 */
	private static final int REQUEST_CODE_ALBUM = 0;
	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_CROP = 2;
	private String[] items = { "选择本地图片", "拍照" };
	private String mAvartarSaveDir;
	private File mOutputFile;
	private File mUploadFile;
	private Uri mAvartarUri;
	/**
	 * Fixed file in the image cache directory that holds the current picture; each new choice
	 * overwrites it, so only the latest picture is uploaded.
	 */
	private File mAvartarFile;
	private ImageView iv_circle;
	private ImageView top_image_view;
	/**
	 * Every message first closes the upload dialog, so any result, good or bad, ends the spinner
	 * that CommitData opened.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissUpLoadingDialog();
			switch (msg.what) {
			case 1:
				int retCode = msg.arg1;
				switch (retCode) {
				case 0:
					handleDataForSuccessed();
					break;
				default:
					showShortToast("获取失败");
					break;
				}
				break;
			case 2:
				showShortToast("网路链接失败");
				break;
			case 3:
				showShortToast("发送信息失败");
				break;
			default:
				showShortToast("获取失败");
				break;
			}

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_write);
		init();

	}                                                                

	/**
	 * The caller reads isupdate from the returned intent; leaving by back or rl_back sets no
	 * result, so it gets no such extra.
	 */
	protected void handleDataForSuccessed() {
		showShortToast("发送信息成功");
		Intent intent = new Intent();
		intent.putExtra("isupdate", true);
		setResult(0, intent);
		finish();
	}

	private void init() {
		top_image_view=(ImageView)findViewById(R.id.top_image_view);
		iv_circle = (ImageView) findViewById(R.id.iv_circle);
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		button_write = (Button) findViewById(R.id.button_send);
		button_write2 = (Button) findViewById(R.id.button_send2);
		RelativeLayout rl_back2 = (RelativeLayout) findViewById(R.id.rl_back);
		bt_publish_image = (Button) findViewById(R.id.bt_publish_image);

		text_write = (EditText) findViewById(R.id.text_write);
		TextView title_text = (TextView) findViewById(R.id.title_text);

		// Both working files live in this directory, and both the album path and the camera path
		// end with the picture stored at mAvartarFile.
		mAvartarSaveDir = FileUtil.getImageDiskCacheDir(getApplicationContext());
		// The camera writes its own file, which replaces the chosen picture only once a shot is
		// taken, so a cancelled camera keeps the picture chosen before.
		mOutputFile = new File(mAvartarSaveDir, "circlecamera.jpg");
		mAvartarFile = new File(mAvartarSaveDir, "circletemp.jpg");

		title_text.setText("撰写信息");
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		MyOnclick();

	}

	

	private void MyOnclick() {
		
	
		button_write.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				content = text_write.getText().toString();
				// The text is not trimmed, so input made only of spaces still counts as content
				// and is sent.
				if (!content.isEmpty()) {
					// mUploadFile stays null until a picture is chosen; a text-only post sends a null
					// file.
					CommitData(mUploadFile, content);
				} else {
					showShortToast("内容不能为空");
				}

			}
		});

		iv_circle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 创建对话框创建器
				AlertDialog.Builder builder = new AlertDialog.Builder(FriendCircleWriteActivity.this);

				builder.setTitle("选择图片").setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent;
						switch (which) {
						case REQUEST_CODE_ALBUM: // 选择本地图片
							// 设置文件类型
							// 开启一个带有返回值的Activity，请求码为REQUEST_CODE_ALBUM
							intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intent, REQUEST_CODE_ALBUM);
							break;
						case REQUEST_CODE_CAMERA: // 拍照

							// The old shot is removed and an empty file is created so the camera
							// app gets a fresh target at the fixed URI passed in EXTRA_OUTPUT.
							if (mOutputFile.exists()) {
								mOutputFile.delete();
							}
							try {
								// 创建文件并将照片输出到该文件
								mOutputFile.createNewFile();
								// 开启一个带有返回值的Activity，请求码为REQUEST_CODE_CAMERA
								intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								Uri uri = Uri.fromFile(mOutputFile);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
								startActivityForResult(intent, REQUEST_CODE_CAMERA);
							} catch (IOException e) {
								e.printStackTrace();
							}

							break;
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}
		});
	}

	/**
	 * Shows the upload dialog; it stays open until mHandler receives one of the listener's
	 * messages.
	 */
	private void CommitData(File file,String content) {
		shownUpLoadingDialog("正在提交");
		
		getDataManager().friendCircleWriteImage(file,content,new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, TAG + " onNetworkDisconnect");
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String json) {
				LogUtil.d(TAG, TAG + " json = " + json);
				try {
					JSONObject jo = new JSONObject(json);
					if (jo != null) {
						int retCode = jo.optInt("retCode", -1);
						LogUtil.i(TAG, json);
						Message msg = mHandler.obtainMessage(1);
						msg.arg1 = retCode;
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Unparsable JSON posts what 3, so the user still gets the failure toast and
					// the dialog is closed.
					mHandler.sendEmptyMessage(3);
				}
			}

			@Override
			public void onDownloadStart() {
				LogUtil.d(TAG, "UserLogin onDownloadStart");
			}

			@Override
			public void onDownloadProgress(int percent) {
				LogUtil.d(TAG, "UserLogin onDownloadProgress");
			}

			@Override
			public void onDownloadFailed() {
				dismissLoadingDialog();
				dismissUpLoadingDialog();
				Message msg = mHandler.obtainMessage(3);
				mHandler.sendMessage(msg);
				LogUtil.d(TAG, "UserLogin onDownloadFailed");
			}

		

		});

		
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled album or camera keeps the earlier preview and
		// mUploadFile and only shows a toast.
		if (resultCode == RESULT_OK) {
			Uri uri;
			switch (requestCode) {

			case REQUEST_CODE_ALBUM:
				if (data != null) {
					mAvartarUri = data.getData();

					
					
					// The picture is stored in mAvartarFile and previewed before mUploadFile is
					// pointed at that file.
					uriSaveBitmap2(mAvartarUri, mAvartarFile);
					mUploadFile=mAvartarFile;
				}
				if (mAvartarUri == null) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					return;
				}

				break;

			case REQUEST_CODE_CAMERA:
				if (resultCode == RESULT_OK) {
					if (mOutputFile != null && mOutputFile.exists()) {

						uri = Uri.fromFile(mOutputFile);

						Bitmap bitmap;
						BitmapFactory.Options options = new BitmapFactory.Options();
						// inSampleSize 2 decodes at half width and height, a quarter of the
						// pixels: a 4000x3000 shot becomes 2000x1500. This bitmap only feeds the
						// preview; the renamed full file is what gets uploaded.
						options.inSampleSize = 2;
						bitmap = BitmapFactory.decodeFile(mOutputFile.getPath(), options);
						String path = mOutputFile.getPath();
						iv_circle.setImageBitmap(bitmap);
						iv_circle.setBackgroundResource(0);
						// The shot becomes the chosen picture, which the upload reads.
						mOutputFile.renameTo(mAvartarFile);
						mUploadFile=mAvartarFile;

					} else {
						MyToast.showS(getApplicationContext(), "选择照片出错");
					}
				} else {
					return;
				}
				break;
			}
		}
		else {
			MyToast.showS(getApplicationContext(), "未选择图片");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Decodes the URI's stream at half size and writes it as PNG to saveFile; if the URI cannot be
	 * opened, only a stack trace is logged and saveFile keeps its old content.
	 */
	private void uriSaveBitmap(Uri uri, File saveFile) {
		try {
			InputStream is = getContentResolver().openInputStream(uri);
			BitmapFactory.Options ops = new BitmapFactory.Options();
			ops.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeStream(is, new Rect(), ops);

			try {
				saveMyBitmap(bitmap, saveFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves the content URI to a file path through the MediaStore DATA column, or copies it
	 * into saveFile through its stream when it has none; the path is needed because
	 * BitmapUtil.getimage takes a path.
	 */
	private void uriSaveBitmap2(Uri uri, File saveFile) {
		Uri selectedImage = uri;
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
		String picturePath = null;
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			// A columnIndex of -1 means the provider offers no DATA column, which is handled like
			// an empty cursor and leads to the stream copy below.
			if (cursor.moveToFirst() && columnIndex != -1) {
				picturePath = cursor.getString(columnIndex);
			}
			cursor.close();
		}
		// A provider with no file path, such as a document or cloud one, is read through its stream.
		if (picturePath == null) {
			uriSaveBitmap(uri, saveFile);
			picturePath = saveFile.getPath();
		}
		// When the picture came through the stream, picturePath is saveFile itself, so getimage
		// reads the copy written just before; its bitmap becomes the preview and is passed with
		// saveFile to saveMyBitmap2.
		Bitmap getimage = BitmapUtil.getimage(picturePath);
	
		iv_circle.setImageBitmap(getimage);
		iv_circle.setBackgroundResource(0);
	
		BitmapUtil.saveMyBitmap2(saveFile, getimage);
	}

	/**
	 * Flush and close each sit in their own try, so a failed flush still leads to the close
	 * attempt; PNG is lossless, so Bitmap.compress ignores the quality value 50.
	 */
	public void saveMyBitmap(Bitmap mBitmap, File saveFile) throws IOException {
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(saveFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		mBitmap.compress(Bitmap.CompressFormat.PNG, 50, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	 @Override 
	    public void onBackPressed() { 
		 super.onBackPressed(); 
		 finish();
	 } 

}
