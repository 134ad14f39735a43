/*
 * Represents one page of a recording: its timed pointer events, its drawing objects kept in
 * start-time order, and two bitmaps. Recording adds pointer events through addMouseData, and
 * insert places each drawing object by its start time. updateTime and rollbackTime cut or shift
 * the times in both lists. Saving writes the bitmaps named in saveids, then the pointer data and
 * the length-prefixed drawing objects, which afterCommonRead reads back in the same order.
 */
package com.talvatia.cosdraw.data;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.talvatia.cosdraw.core.BaseData;
import com.talvatia.cosdraw.core.BaseWrite;
import com.talvatia.cosdraw.core.Constants;
import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.core.TimeObj;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述一个单独的页面分页
 *
 */
public class EcwDoc extends BaseWrite {
	public Data data = new Data();
	private EcwBean ecw = null;

	public EcwDoc(EcwBean ecw) {
		this.ecw = ecw;
		reset();
	}

	public void reset() {
		data.reset();
	}

	/**
	 * 删除一个时间区间内的数据
	 */
	public void updateTime(int starttime, int endtime, int newtime) {
		// Cuts the span (starttime, endtime] and moves later times so that endtime lands on
		// starttime + newtime. For example, start 100, end 300 and newtime 50 move an event at 400
		// to 250, while one at exactly 100 stays.
		int len = endtime - starttime;
		List<TimeObj> delobjs = new ArrayList<TimeObj>();
		for (TimeObj t : data.mousedata) {
			if (t.time > starttime && t.time <= endtime) {
				delobjs.add(t);
			} else if (t.time > endtime) {
				t.time = t.time - len + newtime;
			}
		}
		// Removal happens after the scan because removing inside a for-each loop would throw
		// ConcurrentModificationException.
		for (TimeObj t : delobjs) {
			data.mousedata.remove(t);
		}

		List<EcwDrawObj> deldrawobjs = new ArrayList<EcwDrawObj>();
		for (EcwDrawObj drawobj : data.drawobjs) {
			if (drawobj.data.start > starttime && drawobj.data.start <= endtime) {
				deldrawobjs.add(drawobj);
			} else {
				// Objects starting outside the span are kept and adjust their own times.
				drawobj.updateTime(starttime, endtime, newtime);
			}
		}
		for (EcwDrawObj drawobj : deldrawobjs) {
			data.drawobjs.remove(drawobj);
		}
	}

	public void updateTime(int starttime, int endtime) {
		updateTime(starttime, endtime, 0);
	}


	/**
	 * Times above MAX_TAG_TIME are rebased onto newtime, so MAX_TAG_TIME + 30 with newtime 1000
	 * becomes 1030.
	 */
	public void rollbackTime(int newtime) {
		for (TimeObj t : data.mousedata) {
			if (t.time > Constants.MAX_TAG_TIME) {
				t.time = t.time - Constants.MAX_TAG_TIME + newtime;
			}
		}
		for (EcwDrawObj drawobj : data.drawobjs) {
			drawobj.rollbackTime(newtime);
		}
	}

	@Override
	public BaseData getData() {
		return data;
	}

	/**
	 * 记录操作
	 */
	public void addMouseData(int timeset, char type, float x, float y) {
		//这里只有在录制的时候才会执行
		if (MainFun.is_recording) {
			// Screen coordinates are divided by the scale, so x 300 at scale 1.5 is stored as 200.
			float scale = MainFun.g_scale;//按缩放率换算回原始坐标
			int i = getNextInsertPos(data.mousedata, timeset, 0);
			// An event at the same time is updated in place and keeps its type when type is 0.
			// Otherwise the new event goes at i + 1, which is the front when i is -1.
			if (i >= 0 && data.mousedata.get(i).time == timeset) {
				TimeObj p= data.mousedata.get(i);
				p.time = timeset;
				if(type>0)
					p.type = type;
				p.x = (int) (x / scale);
				p.y = (int) (y / scale);
			} else {
				TimeObj p = new TimeObj();
				p.time = timeset;
				p.type = type;
				p.x = (int) (x / scale);
				p.y = (int) (y / scale);
				data.mousedata.add(i + 1, p);
			}
		}
	}

