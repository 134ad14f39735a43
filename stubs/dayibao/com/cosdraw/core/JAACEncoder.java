// Stand-in for the native AAC encoder: one Debian ffmpeg run per call, giving AAC-LC ADTS frames that decode to the same length.
package dayibao.com.cosdraw.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class JAACEncoder {
	// blocks of earlier sound fed again, so the encoder is warm and frames join across calls; the sound lags one block
	private static final int CONTEXT = 3;
	private int sampleRate = 44100;
	private int channels = 1;
	private int bitRate = 32000;
	private byte[] prev = new byte[CONTEXT * 2048];

	public int init(int sampleRate, int channels, int bitRate, int outputFormat) {
		this.sampleRate = sampleRate;
		this.channels = channels;
		this.bitRate = bitRate;
		this.prev = new byte[CONTEXT * 1024 * 2 * channels];
		return 0;
	}

	// len bytes of 16-bit PCM in, one ADTS frame per 1024 samples out; the encoder's priming frame and
	// the frames over the earlier blocks fed as context are dropped
	public byte[] encode(byte[] pcm, int len) {
		int fsize = prev.length / CONTEXT;
		int frames = (len + fsize - 1) / fsize;
		if (frames == 0) return new byte[0];
		final byte[] in = new byte[prev.length + frames * fsize];
		System.arraycopy(prev, 0, in, 0, prev.length);
		System.arraycopy(pcm, 0, in, prev.length, len);
		System.arraycopy(in, frames * fsize, prev, 0, prev.length);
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
		for (int i = 0; i < frames + CONTEXT && pos + 7 <= adts.length; i++) {
			if (i == CONTEXT) start = pos;
			pos += ((adts[pos + 3] & 3) << 11) | ((adts[pos + 4] & 0xff) << 3) | ((adts[pos + 5] & 0xff) >> 5);
		}
		return Arrays.copyOfRange(adts, start, Math.min(pos, adts.length));
	}
}
