/*
 * Event pairing a Resource with a Bitmap and an int type code, all set in the constructor.
 */
package com.talvatia.cosdraw.tuisong.dayianswer.util;

import android.graphics.Bitmap;

import com.talvatia.cosdraw.tuisong.entity.Resource;

public class GetImgPathEvent {
	public Resource rs;
	public Bitmap bitmap;
	public int type;
	
	public GetImgPathEvent(Resource rs, Bitmap bitmap, int type) {
		super();
		this.rs = rs;
		this.bitmap = bitmap;
		this.type = type;
	}
	
}
