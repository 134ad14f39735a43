/*
 * Draws a filled rectangle in the current global drawing color, inset 8 px on every side.
 */
package com.talvatia.cosdraw.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * 正方形工具填充图层按钮控件
 */
public class ButtonRectF extends ButtonShape {
    public ButtonRectF(Context context) {
        super(context);
    }

    public ButtonRectF(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonRectF(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect rect = canvas.getClipBounds();
        // A 48x48 clip gives a filled square from 8 to 40 on both axes, 32 px wide.
        int tag = 8;
        rect.left = rect.left + tag;
        rect.top = rect.top + tag;
        rect.bottom = rect.bottom - tag;
        rect.right = rect.right - tag;

        Paint paint = new Paint();
        paint.setColor(getColor());
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(6);
        canvas.drawRect(rect, paint);
    }
}
