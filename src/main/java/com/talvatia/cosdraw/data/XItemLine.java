/*
 * Draws a straight segment from the last move ('M') step to the last line ('L') step reached by
 * the playback time. The constructor copies the global pen settings. getOrgrect caches the
 * unscaled bounds of the leading M/L steps, and draw gives them to getTransPara for an offset and
 * scale. draw maps each step through that transform, then g_scale and the tag offset, and strokes
 * the path with getPaint. It records the bounds in drawrect and the next pending step time in
 * lastdrawtime.
 */
package com.talvatia.cosdraw.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.core.SHAPETYPE;
import com.talvatia.cosdraw.core.TimeObj;

/**
 * 直线对象
 *
 */
public class XItemLine extends EcwDrawObj{
    public XItemLine(EcwDoc doc , int time) {
		super(doc, time);
		data.type = SHAPETYPE.LINE;
		data.pensize = MainFun.g_pensize;
		data.linestyle = MainFun.g_linestyle;
		data.color = MainFun.g_color;
		data.alpha = MainFun.g_alpha;
	}


    public Rect getOrgrect()
    {
	   // Cached after the first successful build and skipped while iscreating is set; the box
	   // spans the last M and last L of the leading M/L run and stays null without an L.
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
	    
		// Returned when no step is later than time; otherwise the earliest later step seen before
		// a reached 'D'.
		int drawtime = 50000000;
		
		Path p = new Path();
		Paint paint = getPaint(); 
		
	    Rect rectsrc = getOrgrect();
	    if ( rectsrc != null )
	    {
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
					isdel = true;
					break;
				}
				else if ( 'M' == mtype  || 'L' == mtype ) 	//移动、画线指令
				{
					xx = pt.x * sx + dx;
					yy = pt.y * sy + dy;
					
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
			p.moveTo(xx1, yy1);
			p.lineTo(xx2, yy2);
			canvas.drawPath(p, paint);
			
			// isLT2RB ends true when neither or both coordinates were swapped, i.e. the line runs
			// along the top-left to bottom-right diagonal of drawrect; M(0,10) to L(10,0) swaps
			// only y, so it ends false.
			isLT2RB = true;
			if ( l > r ) {int tmp = l;l = r;r = tmp;isLT2RB = !isLT2RB;}
			if ( t > b ) {int tmp = t;t = b;b = tmp;isLT2RB = !isLT2RB;}
			drawrect = new Rect( l - tagx , t - tagy , r - tagx , b - tagy );
		}
		else drawrect = null;
		
		lastdrawtime = drawtime;
		return  lastdrawtime;
	}
}
