/*
 * Lays a half-transparent white rule-of-thirds grid and a small rounded focus square in the centre
 * over the camera preview.
 */
package com.talvatia.cosdraw.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talvatia.cosdraw.core.MainFun;

public class CameraMaskView extends View {


	Context mContext;
	public void init(Context context) {
		this.mContext = context;
	}

	public CameraMaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rt = canvas.getClipBounds();
		Paint p = new Paint();
	    p.setColor(Color.WHITE);
	    p.setStyle(Style.STROKE);
	    p.setAlpha(128);
	    p.setStrokeWidth(2);
	    // Each side of the focus square is a sixth of the view, capped at 50dp, and integer
	    // division happens before the float conversion; e.g. a 600x900 view with a larger cap
	    // gives a 100x150 box.
	    float wi = rt.width()/6;
	    float hi = rt.height()/6;
	    wi = Math.min(wi, MainFun.dip2px(50, getContext()));
	    hi = Math.min(hi, MainFun.dip2px(50, getContext()));
	    RectF rf = new RectF();
	    rf.left = (rt.width()-wi)/2;
	    rf.right = rf.left+wi;
	    rf.top = (rt.height()-hi)/2;
	    rf.bottom = rf.top+hi;
	    // The corner radius is a sixth of the shorter side, about 16.7 for a 100x150 box.
	    float ratio = Math.min(wi, hi);
	    ratio/=6;
	    canvas.drawRoundRect(rf, ratio, ratio, p);
	    
	    // Lines at one and two thirds of each dimension split the view into nine equal cells.
	    canvas.drawLine(0, rt.height()/3, rt.width(), rt.height()/3, p);
	    canvas.drawLine(0, rt.height()*2/3, rt.width(), rt.height()*2/3, p);
	    canvas.drawLine(rt.width()/3, 0, rt.width()/3, rt.height(), p);
	    canvas.drawLine(rt.width()*2/3, 0, rt.width()*2/3, rt.height(), p);
	}
}
