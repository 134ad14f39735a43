/*
 * Freehand pen item that starts with the global pen settings and inserts each new step into
 * data.pts in time order.
 */
package com.talvatia.cosdraw.data;

import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.core.SHAPETYPE;
import com.talvatia.cosdraw.core.TimeObj;

import java.util.List;

/**
 * 笔记本笔物件
 *
 */
public class XItemPen extends EcwDrawObj{
    public XItemPen(EcwDoc doc , int time) {
		super(doc, time);
		data.type = SHAPETYPE.CURVE;
		data.pensize = MainFun.g_pensize;
		data.color = MainFun.g_color;
		data.alpha = MainFun.g_alpha;
	}
	
    //重写插入点的方式，插入到正确的位置  
    public void insertDrawStep(int time , char type , float x,float y)
    {
    	List<TimeObj> ls = data.pts;
    	float scale = MainFun.g_scale;
    	TimeObj t = new TimeObj();
    	t.time = time;
    	t.type = type;
    	t.x = (int)(x / scale);
    	t.y = (int)(y / scale);
    	
    	int i;
    	int count = ls.size();
    	TimeObj ot;
    	// Scans back for the last step not later than time and inserts after it, so the list stays
    	// sorted and a new step follows steps with an equal time; an empty list inserts at 0.
    	// Points are stored unscaled, e.g. x 150 at g_scale 1.5 becomes 100.
    	for ( i = count - 1 ; i >= 0 ; i -- )
    	{
    		ot = ls.get(i);
    		if ( ot.time <= time ) break;
    	}
    	ls.add(i+1, t);
    }
}
