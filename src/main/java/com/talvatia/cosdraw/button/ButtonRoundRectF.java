/*
 * Draws a filled rounded rectangle in the current global color, inset 8 px on every side.
 */
package com.talvatia.cosdraw.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

public class ButtonRoundRectF extends ButtonShape
{
	public ButtonRoundRectF(Context context) 
	{
		super(context);
	}

	public ButtonRoundRectF(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public ButtonRoundRectF(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
	
		Rect rect = canvas.getClipBounds(); 
		
		// A 60x60 clip leaves a rect from 8 to 52 on both axes, 44 px wide.
		int tag = 8;
		rect.left = rect.left+tag;
		rect.top = rect.top+tag;
		rect.bottom = rect.bottom-tag;
		rect.right = rect.right-tag;
		
		Paint paint = new Paint();
		paint.setColor(getColor());
		paint.setStyle(Style.FILL);
		paint.setStrokeWidth(6);
		
		RectF re= new RectF(); 
		re.left = rect.left;
		re.right = rect.right;
		re.top = rect.top;
		re.bottom = rect.bottom;
		
		// The corner radius is a sixth of the shorter side, using integer division; a 44x44 rect
		// gives r = 44/6 = 7.
		int r = Math.min(rect.height(), rect.width())/6;

		canvas.drawRoundRect(re, r, r, paint);
	}
}
