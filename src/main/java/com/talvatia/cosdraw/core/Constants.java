/*
 * Gathers the file header tags, the time marker used when re-recording, and the mono channel
 * settings for audio input and output.
 */
package com.talvatia.cosdraw.core;

import android.media.AudioFormat;

public class Constants {
	// 文件头：两个版本等长，V1多存码率
	public static final byte[] FILE_VERSION_V0 = {'E', 'C', 'X', 0};
	public static final byte[] FILE_VERSION_V1 = {'E', 'C', 'X', 1};
	// 重录时后面的时间先移到此标记之后(帧)，须大于任何录制时间且加上一段的长度不超过50000000
	public static final int MAX_TAG_TIME = 10000000;
	public static String YUN_URL_PATH = "http://www.yunpan.example/newweb/";
	public static final int CHANNEL_IN_CONFIG = AudioFormat.CHANNEL_IN_MONO;
	public static final int CHANNEL_OUT_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
}
