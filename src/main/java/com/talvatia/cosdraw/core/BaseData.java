/*
 * Serializes a subclass by reflection, writing the public fields named by getSaveIds in that
 * order. readFromBytes walks the same ids in the same order, so reordering them breaks data
 * already written. The after hooks let a subclass append and read its own data on the same stream
 * after the common fields.
 */
package com.talvatia.cosdraw.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据的字节流读写：int为4字节小端，String(UTF-8)和Bitmap(PNG)为长度加字节(null长度为-1)，
 * 每个TimeObj为time,type,x,y,w,h六个int
 */
public abstract class BaseData {
	public abstract String[] getSaveIds();

	public void afterCommonWrite(ByteArrayOutputStream datastream) {
	}

	public void afterCommonRead(ByteArrayInputStream datastream) {
	}

	public void writeBytes(ByteArrayOutputStream datastream) throws Exception {
		for (String id : getSaveIds()) {
			// getField finds only public fields, so each saved id must name one, or
			// NoSuchFieldException is thrown.
			Field f = getClass().getField(id);
			Object v = f.get(this);
			byte[] bytes = null;
			if (f.getType() == int.class) {
				writeIntValue(datastream, (Integer) v);
				continue;
			} else if (v instanceof String) {
				bytes = ((String) v).getBytes("UTF-8");
			} else if (v instanceof Bitmap) {
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				((Bitmap) v).compress(Bitmap.CompressFormat.PNG, 100, png);
				bytes = png.toByteArray();
			}
			// A null value, or any type other than String or Bitmap, is written as length -1 with
			// no bytes.
			writeIntValue(datastream, bytes == null ? -1 : bytes.length);
			if (bytes != null) datastream.write(bytes);
		}
		afterCommonWrite(datastream);
	}

	public byte[] getWriteBytes() {
		ByteArrayOutputStream datastream = new ByteArrayOutputStream();
		try {
			writeBytes(datastream);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return datastream.toByteArray();
	}

	public void readFromBytes(byte[] bytes) throws Exception {
		ByteArrayInputStream datastream = new ByteArrayInputStream(bytes);
		for (String id : getSaveIds()) {
			Field f = getClass().getField(id);
			// An int field takes these four bytes as its value; for other fields they are a
			// length, and a negative length restores null.
			int len = readIntValue(datastream);
			if (f.getType() == int.class) {
				f.setInt(this, len);
				continue;
			}
			byte[] b = null;
			if (len >= 0) {
				b = new byte[len];
				if (len > 0 && datastream.read(b, 0, len) < len) throw new EOFException();
			}
			if (f.getType() == String.class) {
				f.set(this, b == null ? null : new String(b, "UTF-8"));
			} else {
				f.set(this, b == null ? null : BitmapFactory.decodeByteArray(b, 0, len));
			}
		}
		afterCommonRead(datastream);
	}

	public static void writeIntValue(OutputStream out, int v) throws IOException {
		// OutputStream.write keeps only the low 8 bits, so 0x01020304 is written as 04 03 02 01.
		out.write(v);
		out.write(v >> 8);
		out.write(v >> 16);
		out.write(v >> 24);
	}

	public static int readIntValue(InputStream in) throws IOException {
		int v = 0;
		for (int i = 0; i < 4; i++) {
			int b = in.read();
			if (b < 0) throw new EOFException();
			// Byte i is shifted left by 8*i, so FF FF FF FF reads back as -1.
			v |= b << (8 * i);
		}
		return v;
	}

	public byte[] getWriteBytes(List<TimeObj> list) {
		if (list == null) return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			for (TimeObj t : list) {
				writeIntValue(out, t.time);
				writeIntValue(out, t.type);
				writeIntValue(out, t.x);
				writeIntValue(out, t.y);
				writeIntValue(out, t.w);
				writeIntValue(out, t.h);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	public List<TimeObj> readTimeObjs(byte[] bytes) throws IOException {
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		List<TimeObj> list = new ArrayList<TimeObj>();
		// Fewer than 24 trailing bytes are ignored; Java evaluates arguments left to right, so the
		// six reads follow the write order.
		while (in.available() >= 24) {
			list.add(new TimeObj(readIntValue(in), (char) readIntValue(in), readIntValue(in), readIntValue(in), readIntValue(in), readIntValue(in)));
		}
		return list;
	}
}
