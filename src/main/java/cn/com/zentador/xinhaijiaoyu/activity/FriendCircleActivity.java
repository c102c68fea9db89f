/*
 * Shows the friend-circle feed in a pull-to-refresh list that pages through posts. loadData asks
 * for posts from a cursor. The callback loads the JSON into friendCircle and posts a code to
 * mHandler. On success the handler appends the page to AllfriendCircles and moves the cursor to
 * the last post's id. Pulling down resets the cursor, clears the list and reloads with fromServer
 * true. Loading more asks from one below the cursor. Writing a post goes through
 * FriendCircleWriteActivity for a result, and an "isupdate" result clears the feed and reloads it
 * from "0".
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.adapter.FriendCircleAdapter;
import cn.com.zentador.xinhaijiaoyu.data.bean.FriendCircle;
import cn.com.zentador.xinhaijiaoyu.data.bean.FriendCircleItem;
import cn.com.zentador.xinhaijiaoyu.ui.XListView;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendCircleActivity extends BaseActivity implements XListView.IXListViewListener{

    protected static final String TAG = "FriendCircleActivity";
    private ImageView iv_add_friend;
    private XListView mListView;
    public  FriendCircleItem item;
    /**
     * The paging cursor. It is 0 for the first page and afterwards holds the id of the last post
     * loaded.
     */
    private int start = 0;
    private int end =0;
    private static int refreshCnt = 0;
    private Boolean isFirst = true;
    private Boolean isonRefresh = true;
    /**
     * True until the first successful load attaches the adapter to the list view.
     */
    private Boolean once = true;
    /**
     * Set from the write screen's result. It makes the next successful load attach the adapter
     * again, then it is reset.
     */
    private boolean isUpdate;
    private FriendCircle friendCircle;
    public List<FriendCircleItem> friendCircleItems;
    /**
     * Holds every page loaded so far. The adapter reads this same list, so clearing it and
     * notifying the adapter empties the view.
     */
    public List<FriendCircleItem> AllfriendCircles;
    private  Boolean isLoadMore=true;
    private FriendCircleAdapter mAdapter;
    /**
     * Passed as the last argument of getCircleMsg. It is false after init and after each
     * successful load, and true after a pull-down refresh or a new post.
     */
    private Boolean fromServer;
    private RelativeLayout rl_friend_button,rl_back;
    private SharedPreferencesUtil sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_friend);
        init();
        // The first page is requested with start 0.
        loadData(String.valueOf(start));
    }

    @Override
    protected void onResume() {
        super.onResume();


            isFirst = true;

    }

    /**
     *
     * @param requestCode
     * @param resultCode
     * @param data
     *  加判断，当请求码为0，且传过来的数据不为空时，再刷新数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data!=null) {
            isUpdate = data.getBooleanExtra("isupdate", false);
            LogUtil.d(TAG, "isUpdate" + isUpdate);
            // Request code 0 matches the startActivityForResult call made by the write button.
            if (requestCode == 0) {
                if(isUpdate) {
                    fromServer = isUpdate;
                    // The list is cleared before reloading from "0", so the fresh first page is
                    // not appended after the old pages.
                    AllfriendCircles.clear();
                    if (mAdapter != null) mAdapter.notifyDataSetChanged();
                    loadData("0");
                }
            }
        }
    }

    private void loadData(String start) {

            /**
             * @param    start 开始条数
             */
            LogUtil.d(TAG, "是否从网络获取。fromServer = " + fromServer);
            shownUpLoadingDialog("正在加载");
            getDataManager().getCircleMsg(start, new IDownloadListener() {

                @Override
                public void onNetworkDisconnect() {
                    LogUtil.d(TAG, "FriendCircleActivity onNetworkDisconnect");
                    mHandler.sendEmptyMessage(2);
                }

                @Override
                public void onDownloadSuccessed(String json) {
                    LogUtil.d(TAG, "FriendCircleActivity json = " + json);
                    try {
                        JSONObject object = new JSONObject(json);
                        if (object != null) {
                            int retCode = object.optInt("retCode", -1);
                            LogUtil.i(TAG, json);
                            // friendCircle is filled before code 1 is posted, so the handler reads
                            // the new page.
                            friendCircle.load(object);
                            Message msg = Message.obtain(mHandler, 1);
                            msg.arg1 = retCode;
                            mHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not valid JSON is reported as code 3, the same as a
                        // failed download.
                        mHandler.sendEmptyMessage(3);
                    }
                }

                @Override
                public void onDownloadStart() {
                    LogUtil.d(TAG, "FriendCircleActivity onDownloadStart");
                }

                @Override
                public void onDownloadProgress(int percent) {
                    LogUtil.d(TAG, "FriendCircleActivity onDownloadProgress");
                }

                @Override
                public void onDownloadFailed() {
                    dismissUpLoadingDialog();
                    Message msg = mHandler.obtainMessage(3);
                    mHandler.sendMessage(msg);
                    LogUtil.d(TAG, "FriendCircleActivity onDownloadFailed");
                }
            }, fromServer);
    }

    private void init() {
        fromServer = false;
        mListView= (XListView) findViewById(R.id.xlv_friend_cirle);
        mListView.setXListViewListener(this);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setDividerHeight(0);
        friendCircle = new FriendCircle();
        AllfriendCircles = new ArrayList<>();
        rl_friend_button = (RelativeLayout)findViewById(R.id.rl_friend_button);
        rl_back = (RelativeLayout)findViewById(R.id.rl_back);
        //图片点击事件
        rl_friend_button.setOnClickListener(new View.OnClickListener() {
            Intent intent;
            @Override
            public void onClick(View v) {
                intent = new Intent(FriendCircleActivity.this,FriendCircleWriteActivity.class);
                FriendCircleActivity.this.startActivityForResult(intent,0);
            }
        });
        ((TextView)findViewById(R.id.title_text)).setText("朋友圈");
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendCircleActivity.this.finish();
            }
        });
    }

    //获取网络数据的处理
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Every message code closes the dialog and stops both the refresh and the load-more
            // indicators.
            dismissUpLoadingDialog();
            mListView.stopRefresh();
            mListView.stopLoadMore();
            switch (msg.what) {
                case 1:
                    int retCode = msg.arg1;
                    switch (retCode) {
                        case 0:
                            handleDataForSuccessed();
                            break;

                        // retCode 1 means no user record and 2 means no posts. Other non-zero
                        // codes, including the -1 default, show the generic failure toast.
                        case 1://用户信息不存在
                            showShortToast("用户信息不存在,请重新登录");
                            break;
                        case 2://暂无消息
                            showShortToast("暂时没人发言，快去说一个吧");
                            break;
                        default:
                            LogUtil.d(TAG, "retCode = " + retCode);
                            showShortToast("获取失败");
                            break;
                    }
                    break;
                case 2://网络未连接
                    showShortToast("网络链接失败");
                    break;
                case 3://下载失败
                    showShortToast("登录失败");
                    break;
            }

        }};
    protected void handleDataForSuccessed(){
        if(friendCircle.getFriendCircleItems()!=null){

            // Reset so that load-more requests after this one pass false again until the next
            // refresh or post.
            fromServer = false;
            int size = friendCircle.getFriendCircleItems().size();
            //获得最后的id 用来做查询的条件
            String id = friendCircle.getFriendCircleItems().get(size-1).getId();
            start = Integer.parseInt(id);
            LogUtil.d(TAG,"最后的id = "+id);
            // Pages are appended in arrival order, so the feed grows downward with each load-more.
            AllfriendCircles.addAll(friendCircle.getFriendCircleItems());

            // One adapter over the same growing list is made on the first load; the list view is
            // given it then and again after a post.
            if (mAdapter == null)
                mAdapter = new FriendCircleAdapter(AllfriendCircles,FriendCircleActivity.this);
            mAdapter.notifyDataSetChanged();

            if(once){
                once = false;
                mListView.setAdapter(mAdapter);
            }
            if(isUpdate){
                isUpdate = false;
                mListView.setAdapter(mAdapter);
            }
            isFirst = false;
        if(mListView != null){
            mListView.stopRefresh();
            mListView.stopLoadMore();
            mAdapter.notifyDataSetChanged();
        }else
            mListView.stopLoadMore();
        }
        else{
            MyToast.showS(getApplicationContext(),"暂时没信息，快去写一个吧");
        }
    }

    @Override
    public void onRefresh() {
            // The cursor and flag are reset before the request. The list is then cleared after the
            // request is sent, and the new first page is appended when the handler processes code
            // 1.
            start = 0;
            fromServer = true;
            loadData(String.valueOf(start));
        LogUtil.d(TAG,"下拉刷新:  "+fromServer);
            AllfriendCircles.clear();
            if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        // The cursor minus one is sent. For example, start 57 requests "56".
        loadData(String.valueOf(start-1));
    }

    @Override
    protected void onDestroy() {
        isFirst = true;
        super.onDestroy();
    }
}
