package com.talvatia.cosdraw.tuisong.dayianswer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

/**
 * Base for adapters that build one child View per position; subclasses implement getView(int).
 */
public abstract class LinearLayoutBaseAdapter {
	
	private Context context;

	private List<? extends Object> list;
	/**
	 * @param context 上下文
	 * @param list 数据集合
	 */
	public LinearLayoutBaseAdapter(Context context, List<? extends Object> list) {
		this.context = context;
		this.list = list;
	}
	
	public LayoutInflater getLayoutInflater(){
		// Returns null when no context was supplied, so callers must check before inflating.
		if (context != null){
			return LayoutInflater.from(context);
		}
		return null;
	}
	
	/**
	 * 返回数据集合数量
	 */
	public int getCount() {
		// A null list counts as empty.
		return list != null ? list.size() : 0;
	}
	
	
	/**
	 * 返回数据集合容器
	 * @return
	 */
	public List<? extends Object> getList() {
		return list;
	}

	/**
	 * 返回数据集合内指定位置数据
	 * @param position 索引
	 * @return 数据
	 */
	public Object getItem(int position) {
		// A null list gives null. A position outside a non-null list still throws from List.get.
		return list != null ? list.get(position) : null;
	}

	/**
	 * 获取对应position索引位置的View数据
	 * @param position 索引位置
	 * @return
	 */
	public abstract View getView(int position);
}
