/*
 * Wraps setText so callers need no null check of their own.
 */
package com.talvatia.cosdraw.tuisong.dayianswer.view;

import android.widget.TextView;

public class ViewUtil {

	/**
	 * 显示文字；控件还未创建（null）时不做任何事
	 */
	public static void bindView(TextView textView, String text) {
		if (textView != null) {
			textView.setText(text);
		}
	}
}
