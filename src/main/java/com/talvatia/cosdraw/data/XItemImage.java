/*
 * Draws a bitmap stretched over the box between a move ('M') step and a line ('L') step in
 * data.pts, at a given playback time. getOrgrect caches the unscaled box from the leading M/L
 * steps. draw gives that box to getTransPara for an offset and scale, then maps each step through
 * that transform, g_scale and the tag offset. It draws the bitmap, stores the screen box in
 * drawrect and returns the earliest later step time.
 */
package com.talvatia.cosdraw.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.core.SHAPETYPE;
import com.talvatia.cosdraw.core.TimeObj;

/**
 * 图片
 *
 */
public class XItemImage extends EcwDrawObj {
	
    public XItemImage(EcwDoc doc , int time , Bitmap bmp) {
		super(doc, time);
		data.type = SHAPETYPE.IMG;
		data.pensize = MainFun.g_pensize;
		data.linestyle = MainFun.g_linestyle;
		data.color = MainFun.g_color;
		data.alpha = MainFun.g_alpha;
		data.bitmap = bmp;
	}

    public Rect getOrgrect()
    {
	   // Built once and cached in orgrect, and never while iscreating is set. Only the leading run
	   // of M and L steps counts: the last M is one corner and the last L the other. E.g. M(50,80)
	   // then L(10,20) gives Rect(10,20,50,80). With no L in that run the result stays null.
	   if ( orgrect == null && !iscreating )
	   {
			int x1 = 0 , x2 = 0 , y1 = 0,y2 = 0;    	   
			boolean init = false;
			
		 	char ot;
			for ( TimeObj o : data.pts )
			{
				ot = o.type;
				if ( ot == 'M' )
				{
					x1 = o.x;
					y1 = o.y;
				}
				else if ( ot == 'L' )
				{
					init = true;
					x2 = o.x;
					y2 = o.y;
				}
				else break;
			}
			
			if ( init )
			{
				if ( x1 > x2 ) {int t = x1;x1= x2;x2 = t;}
				if ( y1 > y2 ) {int t = y1;y1= y2;y2 = t;}
				orgrect = new Rect( x1 , y1 , x2 , y2 );
			}
	   }
	   return orgrect;
    }
    
	@Override
	public int draw(Canvas canvas, int time, int tagx, int tagy) {
	    float dx = 0 , dy = 0;
	    float sx = 1 , sy = 1;
	    
		// Returned when no step is later than time. Otherwise it becomes the time of the first
		// later step seen before any 'D'.
		int drawtime = 50000000;
		
		Paint paint = getPaint(); 
		
	    Rect rectsrc = getOrgrect();
	    if ( rectsrc != null )
	    {
	    	// pa holds x offset, y offset, x scale and y scale, in that order; with no box or no
	    	// result the identity 0,0,1,1 is kept.
	    	float pa[] = getTransPara(rectsrc, time);
	    	if ( pa != null )
	    	{
	    		dx = pa[0];
	    		dy = pa[1];
	    		sx = pa[2];
	    		sy = pa[3];
	    	}
	    }
	    
		int cmdcount = data.pts.size(),i;
		TimeObj pt;
		char mtype;
		int l = 0,t = 0,r = 0,b = 0;
		float xx , yy , xx1 = 0 , yy1 = 0 , xx2 = 0 , yy2 = 0 , pdx = tagx , pdy = tagy;		//偏移量pdx,pdy 不乘scale比例
		boolean drawln = false;
		
		for ( i = 0 ; i < cmdcount ; i ++ )
		{
			pt = data.pts.get(i);
			if ( pt.time <= time )
			{
				mtype = pt.type;
				if ( 'D' == mtype ){					//（删除指令）
					// A delete step reached by time ends the scan, so nothing is drawn and later
					// steps no longer lower drawtime.
					isdel = true;
					break;
				}
				else if ( 'M' == mtype  || 'L' == mtype ) 	//移动、画线指令
				{
					xx = pt.x * sx + dx; 
					yy = pt.y * sy + dy;
					
					// Example: stored x 10 with sx 2 and dx 5 gives 25; with g_scale 2 and tagx
					// 100 it becomes 150.
					xx = xx * MainFun.g_scale + pdx;
		    		yy = yy * MainFun.g_scale + pdy;
					
					if ( 'M' == mtype )
					{
						xx1 = xx;
						yy1 = yy;
						l = r = (int)xx;
						t = b = (int)yy;
					}
					else 
					{
						xx2 = xx;
						yy2 = yy;
						r = (int)xx;
						b = (int)yy;
						drawln = true;
					}
				}
			}
			else if ( pt.time < drawtime ) drawtime = pt.time;
		}
		
		if ( drawln && !isdel )
		{
			if ( data.bitmap != null )
			{
				Matrix mx = new Matrix();
				// Stretch the bitmap over the box between the M point and the L point, e.g. a 200 px
				// wide bitmap between x 100 and 300 gets x scale 1.0. A flat box draws nothing.
				mx.setScale(Math.abs(xx2 - xx1) / data.bitmap.getWidth() , Math.abs(yy2 - yy1) / data.bitmap.getHeight());
				mx.postTranslate(Math.min(xx1, xx2), Math.min(yy1, yy2));
				
				canvas.drawBitmap(data.bitmap, mx, new Paint(Paint.FILTER_BITMAP_FLAG));
			}
			
			if ( l > r ) {int tmp = l;l = r;r = tmp;}
			if ( t > b ) {int tmp = t;t = b;b = tmp;}
			// drawrect leaves out the tag offset, so screen x 150 with tagx 100 is stored as 50.
			drawrect = new Rect( l - tagx , t - tagy , r - tagx , b - tagy );
		}
		else drawrect = null;
		
		lastdrawtime = drawtime;
		return  lastdrawtime;
	}
}
