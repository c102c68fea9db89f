package cn.com.zentador.xinhaijiaoyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.data.bean.TeacherMessageItem;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 *<p>
 * 联系教师列表适配器
 *</p>
 * Each row shows a teacher's avatar, real name, subject and mobile. Position i is item i of the
 * list, which the caller's click handler relies on.
 */
public class TeacherMessageAdapter extends BaseAdapter {

	private List<TeacherMessageItem> teachers;
	private LayoutInflater inflater;
	private FinalBitmap fb;

	public TeacherMessageAdapter(List<TeacherMessageItem> teachers, Context context) {
		super();
		// The caller's list is held, not copied, and position i maps to teachers.get(i).
		this.teachers = teachers;
		this.inflater = LayoutInflater.from(context);
		// One FinalBitmap per adapter loads avatars for all rows.
		fb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return teachers.size();
	}

	@Override
	public Object getItem(int position) {
		return teachers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not a teacher id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// A recycled view is reused only if it is a RelativeLayout, the root of the row layout.
		if (convertView != null && convertView instanceof RelativeLayout) {
			view = convertView;
			// The tag is the ViewHolder set when this row was inflated.
			holder = (ViewHolder) view.getTag();
		} else {
			view = inflater.inflate(R.layout.listview_teacher_item, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);				//头像
			holder.text_realname = (TextView) view.findViewById(R.id.text_realname);	//姓名
			holder.text_subject = (TextView) view.findViewById(R.id.text_subject);		//科目
			holder.tv_tel = (TextView) view.findViewById(R.id.tv_tel);					//手机
			view.setTag(holder);
		}
		// position must be below the list size, which getCount reports from the same list.
		TeacherMessageItem teacher = teachers.get(position);
		holder.text_realname.setText(teacher.getRealname());
		holder.text_subject.setText(teacher.getSubject());
		holder.tv_tel.setText(teacher.getMobile());

		// A face of "0" or "" means no avatar, so the default one is shown. Otherwise face is a
		// path appended to the host.
		String face = teacher.getFace();
		if (!"0".equals(face) && !"".equals(face)) {
			// The host has no trailing slash, so face must start with "/". Example: "/up/t.jpg"
			// gives host + "/up/t.jpg".
			fb.display(holder.iv_head, "http://www.school-portal.example" + face);
		} else {
			// Setting the default here also replaces the avatar a recycled row showed for another
			// teacher.
			holder.iv_head.setImageResource(R.drawable.iv_head);
		}
		return view;
	}

	class ViewHolder {
		ImageView iv_head;
		TextView text_realname;
		TextView text_subject;
		TextView tv_tel;
	}
}
