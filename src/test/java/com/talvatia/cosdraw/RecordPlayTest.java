/*
 * Drives the board through its real record and play path with Robolectric. The shadow microphone
 * hands out one 2048-byte block of sine wave per semaphore permit, and the shadow speaker captures
 * every block it receives. Recording advances only as feed releases permits, so strokes land on
 * exact frames. For each played block, the speaker listener logs the frame, the page index and
 * which strokes draw, so tests can check that sound and drawing stay in step. The hold and held
 * semaphores let a test stop the player thread after a chosen block. waitEnd must follow every
 * record or play, since the recorder, player and encoder run on their own threads.
 */
package com.talvatia.cosdraw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.core.OpenFileDialog;
import com.talvatia.cosdraw.core.PlayAudioTaskBAK;
import com.talvatia.cosdraw.data.EcwDoc;
import com.talvatia.cosdraw.data.EcwDrawObj;
import com.talvatia.cosdraw.data.EcwSwt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/** Record with timed drawing on two pages, play back in step, pause, seek, re-record, delete, save and reopen. */
@RunWith(RobolectricTestRunner.class)
public class RecordPlayTest {
	private MainActivity a;
	/**
	 * Each permit lets the microphone hand out one block; it starts at zero, so recording waits
	 * for feed.
	 */
	private final Semaphore mic = new Semaphore(0);
	/**
	 * Volatile because the recorder thread reads them; sample keeps counting across blocks, so the
	 * sine runs on without a jump.
	 */
	private volatile int amp = 8000, sample = 0;
	private final ByteArrayOutputStream speaker = new ByteArrayOutputStream();
	/** One line per block written to the speaker: "frame page visible-strokes". */
	private final List<String> played = new ArrayList<String>();
	/**
	 * The speaker listener releases held after each block and then takes a permit from hold, so
	 * leaving n permits in hold lets exactly n+1 blocks through before the player thread blocks.
	 */
	private final Semaphore hold = new Semaphore(1000), held = new Semaphore(0);
	private EcwDrawObj s1, s2;

