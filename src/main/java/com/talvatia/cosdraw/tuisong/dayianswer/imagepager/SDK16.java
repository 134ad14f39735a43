/*
 * Wraps View.postOnAnimation, available from API 16, so callers can reach it behind a version
 * check.
 */
package com.talvatia.cosdraw.tuisong.dayianswer.imagepager;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
	public static void postOnAnimation(View v, Runnable r) {
		v.postOnAnimation(r);
	}
}
