/*
 * Shows the current global pen width: a horizontal white stroke drawn at MainFun.g_pensize,
 * followed by that number as text. The color field is stored and returned, but onDraw does not
 * read it.
 */
package com.talvatia.cosdraw.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.talvatia.cosdraw.core.MainFun;

public class MyLineWidButton extends ImageButton {

	private int color = MainFun.g_color;
	
	public MyLineWidButton(Context context) {
		super(context);
	}

	public MyLineWidButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLineWidButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
    	Rect rt = canvas.getClipBounds();
	    p.setColor(Color.WHITE);
	    p.setStrokeWidth(MainFun.g_pensize);
	    p.setStyle(Style.STROKE);
	    p.setTextSize(12);
	    {
	    	// The line spans the middle half of the width at two ninths of the height; e.g. a
	    	// 120x90 clip at the origin gives w=30, h=30, a line from x=30 to x=90 at y=20, and
	    	// the number starting at x=91.
	    	int w = rt.width()/4;
	    	int h = rt.height()/3;
	    	rt.left+=w;
	    	rt.top+=h*2/3;
	    	rt.right=rt.left+w*2;
	    	rt.bottom = rt.top;
	    	Path pt = new Path();
	    	pt.moveTo(rt.left, rt.top);
	    	pt.lineTo(rt.right, rt.bottom);
		    canvas.drawPath(pt, p);
		    // The stroke width is reset so the number is drawn thin, in the same white.
		    p.setStrokeWidth(1f);
		    canvas.drawText(String.valueOf(MainFun.g_pensize),rt.right+1, rt.bottom, p);
	    }
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
	

}
