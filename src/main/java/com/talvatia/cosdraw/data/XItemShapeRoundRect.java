/*
 * Rounded rectangle item, filled in fillcolor when that is nonzero, otherwise outlined in the pen
 * color.
 */
package com.talvatia.cosdraw.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.talvatia.cosdraw.core.SHAPETYPE;

public class XItemShapeRoundRect extends XItemShape{
	public XItemShapeRoundRect(EcwDoc doc, int time) {
		super(doc, time , SHAPETYPE.ROUNDRECT);
	}	
	
	public void drawShap(Canvas canvas, float x1, float y1, float x2, float y2) {
	    Paint p = getPaint();
	    RectF rf = new RectF(x1, y1, x2, y2);
	    float ar = Math.min(rf.width(), rf.height());
	    // Corner radius is a sixth of the shorter side, e.g. a 120 by 60 box gives radius 10.
	    float r = ar / 6;
	    if ( data.fillcolor != 0 )
	    {  
	    	p.setColor(data.fillcolor);
	       	p.setStyle(Paint.Style.FILL);
	       	canvas.drawRoundRect(rf, r, r, p);
	    }
	    else
	    {
	       	p.setColor(data.color);
	       	p.setStyle(Paint.Style.STROKE);
	       	canvas.drawRoundRect(rf, r, r, p);
	    }
	}
}
