/*
 * Binds a list of Friend.FriendItem rows, each showing an avatar, nickname, sex text and an add
 * button, and sends an add-friend request when the button is tapped. A tap calls addFriend with
 * the row's id, which passes the request to the hosting BaseActivity's data manager. The download
 * callbacks turn the reply into messages for mHandler, which shows a toast chosen by the message
 * type and the returned code. The context must be a BaseActivity, because both avatar loading and
 * the request cast it to one.
 */
package cn.com.zentador.xinhaijiaoyu.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.activity.BaseActivity;
import cn.com.zentador.xinhaijiaoyu.data.bean.Friend;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendAdapter extends BaseAdapter {

    private static final String TAG = "AddFriendAdapter";
    /**
     * Used as a plain Activity for inflating rows and showing toasts, and cast to BaseActivity to
     * reach its image and data managers.
     */
    private Activity context;
    private List<Friend.FriendItem> friends;

    public AddFriendAdapter(Activity context, List<Friend.FriendItem> friends) {
        this.context = context;
        this.friends = friends;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A recycled row is reused only when it is a RelativeLayout; its tag then holds the
        // ViewHolder attached in the else branch, so no findViewById calls are repeated.
        if (convertView != null && convertView instanceof RelativeLayout) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.listview_addfiend_item, null);
            holder = new ViewHolder();
            holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
            holder.tv_nick_name = (TextView) view.findViewById(R.id.tv_nick_name);
            holder.tv_sex = (TextView) view.findViewById(R.id.tv_sex);
            holder.tv_tel = (TextView) view.findViewById(R.id.tv_tel);
            holder.bt_add_friend = (Button) view.findViewById(R.id.bt_add_friend);
            view.setTag(holder);
        }

        // The activity's image manager loads the avatar only when the face value is non-empty.
        if (!friends.get(position).getFace().isEmpty() && friends.get(position).getFace() != "") {
            LogUtil.d(TAG, "");
            ((BaseActivity) context).getImageManager().loadImage(friends.get(position).getFace(), holder.iv_head);
        }
        holder.tv_nick_name.setText(friends.get(position).getNick());
        // A sex of "1" shows the text for male; any other value, including null, shows the text
        // for female.
        holder.tv_sex.setText("1".equals(friends.get(position).getSex()) ? "男" : "女");
        holder.tv_tel.setText(friends.get(position).getNick());
        // holder is assigned in two branches, so it is not effectively final and the anonymous
        // listener cannot capture it; this final copy can be captured.
        final ViewHolder holder1 = holder;
        // A new listener is set on every bind, so a recycled button always acts on the position it
        // is currently showing.
        holder.bt_add_friend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addFriend(friends.get(position).getId());
                // The button background changes as soon as the request is sent, whatever the
                // server later replies.
                holder1.bt_add_friend.setBackgroundResource(R.drawable.iv_friend_del);
            }
        });
        return view;
    }

    /**
     * Runs the request asynchronously through the data manager and reports the outcome only
     * through mHandler messages or a direct toast.
     */
    protected void addFriend(String friendid) {
        ((BaseActivity) context).getDataManager().getAddFriendData(friendid, new IDownloadListener() {
            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onDownloadProgress(int progress) {
            }

            @Override
            public void onDownloadSuccessed(String str) {
                // A null reply sends message 3, which the handler shows as the add-failed toast.
                if (str == null) {
                    mHandler.sendEmptyMessage(3);
                } else {
                    Log.d(TAG, "addFriend str = " + str);
                    JSONObject obj;
                    try {
                        obj = new JSONObject(str);
                        if (obj != null) {
                            // A missing or non-numeric retCode becomes -1 and falls to the
                            // handler's default add-failed toast; for example {"retCode":4} yields
                            // 4, which shows the already-friends toast.
                            int retCode = obj.optInt("retCode", -1);
                            // Message type 1 carries the server code in arg1, so the toast is
                            // shown on the handler's thread rather than the callback's thread.
                            Message message = mHandler.obtainMessage(1);
                            message.arg1 = retCode;
                            mHandler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onDownloadFailed() {
                MyToast.showS(context, "添加失败");
            }

            @Override
            public void onNetworkDisconnect() {
                // Message 2 reaches the handler's default branch, which shows nothing.
                mHandler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the adapter, and
     * every handled message runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 matters only for message type 1; empty messages carry 0, and no other branch
            // reads it.
            int recode = msg.arg1;
            switch (msg.what) {
                case 1: {
                    // Codes 0 to 5 map to: added, user missing, bad friendid format, friend id
                    // missing, already friends, and cannot add yourself; any other code shows add
                    // failed.
                    switch (recode) {
                        case 0: {
                            MyToast.showS(context, "添加成功");
                            break;
                        }
                        case 1: {
                            MyToast.showS(context, "用户不存在");
                            break;
                        }
                        case 2: {
                            MyToast.showS(context, "friendid参数格式不对");
                            break;
                        }
                        case 3: {
                            MyToast.showS(context, "朋友id不存在");
                            break;
                        }
                        case 4: {
                            MyToast.showS(context, "已经是好友了");
                            break;
                        }
                        case 5: {
                            MyToast.showS(context, "不能自己加自己");
                            break;
                        }
                        default: {
                            MyToast.showS(context, "添加失败");
                            break;
                        }
                    }
                    break;
                }
                case 3: {
                    MyToast.showS(context, "添加失败");
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * Caches the row's child views and is stored as the row's tag, so recycled rows skip the
     * lookups.
     */
    class ViewHolder {

        ImageView iv_head;
        TextView tv_nick_name, tv_sex, tv_tel;
        Button bt_add_friend;
    }
}
