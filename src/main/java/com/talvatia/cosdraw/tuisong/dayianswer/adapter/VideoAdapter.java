/*
 * Lists attached resources as rows with a shortened name, a size label, a type icon and a delete
 * link, building a new row on every getView call. Rows are removed in place, so each row keeps its
 * original index, and the positions map translates that index into the row's current place in
 * re_list and in the parent LinearLayout. add appends a mapping entry; delete removes at the
 * mapped place and then shifts later entries down by one. Tapping the icon opens either a download
 * URL in an external viewer or a WebViewActivity page for video suffixes.
 */
package com.talvatia.cosdraw.tuisong.dayianswer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.tuisong.WebViewActivity;
import com.talvatia.cosdraw.tuisong.dayianswer.view.LinearLayoutBaseAdapter;
import com.talvatia.cosdraw.tuisong.dlg.Utils;
import com.talvatia.cosdraw.tuisong.entity.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoAdapter extends LinearLayoutBaseAdapter {

	private List<Resource> re_list;

	private Context context;

	// 原始位置 -> 删除后在列表中的当前位置
	private Map<Integer, Integer> positions;

	@Override
	public List<Resource> getList() {
		return re_list;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            传入context
	 * @param re_list
	 *            传入List，用于动态生成listview
	 */
	public VideoAdapter(Context context, List<Resource> re_list) {
		super(context, re_list);

		this.re_list = re_list;
		this.context = context;
		positions = new HashMap<Integer, Integer>();
		// Starts as an identity mapping, one entry per initial row.
		for (int i = 0; i < re_list.size(); i++) {
			positions.put(i, i);
		}

	}

	public VideoAdapter(Context context) {
		this(context, new ArrayList<Resource>());
	}

	/**
	 * Appends to the list; the new row's original index maps to its place at the end.
	 */
	public void add(Resource resource) {
		// positions.size() counts every row ever added and becomes the new original index;
		// re_list.size() is where the row lands after earlier deletions. e.g. 4 rows added and 1
		// deleted map key 4 to 3.
		positions.put(positions.size(), re_list.size());
		re_list.add(resource);
	}

	private void setPositions(int p) {
		// Entries from p upward lose one, matching the shift of every row after the removed one;
		// the removed row's own entry shifts too, but its view is gone.
		for (int i = p; i < positions.size(); i++) {
			positions.put(i, positions.get(i) - 1);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position) {
		final View convertView = LayoutInflater.from(context).inflate(
				R.layout.list_item_materail, null);
		TextView title = (TextView) convertView
				.findViewById(R.id.tv_add_yunpan_contetn);
		ImageView img = (ImageView) convertView.findViewById(R.id.img_word);
		TextView delete = (TextView) convertView.findViewById(R.id.tv_delete);
		TextView size = (TextView) convertView.findViewById(R.id.tv_size);

		final Resource resource = re_list.get(position);

		// Keeps at most the first 10 characters; e.g. a 25-character name shows its first 10, a
		// 6-character one shows in full.
		title.setText(""
				+ resource.getName().substring(
						0,
						resource.getName().length() <= 10 ? resource.getName()
								.length() : 10));
		// Sizes under 1024 KB show whole KB and larger ones whole MB, both by integer division;
		// e.g. 500,000 bytes gives 488KB, and 3,500,000 bytes gives 3417 KB, so it shows 3MB.
		size.setText(resource.getSize() / 1024L < 1024L ? resource.getSize()
				/ 1024L + "KB" : resource.getSize() / 1024L / 1024L + "MB");

		delete.setText(Html.fromHtml("<font color=\"#CA0000\">X</font>删除文件"));
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The original position is translated before removal because earlier deletions
				// shift this row's index in both the list and the parent layout.
				int p = positions.get(position);
				re_list.remove(p);
				// The parent must hold the rows in the same order as re_list, so the same index
				// addresses both.
				LinearLayout parent = (LinearLayout) convertView.getParent();
				parent.removeViewAt(p);
				setPositions(position);
			}
		});

		img.setImageResource(Utils.fileType(resource.getSuffix()));
		img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url;
				// When Utils.isVideo returns an empty string, the file goes to the download page
				// in an external viewer. Otherwise the returned string becomes part of the page
				// path opened in WebViewActivity.
				if ("".equals(Utils.isVideo(resource.getSuffix()))) {
					url = "http://www.appsite.example/web/download.action?rsid="
							+ resource.getId();
					Intent it = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					context.startActivity(it);

				} else {
					url = "http://www.appsite.example/web/"
							+ Utils.isVideo(resource.getSuffix())
							+ resource.getId();
					Intent it = new Intent(context,
							WebViewActivity.class);
					it.putExtra("url", url);
					context.startActivity(it);
				}
			}
		});
		return convertView;
	}

}
