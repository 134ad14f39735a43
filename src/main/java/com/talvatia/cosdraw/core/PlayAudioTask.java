/*
 * Runs on its own thread and streams the document's encoded audio to an AudioTrack as 44100 Hz
 * 16-bit PCM, in steps of 2048 bytes. Each EcwSwt segment is read from enbyteout as
 * length-prefixed chunks, and MainFun.doDecoder decodes each chunk. After every step curpos and
 * dataPos grow by 2048, and the frame position is published through MainFun.setTimeplaypos under
 * the MainFun lock. The static skiptopos asks for a seek and playendpos asks for a stop, and both
 * are checked on every pass. The loop ends when is_playing clears, when the total length is
 * reached or when the end position is passed; the track is then released and message 0 goes to the
 * activity's handler.
 */
package com.talvatia.cosdraw.core;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.talvatia.cosdraw.MainActivity;
import com.talvatia.cosdraw.data.EcwSwt;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class PlayAudioTask extends TaskBase     implements Runnable {
    /**
     * Byte position to seek to, set from outside; -1 means no seek. The loop resets it to -1 once
     * the seek is done, or when no segment covers the position, which also ends playback.
     */
    public static int skiptopos = -1;
    /**
     * Playback stops once dataPos reaches this value; 0 or less turns the limit off.
     */
    public static int playendpos = -1;

    public PlayAudioTask(MainActivity activity) {
        super(activity);
    }

    public void run() {
        int bufsize = 2048;
        AudioTrack audio = null;
        ByteArrayInputStream datain = null;
        EcwSwt preswt = null;
        byte[] sbytes = null;
        int buflen = AudioTrack.getMinBufferSize(44100, Constants.CHANNEL_OUT_CONFIG, AudioFormat.ENCODING_PCM_16BIT);
        // Example: a reported minimum of 3000 becomes 12000, 5000 becomes 10000, and 8000 or more
        // is kept.
        if (buflen < 4000) { //异常情况下，如果buffer提供的太小，那么就会报错
            buflen *= 4;
        } else if (buflen < 8000) {
            buflen *= 2;
        }
        audio = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, Constants.CHANNEL_OUT_CONFIG,
                AudioFormat.ENCODING_PCM_16BIT, buflen, AudioTrack.MODE_STREAM);
        audio.play();
        synchronized (MainFun.class) {
            MainFun.needredrawall = true;
        }
        int curpos = this.dataPos;

        int totallen = MainFun.getTotalSoundLen();

        int pos = 0;

        while (MainFun.is_playing == true && curpos < totallen) {
            // While paused, the loop polls every 100 ms and the position does not move.
            if( MainFun.is_pause == true) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            EcwSwt swt = MainFun.getEcwSwtFromPos(this.dataPos);
            if( PlayAudioTask.skiptopos >= 0 ){
                swt = MainFun.getEcwSwtFromPos(PlayAudioTask.skiptopos);
                if( swt == null ) {
                    PlayAudioTask.skiptopos = -1;
                    break;
                }
                int stpos = MainFun.getSwtStartPos(swt);
                preswt = swt;
                sbytes = null; pos = 0;
                // leftlen is the offset of the target inside its segment. Each encoded chunk
                // counts as bufsize*24 = 49152 decoded bytes. Whole chunks are read and dropped,
                // and the chunk holding the target is decoded with pos set to the rest. Example:
                // an offset of 100000 drops two chunks (98304) and starts the third at pos 1696.
                int leftlen = PlayAudioTask.skiptopos - stpos;
                datain = new ByteArrayInputStream(swt.enbyteout.toByteArray());
                while( leftlen > 0 ) {
                    int chunklen = 0;
                    try {
                        chunklen = BaseData.readIntValue(datain);
                        // A length outside 1..999999 ends this segment's stream, and no more audio
                        // is read from it.
                        if(chunklen > 0 && chunklen < 1000000 ) {
                            byte[] frame = new byte[chunklen];
                            datain.read(frame);
                            if( leftlen >= (bufsize*24) ){
                                leftlen = leftlen - (bufsize*24);
                                continue;
                            }
                            sbytes = MainFun.doDecoder(frame);
                            pos = leftlen;
                            leftlen = 0;
                        } else {
                            datain = null;
                            sbytes = null;
                            leftlen = 0;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        datain = null;
                        leftlen = 0;
                    }
                }
                curpos = PlayAudioTask.skiptopos;
                this.dataPos = curpos;
                PlayAudioTask.skiptopos = -1;
                // Under the MainFun lock, publishes the new frame position and resets the draw
                // items so the drawing matches the new position.
                synchronized (MainFun.class) {
                    MainFun.setTimeplaypos(this.getFramePos());
                    MainFun.resetAllDrawItems();
                }
            }
            // On a segment change the new segment is read from its start.
            if (swt != preswt) {
                preswt = swt;
                datain = new ByteArrayInputStream(swt.enbyteout.toByteArray());
                pos = 0;
                sbytes = null;
            }
            // The next chunk is read only once the current decoded buffer has been used up.
            if (datain != null && (sbytes == null || (sbytes != null && pos >= sbytes.length))) {
                sbytes = null;
                pos = 0;
                try {
                    int chunklen = BaseData.readIntValue(datain);
                    if(chunklen > 0 && chunklen < 1000000 ) {
                        byte[] frame = new byte[chunklen];
                        datain.read(frame);
                        sbytes = MainFun.doDecoder(frame);
                    } else {
                        datain = null;
                        sbytes = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    datain = null;
                }
            }
            // Only whole 2048-byte slices are written. A shorter tail, or no buffer at all, writes
            // nothing, yet pos and curpos still advance below.
            if (sbytes != null && pos <= (sbytes.length - bufsize)) {
                audio.write(sbytes, pos, bufsize);
            }
            pos += bufsize;
            curpos += bufsize;
            this.dataPos = curpos;


            synchronized (MainFun.class) {
                MainFun.setTimeplaypos(this.getFramePos());
            }

            if( PlayAudioTask.playendpos >0 && this.dataPos >= PlayAudioTask.playendpos )
                break;
        }
        MainFun.setTimeplaypos(this.getFramePos());
        if (audio != null) {
            audio.stop();
            audio.release();
        }
        // Message 0 is sent only after the track is stopped and released.
        activity.mHandler.sendEmptyMessage(0);
        System.gc();
    }

}
