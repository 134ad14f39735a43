/*
 * Draws the check symbol from SHAPETYPE.RightSymbolData as a filled shape in the current global
 * color, scaled to the button.
 */
package com.talvatia.cosdraw.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.talvatia.cosdraw.core.SHAPETYPE;

public class ButtonRightF extends ButtonShape
{
	public ButtonRightF(Context context) 
	{
		super(context);
	}

	public ButtonRightF(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public ButtonRightF(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
	
		Rect rect = canvas.getClipBounds(); 
		
		// Data coordinates are multiplied so that 100 spans the clip width and height; in a 60x60
		// clip the point (50, 20) lands at (30, 12).
		float sx = rect.width()/100.0f;
		float sy = rect.height()/100.0f;
		
		Paint paint = new Paint();
		paint.setColor(getColor());
		paint.setStyle(Style.FILL);
		paint.setStrokeWidth(6);
		
		Path path = new Path();  
		for (float []p : SHAPETYPE.RightSymbolData)
		{
			// Two-value entries start a new subpath; four-value entries add a quadratic curve with
			// a control point and an end point; other lengths are skipped.
			if (p.length==2)
			{
				path.moveTo(p[0]*sx, p[1]*sy);
			}
			else if (p.length==4)
			{
				path.quadTo(p[0]*sx, p[1]*sy, p[2]*sx, p[3]*sy);
			}
		}
		path.close();
		canvas.drawPath(path, paint); 
	}
}
