/*
 * Edits a help request by letting the user attach a photo and some text, then submitting both with
 * the "id" from the intent. A photo comes from the album or the camera, goes through the system
 * crop activity at 320x320, and is saved to mAvartarFile and previewed. Each photo-button tap sets
 * mAvartarFile, each crop result writes to it, and postData uploads it. The upload callbacks post
 * to mHandler. A retCode of 0 sets isOk, so that finish() returns result 1 to the caller.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.util.FileUtil;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;
import cn.com.zentador.xinhaijiaoyu.util.ProgressDlgUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkAskEdit extends BaseActivity implements View.OnClickListener {

	/**
	 * These codes tell the three results apart in onActivityResult: album pick, camera shot and
	 * crop.
	 */
	private static final int REQUEST_CODE_ALBUM = 0;
	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_CROP = 2;
	/**
	 * The directory from FileUtil.getAvartarDiskCacheDir, created in init if it is missing. Both
	 * homework1.jpg and homework2.jpg live here.
	 */
	private String mAvartarSaveDir;
	/**
	 * The crop's output file, homework1.jpg. It is overwritten by saveMyBitmap and sent by
	 * postData.
	 */
	private File mAvartarFile;
	private Uri mAvartarUri;
	private Bitmap mAvartarBitmap;
	private TextView text_bendizhaopian;
	private TextView text_paishezhaopian;
	private TextView title_text;// 标题Text
	protected static final String TAG = "WorkAskEdit";
	private RelativeLayout rl;// 返回
	private EditText text_write;
	/**
	 * The camera writes to homework2.jpg. The crop reads this file and writes to homework1.jpg, so
	 * its input and output are different files.
	 */
	private File mOutputFile;
	private ImageView image_show_picture;
	private LinearLayout add_picture;
	private ImageView iv_reply;
	private ImageView  iv_help;
	private  String id;
	/**
	 * Set to 1 only after a successful submit; finish reads it to report a result to the
	 * caller.
	 */
	private  int isOk=0;
	/**
	 * what 1 carries retCode in arg1: 0 is success, 1 and 2 have their own toasts, and any other
	 * value is logged. what 2 means no network, and what 3 means failure or unparsable JSON. Every
	 * message first closes the upload dialog.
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
				case 1:
					showShortToast("用户不存在");
					break;
				case 2:
					showShortToast("记录不存在");
					break;
				default:
					LogUtil.d(TAG, "retCode = " + retCode);
					showShortToast("获取失败");
					break;
				}
				
				break;
			case 2:
				showShortToast("网络链接失败");
				break;
			case 3:
				showShortToast("操作失败");
				break;
			default:
				break;
			}

			
		}

	};
	private Button button_submit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_help_seek_edit);
		init();
	}

	protected void handleDataForSuccessed() {
		isOk=1;
		MyToast.showS(getApplicationContext(), "修改成功");
	}

	private void init() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("作业详细");
		rl = (RelativeLayout) findViewById(R.id.rl_back);
		rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		id=getIntent().getStringExtra("id");
		mAvartarSaveDir = FileUtil.getAvartarDiskCacheDir(getApplicationContext());
		File file = new File(mAvartarSaveDir);
		// The directory has to exist before the camera and crop steps call createNewFile in it.
		// Otherwise createNewFile throws an IOException and the intent is never started.
		if (!file.exists()) {
			file.mkdirs();
		}
        this.mOutputFile = new File(mAvartarSaveDir, "homework2.jpg");
		findviewbyid();

	}

	private void findviewbyid() {
		text_bendizhaopian = (TextView) findViewById(R.id.text_bendizhaopian);
		text_paishezhaopian = (TextView) findViewById(R.id.text_paishezhaopian);
		text_write = (EditText) findViewById(R.id.text_write);
		text_bendizhaopian.setOnClickListener(this);
		text_paishezhaopian.setOnClickListener(this);
		image_show_picture = (ImageView) findViewById(R.id.image_show_picture);
		add_picture = (LinearLayout) findViewById(R.id.add_picture);
		button_submit=(Button) findViewById(R.id.button_submit);
		button_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_bendizhaopian:
			
			// This only chooses the crop target. The picked image is handled in onActivityResult
			// under REQUEST_CODE_ALBUM.
			mAvartarFile = new File(mAvartarSaveDir, "homework1.jpg");
			Intent mALibumIntent = new Intent();
			mALibumIntent.setType("image/*");
			mALibumIntent.setAction(Intent.ACTION_GET_CONTENT);
			this.startActivityForResult(mALibumIntent, REQUEST_CODE_ALBUM);

			break;
		case R.id.text_paishezhaopian:
			mAvartarFile = new File(mAvartarSaveDir, "homework1.jpg");
			// The camera's output file is recreated empty before each shot. If createNewFile
			// throws, the camera is not launched.
			if (this.mOutputFile.exists()) {
		        this.mOutputFile.delete();
		    }
			try {
		        this.mOutputFile.createNewFile();
				Intent mCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT set, the camera writes the full image to mOutputFile. The
				// result Intent does not carry it.
				mCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mOutputFile));
				this.startActivityForResult(mCameraIntent, REQUEST_CODE_CAMERA);
		    } catch (IOException e) {
		        e.printStackTrace();
		    } 
			break;
		case R.id.button_submit:
			// The text is trimmed and sent as is, with no check for empty text.
			String finish=text_write.getText().toString().trim();
			postData(finish);
			break;
		default:
			break;
		}

	}

	/**
	 * Shows the upload dialog and sends mAvartarFile, the text and the id. Each callback result
	 * reaches the UI only through mHandler.
	 */
	private void postData(String text) {
		shownUpLoadingDialog("正在上传");
		getDataManager().WorkaskEdit(mAvartarFile, text,id,new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, "UserLogin onNetworkDisconnect");
				ProgressDlgUtil.stopProgressDlg();
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String json) {
				LogUtil.d(TAG, "上传数据 json = " + json);
				try {
					JSONObject object = new JSONObject(json);
					if (object != null) {
						// A missing retCode becomes -1, which falls to the handler's default
						// branch and is logged.
						int retCode = object.optInt("retCode", -1);
						LogUtil.i(TAG, json);
						Message message = mHandler.obtainMessage(1);
						message.arg1 = retCode;
						mHandler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed JSON is reported as what 3, so the upload dialog still closes.
					mHandler.sendEmptyMessage(3);
				}
			}

			@Override
			public void onDownloadStart() {
				ProgressDlgUtil.stopProgressDlg();
				LogUtil.d(TAG, "UserLogin onDownloadStart");
			}

			@Override
			public void onDownloadProgress(int percent) {
				ProgressDlgUtil.stopProgressDlg();
				LogUtil.d(TAG, "UserLogin onDownloadProgress");
			}

			@Override
			public void onDownloadFailed() {
				LogUtil.d(TAG, "UserLogin onDownloadFailed");
				dismissLoadingDialog();
				Message message = mHandler.obtainMessage(3);
				message.arg1 = -1;
				mHandler.sendMessage(message);
			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, for any of the three requests including a cancelled
		// crop, shows the "no picture chosen" toast.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ALBUM:
				if (data != null) {
					mAvartarUri = data.getData();
				}

				if (mAvartarUri == null) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					return;
				}

				cropPicToAvartar(mAvartarUri);
				break;
			case REQUEST_CODE_CAMERA:
                // The camera returns no Uri, so the crop reads the file given to the camera as
                // EXTRA_OUTPUT.
                Uri uri = Uri.fromFile(mOutputFile);
				cropPicToAvartar(uri);
				break;
			case REQUEST_CODE_CROP:
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// Comes from "return-data" set to true in the crop request; the 320x320
						// bitmap is read from the extras. Without it, the crop has only written
						// its output file through EXTRA_OUTPUT.
						this.mAvartarBitmap = (Bitmap) extras.get("data");
						try {
							if(mAvartarBitmap != null){
								// This rewrites mAvartarFile from the returned bitmap. Then the
								// preview image is shown and the add_picture placeholder is
								// hidden.
								saveMyBitmap(mAvartarBitmap);
								image_show_picture.setImageBitmap(mAvartarBitmap);
								image_show_picture.setVisibility(View.VISIBLE);
								add_picture.setVisibility(View.GONE);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				break;
			}
		} else {
			MyToast.showS(getApplicationContext(), "未选择图片");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Empties mAvartarFile and asks the system crop activity for a 1:1 region scaled to 320x320.
	 * The result goes to the file and also comes back as the "data" bitmap, read under
	 * REQUEST_CODE_CROP.
	 */
	private void cropPicToAvartar(Uri uri) {
		if (mAvartarFile.exists()) {
			mAvartarFile.delete();
		}

		try {
			mAvartarFile.createNewFile();

			Intent innerIntent = new Intent("com.android.camera.action.CROP");
			innerIntent.setDataAndType(uri, "image/*");
			innerIntent.putExtra("crop", "true");
			innerIntent.putExtra("aspectX", 1);
			innerIntent.putExtra("aspectY", 1);
			innerIntent.putExtra("outputX", 320);
			innerIntent.putExtra("outputY", 320);
			innerIntent.putExtra("scale", true);
			innerIntent.putExtra("noFaceDetection", true);
			innerIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mAvartarFile));
			innerIntent.putExtra("return-data", true);
			innerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(innerIntent, REQUEST_CODE_CROP);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Encodes the bitmap as PNG into mAvartarFile. The name still ends in .jpg, and the quality
	 * value of 100 has no effect for PNG.
	 */
	public void saveMyBitmap(Bitmap mBitmap) throws IOException {
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(mAvartarFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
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
	public void finish() {
		// The result is set only after a successful submit. Otherwise the caller gets the default
		// RESULT_CANCELED.
		if (isOk==1) {
			Intent intent=new Intent(WorkAskEdit.this,WorkHelpDetailActivity.class);
			setResult(1, intent);
		}
		super.finish();
	}
}
