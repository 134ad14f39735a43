/*
 * Builds one row per follow-up question or supplement for a LinearLayoutBaseAdapter layout,
 * inflating a fresh view on each call with no recycling. Filling the row's text, image list and
 * video list is handed to AnswerDetailActivity.setViewContent. The context passed in must
 * therefore be that activity, or the cast in getView fails.
 */
package com.talvatia.cosdraw.tuisong.dayianswer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.tuisong.dayianswer.AnswerDetailActivity;
import com.talvatia.cosdraw.tuisong.dayianswer.util.AskContentUtil;
import com.talvatia.cosdraw.tuisong.dayianswer.view.LinearLayoutBaseAdapter;
import com.talvatia.cosdraw.tuisong.dayianswer.view.MyLinearLayoutForListView;

import java.util.List;

/**
 * @description:追问、补充适配器。存储追问、补充的视图。
 * 
 *
 */
public class BuChongAdapter extends LinearLayoutBaseAdapter {

	private List<AskContentUtil> re_list;
	
	private Context context;
	
	/**
	 * 构造函数
	 * @param context 传入context
	 * @param re_list 传入List，这里是追问、补充动态生成listview的
	 */
	public BuChongAdapter(Context context,List<AskContentUtil> re_list) {
		super(context,re_list);
		
		this.re_list = re_list;
		this.context = context;
		
	}

	@Override
	public View getView(int position) {
		
		// This getView signature offers no recycled view, so each call inflates a new row without
		// a parent.
		View convertView = LayoutInflater.from(context).inflate(R.layout.list_item_buchong, null);
		
		TextView contentTv = (TextView) convertView.findViewById(R.id.buchong_content);
		MyLinearLayoutForListView imgLv = (MyLinearLayoutForListView) convertView.findViewById(R.id.buchong_img);
		MyLinearLayoutForListView videoLv = (MyLinearLayoutForListView) convertView.findViewById(R.id.buchong_video);
		

		// The row's position indexes the same list given to the superclass, so both see the same
		// entries in the same order.
		AskContentUtil util = re_list.get(position);
		((AnswerDetailActivity)context).setViewContent(util, contentTv, imgLv, videoLv);
		
		return convertView;
	}

}
