/*
 * Draws MainFun's current and total time as black mm:ss/mm:ss text sized 18 dp.
 */
package com.talvatia.cosdraw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talvatia.cosdraw.core.MainFun;

/** Shows the current and the total time of the lesson. */
public class TimeTipsView extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TimeTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setTextSize(18 * context.getResources().getDisplayMetrics().density);
	}

	public String getText() {
		int cur = MainFun.getCurTime();
		int total = MainFun.getTotalTime();
		// Each value is split by 60: 125 gives "02:05" and 3600 gives "60:00", as minutes are
		// never wrapped into hours.
		return String.format("%02d:%02d/%02d:%02d", cur / 60, cur % 60, total / 60, total % 60);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The baseline sits two thirds of the way down the view.
		canvas.drawText(getText(), 0, getHeight() * 2 / 3, paint);
	}
}
