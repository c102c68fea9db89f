/*
 * Shows PsychHistoryItem entries as list rows with a name and a date-time text, reusing recycled
 * rows through a ViewHolder kept in each view's tag.
 */
package cn.com.zentador.xinhaijiaoyu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.data.bean.PsychHistoryItem;

import java.util.List;

public class AssignmentAdapter extends BaseAdapter {
    private static final String TAG = "AssignmentAdapter";
    private Activity context;
    private List<PsychHistoryItem> PsychHistoryList;

    public AssignmentAdapter(Activity context, List<PsychHistoryItem> list) {
        this.context = context;
        this.PsychHistoryList = list;
    }

    @Override
    public int getCount() {
        return PsychHistoryList.size();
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
        ViewHolder holder;
        View view;
        // A recycled view is reused only when it is a RelativeLayout; its tag then holds the
        // ViewHolder attached when the row was first inflated.
        if (convertView != null && convertView instanceof RelativeLayout) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.listview_assignment, null);
            holder = new ViewHolder();
            holder.text_lbname = (TextView) view.findViewById(R.id.text_lbname);
            holder.text_datetime = (TextView) view.findViewById(R.id.text_datetime);
            holder.image_permitview = (ImageView) view.findViewById(R.id.image_permitview);
            view.setTag(holder);
        }
        // Both texts are set on every bind, so a recycled row never keeps the previous item's
        // values.
        holder.text_lbname.setText(PsychHistoryList.get(position).getLbname());
        holder.text_datetime.setText(PsychHistoryList.get(position).getDatetime());
        return view;
    }

    /**
     * Caches the row's child views after the first inflation, so later binds skip findViewById.
     */
    class ViewHolder {
        TextView text_lbname;
        TextView text_datetime;
        ImageView image_permitview;
    }
}
