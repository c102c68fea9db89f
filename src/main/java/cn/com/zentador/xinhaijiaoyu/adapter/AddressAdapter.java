/*
 * Builds address book rows that show a display name, sex icon, phone number, avatar and
 * unread-message badge, and wires three actions on each row: dialing, composing an SMS and opening
 * ChatActivity. Every getView call inflates a new row and stores its views in the adapter's
 * fields, so those fields refer to the row bound most recently. Unread counts come from a
 * MessageDB looked up by the item's id. Starting a chat hides the badge, records the receiver id
 * in shared preferences and clears the stored count.
 */
package cn.com.zentador.xinhaijiaoyu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.activity.ChatActivity;
import cn.com.zentador.xinhaijiaoyu.data.bean.AddressBookItem;
import cn.com.zentador.xinhaijiaoyu.db.dao.MessageDB;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class AddressAdapter extends BaseAdapter {
    private static final String TAG = "AddressAdapter";
    private List<AddressBookItem> list;
    private Activity context;
    /**
     * Both intents are reassigned on every getView call, and click listeners read these fields
     * only when tapped. A tap therefore uses the intents from the latest bind and sets its own
     * action, data or extras before starting.
     */
    private Intent intent;
    private Intent chatintent;
    private FinalBitmap fb;
    private TextView tv_nick_name;
    private TextView tv_tel;
    private TextView tv_unread_msg;
    private ImageView iv_note;
    private ImageView iv_jishitongxin;
    private ImageView head;
    private ImageView iv_tel;
    private ImageView iv_sex;
    private String text_tel;

    public AddressAdapter(List<AddressBookItem> list, Activity context) {
        this.context = context;
        this.list = list;
        fb = FinalBitmap.create(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        intent = new Intent();
        // convertView is ignored, so each call inflates a fresh row and no badge or icon state
        // carries over from an earlier item.
        View view = View.inflate(context, R.layout.listview_address_item, null);
        chatintent = new Intent(context, ChatActivity.class);
        tv_nick_name = (TextView) view.findViewById(R.id.tv_nick_name);
        tv_tel = (TextView) view.findViewById(R.id.tv_tel);
        tv_unread_msg = (TextView) view.findViewById(R.id.tv_unread_msg);
        iv_note = (ImageView) view.findViewById(R.id.iv_note);
        iv_jishitongxin = (ImageView) view.findViewById(R.id.iv_jishitongxin);
        head = (ImageView) view.findViewById(R.id.head);
        iv_tel = (ImageView) view.findViewById(R.id.iv_tel);
        iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
        text_tel = list.get(position).getMobile();

        // A nick that is null or the literal text "null" falls back to the name. If the name is
        // also missing in the same way, the anonymous placeholder is shown.
        if (("null").equals(list.get(position).getNick()) || list.get(position).getNick() == null) {

            if (("null").equals(list.get(position).getName()) || list.get(position).getName() == null) {

                tv_nick_name.setText("无名氏");
            } else {
                tv_nick_name.setText(list.get(position).getName());
            }

        } else {
            tv_nick_name.setText(list.get(position).getNick());
        }
        // "1" selects the man drawable and "0" the woman drawable; any other value leaves the icon
        // unset.
        if ("1".equals(list.get(position).getSex())) {
            iv_sex.setBackgroundResource(R.drawable.man);
        } else if ("0".equals(list.get(position).getSex())) {
            iv_sex.setBackgroundResource(R.drawable.woman);
        }

        String pushid = list.get(position).getId();
        MessageDB db = new MessageDB(context);
        // The unread count is looked up by the item's id. The badge is made visible and filled
        // only when the count is above zero, for example 3 shows "3".
        int newCount = db.getNewCount(pushid);
        if (newCount > 0) {
            tv_unread_msg.setVisibility(View.VISIBLE);
            tv_unread_msg.setText(newCount + "");
        }
        String face = list.get(position).getFace();
        // "0", an empty string and null all mean no avatar.
        if (!"0".equals(face) && !"".equals(face) && face != null) {
            // The face value is appended to a fixed host prefix, so it is used as a path on that
            // host.
            fb.display(head, "http://www.app-host.example" + face);
        }
        tv_tel.setText(text_tel);

        LogUtil.d(TAG, "==================================");

        iv_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty mobile shows a toast instead of dialing. ACTION_CALL places the call
                // directly and needs the call-phone permission.
                if (!"".equals(list.get(position).getMobile())) {
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + list.get(position).getMobile()));
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "手机号码为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        iv_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the dial action, this also checks for null before building the smsto:
                // URI.
                if (list.get(position).getMobile() != null && !list.get(position).getMobile().equals("")) {
                    intent.setAction(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("smsto:" + list.get(position).getMobile()));
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "手机号码为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        iv_jishitongxin.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Hides this row's badge at once, before the stored count is cleared below.
                view.findViewById(R.id.tv_unread_msg).setVisibility(View.GONE);
                chatintent.putExtra("id", list.get(position).getId());
                chatintent.putExtra("nick", list.get(position).getNick());
                chatintent.putExtra("pushid", list.get(position).getPushid());
                chatintent.putExtra("ivhead", list.get(position).getFace());
                // Saves the chat partner's id before ChatActivity starts, so the id is already
                // stored when that screen opens.
                SharedPreferencesUtil.getInstance(context).putString("receiverid", list.get(position).getId());
                context.startActivity(chatintent);

                // Clears the stored unread count for this id, so the badge stays hidden the next
                // time the row is bound.
                MessageDB db = new MessageDB(context);
                db.clearNewCount(list.get(position).getId());
            }
        });
        return view;
    }
}
