/*
 * Tests the lecture file format and the sound encoder. The first test builds a two-page document
 * with a stroke, a mouse track and one sound section, serializes it, loads the bytes into a new
 * file, and expects identical bytes and fields back. The second puts 30 PCM blocks on the encoder
 * queue and decodes the two length-prefixed packets it writes.
 */
package com.talvatia.cosdraw.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.talvatia.cosdraw.MainActivity;
import com.talvatia.cosdraw.data.EcwDoc;
import com.talvatia.cosdraw.data.EcwDrawObj;
import com.talvatia.cosdraw.data.EcwSwt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class EcxRoundTripTest {

	@Test
	public void savedBytesLoadBackToTheSameDocument() throws Exception {
		MainFun.ecwbean = null;
		Robolectric.buildActivity(MainActivity.class).setup();
		MainFun.ecwbean.setFiletype(1);
		MainFun.ecwbean.data.bitrate = 64000;
		MainFun.ecwbean.data.name = "第一课";
		EcwDoc p1 = MainFun.getCurDoc();
		MainFun.newDoc(-1, Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888), true);
		// Points index 2 is read back below: the M step, the L step, then the transform.
		EcwDrawObj pen = MainFun.createNewItem(p1, 9, 3);
		pen.insertDrawStep(3, 'M', 10, 20);
		pen.insertDrawStep(4, 'L', 30, 40);
		pen.insertTransAction(7, 50, 60, 70, 80);
		pen.finishCreate();
		p1.data.mousedata.add(new TimeObj(5, (char) 11, 1, 2));
		// Makes page 1 current so the section created next belongs to it, which getDoc checks
		// after loading.
		MainFun.setCurDoc(p1);
		MainFun.newSwt(-1).writeAACcode(new byte[] { 1, 2, 3 });
		MainFun.curswt.soundlen = 2048 * 3;
		MainFun.updateAllSwtData(false);
		byte[] saved = MainFun.ecwbean.data.getVersionWriteBytes();

		MainFun.newFile();
		MainFun.ecwbean.setFiletype(0);
		MainFun.load(new ByteArrayInputStream(saved));
		assertArrayEquals(saved, MainFun.ecwbean.data.getVersionWriteBytes());
		assertEquals(64000, MainFun.ecwbean.data.bitrate);
		assertEquals("第一课", MainFun.ecwbean.data.name);
		assertNull(MainFun.ecwbean.data.info);
		EcwDoc q2 = MainFun.ecwbean.data.docs.get(1);
		assertEquals(8, q2.data.backImage.getWidth());
		TimeObj t = MainFun.ecwbean.data.docs.get(0).data.drawobjs.get(0).data.pts.get(2);
		assertEquals("T 7 50 60 70 80", t.type + " " + t.time + " " + t.x + " " + t.y + " " + t.w + " " + t.h);
		EcwSwt s = MainFun.ecwbean.data.swts.get(0);
		assertEquals(MainFun.ecwbean.data.docs.get(0), s.getDoc());
		assertEquals(3 * 2048, s.soundlen);
		// Stored as a 4-byte little-endian length, 3, followed by the packet bytes.
		assertArrayEquals(new byte[] { 3, 0, 0, 0, 1, 2, 3 }, s.enbyteout.toByteArray());
	}

	@Test
	public void encodedPacketsDecodeToTheirLengthInStep() throws Exception {
		EcwSwt swt = new EcwSwt(new com.talvatia.cosdraw.data.EcwBean(), null);
		for (int b = 0; b < 30; b++) {
			byte[] pcm = new byte[2048];
			// Only blocks where b % 17 == 10, that is 10 and 27, get a sine burst; all others stay
			// silent.
			for (int i = 0; b % 17 == 10 && i < 1024; i++) {
				short v = (short) (12000 * Math.sin(i * 0.1));
				pcm[2 * i] = (byte) v;
				pcm[2 * i + 1] = (byte) (v >> 8);
			}
			MainFun.rawDataQueue.put(new RawSoundDataItem(swt, pcm, 2048));
		}
		// An item with a null section and no data follows the last block.
		MainFun.rawDataQueue.put(new RawSoundDataItem(null, new byte[0], 0));
		// Waits up to 10 s (200 × 50 ms) for both packets.
		for (int i = 0; i < 200 && swt.aacPackNum < 2; i++) Thread.sleep(50);
		ByteArrayInputStream in = new ByteArrayInputStream(swt.enbyteout.toByteArray());
		byte[] p1 = new byte[BaseData.readIntValue(in)];
		in.read(p1);
		byte[] a = MainFun.doDecoder(p1);
		byte[] p2 = new byte[BaseData.readIntValue(in)];
		in.read(p2);
		byte[] b = MainFun.doDecoder(p2);
		// 30 blocks split into one full packet of 24 and a remainder of 6.
		assertEquals(24 * 2048 + " " + 6 * 2048, a.length + " " + b.length);
		// the bursts at blocks 10 and 27, one block late as the encoder's sound lags one block
		assertEquals(11, loudestBlock(a));
		// Block 27 plus one block of lag is 28, which is 28 − 24 = 4 in the second packet.
		assertEquals(4, loudestBlock(b));
	}

	/**
	 * Returns the index of the 2048-byte block with the most energy, or -1 when every block is
	 * silent.
	 */
	private static int loudestBlock(byte[] pcm) {
		int best = -1;
		double max = 0;
		for (int b = 0; b < pcm.length / 2048; b++) {
			double e = 0;
			for (int i = b * 2048; i < b * 2048 + 2048; i += 2) {
				short v = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
				e += v * (double) v;
			}
			if (e > max) { max = e; best = b; }
		}
		return best;
	}
}
