/*
 * Paints a segment button: a scaled background picture or a flat colour, a border that shows
 * whether it is selected, and a centred label holding idx. setSwt and setStatus call
 * postInvalidate so onDraw repaints at once; setIdx does not, so a new number appears only at the
 * next redraw.
 */
package com.talvatia.cosdraw.button;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.data.EcwSwt;

public class ButtonSwt extends ImageButton {

	/**
	 * 1 draws the thick red border; any other value draws the thin gray one.
	 */
	private int status = 0;
	private EcwSwt swt = null;
	private int idx = 1;
	
	public ButtonSwt(Context context) {
		super(context);
	}

	public ButtonSwt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ButtonSwt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSwt(EcwSwt t) {
		this.swt = t;
		postInvalidate();
	}
	
	public EcwSwt getSwt() {
		return this.swt;
	}
	
	public void setStatus(int st) {
		this.status = st;
		postInvalidate();
	}
	
	public void setIdx(int id) {
		this.idx = id;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rt = canvas.getClipBounds(); 
		
		Bitmap btm = null; 
		// The picture is taken from the attached swt's document first, then from the global
		// MainFun.ecwbean; if neither has one, a flat fill is used.
		if(swt != null)
			btm = swt.getDoc().data.backImage;
		if(btm == null && MainFun.ecwbean!=null)btm = MainFun.ecwbean.data.backImage;
	    if(btm != null){
	    	Matrix mat = new Matrix();
	    	// Float division stretches the picture to the clip exactly, ignoring aspect ratio;
	    	// e.g. a 100x50 bitmap in a 200x100 clip is scaled by 2 on both axes.
	    	mat.setScale((float)rt.width()/btm.getWidth(), (float)rt.height()/btm.getHeight());
	    	Bitmap btn = Bitmap.createBitmap(btm, 0,0,btm.getWidth(), btm.getHeight(), mat, true);
	    	canvas.drawBitmap(btn, rt.left, rt.top, null);
	    }
	    else {
		    Paint p = new Paint();
		    if(MainFun.ecwbean!=null)
		    	p.setColor(MainFun.ecwbean.data.backColor);
		    else
		    	p.setColor(Color.WHITE);
		    p.setStyle(Style.FILL);
		    canvas.drawRect(rt, p);
	    }
	    
	    if(status == 1){
		    // Insetting by half the stroke width keeps the line inside the clip; rt stays shrunk,
		    // so the label is centred on the inset rectangle.
		    rt.left+=2;rt.top+=2;rt.bottom-=2;rt.right-=2;
		    Paint p = new Paint();
		    p.setColor(Color.RED);
		    p.setStyle(Style.STROKE);
		    p.setStrokeWidth(4f);
		    canvas.drawRect(rt, p);
	    }else{
		    rt.left+=1;rt.top+=1;rt.bottom-=1;rt.right-=1;
		    Paint p = new Paint();
		    p.setColor(Color.GRAY);
		    p.setStyle(Style.STROKE);
		    p.setStrokeWidth(1f);
		    canvas.drawRect(rt, p);
	    }

	    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
	    p.setColor(Color.DKGRAY);
	    p.setTextSize(24);
		String s = "第"+idx+"段";
		int w = (int) p.measureText(s);
		// Centred horizontally with integer halves, baseline at four fifths of the height.
		canvas.drawText(s, rt.left+rt.width()/2-w/2, rt.top+rt.height()*4/5, p);
	}
}
