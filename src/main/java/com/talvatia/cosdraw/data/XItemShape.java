/*
 * Base for box-shaped items; the constructor takes the shape type and the global pen settings.
 * getOrgrect caches the unscaled box from the leading M/L steps. draw maps the last M and L steps
 * reached by the playback time through getTransPara, g_scale and the tag offset, orders the two
 * corners and hands them to drawShap, which subclasses override to draw their own figure. It then
 * stores the box in drawrect and returns the next pending step time.
 */
package com.talvatia.cosdraw.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.core.TimeObj;

public class XItemShape extends EcwDrawObj{
	
	public XItemShape(EcwDoc doc , int time  , int type) {
		super(doc, time);
		
		data.type = type;
		data.pensize = MainFun.g_pensize;
		data.linestyle = MainFun.g_linestyle;
		data.color = MainFun.g_color;
		data.alpha = MainFun.g_alpha;
	}

    public Rect getOrgrect()
    {
	   // Cached once built and skipped while iscreating is set; the last M and last L of the
	   // leading M/L run give the corners, and with no L the result stays null.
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
    
    /**
     * Default figure, a plain rectangle drawn with the paint from getPaint; draw passes x1 <= x2
     * and y1 <= y2.
     */
    public void drawShap(Canvas canvas, float x1,float y1,float x2, float y2){
    	Paint p = getPaint();
    	canvas.drawRect(x1, y1, x2, y2, p);
    }
	@Override
	public int draw(Canvas canvas, int time, int tagx, int tagy) {
	    float dx = 0 , dy = 0;
	    float sx = 1 , sy = 1;
	    
		int drawtime = 50000000;
		
		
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
			// Orders the corners so drawShap gets top-left then bottom-right whichever way the box
			// was dragged, e.g. M at x 300 and L at x 100 yields x1 100, x2 300.
			if ( xx2 < xx1 ){ float xxx = xx2; xx2 = xx1; xx1 = xxx; }
			if ( yy2 < yy1 ){ float yyy = yy2; yy2 = yy1; yy1 = yyy; }
			
			drawShap(canvas, xx1, yy1, xx2, yy2);
			
			if ( l > r ) {int tmp = l;l = r;r = tmp;}
			if ( t > b ) {int tmp = t;t = b;b = tmp;}
			drawrect = new Rect( l - tagx , t - tagy , r - tagx , b - tagy );
		}
		else drawrect = null;
		
		lastdrawtime = drawtime;
		return  lastdrawtime;
	}
}
