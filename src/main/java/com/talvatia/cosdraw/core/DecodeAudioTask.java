/*
 * Runs a decoder thread one packet ahead of its reader. run() fills next from datain, and readData
 * drains pcm before swapping in next. setResouce replaces the stream and clears both buffers. When
 * decoding fails or yields nothing, datain becomes null, and once the buffers drain, readData
 * returns -1.
 */
package com.talvatia.cosdraw.core;

import com.talvatia.cosdraw.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * 后台解码：从长度加AAC包的流中提前解出下一包PCM，readData按需取出
 */
public class DecodeAudioTask extends TaskBase implements Runnable {
	private ByteArrayInputStream datain = null;
	private byte[] pcm = null;
	private byte[] next = null;
	private int pcmpos = 0;
	private boolean running = true;

	public DecodeAudioTask(MainActivity activity) {
		super(activity);
	}

	public synchronized void setResouce(ByteArrayInputStream datain, byte[] pcm) {
		this.datain = datain;
		this.pcm = pcm;
		this.next = null;
		this.pcmpos = 0;
	}

	// 返回复制的字节数，0表示还未解出，-1表示流已结束
	public synchronized int readData(byte[] dst, int max) {
		if (pcm == null || pcmpos >= pcm.length) {
			if (next == null) return datain == null ? -1 : 0;
			pcm = next;
			next = null;
			pcmpos = 0;
		}
		int n = Math.min(max, pcm.length - pcmpos);
		System.arraycopy(pcm, pcmpos, dst, 0, n);
		pcmpos += n;
		return n;
	}

	public void stop() {
		running = false;
	}

	public void run() {
		while (running) {
			ByteArrayInputStream in;
			synchronized (this) {
				in = next == null ? datain : null;
			}
			if (in == null) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			byte[] out = null;
			try {
				int len = BaseData.readIntValue(in);
				// A length outside 1 to 999999, or a read error, leaves out null, which ends the
				// stream.
				if (len > 0 && len < 1000000) {
					byte[] frame = new byte[len];
					in.read(frame);
					out = MainFun.doDecoder(frame);
				}
			} catch (IOException e) {
				out = null;
			}
			synchronized (this) {
				// If setResouce swapped the stream during decoding, the result is dropped.
				if (in == datain) {
					if (out == null) datain = null;
					else next = out;
				}
			}
		}
	}
}
