/*
 * Checks and opens downloaded files: a path counts as present only when it is a non-empty regular
 * file, and opening shares it through the FileProvider with a MIME type looked up from its suffix.
 */
package com.talvatia.cosdraw.tuisong.down.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 类描述：下载文件的检查与打开
 */
public class FilesManger {
	/** The app's FileProvider (the manifest's provider authorities). */
	public static final String AUTHORITY = "com.talvatia.cosdraw.files";

	/**
	 * 文件存在且不为空
	 */
	public static boolean exists(Context context, String path) {
		File file = new File(path);
		// A directory or a zero-byte file returns false.
		return file.isFile() && file.length() > 0;
	}

	/**
	 * 用其他应用打开文件，类型按后缀判断
	 */
	public static void openFile(Context context, String path) {
		// "a/b.PDF" gives "pdf"; with no dot, lastIndexOf returns -1 and the whole path becomes
		// the suffix.
		String suffix = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileProvider.getUriForFile(context, AUTHORITY, new File(path)),
				type == null ? "*/*" : type);
		// Without this grant the receiving app cannot read the content URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(Intent.createChooser(intent, "用其他应用打开"));
	}
}
