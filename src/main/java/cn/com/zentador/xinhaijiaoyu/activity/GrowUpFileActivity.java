/*
 * Shows a timeline of GrowUpItems for the user id passed in the launching intent, fetched one page
 * at a time, and lets the owner add a photo with a text description. Every network callback posts
 * a Message to mHandler, which closes the progress dialog and then renders the list, shows a toast
 * or reloads. The what codes 1 to 3 come from list loading, 10 and 11 report upload results, and
 * 12 asks for a reload. A new photo comes either from the gallery, copied into avartar.jpg, or
 * from the camera, written to temp.jpg. Both then pass through the description dialog before
 * uploadImageToServer sends them. The page field is shared by the footer, which advances it, and
 * by the reload after an upload, which fetches that same page again.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.XinHaiApplication;
import cn.com.zentador.xinhaijiaoyu.adapter.NewsAdapter;
import cn.com.zentador.xinhaijiaoyu.data.bean.GrowUp;
import cn.com.zentador.xinhaijiaoyu.data.bean.GrowUpItem;
import cn.com.zentador.xinhaijiaoyu.util.BitmapUtil;
import cn.com.zentador.xinhaijiaoyu.util.FileUtil;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;
import cn.com.zentador.xinhaijiaoyu.util.NetWorkUtil;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GrowUpFileActivity extends BaseActivity implements Serializable{
	

	/**
	 * Set to an empty list in init; the rows on screen come from growUp.GrowUpItems instead.
	 */
	public List<GrowUpItem> GrowUpItems;

	private ListView list_view;
	private ArrayList<HashMap<String, Object>> list = null;
	/**
	 * Page index kept as decimal text, starting at "0"; the footer parses and increments it, so
	 * "0" becomes "1" on the first tap, and it is passed unchanged to getGroupUpFile.
	 */
	private String page = "0";
	/**
	 * Replaced by each list reply in loadData, then read by handleDataForSuccessed and the item
	 * click listener.
	 */
	private GrowUp growUp;
	private NewsAdapter adapter;
	/**
	 * Taken from the "id" intent extra; every list request uses it, including the reload after an
	 * upload.
	 */
	private String firend;//好友ID
	private TextView mTvReload;
	
	/**
	 * What codes for upload messages; they share mHandler with the literal codes 1, 2 and 3 used
	 * by list loading, so any new code must not collide with them.
	 */
	protected static final int UPDATE_THIS_ACTIVITY = 12;
	private static final int UPLOAD_IMAGE_NETWORK_DISCONNECTED = 11;
	private static final int UPLOAD_IMAGE_SUCCESSED = 10;
	private ImageView top_image_view;
	private Context context;
	private Bitmap mImageBitmap;
	
    /**
     * mOutputFile receives camera shots and mAvartarFile holds gallery picks re-encoded as PNG;
     * both live in the image cache directory set up in init.
     */
    private File mAvartarFile;
    private File mOutputFile;
    private String mAvartarSaveDir;
    private static final int REQUEST_CODE_ALBUM = 0;
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_CROP = 2;
    /**
     * Last Uri returned by the gallery; the field keeps its value across results.
     */
    private Uri mAvartarUri;
    private String content;
    private RelativeLayout rl_top_image_view;

    private static final String TAG = "GrowUpFileActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_axle);
		init();
	}
	
	/**
	 * Built when the activity is constructed, so it runs on that thread and the data manager's
	 * callbacks reach the UI through it. Every message first closes the upload dialog, even the
	 * reload message, whose loadData call then opens a new one.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissUpLoadingDialog();
			switch (msg.what) {
			case 1:
				int retCode = msg.arg1;
				// Values other than 0, 1 and 2, including -1 when retCode is missing, produce no
				// toast and leave the list unchanged.
				switch (retCode) {
                case 0:
                	handleDataForSuccessed();
				    break;
                case 1:
                    showShortToast("用户不存在");
                    break;
                case 2:
                    showShortToast("对方不是您的好友,无法访问对方相册!");
                    break;
                }
				break;
			case 2:
				showShortToast("网路链接失败");
				break;
			case 3:
				showShortToast("发送信息失败");
				break;
            // Posted after an upload reply; it re-fetches the current page so the new entry can
            // appear.
            case UPDATE_THIS_ACTIVITY:
                loadData(firend,page);
                break;
            case UPLOAD_IMAGE_SUCCESSED:
                int retcode = msg.arg1;
                String photoUrl = (String)msg.obj;
                // arg1 holds the server retCode, or -1 when the reply could not be read or the
                // request failed. For example, obtainMessage(UPLOAD_IMAGE_SUCCESSED, -1, 0) ends
                // in the failure toast.
                if(retcode == 0) {
                	MyToast.showS(context, "增加成功");
                } else {
                	MyToast.showS(context, "增加失败");
                }
                break;
            case UPLOAD_IMAGE_NETWORK_DISCONNECTED:
            	MyToast.showS(context, "网络没有连接，上传失败");
            	break;
			// Any other what code lands here.
			default:
				showShortToast("获取失败,请重新登录");
				break;
			}
		};
	};

	/**
	 * Builds a fresh NewsAdapter from the latest reply, so the list shows only the page just
	 * fetched. An empty or missing item list sets no adapter, which leaves the previous rows in
	 * place, and shows a no-data toast.
	 */
	protected void handleDataForSuccessed() {
		LogUtil.d(TAG, "growUp " + growUp.getmRetCode());
		// Restores the footer text that the footer click switched to the loading string.
		mTvReload.setText("加载十天前数据");
		if (growUp.GrowUpItems != null && growUp.GrowUpItems.size() > 0) {
			adapter = new NewsAdapter(this, growUp.GrowUpItems);
			adapter.notifyDataSetChanged();

			list_view.setAdapter(adapter);
			list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getApplicationContext(),
							GrowUpFileInfo.class);

					// The whole item list travels in the intent. The tapped index does not; it is
					// stored in SharedPreferences under "listId".
					intent.putExtra("list", (Serializable) growUp.GrowUpItems);

					SharedPreferencesUtil.getInstance(getApplicationContext()).putInt("listId", position);
					startActivity(intent);
				}
			});

		} else {
			MyToast.showL(context, "没有数据");
		}
	}

	/**
	 * Views, files and the footer are set up before the first loadData, because
	 * handleDataForSuccessed relies on list_view and mTvReload.
	 */
	private void init() {
		firend = getIntent().getStringExtra("id");
		context = this;
		// The value under this key tells which screen opened the album. "pengyouquan" and "BBS"
		// change the title and hide the add-photo button, while the default "-1" keeps the
		// personal album with the button.
		String CongNaLiDianJi = SharedPreferencesUtil.getInstance(getApplicationContext()).getString("CongNaLiDianJiXiangCe", "-1");
		TextView title_text = (TextView) findViewById(R.id.title_text);
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);

		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GrowUpFileActivity.this.finish();
			}
		});
		rl_top_image_view = (RelativeLayout) findViewById(R.id.rl_top_image_view);
		top_image_view = (ImageView) findViewById(R.id.top_image_view);
		top_image_view.setImageResource(R.drawable.time_line_tianjia);
		title_text.setText("个人相册");
		if ("pengyouquan".equals(CongNaLiDianJi)) {
			title_text.setText("好友相册");	
			rl_top_image_view.setVisibility(View.GONE);
		} else if ("BBS".equals(CongNaLiDianJi)) {
			title_text.setText("校友相册");	
			rl_top_image_view.setVisibility(View.GONE);

		}
		
		rl_top_image_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On Wi-Fi the picker opens at once; otherwise the user confirms mobile data use
				// first.
				boolean wifiConnected = NetWorkUtil.isWifiConnected(context);
				if(wifiConnected) {
					LogUtil.d(TAG, "当前网路wifi");
					addImage();
				} else {
					showMyDialog();
				}
			}
		});
		list_view = (ListView) findViewById(R.id.list_view);
		list_view.setDividerHeight(0); // 设置ListView中每个item之间的分割线的高度为0
		
		 // Creates the cache directory if needed so camera shots and gallery copies have somewhere
		 // to be written.
		 mAvartarSaveDir = FileUtil.getImageDiskCacheDir(getApplicationContext());
	        File file = new File(mAvartarSaveDir);
	        if (!file.exists()) {
	            file.mkdirs();
	        }
	        mOutputFile = new File(mAvartarSaveDir, "temp.jpg");
	        mAvartarFile = new File(mAvartarSaveDir, "avartar.jpg");
		
		GrowUpItems = new ArrayList<GrowUpItem>();
		mTvReload = new TextView(this);
        // The footer height is one twelfth of the screen height in integer math, for example 1920
        // * 1 / 12 = 160 px.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, XinHaiApplication.mScreenHeight * 1 / 12);
        mTvReload.setLayoutParams(lp);
        mTvReload.setGravity(Gravity.CENTER);
        mTvReload.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        mTvReload.setText("加载十天前数据");
        mTvReload.setPadding(0, 10, 0, 10);
        mTvReload.setBackgroundColor(Color.GRAY);
        // Tapping the footer loads the next, older page.
        mTvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvReload.setText(R.string.loadinng);
                // Each tap advances page by one, for example "2" to "3", and the field keeps the
                // new value for later reloads.
                page = String.valueOf(Integer.parseInt(page) + 1);
                LogUtil.d(TAG, "往后十天" + page);
                loadData(firend,page);
            }
        });
        // Added before any adapter is set, which ListView required before API level 19.
        list_view.addFooterView(mTvReload);
		loadData(firend,page);

	}

	/**
	 * Asks before uploading over a non-Wi-Fi connection; only the positive button continues to
	 * addImage, and the negative one just closes the dialog.
	 */
	protected void showMyDialog() {
       AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("当前网路是3g,上传图片将耗费大量流量,建议在wifi下上传图片！");
        builder.setTitle("是否上传？");
        builder.setPositiveButton("继续上传", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                addImage();
            }
        });

        builder.setNegativeButton("取消上传", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
		
	}

	/**
	 * Shows the progress dialog, then passes results to mHandler: the parsed retCode as message 1,
	 * a network loss as 2, and unreadable JSON or a failed download as 3.
	 */
	private void loadData(String friendid,String page) {
		shownUpLoadingDialog("获取数据中...建议使用wifi");
		getDataManager().getGroupUpFile(friendid,page,new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, " onNetworkDisconnect");
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String str) {
				LogUtil.d(TAG, " json = " + str);
				try {
					JSONObject object = new JSONObject(str);
					if (object != null) {
						// A reply without retCode gives -1, which the handler ignores.
						int retCode = object.optInt("retCode", -1);
						LogUtil.i(TAG, str);
							// growUp is replaced before the message is posted, whatever the
							// retCode, so the handler reads the new data.
							growUp = new GrowUp();
							growUp.load(object);
							Message message = mHandler
									.obtainMessage(1);
							message.arg1 = retCode;
							mHandler.sendMessage(message);

					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(3);
				}
			}

			@Override
			public void onDownloadStart() {
				LogUtil.d(TAG, " onDownloadStart");
			}

			@Override
			public void onDownloadProgress(int percent) {
				LogUtil.d(TAG, " onDownloadProgress");
			}

			@Override
			public void onDownloadFailed() {
				dismissLoadingDialog();
				dismissUpLoadingDialog();
				Message message = mHandler
						.obtainMessage(3);
				mHandler.sendMessage(message);
				LogUtil.d(TAG, " onDownloadFailed");
			}
		});
	}

    /**
     * Offers two sources. The gallery returns a content Uri, while the camera writes into
     * mOutputFile through EXTRA_OUTPUT; both results come back to onActivityResult under their
     * request code.
     */
    private void addImage() {
        new AlertDialog.Builder(this).setTitle("列表框").setItems(new String[] {"手机相册", "拍照" }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    Intent albumIntent = new Intent();
                    albumIntent.setType("image/*");
                    albumIntent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(albumIntent, REQUEST_CODE_ALBUM);
                    break;
                case 1:
                    // Each shot starts from an empty temp.jpg; a failed create is only logged.
                    if (mOutputFile.exists()) {
                        mOutputFile.delete();
                    }
                    try {
                        mOutputFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The camera starts only when external storage is mounted; otherwise a toast
                    // asks for an SD card and nothing is launched.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mOutputFile));
                        startActivityForResult(getImageByCamera, REQUEST_CODE_CAMERA);
                    } else {
                        Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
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
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, such as backing out of the picker, ends in a toast.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
            case REQUEST_CODE_ALBUM:
            
                // The picked image is copied into avartar.jpg before the description dialog opens,
                // so the upload sends that local copy rather than the Uri.
                if(data!=null){
                    mAvartarUri = data.getData();
                    uriSaveBitmap2(mAvartarUri, mAvartarFile);
                    showContentDialog(mAvartarFile);
                }
                
                // A null Uri returns early, which skips super.onActivityResult.
                if (mAvartarUri == null) {
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
           
            break;
            case REQUEST_CODE_CAMERA:
                if(resultCode == RESULT_OK) {
                    // The camera case checks the file named in EXTRA_OUTPUT, not the returned
                    // intent.
                    if (mOutputFile != null && mOutputFile.exists()) {
                        Uri uri = Uri.fromFile(mOutputFile);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 2;
                        Bitmap bitmap = BitmapFactory.decodeFile(mOutputFile.getPath(), options);
                        String path = mOutputFile.getPath();
                        showContentDialog(mOutputFile);
                    } else {
                        MyToast.showS(context, "选择照片出错");
                    }
                } else {
                    return;
                }
                
               
                 break;   
            }
        } else {
            MyToast.showS(getApplicationContext(), "未选择图片");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column. A provider that
     * gives no path (a document or cloud picker) is read through its stream by uriSaveBitmap.
     */
    private void uriSaveBitmap2(Uri uri, File mAvartarFile2) {
        Uri selectedImage = uri;
        String[] filePathColumn = { MediaStore.Images.Media.DATA };

        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        // columnIndex is -1 when the query gives no cursor, no rows or no DATA column; picturePath
        // then stays null and the stream fallback runs.
        int columnIndex = cursor != null && cursor.moveToFirst()
                ? cursor.getColumnIndex(filePathColumn[0]) : -1;
        String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
        // The cursor is closed before any decoding, so it is released on both paths.
        if (cursor != null) {
            cursor.close();
        }
        if (picturePath == null) {
            uriSaveBitmap(uri, mAvartarFile2);
            return;
        }
        Bitmap bitmap = BitmapUtil.getimage(picturePath);
        BitmapUtil.saveMyBitmap2(mAvartarFile2, bitmap);
    }

    /**
     * Returns right after show() without waiting for input; the entered text reaches the upload
     * only through the OK handler.
     */
    private String showContentDialog(final File file) {
        final EditText ed = new EditText(this);

        new AlertDialog.Builder(this).setTitle("请输入描述信息").setIcon(android.R.drawable.ic_dialog_info).setView(ed)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The trimmed text is stored in content and sent with the file; an empty
                        // description is still uploaded.
                        content = ed.getText().toString().trim();
                        uploadImageToServer(file, content);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
        return content;

    }

    /**
     * Upload replies post two messages in order: the result toast, then a list reload. An
     * unreadable reply or a failure posts only a failed result; a network loss posts its own toast.
     */
    private void uploadImageToServer(File file, String str) {
         // The dialog opened here is closed by the callbacks and again by mHandler when their
         // message arrives.
         shownUpLoadingDialog("正在上传档案");
         getDataManager().setGrowUpFile(file, str, new IDownloadListener() {
            @Override
            public void onNetworkDisconnect() {
            	dismissUpLoadingDialog();
                mHandler.sendEmptyMessage(UPLOAD_IMAGE_NETWORK_DISCONNECTED);

            }

            @Override
            public void onDownloadSuccessed(String str) {
                dismissUpLoadingDialog();
                Log.d(TAG, "UpLoading, str = " + str);
                

                try {
                    JSONObject object = new JSONObject(str);
                    if (object != null) {
                        // -1 when the reply lacks retCode, which the handler reports as a failure.
                        int retCode = object.optInt("retCode", -1);
                        Message message = mHandler
                                .obtainMessage(UPLOAD_IMAGE_SUCCESSED);
                        // The face value rides along as msg.obj.
                        String face = object.optString("face");
                        message.arg1 = retCode;
                        message.obj = face;
                        mHandler.sendMessage(message);
                        // Posted right after the result, so the reload runs even when retCode is
                        // not 0.
                        Message message2 = mHandler
                                .obtainMessage(UPDATE_THIS_ACTIVITY);
                        mHandler.sendMessage(message2);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendMessage(mHandler.obtainMessage(UPLOAD_IMAGE_SUCCESSED, -1, 0));
                }
            }

            @Override
            public void onDownloadStart() {

            }

            @Override
            public void onDownloadProgress(int percent) {
            }

            @Override
            public void onDownloadFailed() {
            	dismissUpLoadingDialog();
                mHandler.sendMessage(mHandler.obtainMessage(UPLOAD_IMAGE_SUCCESSED, -1, 0));
            }

        });
    }
	/**
	 * Fallback for Uris with no file path. It decodes the stream at inSampleSize 2, so a 4000x3000
	 * picture becomes 2000x1500, then writes it as PNG into the target file; a missing stream or a
	 * save error is only logged.
	 */
	private void uriSaveBitmap(Uri mAvartarUri2, File mAvartarFile) {
        try {
            InputStream is = getContentResolver().openInputStream(mAvartarUri2);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeStream(is, new Rect(), opts);
            try {
                saveMyBitmap(bitmap, mAvartarFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
	/**
	 * Writes the bitmap as PNG; the quality argument of 100 is ignored because PNG is lossless.
	 * Failures on open, flush and close are printed and not rethrown.
	 */
	public void saveMyBitmap(Bitmap mBitmap, File f)
			throws IOException {
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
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
}
