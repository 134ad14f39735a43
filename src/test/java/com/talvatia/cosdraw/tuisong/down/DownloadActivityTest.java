/*
 * A Robolectric test of DownloadActivity on the first file attached to the seeded question, opened
 * through DayiAnswerTest's shared helpers. The test queues a download and deletes it before it
 * runs, then lets a second download fetch only what a partial file lacks. It then opens the
 * finished file through another app. Last, it deletes the file behind the screen and checks that
 * the download is forgotten. The button's text shows each state and drives every wait.
 */
package com.talvatia.cosdraw.tuisong.down;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvatia.cosdraw.Host;
import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.tuisong.dayianswer.AnswerDetailActivity;
import com.talvatia.cosdraw.tuisong.dayianswer.DayiAnswerTest;
import com.talvatia.cosdraw.tuisong.down.executors.DownLoadManager;
import com.talvatia.cosdraw.tuisong.down.util.DataBaseUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

	@Before
	public void setUp() {
		Host.reset();
	}

	/**
	 * Waits until the view's text equals the given text exactly.
	 */
	private static void until(final TextView v, final String text) throws Exception {
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(v.getText().toString());
			}
		});
	}

	@Test
	public void documentOfASeededQuestionDeletedWhileQueuedThenDownloadsFromAPartAndOpens() throws Exception {
		DayiAnswerTest.login("student2");
		AnswerDetailActivity detail = DayiAnswerTest.open(DayiAnswerTest.openClass(), "函数的定义域怎么求？");
		final ViewGroup files = (ViewGroup) detail.findViewById(R.id.answer_contentvideo);
		until((TextView) files.getChildAt(0).findViewById(R.id.tv_add_yunpan_contetn), "函数讲义");
		files.getChildAt(0).performClick();
		DownloadActivity down = Host.started(detail, DownloadActivity.class);
		TextView btn = (TextView) down.findViewById(R.id.down_btn);
		assertEquals("点击下载", btn.getText().toString());

		File file;
		synchronized (DownLoadManager.getInstance()) {// holds the queued download until the delete is in
			btn.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("排队等待中", btn.getText().toString());
			// The path is read while the download is still recorded, because the delete removes
			// the record.
			file = new File(DataBaseUtil.getDownLoadById("rs0001").getPath());
			down.findViewById(R.id.down_delete).performClick();
		}
		until(btn, "点击下载");
		// Deleting the queued download removes its record.
		assertEquals(null, DataBaseUtil.getDownLoadById("rs0001"));
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[100]);// 100 bytes left from an earlier start: the download fetches the rest
		btn.performClick();
		until(btn, "用其他应用打开");
		byte[] served = Files.readAllBytes(StandInServer.file(StandInServer.store.files.get(0)).toPath());
		// The file already held 100 zero bytes and only the rest was fetched, so the expected file
		// is the served bytes with the first 100 set to zero.
		System.arraycopy(new byte[100], 0, served, 0, 100);
		assertArrayEquals(served, Files.readAllBytes(file.toPath()));

		btn.performClick();
		// The view intent is wrapped as EXTRA_INTENT in the activity the screen starts.
		Intent open = shadowOf(down).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The intent's URI reads back through the content resolver as the same bytes as the
		// downloaded file, with the type set to PDF.
		assertArrayEquals(Files.readAllBytes(file.toPath()), down.getContentResolver().openInputStream(open.getData()).readAllBytes());
		assertEquals("application/pdf", open.getType());

		file.delete();// a file gone since: the screen says so and forgets the download
		btn.performClick();
		until(btn, "点击下载");
		assertEquals(null, DataBaseUtil.getDownLoadById("rs0001"));
	}
}
