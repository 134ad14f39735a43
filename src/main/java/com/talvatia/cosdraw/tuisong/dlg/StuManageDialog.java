/*
 * Shows a CustomDialog listing the users of one class group, with a header stating how many there
 * are. The inner UserAdapter reads the lists field on every call, so update only has to swap that
 * reference and the class id, redraw the header and notify the adapter. Each row's delete button
 * passes that row's user id and the current class id to Utils.deleteUserMyclass. Construction
 * inflates the layout, binds the views and shows the dialog at once.
 */
package com.talvatia.cosdraw.tuisong.dlg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.dlg.CustomDialog;
import com.talvatia.cosdraw.tuisong.entity.User;

import java.util.ArrayList;

public class StuManageDialog {
	private Context context;
	private ArrayList<User> lists;
	private String myclassid;
	private View view;// 布局
	private ListView listView;
	private UserAdapter adapter;
	private TextView num;
	private CustomDialog dialog;// 弹出窗口

	public StuManageDialog(Context context, ArrayList<User> lists,String myclassid) {
		super();
		this.context = context;
		this.lists = lists;
		this.myclassid=myclassid;
		// The layout is inflated before initView because initView looks up its children.
		view = LayoutInflater.from(context).inflate(R.layout.dlg_stumanage,
				null);
		initView();
		init();
	}

	/**
	 * 初始化对话框的内容
	 */
	private void init() {
		dialog = new CustomDialog.Builder(context).setTitle("学生管理")
				.setContentView(view)
				.create(new CustomDialog.ImageCallBack() {
					public void call(Bitmap bitmap) {

					}
				});
		dialog.show();
	}

	/**
	 * Reopens the dialog if it was closed, then refreshes it. The assignments must come before
	 * initNumText and notifyDataSetChanged, since both read the lists field through the adapter.
	 */
	public void update(ArrayList<User> lists,String myclassid) {
		if (!dialog.isShowing()) {
			dialog.show();
		}
		this.lists = lists;
		this.myclassid=myclassid;
		initNumText();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		num = (TextView) view.findViewById(R.id.stu_num);
		listView = (ListView) view.findViewById(R.id.stu_listview);
		adapter = new UserAdapter();
		listView.setAdapter(adapter);
		// This works only after the adapter is created, because the header text uses
		// adapter.getCount().
		initNumText();
	}
	/**
	 * 初始化上面的文字
	 */
	private void initNumText(){
		// For 5 users the text is 新加入：5人. The span starts at index 4, just past the four-character
		// prefix, and ends before the last character, so only the number 5 turns red.
		String txt = "新加入：" + adapter.getCount() + "人";
		SpannableString ss = new SpannableString(txt);
		ss.setSpan(new ForegroundColorSpan(Color.RED), 4,
		 txt.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		num.setText(ss);
	}

	class UserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// A recycled row is reused only when it carries a holder tag; otherwise a new row is
			// inflated and tagged.
			if (convertView != null && convertView.getTag() != null) {
				vh = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_stumanage, null);
				vh = new ViewHolder();
				vh.delet=(TextView) convertView.findViewById(R.id.stu_delet);
				vh.name=(TextView) convertView.findViewById(R.id.stu_name);
				vh.userId=(TextView) convertView.findViewById(R.id.stu_userid);
				convertView.setTag(vh);
			}
			final User user = lists.get(position);
			vh.name.setText(user.getName());
			vh.userId.setText(user.getUsrId());
			// A listener is created on every bind so that it captures this position's user.
			// myclassid is read when the click happens, so it follows the latest update. The click
			// does not change lists, so the row stays until update supplies a new list.
			vh.delet.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utils.deleteUserMyclass(context, user.getUsrId(), myclassid);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView name;//要删除的联系人的名字
			TextView userId;
			TextView delet;//删除按钮
		}
	}
}
