/*
 * Gives press feedback through alpha alone. Moves change nothing, so a finger dragged off the view
 * keeps it dimmed until up or cancel.
 */
package com.talvatia.cosdraw.tuisong.dayianswer.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按下时变暗，松开恢复；不消费事件，点击照常触发
 */
public class MyTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setAlpha(0.5f);
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			v.setAlpha(1.0f);
		}
		return false;
	}
}
