/*
 * Base button for the shape tools. It hands subclasses the drawing colors, read from MainFun's
 * static fields on every call, so a change to those fields shows only after a redraw.
 */
package com.talvatia.cosdraw.button;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.talvatia.cosdraw.core.MainFun;

public class ButtonShape extends ImageButton 
{
	public ButtonShape(Context context) 
	{
		super(context);
	}

	public ButtonShape(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ButtonShape(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	/**
	 * Read again at every call, so each onDraw uses whatever MainFun.g_color holds at that moment.
	 */
	public int getColor()
	{
		return MainFun.g_color;
	}
	
	public int getFillColor()
	{
		return MainFun.g_fillcolor;
	}
	
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
	}
}
