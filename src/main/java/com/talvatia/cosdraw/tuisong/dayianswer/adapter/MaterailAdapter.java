/*
 * Shows one row per resource id string, inflated blank and filled later. getView starts a
 * background thread that asks ResourceDaoImpl for the resource. On success, the resource is posted
 * through a Handler that sets the icon, name and click action. The two-list constructor
 * concatenates ecwlist before ecxlist and records how many came from the first, so clicks on those
 * leading rows open files with the "dayi" tag. Loaded resources are also stored by row position in
 * a TreeMap shared across threads under its own lock.
 */
package com.talvatia.cosdraw.tuisong.dayianswer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.tuisong.dayianswer.view.LinearLayoutBaseAdapter;
import com.talvatia.cosdraw.tuisong.dlg.Utils;
import com.talvatia.cosdraw.tuisong.dlg.Utils.ClientCallback;
import com.talvatia.cosdraw.tuisong.entity.Resource;
import com.talvatia.cosdraw.tuisong.impl.ResourceDaoImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class MaterailAdapter extends LinearLayoutBaseAdapter {
	/**
	 * Number of leading rows from ecwlist; e.g. 3 ecw ids and 2 ecx ids give rows 0-2 tagged
	 * "dayi" and rows 3-4 untagged.
	 */
	private int ecwCount = 0;

	private List<String> re_list;

	private Context context;
	/**
	 * Keyed by row position, so values come out in row order whichever background load finishes
	 * first; read and written only inside synchronized blocks.
	 */
	private TreeMap<Integer, Resource> videolist = new TreeMap<Integer, Resource>();

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            传入context
	 * @param re_list
	 *            传入List，用于动态生成listview
	 */
	public MaterailAdapter(Context context, List<String> re_list) {
		super(context, re_list);

		this.re_list = re_list;
		this.context = context;

	}

	public MaterailAdapter(Context context, List<String> ecwlist,
			List<String> ecxlist) {
		this(context, setList(ecwlist, ecxlist));
		// Counted from ecwlist alone, because setList places its entries first in the combined
		// list.
		this.ecwCount = ecwlist == null ? 0 : ecwlist.size();
	}

	private static List<String> setList(List<String> ecwlist,
			List<String> ecxlist) {
		List<String> list = new ArrayList<String>();
		list.addAll(ecwlist);
		list.addAll(ecxlist);
		return list;
	}

	/**
	 * The loaded resources in row order.
	 */
	public ArrayList<Resource> getVideoList() {
		synchronized (videolist) {
			// Copies under the lock so callers get a snapshot while loads may still be adding
			// entries; rows still loading or whose load failed are absent.
			return new ArrayList<Resource>(videolist.values());
		}
	}

	@SuppressLint("HandlerLeak")
	@Override
	public View getView(final int position) {

		final View convertView = LayoutInflater.from(context).inflate(
				R.layout.list_item_video, null);

		final TextView text_head = (TextView) convertView
				.findViewById(R.id.tv_add_yunpan_contetn);
		final ImageView img = (ImageView) convertView
				.findViewById(R.id.img_word);

		// A Handler built with no arguments binds to the looper of the thread running getView, so
		// handleMessage runs there and can touch the row's views.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what == 1) {
					final Resource resource = (Resource) msg.obj;
					int res = Utils.fileType(resource.getSuffix());
					img.setImageResource(res);
					text_head.setText(resource.getName());
					convertView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Utils.openFile(context, resource,
									position < ecwCount ? "dayi" : "");
						}
					});
				}
			}
		};
		// 在后台线程加载资源信息，结果交给主线程更新视图
		new Thread(new Runnable() {

			@Override
			public void run() {
				new ResourceDaoImpl().getDayiResource(re_list.get(position),
						new ClientCallback() {

							@Override
							public void onSuccess(Object obj) {
								final Resource resource = (Resource) obj;
								// Passing the resource through the handler keeps view updates on
								// the handler's thread, whatever thread delivers this callback.
								Message msg = new Message();
								msg.what = 1;
								msg.obj = resource;
								handler.sendMessage(msg);

								synchronized (videolist) {
									videolist.put(position, resource);
								}
							}

							@Override
							public void onStart() {

							}

							// On failure the row stays as inflated, with no name, icon or click
							// action, and gets no map entry.
							@Override
							public void onFailure() {
							}
						});
			}
		}).start();

		return convertView;
	}

}
