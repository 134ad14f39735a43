// Stand-in for the native AAC encoder: one Debian ffmpeg run per call, giving AAC-LC ADTS frames that decode to the same length.
package dayibao.com.cosdraw.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class JAACEncoder {
	private int sampleRate = 44100;
	private int channels = 1;
	private int bitRate = 32000;
	private byte[] prev = new byte[2048];

	public int init(int sampleRate, int channels, int bitRate, int outputFormat) {
		this.sampleRate = sampleRate;
		this.channels = channels;
		this.bitRate = bitRate;
		this.prev = new byte[1024 * 2 * channels];
		return 0;
	}

	// len bytes of 16-bit PCM in, one ADTS frame per 1024 samples out; the encoder's priming frame and
	// the frame over the previous call's last block (fed as context) are dropped so the sound stays in step
	public byte[] encode(byte[] pcm, int len) {
		int fsize = prev.length;
		int frames = (len + fsize - 1) / fsize;
		if (frames == 0) return new byte[0];
		final byte[] in = new byte[fsize + frames * fsize];
		System.arraycopy(prev, 0, in, 0, fsize);
		System.arraycopy(pcm, 0, in, fsize, len);
		System.arraycopy(in, frames * fsize, prev, 0, fsize);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			final Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "s16le", "-ar", "" + sampleRate,
					"-ac", "" + channels, "-i", "pipe:0", "-c:a", "aac", "-b:a", "" + bitRate,
					"-aac_coder", "fast", "-aac_pns", "0", "-f", "adts", "pipe:1")
					.redirectError(ProcessBuilder.Redirect.INHERIT).start();
			new Thread(new Runnable() {
				public void run() {
					try {
						OutputStream o = p.getOutputStream();
						o.write(in);
						o.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
			InputStream is = p.getInputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = is.read(buf)) > 0) out.write(buf, 0, n);
			p.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte[] adts = out.toByteArray();
		int pos = 0, start = 0;
		for (int i = 0; i < frames + 2 && pos + 7 <= adts.length; i++) {
			if (i == 2) start = pos;
			pos += ((adts[pos + 3] & 3) << 11) | ((adts[pos + 4] & 0xff) << 3) | ((adts[pos + 5] & 0xff) >> 5);
		}
		return Arrays.copyOfRange(adts, start, Math.min(pos, adts.length));
	}
}
