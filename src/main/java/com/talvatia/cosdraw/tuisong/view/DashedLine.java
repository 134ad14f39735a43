/*
 * Draws a grey dashed stroke across the view's full width at half its height, rebuilding one
 * reused path on every draw.
 */
package com.talvatia.cosdraw.tuisong.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grey dashed line across the middle of the view.
 */
public class DashedLine extends View {
	private Paint paint = new Paint();
	private Path path = new Path();

	public DashedLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(2);
		// Each dash is 8 pixels drawn then 4 skipped, starting at phase 0.
		paint.setPathEffect(new DashPathEffect(new float[] { 8, 4 }, 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		// Integer division: a height of 7 puts the line at y = 3.
		path.moveTo(0, getHeight() / 2);
		path.lineTo(getWidth(), getHeight() / 2);
		canvas.drawPath(path, paint);
	}
}
