package com.talvatia.cosdraw;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/** Robolectric runs this in place of MyApplication: the host's part, a mounted SD card, then the real app. */
public class TestMyApplication extends MyApplication {
	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		super.onCreate();
	}
}
