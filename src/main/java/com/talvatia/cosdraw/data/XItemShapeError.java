/*
 * Draws the error symbol from ErrorSymbolData, given in a 100 by 100 unit box, scaled into the
 * item's box and filled or outlined.
 */
package com.talvatia.cosdraw.data;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.talvatia.cosdraw.core.SHAPETYPE;

public class XItemShapeError extends XItemShape{
	public XItemShapeError(EcwDoc doc, int time) {
		super(doc, time , SHAPETYPE.TOOL_SYMBOLERROR);
	}	
	public void drawShap(Canvas canvas, float x1, float y1, float x2, float y2) {
	    Paint p = getPaint();
	    
	    //调整缩放
	    float sx = (x2 - x1) / 100;
	    float sy = (y2 - y1) / 100;
	    
	    Path path = new Path();
		// Two-value entries start a subpath and four-value entries add a quadratic curve; other
		// lengths are skipped. A 200 by 50 box gives sx 2 and sy 0.5.
		for ( float [] f : SHAPETYPE.ErrorSymbolData ) 
		{
			if ( f.length == 2 ) path.moveTo(f[0]*sx, f[1]*sy);
			else if ( f.length == 4 ) path.quadTo(f[0]*sx, f[1]*sy, f[2]*sx , f[3]*sy);
		}
	    path.close();
	    
	    Matrix m = new Matrix();
	    // The path is built at the origin, so it is shifted to the box's top-left corner.
	    m.setTranslate(x1, y1);
	    path.transform(m);
	    
	    // A nonzero fillcolor fills the symbol; otherwise it is outlined in the pen color.
	    if ( data.fillcolor != 0 )
	    {  
	    	p.setColor(data.fillcolor);
	       	p.setStyle(Paint.Style.FILL);
	       	canvas.drawPath(path, p);
	    }
	    else
	    {
	       	p.setColor(data.color);
	       	p.setStyle(Paint.Style.STROKE);
	       	canvas.drawPath(path, p);
	    }
	}
}