	@Before
	public void setUp() throws Exception {
		// MainFun keeps the document in statics that outlive one test, so it is cleared before the
		// board starts.
		MainFun.ecwbean = null;
		Activity start = AppStart.launch();
		start.findViewById(R.id.start_enter).performClick();
		a = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] buf, int off, int size, boolean blocking) {
				try {
					while (!mic.tryAcquire(10, TimeUnit.MILLISECONDS)) if (!MainFun.is_recording) return 0;
				} catch (InterruptedException e) {
					return 0;
				}
				for (int i = 0; i < size / 2; i++, sample++) {
					// Little-endian 16-bit samples of amp·sin(0.2·n); with amp 8000 the block's
					// RMS is about 8000/√2 ≈ 5657.
					short v = (short) (amp * Math.sin(sample * 0.2));
					buf[off + 2 * i] = (byte) v;
					buf[off + 2 * i + 1] = (byte) (v >> 8);
				}
				return size;
			}
		});
		ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
			public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
				String seen = "";
				// Drawing at the play position sets drawrect on the strokes shown at that frame,
				// which the next line reads as visibility.
				a.mainview.drawDao.drawFrontObj(new Canvas(), MainFun.getTimeplaypos(), 0, 0, true);
				for (EcwDrawObj o : MainFun.curdoc.data.drawobjs) seen += o.drawrect != null ? (o == s1 ? " s1" : " s2") : "";
				played.add(MainFun.getTimeplaypos() + " " + MainFun.ecwbean.data.docs.indexOf(MainFun.curdoc) + seen);
				speaker.write(data, 0, data.length);
				held.release();
				// Blocks the player thread here once hold has no permits left.
				hold.acquireUninterruptibly();
			}
		});
	}

	/** The microphone gives n more blocks of 2048 bytes; returns when the record position has reached them. */
	private void feed(int n) throws Exception {
		// The wait gives up after 1000 polls of 5 ms, about 5 s.
		int to = MainFun.recorderTask.getFramePos() + n;
		mic.release(n);
		for (int i = 0; MainFun.getTimerecpos() != to; i++) {
			assertTrue("record position " + MainFun.getTimerecpos() + ", not " + to, i < 1000);
			Thread.sleep(5);
		}
	}

	/**
	 * Presses, drags 40 right and 20 down, and lifts, then returns the newest object on the
	 * current page as the stroke just drawn.
	 */
	private EcwDrawObj stroke(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x + 40, y + 20);
		touch(MotionEvent.ACTION_UP, x + 40, y + 20);
		List<EcwDrawObj> objs = MainFun.curdoc.data.drawobjs;
		return objs.get(objs.size() - 1);
	}

	private void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Callers pass coordinates relative to the drawing area, so the client rectangle's origin
		// is added.
		a.mainview.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x + MainFun.clientrect.left, y + MainFun.clientrect.top, 0));
	}

	/** Waits for the recorder or player to end (message 0) and for the encoder to have written every packet. */
	private void waitEnd() throws Exception {
		for (int i = 0; i < 600; i++) {
			int packets = 0, want = 0;
			for (EcwSwt s : MainFun.ecwbean.data.swts) {
				packets += s.aacPackNum;
				// Each packet holds up to 24 blocks, so this rounds up: 30 blocks give (30 + 23) /
				// 24 = 2 packets.
				want += (s.soundlen / 2048 + 23) / 24;
			}
			// Runs the main-thread messages that mark the end and re-enable the play button.
			shadowOf(Looper.getMainLooper()).idle();
			if (MainFun.is_stop && a.findViewById(R.id.btn_play).isEnabled() && packets == want && MainFun.rawDataQueue.isEmpty()) return;
			Thread.sleep(20);
		}
		throw new AssertionError("no end");
	}

	/** 30 blocks on page 1 (a stroke at frame 10), then a new page: 30 quieter blocks (a stroke at frame 40). */
	private void recordLesson() throws Exception {
		// By the end, page 1 holds frames 0–29 with s1 at 10, and page 2 holds frames 30–59 with
		// s2 at 40.
		a.findViewById(R.id.btn_pen).performClick();
		a.findViewById(R.id.btn_record).performClick();
		feed(10);
		s1 = stroke(100, 100);
		feed(20);
		a.findViewById(R.id.btn_newpage).performClick();
		// Changed before the next blocks so page 2's sound can be told apart by its level.
		amp = 3000;
		feed(10);
		s2 = stroke(150, 150);
		feed(20);
		a.findViewById(R.id.btn_stop).performClick();
		waitEnd();
	}

	/**
	 * RMS over whole 2048-byte blocks, dividing by 1024 samples per block; a steady sine of
	 * amplitude A gives about A/√2.
	 */
	private double rms(int fromBlock, int toBlock) {
		byte[] b = speaker.toByteArray();
		double e = 0;
		for (int i = fromBlock * 2048; i < toBlock * 2048; i += 2) {
			short v = (short) ((b[i] & 0xff) | (b[i + 1] << 8));
			e += v * (double) v;
		}
		return Math.sqrt(e / ((toBlock - fromBlock) * 1024));
	}

	private void play() throws Exception {
		// Clears what earlier playback wrote, so block indexes in played and speaker start at 0.
		speaker.reset();
		played.clear();
		a.findViewById(R.id.btn_play).performClick();
		waitEnd();
	}

	@Test
	public void recordsDrawingOnTwoPagesAndPlaysItBackInStep() throws Exception {
		recordLesson();
		assertEquals(2, MainFun.ecwbean.data.swts.size());
		assertEquals(10, s1.data.start);
		assertEquals(40, s2.data.start);
		play();
		// 60 blocks of 2048 bytes, one per recorded frame.
		assertEquals(60 * 2048, speaker.size());
		assertEquals("0 0", played.get(0));
		assertEquals("9 0", played.get(9));
		assertEquals("10 0 s1", played.get(10));
		// Page 2 shows from frame 30 with no stroke until frame 40; s1 is on page 1, so it is not
		// listed.
		assertEquals("30 1", played.get(30));
		assertEquals("39 1", played.get(39));
		assertEquals("40 1 s2", played.get(40));
		assertEquals("59 1 s2", played.get(59));
		// Skips the first blocks and the one at the page change, testing page 1 at amplitude 8000
		// and page 2 at 3000.
		assertEquals(8000 / Math.sqrt(2), rms(2, 29), 400);
		assertEquals(3000 / Math.sqrt(2), rms(32, 59), 200);
	}

	@Test
	public void pausesAndSeeksWhilePlaying() throws Exception {
		recordLesson();
		// Five permits let six blocks through: the sixth releases held and then waits on hold.
		hold.drainPermits();
		hold.release(5);
		a.findViewById(R.id.btn_play).performClick();
		assertTrue(held.tryAcquire(6, 10, TimeUnit.SECONDS));
		a.findViewById(R.id.btn_pause).performClick();
		// Lets the blocked write finish; after the pause no further block may arrive, so played
		// stays at six.
		hold.release(1000);
		Thread.sleep(300);
		assertEquals(6, played.size());
		SeekBar bar = a.barPlayPos;
		shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
		// Progress 1 resumes at frame 43 on page 2, as the next logged block shows.
		bar.setProgress(1);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		a.findViewById(R.id.btn_pause).performClick();
		waitEnd();
		assertEquals("43 1 s2", played.get(6));
		assertTrue(played.get(played.size() - 1).startsWith("59 1"));
		// Block 6 is the first after the seek; blocks 7 to 19 carry page 2's quieter sound.
		assertEquals(3000 / Math.sqrt(2), rms(7, 20), 200);

		MainFun.setPlayStatus();
		// A jump one block past the total sound length; running the task directly on this thread
		// must end playback and reset the request to -1.
		PlayAudioTaskBAK.skiptopos = MainFun.getTotalSoundLen() + 2048;
		new PlayAudioTaskBAK(a).run();
		waitEnd();
		assertEquals(-1, PlayAudioTaskBAK.skiptopos);
	}

	@Test
	public void rerecordsOneSectionAndDeletesAnother() throws Exception {
		recordLesson();
		((ViewGroup) a.findViewById(R.id.swtbar)).getChildAt(0).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		amp = 5000;
		feed(5);
		EcwDrawObj s3 = stroke(200, 100);
		feed(15);
		a.findViewById(R.id.btn_stop).performClick();
		waitEnd();
		// Section 1 now starts 10 frames earlier, because section 0 shrank from 30 blocks to 20.
		assertEquals(30, s2.data.start);
		((ViewGroup) a.findViewById(R.id.swtbar)).getChildAt(1).performClick();
		// Item 2 of the second section's menu removes the section along with its page's strokes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(1, MainFun.ecwbean.data.swts.size());
		EcwDoc p1 = MainFun.ecwbean.data.docs.get(0);
		assertEquals(1, p1.data.drawobjs.size());
		assertEquals(0, MainFun.ecwbean.data.docs.get(1).data.drawobjs.size());
		// The speaker listener labels the re-recorded stroke s3 as s1.
		s1 = s3;
		play();
		// Only the 20 re-recorded blocks remain.
		assertEquals(20 * 2048, speaker.size());
		assertEquals("4 0", played.get(4));
		assertEquals("5 0 s1", played.get(5));
		assertEquals(5000 / Math.sqrt(2), rms(2, 19), 300);
	}

	@Test
	public void savesReopensAndPlaysTheSame() throws Exception {
		recordLesson();
		play();
		byte[] first = speaker.toByteArray();
		// The save screen itself is not run; its statics are set and its result is handed back
		// directly.
		a.findViewById(R.id.btn_save).performClick();
		SaveActivity.filename = "课一";
		SaveActivity.savetolocal = true;
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		File ecx = new File(OpenFileDialog.getWKPath(), "课一.ecx");
		// Waits up to 4 s (200 × 20 ms) for the background save.
		for (int i = 0; i < 200 && MainFun.isbusy; i++) Thread.sleep(20);
		assertTrue(ecx.length() > 0);

		a.findViewById(R.id.btn_newfile).performClick();
		a.findViewById(R.id.btn_open).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
		for (int i = 0; i < list.getCount(); i++) {
			// Opens the saved file by matching the path stored in each list row.
			if (ecx.getPath().equals(((Map<?, ?>) list.getItemAtPosition(i)).get("path"))) list.performItemClick(null, i, i);
		}
		for (int i = 0; i < 200 && MainFun.isbusy; i++) Thread.sleep(20);
		assertEquals(2, MainFun.ecwbean.data.docs.size());
		// The reloaded strokes are new objects, so s1 and s2 are repointed for the listener.
		s1 = MainFun.ecwbean.data.docs.get(0).data.drawobjs.get(0);
		s2 = MainFun.ecwbean.data.docs.get(1).data.drawobjs.get(0);
		play();
		assertEquals("10 0 s1", played.get(10));
		assertEquals("40 1 s2", played.get(40));
		byte[] again = speaker.toByteArray();
		// Compares the sound from the second block on.
		assertArrayEquals(Arrays.copyOfRange(first, 2048, first.length), Arrays.copyOfRange(again, 2048, again.length));
	}
}
