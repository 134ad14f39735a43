/*
 * Lists cloud-drive items from ItemInfo models with a title, an image loaded asynchronously by
 * Universal Image Loader, and a publish time. The adapter keeps its own copy of the data: the
 * constructor and update copy the caller's items into a new list, and remove deletes matching
 * items. update and remove both refresh the list view. getView recycles rows through a ViewHolder
 * kept in the row tag.
 */
package com.talvatia.cosdraw.tuisong.dayianswer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.model.ItemInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * @description：云盘adapter
 * 
 * 
 */
public class YunPanAdapter extends BaseAdapter {

	private Context context;

	public LayoutInflater inflater;

	private ArrayList<ItemInfo> lists;

	/**
	 * Caches on disk but not in memory, decodes to RGB_565 with power-of-two subsampling, and
	 * falls back to the noimg drawable on failure or an empty URI.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisk(true)
			.showImageOnFail(R.drawable.noimg)
			.showImageForEmptyUri(R.drawable.noimg)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            context
	 * @param lists
	 *            数据源
	 */
	public YunPanAdapter(Context context, List<ItemInfo> lists) {
		super();

		this.context = context;

		inflater = LayoutInflater.from(context);

		this.lists = new ArrayList<ItemInfo>();
		// Copied so the caller's list and the adapter's list can change independently.
		this.lists.addAll(lists);
	}

	/**
	 * 替换数据源并刷新
	 * 
	 * @param lists 新数据源
	 */

	public void update(ArrayList<ItemInfo> lists) {
		// Replaces the list rather than clearing it, so a list handed out earlier by getLists no
		// longer tracks the adapter.
		this.lists = new ArrayList<ItemInfo>();
		this.lists.addAll(lists);

		notifyDataSetChanged();

	}
	
	public void remove(ArrayList<ItemInfo> models){
		
		for (ItemInfo info : models) {
			
			// List.remove drops only the first element equal by equals; items not present are
			// ignored.
			lists.remove(info);
		}
		
		notifyDataSetChanged();

	}
	
	

	public ArrayList<ItemInfo> getLists() {
		// Returns the live list; changing it without notifyDataSetChanged leaves the view out of
		// step.
		return lists;
	}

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		// A recycled row with no tag is also re-inflated, so every bound row carries a ViewHolder.
		if (convertView == null || convertView.getTag() == null) {

			convertView = inflater.inflate(R.layout.list_item_yunpan, null);
			vh = new ViewHolder();
			vh.iv = (ImageView) convertView.findViewById(R.id.img);
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.time = (TextView) convertView.findViewById(R.id.time);

			convertView.setTag(vh);
		} else {

			vh = (ViewHolder) convertView.getTag();

		}

		ItemInfo model = lists.get(position);

		vh.title.setText(model.showname);

		String imgpath = model.imgpath;
		ImageLoader.getInstance().displayImage(imgpath, vh.iv, options);

		// Time is written only for a non-null pubtime, so a recycled row otherwise keeps the text
		// it had.
		if (model.pubtime != null) {
			vh.time.setText(model.pubtime);
		}

		// Applies the pressed-state selector on each bind, replacing any background the layout
		// set.
		convertView.setBackground(context.getResources().getDrawable(
				R.drawable.bg_press_seletor));

		return convertView;
	}

	class ViewHolder {

		ImageView iv;
		TextView time;
		TextView title;

	}
}
