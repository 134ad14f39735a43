/*
 * Rectangle item: fills the box in fillcolor when that is nonzero, otherwise outlines it in the
 * pen color.
 */
package com.talvatia.cosdraw.data;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.talvatia.cosdraw.core.SHAPETYPE;

public class XItemShapeRect extends XItemShape{
	public XItemShapeRect(EcwDoc doc, int time) {
		super(doc, time , SHAPETYPE.RECT);
	}	
	
	public void drawShap(Canvas canvas, float x1, float y1, float x2, float y2) {
	    Paint p = getPaint();
	    if ( data.fillcolor != 0 )
	    {  
	    	p.setColor(data.fillcolor);
	       	p.setStyle(Paint.Style.FILL);
	       	canvas.drawRect(x1, y1, x2, y2, p);
	    }
	    else
	    {
	       	p.setColor(data.color);
	       	p.setStyle(Paint.Style.STROKE);
	       	canvas.drawRect(x1, y1, x2, y2, p);
	    }
	}
}
