/*
 * Pressure pen item: an XItemPen with its own type, a fixed pen size of 24 and alpha 100, keeping
 * the global color.
 */
package com.talvatia.cosdraw.data;

import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.core.SHAPETYPE;

/**
 * 压感笔物件
 *
 */
public class XItemYGPen extends XItemPen{
    public XItemYGPen(EcwDoc doc , int time) {
		super(doc , time);
		data.type = SHAPETYPE.YGPEN;
		data.pensize = 24;
		data.color = MainFun.g_color;
		data.alpha = 100;
	}
}