	/**
	 * 描述每一页分页数据的类
	 *
	 */
	public class Data extends BaseData {
		public List<EcwDrawObj> drawobjs;//保存的视频录制绘画对象
		public List<TimeObj> mousedata;//记录录制时的操作事件
		public Bitmap backImage;//背景图
		public Bitmap thumb;

		public Data() {
		}

		public void reset() {
			backImage = null;
			thumb = null;
			mousedata = new ArrayList<TimeObj>();
			drawobjs = new ArrayList<EcwDrawObj>();
		}

		@Override
		public String[] getSaveIds() {
			return saveids;
		}

		@Override
		public void afterCommonWrite(ByteArrayOutputStream datastream) {
			// A length of 0 stands for no pointer data. The drawing objects follow as a count and
			// length-prefixed entries.
			byte[] mdata = getWriteBytes(mousedata);
			try {
				if(mdata!=null&&mdata.length!=0) {
					writeIntValue(datastream, mdata.length);
					datastream.write(mdata);
				}else
					writeIntValue(datastream, 0);
				writeIntValue(datastream, drawobjs.size());
				for (EcwDrawObj rg : drawobjs) {
					byte[] bytes = rg.data.getWriteBytes();
					writeIntValue(datastream, bytes.length);
					datastream.write(bytes);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void afterCommonRead(ByteArrayInputStream datastream) {
			try {
				byte[] bytes;
				int leng = readIntValue(datastream);
				if(leng>0) {
					// Returning here happens before drawobjs is replaced, so both lists keep their
					// earlier contents.
					if (leng > datastream.available())
						return;
					bytes = new byte[leng];
					datastream.read(bytes);
					mousedata = readTimeObjs(bytes);
				}else
					mousedata = new ArrayList<TimeObj>();
				int drawobjsize = readIntValue(datastream);
				drawobjs = new ArrayList<EcwDrawObj>();
				if (drawobjsize > 0) {
					for (int i = 0; i < drawobjsize; i++) {
						leng = readIntValue(datastream);
						// Zero or negative lengths are skipped. A length of 32000000 or more, or
						// one beyond the remaining bytes, ends the read.
						if (leng > 0) {
							if (leng < 32000000 && leng <= datastream.available()) {
								bytes = new byte[leng];
								datastream.read(bytes);
								// The temporary object only parses the bytes. createNewItem builds
								// the item for the stored type and start, setData copies the data
								// in, and insert places it in start order.
								EcwDrawObj r = new EcwDrawObj(EcwDoc.this, 0);
								r.data.readFromBytes(bytes);
								EcwDrawObj item = MainFun.createNewItem(EcwDoc.this, r.data.type, r.data.start);
								item.data.setData(r.data);
								EcwDoc.this.insert(item);
							}else
								return;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 将该drawobj插入到数据集中
	 * @param obj
     */
	public void insert(EcwDrawObj obj) {
		if (obj == null || obj.isinsert) return;
		obj.iscreating = false;
		// 在插入之前要检查时间戳是否是递增状态，句柄是递增状态
		int s = data.drawobjs.size(), i = 0;
		if (s > 0) {
			// Scanning from the end finds the last object starting at or before obj, so equal
			// starts keep their arrival order: with starts 10, 20, 20, 40, a new 20 goes to index
			// 3.
			for (i = s - 1; i >= 0; i--) {
				EcwDrawObj dr = data.drawobjs.get(i);
				if (dr.data.start <= obj.data.start) {
					data.drawobjs.add(i + 1, obj);
					break;
				}
			}
			if (i < 0) {// 没有插入到序列中，则插在最前
				data.drawobjs.add(0, obj);
			}
		} else
			data.drawobjs.add(obj);
		
		// 计算原始大小
		Rect r = obj.getOrgrect();
		// The original size is taken from the object's bounds at the time of insertion.
		if (r != null) {
			obj.data.orgheight = r.bottom - r.top;
			obj.data.orgwidth = r.right - r.left;
		}

		// An inserted object is no longer the global current item.
		if (MainFun.g_curitem == obj) {
			MainFun.g_curitem = null;
		}
		obj.lastdrawtime = 0;
	}
	
	/**
	 * Only these bitmaps go through the common write; the two lists are written in
	 * afterCommonWrite.
	 */
	public static String[] saveids = new String[] {//EcwDoc中需要存储的字段
			"backImage",
			"thumb"
	};
}
