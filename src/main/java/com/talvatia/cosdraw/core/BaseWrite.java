/*
 * Gives storable objects a backward search over time-ordered TimeObj lists, alongside the BaseData
 * they must supply.
 */
package com.talvatia.cosdraw.core;

import java.util.List;

/**
 * 可存储对象的基类，getData返回要写入文件的数据
 */
public abstract class BaseWrite {
	public abstract BaseData getData();

	/**
	 * 返回list中从k起最后一个time不大于time的下标，没有则返回k-1
	 */
	public int getNextInsertPos(List<TimeObj> list, int time, int k) {
		int i;
		for (i = list.size() - 1; i >= k; i--) {
			if (list.get(i).time <= time) break;
		}
		return i;
	}
}
