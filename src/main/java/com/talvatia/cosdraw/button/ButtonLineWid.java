/*
 * Draws a line-width sample: a thin black frame inside the button, with a horizontal black line
 * across its middle drawn at the stroke width held in size.
 */
package com.talvatia.cosdraw.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 改变绘图线宽工具按钮控件
 */
public class ButtonLineWid extends ImageButton {
    /**
     * Stroke width of the sample line, 4 by default; it is a public field, and setting it does not
     * trigger a redraw.
     */
    public int size = 4;

    public ButtonLineWid(Context context) {
        super(context);
    }

    public ButtonLineWid(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the plain, unnamespaced elinewidth attribute and keeps 4 when it is absent; attrs
        // must not be null here.
        size = attrs.getAttributeIntValue(null, "elinewidth", 4);
    }
    
    public ButtonLineWid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        size = attrs.getAttributeIntValue(null, "elinewidth", 4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect rect = canvas.getClipBounds();
        int tag = 2;
        rect.left = rect.left + tag;
        rect.top = rect.top + tag;
        rect.bottom = rect.bottom - tag;
        rect.right = rect.right - tag;

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawRect(rect, paint);

        // For a 60x40 clip the frame runs 2..58 by 2..38, and the line runs from x 6 to 52 at y
        // 20.
        tag += 4;
        Path path = new Path();
        paint.setStrokeWidth(size);
        path.moveTo(tag, rect.centerY());
        path.lineTo(rect.right - 6, rect.centerY());
        canvas.drawPath(path, paint);
    }
}
