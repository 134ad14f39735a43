/*
 * Draws a filled oval in the current global drawing color, inset from the button edges, on top of
 * the normal ImageButton drawing.
 */
package com.talvatia.cosdraw.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 椭圆按钮控件
 */
public class ButtonEclipseF extends ButtonShape {
    public ButtonEclipseF(Context context) {
        super(context);
    }

    public ButtonEclipseF(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonEclipseF(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect rect = canvas.getClipBounds();
        // Horizontal inset is a fixed 8 px and vertical inset is a sixth of the height; a 60x60
        // clip gives an oval from x 8 to 52 and y 10 to 50, 44 wide by 40 tall.
        int tag = 8;
        int hei = rect.height();
        rect.left = rect.left + tag;
        rect.top = rect.top + hei/6;
        rect.bottom = rect.bottom - hei/6;
        rect.right = rect.right - tag;

        RectF re = new RectF();
        re.left = rect.left;
        re.right = rect.right;
        re.top = rect.top;
        re.bottom = rect.bottom;

        Paint paint = new Paint();
        paint.setColor(getColor());
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(6);
        canvas.drawOval(re,paint);
    }
}
