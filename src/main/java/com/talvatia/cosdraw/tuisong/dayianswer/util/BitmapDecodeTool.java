/*
 * Decodes an image file downscaled by a power of two, so its pixel data stays bounded.
 */
package com.talvatia.cosdraw.tuisong.dayianswer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecodeTool {

	private static final int MAX_SIDE = 1280;

	/**
	 * 按比例缩小解码图片文件，长边不超过 MAX_SIDE；失败返回 null
	 */
	public static Bitmap decodeBitmap(String filePath) {
		if (filePath == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int side = Math.max(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		// For a 4000 px long side: 4000/1 and 4000/2 exceed 1280, and 4000/4 = 1000 does not, so
		// the result is 1000 px. An unreadable file gives -1 and decodes to null.
		while (side / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
