/*
 * Holds a recording's header settings plus its pages (EcwDoc) and page-switch entries (EcwSwt),
 * and turns them into one byte array and back. getVersionWriteBytes writes a version constant
 * chosen by filetype before the inherited writeBytes. getSaveIds and the afterCommon hooks fix the
 * layout: first the named fields, then each page and switch. filetype must be set before writing
 * or reading, because it picks both the version tag and the field list.
 */
package com.talvatia.cosdraw.data;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.talvatia.cosdraw.core.BaseData;
import com.talvatia.cosdraw.core.BaseWrite;
import com.talvatia.cosdraw.core.Constants;
import com.talvatia.cosdraw.core.MainFun;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录数据类（保存文档、外数据等）
 */
public class EcwBean extends BaseWrite {
	public Data data = new Data();
	/**
	 * Value 1 selects FILE_VERSION_V1 and saveidsv1, which adds bitrate; any other value uses the
	 * V0 tag and field list.
	 */
	public int filetype = 0;//ecw的文件格式

	public EcwBean() {
		reset();
	}

	/**
	 * Only the inner data is reset; filetype and version keep their values.
	 */
	public void reset() {
		data.reset();
	}

	public int getDocNum() {
		return data.docs.size();
	}

	public int getSwtNum() {
		return data.swts.size();
	}

	public int getFiletype() {
		return filetype;
	}

	public void setFiletype(int filetype) {
		this.filetype = filetype;
	}

	@Override
	public BaseData getData() {
		return data;
	}

	/**
	 * 分数据类，方便做byte流写入操作
	 *
	 */
	public class Data extends BaseData {
		public int version; //版本
		public int bitrate;//码率
		public int width;//界面的宽
		public int height;//界面的高
		public String name;//名字
		public String info;//详细信息
		public int backColor;//白板界面的背景颜色
		public Bitmap backImage;//背景图片
		public int docnum;//页码数
		public int swtnum;//切页数
		
		public List<EcwDoc> docs;//所有分页
		public List<EcwSwt> swts;//所有跳页


		public Data() {
		}

		/**
		 * Starts an empty document at the global page size with a white background; docs and swts
		 * get new lists rather than being cleared.
		 */
		public void reset() {
			bitrate = 32000;
			width = MainFun.g_doc_width;
			height = MainFun.g_doc_height;
			name = null;
			info = null;
			backColor = Color.WHITE;
			backImage = null;
			docs = new ArrayList<EcwDoc>();
			swts = new ArrayList<EcwSwt>();
			swtnum = 0;
			docnum = 0;
		}

		public byte[] getVersionWriteBytes() {
			ByteArrayOutputStream byteStream;
			byteStream = new ByteArrayOutputStream();
			try {
				if (filetype==1){
					byteStream.write(Constants.FILE_VERSION_V1);
				}else{
					byteStream.write(Constants.FILE_VERSION_V0);
				}
				writeBytes(byteStream);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return byteStream.toByteArray();
		}

		@Override
		public String[] getSaveIds() {
			return filetype==1?saveidsv1:saveidsv0;
		}

		@Override
		public void afterCommonWrite(ByteArrayOutputStream datastream) {
			// Each page is written as a length prefix and then its bytes, so the reader can slice
			// it out. A switch is also preceded by its page index, since the reader relinks it
			// with docs.get.
			for (EcwDoc rg : docs) {
				byte[] bytes = rg.data.getWriteBytes();
				try {
					writeIntValue(datastream, bytes.length);
					datastream.write(bytes);
				} catch (Exception e) {
					e.toString();
				}
			}
			for (EcwSwt es : swts) {
				byte[] bytes = es.data.getWriteBytes();
				try {
					writeIntValue(datastream, es.getDocPos());
					writeIntValue(datastream, bytes.length);
					datastream.write(bytes);
				} catch (Exception e) {
					e.toString();
				}
			}
		}

		@Override
		public void afterCommonRead(ByteArrayInputStream datastream) {
			try {
				EcwDoc rg;
				EcwSwt es;
				docs = new ArrayList<EcwDoc>();
				// The loop counts come from docnum and swtnum, which are saved fields, not from
				// the list sizes. A negative or oversized length stops reading and leaves the
				// lists partly filled.
				for (int i = 0; i < docnum; i++) {
					int leng = readIntValue(datastream);
					if (leng < 0 || leng > datastream.available())
						return;
					byte[] bytes = new byte[leng];
					datastream.read(bytes);
					rg = new EcwDoc(EcwBean.this);
					rg.data.readFromBytes(bytes);
					docs.add(rg);
				}
				swts = new ArrayList<EcwSwt>();
				for (int i = 0; i < swtnum; i++) {
					int pos = readIntValue(datastream);
					// A position outside the loaded pages throws, and the catch below prints it
					// and ends the read.
					EcwDoc doc = docs.get(pos);
					int leng = readIntValue(datastream);
					if (leng < 0 || leng > datastream.available())
						return;
					byte[] bytes = new byte[leng];
					datastream.read(bytes);
					es = new EcwSwt(EcwBean.this, doc);
					es.data.readFromBytes(bytes);
					swts.add(es);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Field names saved when filetype is not 1; saveidsv1 is the same list with bitrate after
	 * version.
	 */
	public static String[] saveidsv0 = new String[] {//EcwBean中需要存储的value
			"version",
			"width",
			"height",
			"backColor",
			"docnum",
			"swtnum",
			"name",
			"info",
			"backImage"
	};
	public static String[] saveidsv1 = new String[] {//EcwBean中需要存储的value
			"version",
			"bitrate",
			"width",
			"height",
			"backColor",
			"docnum",
			"swtnum",
			"name",
			"info",
			"backImage"
	};
}
