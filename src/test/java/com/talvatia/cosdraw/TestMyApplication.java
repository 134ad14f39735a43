package com.talvatia.cosdraw;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/** Robolectric runs this in place of MyApplication: the host's part, a mounted and empty SD card, then the real app. */
public class TestMyApplication extends MyApplication {
	// one SD card for the sandbox, since the app keeps its paths in statics; emptied at each start
	private static Path sdcard;

	@Override
	public void onCreate() {
		try {
			if (sdcard == null) {
				sdcard = Files.createTempDirectory("sdcard");
			} else {
				delete(sdcard.toFile());
				Files.createDirectories(sdcard);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		ShadowEnvironment.setExternalStorageDirectory(sdcard);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		super.onCreate();
	}

	private static void delete(File f) {
		File[] files = f.listFiles();
		for (int i = 0; files != null && i < files.length; i++) delete(files[i]);
		f.delete();
	}
}
