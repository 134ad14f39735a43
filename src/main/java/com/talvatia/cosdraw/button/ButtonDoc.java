/*
 * Draws a page-thumbnail button. It paints a background image stretched to the button, or a solid
 * color when there is none, then a border that shows the selection status and a centered page
 * label. The image comes from the assigned EcwDoc first and the shared MainFun.ecwbean second. The
 * background color comes from MainFun.ecwbean, or is white when that is null.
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
import com.talvatia.cosdraw.data.EcwDoc;

public class ButtonDoc extends ImageButton
{
	/**
	 * A status of 1 draws a thick red border; any other value draws a thin gray one.
	 */
	private int status = 0;
	private EcwDoc doc = null;
	/**
	 * The number shown in the label, 1 by default; setIdx does not invalidate, so a change shows
	 * at the next draw.
	 */
	private int idx = 1;
	
	public ButtonDoc(Context context) 
	{
		super(context);
	}

	public ButtonDoc(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public ButtonDoc(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * postInvalidate schedules a redraw and may be called from a thread other than the UI thread.
	 */
	public void setDoc(EcwDoc doc)
	{
		this.doc = doc;
		this.postInvalidate();
	}
	
	public EcwDoc getDoc()
	{
		return this.doc;
	}

	public void setStatus(int status) 
	{
		this.status = status;
		this.postInvalidate();
	}
	
	public void setIdx(int idx)
	{
		this.idx = idx;
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
	
		Rect rect = canvas.getClipBounds(); 
		
		Bitmap bitmap = null;
		// Fallback order: the document's own backImage first, then the global document's backImage
		// if the first is null.
		if(this.doc!=null) {
			bitmap = this.doc.data.backImage;
		}
		if(bitmap==null && MainFun.ecwbean!=null) {
			bitmap = MainFun.ecwbean.data.backImage;
		}
		
		if(bitmap != null)
		{
			Matrix m = new Matrix();  
			// Scales each axis separately to the clip rectangle; for example a 400x600 bitmap in a
			// 200x300 rect scales by 0.5 on both axes, while differing aspect ratios stretch the
			// image.
			m.setScale((float)rect.width()/bitmap.getWidth(), (float)rect.height()/bitmap.getHeight());
			Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			canvas.drawBitmap(bm, rect.left, rect.top, null);
		}
		else
		{
			Paint paint = new Paint();
			
			if(MainFun.ecwbean != null) {
				paint.setColor(MainFun.ecwbean.data.backColor);
			}
			else {
				paint.setColor(Color.WHITE);
			}
			
			paint.setStyle(Style.FILL); 
			canvas.drawRect(rect, paint); 
		}
		
		if(this.status==1)
		{
			// The stroke is centered on the rectangle's edge, so an inset of 2 with width 4 puts
			// its outer edge exactly on the clip bounds.
			final int tag = 2;
			
			rect.left = rect.left+tag;
			rect.top = rect.top+tag;
			rect.bottom = rect.bottom-tag;
			rect.right = rect.right-tag;
			
			Paint paint = new Paint();
			paint.setColor(Color.RED);
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(4);
			canvas.drawRect(rect, paint); 
		}
		else
		{
			final int tag = 1;
			
			rect.left = rect.left+tag;
			rect.top = rect.top+tag;
			rect.bottom = rect.bottom-tag;
			rect.right = rect.right-tag;
			
			Paint paint = new Paint();
			paint.setColor(Color.GRAY);
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(1);
			canvas.drawRect(rect, paint); 
		}
		
		Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintText.setColor(Color.DKGRAY);
		paintText.setTextSize(24);
		
		String text = "第"+this.idx+"页";
		int textLen = (int)paintText.measureText(text);
		
		// For a 200x300 clip with status 1, the rect becomes 2..198 by 2..298; a 60 px wide label
		// then starts at x = 2 + 98 - 30 = 70, with its baseline at y = 2 + 296*4/5 = 238.
		canvas.drawText(text, rect.left + rect.width()/2 - textLen/2, rect.top+rect.height()*4/5, paintText);
	}
}
