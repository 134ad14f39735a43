/*
 * Runs one download per intent on the IntentService worker thread. It opens the URL, checks for a
 * 200 status, and copies the body into the destination file in 8 KB reads. Progress messages are
 * sent only when the whole percent changes.
 */
package com.talvatia.cosdraw.network;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads "url" to "dest" and reports the progress (code 8344, 100 = done) or an error to "receiver". */
public class DownloadService extends IntentService {
	public static final int UPDATE_PROGRESS = 8344;

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ResultReceiver receiver = intent.getParcelableExtra("receiver");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(intent.getStringExtra("url")).openConnection();
			conn.connect();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("http " + conn.getResponseCode());
			}
			long fileLength = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(intent.getStringExtra("dest"));
			byte[] buf = new byte[8192];
			long total = 0;
			int len, last = -1;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				total += len;
				// The percent uses long arithmetic, so 4096 of 8192 bytes gives 50. With no
				// Content-Length (reported as -1) it stays 0.
				int progress = fileLength > 0 ? (int) (total * 100 / fileLength) : 0;
				// Values of 100 are held back inside the loop so that 100 is sent once, after both
				// streams are closed.
				if (progress != last && progress < 100) {
					send(receiver, progress, total, fileLength);
					last = progress;
				}
			}
			out.close();
			in.close();
			send(receiver, 100, total, fileLength);
		} catch (Exception e) {
			e.printStackTrace();
			// Result code -1 with an empty bundle marks failure, including the non-200 status
			// thrown above.
			receiver.send(-1, new Bundle());
		}
	}

	private void send(ResultReceiver receiver, int progress, long total, long fileLength) {
		Bundle data = new Bundle();
		data.putInt("progress", progress);
		data.putLong("total", total);
		data.putLong("fileLength", fileLength);
		receiver.send(UPDATE_PROGRESS, data);
	}
}
