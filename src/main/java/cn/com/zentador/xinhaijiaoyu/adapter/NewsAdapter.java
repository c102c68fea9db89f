/*
 * Turns a list of GrowUpItem records into timeline rows, each showing a day, a month, text and an
 * optional picture that FinalBitmap loads. Each row's delete label asks for confirmation. It then
 * sends a delete request through the hosting BaseActivity's data manager, removes the item from
 * the list and refreshes at once. The network reply reaches mHandler, which shows a toast on
 * failure. A source marker read from preferences at construction decides whether delete labels are
 * hidden. The list is the caller's own reference, so a deletion shrinks it for the caller too.
 */
package cn.com.zentador.xinhaijiaoyu.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.activity.BaseActivity;
import cn.com.zentador.xinhaijiaoyu.data.bean.GrowUpItem;
import cn.com.zentador.xinhaijiaoyu.util.DateUtils;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 类似Timeline的Magazine的Adapter
 */
public class NewsAdapter extends BaseAdapter {

	protected static final String TAG = "NewsAdapter";

	/**
	 * Source marker, defaulting to "-1", read once at construction; only "pengyouquan" or "BBS"
	 * hide the delete label, for every row.
	 */
	private final String CONGNALIDIANJI;

	private Activity context;
	/**
	 * getCount reads this list's size and the delete confirmation removes from it, so each delete
	 * lowers the row count by one.
	 */
	private List<GrowUpItem> GrowUpItems;
	private ArrayList<HashMap<String, Object>> listItems;

	private FinalBitmap fb;

	private LayoutInflater listContainer; // 视图容器
	/**
	 * These view fields hold the most recently built row only and are overwritten on each getView;
	 * the delete listener relies on the captured position, not on them.
	 */
	private TextView date_day;
	private TextView date_month;
	private TextView act_photo2;
	private ImageView act_photo1;
	private TextView tv_delete;
	private LinearLayout ll;

	/**
	 * The context must be a BaseActivity if rows can be deleted, because LoadDel casts it to reach
	 * the data manager.
	 */
	public NewsAdapter(Activity context, List<GrowUpItem> GrowUpItems) {
		CONGNALIDIANJI = SharedPreferencesUtil.getInstance(this.context).getString(
				"CongNaLiDianJiXiangCe", "-1");
		this.context = context;
		listContainer = LayoutInflater.from(context);
		fb = FinalBitmap.create(context);
		this.GrowUpItems = GrowUpItems;
	}

	@Override
	public int getCount() {
		return GrowUpItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Each row build resets "CongNaLiDianJi" to "-1", so a marker such as the "BBS" written by
		// SchoolCircleAdapter is cleared once this list renders.
		SharedPreferencesUtil.getInstance(context).putString("CongNaLiDianJi",
				"-1");
		// convertView is ignored and a fresh row is inflated on each call, so no text or image
		// from another row can carry over.
		View view = listContainer.inflate(R.layout.timeline_item, null); // 会使用一个默认的LayoutParams

		date_day = (TextView) view.findViewById(R.id.date_day);
		date_month = (TextView) view.findViewById(R.id.date_month);
		act_photo2 = (TextView) view.findViewById(R.id.act_photo2);
		tv_delete = (TextView) view.findViewById(R.id.tv_delete);
		act_photo1 = (ImageView) view.findViewById(R.id.act_photo1);

		// Putting the constant first keeps the comparison from throwing if the stored value is
		// null.
		if ("pengyouquan".equals(CONGNALIDIANJI)) {
			tv_delete.setVisibility(View.GONE);

		} else if ("BBS".equals(CONGNALIDIANJI)) {
			tv_delete.setVisibility(View.GONE);
		}

		/**
		 * 数据显示
		 */
		if (!GrowUpItems.isEmpty()) {

			String datetime = GrowUpItems.get(position).getDatetime();
			String content = GrowUpItems.get(position).getContent();
			String picture = GrowUpItems.get(position).getPicture();
			GrowUpItems.get(position).getId();

			// The month label appends "月" to DateUtils' month; for example a month of 3 gives "3"
			// + "" + "月" = "3月".
			date_day.setText(DateUtils.getMyDate(datetime));
			date_month
					.setText(DateUtils.getMonth(datetime) + "" + "月");

			tv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context)
							.setMessage("你真的要删除我吗?")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											
											// The id is read before remove because removal shifts
											// later items down. The local removal happens at
											// confirmation, before any server reply, so a failed
											// delete shows a toast but the row stays gone until
											// the list is reloaded.
											LoadDel(GrowUpItems.get(position).getId());
											GrowUpItems.remove(position);
											notifyDataSetChanged();
											
										}
									}).setNegativeButton("取消", null).show();
				}
			});

			// Text and picture are set only when non-empty; otherwise the freshly inflated views
			// keep their layout defaults.
			if (content != null && !content.isEmpty())
				act_photo2.setText(content);
			if (picture != null && !picture.isEmpty())
				fb.display(act_photo1, picture);

		}
		return view;
	}

	/**
	 * Sends the delete request and forwards results to mHandler: what 10 with retCode in arg1, what
	 * 2 on disconnect, what 3 on failure.
	 */
	protected void LoadDel(String id) {

		((BaseActivity) context).getDataManager().GrowDelApi(id,
				new IDownloadListener() {

					@Override
					public void onNetworkDisconnect() {
						LogUtil.d(TAG, "NewsAdapter onNetworkDisconnect");
						mHandler.sendEmptyMessage(2);
					}

					@Override
					public void onDownloadSuccessed(String json) {
						LogUtil.d(TAG, "ExpertCaseActivity json = " + json);
						try {
							JSONObject object = new JSONObject(json);
							if (object != null) {
								// A reply with no "retCode" gives -1, which reaches the handler's
								// default branch and shows the delete-failed toast.
								int retCode = object.optInt("retCode", -1);
								LogUtil.i(TAG, json);

								Message msg = mHandler.obtainMessage(10);
								msg.arg1 = retCode;
								mHandler.sendMessage(msg);

							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Unparseable JSON is reported as what 3, the same as a failed
							// request.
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
						Message msg = mHandler.obtainMessage(3);
						mHandler.sendMessage(msg);
						LogUtil.d(TAG, "UserLogin onDownloadFailed");
					}
				});

	}

	/**
	 * Messages with what 10 carry the reply: retCode 0 refreshes the list and every other code
	 * shows the delete-failed toast, as a disconnect (2) or a failed request (3) does.
	 */
	private Handler mHandler = new Handler() {

		// A Handler built with no Looper argument runs on the Looper of the thread that constructs
		// the adapter, so the toasts and refresh happen there.
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 2:
			case 3:
				MyToast.showS(context,
						"删除失败");
				break;

			case 10:
				int mretCode = msg.arg1;
				switch (mretCode) {
				case 0:
					// The item was already removed at confirmation, so success only redraws the
					// list.
					notifyDataSetChanged();

					break;
				case 4:
					MyToast.showS(context,
							"删除失败");
					break;

				default:
					MyToast.showS(context,
							"删除失败");
					break;
				}
				break;

			default:
				break;
			}
		}
	};

}
