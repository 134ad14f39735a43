/*
 * Sends error messages to the Android log under the fixed tag "cosdraw".
 */
package com.talvatia.cosdraw.tuisong.dlg;

import android.util.Log;

public class CommonLog {
	private String tag = "cosdraw";

	public void e(String msg) {
		Log.e(tag, msg);
	}
}
