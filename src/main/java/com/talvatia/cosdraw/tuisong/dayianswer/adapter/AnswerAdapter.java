/*
 * Backs a ListView of Q&A entries held as Dayi models in a list owned by the adapter, which grows
 * through updataList and empties through clearList. getView reuses recycled rows through a
 * ViewHolder stored in the row's tag. It fills name, view count, title and time from the model,
 * and shows the content line only when AskContentUtil yields non-empty text from the raw content.
 */
package com.talvatia.cosdraw.tuisong.dayianswer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.tuisong.dayianswer.api.Dayi;
import com.talvatia.cosdraw.tuisong.dayianswer.util.AskContentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:解题答疑列表的封装类，存储各解题答疑model，
 * 
 * 
 */
public class AnswerAdapter extends BaseAdapter{

	private Context context;
	
	private LayoutInflater inflater;
	
	/**
	 * Starts empty and takes the caller's elements through addAll, so later changes to a caller's
	 * list do not show here.
	 */
	private List<Dayi> lists; 
	
	public AnswerAdapter(Context context){
		
		this.context = context;
		
		inflater = LayoutInflater.from(context);
		
		lists = new ArrayList<Dayi>();
	}
	
	/**
	 * 外部调用方法，追加数据源并刷新列表
	 * @param lists 新增数据
	 */
	public void updataList(List<Dayi> lists){
		
		// Appends rather than replaces, so repeated loads accumulate; e.g. two calls with 10 items
		// each give getCount 20.
		this.lists.addAll(lists);
		
		this.notifyDataSetChanged();
		
	}
	
	public void clearList(){
		
		// Does not call notifyDataSetChanged, so the list view keeps its old rows until the next
		// updataList or another refresh.
		lists.clear();
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Dayi getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so an id follows the position, not the entry, across
		// clearList and appends.
		return position;
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Inflating only when no recycled row is given, and caching the child lookups in the tag,
		// avoids calling findViewById again for scrolled rows.
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.list_item_dayi, null);
			vh = new ViewHolder();
			vh.img = (ImageView) convertView.findViewById(R.id.dayi_img);//头像ImageView
			vh.time = (TextView) convertView.findViewById(R.id.dayi_time);//时间
			vh.name = (TextView) convertView.findViewById(R.id.dayi_name);//姓名
			vh.title = (TextView) convertView.findViewById(R.id.dayi_title);//标题
			vh.num = (TextView) convertView.findViewById(R.id.dayi_num);//查看数
			vh.content = (TextView) convertView.findViewById(R.id.dayi_content);//文字描述
			convertView.setTag(vh);
		} else {
			
			vh = (ViewHolder) convertView.getTag();
			
		}
		
		Dayi model = lists.get(position);
		
		
		vh.name.setText(model.getAuthor());
		// Concatenating with an empty string turns the count into text for setText.
		vh.num.setText(model.getChakan()+"");
		vh.title.setText(model.getName());
		vh.time.setText(model.getPubtime());
		// 解析内容，取出文字部分
		String content = new AskContentUtil(model.getContent()).getContent();
		
		// Visibility is set in both branches because a recycled row may still carry the state of a
		// previous item.
		if(content.length() > 0){
			
			vh.content.setVisibility(View.VISIBLE);
			vh.content.setText(content);
		}else{
			
			vh.content.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}

	class ViewHolder{
		
		ImageView img;
		TextView time;
		TextView name;
		TextView title;
		TextView num;
		TextView content;
	}

}
