/*
 * Oval item that fits the box which XItemShape.draw passes to drawShap.
 */
package com.talvatia.cosdraw.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.talvatia.cosdraw.core.SHAPETYPE;

public class XItemShapeRound extends XItemShape{
	public XItemShapeRound(EcwDoc doc, int time) {
		super(doc, time , SHAPETYPE.ROUND);
	}	
	
	public void drawShap(Canvas canvas, float x1, float y1, float x2, float y2) {
	    Paint p = getPaint();
	    RectF rf = new RectF(x1, y1, x2, y2);
	    // A nonzero fillcolor sets p to that color with FILL style; otherwise p gets the pen color
	    // with STROKE style.
	    if ( data.fillcolor != 0 )
	    {  
	    	p.setColor(data.fillcolor);
	       	p.setStyle(Paint.Style.FILL);
	       	canvas.drawOval(rf, paint);
	    }
	    else
	    {
	       	p.setColor(data.color);
	       	p.setStyle(Paint.Style.STROKE);
	       	canvas.drawOval(rf, paint);
	    }
	}
}
