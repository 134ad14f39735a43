/*
 * Draws a colour swatch: a white square holding a circle filled with the colour of the view's
 * background, outlined in gray.
 */
package com.talvatia.cosdraw.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.talvatia.cosdraw.core.MainFun;

public class MyColorCircleButton extends ImageButton {

	private int color = MainFun.g_color;
	
	public MyColorCircleButton(Context context) {
		super(context);
	}

	public MyColorCircleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyColorCircleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The colour is reloaded from the background on every draw, so the background must be a
		// ColorDrawable or the cast throws, and a value given to setColor is replaced at the next
		// draw.
		this.color = ((ColorDrawable)this.getBackground()).getColor();
		Paint p = new Paint();
		Rect rt = canvas.getClipBounds();
		p.setColor(Color.WHITE);
	    p.setStyle(Style.FILL);
		// super.onDraw is not called, so this white fill is all that lies under the circle.
		canvas.drawRect(rt, p);
		RectF oval = new RectF();
		// The 1px inset keeps the gray outline inside the clip.
		oval.left = rt.left+1;oval.right = rt.right-1;
		oval.top = rt.top+1;oval.bottom = rt.bottom-1;
	    p.setColor(color);
	    p.setStyle(Style.FILL);
		canvas.drawOval(oval, p);
	    p.setColor(Color.GRAY);
	    p.setStyle(Style.STROKE);
		canvas.drawOval(oval, p);
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
	

}
