/*
 * Runs resumable HTTP downloads on a pool of three threads, keeping one database record per bean
 * id through DataBaseUtil. download() toggles a task between queued and stopped. Workers re-check
 * under this manager's lock that their bean is still the registered task in the expected state, so
 * pause and delete only change state and the copy loop exits by itself. Events reach one observer
 * on the main thread, filtered to its registered id.
 */
package com.talvatia.cosdraw.tuisong.down.executors;

import android.os.Handler;
import android.os.Looper;

import com.talvatia.cosdraw.tuisong.down.bean.DownLoadBean;
import com.talvatia.cosdraw.tuisong.down.util.DataBaseUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 类描述：下载管理；状态 -1 未下载 1 等待 2 下载中 3 暂停 4 完成 5 出错，暂停后从已下载大小续传
 */
public class DownLoadManager {

	public static final int NONE = -1, WAITING = 1, DOWNLOADING = 2, STOP = 3, FINISH = 4, ERROR = 5;

	private static DownLoadManager instance;

	private ExecutorService executor = Executors.newFixedThreadPool(3);

	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Registered tasks by id. A bean stays here while waiting, downloading or stopped, and leaves
	 * on finish, error or delete.
	 */
	private Map<String, DownLoadBean> tasks = new HashMap<String, DownLoadBean>();

	/**
	 * Holds one observer at a time; registering replaces the previous id and observer.
	 */
	private String observerId;

	private DownLoadObserver observer;

	public static synchronized DownLoadManager getInstance() {
		if (instance == null) {
			instance = new DownLoadManager();
		}
		return instance;
	}

	public void registerObserver(String id, DownLoadObserver observer) {
		this.observerId = id;
		this.observer = observer;
	}

	public void RemoveObserver() {
		observerId = null;
		observer = null;
	}

	/**
	 * 等待、下载中时暂停；其余状态开始（或继续）下载
	 */
	public synchronized void download(DownLoadBean bean) {
		DownLoadBean task = tasks.get(bean.id);
		// A waiting or downloading task is switched to STOP. The worker's isRunning or WAITING
		// check then ends it without further action here.
		if (task != null && (task.downloadState == WAITING || task.downloadState == DOWNLOADING)) {
			setState(task, STOP);
			notify(task, STOP);
			return;
		}
		// Any other state, including STOP, ERROR or an unseen id, re-queues. The worker later
		// resumes from the file's current length.
		setState(bean, WAITING);
		notify(bean, WAITING);
		// put replaces an earlier bean with the same id, so a worker still holding the old bean
		// fails the identity check and exits.
		tasks.put(bean.id, bean);
		final DownLoadBean down = bean;
		executor.execute(new Runnable() {

			@Override
			public void run() {
				load(down);
			}
		});
	}

	/**
	 * 删除文件和下载记录
	 */
	public synchronized void DeleteFile(DownLoadBean bean) {
		DownLoadBean task = tasks.remove(bean.id);
		if (task != null) {
			task.downloadState = NONE;
		}
		// The file and record are removed even when no task was registered for the bean.
		new File(bean.getPath()).delete();
		DataBaseUtil.DeleteDownLoadById(bean.id);
		bean.downloadState = NONE;
		bean.currentSize = 0;
		notify(bean, NONE);
	}

	private void setState(DownLoadBean bean, int state) {
		bean.downloadState = state;
		// Inserts the record the first time an id is seen; otherwise updates it.
		if (DataBaseUtil.getDownLoadById(bean.id) == null) {
			DataBaseUtil.insertDown(bean);
		} else {
			DataBaseUtil.UpdateDownLoadById(bean);
		}
	}

	private synchronized boolean isRunning(DownLoadBean bean) {
		return tasks.get(bean.id) == bean && bean.downloadState == DOWNLOADING;
	}

	private void load(DownLoadBean bean) {
		synchronized (this) {
			// Skips a queued job whose bean was paused, deleted or replaced while waiting in the
			// pool.
			if (tasks.get(bean.id) != bean || bean.downloadState != WAITING) {
				return;
			}
			setState(bean, DOWNLOADING);
		}
		notify(bean, DOWNLOADING);
		File file = new File(bean.getPath());
		file.getParentFile().mkdirs();
		// The resume point is the file already on disk; for example, 3000 bytes present sends
		// "Range: bytes=3000-".
		bean.currentSize = file.exists() ? file.length() : 0;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(bean.url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (bean.currentSize > 0) {
				conn.setRequestProperty("Range", "bytes=" + bean.currentSize + "-");
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new Exception("HTTP " + code);
			}
			if (code == HttpURLConnection.HTTP_OK) {// 服务器不支持续传时从头下载
				bean.currentSize = 0;
			}
			if (conn.getContentLength() > 0) {
				// The total is the resume offset plus the remaining length, for example 3000 +
				// 7000 = 10000. An unknown length leaves size unchanged.
				bean.size = bean.currentSize + conn.getContentLength();
			}
			InputStream in = conn.getInputStream();
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			// Cuts the file to the resume point, which empties it when a 200 reply restarts at 0.
			out.setLength(bean.currentSize);
			out.seek(bean.currentSize);
			byte[] buf = new byte[8192];
			int len;
			// isRunning is checked before each read, so a pause or delete stops the copy after the
			// current chunk.
			while (isRunning(bean) && (len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				bean.currentSize += len;
				// 0 is not a named state, so notify reports it as progress.
				notify(bean, 0);
			}
			out.close();
			in.close();
			conn.disconnect();
			synchronized (this) {
				if (!isRunning(bean)) {// 已暂停或删除
					// A paused download saves its current size for the next resume; a deleted one
					// writes nothing.
					if (bean.downloadState == STOP) {
						DataBaseUtil.UpdateDownLoadById(bean);
					}
					return;
				}
				tasks.remove(bean.id);
				setState(bean, FINISH);
			}
			notify(bean, FINISH);
		} catch (Exception e) {
			e.printStackTrace();
			synchronized (this) {
				// Failures after a pause or delete are ignored, because the state was already set
				// elsewhere.
				if (!isRunning(bean)) {
					return;
				}
				tasks.remove(bean.id);
				setState(bean, ERROR);
			}
			notify(bean, ERROR);
		}
	}

	/**
	 * 在主线程通知观察者，state 为 0 时表示进度
	 */
	private void notify(final DownLoadBean bean, final int state) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Reading the observer once keeps the whole dispatch on the same object.
				DownLoadObserver o = observer;
				// Events for any other id are dropped, so the observer hears only its registered
				// bean.
				if (o == null || !bean.id.equals(observerId)) {
					return;
				}
				switch (state) {
				case WAITING:
					o.onPrepare(bean);
					break;
				case DOWNLOADING:
					o.onStart(bean);
					break;
				case STOP:
					o.onStop(bean);
					break;
				case FINISH:
					o.onFinish(bean);
					break;
				case ERROR:
					o.onError(bean);
					break;
				case NONE:
					o.onDelete(bean);
					break;
				default:
					o.onProgress(bean);
					break;
				}
			}
		});
	}
}
